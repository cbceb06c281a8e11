/*
 * Lazily created singleton that turns message text into a SpannableString holding the same
 * characters, with no images added.
 */
package com.renvovan.openportal.faceview;

import android.content.Context;
import android.text.SpannableString;

/**
 * 把消息文字转成可显示的 SpannableString（没有表情图片，文字原样显示）
 */
public class FaceConversionUtil {
	private static FaceConversionUtil mFaceConversionUtil;

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			// Created on the first call and returned on every later one.
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 得到显示用的文字
	 */
	public SpannableString getExpressionString(Context context, String str) {
		return new SpannableString(str);
	}
}
