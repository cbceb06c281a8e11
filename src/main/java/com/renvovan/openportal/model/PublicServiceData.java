/*
 * A public service entry: id, name, picture URL and intRoduct, all strings with getters and
 * setters.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 公共服务号
 */
public class PublicServiceData implements Serializable {
	private String serviceId;
	private String serviceName;
	private String picUrl;
	private String intRoduct;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getIntRoduct() {
		return intRoduct;
	}

	public void setIntRoduct(String intRoduct) {
		this.intRoduct = intRoduct;
	}
}
