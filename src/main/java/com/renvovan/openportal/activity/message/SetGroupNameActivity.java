/*
 * Edits a group name and returns it to the caller. The field is prefilled from the "content"
 * extra, and a counter shows how many of the 10 allowed characters remain. A TextWatcher cuts back
 * input that goes past the limit. "完成" returns the trimmed name as "groupname" with result code
 * 200, or shows a toast and stays open if the trimmed name is empty.
 */
package com.renvovan.openportal.activity.message;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.MyToast;

@ContentView(R.layout.activity_setgroupname)
public class SetGroupNameActivity extends CommonActivity {

	/**
	 * back
	 */
	@ViewInject(R.id.back)
	ImageButton Back;

	/**
	 * 标题
	 */
	@ViewInject(R.id.titleText)
	TextView mTitleText;

	/**
	 * 右边完成按钮
	 */
	@ViewInject(R.id.right_tv)
	TextView mRightTv;

	/**
	 * 群名
	 */
	private String name;

	/**
	 * 限制长度
	 */
	private final int charMaxNum = 10;
	/**
	 * 编辑框　
	 */
	@ViewInject(R.id.et_groupname)
	EditText mEtGroupname;
	private CharSequence temp;// 监听前的文本
	private int editStart;// 光标开始位置
	private int editEnd;// 光标结束位置

	/**
	 * tv_recordnamesize
	 */
	@ViewInject(R.id.tv_recordnamesize)
	TextView mTvRecordnamesize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBarUtil.setTranslucentStatus(this);
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(-2, -2);
			para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
			((TextView) findViewById(R.id.top_tv)).setLayoutParams(para);
		}
		// Called once from onCreate, so the prefill from the intent happens only when the screen
		// is created.
		actionView();
	}

	private void actionView() {
		mTitleText.setText("群组名称");
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText("完成");
		name = getIntent().getStringExtra("content");
		if (name != null) {
			// The prefill is set before setListener attaches the watcher, so it triggers neither
			// the counter nor the length check; the counter keeps its layout text until the first
			// edit.
			mEtGroupname.setText(name);
		}
		setListener();
	}

	private void setListener() {
		mEtGroupname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows remaining characters over the maximum: 7 characters gives "3/10", and 11
				// gives "-1/10".
				mTvRecordnamesize.setText((charMaxNum - s.length()) + "/" + charMaxNum);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = mEtGroupname.getSelectionStart();
				editEnd = mEtGroupname.getSelectionEnd();
				// When the text was over the limit, the character before the cursor through the
				// selection end is deleted. The text is then reapplied and the cursor moved back
				// to the saved start.
				if (temp.length() > charMaxNum) {
					MyToast.toast(getApplicationContext(), "你输入的字数已经超过了限制！").show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mEtGroupname.setText(s);
					mEtGroupname.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.back, R.id.right_tv })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_tv:
			// Both the check and the returned value use the trimmed text, so a whitespace-only
			// name is rejected and "  abc " is returned as "abc".
			if (TextUtils.isEmpty(mEtGroupname.getText().toString().trim())) {
				MyToast.toast(this, "群组名称不能为空").show();
			}else {
				Intent intent=new Intent();
				intent.putExtra("groupname", mEtGroupname.getText().toString().trim());
				// The caller reads the new name from the "groupname" extra under result code 200.
				setResult(200, intent);
				finish();
			}
			break;
		}
	}
}
