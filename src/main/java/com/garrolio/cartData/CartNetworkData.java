/*
 * Sends the cart requests (read, add, remove and change number) to the Api/Cart paths and maps the
 * answers. getCartData wraps the parsed shops and items in a one-element list inside
 * CartsListObject. toCarts is static, so OrderNetworkData parses the carts object of a checkout
 * answer with the same code. The three write requests share status, which reads only status and
 * msg.
 */
package com.garrolio.cartData;

import com.garrolio.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车的网络请求
 */
public class CartNetworkData {

	// 购物车：店铺和商品
	public CartsListObject getCartData(int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		JSONObject json = HttpUtil.post("Api/Cart/index", params);
		CartsListObject result = new CartsListObject();
		result.setStatus(json.optInt("status"));
		result.setMsg(json.optString("msg"));
		// toCarts runs even when status is not 1, so a failed answer still yields one
		// Carts_Object, just with empty lists.
		Carts_Object carts = toCarts(json);
		List<Carts_Object> list = new ArrayList<Carts_Object>();
		list.add(carts);
		result.setList_Carts_Object(list);
		return result;
	}

	// 店铺和商品：购物车与确认订单的回答相同
	public static Carts_Object toCarts(JSONObject json) {
		Carts_Object carts = new Carts_Object();
		// Shops and items come as two flat arrays; each item points to its shop through web_id
		// rather than being nested under it.
		JSONArray arr = json.optJSONArray("shops");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			Shop_Object shop = new Shop_Object();
			shop.setWeb_id(arr.optJSONObject(i).optInt("web_id"));
			shop.setShop_name(arr.optJSONObject(i).optString("shop_name"));
			carts.getList_Shop_Object().add(shop);
		}
		arr = json.optJSONArray("items");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject item = arr.optJSONObject(i);
			Carts_carts_Object cart = new Carts_carts_Object();
			cart.setId(item.optString("id"));
			cart.setWeb_id(item.optInt("web_id"));
			cart.setName(item.optString("name"));
			cart.setThumb(item.optString("thumb"));
			cart.setUnit_price(item.optString("unit_price"));
			cart.setNum(item.optInt("num"));
			// The item's group_id field is stored in group_attr.
			cart.setGroup_attr(item.optString("group_id"));
			carts.getList_Carts_carts_Object().add(cart);
		}
		return carts;
	}

	// 加入购物车
	public ResultCartStatusObject addCartData(int web_id, String product_id, float price, String group_id, int number, int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("web_id", String.valueOf(web_id));
		params.put("product_id", product_id);
		// price is formatted with String.valueOf(float), so 12.5f is sent as 12.5 and 10f as 10.0.
		params.put("price", String.valueOf(price));
		params.put("group_id", group_id);
		params.put("number", String.valueOf(number));
		params.put("uid", String.valueOf(uid));
		return status(HttpUtil.post("Api/Cart/add", params));
	}

	// 删除购物车商品，cart 为 "店铺id-行号"
	public ResultCartStatusObject removeCartProduct(String cart, int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cart", cart);
		params.put("uid", String.valueOf(uid));
		return status(HttpUtil.post("Api/Cart/remove", params));
	}

	// 修改购物车商品数量，cart_id 为 "店铺id-行号"
	public ResultCartStatusObject setChangeProductNumber(String cart_id, int number, int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cart", cart_id);
		params.put("number", String.valueOf(number));
		params.put("uid", String.valueOf(uid));
		return status(HttpUtil.post("Api/Cart/number", params));
	}

	/**
	 * Shared by the add, remove and number requests; a missing msg reads as an empty string and a
	 * missing status as 0.
	 */
	private ResultCartStatusObject status(JSONObject json) {
		ResultCartStatusObject result = new ResultCartStatusObject();
		result.setStatus(json.optInt("status"));
		result.setMsg(json.optString("msg"));
		return result;
	}
}
