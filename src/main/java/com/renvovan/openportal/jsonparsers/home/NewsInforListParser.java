/*
 * Parses a news list response into HomeInformation items, one per row. parse stores the raw
 * response text on the list before parsing, and the static GetEntityList fills whatever list it is
 * given, so the same parsing can run on a previously stored response. A JSONException is printed
 * and the list built so far returned.
 */
package com.renvovan.openportal.jsonparsers.home;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.HomeInformation;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInforListParser implements Parser<OpenPortalType> {
	@Override
	public EntityList parse(String json) throws Exception {
		EntityList mEntityList = new EntityList();
		// Storing the text first means it is kept even when parsing fails.
		mEntityList.setJson(json);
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
					HomeInformation homeInforData = new HomeInformation();
					// Every row field uses optString, so a missing key becomes "" instead of
					// aborting; only a non-object row (ClassCastException) escapes.
					homeInforData.setInforid(obj.optString("PID"));
					homeInforData.setNewstitle(obj.optString("TITLE"));
					homeInforData.setThumbnailurl(obj.optString("THUMBNAILURL"));
					homeInforData.setNewsimageurl(obj.optString("PICURL"));
					homeInforData.setSendtime(obj.optString("UPDATETIME"));
					homeInforData.setVisitycount(obj.optString("VIEWSNUM"));
					homeInforData.setHrefurl(obj.optString("HREFURL"));
					homeInforData
							.setNewsorgname(obj.optString("SOURCEDEPT"));

					mEntityList.items.add(homeInforData);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;
	}
}
