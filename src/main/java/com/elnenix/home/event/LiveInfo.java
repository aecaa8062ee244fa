/*
 * Describes one live channel with id, type and sub keys and mediaType, name, logo and flow
 * strings. It also has a play flag, the only non-string field, which reads false until setPlay is
 * called.
 */
package com.elnenix.home.event;

/**
 * 直播频道
 */
public class LiveInfo {
	private String id;
	private String type;
	private String sub;
	/**
	 * Kept as a string; no allowed values are checked here.
	 */
	private String mediaType;
	private String name;
	private String logo;
	private String flow;
	private boolean play;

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

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}
}
