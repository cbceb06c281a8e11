/*
 * Checks that the chat's incoming-call broadcast starts the voice or the video call screen, chosen
 * by the type extra and showing the caller's name. It also checks that nothing starts once the
 * chat is logged out. befriend and loginApp from FriendsGroupsSupport make the caller a friend and
 * sign in before the broadcasts, and chatAs signs the chat back in at the end.
 */
package com.renvovan.openportal.message;

import static com.renvovan.openportal.message.FriendsGroupsSupport.befriend;
import static com.renvovan.openportal.message.FriendsGroupsSupport.chatAs;
import static com.renvovan.openportal.message.FriendsGroupsSupport.loginApp;
import static com.renvovan.openportal.message.FriendsGroupsSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.huanxin.VideoCallActivity;
import com.renvovan.openportal.huanxin.VoiceCallActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The incoming call broadcast opens the call screens. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	@BeforeClass
	public static void backend() {
		// Starts the backend once for the class. The return value is not kept here.
		Portal.server();
	}

	@Test
	public void anIncomingCallOpensTheVoiceOrVideoScreenWithTheCallersNameOnlyWhileLoggedIn() throws Exception {
		befriend("20150001", "t1001");
		loginApp("20150001", "123456");
		Application app = RuntimeEnvironment.getApplication();
		// The action is taken from the chat manager, so the test sends the same broadcast the chat
		// would.
		String action = EMChatManager.getInstance().getIncomingCallBroadcastAction();

		app.sendBroadcast(new Intent(action).putExtra("from", "t1001").putExtra("type", "voice"));
		// The receiver runs on the main looper, so the looper is idled before the started activity
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(app).getNextStartedActivity();
		// The call screen is started from the application, not from an activity, and Android needs
		// FLAG_ACTIVITY_NEW_TASK for that.
		assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		VoiceCallActivity voice = open(VoiceCallActivity.class, call);
		assertEquals("张建国", ((TextView) voice.findViewById(R.id.call_nick_tv)).getText().toString());
		assertEquals("语音来电", ((TextView) voice.findViewById(R.id.call_state_tv)).getText().toString());
		// The intent also carries the caller's head image path.
		assertEquals("/upload/head/t1001.jpg", call.getStringExtra("headImage"));
		voice.findViewById(R.id.call_hangup_btn).performClick();
		assertTrue(voice.isFinishing());

		app.sendBroadcast(new Intent(action).putExtra("from", "t1001").putExtra("type", "video"));
		shadowOf(Looper.getMainLooper()).idle();
		VideoCallActivity video = open(VideoCallActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals("张建国", ((TextView) video.findViewById(R.id.call_nick_tv)).getText().toString());
		assertEquals("视频来电", ((TextView) video.findViewById(R.id.call_state_tv)).getText().toString());

		// 未登录聊天时来电不处理
		EMChatManager.getInstance().logout();
		try {
			app.sendBroadcast(new Intent(action).putExtra("from", "t1001").putExtra("type", "voice"));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(app).getNextStartedActivity());
		} finally {
			// Logs the chat back in even if the assert fails, so whatever runs next finds it
			// signed in.
			chatAs("20150001");
		}
	}
}
