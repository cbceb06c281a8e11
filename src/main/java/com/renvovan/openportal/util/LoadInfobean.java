/*
 * Immutable pair holding a download's total size and its completed byte count, both plain ints
 * fixed at construction and exposed only through getters.
 */
package com.renvovan.openportal.util;

/**
 * 下载信息：文件大小、已完成字节数
 */
public class LoadInfobean {

	private int fileSize;
	private int complete;

	public LoadInfobean(int fileSize, int complete) {
		this.fileSize = fileSize;
		this.complete = complete;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
