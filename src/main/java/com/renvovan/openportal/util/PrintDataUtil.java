/*
 * Connects to one Bluetooth device by address over an RFCOMM socket and writes text to it. It
 * reports progress to the Handlers of WebViewOpenAppActivity and BluetoothActivity through
 * Message.arg1 codes. connect must succeed before send, since send only writes while isConnection
 * is true; otherwise it reports code 3 and closes the socket. The socket and its output stream are
 * static, so all instances share them and the static disconnect closes whichever socket was opened
 * last.
 */
package com.renvovan.openportal.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Message;

import com.renvovan.openportal.activity.find.BluetoothActivity;
import com.renvovan.openportal.activity.find.WebViewOpenAppActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 此类是蓝牙工具类，封装了蓝牙的连接，打印数据以及断开连接
 */
public class PrintDataUtil {
	private static BluetoothSocket bluetoothSocket = null;
	private static OutputStream outputStream = null;
	private Context context = null;
	private String deviceAddress = null;
	private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothDevice device = null;
	public boolean isConnection = false;
	private static final UUID uuid=UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private Message msg, msg1;

	public PrintDataUtil(Context context, String deviceAddress) {
		super();
		this.context = context;
		this.deviceAddress = deviceAddress;
		// getRemoteDevice only builds a device object without connecting, and throws
		// IllegalArgumentException if the address is not a valid Bluetooth address.
		device = bluetoothAdapter.getRemoteDevice(this.deviceAddress);
		msg = new Message();
		msg1 = new Message();
	}

	/**
	 * 连接上设备后通过Socket，IO流进行数据传输 从而实现打印数据
	 */
	public void connect() {
		
		
			// Code 0 goes to both handlers before the blocking connect, then code 2 only to
			// BluetoothActivity once the stream is opened. Any exception closes the stream and
			// socket, cancels discovery and sends code 3 to both.
			try {
				if (WebViewOpenAppActivity.mHandler != null) {
					msg = WebViewOpenAppActivity.mHandler.obtainMessage();
					msg.arg1 = 0;
					WebViewOpenAppActivity.mHandler.sendMessage(msg);
				}
				if (BluetoothActivity.mHandler != null) {
					msg1 = BluetoothActivity.mHandler.obtainMessage();
					msg1.arg1 = 0;
					BluetoothActivity.mHandler.sendMessage(msg1);
				}
				// The socket uses the fixed service UUID above; connect() blocks until the device
				// accepts or the attempt throws.
				bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
				if (bluetoothSocket != null) {
					bluetoothSocket.connect();
					if(bluetoothSocket!=null)
					{
						outputStream = bluetoothSocket.getOutputStream();
					}
					isConnection = true;
					if (BluetoothActivity.mHandler != null) {
						msg1 = BluetoothActivity.mHandler.obtainMessage();
						msg1.arg1 = 2;
						BluetoothActivity.mHandler.sendMessage(msg1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (outputStream != null) {
						outputStream.close();
					}

					if (bluetoothSocket != null) {
						bluetoothSocket.close();
						bluetoothSocket = null;
					}
					bluetoothAdapter.cancelDiscovery();
					
						if (WebViewOpenAppActivity.mHandler != null) {
						msg = WebViewOpenAppActivity.mHandler.obtainMessage();
						msg.arg1 = 3;
						WebViewOpenAppActivity.mHandler.sendMessage(msg);
						}
						if (BluetoothActivity.mHandler != null) {
						msg1 = BluetoothActivity.mHandler.obtainMessage();
						msg1.arg1 = 3;
						BluetoothActivity.mHandler.sendMessage(msg1);
						}

				} catch (Exception e1) {
					
					e.printStackTrace();
				}
			}
		
	}

	/**
	 * 此方法是将文本以字节流的形式发送
	 * 
	 * @param sendData
	 */
	public void send(String sendData) {

		try {
			if (isConnection) {
				
					if (WebViewOpenAppActivity.mHandler != null) {
					msg = WebViewOpenAppActivity.mHandler.obtainMessage();
					msg.arg1 = 2;
					WebViewOpenAppActivity.mHandler.sendMessage(msg);
					}
				// Text is encoded as GBK and written one byte at a time. WebViewOpenAppActivity
				// gets code 2 before the write, and both handlers get code 1 after it.
				byte[] data = sendData.getBytes("gbk");
				for (byte temp : data)
					outputStream.write(temp);
				
					if (WebViewOpenAppActivity.mHandler != null) {
					msg = WebViewOpenAppActivity.mHandler.obtainMessage();
					msg.arg1 = 1;
					WebViewOpenAppActivity.mHandler.sendMessage(msg);
					}
					if (BluetoothActivity.mHandler != null) {
					msg1 = BluetoothActivity.mHandler.obtainMessage();
					msg1.arg1 = 1;
					BluetoothActivity.mHandler.sendMessage(msg1);
					}
			} else {
				
					if (WebViewOpenAppActivity.mHandler != null) {
					msg = WebViewOpenAppActivity.mHandler.obtainMessage();
					msg.arg1 = 3;
					WebViewOpenAppActivity.mHandler.sendMessage(msg);
					}
					if (BluetoothActivity.mHandler != null) {
					msg1 = BluetoothActivity.mHandler.obtainMessage();
					msg1.arg1 = 3;
					BluetoothActivity.mHandler.sendMessage(msg1);
					}

					if (outputStream != null) {
						outputStream.close();
					}

					if (bluetoothSocket != null) {
						bluetoothSocket.close();
						bluetoothSocket = null;
					}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	// 断开蓝牙设备的连接
	public static void disconnect() {
		System.out.println("断开蓝牙设备连接");
		try {
			// Only a socket that is still connected is closed; the static fields keep their
			// values.
			if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
				bluetoothSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
