/*
 * Shows a product's mobile description, fetched by id on a worker thread. The thread stores the
 * answer in result and posts message 0. Handler, on the main thread, converts the HTML and passes
 * the text to the detail view.
 */
package com.garrolio.productView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;

import com.garrolio.APP_111.R;
import com.garrolio.productData.ProductDetailObject;
import com.garrolio.productData.ProductNetworkData;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.DetailWebView;
import com.garrolio.util.ObservableScrollView;
import com.garrolio.util.ScrollViewListener;

public class ProductDetailViewActivity extends Activity implements ScrollViewListener{
	private ObservableScrollView scrollview;
	private DetailWebView web_image_text_datail;
	private int id;
	private ProductDetailObject result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_productdetailview);
		id = Integer.parseInt(getIntent().getStringExtra("id"));
		// initData runs before initView, but the posted message is handled on the main thread only
		// after onCreate returns. So web_image_text_datail has already been found when handler
		// uses it.
		initData();
		initView();
	}
	@SuppressLint("NewApi")
	private void initView(){
		ADTopBarView topBarView = new ADTopBarView(this);
		topBarView.btnBack.setVisibility(View.VISIBLE);
		topBarView.tvTitle.setVisibility(View.VISIBLE);
		topBarView.setTitleText(getResources().getString(R.string.product_detail));
		scrollview = (ObservableScrollView)findViewById(R.id.scrollview);
		web_image_text_datail = (DetailWebView)findViewById(R.id.web_image_text_datail);
		// Scroll changes from scrollview are delivered to onScrollChanged in this activity.
		scrollview.setScrollViewListener(this);
	}
	private void initData(){
		new Thread() {
			@Override
			public void run() {
				result = new ProductNetworkData().getProductDetailData(id);
				handler.obtainMessage(0,"").sendToTarget();
			}
		}.start();
	}
	@SuppressLint("NewApi")
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,int oldx, int oldy) {
        
    }
	// 数据加载完成后显示商品详情内容
    Handler handler = new Handler() {
    	@SuppressLint("NewApi") 
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0: 
    			// Nothing is loaded when ADUtil.isNull reports the content. Otherwise
    			// Html.fromHtml(...).toString() turns the markup into text without tags before it
    			// reaches the view.
    			if(!ADUtil.isNull(result.getMobile_content())){
    				web_image_text_datail.loadData(Html.fromHtml(result.getMobile_content()).toString());
    			}
    			break;
    		}
    	}
    };
}
