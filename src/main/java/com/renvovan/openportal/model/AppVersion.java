/*
 * Carries app version details. Version number, version name, download URL and size can be set and
 * read; description and type can only be set.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 应用版本信息
 */
public class AppVersion implements Serializable {
	private String description;
	private String type;
	/**
	 * The version is kept as a string, so ordering versions requires converting it first.
	 */
	private String clientVersion;
	private String clientVersionName;
	private String fileUrl;
	private String clientSize;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getClientVersionName() {
		return clientVersionName;
	}

	public void setClientVersionName(String clientVersionName) {
		this.clientVersionName = clientVersionName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getClientSize() {
		return clientSize;
	}

	public void setClientSize(String clientSize) {
		this.clientSize = clientSize;
	}
}
