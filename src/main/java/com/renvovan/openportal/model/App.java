/*
 * Serializable data holder for one app entry, carrying listing data, download and version info,
 * and UI state such as selection, view type and clickability. Fields take the defaults given in
 * their declarations, and each constructor overrides only what it takes, so a partly built App
 * still has values for the rest. Several yes/no flags are kept as strings starting at "0", beside
 * real booleans such as usable and clickable.
 */
package com.renvovan.openportal.model;

import com.renvovan.openportal.activity.CommonPara;

import java.io.Serializable;

/**
 * 应用实体类
 * 
 * 
 */
public class App implements  Serializable{
	private String appId;
	private String appName;
	private String appIconUrl;
	private String appSize;
	private String appDownLoadCount;
	/**
	 * Starts as "" rather than null, so string methods can be called on it before any URL is set.
	 */
	private String appDownLoadUrl = "";
	private String appClassify;
	private int appType = 0;
	private String openAppMethod;
	private int appStyle;
	private int appState = 1;
	private String appIntro;
	/**
	 * The version code is text starting at "1" and must be parsed before any numeric comparison.
	 */
	private String appVersionCode = "1";
	private String appUpdateTime;
	private String appVersionName;

	private String appUpdownState;
	/**
	 * A boxed Integer starting at 0; setSelected accepts null, and unboxing a null result throws
	 * NullPointerException.
	 */
	private Integer selected = 0; // 判断是否被选中
	/**
	 * Starts as the entry at index 3 of CommonPara.views, read for each new App; every constructor
	 * except the no-argument one replaces it.
	 */
	private int view = CommonPara.views[3];

	/**
	 * isNew, delable and isDown are flags stored as text, and all three start at "0".
	 */
	private String isNew = "0";
	private boolean usable = true; // 默认为可用
	private String delable = "0";
	private String defaultApp;

	private String isDown = "0";

	public String getIsDown() {
		return isDown;
	}

	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}

	public String getDefaultApp() {
		return defaultApp;
	}

	public void setDefaultApp(String defaultApp) {
		this.defaultApp = defaultApp;
	}

	private String ip;
	private int disableType;
	private boolean toUpdate = false;
	private boolean clickable = true;
	
	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public String getDelable() {
		return delable;
	}

	public void setDelable(String delable) {
		this.delable = delable;
	}

	public int getDisableType() {
		return disableType;
	}

	public void setDisableType(int disableType) {
		this.disableType = disableType;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public boolean isToUpdate() {
		return toUpdate;
	}

	public void setToUpdate(boolean toUpdate) {
		this.toUpdate = toUpdate;
	}

	public String getAppUpdownState() {
		return appUpdownState;
	}

	public void setAppUpdownState(String appUpdownState) {
		this.appUpdownState = appUpdownState;		
	};

	private double score;
	private String appScreen;
	/**
	 * The text covers most fields but leaves out isDown, delable, defaultApp, ip, disableType,
	 * toUpdate and clickable.
	 */
	@Override
	public String toString() {
		return "App [appId=" + appId + ", appName=" + appName
				+ ", appIconUrl=" + appIconUrl + ", appSize=" + appSize
				+ ", appDownLoadCount=" + appDownLoadCount
				+ ", appDownLoadUrl=" + appDownLoadUrl + ", appClassify="
				+ appClassify + ", appType=" + appType + ", openAppMethod="
				+ openAppMethod + ", appStyle=" + appStyle + ", appState="
				+ appState + ", appIntro=" + appIntro + ", appVersionCode="
				+ appVersionCode + ", appUpdateTime=" + appUpdateTime
				+ ", appVersionName=" + appVersionName + ", appUpdownState="
				+ appUpdownState + ", selected=" + selected + ", view=" + view
				+ ", isNew=" + isNew + ", usable=" + usable + ", score="
				+ score + ", appScreen=" + appScreen + ", provider=" + provider
				+ "]";
	}

	private String provider;
	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
	
	/**
	 * Keeps every declared default, view included.
	 */
	public App() {
	}
	
	/**
	 * Sets id, name and view, and all other fields keep their defaults.
	 */
	public App(String appId, String appName, int view) {
		this.appId = appId;
		this.appName = appName;
		this.view = view;
	}

	public App(String appId, String appName, int view, String AppIntro) {
		this.appId = appId;
		this.appName = appName;
		this.view = view;
		this.appIntro = AppIntro;
	}

	/**
	 * Sets the listing and download fields plus view and usable; icon, intro and version fields
	 * stay at their defaults, and a null appDownLoadUrl replaces the "" default.
	 */
	public App(String appId, String appName, String appSize, String appDownLoadCount, String appDownLoadUrl,
			String appClassify, int appType, int view, boolean usable) {
		this.appId = appId;
		this.appName = appName;
		this.appSize = appSize;
		this.appDownLoadCount = appDownLoadCount;
		this.appDownLoadUrl = appDownLoadUrl;
		this.appClassify = appClassify;
		this.appType = appType;
		this.view = view;
		this.usable = usable;
	}

	public String getIsNew() {
		return isNew;
	}

	public boolean isUsable() {
		return usable;
	}

	public void setUsable(boolean usable) {
		this.usable = usable;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}

	public String getAppUpdateTime() {
		return appUpdateTime;
	}

	public void setAppUpdateTime(String appUpdateTime) {
		this.appUpdateTime = appUpdateTime;
	}

	public String getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getAppIntro() {
		return appIntro;
	}

	public void setAppIntro(String appIntro) {
		this.appIntro = appIntro;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getAppDownLoadCount() {
		return appDownLoadCount;
	}

	public void setAppDownLoadCount(String appDownLoadCount) {
		this.appDownLoadCount = appDownLoadCount;
	}

	public String getAppClassify() {
		return appClassify;
	}

	public void setAppClassify(String appClassify) {
		this.appClassify = appClassify;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public int getAppStyle() {
		return appStyle;
	}

	public void setAppStyle(int appStyle) {
		this.appStyle = appStyle;
	}

	public int getAppState() {
		return appState;
	}

	public void setAppState(int appState) {
		this.appState = appState;
	}

	public String getAppDownLoadUrl() {
		return appDownLoadUrl;
	}

	public void setAppDownLoadUrl(String appDownLoadUrl) {
		this.appDownLoadUrl = appDownLoadUrl;
	}

	public String getOpenAppMethod() {
		return openAppMethod;
	}

	public void setOpenAppMethod(String openAppMethod) {
		this.openAppMethod = openAppMethod;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getAppScreen() {
		return appScreen;
	}

	public void setAppScreen(String appScreen) {
		this.appScreen = appScreen;
	}
}
