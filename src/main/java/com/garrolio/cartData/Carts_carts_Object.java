/*
 * Holds one cart item as filled by toCarts: the cart id as text, its shop's web_id, name and
 * thumbnail, the unit price kept as a string, and the quantity. OrderListStoreProductObject
 * extends this class, so order products reuse these fields and accessors.
 */
package com.garrolio.cartData;

/**
 * 购物车中的一件商品
 */
public class Carts_carts_Object {
	private String id;// 购物车id
	private int web_id;// 店铺id
	private String name, thumb;
	/**
	 * unit_price is kept as the string read from the answer, so any arithmetic on it needs parsing
	 * first.
	 */
	private String unit_price;
	private int num;
	private String group_attr;// 组合id

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getWeb_id() {
		return web_id;
	}

	public void setWeb_id(int web_id) {
		this.web_id = web_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getGroup_attr() {
		return group_attr;
	}

	public void setGroup_attr(String group_attr) {
		this.group_attr = group_attr;
	}
}
