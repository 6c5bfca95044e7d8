/*
 * Holds one product row of Api/Product/lists. id, name, thumb and price are kept as the server's
 * text. The photo list starts empty and has no setter, so the parser appends paths through the
 * getter. Serializable, and its ArrayList of strings is too.
 */
package com.garrolio.productData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One product of a list; passed whole to the gallery as a Serializable extra.
 */
public class ProductListObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String thumb;
	private String unit_price;
	// 相册图片路径
	private List<String> list_photo = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public List<String> getList_photo() {
		return list_photo;
	}
}
