// Stand-in for the xUtils SDK in this project: only what the app's code calls is provided.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the progress and outcome of a request, always on the main thread. */
public abstract class RequestCallBack<T> {

	/** Called once before the transfer begins. */
	public void onStart() {
	}

	/** Progress: total is -1 when the server sends no length. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/** Called instead of onSuccess/onFailure when the request's HttpHandler was cancelled. */
	public void onCancelled() {
	}
}
