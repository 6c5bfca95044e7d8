/*
 * Displays network images in ImageView widgets, checking an in-memory map first and otherwise
 * downloading on a new thread per request. The worker decodes the bitmap and optionally crops it,
 * then posts back to the main looper, where the cache is written and the view updated. All cache
 * writes therefore run on the main thread. The view's tag holds the url the view should show,
 * which lets a late download skip a view that has since been bound to another url.
 */
package com.garrolio.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;


import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from the network off the main thread and keeps them in memory.
 */
public class ImageManager2 {
	/**
	 * This single shared instance is created lazily by from; the context argument is not stored.
	 */
	private static ImageManager2 imageManager;
	private final Map<String, Bitmap> cache = new HashMap<>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageManager2() {
	}

	public static ImageManager2 from(Context context) {
		if (imageManager == null) {
			imageManager = new ImageManager2();
		}
		return imageManager;
	}

	/**
	 * Shows the image at url in view; defaultRes (0 for none) shows meanwhile. With scale, the
	 * image is cropped to width x height.
	 */
	public void displayImage(final ImageView view, final String url, int defaultRes,
			final boolean scale, final int width, final int height) {
		// The tag is set before any early return, so a later callback for an older url sees the
		// mismatch.
		view.setTag(url);
		if (defaultRes != 0) {
			view.setImageResource(defaultRes);
		}
		// A cached bitmap is shown at once and no thread is started. Entries are the already
		// cropped results keyed only by url, so the same url requested at another size gets the
		// first size.
		Bitmap cached = cache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = load(url);
				// Cropping runs only when scale is set and both sizes are positive; otherwise the
				// full decoded bitmap is used.
				if (bitmap != null && scale && width > 0 && height > 0) {
					bitmap = centerSquareScaleBitmap(bitmap, width, height);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed download leaves the default image in place and caches nothing,
						// so the next call for that url tries again.
						if (result != null) {
							cache.put(url, result);
							// 视图已被复用到其他图片时不再设置
							if (url.equals(view.getTag())) {
								view.setImageBitmap(result);
							}
						}
					}
				});
			}
		}.start();
	}

	private Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 10 seconds. Any exception while connecting or
			// reading makes load return null, and a stream BitmapFactory cannot decode also yields
			// null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				// The finally block closes the stream whether decoding returned or threw.
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	// 按比例缩放后从中间裁剪成 width x height
	public Bitmap centerSquareScaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= 0 || h <= 0) {
			return bitmap;
		}
		// The larger of the two ratios makes the scaled image cover the target on both sides. For
		// example, a 400x200 bitmap with a 100x100 target gives ratio max(0.25, 0.5) = 0.5. It
		// scales to 200x100 and is then cropped from x 50, y 0.
		float ratio = Math.max((float) width / w, (float) height / h);
		// Taking the max with the target size keeps rounding from leaving a scaled side one pixel
		// short, which would push the crop outside the bitmap.
		int scaledW = Math.max(width, Math.round(w * ratio));
		int scaledH = Math.max(height, Math.round(h * ratio));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
		return Bitmap.createBitmap(scaled, (scaledW - width) / 2, (scaledH - height) / 2, width, height);
	}
}
