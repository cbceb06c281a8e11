/*
 * Turns an organization list response into Organization items, each built from its whole row
 * object; the static GetEntityList also stores the raw JSON and any rspcode, rspmsg and total.
 */
package com.renvovan.openportal.jsonparsers.message;

import android.util.Log;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;
import com.renvovan.openportal.model.Organization;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookOrgParser implements Parser<OpenPortalType>{
	@Override
	public EntityList parse(String result) throws Exception {
		Log.e("debug_a", result);
		EntityList mEntityList = new EntityList();
		return GetEntityList(result,mEntityList);
	}

	
	/**
	 * The passed list is appended to, not cleared.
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
					// optJSONObject returns null instead of throwing for a row that is not an
					// object, and that null is passed straight to the Organization constructor.
					JSONObject obj = jsonArray.optJSONObject(i);
					 Organization organization = new Organization(obj);
					 mEntityList.items.add(organization);
				}
			}
		}catch(JSONException e)
	    	{
	    		// Items added before a failure remain.
	    		e.printStackTrace();
	    	}
			return mEntityList;
	}
}
