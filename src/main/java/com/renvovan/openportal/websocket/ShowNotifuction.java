package com.renvovan.openportal.websocket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.renvovan.openportal.activity.R;

/**
 * 收到聊天消息时弹出通知
 */
public class ShowNotifuction {
	private static final String CHANNEL_ID = "message";
	private static final int NOTIFY_ID = 2;

	private Context mContext;

	public ShowNotifuction(Context context) {
		this.mContext = context;
	}

	public void ReceiveNotifuction() {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("新消息")
				.setContentText("您收到一条新消息")
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		manager.notify(NOTIFY_ID, builder.build());
	}
}
