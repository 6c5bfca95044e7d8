/*
 * Holds the site settings read by getWebSetData. status and domain default to 0 and an empty
 * string, and is_article_comment is -1 when the answer lacks it.
 */
package com.garrolio.navigationData;

/**
 * 站点设置：域名与文章评论是否需要登录
 */
public class WebSetObject {
	private int status;
	private String domain;
	private int is_article_comment;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public int getIs_article_comment() {
		return is_article_comment;
	}
	public void setIs_article_comment(int is_article_comment) {
		this.is_article_comment = is_article_comment;
	}
}
