/*
 * Lets the user pick a chat text size on a seek bar with six stops and previews it on three sample
 * text views. onCreate sets the layout and creates the preferences helper, then calls initUI.
 * initUI calls initData to place the bar from the saved size before it attaches the change
 * listener. Each change snaps the bar to the top of its range, converts a fixed pixel size to dip,
 * applies it to the samples and saves it at once, so leaving the screen needs no confirm step.
 */
package com.renvovan.openportal.activity.my;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.DensityUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.SharePreferenceUtil;

/** 字号设置 **/
public class SettingSizeActivity extends CommonActivity implements View.OnClickListener {
	private ImageButton back;
	private SeekBar seekbarFind;
	private int textsize;
	private TextView tv_view_01;
	private TextView tv_view_02;
	private TextView tv_view_03;
	private TextView titleText;
    private SharePreferenceUtil mSpu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settingsize);
		// Must be created before initUI, since initData reads the saved size through it.
		mSpu = new SharePreferenceUtil(this, SharePreferenceUtil.filename);
		ActionBarUtil.setTranslucentStatus(this);
		// On API 19 and above the status bar is made translucent, so the top view gets a top
		// margin equal to the status bar height to keep content below it.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			TextView tv = (TextView) findViewById(R.id.top_tv);
			tv.setLayoutParams(para);
		}
		initUI();
	}

	// 控件初始化
	private void initUI() {
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.titleText);
		tv_view_01 = (TextView) findViewById(R.id.tv_view_01);
		tv_view_02 = (TextView) findViewById(R.id.tv_view_02);
		tv_view_03 = (TextView) findViewById(R.id.tv_view_03);
		titleText.setText(R.string.settingsize);
		// 获取SeekBar对象
		seekbarFind = (SeekBar) findViewById(R.id.seekbar_find);
		// 根据保存的字号设置拖动条位置
		initData();
		// 给进度条设置事件
		seekbarFind.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// 滚动进度结束时引发的事件
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			// 开始拖动SeekBar的事件
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			/*
			 * 当拖动进度变化时，引发的事件
			 */
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is snapped up to the stop that closes its range. For example, 33 falls
				// in 21 to 40, so the bar jumps to 40 and the size becomes px2dip of 36 px.
				// setProgress re-enters this callback with the snapped value, which lands in the
				// same range and sets the same progress again, so the re-entry stops there. A
				// value outside 0 to 100 matches no range and keeps the previous size.
				if (progress == 0) {
					seekbarFind.setProgress(0);
					textsize = DensityUtil.px2dip(SettingSizeActivity.this, 28);
				}
				if (progress > 0 && progress <= 20) {
					seekbarFind.setProgress(20);
					textsize = DensityUtil.px2dip(SettingSizeActivity.this, 32);
				}
				if (progress > 20 && progress <= 40) {
					seekbarFind.setProgress(40);
					textsize = DensityUtil.px2dip(SettingSizeActivity.this, 36);
				}
				if (progress > 40 && progress <= 60) {
					seekbarFind.setProgress(60);
					textsize = DensityUtil.px2dip(SettingSizeActivity.this, 40);
				}
				if (progress > 60 && progress <= 80) {
					seekbarFind.setProgress(80);
					textsize = DensityUtil.px2dip(SettingSizeActivity.this, 44);
				}
				if (progress > 80 && progress <= 100) {
					seekbarFind.setProgress(100);
					textsize = DensityUtil.px2dip(SettingSizeActivity.this, 48);
				}
				// All three samples get the same size; setTextSize with a single argument takes
				// scaled pixels, so the dip value is used as sp.
				tv_view_01.setTextSize(textsize);
				tv_view_02.setTextSize(textsize);
				tv_view_03.setTextSize(textsize);
				// Saved on every change, including the re-entrant call, so the stored value
				// matches the last stop shown.
				mSpu.setChatTextSize(textsize);		
			}
		});

	}
	// 数据初始化,根据保存的字号设置拖动条
	private void initData() {
		// This runs before the listener is attached, so positioning the bar here does not write
		// the size back. Saved sizes, the pixel sizes 28 to 48 converted with px2dip, map to
		// stops 0 to 100 in steps of 20.
		// Any other value leaves the bar where the layout placed it.
		textsize = mSpu.getChatTextSize();
		if (textsize == DensityUtil.px2dip(this, 28)) {
			seekbarFind.setProgress(0);
		}
		if (textsize == DensityUtil.px2dip(this, 32)) {
			seekbarFind.setProgress(20);
		}
		if (textsize == DensityUtil.px2dip(this, 36)) {
			seekbarFind.setProgress(40);
		}
		if (textsize == DensityUtil.px2dip(this, 40)) {
			seekbarFind.setProgress(60);
		}
		if (textsize == DensityUtil.px2dip(this, 44)) {
			seekbarFind.setProgress(80);
		}
		if (textsize == DensityUtil.px2dip(this, 48)) {
			seekbarFind.setProgress(100);
		}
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
