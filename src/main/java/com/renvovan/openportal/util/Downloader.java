/*
 * Downloads one file in parallel byte ranges, then installs it. getDownloaderInfors(), run off the
 * main thread, reads the length, preallocates the local file and splits it into segments;
 * download() then starts a PartThread for every unfinished segment. Each thread writes at its own
 * offset and counts its bytes in done[], and progress() broadcasts each whole-percent change. The
 * last thread to end calls finish(), which unzips if needed and posts completed() to the main
 * thread to update the app lists and broadcast completion. Shared counters are guarded by this
 * object's lock.
 */
package com.renvovan.openportal.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.home.AppAddToServerSyncTask;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.RoundProgressBarModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 应用下载器：文件按线程数分段，每段一个线程用 Range 下载。
 * 进度与完成通过广播 "com.renvovan.opnpartal.app" 发出：
 * what=1 进度（urlstr, progressInfo），what=2 完成（urlstr, obj="url,本地路径", app, type）。
 * zip 包解压到同名目录，打开地址为其中的 index.html。
 */
public class Downloader {

	private static final String TAG = "Downloader";
	private static final String ACTION = "com.renvovan.opnpartal.app";

	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;

	private String urlstr;
	private String localfile;
	private String name;
	private int threadcount;
	private Context context;
	private App app;
	private boolean isUpdate;
	private PortalApplication mPortalApplication;

	private int state = INIT;
	private int fileSize;
	// 每段的起点、终点、已下载字节数
	private int[] starts;
	private int[] ends;
	private int[] done;
	/**
	 * Counts part threads still running in the current download() round; the thread that brings it
	 * to zero decides the outcome.
	 */
	private int running;
	private boolean failed;
	/**
	 * Last percentage broadcast; the starting value -1 makes the first progress call always
	 * broadcast.
	 */
	private int lastPercent = -1;
	private Handler handler = new Handler(Looper.getMainLooper());

	public Downloader(String urlstr, String localfile, String name, int threadcount, Context context, App app,
			boolean isUpdate, PortalApplication mPortalApplication) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.name = name;
		this.threadcount = threadcount;
		this.context = context;
		this.app = app;
		this.isUpdate = isUpdate;
		this.mPortalApplication = mPortalApplication;
	}

	public synchronized boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * 第一次调用时取文件大小、建本地文件并分段（联网，须在后台线程调用）；失败返回 null
	 */
	public LoadInfobean getDownloaderInfors() {
		synchronized (this) {
			// Segments already exist, so the stored size and bytes done so far are returned
			// without a network request.
			if (starts != null) {
				return new LoadInfobean(fileSize, complete());
			}
		}
		try {
			HttpURLConnection conn = open();
			int length = conn.getContentLength();
			conn.disconnect();
			if (length <= 0) {
				return null;
			}
			File file = new File(localfile);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// The file gets its full length up front so each segment can write at its own offset,
			// in any order.
			raf.setLength(length);
			raf.close();
			synchronized (this) {
				fileSize = length;
				// A threadcount of 0 or less still yields one segment.
				int count = Math.max(1, threadcount);
				int block = length / count;
				starts = new int[count];
				ends = new int[count];
				done = new int[count];
				for (int i = 0; i < count; i++) {
					starts[i] = i * block;
					// The last segment takes the remainder: 1000 bytes over 3 threads give a block
					// of 333 and ranges 0-332, 333-665 and 666-999.
					ends[i] = i == count - 1 ? length - 1 : (i + 1) * block - 1;
				}
				return new LoadInfobean(fileSize, complete());
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 开始（或继续）下载，每段一个线程
	 */
	public synchronized void download() {
		if (starts == null || state == DOWNLOADING) {
			return;
		}
		state = DOWNLOADING;
		failed = false;
		running = 0;
		for (int i = 0; i < starts.length; i++) {
			// A segment is finished once starts plus done has passed its end, so a restart after a
			// failure fetches only the missing ranges.
			if (starts[i] + done[i] <= ends[i]) {
				running++;
				new PartThread(i).start();
			}
		}
		if (running == 0) {
			// When every segment is already complete, no thread would call finish(), so it runs
			// here on a new thread instead of inside this synchronized method.
			new Thread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}).start();
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
		conn.setConnectTimeout(HttpApi.TIME_OUT);
		conn.setReadTimeout(HttpApi.TIME_OUT);
		return conn;
	}

	private synchronized int complete() {
		int sum = 0;
		for (int d : done) {
			sum += d;
		}
		return sum;
	}

	// 进度每变化 1% 广播一次
	private void progress() {
		int complete;
		synchronized (this) {
			complete = complete();
			// Long arithmetic avoids overflow on large files: 512 of 2048 bytes gives 25. fileSize
			// is above 0 once segments exist.
			int percent = (int) (complete * 100L / fileSize);
			if (percent == lastPercent) {
				return;
			}
			lastPercent = percent;
		}
		Intent intent = new Intent(ACTION);
		intent.putExtra("what", 1);
		intent.putExtra("urlstr", urlstr);
		intent.putExtra("progressInfo", new RoundProgressBarModel(fileSize, complete));
		context.sendBroadcast(intent);
	}

	private void partEnded(boolean ok) {
		boolean last;
		synchronized (this) {
			if (!ok) {
				failed = true;
			}
			running--;
			last = running == 0;
			if (last && failed) {
				// 失败的段留待下次 download() 续传
				state = INIT;
			}
		}
		// Only the final thread of a round with no failures installs the file.
		if (last && !failed) {
			finish();
		}
	}

	/**
	 * 下载完成：zip 解压，更新应用信息，广播 what=2
	 */
	private void finish() {
		final String path;
		try {
			path = unpack();
		} catch (IOException e) {
			e.printStackTrace();
			synchronized (this) {
				// Clearing starts makes the next getDownloaderInfors() measure and split the file
				// again.
				state = INIT;
				starts = null;
			}
			PortalApplication.downloaders.remove(urlstr);
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				completed(path);
			}
		});
	}

	// 返回打开用的本地路径
	private String unpack() throws IOException {
		File file = new File(localfile);
		if (!localfile.toLowerCase().endsWith(".zip")) {
			return localfile;
		}
		// The folder is name minus its last four characters, so "news.zip" unpacks into "news".
		// Any older folder of that name is deleted first so files from a previous version do not
		// remain.
		File dir = new File(file.getParentFile(), name.substring(0, name.length() - 4));
		FileUtil.DeleteFileOrDirectory(dir);
		dir.mkdirs();
		ZipInputStream zis = new ZipInputStream(new FileInputStream(file));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				String dirPath = dir.getCanonicalPath();
				String outPath = out.getCanonicalPath();
				// Canonical paths resolve ".." and links. An entry such as "../x" lands outside
				// dir and aborts the whole unpack with IOException, which finish() handles.
				if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
					throw new IOException("zip entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are created because a zip may list a file before its directory
				// entry, or without one.
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int n;
					while ((n = zis.read(buffer)) != -1) {
						fos.write(buffer, 0, n);
					}
				} finally {
					fos.close();
				}
			}
		} finally {
			zis.close();
		}
		// 解压后删除 zip，以后可重新下载
		file.delete();
		return new File(dir, "index.html").getAbsolutePath();
	}

	// 主线程：新下载的应用加入首页列表和 icon 表，已在列表中的改为已下载
	private void completed(String path) {
		String openAppMethod = "file://" + path;
		app.setOpenAppMethod(openAppMethod);
		app.setAppState(0);
		app.setIsNew("1");
		app.setIsDown("0");
		// For an update, only the App object above is changed; the list and the icon table are
		// left as they are.
		if (!isUpdate) {
			App local = null;
			// The loop keeps the last entry with a matching appId.
			for (App a : PortalApplication.userAllChannelGrid) {
				if (a.getAppId() != null && a.getAppId().equals(app.getAppId())) {
					local = a;
				}
			}
			ContentValues values = new ContentValues();
			if (local != null) {
				local.setOpenAppMethod(openAppMethod);
				local.setIsDown("0");
				values.put("openAppMethod", openAppMethod);
				values.put("is_down", "0");
				// An app already in the list only gets its open path and downloaded flag updated
				// in the icon table.
				PortalApplication.dbUtilIcon.updateData("icon", values, "appId=?", new String[] { app.getAppId() });
			} else {
				PortalApplication.userAllChannelGrid.add(app);
				values.put("isNew", "1");
				// Missing fields are stored as empty strings, and delable defaults to "0".
				values.put("appId", app.getAppId() == null ? "" : app.getAppId());
				values.put("appName", app.getAppName() == null ? "" : app.getAppName());
				values.put("appIconUrl", app.getAppIconUrl() == null ? "" : app.getAppIconUrl());
				values.put("openAppMethod", openAppMethod);
				values.put("appDownloadTime", System.currentTimeMillis() + "");
				values.put("app_versionCode", app.getAppVersionCode() == null ? "" : app.getAppVersionCode());
				values.put("app_download_url", app.getAppDownLoadUrl() == null ? "" : app.getAppDownLoadUrl());
				values.put("delable", app.getDelable() == null ? "0" : app.getDelable());
				values.put("is_show", "0");
				values.put("is_down", "0");
				values.put("type", app.getAppType() + "");
				PortalApplication.dbUtilIcon.insertData("icon", values);
				// The added app is reported to the server only when the preference adapter's
				// getLoadStatues() is true.
				if (mPortalApplication.getmPrefAdapter().getLoadStatues()) {
					new AppAddToServerSyncTask(CommonPara.USER_ID, app.getAppId()).execute();
				}
			}
			CommonPara.toRefreshHome = true;
			CommonPara.toRefreshHomeView = 0;
		}
		synchronized (this) {
			state = INIT;
		}
		// 下载完的下载器不再保留，再次下载时重新开始
		PortalApplication.downloaders.remove(urlstr);
		Intent intent = new Intent(ACTION);
		intent.putExtra("what", 2);
		intent.putExtra("urlstr", urlstr);
		// obj packs the source URL and the local open path, separated by a comma.
		intent.putExtra("obj", urlstr + "," + path);
		intent.putExtra("app", app);
		intent.putExtra("type", app.getAppType() + "");
		context.sendBroadcast(intent);
	}

	/**
	 * 一段一个线程
	 */
	private class PartThread extends Thread {
		private int index;

		PartThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			boolean ok = false;
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			try {
				int from;
				synchronized (Downloader.this) {
					// A resumed segment starts after the bytes already written, so a retry
					// requests only the rest of its range.
					from = starts[index] + done[index];
				}
				conn = open();
				// A Range header is inclusive at both ends, which matches ends[] holding the index
				// of the last byte.
				conn.setRequestProperty("Range", "bytes=" + from + "-" + ends[index]);
				InputStream in = conn.getInputStream();
				// Each thread opens its own RandomAccessFile, so the file positions of different
				// segments do not interfere.
				raf = new RandomAccessFile(localfile, "rw");
				raf.seek(from);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					raf.write(buffer, 0, n);
					synchronized (Downloader.this) {
						done[index] += n;
					}
					progress();
				}
				in.close();
				synchronized (Downloader.this) {
					// A stream that ends early leaves the segment short, and that counts as a
					// failure.
					ok = starts[index] + done[index] > ends[index];
				}
			} catch (IOException e) {
				Log.e(TAG, "下载失败 " + urlstr, e);
			} finally {
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			// This is called on both success and failure so the running count always reaches zero.
			partEnded(ok);
		}
	}
}
