/*
 * Holds the profile loginData builds from the login answer; the status field comes from
 * UserResultStatusObject. uid is the only number. loginData fills every other field with
 * optString, so an absent key leaves empty text rather than null.
 */
package com.garrolio.userData;

/**
 * 登录返回的用户资料：status 1 为登录成功
 */
public class UserDataObject extends UserResultStatusObject {
	/**
	 * 0 when the answer has no uid, since optInt falls back to 0.
	 */
	private int uid;
	private String username;
	/**
	 * Already converted by loginData: empty when the server sent "0", yyyy-MM-dd when it sent a
	 * whole number of seconds, otherwise the server's text unchanged.
	 */
	private String birthday;
	private String sex;
	private String phone;
	private String photo;
	private String city;
	/**
	 * Kept as text; no number parsing happens on it.
	 */
	private String commissions;
	private String levelv;
	private String address;
	private String email;
	private String province;
	private String realname;
	private String zone;
	/**
	 * Read from the login answer and sent back as a parameter by modiflyUserData and
	 * uploadImgData.
	 */
	private String member_auth;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCommissions() {
		return commissions;
	}

	public void setCommissions(String commissions) {
		this.commissions = commissions;
	}

	public String getLevelv() {
		return levelv;
	}

	public void setLevelv(String levelv) {
		this.levelv = levelv;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getMember_auth() {
		return member_auth;
	}

	public void setMember_auth(String member_auth) {
		this.member_auth = member_auth;
	}
}
