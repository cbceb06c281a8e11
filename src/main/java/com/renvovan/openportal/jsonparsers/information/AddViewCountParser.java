/*
 * Builds an EntityList of ConsultData news items from a JSON response: GetEntityList stores the
 * raw JSON, copies rspcode, rspmsg and total when present, then adds one item per element of rows.
 */
package com.renvovan.openportal.jsonparsers.information;

import android.util.Log;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.ConsultData;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddViewCountParser implements Parser<OpenPortalType> {

	@Override
	public EntityList parse(String result) throws Exception {
		Log.e("debug_a", result);
		return GetEntityList(result);
	}
	public static EntityList GetEntityList(String json) {
		EntityList mEntityList = new EntityList();
		try
		{
			mEntityList.setJson(json);
			JSONObject  jsonObject = new JSONObject(json);
			// The check looks at the raw text, so if the word occurs but no top-level key does,
			// getString throws and parsing stops.
			if (json.contains("rspcode")) 
			{
				mEntityList.setRspcode(jsonObject.getString("rspcode"));
			}
			if (json.contains("rspmsg")) 
			{
				mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
			}
			if (json.contains("total"))
			{
				mEntityList.setTotal(jsonObject.getInt("total"));
			}
			if (json.contains("rows")) 
			{
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				for(int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject obj = (JSONObject)jsonArray.get(i);
					ConsultData consultData = new ConsultData();
					consultData.setTitle(obj.getString("TITLE"));
					consultData.setNewsId(obj.getString("NEWSID"));
					consultData.setPicUrl(obj.getString("PICURL"));
					consultData.setSource(obj.getString("SOURCE"));
					consultData.setCreatetime(obj.getString("CREATETIME"));
					// getInt coerces numeric strings, so VIEWS given as 12 or "12" is stored as
					// "12".
					consultData.setViews(String.valueOf(obj.getInt("VIEWS")));
					mEntityList.items.add(consultData);
				}
			}
		}catch(JSONException e)
    	{
    		// Only JSONException is caught; items added before the failure stay in the returned
    		// list.
    		e.printStackTrace();
    	}
		return mEntityList;
	}
}
