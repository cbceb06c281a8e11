/*
 * Carousel entry data: title, url and hrefUrl can be set and read, while descRiption and priority
 * can only be set.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 轮播图
 */
public class Banner implements Serializable {
	private String title;
	private String descRiption;
	private String url;
	/**
	 * Priority is stored as a string, so any sort by it must convert it.
	 */
	private String priority;
	private String hrefUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescRiption(String descRiption) {
		this.descRiption = descRiption;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getHrefUrl() {
		return hrefUrl;
	}

	public void setHrefUrl(String hrefUrl) {
		this.hrefUrl = hrefUrl;
	}
}
