/*
 * Pairs an int status code with a message string for an order save; the setters store values as
 * given.
 */
package com.garrolio.orderData;

/**
 * 保存订单结果
 */
public class SaveOrderObject {
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
