/*
 * Runs a customer-service chat over the shared WebSocket client. onCreate opens the connection and
 * binds an empty EntityList to the pull-to-refresh list. Incoming broadcasts append text as type 1
 * and raise a notification, while the send button writes to the socket and appends the text as
 * type 2. Both paths go through setData, which timestamps the item, refreshes the adapter and
 * scrolls to the last row. onDestroy unregisters the receiver and closes the socket.
 */
package com.renvovan.openportal.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.my.AdviceBacklAdapter;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.NewDetails;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.websocket.ShowNotifuction;
import com.renvovan.openportal.websocket.WebSocketUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 客服反馈
 */
@ContentView(R.layout.activity_adviceback)
public class AdviceBackActivity extends CommonActivity {

	@ViewInject(R.id.back)
	ImageButton Back;
	@ViewInject(R.id.advice_listView)
	PullToRefreshListView mAdviceListview;
	@ViewInject(R.id.tv_send)
	Button mTvSend;
	@ViewInject(R.id.titleText)
	TextView mTitleText;
	// 输入内容EditText控件
	@ViewInject(R.id.et_inputcontent)
	EditText mEtInputContent;
	// 定义客服反馈列表适配器
	private AdviceBacklAdapter mAdviceAdapter;
	// 客服反馈列表数据源
	private EntityList mEntityList;
	// 注册广播接收者
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The text under the "message" extra is shown as a received message. The sender must
			// broadcast the same "recevicemessage.action" action for this receiver to get it.
			String message = intent.getStringExtra("message");
			setData(message, 1);
			ShowNotifuction showNotifuction = new ShowNotifuction(
					AdviceBackActivity.this);
			showNotifuction.ReceiveNotifuction();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtil.setTranslucentStatus(this);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
			para.setMargins(0, ImageUtil.statusBarHeights(this) , 0, 0);
			((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mTitleText.setText("移动门户客服");
		// 连接服务器
		new WebSocketUtil(this).Connecting();
		actionView();
		// 只注册一次（onDestroy 中注销），页面切回时不会重复接收
		IntentFilter filter = new IntentFilter("recevicemessage.action");
		// From API 33 on, an export flag is required; the helper limits delivery to broadcasts
		// from inside this app.
		PortalApplication.registerOwnReceiver(this, receiver, filter);
	}

	/**
	 * 初始化列表
	 */
	private void actionView() {
		mEntityList = new EntityList();
		mAdviceAdapter = new AdviceBacklAdapter(this, mEntityList);
		mAdviceListview.setAdapter(mAdviceAdapter);
		mAdviceListview.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * 点击响应事件
	 * @param v
	 */
	@OnClick({ R.id.back, R.id.tv_send })
	public void OnClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.back: {
			finish();
			break;
		}
		// 发送客服消息
		case R.id.tv_send: {
			String inputcontent = mEtInputContent.getText().toString().trim();
			if (!TextUtils.isEmpty(inputcontent)) {
				// A message is added to the list only when the socket is open, so the list never
				// shows text that was not sent. The input box is cleared in either case.
				if (WebSocketUtil.client.isOpen()) {
					WebSocketUtil.client.send(inputcontent);
					setData(inputcontent, 2);
				} else {
					MyToast.toast(this, "服务器连接已断开").show();
				}
				mEtInputContent.setText("");
				mEtInputContent.requestFocus();
			} else {
				MyToast.toast(this, "发送内容不能为空").show();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 设置数据，1接受到的数据，2发送出去的数据
	 * 
	 * @param data
	 */
	public void setData(String data, int msgtype) {
		NewDetails nd = new NewDetails();
		nd.setMsgType(msgtype);
		nd.setContent(data);
		// The pattern uses hh, a 12-hour clock without an AM/PM marker, so 14:05 on March 3 shows
		// as "03-03 02:05".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd hh:mm");
		String sendtime = simpleDateFormat.format(new Date());
		nd.setSendtime(sendtime);
		// The same list instance is handed back to the adapter, and notifyDataSetChanged then
		// redraws it with the new item.
		mEntityList.items.add(nd);
		mAdviceAdapter.setmEntityList(mEntityList);
		mAdviceAdapter.notifyDataSetChanged();
		// 将展示的数据定位到列表尾部
		mAdviceListview.getRefreshableView().setSelection(
				mAdviceListview.getRefreshableView().getCount() - 1);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消广播注册
		unregisterReceiver(receiver);
		// 当页面退出时，关闭服务器连接
		if (WebSocketUtil.client != null && WebSocketUtil.client.isOpen()) {
			try {
				// closeBlocking waits on the main thread until the close handshake finishes.
				WebSocketUtil.client.closeBlocking();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
