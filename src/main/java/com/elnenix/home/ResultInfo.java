/*
 * Parsed server reply shared by the login, registration and submit flows. RegisterActivity treats
 * an action of "true" as success and stores the user fields as the account.
 */
package com.elnenix.home;

/**
 * 服务器返回的结果（登录、注册、提交等）
 * action 为 null 表示没有读到结果（网络异常）
 */
public class ResultInfo {

	/**
	 * Compared as text, never converted to a boolean.
	 */
	private String action;
	private String uid;
	private String username;
	private String headimg;
	private String realname;
	private String phone;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
