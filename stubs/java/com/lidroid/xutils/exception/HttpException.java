// Stand-in for the xUtils SDK in this project: only what the app's code calls is provided.
package com.lidroid.xutils.exception;

/** A failed HTTP transfer: an HTTP error status (exception code) or an I/O failure (code 0). */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(String message) {
		this(0, message, null);
	}

	public HttpException(String message, Throwable cause) {
		this(0, message, cause);
	}

	public HttpException(int exceptionCode, String message) {
		this(exceptionCode, message, null);
	}

	private HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status that failed the request, or 0 when it failed without one. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
