/*
 * Sends a user id and a functionIds string to HttpApi.appAddToHome on a background thread.
 * Exceptions are swallowed, and the caller receives no result.
 */
package com.renvovan.openportal.activity.home;

import android.os.AsyncTask;

import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;

public class AppAddToServerSyncTask extends AsyncTask<Object, Integer, Integer> {

	HttpApi httpApi = new HttpApi();
	private EntityList mTechnikonList;
	private String String;
	private String functionIds;
	private String userId;
	private boolean exist = false;
	private App serverApp;
	private App localApp;

	public AppAddToServerSyncTask(String userId, String functionIds) {
		this.userId = userId;
		this.functionIds = functionIds;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		try {
			// The reply is kept in mTechnikonList, which stays null when the call throws.
			mTechnikonList = httpApi.appAddToHome(userId, functionIds);

		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
	}

}
