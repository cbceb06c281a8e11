/*
 * Shows the page at the "url" extra in a WebView and shows a progress dialog until the first page
 * finishes. The title bar has a back button on the left and a scan icon on the right. The title
 * comes from the "title" extra as a string or a resource id. The left and right buttons, the
 * hardware back key and the JavaScript bridge "demo" all go back through the WebView history, or
 * finish the activity when there is none.
 */
package com.renvovan.openportal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;

public class WebViewWithCaptureActivity extends Activity implements
		View.OnClickListener {
	private Intent intent;
	private WebView web;
	private String stringTitle;
	private int intTitle;
	private PortalApplication mPortalApplication;

	/**
	 * 可见性控制
	 */
	private boolean binded;

	private ImageButton left_imbt;
	private ImageButton right_imbt;
	private ImageView img_nodate;
	// 缓冲等待框
	private ProgressDialog mProgressDialog;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_with_capture);

		ActionBarUtil.setTranslucentStatus(this);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			TextView top_tv = (TextView) findViewById(R.id.top_tv);
			top_tv.setLayoutParams(para);
		}
		intent = getIntent();
		mPortalApplication = (PortalApplication) getApplication();
		mPortalApplication.activityStack.add(this);
		// Used as given; a missing extra reaches loadUrl as null.
		String url = intent.getStringExtra("url");
		intTitle = intent.getIntExtra("title", 0);
		stringTitle = intent.getStringExtra("title");
		titleText = (TextView) findViewById(R.id.titleText);

		// A string title is applied after the resource id, so it takes priority.
		if (intTitle != 0) {
			titleText.setText(intTitle);
		}
		if (stringTitle != null) {
			titleText.setText(stringTitle);
		}

		left_imbt = (ImageButton) findViewById(R.id.left_imbt);
		/**
		 * 返回
		 */
		left_imbt.setImageResource(R.drawable.back);

		left_imbt.setOnClickListener(this);
		left_imbt.setVisibility(LinearLayout.VISIBLE);
		right_imbt = (ImageButton) findViewById(R.id.right_imbt);
		// 右上角
		right_imbt.setImageResource(R.drawable.scan_qrcode);
		// onClick ignores which view was tapped, so the scan button also goes back or finishes.
		right_imbt.setOnClickListener(this);
		img_nodate = (ImageView) findViewById(R.id.img_nodate);
		web = (WebView) findViewById(R.id.web);
		// An initial scale of 30 percent, with overview mode on, fits wide pages onto the screen.
		web.setInitialScale(30);
		// 设置出现缩放工具
		web.getSettings().setSupportZoom(false);
		web.getSettings().setBuiltInZoomControls(true);
		//自适应屏幕
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setJavaScriptEnabled(true);
		// 支持通过JS打开新窗口
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		web.setWebChromeClient(new WebChromeClient());
		// Reachable from pages as window.demo.back(); the WebView work is posted to the UI thread.
		web.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void back() {
				// Called on the bridge's thread; the WebView is used on the UI thread only.
				runOnUiThread(new Runnable() {
					public void run() {
						if (web.canGoBack()) {
							web.goBack();
						} else {
							finish();
						}
					}
				});
			}
		}, "demo");// demo是暴露在窗口中的对象名
		// Offline, only the no-data image is shown and the progress dialog is never created.
		if (InternateUtil.isNetAvailable(this)) {
			web.loadUrl(url);
			img_nodate.setVisibility(View.GONE);
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("请稍后。。。");
			mProgressDialog.show();
		} else
			img_nodate.setVisibility(View.VISIBLE);

		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (InternateUtil.isNetAvailable(WebViewWithCaptureActivity.this)) {
					view.loadUrl(url);
					img_nodate.setVisibility(View.GONE);
				} else
					img_nodate.setVisibility(View.VISIBLE);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				if (mProgressDialog.isShowing())
					mProgressDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			finish();
		}
	}

	/**
	 * 物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here: it goes back in history when it can, and otherwise
		// finishes. Other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
