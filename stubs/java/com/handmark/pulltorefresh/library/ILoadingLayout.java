// Stand-in for the PullToRefresh SDK in this project: only what the app's code calls is provided.
package com.handmark.pulltorefresh.library;

/** The texts shown by the refresh header/footer of a PullToRefreshBase. */
public interface ILoadingLayout {

	/** Shown while the user drags but has not pulled far enough. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown while the refresh runs. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** Shown once releasing would start a refresh. */
	void setReleaseLabel(CharSequence releaseLabel);

	/** A second line under the main label; null hides it. */
	void setLastUpdatedLabel(CharSequence label);
}
