/*
 * Opens OutLinksActivity with a url and a title, then checks the web view and the four toolbar
 * buttons through Robolectric's ShadowWebView. History entries are pushed onto the shadow by hand,
 * so back and forward move between them without any network access.
 */
package com.garrolio.outLinksView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.ShopStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The link browser: the url loads with a scheme added, its four buttons. */
@RunWith(RobolectricTestRunner.class)
public class OutLinksActivityTest {

	@Before
	public void setUp() {
		ShopStub.reset();
	}

	private OutLinksActivity open(String url) {
		return Robolectric.buildActivity(OutLinksActivity.class,
				new Intent().putExtra("url", url).putExtra("title", "Example")).setup().get();
	}

	@Test
	public void loadsTheLinkAndItsButtonsActOnThePage() {
		OutLinksActivity links = open("www.example.com/a");
		ShadowWebView web = shadowOf((WebView) links.findViewById(R.id.web_outlinks));
		assertEquals("http://www.example.com/a", web.getLastLoadedUrl());
		assertEquals("Example", ((TextView) links.findViewById(R.id.tv_topBar_titles)).getText().toString());
		WebView page = links.findViewById(R.id.web_outlinks);
		web.pushEntryToHistory("http://www.example.com/a"); // the page's own navigation
		web.pushEntryToHistory("http://www.example.com/b");
		// Back and forward step through the pushed history; the shadow counts refresh as one
		// reload.
		links.findViewById(R.id.btn_ad_webview_back).performClick();
		assertEquals("http://www.example.com/a", page.getUrl());
		links.findViewById(R.id.btn_ad_webview_forward).performClick();
		assertEquals("http://www.example.com/b", page.getUrl());
		links.findViewById(R.id.btn_ad_webview_refresh).performClick();
		assertEquals(1, web.getReloadInvocations());
		links.findViewById(R.id.btn_ad_webview_more).performClick();
		// The more button hands the opened url, a, to another app as ACTION_VIEW, even though the
		// page is on b at this point.
		Intent outside = shadowOf(links).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://www.example.com/a", outside.getDataString());
	}
}
