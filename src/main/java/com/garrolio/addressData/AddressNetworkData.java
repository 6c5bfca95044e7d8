/*
 * Posts address requests to the server through HttpUtil and turns the JSON answers into
 * AddressObject lists, CityObject region lists and a SaveAddressResultStatus. Each method builds a
 * string map of parameters, posts it to an Api/Address path and reads fields with the org.json opt
 * getters. A missing field therefore gives 0 or an empty string rather than an exception.
 * getAddressList is static, and OrderNetworkData reuses it for the address array in a checkout
 * answer.
 */
package com.garrolio.addressData;

import com.garrolio.orderData.AddressObject;
import com.garrolio.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址相关的网络请求
 */
public class AddressNetworkData {

	// 地址列表，失败时为空列表
	public List<AddressObject> getAddressListData(int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		JSONObject json = HttpUtil.post("Api/Address/lists", params);
		// A missing or non-array list field makes optJSONArray return null, which getAddressList
		// turns into an empty list.
		return getAddressList(json.optJSONArray("list"));
	}

	// 保存地址：id 为 0 时新增
	public SaveAddressResultStatus getSaveAddressData(int id, String title, String realname, int province, int city,
			int zone, String address, String phone, String tel, String zip, int uid, int is_default) {
		// Every field is put into the map even when its value is empty, so the server always
		// receives the full set of keys.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		params.put("title", title);
		params.put("realname", realname);
		params.put("province", String.valueOf(province));
		params.put("city", String.valueOf(city));
		params.put("zone", String.valueOf(zone));
		params.put("address", address);
		params.put("phone", phone);
		params.put("tel", tel);
		params.put("zip", zip);
		params.put("uid", String.valueOf(uid));
		params.put("is_default", String.valueOf(is_default));
		JSONObject json = HttpUtil.post("Api/Address/save", params);
		SaveAddressResultStatus result = new SaveAddressResultStatus();
		// Missing status or data fields read as 0, so an answer without data yields data 0.
		result.setStatus(json.optInt("status"));
		result.setData(json.optInt("data"));
		return result;
	}

	// 某上级 id 下的省/市/县（省的上级为 0）
	public List<CityObject> getOrderListData(int pid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", String.valueOf(pid));
		JSONObject json = HttpUtil.post("Api/Address/region", params);
		List<CityObject> list = new ArrayList<CityObject>();
		JSONArray arr = json.optJSONArray("list");
		// The null check sits in the loop condition, so an absent list gives an empty result
		// instead of an exception.
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			CityObject obj = new CityObject();
			obj.setId(item.optInt("id"));
			obj.setName(item.optString("name"));
			list.add(obj);
		}
		return list;
	}

	// 解析地址列表（确认订单也用）
	public static List<AddressObject> getAddressList(JSONArray arr) {
		List<AddressObject> list = new ArrayList<AddressObject>();
		// The same null check in the loop condition means a null array returns an empty list.
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			AddressObject obj = new AddressObject();
			obj.setId(item.optInt("id"));
			obj.setRealname(item.optString("realname"));
			obj.setPhone(item.optString("phone"));
			// province, city and zone are read as numbers, while city_region is read as text.
			obj.setProvince(item.optInt("province"));
			obj.setCity(item.optInt("city"));
			obj.setZone(item.optInt("zone"));
			obj.setAddress(item.optString("address"));
			obj.setCity_region(item.optString("city_region"));
			obj.setIs_default(item.optInt("is_default"));
			list.add(obj);
		}
		return list;
	}
}
