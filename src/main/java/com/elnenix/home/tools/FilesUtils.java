/*
 * Checks whether a file exists relative to the storage root, and creates a directory, including
 * any missing parents, from the given path.
 */
package com.elnenix.home.tools;

import java.io.File;

/**
 * 存储卡上的文件
 */
public class FilesUtils {

	// 存储卡根目录下的文件是否存在，如 "HomeYangZhou/x" 即 Constant.DownloadPath + "x"
	public boolean isFileExist(String fileName) {
		return new File(Constant.SDPath + fileName).exists();
	}

	// 目录不存在时创建
	public void isExist(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
