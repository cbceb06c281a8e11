// Stand-in for the xUtils SDK in this project: only what the app's code calls is provided.
package com.lidroid.xutils.http;

/** Handle of a running request, returned by HttpUtils; lets the caller cancel it. */
public class HttpHandler<T> {

	private volatile boolean cancelled;

	public void cancel() {
		// Only sets the flag here, while cancel in xUtils also stops the running transfer.
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
