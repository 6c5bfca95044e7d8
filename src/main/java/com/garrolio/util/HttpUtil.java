package com.garrolio.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to the shop's server and reads its JSON answer.
 */
public class HttpUtil {

	/**
	 * Sends params to CommonUtil.HttpURL + path. A failed request or an answer that is not JSON
	 * gives an empty JSONObject, whose status reads as 0.
	 */
	public static JSONObject post(String path, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtil.HttpURL + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(data.toString("UTF-8"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
