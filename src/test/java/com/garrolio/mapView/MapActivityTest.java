/*
 * Builds MapActivity from a url extra and checks that the WebView loads it, and that a tel: link
 * is handed to another activity while the WebView keeps the map url. It also checks that the top
 * bar shows the icon_cancel back button over a white title, and that the back button closes the
 * screen.
 */
package com.garrolio.mapView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;
import com.garrolio.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map page: its url loads under a top bar whose back shows icon_cancel and closes it. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Before
	public void setUp() {
		ShopStub.reset();
	}

	@Test
	public void loadsTheMapUnderACancelBar() {
		String url = CommonUtil.HttpURL + "Map/index?address=x";
		MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("url", url)).setup().get();
		assertEquals(url, shadowOf((WebView) map.findViewById(R.id.webview_map)).getLastLoadedUrl());
		// a phone link goes to another app; the map page stays
		WebView web = map.findViewById(R.id.webview_map);
		// Returning true means the WebView does not load the link itself; the started intent
		// carries the link as its data.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", shadowOf(map).getNextStartedActivity().getDataString());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		ImageView back = map.findViewById(R.id.iv_backbutton);
		assertEquals(R.drawable.icon_cancel, shadowOf(back.getDrawable()).getCreatedFromResId());
		// 0xFFFFFFFF is opaque white.
		assertEquals(0xFFFFFFFF, ((TextView) map.findViewById(R.id.tv_topBar_titles)).getCurrentTextColor());
		back.performClick();
		assertTrue(map.isFinishing());
	}
}
