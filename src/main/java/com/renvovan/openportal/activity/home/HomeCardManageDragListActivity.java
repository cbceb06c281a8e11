/*
 * Lists the user's home cards from PortalApplication.userAllCardList in a drag-sort list and links
 * to the screen for adding cards. onCreate builds a MatrixCursor with one row per card, using the
 * list index as _id and the app name as name, and gives it to a HomeDragListAdapter that binds
 * name to R.id.text. It also sets the home refresh flags with view selector 1.
 */
package com.renvovan.openportal.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.home.HomeDragListAdapter;
import com.renvovan.openportal.draglist.DragSortListView;
import com.renvovan.openportal.model.App;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeCardManageDragListActivity extends Activity implements View.OnClickListener {


    private List<String> navList = new ArrayList<String>();
    private TextView titleText;
    private TextView right_tv;
    private ImageButton back;

    private Intent intent;
    private HomeDragListAdapter adapter;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manage_list);
        ActionBarUtil.setTranslucentStatus(this);
        // From KITKAT on, the translucent status bar needs top_tv pushed down by its height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
            ((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
        }
        // Marks the home screen for a refresh of view 1, the card view.
        CommonPara.toRefreshHome = true;
        CommonPara.toRefreshHomeView = 1;
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(R.string.card_manage);
        right_tv = (TextView) findViewById(R.id.right_tv);

        titleText.setText(R.string.card_manage);
        right_tv.setText(R.string.add_card);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        // The "name" column maps onto R.id.text in each row; the adapter is created with a null
        // cursor, and the real one is supplied once the rows are built.
        String[] cols = new String[]{"name"};
        int[] views = new int[]{R.id.text};
        adapter = new HomeDragListAdapter(this, R.layout.item_card_manage_list, null, cols, views, 0);
        DragSortListView dslv = (DragSortListView) findViewById(android.R.id.list);
        dslv.setAdapter(adapter);
        // The row's _id is its index in userAllCardList, so ids run 0 to n-1 and match list
        // positions; an empty card list gives an empty cursor.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        for (int i = 0; i < PortalApplication.userAllCardList.size(); i++) {
            App item = PortalApplication.userAllCardList.get(i);
            cursor.newRow().add(Integer.valueOf(i)).add(item.getAppName());
        }
        adapter.changeCursor(cursor);
    }


    @Override
    public void onClick(View v) {
        // right_tv opens HomeAddListActivity; back finishes. Other ids are ignored.
        switch (v.getId()) {
            case R.id.right_tv:
                intent = new Intent();
                intent.setClass(this, HomeAddListActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

}
