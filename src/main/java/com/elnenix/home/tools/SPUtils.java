/*
 * Collects the SharedPreferences file and key names used across the app as string constants,
 * grouped by screen. Each value equals its constant's name. Changing a value makes the code read a
 * different file or key, so data saved under the old name is no longer found.
 */
package com.elnenix.home.tools;

/**
 * SharedPreferences 的文件名和键名，各不相同
 */
public class SPUtils {
	// 闪屏
	public static final String Logo = "Logo";
	public static final String LogoImg = "LogoImg";
	// 活动
	public static final String EventsMain = "EventsMain";
	public static final String EventsNews = "EventsNews";
	public static final String EventsLive = "EventsLive";
	public static final String EventsAnnouncement = "EventsAnnouncement";
	public static final String EventsCityCard = "EventsCityCard";
	// 老乡
	public static final String FellowMain = "FellowMain";
	public static final String FellowInternal = "FellowInternal";
	public static final String FellowForeign = "FellowForeign";
	public static final String FellowFamous = "FellowFamous";
	public static final String FellowCorner = "FellowCorner";
	// 投资
	public static final String InvestmentMain = "InvestmentMain";
	public static final String InvestmentGuide = "InvestmentGuide";
	public static final String InvestmentMerchants = "InvestmentMerchants";
	public static final String InvestmentPolicy = "InvestmentPolicy";
}
