/*
 * Holds one sale attribute: its int id, its name and its values. list_vals has no setter, so
 * ProductNetworkData appends each value through the getter. Serializable, and its values are too.
 */
package com.garrolio.productData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sale attribute of a product (size, colour) with its values.
 */
public class AttrSaleObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private List<valsObject> list_vals = new ArrayList<valsObject>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<valsObject> getList_vals() {
		return list_vals;
	}
}
