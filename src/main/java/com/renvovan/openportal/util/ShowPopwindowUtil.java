/*
 * Shows two kinds of full-screen popups over a view. The three-argument showHintWindow asks to
 * confirm a logout, with the login_timeout title from the pop_exit layout. The two-argument
 * overload reports that Bluetooth is not connected and offers to open the system Bluetooth
 * settings. Both keep the Activity in the shared static activity field that their click listeners
 * read, so a later call replaces it for an earlier popup still on screen. Cancel dismisses either
 * popup and does nothing else.
 */
package com.renvovan.openportal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.zjzyy.activity.R;

public class ShowPopwindowUtil {
	private static Activity activity;
	private static boolean dismiss = false;
	private static Intent intent;
	private static PortalApplication mPortalApplication;

	public static void showHintWindow(Context mContext, View view ,PortalApplication mPortalApplication) {

		View pop_background = LayoutInflater.from(mContext).inflate(
				R.layout.pop_exit, null);
		// mContext must be an Activity: the cast fails otherwise, and the metrics and
		// startActivity calls need one.
		activity = (Activity) mContext;
		ShowPopwindowUtil.mPortalApplication=mPortalApplication;
		TextView hint_textview = (TextView) pop_background
				.findViewById(R.id.title);
		hint_textview.setText(R.string.login_timeout);
		TextView hint_cancel = (TextView) pop_background
				.findViewById(R.id.cancel);
		TextView hint_sure = (TextView) pop_background.findViewById(R.id.sure);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = dm.heightPixels;
		final PopupWindow pw = new PopupWindow(pop_background, screenWidth,
				height);
		pw.setBackgroundDrawable(new BitmapDrawable());
		hint_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Confirming runs the logout in LoginOutUtil with the application stored above,
				// then starts LoginActivity and closes the popup.
				LoginOutUtil logoutUtil=new LoginOutUtil();
				logoutUtil.loginOut(ShowPopwindowUtil.mPortalApplication, activity);
			    intent = new Intent(activity, LoginActivity.class);
			    activity.startActivity(intent);
				pw.dismiss();
			}
		});
		hint_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				pw.dismiss();

			}
		});
		pw.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	
		public static void showHintWindow(Context mContext, View view) {
			
			View pop_background=LayoutInflater.from(mContext).inflate(R.layout.pop_set_bluetooth, null);
			activity = (Activity) mContext;
			TextView hint_textview=(TextView)pop_background.findViewById(R.id.title);
			// The title and the confirm-button text are set in code rather than from string
			// resources.
			hint_textview.setText("蓝牙未连接");
			TextView hint_sure=(TextView)pop_background.findViewById(R.id.sure);
			hint_sure.setText("设置");
			TextView hint_cancel=(TextView)pop_background.findViewById(R.id.cancel);
			DisplayMetrics dm=new DisplayMetrics();  
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
			int screenWidth=dm.widthPixels;  
			int height=dm.heightPixels;  
			final PopupWindow pw=new PopupWindow(pop_background,screenWidth,height);
			pw.setBackgroundDrawable(new BitmapDrawable());
			hint_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Settings.ACTION_BLUETOOTH_SETTINGS opens the system screen where the user
					// can turn Bluetooth on and pair devices.
					Intent intent=new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
					activity.startActivity(intent);
					pw.dismiss();
				}
			});
			hint_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					pw.dismiss();

				}
			});
			pw.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
}
