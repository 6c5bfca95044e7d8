/*
 * Holds one entry of the article list as filled by getActicleData: a numeric id plus title, short
 * title and two image fields, all copied as strings. Any field missing from the answer becomes an
 * empty string, not null, because optString is used.
 */
package com.garrolio.articleData;

/**
 * One row of the article list.
 */
public class ActicleListDataObject {
	private int id;
	private String title;
	private String short_title;
	private String thumb;
	private String mobile_thumb;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShort_title() {
		return short_title;
	}
	public void setShort_title(String short_title) {
		this.short_title = short_title;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getMobile_thumb() {
		return mobile_thumb;
	}
	public void setMobile_thumb(String mobile_thumb) {
		this.mobile_thumb = mobile_thumb;
	}
}
