/*
 * Parses an app-detail response in two calls. parse reads the rspcode, rspmsg and total header
 * fields and adds no items. When rows is a non-empty array, parse also stores the rows array text
 * as the list's json and sets total to the row count. GetEntityList then takes that rows text,
 * builds one App from the first element only and appends it to the given list.
 */
package com.renvovan.openportal.jsonparsers.find;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAppDetailParser implements Parser<OpenPortalType> {

    @Override
    public EntityList parse(String json) throws Exception {
        EntityList mEntityList = new EntityList();
        // Unlike GetEntityList, parse lets a JSONException from malformed input reach the caller,
        // as the Parser contract allows.
        JSONObject jsonObject = new JSONObject(json);
        if (json.contains("rspcode")) {
            mEntityList.setRspcode(jsonObject.getString("rspcode"));
        }
        if (json.contains("rspmsg")) {
            mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
        }
        // Overwritten below by the array length when rows is non-empty: a response with total 20
        // and 1 row ends with total 1.
        if (json.contains("total")) {
            mEntityList.setTotal(jsonObject.getInt("total"));
        }
        if (json.contains("rows")) {
             String rowsJson = jsonObject.getString("rows");
            JSONArray jsonArray = jsonObject
                    .getJSONArray("rows");
            // keep the raw rows JSON; it is turned into an App by GetEntityList
            if(jsonArray.length()>0){
                mEntityList.setJson(rowsJson);
                mEntityList.setTotal(jsonArray.length());
            }
        }
        return mEntityList;
    }

    public static EntityList GetEntityList(String rowsJson,
            EntityList mEntityList) {
        try {
            JSONArray jsonArray = new JSONArray(rowsJson);
            
            // Only index 0 is used. An empty array makes get throw a JSONException, which is
            // caught below, leaving the list unchanged.
            JSONObject obj = (JSONObject) jsonArray.get(0);
                App app = new App();
                app.setScore(obj.optDouble("SCORE"));
                app.setAppIntro(obj.optString("DESCRIPTION"));
                // optInt gives 0 when VERSIONNO is absent, so a missing version is stored as "0".
                app.setAppVersionCode(String.valueOf(obj
                        .optInt("VERSIONNO")));
                app.setAppSize(obj.optString("APPSIZE"));
                app.setOpenAppMethod(obj.optString("ACTIONURL"));
                app.setAppScreen(obj.optString("APPSCREEN"));
                // DEPLOYMENTTYPE "2" selects APKDOWNURL; any other value, or no type at all,
                // selects APPZIPURL.
                if ("2".equals(obj.optString("DEPLOYMENTTYPE"))) {
                    app.setAppDownLoadUrl(obj.optString("APKDOWNURL"));
                } else {
                    app.setAppDownLoadUrl(obj.optString("APPZIPURL"));
                }
                // setAppType is called only when the key text appears in the rows JSON.
                if (rowsJson.contains("DEPLOYMENTTYPE")) {
                    app.setAppType(obj.optInt("DEPLOYMENTTYPE"));
                }
                app.setAppUpdateTime(obj.optString("SUBMITTIME"));
                app.setProvider(obj.optString("PROVIDER"));
                app.setAppDownLoadCount(String.valueOf(obj
                        .optInt("APPDOWNCTN")));
                app.setAppClassify(obj.optString("APPTYPE"));
                app.setAppName(obj.optString("FUNCTIONNAME"));
                app.setAppIconUrl(obj.optString("ICONNAME"));
                 mEntityList.items.add(app);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEntityList;
    }
}
