/*
 * Holds the answer of the apply-service and service-progress requests: status and msg from the top
 * level, and service_no, reason and state from the nested service object. Those three stay null
 * when the answer has no service object.
 */
package com.garrolio.orderData;

/**
 * 客服申请：结果及其进程
 */
public class CustomerServiceObject {
	private int status;
	private String msg;
	private String service_no;
	private String reason;
	private String state;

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
	public String getService_no() {
		return service_no;
	}
	public void setService_no(String service_no) {
		this.service_no = service_no;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
