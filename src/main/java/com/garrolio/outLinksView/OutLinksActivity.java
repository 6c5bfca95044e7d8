/*
 * Shows a web page inside the app, with back, forward, reload and open-elsewhere buttons. onCreate
 * reads the "url" and "title" extras and normalises the url through stringURL. It then builds the
 * UI, so initUI relies on both fields already being set. The page loads in web_outlinks, and links
 * followed in it stay there. The more button hands the starting url to another app.
 */
package com.garrolio.outLinksView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.garrolio.APP_111.R;
import com.garrolio.util.ADTopBarView;

public class OutLinksActivity extends Activity {
	private WebView web_outlinks;
	private ImageButton btnBack;
	private ImageButton btnForward;
	private ImageButton btnRefresh;
	private ImageButton btnMore;
	/**
	 * Holds the url after stringURL has run. The first load and the more button use it, and it
	 * does not change as the user follows links.
	 */
	private String url;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_outlinks);
		// stringURL runs before initUI, so both the first load and the more button see the
		// prefixed form.
		url = stringURL(getIntent().getStringExtra("url"));
		title = getIntent().getStringExtra("title");
		initUI();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI(){
		ADTopBarView adtopBarView = new ADTopBarView(this);
		adtopBarView.btnBack.setVisibility(View.VISIBLE);
		adtopBarView.tvTitle.setVisibility(View.VISIBLE);
		adtopBarView.setTitleText(title);
		web_outlinks = (WebView)findViewById(R.id.web_outlinks);
		btnBack = (ImageButton)findViewById(R.id.btn_ad_webview_back);
		btnForward = (ImageButton)findViewById(R.id.btn_ad_webview_forward);
		btnRefresh = (ImageButton)findViewById(R.id.btn_ad_webview_refresh);
		btnMore = (ImageButton)findViewById(R.id.btn_ad_webview_more);
		btnBack.setOnClickListener(listener);
		btnForward.setOnClickListener(listener);
		btnRefresh.setOnClickListener(listener);
		btnMore.setOnClickListener(listener);
		web_outlinks.loadUrl(url);
		web_outlinks.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 载入WebView(overrides)
				view.loadUrl(url);
				return true;
			}
		});
		web_outlinks.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebChromeClient reports progress from 0 to 100, while the window progress scale
				// runs to 10000, so 50 percent becomes 5000.
				OutLinksActivity.this.setProgress(newProgress * 100);
			}
		});
		WebSettings websettings = web_outlinks.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setBuiltInZoomControls(true);
		websettings.setDomStorageEnabled(true);
		if (web_outlinks != null) {
            web_outlinks.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                }
            });
        }
	}
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view==btnBack){
				web_outlinks.goBack();
			}else if(view==btnForward){
				web_outlinks.goForward();
			}else if(view==btnRefresh){
				web_outlinks.reload();
			}else if(view==btnMore){
				if(url.length()>6) {
					if(url.substring(0, 4).equals("http")) {
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				}
			}
		}
	}; 
	/**
	 * 为网址添加HTTP头
	 */
	private String stringURL(String strURL) {
		String tempURL = strURL;
		if (tempURL.indexOf("http://") > -1 || tempURL.indexOf("https://") > -1|| tempURL.indexOf("HTTP://") > -1 || tempURL.indexOf("HTTPS://") > -1|| tempURL.indexOf("Http://") > -1 || tempURL.indexOf("Https://") > -1) {
		} else {
			if (tempURL.indexOf("http://") <= -1) {
				tempURL = "http://" + tempURL;
			}
		}
		return tempURL;
	}
}
