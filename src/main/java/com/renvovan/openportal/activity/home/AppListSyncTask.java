/*
 * Fetches the user's app list from the server and makes it the new home grid, both in memory and
 * in the "icon" table. After a 000000 reply with at least one item, onPostExecute clears the table
 * and walks the server list. Apps already in PortalApplication.userAllChannelGrid keep their local
 * open method, is_new and delable values; apps not found locally get is_down and is_new set to
 * "1". The merged list then replaces userAllChannelGrid, sets the CommonPara refresh flags, and is
 * written row by row into the table.
 */
package com.renvovan.openportal.activity.home;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.StringUtil;

import java.util.ArrayList;

public class AppListSyncTask extends AsyncTask<Object, Integer, Integer> {

    HttpApi httpApi = new HttpApi();
    private EntityList mTechnikonList;
    private String String;
    private String functionIds;
    private String userId;
    private App serverApp;
    private App localApp;
    private boolean exist = false;
    private EntityList mEntityList;
    /**
     * Built in onPostExecute and then assigned to PortalApplication.userAllChannelGrid, so after a
     * sync the application holds this same instance.
     */
    public ArrayList<App> channelGrid;
    private ContentValues values;

    public AppListSyncTask(String userId, String functionIds) {
        this.userId = userId;
        this.functionIds = functionIds;
        mEntityList = new EntityList();
        channelGrid = new ArrayList<App>();
    }

    @Override
    protected Integer doInBackground(Object... params) {
        try {
            mTechnikonList = httpApi.getallAppFromHome(userId, functionIds);

        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A null reply, a code other than 000000 or an empty item list leaves the memory list and
        // the database unchanged.
        if (mTechnikonList == null) {
        } else {
            if (mTechnikonList != null
                    && mTechnikonList.getRspcode().equals("000000")) {
                if (mTechnikonList != null && mTechnikonList.items.size() > 0) {
                    // The whole table is wiped before the merge, so afterwards it holds only the
                    // server's apps, written by the loop below.
                    PortalApplication.dbUtilIcon.deleteData("icon", null, null);
                    for (int i = 0; i < mTechnikonList.items.size(); i++) {
                        // 获取到服务器的数据，遍历列表，判断当前应用数据是否存在
                        serverApp = (App) mTechnikonList.getItems().get(i);
                        exist = false;
                        // The scan over local apps does not break on a match, so if the local list
                        // held the same id twice, the last match's values are the ones copied.
                        for (int j = 0; j < PortalApplication.userAllChannelGrid
                                .size(); j++) {
                            localApp = PortalApplication.userAllChannelGrid
                                    .get(j);
                            // A server app with a null id never matches and is treated as new.
                            if (serverApp.getAppId() != null
                                    && serverApp.getAppId().equals(
                                    localApp.getAppId())) {
                                exist = true;
                                // delable，is_new以本地时为准
                                serverApp.setOpenAppMethod(localApp
                                        .getOpenAppMethod());
                                serverApp.setIsNew(localApp.getIsNew());
                                serverApp.setDelable(localApp.getDelable());
                            }
                        }
                        // Example: the server returns ids A and B while the local list holds only
                        // A. A keeps its local values, and B gets is_down and is_new of "1".
                        if (!exist) {
                            serverApp.setIsDown("1");
                            serverApp.setIsNew("1");
                        }
                        channelGrid.add(serverApp);
                    }

                    // The old list object is emptied before the reference is swapped, so any other
                    // holder of that old list sees it empty.
                    PortalApplication.userAllChannelGrid.clear();
                    PortalApplication.userAllChannelGrid = channelGrid;
                    CommonPara.toRefreshHome = true;
                    CommonPara.toRefreshHomeView = 0;

                    for (int i = 0; i < channelGrid.size(); i++) {
                        values = new ContentValues();
                        serverApp = channelGrid.get(i);
                        // An app with an empty id gets a random one, such as "7.34…" from
                        // Math.random() in [0,1) times 10. It is stored on the object and in the
                        // row, and it differs on every sync.
                        if (StringUtil.isEmpty(serverApp.getAppId())) {
                            serverApp.setAppId(Math.random() * 10 + "");
                        }
                        values.put("appId", serverApp.getAppId());
                        values.put("appName", serverApp.getAppName());
                        values.put("appIconUrl", serverApp.getAppIconUrl());
                        values.put("openAppMethod",
                                serverApp.getOpenAppMethod());
                        // Stamped with the current time in milliseconds at sync, so every row
                        // written in one pass gets nearly the same value.
                        values.put("appDownloadTime",
                                System.currentTimeMillis() + "");
                        values.put("isNew", serverApp.getIsNew());
                        values.put("app_versionCode",
                                serverApp.getAppVersionCode());
                        values.put("type", serverApp.getAppType() + "");
                        // A null download URL is stored as an empty string, and every row gets
                        // is_show "0".
                        values.put("app_download_url",
                                serverApp.getAppDownLoadUrl() == null ? ""
                                        : serverApp.getAppDownLoadUrl());
                        values.put("is_show", "0");
                        values.put("delable", serverApp.getDelable());
                        values.put("is_down", serverApp.getIsDown());

                        PortalApplication.dbUtilIcon
                                .insertData("icon", values);
                    }
                }
            }
        }
    }

}
