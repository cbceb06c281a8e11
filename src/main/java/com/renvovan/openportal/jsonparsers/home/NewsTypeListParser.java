/*
 * Parses a news category response into InformationType items, each holding only the row's PID and
 * TITLE. parse keeps the raw text on the list and delegates to the static GetEntityList, which
 * fills the list it is given and returns it.
 */
package com.renvovan.openportal.jsonparsers.home;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.InformationType;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTypeListParser implements Parser<OpenPortalType> {
	@Override
	public EntityList parse(String json) throws Exception {
		EntityList mEntityList = new EntityList();
		mEntityList.setJson(json);
		return GetEntityList(json, mEntityList);
	}

	public static EntityList GetEntityList(String json, EntityList mEntityList) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// Header keys are found by substring search of the raw text; if the name appears but
			// the top-level key does not, getString throws and no rows are read.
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
					InformationType inforTypeData = new InformationType();
					// A missing PID or TITLE gives "" rather than an error.
					inforTypeData.setTypid(obj.optString("PID"));
					inforTypeData.setTypename(obj.optString("TITLE"));

					mEntityList.items.add(inforTypeData);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;
	}
}
