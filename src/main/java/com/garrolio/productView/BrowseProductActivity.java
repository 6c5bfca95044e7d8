/*
 * Shows a swipeable photo gallery for one product, passed in as a serialized ProductListObject
 * under "ProductListObject", with a page counter, price and name. Tapping the detail area opens
 * the full detail screen by product id and closes this one.
 */
package com.garrolio.productView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolio.APP_111.R;
import com.garrolio.productData.ProductListObject;

public class BrowseProductActivity extends Activity {
	private ProductListObject product_obj = new ProductListObject();
	private ViewPager photo_pager;
	private ViewPager_Adapter adapter;
	private RelativeLayout rl_detail;
	private TextView tv_product_price,tv_photo_num,tv_product_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_browseproduct);
		// This replaces the empty object created at the field, so initUI reads the product that
		// came with the intent.
		product_obj = (ProductListObject) getIntent().getSerializableExtra("ProductListObject");
		initUI();
	}
	private void initUI(){
		tv_photo_num = (TextView)findViewById(R.id.tv_photo_num);
		photo_pager = (ViewPager)findViewById(R.id.photo_pager);
		tv_product_price = (TextView)findViewById(R.id.tv_product_price);
		tv_product_title = (TextView)findViewById(R.id.tv_product_title);
		rl_detail = (RelativeLayout)findViewById(R.id.rl_detail);
		adapter = new ViewPager_Adapter(this,product_obj.getList_photo());
		photo_pager.setAdapter(adapter);
		// The counter is set only when there are photos; with none, it keeps the layout's text.
		if(product_obj.getList_photo().size()>0){
			tv_photo_num.setText("1/"+product_obj.getList_photo().size());
		}
		tv_product_price.setText(getResources().getString(R.string.price_mark)+product_obj.getUnit_price());
		tv_product_title.setText(product_obj.getName());
		photo_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int arg0) {
				// The page index starts at 0, so selecting the third of five photos shows "3/5".
				tv_photo_num.setText(arg0+1+"/"+product_obj.getList_photo().size());
			}
		});
		rl_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BrowseProductActivity.this,ProductDetailViewActivity.class);
				intent.putExtra("id",product_obj.getId());
				startActivity(intent);
				// finish removes the gallery from the back stack, so pressing back on the detail
				// screen skips it.
				finish();
			}
		});
	}
}
