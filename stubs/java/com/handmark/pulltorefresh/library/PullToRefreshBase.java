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
 * refreshable view when it is a plain ViewGroup (e.g. the ScrollView). An optional XML attribute
 * named "ptrMode" (any namespace) sets the mode: disabled, pullFromStart, pullFromEnd, both, or the
 * flags 0, 1, 2, 3.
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
		Mode fromXml = readMode(attrs);
		if (fromXml != null) {
			mMode = fromXml;
		}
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

	public Mode getMode() {
		return mMode;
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

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows the refreshing state (at the start if the mode allows it) without calling a listener. */
	public void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		(mMode.permitsPullFromEnd() && !mMode.permitsPullFromStart() ? mFooterLayout : mHeaderLayout)
				.show(LoadingLayout.REFRESHING);
	}

	/** Ends the refreshing state and hides the header and footer labels. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		mHeaderLayout.show(LoadingLayout.HIDDEN);
		mFooterLayout.show(LoadingLayout.HIDDEN);
	}

	/** The labels of both the header and the footer. */
	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** The labels of the header (includeStart) and/or the footer (includeEnd). */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final LoadingLayout start = includeStart ? mHeaderLayout : null;
		final LoadingLayout end = includeEnd ? mFooterLayout : null;
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (start != null) start.setPullLabel(label);
				if (end != null) end.setPullLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (start != null) start.setRefreshingLabel(label);
				if (end != null) end.setRefreshingLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (start != null) start.setReleaseLabel(label);
				if (end != null) end.setReleaseLabel(label);
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (start != null) start.setLastUpdatedLabel(label);
				if (end != null) end.setLastUpdatedLabel(label);
			}
		};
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

	private static Mode readMode(AttributeSet attrs) {
		if (attrs == null) {
			return null;
		}
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (!"ptrMode".equals(attrs.getAttributeName(i))) {
				continue;
			}
			String value = attrs.getAttributeValue(i);
			if (value == null) {
				return null;
			}
			if (value.equalsIgnoreCase("both")) return Mode.BOTH;
			if (value.equalsIgnoreCase("pullFromStart") || value.equalsIgnoreCase("pullDownFromTop")) return Mode.PULL_FROM_START;
			if (value.equalsIgnoreCase("pullFromEnd") || value.equalsIgnoreCase("pullUpFromBottom")) return Mode.PULL_FROM_END;
			if (value.equalsIgnoreCase("disabled")) return Mode.DISABLED;
			try {
				switch (Integer.decode(value)) {
				case 0:
					return Mode.DISABLED;
				case 1:
					return Mode.PULL_FROM_START;
				case 2:
					return Mode.PULL_FROM_END;
				case 3:
					return Mode.BOTH;
				default:
					return null;
				}
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** The header or footer: a centred label (and optional second line), collapsed when hidden. */
	static class LoadingLayout extends FrameLayout implements ILoadingLayout {

		static final int HIDDEN = 0;
		static final int PULL = 1;
		static final int RELEASE = 2;
		static final int REFRESHING = 3;

		private final LinearLayout mContent;
		private final TextView mLabel;
		private final TextView mSubLabel;
		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel;
		private int mState = HIDDEN;

		LoadingLayout(Context context, boolean atStart) {
			super(context);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
			mContent = new LinearLayout(context);
			mContent.setOrientation(LinearLayout.VERTICAL);
			mContent.setGravity(Gravity.CENTER);
			mContent.setPadding(pad, pad, pad, pad);
			mLabel = new TextView(context);
			mLabel.setGravity(Gravity.CENTER);
			mSubLabel = new TextView(context);
			mSubLabel.setGravity(Gravity.CENTER);
			mSubLabel.setVisibility(GONE);
			mContent.addView(mLabel);
			mContent.addView(mSubLabel);
			addView(mContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			mPullLabel = atStart ? "下拉刷新" : "上拉加载更多";
			mReleaseLabel = atStart ? "松开刷新" : "松开加载更多";
			mRefreshingLabel = "正在加载...";
			show(HIDDEN);
		}

		void show(int state) {
			mState = state;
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
			mContent.setVisibility(state == HIDDEN ? GONE : VISIBLE);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			show(mState);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			show(mState);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
			show(mState);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			mSubLabel.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}
	}
}
