/*
 * Holds one banner entry's title and thumb strings, set and read through plain accessors.
 */
package com.garrolio.webAdData;

/**
 * 一条广告：标题与图片
 */
public class AdListObject {
	private String title;
	private String thumb;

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
}
