/*
 * Parses a contact-search response into Contacts with id, name, photo, friend flag, mobile and
 * organization, all read with optString so missing fields become empty strings.
 */
package com.renvovan.openportal.jsonparsers.message;

import android.util.Log;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSearchParser implements Parser<OpenPortalType> {

	@Override
	public EntityList parse(String result) throws Exception {
		Log.e("debug_a", result);
		EntityList mEntityList = new EntityList();
		try
		{
			JSONObject  jsonObject = new JSONObject(result);
			// Unlike the row fields, rspcode, rspmsg and total are required here: if any is
			// absent, getString or getInt throws and no rows are read.
			mEntityList.setRspcode(jsonObject.getString("rspcode"));
			mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
			mEntityList.setTotal(jsonObject.getInt("total"));
			if (result.contains("rows")) 
			{
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				for(int i = 0; i < jsonArray.length(); i++)
				{
					// A non-object row throws ClassCastException, which parse passes to its
					// caller.
					JSONObject obj = (JSONObject)jsonArray.get(i);
					Contacts contacts = new Contacts();
					contacts.setUserId(obj.optString("USERID"));
					contacts.setUserName(obj.optString("USERNAME"));
					contacts.setHeadImg(obj.optString("PHOTOURL"));
					contacts.setIsFriend(obj.optString("ISFRIEND"));
					contacts.setTelephone(obj.optString("MOBILE"));
					contacts.setOrgName(obj.optString("ORGNAME"));
					mEntityList.items.add(contacts);
				}
			}
		}catch(JSONException e)
    	{
    		e.printStackTrace();
    	}
		return mEntityList;
	}
}
