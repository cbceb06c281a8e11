/*
 * Opens WebViewActivity with a title and a URL extra, then checks the title bar, the URL the
 * shadow WebView recorded and that JavaScript is enabled. It then calls back on the page's demo
 * bridge object from a thread named JavaBridge, as a page script would. Finally it checks that the
 * activity finishes once the main looper runs what that call posted.
 */
package com.renvovan.openportal.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.WebViewActivity;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.backend.PortalServer;

/** The web page screen the Home tab opens for banners, news and search results. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private static PortalServer server;

	@BeforeClass
	public static void backend() {
		server = Portal.server();
	}

	@Before
	public void reset() {
		HomeRig.resetStatics();
	}

	@Test
	public void aPageOpensWithItsTitleAndItsDemoBackClosesIt() throws Exception {
		String url = server.baseUrl() + "/manage/information/page/N0101.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("title", "资讯详情").putExtra("url", url);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("资讯详情", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
		WebView web = page.findViewById(R.id.web);
		// 地址中的 "//" 合并为 "/"（WebView 把 "http:/" 规范为 "http://"）
		assertEquals(url.replace("//", "/"), shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// 页面里的 demo.back()（由 JavaBridge 线程调用）：没有可后退的页面时关闭
		Object demo = shadowOf(web).getJavascriptInterface("demo");
		// getMethod finds only public methods; setAccessible is still needed when the bridge
		// object's class itself isn't public.
		Method back = demo.getClass().getMethod("back");
		back.setAccessible(true);
		// Pages can call bridge methods only when they carry this annotation, so its presence is
		// part of what is tested.
		assertTrue(back.isAnnotationPresent(JavascriptInterface.class));
		assertFalse(page.isFinishing());
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// The call runs off the main thread, and any exception from invoking it is captured for
		// the main thread to assert.
		Thread bridge = new Thread(() -> {
			try {
				back.invoke(demo);
			} catch (ReflectiveOperationException e) {
				failure.set(e);
			}
		}, "JavaBridge");
		bridge.start();
		// join makes sure the call has completed before the looper is idled.
		bridge.join();
		assertNull(failure.get());
		// Idling runs whatever back posted to the main thread; only after that does isFinishing
		// become true.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}
}
