/*
 * Copies rspcode, rspmsg and total from an update response into an EntityList that gets no items;
 * on a JSONException it prints the error and keeps whatever was set before it.
 */
package com.renvovan.openportal.jsonparsers.my;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoParser implements Parser<OpenPortalType>{

	@Override
	public EntityList parse(String json) throws Exception {
		EntityList mEntityList = new EntityList ();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (json.contains("rspcode")){
				mEntityList.setRspcode(jsonObject.getString("rspcode"));
			}
			if (json.contains("rspmsg")){
				mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
			}
			// getInt throws if "total" occurs in the text but not as a top-level number, yet
			// rspcode and rspmsg set above stay in the result.
			if (json.contains("total")){
				mEntityList.setTotal(jsonObject.getInt("total"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;
	}

}
