/*
 * Carries the data for confirming an order: a status code, the address list, the cart list and the
 * input_cart string. Both lists start empty rather than null. The address list can be replaced
 * through its setter, but the cart list has no setter, so callers fill it through
 * getList_Carts_Object.
 */
package com.garrolio.orderData;

import com.garrolio.cartData.Carts_Object;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单：地址、所选商品（按商店）及保存用的 input_cart
 */
public class SureOrderObject {
	private int status;
	private List<AddressObject> list_address = new ArrayList<AddressObject>();
	private List<Carts_Object> list_Carts_Object = new ArrayList<Carts_Object>();
	private String input_cart;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<AddressObject> getList_address() {
		return list_address;
	}
	public void setList_address(List<AddressObject> list_address) {
		this.list_address = list_address;
	}
	public List<Carts_Object> getList_Carts_Object() {
		return list_Carts_Object;
	}
	public String getInput_cart() {
		return input_cart;
	}
	public void setInput_cart(String input_cart) {
		this.input_cart = input_cart;
	}
}
