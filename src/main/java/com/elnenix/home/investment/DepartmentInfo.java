/*
 * Holds one department's id, name and tel as strings. DepartmentAdapter displays only the name,
 * and the other fields are only stored and returned.
 */
package com.elnenix.home.investment;

/**
 * 部门信息
 */
public class DepartmentInfo {
	private String id;
	private String name;
	private String tel;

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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
