package com.renvovan.openportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;

import portal.backend.PortalServer;

/**
 * The start: runs the app in Robolectric against the backend replacement on 127.0.0.1, from the
 * manifest's launcher through the 3 s splash to MainActivity, and saves a PNG of each of the five
 * tabs under target/start/. Not a test of the default run (the name does not end in Test):
 * {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	private static PortalServer server;

	private static final int[] TABS = { R.id.main_tab_home_tv, R.id.main_tab_information_tv,
			R.id.main_tab_find_tv, R.id.main_tab_message_tv, R.id.main_tab_my_tv };
	private static final String[] NAMES = { "home", "information", "find", "message", "my" };

	/** 后台替身先于应用启动（PortalApplication 的心跳定时器读取 CommonPara） */
	@BeforeClass
	public static void startServer() {
		server = Portal.server();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("backend replacement: " + server.baseUrl());

		// 桌面启动器的 intent：清单中 MAIN/LAUNCHER 的 Activity
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		settle(1000);
		File dir = new File("target/start");
		dir.mkdirs();
		save(splash, new File(dir, "splash.png"));

		// 3 秒闪屏之后
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash started nothing", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// MainActivity 作为 ActivityGroup 在 SDK 35 上需要关闭 sdksandbox 的特性开关
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS",
				Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[] { flags },
						(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

		for (int i = 0; i < TABS.length; i++) {
			main.findViewById(TABS[i]).performClick();
			settle(2500);
			save(main, new File(dir, "tab-" + (i + 1) + "-" + NAMES[i] + ".png"));
		}
	}

	/** Lets the main looper and the background loads (server, images) run for about {@code ms}. */
	private static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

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
