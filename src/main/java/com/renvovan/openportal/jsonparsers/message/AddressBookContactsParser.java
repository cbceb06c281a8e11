/*
 * Flattens an address-book response into Contacts: rows holds groups, each with its own list
 * array, and GetEntityList walks every group in order, adding one Contacts per list entry to a
 * single flat EntityList. The raw JSON and any rspcode, rspmsg and total are recorded first.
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

public class AddressBookContactsParser implements Parser<OpenPortalType>{
	@Override
	public EntityList parse(String result) throws Exception {
		EntityList mEntityList = new EntityList();
		Log.e("debug_b", result);
		return GetEntityList(result,mEntityList);
	}
	
	public static EntityList GetEntityList(String json,EntityList mEntityList) {
		try
		{
			// Parsing happens before setJson, so on malformed text the list is returned without
			// even the raw JSON stored.
			JSONObject  jsonObject = new JSONObject(json);
			mEntityList.setJson(json);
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
				// For rows [{list:[a,b]},{list:[c]}] the items end up as a, b, c.
				for(int i = 0; i < jsonArray.length(); i++)
				{
					// Each group must be an object with a list array; otherwise getJSONObject or
					// getJSONArray throws and the remaining groups are skipped.
					JSONArray jsonarry = jsonArray.getJSONObject(i).getJSONArray("list");
					for (int j = 0; j < jsonarry.length(); j++) {
						JSONObject obj = jsonarry.getJSONObject(j);
						Contacts contact = new Contacts();
						// All fields use optString, so a missing key becomes an empty string
						// instead of ending the parse.
						contact.setUserId(obj.optString("USERID"));
						contact.setUserName(obj.optString("USERNAME"));
						contact.setOrgName(obj.optString("ORGNAME"));
						contact.setHeadImg(obj.optString("PHOTOURL"));
						contact.setTelephone(obj.optString("MOBILE"));
						contact.setOfficeTel(obj.optString("OFFICETEL"));
						contact.setIsFriend(obj.optString("ISFRIEND"));
						contact.setShowTel(obj.optString("SHOWTEL"));
						contact.setQq(obj.optString("QQ"));
						contact.setGenDer(obj.optString("GENDER"));
						contact.setEmail(obj.optString("EMAIL"));
						contact.setSignature(obj.optString("SIGNATURE"));
						contact.setFirshChart(obj.optString("PY"));
						mEntityList.items.add(contact);
					}
				}
			}
		}catch(JSONException e)
	    	{
	    		e.printStackTrace();
	    	}
			return mEntityList;
	}
}
