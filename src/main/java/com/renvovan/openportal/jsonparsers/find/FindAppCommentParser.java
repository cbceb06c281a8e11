/*
 * Parses an app-comment response into an EntityList of AppComment items. parse logs the raw JSON
 * and hands a fresh list to GetEntityList. GetEntityList stores the raw text and the rspcode,
 * rspmsg and total header fields, then walks each row's remarkList. The static remarkCount and
 * avgScore are shared by every instance and caller and hold the values of the last row read, so
 * read them after GetEntityList returns.
 */
package com.renvovan.openportal.jsonparsers.find;

import android.util.Log;

import com.renvovan.openportal.jsonparsers.Parser;
import com.renvovan.openportal.model.AppComment;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.OpenPortalType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindAppCommentParser implements Parser<OpenPortalType>{
    // 评论数
    public static String remarkCount;
    // 平均分数
    public static String avgScore;

    @Override
    public EntityList parse(String json) throws Exception {

        EntityList mEntityList = new EntityList();
        Log.e("yjz", json);
        	mEntityList=GetEntityList(json,mEntityList);
        return mEntityList;
    }

    /**
     * Fills and returns the same list it is given. On a JSONException the stack trace is printed
     * and the list is returned holding whatever was set before the error.
     */
    public static EntityList GetEntityList(String json,
            EntityList mEntityList) {

        try {
               mEntityList.setJson(json);
                JSONObject jsonObject = new JSONObject(json);
                // Each header field is read only when its key text appears somewhere in the raw
                // JSON.
                if (json.contains("rspcode")) {
                    mEntityList.setRspcode(jsonObject.getString("rspcode"));
                }
                if (json.contains("rspmsg")) {
                    mEntityList.setRspmsg(jsonObject.getString("rspmsg"));
                }
                if (json.contains("total")) {
                    mEntityList.setTotal(jsonObject.getInt("total"));
                }
                if (json.contains("rows")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("rows");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        // Overwritten per row: with two rows, avgScore ends as the second row's
                        // value.
                        avgScore = obj.optString("avgScore");
                        remarkCount = obj.optString("remarkCount");
                        JSONArray array=obj.optJSONArray("remarkList");
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObi = (JSONObject) array.get(j);
                            AppComment comment = new AppComment();
                            comment.setAppCommentContent(jsonObi.optString("CONTENT"));
                            comment.setAppCommentTime(jsonObi.optString("CREATETIME"));
                            // optInt yields 0 when SCORE is absent or not a number.
                            comment.setAppRating(jsonObi.optInt("SCORE"));
                            comment.setObserverName(jsonObi.optString("OPERATORNAME"));
                            mEntityList.items.add(comment);
                        }
                            
                        }

                    }
                
                
            } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEntityList;
   }
    
}
