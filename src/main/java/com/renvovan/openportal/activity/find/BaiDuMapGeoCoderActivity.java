/*
 * Shows the latitude and longitude passed in the "lat" and "lon" extras as text under a fixed
 * title, and the back button closes the screen.
 */
package com.renvovan.openportal.activity.find;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvovan.openportal.activity.R;

/**
 * 显示定位的坐标点（extras：lat 纬度，lon 经度）
 */
public class BaiDuMapGeoCoderActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map_geocoder);
		((TextView) findViewById(R.id.titleText)).setText("我的位置");
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		// A missing extra yields null, and the string concatenation below prints it as "null".
		String lat = getIntent().getStringExtra("lat");
		String lon = getIntent().getStringExtra("lon");
		((TextView) findViewById(R.id.location_point_tv)).setText("纬度：" + lat + "\n经度：" + lon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
