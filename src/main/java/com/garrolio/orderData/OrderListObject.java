/*
 * Holds the order list answer: status plus one OrderListStoreObject per order. The list is filled
 * in place through its getter because it has no setter.
 */
package com.garrolio.orderData;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表结果
 */
public class OrderListObject {
	private int status;
	private List<OrderListStoreObject> list_orderproduct = new ArrayList<OrderListStoreObject>();

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<OrderListStoreObject> getList_orderproduct() {
		return list_orderproduct;
	}
}
