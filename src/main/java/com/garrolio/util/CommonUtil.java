/*
 * Holds app-wide settings in static fields (server base URL, screen size and nav bar colors) and
 * offers helpers through one shared instance. baseURL must run before getImageUrlString, which
 * prefixes relative image names with HttpURL. getMainColumn recognises in-app links of the form
 * Section/index?query and builds their parameter map through setPass_argument.
 */
package com.garrolio.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.garrolio.APP_111.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonUtil {
	private static final CommonUtil single = new CommonUtil();
	public static String HttpURL = "";
	/**
	 * These defaults stay in place until getWidth_Hight overwrites them with the real display size
	 * in pixels.
	 */
	public static int SCREEN_WIDTH = 640;
	public static int SCREEN_HIGHT = 960;

	public static int navBarBgColor = 0xFFD8343A;// @color/top_color 的颜色值
	public static int navBarTitleTextColor = 0xFFFFFFFF;// @color/white
	//存储文章评论是否开启
	public static int is_article_comment = -1;

	private CommonUtil() {
	}

	public static CommonUtil getInstance() {
		return single;
	}

	// 获取URL地址：优先使用已保存的域名，否则读取raw资源base_url
	public void baseURL(Context mActivity) {
		// Reads the whole raw resource and appends its lines without separators, so line breaks in
		// the file never reach the URL.
		InputStream stream = mActivity.getResources().openRawResource(
				R.raw.base_url);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				stream));
		StringBuilder sb = new StringBuilder();
		try {
			for (String line = null; (line = reader.readLine()) != null;) {
				sb.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A domain saved through UserInfoSharedPreferences.saveDomain wins over the bundled
		// default whenever ADUtil.isNull does not flag it.
		if (!ADUtil.isNull(new UserInfoSharedPreferences(mActivity).getDomain())) {
			HttpURL = new UserInfoSharedPreferences(mActivity).getDomain();
		} else {
			HttpURL = sb.toString();
		}
	}

	// 获取手机屏的宽 高
	public void getWidth_Hight(Activity mActivity) {
		SCREEN_WIDTH = getDisplayWidth(mActivity);
		SCREEN_HIGHT = getDisplayHight(mActivity);
	}

	// 获取手机屏的宽
	private int getDisplayWidth(Activity mActivity) {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	// 获取手机屏的高
	private int getDisplayHight(Activity mActivity) {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public String getImageUrlString(String imageName) {
		String imageUrl;
		// Names that already contain a scheme in one of these spellings, or contain HttpURL, are
		// returned unchanged. Anything else, such as upload/a.jpg, becomes HttpURL followed by
		// that name.
		if (imageName.indexOf("http://") > -1 || imageName.indexOf("https://") > -1
				|| imageName.indexOf("HTTP://") > -1 || imageName.indexOf("HTTPS://") > -1
				|| imageName.indexOf("Http://") > -1 || imageName.indexOf("Https://") > -1
				|| imageName.indexOf(HttpURL) > -1) {
			imageUrl = imageName;
		} else {
			imageUrl = HttpURL + imageName;
		}
		return imageUrl;
	}

	// 计算图片的缩放值
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Example: a 2000 by 1000 image with a 500 by 500 target has width greater than height, so
		// the result is round(1000 / 500) = 2. An image within both limits keeps 1.
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	@SuppressLint("SimpleDateFormat") public String longtoDate(String Str) {
		String date = null;
		if (!ADUtil.isNull(Str)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// The string is taken as seconds and multiplied by 1000 to get Date's milliseconds,
			// then formatted in the device's default time zone. The method returns null when
			// ADUtil.isNull flags the input.
			long lcc_time = Long.valueOf(Str);
			Date dt = new Date(lcc_time * 1000);
			date = sdf.format(dt);
		}
		return date;
	}

	// 系统Toast
	@SuppressLint("ShowToast") public void showToast(Context context, String messge) {

		Toast toast = Toast.makeText(context, messge, Toast.LENGTH_SHORT);
		toast.getGravity();

		toast.show();
	}

	public Map<String, String> setPass_argument(String url, String title) {
		// The count of '&' characters decides the parse: 0, 1 or 2 give one, two or three pairs.
		// Any higher count leaves the map empty, without even the title. Each pair is expected to
		// hold one '=', and the query is expected to start after the first '?'.
		int x = 0;
		for (int i = 0; i <= url.length() - 1; i++) {
			if (url.substring(i, i + 1).equals("&")) {
				x++;
			}
		}
		int first_wenhao = url.indexOf("?");
		int first_denghao = url.indexOf("=");
		Map<String, String> map = new HashMap<>();
		if (x == 0) {
			map.put("title", title);
			map.put(url.substring(first_wenhao + 1, first_denghao), url.substring(first_denghao + 1));
		} else if (x == 1) {
			int second_denghao = url.lastIndexOf("=");
			int first_and = url.indexOf("&");
			map.put("title", title);
			map.put(url.substring(first_wenhao + 1, first_denghao), url.substring(first_denghao + 1, first_and));
			map.put(url.substring(first_and + 1, second_denghao), url.substring(second_denghao + 1));
		} else if (x == 2) {
			int three_denghao = url.lastIndexOf("=");
			int first_and = url.indexOf("&");
			int two_and = url.lastIndexOf("&");
			map.put("title", title);
			map.put(url.substring(first_wenhao + 1, first_denghao), url.substring(first_denghao + 1, first_and));
			String b = url.substring(first_and + 1, two_and);
			map.put(b.split("=")[0], b.split("=")[1]);
			map.put(url.substring(two_and + 1, three_denghao), url.substring(three_denghao + 1));
		}
		return map;
	}

	public Map<String, String> getMainColumn(String url, String title) {
		Map<String, String> map = null;
		// Absolute http links and strings without a path are not in-app columns, so callers get
		// null.
		if (url.indexOf("http://") > -1) {
			return null;
		} else if (url.indexOf("/") == -1) {
			return null;
		} else {
			int first_xiegang = url.indexOf("/");
			int first_wenhao = url.indexOf("?");
			// For Product/index?cid=3, top is Product and index is the text between the first '/'
			// and the '?'. The result holds title, cid=3 and main_column=product.
			String top = url.substring(0, first_xiegang);
			String index = url.substring(first_xiegang + 1, first_wenhao);

			map = setPass_argument(url, title);
			if (top.equals("Links")) {
				if (index.equals("index")) {
					map.put("main_column", "links");
				} else {
					return null;
				}
			} else if (top.equals("Product")) {
				if (index.equals("index")) {
					map.put("main_column", "product");
				} else {
					return null;
				}
			} else if (top.equals("Pages")) {
				if (index.equals("index")) {
					map.put("main_column", "pages");
				} else {
					return null;
				}
			} else if (top.equals("Article")) {
				if (index.equals("index")) {
					map.put("main_column", "article");
				} else {
					return null;
				}
			} else {
				return null;
			}

		}
		return map;
	}
}
