/*
 * Holds one person listed in a circle detail, with id, name, avatar path, company, position and
 * area all as strings filled by setters.
 */
package com.elnenix.home.fellow;

public class CircleDetailListInfo {
	private String id;
	private String name;
	/**
	 * Avatar path as received; no host is added here.
	 */
	private String headimg;
	private String company;
	private String position;
	private String area;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
