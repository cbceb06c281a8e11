/*
 * Orders contacts by getFirshChart(). Any value equal to "#" sorts after all others, two "#"
 * entries compare equal, and the rest follow case-sensitive String order.
 */
package com.renvovan.openportal.sortlistview;

import com.renvovan.openportal.model.Contacts;

import java.util.Comparator;

/**
 * 按首字母排序联系人，"#"排在最后
 */
public class PinyinComparator implements Comparator<Contacts> {

	@Override
	public int compare(Contacts o1, Contacts o2) {
		boolean other1 = "#".equals(o1.getFirshChart());
		boolean other2 = "#".equals(o2.getFirshChart());
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		return o1.getFirshChart().compareTo(o2.getFirshChart());
	}
}
