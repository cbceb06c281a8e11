/*
 * Parses the reply to a comment submission, which carries only header fields. GetEntityList stores
 * the raw JSON and sets rspcode, rspmsg and total when their key text appears, adding no items. A
 * JSONException is printed and the partly filled list is returned.
 */
package com.renvovan.openportal.jsonparsers.find;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteAppCommentParser implements Parser<OpenPortalType> {
	private static String typeDesc;
	@Override
	public EntityList parse(String json) throws Exception {

		return GetEntityList(json);
	}

	public static EntityList GetEntityList(String json) {
		EntityList mEntityList = new EntityList();
		try {
			mEntityList.setJson(json);
			JSONObject jsonObject = new JSONObject(json);
			if (json.contains("rspcode")) {
				mEntityList.setRspcode(jsonObject.getString("rspcode"));
			}
			if (json.contains("rspmsg")) {
				mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
			}
			if (json.contains("total")) {
				mEntityList.setTotal(jsonObject.getInt("total"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;
	}

}
