/*
 * Pager adapter for an image viewer. instantiateItem builds one SmartImageView per page from the
 * URL string at that index in EntityList.items, and destroyItem removes it again.
 */
package com.renvovan.openportal.adapter.find;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.smartimage.SmartImageView;

/**
 * 图片预览的翻页适配器，每页一张图（items 中为图片地址）
 */
public class PageAdapter extends PagerAdapter {
	private Context mContext;
	private EntityList mList;

	public PageAdapter(Context context, EntityList list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing.
		return mList == null ? 0 : mList.items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so the pager matches a page by
		// identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SmartImageView image = new SmartImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Every entry in items must be a String URL, or this cast throws.
		image.setImageUrl((String) mList.items.get(position));
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
