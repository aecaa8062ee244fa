/*
 * Holds one comment under a talk post: the commenting user, the user it replies to and the comment
 * text. All are plain strings that stay null until set.
 */
package com.elnenix.home.fellow;

public class TalkCommentsInfo {
	private String id;
	private String user;
	private String reply_user;
	private String comment;

	public void setId(String id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getReply_user() {
		return reply_user;
	}

	public void setReply_user(String reply_user) {
		this.reply_user = reply_user;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
