/*
 * Holds the status and msg read by CartNetworkData.status; they default to 0 and an empty string
 * when the answer lacks them.
 */
package com.garrolio.cartData;

/**
 * 购物车操作结果（加入、删除、改数量）：status 1 为成功
 */
public class ResultCartStatusObject {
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
