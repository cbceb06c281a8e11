/*
 * Converts a public-service list response into PublicServiceData items: parse supplies a fresh
 * EntityList and GetEntityList records the raw JSON, the optional rspcode, rspmsg and total, and
 * one entry per object in rows.
 */
package com.renvovan.openportal.jsonparsers.information;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;
import com.renvovan.openportal.model.PublicServiceData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicServiceListParser implements Parser<OpenPortalType> {

	@Override
	public EntityList parse(String result) throws Exception {
		 EntityList mEntityList = new EntityList();
			return GetEntityList(result,mEntityList);
	}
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
						// getJSONArray throws if rows holds something other than an array, which
						// skips the loop and leaves items empty.
						JSONArray jsonArray = jsonObject.getJSONArray("rows");
						for(int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject obj = (JSONObject)jsonArray.get(i);
							PublicServiceData serviceData = new PublicServiceData();
							// Every field here is required: a row missing any of them throws, so
							// rows before it are kept and later rows are dropped.
							serviceData.setServiceId(obj.getString("SERVICEID"));
							serviceData.setServiceName(obj.getString("SERVICENAME"));
							serviceData.setPicUrl(obj.getString("PICURL"));
							serviceData.setIntRoduct(obj.getString("INTRODUCT"));
							mEntityList.items.add(serviceData);
						}
					}
				}catch(JSONException e)
		    	{
		    		// Failures are only printed; the caller still receives the list.
		    		e.printStackTrace();
		    	}
				return mEntityList;
	}
}
