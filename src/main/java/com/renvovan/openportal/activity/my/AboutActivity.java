/*
 * Shows the about screen. onCreate pushes the header below the status bar, adds the activity to
 * the shared application stack, and fills the version label from the package manager and the
 * helpline label. The back button closes the screen. The call icon opens the dialer with the
 * helpline number filled in; it does not place the call.
 */
package com.renvovan.openportal.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;

/**
 * 关于页面
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	private ImageButton back;
	private PortalApplication mShwally;
	private TextView version_tv, helpline_tv;
	private String version;
	private ImageView call_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relateve);
		ActionBarUtil.setTranslucentStatus(this);
		// From KitKat on, the status bar is translucent, so the top text view is moved down by the
		// status bar height to keep it from sitting under the bar.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
			para.setMargins(0, ImageUtil.statusBarHeights(this) , 0, 0);
			((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mShwally = (PortalApplication) getApplication();
		PortalApplication.activityStack.add(this);
		TextView title = (TextView) findViewById(R.id.titleText);
		title.setText(R.string.set_about);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		version_tv = (TextView) findViewById(R.id.version_tv);
		// This must run before the setText below, because it fills the version field; if the
		// package lookup fails the field stays null.
		getAppVersions();
		version_tv.setText(version);
		helpline_tv = (TextView) findViewById(R.id.helpline_tv);
		helpline_tv.setText("000-12345678");
		call_img = (ImageView) findViewById(R.id.call_img);
		call_img.setOnClickListener(this);
	}

	/**
	 * 获得应用的版本信息
	 */
	public void getAppVersions() {
		PackageManager nPackageManager = getPackageManager();
		try {
			PackageInfo nPackageInfo = nPackageManager.getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			// A versionName of "2.1" becomes "V2.1".
			version = "V" + nPackageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 电话
		case R.id.call_img: {
			Intent intent = new Intent(Intent.ACTION_DIAL);   
			intent.setData(Uri.parse("tel:"+"000-12345678"));

			// resolveActivity returns null when no installed app handles ACTION_DIAL, so this
			// check keeps startActivity from throwing ActivityNotFoundException on a device
			// without a dialer.
			if(intent.resolveActivity(getPackageManager()) != null){   
			startActivity(intent);   
			}   
			break;
		}
		default:
			break;
		}

	}
}
