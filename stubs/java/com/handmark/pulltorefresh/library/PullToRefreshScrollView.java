// Stand-in for the PullToRefresh SDK in this project: only what the app's code calls is provided.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A PullToRefreshBase holding a ScrollView; the view declared inside it in XML becomes the
 * ScrollView's child.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() <= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scroll = getRefreshableView();
		View child = scroll.getChildAt(0);
		if (child == null) {
			// With no child, the end counts as reached here, so pulling up is allowed; the library
			// returns false in that case.
			return true;
		}
		return scroll.getScrollY() >= Math.max(0, child.getHeight() - scroll.getHeight());
	}
}
