/*
 * Runs the screen for creating a public chat group, where the user types a name, picks members and
 * may set a group picture. Member picks arrive as "groupnumber.action" broadcasts and are appended
 * to groupnumber, while AddGroupers keeps a running count and shows more slot images. The picture
 * is chosen through two activity results: a picker returns a content Uri under request 18, which
 * is decoded, saved and sent to a clip screen, whose IMAGE_COMPLETE result sets temppath.
 * Submitting checks the name and creates the group on a background thread. myhandler then uploads
 * temppath under the new group id and closes the screen.
 */
package com.renvovan.openportal.activity.message;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.my.PersonalIconClipActivity;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.CurlHelp;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.PopWindowSelectCaremer;
import com.renvovan.openportal.util.WebUtils;
import com.renvovan.openportal.view.MyToast;

import java.util.Arrays;

@ContentView(R.layout.activity_creategroup)
public class CreateGroupActivity extends CommonActivity {
	private PortalApplication mPortalapplication;
	@ViewInject(R.id.back)
	ImageButton Back;
	@ViewInject(R.id.titleText)
	TextView mTitleText;
	@ViewInject(R.id.right_tv)
	TextView mRightTv;
	@ViewInject(R.id.iv_gropimage)
	SmartImageView mIvGropimage;
	@ViewInject(R.id.et_groupname)
	EditText mEtGroupname;
	@ViewInject(R.id.tv_recordnamesize)
	TextView mTvRecordnamesize;
	@ViewInject(R.id.tv_groupsize)
	TextView mTvGroupSize;
	@ViewInject(R.id.iv_groupimag_one)
	SmartImageView mIvGroupImagOne;
	@ViewInject(R.id.iv_groupimag_two)
	SmartImageView mIvGroupImagTwo;
	@ViewInject(R.id.iv_groupimag_three)
	SmartImageView mIvGroupImagThree;
	@ViewInject(R.id.iv_groupimag_four)
	SmartImageView mIvGroupImagFour;
	@ViewInject(R.id.iv_groupimag_five)
	SmartImageView mIvGroupImagFive;
	private Intent intent;
	private Uri uri;
	/**
	 * Request code for the clip screen; its "path" extra becomes temppath.
	 */
	public static final int IMAGE_COMPLETE = 3;
	/**
	 * Holds the sequence given to beforeTextChanged, which afterTextChanged compares against
	 * charMaxNum.
	 */
	private CharSequence temp;// 监听前的文本
	/**
	 * Longest allowed group name; the counter shows characters left, so 3 typed characters read
	 * "7/10".
	 */
	private final int charMaxNum = 10;
	private int editStart;// 光标开始位置
	private int editEnd;// 光标结束位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPortalapplication = (PortalApplication) getApplication();
		ActionBarUtil.setTranslucentStatus(this);
		// On API 19 and up the status bar is translucent, so top_tv gets a top margin equal to the
		// status bar height to keep it below the bar.
		if (Build.VERSION.SDK_INT >= 19) {
			TextView topTv = (TextView) findViewById(R.id.top_tv);

			// -2 is WRAP_CONTENT for both width and height.
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(-2, -2);
			para.setMargins(0,
					ImageUtil.statusBarHeights(CreateGroupActivity.this), 0, 0);
			topTv.setLayoutParams(para);
		}
		actionView();
		// Member picks arrive through this receiver; onDestroy unregisters it.
		PortalApplication.registerOwnReceiver(this, receiver, new IntentFilter("groupnumber.action"));
	}

	private void actionView() {

		mTitleText.setText("创建群组");

		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText("提交");
		setListener();
	}

	private void setListener() {
		mEtGroupname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mTvRecordnamesize.setText(charMaxNum - s.length() + "/"
						+ charMaxNum);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 光标开始和结束位置
				editStart = mEtGroupname.getSelectionStart();
				editEnd = mEtGroupname.getSelectionEnd();

				// 如果输入的长度大于设置的最大限制，就删除光标前的一个字符
				if (temp.length() > charMaxNum) {
					MyToast.toast(getApplicationContext(), "你输入的字数已经超过了限制！")
							.show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mEtGroupname.setText(s);
					mEtGroupname.setSelection(tempSelection);
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(receiver);
	}

	private void CreateGroup() {
		// The name is checked after trimming, so "  a " becomes "a" and is refused by the
		// two-character rule below.
		if (TextUtils.isEmpty(mEtGroupname.getText().toString().trim())) {
			MyToast.toast(this, "群组名称不能为空").show();
			return;
		}
		if (mEtGroupname.getText().toString().trim().length() < 2) {
			MyToast.toast(this, "群组名称至少2位").show();
			return;
		}
		// This dialog is closed either in myhandler on success or in the failure Runnable below.
		WebUtils.showDialog(this, "正在创建群组...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String groupname = mEtGroupname.getText().toString().trim();
				try {
					// groupnumber is whatever the receiver has gathered, and it is still null if
					// nothing was picked. The 20 passed here is the same limit shown by the member
					// counter.
					EMGroup groupinfo = EMGroupManager.getInstance()
							.createPublicGroup(groupname, "", groupnumber,
									false, 20);
					Message msg = new Message();
					msg.obj = groupinfo;
					// myhandler is built during construction on the main thread, so the group
					// result is handled on the UI thread.
					myhandler.sendMessage(msg);
				} catch (EaseMobException e) {
					e.printStackTrace();
					// Dialog and toast calls belong on the UI thread, so the failure path posts
					// them there.
					runOnUiThread(new Runnable() {
						public void run() {
							WebUtils.closeDialog();
							MyToast.toast(CreateGroupActivity.this, "创建群组失败").show();
						}
					});
				}

			}
		}).start();
	}

	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final EMGroup group = (EMGroup) msg.obj;
			final String groupid = group.getGroupId();
			// The picture is uploaded only when one was clipped. The upload runs on its own
			// thread, its exceptions are only printed, and finish() below does not wait for it.
			if (!TextUtils.isEmpty(temppath)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							CurlHelp.sendMportal(temppath, groupid);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
			WebUtils.closeDialog();
			finish();// 跳回上个页面
		}
	};

	/**
	 * Each broadcast can carry several picks. Its array is appended to groupnumber so that earlier
	 * rounds are kept.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String[] picks = intent.getStringArrayExtra("groupnumber");
			// 每一轮选的人都加入群组
			if (groupnumber == null) {
				groupnumber = picks;
			} else {
				// For example, 2 stored and 3 new: copyOf grows the array to length 5, and
				// arraycopy writes the picks into indexes 2 to 4.
				groupnumber = Arrays.copyOf(groupnumber, groupnumber.length + picks.length);
				System.arraycopy(picks, 0, groupnumber, groupnumber.length - picks.length, picks.length);
			}
			// After any pick, slot two is shown and slot one can no longer be tapped.
			mIvGroupImagTwo.setVisibility(View.VISIBLE);
			mIvGroupImagOne.setClickable(false);
			AddGroupers(picks);

		}
	};
	/**
	 * Member ids gathered across all broadcasts and passed to group creation; null until the first
	 * broadcast.
	 */
	String[] groupnumber;
	/**
	 * Running total of picks, increased only by AddGroupers.
	 */
	int num = 0;
	int i = 0;

	/**
	 * The parameter is the current broadcast's picks, not the field of the same name. For counts 1
	 * to 3, slots one through num+1 are shown and the first num take the addfriend image; from 4
	 * upward all five slots are shown. Only the branch that equals num runs, so a first broadcast
	 * of 3 picks makes only slot three unclickable.
	 */
	private void AddGroupers(String[] groupnumber) {
		Log.e("yjz", "" + groupnumber.length);

		num += groupnumber.length;

		// Above 20 the counter and slots are no longer updated, but num keeps growing.
		if (num > 0 && num <= 20) {
			mTvGroupSize.setText(num + "/" + 20);
			if (num == 1) {
				mIvGroupImagOne.setVisibility(View.VISIBLE);
				mIvGroupImagTwo.setVisibility(View.VISIBLE);
				mIvGroupImagThree.setVisibility(View.GONE);
				mIvGroupImagFour.setVisibility(View.GONE);
				mIvGroupImagFive.setVisibility(View.GONE);
				mIvGroupImagOne.setClickable(false);
				mIvGroupImagOne.setImageResource(R.drawable.addfriend);
			}
			if (num == 2) {
				mIvGroupImagOne.setVisibility(View.VISIBLE);
				mIvGroupImagTwo.setVisibility(View.VISIBLE);
				mIvGroupImagThree.setVisibility(View.VISIBLE);
				mIvGroupImagFour.setVisibility(View.GONE);
				mIvGroupImagFive.setVisibility(View.GONE);
				mIvGroupImagTwo.setClickable(false);
				mIvGroupImagOne.setImageResource(R.drawable.addfriend);
				mIvGroupImagTwo.setImageResource(R.drawable.addfriend);
			}
			if (num == 3) {
				mIvGroupImagOne.setVisibility(View.VISIBLE);
				mIvGroupImagTwo.setVisibility(View.VISIBLE);
				mIvGroupImagThree.setVisibility(View.VISIBLE);
				mIvGroupImagFour.setVisibility(View.VISIBLE);
				mIvGroupImagFive.setVisibility(View.GONE);
				mIvGroupImagThree.setClickable(false);
				mIvGroupImagOne.setImageResource(R.drawable.addfriend);
				mIvGroupImagTwo.setImageResource(R.drawable.addfriend);
				mIvGroupImagThree.setImageResource(R.drawable.addfriend);
			}
			if (num >= 4) {
				mIvGroupImagOne.setVisibility(View.VISIBLE);
				mIvGroupImagTwo.setVisibility(View.VISIBLE);
				mIvGroupImagThree.setVisibility(View.VISIBLE);
				mIvGroupImagFour.setVisibility(View.VISIBLE);
				mIvGroupImagFive.setVisibility(View.VISIBLE);
				mIvGroupImagFour.setClickable(false);
				mIvGroupImagOne.setImageResource(R.drawable.addfriend);
				mIvGroupImagTwo.setImageResource(R.drawable.addfriend);
				mIvGroupImagThree.setImageResource(R.drawable.addfriend);
				mIvGroupImagFour.setImageResource(R.drawable.addfriend);
			}
		}
	}

	/**
	 * Path of the clipped picture; when empty, no upload happens after creation.
	 */
	private String temppath;

	/**
	 * Each of the five slot images opens AddGroupMansActivity with the same extras.
	 */
	@OnClick({ R.id.right_tv, R.id.back, R.id.iv_gropimage,
			R.id.iv_groupimag_one, R.id.iv_groupimag_two,
			R.id.iv_groupimag_three, R.id.iv_groupimag_four,
			R.id.iv_groupimag_five, 2131427418 })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			CreateGroup();

			break;
		case R.id.back:
			finish();
			break;
		case R.id.iv_gropimage:
			// The result comes back under request code 18 and is handled in onActivityResult.
			startActivityForResult(new Intent(CreateGroupActivity.this,
					PopWindowSelectCaremer.class), 18);
			break;
		case R.id.iv_groupimag_one:
			intent = new Intent(this, AddGroupMansActivity.class);
			intent.putExtra("sendway", "addgroupnumber");
			intent.putExtra("type", "addGroupMans");
			startActivity(intent);

			break;
		case R.id.iv_groupimag_two:
			intent = new Intent(this, AddGroupMansActivity.class);
			intent.putExtra("sendway", "addgroupnumber");
			intent.putExtra("type", "addGroupMans");
			startActivity(intent);
			break;
		case R.id.iv_groupimag_three:
			intent = new Intent(this, AddGroupMansActivity.class);
			intent.putExtra("sendway", "addgroupnumber");
			intent.putExtra("type", "addGroupMans");
			startActivity(intent);
			break;
		case R.id.iv_groupimag_four:
			intent = new Intent(this, AddGroupMansActivity.class);
			intent.putExtra("sendway", "addgroupnumber");
			intent.putExtra("type", "addGroupMans");
			startActivity(intent);
			break;
		case R.id.iv_groupimag_five:
			intent = new Intent(this, AddGroupMansActivity.class);
			intent.putExtra("sendway", "addgroupnumber");
			intent.putExtra("type", "addGroupMans");
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IMAGE_COMPLETE:
			if (resultCode == RESULT_OK) {
				temppath = data.getStringExtra("path");
				mIvGropimage.setImageBitmap(ImageUtil
						.getLoacalBitmap(temppath));
			}

			break;
		case 18:
			switch (resultCode) {
			// Result 1 falls through to case 2, so both are handled the same way.
			case 1:

			case 2:
				try {

					ContentResolver resolver = getContentResolver();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 2 decodes the image at half width and half height, a
					// quarter of the pixels, and decoding uses a 5 KB temporary buffer.
					options.inSampleSize = 2;
					options.inTempStorage = new byte[5 * 1024];
					uri = data.getData();
					Bitmap bitmap = BitmapFactory.decodeStream(
							resolver.openInputStream(uri), null, options);
					// The file is named by the current time in milliseconds plus ".png" under
					// zzyd/images on external storage.
					String photoSavePath = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ "zzyd/images/"
							+ System.currentTimeMillis()
							+ ".png";
					ImageUtil.saveFile(bitmap, photoSavePath);
					Intent intent = new Intent(CreateGroupActivity.this,
							PersonalIconClipActivity.class);
					intent.putExtra("path", photoSavePath);
					// The clip screen's answer comes back as IMAGE_COMPLETE and sets temppath.
					startActivityForResult(intent, IMAGE_COMPLETE);
				} catch (Exception e) {
					// Any failure in reading, decoding or saving is only printed, and the group
					// picture stays as it was.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;

		}
	}
}
