/*
 * Stores the signed-in user's profile and the chosen server domain as strings in the private
 * preferences file named setting, one key per field. Each save method opens its own editor and
 * calls commit, which writes synchronously before returning. Values are therefore readable at once
 * from any other instance over the same file. Every getter returns an empty string when its key
 * was never written.
 */
package com.garrolio.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoSharedPreferences {
	// 文件名称
	private final String SPNAME = "setting";
	private final String UID = "uid";
	private final String BIRTHDAY = "birthday";
	private final String SEX = "sex";
	private final String PHONE = "phone";
	private final String PHOTO = "photo";
	private final String CITY = "city";
	private final String COMMISSIONS = "commissions";
	private final String USER_NAME = "username";
	private final String LEVELV = "levelv";
	private final String ADDRESS = "address";
	private final String EMAIL = "email";
	private final String PROVINCE = "province";
	private final String REALNAME = "realname";
	private final String ZONE = "zone";
	private final String MEMBER_AUTH = "member_auth";
	/**
	 * CommonUtil.baseURL reads this key to override the bundled base URL. saveUserInfo does not
	 * touch it, so it survives a profile rewrite.
	 */
	private final String DOMAIN = "domain";
	// 声明一个sharedpreferences对象
	private SharedPreferences sp;

	// 创建一个sharedpreferences对象
	public UserInfoSharedPreferences(Context context) {
		sp = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
	}
	// 存储用户信息
	public void saveUserInfo(String userName, String uid, String birthday, String sex, String phone, String photo,
							 String city, String commissions, String levelv, String address, String email, String province,
							 String realname, String zone, String member_auth) {
		// All fifteen profile fields go into one editor and one commit, so they are written
		// together. Sex, phone, photo and the other fields without their own save method can be
		// set only here.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_NAME, userName);
		editor.putString(UID, uid);
		editor.putString(BIRTHDAY, birthday);
		editor.putString(SEX, sex);
		editor.putString(PHONE, phone);
		editor.putString(PHOTO, photo);
		editor.putString(CITY, city);
		editor.putString(COMMISSIONS, commissions);
		editor.putString(LEVELV, levelv);
		editor.putString(ADDRESS, address);
		editor.putString(EMAIL, email);
		editor.putString(PROVINCE, province);
		editor.putString(REALNAME, realname);
		editor.putString(ZONE, zone);
		editor.putString(MEMBER_AUTH, member_auth);
		// 提交数据到文件
		editor.commit();
	}

	// 存储用户名
	public void saveUserName(String userName) {
		// Changes only the user name and leaves the other stored fields as they are.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_NAME, userName);
		editor.commit();
	}

	// 存储用户id
	public void saveUid(String uid) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(UID, uid);
		editor.commit();
	}

	// 存储用户真实姓名
	public void saveRealname(String realname) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(REALNAME, realname);
		editor.commit();
	}
	// 存储生日
	public void saveBirthday(String birthday) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(BIRTHDAY, birthday);
		editor.commit();
	}
	
	//存储域名
	public void saveDomain(String domain){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(DOMAIN, domain);
		editor.commit();
	}
	
	public String getDomain(){
		// Returns an empty string when nothing was saved, and the caller's own check decides
		// whether that counts as unset.
		return sp.getString(DOMAIN, "");
	}

	public String getUserName() {
		return sp.getString(USER_NAME, "");
	}
	public String getUid() {
		// Every field here is stored as text, so callers parse any numeric value themselves.
		return sp.getString(UID, "");
	}
	public String getRealname() {
		return sp.getString(REALNAME, "");
	}
	public String getBirthday() {
		return sp.getString(BIRTHDAY, "");
	}
	public String getSex() {
		return sp.getString(SEX, "");
	}
	public String getPhone() {
		return sp.getString(PHONE, "");
	}
	public String getPhoto() {
		return sp.getString(PHOTO, "");
	}
	public String getCity() {
		return sp.getString(CITY, "");
	}
	public String getCommissions() {
		return sp.getString(COMMISSIONS, "");
	}
	public String getLevelv() {
		return sp.getString(LEVELV, "");
	}
	public String getAddress() {
		return sp.getString(ADDRESS, "");
	}
	public String getEmail() {
		return sp.getString(EMAIL, "");
	}
	public String getProvince() {
		return sp.getString(PROVINCE, "");
	}
	public String getZone() {
		return sp.getString(ZONE, "");
	}
	public String getMember_auth() {
		return sp.getString(MEMBER_AUTH, "");
	}
}
