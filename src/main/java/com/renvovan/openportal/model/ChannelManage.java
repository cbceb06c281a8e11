/*
 * Holds two static default channel lists that are filled once when the class loads: six
 * user-chosen channels and twenty-five others. The lists are public, mutable and shared across the
 * process, so any change made through them is seen by every later reader of the class.
 */
package com.renvovan.openportal.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelManage {

	public static ChannelManage channelManage;
	/**
	 * 默认的用户选择频道列表
	 */
	public static List<ChannelItem> defaultUserChannels = new ArrayList<ChannelItem>();
	/**
	 * 默认的其他频道列表
	 */
	public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();
	private boolean userExist = false;
	static {
		// Across both lists the first argument runs from 1 to 31 without repeats. The third
		// argument restarts at 1 in each list, running 1 to 6 and then 1 to 25. The fourth
		// argument is 1 for every user channel and 0 for every other channel.
		defaultUserChannels.add(new ChannelItem(Integer.valueOf(1), "头条", 1,
				1));
		defaultUserChannels
				.add(new ChannelItem(Integer.valueOf(2), "足球", 2, 1));
		defaultUserChannels
				.add(new ChannelItem(Integer.valueOf(3), "娱乐", 3, 1));
		defaultUserChannels
				.add(new ChannelItem(Integer.valueOf(4), "体育", 4, 1));
		defaultUserChannels
				.add(new ChannelItem(Integer.valueOf(5), "财经", 5, 1));
		defaultUserChannels
				.add(new ChannelItem(Integer.valueOf(6), "科技", 6, 1));
		
		// 其他频道
		defaultOtherChannels.add(new ChannelItem(Integer.valueOf(7), "CBA",
				1, 0));
		// Ids carry on after the six user channels while the third argument counts from 1 again,
		// so the id alone tells entries from the two lists apart.
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(8), "笑话", 2, 0));
		defaultOtherChannels
				.add(new ChannelItem(Integer.valueOf(9), "汽车", 3, 0));
		defaultOtherChannels
				.add(new ChannelItem(Integer.valueOf(10), "时尚", 4, 0));
		defaultOtherChannels
				.add(new ChannelItem(Integer.valueOf(11), "北京", 5, 0));
		defaultOtherChannels
				.add(new ChannelItem(Integer.valueOf(12), "军事", 6, 0));
		defaultOtherChannels
				.add(new ChannelItem(Integer.valueOf(13), "房产", 7, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(14), "游戏", 8, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(15), "精选", 9, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(16), "电台", 10, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(17), "情感", 11, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(18), "电影", 12, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(19), "NBA", 13, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(20), "数码", 14, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(21), "移动", 15, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(22), "彩票", 16, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(23), "教育", 17, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(24), "论坛", 18, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(25), "旅游", 19, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(26), "手机", 20, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(27), "博客", 21, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(28), "社会", 22, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(29), "家居", 23, 0));
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(30), "暴雪", 24, 0));
		// The last entry has id 31 and a third argument of 25, which equals the number of other
		// channels.
		defaultOtherChannels
		.add(new ChannelItem(Integer.valueOf(31), "亲子", 25, 0));
	}
}
