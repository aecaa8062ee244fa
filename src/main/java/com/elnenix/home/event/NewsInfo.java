/*
 * One news entry reused by several lists. NewsAdapter reads title, subtitle, datetime, thumbnail,
 * isVideo and appraiseCount, and NewsHeaderAdapter reads imgUrl. The id, type, sub and html fields
 * are held alongside these.
 */
package com.elnenix.home.event;

/**
 * 新闻条目（新闻、城市卡片详情、名人、招商等列表共用）
 */
public class NewsInfo {
	private String id;
	private String type;
	private String sub;
	private String title;
	private String subtitle;
	private String datetime;
	/**
	 * Null or empty means NewsAdapter hides the image area for this entry.
	 */
	private String thumbnail;
	private String imgUrl;
	private String html;
	/**
	 * A flag held as a string; NewsAdapter treats only "1" as video.
	 */
	private String isVideo;
	/**
	 * Shown as text and never parsed as a number.
	 */
	private String appraiseCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(String isVideo) {
		this.isVideo = isVideo;
	}

	public String getAppraiseCount() {
		return appraiseCount;
	}

	public void setAppraiseCount(String appraiseCount) {
		this.appraiseCount = appraiseCount;
	}
}
