/*
 * Parses an app update check into AppVersion items, one per row, carrying description, type,
 * version code and name, file URL and size. parse logs the raw text and delegates to the static
 * GetEntityList, which fills and returns the list it is given; a JSONException is printed and the
 * rows parsed so far remain.
 */
package com.renvovan.openportal.jsonparsers.home;

import android.util.Log;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.AppVersion;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApkListParser implements Parser<OpenPortalType> {

	@Override
	public EntityList parse(String json) throws Exception {
		EntityList mEntityList = new EntityList();
		Log.e("PortalDebug", json);
		return GetEntityList(json, mEntityList);
	}

	public static EntityList GetEntityList(String json, EntityList mEntityList) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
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
					JSONObject obj = (JSONObject) jsonArray.get(i);
					AppVersion consultData = new AppVersion();
					// APPCONTENT is the one required field: a row without it throws and ends the
					// loop, while the others default to "" via optString.
					consultData.setDescription(obj.getString("APPCONTENT"));
					consultData.setType(obj.optString("TYPE"));
					consultData.setClientVersion(obj.optString("VERSION"));
					consultData.setClientVersionName(obj
							.optString("APPVERSIONNAME"));
					consultData.setFileUrl(obj.optString("URL"));
					consultData.setClientSize(obj.optString("APPSIZE"));
					// Items keep response order, so the first element is the first row sent by the
					// server.
					mEntityList.items.add(consultData);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;
	}
}
