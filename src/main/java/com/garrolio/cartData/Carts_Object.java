/*
 * Groups shops and cart items as two lists, where items link to shops through web_id. The lists
 * are created here and filled in place by CartNetworkData.toCarts. total_num and total_price are
 * set only by the checkout request in OrderNetworkData.
 */
package com.garrolio.cartData;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车（或确认订单）的店铺、商品，以及商品总数和总价
 */
public class Carts_Object {
	/**
	 * The lists have no setters; callers add to the lists returned by the getters.
	 */
	private List<Shop_Object> list_Shop_Object = new ArrayList<Shop_Object>();
	private List<Carts_carts_Object> list_Carts_carts_Object = new ArrayList<Carts_carts_Object>();
	private int total_num;
	private String total_price;

	public List<Shop_Object> getList_Shop_Object() {
		return list_Shop_Object;
	}

	public List<Carts_carts_Object> getList_Carts_carts_Object() {
		return list_Carts_carts_Object;
	}

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
}
