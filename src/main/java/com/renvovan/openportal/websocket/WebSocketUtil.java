package com.renvovan.openportal.websocket;

import android.content.Context;
import android.content.Intent;

import com.renvovan.openportal.activity.information.InformationDetailActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 客服/服务号聊天的 WebSocket 连接，收到的消息交给打开连接的界面
 */
public class WebSocketUtil {
	// 聊天服务器地址，取自设置 portal.ws.url
	public static final String WS_URL = System.getProperty("portal.ws.url", "ws://127.0.0.1:8081/");

	// 当前连接，界面用它发送和断开
	public static WebSocketClient client;

	private Context mContext;

	public WebSocketUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * 连接服务器（异步）
	 */
	public void Connecting() {
		try {
			client = new WebSocketClient(new URI(WS_URL)) {
				@Override
				public void onOpen(ServerHandshake handshakedata) {
				}

				@Override
				public void onMessage(String message) {
					receive(message);
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
				}

				@Override
				public void onError(Exception ex) {
					ex.printStackTrace();
				}
			};
			client.connect();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	// 服务号聊天界面收消息用它的 myhandler，其他界面（客服反馈）收广播
	private void receive(String message) {
		if (mContext instanceof InformationDetailActivity && InformationDetailActivity.myhandler != null) {
			InformationDetailActivity.myhandler.obtainMessage(0, message).sendToTarget();
		} else {
			Intent intent = new Intent("recevicemessage.action");
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("message", message);
			mContext.sendBroadcast(intent);
		}
	}
}
