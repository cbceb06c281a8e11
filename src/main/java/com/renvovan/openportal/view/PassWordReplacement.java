package com.renvovan.openportal.view;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * 密码框的显示方式：每个字符都显示为圆点
 */
public class PassWordReplacement implements TransformationMethod {

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new PasswordCharSequence(source);
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
	}

	private static class PasswordCharSequence implements CharSequence {
		private CharSequence mSource;

		public PasswordCharSequence(CharSequence source) {
			mSource = source;
		}

		public char charAt(int index) {
			return '\u25cf';
		}

		public int length() {
			return mSource.length();
		}

		public CharSequence subSequence(int start, int end) {
			return new PasswordCharSequence(mSource.subSequence(start, end));
		}

		@Override
		public String toString() {
			char[] dots = new char[length()];
			java.util.Arrays.fill(dots, '\u25cf');
			return new String(dots);
		}
	}
}
