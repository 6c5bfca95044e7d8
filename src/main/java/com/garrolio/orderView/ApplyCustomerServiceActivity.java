/*
 * Shows an order's number and total, then works in one of two modes. When the intent's
 * apply_status is "7" and a service number is present, it fetches and shows the service record;
 * otherwise it lets the user type a reason and submit an application. Each network call runs on a
 * new thread that checks connectivity, calls OrderNetworkData, stores the answer in the shared
 * result field and posts a message code. The handler then runs on the main thread, dismisses the
 * progress dialog, and either fills the record text, shows a toast, or closes the screen.
 */
package com.garrolio.orderView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.orderData.CustomerServiceObject;
import com.garrolio.orderData.OrderNetworkData;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CheckNet;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.UserInfoSharedPreferences;

/**
 * 申请客服 / 查看客服进程：订单状态 7 为已申请
 */
public class ApplyCustomerServiceActivity extends Activity {
	/**
	 * Message codes the worker threads send to handler; the three values only need to differ from
	 * each other.
	 */
	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	private final int APPLYSUCCESS = 2;
	private TextView tv_order, tv_total, tv_send, tv_service;
	private EditText ed_reason;
	private LinearLayout ll_apply;
	private String order_id, order_list, service_no, apply_status, total;
	private int uid;
	/**
	 * Written by the worker threads and read by handler when RESULTSUCCESS arrives; it starts as
	 * an empty object until the first answer replaces it.
	 */
	private CustomerServiceObject result = new CustomerServiceObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_applycustomerservice);
		// If the stored uid is not a decimal integer, parseInt throws NumberFormatException and
		// onCreate fails; uid is sent with both requests.
		uid = Integer.parseInt(new UserInfoSharedPreferences(this).getUid());
		// The extras must be read before initUI, which prints order_id and total and chooses the
		// mode from apply_status and service_no.
		order_id = getIntent().getStringExtra("order_id");
		order_list = getIntent().getStringExtra("order_list");
		service_no = getIntent().getStringExtra("service_no");
		apply_status = getIntent().getStringExtra("apply_status");
		total = getIntent().getStringExtra("total");
		initUI();
	}

	private void initUI() {
		ADTopBarView adTopBarView = new ADTopBarView(this);
		adTopBarView.btnBack.setVisibility(View.VISIBLE);
		adTopBarView.tvTitle.setVisibility(View.VISIBLE);
		adTopBarView.setTitleText(getResources().getString(R.string.order_customerservice));
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_total = (TextView) findViewById(R.id.tv_total);
		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		ed_reason = (EditText) findViewById(R.id.ed_reason);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_service = (TextView) findViewById(R.id.tv_service);
		tv_order.setText(getResources().getString(R.string.order_no) + order_id);
		tv_total.setText(getResources().getString(R.string.count_all) + total);
		// 已申请（状态 7）：查看进程；否则填写原因申请
		if ("7".equals(apply_status) && !ADUtil.isNull(service_no)) {
			// Viewing mode hides the reason form and loads the record at once; apply mode, below,
			// hides the record text instead.
			ll_apply.setVisibility(View.GONE);
			initServiceData();
		} else {
			tv_service.setVisibility(View.GONE);
			tv_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A reason that ADUtil.isNull rejects only shows a prompt, and nothing is
					// sent.
					if (ADUtil.isNull(ed_reason.getText().toString())) {
						Toast.makeText(ApplyCustomerServiceActivity.this, getResources().getString(R.string.order_input_reason), 1000).show();
					} else {
						initApplyData(ed_reason.getText().toString());
					}
				}
			});
		}
	}

	/** 客服进程 */
	private void initServiceData() {
		// The dialog stays up until handler takes the message this thread posts, and every branch
		// of run posts exactly one.
		ProgressDialogUtil.showProgress(this, getResources().getString(R.string.add_data));
		new Thread() {
			public void run() {
				if (CheckNet.checkNetWorkInfo(ApplyCustomerServiceActivity.this)) {
					result = new OrderNetworkData().getServiceData(service_no, uid);
					// Only status 1 counts as success; any other status shows the no-data text,
					// whatever the server said.
					if (result.getStatus() == 1) {
						handler.obtainMessage(RESULTSUCCESS, "").sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_data)).sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network)).sendToTarget();
				}
			}
		}.start();
	}

	/** 提交申请 */
	private void initApplyData(final String reason) {
		ProgressDialogUtil.showProgress(this, getResources().getString(R.string.add_data));
		new Thread() {
			public void run() {
				if (CheckNet.checkNetWorkInfo(ApplyCustomerServiceActivity.this)) {
					// reason is final so the anonymous thread can capture it; order_id, order_list
					// and uid are read from the activity's fields at run time.
					result = new OrderNetworkData().getApplyServiceData(order_id, order_list, reason, uid);
					// On success the server's message goes on to the toast. On failure the
					// server's message is used when it has one; otherwise the generic apply-failed
					// text is used.
					if (result.getStatus() == 1) {
						handler.obtainMessage(APPLYSUCCESS, result.getMsg()).sendToTarget();
					} else if (!ADUtil.isNull(result.getMsg())) {
						handler.obtainMessage(RESULTFAIL, result.getMsg()).sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.order_apply_fail)).sendToTarget();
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
			// Runs first for every code, so the progress dialog closes whether the call worked or
			// not.
			ProgressDialogUtil.dismiss();
			switch (msg.what) {
			case RESULTSUCCESS:
				// Reads the shared result set by the worker thread and puts service number, reason
				// and state on separate lines.
				tv_service.setText(getResources().getString(R.string.order_service_no) + result.getService_no() + "\n"
						+ getResources().getString(R.string.order_reason) + result.getReason() + "\n"
						+ getResources().getString(R.string.order_state) + result.getState());
				break;
			case APPLYSUCCESS:
				// 返回订单列表（列表会刷新）
				Toast.makeText(ApplyCustomerServiceActivity.this, msg.obj.toString(), 1000).show();
				finish();
				break;
			// Failures keep the screen open, so in apply mode the user can change the reason and
			// send again.
			case RESULTFAIL:
				Toast.makeText(ApplyCustomerServiceActivity.this, msg.obj.toString(), 1000).show();
				break;
			}
		}
	};
}
