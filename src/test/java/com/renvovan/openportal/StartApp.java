/*
 * Drives the app from launch to its main screen against the local backend and saves a PNG of each
 * screen it reaches. The splash is launched through AppRun, settled, and captured. The main looper
 * is then advanced past the splash delay, and the intent the splash recorded is checked to name
 * MainActivity. MainActivity is built from that intent, and each bottom tab is clicked, settled
 * and captured in turn. The server reference is used only to print its base URL.
 */
package com.renvovan.openportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.renvovan.openportal.activity.MainActivity;
import com.renvovan.openportal.activity.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import portal.backend.PortalServer;

/**
 * The start: runs the app in Robolectric against the backend replacement on 127.0.0.1, from the
 * manifest's launcher through the 3 s splash to MainActivity, and saves a PNG of the splash and of
 * each of the five tabs under target/start/, printing where. Not part of the default test run (the
 * name does not end in Test): {@code mvn -B -q test -Dtest=StartApp}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	/**
	 * TABS and NAMES are parallel arrays: index i pairs a tab view with the name used in its file,
	 * so both must keep the same length and order.
	 */
	private static final int[] TABS = { R.id.main_tab_home_tv, R.id.main_tab_information_tv,
			R.id.main_tab_find_tv, R.id.main_tab_message_tv, R.id.main_tab_my_tv };
	private static final String[] NAMES = { "home", "information", "find", "message", "my" };

	private static PortalServer server;

	/** 后台替身先于应用启动（PortalApplication 的心跳定时器读取 CommonPara） */
	@BeforeClass
	public static void startServer() {
		// The reference is kept so that start() can print the base URL it reports.
		server = Portal.server();
	}

	@Test
	public void start() throws Exception {
		System.out.println("backend replacement: " + server.baseUrl());
		File dir = new File("target/start");
		// The result of mkdirs is ignored, because it is also false when the directory already
		// exists; a directory that really could not be made surfaces later as a FileOutputStream
		// failure in save.
		dir.mkdirs();

		// The decor view must have a nonzero size when save runs, because Bitmap.createBitmap
		// rejects a width or height of zero; settling first gives the window time to be laid out.
		Activity splash = AppRun.launch().setup().get();
		AppRun.settle(1000);
		save(splash, new File(dir, "splash.png"));

		// 3 秒闪屏之后打开主界面
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// Robolectric records startActivity calls instead of running them, so the activity the
		// splash asked for has to be built by hand from this intent.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash started nothing", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Called before MainActivity is built, so that its setup runs with activity groups
		// allowed.
		AppRun.allowActivityGroups();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i]).performClick();
			// Each tab gets 2500 ms to load and draw before its capture, so screens that fetch
			// from the server have content in the image.
			AppRun.settle(2500);
			// The file number is one-based: i = 0 gives tab-1-home.png and i = 4 gives
			// tab-5-my.png.
			save(main, new File(dir, "tab-" + (i + 1) + "-" + NAMES[i] + ".png"));
		}
	}

	/**
	 * Renders the activity's whole window, decor included, into an ARGB_8888 bitmap of the decor
	 * view's current size. The bitmap is written as PNG, which is lossless, so the quality
	 * argument of 100 has no effect. The try block closes the stream even if compress throws.
	 */
	private static void save(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getAbsolutePath());
	}
}
