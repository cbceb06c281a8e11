// Stand-in of the EaseMob chat SDK for this project: the callback of an asynchronous call
// (login). The in-process replacement calls it on the calling thread.
package com.easemob;

/**
 * Result of an asynchronous SDK call: exactly one of {@link #onSuccess()} or
 * {@link #onError(int, String)} is called. {@link #onProgress(int, String)} is never called by this
 * replacement (nothing is transferred).
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
