/*
 * Turns a profile-response JSON string into an EntityList holding one User. Top-level rspcode and
 * rspmsg are copied first. The first element of rows then fills the profile fields. The second
 * element's permission array yields a list of per-column permission records and also sets
 * per-field permission values on the same User. Any JSONException is printed and swallowed, so the
 * caller always gets an EntityList back and must check items and rspcode rather than expect an
 * exception.
 */
package com.renvovan.openportal.jsonparsers.my;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;
import com.renvovan.openportal.model.PersonInfoPerssionData;
import com.renvovan.openportal.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人基本信息
 *
 */
public class BasicUserInfoParser implements Parser<OpenPortalType> {

    @Override
    public EntityList parse(String json) throws Exception {
        EntityList mEntityList = new EntityList();
        User userInfoData = new User();
        List<PersonInfoPerssionData> list = new ArrayList<PersonInfoPerssionData>();
        try {
            // Malformed text throws here, and the catch returns an EntityList with nothing set.
            JSONObject jsonObject = new JSONObject(json);
            // The check runs on the raw text, so a key named rspcode nested anywhere passes it;
            // optString then yields "" if the top level has no such key.
            if (json.contains("rspcode")) {
                mEntityList.setRspcode(jsonObject.optString("rspcode"));
            }
            if (json.contains("rspmsg")) {
                mEntityList.setRspmsg(jsonObject.optString("rspmsg"));
            }
            if (json.contains("rows")) {
                JSONArray jsonArray = jsonObject.getJSONArray("rows");

                // An empty rows array throws here, and the catch then skips adding the User, so
                // the result carries only rspcode and rspmsg.
                JSONObject obj = jsonArray.getJSONObject(0);


                userInfoData.setUserAccount(obj.optString("userId"));
                userInfoData.setToken(obj.optString("token"));
                userInfoData.setBitavatar(obj.optString("photoUrl"));
                userInfoData.setSex(obj.optString("gender"));
                userInfoData.setTrueName(obj.optString("userName"));
                if (obj.optString("deptName") == null) {
                    userInfoData.setDepartment("");
                } else
                    userInfoData.setDepartment(obj.optString("deptName"));
                if (obj.optString("type") == null) {
                    userInfoData.setType("1");
                } else
                    userInfoData.setType(obj.optString("type"));
                // org.json renders a JSON null as the text "null", so this check and the four like
                // it store "" in place of that text; a missing key already gives "".
                if (obj.optString("officeTel").equals("null")) {
                    userInfoData.setOfficeTel("");
                } else
                    userInfoData.setOfficeTel(obj.optString("officeTel"));
                if (obj.optString("mobile").equals("null")) {
                    userInfoData.setTelephone("");
                } else
                    userInfoData.setTelephone(obj.optString("mobile"));
                if (obj.optString("qq").equals("null")) {
                    userInfoData.setQQ("");
                } else
                    userInfoData.setQQ(obj.optString("qq"));
                if (obj.optString("email").equals("null")) {
                    userInfoData.setEmail("");
                } else
                    userInfoData.setEmail(obj.optString("email"));
                if (obj.optString("signature").equals("null")) {
                    userInfoData.setSignature("");
                } else
                    userInfoData.setSignature(obj.optString("signature"));
                // Department is written again here from orgName, so orgName's value is the one the
                // User keeps.
                if (obj.optString("orgName").equals(null)) {
                    userInfoData.setDepartment("");
                } else
                    userInfoData.setDepartment(obj.optString("orgName"));
                userInfoData.setDeviceId(obj.optString("deviceId"));
                userInfoData.setDepartmentId(obj.optString("orgCode"));
                userInfoData.setAccountProtect(obj.optString("accountProtect"));
                // 第二个元素包含各字段的可见权限
                obj = jsonArray.getJSONObject(1);
                // The test runs on serialized text, so the word permission inside any value also
                // enters the branch; getJSONArray then throws if no array sits under that key.
                if (obj.toString().contains("permission")) {
                    jsonArray = obj.getJSONArray("permission");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        obj = jsonArray.getJSONObject(j);
                        PersonInfoPerssionData person = new PersonInfoPerssionData();
                        person.setColumnname(obj.optString("COLUMNNAME"));
                        person.setColumnval(obj.optString("COLUMNVAL"));
                        person.setStatusval(obj.optString("STATUSVAL"));
                        // Every entry is kept in the list in server order, whether or not it
                        // matches one of the fields below.
                        list.add(person);
                        // Matching looks for the substring anywhere in the entry's text, in names
                        // and values alike, so one entry can set several permissions and a later
                        // entry overwrites an earlier one; for example, an entry whose text holds
                        // both "qq" and "email" sets both from its STATUSVAL.
                        if (obj.toString().contains("gender")) {
                            userInfoData.setSexPermission(obj.optString("STATUSVAL"));
                        }
                        if (obj.toString().contains("officeTel")) {
                            userInfoData.setOfficeTelPermission(obj.optString("STATUSVAL"));
                        }
                        if (obj.toString().contains("telephone")) {
                            userInfoData.setTelephonePermission(obj.optString("STATUSVAL"));
                        }
                        if (obj.toString().contains("qq")) {
                            userInfoData.setQqPermission(obj.optString("STATUSVAL"));
                        }
                        if (obj.toString().contains("email")) {
                            userInfoData.setEmailPermission(obj.optString("STATUSVAL"));
                        }
                        if (obj.toString().contains("signature")) {
                            userInfoData.setSignaturePermission(obj.optString("STATUSVAL"));
                        }


                    }
                }
                // Reached only when rows exists; the list is empty if there was no permission
                // array.
                userInfoData.setPerssionDatas(list);
            }
            // Runs even when rows was absent, adding a User that keeps its default fields.
            mEntityList.items.add(userInfoData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEntityList;
    }
}
