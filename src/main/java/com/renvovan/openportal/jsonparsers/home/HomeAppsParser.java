/*
 * Reads only the rspcode, rspmsg and total header of a response into an empty EntityList; any rows
 * are ignored, and a JSONException is printed with the fields read so far kept.
 */
package com.renvovan.openportal.jsonparsers.home;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAppsParser implements Parser<OpenPortalType> {
	@Override
	public EntityList parse(String json) throws Exception {
		JSONObject jsonObject;
		EntityList mEntityList = new EntityList();
		try {
			jsonObject = new JSONObject(json);

			// The substring test on the raw text means a key name appearing only inside a value
			// still triggers getString, which then throws.
			if (json.contains("rspcode")) {
				mEntityList.setRspcode(jsonObject.getString("rspcode"));
			}
			if (json.contains("rspmsg")) {
				mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
			}
			if (json.contains("total")) {
				mEntityList.setTotal(jsonObject.getInt("total"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;

	}
}
