/*
 * Feeds a ViewPager banner carousel from a list of Banner entries, each page showing an image and
 * an optional title. getCount reports a huge page count for a non-empty list so the pager can keep
 * scrolling, and instantiateItem maps each position back onto the list by modulo. A page is its
 * own key: instantiateItem returns the inflated view, isViewFromObject compares by identity, and
 * destroyItem removes that view from the pager.
 */
package com.renvovan.openportal.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.model.Banner;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.zjzyy.activity.R;

public class HomePageAdapter extends PagerAdapter {

	private LayoutInflater mInflater = null;
	private EntityList urls;
	private Activity activity;
	private Banner banner;
	private GestureDetector gestureDetector;
	private SmartImageView imageView;
	private TextView item_viewpager_title_tv;

	public HomePageAdapter(Context context, EntityList urls) {
		mInflater = LayoutInflater.from(context);
		this.urls = urls;

	}

	/**
	 * A non-empty list reports Integer.MAX_VALUE pages; an empty list reports zero, so
	 * instantiateItem, which divides by the list size, is not asked for a page.
	 */
	@Override
	public int getCount() {
		// 循环轮播
		return urls.items.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View v, int position, Object obj) {
		// 删除页卡
		((ViewPager) v).removeView((View) obj);
	}

	@Override
	public Object instantiateItem(View container, int position) {

		// Example: with 3 banners, position 7 becomes 7 % 3 = 1, the second banner.
		position = position % urls.items.size();

		// 将要显示的图片先加载上去
		View view = mInflater.inflate(R.layout.guide_view, null);

		imageView = (SmartImageView) view.findViewById(R.id.show_image);
		item_viewpager_title_tv = (TextView) view
				.findViewById(R.id.item_viewpager_title_tv);
		banner = (Banner) urls.items.get(position);
		// URLs starting with "http" (or "htp") are loaded as given; any other value is appended to
		// the API base URL.
		if (banner.getUrl() != null
				&& ((banner.getUrl().startsWith("http") || banner.getUrl()
						.startsWith("htp")))) {
			imageView.setImageUrl(banner.getUrl());
		} else {
			imageView.setImageUrl(CommonPara.mApiBaseUrl + banner.getUrl());
		}

		// A null title and an empty title both end as empty text.
		item_viewpager_title_tv
				.setText((banner.getTitle() != null && !""
						.equals(banner.getTitle())) ? banner.getTitle() : "");

		((ViewPager) container).addView(view, 0);

		return view;
	}

}
