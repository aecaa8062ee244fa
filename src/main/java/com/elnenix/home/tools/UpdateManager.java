/*
 * Reads the app's own version name from the package manager and returns "" if the package cannot
 * be found. The constructor's context is not kept.
 */
package com.elnenix.home.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统升级：当前版本
 */
public class UpdateManager {

	public UpdateManager(Context context) {
	}

	// 应用的版本名
	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
