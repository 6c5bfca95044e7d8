/*
 * Holds one priced group from the detail answer. The int id comes from optInt, so it is 0 when
 * absent. price and attr_val_ids are kept as the server's text; attr_val_ids is stored unparsed.
 */
package com.garrolio.productData;

import java.io.Serializable;

/**
 * A priced combination of attribute values; attr_val_ids reads "attr_id-val_id,attr_id-val_id",
 * size first, e.g. "1-11,2-21".
 */
public class Group_attrObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String price;
	private String attr_val_ids;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAttr_val_ids() {
		return attr_val_ids;
	}

	public void setAttr_val_ids(String attr_val_ids) {
		this.attr_val_ids = attr_val_ids;
	}
}
