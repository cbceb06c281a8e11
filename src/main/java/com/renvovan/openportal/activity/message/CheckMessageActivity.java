/*
 * Sends a friend request with a typed verification message to the contact passed in the "contact"
 * extra. On send, it first checks the local contact list and blacklist, then requires non-blank
 * text. It sends the request on a worker thread and posts toasts back to the UI thread. The screen
 * closes only after a successful send.
 */
package com.renvovan.openportal.activity.message;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.MyToast;

import java.util.List;

/**
 * 添加好友认证信息 
 *
 */
@ContentView(R.layout.activity_checkmessage)
public class CheckMessageActivity extends CommonActivity {	
	private Intent intent;
	@ViewInject(R.id.back)
	ImageButton Back;
	@ViewInject(R.id.titleText)
	TextView mTitleText;
	@ViewInject(R.id.tv_sendmessage)
	TextView mTvSendMessage;
	@ViewInject(R.id.et_checkmessage)
	EditText mEtCheckmessage;
	/**
	 * Comes from the "contact" extra; its user id is used as the target of both the
	 * already-a-contact check and the friend request.
	 */
	private Contacts contacts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleText.setText("\u9a8c\u8bc1\u6d88\u606f");
		contacts=(Contacts)this.getIntent().getSerializableExtra("contact");
		ActionBarUtil.setTranslucentStatus(this);
		// From API 19 the top spacer is pushed down by the status bar height because the status
		// bar is translucent.
		if(Build.VERSION.SDK_INT>=19){
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(CheckMessageActivity.this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
	    }
	}
	@OnClick(value={R.id.back,R.id.tv_sendmessage})
	public void OnClick(View v){
		switch(v.getId()){
		case R.id.back:
			 finish();
			 break;			
		case R.id.tv_sendmessage: //发送验证信息
        	     addContact();
			break;
	    }
	}
	/**
	 * 发送验证信息
	 */
	 private void addContact(){
         // If the target is already a contact, the toast depends on whether it is also
         // blacklisted, and sending stops. If the lookup throws, the error is only logged and
         // sending continues.
         try {
			List<String> contactlist = EMContactManager.getInstance().getContactUserNames();
			 if (contactlist.contains(contacts.getUserId())){
				 List<String> blackList = EMContactManager.getInstance().getBlackListUsernames();
				if(blackList.contains(contacts.getUserId()))
	            	  MyToast.toast(CheckMessageActivity.this,"\u9ed1\u540d\u5355\u4e2d\u5df2\u5b58\u5728\u597d\u53cb").show();
	            else
	            	MyToast.toast(CheckMessageActivity.this,R.string.This_user_is_already_your_friend).show();
				 return;
			 }
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		 // Trimmed first, so text made only of whitespace counts as empty and blocks the request.
		 final String s=mEtCheckmessage.getText().toString().trim();
		 if(TextUtils.isEmpty(s)){
			 MyToast.toast(CheckMessageActivity.this,"\u9a8c\u8bc1\u4fe1\u606f\u4e0d\u80fd\u4e3a\u7a7a").show();
			 return;
		 }
         new Thread(new Runnable() {
             public void run() {
                 try {
                	  // The user id is the request target and the typed text is the request
                	  // message.
                	  EMContactManager.getInstance().addContact(contacts.getUserId(),s);
                     runOnUiThread(new Runnable() {
                         public void run() {
                             String s1 = getResources().getString(R.string.send_successful);
                             MyToast.toast(getApplicationContext(), s1).show();
                             // Finishing only on success keeps the screen, and the typed text,
                             // open after a failure so the user can retry.
                             finish();
                         }
                     });
                 } catch (final Exception e) {
                     runOnUiThread(new Runnable() {
                         public void run() {
                             String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                             MyToast.toast(getApplicationContext(), s2).show();
                         }
                     });
                 }
             }
         }).start();
     }
	
}
