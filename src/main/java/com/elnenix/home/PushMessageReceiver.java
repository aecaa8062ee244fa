/*
 * Handles two kinds of Baidu push broadcasts, told apart by the intent action. A bind result that
 * reports no error has its user id saved in private shared preferences. A notification click has
 * its custom_content payload parsed into a NewsPushInfo, whose fields become extras for
 * EventDetailActivity.
 */
package com.elnenix.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnenix.home.event.EventDetailActivity;

/**
 * 百度推送的消息：绑定结果和通知的点击
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.baidu.android.pushservice.action.RECEIVE".equals(intent.getAction())) {
			// 绑定成功，保存推送的user_id（启动时随设备信息发给服务器）
			if ("method_bind".equals(intent.getStringExtra("method"))
					&& intent.getIntExtra("error_msg", -1) == 0) {
				context.getSharedPreferences("BaiduPush", Context.MODE_PRIVATE).edit()
						.putString("userId", intent.getStringExtra("user_id")).commit();
			}
		} else if ("com.baidu.android.pushservice.action.notification.CLICK".equals(intent.getAction())) {
			// 点击通知，打开推送的新闻
			NewsPushInfo newsInfo = ParseMain.parseBaiduPushNews(intent
					.getStringExtra("custom_content"));
			Intent detail = new Intent(context, EventDetailActivity.class);
			// The context given to a receiver is not an activity, so starting an activity from it
			// needs FLAG_ACTIVITY_NEW_TASK.
			detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			detail.putExtra("type", newsInfo.getTypeId());
			detail.putExtra("sub", newsInfo.getSubId());
			detail.putExtra("id", newsInfo.getNewsId());
			detail.putExtra("url", "http://203.0.113.10" + newsInfo.getUrl());
			context.startActivity(detail);
		}
	}
}
