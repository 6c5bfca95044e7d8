/*
 * Holds the integer status code that a user operation reports back.
 */
package com.garrolio.userData;

/**
 * 用户操作结果：status 1 为成功
 */
public class UserResultStatusObject {
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
