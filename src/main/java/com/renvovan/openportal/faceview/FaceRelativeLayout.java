/*
 * Input-bar layout that toggles its emoji panel (rl_face) from its emoji button (iv_face). When
 * the panel opens, the soft keyboard is hidden first so the two do not cover each other.
 * hideFaceView lets an outside caller, such as a Back handler, close the panel and learn whether
 * anything was closed.
 */
package com.renvovan.openportal.faceview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.renvovan.openportal.activity.R;

/**
 * 带表情面板的输入栏：点表情按钮（iv_face）显示或收起表情面板（rl_face），
 * 显示面板时收起软键盘；hideFaceView 收起面板
 */
public class FaceRelativeLayout extends RelativeLayout {
	/** 表情面板 */
	private View view;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up after inflation finishes, since the child views do not exist before then.
		view = findViewById(R.id.rl_face);
		View btn_face = findViewById(R.id.iv_face);
		// When either view is missing, no toggle is installed and the panel never opens from here.
		if (view != null && btn_face != null) {
			btn_face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (view.getVisibility() == View.VISIBLE) {
						view.setVisibility(View.GONE);
					} else {
						// 隐藏软键盘
						InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						// Uses this layout's window token, so the keyboard is closed for the
						// window that holds the input bar.
						imm.hideSoftInputFromWindow(getWindowToken(), 0);
						view.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * 隐藏表情面板
	 * @return 面板原来是显示的并已隐藏时为 true
	 */
	public boolean hideFaceView() {
		// Reports false when the panel was not open, so a Back handler can fall through to its
		// default behaviour.
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}
