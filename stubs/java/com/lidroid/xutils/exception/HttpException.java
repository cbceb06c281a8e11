// Stand-in for the xUtils SDK in this project: only what the app's code calls is provided.
package com.lidroid.xutils.exception;

/** A failed HTTP transfer: an HTTP error status or an I/O failure. */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
