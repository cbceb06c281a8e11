/*
 * Reads only the status fields rspcode and rspmsg of a permission-update response into a fresh
 * EntityList that gets no items. On malformed JSON it prints the error and returns the empty
 * EntityList.
 */
package com.renvovan.openportal.jsonparsers.my;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新用户信息权限状态 Parser
 *
 */
public class UpdatePerssionParser implements Parser<OpenPortalType> {
    @Override
    public EntityList parse(String json) throws Exception {
        EntityList mEntityList = new EntityList();
        try {
            JSONObject jsonObject = new JSONObject(json);

            // A text-level check: optString gives "" when the key appears only nested or inside a
            // value.
            if (json.contains("rspcode")) {
                mEntityList.setRspcode(jsonObject.optString("rspcode"));
            }
            if (json.contains("rspmsg")) {
                mEntityList.setRspmsg(jsonObject.optString("rspmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEntityList;
    }
}
