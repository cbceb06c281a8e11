/*
 * Pager meant to sit inside a vertically scrolling parent. On touch down it stops the parent from
 * intercepting events. It hands control back to the parent once a move is mostly vertical and goes
 * beyond the touch slop. A release within the slop of the down point counts as a tap and is
 * reported to OnSingleTouchListener. These checks run before the normal ViewPager handling, which
 * still receives every event.
 */
package com.renvovan.openportal.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在可滚动父容器中的轮播 ViewPager：横向滑动时不让父容器抢走触摸，
 * 手指按下后几乎没有移动就抬起时算作单击，回调 OnSingleTouchListener
 */
public class ChildViewPager extends ViewPager {
	private float downX, downY;
	private int touchSlop;
	private OnSingleTouchListener onSingleTouchListener;

	public ChildViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 竖向滑动交还给父容器
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)
					&& Math.abs(ev.getY() - downY) > touchSlop) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// With a slop of 16 px, a touch down at (100,50) and up at (110,58) moves 10 px and 8
			// px, both under 16, so it counts as a tap.
			if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
				onSingleTouch();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	/**
	 * 单击回调
	 */
	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
