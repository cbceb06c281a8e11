/*
 * Vertical letter index bar that splits its height into 27 equal slots for A to Z and #. onDraw
 * paints each letter centred in its slot, and onTouchEvent maps the finger's y to a slot. When the
 * slot changes during a press or move, the listener receives the new letter with the touch
 * coordinates. On up or cancel the listener gets onTouchingLetterEnd and the highlight clears. The
 * choose field links both paths, deciding which letter is highlighted and whether the background
 * is dimmed.
 */
package com.renvovan.openportal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的首字母索引条：A-Z 与 #，手指按到哪个字母就回调哪个字母，抬起时回调 onTouchingLetterEnd
 */
public class FirstCharacterListView extends View {
	/**
	 * The array length sets the number of slots, and its order sets which letter each slot maps
	 * to.
	 */
	public static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前按住的字母下标，-1 为没有 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FirstCharacterListView(Context context) {
		super(context);
	}

	public FirstCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose >= 0) {
			canvas.drawColor(Color.argb(0x40, 0, 0, 0));
		}
		int width = getWidth();
		float singleHeight = (float) getHeight() / letters.length;
		// Letters are sized at 80% of a slot but capped at 12 sp, so a tall bar does not get
		// oversized letters.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x2a, 0x8c, 0xe6) : Color.DKGRAY);
			float x = width / 2f - paint.measureText(letters[i]) / 2;
			// Each letter's baseline sits 80% of the way down its slot.
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		// Example: with a height of 540 and y at 110, 110 / 540 × 27 is 5.5, which truncates to 5,
		// the letter F.
		int c = (int) (y / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only a change of slot fires the callback, so moving within one letter does not
			// repeat it; y at or below the bottom gives an index past 26 and is ignored, while a
			// slightly negative y truncates to 0 and still selects A.
			if (c != choose && c >= 0 && c < letters.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c], y, event.getX());
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterEnd();
			}
			invalidate();
			break;
		}
		// Always consuming the event keeps the moves and the up of the same gesture coming to this
		// view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 字母变化回调
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * @param s 按到的字母
		 * @param y 触点的 y
		 * @param x 触点的 x
		 */
		void onTouchingLetterChanged(String s, float y, float x);

		/** 手指抬起 */
		void onTouchingLetterEnd();
	}
}
