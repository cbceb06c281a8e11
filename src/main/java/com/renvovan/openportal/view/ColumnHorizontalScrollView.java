/*
 * Horizontal strip of columns that shows a left or right edge shadow only while more columns lie
 * off that side. setParam must be called first with the content view and the two shadow views;
 * until then the recalculation returns without doing anything. Shadows are recomputed after every
 * layout and every scroll change, by comparing the scroll offset with the content width.
 */
package com.renvovan.openportal.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 资讯栏目的横向滚动条：栏目超出屏幕时，按滚动位置显示左右两侧的阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	/** 栏目内容 */
	private View ll_content;
	/** 更多栏目按钮所在的布局 */
	private View ll_more;
	/** 栏目整体布局 */
	private View rl_column;
	private ImageView leftImage;
	private ImageView rightImage;
	private int mScreenWidth = 0;
	private Activity activity;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 传入父类布局中的资源文件
	 * @param activity 所在页面
	 * @param mScreenWidth 屏幕宽度
	 * @param paramView1 栏目内容（放栏目的 LinearLayout）
	 * @param paramView2 左阴影
	 * @param paramView3 右阴影
	 * @param paramView4 更多栏目按钮的布局，可为 null
	 * @param paramView5 栏目整体布局
	 */
	public void setParam(Activity activity, int mScreenWidth, View paramView1, ImageView paramView2,
			ImageView paramView3, View paramView4, View paramView5) {
		this.activity = activity;
		this.mScreenWidth = mScreenWidth;
		ll_content = paramView1;
		leftImage = paramView2;
		rightImage = paramView3;
		ll_more = paramView4;
		rl_column = paramView5;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		shade_ShowOrHide();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		shade_ShowOrHide();
	}

	/**
	 * 左边还有栏目时显示左阴影，右边还有栏目时显示右阴影
	 */
	public void shade_ShowOrHide() {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		// Before the view is measured its width is 0, so the screen width passed to setParam
		// stands in for it.
		int visibleWidth = getWidth() > 0 ? getWidth() : mScreenWidth;
		if (ll_content.getWidth() <= visibleWidth) {
			// 栏目没有超出，不需要阴影
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		// Example: with content 800 px wide, a visible width of 480 and scrollX at 320, the left
		// shadow shows because 320 > 0, and the right one hides because 320 + 480 is not below
		// 800.
		leftImage.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(getScrollX() + visibleWidth < ll_content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
