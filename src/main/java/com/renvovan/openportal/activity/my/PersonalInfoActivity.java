/*
 * Shows and edits the signed-in user's profile. onCreate starts GetPersonInfoTask, which logs in
 * again with the stored account, password and device id, stores the returned User in the
 * preference adapter and a Contacts copy in the ACache, refills the per-field visibility list and
 * calls initData to draw the fields. Tapping an editable row opens an edit screen, but only while
 * the network is available. Tapping a visibility row opens a popup, and the chosen option is sent
 * by setPerssionTask, which on success reruns GetPersonInfoTask. The QR popup encodes the user as
 * a vCard; scanned codes and the avatar pick, crop and upload all return through onActivityResult.
 */
package com.renvovan.openportal.activity.my;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.Listener.AdapterListener;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.activity.message.GrouperDetailActivity;
import com.renvovan.openportal.adapter.my.PersonInfoListAdapter;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.PersonInfoPerssionData;
import com.renvovan.openportal.model.User;
import com.renvovan.openportal.smartimage.SmartImageView;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.CurlHelp;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.util.PopWindowSelectCaremer;
import com.renvovan.openportal.util.StringUtil;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.ScrollViewWithListView;
import com.renvovan.openportal.zxing.activity.CaptureActivity;
import com.renvovan.openportal.zxing.encoding.EncodingHandler;

import java.io.File;
import java.util.List;

@ContentView(R.layout.activity_personal_info)
public class PersonalInfoActivity extends CommonActivity implements
		OnClickListener,AdapterListener {

	private static final int ADD_FRIENDS = 1;

	@ViewInject(R.id.back)
	ImageButton back;
	
	// 列表数据
	public EntityList mEntityList;
	/**
	 * Backing list for PersonInfoListAdapter. GetPersonInfoTask clears it and refills it from the
	 * User's permission data, and initData binds a new adapter over it.
	 */
	private EntityList personalinfolist;
	@ViewInject(R.id.personal_center_icon_im)
	SmartImageView personal_info_icon_im;
	// 我的二维码
	@ViewInject(R.id.personal_info_qrcode_rl)
	private RelativeLayout personal_info_qrcode_rl;
	/**
	 * The profile being shown. initData reloads it from the preference adapter and
	 * GetPersonInfoTask replaces it with the server's copy. The click handlers, the QR code and
	 * the avatar upload read it.
	 */
	private User user;
	@ViewInject(R.id.personal_info_listview)
	private ScrollViewWithListView personal_info_listview;
	private View backView;
	/**
	 * Tracks whether personal_info_private_set_ll is shown; the personal_info_status_img case in
	 * onClick flips it.
	 */
	private boolean open;
	@ViewInject(R.id.personal_info_status_img)
	private ImageView personal_info_status_img;
	@ViewInject(R.id.personal_info_private_set_ll)
	private LinearLayout personal_info_private_set_ll;

	// 个人信息
	@ViewInject(R.id.personal_info_icon_rl)
	RelativeLayout personal_info_icon_rl;
	@ViewInject(R.id.personal_info_trueName_rl)
	RelativeLayout personal_info_trueName_rl;
	@ViewInject(R.id.personal_info_trueName_tv)
	EditText personal_info_trueName_tv;
	@ViewInject(R.id.personal_info_sex_rl)
	RelativeLayout personal_info_sex_rl;
	@ViewInject(R.id.personal_info_sex_tv)
	EditText personal_info_sex_tv;
	@ViewInject(R.id.personal_info_department_rl)
	RelativeLayout personal_info_department_rl;
	@ViewInject(R.id.personal_info_department_tv)
	EditText personal_info_department_tv;
	@ViewInject(R.id.personal_info_office_phone_rl)
	RelativeLayout personal_info_office_phone_rl;
	@ViewInject(R.id.personal_info_office_phone_tv)
	EditText personal_info_office_phone_tv;
	@ViewInject(R.id.personal_info_private_telephone_rl)
	RelativeLayout personal_info_private_telephone_rl;
	@ViewInject(R.id.personal_info_private_telephone_tv)
	EditText personal_info_private_telephone_tv;
	@ViewInject(R.id.personal_info_QQ_rl)
	private RelativeLayout personal_info_QQ_rl;
	@ViewInject(R.id.personal_info_QQ_tv)
	EditText personal_info_QQ_tv;
	@ViewInject(R.id.personal_info_email_rl)
	RelativeLayout personal_info_email_rl;
	@ViewInject(R.id.personal_info_email_et)
	EditText personal_info_email_et;
	@ViewInject(R.id.personal_info_signature_rl)
	RelativeLayout personal_info_signature_rl;
	@ViewInject(R.id.personal_info_signature_tv)
	EditText personal_info_signature_tv;
	@ViewInject(R.id.personal_info_scv)
	private ScrollView personal_info_scv;
	/**
	 * Reused by every navigation in onClick and by the logout redirects in both tasks.
	 */
	private Intent intent;

	private BitmapDrawable bdQrcode;

	Bitmap qrcode;

	private Bitmap localBitmap;

	@ViewInject(R.id.titleText)
	TextView titleText;

	private String type;

	private static final int SCAN_QRCODE = 2;
	public static final int SCAN_QRCODE1 = 1;// 扫描二维码请求码

	/**
	 * Detached inflated copy of the activity layout, used only as the anchor passed to
	 * showAtLocation for the QR popup.
	 */
	private View layout;
	/**
	 * Second detached copy of the layout, used as the anchor for the avatar popup and the
	 * visibility popup.
	 */
	private View parentView;
	/**
	 * Request code for PersonalIconClipActivity; its result carries the path of the cropped image.
	 */
	public final static int IMAGE_COMPLETE = 3;// 图片裁剪完成

	/**
	 * QR code merged with the avatar. It is also stored in the ACache under "userimagebt".
	 */
	private Bitmap bt;

	private PortalApplication mPortalApplication;

	private PersonInfoListAdapter infoAdapter;

	private ACache cache;

	private TelephonyManager tm;

	private Toast toast;

	private boolean isFirst = true;

	EditText infoEdit;
	/**
	 * Visibility code chosen in the last popup option, from "0" to "4"; each option handler sets
	 * it before starting setPerssionTask.
	 */
	String statusVal = "0";

	private String[] hint = { "对所有人公开", "仅对好友公开", "对本部门公开", "对子部门公开",
			"不公开" };

	/**
	 * Column id of the tapped visibility row, set in setListener before the popup opens, so every
	 * option in that popup applies to that one field.
	 */
	private String columnValue;

	private String permissionType;
	private EntityList permissionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any adapter exists, because initData, which runs from onResume and from
		// the task, binds PersonInfoListAdapter to this list.
		personalinfolist = new EntityList();
		cache = ACache.get(this);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		ActionBarUtil.setTranslucentStatus(this);
		// On KitKat and later, top_tv gets a top margin equal to the status bar height so the
		// content starts below the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			TextView topView = (TextView) findViewById(R.id.top_tv);
			topView.setLayoutParams(para);
		}
		mPortalApplication = (PortalApplication) this.getApplication();
		// Adds this activity to the application's shared activityStack.
		PortalApplication.activityStack.add(this);
		// Both inflations produce layouts that are never attached to the window; they only serve
		// as popup anchors.
		layout = LayoutInflater.from(this).inflate(
				R.layout.activity_personal_info, null);
		parentView = LayoutInflater.from(this).inflate(
				R.layout.activity_personal_info, null);
		titleText.setText("个人信息");
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		type = getIntent().getStringExtra("type");

		// The constructor order is (account, password, token, deviceType, deviceId), so "1" goes
		// in as the token and "android" as the device type.
		new GetPersonInfoTask(mPortalApplication.getmPrefAdapter()
				.getLoginAccout(), mPortalApplication.getmPrefAdapter()
				.getUserPass(), "1", "android", tm.getDeviceId()).execute();
		// Shows the avatar already held in MyActivity.headImg at once, without waiting for the
		// profile request.
		personal_info_icon_im.setImageBitmap(MyActivity.headImg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the User from the preference adapter and redraws every time the activity
		// resumes, including on return from an edit screen.
		initData();
	}

	/**
	 * Because the row and the EditText are both disabled, taps on name or department do not reach
	 * their onClick cases, so the edit screens of type 6 and 2 are not opened from here.
	 */
	private void SetClick(){
		// 部门和姓名不可修改
		personal_info_department_rl.setClickable(false);
		personal_info_department_tv.setClickable(false);
		personal_info_department_rl.setEnabled(false);
		personal_info_department_tv.setEnabled(false);
		personal_info_trueName_rl.setClickable(false);
		personal_info_trueName_tv.setClickable(false);
		personal_info_trueName_rl.setEnabled(false);
		personal_info_trueName_tv.setEnabled(false);
	}
	public void initData() {
		SetClick();
		// 个人信息
		user = mPortalApplication.getmPrefAdapter().getUser();
		// Each field maps null and the literal text "null" to a placeholder. Name, department and
		// the two phones use a single space; sex, QQ and signature use an empty string. The
		// non-short-circuit | is safe here because "null".equals(null) returns false.
		personal_info_trueName_tv
				.setText((user.getTrueName() == null) | "null".equals(user
						.getTrueName()) ? " " : user.getTrueName());
		personal_info_sex_tv.setText((user.getSex() == null)
				| "null".equals(user.getSex()) ? "" : user.getSex());
		personal_info_department_tv
				.setText((user.getDepartment() == null)
						| "null".equals(user.getDepartment()) ? " " : user
						.getDepartment());
		personal_info_office_phone_tv
				.setText(((user.getOfficeTel() == null)
						| "null".equals(user.getOfficeTel())) ? " " : user
						.getOfficeTel());
		personal_info_private_telephone_tv
				.setText(((user.getTelephone() == null)
						| "null".equals(user.getTelephone())) ? " " : user
						.getTelephone());
		// EMail
		String email;
		if ((user.getEmail() == null) | "null".equals(user.getEmail())) {
			email = " ";
		} else {
			email = user.getEmail();
		}
		// A single space marks a missing email, and then setText is skipped, so the EditText keeps
		// the text it already had.
		if (!" ".equals(email)) {
			personal_info_email_et.setText(email);
		}
		// 签名
		String signature;
		if ((user.getSignature() == null) | "null".equals(user.getSignature())) {
			signature = "";
		} else {
			signature = user.getSignature();
		}

		personal_info_signature_tv.setText(signature);

		personal_info_QQ_tv
				.setText(((user.getQQ() == null) | "null"
						.equals(user.getQQ())) ? "" : user.getQQ());

		// A new adapter is built on every call over the same list. This activity is registered as
		// its listener so that setListener can wire the row clicks.
		infoAdapter = new PersonInfoListAdapter(this, personalinfolist);
		infoAdapter.setListener(this);
		personal_info_listview.setAdapter(infoAdapter);
		infoAdapter.notifyDataSetChanged();
	}

	/**
	 * A field's row and its EditText share one case. While the network is available, each case
	 * passes the current value as "message", the account as "userId" and, for
	 * PersonlInfoResetActivity, an int "type" naming the field: 6 name, 2 department, 3 office
	 * phone, 4 mobile, 5 QQ, 7 email. Sex and signature open their own screens. Without a network,
	 * a toast is shown.
	 */
	@Override
	@OnClick({ 2131427607, 2131427606, 2131427609, 2131427610, 2131427612,
			2131427611, 2131427614, 2131427613, 2131427616, 2131427615,
			2131427604, 2131427623, 2131427621, 2131427620, 2131427619,
			2131427618, 2131427617, 2131427624, 2131427380, R.id.personal_info_qrcode_rl })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;

		// Opens the picker screen with request code 18. onActivityResult accepts its result codes
		// 1 and 2.
		case R.id.personal_info_icon_rl:
			startActivityForResult(
					new Intent(this, PopWindowSelectCaremer.class),
					18);
			break;
		case R.id.personal_info_trueName_rl:
		case R.id.personal_info_trueName_tv:
			if (InternateUtil.isNetAvailable(this)) {
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this,
						PersonlInfoResetActivity.class);
				intent.putExtra("message", user.getTrueName());// 传递姓名
				intent.putExtra("userId", CommonPara.USER_ID);// 传递账号名
				intent.putExtra("type", 6);// 传递进何种修改界面进行区分
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.personal_info_sex_rl:
		case R.id.personal_info_sex_tv:
			if (InternateUtil.isNetAvailable(this)) {
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this,
						PersonlInfoResetSexActivity.class);
				intent.putExtra("message", user.getSex());// 传递性别
				intent.putExtra("userId", CommonPara.USER_ID);// 传递账号名
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.personal_info_qrcode_rl:// 我的二维码
			showHintWindowMyQrcode();

			break;

		case R.id.personal_info_department_rl:
		case R.id.personal_info_department_tv:
			if (InternateUtil.isNetAvailable(this)) {
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this,
						PersonlInfoResetActivity.class);
				intent.putExtra("message", user.getDepartment());// 传递部门名
				intent.putExtra("userId", CommonPara.USER_ID);// 传递账号名
				intent.putExtra("type", 2);// 传递进何种修改界面进行区分
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.personal_info_office_phone_rl:
		case R.id.personal_info_office_phone_tv:
			if (InternateUtil.isNetAvailable(this)) {
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this,
						PersonlInfoResetActivity.class);
				intent.putExtra("message", user.getOfficeTel());// 传递办公电话
				intent.putExtra("userId", CommonPara.USER_ID);// 传递账号名
				intent.putExtra("type", 3);// 传递进何种修改界面进行区分
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.personal_info_private_telephone_rl:
		case R.id.personal_info_private_telephone_tv:
			if (InternateUtil.isNetAvailable(this)) {
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this,
						PersonlInfoResetActivity.class);
				intent.putExtra("message", user.getTelephone());// 传递手机号码
				intent.putExtra("userId", CommonPara.USER_ID);// 传递账号名
				intent.putExtra("type", 4);// 传递进何种修改界面进行区分
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.personal_info_QQ_rl:
		case R.id.personal_info_QQ_tv:
			if (InternateUtil.isNetAvailable(this)) {
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, PersonlInfoResetActivity.class);
				intent.putExtra("message", user.getQQ());// 传递qq号码
				intent.putExtra("userId", CommonPara.USER_ID);// 传递账号名
				intent.putExtra("type", 5);// 传递进何种修改界面进行区分
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.internate_exception,Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.personal_info_email_rl:
		case R.id.personal_info_email_et:
			if (InternateUtil.isNetAvailable(this)) {
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this,
						PersonlInfoResetActivity.class);
				intent.putExtra("message", user.getEmail());// 传递邮箱名
				intent.putExtra("userId", CommonPara.USER_ID);// 传递账号名
				intent.putExtra("type", 7);// 传递进何种修改界面进行区分
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.personal_info_signature_rl:
		case R.id.personal_info_signature_tv:
			if (InternateUtil.isNetAvailable(this)) {
				intent = new Intent();
				intent.setClass(PersonalInfoActivity.this,
						PersonlInfoResetSignatureActivity.class);
				intent.putExtra("message", user.getSignature());// 传递签名
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.internate_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.personal_info_status_img:

			// When the panel opens, the page scrolls down 200 px so the newly visible panel comes
			// into view.
			if (open) {// 关闭
				open = false;
				personal_info_status_img
						.setBackgroundResource(R.drawable.personal_info_close);
				personal_info_private_set_ll.setVisibility(View.GONE);
			} else {
				open = true;
				personal_info_status_img
						.setBackgroundResource(R.drawable.personal_info_open);
				personal_info_private_set_ll.setVisibility(View.VISIBLE);
				personal_info_scv.smoothScrollBy(0, 200);
			}

			break;
		}
	}

	private static final int TAKE_PICTURES = 0;
	private static final int TAKE_FROM_PHOTO_ALBUM = 1;
	private PopupWindow pwIcon;
	private PopupWindow pw;

	// 图片保存文件位置
	private static final String IMG_PATH = Environment
			.getExternalStorageDirectory() + "/zzyd/headimgs/";
	// 图片名称
	private String photoSaveName;
	// 图片保存全路径
	private String photoSavePath;
	/**
	 * Set to 3 when a crop result arrives.
	 */
	private int resultCode1 = 0;

	/**
	 * 显示圆形头像拍摄或相册弹框
	 * 
	 * @param context
	 */
	public void showHintWindow(Context context) {
		View backView = LayoutInflater.from(context).inflate(R.layout.home_item_set,
				null);
		TextView home_set_to_top_tv = (TextView) backView
				.findViewById(R.id.home_set_to_top_tv);
		home_set_to_top_tv.setText(R.string.taking_pictures);// 拍照
		TextView home_set_delete_tv = (TextView) backView
				.findViewById(R.id.home_set_delete_tv);
		home_set_delete_tv.setText(R.string.take_from_photo_album);// 相册
		TextView home_set_cancel_tv = (TextView) backView
				.findViewById(R.id.home_set_cancel_tv);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = dm.heightPixels;
		if (pwIcon == null) {
			pwIcon = new PopupWindow(backView, screenWidth, height);
		}
		pwIcon.setFocusable(true);
		pwIcon.setBackgroundDrawable(new BitmapDrawable());
		// 拍照
		home_set_to_top_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建新的Intent，启用系统照相功能
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 获取图片保存路径
				photoSaveName = mPortalApplication.getmPrefAdapter()
						.getLoginAccout() + ".jpg";
				// Camera shots go to the same per-account path that the album branch of
				// onActivityResult writes, via EXTRA_OUTPUT.
				photoSavePath = IMG_PATH + photoSaveName;
				// 拍照后保存图片的位置，系统自动保存
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(photoSavePath)));
				startActivityForResult(intent, TAKE_PICTURES);
				pwIcon.dismiss();
			}
		});
		// 相册
		home_set_delete_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, TAKE_FROM_PHOTO_ALBUM);
				pwIcon.dismiss();
			}
		});
		// 取消
		home_set_cancel_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwIcon.dismiss();
			}
		});
		pwIcon.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 显示二维码圆形头像框
	 */
	@SuppressLint("NewApi")
	public void showHintWindowMyQrcode() {
		try {
			backView = LayoutInflater.from(this).inflate(
					R.layout.personal_info_my_qrcode_pop, null);
			LinearLayout pop_ll = (LinearLayout) backView
					.findViewById(R.id.pop_ll);
			ImageView personal_info_qrcode_img = (ImageView) backView
					.findViewById(R.id.personal_info_qrcode_img);
			LinearLayout scan_qrcode_ll = (LinearLayout) backView
					.findViewById(R.id.scan_qrcode_ll);
			LinearLayout download_qrcode_ll = (LinearLayout) backView
					.findViewById(R.id.download_qrcode_ll);

			// vCard text. onActivityResult reads "x-ID:" and "FN:" back out of this exact layout,
			// so changing the markers or their order breaks scanning. A null field is written as
			// the text "null".
			String finalCode = "BEGIN:VCARD\nFN:" + user.getTrueName()
					+ "\nTEL;CELL:" + user.getTelephone() + "\nORG:"
					+ user.getDepartment() + "\nx-ID:"
					+ user.getUserAccount() + "\nEND:VCARD";

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			// The code is drawn as wide as the screen in pixels.
			qrcode = EncodingHandler.createQRCode(finalCode, width);
			bdQrcode = new BitmapDrawable(qrcode);
			if (bdQrcode != null) {
				// Merging needs the avatar as a BitmapDrawable. If the avatar view has no
				// drawable, the QR image view keeps its layout default.
				BitmapDrawable bef = (BitmapDrawable) personal_info_icon_im
						.getDrawable();
				if (bef != null) {
					bt = ImageUtil.mergeBitmap(bdQrcode.getBitmap(),
							bef.getBitmap(), 40);
					cache.put("userimagebt", bt);
					personal_info_qrcode_img
							.setBackground(new BitmapDrawable(bt));
				}
			} else {
				personal_info_qrcode_img
						.setBackgroundResource(R.drawable.default_qrimg1);
			}

			// Enables the drawing cache so the download handler can capture backView as one
			// bitmap.
			backView.setDrawingCacheEnabled(true);
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int height = dm.heightPixels;
			// The popup is created only once. Later calls reuse it with the content view from this
			// call.
			if (pw == null) {
				pw = new PopupWindow(backView, screenWidth, height);
			} else {
				pw.setContentView(backView);
			}
			pw.setFocusable(true);
			pw.setOutsideTouchable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
			// 点击任意地方消失
			pop_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});

			// 扫一扫
			scan_qrcode_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalInfoActivity.this,
							CaptureActivity.class);
					intent.putExtra("title", "扫一扫");
					intent.putExtra("type", 1);
					intent.putExtra("hint", "将二维码放入框中，即可自动扫描");
					startActivityForResult(intent, SCAN_QRCODE1);
					pw.dismiss();
				}
			});

			// 下载
			download_qrcode_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captures the whole popup content, not just the QR image, and saves it to the
					// gallery. The success toast appears 1000 ms later whatever saveImageToGallery
					// did.
					backView.buildDrawingCache();
					Bitmap bitmap = backView.getDrawingCache();

					ImageUtil.saveImageToGallery(PersonalInfoActivity.this,
							bitmap);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							MyToast.toast(PersonalInfoActivity.this, "图片保存成功")
									.show();
						}
					}, 1000);

				}
			});
			pw.showAtLocation(layout, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addContact(final String username) {
		try {
			List<String> contactlist = EMContactManager.getInstance()
					.getContactUserNames();
			if (contactlist.contains(username)) {
				List<String> blackList = EMContactManager.getInstance()
						.getBlackListUsernames();
				if (blackList.contains(username)) {
					MyToast.toast(this, "黑名单中已存在好友").show();
					return;
				} else {
					MyToast.toast(this, R.string.This_user_is_already_your_friend).show();

					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(username,
							username + "加个好友呗");
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							String s2 = getResources().getString(
									R.string.Request_add_buddy_failure);
							MyToast.toast(getApplicationContext(), s2).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SCAN_QRCODE1:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				// Rejects an empty result, one without "x-ID:", and one where "END:" is missing
				// (indexOf gives -1) or starts too early. With "x-ID:" at index 40, "END:" must be
				// at 45 or later.
				if (StringUtil.isEmpty(scanResult)
						|| !scanResult.contains("x-ID:")
						|| scanResult.indexOf("END:") < scanResult.indexOf("x-ID:") + 5) {
					MyToast.toast(this, "无效的二维码").show();
					return;
				}
				// This expects the vCard text built in showHintWindowMyQrcode. The id is the
				// trimmed text between "x-ID:" and "END:", skipping the 5 characters of the
				// marker, so "x-ID:zhang\nEND:VCARD" gives "zhang". The check above makes sure "END:"
				// comes after it.
				String userId = scanResult.substring(scanResult.indexOf("x-ID:") + 5,
						scanResult.indexOf("END:")).trim();
				// The name is read the same way, between "FN:" and "TEL;", so
				// "FN:Li\nTEL;CELL:..." gives "Li"; without both it is empty.
				int nameStart = scanResult.indexOf("FN:") + 3;
				int nameEnd = scanResult.indexOf("TEL;");
				String userName = nameStart >= 3 && nameEnd >= nameStart
						? scanResult.substring(nameStart, nameEnd).trim() : "";
				// The detail screen receives a Contacts object carrying only the scanned user id.
				Intent intent = new Intent(PersonalInfoActivity.this , GrouperDetailActivity.class);
				Contacts contact = new Contacts();
				contact.setUserId(userId);
				intent.putExtra("contacts", contact);
				startActivity(intent);
			}
			break;

		// Result codes 1 and 2 from the picker are handled alike. The chosen image is decoded at
		// half size, so a 2000x1500 image becomes 1000x750. It is written to the per-account
		// avatar path, and the crop screen is then started with IMAGE_COMPLETE.
		case 18:// 进入图片选择
			switch (resultCode) {
			case 1:
			case 2:
				try {
					ContentResolver resolver = getContentResolver();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					// A 5 KB scratch buffer for the decoder.
					options.inTempStorage = new byte[5 * 1024];
					Uri uri = data.getData();
					Bitmap originalBitmap = BitmapFactory.decodeStream(
							resolver.openInputStream(uri), null, options);
					String photoSavePath = IMG_PATH
							+ mPortalApplication.getmPrefAdapter()
							.getLoginAccout() + ".jpg";
					ImageUtil.saveFile(originalBitmap, photoSavePath);
					Intent intent = new Intent(this,
							PersonalIconClipActivity.class);
					intent.putExtra("path", photoSavePath);
					startActivityForResult(intent, IMAGE_COMPLETE);
				} catch (Exception e) {
					// Any failure here is only logged, and the crop screen is not started.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			break;
		// resultCode1 is set before the result is checked, so a cancelled crop also sets it.
		case IMAGE_COMPLETE:// 图片返回
			resultCode1 = 3;
			// On success the cropped file is shown and the image state flag is set first, then the
			// file is uploaded under the account on a background thread. The upload runs only if
			// the path is not empty.
			if (resultCode == RESULT_OK) {
				String temppath = data.getStringExtra("path");
				Bitmap bt = ImageUtil.getLoacalBitmap(temppath);
				personal_info_icon_im.setImageBitmap(bt);
				mPortalApplication.getmPrefAdapter().setImageState(
						true);
				if (!TextUtils.isEmpty(temppath)) {
					new Thread(new Runnable() {
						public void run() {
							try {
								CurlHelp.sendHeadMportal(temppath, user.getUserAccount());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
			break;

		default:
			break;
		}
	}

	private PopupWindow pw1;

	/**
	 * 权限相关弹框
	 * 
	 * @param context
	 * @param status
	 */
	public void showInfoHintWindow(Context context, String status) {
		View backView = LayoutInflater.from(context).inflate(
				R.layout.personal_info_private_set, null);
		LinearLayout personal_info_open_to_all_people_ll = (LinearLayout) backView
				.findViewById(R.id.personal_info_open_to_all_people_ll);
		ImageView personal_info_open_to_all_people_img = (ImageView) backView
				.findViewById(R.id.personal_info_open_to_all_people_img);

		LinearLayout layout = (LinearLayout) backView
				.findViewById(R.id.personal_info_teacher_ll);

		LinearLayout personal_info_open_to_department_people_ll = (LinearLayout) backView
				.findViewById(R.id.personal_info_open_to_department_people_ll);
		ImageView personal_info_open_to_department_people_img = (ImageView) backView
				.findViewById(R.id.personal_info_open_to_department_people_img);

		LinearLayout personal_info_open_to_child_department_people_ll = (LinearLayout) backView
				.findViewById(R.id.personal_info_open_to_child_department_people_ll);
		ImageView personal_info_open_to_child_department_people_img = (ImageView) backView
				.findViewById(R.id.personal_info_open_to_child_department_people_img);

		LinearLayout personal_info_open_to_friends_ll = (LinearLayout) backView
				.findViewById(R.id.personal_info_open_to_friends_ll);
		ImageView personal_info_open_to_friends_img = (ImageView) backView
				.findViewById(R.id.personal_info_open_to_friends_img);

		LinearLayout personal_info_not_open_ll = (LinearLayout) backView
				.findViewById(R.id.personal_info_not_open_ll);
		ImageView personal_info_not_open_img = (ImageView) backView
				.findViewById(R.id.personal_info_not_open_img);

		TextView personal_info_cancel_tv = (TextView) backView
				.findViewById(R.id.personal_info_cancel_tv);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = dm.heightPixels;
		pw1 = new PopupWindow(backView, screenWidth, height);
		pw1.setFocusable(true);
		pw1.setBackgroundDrawable(new BitmapDrawable());

		// 标出当前选中的公开范围
		if (status.equals("0")) {
			personal_info_open_to_all_people_img.setVisibility(View.VISIBLE);
			personal_info_open_to_department_people_img
					.setVisibility(View.GONE);
			personal_info_open_to_child_department_people_img
					.setVisibility(View.GONE);
			personal_info_open_to_friends_img.setVisibility(View.GONE);
			personal_info_not_open_img.setVisibility(View.GONE);

		} else if (status.equals("1")) {
			personal_info_open_to_department_people_img
					.setVisibility(View.VISIBLE);
			personal_info_open_to_child_department_people_img
					.setVisibility(View.GONE);
			personal_info_open_to_all_people_img.setVisibility(View.GONE);
			personal_info_open_to_friends_img.setVisibility(View.GONE);
			personal_info_not_open_img.setVisibility(View.GONE);
		} else if (status.equals("2")) {
			personal_info_open_to_department_people_img
					.setVisibility(View.GONE);
			personal_info_open_to_child_department_people_img
					.setVisibility(View.VISIBLE);
			personal_info_open_to_all_people_img.setVisibility(View.GONE);
			personal_info_open_to_friends_img.setVisibility(View.GONE);
			personal_info_not_open_img.setVisibility(View.GONE);
		} else if (status.equals("3")) {
			personal_info_open_to_department_people_img
					.setVisibility(View.GONE);
			personal_info_open_to_child_department_people_img
					.setVisibility(View.GONE);
			personal_info_open_to_all_people_img.setVisibility(View.GONE);
			personal_info_open_to_friends_img.setVisibility(View.VISIBLE);
			personal_info_not_open_img.setVisibility(View.GONE);
		} else if (status.equals("4")) {
			personal_info_open_to_department_people_img
					.setVisibility(View.GONE);
			personal_info_open_to_child_department_people_img
					.setVisibility(View.GONE);
			personal_info_open_to_all_people_img.setVisibility(View.GONE);
			personal_info_open_to_friends_img.setVisibility(View.GONE);
			personal_info_not_open_img.setVisibility(View.VISIBLE);
		}
		personal_info_open_to_all_people_ll
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every option follows the same steps: record the code, send it with the
						// row's columnValue, close the popup. The server reply decides whether the
						// list is refreshed.
						statusVal = "0";
						new setPerssionTask(CommonPara.USER_ID, statusVal,
								columnValue).execute();
						pw1.dismiss();
					}
				});

		personal_info_open_to_department_people_ll
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						statusVal = "1";
						new setPerssionTask(CommonPara.USER_ID, statusVal,
								columnValue).execute();
						pw1.dismiss();
					}
				});
		personal_info_open_to_child_department_people_ll
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						statusVal = "2";
						new setPerssionTask(CommonPara.USER_ID, statusVal,
								columnValue).execute();
						pw1.dismiss();
					}
				});
		personal_info_open_to_friends_ll
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						statusVal = "3";
						new setPerssionTask(CommonPara.USER_ID, statusVal,
								columnValue).execute();
						pw1.dismiss();
					}
				});
		personal_info_not_open_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				statusVal = "4";
				new setPerssionTask(CommonPara.USER_ID, statusVal, columnValue)
						.execute();
				pw1.dismiss();
			}
		});
		personal_info_cancel_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pw1.dismiss();
			}
		});
		pw1.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Called by PersonInfoListAdapter through AdapterListener for each row view. It binds the
	 * click to that row's position, so the tapped row's column and current status feed the popup.
	 */
	@Override
	public void setListener(View convertView, final int position) {

		convertView.findViewById(R.id.layout_info).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						PersonInfoPerssionData data = (PersonInfoPerssionData) infoAdapter
								.getItem(position);
						columnValue = data.getColumnval();
						showInfoHintWindow(PersonalInfoActivity.this,
								data.getStatusval());
					}
				});
	}

	/**
	 * 权限设置
	 * 
	 * */
	private class setPerssionTask extends
			AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi = new HttpApi();
		private String userId;
		private String statusVal;
		private String columnValue;

		public setPerssionTask(String userId, String statusVal,
				String columnValue) {
			this.userId = userId;
			this.statusVal = statusVal;
			this.columnValue = columnValue;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				mEntityList = httpApi.AddPerssion(userId, statusVal,
						columnValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// "999998" means the session expired: the user is logged out and LoginActivity is
			// opened. "000000" reruns GetPersonInfoTask so the list shows the new status. Any
			// other code changes nothing on screen.
			if ("999998".equals(mEntityList.getRspcode())) {
				MyToast.toast(PersonalInfoActivity.this, R.string.login_timeout)
						.show();
				LoginOutUtil logoutUtil = new LoginOutUtil();
				logoutUtil.loginOut(mPortalApplication,
						PersonalInfoActivity.this);
				intent = new Intent(PersonalInfoActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else if ("000000".equals(mEntityList.getRspcode())) {
				new GetPersonInfoTask(mPortalApplication.getmPrefAdapter()
						.getLoginAccout(), mPortalApplication.getmPrefAdapter()
						.getUserPass(), "1", "android", tm.getDeviceId())
						.execute();
			}
		}
	}

	/**
	 * 获取个人信息
	 * 
	 * */
	private class GetPersonInfoTask extends
			AsyncTask<Object, Integer, Integer> {
		HttpApi httpApi = new HttpApi();
		private String account;
		private String password;
		private String deviceType;
		private String token;
		private String deviceId;

		public GetPersonInfoTask(String account, String password,
				String token, String deviceType, String deviceId) {
			this.account = account;
			this.password = password;
			this.deviceType = deviceType;
			this.token = token;
			this.deviceId = deviceId;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				mEntityList = httpApi.loginSystem(this.account, this.password,
						this.token, this.deviceType, this.deviceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// "999998" sends the user to login. "000000" with items loads the profile; "000000"
			// with no items shows a failure toast. Any other code, or no response at all, stores a
			// new User and redraws.
			if (mEntityList != null
					&& "999998".equals(mEntityList.getRspcode())) {
				MyToast.toast(PersonalInfoActivity.this, R.string.login_timeout)
						.show();
				LoginOutUtil logoutUtil = new LoginOutUtil();
				logoutUtil.loginOut(mPortalApplication,
						PersonalInfoActivity.this);
				intent = new Intent(PersonalInfoActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else if (mEntityList != null
					&& "000000".equals(mEntityList.getRspcode())) {
				if (mEntityList.items.size() > 0) {
					// Cleared first so that a refresh after setPerssionTask does not add each
					// permission row twice.
					personalinfolist.items.clear();
					mPortalApplication.getmPrefAdapter().setUser(
							(User) mEntityList.items.get(0));
					user = (User) mEntityList.items.get(0);
					Contacts contacts = new Contacts();
					contacts.setUserId(user.getUserAccount());
					contacts.setUserName(user.getTrueName());
					contacts.setHeadImg(user.getBitavatar());
					contacts.setGenDer(user.getSex());
					// The cached contact's telephone is the office phone, not the mobile number.
					contacts.setTelephone(user.getOfficeTel());
					contacts.setQq(user.getQQ());
					contacts.setEmail(user.getEmail());
					contacts.setSignature(user.getSignature());
					// Cached under the user's account, the same id that the "x-ID:" line of the QR
					// code carries.
					cache.put(user.getUserAccount(), contacts);

					List<PersonInfoPerssionData> list = ((User) mEntityList.items
							.get(0)).getPerssionDatas();
					for (int i = 0; i < list.size(); i++) {
						personalinfolist.items.add(list.get(i));
					}
					initData();
				} else {
					MyToast.toast(PersonalInfoActivity.this, "个人信息获取失败")
							.show();
				}
			} else {
				mPortalApplication.getmPrefAdapter().setUser(
						new User());
				initData();
			}
		}
	}

}
