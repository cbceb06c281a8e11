// Stand-in for the xUtils SDK in this project: only what the app's code calls is provided.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files over HttpURLConnection on a background thread and reports to a
 * {@link RequestCallBack} on the main thread: onStart, onLoading (at most every 100 ms and once at
 * the end), then onSuccess or onFailure (or onCancelled after {@link HttpHandler#cancel()}).
 */
public class HttpUtils {

	private static final int TIMEOUT_MS = 15000;
	/**
	 * Progress goes out at most every 100 ms; xUtils paces onLoading by the callback's rate, 1000
	 * ms unless the app sets another.
	 */
	private static final long PROGRESS_INTERVAL_MS = 100;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpUtils() {
	}

	/**
	 * Downloads url into the file target (parent folders are created).
	 *
	 * @param autoResume when true and target already has bytes, only the rest is requested with a
	 *                   Range header and appended; a server that answers 200 instead of 206 gets
	 *                   the whole file written afresh, and 416 (nothing left) counts as success
	 * @param autoRename accepted but not acted on: the file always keeps the name given in target
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callback) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		// Each call starts its own thread, so any number of downloads run at once; xUtils instead
		// queues them on a shared pool of a few threads.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				runDownload(url, new File(target), autoResume, callback, handler);
			}
		}, "HttpUtils-download");
		worker.start();
		return handler;
	}

	private void runDownload(String url, File file, boolean autoResume, final RequestCallBack<File> callback,
			HttpHandler<File> handler) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			long existing = autoResume && file.isFile() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setInstanceFollowRedirects(true);
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && existing > 0) {
				reportLoading(callback, existing, existing);
				reportSuccess(callback, file, code);
				return;
			}
			if (code < 200 || code >= 300) {
				reportFailure(callback, new HttpException("HTTP " + code + " " + conn.getResponseMessage()));
				return;
			}
			boolean append = existing > 0 && code == 206;
			long length = parseLength(conn.getHeaderField("Content-Length"));
			long current = append ? existing : 0;
			long total = length < 0 ? -1 : current + length;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[8192];
				long lastReport = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (handler.isCancelled()) {
						reportCancelled(callback);
						return;
					}
					out.write(buffer, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					if (now - lastReport >= PROGRESS_INTERVAL_MS) {
						lastReport = now;
						reportLoading(callback, total, current);
					}
				}
			} finally {
				closeQuietly(out);
				closeQuietly(in);
			}
			if (handler.isCancelled()) {
				reportCancelled(callback);
				return;
			}
			reportLoading(callback, total < 0 ? current : total, current);
			reportSuccess(callback, file, code);
		} catch (IOException e) {
			// There is only one attempt: a failed connection or read goes straight to onFailure,
			// where xUtils first retries the request.
			reportFailure(callback, new HttpException(String.valueOf(e.getMessage()), e));
		} catch (RuntimeException e) {
			reportFailure(callback, new HttpException(String.valueOf(e.getMessage()), e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static long parseLength(String header) {
		if (header == null) {
			return -1;
		}
		try {
			return Long.parseLong(header.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}

	private void reportLoading(final RequestCallBack<File> callback, final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}

	private void reportSuccess(final RequestCallBack<File> callback, final File file, final int code) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(new ResponseInfo<File>(file, code));
			}
		});
	}

	private void reportFailure(final RequestCallBack<File> callback, final HttpException error) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, error.getMessage());
			}
		});
	}

	private void reportCancelled(final RequestCallBack<File> callback) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onCancelled();
			}
		});
	}
}
