/*
 * Covers sending a friend invitation. The first test makes t1003 a stranger, opens its detail,
 * checks the refusal of an empty message and the sent invitation, and sends a second one directly.
 * It then acts as t1003 to read the stored reason, accept and delete, which leaves the two users
 * unfriended. The second test makes 20150002 a friend and checks the refusal message. reason reads
 * the friendinfo table the app writes when an invitation arrives.
 */
package com.renvovan.openportal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.CheckMessageActivity;
import com.renvovan.openportal.activity.message.GrouperDetailActivity;
import com.renvovan.openportal.model.Contacts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

	@BeforeClass
	public static void backend() {
		Portal.server();
	}

	/** From a stranger's detail, an empty message is refused, then the invitation reaches the stranger. */
	@Test
	public void sendsTheInvitationAndRefusesAnEmptyMessage() throws Exception {
		// Called so t1003 has a chat account to receive the invitations; the delete below starts
		// both users as strangers.
		SignedIn.chatAccount("t1003");
		SignedIn.chatLogin("20150001");
		EMContactManager.getInstance().deleteContact("t1003");
		SignedIn.app("20150001", "123456");
		Contacts hit = new Contacts();
		hit.setUserId("t1003");
		hit.setUserName("刘洋");
		final GrouperDetailActivity detail = Robolectric.buildActivity(GrouperDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GrouperDetailActivity.class).putExtra("contacts", hit))
				.setup().get();
		// A filled org field marks the profile as loaded, and only then is the visibility check on
		// the send-message row meaningful.
		SignedIn.waitFor(() -> "人文学院".equals(((TextView) detail.findViewById(R.id.tv_friendoffer)).getText().toString()));
		// A stranger gets the add row instead of send-message, the reverse of the friend in
		// ContactDetailTest.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_sendmessage).getVisibility());
		detail.findViewById(R.id.layout_addnumber).performClick();
		final CheckMessageActivity check = Robolectric.buildActivity(CheckMessageActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();

		EditText message = (EditText) check.findViewById(R.id.et_checkmessage);
		// Whitespace alone is refused like an empty message, and the activity stays open.
		message.setText("   ");
		check.findViewById(R.id.tv_sendmessage).performClick();
		assertEquals("验证信息不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());

		message.setText("我是李明，想加你为好友");
		check.findViewById(R.id.tv_sendmessage).performClick();
		SignedIn.waitFor(() -> check.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// 紧接着再申请一次
		EMContactManager.getInstance().addContact("t1003", "我是李明");

		// 刘洋登录：收到两次申请（写入friendinfo，同一人只留最新一行），接受后再删除，恢复原状
		SignedIn.asPeer("t1003", () -> {
			// Waits for the later reason, so the row count that follows runs after both
			// invitations were handled.
			SignedIn.waitFor(() -> "我是李明".equals(reason("t1003", "20150001")));
			SignedIn.idle();
			assertEquals(1, PortalApplication.dbUtilFriendInfo.selectData("friendinfo", null, "userId = ? and friendId = ?",
					new String[] { "t1003", "20150001" }, null, null, null).getCount());
			// Accepting and then deleting as t1003 returns both users to the stranger state that
			// the start of this test set up.
			try {
				EMChatManager.getInstance().acceptInvitation("20150001");
				EMContactManager.getInstance().deleteContact("20150001");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** A contact who is already a friend is refused. */
	@Test
	public void refusesAContactWhoIsAlreadyAFriend() {
		SignedIn.app("20150001", "123456");
		SignedIn.befriend("20150002");
		Contacts friend = new Contacts();
		friend.setUserId("20150002");
		friend.setUserName("王芳");
		// The extra key here is contact, unlike the contacts key the detail screen takes.
		CheckMessageActivity check = Robolectric.buildActivity(CheckMessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CheckMessageActivity.class).putExtra("contact", friend))
				.setup().get();
		((EditText) check.findViewById(R.id.et_checkmessage)).setText("你好");
		check.findViewById(R.id.tv_sendmessage).performClick();
		// Idles so the friendship check and its toast complete before the latest toast is read.
		SignedIn.idle();
		assertEquals("此用户已是你的好友", ShadowToast.getTextOfLatestToast());
		assertFalse(check.isFinishing());
	}

	/** The reason of the invitation from {@code from} that the app stored for {@code user}, or null. */
	private static String reason(String user, String from) {
		// Returns the reason from the first matching row and always closes the cursor, including
		// when there is no row.
		Cursor cs = PortalApplication.dbUtilFriendInfo.selectData("friendinfo", null, "userId = ? and friendId = ?",
				new String[] { user, from }, null, null, null);
		try {
			return cs.moveToFirst() ? cs.getString(cs.getColumnIndex("reason")) : null;
		} finally {
			cs.close();
		}
	}
}
