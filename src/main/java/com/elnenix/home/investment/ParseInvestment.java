/*
 * Turns a JSON response text into lists of NewsInfo or DepartmentInfo objects. Each method reads
 * the array under the top-level key "list" and builds one object per element, copying the keys it
 * knows and putting an empty string in any field whose key is absent. The methods differ only in
 * which keys they read and which setter each one feeds. A JSONException, such as text that is not
 * JSON or has no "list" array, is printed and ends parsing, and the method returns whatever
 * elements were complete before it.
 */
package com.elnenix.home.investment;

import com.elnenix.home.event.NewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseInvestment {

	/**
	 * Guide entries: copies id, type, sub, thumbnail and img, and takes the title from brief; this
	 * method sets no datetime or html.
	 */
	public static ArrayList<NewsInfo> parseGuideList(String strResult) {
		ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				NewsInfo info = new NewsInfo();
				JSONObject sonObject = jsonArray.getJSONObject(i);
				if (sonObject.has("id")) {
					info.setId(sonObject.getString("id"));
				} else {
					info.setId("");
				}

				if (sonObject.has("type")) {
					info.setType(sonObject.getString("type"));
				} else {
					info.setType("");
				}

				if (sonObject.has("sub")) {
					info.setSub(sonObject.getString("sub"));
				} else {
					info.setSub("");
				}

				if (sonObject.has("thumbnail")) {
					info.setThumbnail(sonObject.getString("thumbnail"));
				} else {
					info.setThumbnail("");
				}

				if (sonObject.has("img")) {
					info.setImgUrl(sonObject.getString("img"));
				} else {
					info.setImgUrl("");
				}

				if (sonObject.has("brief")) {
					info.setTitle(sonObject.getString("brief")); //设置标题
				} else {
					info.setTitle("");
				}

				// An element is added only after all its fields are set, so an exception partway
				// through drops that element but keeps the earlier ones.
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list is created before parsing, so input that fails to parse yields an empty list
		// rather than null.
		return list;
	}

	/**
	 * Merchant entries: reads the most keys, adding title, datetime and html to the guide fields;
	 * title, datetime and thumbnail are the fields MerchantsAdapter displays.
	 */
	public static ArrayList<NewsInfo> parseMerchantsList(String strResult) {

		ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();

		try {
			JSONObject jsonObject = new JSONObject(strResult);

			JSONArray jsonArray = jsonObject.getJSONArray("list");

			for (int i = 0; i < jsonArray.length(); i++) {

				NewsInfo info = new NewsInfo();

				JSONObject sonObject = jsonArray.getJSONObject(i);

				if (sonObject.has("id")) {
					info.setId(sonObject.getString("id"));
				} else {
					info.setId("");
				}

				if (sonObject.has("type")) {
					info.setType(sonObject.getString("type"));
				} else {
					info.setType("");
				}

				if (sonObject.has("sub")) {
					info.setSub(sonObject.getString("sub"));
				} else {
					info.setSub("");
				}

				if (sonObject.has("title")) {
					info.setTitle(sonObject.getString("title"));
				} else {
					info.setTitle("");
				}

				if (sonObject.has("datetime")) {
					info.setDatetime(sonObject.getString("datetime"));
				} else {
					info.setDatetime("");
				}

				if (sonObject.has("thumbnail")) {
					info.setThumbnail(sonObject.getString("thumbnail"));
				} else {
					info.setThumbnail("");
				}

				if (sonObject.has("img")) {
					info.setImgUrl(sonObject.getString("img"));
				} else {
					info.setImgUrl("");
				}

				if (sonObject.has("html")) {
					info.setHtml(sonObject.getString("html"));
				} else {
					info.setHtml("");
				}

				list.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Policy entries: id, type, sub, title, datetime and html, with no thumbnail or image;
	 * PolicyActivity passes type, sub and id on and builds the detail URL from html.
	 */
	public static ArrayList<NewsInfo> parsePolicyList(String strResult) {
		ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
		try {
			JSONObject jsonObject = new JSONObject(strResult);

			JSONArray jsonArray = jsonObject.getJSONArray("list");

			for (int i = 0; i < jsonArray.length(); i++) {

				NewsInfo info = new NewsInfo();

				JSONObject sonObject = jsonArray.getJSONObject(i);

				if (sonObject.has("id")) {
					info.setId(sonObject.getString("id"));
				} else {
					info.setId("");
				}

				if (sonObject.has("type")) {
					info.setType(sonObject.getString("type"));
				} else {
					info.setType("");
				}

				if (sonObject.has("sub")) {
					info.setSub(sonObject.getString("sub"));
				} else {
					info.setSub("");
				}

				if (sonObject.has("title")) {
					info.setTitle(sonObject.getString("title"));
				} else {
					info.setTitle("");
				}

				if (sonObject.has("datetime")) {
					info.setDatetime(sonObject.getString("datetime"));
				} else {
					info.setDatetime("");
				}

				if (sonObject.has("html")) {
					info.setHtml(sonObject.getString("html"));
				} else {
					info.setHtml("");
				}

				list.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Department entries map id, name and tel onto DepartmentInfo, with the same empty-string
	 * default for missing keys.
	 */
	public static ArrayList<DepartmentInfo> parseDepartmentList(String strResult) {
		ArrayList<DepartmentInfo> list = new ArrayList<DepartmentInfo>();
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				DepartmentInfo info = new DepartmentInfo();
				JSONObject sonObject = jsonArray.getJSONObject(i);

				if (sonObject.has("id")) {
					info.setId(sonObject.getString("id"));
				} else {
					info.setId("");
				}

				if (sonObject.has("name")) {
					info.setName(sonObject.getString("name"));
				} else {
					info.setName("");
				}

				if (sonObject.has("tel")) {
					info.setTel(sonObject.getString("tel"));
				} else {
					info.setTel("");
				}

				list.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;

	}
}
