/*
 * Drives the H5 app page WebViewOpenAppActivity through its "demo" JavaScript interface without
 * running any script. js finds a bridge method by name and argument count, invokes it and drains
 * the main looper; lastReply then reads the last URL loaded into the WebView, which is where the
 * bridge writes its javascript:callback(...) answers. open sets the page, web and demo fields that
 * every other helper reads, so each test calls it before anything else. Beyond the callbacks, the
 * tests inspect the activities the page starts and feed results back with receiveResult.
 * MediaStand is registered under the media store authority for the camera flow.
 */
package com.renvovan.openportal.find;

import static com.renvovan.openportal.find.Find.requested;
import static com.renvovan.openportal.find.Find.signIn;
import static com.renvovan.openportal.find.Find.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.find.BaiDuMapGeoCoderActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.util.AesUtil;
import com.renvovan.openportal.zxing.activity.CaptureActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import portal.backend.PortalServer;

/** H5 应用页与其 demo 桥（工作 6）。WebView 在此不跑 JS，桥的方法直接调用，回复读 javascript:callback(...)。 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
	/**
	 * Shared by all tests and obtained once before the class runs.
	 */
	private static PortalServer server;
	/**
	 * page, web and demo stay null until open runs, so js and lastReply only work after it.
	 */
	private WebViewOpenAppActivity page;
	private WebView web;
	private Object demo;

	@BeforeClass
	public static void startServer() {
		server = Portal.server();
	}

	/** The system media store, as far as a camera intent with a file output asks it (it scans the file). */
	public static class MediaStand extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded, so calls to the authority reach it.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Loads <base>/h5/<appId>/index.html with the given title, then takes the "demo" interface the
	 * activity registered on its WebView.
	 */
	private void open(String appId, String title) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebViewOpenAppActivity.class);
		in.putExtra("url", server.baseUrl() + "/h5/" + appId + "/index.html");
		in.putExtra("title", title);
		page = Robolectric.buildActivity(WebViewOpenAppActivity.class, in).setup().get();
		web = page.findViewById(R.id.web);
		demo = shadowOf(web).getJavascriptInterface("demo");
	}

	/** What the page's script does: demo.name(args). */
	private void js(String name, Object... args) {
		// Matching is on name and parameter count only, among public methods. If two overloads
		// share both, the order in which getMethods lists them decides which one runs.
		for (Method m : demo.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					m.setAccessible(true);
					m.invoke(demo, args);
				} catch (ReflectiveOperationException e) {
					// Wraps any reflective failure, including an exception thrown inside the
					// bridge method itself, so the test fails with the original cause attached.
					throw new RuntimeException(e);
				}
				// Runs the work the bridge posted to the main thread, such as loading the callback
				// URL, before the caller reads lastReply.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached when demo has no method with this name that takes this many arguments.
		throw new AssertionError("no demo." + name);
	}

	/**
	 * Right after open this is the page URL; after a bridge call it is the latest
	 * javascript:callback(...) string.
	 */
	private String lastReply() {
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void opensTheAppUrlWithItsTokenAndAnswersThePagesQueries() throws Exception {
		// Signing in before open lets the page URL carry this user's token.
		signIn("20150001", "李明", "2");
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The permission, device id and connected Wi-Fi give getDeviceId and networkType something
		// to report.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		open("A006", "校车时刻");
		// Rebuilds the token the page appends as vany: the AES encryption of the user id, an
		// underscore and today's date. For 20150001 the plaintext is "20150001_" followed by the
		// formatted date.
		String token = AesUtil.encrypt("20150001_" + new SimpleDateFormat("yyyMMdd").format(new Date()));
		assertEquals(server.baseUrl() + "/h5/A006/index.html?vany=" + token, lastReply());
		assertEquals("校车时刻", ((TextView) page.findViewById(R.id.titleText)).getText().toString());

		js("networkType");
		assertEquals("javascript:callback({\"NetworkType\":\"WIFI\"})", lastReply());
		js("getDeviceId");
		assertEquals("javascript:callback({\"localId\":\"860000000000001\"})", lastReply());
		// setStorage takes a JSON object and stores each key. getStorage of a key that was never
		// set answers with an empty message rather than failing.
		js("setStorage", "{\"seat\":\"A-12\",\"line\":\"2\"}");
		js("getStorage", "seat");
		assertEquals("javascript:callback({\"message\":\"A-12\"})", lastReply());
		js("getStorage", "none");
		assertEquals("javascript:callback({\"message\":\"\"})", lastReply());
		js("getUserInfo");
		// Only the start of the reply is compared because more fields follow the account.
		assertTrue(lastReply(), lastReply().startsWith("javascript:callback({\"userName\":\"李明\",\"userAccount\":\"20150001\","));

		// The bar starts visible; after navigationBarHidden it is GONE, and back finishes the
		// activity.
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout2).getVisibility());
		js("navigationBarHidden");
		assertEquals(View.GONE, page.findViewById(R.id.layout2).getVisibility());
		js("back");
		assertTrue(page.isFinishing());
	}

	@Test
	public void signedOutUserInfoIsEmptyOrAsksTheLoginThenReplies() {
		open("A006", "校车时刻");
		// With nobody signed in, "0" gets an empty object at once. "1" instead starts
		// LoginActivity for a result, tagged "webview".
		js("getUserInfo", "0");
		assertEquals("javascript:callback({})", lastReply());
		js("getUserInfo", "1");
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("webview", login.intent.getStringExtra("tag"));

		signIn("20150002", "王芳", "2");
		// Delivering RESULT_OK for the login intent is what makes the page send the user info it
		// deferred, now for the newly signed-in user.
		shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		assertTrue(lastReply(), lastReply().startsWith("javascript:callback({\"userName\":\"王芳\",\"userAccount\":\"20150002\","));
	}

	@Test
	public void scanDecodesACameraFrameAndReturnsItToThePage() throws Exception {
		open("A006", "校车时刻");
		// The "CH" argument leads CaptureActivity to show the scan_cn title, which is checked
		// below.
		js("scanQRCode1", "CH");
		Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		// Granted before CaptureActivity is built, since the activity opens the camera during
		// setup.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		assertEquals(page.getString(R.string.scan_cn), ((TextView) capture.findViewById(R.id.title_tv)).getText().toString());
		// The activity's camera is read from its private field so its preview size can shape the
		// frame.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR code is drawn as a square of the shorter side so it fits the frame.
		int w = size.width, h = size.height, side = Math.min(w, h);
		BitMatrix qr = new QRCodeWriter().encode("BOOK-0042", BarcodeFormat.QR_CODE, side, side);
		// NV21 holds w*h luminance bytes followed by w*h/2 chroma bytes, so 640x480 needs 460800.
		// The chroma part is left at zero.
		byte[] nv21 = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Dark QR modules get luminance 0 and every other pixel 255, including the area
				// outside the square, giving black on white for the decoder.
				nv21[y * w + x] = (byte) (x < side && y < side && qr.get(x, y) ? 0 : 255);
			}
		}
		// Feeding the frame through the preview callback makes the activity decode it, set
		// RESULT_OK with the text under "result", and finish.
		shadowOf(camera).invokePreviewCallback(nv21);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("BOOK-0042", shadowOf(capture).getResultIntent().getStringExtra("result"));

		// Forwarding the capture's own result intent is what produces the message callback.
		shadowOf(page).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("javascript:callback({\"message\":\"BOOK-0042\"})", lastReply());
	}

	@Test
	public void photoFromTheCameraOrTheGalleryReachesThePage() throws Exception {
		// Mounted external storage lets takePhoto choose its output under the webview_camera
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Calls the camera flow makes to the media store authority land on MediaStand.
		Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
		open("A006", "校车时刻");
		js("takePhoto");
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(photo.getPath().startsWith(Environment.getExternalStorageDirectory().getPath() + "/webview_camera/"));
		// With EXTRA_OUTPUT set the camera returns no data, so the page reports the output URI it
		// chose itself.
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("javascript:callback({\"localIds\":\"" + photo + "\"})", lastReply());

		// 网页的文件框：弹出 拍照 / 从相册选，选相册
		final Uri[] chosen = new Uri[1];
		// chosen[0] records whatever the page hands back through the file chooser callback.
		ValueCallback<Uri> callback = uri -> chosen[0] = uri;
		Object chrome = shadowOf(web).getWebChromeClient();
		// Calls the two-argument openFileChooser form with a callback and an accept type, as the
		// WebView would.
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class).invoke(chrome, callback, "image/*");
		shadowOf(Looper.getMainLooper()).idle();
		// The choice popup is read from the activity's pwIcon field. home_set_delete_tv leads to
		// the gallery chooser, and home_set_to_top_tv leads to the camera.
		PopupWindow choose = ReflectionHelpers.getField(page, "pwIcon");
		assertTrue(choose.isShowing());
		choose.getContentView().findViewById(R.id.home_set_delete_tv).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		assertEquals("image/*", ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery result's data URI is passed to the callback unchanged.
		shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, chosen[0]);

		// 再开文件框，选拍照：相机写入照片后，网页收到缩小后的 upload.png
		chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class).invoke(chrome, callback, "image/*");
		shadowOf(Looper.getMainLooper()).idle();
		choose.getContentView().findViewById(R.id.home_set_to_top_tv).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		File taken = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 1200x900 PNG written at the requested output path acts as the camera's photo. The page
		// then writes upload.png beside it and hands that file's URI to the callback.
		Bitmap frame = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(taken)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(page).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(new File(taken.getParentFile(), "upload.png")), chosen[0]);
		assertTrue(new File(taken.getParentFile(), "upload.png").length() > 0);
	}

	@Test
	public void shareContactSmsDialLocationAndMapUseThePhone() {
		// The location values come from these system properties. The finally block clears them so
		// later tests do not see them.
		System.setProperty("baidu.location.lat", "30.31");
		System.setProperty("baidu.location.lng", "120.09");
		System.setProperty("baidu.location.addr", "浙江省杭州市西湖区");
		try {
			open("A006", "校车时刻");
			// Clearing first means getLastShared reflects only this share.
			UMSocialService.clearLastShared();
			// Arguments go in as text, target URL and title, with the fourth left empty.
			js("onMenuShare", "明天 7:30 发车", "http://bus.example/t/1", "校车时刻", "");
			UMSocialService.Shared shared = UMSocialService.getLastShared();
			assertEquals("明天 7:30 发车", shared.text);
			assertEquals("校车时刻", shared.title);
			assertEquals("http://bus.example/t/1", shared.targetUrl);

			js("addContact", "王芳", "13800000002");
			Intent contact = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_INSERT, contact.getAction());
			assertEquals("王芳", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
			// The phone number is placed in the SECONDARY_PHONE extra.
			assertEquals("13800000002", contact.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));

			js("sendSMS", "车已到站", "13800000002");
			ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			assertEquals("13800000002", sms.getDestinationAddress());
			assertEquals("车已到站", sms.getText());

			// A tel: link goes through shouldOverrideUrlLoading, which starts the dialer with the
			// same URI.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:057188880000");
			Intent dial = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:057188880000", dial.getDataString());

			js("location");
			assertEquals("javascript:callback({\"lat\":\"30.31\",\"lng\":\"120.09\",\"addr\":\"浙江省杭州市西湖区\"})", lastReply());
			js("openLocation");
			Intent map = shadowOf(page).getNextStartedActivity();
			assertEquals(BaiDuMapGeoCoderActivity.class.getName(), map.getComponent().getClassName());
			BaiDuMapGeoCoderActivity point = Robolectric.buildActivity(BaiDuMapGeoCoderActivity.class, map).setup().get();
			// The map screen shows the latitude and longitude taken from the properties set above.
			assertEquals("纬度：30.31\n经度：120.09", ((TextView) point.findViewById(R.id.location_point_tv)).getText().toString());
		} finally {
			System.clearProperty("baidu.location.lat");
			System.clearProperty("baidu.location.lng");
			System.clearProperty("baidu.location.addr");
		}
	}

	@Test
	public void aFileLinkDownloadsTheFileAndOpensIt() {
		open("A006", "校车时刻");
		// Emptying the log makes requested match only this download.
		server.clearRequests();
		// The content length of 195 is what the saved file's size is checked against.
		shadowOf(web).getDownloadListener().onDownloadStart(server.baseUrl() + "/upload/apps/office.apk", "WebView", "",
				"application/octet-stream", 195);
		// Waits for both the request and the started view activity, because the download finishes
		// after onDownloadStart returns.
		waitFor(() -> requested("/upload/apps/office.apk") && shadowOf(page).peekNextStartedActivity() != null);
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File saved = new File(view.getData().getPath());
		assertEquals("office.apk", saved.getName());
		assertEquals(195, saved.length());
	}
}
