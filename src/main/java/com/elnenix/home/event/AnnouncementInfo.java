/*
 * Holds one announcement: id, type and sub keys, the title that AnnouncementAdapter shows, and an
 * html body.
 */
package com.elnenix.home.event;

/**
 * 公告
 */
public class AnnouncementInfo {
	private String id;
	private String type;
	private String sub;
	private String title;
	/**
	 * Raw HTML kept as a string; nothing here renders or checks it.
	 */
	private String html;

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

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}
}
