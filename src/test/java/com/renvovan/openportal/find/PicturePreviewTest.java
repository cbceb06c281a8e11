/*
 * Checks that the page's previewImage bridge call opens the picture viewer at the tapped picture,
 * and that swiping keeps the pager, the "第N张" label and the row of dots in step. The bridge method
 * is called by reflection on the WebView's "demo" interface, and the viewer is built from the
 * intent the page starts. After that, the helpers label, dots and swipe read and drive the viewer
 * between assertions.
 */
package com.renvovan.openportal.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.find.PicturePreviewActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import portal.backend.PortalServer;

/** 图片预览（工作 8）：网页的 previewImage 打开 PicturePreviewActivity。 */
@RunWith(RobolectricTestRunner.class)
public class PicturePreviewTest {
	/**
	 * Obtained once before any test; later steps use its base URL and request log.
	 */
	private static PortalServer server;

	@BeforeClass
	public static void startServer() {
		server = Portal.server();
	}

	/**
	 * Turns the dot row into text with one character per child ImageView: filled when its drawable
	 * was created from point2, hollow otherwise. With three pictures and the second selected this
	 * gives "○●○".
	 */
	private static String dots(PicturePreviewActivity p) {
		LinearLayout ll = p.findViewById(R.id.count_ll);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ll.getChildCount(); i++) {
			b.append(shadowOf(((ImageView) ll.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.point2 ? "●" : "○");
		}
		return b.toString();
	}

	/** Drags the pager one page to the left (dir 1) or right (dir -1), as a finger does. */
	private static void swipe(ViewPager vp, int dir) {
		vp.beginFakeDrag();
		// Dragging by minus dir times the full width moves the content one whole page: dir 1 pulls
		// left toward the next page, -1 pulls right toward the previous one.
		vp.fakeDragBy(-dir * vp.getWidth());
		vp.endFakeDrag();
		// Drains the main looper so the settle and the page-change work that updates the label and
		// dots finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String label(PicturePreviewActivity p) {
		return ((TextView) p.findViewById(R.id.current_num_tv)).getText().toString();
	}

	@Test
	public void thePagesPicturesOpenAtTheTappedOneAndPageWithTheirDots() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebViewOpenAppActivity.class);
		in.putExtra("url", server.baseUrl() + "/h5/A006/index.html");
		in.putExtra("title", "校车时刻");
		WebViewOpenAppActivity page = Robolectric.buildActivity(WebViewOpenAppActivity.class, in).setup().get();
		Object demo = shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("demo");
		// Picks the overload taking a String and a String[], the form the page uses for the
		// current URL and the whole list.
		Method previewImage = demo.getClass().getMethod("previewImage", String.class, String[].class);
		// getMethod returns a public method, but invoking it by reflection can still be refused if
		// the interface's class is not public; setAccessible avoids that.
		previewImage.setAccessible(true);
		String base = server.baseUrl() + "/upload/screen/";
		// The third URL differs from the first only by its query; the page count of 3 below shows
		// that it stays a separate page.
		String[] urls = { base + "shot1.png", base + "shot2.png", base + "shot1.png?big" };
		// Passing urls[1] as the current picture is why the viewer must open at index 1.
		previewImage.invoke(demo, urls[1], urls);
		Intent preview = shadowOf(page).getNextStartedActivity();
		assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());

		// Emptying the request log means the wait below can only be satisfied by the viewer's own
		// fetch.
		server.clearRequests();
		PicturePreviewActivity p = Robolectric.buildActivity(PicturePreviewActivity.class, preview).setup().get();
		ViewPager pager = p.findViewById(R.id.view_guide);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("第2张", label(p));
		assertEquals("○●○", dots(p));
		// Holds until the viewer has asked the server for the picture it shows.
		Find.waitFor(() -> Find.requested("/upload/screen/shot2.png"));

		swipe(pager, 1);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("第3张", label(p));
		assertEquals("○○●", dots(p));
		// Two steps back from index 2 land on the first picture.
		swipe(pager, -1);
		swipe(pager, -1);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("第1张", label(p));
		assertEquals("●○○", dots(p));
	}
}
