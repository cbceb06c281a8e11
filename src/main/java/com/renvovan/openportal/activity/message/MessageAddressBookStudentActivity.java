/*
 * Shows the address-book contacts for one organisation code and opens a detail screen for the
 * tapped contact. onCreate sets the title, adds the activity to the application's activityStack,
 * pads the top view below the translucent status bar, and calls initData. initData shows a
 * progress dialog and starts AddRessBookContactsAsyncTask. The task fills the shared mEntityList1
 * on a background thread, then on the UI thread dismisses the dialog and branches on the response
 * code: a timeout logs out and opens the login screen, success fills the list through
 * initContactsListView, and any other code shows an error toast.
 */
package com.renvovan.openportal.activity.message;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.message.MessageContacsAdapter;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.view.MyToast;

/**
 * 通讯录联系人列表
 */
@ContentView(R.layout.activity_message_address_book_student)
public class MessageAddressBookStudentActivity extends CommonActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.message_contact_lv)
	ListView message_contact_lv;
	@ViewInject(R.id.back)
	ImageButton back;
	@ViewInject(R.id.titleText)
	TextView titleText;
	@ViewInject(R.id.message_contact_title_tv)
	TextView message_contact_title_tv;
	private MessageContacsAdapter contactsAdapter;
	private EntityList mEntityList1;
	private ProgressDialog mProgressDialog;
	private PortalApplication mPortalApplication;
	protected Intent intent;
	protected Contacts contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleText.setText(R.string.address_book);
		mPortalApplication = (PortalApplication) getApplication();
		mPortalApplication.activityStack.add(this);
		// 设置沉浸式状态栏激活
        ActionBarUtil.setTranslucentStatus(this);
    	// 为状态栏留出顶部边距
    	if (Build.VERSION.SDK_INT >= 19) {
    		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
    				LinearLayout.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
            TextView tv = (TextView) findViewById(R.id.top_tv);
            tv.setLayoutParams(para);
    	}
		initData();
	}

	public void initData() {
		// Starts as an empty list so onPostExecute still has an object to read if the fetch throws
		// and never replaces it.
		mEntityList1 = new EntityList();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("加载中，请稍后...");
		mProgressDialog.show();
		new AddRessBookContactsAsyncTask("100000").execute();
	}

	public void initContactsListView() {
		// The adapter is built once; later loads hand it the new list and notify it, so the
		// ListView keeps the same adapter.
		if (contactsAdapter == null) {
			contactsAdapter = new MessageContacsAdapter(this, mEntityList1);
			message_contact_lv.setAdapter(contactsAdapter);
		} else {
			contactsAdapter.setList(mEntityList1);
			contactsAdapter.notifyDataSetChanged();
		}
	}

	private class AddRessBookContactsAsyncTask extends AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi = new HttpApi();
		private String orgCode;

		public AddRessBookContactsAsyncTask(String orgCode) {
			this.orgCode = orgCode;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// Writes the activity field directly, and onPostExecute reads it afterwards; if
				// the call throws, the field keeps the empty list from initData. The Integer
				// result is unused.
				mEntityList1 = httpApi.addressBookContacts("acc01", "a", orgCode, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// Dismissed before any branch, so the dialog closes whatever the response code is.
				if(mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
				// A response code of "999998" ends the session: the user is logged out through
				// LoginOutUtil and sent to LoginActivity.
				if ("999998".equals(mEntityList1.getRspcode())) {
					MyToast.toast(MessageAddressBookStudentActivity.this,R.string.login_timeout).show();
					LoginOutUtil logoutUtil = new LoginOutUtil();
					logoutUtil.loginOut(mPortalApplication, MessageAddressBookStudentActivity.this);
					intent = new Intent(MessageAddressBookStudentActivity.this,LoginActivity.class);
					startActivity(intent);
				} else if ("000000".equals(mEntityList1.getRspcode())) {
					// A success code with a total of zero shows an empty-data toast and leaves the
					// list untouched.
					if (mEntityList1.getTotal() > 0) {
						initContactsListView();
					}else{
						MyToast.toast(MessageAddressBookStudentActivity.this, "数据为空").show();
					}
				} else {
					MyToast.toast(MessageAddressBookStudentActivity.this, R.string.internate_exception).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@OnItemClick(R.id.message_contact_lv)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent(this, GrouperDetailActivity.class);
		// Reads the item from the adapter, so it is the contact behind the tapped row; the whole
		// contact is passed under the "contacts" extra.
		contact = (Contacts) parent.getAdapter().getItem(position);
		intent.putExtra("contacts", contact);
		startActivity(intent);
	}
}
