/*
 * Lets the user pick and connect a Bluetooth printer from the phone's paired devices, storing the
 * choice as the default address and name in the application's preference adapter. onCreate binds
 * the views and builds a Handler that turns connection-state messages into status text, icon and
 * spinner changes. It attaches that Handler to the static BluetoothService, which is created once
 * and then shared by later instances. onResume rebuilds the paired list each time the screen
 * shows, leaving out the current default, which has its own row. Tapping a list entry swaps it
 * with the default and connects; tapping the default row reconnects when Bluetooth is on.
 */
package com.renvovan.openportal.activity.find;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.home.ChoicedBlueToothAdapter;
import com.renvovan.openportal.model.BlueTooth;
import com.renvovan.openportal.util.BluetoothService;
import com.renvovan.openportal.util.PrintDataUtil;
import com.renvovan.openportal.util.ShowPopwindowUtil;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothActivity extends Activity implements View.OnClickListener {

	/**
	 * Static adapter read by isOpen and closeBluetooth; it is fetched once when the class loads,
	 * separately from mDeviceBluetoothAdapter.
	 */
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	/**
	 * 蓝牙服务
	 */
	public static BluetoothService mService = null;
	/**
	 * 无绑定设备时的提示视图
	 */
	private LinearLayout no_device_ll;
	/**
	 * 已绑定蓝牙设备的说明
	 */
	private TextView has_device_tv;
	/**
	 * 默认蓝牙打印设备的说明
	 */
	private TextView default_bluetooth_tv;
	/**
	 * 加载动画的进度条
	 */
	private ProgressBar loading_progressBar;
	/**
	 * 默认蓝牙设备视图
	 */
	private RelativeLayout has_device_rl;
	/**
	 * 当前默认蓝牙打印设备名称
	 */
	private TextView device_name_tv;
	/**
	 * 蓝牙设备的连接状态图标
	 */
	private ImageView state_img;
	/**
	 * 连接状态
	 */
	private TextView state_tv;
	/**
	 * 已绑定的蓝牙设备清单
	 */
	public ArrayList<BlueTooth> bondDeviceList = null;
	/**
	 * 已绑定设备列表视图
	 */
	private ListView bondDevices;
	/**
	 * 蓝牙打开的状态（打开或者关闭）
	 */
	private boolean isOpen = false;

	/**
	 * 蓝牙设备地址
	 */
	private String blueToothAddress;

	/**
	 * Intent请求码
	 */
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Set to this activity in onCreate and passed to the list adapter when that adapter is first
	 * created.
	 */
	@SuppressWarnings("unused")
	private Context context = null;
	/**
	 * Request code sent with the system enable-Bluetooth request in openBluetooth; the result
	 * returns to the calling activity's onActivityResult with this code.
	 */
	private static final int REQUEST_ENABLE_BT = 2;
	// Message types sent from the BluetoothService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * MESSAGE_READ, MESSAGE_WRITE and MESSAGE_TOAST have no case in this activity's handler, so
	 * such messages change nothing here.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	// Key names received from the BluetoothService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	/**
	 * Handler for messages from the Bluetooth service
	 */
	public static Handler mHandler;
	// 打印服务
	private PrintDataUtil printDataService;
	/**
	 * Name of the connected device
	 */
	private String mConnectedDeviceName = null;
	/**
	 * String buffer for outgoing messages
	 */
	private StringBuffer mOutStringBuffer;

	/**
	 * Used for the paired-device lookup and getRemoteDevice; when it is null, onCreate creates no
	 * handler or service and the paired list is never filled.
	 */
	public static BluetoothAdapter mDeviceBluetoothAdapter = null;
	/**
	 * Gives access to the preference adapter holding the default printer address and name, which
	 * are read and rewritten throughout.
	 */
	private PortalApplication mPortalApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.bluetooth_layout);
		// Inflated but never attached; it serves only as the anchor for the Bluetooth-off hint
		// window in onClick.
		parentView = LayoutInflater.from(this).inflate(R.layout.activity_web,
				null);
		mPortalApplication = (PortalApplication) getApplication();
		intent = getIntent();
		bondDeviceList = new ArrayList<BlueTooth>();
		// Views must be bound here, before the handler or onResume touch them.
		initListener();
		// 獲取藍牙適配器
		mDeviceBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// 判断设备是否支持蓝牙
		if (mDeviceBluetoothAdapter == null) {
			Toast.makeText(this, "您的设备不支持蓝牙", Toast.LENGTH_SHORT).show();
		} else { // 设备支持蓝牙时

			// Read once for the initial status display below; later changes of default go through
			// the list item click listener.
			String address = mPortalApplication.getmPrefAdapter()
					.getDefaultBluetoothAddress();

			// Stored in a static field so the shared BluetoothService, which may outlive this
			// instance, posts to the handler that owns the current views; each onCreate replaces
			// it.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MESSAGE_STATE_CHANGE:
						// arg1 carries the service's new state: connecting shows the spinner in
						// place of the icon, while connected or none hide the spinner and show the
						// success or refresh icon.
						switch (msg.arg1) {
						case BluetoothService.STATE_CONNECTED: // 已连接
							state_tv.setText("连接成功");
							state_img
									.setImageResource(R.drawable.bluetooth_success);
							loading_progressBar.setVisibility(View.GONE);
							state_img.setVisibility(View.VISIBLE);

							break;
						case BluetoothService.STATE_CONNECTING: // 连接中
							state_tv.setText("连接中");
							state_img.setVisibility(View.GONE);
							loading_progressBar.setVisibility(View.VISIBLE);
							break;
						case 1:
						case BluetoothService.STATE_NONE: // 未连接
							state_tv.setText("连接失败");
							state_img
									.setImageResource(R.drawable.bluetooth_refresh);
							loading_progressBar.setVisibility(View.GONE);
							state_img.setVisibility(View.VISIBLE);
							break;
						}
						break;
					// Receiving the connected device's name is treated as a successful connection
					// and produces the same display as STATE_CONNECTED.
					case MESSAGE_DEVICE_NAME:
						state_tv.setText("连接成功");
						state_img.setImageResource(R.drawable.bluetooth_success);
						loading_progressBar.setVisibility(View.GONE);
						state_img.setVisibility(View.VISIBLE);
						break;
					}
				}
			};
			// 初始化蓝牙服务以启动与打印机的通信
			if (mService == null) {
				mService = new BluetoothService(this, mHandler);
			} else {
				mService.setmHandler(mHandler);
			}
			// 默认蓝牙不为空时
			if (address != null && !"".equals(address)) { // 当地址有值时，显示连接状态
				if (mService.getState() == 3) { // 已连接
					state_tv.setText("连接成功");
					state_img.setImageResource(R.drawable.bluetooth_success);
					loading_progressBar.setVisibility(View.GONE);
					state_img.setVisibility(View.VISIBLE);
				} else if (mService.getState() == 2) { // 连接中
					state_tv.setText("连接中");
					state_img.setVisibility(View.GONE);
					loading_progressBar.setVisibility(View.VISIBLE);
				} else {
					state_tv.setText("未连接");
					state_img.setVisibility(View.VISIBLE);
					loading_progressBar.setVisibility(View.GONE);
				}

			}
		}
	}

	/**
	 * 控件初始化及事件监听器初始化
	 */
	private void initListener() {
		// Binds every view field used elsewhere and registers this activity as click listener for
		// the settings link, back button, empty hint and default-printer row; onClick dispatches
		// on their ids.
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText("蓝牙设置");
		right_tv.setOnClickListener(this);
		right_tv.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("选择打印设备");
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		no_device_ll = (LinearLayout) findViewById(R.id.no_device_ll);
		no_device_ll.setOnClickListener(this);
		has_device_tv = (TextView) findViewById(R.id.has_device_tv);
		default_bluetooth_tv = (TextView) findViewById(R.id.default_bluetooth_tv);
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		has_device_rl = (RelativeLayout) findViewById(R.id.has_device_rl);
		has_device_rl.setOnClickListener(this);
		device_name_tv = (TextView) findViewById(R.id.device_name_tv);
		state_img = (ImageView) findViewById(R.id.state_img);
		state_tv = (TextView) findViewById(R.id.state_tv);
		bondDevices = (ListView) findViewById(R.id.bondDevices);
	}

	/**
	 * 已绑定蓝牙设备列表展示
	 */
	private void addBondDevicesToListView() {
		// Without Bluetooth support there is nothing to list, and the visibility of the empty hint
		// is left as it was.
		if (mDeviceBluetoothAdapter == null) {
			return;
		}
		// 查看已绑定设备的清单
		Set<BluetoothDevice> pairedDevices = mDeviceBluetoothAdapter
				.getBondedDevices();
		// 查找已绑定的设备
		// If there are paired devices
		for (BluetoothDevice device : pairedDevices) {
			//去掉默认蓝牙打印机
			if (device.getName() != null && !device.getName().equals(mPortalApplication.getmPrefAdapter().getDefaultBluetoothName())) {
				// Devices with a null name are skipped, and so is any device whose name equals the
				// stored default name, since that one is shown in the default row; matching is by
				// name, so another paired device with the same name is hidden too.
				bondDeviceList.add(new BlueTooth(device.getName(), device
						.getAddress()));
			}
		}
		int count = bondDeviceList.size();
		System.out.println("已绑定设备数量：" + count);
		// The adapter is created on the first call and reused after that, so repeated onResume
		// calls swap in the rebuilt list instead of stacking new adapters.
		if(mBluetoothAdapter==null){
			mBluetoothAdapter=new ChoicedBlueToothAdapter(context, bondDeviceList);
			bondDevices.setAdapter(mBluetoothAdapter);
		}else{
			mBluetoothAdapter.setmList(bondDeviceList);
			mBluetoothAdapter.notifyDataSetChanged();
		}
		
		// The empty hint shows only when no other paired device exists; the default-printer block
		// below hides it again whenever a default is stored.
		if (count <= 0) {
			no_device_ll.setVisibility(View.VISIBLE); // 无绑定设备提示
			has_device_tv.setVisibility(View.GONE);
		} else {
			no_device_ll.setVisibility(View.GONE);
			has_device_tv.setVisibility(View.VISIBLE);
		}

		// 默认打印机区域的展示
		blueToothAddress = mPortalApplication.getmPrefAdapter()
				.getDefaultBluetoothAddress();
		if (blueToothAddress != null && !"".equals(blueToothAddress)) {
			no_device_ll.setVisibility(View.GONE);
			has_device_rl.setVisibility(View.VISIBLE);
			device_name_tv.setText(mPortalApplication.getmPrefAdapter()
					.getDefaultBluetoothName());
			default_bluetooth_tv.setVisibility(View.VISIBLE);
		} else {
			has_device_rl.setVisibility(View.GONE);
			default_bluetooth_tv.setVisibility(View.GONE);
		}

		// 点击后切换预设打印机并且重新连接
		bondDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (mService == null) {
					mService = new BluetoothService(BluetoothActivity.this,
							mHandler);
				} else {
					mService.setmHandler(mHandler);
				}
				BlueTooth device = bondDeviceList.get(arg2);
				// This assigns the protected address field, not the local in onCreate or onClick,
				// and holds the old default.
				address = mPortalApplication.getmPrefAdapter()
						.getDefaultBluetoothAddress();
				// 默认蓝牙不为空时，将其放回列表
				if (address != null && !"".equals(address)) {
					// The old default is appended at the end, so index arg2 still points at the
					// clicked entry when it is removed below. Example: list [A, B], default D, tap
					// B (arg2 1): the list becomes [A, B, D], then [A, D], and B becomes the
					// default.
					bondDeviceList
							.add(new BlueTooth(mPortalApplication
									.getmPrefAdapter()
									.getDefaultBluetoothName(),
									mPortalApplication.getmPrefAdapter()
											.getDefaultBluetoothAddress()));
				}

				// Because the new default is stored here, the next onResume rebuild filters it out
				// of the list by name.
				mPortalApplication.getmPrefAdapter()
						.setDefaultBluetoothAddress(device.getAddress());
				mPortalApplication.getmPrefAdapter().setDefaultBluetoothName(
						device.getName());
				device_name_tv.setText(mPortalApplication.getmPrefAdapter()
						.getDefaultBluetoothName());
				bondDeviceList.remove(arg2);
				mBluetoothAdapter.setmList(bondDeviceList);
				mBluetoothAdapter.notifyDataSetChanged();
				
				// A connect is started even when the service is already connected or connecting,
				// unlike the default-row tap in onClick.
				devices = mDeviceBluetoothAdapter.getRemoteDevice(device
						.getAddress());
				// 切换到新的默认设备并发起连接
				if (devices != null) {
					mService.connect(devices);
				}
				blueToothAddress = device.getAddress();
				if (blueToothAddress != null && !"".equals(blueToothAddress)) {
					has_device_rl.setVisibility(View.VISIBLE);
					default_bluetooth_tv.setVisibility(View.VISIBLE);
				} else {
					has_device_rl.setVisibility(View.GONE);
					default_bluetooth_tv.setVisibility(View.GONE);
				}
			}
		});

	}

	private ChoicedBlueToothAdapter mBluetoothAdapter;

	/**
	 * Old default address, written by the item click listener before the new default is stored.
	 */
	protected String address;
	private View parentView;
	private TextView right_tv;
	private TextView titleText;
	private ImageView back;
	private Intent intent;
	/**
	 * Last remote device resolved by the item click listener.
	 */
	private BluetoothDevice devices;

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here picks up devices paired or removed in the system Bluetooth settings,
		// which this screen opens.
		searchDevices(); // 重新查询已绑定设备列表
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.right_tv: // 蓝牙设置
			intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.has_device_rl: // 默认蓝牙打印设备
			// This local shadows the address field; nothing happens when no default is stored.
			String address = mPortalApplication.getmPrefAdapter()
					.getDefaultBluetoothAddress();
			if (mService == null) {
				mService = new BluetoothService(this, mHandler);
			} else {
				mService.setmHandler(mHandler);
			}
			// 默认蓝牙不为空时
			if (address != null && !"".equals(address)) {
				// 首先是判断一下蓝牙是否打开？
				if (isOpen()) { // 已打开
					BluetoothDevice devices = mDeviceBluetoothAdapter
							.getRemoteDevice(address); // 通过地址获取到设备
					// 异步连接设备
					if (mService.getState() != BluetoothService.STATE_CONNECTED
							&& mService.getState() != BluetoothService.STATE_CONNECTING) {
						mService.connect(devices);
					}
				} else {
					// With Bluetooth off, a hint window anchored on parentView is shown instead of
					// a connect.
					ShowPopwindowUtil.showHintWindow(BluetoothActivity.this,
							parentView);
				}
			}
			break;
		case R.id.no_device_ll: // 蓝牙设置
			intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 打开蓝牙
	 */
	public static void openBluetooth(Activity activity) {
		// Static so any activity can ask the system to turn Bluetooth on; the answer goes to that
		// activity's onActivityResult with REQUEST_ENABLE_BT.
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	}

	/**
	 * 关闭蓝牙
	 */
	public static void closeBluetooth() {
		// Turns the adapter off directly, without asking the user.
		bluetoothAdapter.disable();
	}

	/**
	 * 判断是否打开蓝牙
	 * 
	 * @return true 打开 false 关闭
	 */
	public static boolean isOpen() {
		return (bluetoothAdapter.isEnabled());
	}

	/**
	 * 搜索设备
	 */
	public void searchDevices() {
		// Clearing first matters because addBondDevicesToListView only appends to bondDeviceList.
		bondDeviceList.clear();
		addBondDevicesToListView();
	}

}
