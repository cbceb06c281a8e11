/*
 * Sends one pid to HttpApi.addvisitycount on a background thread. Exceptions are discarded, so the
 * caller gets no error signal.
 */
package com.renvovan.openportal.activity.home;

import android.os.AsyncTask;

import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.model.EntityList;

public class AddReadNumTaskUnit extends AsyncTask<Object, Integer, Integer> {

	HttpApi httpApi = new HttpApi();
	private EntityList mTechnikonList;

	String  pid;

	public AddReadNumTaskUnit(String pid) {
		this.pid = pid;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		try {
			// Stays null if the call throws, which onPostExecute checks before reading the
			// response code.
			mTechnikonList = httpApi.addvisitycount(pid);

		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mTechnikonList != null
				&& mTechnikonList.getRspcode().equals("000000")) {
			if (mTechnikonList != null && mTechnikonList.items.size() > 0) {

			}
		}
	}

}
