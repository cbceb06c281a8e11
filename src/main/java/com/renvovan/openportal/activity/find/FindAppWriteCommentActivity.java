/*
 * Lets a user give an app a star rating and a written review, then posts both in the background
 * and acts on the server's response code. onCreate reads the app id from the launching intent and
 * wires the submit and back buttons and a live character counter. onClick checks network,
 * non-empty text and a nonzero rating, in that order, before starting appListTask. The task stores
 * the reply in the activity's mEntityList field, and onPostExecute branches on its code: 999998
 * logs the user out and opens the login screen, 000000 notifies the comment fragment and closes
 * this screen, and anything else shows a network error toast.
 */
package com.renvovan.openportal.activity.find;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonPara;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.fragment.find.FindAppCommentFragment;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.util.LoginOutUtil;
import com.renvovan.openportal.view.MyToast;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FindAppWriteCommentActivity extends Activity implements
		View.OnClickListener {
	private RatingBar app_ratingbar;
	private EditText write_comment_ed;
	private static final String TAG = "FindAppWriteCommentActivity";
	private PortalApplication mPortalApplication;
	private TextView titleText;
	private TextView right_tv;
	private ImageButton back;
	private TextView length_tv;
	/**
	 * Written on the worker thread by appListTask and read back on the UI thread in onPostExecute;
	 * it stays null when the request throws before any reply is stored.
	 */
	public EntityList mEntityList;

	/**
	 * Id of the app being reviewed, taken from the "AppId" intent extra and sent as the request's
	 * functionId.
	 */
	private String AppId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_write_comment);
		mPortalApplication = (PortalApplication) getApplication();
		mPortalApplication.activityStack.add(this);
		ActionBarUtil.setTranslucentStatus(this);
		// On KitKat and later the status bar is translucent, so the top spacer view gets a top
		// margin equal to the status bar height to keep the title bar below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			TextView text_top = (TextView) findViewById(R.id.top_tv);
			text_top.setLayoutParams(lp);
		}
		AppId = getIntent().getStringExtra("AppId");
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.write_comment);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);

		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(R.string.submit);
		right_tv.setOnClickListener(this);
		app_ratingbar = (RatingBar) findViewById(R.id.app_ratingbar);
		write_comment_ed = (EditText) findViewById(R.id.write_comment_ed);
		length_tv = (TextView) findViewById(R.id.length_tv);
		write_comment_ed.addTextChangedListener(new TextWatcher() {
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
				// Shows how many of 140 characters remain: 25 typed characters show 115. Above
				// 140, for example at 150, the label shows 140 again instead of -10, and nothing
				// here stops further typing.
				String content = write_comment_ed.getText().toString();
				if (content.length() <= 140) {
					length_tv.setText("" + (140 - content.length()));
				} else {
					length_tv.setText("140");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right_tv:
				// Only the first failing check shows a toast; the request starts only when the
				// network is up, the text is non-empty and the rating is at least one star.
				if (InternateUtil.isNetAvailable(FindAppWriteCommentActivity.this)) {
					if (TextUtils.isEmpty(write_comment_ed.getText().toString())) {
						MyToast.toast(FindAppWriteCommentActivity.this, "评论内容不能为空").show();
					} else {
						// The rating is truncated to int, so a half star (0.5) counts as 0 and is
						// rejected, and 3.5 stars is sent as "3".
						if ((int) app_ratingbar.getRating() <= 0) {
							MyToast.toast(FindAppWriteCommentActivity.this, "评论分数不能为空").show();
						} else {
							// The token is the fixed string "1", the function id is AppId, and the
							// user id and name come from the static CommonPara fields.
							new appListTask("1", AppId,
									"" + (int) app_ratingbar.getRating(),
									write_comment_ed.getText().toString(),
									CommonPara.USER_ID, CommonPara.USER_NAME)
									.execute();
						}
					}

				} else {
					MyToast.toast(FindAppWriteCommentActivity.this,
							R.string.internate_exception).show();
				}
				break;
			case R.id.back:
				FindAppWriteCommentActivity.this.finish();
				break;

			default:
				break;
		}

	}

	/**
	 * Posts a single comment; each instance holds the arguments captured at click time, and an
	 * AsyncTask instance can only be executed once.
	 */
	private class appListTask extends AsyncTask<Object, Integer, Integer> {

		HttpApi httpApi = new HttpApi();
		private String token;
		private String functionId;
		private String score;
		private String content;
		private String userId;
		private String name;
		private Intent intent;

		public appListTask(String token, String functionId, String score,
						   String content, String userId, String name) {
			this.token = token;
			this.functionId = functionId;
			this.score = score;
			this.content = content;
			this.userId = userId;
			this.name = name;

		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Any exception is printed and swallowed, so mEntityList keeps its earlier value (null
			// on the first attempt), and onPostExecute then reports a network error.
			try {
				mEntityList = httpApi.findAppWriteComment(token, functionId,
						score, content, userId, name);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Response code 999998 is handled as an expired session: LoginOutUtil clears the login
			// state and LoginActivity is started, without finishing this screen.
			if (mEntityList != null && "999998".equals(mEntityList.getRspcode())) {
				MyToast.toast(FindAppWriteCommentActivity.this,
						R.string.login_timeout).show();
				LoginOutUtil logoutUtil = new LoginOutUtil();
				logoutUtil.loginOut(mPortalApplication,
						FindAppWriteCommentActivity.this);
				intent = new Intent(FindAppWriteCommentActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else if (mEntityList != null && "000000".equals(mEntityList.getRspcode())) {
				MyToast.toast(FindAppWriteCommentActivity.this, "提交成功").show();
				// Before closing, this signals FindAppCommentFragment through its static handler
				// with an empty Message.
				FindAppCommentFragment.myhandler.sendMessage(new Message());
				FindAppWriteCommentActivity.this.finish();
			} else {
				MyToast.toast(FindAppWriteCommentActivity.this,
						R.string.internate_exception).show();
			}
		}
	}
}
