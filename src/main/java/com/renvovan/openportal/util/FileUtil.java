/*
 * Checks whether a path exists, and deletes a file or a whole directory tree.
 */
package com.renvovan.openportal.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 文件是否存在
	 */
	public boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void DeleteFileOrDirectory(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children go first because File.delete removes only empty directories.
					DeleteFileOrDirectory(child);
				}
			}
		}
		file.delete();
	}
}
