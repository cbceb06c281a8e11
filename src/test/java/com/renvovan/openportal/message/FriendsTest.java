/*
 * Exercises the friend features end to end. The first test opens the add-friend screen, checks the
 * search link, shows and decodes the user's QR code, and saves it to the pictures folder. It then
 * feeds a camera frame of another user's vCard code to the scanner and replays the scan result
 * into both the add screen and the message screen. The second test makes three friends and checks
 * the pinyin order, the letter bar jump, the search filter and the pick screen. The third sends an
 * invitation as t1003, accepts it through new friends and the pre-add screen, and checks both
 * users' contact lists.
 */
package com.renvovan.openportal.message;

import static com.renvovan.openportal.message.FriendsGroupsSupport.befriend;
import static com.renvovan.openportal.message.FriendsGroupsSupport.chatAs;
import static com.renvovan.openportal.message.FriendsGroupsSupport.open;
import static com.renvovan.openportal.message.FriendsGroupsSupport.row;
import static com.renvovan.openportal.message.FriendsGroupsSupport.unfriend;
import static com.renvovan.openportal.message.FriendsGroupsSupport.latestPopup;
import static com.renvovan.openportal.message.FriendsGroupsSupport.loginApp;
import static com.renvovan.openportal.message.FriendsGroupsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.google.zxing.BinaryBitmap;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.AddGroupMansActivity;
import com.renvovan.openportal.activity.message.GrouperDetailActivity;
import com.renvovan.openportal.activity.message.MessageActivity;
import com.renvovan.openportal.activity.message.MessageAddressBookSearchActivity;
import com.renvovan.openportal.activity.message.MessageChoiceContactsActivity;
import com.renvovan.openportal.activity.message.MessageMyFriendActivity;
import com.renvovan.openportal.activity.message.MessageNewFriendActivity;
import com.renvovan.openportal.activity.message.PreAddFriendActivitiy;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.NewFriend;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.zxing.activity.CaptureActivity;
import com.renvovan.openportal.zxing.encoding.EncodingHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Adding a friend (my QR code, scan), my friends and new friends. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	@BeforeClass
	public static void backend() {
		Portal.server();
	}

	/** The text of a QR code bitmap. */
	private static String decode(Bitmap bitmap) throws Exception {
		// Reads the bitmap's ARGB pixels row by row with stride w and lets ZXing binarize and
		// decode them; a bitmap with no readable code makes decode throw.
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
	}

	/** A camera preview frame (NV21) showing the bitmap. */
	private static byte[] frame(Bitmap bitmap) {
		// The NV21 buffer holds w*h luma bytes followed by w*h/2 chroma bytes. For example, 400 by
		// 400 gives 160000 plus 80000, or 240000 bytes.
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] nv21 = new byte[w * h * 3 / 2];
		for (int i = 0; i < w * h; i++) {
			int p = pixels[i];
			// Luma weights red, green and blue by 299, 587 and 114 per thousand, so white gives
			// 255 and black gives 0.
			nv21[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
		}
		for (int i = w * h; i < nv21.length; i++) {
			// Every chroma byte is 128, the neutral value, so the frame is grey and only the luma
			// carries the code.
			nv21[i] = (byte) 128;
		}
		return nv21;
	}

	@Test
	public void addFriendSearchesShowsAndSavesMyQrCodeAndAScannedCodeOpensThatContact() throws Exception {
		// Logging in through LoginActivity loads the profile and avatar that the screen shows.
		loginApp("20150001", "123456");
		// The type extra selects the add-friend layout that the title and add_friend_ll assertions
		// check.
		AddGroupMansActivity add = Robolectric.buildActivity(AddGroupMansActivity.class,
				new Intent().putExtra("type", "addFriend").putExtra("sendway", "add")).setup().get();
		assertEquals("添加好友", ((TextView) add.findViewById(R.id.titleText)).getText().toString());
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_friend_ll).getVisibility());

		add.findViewById(R.id.layout_search).performClick();
		Intent search = shadowOf(add).getNextStartedActivity();
		assertEquals(MessageAddressBookSearchActivity.class.getName(), search.getComponent().getClassName());

		// 我的二维码：头像载入后，二维码（vCard）与头像合成显示
		final SmartImageView avatar = (SmartImageView) add.findViewById(R.id.personal_info_icon_im);
		// The QR image is composed with the avatar, so the popup is opened only after the avatar
		// has a drawable.
		waitFor("the avatar", () -> avatar.getDrawable() != null);
		add.findViewById(R.id.layout_my_qrcode_rl).performClick();
		View pop = latestPopup();
		assertTrue(pop.findViewById(R.id.personal_info_qrcode_img).getBackground() instanceof BitmapDrawable);
		// The composed bitmap is read from the activity's qrcode field, and its decoded vCard must
		// carry the user's name and x-ID.
		String vcard = decode((Bitmap) ReflectionHelpers.getField(add, "qrcode"));
		assertTrue(vcard, vcard.contains("FN:李明") && vcard.contains("x-ID:20150001"));

		// 保存二维码
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pop.findViewById(R.id.download_qrcode_ll).performClick();
		// Advances the main looper by 1100 ms so the save's posted work runs before the toast is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		// Exactly one file means the pictures folder had to start empty in this test's
		// environment.
		assertTrue(pictures.list() != null && pictures.list().length == 1);

		// 扫一扫：相机预览里是张建国的名片二维码
		pop.findViewById(R.id.scan_qrcode_ll).performClick();
		Intent scan = shadowOf(add).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		Bitmap peerCode = EncodingHandler.createQRCode("BEGIN:VCARD\r\nFN:张建国\r\nTEL;CELL:13900000001\r\n"
				+ "ORG:信息工程学院\r\nx-ID:t1001\r\nEND:VCARD", 400);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Parameters parameters = camera.getParameters();
		// The preview size is set to the code's 400 by 400 so the scanner reads the frame with the
		// same dimensions that frame() built it with.
		parameters.setPreviewSize(400, 400);
		camera.setParameters(parameters);
		// Delivering the frame through the preview callback is enough for the scanner to finish,
		// which is why the finish and RESULT_OK are checked straight after.
		shadowOf(camera).invokePreviewCallback(frame(peerCode));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// Hands the scanner's result intent back to the add screen as an activity result, and the
		// add screen then opens the scanned contact's detail.
		shadowOf(add).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		Intent detail = shadowOf(add).getNextStartedActivity();
		assertEquals(GrouperDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("t1001", ((Contacts) detail.getSerializableExtra("contacts")).getUserId());

		// 消息页右上角菜单的扫一扫：不是名片的码提示无效，名片码打开该联系人
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
		message.findViewById(R.id.more_option_img).performClick();
		latestPopup().findViewById(R.id.message_scanqery_ll).performClick();
		Intent scan2 = shadowOf(message).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan2.getComponent().getClassName());
		// A result that is not a vCard is refused with a toast and opens nothing. The vCard result
		// captured above then opens t1001's detail.
		shadowOf(message).receiveResult(scan2, Activity.RESULT_OK, new Intent().putExtra("result", "6901234567892"));
		assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
		shadowOf(message).receiveResult(scan2, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		detail = shadowOf(message).getNextStartedActivity();
		assertEquals(GrouperDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("t1001", ((Contacts) detail.getSerializableExtra("contacts")).getUserId());
	}

	@Test
	public void myFriendsAreSortedByPinyinWithTheLetterBarAndTheFilter() throws Exception {
		// befriend skips pairs that are already friends, so the test still works after other tests
		// made them friends.
		befriend("20150001", "t1001");
		befriend("20150001", "20150002");
		befriend("20150001", "t1002");
		loginApp("20150001", "123456");
		MessageMyFriendActivity friends = Robolectric.buildActivity(MessageMyFriendActivity.class).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.contacts_lv);
		// At least three, the friends made here; other tests may have left more.
		waitFor("the friends", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
		// 陈静 (C) < 王芳 (W) < 张建国 (Z)
		String names = "";
		String previous = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Contacts c = (Contacts) list.getAdapter().getItem(i);
			// Each first letter must not sort before the previous one, except #, which passes
			// anywhere and then resets the comparison.
			assertTrue(previous.compareTo(c.getFirshChart()) <= 0 || "#".equals(c.getFirshChart()));
			previous = c.getFirshChart();
			names += c.getUserName() + ",";
		}
		assertTrue(names, names.indexOf("陈静") >= 0 && names.indexOf("陈静") < names.indexOf("王芳")
				&& names.indexOf("王芳") < names.indexOf("张建国"));

		// 字母条：按到 Z 跳到第一个 Z 开头的好友
		int firstZ = -1;
		for (int i = 0; i < list.getAdapter().getCount() && firstZ < 0; i++) {
			if ("Z".equals(((Contacts) list.getAdapter().getItem(i)).getFirshChart())) {
				firstZ = i;
			}
		}
		View letters = friends.findViewById(R.id.first_char_lv);
		// Aims at the centre of slot 26 of 27 equal slots; on a 540 px bar that is 510 px. The
		// assertion below expects this slot to jump to Z.
		float y = letters.getHeight() * 25.5f / 27;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// firstZ stays -1 if no friend starts with Z, which makes the selection comparison depend
		// on that case.
		assertEquals(firstZ, list.getSelectedItemPosition());

		// 搜索框过滤
		friends.findViewById(R.id.layout_searchgrouper).performClick();
		EditText search = (EditText) friends.findViewById(R.id.et_myfriend_search);
		assertEquals(View.VISIBLE, search.getVisibility());
		// The filter applies as the text changes, without idling, and leaves only the matching
		// friend.
		search.setText("王");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王芳", ((Contacts) list.getAdapter().getItem(0)).getUserName());

		// 菜单里的添加成员：选人界面确定时读得到发送方式
		friends.findViewById(R.id.right_imbt).performClick();
		latestPopup().findViewById(R.id.message_create_group_ll).performClick();
		MessageChoiceContactsActivity choice = open(MessageChoiceContactsActivity.class,
				shadowOf(friends).getNextStartedActivity());
		final ListView picks = (ListView) choice.findViewById(R.id.contacts_lv);
		waitFor("the friends to pick", () -> picks.getAdapter() != null && picks.getAdapter().getCount() >= 3);
		// Checks the first row's box; row() lays the list out first if it has no children.
		row(picks, 0).findViewById(R.id.message_user_cb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With one pick, confirming finishes the screen, and finishing is all the test checks.
		choice.findViewById(R.id.right_tv).performClick();
		assertTrue(choice.isFinishing());
	}

	@Test
	public void anInvitationAppearsInNewFriendsAndAcceptingItMakesBothUsersFriends() throws Exception {
		// Starts with no friendship between the two users, so the invitation below is new.
		unfriend("20150001", "t1003");
		loginApp("20150001", "123456");
		MessageMyFriendActivity friends = Robolectric.buildActivity(MessageMyFriendActivity.class).setup().get();
		final View newFriends = friends.findViewById(R.id.message_my_new_friend_rl);

		// 刘洋 申请加好友
		chatAs("t1003");
		// Sent while logged in as t1003; switching back to 20150001 lets the app receive it.
		EMContactManager.getInstance().addContact("20150001", "我是刘洋");
		chatAs("20150001");
		// The friends screen opened above must show the new-friends entry once the invitation
		// arrives.
		waitFor("the invitation", () -> newFriends.getVisibility() == View.VISIBLE);

		newFriends.performClick();
		MessageNewFriendActivity inbox = open(MessageNewFriendActivity.class, shadowOf(friends).getNextStartedActivity());
		ListView requests = ((PullToRefreshListView) inbox.findViewById(R.id.newfriend_list)).getRefreshableView();
		int position = -1;
		// Searches by friend id among NewFriend items only. If none matches, position stays -1 and
		// row() then fails.
		for (int i = 0; i < requests.getAdapter().getCount() && position < 0; i++) {
			Object item = requests.getAdapter().getItem(i);
			if (item instanceof NewFriend && "t1003".equals(((NewFriend) item).getFriendId())) {
				position = i;
			}
		}
		View row = row(requests, position);
		assertEquals("刘洋", ((TextView) row.findViewById(R.id.tv_friendname)).getText().toString());
		assertEquals("我是刘洋", ((TextView) row.findViewById(R.id.tv_checkmessage)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_accept).getVisibility());

		// The item click opens the pre-add screen, which shows the inviter's profile and message.
		requests.performItemClick(row, position, position);
		Intent detail = shadowOf(inbox).getNextStartedActivity();
		PreAddFriendActivitiy pre = open(PreAddFriendActivitiy.class, detail);
		assertEquals("刘洋", ((TextView) pre.findViewById(R.id.tv_friendname)).getText().toString());
		assertEquals("男", ((TextView) pre.findViewById(R.id.tv_friendsex)).getText().toString());
		assertEquals("人文学院", ((TextView) pre.findViewById(R.id.tv_friendoffer)).getText().toString());
		assertEquals("我是刘洋", ((TextView) pre.findViewById(R.id.tv_levalmessage)).getText().toString());

		pre.findViewById(R.id.tv_passcheck).performClick();
		waitFor("the acceptance", pre::isFinishing);
		// The inbox is handed the same code and result intent and must finish on them.
		assertEquals(234, shadowOf(pre).getResultCode());
		shadowOf(inbox).receiveResult(detail, 234, shadowOf(pre).getResultIntent());
		assertTrue(inbox.isFinishing());

		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("t1003"));
		final ListView list = (ListView) friends.findViewById(R.id.contacts_lv);
		// The friends screen built before the invitation must pick up the new friend without being
		// rebuilt.
		waitFor("the new friend in my friends", () -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if ("刘洋".equals(((Contacts) list.getAdapter().getItem(i)).getUserName())) {
					return true;
				}
			}
			return false;
		});
		// Checks the friendship from t1003's side as well, then logs the app's user back in.
		chatAs("t1003");
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("20150001"));
		chatAs("20150001");
	}
}
