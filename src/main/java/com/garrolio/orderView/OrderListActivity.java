/*
 * Shows the signed-in user's orders filtered by status, with five tabs along the top to switch the
 * filter. onCreate reads the numeric user id, builds the views and starts the first load. Each tab
 * click recolours the tabs, stores a code in the shared status field and reloads. initData fetches
 * on a background thread and reports back through handler, which on the main thread either hands
 * the returned list to the adapter or shows a toast, and closes the progress dialog either way.
 * Row buttons open the customer-service screen for a result, and a returned result code of 0
 * starts another load.
 */
package com.garrolio.orderView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.orderData.OrderListObject;
import com.garrolio.orderData.OrderListStoreObject;
import com.garrolio.orderData.OrderNetworkData;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.CheckNet;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.UserInfoSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class OrderListActivity extends Activity {
	/**
	 * Each tab is a clickable container, a label and an underline view; the click listener
	 * identifies the tab by comparing the clicked view against the five containers by reference.
	 */
	private LinearLayout ll_all,ll_wait_paymoney,ll_wait_sendgoods,ll_wait_receivegoods,ll_alreadycomplete;
	private TextView tv_all,tv_wait_paymoney,tv_wait_sendgoods,tv_wait_receivegoods,tv_alreadycomplete;
	private View view_all,view_wait_paymoney,view_wait_sendgoods,view_wait_receivegoods,view_alreadycomplete;
	private ListView lv_myallorder;
	private OrderList_Adapter adapter;
	
	/**
	 * Message codes sent from the loading thread to handler; RESULTSUCCESS doubles as the result
	 * code that onActivityResult treats as a request to reload.
	 */
	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	private int uid;
	/**
	 * Replaced whole by the loading thread on every load and read by handler only after the
	 * success message arrives.
	 */
	private OrderListObject result_obj = new OrderListObject();
	/**
	 * Only the adapter's starting list, empty until a load succeeds; setData later points the
	 * adapter at the list inside result_obj, and this list is left as it was.
	 */
	private List<OrderListStoreObject> list_orderproduct = new ArrayList<OrderListStoreObject>();
	
	private int status=-1;         //status：-1->全部，0->待付款，3->待发货，4->待收货，5->已完成(默认-1 )
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_orderlist);
		// getUid must return a decimal integer string, otherwise parseInt throws
		// NumberFormatException and the activity fails to start.
		uid = Integer.parseInt(new UserInfoSharedPreferences(this).getUid());
		initUI();
		// Runs after initUI so the adapter exists by the time handler receives the first result;
		// status is still -1 here, so the first load asks for all orders.
		initData();
	}
	
	/**
	 * 界面初始化
	 */
	private void initUI(){
		ADTopBarView adtopbar = new ADTopBarView(this);
		adtopbar.btnBack.setVisibility(View.VISIBLE);
		adtopbar.tvTitle.setVisibility(View.VISIBLE);
		adtopbar.setTitleText(this.getResources().getString(R.string.my_order));
		
		ll_all =(LinearLayout)this.findViewById(R.id.ll_all);
		tv_all = (TextView)this.findViewById(R.id.tv_all);
		view_all = this.findViewById(R.id.view_all);

		ll_wait_paymoney = (LinearLayout)this.findViewById(R.id.ll_wait_paymoney);
		tv_wait_paymoney = (TextView)this.findViewById(R.id.tv_wait_paymoney);
		view_wait_paymoney = this.findViewById(R.id.view_wait_paymoney);

		ll_wait_sendgoods = (LinearLayout)this.findViewById(R.id.ll_wait_sendgoods);
		tv_wait_sendgoods = (TextView)this.findViewById(R.id.tv_wait_sendgoods);
		view_wait_sendgoods = this.findViewById(R.id.view_wait_sendgoods);
		
		ll_wait_receivegoods = (LinearLayout)this.findViewById(R.id.ll_wait_receivegoods);
		tv_wait_receivegoods = (TextView)this.findViewById(R.id.tv_wait_receivegoods);
		view_wait_receivegoods = this.findViewById(R.id.view_wait_receivegoods);
		
		ll_alreadycomplete = (LinearLayout)this.findViewById(R.id.ll_alreadycomplete);
		tv_alreadycomplete = (TextView)this.findViewById(R.id.tv_alreadycomplete);
		view_alreadycomplete = this.findViewById(R.id.view_alreadycomplete);
		
		lv_myallorder = (ListView)findViewById(R.id.lv_myallorder);
		// The adapter starts out holding list_orderproduct, so getCount is 0 until a load
		// succeeds.
		adapter = new OrderList_Adapter(this,list_orderproduct);
		// Routes both customer-service buttons of every row back to this activity.
		adapter.setOrderListItemOnclick(new ItemOnclick());
		lv_myallorder.setAdapter(adapter);
		
		// All five tabs share one listener, which dispatches on which container was clicked.
		ll_all.setOnClickListener(listener);
		ll_wait_paymoney.setOnClickListener(listener);
		ll_wait_sendgoods.setOnClickListener(listener);
		ll_wait_receivegoods.setOnClickListener(listener);
		ll_alreadycomplete.setOnClickListener(listener);
		
	}
	/**
	 * 点击监听
	 */
    OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every branch follows the same pattern: the chosen tab gets top_color text and
			// underline, the other four get black text and a gray underline, then status is set
			// and the list is reloaded. Clicking the tab that is already selected still reloads.
			if(v == ll_all){
				tv_all.setTextColor(getResources().getColor(R.color.top_color));
				view_all.setBackgroundColor(getResources().getColor(R.color.top_color));

				tv_wait_paymoney.setTextColor(getResources().getColor(R.color.black));
				view_wait_paymoney.setBackgroundColor(getResources().getColor(R.color.gray));

				tv_wait_sendgoods.setTextColor(getResources().getColor(R.color.black));
				view_wait_sendgoods.setBackgroundColor(getResources().getColor(R.color.gray));
				
				tv_wait_receivegoods.setTextColor(getResources().getColor(R.color.black));
				view_wait_receivegoods.setBackgroundColor(getResources().getColor(R.color.gray));
				
				tv_alreadycomplete.setTextColor(getResources().getColor(R.color.black));
				view_alreadycomplete.setBackgroundColor(getResources().getColor(R.color.gray));
				status = -1;
				initData();
			}else if(v == ll_wait_paymoney){
				tv_all.setTextColor(getResources().getColor(R.color.black));
				view_all.setBackgroundColor(getResources().getColor(R.color.gray));

				tv_wait_paymoney.setTextColor(getResources().getColor(R.color.top_color));
				view_wait_paymoney.setBackgroundColor(getResources().getColor(R.color.top_color));

				tv_wait_sendgoods.setTextColor(getResources().getColor(R.color.black));
				view_wait_sendgoods.setBackgroundColor(getResources().getColor(R.color.gray));
				
				tv_wait_receivegoods.setTextColor(getResources().getColor(R.color.black));
				view_wait_receivegoods.setBackgroundColor(getResources().getColor(R.color.gray));	
				
				tv_alreadycomplete.setTextColor(getResources().getColor(R.color.black));
				view_alreadycomplete.setBackgroundColor(getResources().getColor(R.color.gray));
				status = 0;
				initData();
			}else if(v == ll_wait_sendgoods){
				tv_all.setTextColor(getResources().getColor(R.color.black));
				view_all.setBackgroundColor(getResources().getColor(R.color.gray));

				tv_wait_paymoney.setTextColor(getResources().getColor(R.color.black));
				view_wait_paymoney.setBackgroundColor(getResources().getColor(R.color.gray));

				tv_wait_sendgoods.setTextColor(getResources().getColor(R.color.top_color));
				view_wait_sendgoods.setBackgroundColor(getResources().getColor(R.color.top_color));
				
				tv_wait_receivegoods.setTextColor(getResources().getColor(R.color.black));
				view_wait_receivegoods.setBackgroundColor(getResources().getColor(R.color.gray));	
				
				tv_alreadycomplete.setTextColor(getResources().getColor(R.color.black));
				view_alreadycomplete.setBackgroundColor(getResources().getColor(R.color.gray));
				status = 3;
				initData();
			}else if(v == ll_wait_receivegoods){
				tv_all.setTextColor(getResources().getColor(R.color.black));
				view_all.setBackgroundColor(getResources().getColor(R.color.gray));

				tv_wait_paymoney.setTextColor(getResources().getColor(R.color.black));
				view_wait_paymoney.setBackgroundColor(getResources().getColor(R.color.gray));

				tv_wait_sendgoods.setTextColor(getResources().getColor(R.color.black));
				view_wait_sendgoods.setBackgroundColor(getResources().getColor(R.color.gray));
				
				tv_wait_receivegoods.setTextColor(getResources().getColor(R.color.top_color));
				view_wait_receivegoods.setBackgroundColor(getResources().getColor(R.color.top_color));	
				
				tv_alreadycomplete.setTextColor(getResources().getColor(R.color.black));
				view_alreadycomplete.setBackgroundColor(getResources().getColor(R.color.gray));
				status = 4;
				initData();
			}else if(v == ll_alreadycomplete){
				tv_all.setTextColor(getResources().getColor(R.color.black));
				view_all.setBackgroundColor(getResources().getColor(R.color.gray));

				tv_wait_paymoney.setTextColor(getResources().getColor(R.color.black));
				view_wait_paymoney.setBackgroundColor(getResources().getColor(R.color.gray));

				tv_wait_sendgoods.setTextColor(getResources().getColor(R.color.black));
				view_wait_sendgoods.setBackgroundColor(getResources().getColor(R.color.gray));
				
				tv_wait_receivegoods.setTextColor(getResources().getColor(R.color.black));
				view_wait_receivegoods.setBackgroundColor(getResources().getColor(R.color.gray));	
				
				tv_alreadycomplete.setTextColor(getResources().getColor(R.color.top_color));
				view_alreadycomplete.setBackgroundColor(getResources().getColor(R.color.top_color));
				status = 5;
				initData();
			}
		}
	};
	/**数据获取**/
	private void initData(){
		// Shown on the main thread before the worker starts; each message handler posts dismisses
		// it, so every path through run ends the dialog.
		ProgressDialogUtil.showProgress(OrderListActivity.this, getResources().getString(R.string.add_data));
		// The network request runs off the main thread; results return only through handler
		// messages, never by touching views here.
		new Thread(){
			public void run(){
				// Without a connection no request is made, and the user sees the no_network text
				// instead.
				if (CheckNet.checkNetWorkInfo(OrderListActivity.this)) {
					//获取订单列表信息
					result_obj = new OrderNetworkData().getOrderListData(uid,status);
					// Only a server status of 1 counts as success; any other value shows the
					// no_data text.
					if(result_obj.getStatus()==1){
						// The success message carries an empty string; handler reads the list from
						// result_obj instead.
						handler.obtainMessage(RESULTSUCCESS, "").sendToTarget();
					}else{
						handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_data)).sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network)).sendToTarget();
				}
			}
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				// The adapter now holds the fetched list by reference; notifyDataSetChanged makes
				// the list view rebuild its rows from it.
				adapter.setData(result_obj.getList_orderproduct());
				adapter.notifyDataSetChanged();
				ProgressDialogUtil.dismiss();
				break;
			case RESULTFAIL:
				// msg.obj is the text string that initData put in the message, either no_data or
				// no_network.
				Toast.makeText(OrderListActivity.this, msg.obj.toString(), 1000).show();
				ProgressDialogUtil.dismiss();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 每个item的button点击事件
	 */
	private class ItemOnclick implements OrderList_Adapter.OrderListItemOnclick{
		/**
		 * 跳转到申请客服的页面
		 */
		@Override
		public void OnclickApply_customerservice(String order_id,String order_list,String service_no,String apply_status,String total) {
			// Passes the adapter's five strings through unchanged as extras; request code 0 is
			// never checked when the screen returns.
			Intent intent =new Intent(OrderListActivity.this,ApplyCustomerServiceActivity.class);
			intent.putExtra("order_id", order_id);
			intent.putExtra("order_list", order_list);
			intent.putExtra("service_no", service_no);
			intent.putExtra("apply_status", apply_status);
			intent.putExtra("total", total);
			startActivityForResult(intent, 0);
		}
		/**
		 * 查看客服进程
		 */
		@Override
		public void OnclickLook_customerservice(String order_id,String order_list,String service_no,String apply_status,String total) {
			// Opens the same screen with the same extras as the apply path, so the target screen
			// must tell the two cases apart from apply_status or service_no.
			Intent intent =new Intent(OrderListActivity.this,ApplyCustomerServiceActivity.class);
			intent.putExtra("order_id", order_id);
			intent.putExtra("order_list", order_list);
			intent.putExtra("service_no", service_no);
			intent.putExtra("apply_status", apply_status);
			intent.putExtra("total", total);
			startActivityForResult(intent, 0);
		}
	}
	/**
	 * 处理返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is looked at; 0 equals Activity.RESULT_CANCELED, so coming back without
		// a result set also reloads the list.
		switch (resultCode) {
		case RESULTSUCCESS:            //对订单信息进行刷新
			initData();
			break;
		}
	}
}
