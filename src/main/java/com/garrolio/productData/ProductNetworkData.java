/*
 * Each method builds a string parameter map, posts it to an Api/Product endpoint through
 * HttpUtil.post and turns the JSON answer into data objects. The list methods read the answer's
 * list array and map each element field by field. getProductDetailData also builds the attribute
 * tree, giving each value its attribute's id, plus the list of priced groups. Missing keys read as
 * 0 or empty text through the opt getters.
 */
package com.garrolio.productData;

import com.garrolio.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product requests (Api/Product/...). A failed request gives an empty list, or a detail object
 * whose status is 0.
 */
public class ProductNetworkData {

	// 商品列表：map 为请求参数（cate_id、rows 等）
	public List<ProductListObject> getProductsData(Map<String, String> map) {
		List<ProductListObject> list = new ArrayList<ProductListObject>();
		// optJSONArray gives null when list is absent or not an array; the loop condition then
		// stops at once, so the result is empty.
		JSONArray array = HttpUtil.post("Api/Product/lists", map).optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			ProductListObject obj = new ProductListObject();
			// id and price are kept as the server's text rather than parsed into numbers.
			obj.setId(json.optString("id"));
			obj.setName(json.optString("name"));
			obj.setThumb(json.optString("thumb"));
			obj.setUnit_price(json.optString("unit_price"));
			JSONArray photos = json.optJSONArray("photos");
			// Without a photos array, list_photo stays empty; paths keep the server's order.
			for (int j = 0; photos != null && j < photos.length(); j++) {
				obj.getList_photo().add(photos.optString(j));
			}
			list.add(obj);
		}
		return list;
	}

	// 商品评论
	public List<ProductCommentsObject> getProductCommentsData(int id, int rows) {
		Map<String, String> map = new HashMap<String, String>();
		// Both ints go out as decimal text, e.g. id 5 and rows 10 become "5" and "10".
		map.put("id", String.valueOf(id));
		map.put("rows", String.valueOf(rows));
		List<ProductCommentsObject> list = new ArrayList<ProductCommentsObject>();
		JSONArray array = HttpUtil.post("Api/Product/comments", map).optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			ProductCommentsObject obj = new ProductCommentsObject();
			obj.setUsername(json.optString("username"));
			obj.setContent(json.optString("content"));
			obj.setAdd_time(json.optString("add_time"));
			list.add(obj);
		}
		return list;
	}

	// 商品详情，含销售属性与组合
	public ProductDetailObject getProductDetailData(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", String.valueOf(id));
		JSONObject answer = HttpUtil.post("Api/Product/detail", map);
		ProductDetailObject obj = new ProductDetailObject();
		JSONObject info = answer.optJSONObject("info");
		// Either a status other than 1 or a missing info object returns obj untouched, with status
		// 0 and every other field at its default.
		if (answer.optInt("status") != 1 || info == null) {
			return obj;
		}
		// Set to 1 only after the checks pass, so status 1 means the info object was present.
		obj.setStatus(1);
		obj.setId(info.optString("id"));
		obj.setWeb_id(info.optInt("web_id"));
		obj.setName(info.optString("name"));
		obj.setUnit_price(info.optString("unit_price"));
		obj.setStock(info.optInt("stock"));
		obj.setMobile_content(info.optString("mobile_content"));
		JSONArray attrs = info.optJSONArray("attrs");
		// 无属性的商品保持 null，购物车面板据此只显示数量
		if (attrs != null && attrs.length() > 0) {
			// Attributes keep the server's order, and so do the values inside each one.
			List<AttrSaleObject> list_attr = new ArrayList<AttrSaleObject>();
			for (int i = 0; i < attrs.length(); i++) {
				JSONObject json = attrs.optJSONObject(i);
				AttrSaleObject attr = new AttrSaleObject();
				attr.setId(json.optInt("id"));
				attr.setName(json.optString("name"));
				JSONArray vals = json.optJSONArray("vals");
				for (int j = 0; vals != null && j < vals.length(); j++) {
					valsObject val = new valsObject();
					val.setId(vals.optJSONObject(j).optInt("id"));
					// Each value copies its parent attribute's id, so a value alone names its
					// pair: attribute 3 with value 30 gives attr_id 3 and id 30.
					val.setAttr_id(attr.getId());
					val.setAttr_val(vals.optJSONObject(j).optString("attr_val"));
					attr.getList_vals().add(val);
				}
				list_attr.add(attr);
			}
			obj.setList_AttrSaleObject(list_attr);
		}
		// Groups are added to the list the object already holds, so that list stays empty, not
		// null, when groups is missing.
		JSONArray groups = info.optJSONArray("groups");
		for (int i = 0; groups != null && i < groups.length(); i++) {
			JSONObject json = groups.optJSONObject(i);
			Group_attrObject group = new Group_attrObject();
			group.setId(json.optInt("id"));
			group.setPrice(json.optString("price"));
			group.setAttr_val_ids(json.optString("attr_val_ids"));
			obj.getList_Group_attrObject().add(group);
		}
		return obj;
	}

	// 商品分类：pid 为 0 时取第一级
	public List<ProductCategoryObject> getProductCategoryData(int pid) {
		Map<String, String> map = new HashMap<String, String>();
		// pid goes out as decimal text; each element of the answer's list becomes one category.
		map.put("pid", String.valueOf(pid));
		List<ProductCategoryObject> list = new ArrayList<ProductCategoryObject>();
		JSONArray array = HttpUtil.post("Api/Product/category", map).optJSONArray("list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			ProductCategoryObject obj = new ProductCategoryObject();
			obj.setId(json.optInt("id"));
			obj.setName(json.optString("name"));
			obj.setChild_count(json.optInt("child_count"));
			list.add(obj);
		}
		return list;
	}
}
