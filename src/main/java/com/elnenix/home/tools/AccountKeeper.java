/*
 * Stores and reads the logged-in user's fields in one private SharedPreferences file named
 * Account. Each write commits synchronously, and a missing key reads as "", so after clearUserInfo
 * every read returns "".
 */
package com.elnenix.home.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户的信息，存在 SharedPreferences 中；未登录时读到 ""
 */
public class AccountKeeper {

	private static final String Account = "Account";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(Account, Context.MODE_PRIVATE);
	}

	public static void keepUserInfo(Context context, String uid, String username,
			String headimg, String realname, String phone) {
		// All five keys go into one edit and one commit, so they are saved together.
		sp(context).edit().putString("uid", uid).putString("username", username)
				.putString("headimg", headimg).putString("realname", realname)
				.putString("phone", phone).commit();
	}

	public static void keepUserName(Context context, String username) {
		sp(context).edit().putString("username", username).commit();
	}

	public static void keepUserPhone(Context context, String phone) {
		sp(context).edit().putString("phone", phone).commit();
	}

	public static void keepUserAvatar(Context context, String headimg) {
		sp(context).edit().putString("headimg", headimg).commit();
	}

	public static String readUserId(Context context) {
		return sp(context).getString("uid", "");
	}

	public static String readUserName(Context context) {
		return sp(context).getString("username", "");
	}

	public static String readPhone(Context context) {
		return sp(context).getString("phone", "");
	}

	public static String readAvatar(Context context) {
		return sp(context).getString("headimg", "");
	}

	// 退出登录
	public static void clearUserInfo(Context context) {
		// clear removes every key in the Account file, not only the user fields written above.
		sp(context).edit().clear().commit();
	}
}
