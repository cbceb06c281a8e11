/*
 * Lets the user edit their signature, shows a live length counter against 32 characters, and saves
 * the text to the server as the "signature" field. onCreate loads the current text from the
 * "message" extra, sets the counter and attaches a TextWatcher that refreshes it. The done button
 * rejects empty text, checks the network and starts ResetInfoTask. The task stores its response in
 * mJJYouthList for onPostExecute. On code "000000" that method saves the text in the preference
 * adapter and closes the screen; otherwise it shows an error toast.
 */
package com.renvovan.openportal.activity.my;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.renvovan.openportal.view.MyToast;

/**
 * Targeting Gingerbread (API 9) lets lint accept the String.isEmpty() call in onClick.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PersonlInfoResetSignatureActivity extends Activity implements View.OnClickListener {

	private ImageButton back;
	private TextView titleText;
	private View layout;
	private TextView right_tv;
	private String content;
	private EntityList mJJYouthList; 
	private Toast toast;
	private Intent intent;
	private PortalApplication mJJYouth;
	private String message;
	private EditText personl_info_et;
	private TextView length_tv;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personl_info_reset_signature);
		
		ActionBarUtil.setTranslucentStatus(this);
		
		if (Build.VERSION.SDK_INT>=19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView)findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		mJJYouth= (PortalApplication)getApplication();
		PortalApplication.activityStack.add(PersonlInfoResetSignatureActivity.this);
		mProgressDialog=new ProgressDialog(PersonlInfoResetSignatureActivity.this);
		layout = LayoutInflater.from(PersonlInfoResetSignatureActivity.this).inflate(
				R.layout.activity_personl_info_reset, null);

		titleText = (TextView) findViewById(R.id.titleText);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);
		personl_info_et=(EditText)findViewById(R.id.personl_info_et);
		length_tv=(TextView)findViewById(R.id.length_tv);
		
		intent = getIntent();
		message= intent.getStringExtra("message");
		
		if (message==null||"null".equals(message)) {
			length_tv.setText("0");
		}else{
			length_tv.setText(""+message.length());
		}

		// A missing extra and the literal "null" both show an empty field.
		personl_info_et.setText(message==null||"null".equals(message)?"":message);

		titleText.setText("签名");
		
		
		// content is read after setText, so the counter starts from the loaded text. For example,
		// a 5-character signature shows "5/27".
		content=personl_info_et.getText().toString();
		
		// shows "typed/remaining" against a 32-character limit
	 	length_tv.setText(content.length()+"/"+(32-content.length()));
		
		// Only afterTextChanged does work; it runs after every edit, including clearing the field.
		personl_info_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				content= personl_info_et.getText().toString();
			 	// From 1 to 32 characters the label shows typed/remaining. An empty field shows
			 	// "0/32", and 40 characters show "40/32" instead of a negative remainder. The
			 	// watcher only updates the label and never trims the text.
			 	if(content.length()<=32&&content.length() != 0){
			 		length_tv.setText(content.length()+"/"+(32-content.length()));
			 	}
			 	else{
			 		length_tv.setText(content.length()+"/32");
			 	}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//完成
		case R.id.right_tv:
			String personl_info=personl_info_et.getText().toString();

			// Only zero-length text is refused; this method makes no length check, so the
			// counter's 32 is not enforced here.
			if (personl_info.isEmpty()) {
				toast=MyToast.toast(PersonlInfoResetSignatureActivity.this,
						"请输入签名");
				toast.show();
			}else if(InternateUtil.isNetAvailable(PersonlInfoResetSignatureActivity.this)){
				mProgressDialog.setMessage("正在修改...");
				mProgressDialog.show();
				new ResetInfoTask("signature",personl_info).execute();
			}else{
				toast=MyToast.toast(PersonlInfoResetSignatureActivity.this,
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
				// Uses the stored login account as the user. A thrown exception leaves
				// mJJYouthList unchanged (null on a first attempt), so onPostExecute shows the
				// error toast.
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
					
					// Saves the exact text that was sent, so the local signature matches what the
					// server accepted.
					mJJYouth.getmPrefAdapter().setSignature(content);
					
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
					toast=MyToast.toast(PersonlInfoResetSignatureActivity.this,
							"无法连接到服务器");
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
