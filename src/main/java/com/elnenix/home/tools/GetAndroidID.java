/*
 * Returns the device's ANDROID_ID setting as a string, read through the context's content
 * resolver.
 */
package com.elnenix.home.tools;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识
 */
public class GetAndroidID {

	public static String getUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
