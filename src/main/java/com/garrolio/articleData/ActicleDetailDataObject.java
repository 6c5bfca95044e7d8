/*
 * Holds one article as read by ArticleNetwordData.getActicleDetailData: status from the answer's
 * top level and the text fields from its info object. When info is missing, every field keeps its
 * default, so status is 0 and the strings are null.
 */
package com.garrolio.articleData;

/**
 * One article with its contents; status is 1 when it was found.
 */
public class ActicleDetailDataObject {
	/**
	 * status stays 0 unless the answer had an info object, so callers can test status alone to
	 * know whether the other fields were filled.
	 */
	private int status;
	private String title;
	private String thumb;
	private String addtime;
	private String short_content;
	private String mobile_content;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getShort_content() {
		return short_content;
	}
	public void setShort_content(String short_content) {
		this.short_content = short_content;
	}
	public String getMobile_content() {
		return mobile_content;
	}
	public void setMobile_content(String mobile_content) {
		this.mobile_content = mobile_content;
	}
}
