/*
 * Holds what getProductDetailData parsed from the detail answer. status keeps its default 0 unless
 * the info object was found, in which case it is 1 and the other fields are filled.
 * list_Group_attrObject starts empty and has no setter, so groups are appended through the getter,
 * while the attribute list is set whole. All member types are Serializable, so the whole object
 * can be serialized.
 */
package com.garrolio.productData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product's details; passed whole to the add-to-cart panel as a Serializable extra. status is 1
 * when the server sent the product. list_AttrSaleObject stays null for a product without
 * attributes.
 */
public class ProductDetailObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private int status;
	/**
	 * id is kept as text while web_id is an int; both come straight from the info object.
	 */
	private String id;
	private int web_id;
	private String name;
	/**
	 * The price stays as the server's text; nothing here parses or checks it.
	 */
	private String unit_price;
	/**
	 * Read with optInt, so a missing stock reads 0.
	 */
	private int stock;
	private String mobile_content;
	private List<AttrSaleObject> list_AttrSaleObject;
	private List<Group_attrObject> list_Group_attrObject = new ArrayList<Group_attrObject>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getWeb_id() {
		return web_id;
	}

	public void setWeb_id(int web_id) {
		this.web_id = web_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getMobile_content() {
		return mobile_content;
	}

	public void setMobile_content(String mobile_content) {
		this.mobile_content = mobile_content;
	}

	public List<AttrSaleObject> getList_AttrSaleObject() {
		return list_AttrSaleObject;
	}

	public void setList_AttrSaleObject(List<AttrSaleObject> list_AttrSaleObject) {
		this.list_AttrSaleObject = list_AttrSaleObject;
	}

	public List<Group_attrObject> getList_Group_attrObject() {
		return list_Group_attrObject;
	}
}
