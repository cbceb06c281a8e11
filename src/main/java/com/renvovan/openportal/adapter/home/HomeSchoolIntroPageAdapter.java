/*
 * Feeds a ViewPager with banner pages, each an image loaded from the API base plus the banner's
 * path, with its title beneath. The page count is always Integer.MAX_VALUE, and instantiateItem
 * wraps positions onto the list by modulo. Any exception while building a page is caught, and the
 * method then returns null instead of a view.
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

public class HomeSchoolIntroPageAdapter extends PagerAdapter {

	private LayoutInflater mInflater = null;
	private EntityList urls;
	private Activity activity;
	private Banner banner;
	private GestureDetector gestureDetector;
	private SmartImageView imageView;
	private TextView item_viewpager_title_tv;

	public HomeSchoolIntroPageAdapter(Context context, EntityList urls) {
		mInflater = LayoutInflater.from(context);
		this.urls = urls;

	}

	@Override
	public int getCount() {
		// 循环轮播
		return Integer.MAX_VALUE;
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

		View view = null;
		try {
			// Example: with 4 banners, position 10 becomes 2. An empty list makes this modulo
			// throw ArithmeticException, which the catch below turns into a null page.
			position = position % urls.items.size();
			// 将要显示的图片先加载上去
			view = mInflater.inflate(R.layout.guide_view, null);
			imageView = (SmartImageView) view.findViewById(R.id.show_image);

			banner = (Banner) urls.items.get(position);
			// Every URL here is prefixed with the API base, with no check for absolute http
			// addresses.
			imageView.setImageUrl(CommonPara.mApiBaseUrl + banner.getUrl());

			item_viewpager_title_tv = (TextView) view
					.findViewById(R.id.item_viewpager_title_tv);

			item_viewpager_title_tv
					.setText((banner.getTitle() != null && !""
							.equals(banner.getTitle())) ? banner.getTitle()
							: "");

			((ViewPager) container).addView(view, 0);

		} catch (Exception e) {
			// The view is added to the pager only as the last step of the try, so a failure before
			// that leaves nothing attached.
			view = null;
		}

		return view;
	}

}
