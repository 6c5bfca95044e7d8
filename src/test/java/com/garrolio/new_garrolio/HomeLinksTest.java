/*
 * Tests for a Home_Activity built fresh before each test: links fed to its web view client, the
 * back key, the error screen, and the bar colours that a page sends through the "mycolor"
 * JavaScript interface. Links skip any real page or touch: shouldOverrideUrlLoading is called
 * directly on the client that Robolectric recorded. The bar colours are static CommonUtil fields.
 * For that reason the colour test puts them back in a finally block.
 */
package com.garrolio.new_garrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.garrolio.ShopStub;
import com.garrolio.mapView.MapActivity;
import com.garrolio.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home screen's links that the router declines, the error page, back, and the page's bar colours. */
@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest {
	private Home_Activity home;
	private WebView webView;

	@Before
	public void setUp() {
		ShopStub.reset();
		home = Robolectric.buildActivity(Home_Activity.class).setup().get();
		webView = home.findViewById(R.id.webview_custom);
	}

	/**
	 * The sleep comes first, so every click lands outside the 0.5 s window of the click before it.
	 */
	private void click(String url) {
		ShopStub.sleep(600); // two clicks within 0.5 s count as one
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	@Test
	public void declinedLinksLoadOrShowTheErrorPage() {
		// A page that exists: the client lets it load in the web view and starts no activity.
		click(CommonUtil.HttpURL + "Pages/index?id=1");
		ShopStub.waitFor(() -> webView.getUrl().endsWith("Pages/index?id=1"));
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		click(CommonUtil.HttpURL + "Pages/missing");
		// The error screen may start later, so the test polls with peek, which leaves the intent
		// queued, and then takes it with get.
		ShopStub.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(ErrorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A tel: link is passed to the system as an ACTION_VIEW intent that carries the same data
		// string.
		click("tel:10086");
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	@Test
	public void errorPageSaysSoAndGoesBack() {
		ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class).setup().get();
		error.findViewById(R.id.btn_error_back).performClick();
		assertTrue(error.isFinishing());
	}

	@Test
	public void onTheHomePageASlowSecondBackStaysAQuickOneLeaves() {
		// Waiting more than two seconds makes this the first press of a pair, so it only shows the
		// exit toast.
		ShopStub.sleep(2100);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		// Another 2.1 s gap makes the second press too late to exit as well, so the activity stays
		// open.
		ShopStub.sleep(2100);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		// Sent right after the previous press, inside the window, this one finishes the activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void barsShowTopColourUntilThePageSendsItsOwn() throws Exception {
		// 0xFFD8343A is the value the finally block restores.
		assertEquals(0xFFD8343A, barColour());
		Object mycolor = shadowOf(webView).getJavascriptInterface("mycolor");
		// The interface object is only typed as Object here, so its methods are reached by
		// reflection.
		mycolor.getClass().getMethod("getNavBarColor", String.class).invoke(mycolor, "rgb(1, 2, 3)");
		mycolor.getClass().getMethod("getNavBarTitleColor", String.class).invoke(mycolor, "rgb(4,5,6)");
		// The value "undefined" must leave the colour from the first call in place, as the
		// assertion below requires.
		mycolor.getClass().getMethod("getNavBarColor", String.class).invoke(mycolor, "undefined");
		try {
			assertEquals(Color.rgb(1, 2, 3), barColour());
			// The title colour is parsed from "rgb(4,5,6)", which has no spaces, while the bar
			// colour above had them.
			assertEquals(Color.rgb(4, 5, 6), CommonUtil.navBarTitleTextColor);
		} finally {
			// These fields are static, so without the reset later tests would start with the
			// page's colours.
			CommonUtil.navBarBgColor = 0xFFD8343A;
			CommonUtil.navBarTitleTextColor = Color.WHITE;
		}
	}

	/**
	 * A newly built MapActivity shows what a screen created now reads for its top bar colour.
	 */
	private int barColour() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class,
				new Intent().putExtra("url", CommonUtil.HttpURL + "Map/index")).setup().get();
		return ((ColorDrawable) map.findViewById(com.garrolio.APP_111.R.id.rl_top_bar).getBackground()).getColor();
	}
}
