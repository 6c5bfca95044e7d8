/*
 * Loads a bitmap from a file path and writes a bitmap as a PNG under a garrolio folder in external
 * storage. Reading closes its stream in a finally block and turns any IOException into null.
 * Saving names the file after the current time in milliseconds, so saves made in different
 * milliseconds go to separate files, and it prints any IOException and still returns the path.
 */
package com.garrolio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的读写
 */
public class AppUtil {

	// 读取本地图片，读不到时返回 null
	public static Bitmap getLoacalBitmap(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	// 把图片存为 png 文件，返回文件路径
	public static String saveBitmap(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "garrolio");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getPath();
	}
}
