/*
 * Shows one card passed in as the serializable extra "app" and lets the user add it to or remove
 * it from the home card list. An appState of 0 means the card is on the home list, so the delete
 * button shows; any other value shows the add button. Tapping that button updates
 * PortalApplication.userAllCardList and the "card" table, flips appState, sets the home refresh
 * flags for view 1 and posts an empty message to HomeAddListActivity.mHandler, so that handler is
 * expected to be set.
 */
package com.renvovan.openportal.activity.home;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.MyToast;

public class HomeListCardDetailActivity extends Activity implements View.OnClickListener {
    private Intent intent;
    private ImageButton back;
    private TextView titleText;
    private TextView card_state_tv;
    private App app;
    private ContentValues values;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list_card_detail);
        ActionBarUtil.setTranslucentStatus(this);
        // From KITKAT on, top_tv gets a top margin equal to the status bar height, so it sits
        // below the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
            ((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
        }
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("学校介绍");
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        intent = getIntent();
        // The "app" extra must be present, because the state check below dereferences it.
        app = (App) intent.getSerializableExtra("app");
        card_state_tv = (TextView) findViewById(R.id.card_state_tv);

        if (app.getAppState() == 0) {
            card_state_tv.setText(R.string.delete_card);
            card_state_tv.setBackgroundResource(R.drawable.shape_delete_card);
        } else {
            card_state_tv.setText(R.string.add_tag_card);
            card_state_tv.setBackgroundResource(R.drawable.shape_orange);
        }
        card_state_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.card_state_tv:
                // Removal matches every list entry by appId and deletes the card row with the same
                // appId from the table.
                if (app.getAppState() == 0) {
                    card_state_tv.setText(R.string.add_tag_card);
                    card_state_tv.setBackgroundResource(R.drawable.shape_orange);
                    for (int i = 0; i < PortalApplication.userAllCardList.size(); i++) {
                        if (app.getAppId().equals(PortalApplication.userAllCardList.get(i).getAppId())) {
                            PortalApplication.dbUtilCard.deleteData("card", "appId=?", new String[]{app.getAppId()});
                            PortalApplication.userAllCardList.remove(i);
                        }
                    }
                    MyToast.toast(HomeListCardDetailActivity.this, R.string.delete_card_success).show();
                    // Setting state 1 makes the next tap take the add branch, so the button
                    // toggles between delete and add.
                    app.setAppState(1);
                } else {
                    card_state_tv.setText(R.string.delete_card);
                    card_state_tv.setBackgroundResource(R.drawable.shape_delete_card);
                    // Added cards get the weather list layout, which is stored in the table as a
                    // string in app_view.
                    app.setView(R.layout.home_list_item_weather);
                    PortalApplication.userAllCardList.add(app);
                    values = new ContentValues();
                    values.put("appId", app.getAppId());
                    values.put("appName", app.getAppName());
                    // The download time is the current epoch milliseconds, stored as text.
                    values.put("appDownloadTime", System.currentTimeMillis() + "");
                    values.put("app_view", app.getView() + "");
                    values.put("app_versionCode", app.getAppVersionCode());
                    values.put("app_download_url", app.getAppDownLoadUrl());
                    PortalApplication.dbUtilCard.insertData("card", values);
                    MyToast.toast(HomeListCardDetailActivity.this, R.string.add_card_success).show();
                    app.setAppState(0);
                }
                // Whichever branch ran, the home screen is told to refresh the card view.
                CommonPara.toRefreshHome = true;
                CommonPara.toRefreshHomeView = 1;
                // An empty Message is enough; only its arrival matters to HomeAddListActivity
                // here.
                HomeAddListActivity.mHandler.sendMessage(new Message());
                break;
        }
    }
}
