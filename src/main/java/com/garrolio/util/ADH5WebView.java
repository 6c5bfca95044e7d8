/*
 * Checks each link a page follows before it loads. The client stores the URL and lets
 * JumpToActivity decide whether to handle it. Otherwise it sends an HTTP HEAD request on a worker
 * thread, and the status returns through the handler. A status other than 404 loads the stored
 * URL; 404 or a network failure opens ErrorActivity. init must run before any navigation because
 * it sets the context used by the handler and by JumpToActivity.
 */
package com.garrolio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrolio.APP_111.R;
import com.garrolio.new_garrolio.ErrorActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class ADH5WebView extends WebView {
	private Context mContext;
	private JumpToActivity jumpToActivity = JumpToActivity.getInstance();
	/**
	 * Holds the last URL intercepted by shouldOverrideUrlLoading. The handler loads whatever this
	 * holds when a status arrives, so a newer click replaces an earlier one that is still waiting.
	 */
	private String urlString = "";

	public ADH5WebView(Context context) {
		super(context);
		setWebViewClient(new MyWebViewClient()); // a caller's own client replaces it
	}

	public ADH5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new MyWebViewClient());
	}

	public ADH5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWebViewClient(new MyWebViewClient());
	}

	public void init(Context context) {
		mContext = context;
		// Only MyWebChromeClient dismisses this dialog, so it stays up until a page reports more
		// than 80 percent progress.
		ProgressDialogUtil.showProgress(context, context.getResources().getString(R.string.add_data));
		setWebChromeClient(new MyWebChromeClient());
		WebSettings settings = this.getSettings();
		settings.setBuiltInZoomControls(false); // 不显示缩放按钮
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false); // 不支持缩放
		this.setHorizontalScrollBarEnabled(false);// 水平不显示
		this.setVerticalScrollBarEnabled(false); // 垂直不显示
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);// 设置支持javascript脚本

	}

	/**
	 * Created without a Looper, so it runs on the thread that built the view, where the worker
	 * thread's results can call loadUrl and startActivity. what 0 carries the status code and what
	 * 1 means the HEAD request threw.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					// The status arrives boxed as an Integer. For example, 200 or 302 load the
					// page and only 404 diverts.
					int status_code = Integer.valueOf(msg.obj.toString());
					if (status_code != 404) {
						loadUrl(urlString);
					} else {
						Intent intent3 = new Intent();
						intent3.setClass(mContext, ErrorActivity.class);
						mContext.startActivity(intent3);
					}
					break;
				case 1 :
					Intent intent4 = new Intent();
					intent4.setClass(mContext, ErrorActivity.class);
					mContext.startActivity(intent4);
					break;

				default :
					break;
			}
		};
	};

	private void getRespStatus(final String url) {
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					HttpHead head = new HttpHead(url);
					HttpClient client = new DefaultHttpClient();
					HttpResponse resp = client.execute(head);
					int status = resp.getStatusLine().getStatusCode();
					client.getConnectionManager().shutdown();
					handler.obtainMessage(0, status).sendToTarget();
				} catch (IOException e) {
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	private class MyWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			urlString = url;
			boolean jump = jumpToActivity.getJumpType(mContext, url);
			if (!jump) {
				getRespStatus(url);
			}
			// Returning true stops the WebView from loading the URL itself, so a page loads only
			// through the handler, or not at all when JumpToActivity takes the link.
			return true;

		}

		// 注入js脚本
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After each page finishes, this hides the element whose id is 'footer_banner
			// default'; the javascript: prefix makes loadUrl run the script in the current page.
			String jsString = "document.getElementById('footer_banner default').style.display = \"" + "none" + "\";";
			jsString = "javascript:" + jsString;
			view.loadUrl(jsString);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			String data = "";
			// Sets the body's innerHTML to the empty data string, which blanks whatever the failed
			// load left in the view.
			view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress > 80)
				ProgressDialogUtil.dismiss();
		}

	}
}
