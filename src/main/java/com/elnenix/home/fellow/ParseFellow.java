/*
 * Turns server JSON text into lists of model objects for the circle, area, member, news and talk
 * screens. Every parser walks a JSON array, builds one model per element and copies each known key
 * into it as a string. Any key the element lacks is stored as "", so an absent key never leaves a
 * null field. Nested arrays ("data" in circle groups, "comments" in talk posts) become child lists
 * attached to their parent. A JSONException anywhere is printed and swallowed, and the method
 * returns whatever it built before the failure, so unparsable text yields an empty or shortened
 * list rather than an error.
 */
package com.elnenix.home.fellow;

import com.elnenix.home.event.NewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseFellow {

	//解析圈子列表
	public static ArrayList<CircleGroupInfo> parseCircleList(String strResult) {
		// Created before the try so the caller always gets a non-null list, even when the text is
		// not valid JSON at all.
		ArrayList<CircleGroupInfo> groupList = new ArrayList<CircleGroupInfo>();
		try {
			JSONArray array = new JSONArray(strResult);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				CircleGroupInfo model = new CircleGroupInfo();

				if (object.has("region")) {
					model.setRegionName(object.getString("region"));
				} else {
					model.setRegionName("");
				}

				//解析下面对应的子项列表
				ArrayList<CircleChildInfo> childList = new ArrayList<CircleChildInfo>();
				// A group without a "data" key still gets an empty child list, never null, through
				// setList below.
				if (object.has("data")) {
					JSONArray array2 = object.getJSONArray("data");
					for (int j = 0; j < array2.length(); j++) {
						JSONObject object2 = array2.getJSONObject(j);
						CircleChildInfo model2 = new CircleChildInfo();

						if (object2.has("id")) {
							model2.setId(object2.getString("id"));
						} else {
							model2.setId("");
						}
						if (object2.has("province_id")) {
							model2.setProvinceId(object2
									.getString("province_id"));
						} else {
							model2.setProvinceId("");
						}
						if (object2.has("province")) {
							model2
									.setProvinceName(object2.getString("province"));
						} else {
							model2.setProvinceName("");
						}
						if (object2.has("region_id")) {
							model2.setRegionId(object2.getString("region_id"));
						} else {
							model2.setRegionId("");
						}
						if (object2.has("country_id")) {
							model2.setCountryId(object2.getString("country_id"));
						} else {
							model2.setCountryId("");
						}
						if (object2.has("country")) {
							model2.setCountryName(object2.getString("country"));
						} else {
							model2.setCountryName("");
						}
						if (object2.has("plate_id")) {
							model2.setPlateId(object2.getString("plate_id"));
						} else {
							model2.setPlateId("");
						}
						if (object2.has("count")) {
							model2.setCount(object2.getString("count"));
						} else {
							model2.setCount("");
						}
						// Children keep the order of the "data" array, and groups keep the order
						// of the top-level array.
						childList.add(model2);
					}
				}
				model.setList(childList);
				groupList.add(model);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupList;
	}
	
	//获取地圈列表
	public static ArrayList<AreaInfo> parseAreaInfo(String strResult){
		ArrayList<AreaInfo> list = new ArrayList<AreaInfo>();
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			// A reply without a "list" key throws here, and the catch turns that into an empty
			// result.
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				AreaInfo info = new AreaInfo();
				
				JSONObject obj = array.getJSONObject(i);
				if(obj.has("id")){
					info.setId(obj.getString("id"));
				}else{
					info.setId("");
				}
				if(obj.has("area")){
					info.setArea(obj.getString("area"));
				}else{
					info.setArea("");
				}
				
				list.add(info);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	

    //解析地圈详情下的列表
	public static ArrayList<CircleDetailListInfo> parseCircleDetail(String strResult){
		ArrayList<CircleDetailListInfo> list = new ArrayList<CircleDetailListInfo>();
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				CircleDetailListInfo info = new CircleDetailListInfo();
				
				JSONObject obj = array.getJSONObject(i);
				if(obj.has("id")){
					info.setId(obj.getString("id"));
				}else{
					info.setId("");
				}
				if(obj.has("name")){
					info.setName(obj.getString("name"));
				}else{
					info.setName("");
				}
				if(obj.has("headimg")){
					info.setHeadimg(obj.getString("headimg"));
				}else{
					info.setHeadimg("");
				}
				if(obj.has("company")){
					info.setCompany(obj.getString("company"));
				}else{
					info.setCompany("");
				}
				if(obj.has("position")){
					info.setPosition(obj.getString("position"));
				}else{
					info.setPosition("");
				}
				if(obj.has("area")){
					info.setArea(obj.getString("area"));
				}else{
					info.setArea("");
				}
				
				list.add(info);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	//解析名人列表
	public static ArrayList<NewsInfo> parseFamousList(String strResult){
		ArrayList<NewsInfo> list=new ArrayList<NewsInfo>();
		
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				NewsInfo info=new NewsInfo();
				
				JSONObject obj = array.getJSONObject(i);
				if(obj.has("id")){
					info.setId(obj.getString("id"));
				}else{
					info.setId("");
				}
				if(obj.has("type")){
					info.setType(obj.getString("type"));
				}else{
					info.setType("");
				}
				if(obj.has("sub")){
					info.setSub(obj.getString("sub"));
				}else{
					info.setSub("");
				}
				if(obj.has("title")){
					info.setTitle(obj.getString("title"));
				}else{
					info.setTitle("");
				}
				if(obj.has("datetime")){
					info.setDatetime(obj.getString("datetime"));
				}else{
					info.setDatetime("");
				}
				if(obj.has("thumbnail")){
					info.setThumbnail(obj.getString("thumbnail"));
				}else{
					info.setThumbnail("");
				}
				if(obj.has("img")){
					// The JSON key is "img" but it is stored through setImgUrl.
					info.setImgUrl(obj.getString("img"));
				}else{
					info.setImgUrl("");
				}
				if(obj.has("html")){
					info.setHtml(obj.getString("html"));
				}else{
					info.setHtml("");
				}
				
				list.add(info);
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	//解析功德榜列表
	public static ArrayList<NewsInfo> parseMeritCornerList(String strResult){
		ArrayList<NewsInfo> list=new ArrayList<NewsInfo>();
		
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				NewsInfo info=new NewsInfo();
				
				JSONObject obj = array.getJSONObject(i);
				if(obj.has("id")){
					info.setId(obj.getString("id"));
				}else{
					info.setId("");
				}
				if(obj.has("type")){
					info.setType(obj.getString("type"));
				}else{
					info.setType("");
				}
				if(obj.has("sub")){
					info.setSub(obj.getString("sub"));
				}else{
					info.setSub("");
				}
				if(obj.has("title")){
					info.setTitle(obj.getString("title"));
				}else{
					info.setTitle("");
				}
				if(obj.has("datetime")){
					info.setDatetime(obj.getString("datetime"));
				}else{
					info.setDatetime("");
				}
				if(obj.has("html")){
					info.setHtml(obj.getString("html"));
				}else{
					info.setHtml("");
				}
				if(obj.has("thumbnail")){
					info.setThumbnail(obj.getString("thumbnail"));
				}else{
					info.setThumbnail("");
				}
				if(obj.has("img")){
					info.setImgUrl(obj.getString("img"));
				}else{
					info.setImgUrl("");
				}
				
				list.add(info);
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	//解析畅所欲言列表
	public static ArrayList<TalkListInfo> ParseTalkList(String str){
		ArrayList<TalkListInfo> list=new ArrayList<TalkListInfo>();
		
		try {
			JSONObject jsonObject = new JSONObject(str);
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				TalkListInfo info=new TalkListInfo();
				
				if(obj.has("id")){
					info.setId(obj.getString("id"));
				}else{
					info.setId("");
				}
				if(obj.has("type")){
					info.setType(obj.getString("type"));
				}else{
					info.setType("");
				}
				if(obj.has("sub")){
					info.setSub(obj.getString("sub"));
				}else{
					info.setSub("");
				}
				if(obj.has("uid")){
					info.setUid(obj.getString("uid"));
				}else{
					info.setUid("");
				}
				// The key mapping is not one-to-one here: "name" is stored as the nickname and
				// "headimg" as the avatar.
				if(obj.has("name")){
					info.setNickname(obj.getString("name"));
				}else{
					info.setNickname("");
				}
				if(obj.has("headimg")){
					info.setAvatar(obj.getString("headimg"));
				}else{
					info.setAvatar("");
				}
				if(obj.has("img")){
					info.setImg(obj.getString("img"));
				}else{
					info.setImg("");
				}
				if(obj.has("thumbnail")){
					info.setThumbnail(obj.getString("thumbnail"));
				}else{
					info.setThumbnail("");
				}
				if(obj.has("datetime")){
					info.setDatetime(obj.getString("datetime"));
				}else{
					info.setDatetime("");
				}
				if(obj.has("content")){
					info.setContent(obj.getString("content"));
				}else{
					info.setContent("");
				}
				
				//解析评论列表
				ArrayList<TalkCommentsInfo> listComment=new ArrayList<TalkCommentsInfo>();
				// A post without "comments" gets an empty list, so the adapter can always count
				// its children.
				if(obj.has("comments")){
					JSONArray array2 = obj.getJSONArray("comments");
					for (int j = 0; j < array2.length(); j++) {
						JSONObject obj2=array2.getJSONObject(j);
						TalkCommentsInfo info2=new TalkCommentsInfo();
					
						if(obj2.has("id")){
							info2.setId(obj2.getString("id"));
						}else{
							info2.setId("");
						}
 						if(obj2.has("name")){
							// In a comment, "name" is stored as the commenting user.
							info2.setUser(obj2.getString("name"));
						}else{
							info2.setUser("");
						}
						if(obj2.has("reply_user")){
							info2.setReply_user(obj2.getString("reply_user"));
						}else{
							info2.setReply_user("");
						}
						if(obj2.has("comment")){
							info2.setComment(obj2.getString("comment"));
						}else{
							info2.setComment("");
						}
						
						listComment.add(info2);
					}
					
				}
				
				info.setList(listComment);
				list.add(info);
				
			}
			
		} catch (JSONException e) {
			// As in the other parsers, a failure inside one post's comments ends the whole parse
			// and keeps only the earlier posts.
			e.printStackTrace();
		}
		
		return list;
	}

}
