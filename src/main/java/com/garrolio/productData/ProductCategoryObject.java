/*
 * Holds one category row from Api/Product/category. id and child_count come through optInt, so a
 * missing key reads 0, and name comes through optString.
 */
package com.garrolio.productData;

/**
 * One product category; child_count is the number of its sub-categories.
 */
public class ProductCategoryObject {
	private int id;
	private String name;
	private int child_count;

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

	public int getChild_count() {
		return child_count;
	}

	public void setChild_count(int child_count) {
		this.child_count = child_count;
	}
}
