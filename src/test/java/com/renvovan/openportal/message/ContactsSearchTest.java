/*
 * Walks from the message screen to the contacts search and types two queries. For each it checks
 * the request path sent to the server, the switch between the empty state and the result list, and
 * the contact handed to the detail screen. The server's request log is cleared just before typing,
 * so the path assertion only sees requests caused by the search input.
 */
package com.renvovan.openportal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.GrouperDetailActivity;
import com.renvovan.openportal.activity.message.MessageActivity;
import com.renvovan.openportal.activity.message.MessageAddressBookSearchActivity;
import com.renvovan.openportal.model.Contacts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.backend.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsSearchTest {
	/**
	 * Kept from backend() so the test can clear and read the requests the app sent.
	 */
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	/** The contact search asks /message/contacts/search, shows the hits or "no data", and opens a contact. */
	@Test
	public void searchesContactsAndOpensOne() {
		SignedIn.app("20150001", "123456");
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// After switching tabs with btn2, clicking the search head starts the search, and the
		// started intent is replayed to build the search activity.
		messages.findViewById(R.id.btn2).performClick();
		messages.findViewById(R.id.message_manage_head_search_ll).performClick();
		final MessageAddressBookSearchActivity search = Robolectric.buildActivity(MessageAddressBookSearchActivity.class,
				shadowOf(messages).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) search.findViewById(R.id.search_lv);
		final View noData = search.findViewById(R.id.no_data_tv);
		EditText input = (EditText) search.findViewById(R.id.home_select_ed);

		server.clearRequests();
		input.setText("查无此人");
		SignedIn.waitFor(() -> noData.getVisibility() == View.VISIBLE);
		// The exact path, with the user id and the typed text, shows that the text change alone
		// sent the query, with no button pressed.
		assertTrue(server.requests().contains("/message/contacts/search?userId=20150001&searchContent=查无此人"));
		// With no hits the list is hidden while the no-data view shows, and the next query must
		// reverse both.
		assertEquals(View.GONE, list.getVisibility());

		input.setText("王");
		SignedIn.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		assertEquals(View.GONE, noData.getVisibility());
		// Idles so the list lays out its rows; before layout getChildAt(0) can return null.
		SignedIn.idle();
		View row = list.getChildAt(0);
		assertEquals("王芳", ((TextView) row.findViewById(R.id.home_search_results_contacts_name_tv)).getText().toString());
		assertEquals("人文学院", ((TextView) row.findViewById(R.id.home_search_results_contacts_department_tv)).getText().toString());

		// Clicking position 0 must start the detail screen with the hit as a Serializable extra
		// named contacts, the same key ContactDetailTest passes by hand.
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(GrouperDetailActivity.class.getName(), detail.getComponent().getClassName());
		Contacts contact = (Contacts) detail.getSerializableExtra("contacts");
		assertEquals("20150002", contact.getUserId());
		assertEquals("王芳", contact.getUserName());
	}
}
