package com.garrolio.articleData;

/**
 * Answer of a request that only reports success (status 1) or failure.
 */
public class ResultStatusObject {
	private int status;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
