/*
 * Registration screen that collects name, phone, email, password and confirmation and sends them
 * to the server. A click on submit runs the field checks in a fixed order and shows a toast for
 * the first one that fails. When every check passes, submitData shows a progress dialog and starts
 * a worker thread. That thread checks the network, calls UserNetworkData.registerData and posts a
 * success or failure message to the handler, which shows the text, dismisses the dialog and on
 * success closes the screen.
 */
package com.garrolio.userView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garrolio.APP_111.R;
import com.garrolio.app.image.ImageManager2;
import com.garrolio.userData.UserNetworkData;
import com.garrolio.userData.UserResultStatusObject;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CheckNet;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.RoundImageViewHasStroke;
import com.garrolio.util.UserInfoSharedPreferences;

/**
 * 注册类
 * 
 *
 */
public class RegistrtionActivity extends Activity{
	private RoundImageViewHasStroke iv_head_image;
	private EditText ed_username,ed_tel,ed_emails,ed_passwords,ed_sure_passwords;
	private Button btn_submit;
	
	/**
	 * Values for Message.what: the worker thread in submitData sends them and the handler's switch
	 * branches on them.
	 */
	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	/**
	 * Assigned on the worker thread by submitData; only its status is inspected, there and not in
	 * the handler.
	 */
	private UserResultStatusObject result;
	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so it is
	 * bound to the main looper; messages posted from the worker thread therefore run here, where
	 * toasts and finish may be called.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case RESULTSUCCESS:
				// msg.obj is the string resource text the worker thread picked; after it is shown
				// the dialog is dismissed and finish returns to the previous screen.
				Toast.makeText(RegistrtionActivity.this, msg.obj.toString(), 1000).show();
				ProgressDialogUtil.dismiss();
				finish();
				break;
			case RESULTFAIL:
				// On failure the activity stays open with the entered values, so the user can
				// correct them and submit again.
				Toast.makeText(RegistrtionActivity.this, msg.obj.toString(), 1000).show();
				ProgressDialogUtil.dismiss();
				break;
				default:
					break;
			}
			
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration);
		initUI();
	}

	/**
	 * 初始化UI
	 */
	private void initUI(){
    	ADTopBarView topBar = new ADTopBarView(this);
    	topBar.btnBack.setVisibility(View.VISIBLE);
    	topBar.tvTitle.setVisibility(View.VISIBLE);
    	topBar.setTitleText(getResources().getString(R.string.registrtion));
    	
		iv_head_image = (RoundImageViewHasStroke) findViewById(R.id.iv_head_image);
		ed_username = (EditText) findViewById(R.id.ed_username);
		ed_tel = (EditText) findViewById(R.id.ed_tel);
		ed_emails = (EditText) findViewById(R.id.ed_emails);
		ed_passwords = (EditText) findViewById(R.id.ed_passwords);
		ed_sure_passwords = (EditText) findViewById(R.id.ed_sure_passwords);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// Uses the saved profile photo when one is stored, turning the stored value into a URL
		// through CommonUtil; otherwise the bundled default icon is shown.
		if (!ADUtil.isNull(new UserInfoSharedPreferences(this).getPhoto())) {
			ImageManager2.from(this).displayImage(
					iv_head_image,
					CommonUtil.getInstance().getImageUrlString(new UserInfoSharedPreferences(this).getPhoto()), 
					0, false, 0, 0);
		} else {
			iv_head_image.setImageDrawable(getResources().getDrawable(R.raw.icon_512));
		}
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks stop at the first failure: all five emptiness checks come before the
				// phone format, email format and password match checks. For example, an empty
				// phone and a malformed email give only the enter-phone toast.
				if (ADUtil.isNull(ed_username.getText().toString())) {
					Toast.makeText(RegistrtionActivity.this, getResources().getString(R.string.please_input_name), 1000).show();
				} else if(ADUtil.isNull(ed_tel.getText().toString())) {
					Toast.makeText(RegistrtionActivity.this, getResources().getString(R.string.please_input_tel), 1000).show();
				} else if (ADUtil.isNull(ed_emails.getText().toString())) {
					Toast.makeText(RegistrtionActivity.this, getResources().getString(R.string.please_input_email), 1000).show();
				}else if (ADUtil.isNull(ed_passwords.getText().toString())) {
					Toast.makeText(RegistrtionActivity.this, getResources().getString(R.string.please_input_password), 1000).show();
				}else if (ADUtil.isNull(ed_sure_passwords.getText().toString())) {
					Toast.makeText(RegistrtionActivity.this, getResources().getString(R.string.input_sure_new_password), 1000).show();
				}else if (!ADUtil.isMobileNO(ed_tel.getText().toString())) {
					Toast.makeText(RegistrtionActivity.this, getResources().getString(R.string.please_input_sure_tel), 1000).show();
				}else if (!ADUtil.isEmail(ed_emails.getText().toString())) {
					Toast.makeText(RegistrtionActivity.this, getResources().getString(R.string.please_input_sure_email), 1000).show();
				}else if (!ed_passwords.getText().toString().equals(ed_sure_passwords.getText().toString())) {
					Toast.makeText(RegistrtionActivity.this, getResources().getString(R.string.sure_new_password_no_collocation), 1000).show();
				} else {
					submitData();
				}
			}
		});
	}
	private void submitData(){
		// The dialog is shown before the thread starts; each branch of run sends exactly one
		// message whose handling dismisses it.
		ProgressDialogUtil.showProgress(this, getResources().getString(R.string.registrtioning));
		new Thread(){
			public void run() {
				// When no network is reported, no request is made and the no-network text goes to
				// the failure branch.
				if (CheckNet.checkNetWorkInfo(RegistrtionActivity.this)) {
					// Arguments are passed as name, password, confirmation, phone, email; the call
					// blocks, which is why it runs off the main thread.
					result = new UserNetworkData().registerData(ed_username.getText().toString(), ed_passwords.getText().toString(), ed_sure_passwords.getText().toString(), ed_tel.getText().toString(), ed_emails.getText().toString());
					// Only a status of 1 counts as success; any other value is reported as
					// registration failure.
					if (result.getStatus() == 1) {
						handler.obtainMessage(RESULTSUCCESS,getResources().getString(R.string.registrtion_success)).sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL,getResources().getString(R.string.registrtion_fail)).sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network)).sendToTarget();
				}
			};
		}.start();
	}
}
