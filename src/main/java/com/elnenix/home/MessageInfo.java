/*
 * Plain holder for one private message between two users, filled field by field through setters
 * and read back through getters. The sender has an id, username, real name and avatar path, and
 * the recipient has an id and real name. Every value, the timestamp included, is kept as a raw
 * string.
 */
package com.elnenix.home;

/**
 * 私信
 */
public class MessageInfo {

	private String id;
	private String from_uid;
	private String from_username;
	private String from_realname;
	private String from_headimg;
	private String to_uid;
	private String to_realname;
	private String message;
	/**
	 * The timestamp stays as the text received; no parsing or time zone handling happens here.
	 */
	private String datetime;

	public void setId(String id) {
		this.id = id;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}

	public void setFrom_username(String from_username) {
		this.from_username = from_username;
	}

	public String getFrom_realname() {
		return from_realname;
	}

	public void setFrom_realname(String from_realname) {
		this.from_realname = from_realname;
	}

	public String getFrom_headimg() {
		return from_headimg;
	}

	public void setFrom_headimg(String from_headimg) {
		this.from_headimg = from_headimg;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public String getTo_realname() {
		return to_realname;
	}

	public void setTo_realname(String to_realname) {
		this.to_realname = to_realname;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
