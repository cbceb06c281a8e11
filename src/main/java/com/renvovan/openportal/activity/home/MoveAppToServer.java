/*
 * Sends one request in the background through HttpApi.moveAppFromHome, using the user id, function
 * id and sort string given to the constructor. Any exception is swallowed, and nothing runs once
 * the task has finished.
 */
package com.renvovan.openportal.activity.home;

import android.os.AsyncTask;

import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.model.EntityList;

public class MoveAppToServer extends AsyncTask<Object, Integer, Integer> {
    HttpApi httpApi = new HttpApi();
    String userId;
    String functionId;
    String sort;

    public MoveAppToServer(String userId, String functionId, String sort) {
        this.userId = userId;
        this.functionId = functionId;
        this.sort = sort;

    }

    @Override
    protected Integer doInBackground(Object... params) {

        try {
            // The response is kept only in the private field and is not read anywhere in this
            // class.
            mTechnikonList = httpApi.moveAppFromHome(userId, functionId, sort);
        } catch (Exception e) {
        }
        return null;
    }


    @Override
    protected void onPostExecute(Integer result) {
    }

    private EntityList mTechnikonList;


}
