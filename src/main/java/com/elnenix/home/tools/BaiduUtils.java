/*
 * Holds the push API key and reads the push user id from the private BaiduPush preferences file.
 */
package com.elnenix.home.tools;

import android.content.Context;

/**
 * 百度推送
 */
public class BaiduUtils {
	// 推送的 API Key（真实的 key 未知，这里是占位值）
	public static final String BaiduKey = "PLACEHOLDER_BAIDU_PUSH_API_KEY";

	// PushMessageReceiver 绑定成功后保存的 user id，未绑定时为 ""
	public static String readUserId(Context context) {
		return context.getSharedPreferences("BaiduPush", Context.MODE_PRIVATE)
				.getString("userId", "");
	}
}
