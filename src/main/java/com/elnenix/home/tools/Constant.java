/*
 * Supplies the app's storage paths and read-only device details: OS release, model name and
 * network operator name.
 */
package com.elnenix.home.tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * 常量和设备信息
 */
public class Constant {
	// 存储卡根目录，DownloadPath 和 FilesUtils.isFileExist 都从它算起
	static final String SDPath = Environment.getExternalStorageDirectory() + "/";
	// 应用在存储卡上的目录
	public static final String DownloadPath = SDPath + "HomeYangZhou/";

	// 系统版本
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	// 手机型号
	public static String getPhoneName() {
		return Build.MODEL;
	}

	// 运营商
	public static String getPhoneServer(Context context) {
		// Needs a Context because the operator name comes from the telephony system service.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}
}
