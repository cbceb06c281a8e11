/*
 * Broadcast receiver that opens the call screen for an incoming call, but only while DemoHelper
 * reports a logged-in user. It takes the caller id from the "from" extra. When ACache holds a
 * Contacts object under that id, it swaps in the contact's user name and head image. It then picks
 * the screen from the "type" extra.
 */
package com.renvovan.openportal.huanxin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.util.ACache;

public class CallReceiver extends BroadcastReceiver {

	private ACache acache;

	@Override
	public void onReceive(Context context, Intent intent) {
		acache = ACache.get(context);
		if (DemoHelper.getInstance().isLoggedIn()) {
				String from = intent.getStringExtra("from");
				String headImage = "";
				Contacts contactts = (Contacts)acache.getAsObject(from);
				if (contactts!=null) {
					from = contactts.getUserName();
					headImage = contactts.getHeadImg();
				}
				String type = intent.getStringExtra("type");
				if ("video".equals(type)) { //视频通话
					// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
					// activity.
					context.startActivity(new Intent(context, VideoCallActivity.class).
				            putExtra("nickname", from).
							putExtra("isComingCall", true).
				            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else { //音频通话
					// Any type other than "video", a missing one included, lands here, and only
					// this screen receives headImage.
					context.startActivity(new Intent(context, VoiceCallActivity.class).
				            putExtra("nickname", from).
							putExtra("isComingCall", true).
				            putExtra("headImage", headImage).
				            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				
				EMLog.d("CallReceiver", "app received a incoming call");
		}
		
	}
}
