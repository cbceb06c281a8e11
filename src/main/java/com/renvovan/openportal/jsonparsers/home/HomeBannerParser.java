/*
 * Banner parsing happens in two steps: parse reads the header and keeps the raw rows array text in
 * the list's json field, and the static GetEntityList later turns such array text into Banner
 * items appended to a given list. parse itself adds no items.
 */
package com.renvovan.openportal.jsonparsers.home;

import com.umeng.socialize.utils.Log;
import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.Banner;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBannerParser implements Parser<OpenPortalType> {
	@Override
	public EntityList parse(String json) throws Exception {
		JSONObject jsonObject;
		EntityList mEntityList = new EntityList();
		Log.e("PortalTrace", "----------json:" + json);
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
				// getString on an array value returns its JSON text, which is the form
				// GetEntityList accepts.
				String rowsJson = jsonObject.getString("rows");
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				// When rows is non-empty the header total is replaced by the row count, e.g. total
				// 10 with 3 rows gives 3; an empty array leaves json unset and the header total in
				// place.
				if (jsonArray.length() > 0) {
					mEntityList.setJson(rowsJson);
					mEntityList.setTotal(jsonArray.length());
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
			JSONArray jsonArray = new JSONArray(rowsJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				Banner banner = new Banner();
				// Required fields use get*, so a row missing one ends the loop with earlier
				// banners kept.
				banner.setTitle(obj.getString("BANNERTITLE"));
				banner.setDescRiption(obj.getString("DESCRIPTION"));
				banner.setUrl(obj.getString("URL"));
				banner.setPriority(String.valueOf(obj.getInt("PRIORITY")));
				if (rowsJson.contains("PICDETAILURL")) {
					banner.setHrefUrl(obj.optString("PICDETAILURL"));
				}
				// HREFURL is applied after PICDETAILURL, so when both are present HREFURL wins.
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
