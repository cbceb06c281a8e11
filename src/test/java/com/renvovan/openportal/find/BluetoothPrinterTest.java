/*
 * Covers the two ways a Bluetooth printer gets chosen and used: BluetoothActivity's list of bonded
 * devices, and the JavaScript interface of the web page. Before each test the shadow adapter is
 * enabled with two bonded printers, and the static BluetoothActivity.mService is cleared so that
 * no connection carries over. A connection goes through BluetoothService on a Robolectric socket,
 * so waitFor polls until the state text or service state changes. Printed output is read back from
 * that socket's output sink, and the page's callback URL shows that printing finished.
 */
package com.renvovan.openportal.find;

import static com.renvovan.openportal.find.Find.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovan.openportal.Portal;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.find.BluetoothActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;
import com.renvovan.openportal.util.BluetoothService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 默认打印机（工作 7）与网页的蓝牙打印（工作 6）。真的 RFCOMM 连接做不了：配对设备来自 ShadowBluetoothAdapter，
 * 连接用 Robolectric 的 BluetoothSocket（connect 即成功，写出的字节可读回）。
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterTest {
	@BeforeClass
	public static void startServer() {
		// Called only to get the backend running; the returned server is not kept.
		Portal.server();
	}

	@Before
	public void pairedPrinters() {
		// The permission is granted on the shadow application before any code queries the adapter.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// LinkedHashSet keeps insertion order, so the list shows PT-210 at row 0 and GP-58 at row
		// 1, as the assertions expect.
		Set<BluetoothDevice> bonded = new LinkedHashSet<BluetoothDevice>();
		String[][] printers = { { "PT-210", "00:11:22:33:44:01" }, { "GP-58", "00:11:22:33:44:02" } };
		for (String[] p : printers) {
			BluetoothDevice d = ShadowBluetoothDevice.newInstance(p[1]);
			shadowOf(d).setName(p[0]);
			bonded.add(d);
		}
		shadowOf(adapter).setBondedDevices(bonded);
		// mService is static. Setting it to null makes every test start without a connection, and
		// printingWhileUnconnectedConnectsFirstThenPrints relies on that.
		BluetoothActivity.mService = null;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Joins a row's name and address with one space, for example "GP-58 00:11:22:33:44:02".
	 * getChildAt only reaches rows that are currently laid out.
	 */
	private static String row(ListView list, int i) {
		View v = list.getChildAt(i);
		return ((TextView) v.findViewById(R.id.bluetooth_name_tv)).getText() + " " + ((TextView) v.findViewById(R.id.bluetooth_address_tv)).getText();
	}

	/**
	 * Opens the server's A006 page in WebViewOpenAppActivity with the url and title extras that
	 * activity reads.
	 */
	private static WebViewOpenAppActivity openPage() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebViewOpenAppActivity.class);
		in.putExtra("url", Portal.server().baseUrl() + "/h5/A006/index.html");
		in.putExtra("title", "校车时刻");
		return Robolectric.buildActivity(WebViewOpenAppActivity.class, in).setup().get();
	}

	/** What the connected printer received so far. */
	private static String printed() throws Exception {
		// mSocket is private, so it is read by reflection. This only works after a connection has
		// set mService and its socket.
		BluetoothSocket socket = ReflectionHelpers.getField(BluetoothActivity.mService, "mSocket");
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		// Reads every byte available in the sink in one call. The bytes are decoded as GB2312, so
		// the expected strings match only if the app encodes its output the same way.
		byte[] b = new byte[sink.available()];
		sink.read(b);
		return new String(b, "GB2312");
	}

	@Test
	public void listsPairedPrintersSavesTheTappedOneAsDefaultAndConnectsToIt() {
		BluetoothActivity a = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
		ListView list = a.findViewById(R.id.bondDevices);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("PT-210 00:11:22:33:44:01", row(list, 0));
		assertEquals("GP-58 00:11:22:33:44:02", row(list, 1));
		// has_device_rl stays hidden while no default printer is saved.
		assertEquals(View.GONE, a.findViewById(R.id.has_device_rl).getVisibility());

		// Tapping GP-58 saves its name and address as the default, shows it in the header, and
		// starts a connection. After the looper idles, the list drops the chosen device and is
		// left with one row.
		list.performItemClick(list.getChildAt(1), 1, 1);
		PortalApplication app = (PortalApplication) a.getApplication();
		assertEquals("GP-58", app.getmPrefAdapter().getDefaultBluetoothName());
		assertEquals("00:11:22:33:44:02", app.getmPrefAdapter().getDefaultBluetoothAddress());
		assertEquals("GP-58", text(a, R.id.device_name_tv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.has_device_rl).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("PT-210 00:11:22:33:44:01", row(list, 0));
		// 经 BluetoothService 连接（RFCOMM 由 Robolectric 的蓝牙 socket 代替）
		waitFor(() -> "连接成功".equals(text(a, R.id.state_tv)));
		assertEquals(BluetoothService.STATE_CONNECTED, BluetoothActivity.mService.getState());

		// 改选另一台：旧的默认设备回到列表
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("PT-210", text(a, R.id.device_name_tv));
		assertEquals("00:11:22:33:44:01", app.getmPrefAdapter().getDefaultBluetoothAddress());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("GP-58 00:11:22:33:44:02", row(list, 0));
	}

	@Test
	public void thePagePicksTheDefaultPrinterAndPrintsThroughIt() throws Exception {
		WebViewOpenAppActivity page = openPage();
		WebView web = page.findViewById(R.id.web);
		// The interface object is fetched under the name "demo" and its methods are looked up by
		// reflection, because its class is not visible here. setAccessible allows the calls even
		// if that class is not public.
		Object demo = shadowOf(web).getJavascriptInterface("demo");
		Method send = demo.getClass().getMethod("sendBluetooth", String.class);
		send.setAccessible(true);
		Method select = demo.getClass().getMethod("selectBluetoothDefault");
		select.setAccessible(true);

		// With no default printer saved, the first send prints nothing and only shows the toast.
		send.invoke(demo, "车票 0042\n");
		assertEquals("请设置默认打印设备", ShadowToast.getTextOfLatestToast());

		select.invoke(demo);
		Intent choose = shadowOf(page).getNextStartedActivity();
		assertEquals(BluetoothActivity.class.getName(), choose.getComponent().getClassName());
		// The chooser is built from the intent the page recorded, so the tap that follows runs in
		// the same flow the page started.
		BluetoothActivity printers = Robolectric.buildActivity(BluetoothActivity.class, choose).setup().get();
		ListView list = printers.findViewById(R.id.bondDevices);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor(() -> BluetoothActivity.mService.getState() == BluetoothService.STATE_CONNECTED);
		// The chooser is finished only after the service reports STATE_CONNECTED, so the second
		// send finds an open connection.
		printers.finish();

		send.invoke(demo, "车票 0042\n");
		// The page learns that printing finished when a javascript:callback URL carrying the
		// message is loaded.
		waitFor(() -> "javascript:callback({\"message\":\"打印完成\"})".equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals("车票 0042\n", printed());
	}

	@Test
	public void printingWhileUnconnectedConnectsFirstThenPrints() throws Exception {
		((PortalApplication) RuntimeEnvironment.getApplication()).getmPrefAdapter().setDefaultBluetoothAddress("00:11:22:33:44:01");
		((PortalApplication) RuntimeEnvironment.getApplication()).getmPrefAdapter().setDefaultBluetoothName("PT-210");
		WebViewOpenAppActivity page = openPage();
		WebView web = page.findViewById(R.id.web);
		Object demo = shadowOf(web).getJavascriptInterface("demo");
		Method send = demo.getClass().getMethod("sendBluetooth", String.class);
		send.setAccessible(true);
		send.invoke(demo, "收据");
		waitFor(() -> "javascript:callback({\"message\":\"打印完成\"})".equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals("收据", printed());
	}
}
