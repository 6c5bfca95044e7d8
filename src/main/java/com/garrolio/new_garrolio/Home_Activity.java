/*
 * This is the main screen: it loads the home address from CommonUtil.HttpURL into a WebView and
 * takes over every link. Index-path links load directly, and mail, geo and tel links go to other
 * apps. JumpToActivity may handle a link natively; if it doesn't, a HEAD request runs on a worker
 * thread. Its status comes back to the handler as what 0, or as what 1 on IOException, and the
 * handler then loads, goes back, or shows ErrorActivity. A second worker fetches site settings
 * into result and posts RESULTSUCCESS or RESULTFAIL. After each page load, injected scripts report
 * nav-bar colours through the "mycolor" bridge into CommonUtil static fields. urlStr, WebJump and
 * result are shared between threads.
 */
package com.garrolio.new_garrolio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.garrolio.navigationData.NavigationNetworkData;
import com.garrolio.navigationData.WebSetObject;
import com.garrolio.util.ADH5WebView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CheckNet;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.JumpToActivity;
import com.garrolio.util.UserInfoSharedPreferences;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * Notice The homeUrl is get URL from server
 * 
 */

public class Home_Activity extends Activity {

	private ADH5WebView webView ;

	/**
	 * This is the home address, copied once in onCreate. Both the handler and onKeyDown compare
	 * URLs against it to detect the home page.
	 */
	private String urlString;
	
	private RelativeLayout hh5_top;
	
	private ImageView hh5_back;
	
	private WebSetObject result;
	
	private final int RESULTSUCCESS = 2;
	
	private final int RESULTFAIL = 3;
	
	private JumpToActivity jumpToActivity = JumpToActivity.getInstance();
	
	/**
	 * Goes up by one for each link loaded after a non-404 HEAD check and down by one on each back
	 * press; when it reaches 0 the top bar is hidden.
	 */
	private int WebJump = 0;
	
	//H5缓存的目录
	private String appCacheDir = "";
	
	/**
	 * Holds the last URL seen by shouldOverrideUrlLoading; the what 0 message loads it once its
	 * HEAD check returns.
	 */
	private String urlStr = "";// WebView 完整的加载URL

	/**
	 * Created during construction on the main thread, so messages sent from the worker threads are
	 * handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取请求状态码
				int respStatus = Integer.valueOf(msg.obj.toString());
				if (respStatus != 404) {
					WebJump += 1;
			        // Adds a trailing slash to the home address only when the link has one and the
			        // home address does not. For example, home "H" and link "H/" compare as "H/"
			        // equals "H/".
			        Boolean falt = urlStr.endsWith("/") && !urlString.endsWith("/");
			        String baseurlString = urlString;
			        if(falt){baseurlString += "/";}
					// A link back to the home address steps back in history instead of loading the
					// home page again.
					if (urlStr.equals(baseurlString)) {
						webView.goBack(); // 返回前一个页面						
					} else {
						webView.loadUrl(urlStr);
					}
				} else {
					// Only 404 leads to ErrorActivity; any other status, including server errors,
					// still loads the link.
					Intent intent = new Intent();
					intent.setClass(Home_Activity.this, ErrorActivity.class);
					startActivity(intent);
				}
				break;
			// Sent when the HEAD request throws IOException.
			case 1:
				Intent intent = new Intent();
				intent.setClass(Home_Activity.this, ErrorActivity.class);
				startActivity(intent);
			    break;
			case RESULTSUCCESS:
				// The domain is replaced only when the server sends a non-empty one. urlString was
				// already copied in onCreate, so a new domain does not change the home-page
				// comparisons in this activity.
				if(!ADUtil.isNull(result.getDomain())){
					new UserInfoSharedPreferences(Home_Activity.this).saveDomain(result.getDomain());
					CommonUtil.HttpURL = result.getDomain();
				}
				CommonUtil.is_article_comment = result.getIs_article_comment();
				break;
			case RESULTFAIL:
				Toast.makeText(Home_Activity.this, msg.obj.toString(), 1000).show();
				break;
			default:
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

		// Runs before urlString reads CommonUtil.HttpURL below.
		CommonUtil.getInstance().baseURL(this);
		CommonUtil.getInstance().getWidth_Hight(this);
		urlString = CommonUtil.HttpURL; //从服务器获得URL地址
		
		hh5_top = (RelativeLayout)findViewById(R.id.hh5_top);
		hh5_back = (ImageView)findViewById(R.id.hh5_back);

		webView = (ADH5WebView) this.findViewById(R.id.webview_custom);

		webView.setWebViewClient(new MyWebViewClient());//定制WebViewClient
		
		webView.getSettings().setJavaScriptEnabled(true); //Features WebView Javascript open authority
		
		//Web缓存
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		
		// Exposed to pages as "mycolor" and called by the scripts injected in onPageFinished.
		// Android runs these bridge methods on a WebView thread, not the UI thread.
		webView.addJavascriptInterface(new Object() {

			    @SuppressWarnings("unused")
                @JavascriptInterface     //JS调用本地代码方法
				public void getNavBarColor(String color) {
					int mColor = getColor(color);
					// Here 0 means parsing failed, and the previous colour is kept. Black is still
					// accepted, since Color.rgb(0,0,0) is 0xFF000000, not 0.
					if(mColor != 0){
						CommonUtil.navBarBgColor = mColor;
					}
			    }
				
			    @SuppressWarnings("unused")
                @JavascriptInterface     //JS调用本地代码方法
				public void getNavBarTitleColor(String color) {
					int mColor = getColor(color);
					if(mColor != 0){
						CommonUtil.navBarTitleTextColor = mColor;
					}
					
			    }
			}, "mycolor");
		
		webView.init(this);
		// With a network, HTML5 app cache uses the default mode. Without one,
		// LOAD_CACHE_ELSE_NETWORK serves cached pages.
		if(CheckNet.checkNetWorkInfo(this)){
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				// Uses external storage when it is mounted, and the app-private "H5cache"
				// directory otherwise.
				appCacheDir = Environment.getExternalStorageDirectory()+"/yundu/H5cache";
				File file = new File(appCacheDir);
				if (!file.exists()) {
					file.mkdirs();
				}
			} else {
				appCacheDir = getApplicationContext()
						.getDir("H5cache", Context.MODE_PRIVATE).getPath();
			}
			
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
			webView.getSettings().setAppCachePath(appCacheDir); //设置缓存路径
			webView.getSettings().setAppCacheEnabled(true);     //开启H5缓存支持
			// The limit is 1024*1024*10 = 10,485,760 bytes.
			webView.getSettings().setAppCacheMaxSize(1024*1024*10);//10M
			
			webView.loadUrl(urlString);
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//启用缓存
			webView.loadUrl(urlString);
		}
		
		
		hh5_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				
				WebJump -= 1;
				webView.goBack(); // 返回前一个页面
				if(WebJump == 0 ){hh5_top.setVisibility(View.GONE);}
			}
		});
		
		this.initData();
	}
	
	private void initData() {

		// The settings request runs off the main thread. result is assigned before the message is
		// sent, so the handler reads the new value.
		new Thread() {
			public void run() {
				if (CheckNet.checkNetWorkInfo(Home_Activity.this)) {

					NavigationNetworkData networkData = new NavigationNetworkData();
					// 执行请求网络任务，并返回数据
					result = networkData.getWebSetData();
					// Any status other than 1 sends no message and leaves the CommonUtil settings
					// unchanged.
					if (result.getStatus() == 1) {
						handler.obtainMessage(RESULTSUCCESS, "").sendToTarget();
					}

				} else {
					handler.obtainMessage(RESULTFAIL,
							getResources().getString(R.string.no_network))
							.sendToTarget();
				}
			};
		}.start();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed by returning true. The app exits only from the home page, on a
		// quick second press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack(); // 返回前一个页面
			WebJump -= 1;
			if(WebJump == 0 ){hh5_top.setVisibility(View.GONE);}
			Boolean falt = webView.getUrl().endsWith("/") && !urlString.endsWith("/");
	        String baseurlString = urlString;
	        if(falt){baseurlString += "/";}
			// On the home page, a press within FastClickTime's window ends the process through
			// ExitApplication. Otherwise a toast asks for another press.
			if(webView.getUrl().equals(baseurlString)){
				if(FastClickTime.isFastDoubleClick()){
					MobclickAgent.onKillProcess(this);
					new ExitApplication(this);
				}else{
					Toast.makeText(this,
							getResources().getString(R.string.exit_app),
							Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//定制WebViewClient
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		    urlStr = url;
		    // Index-path links skip the fast-click guard, JumpToActivity and the HEAD check.
		    if(url.indexOf("/Front/Index/index") > -1){
		    	webView.loadUrl(url);
		    }else{
		    	// While isFastHomeClick is true, the link is dropped, but it still counts as
		    	// handled.
		    	if(!FastClickTime.isFastHomeClick()){
		    		if (url.startsWith("mailto:") || url.startsWith("geo:")
							|| url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}else if(!jumpToActivity.getJumpType(Home_Activity.this, url)){
						getRespStatus(url); 
					}
		    	}
		    }
			// This always returns true, so the WebView never navigates on its own; every load is
			// an explicit loadUrl.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// These scripts need jQuery's $ on the page. Each colour string goes through getColor.
			// The later header lookup overwrites the .top background colour when both parse.
			view.loadUrl("javascript:mycolor.getNavBarColor($(\".top\").css('background-color'))");
			view.loadUrl("javascript:mycolor.getNavBarTitleColor($('.hTitle').css('color'))");
			
			view.loadUrl("javascript:$('.header_user-modal').removeClass('is-visible')");
			view.loadUrl("javascript:$('.header_signin').removeClass('selected')");
			
			view.loadUrl("javascript:mycolor.getNavBarColor($('header').css('background-color'))");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
			String data="";  
			// Replaces the failed page's body with the contents of data.
			view.loadUrl("javascript:document.body.innerHTML=\""+data+"\"");
		}

	}
	
	/**
	 * 获取请求的URL状态
	 * 
	 * @param url
	 *            请求URL
	 * 
	 */
	private void getRespStatus(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// HEAD fetches only the status line, with no response body.
					HttpHead httpHead = new HttpHead(url);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse resp = httpClient.execute(httpHead);
					int status = resp.getStatusLine().getStatusCode();
					httpClient.getConnectionManager().shutdown();
					// 执行完后将返回码发送给handler
					handler.obtainMessage(0, status).sendToTarget();
				} catch (IOException e) {
					// Only IOException ends up here, and it is reported as what 1, which opens
					// ErrorActivity.
					handler.obtainMessage(1).sendToTarget();
				}
			}
		})
				// 执行线程
				.start();
	}
	
	private int getColor(String color){
		int mColor = 0;
		try{
			// "rgb(255, 128, 0)" becomes "255,128,0" and then Color.rgb gives 0xFFFF8000. "rgba(0,
			// 0, 0, 0)" keeps its "rgba(" prefix, so parseInt fails and 0 is returned. A null
			// colour also ends at 0.
			color = color.replace("rgb(", "").replace(")", "").replace(" ", "");//  ->r,g,b
			String[] cmycolor = color.split(",");
			int red = Integer.parseInt(cmycolor[0]);// 取得所选颜色的红色分量值  
			int green = Integer.parseInt(cmycolor[1]);// 取得所选颜色的绿色分量值  
			int blue = Integer.parseInt(cmycolor[2]);// 取得所选颜色的蓝色分量值  
			mColor = Color.rgb(red, green, blue);
		}catch(Exception e){
			
		}
		
		// Returns 0 when parsing failed, which both bridge methods read as "leave the colour
		// unchanged".
		return mColor;
	}

}
