package com.garrolio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that shows a piece of HTML at its full height, for use inside a scrolling view.
 */
public class DetailWebView extends WebView {

	public DetailWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 图片等相对路径按服务器地址解析
	public void loadData(String html) {
		loadDataWithBaseURL(CommonUtil.HttpURL, html, "text/html", "utf-8", null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
