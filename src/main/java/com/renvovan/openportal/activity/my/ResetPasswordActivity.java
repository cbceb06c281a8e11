/*
 * Collects a four-digit lock-screen password through four single-character boxes, asking for it
 * twice and saving it only when both entries match. Each keystroke reaches afterTextChanged, which
 * appends the digit to password1, clears the box and moves focus to the next box. A completed
 * first entry is copied into password2, and a completed second entry is compared against it. On a
 * match, the application's preference adapter turns screen protection on and stores the password,
 * and the activity finishes; on a mismatch the boxes are cleared and the user tries the second
 * entry again.
 */
package com.renvovan.openportal.activity.my;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.PassWordReplacement;

import java.util.ArrayList;

public class ResetPasswordActivity extends Activity implements View.OnClickListener,TextWatcher{
    private ImageButton back;
    private TextView set_password_hint_tv,titleText;
    private EditText password_one_edt,password_two_edt,password_three_edt,password_four_edt;
    /**
     * The four boxes in input order; a box's position in this list is how the next box to focus is
     * found.
     */
    private ArrayList<EditText> mEditList = new ArrayList<>();
    private PassWordReplacement mPassWordReplacement;
    private TextWatcher mTextWatcher;
    private PortalApplication mPortalApplication;
    /**
     * Digits of the entry in progress; emptied again after each completed four-digit entry.
     */
    private StringBuffer password1 = new StringBuffer();
    /**
     * The first complete entry, kept for comparison with the second; stays empty until the first
     * entry is done.
     */
    private StringBuffer password2 = new StringBuffer();
    /**
     * True until the first four-digit entry has been captured; decides whether a full entry is
     * stored or compared.
     */
    private boolean isFirst = true;
    /**
     * Loop position shared between the search loop and the lookup of the next box.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setpassword);
        ActionBarUtil.setTranslucentStatus(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);
            TextView titleCenter = (TextView) findViewById(R.id.top_tv);
            titleCenter.setLayoutParams(para);
        }
        mPortalApplication = (PortalApplication) getApplication();
        mPortalApplication.activityStack.add(this);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(R.string.set_about);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        password_one_edt = (EditText) findViewById(R.id.password_one_edt);
        password_one_edt.addTextChangedListener(this);
        mEditList.add(password_one_edt);
        password_one_edt.requestFocus();
        mPassWordReplacement = new PassWordReplacement();
        // A single PassWordReplacement instance masks the displayed text of all four boxes.
        password_one_edt.setTransformationMethod(mPassWordReplacement);
        //将键盘弹出
        inputMethod(this,true);
        password_two_edt = (EditText) findViewById(R.id.password_two_edt);
        password_two_edt.addTextChangedListener(this);
        mEditList.add(password_two_edt);
        password_two_edt.setTransformationMethod(mPassWordReplacement);
        password_three_edt = (EditText) findViewById(R.id.password_three_edt);
        password_three_edt.addTextChangedListener(this);
        mEditList.add(password_three_edt);
        password_three_edt.setTransformationMethod(mPassWordReplacement);
        password_four_edt = (EditText) findViewById(R.id.password_four_edt);
        password_four_edt.addTextChangedListener(this);
        mEditList.add(password_four_edt);
        password_four_edt.setTransformationMethod(mPassWordReplacement);
        set_password_hint_tv = (TextView) findViewById(R.id.set_password_hint_tv);
    }
    //弹出键盘事件
    public void inputMethod(Context context, boolean open) {
        // The keyboard is toggled only when a view in this window holds focus, which is why
        // onCreate focuses the first box before calling this.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only the back button is wired to this listener; it closes the screen without saving
     * anything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    //监听方法里方法来实现序列化输入，判断密码位数，位数满了密码正确弹出成功提示，密码错误弹出提示
    @Override
    public void afterTextChanged(Editable s) {
        // The change must leave the box with exactly one character, so the re-entrant calls caused
        // by setText(null) below, which see an empty box, do nothing. Any exception thrown while
        // handling the keystroke is printed and the keystroke is otherwise dropped.
        try {
            if(s.length()==1) {
                // The focused box is the one just typed into; its id selects the matching entry in
                // mEditList.
                int done_input_id = getCurrentFocus().getId();
                for (int i = 0; i < mEditList.size(); i++) {
                    index = i;
                    if (mEditList.get(i).getId() == done_input_id) {
                        password1.append(mEditList.get(i).getText().toString());
                        // Clearing the box readies it for the next round; the digit is already
                        // held in password1.
                        mEditList.get(index).setText(null);
                        int next_index = index + 1;
                        // Runs when four digits are collected and either this is the first entry
                        // or the second one differs. For example, first entry 1234 is stored; a
                        // second entry of 1243 lands here and resets, while a second 1234 skips
                        // this block so the success check below still sees it.
                        if ((isFirst || !password2.toString().equals(password1.toString())) && password1.length() == 4) {
                            if (isFirst) {
                                password2.append(password1.toString());
                                set_password_hint_tv.setText(R.string.rewrite_password);
                                set_password_hint_tv.setTextColor(getResources().getColorStateList(R.color.edittext_hint));
                                isFirst = false;
                            } else {
                                if (!password2.toString().equals(password1.toString())) {
                                    set_password_hint_tv.setTextColor(getResources().getColorStateList(R.color.main));
                                    set_password_hint_tv.setText(R.string.set_password_again);
                                }
                            }
                            // Whatever the outcome, the next entry starts empty from the first
                            // box.
                            password1 = new StringBuffer();
                            for (int j = 0; j < mEditList.size(); j++) {
                                if (j == 0) {
                                    mEditList.get(j).requestFocus();
                                }
                                mEditList.get(j).setText(null);
                            }
                        }
                        // Index 3 is the fourth box, which has no successor to focus.
                        if (i < 3) {
                            EditText next_edit = mEditList.get(next_index);
                            next_edit.requestFocus();
                        }
                        // Equality can only come from a matching second entry. Before the first
                        // entry completes, password2 is empty while password1 holds at least the
                        // digit just added. Right after the first entry completes, password1 has
                        // just been reset to empty while password2 holds four digits.
                        if (password2.toString().equals(password1.toString())) {
                            MyToast.toast(this, R.string.set_password_success).show();
                            mPortalApplication.getmPrefAdapter().setIsOpenScreenProtection(true);
                            mPortalApplication.getmPrefAdapter().setLockScreenPassword(password2.toString());
                            finish();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
