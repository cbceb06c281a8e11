/*
 * Lets the user add friends or group members, depending on the "type" and "sendway" extras that
 * onCreate reads. onCreate picks which section is visible and puts a fresh empty member list into
 * the static groupList and the application. When a groupId extra is present, it also starts a
 * background load that replaces that list with the group's members from the chat server. Clicks
 * open search, contact-choice, address-book or scan screens, or a popup with the user's own QR
 * code. Scan results come back through onActivityResult, which parses the x-ID field and opens the
 * member detail screen.
 */
package com.renvovan.openportal.activity.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.User;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.StringUtil;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.zxing.activity.CaptureActivity;
import com.renvovan.openportal.zxing.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊搜索联系人和二维码扫描加群
 */
@ContentView(R.layout.activity_addgroupmans)
public class AddGroupMansActivity extends CommonActivity {
	/**
	 * Shared by every click branch and the popup's scan button, each of which overwrites it before
	 * starting a screen.
	 */
	private Intent intent;
	@ViewInject(R.id.titleText)
	TextView mTitleText;
	@ViewInject(R.id.back)
	ImageButton Back;
	@ViewInject(R.id.add_friend_ll)
	LinearLayout add_friend_ll;
	@ViewInject(R.id.et_search_txt)
	TextView mEtSearchTxt;
	@ViewInject(R.id.layout_searchbyfriend)
	RelativeLayout mLayoutSerachbyFriend;
	@ViewInject(R.id.layout_searchbycommunity)
	RelativeLayout mLayoutSearchbyCommnuity;
	@ViewInject(R.id.personal_info_icon_im)
	SmartImageView personal_info_icon_im;//头像
	@ViewInject(R.id.layout_my_qrcode_rl)
	RelativeLayout layout_my_qrcode_rl;//我的二维码
	@ViewInject(R.id.layout_scan_qrcode_add_friend_rl)
	RelativeLayout layout_scan_qrcode_add_friend_rl;//扫一扫二维码
    @ViewInject(R.id.layout_search)
	LinearLayout layout_search;//搜索联系人
	/**
	 * Static and therefore shared across instances: onCreate resets it to an empty list, the
	 * background task replaces it, and onPostExecute copies it into the application.
	 */
	public static EntityList groupList ;
    private PopupWindow pw ;
    // 显示窗口
	private View layout;
	private Bitmap bt;
	private BitmapDrawable bdQrcode;
	private Bitmap qrcode;
	private ACache acache ;
	private PortalApplication mPortalApplication;
	private String userId;
	private String userName;
	private String groupId;
	private String  type;
	private String sendway;
	private static final int ADD_FRIENDS=1;
	/**
	 * Request code used by both scan entry points, the list row and the popup button, and matched
	 * in onActivityResult.
	 */
	public static final int SCAN_QRCODE1 = 1;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtil.setTranslucentStatus(this);
		acache = ACache.get(this);		
		// From API 19 the status bar is translucent, so the top spacer gets a top margin equal to
		// the status bar height to keep the content below it.
		if(Build.VERSION.SDK_INT>=19){
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(AddGroupMansActivity.this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
       } 
		// Must run before the background task starts, because onPostExecute later overwrites the
		// application's list with whatever the task put here.
		groupList= new EntityList();
		mPortalApplication = (PortalApplication) this.getApplication();
		mPortalApplication.groupList = groupList;// 没有群号（新建群组）时，不沿用上一个群的成员
		PortalApplication.activityStack.add(this);
		intent = this.getIntent();
		type=intent.getStringExtra("type");
		sendway=intent.getStringExtra("sendway");
		// This avatar's drawable is merged into the QR code in showHintWindowMyQrcode, so the
		// popup shows the avatar only once this image has loaded.
		personal_info_icon_im.setImageUrl(CommonPara.mApiBaseHeadImageUrl+CommonPara.USER_ID+".jpg");
		// Only the exact value "addFriend" shows the friend section; any other value, including a
		// missing extra, shows the member-selection section.
		if("addFriend".equals(type)){
			mTitleText.setText(R.string.add_friend);
			add_friend_ll.setVisibility(View.VISIBLE);
			mLayoutSerachbyFriend.setVisibility(View.GONE);
		}else{
			mTitleText.setText(R.string.message_add_group_member);	
			add_friend_ll.setVisibility(View.GONE);
			mLayoutSerachbyFriend.setVisibility(View.VISIBLE);
				}
		// A separate, unattached inflation of the screen layout, used only as the parent argument
		// when the QR popup is shown.
		layout = LayoutInflater.from(this).inflate(R.layout.activity_addgroupmans,null);
	// 群列表获取组员
		groupId = getIntent().getStringExtra("groupId");
		// Without a group id no load happens, so the member list stays empty for a new group.
		if (groupId != null)
				new LoadContactsAsyncTask().execute();
	}
	/**
	 *返回，添加好友,通讯录选人,搜索教师
	 **/
	@OnClick(value={R.id.back,R.id.layout_search,R.id.layout_my_qrcode_rl,R.id.layout_scan_qrcode_add_friend_rl,R.id.layout_searchbycommunity,R.id.layout_searchbyfriend,R.id.tv_groupname })
	public void OnClick(View v){
		switch(v.getId()){
		case R.id.back :
			  finish();
			  break;
		case R.id.layout_search:				
			intent =new Intent();
			intent.setClass(AddGroupMansActivity.this,MessageAddressBookSearchActivity.class);
			// The hint is passed as a string resource id (an int), not as text.
			intent.putExtra("hint", R.string.search_friend_and_address_book);
			startActivity(intent);
			break ;
		case R.id.layout_my_qrcode_rl://我的二维码
			 showHintWindowMyQrcode();
			 break ;
		case R.id.layout_scan_qrcode_add_friend_rl://扫一扫二维码
			 intent = new Intent(this, CaptureActivity.class);
			 // The scan screen gets a fixed title, a type of 1 and a hint; its result returns to
			 // onActivityResult under SCAN_QRCODE1.
			 intent.putExtra("title", "\u626b\u4e00\u626b");
			 intent.putExtra("type", 1);
			 intent.putExtra("hint", "\u5c06\u4e8c\u7ef4\u7801\u653e\u5165\u6846\u4e2d\uff0c\u5373\u53ef\u81ea\u52a8\u626b\u63cf");
			 startActivityForResult(intent, SCAN_QRCODE1);
			 break ;
		case R.id.layout_searchbycommunity: //搜索联系人
			intent =new Intent(this, MessageAddressBookTeacherActivity.class);
			intent.putExtra("type", type);
			// Any sendway other than "setgroupnumber" is forwarded as "addgroupnumber"; this
			// screen then finishes so it is not returned to.
			if(sendway.equals("setgroupnumber")){
				intent.putExtra("sendway","setgroupnumber");
			}else{
				intent.putExtra("sendway","addgroupnumber");
			}
			startActivity(intent);
			finish();
			break ;
		case R.id.layout_searchbyfriend://选择联系人
			intent =new Intent(this,MessageChoiceContactsActivity.class);
			// The type is always "addGroupMans" here, whatever type this screen received.
			intent.putExtra("type", "addGroupMans");
			if(sendway.equals("setgroupnumber")){
				intent.putExtra("sendway","setgroupnumber");
			}else{
				intent.putExtra("sendway","addgroupnumber");
			}
			startActivity(intent);
			finish();
			break ;				
		case R.id.tv_groupname:
			startActivity(new Intent(this,SetGroupNameActivity.class));
			break;
		}
	}
	/**
     * 添加好友
     * @param username
     */
	private void addContact(final String username) {
			 try {
			List<String> contactlist = EMContactManager.getInstance()
					.getContactUserNames();
			if (contactlist.contains(username)) {
				List<String> blackList = EMContactManager.getInstance()
						.getBlackListUsernames();
				if (blackList.contains(username))
					MyToast.toast(AddGroupMansActivity.this, "\u9ed1\u540d\u5355\u4e2d\u5df2\u5b58\u5728\u597d\u53cb").show();
				else
					MyToast.toast(AddGroupMansActivity.this,R.string.This_user_is_already_your_friend).show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(username, username+"\u52a0\u4e2a\u597d\u53cb\u5457");
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							String s1 = getResources().getString(R.string.Request_add_buddy_failure);
							MyToast.toast(getApplicationContext(), s1).show();
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 显示我的二维码弹窗
	 */
	public void showHintWindowMyQrcode(){
		// 显示窗口
		try {
			User user = PortalApplication.getInstance().getmPrefAdapter().getUser();
			View backView = LayoutInflater.from(this).inflate(
					R.layout.personal_info_my_qrcode_pop, null);
			LinearLayout pop_ll=(LinearLayout)backView.findViewById(R.id.pop_ll);
			SmartImageView personal_info_qrcode_img=(SmartImageView)backView.findViewById(R.id.personal_info_qrcode_img);
			LinearLayout scan_qrcode_ll = (LinearLayout)backView.findViewById(R.id.scan_qrcode_ll);
			LinearLayout download_qrcode_ll = (LinearLayout)backView.findViewById(R.id.download_qrcode_ll);
			// Fields are CRLF-separated in the order FN, TEL;CELL, ORG, x-ID, END:VCARD;
			// onActivityResult depends on x-ID coming before END: and FN before TEL;.
			String finalCode="BEGIN:VCARD"+"\r\n"+"FN:"+user.getTrueName()+"\r\n"+"TEL;CELL:"+user.getTelephone()+"\r\n"
			+"ORG:"+user.getDepartment()+"\r\n"+"x-ID:"+user.getUserAccount()+"\r\n"+"END:VCARD";
			DisplayMetrics dm = new DisplayMetrics(); 
			this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
			int width = dm.widthPixels; 
			// The QR bitmap's size is the screen width in pixels.
			qrcode=EncodingHandler.createQRCode(finalCode,width);
			bdQrcode=new BitmapDrawable(qrcode);
			if (bdQrcode != null) {
				BitmapDrawable bef=(BitmapDrawable)personal_info_icon_im.getDrawable();
		    	// If the avatar has no drawable yet, the QR image view gets no background from
		    	// this branch.
		    	if(bef!=null){							
				bt = ImageUtil.mergeBitmap(bdQrcode.getBitmap(), bef.getBitmap(),40);
				personal_info_qrcode_img.setBackground(new BitmapDrawable(bt));
		    	}     
		   } else
			   personal_info_qrcode_img.setBackgroundResource(R.drawable.default_qrimg1);
			backView.setDrawingCacheEnabled(true);
			this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
			int screenWidth = dm.widthPixels; 
			int screenHeight = dm.heightPixels;
			// The popup is created only on the first call and reused after that; it is sized to
			// the full screen.
			if (pw == null)
					pw = new PopupWindow(backView, screenWidth, screenHeight);
			pw.setFocusable(true);
			pw.setOutsideTouchable(true);
			// Giving the popup a background drawable, together with outside-touchable, lets
			// touches outside it dismiss it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pop_ll.setOnClickListener (new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});
			scan_qrcode_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intent = new Intent(AddGroupMansActivity.this, CaptureActivity.class);
					 intent.putExtra("title", "\u626b\u4e00\u626b");
					 intent.putExtra("type", 1);
					 intent.putExtra("hint", "\u5c06\u4e8c\u7ef4\u7801\u653e\u5165\u6846\u4e2d\uff0c\u5373\u53ef\u81ea\u52a8\u626b\u63cf");
					 startActivityForResult(intent, SCAN_QRCODE1);
					pw.dismiss();
				}
			});
			download_qrcode_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Takes a screenshot of the activity and saves it to the gallery; the toast
					// and dismiss come 1000 ms later. If the screenshot is null, nothing happens.
					Bitmap bit = ImageUtil.myShot(AddGroupMansActivity.this);
					if(bit!=null){
						ImageUtil.saveImageToGallery(AddGroupMansActivity.this, bit);
						new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							MyToast.toast(AddGroupMansActivity.this, "\u56fe\u7247\u4fdd\u5b58\u6210\u529f").show();
							pw.dismiss();
						}
			               }, 1000);
					}
				}
			});
			pw.showAtLocation(layout , Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled, and the result text is read from the "result"
		// extra.
		if (resultCode == Activity.RESULT_OK) {
			Bundle b = data.getExtras();
			String scanResult = b.getString("result");
			switch (requestCode) {
			case SCAN_QRCODE1:
				//判断是否为空字符串，是否包含x-id
				if(StringUtil.isEmpty(scanResult)){
					 MyToast.toast(this, "\u65e0\u6548\u7684\u4e8c\u7ef4\u7801").show();
					  break;
					}
				// Requiring END: at least 5 characters past the start of x-ID keeps the substring
				// length non-negative. Example: "x-ID:u1\r\nEND:VCARD" has x-ID at 0 and END: at
				// 9; since 9 >= 5, substring(5,9) is "u1\r\n", trimmed to "u1".
				if (scanResult.contains("x-ID:")
						&& scanResult.indexOf("END:") >= scanResult.indexOf("x-ID:") + 5) {
					// 获取userid
					userId = scanResult.substring(scanResult.indexOf("x-ID:")+5, scanResult.indexOf("END:"));
					userId=userId.trim();
					// 获取userName
					int nameStart = scanResult.indexOf("FN:") + 3;
					int nameEnd = scanResult.indexOf("TEL;");
					userName = nameStart >= 3 && nameEnd >= nameStart
							? scanResult.substring(nameStart, nameEnd).trim() : "";
					// This local intent shadows the intent field.
					Intent intent = new Intent(this, GrouperDetailActivity.class);
					Contacts contact = new Contacts();
					contact.setUserId(userId);
					intent.putExtra("contacts",contact);
					startActivity(intent);
				} else {
				    MyToast.toast(this, "\u65e0\u6548\u7684\u4e8c\u7ef4\u7801").show();
				  
				}
				break;
			default:
				break;
			}
		}
	}
//下面处理群聊获取组员
	@SuppressLint("DefaultLocale")
	private EntityList filledData(List<String> data) {
		// 添加进入到EMGroup的数据
		List<Contacts> mContactsList = new ArrayList<Contacts>();
		EntityList mentitylist = new EntityList();
		for (int i = 0; i < data.size(); i++) {
			Contacts contact = (Contacts) acache.getAsObject(data.get(i));
			Contacts contacts = new Contacts();
			if (contact != null) {
				contacts.setUserName(contact.getUserName());
				contacts.setUserId(contact.getUserId());
				contacts.setHeadImg(contact.getHeadImg());
				contacts.setOrgName(contact.getOrgName());
			} else {
				contacts.setUserName(data.get(i));
				contacts.setUserId(data.get(i));
			}
			mContactsList.add(contacts);
		}
		mentitylist.items.addAll(mContactsList);
		return mentitylist;
	}
	/**
	 * doInBackground fetches the group and fills groupList off the UI thread. onPostExecute runs
	 * on the UI thread and publishes it to the application.
	 */
	private class LoadContactsAsyncTask extends AsyncTask<Object, Integer, Integer> {
		EMGroup group;
		@Override
		protected Integer doInBackground(Object... params) {
			try {
				
				 group=	EMGroupManager.getInstance().getGroupFromServer(groupId);		
				 groupList = filledData(group.getMembers());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	@Override
		protected void onPostExecute(Integer result) {
			// 已经全局变量中设置
			mPortalApplication.groupList=groupList;
		
		}
	}

}
