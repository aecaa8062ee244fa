/*
 * Decides whether a path names an image by its lowercased extension.
 */
package com.elnenix.home.tools;

import java.util.Arrays;
import java.util.List;

/**
 * 按扩展名判断文件类型
 */
public class MediaFile {

	private static final List<String> ImageTypes = Arrays.asList("jpg", "jpeg", "png",
			"gif", "bmp", "webp");

	public static boolean isImageFileType(String path) {
		if (path == null || path.lastIndexOf(".") < 0) {
			return false;
		}
		// For "photo.JPG" the part after the last dot is "jpg", which gives true. "a.tar.gz"
		// yields "gz", which gives false.
		return ImageTypes.contains(path.substring(path.lastIndexOf(".") + 1).toLowerCase());
	}
}
