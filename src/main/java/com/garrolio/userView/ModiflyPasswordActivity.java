/*
 * Collects the old password and the new one typed twice, checks them on the UI thread, then sends
 * the change from a worker thread and hands the outcome to a Handler on the main thread. The
 * stored uid is parsed in onCreate and sent with the request. On success the stored uid is
 * overwritten with an empty string, a toast shows the message, the progress dialog is dismissed
 * and the screen closes. On failure or with no network, only the toast and the dismissal happen.
 */
package com.garrolio.userView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garrolio.APP_111.R;
import com.garrolio.userData.UserNetworkData;
import com.garrolio.userData.UserResultStatusObject;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CheckNet;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.UserInfoSharedPreferences;

/**
 * 用户块 修改用户的信息-修改密码
 */
public class ModiflyPasswordActivity extends Activity {
	private EditText old_pass;
	private EditText new_pass;
	private EditText re_new_pass;
	private ImageButton submit;

	/**
	 * Written by the worker thread in submit. A status of 1 is the only value treated as success.
	 */
	private UserResultStatusObject result;

	/**
	 * Message what codes sent by the worker. Each message's obj carries the resource text that the
	 * handler shows as a toast.
	 */
	private final int RESULTSUCCESS = 0; // 用于handler
	private final int RESULTFAIL = 1; // 用于handler

	private CommonUtil commonutil = CommonUtil.getInstance();

	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modiflypassword);

		UserInfoSharedPreferences us = new UserInfoSharedPreferences(
				ModiflyPasswordActivity.this);
		// Needs a numeric uid in preferences, because Integer.parseInt throws
		// NumberFormatException on an empty or non-numeric string.
		uid = Integer.parseInt(us.getUid());

		initUI();
	}

	private void initUI() {
		ADTopBarView topBarView = new ADTopBarView(ModiflyPasswordActivity.this);
		topBarView.btnBack.setVisibility(View.VISIBLE);
		topBarView.tvTitle.setVisibility(View.VISIBLE);
		topBarView.setTitleText(getResources().getString(R.string.modifly_password));

		old_pass = (EditText) findViewById(R.id.edit_modify_old_pass);
		new_pass = (EditText) findViewById(R.id.edit_modify_new_pass);
		re_new_pass = (EditText) findViewById(R.id.edit_modify_re_new_pass);
		submit = (ImageButton) findViewById(R.id.btn_modify_pass);
		submit.setOnClickListener(listener);
	}

	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order, and the first failure shows its own toast and stops. submit
			// runs only when all three fields pass and both new entries match.
			if (ADUtil.isNull(old_pass.getText().toString())) {
				commonutil.showToast(ModiflyPasswordActivity.this,getResources().getString(R.string.input_old_password));
			} else if (ADUtil.isNull(new_pass.getText().toString())) {
				commonutil.showToast(ModiflyPasswordActivity.this,getResources().getString(R.string.input_new_password));
			} else if (ADUtil.isNull(re_new_pass.getText().toString())) {
				commonutil.showToast(ModiflyPasswordActivity.this,getResources().getString(R.string.input_sure_new_password));
			} else if (!new_pass.getText().toString()
					.equals(re_new_pass.getText().toString())) {
				commonutil.showToast(ModiflyPasswordActivity.this,getResources().getString(R.string.sure_new_password_no_collocation));
			}  else {
				submit();
			}
		}
	};

	private void submit() {
		// Shown before the thread starts. Every outcome the worker can send leads the handler to
		// dismiss it.
		ProgressDialogUtil.showProgress(ModiflyPasswordActivity.this,getResources().getString(R.string.modifling_waiting));
		new Thread() {
			public void run() {
				// Without a connection no request is made, and the no-network text is sent as a
				// failure.
				if (CheckNet.checkNetWorkInfo(ModiflyPasswordActivity.this)) {
					result = new UserNetworkData().submitPasswordData(
							old_pass.getText().toString(), new_pass.getText()
									.toString(), uid);
					if (result.getStatus() == 1) {
						handler.obtainMessage(RESULTSUCCESS,getResources().getString(R.string.modifly_suceess_re_login)).sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.modifly_fail))
								.sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network))
							.sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may show
	 * toasts and finish the activity.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULTSUCCESS:
				UserInfoSharedPreferences ul = new UserInfoSharedPreferences(ModiflyPasswordActivity.this);
				ul.saveUid("");

				commonutil.showToast(ModiflyPasswordActivity.this,
						msg.obj.toString());
				ProgressDialogUtil.dismiss();
				ModiflyPasswordActivity.this.finish();
				break;
			case RESULTFAIL:
				commonutil.showToast(ModiflyPasswordActivity.this,
						msg.obj.toString());
				ProgressDialogUtil.dismiss();
				break;
			}
		};
	};
}
