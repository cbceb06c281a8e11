/*
 * Builds one User from a profile response whose rows array carries the profile as its first
 * element and a permission array as its second. Any further elements are read but ignored. The
 * status fields are copied with strict getters, so a text match without a matching top-level key
 * throws and ends parsing early. On a JSONException the User is not added.
 */
package com.renvovan.openportal.jsonparsers.my;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;
import com.renvovan.openportal.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息 Parser
 */
public class UserInfoParser implements Parser<OpenPortalType>{

	@Override
	public EntityList parse(String json) throws Exception {
		EntityList mEntityList = new EntityList ();
		User user = new User();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (json.contains("rspcode")){
				mEntityList.setRspcode(jsonObject.getString("rspcode"));
			}
			if (json.contains("rspmsg")){
				mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
			}
			if (json.contains("total")){
				mEntityList.setTotal(jsonObject.getInt("total"));
			}
			if (json.contains("rows")){
				// 解析 Person Info 信息
				JSONArray jsonArray = jsonObject.getJSONArray("rows");
				for (int i=0;i<jsonArray.length(); i++){
					// A non-object element throws ClassCastException, which the catch does not
					// handle, so it propagates out of parse.
					JSONObject obj = (JSONObject)jsonArray.get(i);
					if (i==0){
						user.setUserAccount(obj.optString("USERID"));
						user.setTrueName(obj.optString("USERNAME"));
						user.setSex(obj.optString("GENDER"));
						user.setQrcode(obj.optString("QRCODE"));
						user.setDepartment(obj.optString("ORGNAME"));
						user.setOfficeTel(obj.optString("OFFICETEL"));
						user.setTelephone(obj.optString("TELEPHONE"));
						user.setQQ(obj.optString("QQ"));
						user.setEmail(obj.optString("EMAIL"));
						user.setSignature(obj.optString("SIGNATURE"));
					}
					if (i==1){
						// A missing permission key throws here and drops the filled User from the
						// result.
						JSONArray array = obj.getJSONArray("permission");
						for (int j = 0; j < array.length(); j++) {
							JSONObject jsonObj = (JSONObject)array.get(j);
							// opt returns the raw value, so only a string exactly equal to the
							// column name matches, and each entry sets at most one permission.
							if ("age".equals(jsonObj.opt("COLUMNVAL"))) {
								user.setAgePermission(jsonObj.optString("STATUSVAL"));
							}
							if ("officeTel".equals(jsonObj.opt("COLUMNVAL"))) {
								user.setOfficeTelPermission(jsonObj.optString("STATUSVAL"));
							}
							if ("telephone".equals(jsonObj.opt("COLUMNVAL"))) {
								user.setTelephonePermission(jsonObj.optString("STATUSVAL"));
							}
							if ("qq".equals(jsonObj.opt("COLUMNVAL"))) {
								user.setQqPermission(jsonObj.optString("STATUSVAL"));
							}
							if ("email".equals(jsonObj.opt("COLUMNVAL"))) {
								user.setEmailPermission(jsonObj.optString("STATUSVAL"));
							}
							if ("signature".equals(jsonObj.opt("COLUMNVAL"))) {
								user.setSignaturePermission(jsonObj.optString("STATUSVAL"));
							}
						}
					}
				}
			}
			// With no rows, the User added still has only its default fields.
			mEntityList.items.add(user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEntityList;
	}
}
