package com.garrolio.productData;

/**
 * One comment on a product; add_time is in seconds since the epoch.
 */
public class ProductCommentsObject {
	private String username;
	private String content;
	private String add_time;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
