/*
 * Logs the user out and ends the app. loginOut finishes the activities held in PortalApplication's
 * stack and asks ActivityManager to restart the package. With a network it runs LoginOutTask,
 * which calls the server logout in the background and exits once that finishes; without one it
 * exits at once. On both paths DemoHelper.isConnecting is set false just before System.exit.
 */
package com.renvovan.openportal.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.huanxin.DemoHelper;

import java.util.Stack;

public class LoginOutUtil {
	private static PortalApplication mPortalApplication;
	
	public void loginOut(PortalApplication portalApplication,Activity activity){
		mPortalApplication=portalApplication;
		 Stack<Activity> activityStack;
		  activityStack=PortalApplication.getActivityStack();      
		  // Example: a stack of 3 gives size 2, so indexes 0 and 1 are finished and the last entry
		  // is not; clear() then drops every reference.
		  int size = activityStack.size()-1;
		  for (int i = 0; i < size; i++) {
		   if (null != activityStack.get(i)) {
		    activityStack.get(i).finish();
		   }
		  }
		  activityStack.clear();
		  	//杀死该应用进程
			ActivityManager am = (ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(activity.getPackageName());

			if (InternateUtil.isNetAvailable(activity)) {
		        new LoginOutTask("1").execute();
			} else {
				DemoHelper.isConnecting = false;
				System.exit(0);
			}
	}
	
	 private class LoginOutTask extends AsyncTask<Object, Integer, Integer> {

		    private HttpApi httpApi = new HttpApi();
		    String token;
		    public LoginOutTask(String token) {
		        this.token = token;
		    }

		    protected Integer doInBackground(Object... arg0) {

		        try {
		            httpApi.loginOutSystem(token);
		        } catch (Exception e) {

		        }
		        return null;
		    }

		    protected void onPostExecute(Integer result) {
		    	DemoHelper.isConnecting = false;
				System.exit(0);
		    }
		    }

}
