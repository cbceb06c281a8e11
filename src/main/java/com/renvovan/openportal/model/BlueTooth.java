/*
 * Immutable pair of device name and address, both fixed by the constructor.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 蓝牙设备
 */
public class BlueTooth implements Serializable {
	private String name;
	private String address;

	public BlueTooth(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
