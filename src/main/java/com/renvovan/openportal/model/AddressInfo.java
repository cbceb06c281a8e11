/*
 * Holds a location as latitude, longitude and address strings, set once in the constructor. There
 * are no accessors, so anything reading it must access the fields directly.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 定位结果，以 JSON 交给网页
 */
public class AddressInfo implements Serializable {
	private String lat;
	private String lng;
	private String addr;

	public AddressInfo(String lat, String lng, String addr) {
		this.lat = lat;
		this.lng = lng;
		this.addr = addr;
	}
}
