/*
 * A channel entry with id, name, order and selected flag. The Integer constructor converts the id
 * and delegates to the String constructor, which leaves orderId at 0. orderId has no getter.
 */
package com.renvovan.openportal.model;

import java.io.Serializable;

/**
 * 新闻栏目
 */
public class ChannelItem implements Serializable {
	private String typid;
	private String name;
	private int orderId;
	private int selected;

	public ChannelItem(Integer id, String name, int orderId, int selected) {
		// String.valueOf on a null Integer gives the text "null", not a null id.
		this(String.valueOf(id), name, selected);
		this.orderId = orderId;
	}

	public ChannelItem(String typid, String name, int selected) {
		this.typid = typid;
		this.name = name;
		this.selected = selected;
	}

	public String getTypid() {
		return typid;
	}

	public String getName() {
		return name;
	}

	public int getSelected() {
		return selected;
	}
}
