/*
 * Wraps one API reply: response code, message, total count, raw JSON, a type tag and the parsed
 * items. items is public and created up front, so list.items and getItems return the same list.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回结果：状态码、提示、总数、原始 JSON 和解析出的条目
 */
public class EntityList implements OpenPortalType, Serializable {
	/**
	 * Never null unless someone reassigns it through the public field, so size checks such as the
	 * one in DemoHelper.getContact are safe to call directly.
	 */
	public List<Object> items = new ArrayList<Object>();
	private String rspcode = "";// 未收到回复时为空串：调用处直接 getRspcode().equals("000000")
	private String rspmsg;
	/**
	 * Stays 0 until setTotal is called.
	 */
	private int total;
	private String json;
	private String type;

	public List<Object> getItems() {
		return items;
	}

	public String getRspcode() {
		return rspcode;
	}

	public void setRspcode(String rspcode) {
		this.rspcode = rspcode;
	}

	public String getRspmsg() {
		return rspmsg;
	}

	public void setRspmsg(String rspmsg) {
		this.rspmsg = rspmsg;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
