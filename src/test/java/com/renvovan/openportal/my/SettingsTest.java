/*
 * Checks the settings screens: chat text size, cache size and clearing, new-message notifications,
 * the about screen, sharing the app and two screens that no row starts. Screens are reached
 * through open, which clicks a row, asserts the started intent's class and builds that activity
 * from the intent. The tests then read widget state, toasts and stored settings. The text-size
 * test also opens ChatActivity to show that the saved size reaches the chat list. Other tests
 * touch files under external storage, the DemoHelper model, a resolve entry added to the package
 * manager, the UMSocialService last-shared record and the clipboard.
 */
package com.renvovan.openportal.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.my.AboutActivity;
import com.renvovan.openportal.activity.my.GeneralActivity;
import com.renvovan.openportal.activity.my.MyActivity;
import com.renvovan.openportal.activity.my.NewMessageNoticeActivity;
import com.renvovan.openportal.activity.my.PersonalQRCodeActivity;
import com.renvovan.openportal.activity.my.ResetPasswordActivity;
import com.renvovan.openportal.activity.my.SettingSizeActivity;
import com.renvovan.openportal.activity.my.SettingsActivity;
import com.renvovan.openportal.activity.my.ShareAppActivity;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.huanxin.Constant;
import com.renvovan.openportal.huanxin.DemoHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import portal.backend.PortalServer;

/** Font size (8), cache (9), notifications (10), about (11), sharing the app (12) and the screens nothing starts (14). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Shared server, assigned once; here it only supplies the base URL of the expected share link.
	 */
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	/**
	 * Fails unless the click started exactly the given activity class, then returns that activity
	 * built and set up from the recorded intent.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
		from.findViewById(row).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void savesTheChatTextSizeThatTheChatShows() {
		MyLogin.login("20150001", "123456");
		GeneralActivity general = open(settings(), R.id.set_general_rl, GeneralActivity.class);
		SettingSizeActivity size = open(general, R.id.set_text_size_rl, SettingSizeActivity.class);
		SeekBar bar = size.findViewById(R.id.seekbar_find);
		assertEquals(20, bar.getProgress());
		// The default progress is 20. Setting 55 reads back as 60, so the screen snaps the
		// progress to its steps.
		bar.setProgress(55);
		assertEquals(60, bar.getProgress());
		// 20sp, 40 pixels at xhdpi
		assertEquals(40f, ((TextView) size.findViewById(R.id.tv_view_01)).getTextSize(), 0f);
		// Back finishes the screen. Reopening it shows 60, so the value was saved and not only
		// held by the view.
		size.findViewById(R.id.back).performClick();
		assertTrue(size.isFinishing());
		size = open(general, R.id.set_text_size_rl, SettingSizeActivity.class);
		assertEquals(60, ((SeekBar) size.findViewById(R.id.seekbar_find)).getProgress());

		Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra(Constant.EXTRA_USER_ID, "t1001").putExtra("nickName", "张建国");
		// The chat is built for user t1001. The sent text is added to the list asynchronously, so
		// the test waits for a row and reads the last one, which is the new message.
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		((EditText) activity.findViewById(R.id.chat_input_et)).setText("字号");
		activity.findViewById(R.id.chat_send_btn).performClick();
		ListView list = activity.findViewById(R.id.chat_message_lv);
		MyLogin.await("the message", () -> list.getChildCount() > 0);
		TextView content = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_item_content_tv);
		assertEquals("字号", content.getText().toString());
		assertEquals(40f, content.getTextSize(), 0f);
	}

	private static void write(File file, int bytes) throws IOException {
		// Creates the missing parent folders, then writes the given number of zero bytes.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}

	@Test
	public void showsTheCacheSizeAndClearsIt() throws IOException {
		File cache = new File(Environment.getExternalStorageDirectory(), "zzyd");
		// 2048 + 1024 = 3072 bytes, which the screen shows as 3072 / 1024 = 3KB.
		write(new File(cache, "images/1.jpg"), 2048);
		write(new File(cache, "headimgs/20150001.jpg"), 1024);
		GeneralActivity general = open(settings(), R.id.set_general_rl, GeneralActivity.class);
		assertEquals("3KB", text(general, R.id.set_cache_account_tv));
		// Clearing deletes the zzyd folder and reports the freed size. A second clear, with
		// nothing left, shows the toast without a size.
		general.findViewById(R.id.set_delete_cache_ll).performClick();
		assertEquals("清除成功3KB", ShadowToast.getTextOfLatestToast());
		assertEquals("0KB", text(general, R.id.set_cache_account_tv));
		assertFalse(cache.exists());
		general.findViewById(R.id.set_delete_cache_ll).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchesNotificationSoundAndVibration() {
		NewMessageNoticeActivity notice = open(settings(), R.id.set_new_message_notice_rl, NewMessageNoticeActivity.class);
		assertEquals("新消息提醒", text(notice, R.id.titleText));
		View sound = notice.findViewById(R.id.sound_img);
		// Sound starts on. Turning sound and vibration off leaves the notification setting on, so
		// the three are stored separately.
		assertEquals(R.drawable.personal_info_open, background(sound));
		sound.performClick();
		assertEquals(R.drawable.personal_info_close, background(sound));
		notice.findViewById(R.id.vibrate_img).performClick();
		assertFalse(DemoHelper.getInstance().getModel().getSettingMsgSound());
		assertFalse(DemoHelper.getInstance().getModel().getSettingMsgVibrate());
		assertTrue(DemoHelper.getInstance().getModel().getSettingMsgNotification());

		// the screen opens again as it was left
		notice = open(settings(), R.id.set_new_message_notice_rl, NewMessageNoticeActivity.class);
		assertEquals(R.drawable.personal_info_open, background(notice.findViewById(R.id.receive_new_message_notice_img)));
		assertEquals(R.drawable.personal_info_close, background(notice.findViewById(R.id.sound_img)));
		assertEquals(R.drawable.personal_info_close, background(notice.findViewById(R.id.vibrate_img)));
		// Turning notifications off and sound back on changes only those two settings in the
		// model.
		notice.findViewById(R.id.receive_new_message_notice_img).performClick();
		notice.findViewById(R.id.sound_img).performClick();
		assertFalse(DemoHelper.getInstance().getModel().getSettingMsgNotification());
		assertTrue(DemoHelper.getInstance().getModel().getSettingMsgSound());
	}

	@Test
	public void aboutShowsTheVersionAndDialsTheHelpLine() {
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-12345678"));
		ResolveInfo dialer = new ResolveInfo();
		dialer.activityInfo = new ActivityInfo();
		dialer.activityInfo.packageName = "com.android.dialer";
		dialer.activityInfo.name = "DialtactsActivity";
		// Adds an activity for the exact dial intent the screen builds, so that intent resolves in
		// Robolectric's package manager.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);
		AboutActivity about = open(settings(), R.id.set_about_rl, AboutActivity.class);
		assertEquals("V1.0", text(about, R.id.version_tv));
		assertEquals("000-12345678", text(about, R.id.helpline_tv));
		about.findViewById(R.id.call_img).performClick();
		Intent started = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, started.getAction());
		assertEquals("tel:000-12345678", started.getData().toString());
	}

	@Test
	public void sharesTheDownloadLinkToEachPlatformAndCopiesIt() {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		ShareAppActivity share = open(my, R.id.my_share_app_rl, ShareAppActivity.class);
		String link = server.baseUrl() + "/jsps/public/appDownload/appDownload.jsp";
		// The rows and platforms arrays are read in step, so index i pairs a row with the platform
		// its share must target.
		int[] rows = { R.id.share_to_wechat_rb, R.id.share_to_wxCircle_rb, R.id.share_to_qq_rb, R.id.share_to_qzone_rb };
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };
		for (int i = 0; i < rows.length; i++) {
			// Cleared before each click, so a click that shares nothing cannot pass on the
			// previous record.
			UMSocialService.clearLastShared();
			share.findViewById(rows[i]).performClick();
			UMSocialService.Shared shared = UMSocialService.getLastShared();
			assertNotNull(shared);
			assertEquals(platforms[i], shared.platform);
			assertEquals(link, shared.targetUrl);
		}
		// After the loop, the last record is the QZONE share; the share text is checked only
		// there.
		assertTrue(UMSocialService.getLastShared().text.contains("下载示例大学App"));
		// The copy row puts the same link on the clipboard and shows a toast.
		share.findViewById(R.id.cope_url_rb).performClick();
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clip.getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theScreensNothingStartsOpenFromTheirIntents() {
		Context app = RuntimeEnvironment.getApplication();
		Intent qr = new Intent(app, PersonalQRCodeActivity.class);
		Intent reset = new Intent(app, ResetPasswordActivity.class);
		// A non-null result shows that both activities are declared in the manifest, even though
		// no screen opens them.
		assertNotNull(app.getPackageManager().resolveActivity(qr, 0));
		assertNotNull(app.getPackageManager().resolveActivity(reset, 0));

		PersonalQRCodeActivity code = Robolectric.buildActivity(PersonalQRCodeActivity.class, qr).setup().get();
		assertEquals(View.VISIBLE, code.findViewById(R.id.right_tv).getVisibility());
		code.findViewById(R.id.back).performClick();
		assertTrue(code.isFinishing());

		// the PIN entered twice is kept
		ResetPasswordActivity set = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
		// ResetPasswordActivity takes a PIN twice like the set-PIN screen, so the same type helper
		// enters it. Success stores the PIN and turns screen protection on.
		SecurityTest.type(set, "1357");
		assertEquals("请再次输入锁屏密码", text(set, R.id.set_password_hint_tv));
		SecurityTest.type(set, "1357");
		assertTrue(set.isFinishing());
		assertEquals("1357", MyLogin.app().getmPrefAdapter().getLockScreenPassword());
		assertTrue(MyLogin.app().getmPrefAdapter().getIsOpenScreenProtection());
	}
}
