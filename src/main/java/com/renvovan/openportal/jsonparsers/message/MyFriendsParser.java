/*
 * Reads a location list into Contacts: each element of locationList holds a list array, and every
 * entry there becomes one Contacts whose name is districtName and whose FirshChart is
 * firstCharacter. No rspcode, rspmsg, total or raw JSON is set.
 */
package com.renvovan.openportal.jsonparsers.message;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendsParser implements Parser<OpenPortalType>{

	@Override
	public EntityList parse(String result) throws Exception {
		EntityList entityList = new EntityList();
		try
    	{
			// Validates the input; malformed JSON ends parsing with an empty list
			new JSONObject(result);
			if(result.contains("locationList")){
				JSONArray jsonAry = new JSONObject(result).getJSONArray("locationList");
				for(int i=0;i<jsonAry.length();i++){
					JSONArray listAry  = ((JSONObject) jsonAry.get(i)).getJSONArray("list");
					for (int j = 0; j < listAry.length(); j++) {
						JSONObject jsonobj2 = (JSONObject) listAry.get(j);
						Contacts mContacts = new Contacts();
						// Both keys are required; an entry missing either throws, keeping the
						// contacts added before it.
						mContacts.setUserName(jsonobj2.getString("districtName"));
						mContacts.setFirshChart(jsonobj2.getString("firstCharacter"));
						entityList.items.add(mContacts);
					}
				}
			}
    	}catch(JSONException e)
    	{
    		e.printStackTrace();
    	}
		return entityList;
	}
	
}
