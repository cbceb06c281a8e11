package com.renvovan.openportal.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 页面名称
	 */
	public abstract String getFragmentName();
}
