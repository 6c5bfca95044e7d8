/*
 * This is the personal-center screen: a top bar with back, title and a registration link, a
 * circular login image, and a list filled by MoreAdapter. Tapping the image opens login, and the
 * registration link opens registration. List rows 0–3 each read the stored uid at tap time. If
 * ADUtil.isNull says the uid is empty, the row opens login. Otherwise it opens change-password,
 * personal info, the order list or address management. Row 4 logs out or shows a not-logged-in
 * toast. Login state lives only in the uid kept by UserInfoSharedPreferences.
 */
package com.garrolio.moreView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.garrolio.APP_111.R;
import com.garrolio.addressView.AddresManageActivity;
import com.garrolio.orderView.OrderListActivity;
import com.garrolio.userView.ModiflyPasswordActivity;
import com.garrolio.userView.PersonalInformationActivity;
import com.garrolio.userView.RegistrtionActivity;
import com.garrolio.userView.UserLoginActivity;
import com.garrolio.util.ADTopBarView;
import com.garrolio.util.ADUtil;
import com.garrolio.util.CircularImage;
import com.garrolio.util.CommonUtil;
import com.garrolio.util.NoScrollListView;
import com.garrolio.util.UserInfoSharedPreferences;

public class MoreActivity extends Activity  {
	
	private ADTopBarView topBar;
	
	private CircularImage iv_login;
	
	private NoScrollListView lv_more;
	
	private MoreAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		initUI();
	}
	
	private void initUI(){
		topBar = new ADTopBarView(this);
		topBar.btnBack.setVisibility(View.VISIBLE);
		topBar.tvTitle.setVisibility(View.VISIBLE);
		topBar.tv_registration.setVisibility(View.VISIBLE);
		topBar.setTitleText(getResources().getString(R.string.personal_center));
		
		iv_login = (CircularImage) findViewById(R.id.iv_login);
		lv_more = (NoScrollListView) findViewById(R.id.lv_more);
		// Row positions in MoreAdapter must stay in the order the click switch below expects, 0 to
		// 4.
		adapter = new MoreAdapter(this);
		lv_more.setAdapter(adapter);
		
		
		iv_login.setOnClickListener(listener);
		topBar.tv_registration.setOnClickListener(listener);
		
		// Positions are hard-coded, so reordering the adapter's rows changes which screen each tap
		// opens.
		lv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// A new preferences reader is made on every tap, so a login or logout done in
					// another screen takes effect here without refreshing this activity.
					if(ADUtil.isNull(new UserInfoSharedPreferences(MoreActivity.this).getUid())){
						Intent intent2 = new Intent(MoreActivity.this,UserLoginActivity.class);
						startActivity(intent2);
					}else{
						Intent intent1 = new Intent(MoreActivity.this,ModiflyPasswordActivity.class);
						startActivity(intent1);
					}
					break;
				case 1:
					if(ADUtil.isNull(new UserInfoSharedPreferences(MoreActivity.this).getUid())){
						Intent intent2 = new Intent(MoreActivity.this,UserLoginActivity.class);
						startActivity(intent2);
					}else{
						Intent intent = new Intent(MoreActivity.this,PersonalInformationActivity.class);
						startActivity(intent);
					}
					break;
				case 2:
					if(ADUtil.isNull(new UserInfoSharedPreferences(MoreActivity.this).getUid())){
						Intent intent2 = new Intent(MoreActivity.this,UserLoginActivity.class);
						startActivity(intent2);
					}else{
						Intent intent = new Intent(MoreActivity.this,OrderListActivity.class);
						startActivity(intent);
					}
					break;
				case 3:
					if(ADUtil.isNull(new UserInfoSharedPreferences(MoreActivity.this).getUid())){
						Intent intent2 = new Intent(MoreActivity.this,UserLoginActivity.class);
						startActivity(intent2);
					}else{
						Intent intent = new Intent(MoreActivity.this,AddresManageActivity.class);
						// This is the only entry started for a result, with request code 0.
						startActivityForResult(intent, 0);
					}
					break;
				case 4:
					if(ADUtil.isNull(new UserInfoSharedPreferences(MoreActivity.this).getUid())){
						// With no user logged in, the logout row only shows a toast and changes
						// nothing.
						CommonUtil.getInstance().showToast(MoreActivity.this, getResources().getString(R.string.no_login_user));
					}else{
						exitLogin();
					}
					break;
		
				default:
					break;
				}
			}
		});
		
		
		
		
		
	}
	
	/**
	 * Both clickable views share this one listener and are told apart by reference. It is built at
	 * construction, before onCreate, while iv_login and topBar are assigned in initUI before any
	 * click can arrive.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The login image opens the login screen even when a uid is already stored.
			if(v == iv_login){
				Intent intent = new Intent(MoreActivity.this,UserLoginActivity.class);
				startActivity(intent);
			}
			else if(v == topBar.tv_registration){
				Intent intent = new Intent(MoreActivity.this,RegistrtionActivity.class);
				startActivity(intent);
			}
		}
	};
	
	private void exitLogin(){
		// Logout only overwrites the stored uid. The rows above check it with ADUtil.isNull on
		// every tap.
		new UserInfoSharedPreferences(MoreActivity.this).saveUid("");
		CommonUtil.getInstance().showToast(this, getResources().getString(R.string.success_exit_login));
	}
	
	
	
}
