package com.renvovan.openportal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 能感知软键盘弹出、收起的 RelativeLayout：窗口随键盘调整大小时，
 * 高度明显变小为弹出，恢复为收起，通知 OnKeyboardStateChangedListener
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_INIT = -1;
	private boolean hasInit = false;
	private boolean hasKeyboard = false;
	private int mHeight;
	private OnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener onKeyboardStateChangedListener) {
		this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!hasInit) {
			hasInit = true;
			mHeight = b;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
			}
		} else {
			mHeight = mHeight < b ? b : mHeight;
		}
		// 高度比最大高度少四分之一以上，认为键盘弹出
		if (hasInit && mHeight - b > mHeight / 4) {
			if (!hasKeyboard) {
				hasKeyboard = true;
				if (onKeyboardStateChangedListener != null) {
					onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
				}
			}
		} else if (hasKeyboard) {
			hasKeyboard = false;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
			}
		}
	}

	/**
	 * 键盘状态回调：KEYBOARD_STATE_INIT / SHOW / HIDE
	 */
	public interface OnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}
}
