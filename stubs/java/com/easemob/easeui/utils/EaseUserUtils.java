// Stand-in of the EaseMob UI library for this project: the JVM-wide table of user display data
// that the app feeds (saveUserInfo, EMChatManager.updateCurrentUserNick) and reads (getUserInfo).
package com.easemob.easeui.utils;

import com.easemob.easeui.domain.EaseUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EaseUserUtils {

	private static final Map<String, EaseUser> USERS = new ConcurrentHashMap<String, EaseUser>();

	private EaseUserUtils() {
	}

	/** The data saved for {@code username}, or null. */
	public static EaseUser getUserInfo(String username) {
		// Reads only this process-wide map; EaseUI asks the app's user profile provider instead.
		return username == null ? null : USERS.get(username);
	}

	/** Saves (or replaces) the data of {@code user.getUsername()}. */
	public static void saveUserInfo(EaseUser user) {
		if (user != null && user.getUsername() != null) {
			USERS.put(user.getUsername(), user);
		}
	}
}
