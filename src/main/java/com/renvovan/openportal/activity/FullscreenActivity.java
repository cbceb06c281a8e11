/*
 * Shows a splash screen whose startup image is loaded from the API base URL. After a fixed delay,
 * or at once when the skip label is tapped, it moves on to the lock-password screen if screen
 * protection is on and a user is logged in, and to the main screen otherwise. On the first run it
 * writes two default card apps into the "card" table. When a login is stored and the network is
 * up, it starts a background login with the saved credentials and the device id. The delayed move
 * is posted on a handler field, so onDestroy can cancel it.
 */
package com.renvovan.openportal.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.renvovan.openportal.activity.my.SetPasswordActivity;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.InternateUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds itself to the application's shared activity stack in onCreate, so code holding that stack
 * can reach this screen.
 */
public class FullscreenActivity extends Activity {

	private SmartImageView loading_imag;
	private SmartImageView first_imag;
	private Intent intent;
	private TextView pass_tv;
	private PortalApplication mPortalApplication;
	private TelephonyManager tm;
	private ContentValues values;
	private EntityList mEntityList;
	private App app;
	/**
	 * Splash delay in milliseconds, 3000 meaning three seconds before the delayed route in
	 * IsLogined fires.
	 */
	private final int SPLASH_DISPLAY_TIMEOUT = 3000;
	/**
	 * One handler kept in a field, so onDestroy can drop the pending route instead of letting it
	 * start a screen after this one is gone.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fullscreen);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mPortalApplication = (PortalApplication) getApplication();
		PortalApplication.activityStack.add(this);

		// The shared user account is the saved login account when the load-status flag is set, and
		// the empty string otherwise.
		if (mPortalApplication.getmPrefAdapter().getLoadStatues())
			PortalApplication.userAccount = mPortalApplication.getmPrefAdapter()
					.getLoginAccout();
		else
			PortalApplication.userAccount = "";

		// This intent is reused by the skip listener, and only its lock-screen branch adds the
		// "type" = "home" extra.
		intent = new Intent();
		pass_tv = (TextView) findViewById(R.id.pass_tv);
		loading_imag = (SmartImageView) findViewById(R.id.loading_imag);
		first_imag = (SmartImageView) findViewById(R.id.first_imag);
		loading_imag.setImageUrl(CommonPara.mApiBaseUrl + "/upload/startupImg/startup.png");
		pass_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both flags must be true: with protection on but no stored login, the user goes
				// to MainActivity. Calling finish() after startActivity drops the splash from the
				// back stack, so Back does not return to it.
				if (mPortalApplication.getmPrefAdapter().getIsOpenScreenProtection() && mPortalApplication
						.getmPrefAdapter().getLoadStatues()) {
					intent.putExtra("type", "home");
					intent.setClass(FullscreenActivity.this, SetPasswordActivity.class);
					startActivity(intent);
					finish();
				} else {
					intent.setClass(FullscreenActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		values = new ContentValues();
		// On the first run, seed the card table with the two default card apps
		if (mPortalApplication.getmPrefAdapter().getFirstRun()) {
			App app = CommonPara.cardApps[0];
			values.put("appId", app.getAppId());
			values.put("appName", app.getAppName());
			values.put("app_view", "" + app.getView());
			values.put("appDownloadTime", "" + System.currentTimeMillis());
			values.put("app_versionCode", app.getAppVersionCode());
			values.put("app_download_url", app.getAppDownLoadUrl());
			PortalApplication.dbUtilCard.insertData("card", values);

			app = CommonPara.cardApps[1];
			// A fresh ContentValues holds the second card row for the same seven columns.
			values = new ContentValues();
			values.put("appId", app.getAppId());
			values.put("appName", app.getAppName());
			values.put("app_view", "" + app.getView());
			values.put("appDownloadTime", "" + System.currentTimeMillis());
			values.put("app_versionCode", app.getAppVersionCode());
			values.put("app_download_url", app.getAppDownLoadUrl());
			PortalApplication.dbUtilCard.insertData("card", values);
			// Clearing the flag only after both inserts keeps later launches from seeding the two
			// rows again.
			mPortalApplication.getmPrefAdapter().setFirstRun(false);
		}

		// The login task is started without waiting for it, so the delayed routing below runs
		// whether or not the login finishes or succeeds. With no network the login is skipped.
		if (mPortalApplication.getmPrefAdapter().getLoadStatues()) {
			String account = mPortalApplication.getmPrefAdapter().getLoginAccout();
			String password = mPortalApplication.getmPrefAdapter().getUserPass();
			if (InternateUtil.isNetAvailable(FullscreenActivity.this)) {
				new LoginTaskUnit(this, account, password, mPortalApplication.getmPrefAdapter()
						.getToken(), "android", tm.getDeviceId()).execute();
			}
		}

		// Routing is scheduled last, after seeding and the login attempt have been started.
		IsLogined();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending callback and message on this handler, including the
		// runnable posted by IsLogined.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Opens server.cer from the application's assets. On an IOException it prints the trace and
	 * returns null, so callers must handle null and close the stream they get.
	 */
	public static InputStream getCerStream() {
		InputStream trustStream = null;
		try {
			trustStream = PortalApplication.getInstance().getBaseContext().getAssets()
					.open("server.cer");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return trustStream;
	}

	private void initLoading() {
		Handler mhanler = new Handler();
		mhanler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pass_tv.setVisibility(View.VISIBLE);
				loading_imag.setVisibility(View.VISIBLE);
				first_imag.setVisibility(View.GONE);
			}
		}, SPLASH_DISPLAY_TIMEOUT);
	}

	private void IsLogined() {

		// Fires once after SPLASH_DISPLAY_TIMEOUT with the same choice as the skip label. It
		// builds its own intent rather than reusing the field.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				if (mPortalApplication.getmPrefAdapter().getIsOpenScreenProtection() && mPortalApplication
						.getmPrefAdapter().getLoadStatues()) {
					intent.putExtra("type", "home");
					intent.setClass(FullscreenActivity.this, SetPasswordActivity.class);
					startActivity(intent);
					finish();
				} else {
					intent.setClass(FullscreenActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, SPLASH_DISPLAY_TIMEOUT);
	}

	private void downloadcer() {

		HttpUtils utils = new HttpUtils();
		utils.download(CommonPara.DownloadCerUrl + "/upload/ssl/campus-portal.example.cer",
				CommonPara.DOWNLOADPATH + "server.crt", true, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。

				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						if (mPortalApplication.getmPrefAdapter().getLoadStatues()) {
							String account = mPortalApplication.getmPrefAdapter().getLoginAccout();
							String password = mPortalApplication.getmPrefAdapter().getUserPass();
							if (InternateUtil.isNetAvailable(FullscreenActivity.this)) {
								new LoginTaskUnit(FullscreenActivity.this, account, password,
										mPortalApplication.getmPrefAdapter().getToken(), "android",
										tm.getDeviceId()).execute();
							}
						}
						IsLogined();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);

					}
				});
	}

}
