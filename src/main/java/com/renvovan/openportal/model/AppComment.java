/*
 * Serializable holder for app review data: one comment's author, rating, text and time, plus
 * aggregate fields for the app's average score and review count. The rating is a float, while the
 * average score and count are strings that callers convert before any arithmetic.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 应用评论实体类
 */
public class AppComment implements Serializable {
	/**
	 * These two aggregate values are per app, not per comment, yet every comment object carries
	 * its own copy.
	 */
	private String avgScore;
	private String remarkCount;
	private String appId;// appId
	private String observerName;// 用户昵称
	private float appRating;
	private String appCommentContent;// 评论内容
	private String appCommentTime;// 评论时间

	public String getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getRemarkCount() {
		return remarkCount;
	}

	public void setRemarkCount(String remarkCount) {
		this.remarkCount = remarkCount;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getObserverName() {
		return observerName;
	}

	public void setObserverName(String observerName) {
		this.observerName = observerName;
	}

	public float getAppRating() {
		return appRating;
	}

	public void setAppRating(float appRating) {
		this.appRating = appRating;
	}

	public String getAppCommentContent() {
		return appCommentContent;
	}

	public void setAppCommentContent(String appCommentContent) {
		this.appCommentContent = appCommentContent;
	}

	public String getAppCommentTime() {
		return appCommentTime;
	}

	public void setAppCommentTime(String appCommentTime) {
		this.appCommentTime = appCommentTime;
	}

}
