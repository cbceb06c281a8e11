/*
 * Exercises group chat screens: creating a group, adding members from friends and the address
 * book, renaming, blocking, leaving, dismissing, and listing or removing members. Tests set up
 * friendships and chat accounts with FriendsGroupsSupport helpers and log in app user 20150001.
 * Each activity is then opened from the intent the previous one recorded, using open. Group
 * operations finish asynchronously, so results are polled with waitFor and checked on screen and
 * against the chat service through EMGroupManager. The group helper switches the chat login to the
 * owner and back to 20150001, so later chat calls act as that user.
 */
package com.renvovan.openportal.message;

import static com.renvovan.openportal.message.FriendsGroupsSupport.befriend;
import static com.renvovan.openportal.message.FriendsGroupsSupport.chatAs;
import static com.renvovan.openportal.message.FriendsGroupsSupport.latestPopup;
import static com.renvovan.openportal.message.FriendsGroupsSupport.loginApp;
import static com.renvovan.openportal.message.FriendsGroupsSupport.open;
import static com.renvovan.openportal.message.FriendsGroupsSupport.row;
import static com.renvovan.openportal.message.FriendsGroupsSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.AddGroupMansActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.message.CreateGroupActivity;
import com.renvovan.openportal.activity.message.GroupSetActivity;
import com.renvovan.openportal.activity.message.MessageAddressBookTeacherActivity;
import com.renvovan.openportal.activity.message.MessageChoiceGroupMemberActivity;
import com.renvovan.openportal.activity.message.MessageGroupMemberActivity;
import com.renvovan.openportal.activity.message.SetGroupNameActivity;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.activity.message.MessageChoiceContactsActivity;
import com.renvovan.openportal.activity.my.PersonalIconClipActivity;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.Organization;
import com.renvovan.openportal.util.PopWindowSelectCaremer;
import com.renvovan.openportal.view.HorizontalListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import portal.backend.PortalServer;

/** Creating a group, picking members, group settings and group members. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
	/**
	 * One backend for the class, set once in backend(); these tests read its request log and base
	 * URL.
	 */
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	/** The checkbox of the row showing the user in a contacts list. */
	static CheckBox checkBoxOf(ListView list, String userId) {
		// Matches on the Contacts item in the adapter, so every item must be a Contacts. It then
		// takes the checkbox from the row at that position via row. A user who is not listed fails
		// with AssertionError instead of yielding null.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (userId.equals(((Contacts) list.getAdapter().getItem(i)).getUserId())) {
				return (CheckBox) row(list, i).findViewById(R.id.message_user_cb);
			}
		}
		throw new AssertionError(userId + " not listed");
	}

	/** Ids of the groups the current chat user is in. */
	static List<String> groupIds() throws Exception {
		// Asks the server each time, so the list reflects groups created or dismissed by earlier
		// calls.
		List<String> ids = new ArrayList<String>();
		for (EMGroup g : EMGroupManager.getInstance().getGroupsFromServer()) {
			ids.add(g.getGroupId());
		}
		return ids;
	}

	@Test
	public void createGroupChecksTheNameAndCreatesItWithMembersAndAvatar() throws Exception {
		// Both friendships are set up so each pick round has a friend to choose.
		befriend("20150001", "t1001");
		befriend("20150001", "20150002");
		loginApp("20150001", "123456");
		// The groups before creation, so the new group can be found by difference even if the user
		// is already in other groups.
		List<String> before = groupIds();
		ActivityController<CreateGroupActivity> createScreen = Robolectric.buildActivity(CreateGroupActivity.class).setup();
		CreateGroupActivity create = createScreen.get();
		EditText name = (EditText) create.findViewById(R.id.et_groupname);

		// 群名：不能为空、至少2位、最多10位
		create.findViewById(R.id.right_tv).performClick();
		// An empty name is rejected at once, without any request.
		assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());
		// A one-character name is rejected as too short.
		name.setText("群");
		create.findViewById(R.id.right_tv).performClick();
		assertEquals("群组名称至少2位", ShadowToast.getTextOfLatestToast());
		// Appending one character past the tenth is refused with a toast, and the field keeps its
		// ten characters.
		name.setText("");
		name.getText().append("计算机一班学习讨论组");
		name.getText().append("啊");
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals("计算机一班学习讨论组", name.getText().toString());
		assertEquals("0/10", ((TextView) create.findViewById(R.id.tv_recordnamesize)).getText().toString());

		// 选成员：加号 → 从好友中选择，两轮各选一人
		String[] picks = {"t1001", "20150002"};
		// Each round taps a different plus icon and picks one user.
		int[] plus = {R.id.iv_groupimag_one, R.id.iv_groupimag_two};
		for (int round = 0; round < 2; round++) {
			create.findViewById(plus[round]).performClick();
			// Pauses and stops the create screen while the pickers are in front. restart, start
			// and resume bring it back after the pick.
			createScreen.pause().stop(); // 选人时创建页在后面，选完回到它
			AddGroupMansActivity add = open(AddGroupMansActivity.class, shadowOf(create).getNextStartedActivity());
			add.findViewById(R.id.layout_searchbyfriend).performClick();
			MessageChoiceContactsActivity choice = open(MessageChoiceContactsActivity.class,
					shadowOf(add).getNextStartedActivity());
			final ListView friends = (ListView) choice.findViewById(R.id.contacts_lv);
			// Waits until at least both friends are loaded before looking for a checkbox.
			waitFor("the friends to pick", () -> friends.getAdapter() != null && friends.getAdapter().getCount() >= 2);
			checkBoxOf(friends, picks[round]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Each picker session starts with no selection, so it shows one pick in both rounds.
			assertEquals("1/20人", ((TextView) choice.findViewById(R.id.num_tv)).getText().toString());
			choice.findViewById(R.id.right_tv).performClick();
			createScreen.restart().start().resume();
			shadowOf(Looper.getMainLooper()).idle();
			// The create screen accumulates the picks: round 0 shows 1/20 and round 1 shows 2/20.
			assertEquals((round + 1) + "/20", ((TextView) create.findViewById(R.id.tv_groupsize)).getText().toString());
		}

		// 群头像：从相册选图 → 裁剪
		create.findViewById(R.id.iv_gropimage).performClick();
		// The select intent is kept so the picker's result can be routed back to the create screen
		// as the result for that request.
		Intent select = shadowOf(create).getNextStartedActivity();
		PopWindowSelectCaremer picker = open(PopWindowSelectCaremer.class, select);
		picker.findViewById(R.id.caremer_pick_photo_tv).performClick();
		Intent pick = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// Writes a real 60×40 PNG so the cropper gets an image it can decode.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
		// Feeding the pick result to the picker makes it finish.
		shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(picker.isFinishing());
		// The picker's own result code and intent are passed to the create screen, which then
		// starts the cropper.
		shadowOf(create).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Intent clip = shadowOf(create).getNextStartedActivity();
		PersonalIconClipActivity clipper = open(PersonalIconClipActivity.class, clip);
		// The cropper has already set RESULT_OK during setup.
		assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
		shadowOf(create).receiveResult(clip, Activity.RESULT_OK, shadowOf(clipper).getResultIntent());
		// The path extra names the cropped file, whose bytes are later compared with the uploaded
		// avatar.
		File avatar = new File(shadowOf(clipper).getResultIntent().getStringExtra("path"));

		// 聊天服务断开时创建失败：关掉进度框并提示，留在本页
		EMChatManager.getInstance().logout();
		create.findViewById(R.id.right_tv).performClick();
		waitFor("the failure", () -> "创建群组失败".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the progress dialog is closed and the screen stays open. chatAs then logs
		// back in for the real attempt.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(create.isFinishing());
		chatAs("20150001");

		create.findViewById(R.id.right_tv).performClick();
		// The screen finishing is the sign of success.
		waitFor("the group", create::isFinishing);
		List<String> after = groupIds();
		// removeAll leaves only the ids that are new, and exactly one group must have appeared.
		after.removeAll(before);
		assertEquals(1, after.size());
		final String groupId = after.get(0);
		EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
		assertEquals("计算机一班学习讨论组", group.getGroupName());
		assertEquals("20150001", group.getOwner());
		assertTrue(group.getMembers().contains("t1001") && group.getMembers().contains("20150002"));

		// 群头像传到了后台，之后按群号取得到
		waitFor("the avatar upload", () -> server.requests().contains("/upload/groupImage?groupId=" + groupId));
		// Fetches the avatar by group id and compares it byte for byte with the cropped file.
		InputStream in = new URL(server.baseUrl() + "/upload/group/" + groupId + ".png").openStream();
		try {
			assertArrayEquals(Files.readAllBytes(avatar.toPath()), in.readAllBytes());
		} finally {
			in.close();
		}
	}

	/** A group the owner creates in the chat replacement; the app's user is logged in after. */
	static String group(String owner, String name, String... members) throws Exception {
		// chatAs runs for each member and then for the owner, so createPublicGroup runs as the
		// owner. The last argument, 20, matches the /20 the screens show.
		for (String member : members) {
			chatAs(member);
		}
		chatAs(owner);
		String id = EMGroupManager.getInstance().createPublicGroup(name, "", members, false, 20).getGroupId();
		// Leaves the chat session as the app's user before returning.
		chatAs("20150001");
		return id;
	}

	/** The position of the first item whose text (toString or user id) is the given one. */
	static int positionOf(AdapterView<?> list, String text) {
		// Contacts match on userId, Organization on its name, and anything else on String.valueOf.
		// It returns -1 when nothing matches, so callers can poll with >= 0 or < 0.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			String s = item instanceof Contacts ? ((Contacts) item).getUserId()
					: item instanceof Organization ? ((Organization) item).getOrgName() : String.valueOf(item);
			if (text.equals(s)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void addingMembersPicksFromFriendsAndTheAddressBookWithTheMembersFixed() throws Exception {
		befriend("20150001", "t1001");
		befriend("20150001", "20150002");
		// chatAs is called for the two users later picked from the address book, as group() does
		// for members.
		chatAs("20150003");
		chatAs("t1003");
		final String groupId = group("20150001", "班委会", "t1001");
		loginApp("20150001", "123456");
		GroupSetActivity set = open(GroupSetActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupSetActivity.class).putExtra("groupId", groupId));
		final TextView size = (TextView) set.findViewById(R.id.tv_groupsize);
		// 2/20: the owner plus the one member group() added.
		waitFor("the members", () -> "2/20".equals(size.getText().toString()));
		final HorizontalListView members = (HorizontalListView) set.findViewById(R.id.grouper_listview);
		final PortalApplication app = PortalApplication.getInstance();

		// 从好友中选：已在群里的张建国勾选且不可改
		int plus = members.getAdapter().getCount() - 1;
		// The last item of the member strip is the plus tile. It is recomputed before each use
		// because the strip grows.
		members.performItemClick(null, plus, plus);
		AddGroupMansActivity add = open(AddGroupMansActivity.class, shadowOf(set).getNextStartedActivity());
		// Waits for app.groupList to hold the current two members before the pickers open, since
		// those members are shown fixed.
		waitFor("the group's members", () -> app.groupList.getItems().size() == 2);
		add.findViewById(R.id.layout_searchbyfriend).performClick();
		MessageChoiceContactsActivity choice = open(MessageChoiceContactsActivity.class,
				shadowOf(add).getNextStartedActivity());
		final ListView friends = (ListView) choice.findViewById(R.id.contacts_lv);
		waitFor("the friends to pick", () -> friends.getAdapter() != null && positionOf(friends, "20150002") >= 0);
		CheckBox member = checkBoxOf(friends, "t1001");
		// An existing member is checked and disabled, while the not-yet-member friend starts
		// unchecked.
		assertTrue(member.isChecked());
		assertFalse(member.isEnabled());
		assertFalse(checkBoxOf(friends, "20150002").isChecked());
		checkBoxOf(friends, "20150002").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		choice.findViewById(R.id.right_tv).performClick();
		// One friend added: 3/20.
		waitFor("the friend added", () -> "3/20".equals(size.getText().toString()));

		// 从通讯录选：全校一页选赵磊，进人文学院再选刘洋，两页所选都加入
		plus = members.getAdapter().getCount() - 1;
		members.performItemClick(null, plus, plus);
		add = open(AddGroupMansActivity.class, shadowOf(set).getNextStartedActivity());
		// The shared list now holds three members, so the friend just added also shows as fixed in
		// the address book.
		waitFor("the group's members", () -> app.groupList.getItems().size() == 3);
		add.findViewById(R.id.layout_searchbycommunity).performClick();
		MessageAddressBookTeacherActivity book = open(MessageAddressBookTeacherActivity.class,
				shadowOf(add).getNextStartedActivity());
		final ListView contacts = (ListView) book.findViewById(R.id.message_contact_lv);
		waitFor("the address book", () -> contacts.getAdapter() != null && positionOf(contacts, "20150003") >= 0);
		member = checkBoxOf(contacts, "20150002");
		assertTrue(member.isChecked());
		assertFalse(member.isEnabled());
		// One pick is made on the whole-school page before switching pages.
		checkBoxOf(contacts, "20150003").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView orgs = (ListView) book.findViewById(R.id.message_contact_orange_name_lv);
		// Selecting the organization switches pages. The test waits until the new user is listed
		// and the first pick's row is gone.
		int humanities = positionOf(orgs, "人文学院");
		orgs.performItemClick(row(orgs, humanities), humanities, humanities);
		waitFor("the humanities page", () -> positionOf(contacts, "t1003") >= 0 && positionOf(contacts, "20150003") < 0);
		checkBoxOf(contacts, "t1003").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		book.findViewById(R.id.right_tv).performClick();
		// 5/20 means both picks, from two different pages, were added: 3 members plus 2.
		waitFor("the contacts added", () -> "5/20".equals(size.getText().toString()));
		List<String> now = EMGroupManager.getInstance().getGroupFromServer(groupId).getMembers();
		// The message argument prints the member list if the check fails.
		assertTrue(now.toString(), now.contains("20150002") && now.contains("20150003") && now.contains("t1003"));
	}

	@Test
	public void theOwnerRenamesTheGroupFromItsChatAndDismissesIt() throws Exception {
		final String groupId = group("20150001", "读书会", "t1001");
		loginApp("20150001", "123456");
		// The chat is opened on the group by passing its id as userId.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", groupId)
				.putExtra("nickName", "读书会").putExtra("chatType", 2)).setup().get();
		chat.findViewById(R.id.chat_group_set_tv).performClick();
		GroupSetActivity set = open(GroupSetActivity.class, shadowOf(chat).getNextStartedActivity());
		final TextView name = (TextView) set.findViewById(R.id.tv_groupname);
		waitFor("the group", () -> "读书会".equals(name.getText().toString()));
		// The owner sees the dismiss label rather than the leave label.
		assertEquals("解散群组", ((TextView) set.findViewById(R.id.tv_outgroup)).getText().toString());

		// 改群名：空名不收
		name.performClick();
		Intent rename = shadowOf(set).getNextStartedActivity();
		SetGroupNameActivity naming = open(SetGroupNameActivity.class, rename);
		EditText field = (EditText) naming.findViewById(R.id.et_groupname);
		assertEquals("读书会", field.getText().toString());
		// A name of only spaces is rejected and the screen stays open.
		field.setText("  ");
		naming.findViewById(R.id.right_tv).performClick();
		assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(naming.isFinishing());
		field.setText("读书分享会");
		naming.findViewById(R.id.right_tv).performClick();
		assertTrue(naming.isFinishing());
		// Passes the naming screen's result back to the settings screen, which then shows and
		// stores the new name.
		shadowOf(set).receiveResult(rename, shadowOf(naming).getResultCode(), shadowOf(naming).getResultIntent());
		waitFor("the new name", () -> "读书分享会".equals(name.getText().toString()));
		assertEquals("读书分享会", EMGroupManager.getInstance().getGroupFromServer(groupId).getGroupName());

		// 群主不能屏蔽群消息
		set.findViewById(R.id.tv_setdangerway).performClick();
		// The owner's attempt to block is refused with a toast.
		latestPopup().findViewById(R.id.layout_refuse_message).performClick();
		assertEquals("群主不可以屏蔽群消息", ShadowToast.getTextOfLatestToast());

		// 解散：群没了，群聊界面一并关闭
		set.findViewById(R.id.tv_outgroup).performClick();
		View pop = latestPopup();
		assertEquals("解散群组你将失去与好友联系", ((TextView) pop.findViewById(R.id.tv_hint)).getText().toString());
		pop.findViewById(R.id.tv_exitgroup).performClick();
		// Dismissal finishes both the settings screen and the chat it was opened from, and the
		// group leaves the user's list.
		waitFor("the dismissal", () -> set.isFinishing() && chat.isFinishing());
		assertFalse(groupIds().contains(groupId));
	}

	@Test
	public void aMemberBlocksAndUnblocksTheGroupsMessagesAndLeavesIt() throws Exception {
		// t1001 owns this group, so the app user is an ordinary member.
		final String groupId = group("t1001", "摄影社", "20150001");
		loginApp("20150001", "123456");
		GroupSetActivity set = open(GroupSetActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupSetActivity.class).putExtra("groupId", groupId));
		final TextView out = (TextView) set.findViewById(R.id.tv_outgroup);
		// A member sees the leave label, and blocking starts off.
		waitFor("the group", () -> "退出群组".equals(out.getText().toString()));
		TextView blocking = (TextView) set.findViewById(R.id.tv_setdangerway);
		assertEquals("接受消息提醒", blocking.getText().toString());

		blocking.performClick();
		latestPopup().findViewById(R.id.layout_refuse_message).performClick();
		// The label changes at once, while the server's block flag is polled because it updates
		// asynchronously.
		assertEquals("不接受消息提醒", blocking.getText().toString());
		waitFor("the block", () -> isBlocked(groupId));
		blocking.performClick();
		latestPopup().findViewById(R.id.layout_accept_message).performClick();
		assertEquals("接受消息提醒", blocking.getText().toString());
		waitFor("the unblock", () -> !isBlocked(groupId));

		out.performClick();
		View pop = latestPopup();
		assertEquals("退出群组你将失去与好友联系", ((TextView) pop.findViewById(R.id.tv_hint)).getText().toString());
		pop.findViewById(R.id.tv_exitgroup).performClick();
		waitFor("the exit", set::isFinishing);
		// After leaving, the server no longer lists the user as a member.
		assertFalse(EMGroupManager.getInstance().getGroupFromServer(groupId).getMembers().contains("20150001"));
	}

	/**
	 * Wraps the checked exception from the server call so it can be used inside waitFor lambdas.
	 */
	private static boolean isBlocked(String groupId) {
		try {
			return EMGroupManager.getInstance().getGroupFromServer(groupId).isMsgBlocked();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void groupMembersAreListedAndFilteredAndTheOwnerRemovesOne() throws Exception {
		befriend("20150001", "t1001");
		befriend("20150001", "20150002");
		final String groupId = group("20150001", "项目组", "t1001", "20150002");
		loginApp("20150001", "123456");
		GroupSetActivity set = open(GroupSetActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupSetActivity.class).putExtra("groupId", groupId));
		final TextView size = (TextView) set.findViewById(R.id.tv_groupsize);
		// 3/20: the owner plus two members.
		waitFor("the group", () -> "3/20".equals(size.getText().toString()));
		// Tapping the size opens the member list. Its controller is kept so the list can be paused
		// and resumed later.
		size.performClick();
		ActivityController<MessageGroupMemberActivity> controller = Robolectric
				.buildActivity(MessageGroupMemberActivity.class, shadowOf(set).getNextStartedActivity()).setup();
		MessageGroupMemberActivity members = controller.get();
		final ListView list = (ListView) members.findViewById(R.id.contacts_lv);
		waitFor("the members", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		String names = "";
		for (int i = 0; i < 3; i++) {
			names += ((Contacts) list.getAdapter().getItem(i)).getUserName() + ",";
		}
		// The names are joined in adapter order with a trailing comma, so the order is part of the
		// check.
		assertEquals("李明,王芳,张建国,", names);

		members.findViewById(R.id.layout_searchgrouper).performClick();
		EditText filter = (EditText) members.findViewById(R.id.et_myfriend_search);
		filter.setText("张");
		// The filter narrows the adapter to the single matching member, and an empty filter
		// restores all three.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("t1001", ((Contacts) list.getAdapter().getItem(0)).getUserId());
		filter.setText("");
		assertEquals(3, list.getAdapter().getCount());

		// 群主的菜单：添加成员、删除成员
		View menu = members.findViewById(R.id.right_imbt);
		// The menu is visible for the owner.
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.performClick();
		// The first menu entry starts AddGroupMansActivity with the group id and sendway
		// setgroupnumber.
		latestPopup().findViewById(R.id.message_create_group_ll).performClick();
		Intent adding = shadowOf(members).getNextStartedActivity();
		assertEquals(AddGroupMansActivity.class.getName(), adding.getComponent().getClassName());
		assertEquals(groupId, adding.getStringExtra("groupId"));
		assertEquals("setgroupnumber", adding.getStringExtra("sendway"));

		menu.performClick();
		// The second menu entry opens the member picker used for removal.
		latestPopup().findViewById(R.id.message_add_friend_ll).performClick();
		MessageChoiceGroupMemberActivity removing = open(MessageChoiceGroupMemberActivity.class,
				shadowOf(members).getNextStartedActivity());
		final ListView choices = (ListView) removing.findViewById(R.id.contacts_lv);
		waitFor("the members to pick", () -> choices.getAdapter() != null && choices.getAdapter().getCount() == 3);
		checkBoxOf(choices, "20150001").performClick();
		checkBoxOf(choices, "t1001").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both picks count, the owner included.
		assertEquals("2/20人", ((TextView) removing.findViewById(R.id.num_tv)).getText().toString());
		removing.findViewById(R.id.right_tv).performClick();
		// Confirming shows the owner toast but still finishes the screen. Only t1001 is removed
		// and the owner stays.
		assertEquals("不能删除群主", ShadowToast.getTextOfLatestToast());
		assertTrue(removing.isFinishing());
		waitFor("the removal", () -> {
			try {
				return !EMGroupManager.getInstance().getGroupFromServer(groupId).getMembers().contains("t1001");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(EMGroupManager.getInstance().getGroupFromServer(groupId).getMembers().contains("20150001"));
		// Pausing and resuming the member list reloads it down to two members.
		controller.pause().resume();
		waitFor("the members left", () -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void pickingMembersForANewGroupFixesNobodyAfterAddingToAnotherGroup() throws Exception {
		befriend("20150001", "t1001");
		final String groupId = group("20150001", "篮球队", "t1001");
		loginApp("20150001", "123456");
		final PortalApplication app = PortalApplication.getInstance();
		// Opening the add screen for an existing group fills app.groupList with that group's two
		// members.
		Robolectric.buildActivity(AddGroupMansActivity.class, new Intent().putExtra("type", "addGroupMans")
				.putExtra("sendway", "setgroupnumber").putExtra("groupId", groupId)).setup();
		waitFor("the group's members", () -> app.groupList.getItems().size() == 2);

		CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
		create.findViewById(R.id.iv_groupimag_one).performClick();
		AddGroupMansActivity add = open(AddGroupMansActivity.class, shadowOf(create).getNextStartedActivity());
		add.findViewById(R.id.layout_searchbyfriend).performClick();
		MessageChoiceContactsActivity choice = open(MessageChoiceContactsActivity.class,
				shadowOf(add).getNextStartedActivity());
		final ListView friends = (ListView) choice.findViewById(R.id.contacts_lv);
		waitFor("the friends to pick", () -> friends.getAdapter() != null && positionOf(friends, "t1001") >= 0);
		// In the new group's picker the same friend is enabled and unchecked, so the fixed members
		// of the other group are not carried over.
		CheckBox friend = checkBoxOf(friends, "t1001");
		assertTrue(friend.isEnabled());
		assertFalse(friend.isChecked());
	}
}
