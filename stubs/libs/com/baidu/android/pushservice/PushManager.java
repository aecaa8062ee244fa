// Stand-in for Baidu push's PushManager (not served by any registry here). No push service
// exists: startWork binds this install by making a user id once (kept in preferences of its
// own) and telling the app's receiver, as the service's bind answer would, through the
// broadcast "com.baidu.android.pushservice.action.RECEIVE" with method "method_bind",
// error_msg 0 and user_id.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences("PushManagerStandIn",
				Context.MODE_PRIVATE);
		String userId = sp.getString("user_id", "");
		if (userId.equals("")) {
			userId = String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE);
			sp.edit().putString("user_id", userId).commit();
		}
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("user_id", userId);
		context.sendBroadcast(intent);
	}
}
