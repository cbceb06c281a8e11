// Stand-in for the PullToRefresh SDK in this project: only what the app's code calls is provided.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A vertical LinearLayout that holds a scrollable view (the "refreshable view") with a refresh
 * header above it and a refresh footer below it.
 * <p>
 * Dragging down while the view is scrolled to its top (or up while it is at its bottom) shows the
 * header (footer) label; releasing after at least {@value #PULL_THRESHOLD_DP}dp enters the
 * refreshing state and calls the listener: {@link OnRefreshListener#onRefresh} for either end, or
 * {@link OnRefreshListener2#onPullDownToRefresh} / {@link OnRefreshListener2#onPullUpToRefresh}.
 * The listener is called synchronously after the state is set, so it may call
 * {@link #onRefreshComplete()} at once. A test can drive it by dispatching DOWN, MOVE and UP
 * MotionEvents to this view.
 * <p>
 * The refreshable view is built from the same XML attributes as this view (so list attributes such
 * as android:divider apply to it), but gets its own generated id, stays visible and has no
 * background or padding of its own. Views declared inside this one in XML are added to the
 * refreshable view when it is a plain ViewGroup (e.g. the ScrollView).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the refreshable view may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a refresh from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called for a refresh with the end it was pulled from. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	static final int PULL_THRESHOLD_DP = 60;

	private static final AtomicInteger NEXT_ID = new AtomicInteger(0x00F00001);

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	/**
	 * Raw finger travel must reach 60dp, rounded to pixels (60 × density 3 + 0.5 gives 180 px).
	 * The library instead divides the travel by its friction and compares the result with the
	 * header's height.
	 */
	private final int mPullThreshold;
	private boolean mLayoutReady;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private boolean mPullFromStart;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(NEXT_ID.getAndIncrement());
		mRefreshableView.setVisibility(VISIBLE);
		mRefreshableView.setBackgroundDrawable(null);
		mRefreshableView.setPadding(0, 0, 0, 0);

		addHeaderLayout(mHeaderLayout);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLayoutReady = true;
	}

	/** Builds the scrollable view this layout holds. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view is scrolled to its very start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view is scrolled to its very end. */
	protected abstract boolean isReadyForPullEnd();

	/** Places the header above the refreshable view; subclasses may put it inside instead. */
	protected void addHeaderLayout(View header) {
		super.addView(header, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Ends the refreshing state and hides the header and footer labels. */
	public void onRefreshComplete() {
		// The header and footer vanish at once and nothing scrolls back, unlike the library, which
		// animates the header out of view.
		mRefreshing = false;
		mBeingDragged = false;
		mHeaderLayout.show(LoadingLayout.HIDDEN);
		mFooterLayout.show(LoadingLayout.HIDDEN);
	}

	@Override
	public void setVerticalFadingEdgeEnabled(boolean enabled) {
		super.setVerticalFadingEdgeEnabled(enabled);
		if (mRefreshableView != null) {
			mRefreshableView.setVerticalFadingEdgeEnabled(enabled);
		}
	}

	/** After construction, children (e.g. from XML) go into the refreshable view when it can hold them. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mLayoutReady && mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkStartDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			return (mMode.permitsPullFromStart() && isReadyForPullStart())
					|| (mMode.permitsPullFromEnd() && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkStartDrag(ev.getY());
			}
			if (mBeingDragged) {
				activeLayout().show(pullDistance(ev.getY()) >= mPullThreshold
						? LoadingLayout.RELEASE : LoadingLayout.PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (pullDistance(ev.getY()) >= mPullThreshold) {
					startRefresh(mPullFromStart);
				} else {
					activeLayout().show(LoadingLayout.HIDDEN);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				activeLayout().show(LoadingLayout.HIDDEN);
				return true;
			}
			return false;
		default:
			return mBeingDragged;
		}
	}

	private boolean isPullEnabled() {
		return mMode != Mode.DISABLED && !mRefreshing;
	}

	private void checkStartDrag(float y) {
		float dy = y - mInitialY;
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mBeingDragged = true;
			mPullFromStart = true;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mBeingDragged = true;
			mPullFromStart = false;
		}
		if (mBeingDragged) {
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private float pullDistance(float y) {
		float dy = y - mInitialY;
		return Math.max(0f, mPullFromStart ? dy : -dy);
	}

	private LoadingLayout activeLayout() {
		return mPullFromStart ? mHeaderLayout : mFooterLayout;
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		(fromStart ? mHeaderLayout : mFooterLayout).show(LoadingLayout.REFRESHING);
		// The listener runs at once, inside the touch-up handling; the library calls it only after
		// the header has finished scrolling into place.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** The header or footer: a centred label, collapsed when hidden. */
	static class LoadingLayout extends FrameLayout {

		static final int HIDDEN = 0;
		static final int PULL = 1;
		static final int RELEASE = 2;
		static final int REFRESHING = 3;

		private final LinearLayout mContent;
		private final TextView mLabel;
		private final CharSequence mPullLabel;
		private final CharSequence mReleaseLabel;
		private final CharSequence mRefreshingLabel;

		LoadingLayout(Context context, boolean atStart) {
			super(context);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
			mContent = new LinearLayout(context);
			mContent.setOrientation(LinearLayout.VERTICAL);
			mContent.setGravity(Gravity.CENTER);
			mContent.setPadding(pad, pad, pad, pad);
			mLabel = new TextView(context);
			mLabel.setGravity(Gravity.CENTER);
			mContent.addView(mLabel);
			addView(mContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			mPullLabel = atStart ? "下拉刷新" : "上拉加载更多";
			mReleaseLabel = atStart ? "松开刷新" : "松开加载更多";
			mRefreshingLabel = "正在加载...";
			show(HIDDEN);
		}

		void show(int state) {
			switch (state) {
			case PULL:
				mLabel.setText(mPullLabel);
				break;
			case RELEASE:
				mLabel.setText(mReleaseLabel);
				break;
			case REFRESHING:
				mLabel.setText(mRefreshingLabel);
				break;
			default:
				break;
			}
			// The label appears by switching its content between visible and gone, so the views
			// below jump by its height. The library instead keeps the header laid out and scrolls
			// the whole layout to reveal it.
			mContent.setVisibility(state == HIDDEN ? GONE : VISIBLE);
		}
	}
}
