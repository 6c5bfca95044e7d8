/*
 * Robolectric tests that start the app the way the launcher does and check which URL the home
 * screen's web view loads first. The launch intent's component class is loaded by name and built
 * through its whole lifecycle. ShopStub.reset() runs before each test, and each test then creates
 * its own stored domain, either by the app saving it or by the test. One test expects the URL from
 * the raw base_url resource and saves a PNG of the drawn window; the other saves a domain first
 * and expects that domain instead.
 */
package com.garrolio.new_garrolio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import com.garrolio.ShopStub;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.UserInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The start: the launch intent of the manifest opens the home screen on the base URL. The first
 * test saves a picture of that screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	private Context context;

	@Before
	public void setUp() {
		ShopStub.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Class.forName returns Class<?>, so the cast is unchecked; a launch intent always names an
	 * activity, so it holds at run time.
	 */
	@SuppressWarnings("unchecked")
	private Activity launch() throws Exception {
		// The package manager is asked for the launcher entry instead of naming Home_Activity, so
		// the manifest's launch declaration is what gets tested.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so findViewById and the decor view work
		// afterwards.
		return Robolectric.buildActivity(start, intent).setup().get();
	}

	private String baseUrlFile() throws Exception {
		InputStream in = context.getResources().openRawResource(com.garrolio.APP_111.R.raw.base_url);
		// The \A delimiter makes the scanner return the whole stream as one token; trim drops a
		// trailing newline from the resource file.
		return new Scanner(in).useDelimiter("\\A").next().trim();
	}

	@Test
	public void launcherLoadsTheBaseUrlAndShowsTheHomeScreen() throws Exception {
		Activity home = launch();
		assertEquals(Home_Activity.class, home.getClass());
		WebView webView = home.findViewById(R.id.webview_custom);
		// getLastLoadedUrl holds the last loadUrl call, so with no domain saved yet the first load
		// must have used the file's URL.
		assertEquals(baseUrlFile(), shadowOf(webView).getLastLoadedUrl());
		// the site settings arrive and their domain is kept for the next start
		ShopStub.waitFor(() -> !new UserInfoSharedPreferences(context).getDomain().isEmpty());
		assertEquals(CommonUtil.HttpURL, new UserInfoSharedPreferences(context).getDomain());

		View screen = home.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this depends on the window being laid
		// out by setup(); NATIVE graphics mode makes draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The screenshot.dir system property can replace the default target folder; mkdirs creates
		// it when it is missing.
		File out = new File(System.getProperty("screenshot.dir", "target"), "home.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality value 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}

	@Test
	public void aSavedDomainWinsOverBaseUrl() throws Exception {
		// Replacing the host name gives a domain that differs from the base URL but still points
		// at the same machine, so the assertion can tell which of the two was loaded.
		String domain = baseUrlFile().replace("127.0.0.1", "localhost");
		new UserInfoSharedPreferences(context).saveDomain(domain);
		Activity home = launch();
		assertEquals(domain, shadowOf((WebView) home.findViewById(R.id.webview_custom)).getLastLoadedUrl());
	}
}
