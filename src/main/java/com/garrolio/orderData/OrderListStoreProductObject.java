/*
 * Extends the cart item with service_no; getOrderListData leaves the inherited web_id and
 * group_attr at their defaults.
 */
package com.garrolio.orderData;

import com.garrolio.cartData.Carts_carts_Object;

/**
 * 订单中的一件商品：购物车商品的字段，加上客服编号
 */
public class OrderListStoreProductObject extends Carts_carts_Object {
	private String service_no;

	public String getService_no() {
		return service_no;
	}
	public void setService_no(String service_no) {
		this.service_no = service_no;
	}
}
