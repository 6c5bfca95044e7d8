/*
 * Holds one comment row from the comments request. username may be empty, in which case the
 * adapter shows a guest label, and addtime is kept as the raw string that the adapter formats for
 * display.
 */
package com.garrolio.articleData;

/**
 * One comment of an article.
 */
public class ArticleCommentsObject {
	private String username;
	private String content;
	private String addtime;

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
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
