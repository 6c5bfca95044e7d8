/*
 * Carries the status and data integers read from the save-address answer; both stay 0 when the
 * answer lacks them.
 */
package com.garrolio.addressData;

/**
 * 保存地址结果，data 为地址 id
 */
public class SaveAddressResultStatus {
	private int status;
	private int data;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getData() {
		return data;
	}
	public void setData(int data) {
		this.data = data;
	}
}
