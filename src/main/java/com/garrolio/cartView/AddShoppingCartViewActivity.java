/*
 * Shows a panel for adding a product to the cart. It first checks that a user id is stored, then
 * builds a flat row list from the ProductDetailObject in the intent: each attribute name followed
 * by its values, then a quantity row. That list goes to AddShoppingCartViewAdapter. Taps on value
 * rows record a chosen size and color, which the handler passes back to the adapter for
 * highlighting, and quantity edits reach product_num through MyNumberIterface. On confirm, the
 * chosen ids are matched against the product's group combinations to get group_id and group_price;
 * initData then sends the add request on a worker thread, and the handler shows its result as a
 * toast.
 */
package com.garrolio.cartView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.cartData.CartNetworkData;
import com.garrolio.cartData.ResultCartStatusObject;
import com.garrolio.productData.AttrSaleObject;
import com.garrolio.productData.Group_attrObject;
import com.garrolio.productData.ProductDetailObject;
import com.garrolio.productData.valsObject;
import com.garrolio.userView.UserLoginActivity;
import com.garrolio.util.ADUtil;
import com.garrolio.util.UserInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 添加产品到购物车时候的选择面板
 */
public class AddShoppingCartViewActivity extends Activity {

	/**
	 * Read from the intent extra "productDetailObject" in onCreate; both initView and the confirm
	 * handler read its fields directly.
	 */
	private ProductDetailObject detail_obj;

	/**
	 * Header labels: every attribute name plus the quantity label. The adapter uses them to draw
	 * header rows and make them unclickable.
	 */
	private List<String> list_Tag = new ArrayList<String>();
	/**
	 * Rows in display order: each name, then its values, then the quantity label and the "number"
	 * marker that makes the adapter draw the quantity editor. For example, Size [S, M] and Color
	 * [Red] give Size, S, M, Color, Red, quantity label, number.
	 */
	private List<String> list_object = new ArrayList<String>();

	private TextView tv_title, tv_price, tv_savenumber;
	private ImageView iv_cancel;// 取消按钮
	private ListView lv_attribute;// 展示正文
	private Button btn_sure;// 确定按钮
	AddShoppingCartViewAdapter adapter;// 适配器

	private List<AttrSaleObject> list_AttrSaleObject;
	/**
	 * The two ids hold "attrId-valId" for the last chosen size and color and stay null until a
	 * choice is made, which confirm checks. group_price is a string parsed with Float.valueOf when
	 * sent. product_num starts at 1, matching the adapter's first count, and changes only through
	 * MyNumberIterface.
	 */
	private String measurement_Id = null, color_Id = null, group_price;// measurement,color
																		// attr_id,attr_val_id
	private int group_id, product_num = 1, uid;// attr_val_ids

	/**
	 * Whether the chosen size and color pair matched a group combination; reset to false before
	 * each search.
	 */
	private Boolean flat = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 未登录时先去登录
		if (ADUtil.isNull(new UserInfoSharedPreferences(this).getUid())) {
			// Without a stored uid, the login screen opens and this activity finishes, returning
			// before setContentView. initView needs this, because it parses the uid as an int.
			startActivity(new Intent(this, UserLoginActivity.class));
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addshoppingcart);
		// initView reads this object's fields without a null check, so the extra must be present.
		detail_obj = (ProductDetailObject) getIntent().getSerializableExtra("productDetailObject");
		initView();
	}

	// 初始化方法
	private void initView() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_savenumber = (TextView) this.findViewById(R.id.tv_savenumber);
		iv_cancel = (ImageView) this.findViewById(R.id.iv_cancel);
		lv_attribute = (ListView) this.findViewById(R.id.lv_attribute);
		btn_sure = (Button) this.findViewById(R.id.btn_sure);
		// 获取用户id
		uid = Integer.parseInt(new UserInfoSharedPreferences(this).getUid());

		// A null list means a product without sale attributes, so only the quantity row is shown.
		list_AttrSaleObject = detail_obj.getList_AttrSaleObject();
		// 组合产品适配展示所有属性
		if (list_AttrSaleObject != null) {
			for (int i = 0; i < list_AttrSaleObject.size(); i++) {
				AttrSaleObject attrsale = list_AttrSaleObject.get(i);
				if (attrsale != null) {
					list_Tag.add(attrsale.getName());// 属性名称
					list_object.add(attrsale.getName());
					List<valsObject> list_vals = attrsale.getList_vals();
					if (list_vals.size() != 0) {
						for (valsObject vals : list_vals) {

							list_object.add(vals.getAttr_val());// 属性值

						}
					}
					// The quantity rows are added once, only when the loop reaches the last
					// attribute, so they end the list.
					if (i == list_AttrSaleObject.size() - 1) {
						list_Tag.add(getResources().getString(R.string.number));
						list_object.add(getResources().getString(R.string.number));// 数量
						list_object.add("number");
					}
				}
			}
		}
		// 适配展示只有数量
		else {
			// Without attributes the request uses group id 0 and the product's own unit price.
			group_id = 0;
			group_price = detail_obj.getUnit_price();

			list_Tag.add(getResources().getString(R.string.number));
			list_object.add(getResources().getString(R.string.number));// 数量
			list_object.add("number");
		}

		adapter = new AddShoppingCartViewAdapter(this, list_object, list_Tag);
		// Quantity changes in the adapter's editor are written into product_num through this
		// callback.
		adapter.setNumberIterface(new MyNumberIterface());
		lv_attribute.setAdapter(adapter);
		lv_attribute.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Each click compares the clicked row's text with every value of every attribute.
				// Header rows are disabled by the adapter and never get here.
				for (AttrSaleObject attrsale : list_AttrSaleObject) {

					List<valsObject> list_vals = attrsale.getList_vals();
					for (valsObject vals : list_vals) {

						// A value of the first attribute is taken as a size, any other as a color,
						// in the order of a group's attr_val_ids. When several values share the
						// text, the last one matched wins.
						if (adapter.getItem(position).equals(vals.getAttr_val())) {
							if (vals.getAttr_id() == list_AttrSaleObject.get(0).getId()) {// =="measurementsize"
								// The "attrId-valId" form, such as 3-12, is the format that group
								// attr_val_ids are compared against on confirm.
								measurement_Id = vals.getAttr_id() + "-" + vals.getId();
								strmeasurement = adapter.getItem(position);
							} else {
								// =="colortype"
								color_Id = vals.getAttr_id() + "-" + vals.getId();
								strcolor = adapter.getItem(position);
							}
						}
					}
				}
				// Message 0 makes the handler pass the chosen texts to the adapter and redraw the
				// list.
				handler.obtainMessage(0, "").sendToTarget();
			}
		});

		// One listener serves both views and dispatches by view identity.
		iv_cancel.setOnClickListener(listener);
		btn_sure.setOnClickListener(listener);

		tv_title.setText(detail_obj.getName());
		tv_price.setText(getResources().getString(R.string.price_mark) + detail_obj.getUnit_price());
		// Stock is shown between the savenumber label and the jian unit string.
		tv_savenumber.setText(getResources().getString(R.string.savenumber) + detail_obj.getStock() + getResources().getString(R.string.jian));
	}

	@SuppressLint("ShowToast")
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == iv_cancel) {
				finish();
			} else if (v == btn_sure) {

				// Stock is checked first; with zero or negative stock nothing is sent.
				if (detail_obj.getStock() > 0) {
					// 组合产品
					if (list_AttrSaleObject != null) {

						// Size is checked before color, so only one prompt shows at a time.
						if (ADUtil.isNull(measurement_Id)) {
							Toast.makeText(AddShoppingCartViewActivity.this, getResources().getString(R.string.choose_size), 1000).show();
						} else if (ADUtil.isNull(color_Id)) {
							Toast.makeText(AddShoppingCartViewActivity.this, getResources().getString(R.string.choose_color), 1000).show();
						} else {
							// Size comes first, then color, for example "3-12,4-20". Only a group
							// whose attr_val_ids hold exactly that string, in that order, matches.
							String measurement_color_Id = measurement_Id + "," + color_Id;
							flat = false;
							// The loop does not stop at the first match, so the last matching
							// group sets group_id and group_price.
							for (Group_attrObject group_attr : detail_obj.getList_Group_attrObject()) {
								if (measurement_color_Id.equals(group_attr.getAttr_val_ids())) {
									flat = true;
									group_id = group_attr.getId();
									group_price = group_attr.getPrice();
								}
							}

							if (flat) {
								Toast.makeText(AddShoppingCartViewActivity.this, getResources().getString(R.string.collocation_success), 1000)
										.show();
								// A quantity of 0, which is what an emptied field reports, blocks
								// the request.
								if (product_num != 0) {
									initData(product_num);
								} else {
									Toast.makeText(AddShoppingCartViewActivity.this,
											getResources().getString(R.string.edting_shopping_number), 1000).show();
								}
							} else {
								Toast.makeText(AddShoppingCartViewActivity.this, getResources().getString(R.string.no_save_this_collocation), 1000)
										.show();
							}

						}
					} else {
						if (product_num != 0) {
							initData(product_num);
						} else {
							Toast.makeText(AddShoppingCartViewActivity.this, getResources().getString(R.string.edting_shopping_number), 1000).show();
						}
					}
				} else {
					Toast.makeText(AddShoppingCartViewActivity.this, getResources().getString(R.string.save_no_goods), 1000).show();
				}

			}

		}
	};

	// 获取服务端数据
	private ResultCartStatusObject result;

	/**
	 * The worker thread writes result, and handler case 1 reads it. Message 1 is queued only after
	 * the write, so the read sees the response.
	 */
	private void initData(int product_num) {

		new Thread() {
			public void run() {
				// The quantity sent is the parameter, which shadows the field of the same name.
				result = new CartNetworkData().addCartData(detail_obj.getWeb_id(), detail_obj.getId(), Float.valueOf(group_price), String.valueOf(group_id),
						product_num, uid);
				// Posting to the handler moves the toast back to the main thread.
				handler.obtainMessage(1, "").sendToTarget();
			};
		}.start();
	}

	/**
	 * An empty text becomes 0 and any other text is parsed, so "3" sets product_num to 3.
	 */
	class MyNumberIterface implements AddShoppingCartViewAdapter.NumberIterface {

		@Override
		public void getNumber(String product_n) {
			if (ADUtil.isNull(product_n)) {
				product_num = 0;
			} else {
				product_num = Integer.parseInt(product_n);
			}
		}

	}

	/**
	 * Texts of the chosen size and color, passed to the adapter to highlight matching rows.
	 */
	private String strmeasurement, strcolor;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// what 0 means the selection changed; what 1 means the add request finished.
			switch (msg.what) {
			case 0:
				adapter.setItemValue(strmeasurement, strcolor);
				adapter.notifyDataSetChanged();

				break;
			case 1:
				// Status 1 shows the added message; any other status shows the failure message.
				if (result.getStatus() == 1) {
					Toast.makeText(AddShoppingCartViewActivity.this, getResources().getString(R.string.already_add_cart), 1000).show();
				} else {
					Toast.makeText(AddShoppingCartViewActivity.this, getResources().getString(R.string.no_add_cart), 1000).show();
				}
				break;

			}
		}
	};

	/**
	 * Looks only at the first key the iterator yields and returns whether it equals keyname; an
	 * empty map gives false.
	 */
	private Boolean hasKey(Map<String, String> map, String keyname) {
		Boolean flat = false;
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {

			String key = it.next();
			if (keyname.equals(key)) {
				flat = true;
			} else {
				flat = false;
			}

			break;
		}
		return flat;
	}
}
