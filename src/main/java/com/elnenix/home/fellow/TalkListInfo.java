/*
 * Holds one talk post as parsed strings: author id, nickname and avatar, image and thumbnail,
 * datetime and text content, plus type, sub and id. Every field is null until its setter runs, and
 * nothing here checks or converts the values.
 */
package com.elnenix.home.fellow;

import java.util.ArrayList;

public class TalkListInfo {
	private String id;
	private String type;
	private String sub;
	private String uid;
	private String nickname;
	private String avatar;
	private String img;
	private String thumbnail;
	private String datetime;
	private String content;
	/**
	 * The post's comments as TalkCommentsInfo objects. setList stores the given list itself, so
	 * later changes to that list are seen through getList.
	 */
	private ArrayList<TalkCommentsInfo> list;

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

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<TalkCommentsInfo> getList() {
		return list;
	}

	public void setList(ArrayList<TalkCommentsInfo> list) {
		this.list = list;
	}
}
