/*
 * Shows one App, passed in the launching Intent as a Serializable under the key "app", on two
 * pages: an introduction fragment and a comment fragment, both given the same App. A two-page
 * FragmentPagerAdapter feeds a NoScrollViewPager, and the btn1 and btn2 radio buttons set the
 * current page to 0 or 1. From API 19 the title text is moved down by the status bar height, and
 * the back button finishes the activity.
 */
package com.renvovan.openportal.activity.find;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.fragment.find.FindAppCommentFragment;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.NoScrollViewPager;

public class FindAppIntroAndCommentActivity extends FragmentActivity implements
		View.OnClickListener {
	private Intent intent;
	private App app;
	private ImageView more_option_img;
	private ImageButton back;
	private RadioGroup bottomRg;
	private RadioButton btn1;
	private RadioButton btn2;
	private NoScrollViewPager viewpager;
	private FragmentManager fragmentManager;
	private View parentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		intent = getIntent();
		// Must be read before initUi, because the pager adapter builds its fragments from this
		// field.
		app = (App) intent.getSerializableExtra("app");
		initUi();
	}

	public void initUi() {
        ActionBarUtil.setTranslucentStatus(this);
        // From API 19 the line above makes the status bar translucent, so top_tv gets a top margin
        // equal to the status bar height to stay below it; the next block applies the same margin
        // again.
        if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) this.findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) this.findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		// A separately inflated copy of the layout, not the one on screen; it is only stored in
		// parentView.
		parentView = LayoutInflater.from(this).inflate(
				R.layout.activity_message, null);
		fragmentManager = getSupportFragmentManager();
		viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
		viewpager
				.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
		bottomRg = (RadioGroup) findViewById(R.id.radiogroup);
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn2 = (RadioButton) findViewById(R.id.btn2);

		btn1.setText(R.string.intro);
		btn2.setText(R.string.comment);
		btn1.setOnClickListener(new ButtonTextViewClickListener());
		btn2.setOnClickListener(new ButtonTextViewClickListener());
		more_option_img = (ImageView) findViewById(R.id.more_option_img);
		// INVISIBLE hides the menu icon but keeps its space in the title bar.
		more_option_img.setVisibility(View.INVISIBLE);
		back = (ImageButton) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener; the page buttons use
		// ButtonTextViewClickListener.
		switch (v.getId()) { // 返回
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * 得到每个页面
		 */
		@Override
		public Fragment getItem(int arg0) {
			// Only positions 0 and 1 are requested because getCount returns 2; any other index
			// would return null. FragmentPagerAdapter calls this only when no fragment for that
			// position exists in the fragment manager yet.
			Fragment fragment = null;
			switch (arg0) {
			case 0:
				fragment = new com.renvovan.openportal.fragment.find.FindAppIntroFragment(app);
				break;
			case 1:
				fragment = new FindAppCommentFragment(app);
				break;
			}
			return fragment;
		}

		/**
		 * 页面的总个数
		 */
		@Override
		public int getCount() {
			return 2;
		}

	}

	/**
	 * Each button gets its own instance; the page follows the button id, btn1 to the intro page
	 * and btn2 to the comment page.
	 */
	class ButtonTextViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 根据点击的按钮切换页面
			switch (v.getId()) {
			case R.id.btn1:
				viewpager.setCurrentItem(0);
				break;
			case R.id.btn2:
				viewpager.setCurrentItem(1);
				break;

			}
		}
	}
}
