/*
 * Requests the site settings with an empty parameter map and copies status, domain and the article
 * comment flag into a WebSetObject.
 */
package com.garrolio.navigationData;

import com.garrolio.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 站点设置的网络请求
 */
public class NavigationNetworkData {

	// 站点设置，失败时 status 为 0
	public WebSetObject getWebSetData() {
		JSONObject json = HttpUtil.post("Api/Navigation/webset", new HashMap<String, String>());
		WebSetObject result = new WebSetObject();
		result.setStatus(json.optInt("status"));
		result.setDomain(json.optString("domain"));
		// The flag defaults to -1 when absent, so callers can tell a missing setting from 0.
		result.setIs_article_comment(json.optInt("is_article_comment", -1));
		return result;
	}
}
