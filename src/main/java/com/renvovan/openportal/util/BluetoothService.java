/*
 * Keeps one RFCOMM connection to a printer and reports to a UI Handler. connect() closes any old
 * socket, sets STATE_CONNECTING and connects on its own thread. On success, connected() stores the
 * socket and stream, sets STATE_CONNECTED, sends the device name and writes any data queued
 * meanwhile. write() sends at once when connected, queues while connecting and drops data
 * otherwise. State, socket, stream and queue are guarded by this object's lock.
 */
package com.renvovan.openportal.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renvovan.openportal.activity.find.BluetoothActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙打印服务：经 SPP 串口连接打印机并写入数据，状态变化发给界面的 Handler
 */
public class BluetoothService {
	// 串口服务（SPP）的 UUID
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// 连接状态：0 未连接，2 连接中，3 已连接
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private Context mContext;
	private Handler mHandler;
	private int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	private OutputStream mOutStream;
	// 连接中时要写的数据，连上后写出
	private byte[] mPending;

	public BluetoothService(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	public synchronized void setmHandler(Handler handler) {
		this.mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		if (mHandler != null) {
			// arg1 carries the new state; arg2 is unused (-1).
			mHandler.obtainMessage(BluetoothActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
		}
	}

	/**
	 * 连接设备（在子线程中）
	 */
	public synchronized void connect(final BluetoothDevice device) {
		close();
		setState(STATE_CONNECTING);
		new Thread() {
			@Override
			public void run() {
				BluetoothSocket socket = null;
				try {
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					connected(socket, device);
				} catch (IOException e) {
					e.printStackTrace();
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					// The queue is cleared under the lock so data buffered for a failed attempt is
					// not written by a later connection.
					synchronized (BluetoothService.this) {
						mPending = null;
					}
					setState(STATE_NONE);
				}
			}
		}.start();
	}

	private void connected(BluetoothSocket socket, BluetoothDevice device) throws IOException {
		byte[] pending;
		synchronized (this) {
			mSocket = socket;
			mOutStream = socket.getOutputStream();
			// The queue is taken and cleared inside the lock, then written outside it after the
			// state change.
			pending = mPending;
			mPending = null;
		}
		setState(STATE_CONNECTED);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(BluetoothActivity.MESSAGE_DEVICE_NAME);
			Bundle bundle = new Bundle();
			bundle.putString(BluetoothActivity.DEVICE_NAME, device.getName());
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
		if (pending != null) {
			write(pending);
		}
	}

	/**
	 * 写出数据；连接中时等连上再写，未连接时丢弃
	 */
	public void write(byte[] out) {
		OutputStream os;
		synchronized (this) {
			if (mState == STATE_CONNECTING) {
				// Only one buffer is kept, so a second write while connecting replaces the first.
				mPending = out;
				return;
			}
			if (mState != STATE_CONNECTED) {
				return;
			}
			os = mOutStream;
		}
		// The stream is used outside the lock so a slow write does not block getState() or
		// connect().
		try {
			os.write(out);
			os.flush();
			if (mHandler != null) {
				// arg1 is the byte count and obj is the written array.
				mHandler.obtainMessage(BluetoothActivity.MESSAGE_WRITE, out.length, -1, out).sendToTarget();
			}
		} catch (IOException e) {
			e.printStackTrace();
			close();
			setState(STATE_NONE);
		}
	}

	// 断开当前连接
	private synchronized void close() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mSocket = null;
		mOutStream = null;
	}
}
