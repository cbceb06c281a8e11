/*
 * Pairs a category id with its display name, both as strings.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 资讯类别
 */
public class InformationType implements Serializable {
	private String typid;
	private String typename;

	public String getTypid() {
		return typid;
	}

	public void setTypid(String typid) {
		this.typid = typid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}
}
