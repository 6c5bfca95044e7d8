/*
 * Shows the signed-in user's shopping cart as shops, each with its items. onCreate sends a user
 * with no stored uid to the login screen and stops; otherwise it builds the views and then loads
 * the cart on a background thread. Each worker thread (load, remove, change quantity) posts one of
 * the message codes to handler, which runs on the main thread; a successful remove or quantity
 * change clears both lists and loads the cart again. The adapter reports selection, counts, money,
 * removals and quantity edits back through MyStoreListInterface, which updates the footer and
 * fills map, the per-shop id arrays that checkout hands to SureOrderListActivity.
 */
package com.garrolio.cartView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.cartData.CartNetworkData;
import com.garrolio.cartData.CartsListObject;
import com.garrolio.cartData.Carts_Object;
import com.garrolio.cartData.Carts_carts_Object;
import com.garrolio.cartData.ResultCartStatusObject;
import com.garrolio.cartData.Shop_Object;
import com.garrolio.cartView.CartListAdapter.StoreListInterface;
import com.garrolio.orderView.SureOrderListActivity;
import com.garrolio.userView.UserLoginActivity;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.UserInfoSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 购物车
 */
public class CartsListViewActivity extends Activity {
	/**
	 * The six codes are the what values the worker threads send and handler switches on, so each
	 * must stay distinct.
	 */
	private final int RESULTSUCCESS = 0;//成功
	private final int RESULTFAIL = 1;//失败
	private final int REMOVESUCCESS = 2;//删除成功
	private final int REMOVEFAIL = 3;//删除失败
	private final int CHANGESUCCESS = 4;//改变数量成功
	private final int CHANGEFAIL = 5;//改变数量失败
	
	private int uid;//用户id
	private ListView lv_cart;//购物车集合
	private List<Shop_Object> list_Shop_Object= new ArrayList<Shop_Object>();//一级数据
	private CartListAdapter adapter;
	private CartsListObject result;
	private ResultCartStatusObject result_remove;
	private ResultCartStatusObject result_changenum;
	
	private LinearLayout ll_all_choose;//全选
	private ImageView iv_all_choose;//全选按钮
	/**
	 * True means select-all is currently off, so the next tap on ll_all_choose selects everything;
	 * getStoreChildren keeps it in step with the adapter.
	 */
	private Boolean flat_all_choose = true;
	
	/**
	 * Row i holds the cart items of shop i in list_Shop_Object, so both lists must keep the same
	 * order and length.
	 */
	private List<List<Carts_carts_Object>> list_cart_product = new ArrayList<List<Carts_carts_Object>>();
	
	private TextView tv_total_money;//总钱数
	private TextView tv_settle_accounts;//结算
	
	private int choosse_product_number = 0;
	private float total_money = 0f;
	
	/**
	 * Keyed by shop web_id as a string; each value lists the chosen items as "id-group_attr".
	 * getProductNumber rebuilds it from scratch on every call.
	 */
	private Map<String,String[]> map = new HashMap<String,String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 未登录时先去登录
		if (ADUtil.isNull(new UserInfoSharedPreferences(this).getUid())) {
			startActivity(new Intent(this, UserLoginActivity.class));
			finish();
			// Returning here keeps initView from running, and initView parses the uid as an int.
			return;
		}
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cartslist);
		
		// initView runs first so that the adapter exists before handler's RESULTSUCCESS case uses
		// it.
		initView();
		initData();
	}

	/**
	 * 设置Views
	 */
	private void initView() {
		ADTopBarView topBarView = new ADTopBarView(CartsListViewActivity.this);
		topBarView.btnBack.setVisibility(View.VISIBLE);
		topBarView.tvTitle.setVisibility(View.VISIBLE);
		topBarView.tv_edting_all.setVisibility(View.VISIBLE);
		topBarView.setTitleText(getResources().getString(R.string.shoppingcart));
	
		// 获取用户uid
		UserInfoSharedPreferences usp = new UserInfoSharedPreferences(
				CartsListViewActivity.this);
		// The uid is parsed once here and read by every worker thread for its request.
		uid = Integer.parseInt(usp.getUid());
		
		lv_cart = (ListView) findViewById(R.id.lv_cart);
		adapter = new CartListAdapter(this,list_Shop_Object,list_cart_product);
		adapter.setStoreListInterface(new MyStoreListInterface());
		lv_cart.setAdapter(adapter);
		
		ll_all_choose = (LinearLayout) findViewById(R.id.ll_all_choose);
		iv_all_choose = (ImageView) findViewById(R.id.iv_all_choose);
		
		ll_all_choose.setOnClickListener(listener);
		
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_settle_accounts = (TextView) findViewById(R.id.tv_settle_accounts);
		
		tv_total_money.setText(getResources().getString(R.string.count_all)+total_money);
		tv_settle_accounts.setText(getResources().getString(R.string.end_ccount)+"("+choosse_product_number+")");
	
		tv_settle_accounts.setOnClickListener(listener);
		
	}
	
	/**
	 * 点击事件
	 */
	 OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {				
				case R.id.ll_all_choose:	// 全选
					// This branch changes only the flag and the adapter's marks; the select-all
					// icon is set in getStoreChildren.
					if(flat_all_choose){//没选
						flat_all_choose = false;
						adapter.setChooseAllStore(0,"choose_all");
						adapter.notifyDataSetChanged();
					}
					else{//有选
						flat_all_choose = true;
						adapter.setChooseAllStore(0,"choose_nothing");
						adapter.notifyDataSetChanged();
					}
					break;
				case R.id.tv_settle_accounts://结算
					// Checkout needs at least one selected unit. Each map entry becomes a
					// string-array extra under its web_id, so map {"12" -> ["5-red"]} gives bundle
					// key "12", and the Bundle is sent as the "map" extra.
					if(choosse_product_number != 0){
						Bundle bundle =new Bundle();
						Set<String> keys = map.keySet();
						for (Iterator<String> it = keys.iterator(); it.hasNext();) {
						  String s = it.next();
						  bundle.putStringArray(s, map.get(s));
						}
						Intent intent=new Intent(CartsListViewActivity.this, SureOrderListActivity.class);
						intent.putExtra("map", bundle);
						startActivity(intent);
					}
					break;
				}
			}
		};

	/**
	 * 加载购物车数据
	 */
	private void initData(){
		new Thread(){
			public void run() {
				// Status 1 means success. On any other status the server's msg is shown if
				// present, otherwise the no_data string. handler reads the result field after the
				// message arrives.
				result = new CartNetworkData().getCartData(uid);
				if (result.getStatus() == 1) {
					handler.obtainMessage(RESULTSUCCESS,"").sendToTarget();
				} else {
					if(!ADUtil.isNull(result.getMsg()))
					handler.obtainMessage(RESULTFAIL, result.getMsg()).sendToTarget();
					else
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_data)).sendToTarget();
				}
			};
		}.start();
	}
	
	/**
	 * 删除购物车产品
	 */
	private void initRemoveData(final String cart){
		new Thread(){
			public void run() {
				// The cart string comes unchanged from the adapter through getRemoveCartProduct.
				result_remove = new CartNetworkData().removeCartProduct(cart,uid);
				if (result_remove.getStatus() == 1) {
					handler.obtainMessage(REMOVESUCCESS,getResources().getString(R.string.remove_success)).sendToTarget();
				} else {
					if(!ADUtil.isNull(result_remove.getMsg()))
					handler.obtainMessage(REMOVEFAIL, result_remove.getMsg()).sendToTarget();
					else
					handler.obtainMessage(REMOVEFAIL, getResources().getString(R.string.remove_fail)).sendToTarget();
				}
			};
		}.start();
	}
	
	/**
	 * 修改购物车产品数量
	 */
	private void initChangeNumberData(final String cart_id,final int number){
		new Thread(){
			public void run() {
				// Only the server is updated here. The list shows the new quantity after
				// CHANGESUCCESS loads the cart again.
				result_changenum = new CartNetworkData().setChangeProductNumber(cart_id,number,uid);
				if (result_changenum.getStatus() == 1) {
					handler.obtainMessage(CHANGESUCCESS,getResources().getString(R.string.change_success)).sendToTarget();
				} else {
					if(!ADUtil.isNull(result_changenum.getMsg()))
					handler.obtainMessage(CHANGEFAIL, result_changenum.getMsg()).sendToTarget();
					else
					handler.obtainMessage(CHANGEFAIL, getResources().getString(R.string.change_fail)).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * 处理网络请求结果
	 */
	@SuppressLint("ShowToast")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				//一级数据
				list_Shop_Object = result.getList_Carts_Object().get(0).getList_Shop_Object();
				//全部二级数据
				List<Carts_carts_Object> list_cart = result.getList_Carts_Object().get(0).getList_Carts_carts_Object();
				// Items are grouped by matching web_id. A shop with no items gets an empty list,
				// so the indexes stay aligned; the groups of an earlier load are dropped first.
				list_cart_product.clear();
				for(Shop_Object shop : list_Shop_Object){
					List<Carts_carts_Object> obj = new ArrayList<Carts_carts_Object>();
					for(Carts_carts_Object carts : list_cart){
						// Example: shops with web_id 3 and 7 and items with web_id 7, 3, 7 give
						// groups [[item2], [item1, item3]].
						if(shop.getWeb_id() == carts.getWeb_id()){
							obj.add(carts);
						}
					}
					list_cart_product.add(obj);
				}
				adapter.setData(list_Shop_Object,list_cart_product);
				// Called after setData and before the redraw, so the marks are set for the new
				// rows.
				adapter.setInitMarkStore();
				adapter.notifyDataSetChanged(); 
				break;
			case RESULTFAIL:
				Toast.makeText(CartsListViewActivity.this, msg.obj.toString(),1000).show();
				break;
			case REMOVESUCCESS:
				Toast.makeText(CartsListViewActivity.this, msg.obj.toString(),1000).show();
				// Both lists are cleared before reloading.
				list_Shop_Object.clear();
				list_cart_product.clear();
				// A new load runs, and its RESULTSUCCESS rebuilds the groups and the adapter data.
				initData();
				break;
			case REMOVEFAIL:
				Toast.makeText(CartsListViewActivity.this, msg.obj.toString(),1000).show();
				break;
			case CHANGESUCCESS:
				Toast.makeText(CartsListViewActivity.this, msg.obj.toString(),1000).show();
				list_Shop_Object.clear();
				list_cart_product.clear();
				// Loads the cart again so the rows show the quantity the server now holds.
				initData();
				break;
			case CHANGEFAIL:
				Toast.makeText(CartsListViewActivity.this, msg.obj.toString(),1000).show();
				break;
			}
		}
	};
	
	/**
	 * The adapter calls these with its selection and edit events. Most of them update fields and
	 * views here, or hand work back to the adapter or a worker thread.
	 */
	private class MyStoreListInterface implements StoreListInterface{

		/**
		 * 获取全选
		 */
		@Override
		public void getStoreChildren(Boolean flat) {
			// True means every shop is chosen, so the flag turns false and the next tap on
			// select-all clears everything.
			if(flat){
				flat_all_choose = false;
				iv_all_choose.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose));
			}else{
				flat_all_choose = true;
				iv_all_choose.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_choose));
			}
			
		}

		/**
		 * 获取购买的产品数量
		 */
		@Override
		public void getProductNumber(Map<String, String> map_number) {
			// Keys are "shopIndex-rowIndex" and values are quantities as strings. Example:
			// {"0-1":"2","1-0":"0"} gives a count of 2, and only list_cart_product[0][1] is added
			// to map.
			choosse_product_number = 0;
			map.clear();
			for (Entry<String, String> entry : map_number.entrySet()) {
				choosse_product_number += Integer.parseInt(entry.getValue());
				// 选中的商品（键为 "店铺-行"）按店铺 web_id 记下结算用的 id：商品 id 和组合属性以 "-" 相连
				if (!entry.getValue().equals("0")) {
					String[] store_row = entry.getKey().split("-");
					Carts_carts_Object obj = list_cart_product.get(Integer.parseInt(store_row[0])).get(Integer.parseInt(store_row[1]));
					String web_id = String.valueOf(obj.getWeb_id());
					// Copies any array already stored for this shop into a list, so several items
					// of one shop collect under the same web_id.
					List<String> ids = new ArrayList<String>(Arrays.asList(map.containsKey(web_id) ? map.get(web_id) : new String[0]));
					ids.add(obj.getId() + "-" + obj.getGroup_attr());
					map.put(web_id, ids.toArray(new String[0]));
				}
			}
			tv_settle_accounts.setText(getResources().getString(R.string.end_ccount)+"("+choosse_product_number+")");
			
		}
		
		/**
		 * 获取购买的总价格
		 */
		@Override
		public void getProductTotalMoney(Map<String, String> map_money) {
			// Each value is parsed as a float and summed; {"a":"9.5","b":"3"} gives 12.5, shown
			// after the count_all text.
			total_money = 0;
			for (Entry<String, String> entry : map_money.entrySet()) {
				total_money += Float.valueOf(entry.getValue());
		    }
			tv_total_money.setText(getResources().getString(R.string.count_all)+total_money);
		
		}

		/**
		 * 获取删除的购物车产品
		 */
		@Override
		public void getRemoveCartProduct(String carts_id) {
			// The rows are not removed locally; they disappear when REMOVESUCCESS loads the cart
			// again.
			initRemoveData(carts_id);
		}

		/**
		 * 获取有选的
		 */
		@Override
		public void getChooseStoreChildren(int index) {
			// The index is the shop row whose children the adapter marks as chosen.
			adapter.setChooseAllStore(index,"choose_children");
			adapter.notifyDataSetChanged();
		}

		
		/**
		 * 获取可编辑的
		 */
		@Override
		public void getEditingStoreChildren(int index) {
			// The adapter switches that shop row into editing mode, and the list redraws at once.
			adapter.setEditting(index);
			adapter.notifyDataSetChanged(); 
		}

		/**
		 * 获取改变的数量
		 */
		@Override
		public void getChangeNumber(String carts_id,int number) {
			initChangeNumberData(carts_id,number);
			
		}

		
		
		
	}
	
	
	
	
	
}
