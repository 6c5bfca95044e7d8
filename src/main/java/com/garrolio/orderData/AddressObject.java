/*
 * Holds one shipping address as read by AddressNetworkData.getAddressList: numeric province, city
 * and zone ids, their names in city_region, contact fields and the default flag. Both the address
 * list request and the checkout answer produce this type.
 */
package com.garrolio.orderData;

import java.io.Serializable;

/**
 * 收货地址（列表作为 extra 传递，所以可序列化）
 */
public class AddressObject implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String realname;
	private String phone;
	private int province;
	private int city;
	private int zone;
	private String address;
	// 省市县名称
	private String city_region;
	/**
	 * is_default is 1 for the default address; the address adapter shows its marker only for that
	 * value.
	 */
	private int is_default;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getProvince() {
		return province;
	}
	public void setProvince(int province) {
		this.province = province;
	}
	public int getCity() {
		return city;
	}
	public void setCity(int city) {
		this.city = city;
	}
	public int getZone() {
		return zone;
	}
	public void setZone(int zone) {
		this.zone = zone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity_region() {
		return city_region;
	}
	public void setCity_region(String city_region) {
		this.city_region = city_region;
	}
	public int getIs_default() {
		return is_default;
	}
	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
}
