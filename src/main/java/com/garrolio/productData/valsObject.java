package com.garrolio.productData;

import java.io.Serializable;

/**
 * One value of a sale attribute, e.g. "Small" (id 11) of attribute Size (attr_id 1).
 */
public class valsObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private int attr_id;
	private String attr_val;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAttr_id() {
		return attr_id;
	}

	public void setAttr_id(int attr_id) {
		this.attr_id = attr_id;
	}

	public String getAttr_val() {
		return attr_val;
	}

	public void setAttr_val(String attr_val) {
		this.attr_val = attr_val;
	}
}
