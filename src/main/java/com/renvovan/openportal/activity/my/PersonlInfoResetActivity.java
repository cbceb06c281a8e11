/*
 * Lets the user edit one text field of their profile, chosen by the integer "type" extra, and
 * saves it to the server. onCreate reads type, userId and the current value from the intent, fills
 * the EditText, and picks a title and hint. onClick checks for empty input, network availability
 * and a per-type format, then starts UpdatePersonInfoTask with the matching server category. The
 * task's background call stores its response in the activity field mJJYouthList, which
 * onPostExecute reads on the UI thread. On a response code of "000000" it saves the value in the
 * application's preference adapter and closes the screen; otherwise it shows an error toast.
 */
package com.renvovan.openportal.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.StringUtil;
import com.renvovan.openportal.view.MyToast;

public class PersonlInfoResetActivity extends Activity implements View.OnClickListener {

	private ImageButton back;
	private TextView titleText;
	private View layout;
	private TextView right_tv;
	private String title;
	/**
	 * Selects the edited field; only 2 to 7 are handled. The default of 0 (no extra) leaves title
	 * and hint unset and makes the done button do nothing after its empty and network checks.
	 */
	private int type;
	private EntityList mJJYouthList; 
	private Toast toast;
	private Intent intent;
	private PortalApplication mPortalApplication;
	private CheckResult res;
	private String userId;
	private String message;
	private EditText personl_info_et;
	private ProgressDialog mProgressDialog;
	private ImageView delete_img;
	
	/**
	 * Hint strings looked up by row in onCreate. Rows do not follow type order: for example, type
	 * 6 uses row 6 and type 7 uses row 4.
	 */
	private String editTexts[][] = { { "请输入您的部门", "输入格式不正确" },
			 { "请输入您办公电话", "输入格式不正确" }, { "请输入您私人电话", "输入格式不正确" },
			{ "请输入您QQ账号", "输入格式不正确" }, { "请输入您邮箱", "输入格式不正确" },
			{ "请输入您的个性签名", "" }, { "请输入姓名", "" }, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personl_info_reset);
		
		ActionBarUtil.setTranslucentStatus(this);
		
		// On API 19 and later, top_tv gets new wrap_content params with a top margin taken from
		// ImageUtil.statusBarHeights. This replaces whatever size and margins the layout gave it.
		if (Build.VERSION.SDK_INT>=19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		
		mPortalApplication= (PortalApplication)getApplication();
		mProgressDialog=new ProgressDialog(this);
		PortalApplication.activityStack.add(PersonlInfoResetActivity.this);
		layout = LayoutInflater.from(PersonlInfoResetActivity.this).inflate(
				R.layout.activity_personl_info_reset, null);

		titleText = (TextView) findViewById(R.id.titleText);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);
		personl_info_et=(EditText)findViewById(R.id.personl_info_et);
		delete_img=(ImageView)findViewById(R.id.delete_img);
		delete_img.setOnClickListener(this);
		
		intent = getIntent();
		// The extras are read once here; userId is later sent as the account for every update
		// started from this screen.
		type = intent.getIntExtra("type", 0);
		userId= intent.getStringExtra("userId");
		message= intent.getStringExtra("message");

		// A missing extra and the literal text "null" both show an empty field, so the word null
		// is never offered as the current value.
		personl_info_et.setText(message==null||"null".equals(message)?"":message);
		
		switch (type) {
		
		case 2:
			titleText.setText(R.string.personal_info_department);
			personl_info_et.setHint(editTexts[0][0]);
			break;
		case 3:
			titleText.setText(R.string.personal_info_office_phone);
			personl_info_et.setHint(editTexts[1][0]);
			break;
		case 4:
			titleText.setText(R.string.personal_info_private_telephone);
			personl_info_et.setHint(editTexts[2][0]);
			break;
		case 5:
			titleText.setText(R.string.personal_info_QQ);
			personl_info_et.setHint(editTexts[3][0]);
			break;
		case 6:
			titleText.setText(R.string.personal_info_trueName);
			personl_info_et.setHint(editTexts[6][0]);
			break;
		case 7:
			titleText.setText(R.string.personal_info_email);
			personl_info_et.setHint(editTexts[4][0]);
			break;
		}

	}
	/**
	 * NewApi lint is silenced for this method, which calls String.isEmpty(), added in API 9.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//完成
		case R.id.right_tv:
			String personl_info=personl_info_et.getText().toString();
			
			// Only a zero-length string is rejected; input made of spaces goes on to the format
			// check.
			if (personl_info.isEmpty()) {
				toast=MyToast.toast(PersonlInfoResetActivity.this,
						"不能为空");
				toast.show();
			}else if(InternateUtil.isNetAvailable(this)){
				// Each type maps to one server category and one check: 2 dept and 6 name use
				// isChars, 3 officetel and 4 mobile accept isMobile or isPhone, 5 qq needs isNum,
				// and 7 email uses checkEmail. The dialog is shown before execute, so it is up
				// while the request runs.
				switch (type) {
				case 2:
					if (StringUtil.isChars(personl_info)) {
					mProgressDialog.setMessage("正在修改...");
					mProgressDialog.show();
					new UpdatePersonInfoTask(userId, "dept", personl_info).execute();
					}else{
						toast=MyToast.toast(PersonlInfoResetActivity.this,
								"格式不对");
						toast.show();
					}
					break;
				case 3:
					if (StringUtil.isMobile(personl_info)||StringUtil.isPhone(personl_info)) {
					mProgressDialog.setMessage("正在修改...");
					mProgressDialog.show();
					new UpdatePersonInfoTask(userId, "officetel", personl_info).execute();
					}else{
						toast=MyToast.toast(PersonlInfoResetActivity.this,
								"格式不对");
						toast.show();
					}
					break;
				case 4:
					if (StringUtil.isMobile(personl_info)||StringUtil.isPhone(personl_info)) {
					mProgressDialog.setMessage("正在修改...");
					mProgressDialog.show();
					new UpdatePersonInfoTask(userId, "mobile", personl_info).execute();
					}else{
						toast=MyToast.toast(PersonlInfoResetActivity.this,
								"格式不对");
						toast.show();
					}
					break;
				case 5:
					if (StringUtil.isNum(personl_info)) {
						mProgressDialog.setMessage("正在修改...");
						mProgressDialog.show();
						new UpdatePersonInfoTask(userId, "qq", personl_info).execute();
					}else{
						toast=MyToast.toast(PersonlInfoResetActivity.this,
								"格式不对");
						toast.show();
					}
					break;
				case 6:
					if (StringUtil.isChars(personl_info)) {
					mProgressDialog.setMessage("正在修改...");
					mProgressDialog.show();
					new UpdatePersonInfoTask(userId, "name", personl_info).execute();
					}else{
						toast=MyToast.toast(PersonlInfoResetActivity.this,
								"格式不对");
						toast.show();
					}
					break;
				case 7:
					if (StringUtil.checkEmail(personl_info)) {
					mProgressDialog.setMessage("正在修改...");
					mProgressDialog.show();
					new UpdatePersonInfoTask(userId, "email", personl_info).execute();
					}else{
						toast=MyToast.toast(PersonlInfoResetActivity.this,
								"格式不对");
						toast.show();
					}
					break;
				default:
					break;
				}
			}else{
				toast=MyToast.toast(PersonlInfoResetActivity.this,
						"网络异常");
				toast.show();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.delete_img:
			// Clearing only empties the field; the stored value stays as it was until a save
			// succeeds.
			personl_info_et.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Carries the category and value so onPostExecute knows which preference to update after the
	 * server accepts the change.
	 */
	private class UpdatePersonInfoTask extends
			AsyncTask<Object, Integer, Integer> {

		HttpApi httpApi = new HttpApi();
		private String userId;
		private String category;
		private String value;
		
		public UpdatePersonInfoTask(String userId,String category,String value) {
			this.userId=userId;
			this.category=category;
			this.value=value;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// If the call throws, mJJYouthList keeps its old value, which is null on a first
				// attempt, so onPostExecute takes the error branch. The outcome travels through
				// this field, not through the return value.
				mJJYouthList = httpApi.updatepersoninfo(userId,category,value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// Success is judged only by a response code of "000000"; a null response or any
				// other code shows the toast instead.
				if (mJJYouthList != null && "000000".equals(mJJYouthList.getRspcode())) {
					
					// category is one of the six constants passed from onClick, so at most one of
					// these setters runs. This keeps the local copy in step with what the server
					// accepted.
					if (category.equals("dept")) {
						mPortalApplication.getmPrefAdapter().setDepartment(value);
					}
					if (category.equals("officetel")) {
						mPortalApplication.getmPrefAdapter().setOfficeTel(value);
					}
					if (category.equals("mobile")) {
						mPortalApplication.getmPrefAdapter().setTelephone(value);
					}
					if (category.equals("qq")) {
						mPortalApplication.getmPrefAdapter().setQq(value);
					}
					if (category.equals("name")) {
						mPortalApplication.getmPrefAdapter().setUserName(value);
					}
					if (category.equals("email")) {
						mPortalApplication.getmPrefAdapter().setEmail(value);
					}
					// The dialog is dismissed before finish() so it does not outlive the
					// activity's window.
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					finish();
				}
				else{
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					toast=MyToast.toast(PersonlInfoResetActivity.this,
							"无法连接到服务器");
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
