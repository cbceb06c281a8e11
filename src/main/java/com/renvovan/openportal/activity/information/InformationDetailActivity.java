/*
 * Runs a chat-style screen: a pull-to-refresh list shows NewDetails items held in mEntityList, and
 * a WebSocket connection is opened when the network is available. Text sent from the IME is passed
 * to the shared WebSocketUtil.client and added as message type 2. Strings posted to the static
 * handler are added as type 1 and also raise a notification. Type 3 is used only for the initial
 * placeholder row. onDestroy closes the socket and blocks until it is closed, and the back key
 * first tries to hide the face panel.
 */
package com.renvovan.openportal.activity.information;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.information.InformationDetailAdapter;
import com.renvovan.openportal.faceview.FaceRelativeLayout;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.NewDetails;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.websocket.ShowNotifuction;
import com.renvovan.openportal.websocket.WebSocketUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InformationDetailActivity extends CommonActivity implements
        View.OnClickListener {

    /**
     * Static so that other code can post incoming text to this screen. It is replaced on every
     * initUI, so it always points at the newest instance. Each message's obj must be a String.
     */
    public static Handler myhandler;

    private PullToRefreshListView InformationListview;
    private InformationDetailAdapter mInformationAdapter;
    private EntityList mEntityList;

    private EditText mEtInputcontent;
    private ImageView mIvFace;
    private ImageView mIvVoice;
    private ImageView mIvMore;
    private TextView tv_inputvoice;

    // 标题栏
    private TextView titleText;
    private ImageButton back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);

        initUI();
        initData();
    }

    // 初始化控件
    @SuppressLint("HandlerLeak")
    private void initUI() {
        InformationListview = (PullToRefreshListView) findViewById(R.id.information_listview);
        mEtInputcontent = (EditText) findViewById(R.id.et_inputcontent);
        mIvFace = (ImageView) findViewById(R.id.iv_face);
        mIvVoice = (ImageView) findViewById(R.id.iv_voice);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        tv_inputvoice = (TextView) findViewById(R.id.tv_inputvoice);
        InformationListview.setMode(PullToRefreshBase.Mode.BOTH);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(R.string.informationdetail);

        setListener();
        // Created on the thread running initUI, which is the main thread here, so handleMessage
        // can update the list and views.
        myhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String message = (String) msg.obj;
                setData(message, 1);
                //接收到的消息弹出通知
                ShowNotifuction showMessage = new ShowNotifuction(InformationDetailActivity.this);
                showMessage.ReceiveNotifuction();
            }
        };
    }

    private void setListener() {
        mIvVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the text field and the voice label. If one starts visible and the other
                // gone, they always stay opposite.
                mEtInputcontent
                        .setVisibility(mEtInputcontent.getVisibility() == View.GONE ? View.VISIBLE
                                : View.GONE);
                tv_inputvoice
                        .setVisibility(tv_inputvoice.getVisibility() != View.GONE ? View.GONE
                                : View.VISIBLE);
            }
        });
        mEtInputcontent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the send action is handled. Returning false leaves any other editor
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String inputcontent = mEtInputcontent.getText().toString().trim();
                    if (!TextUtils.isEmpty(inputcontent)) {
                        // The message is added locally as type 2 only after it has been handed to
                        // an open socket. If the socket is closed, a toast reports the lost
                        // connection instead.
                        if (WebSocketUtil.client != null && WebSocketUtil.client.isOpen()) {
                            WebSocketUtil.client.send(inputcontent);
                            setData(inputcontent, 2);
                        } else {
                            MyToast.toast(InformationDetailActivity.this, "服务器连接已断开").show();
                        }
                        // The field is cleared even when sending failed, so the unsent text is
                        // dropped.
                        mEtInputcontent.setText("");
                        mEtInputcontent.requestFocus();
                    } else {
                        MyToast.toast(InformationDetailActivity.this, "发送内容不能为空").show();
                    }
                }
                return false;
            }
        });
    }

    private void initData() {
        // 有网络才会连接服务器端
        if (InternateUtil.isNetAvailable(this)) {
            // With no network no connection is opened, and every later send shows the disconnected
            // toast.
            WebSocketUtil webSocket = new WebSocketUtil(this);
            webSocket.Connecting();
        }
        // 初始占位消息
        mEntityList = new EntityList();
        // The loop runs exactly once, adding a single placeholder row of type 3 with no content.
        for (int i = 0; i < 1; i++) {
            NewDetails information = new NewDetails();
            information.setMsgType(3);
            mEntityList.items.add(information);
        }
        // The adapter is created on the first call and reused on later calls, which only swap its
        // list.
        if (mInformationAdapter == null) {
            mInformationAdapter = new InformationDetailAdapter(this, mEntityList);
            InformationListview.setAdapter(mInformationAdapter);
        } else {
            mInformationAdapter.setmEntityList(mEntityList);
        }
        mInformationAdapter.notifyDataSetChanged();
    }


    public void setData(String data, int msgtype) {
        NewDetails information = new NewDetails();
        information.setMsgType(msgtype);
        information.setContent(data);
        // hh is the 12-hour hour with no AM/PM marker, so 14:05 on March 7 is shown as "03-07
        // 02:05".
        information.setSendtime(new SimpleDateFormat("MM-dd hh:mm").format(new Date()));
        mEntityList.items.add(information);
        mInformationAdapter.setmEntityList(mEntityList);
        mInformationAdapter.notifyDataSetChanged();
        // Selects the last row of the list view so that the newest message is in view.
        InformationListview.getRefreshableView().setSelection(InformationListview.getRefreshableView().getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Falls through to default, which only breaks.
                this.finish();
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // closeBlocking waits on the calling thread until the socket has closed. An interrupt only
        // prints its stack trace.
        super.onDestroy();
        // 断开服务器端
        if (WebSocketUtil.client != null && WebSocketUtil.client.isOpen()) {
            try {
                WebSocketUtil.client.closeBlocking();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FaceRelativeLayout layout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
            // If hideFaceView returns true, the key is consumed. Otherwise the default back
            // handling runs.
            boolean flag = layout.hideFaceView();
            if (flag) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
