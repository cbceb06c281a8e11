/*
 * Plain news item data: title, id, picture URL, source, creation time, view count and link, all
 * stored as strings with getters and setters.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 资讯
 */
public class ConsultData implements Serializable {
	private String title;
	private String newsId;
	private String picUrl;
	private String source;
	private String createtime;
	/**
	 * The view count is kept as text, so arithmetic on it requires parsing first.
	 */
	private String views;
	private String href;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
