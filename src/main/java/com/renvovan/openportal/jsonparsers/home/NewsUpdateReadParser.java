/*
 * Reads the response to a news read-status update: parse logs the raw text and the static
 * GetEntityList copies only rspcode, rspmsg and total into the list, which gets no items and no
 * stored json. A JSONException is printed and the fields read so far are kept.
 */
package com.renvovan.openportal.jsonparsers.home;

import android.util.Log;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsUpdateReadParser implements Parser<OpenPortalType> {
	@Override
	public EntityList parse(String json) throws Exception {
		
		Log.e("PortalTrace", json);
		EntityList mEntityList = new EntityList();

		return GetEntityList(json, mEntityList);
	}

	/**
	 * Fills and returns the caller's list rather than a new one.
	 */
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
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;
	}
}
