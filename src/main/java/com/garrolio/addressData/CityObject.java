/*
 * Holds one region entry, an id and a name, as filled by the region request in AddressNetworkData.
 */
package com.garrolio.addressData;

/**
 * 省、市或县
 */
public class CityObject {
	private int id;
	private String name;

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
}
