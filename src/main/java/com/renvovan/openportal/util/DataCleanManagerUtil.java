/*
 * Measures a directory tree in bytes, formats the size as KB or MB, and deletes directory contents
 * recursively.
 */
package com.renvovan.openportal.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除
 */
public class DataCleanManagerUtil {

	/**
	 * 文件夹大小，如 "0KB"、"12.5KB"、"1.2MB"
	 */
	public static String getCacheSize(File file) {
		return getFormatSize(getFolderSize(file));
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles returns null for a plain file or a missing path; that path's length() is
			// then the result, which is 0 when the path is missing.
			return file.length();
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * Sizes under 1024 KB stay in KB: 12800 bytes give "12.5KB", while 1258291 bytes are 1228.8 KB
	 * and so give "1.2MB".
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1024) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "KB";
		}
		double megaByte = kiloByte / 1024;
		return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "MB";
	}

	/**
	 * 删除目录下的文件，deleteThisPath 为 true 时连目录一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are always removed along with their own folders; the flag only
					// decides whether the top path goes too.
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
