/*
 * Lets the user choose male or female and saves the choice to the server as the "gender" field.
 * onCreate reads the current label from the "message" extra to set the check marks and the initial
 * sex code. Row taps only change that code and the marks, and the done button sends the code with
 * ResetInfoTask. The task's background call writes its response to mJJYouthList, which
 * onPostExecute reads. On code "000000" it stores the code in the preference adapter and closes
 * the screen; otherwise it shows an error toast.
 */
package com.renvovan.openportal.activity.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.view.MyToast;

public class PersonlInfoResetSexActivity extends Activity implements View.OnClickListener {

	private ImageButton back;
	private TextView titleText;
	private View layout;
	private TextView right_tv;
	private EntityList mJJYouthList; 
	private Toast toast;
	private Intent intent;
	private PortalApplication mJJYouth;
	private CheckResult res;
	private RelativeLayout male_rl,female_rl;
	private ImageView male_img,female_img;
	private ProgressDialog mProgressDialog;
	private String message;
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex);
		
		ActionBarUtil.setTranslucentStatus(this);
		
		mProgressDialog=new ProgressDialog(this);
		
		// Same top-margin adjustment of top_tv as the other edit screens, applied on API 19 and
		// later.
		if (Build.VERSION.SDK_INT>=19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		
		mJJYouth= (PortalApplication)getApplication();
		PortalApplication.activityStack.add(PersonlInfoResetSexActivity.this);
		intent = getIntent();
		layout = LayoutInflater.from(PersonlInfoResetSexActivity.this).inflate(
				R.layout.activity_personl_info_reset, null);

		titleText = (TextView) findViewById(R.id.titleText);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);
		male_rl=(RelativeLayout)findViewById(R.id.male_rl);
		male_rl.setOnClickListener(this);
		male_img=(ImageView)findViewById(R.id.male_img);
		female_rl=(RelativeLayout)findViewById(R.id.female_rl);
		female_rl.setOnClickListener(this);
		female_img=(ImageView)findViewById(R.id.female_img);
		
		intent = getIntent();
		// Defaults to "1" (male) when the incoming message is neither label. The check marks are
		// then left as the layout defines them.
		sex="1";
		message= intent.getStringExtra("message");
		
		// equals is called on the literal, so a null message simply fails both tests. Each
		// matching label leaves exactly one check mark visible.
		if ("男".equals(message)) {
			male_img.setVisibility(View.VISIBLE);
			female_img.setVisibility(View.GONE);
			sex="1";
		}if ("女".equals(message)) {
			male_img.setVisibility(View.GONE);
			female_img.setVisibility(View.VISIBLE);
			sex="0";
		}
		
		titleText.setText("性别");
	}
	
	/**
	 * Row taps change only local state; nothing is sent until right_tv is pressed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male_rl:
			// sex holds the code the server receives: "1" for male, "0" for female, also
			// without a tap.
			sex="1";
			male_img.setVisibility(View.VISIBLE);
			female_img.setVisibility(View.GONE);
			break;
		case R.id.female_rl:
			sex="0";
			male_img.setVisibility(View.GONE);
			female_img.setVisibility(View.VISIBLE);
			break;
			//完成
		case R.id.right_tv:
			// When offline, the toast uses the same text as a server failure.
			if (InternateUtil.isNetAvailable(PersonlInfoResetSexActivity.this)) {
				mProgressDialog.setMessage("正在修改...");
				mProgressDialog.show();
				// The current code is sent even if no row was tapped, so confirming right away
				// resends the loaded value.
				new ResetInfoTask("gender", sex).execute();
			}else{
				toast = MyToast.toast(PersonlInfoResetSexActivity.this,
						"无法连接到服务器");
				toast.show();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private class ResetInfoTask extends
			AsyncTask<Object, Integer, Integer> {

		HttpApi httpApi = new HttpApi();
		private String property;
		private String content;
		
		public ResetInfoTask(String property,String content) {
			this.property=property;
			this.content=content;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// The account comes from the stored login account rather than an intent extra. A
				// thrown exception leaves mJJYouthList unchanged (null on a first attempt), so the
				// failure branch runs.
				mJJYouthList = httpApi.updatepersoninfo(mJJYouth.getmPrefAdapter().getLoginAccout(),property,content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				if (mJJYouthList != null && "000000".equals(mJJYouthList.getRspcode())) {
					// Stores the code that was sent; setSex turns it into the label.
					mJJYouth.getmPrefAdapter().setSex(content);
					// Dismissed before finish() so the dialog does not outlive the activity's
					// window.
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					finish();
				}
				else{
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					toast=MyToast.toast(PersonlInfoResetSexActivity.this,
							"无法连接到服务器");
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
