/*
 * Shows a web page in a full-screen WebView under a top bar that has a back button and an empty
 * title. The page address comes from the "url" intent extra. The inner client sends mailto:, geo:,
 * tel: and baidumap: links to other apps as ACTION_VIEW intents, and loads every other link in the
 * same WebView.
 */
package com.garrolio.mapView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrolio.APP_111.R;
import com.garrolio.util.ADH5WebView;
import com.garrolio.util.ADTopBarView;

public class MapActivity extends Activity {
	
	
	private ADH5WebView webView;
	
	private String urlStr;// WebView 完整的加载URL
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		
		// Read before initUI, which loads this value as its last step; if the extra is absent,
		// getStringExtra returns null.
		urlStr = getIntent().getStringExtra("url");
		
		initUI();
		
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI(){
		
		ADTopBarView topBar = new ADTopBarView(this);
		topBar.btnBack.setVisibility(View.VISIBLE);
		topBar.btnBack.setImageResource(R.drawable.icon_cancel);
		topBar.tvTitle.setVisibility(View.VISIBLE);
		topBar.setTitleText("");
		
		webView = (ADH5WebView) this.findViewById(R.id.webview_map);
		webView.getSettings().setJavaScriptEnabled(true);

		// Set before the first loadUrl, so links on the first page already go through this client.
		webView.setWebViewClient(new MyWebViewClient());

		webView.init(this);
		webView.loadUrl(urlStr);
	}
	
	//定制WebViewClient
			private class MyWebViewClient extends WebViewClient {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// For these four schemes, if no app can handle the intent, the exception is
					// ignored and the link still counts as handled, so the WebView never tries to
					// open it itself.
					if (url.startsWith("mailto:") || url.startsWith("geo:")
							|| url.startsWith("tel:") || url.startsWith("baidumap:")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						} catch (Exception e) {

						}
						return true;
					}
					// Every other link loads in this view, and returning true tells the WebView
					// that the app performed the navigation.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

			}
}
