/*
 * Drives the personal info screen and the screens it opens: field editors, the sex picker, privacy
 * settings, the QR code popup with its scanner, and the avatar flow through picker, crop and
 * upload. Each started activity is built from its intent, and its result is handed back to the
 * calling screen by hand. Every screen is reached from the My tab after a real login, and the
 * backend's request log shows what the app sent. Tests that change a user's record register
 * MyLogin.keep's restore, and the @After method runs them so the shared backend is as it was for
 * the next test.
 */
package com.renvovan.openportal.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.GrouperDetailActivity;
import com.renvovan.openportal.activity.my.MyActivity;
import com.renvovan.openportal.activity.my.PersonalIconClipActivity;
import com.renvovan.openportal.activity.my.PersonalInfoActivity;
import com.renvovan.openportal.activity.my.PersonlInfoResetActivity;
import com.renvovan.openportal.activity.my.PersonlInfoResetSexActivity;
import com.renvovan.openportal.activity.my.PersonlInfoResetSignatureActivity;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.PopWindowSelectCaremer;
import com.renvovan.openportal.zxing.activity.CaptureActivity;
import com.renvovan.openportal.zxing.encoding.EncodingHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import portal.backend.PortalServer;

/** Personal info, privacy and the QR code. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
	private static PortalServer server;
	/**
	 * Holds the restores added by the current test. JUnit makes a new instance for each test, so
	 * the list only ever holds that test's restores.
	 */
	private final List<Runnable> restore = new ArrayList<>();

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	@After
	public void restoreTheBackend() {
		for (Runnable r : restore) {
			r.run();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean requested(String prefix) {
		// The log is locked while it is iterated, as requests arrive from other threads. Matching
		// is by prefix, so a request with further parameters still counts.
		synchronized (server.requests()) {
			for (String r : server.requests()) {
				if (r.startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Opens the personal info from the My tab and waits for its refresh of the profile. */
	private ActivityController<PersonalInfoActivity> openInfo(String account) {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.layout_userinfo).performClick();
		// The info screen is built from the intent the My tab started, so it gets exactly the
		// extras the tab passes.
		ActivityController<PersonalInfoActivity> info = Robolectric.buildActivity(PersonalInfoActivity.class,
				shadowOf(my).getNextStartedActivity()).setup();
		// A request starting with /appLogin?userId= and the account marks the profile refresh the
		// screen sends when it opens.
		MyLogin.await("the profile", () -> requested("/appLogin?userId=" + account));
		return info;
	}

	@Test
	public void refreshesTheProfileAndEditsAFieldRefusingABadValue() {
		restore.add(MyLogin.keep(server, "20150001"));
		MyLogin.login("20150001", "123456");
		synchronized (server) {
			// The mobile is changed on the backend after the login, so seeing it on the screen
			// proves the screen refreshed the profile from the server.
			MyLogin.user(server, "20150001").addProperty("mobile", "13800009999");
		}
		server.clearRequests();
		ActivityController<PersonalInfoActivity> controller = openInfo("20150001");
		PersonalInfoActivity info = controller.get();
		MyLogin.await("the refreshed mobile", () -> "13800009999".equals(text(info, R.id.personal_info_private_telephone_tv)));
		assertEquals("个人信息", text(info, R.id.titleText));
		assertEquals("李明", text(info, R.id.personal_info_trueName_tv));
		assertEquals("10001", text(info, R.id.personal_info_QQ_tv));
		assertEquals("liming@campus.example", text(info, R.id.personal_info_email_et));
		assertEquals("好好学习，天天向上", text(info, R.id.personal_info_signature_tv));

		info.findViewById(R.id.personal_info_QQ_rl).performClick();
		Intent edit = shadowOf(info).getNextStartedActivity();
		assertEquals(PersonlInfoResetActivity.class.getName(), edit.getComponent().getClassName());
		// The info screen is paused while the editor is on top, and resumed after the save so it
		// shows the new value.
		controller.pause();
		PersonlInfoResetActivity reset = Robolectric.buildActivity(PersonlInfoResetActivity.class, edit).setup().get();
		EditText et = reset.findViewById(R.id.personl_info_et);
		assertEquals("10001", et.getText().toString());
		// 12ab is refused for its letters and the empty text for being empty. Neither sends a
		// modifyUser request.
		et.setText("12ab");
		reset.findViewById(R.id.right_tv).performClick();
		assertEquals("格式不对", ShadowToast.getTextOfLatestToast());
		et.setText("");
		reset.findViewById(R.id.right_tv).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(requested("/manage/user/modifyUser"));

		et.setText("987654");
		reset.findViewById(R.id.right_tv).performClick();
		MyLogin.await("the saved QQ", reset::isFinishing);
		// The saved value goes out as category=qq with the new value, and the backend writes it
		// into the record.
		assertTrue(requested("/manage/user/modifyUser?userId=20150001&category=qq&value=987654"));
		assertEquals("987654", MyLogin.field(server, "20150001", "qq"));
		controller.resume();
		assertEquals("987654", text(info, R.id.personal_info_QQ_tv));
	}

	@Test
	public void editsTheSignatureCountingItsLength() {
		restore.add(MyLogin.keep(server, "20150001"));
		MyLogin.login("20150001", "123456");
		ActivityController<PersonalInfoActivity> controller = openInfo("20150001");
		PersonalInfoActivity info = controller.get();
		info.findViewById(R.id.personal_info_signature_rl).performClick();
		Intent edit = shadowOf(info).getNextStartedActivity();
		assertEquals(PersonlInfoResetSignatureActivity.class.getName(), edit.getComponent().getClassName());
		controller.pause();
		PersonlInfoResetSignatureActivity sign = Robolectric.buildActivity(PersonlInfoResetSignatureActivity.class, edit).setup().get();
		// The counter shows the length and what is left of 32. The signature 好好学习，天天向上 has 9
		// characters, so it reads 9/23; 天天向上 has 4, so 4/28.
		assertEquals("9/23", text(sign, R.id.length_tv));
		((EditText) sign.findViewById(R.id.personl_info_et)).setText("天天向上");
		assertEquals("4/28", text(sign, R.id.length_tv));
		sign.findViewById(R.id.right_tv).performClick();
		MyLogin.await("the saved signature", sign::isFinishing);
		assertEquals("天天向上", MyLogin.field(server, "20150001", "signature"));
		controller.resume();
		assertEquals("天天向上", text(info, R.id.personal_info_signature_tv));
	}

	@Test
	public void savesTheSexAsItsCodeWithOrWithoutATap() {
		restore.add(MyLogin.keep(server, "20150002"));
		MyLogin.login("20150002", "123456");
		ActivityController<PersonalInfoActivity> controller = openInfo("20150002");
		PersonalInfoActivity info = controller.get();
		// User 20150002 starts out as 女.
		assertEquals("女", text(info, R.id.personal_info_sex_tv));

		// saved as shown, without a tap
		info.findViewById(R.id.personal_info_sex_rl).performClick();
		Intent edit = shadowOf(info).getNextStartedActivity();
		controller.pause();
		PersonlInfoResetSexActivity sex = Robolectric.buildActivity(PersonlInfoResetSexActivity.class, edit).setup().get();
		assertEquals(View.VISIBLE, sex.findViewById(R.id.female_img).getVisibility());
		assertEquals(View.GONE, sex.findViewById(R.id.male_img).getVisibility());
		// Saving without a tap still sends the shown sex, as gender code 0 for 女, and keeps 女 in
		// the preferences.
		sex.findViewById(R.id.right_tv).performClick();
		MyLogin.await("the saved sex", sex::isFinishing);
		assertTrue(requested("/manage/user/modifyUser?userId=20150002&category=gender&value=0"));
		assertEquals("女", MyLogin.app().getmPrefAdapter().getSex());
		controller.resume();
		assertEquals("女", text(info, R.id.personal_info_sex_tv));

		// a tap on the other row
		info.findViewById(R.id.personal_info_sex_rl).performClick();
		edit = shadowOf(info).getNextStartedActivity();
		controller.pause();
		sex = Robolectric.buildActivity(PersonlInfoResetSexActivity.class, edit).setup().get();
		// Tapping the male row and saving stores gender code 1, which the screen shows as 男 on
		// resume.
		sex.findViewById(R.id.male_rl).performClick();
		sex.findViewById(R.id.right_tv).performClick();
		// An effectively final copy for the lambda, since sex was reassigned.
		PersonlInfoResetSexActivity saved = sex;
		MyLogin.await("the saved sex", saved::isFinishing);
		assertEquals("1", MyLogin.field(server, "20150002", "gender"));
		controller.resume();
		assertEquals("男", text(info, R.id.personal_info_sex_tv));
	}

	@Test
	public void setsTheVisibilityOfAField() {
		restore.add(MyLogin.keep(server, "20150001"));
		MyLogin.login("20150001", "123456");
		server.clearRequests();
		PersonalInfoActivity info = openInfo("20150001").get();
		// The status image opens the privacy settings, whose list shows one row per field. Waiting
		// for six children lets the list lay them all out.
		info.findViewById(R.id.personal_info_status_img).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.personal_info_private_set_ll).getVisibility());
		ListView list = info.findViewById(R.id.personal_info_listview);
		MyLogin.await("the privacy rows", () -> list.getChildCount() == 6);
		View qq = row(list, "QQ");
		assertEquals("对本部门公开", ((TextView) qq.findViewById(R.id.personal_info_set_tv)).getText().toString());

		qq.findViewById(R.id.layout_info).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View popup = pw.getContentView();
		// The popup marks the field's current setting: department only is checked, and not public
		// is not.
		assertEquals(View.VISIBLE, popup.findViewById(R.id.personal_info_open_to_department_people_img).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.personal_info_not_open_img).getVisibility());
		// Choosing not public closes the popup and sends statusVal=4 for the qq column. The row
		// then reads 不公开, and the backend's permission record holds 4.
		popup.findViewById(R.id.personal_info_not_open_ll).performClick();
		assertFalse(pw.isShowing());
		MyLogin.await("the saved visibility", () -> requested("/manage/user/modifyPublicPermission?userId=20150001&statusVal=4&columnValue=qq"));
		MyLogin.await("the shown visibility", () -> "不公开".equals(
				((TextView) row(list, "QQ").findViewById(R.id.personal_info_set_tv)).getText().toString()));
		synchronized (server) {
			assertEquals("4", MyLogin.user(server, "20150001").getAsJsonObject("permission").get("qq").getAsString());
		}
	}

	private static View row(ListView list, String column) {
		// Only rows laid out as children are searched, so a field scrolled out of view is reported
		// as missing.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (column.equals(((TextView) v.findViewById(R.id.tv_personinfo_column)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no row " + column);
	}

	@Test
	public void showsMyQrCodeSavesItAndScansAContact() throws Exception {
		MyLogin.login("20150001", "123456");
		PersonalInfoActivity info = openInfo("20150001").get();
		info.findViewById(R.id.personal_info_qrcode_rl).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		View popup = pw.getContentView();
		// The code is the popup image's background. Decoding it gives a vCard with the user's
		// name, mobile, organization and id.
		Bitmap code = ((BitmapDrawable) popup.findViewById(R.id.personal_info_qrcode_img).getBackground()).getBitmap();
		assertEquals("BEGIN:VCARD\nFN:李明\nTEL;CELL:13800000001\nORG:信息工程学院\nx-ID:20150001\nEND:VCARD", decode(code));

		// saved to the gallery
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		shadowOf(Looper.getMainLooper()).idle();
		popup.findViewById(R.id.download_qrcode_ll).performClick();
		// The folder is listed right after the click, so the picture is written while the click is
		// handled. Exactly one non-empty file must be there.
		File[] saved = pictures.listFiles();
		assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
		// The success toast only appears after a further second of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());

		// the camera sees another user's code
		popup.findViewById(R.id.scan_qrcode_ll).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Camera permission is granted before the scanner is built, so it can open its camera on
		// setup.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The scanner's private camera field is read by reflection so a preview frame can be fed
		// through its callback.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		shadowOf(camera).invokePreviewCallback(frame(EncodingHandler.createQRCode(
				"BEGIN:VCARD\nFN:王芳\nTEL;CELL:13800000002\nORG:人文学院\nx-ID:20150002\nEND:VCARD", 300)));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// The scanner's result is handed to the info screen as if it had returned. The screen then
		// opens the scanned user's detail, with a Contacts extra for 20150002.
		shadowOf(info).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		Intent detail = shadowOf(info).getNextStartedActivity();
		assertEquals(GrouperDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("20150002", ((Contacts) detail.getSerializableExtra("contacts")).getUserId());

		// a code that is no contact card
		shadowOf(info).clearNextStartedActivities();
		shadowOf(info).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "http://campus.example/"));
		assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(info).getNextStartedActivity());

		// a card cut off before its end
		ShadowToast.reset();
		// A card that has BEGIN but no END:VCARD is refused like any other text.
		shadowOf(info).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "BEGIN:VCARD\nFN:王芳\nx-ID:20150002"));
		assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void changesTheAvatarFromTheGalleryCropsAndUploadsIt() throws Exception {
		MyLogin.login("20150001", "123456");
		// the My tab shows the old avatar from the server
		ActivityController<MyActivity> tab = Robolectric.buildActivity(MyActivity.class).setup();
		ImageView avatar = tab.get().findViewById(R.id.my_icon_simg);
		MyLogin.await("the old avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.my_icon);
		// The old avatar's width is kept so the last wait can tell the new avatar from it.
		int oldWidth = ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth();
		tab.pause();
		server.clearRequests();
		ActivityController<PersonalInfoActivity> controller = openInfo("20150001");
		PersonalInfoActivity info = controller.get();
		info.findViewById(R.id.personal_info_icon_rl).performClick();
		ShadowActivity.IntentForResult select = shadowOf(info).getNextStartedActivityForResult();
		// The icon row opens the source picker for a result, and the info screen is paused while
		// the picker is on top.
		assertEquals(PopWindowSelectCaremer.class.getName(), select.intent.getComponent().getClassName());
		controller.pause();

		// the gallery hands back a picture
		PopWindowSelectCaremer pop = Robolectric.buildActivity(PopWindowSelectCaremer.class, select.intent).setup().get();
		pop.findViewById(R.id.caremer_pick_photo_tv).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(pop).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
		// A 200x120 picture is written to the cache and handed back as the gallery's pick, as a
		// file URI.
		ImageUtil.saveFile(Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888), picture.getPath());
		shadowOf(pop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(pop.isFinishing());
		// The picker finishes with the pick. Its result code and intent are forwarded to the info
		// screen, which then starts the cropper.
		shadowOf(info).receiveResult(select.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());

		// cropped to a square
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(PersonalIconClipActivity.class.getName(), crop.intent.getComponent().getClassName());
		PersonalIconClipActivity clip = Robolectric.buildActivity(PersonalIconClipActivity.class, crop.intent).setup().get();
		// The cropper sets its result during setup: the path of the cropped file under
		// zzyd/headimgs, named after the account.
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		String path = shadowOf(clip).getResultIntent().getStringExtra("path");
		assertTrue(path.endsWith("/zzyd/headimgs/20150001.jpg"));
		Bitmap cropped = ImageUtil.getLoacalBitmap(path);
		// The crop is square even though the source is 200x120.
		assertEquals(cropped.getWidth(), cropped.getHeight());
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		controller.resume();

		// uploaded to the server
		MyLogin.await("the upload", () -> requested("/upload/headImage?userId=20150001"));
		// Read back from the server's /upload/head URL, the uploaded file must match the local
		// crop byte for byte. A failed read counts as not yet stored.
		byte[] file = Files.readAllBytes(new File(path).toPath());
		MyLogin.await("the stored avatar", () -> {
			try (InputStream in = new URL(server.baseUrl() + "/upload/head/20150001.jpg").openStream()) {
				return Arrays.equals(file, in.readAllBytes());
			} catch (IOException e) {
				return false;
			}
		});
		// and the My tab shows the new file
		assertTrue(MyLogin.app().getmPrefAdapter().getImageState());
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The upload sets the image state flag, and the next My tab to be created clears it. That
		// tab shows the local crop rather than loading from the server.
		assertFalse(MyLogin.app().getmPrefAdapter().getImageState());
		Bitmap shown = ((BitmapDrawable) ((ImageView) my.findViewById(R.id.my_icon_simg)).getDrawable()).getBitmap();
		assertEquals(cropped.getWidth(), shown.getWidth());
		// back on the first My tab: the new avatar from the server, not the one shown before
		assertNotEquals(oldWidth, cropped.getWidth());
		MyLogin.await("the new avatar", () -> {
			// Each pass pauses and resumes the first tab so it reloads the avatar, until the shown
			// width is the crop's.
			tab.pause().resume();
			return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == cropped.getWidth();
		});
	}

	@Test
	public void takesTheAvatarWithTheCameraOnceAllowed() {
		MyLogin.login("20150001", "123456");
		PersonalInfoActivity info = openInfo("20150001").get();
		info.findViewById(R.id.personal_info_icon_rl).performClick();
		ShadowActivity.IntentForResult select = shadowOf(info).getNextStartedActivityForResult();
		PopWindowSelectCaremer pop = Robolectric.buildActivity(PopWindowSelectCaremer.class, select.intent).setup().get();
		pop.findViewById(R.id.caremer_take_photo_tv).performClick();
		// Not yet granted, the take-photo row requests CAMERA, which Robolectric records as a
		// request-permissions activity.
		assertEquals(Manifest.permission.CAMERA, shadowOf(pop).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(pop).getNextStartedActivityForResult().intent.getAction());

		// refused: no camera
		shadowOf(pop).clearNextStartedActivities();
		// The permission answer is delivered by hand. A denial shows a toast and starts nothing.
		pop.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("没有相机权限，无法拍照", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(pop).getNextStartedActivityForResult());
		// allowed: the camera takes the photo
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		pop.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
		ShadowActivity.IntentForResult camera = shadowOf(pop).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera hands back a 160x120 bitmap in the data extra. The picker writes it to a file
		// and returns that file's URI.
		shadowOf(pop).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
		assertTrue(pop.isFinishing());
		Uri photo = shadowOf(pop).getResultIntent().getData();
		assertTrue(new File(photo.getPath()).length() > 0);

		shadowOf(info).receiveResult(select.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(PersonalIconClipActivity.class.getName(), crop.intent.getComponent().getClassName());
		// The cropper's intent carries the path of the photo file, which must exist.
		assertTrue(new File(crop.intent.getStringExtra("path")).exists());
	}

	private static String decode(Bitmap code) throws Exception {
		// The ARGB pixels are read into an array for ZXing. PURE_BARCODE is set because the bitmap
		// holds only the code, with nothing around it.
		int w = code.getWidth(), h = code.getHeight();
		int[] pixels = new int[w * h];
		code.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
				Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** A 640x480 NV21 preview frame showing the code in its middle. */
	private static byte[] frame(Bitmap code) {
		// NV21 has a full-size luma plane of fw*fh bytes followed by interleaved chroma at quarter
		// size, so 640*480*3/2 = 460800 bytes.
		int fw = 640, fh = 480, w = code.getWidth(), h = code.getHeight();
		byte[] frame = new byte[fw * fh * 3 / 2];
		// Luma 255 gives a white background and chroma 128 means no color, so the frame is a
		// gray-scale image.
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, fw * fh, frame.length, (byte) 128);
		// A 300-pixel code is placed at left 170 and top 90. A code larger than the frame would
		// give negative offsets.
		int left = (fw - w) / 2, top = (fh - h) / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The low byte of each ARGB pixel, its blue channel, serves as luma. That equals
				// the gray level for a black-and-white code.
				frame[(top + y) * fw + left + x] = (byte) (code.getPixel(x, y) & 0xff);
			}
		}
		return frame;
	}
}
