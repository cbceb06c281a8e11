/*
 * Filters the local chat conversations and searches contacts on the server as the user types,
 * showing both lists inside one scroll view. onCreate builds the views, loads every conversation
 * that has messages into a MessageSearchAdapter, and then wires the listeners. Each text change
 * filters that adapter locally and starts a SearchInfoTask whose result fills the contact list.
 * Tapping a conversation opens ChatActivity and tapping a contact opens GrouperDetailActivity, and
 * both finish this screen. The task and the activity share mEntityList, while mShownEntityList
 * holds the list the contact adapter is displaying.
 */
package com.renvovan.openportal.activity.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.home.SearchResultsContactsAdapter;
import com.renvovan.openportal.adapter.message.MessageSearchAdapter;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.util.ScreenUtils;
import com.renvovan.openportal.view.ListViewForScrollView;
import com.renvovan.openportal.view.MyToast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 消息会话过滤搜索
 */
public class MessageConversationSearch extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private EditText home_select_ed;

	private ImageView delete_img;

	private ListViewForScrollView search_lv;
	private ListViewForScrollView search_lv_contact;

	private TextView cancle_tv;
	private ACache Acache;
	private MessageSearchAdapter adapater;
	private PortalApplication mPortalApplication;
	private ImageView back_img;
	private View ContactHeaderView;
	private View ConversationHeaderView;
	private SearchResultsContactsAdapter mHomeSearchResultsContactsAdapter;
	private ScrollView scrollview_conversation;
	private EntityList mEntityList;
	private EntityList mShownEntityList;
	private TextView no_data_tv;
	private TextView tv_conversation_count;
	private TextView tv_contact_count;
	private LinearLayout loading_ll;
	
	/**
	 * This handler is passed to MessageSearchAdapter, so its messages are handled on the main
	 * thread. what 100 hides the conversation list, and what 200 carries a count in arg1: for
	 * example, arg1 = 3 sets the header to "聊天记录(3)" and shows the list, while arg1 = 0 hides it.
	 */
	private Handler myhandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				search_lv.setVisibility(View.GONE);
				break;
			case 200:
				int  msgcount = msg.arg1;
				tv_conversation_count.setText("聊天记录("+msgcount+")");
				if(msgcount<=0){
					search_lv.setVisibility(View.GONE);
				}else{
					search_lv.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_search);
		initView();
	}

	private void initView() {
		ActionBarUtil.setTranslucentStatus(this);
		mPortalApplication = (PortalApplication) getApplication();
    	// On KitKat and later, setTranslucentStatus lets content draw under the status bar, so the
    	// title gets a top margin equal to the status bar height to stay below it.
    	if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		Acache = ACache.get(MessageConversationSearch.this);
		back_img = (ImageView) findViewById(R.id.back_img);
		home_select_ed = (EditText) findViewById(R.id.home_select_ed);
		search_lv = (ListViewForScrollView) findViewById(R.id.search_lv);
		scrollview_conversation = (ScrollView) findViewById(R.id.scrollview_conversation);
		search_lv_contact = (ListViewForScrollView) findViewById(R.id.search_lv_contact);
		no_data_tv = (TextView) findViewById(R.id.no_data_tv);
		delete_img = (ImageView) findViewById(R.id.delete_img);
		loading_ll = (LinearLayout) findViewById(R.id.loading_ll);
		cancle_tv  = (TextView) findViewById(R.id.cancle_tv);
		//设置头
		ContactHeaderView = LayoutInflater.from(this).inflate(R.layout.item_layout_lvcontact, null);
		ConversationHeaderView = LayoutInflater.from(this).inflate(R.layout.item_layout_lvconsersation, null);
		// The headers are added as non-selectable, which shifts item positions in both lists by
		// one. Note the pairing: ContactHeaderView sits on search_lv and holds
		// tv_conversation_count, while ConversationHeaderView sits on search_lv_contact and holds
		// tv_contact_count.
		search_lv_contact.addHeaderView(ConversationHeaderView, null, false);
		search_lv.addHeaderView(ContactHeaderView, null, false);
		tv_conversation_count = (TextView) ContactHeaderView.findViewById(R.id.tv_conversation_count);
		tv_contact_count = (TextView) ConversationHeaderView.findViewById(R.id.tv_contact_count);
		// 设置返回、删除、取消按钮的点击监听
		back_img.setOnClickListener(this);
		delete_img.setOnClickListener(this);
		cancle_tv.setOnClickListener(this);
		// LoadData creates adapater, which both the text watcher and onItemClick read, so it has
		// to run before any listener can fire.
		LoadData();
		setListener();
	}
	//列表点击事件，position减1跳过头部
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EMConversation conversation = adapater.getItem(position-1);

		String username = conversation.getUserName();
		// A conversation with the current user's own name shows a toast instead of opening a chat.
		if (username.equals(EMChatManager.getInstance().getCurrentUser()))
			Toast.makeText(this, R.string.Cant_chat_with_yourself, 0).show();
		else {
			Intent intent = new Intent(MessageConversationSearch.this, ChatActivity.class);
			// Group extras are filled only for GroupChat conversations. The group name comes from
			// EMGroupManager, and chatType is 2.
			if(conversation.isGroup()){
				if(conversation.getType() == EMConversation.EMConversationType.GroupChat){
					intent.putExtra("nickName", EMGroupManager.getInstance().getGroup(username).getGroupName());
					intent.putExtra("chatType",2);
					intent.putExtra("userId", username);
					intent.putExtra("headerImage",CommonPara.USER_IMAGE);
					intent.putExtra("publicservice", "");
				}
			}else{
				//获取联系人信息
				Contacts  contactsinfo = (Contacts) Acache.getAsObject(username);
				if(contactsinfo!= null ){
					if(contactsinfo.isPublicService()){
						intent.putExtra("publicservice", "publicservice");
					}else{
						intent.putExtra("publicservice", "");
					}
					intent.putExtra("nickName", contactsinfo.getUserName());
					intent.putExtra("userId", contactsinfo.getUserId());
					intent.putExtra("headerImage", contactsinfo.getHeadImg());
				}else{
					intent.putExtra("nickName", username);
					intent.putExtra("userId", username);
					intent.putExtra("headerImage",CommonPara.USER_IMAGE);
					intent.putExtra("publicservice", "");
				}
			}
			// Sent before starting the chat so that any receiver of this action can refresh the
			// unread counts.
			sendBroadcast(new Intent("updatereadcount.action"));//更新读取未读数目
			startActivity(intent);
			finish();
		}
	}
	private void setListener() {
		search_lv.setOnItemClickListener(this);
		search_lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				//隐藏键盘
				ScreenUtils.inputMethod(MessageConversationSearch.this, home_select_ed,MessageConversationSearch.this, false);
				// mShownEntityList is assigned only when a search returned contacts, and i - 1
				// skips the header, so i = 1 maps to the first contact.
				Contacts contacts = (Contacts) mShownEntityList.items.get(i-1);
				Intent intent = new Intent();
				intent.setClass(MessageConversationSearch.this,GrouperDetailActivity.class);
				intent.putExtra("contacts",contacts);
				startActivity(intent);
				finish();
			}
		});

		home_select_ed.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every non-empty edit filters the conversations locally and starts a new server
				// search. Typing "ab" starts one task for "a" and another for "ab", and both write
				// the shared mEntityList.
				if (s.length() > 0) {
					adapater.getFilter().filter(s);
					new SearchInfoTask(""+s).execute();
					scrollview_conversation.setVisibility(View.VISIBLE);
					delete_img.setVisibility(View.VISIBLE);
					loading_ll.setVisibility(View.VISIBLE);
				} else {
					scrollview_conversation.setVisibility(View.GONE);
					delete_img.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// This runs after onTextChanged for the same edit, so it hides the loading row shown
			// there. onPostExecute hides it again when a search returns.
			public void afterTextChanged(Editable s) {
				loading_ll.setVisibility(View.GONE);
			}
		});
	}
   //当resume的时候隐藏scrollview和显示无数据提示
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the screen starts with the results hidden
		// and the no-data text shown, even though LoadData made the scroll view visible.
		scrollview_conversation.setVisibility(View.GONE);
		no_data_tv.setVisibility(View.VISIBLE);
	}
	//加载聊天会话列表
	private void LoadData() {
		if(loadConversationList().size()>0 ||loadConversationList()!=null){
			no_data_tv.setVisibility(View.GONE);
			scrollview_conversation.setVisibility(View.VISIBLE);
			// Each loadConversationList call builds a fresh list from the SDK, and the adapter
			// keeps the one passed here as the base for its filter.
			adapater = new MessageSearchAdapter(MessageConversationSearch.this, 0,loadConversationList(),myhandler);
			search_lv.setAdapter(adapater);
			adapater.notifyDataSetChanged();
		}
	}
   //加载数据
	protected List<EMConversation> loadConversationList() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages seize为0的conversation
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// lock the conversations while collecting them
		synchronized (conversations) {
			// Hashtable methods synchronize on the table itself, so holding its lock keeps changes
			// made through those methods out while the values are iterated.
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					// The pair pairs each conversation with the time of its last message. Only
					// conversations with at least one message reach this line.
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		// Unwraps the pairs into the plain conversation list given to the adapter.
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_tv:
		case R.id.back_img:
			// Cancel and back both hide the keyboard first, so it does not stay open over the
			// previous screen.
			ScreenUtils.inputMethod(MessageConversationSearch.this, home_select_ed,MessageConversationSearch.this, false);
			finish();
			break;
		case R.id.delete_img:
			// Clearing the text fires onTextChanged with an empty string, which hides the results
			// and the delete icon.
			home_select_ed.setText("");
			break;
		}

	}

	//异步搜索通讯录数据
	private class SearchInfoTask extends AsyncTask<Object, Integer, Integer> {
		private String content;
		HttpApi httpApi = new HttpApi();
		public SearchInfoTask(String content){
			this.content = content;
			// The constructor runs on the UI thread, before execute, and replaces the shared
			// mEntityList with an empty one.
			mEntityList = new EntityList();
				loading_ll.setVisibility(View.VISIBLE);
		}
		@Override
		protected Integer doInBackground(Object... params) {
			try {
					// If the request throws, mEntityList keeps whatever value it last held, and
					// onPostExecute reads that.
					mEntityList = httpApi.Contactsearch(CommonPara.USER_ID,"1",content);
			} catch (Exception e) {

				e.printStackTrace();
			}
			// The result value is never read. onPostExecute works only from mEntityList.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// "999998" shows the login-timeout toast, logs out and opens LoginActivity.
				// "000000" fills the contact list. Any other code hides the list and shows a
				// network-error toast.
				if ("999998".equals(mEntityList.getRspcode())) {
					MyToast.toast(MessageConversationSearch.this,R.string.login_timeout).show();
					LoginOutUtil  logoutUtil = new LoginOutUtil();
					logoutUtil.loginOut(mPortalApplication, MessageConversationSearch.this);
					Intent intent = new Intent(MessageConversationSearch.this, LoginActivity.class);
					startActivity(intent);
				}else if("000000".equals(mEntityList.getRspcode())){
					loading_ll.setVisibility(View.GONE);
					// For example, a total of 5 sets the header to "联系人(5)". The adapter is
					// created once with a count of items.size() + 1, to allow for the header, and
					// later searches swap in their list through setmEntityList.
					if(mEntityList.getTotal()>0){
						tv_contact_count.setText("联系人("+mEntityList.getTotal()+")");
						no_data_tv.setVisibility(View.GONE);
						search_lv_contact.setVisibility(View.VISIBLE);
						if(mHomeSearchResultsContactsAdapter == null){
							mHomeSearchResultsContactsAdapter = new SearchResultsContactsAdapter(MessageConversationSearch.this,mEntityList,mEntityList.items.size()+1, content);
						}else{
							mHomeSearchResultsContactsAdapter.setmEntityList(mEntityList);
						}
						// Kept so that contact clicks index the same list the adapter is showing.
						mShownEntityList = mEntityList;
						search_lv_contact.setAdapter(mHomeSearchResultsContactsAdapter);
						mHomeSearchResultsContactsAdapter.notifyDataSetChanged();
					}else{
						search_lv_contact.setVisibility(View.GONE);
						no_data_tv.setVisibility(View.VISIBLE);
						loading_ll.setVisibility(View.GONE);

					}
				}else{
					search_lv_contact.setVisibility(View.GONE);
					no_data_tv.setVisibility(View.VISIBLE);
					loading_ll.setVisibility(View.GONE);
					MyToast.toast(MessageConversationSearch.this,R.string.internate_exception).show();
				}
			} catch (Exception e) {
				// An exception while updating the views is printed and otherwise ignored, leaving
				// the screen as it was.
				e.printStackTrace();
			}
		}
	}
}
