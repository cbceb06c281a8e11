/*
 * Drives the contact detail screen for a signed-in user. It opens GrouperDetailActivity with a
 * Contacts extra, waits for the server's profile to fill the views, then checks the fields, the
 * dial and chat intents, and deleting the friend through the more menu. The same Contacts object
 * is then reused with another user id to check that the dial falls back to the mobile number.
 * SignedIn sets up the login and the friendship before each screen is built, so those calls have
 * to come first.
 */
package com.renvovan.openportal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.GrouperDetailActivity;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.model.Contacts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

	@BeforeClass
	public static void backend() {
		// Runs once before any test in the class; every profile value asserted below comes from
		// this backend.
		Portal.server();
	}

	/** A friend's detail shows the server's data, dials, opens the chat and deletes the friend. */
	@Test
	public void showsAFriendDialsChatsAndDeletesTheFriend() {
		SignedIn.app("20150001", "123456");
		// The friendship must exist before the screen is built, because the assertions on the
		// send-message and add-friend rows expect a friend.
		SignedIn.befriend("t1001");
		// 通讯录搜索结果中的一项
		Contacts hit = new Contacts();
		hit.setUserId("t1001");
		hit.setUserName("张建国");
		hit.setOrgName("信息工程学院");
		final GrouperDetailActivity detail = Robolectric.buildActivity(GrouperDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GrouperDetailActivity.class).putExtra("contacts", hit))
				.setup().get();
		// The profile is filled after setup returns, so this wait on the mobile number is what
		// makes the field assertions below read loaded values.
		SignedIn.waitFor(() -> "13900000001".equals(text(detail, R.id.tv_personphone)));
		assertEquals("详细资料", text(detail, R.id.titleText));
		assertEquals("张建国", text(detail, R.id.tv_friendname));
		assertEquals("男", text(detail, R.id.tv_friendsex));
		assertEquals("信息工程学院", text(detail, R.id.tv_friendoffer));
		assertEquals("0571-88000001", text(detail, R.id.tv_groupphone));
		assertEquals("zhangjg@campus.example", text(detail, R.id.tv_friendemail));
		assertEquals("教书育人", text(detail, R.id.tv_personsign));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_sendmessage).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.layout_addnumber).getVisibility());

		// An office phone is shown for this contact, so the dial intent uses it rather than the
		// mobile number; the second screen below covers the other case.
		detail.findViewById(R.id.layout_dialog).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88000001", dial.getDataString());

		detail.findViewById(R.id.layout_sendmessage).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("t1001", chat.getStringExtra("userId"));
		assertEquals("张建国", chat.getStringExtra("nickName"));
		// Friends open the chat with chatType 1; the group conversation in ConversationSearchTest
		// carries 2.
		assertEquals(1, chat.getIntExtra("chatType", 0));

		// 更多 → 删除好友
		detail.findViewById(R.id.right_tv).performClick();
		// The popup is fetched as the latest one the app showed, right after the more button
		// opened it.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.tv_exitgroup).performClick();
		// Deletion finishes asynchronously, and the activity finishing marks it done. After that
		// the toast and the chat contact list are checked, and the myfriend table gets its own
		// wait because its write can settle later.
		SignedIn.waitFor(() -> detail.isFinishing());
		assertEquals("成功删除好友", ShadowToast.getTextOfLatestToast());
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains("t1001"));
		SignedIn.waitFor(() -> PortalApplication.dbUtilMyfriend
				.selectData("myfriend", null, "friendId = ?", new String[] { "t1001" }, null, null, null).getCount() == 0);
		assertFalse(more.isShowing());

		// 没有办公电话的联系人：拨手机号
		hit.setUserId("20150003");
		// hit keeps the name and org set above; only the id changes, so the phone shown comes from
		// the server's record for 20150003.
		final GrouperDetailActivity student = Robolectric.buildActivity(GrouperDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GrouperDetailActivity.class).putExtra("contacts", hit))
				.setup().get();
		SignedIn.waitFor(() -> "13800000003".equals(text(student, R.id.tv_personphone)));
		student.findViewById(R.id.layout_dialog).performClick();
		// With no office phone, the dial uses the mobile number waited for above.
		assertEquals("tel:13800000003", shadowOf(student).getNextStartedActivity().getDataString());
	}

	/**
	 * Reads the current text of the view with that id; it throws ClassCastException if the view is
	 * not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
