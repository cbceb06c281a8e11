/*
 * Drives the address-book screens under Robolectric against the PortalServer from Portal.server().
 * The tests check the org lists, breadcrumbs, contact rows and the request paths the screens send.
 * The first test walks into one org and back through the breadcrumb, dials a number and opens the
 * detail screen. It then repeats the same steps as a second account, for which the mobile number
 * is hidden. The other two tests open the book from AddGroupMansActivity as a member picker and
 * check what the picks broadcast and how existing group members show in search. The helpers read
 * breadcrumbs, orgs and contact rows back out of the views.
 */
package com.renvovan.openportal.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.AddGroupMansActivity;
import com.renvovan.openportal.activity.message.GrouperDetailActivity;
import com.renvovan.openportal.activity.message.MessageActivity;
import com.renvovan.openportal.activity.message.MessageAddressBookSearchActivity;
import com.renvovan.openportal.activity.message.MessageAddressBookTeacherActivity;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.Organization;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.backend.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
	/**
	 * Set once for the class. clearRequests and requests let a test see which paths a single step
	 * called.
	 */
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	/** The address book walks the org tree with breadcrumbs, shows friend tags and dials, reads its cache back, and opens search and detail. */
	@Test
	public void walksTheOrgTreeWithBreadcrumbs() throws Exception {
		// 赵磊 is no friend of 李明, in the chat as on the server
		SignedIn.chatAccount("20150003");
		SignedIn.chatLogin("20150001");
		EMContactManager.getInstance().deleteContact("20150003");
		SignedIn.app("20150001", "123456");
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// These clicks start the address book. The intent they start is used below to build it, so
		// the book gets whatever extras MessageActivity set.
		messages.findViewById(R.id.btn2).performClick();
		messages.findViewById(R.id.message_contacts_ll).performClick();
		// Cleared just before the book is built, so the asserts that follow see only what its
		// first load requests.
		server.clearRequests();
		final MessageAddressBookTeacherActivity book = Robolectric.buildActivity(MessageAddressBookTeacherActivity.class,
				shadowOf(messages).getNextStartedActivity()).setup().get();
		final ListView orgs = (ListView) book.findViewById(R.id.message_contact_orange_name_lv);
		final ListView contacts = (ListView) book.findViewById(R.id.message_contact_lv);
		// The root level shows 6 contacts once loaded. The org list is read only after this wait.
		SignedIn.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 6);
		assertEquals(Arrays.asList("示例大学"), crumbs(book));
		assertEquals(Arrays.asList("信息工程学院", "人文学院", "校长办公室"), orgNames(orgs));
		assertTrue(server.requests().contains("/message/contacts/list"));
		// The root load asks for the org list and for the contacts of org 100000, with an empty
		// friendUserId.
		assertTrue(server.requests().contains("/message/contacts/users?userId=20150001&orgCode=100000&friendUserId"));

		// 进入信息工程学院
		orgs.performItemClick(null, 0, 0);
		// Clicking an org adds a second breadcrumb and loads that org's contacts. The org list
		// then turns empty, since this org has no sub-orgs.
		SignedIn.waitFor(() -> crumbs(book).size() == 2 && contacts.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("示例大学", "信息工程学院"), crumbs(book));
		assertEquals(0, orgs.getAdapter().getCount());
		View teacher = row(contacts, "张建国");
		// The friend tag shows for a friend and is GONE for the contact deleted from the chat
		// above.
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.message_is_friend_tv).getVisibility());
		assertEquals(View.GONE, row(contacts, "赵磊").findViewById(R.id.message_is_friend_tv).getVisibility());
		teacher.findViewById(R.id.message_call_img).performClick();
		Intent dial = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// For this viewer the call button dials the contact's mobile number.
		assertEquals("tel:13900000001", dial.getDataString());

		// 点面包屑回到上级：联系人从缓存读取，不再请求
		server.clearRequests();
		((ViewGroup) book.findViewById(R.id.message_contact_title_ll)).getChildAt(0).performClick();
		SignedIn.waitFor(() -> crumbs(book).size() == 1 && contacts.getAdapter().getCount() == 6);
		assertEquals(3, orgs.getAdapter().getCount());
		// The assert's message is the request list, so a failure prints every path that was
		// called.
		assertFalse(server.requests().toString(), server.requests().toString().contains("/message/contacts/users"));

		int position = position(contacts, "张建国");
		// The detail intent carries the clicked Contacts as a Serializable extra under "contacts".
		contacts.performItemClick(contacts.getChildAt(position), position, position);
		Intent detail = shadowOf(book).getNextStartedActivity();
		assertEquals(GrouperDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("t1001", ((Contacts) detail.getSerializableExtra("contacts")).getUserId());
		// The right title button opens the search screen.
		book.findViewById(R.id.right_imbt).performClick();
		assertEquals(MessageAddressBookSearchActivity.class.getName(),
				shadowOf(book).getNextStartedActivity().getComponent().getClassName());

		// 王芳看张建国：手机号只对本院开放，不拨号，详情也不显示
		SignedIn.app("20150002", "123456");
		// A copy of the first book's intent builds a second book for the other account, so both
		// start from the same extras.
		final MessageAddressBookTeacherActivity other = Robolectric.buildActivity(MessageAddressBookTeacherActivity.class,
				new Intent(book.getIntent())).setup().get();
		final ListView others = (ListView) other.findViewById(R.id.message_contact_lv);
		SignedIn.waitFor(() -> others.getAdapter() != null && others.getAdapter().getCount() == 6);
		((ListView) other.findViewById(R.id.message_contact_orange_name_lv)).performItemClick(null, 0, 0);
		SignedIn.waitFor(() -> others.getAdapter().getCount() == 3);
		row(others, "张建国").findViewById(R.id.message_call_img).performClick();
		// For this viewer the dial uses the office number instead of the mobile.
		assertEquals("tel:0571-88000001", shadowOf(other).getNextStartedActivity().getDataString());
		position = position(others, "张建国");
		others.performItemClick(others.getChildAt(position), position, position);
		final GrouperDetailActivity seen = Robolectric.buildActivity(GrouperDetailActivity.class,
				shadowOf(other).getNextStartedActivity()).setup().get();
		// The detail screen sends its own request with friendUserId=t1001 and then shows the
		// hidden-number text in place of the phone. The wait covers both steps.
		SignedIn.waitFor(() -> server.requests().toString().contains("friendUserId=t1001")
				&& "好友电话号码不开放".equals(((TextView) seen.findViewById(R.id.tv_personphone)).getText().toString()));
	}

	/** Picking members for a new group gathers the picks of every page and of the search, and sends them all. */
	@Test
	public void pickerSendsThePicksOfEveryPageAndOfTheSearch() {
		SignedIn.app("20150001", "123456");
		// Registered before any click, so the final groupnumber.action broadcast is caught into
		// sent.
		final List<String> sent = receive("groupnumber.action");
		// 建群页的"添加成员"：AddGroupMansActivity，再进通讯录
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddGroupMansActivity.class).putExtra("type", "addGroupMans")
				.putExtra("sendway", "addgroupnumber");
		// With these extras the book it starts shows a check box per contact, which the picks
		// below use.
		AddGroupMansActivity add = Robolectric.buildActivity(AddGroupMansActivity.class, intent).setup().get();
		add.findViewById(R.id.layout_searchbycommunity).performClick();
		final MessageAddressBookTeacherActivity book = Robolectric.buildActivity(MessageAddressBookTeacherActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		final ListView orgs = (ListView) book.findViewById(R.id.message_contact_orange_name_lv);
		final ListView contacts = (ListView) book.findViewById(R.id.message_contact_lv);
		SignedIn.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 6);

		orgs.performItemClick(null, 0, 0); // 信息工程学院
		SignedIn.waitFor(() -> contacts.getAdapter().getCount() == 3);
		((CheckBox) row(contacts, "张建国").findViewById(R.id.message_user_cb)).performClick();
		((ViewGroup) book.findViewById(R.id.message_contact_title_ll)).getChildAt(0).performClick();
		// Going back to the root and into another org keeps the first pick, as the count and the
		// final list show.
		SignedIn.waitFor(() -> contacts.getAdapter().getCount() == 6);
		orgs.performItemClick(null, 1, 1); // 人文学院
		SignedIn.waitFor(() -> contacts.getAdapter().getCount() == 2);
		((CheckBox) row(contacts, "王芳").findViewById(R.id.message_user_cb)).performClick();

		// Opens the search box. Requests are cleared after this click, so the assert below sees
		// the search request alone.
		book.findViewById(R.id.layout_searchgrouper).performClick();
		server.clearRequests();
		((EditText) book.findViewById(R.id.et_myfriend_search)).setText("陈");
		// Typing alone starts the search, and the wait holds until the single hit is shown.
		SignedIn.waitFor(() -> contacts.getAdapter().getCount() == 1 && position(contacts, "陈静") == 0);
		assertTrue(server.requests().contains("/home/content/search?userId=20150001&searchContent=陈"));
		((CheckBox) row(contacts, "陈静").findViewById(R.id.message_user_cb)).performClick();
		SignedIn.idle();
		// Three picks are counted, one from each org page and one from the search.
		assertEquals("3/20人", ((TextView) book.findViewById(R.id.num_tv)).getText().toString());

		book.findViewById(R.id.right_tv).performClick();
		SignedIn.idle();
		// The confirm button broadcasts the ids in pick order (first org, second org, then search)
		// and finishes the book.
		assertEquals(Arrays.asList("t1001", "20150002", "t1002"), sent);
		assertTrue(book.isFinishing());
	}

	/** Adding to a group, the search shows who is in the group already checked and fixed. */
	@Test
	public void pickerSearchShowsGroupMembersCheckedAndFixed() throws Exception {
		SignedIn.app("20150001", "123456");
		SignedIn.chatAccount("t1002");
		// Creates a group that already has t1002 as a member, so that contact must show as fixed
		// in the search.
		EMGroup group = EMGroupManager.getInstance().createPublicGroup("教研室", "", new String[] { "t1002" }, false, 200);
		// 群成员页的"添加成员"
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddGroupMansActivity.class).putExtra("type", "addGroupMans")
				.putExtra("sendway", "setgroupnumber").putExtra("groupId", group.getGroupId());
		AddGroupMansActivity add = Robolectric.buildActivity(AddGroupMansActivity.class, intent).setup().get();
		final PortalApplication application = (PortalApplication) add.getApplication();
		// Waits until the application's groupList holds two items before the book is opened, so
		// the book reads the filled list.
		SignedIn.waitFor(() -> application.groupList.items.size() == 2);
		add.findViewById(R.id.layout_searchbycommunity).performClick();
		MessageAddressBookTeacherActivity book = Robolectric.buildActivity(MessageAddressBookTeacherActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		final ListView contacts = (ListView) book.findViewById(R.id.message_contact_lv);
		SignedIn.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 6);

		book.findViewById(R.id.layout_searchgrouper).performClick();
		((EditText) book.findViewById(R.id.et_myfriend_search)).setText("陈");
		SignedIn.waitFor(() -> contacts.getAdapter().getCount() == 1 && position(contacts, "陈静") == 0);
		CheckBox member = (CheckBox) row(contacts, "陈静").findViewById(R.id.message_user_cb);
		// The existing member's box is checked and disabled, so it cannot be unpicked.
		assertTrue(member.isChecked());
		assertFalse(member.isEnabled());
	}

	/** The user ids that broadcasts of {@code action} carry. */
	private static List<String> receive(String action) {
		// The list fills only when a broadcast is delivered, so callers idle before reading it.
		// Each broadcast's groupnumber array is appended, so two broadcasts would give one
		// combined list.
		final List<String> sent = new ArrayList<String>();
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.addAll(Arrays.asList(intent.getStringArrayExtra("groupnumber")));
			}
		}, new IntentFilter(action));
		return sent;
	}

	/**
	 * Each child of the title bar is one breadcrumb, root first, with its text in org_name_tv.
	 */
	private static List<String> crumbs(Activity book) {
		ViewGroup title = (ViewGroup) book.findViewById(R.id.message_contact_title_ll);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < title.getChildCount(); i++) {
			names.add(((TextView) title.getChildAt(i).findViewById(R.id.org_name_tv)).getText().toString());
		}
		return names;
	}

	/**
	 * Reads the Organization items from the adapter rather than the drawn rows, so every org
	 * counts whether drawn or not.
	 */
	private static List<String> orgNames(ListView orgs) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < orgs.getAdapter().getCount(); i++) {
			names.add(((Organization) orgs.getAdapter().getItem(i)).getOrgName());
		}
		return names;
	}

	/**
	 * Returns the adapter position of the first contact with that user name, or -1 if none
	 * matches.
	 */
	private static int position(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(((Contacts) adapter.getItem(i)).getUserName())) {
				return i;
			}
		}
		return -1;
	}

	/** The shown row of the contact {@code name} (the list shows all its rows: it sits in a scroll view). */
	private static View row(ListView list, String name) {
		// Idles first so the list has laid out its rows after an adapter change. Subtracting the
		// first visible position turns the adapter index into a child index. For a missing name
		// the index is below zero, and getChildAt returns null.
		SignedIn.idle();
		return list.getChildAt(position(list, name) - list.getFirstVisiblePosition());
	}
}
