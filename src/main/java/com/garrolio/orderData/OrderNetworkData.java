/*
 * Posts the order requests (list, checkout, save, apply for service and service progress) and maps
 * their JSON answers. Checkout reuses AddressNetworkData.getAddressList and
 * CartNetworkData.toCarts, then adds the totals that only the checkout answer carries.
 * getSaveOrderData sends an input_cart parameter matching the checkout answer's input_cart field.
 * The two service requests share getServiceObject.
 */
package com.garrolio.orderData;

import com.garrolio.addressData.AddressNetworkData;
import com.garrolio.cartData.Carts_Object;
import com.garrolio.cartData.CartNetworkData;
import com.garrolio.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单相关的网络请求
 */
public class OrderNetworkData {

	// 订单列表，status：-1 全部
	public OrderListObject getOrderListData(int uid, int status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("status", String.valueOf(status));
		JSONObject json = HttpUtil.post("Api/Order/lists", params);
		OrderListObject result = new OrderListObject();
		result.setStatus(json.optInt("status"));
		JSONArray arr = json.optJSONArray("list");
		// Each order's products are nested in its own products array, unlike the cart answer's
		// flat lists.
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			OrderListStoreObject order = new OrderListStoreObject();
			order.setId(item.optInt("id"));
			order.setShop_name(item.optString("shop_name"));
			order.setStatus(item.optInt("status"));
			order.setStatus_name(item.optString("status_name"));
			order.setTotal(item.optString("total"));
			JSONArray products = item.optJSONArray("products");
			for (int j = 0; products != null && j < products.length(); j++) {
				JSONObject p = products.optJSONObject(j);
				OrderListStoreProductObject product = new OrderListStoreProductObject();
				// Product fields are copied into the cart item type; web_id and group_attr are not
				// read here.
				product.setId(p.optString("id"));
				product.setName(p.optString("name"));
				product.setThumb(p.optString("thumb"));
				product.setUnit_price(p.optString("unit_price"));
				product.setNum(p.optInt("num"));
				product.setService_no(p.optString("service_no"));
				order.getList_OrderListStoreProduct().add(product);
			}
			result.getList_orderproduct().add(order);
		}
		return result;
	}

	// 结算：map 为 商店 web_id -> 购物车 id 数组
	public SureOrderObject getSureOrderListData(Map<String, String[]> map, int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		// Each shop becomes one parameter named cart[web_id] whose value joins its cart ids with
		// commas. For example, key 3 with ids a and b sends cart[3]=a,b, and an empty array sends
		// an empty value.
		for (Map.Entry<String, String[]> entry : map.entrySet()) {
			StringBuilder ids = new StringBuilder();
			for (String id : entry.getValue()) {
				// The comma is added only once ids already holds text, so the value has no leading
				// or trailing separator.
				ids.append(ids.length() > 0 ? "," : "").append(id);
			}
			params.put("cart[" + entry.getKey() + "]", ids.toString());
		}
		JSONObject json = HttpUtil.post("Api/Order/sure", params);
		SureOrderObject result = new SureOrderObject();
		result.setStatus(json.optInt("status"));
		result.setInput_cart(json.optString("input_cart"));
		// A missing address array yields an empty address list.
		result.setList_address(AddressNetworkData.getAddressList(json.optJSONArray("address")));
		JSONObject carts = json.optJSONObject("carts");
		// Without a carts object nothing is added to the list, so callers must check its size
		// before reading the first item.
		if (carts != null) {
			Carts_Object obj = CartNetworkData.toCarts(carts);
			// The totals are set after toCarts because that method reads only shops and items.
			obj.setTotal_price(carts.optString("total_price"));
			obj.setTotal_num(carts.optInt("total_num"));
			result.getList_Carts_Object().add(obj);
		}
		return result;
	}

	// 保存订单
	public SaveOrderObject getSaveOrderData(String input_cart, int address_id, String remark, int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("input_cart", input_cart);
		params.put("address_id", String.valueOf(address_id));
		params.put("remark", remark);
		params.put("uid", String.valueOf(uid));
		JSONObject json = HttpUtil.post("Api/Order/save", params);
		SaveOrderObject result = new SaveOrderObject();
		result.setStatus(json.optInt("status"));
		result.setMsg(json.optString("msg"));
		return result;
	}

	// 申请客服
	public CustomerServiceObject getApplyServiceData(String order_id, String order_list, String reason, int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order_id);
		params.put("order_list", order_list);
		params.put("reason", reason);
		params.put("uid", String.valueOf(uid));
		return getServiceObject(HttpUtil.post("Api/Order/applyService", params));
	}

	// 客服进程
	public CustomerServiceObject getServiceData(String service_no, int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("service_no", service_no);
		params.put("uid", String.valueOf(uid));
		return getServiceObject(HttpUtil.post("Api/Order/service", params));
	}

	/**
	 * Apply and progress answers share this shape, so both requests return the same type. status
	 * and msg are read even when the service object is absent.
	 */
	private CustomerServiceObject getServiceObject(JSONObject json) {
		CustomerServiceObject result = new CustomerServiceObject();
		result.setStatus(json.optInt("status"));
		result.setMsg(json.optString("msg"));
		JSONObject service = json.optJSONObject("service");
		if (service != null) {
			result.setService_no(service.optString("service_no"));
			result.setReason(service.optString("reason"));
			result.setState(service.optString("state"));
		}
		return result;
	}
}
