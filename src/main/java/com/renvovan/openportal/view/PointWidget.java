package com.renvovan.openportal.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播图下方的圆点指示器：一排圆点，第一个为选中色
 */
public class PointWidget extends LinearLayout {
	private int pointWidth = 8;
	private int pointHeight = 8;
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	public PointWidget(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public PointWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 每个圆点四周的间距（dp）
	 */
	public void setPointPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	/**
	 * 圆点大小（dp）
	 */
	public void setPointSize(int width, int height) {
		pointWidth = width;
		pointHeight = height;
	}

	/**
	 * 按数量重建圆点
	 */
	public void setPointCount(int count) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < count; i++) {
			View point = new View(getContext());
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(i == 0 ? Color.WHITE : Color.GRAY);
			point.setBackgroundDrawable(shape);
			LayoutParams lp = new LayoutParams((int) (pointWidth * density), (int) (pointHeight * density));
			lp.setMargins((int) (paddingLeft * density), (int) (paddingTop * density),
					(int) (paddingRight * density), (int) (paddingBottom * density));
			addView(point, lp);
		}
	}
}
