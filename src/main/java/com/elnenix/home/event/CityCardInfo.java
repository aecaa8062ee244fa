/*
 * Holds one city card: id, type and sub keys, the title, subtitle and thumbnail that
 * CityCardAdapter shows, and an img path.
 */
package com.elnenix.home.event;

/**
 * 城市卡片
 */
public class CityCardInfo {
	/**
	 * All fields are strings as received, ids included.
	 */
	private String id;
	private String type;
	private String sub;
	private String title;
	private String subtitle;
	/**
	 * Server-relative path; CityCardAdapter prepends the host before loading it.
	 */
	private String thumbnail;
	private String img;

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

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
