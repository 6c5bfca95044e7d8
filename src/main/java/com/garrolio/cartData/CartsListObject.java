/*
 * Holds the result of the cart request: status, msg and a list that getCartData fills with exactly
 * one Carts_Object. The list starts empty, so code reading its first item on an object that no
 * request has filled must check its size first.
 */
package com.garrolio.cartData;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车数据结果：status 1 为成功，数据在 list_Carts_Object 的第一项
 */
public class CartsListObject {
	private int status;
	private String msg;
	private List<Carts_Object> list_Carts_Object = new ArrayList<Carts_Object>();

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

	public List<Carts_Object> getList_Carts_Object() {
		return list_Carts_Object;
	}

	public void setList_Carts_Object(List<Carts_Object> list_Carts_Object) {
		this.list_Carts_Object = list_Carts_Object;
	}
}
