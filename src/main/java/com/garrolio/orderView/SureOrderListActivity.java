/*
 * Shows an order confirmation screen for the items passed in the launching intent. onCreate reads
 * the bundle "map" and the user id, then initData fetches the order on a worker thread and posts
 * the result to the main-thread handler. On success the handler fills in the default address, the
 * totals and the per-shop item groups that SureOrderList_Adapter displays. The confirm button
 * saves the order with address_id and input_cart, which only a successful load sets. Coming back
 * from the address screen with result code 0 reloads everything.
 */
package com.garrolio.orderView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.addressView.AddresManageActivity;
import com.garrolio.cartData.Carts_carts_Object;
import com.garrolio.cartData.Shop_Object;
import com.garrolio.orderData.AddressObject;
import com.garrolio.orderData.OrderNetworkData;
import com.garrolio.orderData.SaveOrderObject;
import com.garrolio.orderData.SureOrderObject;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.CheckNet;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.UserInfoSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SureOrderListActivity extends Activity {
	/** 成功 */
	private final int RESULTSUCCESS = 0;
	/** 失败 */
	private final int RESULTFAIL = 1;
	/** 保存的 */
	private final int RESULTSAVEORDERSUCCESS = 2;
	private ListView lv_sureorder;
	private TextView tv_address, tv_add_new_address, tv_total_money, tv_sure;
	private SureOrderList_Adapter adapter;
	// 购买商品的 key-value
	private Map<String, String[]> map;
	// 当前用户的 id
	private int uid;
	// 界面 结果
	private SureOrderObject result = new SureOrderObject();
	// 商店信息 列表
	private List<Shop_Object> list_Shop_Object = new ArrayList<Shop_Object>();
	// 商店 商品 列表
	private List<List<Carts_carts_Object>> list_cart_product = new ArrayList<List<Carts_carts_Object>>();
	// 标识 默认 地址
	private Boolean flat_Is_default = true;
	// 记录默认地址的ID
	private int address_id = -1;
	// 保存订单 结果
	private SaveOrderObject result_saveorder = new SaveOrderObject();;
	// 购买商品数据集合
	private String input_cart = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. A screen closed with back returns RESULT_CANCELED,
		// which is also 0, so that reloads too.
		if (resultCode == RESULTSUCCESS) {
			initData();// 再次请求数据
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sureorderlist);
		// 获取 当前用户ID
		UserInfoSharedPreferences preferences = new UserInfoSharedPreferences(
				SureOrderListActivity.this);
		// Integer.parseInt throws NumberFormatException if the stored uid is not a decimal
		// integer, which ends onCreate.
		uid = Integer.parseInt(preferences.getUid());
		// 获取购买的商品
		map = new HashMap<String, String[]>();
		// The intent must carry a Bundle under "map"; without one shopping_map is null and
		// keySet() throws.
		Bundle shopping_map = getIntent().getBundleExtra("map");
		Set<String> keySet = shopping_map.keySet();
		Iterator<String> iter = keySet.iterator();
		// Each key's string array is copied into map, which every later load sends unchanged.
		while (iter.hasNext()) {
			String key = iter.next();
			String[] obj = shopping_map.getStringArray(key);
			map.put(key, obj);
		}
		// initUI must run first, because handler writes to the views and the adapter that it
		// creates.
		initUI();// 初始化 UI
		initData();// 初始化 数据
	}

	/** 初始化界面 */
	private void initUI() {
		ADTopBarView adTopBarView = new ADTopBarView(SureOrderListActivity.this);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		adTopBarView.tvTitle.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText(getResources()
				.getString(R.string.sure_order));
		tv_add_new_address = (TextView) findViewById(R.id.tv_add_new_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		lv_sureorder = (ListView) findViewById(R.id.lv_sureorder);
		adapter = new SureOrderList_Adapter(SureOrderListActivity.this,
				list_Shop_Object, list_cart_product);
		lv_sureorder.setAdapter(adapter);
		tv_add_new_address.setOnClickListener(listener);
		tv_sure.setOnClickListener(listener);
	}

	/** 请求界面 数据 */
	private void initData() {
		ProgressDialogUtil.showProgress(SureOrderListActivity.this, getResources().getString(R.string.add_data));
		// The request runs off the main thread. result is written here and read in handler only
		// after the message arrives, and views are touched only there.
		new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(SureOrderListActivity.this)) {
					result = new OrderNetworkData().getSureOrderListData(map,
							uid);
					// A status of 1 counts as success; any other status shows the no_data text.
					if (result.getStatus() == 1) {
						handler.obtainMessage(RESULTSUCCESS, "").sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_data)).sendToTarget();
					}
				} else {
					// 没有网络
					handler.obtainMessage(RESULTFAIL,
							getResources().getString(R.string.no_network)).sendToTarget();
				}
			}
		}.start();
	}

	/** 保存订单 */
	private void initSaveOrderData() {
		ProgressDialogUtil.showProgress(SureOrderListActivity.this, getResources().getString(R.string.add_data));
		// Same pattern as initData, but success posts RESULTSAVEORDERSUCCESS with the server's
		// message, which closes the screen.
		new Thread() {
			@Override
			public void run() {
				if (CheckNet.checkNetWorkInfo(SureOrderListActivity.this)) {
					// The remark sent is always the literal "remark". On status 1 the server's
					// message is shown and the screen closes; otherwise the save_fail toast.
					result_saveorder = new OrderNetworkData().getSaveOrderData(input_cart, address_id, "remark", uid);
					if (result_saveorder.getStatus() == 1) {
						handler.obtainMessage(RESULTSAVEORDERSUCCESS, result_saveorder.getMsg()).sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.save_fail)).sendToTarget();
					}
				} else {
					// 没有网络
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network)).sendToTarget();
				}
			}
		}.start();
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_add_new_address:// 新增地址
				Intent intent = new Intent(SureOrderListActivity.this,
						AddresManageActivity.class);
				startActivityForResult(intent, RESULTSUCCESS);
				break;
			case R.id.tv_sure:// 保存订单
				// Saving is blocked until a load has found a default address.
				if (address_id != -1) {
					initSaveOrderData();
				} else {
					Toast.makeText(SureOrderListActivity.this,
							getResources().getString(R.string.please_set_default_address), 1000).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				// 地址结果显示，重新加载时先清掉上次的默认地址
				flat_Is_default = true;
				address_id = -1;
				// An empty list shows please_add_address. Addresses without a default show
				// please_set_default_address, and address_id stays -1 in both cases.
				if (result.getList_address().size() > 0) {
					// If several addresses have is_default == 1, the last one wins for both the
					// text and address_id.
					for (final AddressObject address : result.getList_address()) {
						if (address.getIs_default() == 1) {
							tv_address.setText(address.getCity_region()
									+ address.getAddress());
							flat_Is_default = false;
							address_id = address.getId();
						}
					}
					if (flat_Is_default) {
						tv_address
								.setText(getResources()
										.getString(
												R.string.please_set_default_address));
					}
				} else {
					tv_address.setText(getResources().getString(
							R.string.please_add_address));
				}
				// 进行数据的拼凑
				input_cart = result.getInput_cart();
				// Only element 0 of the cart list is read for totals, shops and items; an empty
				// list would throw IndexOutOfBoundsException here.
				tv_total_money.setText(getResources().getString(
						R.string.count_all)
						+ result.getList_Carts_Object().get(0).getTotal_price());
				tv_sure.setText(getResources().getString(R.string.sure) + "("
						+ result.getList_Carts_Object().get(0).getTotal_num()
						+ ")");
				// This replaces the reference the adapter holds, which is why setData is called
				// below. list_cart_product is instead cleared in place.
				list_Shop_Object = result.getList_Carts_Object().get(0)
						.getList_Shop_Object();
				List<Carts_carts_Object> list_cart = result.getList_Carts_Object().get(0).getList_Carts_carts_Object();
				// Groups cart items by shop web_id and keeps their order, so group i belongs to
				// shop i. Example: shops 5 and 7 with items 5, 7, 5 give [item1, item3] and
				// [item2]. The adapter relies on this index alignment, so an earlier load's groups
				// are dropped first.
				list_cart_product.clear();
				for (Shop_Object shop : list_Shop_Object) {
					List<Carts_carts_Object> obj = new ArrayList<Carts_carts_Object>();
					for (Carts_carts_Object carts : list_cart) {
						// An item whose web_id matches no shop falls into no group and is not
						// shown.
						if (shop.getWeb_id() == carts.getWeb_id()) {
							obj.add(carts);
						}
					}
					list_cart_product.add(obj);
				}
				// The adapter keeps only references and setData does not notify, so
				// notifyDataSetChanged must follow.
				adapter.setData(list_Shop_Object, list_cart_product);
				adapter.notifyDataSetChanged();
				ProgressDialogUtil.dismiss();
				break;
			case RESULTFAIL:
				Toast.makeText(SureOrderListActivity.this, msg.obj.toString(),
						1000).show();
				ProgressDialogUtil.dismiss();
				break;
			case RESULTSAVEORDERSUCCESS:
				Toast.makeText(SureOrderListActivity.this, msg.obj.toString(),
						1000).show();
				ProgressDialogUtil.dismiss();
				// The order is saved, so the screen closes after the toast.
				finish();
				break;
			default:
				break;
			}
		}
	};

}
