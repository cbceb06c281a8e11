/*
 * Reads a news-list JSON response into ConsultData items: GetEntityList fills the given EntityList
 * with the raw JSON, any rspcode, rspmsg and total, and one item per rows element.
 */
package com.renvovan.openportal.jsonparsers.information;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.ConsultData;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultListParser implements Parser<OpenPortalType> {

	@Override
	public EntityList parse(String result) throws Exception {
		 EntityList mEntityList = new EntityList();
			return GetEntityList(result,mEntityList);
	}
	/**
	 * Callers may pass their own list; items are appended to it, so passing the same list twice
	 * accumulates rows from both responses.
	 */
	public static EntityList GetEntityList(String json,EntityList mEntityList) {
		 				try
				{
					mEntityList.setJson(json);
					JSONObject  jsonObject = new JSONObject(json);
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
							// A row that is not an object makes this cast throw
							// ClassCastException, which escapes the JSONException handler.
							JSONObject obj = (JSONObject)jsonArray.get(i);
							ConsultData consultData = new ConsultData();
							consultData.setTitle(obj.getString("TITLE"));
							consultData.setNewsId(obj.getString("NEWSID"));
							consultData.setPicUrl(obj.getString("PICURL"));
							consultData.setSource(obj.getString("SOURCE"));
							consultData.setCreatetime(obj.getString("CREATETIME"));
							consultData.setViews(String.valueOf(obj.getInt("VIEWS")));
							// HREF is optional: optString yields an empty string when it is
							// missing, while the required fields above throw.
							consultData.setHref(obj.optString("HREF"));
							mEntityList.items.add(consultData);
						}
					}
				}catch(JSONException e)
		    	{
		    		e.printStackTrace();
		    	}
				return mEntityList;
	}
}
