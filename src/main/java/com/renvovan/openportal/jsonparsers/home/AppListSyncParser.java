/*
 * Turns an app-list response into an EntityList of App items. parse logs the raw text and hands it
 * to the static GetEntityList, which copies the rspcode, rspmsg and total header fields and builds
 * one App per element of the rows array. Any JSONException is printed and the list built so far is
 * returned, so callers get a partial list rather than an error.
 */
package com.renvovan.openportal.jsonparsers.home;

import com.umeng.socialize.utils.Log;
import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListSyncParser implements Parser<OpenPortalType> {
	// app类型中文描述
	private static String typeDesc;

	@Override
	public EntityList parse(String json) throws Exception {
		Log.e("PortalDebug", json);
		return GetEntityList(json);
	}

	public static EntityList GetEntityList(String json) {

		EntityList mEntityList = new EntityList();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// Key presence is tested on the raw text, not on the object, so the name appearing
			// anywhere (even inside a value) still calls getString, which throws if the top-level
			// key is absent and ends parsing here.
			if (json.contains("rspcode")) {
				mEntityList.setRspcode(jsonObject.getString("rspcode"));
			}
			if (json.contains("rspmsg")) {
				mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
			}
			if (json.contains("total")) {
				mEntityList.setTotal(jsonObject.getInt("total"));
			}
			if (json.contains("rows")) {
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					// A row that is not a JSON object raises ClassCastException, which is not
					// caught here and leaves parse.
					JSONObject obj = (JSONObject) jsonArray.get(i);
					App app = new App();
					// optString yields "" for a missing DEPLOYMENTTYPE, so only an explicit 2
					// picks APKDOWNURL; for example 1 or an absent value picks APPZIPURL.
					if ("2".equals(obj.optString("DEPLOYMENTTYPE"))) {
						app.setAppDownLoadUrl(obj.optString("APKDOWNURL"));
					} else {
						app.setAppDownLoadUrl(obj.optString("APPZIPURL"));
					}
					// This is tested against the whole response, so once any row carries
					// DEPLOYMENTTYPE every row gets optInt, which is 0 where that row lacks it.
					if (json.contains("DEPLOYMENTTYPE")) {
						app.setAppType(obj.optInt("DEPLOYMENTTYPE"));
					}

					app.setAppId(obj.optString("FUNCTIONID"));
					app.setAppName(obj.optString("FUNCTIONNAME"));
					app.setAppIconUrl(obj.optString("ICONNAME"));
					app.setOpenAppMethod(obj.optString("ACTIONURL"));
					app.setAppSize(obj.optString("APPSIZE"));
					app.setAppVersionCode(obj.optString("VERSIONNO"));
					app.setAppDownLoadCount(obj.optString("APPDOWNCTN"));
					app.setIp(obj.optString("IP"));
					// Every App receives the same class-wide static typeDesc.
					app.setAppClassify(typeDesc);
					mEntityList.items.add(app);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;
	}


}
