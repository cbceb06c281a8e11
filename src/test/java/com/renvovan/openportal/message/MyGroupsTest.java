/*
 * Checks the group tab of MessageActivity against live group data: groups made through
 * EMGroupManager must show after the first load, after a touch pull-to-refresh, and after another
 * account adds the user to a group. Tapping a group must start ChatActivity with the group's id,
 * name and chatType 2.
 */
package com.renvovan.openportal.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.MessageActivity;
import com.renvovan.openportal.huanxin.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

	@BeforeClass
	public static void backend() {
		// Only started here; the returned server is not kept.
		Portal.server();
	}

	/** The second page lists the user's groups, reloads on a pull and on "action_group_changed", and opens a group chat. */
	@Test
	public void listsGroupsReloadsAndOpensTheGroupChat() throws Exception {
		SignedIn.app("20150001", "123456");
		// Created before the activity, so it must appear on the first load; there is no member
		// list.
		final EMGroup mine = EMGroupManager.getInstance().createPublicGroup("数据结构课程群", "", null, false, 200);

		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		activity.findViewById(R.id.btn2).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listView);
		final ListView list = pull.getRefreshableView();
		final TextView count = (TextView) activity.findViewById(R.id.message_manage_my_group_num_tv);
		// The condition needs an index above 0; a match at index 0 does not count.
		SignedIn.waitFor(() -> row(list, mine.getGroupId()) > 0);
		// The count label must equal the number of groups that the server reports.
		assertEquals(String.valueOf(EMGroupManager.getInstance().getGroupsFromServer().size()), count.getText().toString());

		// 下拉刷新：新建的群出现
		final EMGroup pulled = EMGroupManager.getInstance().createPublicGroup("篮球社", "", null, false, 200);
		// A group made after loading stays hidden until the list is pulled.
		assertEquals(-1, row(list, pulled.getGroupId()));
		pull(pull);
		SignedIn.waitFor(() -> row(list, pulled.getGroupId()) > 0);

		// 被别人拉进群：action_group_changed 触发重新加载
		final EMGroup[] invited = new EMGroup[1];
		// 20150002 creates a group containing the user; no pull follows, so it must appear through
		// the group-changed reload.
		SignedIn.asPeer("20150002", () -> {
			try {
				invited[0] = EMGroupManager.getInstance().createPublicGroup("人文学院学生会", "", new String[] { "20150001" }, false, 200);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		SignedIn.waitFor(() -> row(list, invited[0].getGroupId()) > 0);
		assertEquals(String.valueOf(EMGroupManager.getInstance().getGroupsFromServer().size()), count.getText().toString());

		int position = row(list, mine.getGroupId());
		// A fresh row view is built to read the name that is shown for the group.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals("数据结构课程群", ((TextView) row.findViewById(R.id.message_conversation_user_name_tv)).getText().toString());
		list.performItemClick(row, position, position);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(mine.getGroupId(), chat.getStringExtra("userId"));
		assertEquals("数据结构课程群", chat.getStringExtra("nickName"));
		assertEquals(2, chat.getIntExtra("chatType", 0));
	}

	/** Pulls the list down by touch, as the user does. */
	static void pull(View view) {
		// Synthesized drag down the horizontal centre: press at y=5, moves to 60, 400 and 800 10
		// ms apart, release at 800 at t+50, 795 px in all.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float[] ys = { 5, 60, 400, 800 };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
	}

	/**
	 * Only EMGroup items are matched by id, so other items in the adapter are skipped; -1 means
	 * not listed.
	 */
	private static int row(ListView list, String groupId) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof EMGroup && groupId.equals(((EMGroup) item).getGroupId())) {
				return i;
			}
		}
		return -1;
	}
}
