/*
 * Process-wide handler for uncaught exceptions. init installs it as the default handler and keeps
 * whichever handler was there before. On a crash it collects the stack trace with OS, model,
 * carrier, network type and user id, sends them from a separate thread for at most SEND_WAIT
 * milliseconds, and then passes the crash on to the previous handler. init must run before crashes
 * can be reported, and mContext must be set by then.
 */
package com.renvovan.openportal.exception;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.util.InternateUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 程序崩溃时把异常堆栈发给服务器，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created when the class loads, so every caller shares one handler.
	 */
	private static final CrashHandler instance = new CrashHandler();
	// 等待上传的最长时间
	private static final long SEND_WAIT = 3000;

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 重复 init 时不把自己当作原来的处理器
		if (current != this) {
			// Keeps the original handler even when init runs more than once, so a crash cannot
			// loop back into this handler.
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Catches Throwable so that a failed or interrupted report still lets the original handler
		// run.
		try {
			sendLog(ex);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// With no previous handler, nothing after the report runs here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	// 在后台线程上传，最多等待 SEND_WAIT 毫秒
	private void sendLog(Throwable ex) throws InterruptedException {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		final String log = writer.toString();
		final String os = "Android " + Build.VERSION.RELEASE;
		final String model = Build.MODEL;
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// A null TelephonyManager gives an empty carrier name instead of failing.
		final String operator = tm == null ? "" : tm.getNetworkOperatorName();
		final String nettype = InternateUtil.getNetworkType(mContext);
		// Read now, on the crashing thread, and captured as a final so the sender sees this value.
		final String userId = CommonPara.USER_ID;
		Thread sender = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any error in the send is printed and dropped, because the crash path must
					// not throw again.
					new HttpApi().exceptionSend(userId, os, model, operator, nettype, log);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		sender.start();
		// Waits at most 3000 ms. A slower upload is left running while the crash goes on to the
		// original handler.
		sender.join(SEND_WAIT);
	}
}
