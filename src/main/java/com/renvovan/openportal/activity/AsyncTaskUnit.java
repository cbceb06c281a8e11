/*
 * Background task that wraps an AsyncTask with an optional blocking progress dialog, a result
 * toast and a completion broadcast. The constructors store the resource ids. onPreExecute shows
 * the dialog, subclasses do the work in doInBackground and return a Boolean, and onPostExecute
 * closes the dialog, picks the toast from the result and then broadcasts mMsgId. A resource id of
 * 0 turns off the matching dialog or toast.
 */
package com.renvovan.openportal.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 带等待框的后台任务：执行前显示 msgRes，结束后提示 successRes / failRes（0 为不提示），
 * 有 msgId 时再发出该广播
 */
public abstract class AsyncTaskUnit extends AsyncTask<Void, Void, Boolean> {

	protected Context mParent;
	protected String mMsgId;
	private int mMsgRes;
	private int mSuccessRes;
	private int mFailRes;
	private boolean mShowDialog;
	private ProgressDialog mProgressDialog;

	public AsyncTaskUnit(Context parent, String msgId, int msgRes, int successRes, int failRes) {
		this(parent, msgId, msgRes, successRes, failRes, true);
	}

	/**
	 * showDialog 为 false 时不显示等待框
	 */
	public AsyncTaskUnit(Context parent, String msgId, int msgRes, int successRes, int failRes, boolean showDialog) {
		mParent = parent;
		mMsgId = msgId;
		mMsgRes = msgRes;
		mSuccessRes = successRes;
		mFailRes = failRes;
		mShowDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		// A dialog needs both showDialog true and a message resource, so a message id of 0 means
		// no dialog even when showDialog is true.
		if (mShowDialog && mMsgRes != 0) {
			mProgressDialog = new ProgressDialog(mParent);
			mProgressDialog.setMessage(mParent.getString(mMsgRes));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The dialog is closed before any toast or broadcast, so receivers of the broadcast never
		// see it still on screen.
		dismissProgressDialog();
		// A null result from doInBackground counts as failure, as false does, so it gets the fail
		// toast.
		if (result != null && result) {
			if (mSuccessRes != 0) {
				Toast.makeText(mParent, mSuccessRes, Toast.LENGTH_SHORT).show();
			}
		} else if (mFailRes != 0) {
			Toast.makeText(mParent, mFailRes, Toast.LENGTH_SHORT).show();
		}
		// The broadcast is sent whether the task succeeded or failed, so receivers must check the
		// outcome themselves.
		if (mMsgId != null) {
			mParent.sendBroadcast(new Intent(mMsgId));
		}
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
