/*
 * Shows the page at the "url" extra in a WebView under a title bar, with a loading panel and a
 * no-network image. The title comes from the "title" extra, either a string or a string resource
 * id. The back button and the JavaScript bridge object "demo" both step back through the WebView
 * history, or finish the activity when there is nothing to go back to.
 */
package com.renvovan.openportal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class WebViewActivity extends Activity implements View.OnClickListener{
	private Intent intent;
	private WebView web;
	private String stringTitle;
	private int intTitle;
	private PortalApplication mPortalApplication;
	private ImageButton back;
	private TextView titleText;
	/**
	 * 可见性控制
	 */
	private LinearLayout loading_ll;
	private ImageView img_nodate;
	private boolean binded;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		ActionBarUtil.setTranslucentStatus(this);
		// From API 19 the status bar is translucent, so top_tv is pushed down by the status bar's
		// height.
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
		// The activity adds itself to the shared stack; nothing in this class removes it.
		mPortalApplication.activityStack.add(this);
		String url = intent.getStringExtra("url").replace("//", "/");
		// The same key is read both ways. A string title is applied second, so it wins over a
		// resource id.
		intTitle = intent.getIntExtra("title", 0);
		stringTitle = intent.getStringExtra("title");
		titleText = (TextView) findViewById(R.id.titleText);

		if (intTitle != 0) {
			titleText.setText(intTitle);
		}
		if (stringTitle != null) {
			titleText.setText(stringTitle);
		}
		back = (ImageButton) findViewById(R.id.back);
		/**
		 * 返回
		 */
		back.setOnClickListener(this);
		loading_ll=(LinearLayout)findViewById(R.id.loading_ll);
		img_nodate=(ImageView)findViewById(R.id.img_nodate);
		web = (WebView) findViewById(R.id.web);
		web.setInitialScale(100);
		web.getSettings().setDefaultZoom(web.getSettings().getDefaultZoom());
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

		// Pages call window.demo.back(); only methods marked @JavascriptInterface are reachable.
		web.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void back() {
				// Called on the bridge's thread; the WebView is used on the UI thread only.
				runOnUiThread(new Runnable() {
					public void run() {
						if (web.canGoBack()){
							web.goBack();
						}else{
							finish();
						}
					}
				});
			}
		}, "demo");

		// The loading panel is shown only when a load starts, and onPageFinished hides it.
		if(InternateUtil.isNetAvailable(this)){
			web.loadUrl(url);
			img_nodate.setVisibility(View.GONE);
			loading_ll.setVisibility(View.VISIBLE);
		} else {
			img_nodate.setVisibility(View.VISIBLE);
		}
		// Set after loadUrl. Links load in this WebView only while the network is up, and
		// returning true stops the WebView from handling the URL itself.
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (InternateUtil.isNetAvailable(WebViewActivity.this)) {
					view.loadUrl(url);
					img_nodate.setVisibility(View.GONE);
				} else
				    img_nodate.setVisibility(View.VISIBLE);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				loading_ll.setVisibility(View.GONE);
			}

		});
	}
	@Override
	public void onClick(View v) {
		if (web.canGoBack()){
			web.goBack();
		}else{
			finish();
		}
	}
}
