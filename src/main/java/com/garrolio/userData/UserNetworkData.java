/*
 * Builds a string parameter map for each user request, posts it with HttpUtil.post to an Api/User
 * endpoint and wraps the JSON answer. Login copies the whole profile into a UserDataObject and
 * turns the birthday timestamp into a date. The other calls go through result, which keeps only
 * the status. No method here checks the status itself, so each caller decides what success means.
 */
package com.garrolio.userData;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.garrolio.util.ADUtil;
import com.garrolio.util.HttpUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户模块的网络请求（Api/User/...）。失败时返回 status 不为 1 的对象，不返回 null。
 */
public class UserNetworkData {

	// 登录：成功时带回全部用户资料
	@SuppressLint("SimpleDateFormat")
	public UserDataObject loginData(String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		JSONObject o = HttpUtil.post("Api/User/login", params);
		UserDataObject user = new UserDataObject();
		// The status is copied whatever its value, and the profile fields below are filled even on
		// failure, where they read 0 or empty.
		user.setStatus(o.optInt("status"));
		user.setUid(o.optInt("uid"));
		user.setUsername(o.optString("username"));
		// 服务器的生日是秒级时间戳（0 为未设置），界面用 yyyy-MM-dd
		String birthday = o.optString("birthday");
		// Checked before the number test, because "0" would otherwise format as the epoch date,
		// 1970-01-01 in UTC.
		if ("0".equals(birthday)) {
			birthday = "";
		} else if (!ADUtil.isNull(birthday) && birthday.matches("-?\\d+")) {
			// Seconds times 1000 gives the milliseconds Date expects, formatted in the device's
			// default time zone: 86400 becomes 1970-01-02 in UTC.
			birthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(birthday) * 1000));
		}
		user.setBirthday(birthday);
		user.setSex(o.optString("sex"));
		user.setPhone(o.optString("phone"));
		user.setPhoto(o.optString("photo"));
		user.setCity(o.optString("city"));
		user.setCommissions(o.optString("commissions"));
		user.setLevelv(o.optString("levelv"));
		user.setAddress(o.optString("address"));
		user.setEmail(o.optString("email"));
		user.setProvince(o.optString("province"));
		user.setRealname(o.optString("realname"));
		user.setZone(o.optString("zone"));
		user.setMember_auth(o.optString("member_auth"));
		return user;
	}

	// 注册
	public UserResultStatusObject registerData(String username, String password, String repassword, String tel, String email) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("repassword", repassword);
		// The tel argument goes out under the key phone.
		params.put("phone", tel);
		params.put("email", email);
		return result(HttpUtil.post("Api/User/register", params));
	}

	// 修改密码
	public UserResultStatusObject submitPasswordData(String oldpassword, String newpassword, int uid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("oldpassword", oldpassword);
		params.put("newpassword", newpassword);
		return result(HttpUtil.post("Api/User/password", params));
	}

	// 修改个人信息，birthday 为秒级时间戳
	public UserResultStatusObject modiflyUserData(int uid, String realname, int birthday, int sex, int province,
			int city, int zone, String address, String photo, String member_auth) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("realname", realname);
		// The int arguments go out as decimal text, e.g. sex 1 becomes "1".
		params.put("birthday", String.valueOf(birthday));
		params.put("sex", String.valueOf(sex));
		params.put("province", String.valueOf(province));
		params.put("city", String.valueOf(city));
		params.put("zone", String.valueOf(zone));
		params.put("address", address);
		params.put("photo", photo);
		params.put("member_auth", member_auth);
		return result(HttpUtil.post("Api/User/edit", params));
	}

	// 上传头像：每张图片的名称和 Base64 编码的字节
	public UserResultStatusObject uploadImgData(String member_auth, List<Map<String, Object>> img) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_auth", member_auth);
		for (int i = 0; i < img.size(); i++) {
			// Keys carry the image index, so two images send name0, img0, name1 and img1; an empty
			// list sends only member_auth.
			params.put("name" + i, String.valueOf(img.get(i).get("name")));
			// Each map's img must be a byte array, or the cast throws ClassCastException; NO_WRAP
			// keeps the Base64 text free of line breaks. String.valueOf turns a missing name into
			// the text null.
			params.put("img" + i, Base64.encodeToString((byte[]) img.get(i).get("img"), Base64.NO_WRAP));
		}
		return result(HttpUtil.post("Api/User/upload", params));
	}

	/**
	 * Keeps only the status, which reads 0 when missing; any message in the answer is dropped.
	 */
	private UserResultStatusObject result(JSONObject o) {
		UserResultStatusObject result = new UserResultStatusObject();
		result.setStatus(o.optInt("status"));
		return result;
	}
}
