/*
 * Turns JSON response strings into lists of NewsInfo, LiveInfo, CityCardInfo and AnnouncementInfo
 * objects, one static method per response kind. Each method parses the whole string, walks a
 * "list" array (the news method also walks "top"), and copies each known key into the matching
 * setter, writing a default string when the key is absent. A JSONException is caught and printed,
 * and whatever was collected before it is returned, so callers get an empty or partial result
 * rather than an exception.
 */
package com.elnenix.home.event;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析
 */
public class ParseEvent {
	//新闻列表的解析
	public static HashMap<String, ArrayList<NewsInfo>> parseEventsNews(String strResult){
		// The map gains the "top" key only after the whole "top" array is read, and the "list" key
		// only after the whole "list" array is read. An exception in the first array leaves the
		// map empty, and one in the second leaves only "top". Callers should expect
		// map.get("list") to return null in those cases.
		HashMap<String, ArrayList<NewsInfo>> map = new HashMap<String, ArrayList<NewsInfo>>();
		ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
		ArrayList<NewsInfo> listTop = new ArrayList<NewsInfo>();
		try {
			JSONObject mainObject = new JSONObject(strResult);
			// A missing "top" key is not an error: an empty top list is still stored under "top".
			// For example, {"top":[{"id":"5"}],"list":[]} yields one top item with id "5", type
			// "0", sub "0", title "" and appraise count "0", plus an empty "list".
			if (mainObject.has("top")) {
				JSONArray jsonArray = mainObject.getJSONArray("top");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						NewsInfo newsInfo = new NewsInfo();
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// Absent numeric-looking keys (id, type, sub, hit) default to "0", while
						// text and URL keys default to "". The other parsers use "" for id, type
						// and sub, so the default differs by method.
						if (jsonObj.has("id")) {
							newsInfo.setId(jsonObj.getString("id"));
						} else {
							newsInfo.setId("0");
						}
						if (jsonObj.has("type")) {
							newsInfo.setType(jsonObj.getString("type"));
						} else {
							newsInfo.setType("0");
						}
						if (jsonObj.has("sub")) {	
							newsInfo.setSub(jsonObj.getString("sub"));
						} else {
							newsInfo.setSub("0");
						}
						if (jsonObj.has("title")) {	
							newsInfo.setTitle(jsonObj.getString("title"));
						} else {
							newsInfo.setTitle("");
						}
						if (jsonObj.has("subtitle")) {	
							newsInfo.setSubtitle(jsonObj.getString("subtitle"));
						} else {
							newsInfo.setSubtitle("");
						}
						if (jsonObj.has("datetime")) {	
							newsInfo.setDatetime(jsonObj.getString("datetime"));
						} else {
							newsInfo.setDatetime("");
						}
						if (jsonObj.has("thumbnail")) {	
							newsInfo.setThumbnail(jsonObj.getString("thumbnail"));
						} else {
							newsInfo.setThumbnail("");
						}
						if (jsonObj.has("img")) {	
							newsInfo.setImgUrl(jsonObj.getString("img"));
						} else {
							newsInfo.setImgUrl("");
						}
						if (jsonObj.has("html")) {	
							newsInfo.setHtml(jsonObj.getString("html"));
						} else {
							newsInfo.setHtml("");
						}
						if (jsonObj.has("has_media")) {	
							// The "has_media" value is stored unchanged as the video flag string,
							// and "" is stored when the key is absent.
							newsInfo.setIsVideo(jsonObj.getString("has_media"));
						} else {
							newsInfo.setIsVideo("");
						}
						if (jsonObj.has("hit")) {	
							// The "hit" key feeds the appraise count.
							newsInfo.setAppraiseCount(jsonObj.getString("hit"));
						} else {
							newsInfo.setAppraiseCount("0");
						}
						listTop.add(newsInfo);
					}
				}
			}
			map.put("top", listTop);
			
			// This loop repeats the "top" field mapping one for one, but it adds to the regular
			// list instead. A change to one mapping has to be made in both loops to keep top and
			// regular items consistent.
			if (mainObject.has("list")) {
				JSONArray jsonArray = mainObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					NewsInfo newsInfo = new NewsInfo();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if (jsonObj.has("id")) {
						newsInfo.setId(jsonObj.getString("id"));
					} else {
						newsInfo.setId("0");
					}
					if (jsonObj.has("type")) {
						newsInfo.setType(jsonObj.getString("type"));
					} else {
						newsInfo.setType("0");
					}
					if (jsonObj.has("sub")) {	
						newsInfo.setSub(jsonObj.getString("sub"));
					} else {
						newsInfo.setSub("0");
					}
					if (jsonObj.has("title")) {	
						newsInfo.setTitle(jsonObj.getString("title"));
					} else {
						newsInfo.setTitle("");
					}
					if (jsonObj.has("subtitle")) {	
						newsInfo.setSubtitle(jsonObj.getString("subtitle"));
					} else {
						newsInfo.setSubtitle("");
					}
					if (jsonObj.has("datetime")) {	
						newsInfo.setDatetime(jsonObj.getString("datetime"));
					} else {
						newsInfo.setDatetime("");
					}
					if (jsonObj.has("thumbnail")) {	
						newsInfo.setThumbnail(jsonObj.getString("thumbnail"));
					} else {
						newsInfo.setThumbnail("");
					}
					if (jsonObj.has("img")) {	
						newsInfo.setImgUrl(jsonObj.getString("img"));
					} else {
						newsInfo.setImgUrl("");
					}
					if (jsonObj.has("html")) {	
						newsInfo.setHtml(jsonObj.getString("html"));
					} else {
						newsInfo.setHtml("");
					}
					if (jsonObj.has("has_media")) {	
						newsInfo.setIsVideo(jsonObj.getString("has_media"));
					} else {
						newsInfo.setIsVideo("");
					}
					if (jsonObj.has("hit")) {	
						newsInfo.setAppraiseCount(jsonObj.getString("hit"));
					} else {
						newsInfo.setAppraiseCount("0");
					}
					list.add(newsInfo);
				}
			}
			map.put("list", list);
		} catch (JSONException e) {
			// The exception is printed and then swallowed, so the map is returned with whichever
			// keys were stored before the failure.
			e.printStackTrace();
		}
		return map;
	}
	
	//直播列表的解析
	public static ArrayList<LiveInfo> parseEventsLive(String strResult){
		ArrayList<LiveInfo> list = new ArrayList<LiveInfo>();
		try {
			JSONObject mainObject = new JSONObject(strResult);
			// getJSONArray throws when "list" is missing or is not an array. That throw lands in
			// the catch below, so this method returns an empty list in that case instead of
			// failing.
			JSONArray jsonArray = mainObject.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				LiveInfo liveInfo = new LiveInfo();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.has("id")) {
					liveInfo.setId(jsonObj.getString("id"));
				} else {
					liveInfo.setId("");
				}
				if (jsonObj.has("type")) {
					liveInfo.setType(jsonObj.getString("type"));
				} else {
					liveInfo.setType("");
				}
				if (jsonObj.has("sub")) {
					liveInfo.setSub(jsonObj.getString("sub"));
				} else {
					liveInfo.setSub("");
				}
				if (jsonObj.has("mediatype")) {
					liveInfo.setMediaType(jsonObj.getString("mediatype"));
				} else {
					liveInfo.setMediaType("");
				}
				if (jsonObj.has("name")) {
					liveInfo.setName(jsonObj.getString("name"));
				} else {
					liveInfo.setName("");
				}
				if (jsonObj.has("img")) {
					// The live item's "img" goes to the logo, and "link" goes to the flow that is
					// played.
					liveInfo.setLogo(jsonObj.getString("img"));
				} else {
					liveInfo.setLogo("");
				}
				if (jsonObj.has("link")) {
					liveInfo.setFlow(jsonObj.getString("link"));
				} else {
					liveInfo.setFlow("");
				}
				// Every parsed live item starts as not playing, whatever the response contains.
				liveInfo.setPlay(false);
				
				list.add(liveInfo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//城市卡片列表解析
	public static ArrayList<CityCardInfo> parseEventsCityCard(String strResult){
		ArrayList<CityCardInfo> list = new ArrayList<CityCardInfo>();
		try {
			JSONObject mainObject = new JSONObject(strResult);
			// As in the live parser, a missing "list" gives an empty result. An error on element i
			// keeps the items before it, because each item is added as soon as it is filled.
			JSONArray jsonArray = mainObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				CityCardInfo cardInfo = new CityCardInfo();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.has("id")) {
					cardInfo.setId(jsonObj.getString("id"));
				} else {
					cardInfo.setId("");
				}
				if (jsonObj.has("type")) {
					cardInfo.setType(jsonObj.getString("type"));
				} else {
					cardInfo.setType("");
				}
				if (jsonObj.has("sub")) {
					cardInfo.setSub(jsonObj.getString("sub"));
				} else {
					cardInfo.setSub("");
				}
				if (jsonObj.has("title")) {
					cardInfo.setTitle(jsonObj.getString("title"));
				} else {
					cardInfo.setTitle("");
				}
				if (jsonObj.has("subtitle")) {
					cardInfo.setSubtitle(jsonObj.getString("subtitle"));
				} else {
					cardInfo.setSubtitle("");
				}
				if (jsonObj.has("thumbnail")) {
					cardInfo.setThumbnail(jsonObj.getString("thumbnail"));
				} else {
					cardInfo.setThumbnail("");
				}
				if (jsonObj.has("img")) {
					cardInfo.setImg(jsonObj.getString("img"));
				} else {
					cardInfo.setImg("");
				}
				list.add(cardInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//城市卡片中某项详情
	public static ArrayList<NewsInfo> parseEventsCityCardDetail(String strResult){
		// Reads detail items into NewsInfo with the same key names as the news list, but without
		// "has_media". Objects from here keep whatever isVideo value NewsInfo starts with.
		ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
		try {
			JSONObject mainObject = new JSONObject(strResult);
			JSONArray jsonArray = mainObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				NewsInfo newsInfo = new NewsInfo();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.has("id")) {
					newsInfo.setId(jsonObj.getString("id"));
				} else {
					// Here id, type and sub default to "", unlike parseEventsNews, which uses "0".
					newsInfo.setId("");
				}
				if (jsonObj.has("type")) {
					newsInfo.setType(jsonObj.getString("type"));
				} else {
					newsInfo.setType("");
				}
				if (jsonObj.has("sub")) {
					newsInfo.setSub(jsonObj.getString("sub"));
				} else {
					newsInfo.setSub("");
				}
				if (jsonObj.has("title")) {
					newsInfo.setTitle(jsonObj.getString("title"));
				} else {
					newsInfo.setTitle("");
				}
				if (jsonObj.has("subtitle")) {
					newsInfo.setSubtitle(jsonObj.getString("subtitle"));
				} else {
					newsInfo.setSubtitle("");
				}
				if (jsonObj.has("datetime")) {
					newsInfo.setDatetime(jsonObj.getString("datetime"));
				} else {
					newsInfo.setDatetime("");
				}
				if (jsonObj.has("html")) {
					newsInfo.setHtml(jsonObj.getString("html"));
				} else {
					newsInfo.setHtml("");
				}
				if (jsonObj.has("thumbnail")) {
					newsInfo.setThumbnail(jsonObj.getString("thumbnail"));
				} else {
					newsInfo.setThumbnail("");
				}
				if (jsonObj.has("img")) {
					newsInfo.setImgUrl(jsonObj.getString("img"));
				} else {
					newsInfo.setImgUrl("");
				}
				if (jsonObj.has("hit")) {
					// "hit" still defaults to "0" here, matching the news parser, even though the
					// other fields in this method default to "".
					newsInfo.setAppraiseCount(jsonObj.getString("hit"));
				} else {
					newsInfo.setAppraiseCount("0");
				}
				list.add(newsInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//公告解析
	public static ArrayList<AnnouncementInfo> parseEventsAnnouncement(String strResult){
		ArrayList<AnnouncementInfo> list = new ArrayList<AnnouncementInfo>();
		try {
			JSONObject mainObject = new JSONObject(strResult);
			// Announcements carry only id, type, sub, title and html. Every absent key becomes "",
			// and a missing "list" gives an empty list.
			JSONArray jsonArray = mainObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				AnnouncementInfo announcementInfo = new AnnouncementInfo();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj.has("id")) {
					announcementInfo.setId(jsonObj.getString("id"));
				} else {
					announcementInfo.setId("");
				}
				if (jsonObj.has("type")) {
					announcementInfo.setType(jsonObj.getString("type"));
				} else {
					announcementInfo.setType("");
				}
				if (jsonObj.has("sub")) {
					announcementInfo.setSub(jsonObj.getString("sub"));
				} else {
					announcementInfo.setSub("");
				}
				if (jsonObj.has("title")) {
					announcementInfo.setTitle(jsonObj.getString("title"));
				} else {
					announcementInfo.setTitle("");
				}
				if (jsonObj.has("html")) {
					announcementInfo.setHtml(jsonObj.getString("html"));
				} else {
					announcementInfo.setHtml("");
				}
				list.add(announcementInfo);
			}
		} catch (JSONException e) {
			// After a failure, the list returned below keeps the announcements completed before
			// the bad element, in their array order.
			e.printStackTrace();
		}
		return list;
	}
}
