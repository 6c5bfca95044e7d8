/*
 * Holds one shop from the shops array; web_id is the key that cart items use to name their shop.
 */
package com.garrolio.cartData;

/**
 * 店铺
 */
public class Shop_Object {
	private int web_id;// 店铺id
	private String shop_name;

	public int getWeb_id() {
		return web_id;
	}

	public void setWeb_id(int web_id) {
		this.web_id = web_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
}
