/*
 * Shows general settings: one row opens SettingSizeActivity for text size, and a cache row reports
 * and clears the size of a zzyd folder on external storage. onCreate measures the folder with
 * DataCleanManagerUtil and shows the size, adding a K unit when the reported string has none.
 * Clicking the cache row deletes the folder contents, shows the cleared size in a toast and resets
 * the label to "0KB".
 */
package com.renvovan.openportal.activity.my;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.BaseActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.DataCleanManagerUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.MyToast;

import java.io.File;

/**
 * 通用设置
 */
public class GeneralActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton back;
	private TextView titleText, set_cache_account_tv;
	private RelativeLayout set_text_size_rl, set_delete_cache_ll;
	private PortalApplication mPortalApplication;
	private String path,size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general);
        ActionBarUtil.setTranslucentStatus(this);
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
			para.setMargins(0, ImageUtil.statusBarHeights(this) , 0, 0);
			((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mPortalApplication = (PortalApplication) getApplication();
		PortalApplication.activityStack.add(this);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.set_general);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		set_text_size_rl = (RelativeLayout) findViewById(R.id.set_text_size_rl);
		set_text_size_rl.setOnClickListener(this);
		set_delete_cache_ll = (RelativeLayout) findViewById(R.id.set_delete_cache_ll);
		set_delete_cache_ll.setOnClickListener(this);
		set_cache_account_tv = (TextView) findViewById(R.id.set_cache_account_tv);
		try {
			// Joining with "//" gives a path like /storage/emulated/0//zzyd, and File accepts the
			// doubled separator.
			path = Environment.getExternalStorageDirectory() + "//zzyd";
			File fil = new File(path);
			if (fil.exists()) {
				size = DataCleanManagerUtil.getCacheSize(fil);
			}
			// A size that already carries K or M, such as "1.5M", is shown as is; a bare number
			// like "12" becomes "12K".
			if (size.contains("K") || size.contains("M")) {
				set_cache_account_tv.setText(size);
			} else {
				set_cache_account_tv.setText(size+"K");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			finish();
			break;
		// 设置字体大小
		case R.id.set_text_size_rl: {
			startActivity(new Intent(GeneralActivity.this,SettingSizeActivity.class));
			break;
		}
		// 删除缓存
		case R.id.set_delete_cache_ll: {
			try {
				String path = Environment.getExternalStorageDirectory() + "//zzyd";
				File fil = new File(path);
				if (fil.exists()) {
					// The size is read before deleting, so the toast can report how much was
					// cleared.
					size = DataCleanManagerUtil.getCacheSize(fil);
					DataCleanManagerUtil.deleteFolderFile(path, true);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			// When the label already reads "0KB", only the plain success message is shown, so a
			// second click does not report the earlier size again.
			if("0KB".equals(set_cache_account_tv.getText().toString())){
				MyToast.toast(GeneralActivity.this, R.string.success_delete_cache).show();// 清除成功
			}else{
				
				String hint=getString(R.string.success_delete_cache);
				MyToast.toast(GeneralActivity.this, hint+size).show();// 清除成功
				set_cache_account_tv.setText("0KB");
			}
			break;
		}
		default:
			break;
		}

	}

}
