/*
 * Parses the app-list response into one flat EntityList of App items, in row order. Each row is a
 * category with a typeDesc name and a type2Apps array. parse hands off to the static
 * GetEntityList, which also records the raw JSON and the rspcode, rspmsg and total header fields.
 * As a side effect it publishes the category names to the static CommonPara.appClassify, so the
 * last list parsed decides that shared value. A JSONException is printed and the partly filled
 * list is returned.
 */
package com.renvovan.openportal.jsonparsers.find;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAppListParser implements Parser<OpenPortalType>{
    @Override
    public EntityList parse(String json) throws Exception {
        
        return GetEntityList(json);
    }
    
    public static EntityList GetEntityList(String json) {
        EntityList mEntityList = new EntityList();
        try {
            mEntityList.setJson(json);
            JSONObject jsonObject = new JSONObject(json);
            if(json.contains("rspcode")){
                mEntityList.setRspcode(jsonObject.getString("rspcode"));
            }
            if(json.contains("rspmsg")){
                mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
            }
            if(json.contains("total")){
                mEntityList.setTotal(jsonObject.getInt("total"));
            }
            if(json.contains("rows")){
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            
            // The array is replaced, once it is filled, with one category name per row, in row
            // order: 3 rows give length 3. Without rows the previous array stays.
            String[] appClassify = new String[jsonArray.length()];
            
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                String typeDesc = obj.optString("typeDesc");
                appClassify[i] = typeDesc;
                JSONArray array=obj.optJSONArray("type2Apps");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject jsonObi = (JSONObject) array.get(j);
                    App app = new App();
                    app.setAppId(jsonObi.optString("FUNCTIONID"));
                    // DEPLOYMENTTYPE is read twice: as an int for the type and as a string to
                    // choose the URL.
                    app.setAppType(jsonObi.optInt("DEPLOYMENTTYPE"));
                    app.setAppName(jsonObi.optString("FUNCTIONNAME"));
                    app.setAppIconUrl(jsonObi.optString("ICONNAME"));
                    app.setOpenAppMethod(jsonObi.optString("ACTIONURL"));
                    app.setAppSize(jsonObi.optString("APPSIZE"));
                    // Type "2" takes APKDOWNURL only if that key text appears anywhere in the
                    // response, otherwise no download URL is set. Other types take APPZIPURL.
                    if ("2".equals(jsonObi
                            .optString("DEPLOYMENTTYPE"))) {
                        if (json.contains("APKDOWNURL")) {
                            app.setAppDownLoadUrl(jsonObi
                                    .optString("APKDOWNURL"));
                        }

                    } else {
                        app.setAppDownLoadUrl(jsonObi
                                .optString("APPZIPURL"));
                    }
                    // Version and download count stay strings here, whereas the detail parser
                    // converts them through optInt.
                    app.setAppVersionCode(jsonObi
                            .optString("VERSIONNO"));
                    app.setAppDownLoadCount(jsonObi
                            .optString("APPDOWNCTN"));
                    app.setIp(jsonObi.optString("IP"));
                    // Each app carries its row's category name, the same string stored at that
                    // row's index in appClassify.
                    app.setAppClassify(typeDesc);
                    mEntityList.items.add(app);
                }
            }
            // Assigned only after every row parses, so an exception mid-loop leaves the previous
            // value in place.
            CommonPara.appClassify = appClassify;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEntityList;
    }
    

}
