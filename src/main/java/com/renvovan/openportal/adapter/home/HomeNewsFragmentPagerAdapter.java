/*
 * Fragment pager adapter for a growing list of column pages, one page per fragment, added in order
 * through appendList.
 */
package com.renvovan.openportal.adapter.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 资讯汇集的分页适配器：每个栏目一页
 */
public class HomeNewsFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public HomeNewsFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	// 追加栏目页并刷新
	public void appendList(ArrayList<Fragment> list) {
		// Pages are only added, never removed, so existing positions keep their fragments.
		fragments.addAll(list);
		notifyDataSetChanged();
	}
}
