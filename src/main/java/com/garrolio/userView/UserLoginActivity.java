/*
 * Login screen that checks that a username and password were entered and then logs in on a worker
 * thread. The thread checks the network, stores the UserNetworkData.loginData response in the
 * shared result field and posts a success or failure message. The main-thread handler then saves
 * the returned profile through UserInfoSharedPreferences on success and closes the screen, or
 * shows the failure text and keeps the form. The stored photo read when the screen opens decides
 * the avatar shown.
 */
package com.garrolio.userView;

import android.annotation.SuppressLint;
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
import com.garrolio.userData.UserDataObject;
import com.garrolio.userData.UserNetworkData;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CheckNet;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.ProgressDialogUtil;
import com.garrolio.util.RoundImageViewHasStroke;
import com.garrolio.util.UserInfoSharedPreferences;

/**
 * 用户登陆类
 * 
 *
 */
public class UserLoginActivity extends Activity{
	
	private RoundImageViewHasStroke iv_head_image;
	private EditText ed_username,ed_passwork;
	private Button btn_submit;

	private final int RESULTSUCCESS = 0;
	private final int RESULTFAIL = 1;
	/**
	 * Written by the worker thread before it sends the success message and read by the handler on
	 * success; that order makes the handler see the completed response.
	 */
	private UserDataObject result;
	/**
	 * Bound to the main looper because it is created during construction on the main thread, so
	 * preference writes, toasts and finish run there.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case RESULTSUCCESS:
				// Copies each profile field of the response into preferences, converting the
				// numeric uid to a string; the photo saved here is what both this screen and the
				// registration screen read back through getPhoto.
				new UserInfoSharedPreferences(UserLoginActivity.this).saveUserInfo(result.getUsername(),
						String.valueOf(result.getUid()), result.getBirthday(), result.getSex(),
						result.getPhone(), result.getPhoto(), result.getCity(), 
						result.getCommissions(), result.getLevelv(), result.getAddress(), 
						result.getEmail(), result.getProvince(), result.getRealname(), 
						result.getZone(), result.getMember_auth());
				
				Toast.makeText(UserLoginActivity.this, msg.obj.toString(), 1000).show();
				finish();
				ProgressDialogUtil.dismiss();
				break;
			case RESULTFAIL:
				// Failure keeps the screen open; the text is either the login-failed or the
				// no-network string.
				Toast.makeText(UserLoginActivity.this, msg.obj.toString(), 1000).show();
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userlogin);
		
		initUI();
	}
	/**
	 * The annotation silences lint's API-level warnings for this method only.
	 */
	@SuppressLint("NewApi")
	private void initUI(){
    	ADTopBarView topBar = new ADTopBarView(this);
    	topBar.btnBack.setVisibility(View.VISIBLE);
    	topBar.tvTitle.setVisibility(View.VISIBLE);
    	topBar.setTitleText(getResources().getString(R.string.login));
    	
    	iv_head_image = (RoundImageViewHasStroke) findViewById(R.id.iv_head_image);
    	ed_username = (EditText) findViewById(R.id.ed_username);
    	ed_passwork = (EditText) findViewById(R.id.ed_password);
    	btn_submit = (Button) findViewById(R.id.btn_submit);
    	
		// Shows the saved profile photo if one exists, else the bundled default icon.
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
				// Only emptiness is checked, username first, so an empty form reports the missing
				// name.
				if (ADUtil.isNull(ed_username.getText().toString())) {
					Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.please_input_name), 1000).show();
				}  else if (ADUtil.isNull(ed_passwork.getText().toString())) {
					Toast.makeText(UserLoginActivity.this, getResources().getString(R.string.please_input_password), 1000).show();
				} else {
					submitData();
				}
			}
		});
	}
	
	private void submitData(){
		// Every branch of the worker's run posts one message, and the handler dismisses this
		// dialog in both cases.
		ProgressDialogUtil.showProgress(this, getResources().getString(R.string.logining_waiting));
		new Thread(){
			public void run() {
				if (CheckNet.checkNetWorkInfo(UserLoginActivity.this)) {
					// Blocking network call, kept off the main thread; the response replaces any
					// earlier value of result.
					result = new UserNetworkData().loginData(ed_username.getText().toString(), ed_passwork.getText().toString());
					// A status of 1 is the only success value; anything else reports login
					// failure.
					if (result.getStatus() == 1) {
						handler.obtainMessage(RESULTSUCCESS,getResources().getString(R.string.login_success)).sendToTarget();
					} else {
						handler.obtainMessage(RESULTFAIL,getResources().getString(R.string.login_fail)).sendToTarget();
					}
				} else {
					handler.obtainMessage(RESULTFAIL, getResources().getString(R.string.no_network)).sendToTarget();
				}
			};
		}.start();
		
	}
}
