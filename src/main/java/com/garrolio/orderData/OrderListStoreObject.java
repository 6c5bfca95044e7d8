/*
 * Holds one order as built by getOrderListData: id, shop name, a numeric status with its display
 * name, the total as text, and the products. The product list starts empty and is filled through
 * its getter. An order without a products array keeps it empty.
 */
package com.garrolio.orderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个商家的订单
 */
public class OrderListStoreObject {
	private int id;
	private String shop_name;
	private int status;
	private String status_name;
	private String total;
	private List<OrderListStoreProductObject> list_OrderListStoreProduct = new ArrayList<OrderListStoreProductObject>();

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStatus_name() {
		return status_name;
	}
	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<OrderListStoreProductObject> getList_OrderListStoreProduct() {
		return list_OrderListStoreProduct;
	}
}
