/*
 * Sends a user id and one function id to HttpApi.deleteAppFromHome on a background thread.
 * Exceptions are swallowed and onPostExecute does nothing, so the caller gets no confirmation or
 * error.
 */
package com.renvovan.openportal.activity.home;

import android.os.AsyncTask;

import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.model.EntityList;

public class DeleteAppToServer extends AsyncTask<Object, Integer, Integer> {

    HttpApi httpApi = new HttpApi();
    private EntityList mTechnikonList;
    String userId;
    String functionId;

    public DeleteAppToServer(String userId, String functionId) {
        this.userId = userId;
        this.functionId = functionId;

    }

    @Override
    protected Integer doInBackground(Object... params) {
        try {
            // Stays null if the call throws.
            mTechnikonList = httpApi.deleteAppFromHome(userId, functionId);

        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
    }

}
