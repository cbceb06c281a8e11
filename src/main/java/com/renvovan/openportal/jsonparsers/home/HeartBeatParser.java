/*
 * Parses a heartbeat response into an EntityList of App status records: header fields first, then
 * one App per row carrying id, up/down state, version, usability, download URL and delete/default
 * flags. A JSONException is printed and the partly filled list returned. The static GetEntityList
 * is separate: it reads a bare JSON array of banner rows and appends Banner items to a list the
 * caller supplies.
 */
package com.renvovan.openportal.jsonparsers.home;

import android.util.Log;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.Banner;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatParser implements Parser<OpenPortalType> {
	@Override
	public EntityList parse(String json) throws Exception {
		JSONObject jsonObject;
		EntityList mEntityList = new EntityList();
		Log.e("PortalDebug", "============" + json);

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
					App app = new App();
					app.setAppId(obj.optString("FUNCTIONID"));
					app.setAppUpdownState(obj.optString("UPDOWNSTATE"));
					// optInt gives 0 for a missing or non-numeric VERSIONNO, so the stored code is
					// then "0".
					app.setAppVersionCode("" + obj.optInt("VERSIONNO"));
					// Only a DISABLEFLG equal to 1 marks the app unusable; 0, any other number or
					// a missing flag leaves it usable.
					if (obj.optInt("DISABLEFLG") == 1) {
						app.setUsable(false);
					} else {
						app.setUsable(true);
					}
					app.setIp(obj.optString("IP"));
					app.setAppName(obj.optString("FUNCTIONNAME"));
					app.setAppIconUrl(obj.optString("ICONNAME"));
					if (json.contains("DEPLOYMENTTYPE")) {
						app.setAppType(obj.optInt("DEPLOYMENTTYPE"));
					}
					if ("2".equals(obj.optString("DEPLOYMENTTYPE"))) {
						app.setAppDownLoadUrl(obj.optString("APKDOWNURL"));
					} else {
						app.setAppDownLoadUrl(obj.optString("APPZIPURL"));
					}
					app.setDelable(obj.optString("DELABLE"));
					app.setDefaultApp(obj.optString("DEFAULTAPP"));
					app.setOpenAppMethod(obj.optString("ACTIONURL"));
					mEntityList.items.add(app);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;

	}

	public static EntityList GetEntityList(String rowsJson,
			EntityList mEntityList) {
		try {
			// Expects the rows array text itself, not a full response with header fields.
			JSONArray jsonArray = new JSONArray(rowsJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				Banner banner = new Banner();
				// These four fields use get*, so a row missing one throws and stops the loop;
				// banners from earlier rows stay in the list.
				banner.setTitle(obj.getString("BANNERTITLE"));
				banner.setDescRiption(obj.getString("DESCRIPTION"));
				banner.setUrl(obj.getString("URL"));
				banner.setPriority(String.valueOf(obj.getInt("PRIORITY")));
				// Both checks look at the whole array text and HREFURL runs last, so a row with
				// PICDETAILURL "a" and HREFURL "b" ends with "b", and a row lacking HREFURL gets
				// "" once any other row has it.
				if (rowsJson.contains("PICDETAILURL")) {
					banner.setHrefUrl(obj.optString("PICDETAILURL"));
				}
				if (rowsJson.contains("HREFURL")) {
					banner.setHrefUrl(obj.optString("HREFURL"));
				}
				mEntityList.items.add(banner);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;
	}
}
