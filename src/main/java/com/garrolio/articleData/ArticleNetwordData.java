/*
 * Builds parameter maps for the article endpoints, posts them through HttpUtil and maps the JSON
 * into list, detail, comment and status objects. The list and comment requests return an empty
 * list unless status is exactly 1 and a list array is present. The detail request returns a blank
 * object when info is absent. The caller's map in getActicleData is posted exactly as given.
 */
package com.garrolio.articleData;

import com.garrolio.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Article requests (Api/Article/...). Failures give an empty list or a status other than 1.
 */
public class ArticleNetwordData {

	// 文章列表：map为列表参数（分类、rows等）
	public List<ActicleListDataObject> getActicleData(Map<String, String> map) {
		List<ActicleListDataObject> list = new ArrayList<ActicleListDataObject>();
		JSONObject json = HttpUtil.post("Api/Article/lists", map);
		JSONArray array = json.optJSONArray("list");
		// Both conditions are checked before the loop, so a status of 1 with no list, or a list
		// with a status other than 1, gives an empty list.
		if (json.optInt("status") != 1 || array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			ActicleListDataObject obj = new ActicleListDataObject();
			obj.setId(item.optInt("id"));
			obj.setTitle(item.optString("title"));
			obj.setShort_title(item.optString("short_title"));
			obj.setThumb(item.optString("thumb"));
			obj.setMobile_thumb(item.optString("mobile_thumb"));
			list.add(obj);
		}
		return list;
	}

	// 文章详情
	public ActicleDetailDataObject getActicleDetailData(int id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		JSONObject json = HttpUtil.post("Api/Article/detail", params);
		ActicleDetailDataObject obj = new ActicleDetailDataObject();
		JSONObject info = json.optJSONObject("info");
		// Without info, the returned object keeps status 0 even if the answer's status was 1.
		if (info == null) {
			return obj;
		}
		// status is read from the top level of the answer, while the other fields come from the
		// nested info object.
		obj.setStatus(json.optInt("status"));
		obj.setTitle(info.optString("title"));
		obj.setThumb(info.optString("thumb"));
		obj.setAddtime(info.optString("addtime"));
		obj.setShort_content(info.optString("short_content"));
		obj.setMobile_content(info.optString("mobile_content"));
		return obj;
	}

	// 文章评论列表
	public List<ArticleCommentsObject> getArticleCommentsData(int art_id, int rows) {
		List<ArticleCommentsObject> list = new ArrayList<ArticleCommentsObject>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("art_id", String.valueOf(art_id));
		params.put("rows", String.valueOf(rows));
		JSONObject json = HttpUtil.post("Api/Article/comments", params);
		JSONArray array = json.optJSONArray("list");
		if (json.optInt("status") != 1 || array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			ArticleCommentsObject obj = new ArticleCommentsObject();
			obj.setUsername(item.optString("username"));
			obj.setContent(item.optString("content"));
			obj.setAddtime(item.optString("addtime"));
			list.add(obj);
		}
		return list;
	}

	// 发表文章评论：uid为0时匿名
	public ResultStatusObject addsaveArticleCommentData(int id, int uid, String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		params.put("uid", String.valueOf(uid));
		params.put("content", content);
		JSONObject json = HttpUtil.post("Api/Article/addComment", params);
		ResultStatusObject obj = new ResultStatusObject();
		// Only status is read from the answer; a missing status reads as 0.
		obj.setStatus(json.optInt("status"));
		return obj;
	}
}
