/*
 * Holds the news item carried in a push notification's custom payload. PushMessageReceiver reads
 * its type, sub and news ids and its url to open the matching detail screen.
 */
package com.elnenix.home;

/**
 * 推送的新闻
 */
public class NewsPushInfo {

	private String newsId;
	private String typeId;
	private String subId;
	private String title;
	private String subtitle;
	// 网页的路径
	private String url;
	private String responseCount;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * The url is a path without a host; the receiver prepends the server address before passing it
	 * on.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setResponseCount(String responseCount) {
		this.responseCount = responseCount;
	}
}
