/*
 * Opens three screens directly from explicit intents under Robolectric and checks what each shows
 * when it is created. Before building each screen, the test checks that the manifest resolves its
 * intent. The shared backend from Portal.server() records the requests the app sends. The student
 * address book part clears that record and then reads it to confirm the contacts query.
 */
package com.renvovan.openportal.message;

import static com.renvovan.openportal.message.FriendsGroupsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.MessageAddressBookActivity;
import com.renvovan.openportal.activity.message.MessageAddressBookStudentActivity;
import com.renvovan.openportal.activity.message.MessageGrouperDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.backend.PortalServer;

/** The screens nothing in the code starts are registered and open from their intents. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	/**
	 * Resolving the intent first fails with the class's name when the activity isn't declared in
	 * the manifest. setup() then drives the activity from creation to resumed.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, type);
		assertNotNull(type.getSimpleName() + " is not registered", app.getPackageManager().resolveActivity(intent, 0));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void theUnstartedAddressBookAndContactScreensOpen() {
		MessageAddressBookActivity book = start(MessageAddressBookActivity.class);
		assertNotNull(book.findViewById(R.id.message_contact_lv));

		MessageGrouperDetailActivity detail = start(MessageGrouperDetailActivity.class);
		assertEquals("好友资料", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
		// The back button finishes the detail screen, so isFinishing turns true with no further
		// step.
		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());

		// 学生通讯录：打开即按它写定的组织查询联系人，查完关掉加载框
		server.clearRequests();
		MessageAddressBookStudentActivity students = start(MessageAddressBookStudentActivity.class);
		assertEquals("通讯录", ((TextView) students.findViewById(R.id.titleText)).getText().toString());
		// The loading dialog is the latest one shown while the query runs. Its closing marks the
		// end of the query, after which the list has been filled.
		final ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor("the contacts query", () -> !loading.isShowing());
		assertTrue(server.requests().toString(),
				server.requests().contains("/message/contacts/users?userId=acc01&orgCode=100000&friendUserId"));
		// 列出整棵组织树下的用户
		ListView contacts = (ListView) students.findViewById(R.id.message_contact_lv);
		// The six rows are the users the backend holds under the queried organization, and 李明 is
		// the first.
		assertEquals(6, contacts.getAdapter().getCount());
		View row = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("李明", ((TextView) row.findViewById(R.id.message_user_name_tv)).getText().toString());
	}
}
