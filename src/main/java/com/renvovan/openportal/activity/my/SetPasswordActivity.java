/*
 * Verifies, changes, sets or removes the four-digit lock-screen password, choosing its behaviour
 * from the "type" intent extra and from whether screen protection is already on. onCreate lays out
 * the screen for that type and focuses the first of four masked single-digit boxes, after which
 * every keystroke reaches afterTextChanged. When protection is on, digits first go to
 * writeOriginalPassword, which compares a full entry with the stored password and allows five
 * tries before showing a re-login popup. Once that check passes, the type decides whether
 * protection is switched off, MainActivity is opened, the screen simply closes, or a new password
 * is taken. Without protection, or after a verified change, setPassword asks for the new password
 * twice and saves it on a match; a forgot-password popup accepts the account password instead.
 */
package com.renvovan.openportal.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.MainActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.util.ActionBarUtil;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.ScreenUtils;
import com.renvovan.openportal.view.MyToast;
import com.renvovan.openportal.view.PassWordReplacement;

import java.util.ArrayList;

public class SetPasswordActivity extends Activity implements View.OnClickListener,TextWatcher{
//关于Layout拆分为两种情况，一种是home_close_rl，另一种是layout2，用一个type作为判断,首先根据type判断是那种情况再根据是否第一次输入判断修改那几个文字

    private ImageView close_img,write_password_close_img;
    private ImageButton back;
    private TextView set_password_hint_tv;
    private EditText password_one_edt,password_two_edt,password_three_edt,password_four_edt;
    /**
     * Boxes in input order; the focus-locking loops run k from 0 to 3 directly, so this list is
     * expected to hold exactly four boxes.
     */
    private ArrayList<EditText> mEditList = new ArrayList<>();
    private PassWordReplacement mPassWordReplacement;
    private TextWatcher mTextWatcher;
    private PortalApplication mPortalApplication;
    /**
     * Digits typed in the current entry, used both for verifying the old password and for entering
     * a new one.
     */
    private StringBuffer password1 = new StringBuffer();
    /**
     * The first complete new-password entry, compared against the confirming second entry.
     */
    private StringBuffer password2 = new StringBuffer();
    /**
     * isFirst means no new-password entry has finished yet. isFirstWritePassword marks, in the
     * change flow, the first pass after verification, which only switches the screen over to
     * new-password entry.
     */
    private boolean isFirst = true,isFirstWritePassword = true;
    /**
     * num counts the remaining tries at the original password, starting at 5.
     */
    private int index,num = 5;
    private TextView submit,forget_password_tv;
    private EditText verify_et,editText;
    private RelativeLayout layout2,home_close_rl;
    /**
     * type is the launch mode from the intent extra, and password is the stored lock-screen
     * password, read once in onCreate.
     */
    private String content,type,password;
    private LinearLayout close_ll,password_ll;
    /**
     * Result of the latest verification; stays false until a full entry matches the stored
     * password.
     */
    private boolean isRight = false;
    /**
     * Latched to true once the original password is verified, after which digits bypass
     * verification.
     */
    private boolean toSetPassword = false;
    private TextView titleText;
    private TextView verify_tv;
    private Intent intent;
    private View parentView;
    private TextView relogin_tv;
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
        password = mPortalApplication.getmPrefAdapter().getLockScreenPassword();
        intent = getIntent();
        type = intent.getStringExtra("type");
        titleText = (TextView) findViewById(R.id.titleText);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        home_close_rl = (RelativeLayout) findViewById(R.id.home_close_rl);
        password_ll = (LinearLayout) findViewById(R.id.password_ll);
        set_password_hint_tv = (TextView) findViewById(R.id.set_password_hint_tv);
        // Top margin of the digit row is 62dp for close and for the fallback branch, where an
        // extra header (home_close_rl or layout2) is shown. It is 164dp for home and open, where
        // both headers are hidden.
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parm.gravity = Gravity.CENTER_HORIZONTAL;
        // Putting the literal first lets a missing "type" extra (null) fall through to the final
        // branch without throwing; that branch also covers "change".
        if("close".equals(type)){
            layout2.setVisibility(View.GONE);
            home_close_rl.setVisibility(View.VISIBLE);
            parm.setMargins(0, ImageUtil.dip2px(SetPasswordActivity.this,62),0,0);
            set_password_hint_tv.setText(R.string.write_original_password);
        }else if("home".equals(type)){
            parm.setMargins(0, ImageUtil.dip2px(SetPasswordActivity.this,164),0,0);
            layout2.setVisibility(View.GONE);
            home_close_rl.setVisibility(View.GONE);
            set_password_hint_tv.setText(R.string.write_password);
        }else if("open".equals(type)){
            parm.setMargins(0, ImageUtil.dip2px(SetPasswordActivity.this,164),0,0);
            layout2.setVisibility(View.GONE);
            home_close_rl.setVisibility(View.GONE);
            set_password_hint_tv.setText(R.string.write_password);
        }else{
            parm.setMargins(0, ImageUtil.dip2px(SetPasswordActivity.this,62),0,0);
            layout2.setVisibility(View.VISIBLE);
            home_close_rl.setVisibility(View.GONE);
            set_password_hint_tv.setText(R.string.write_original_password);
        }
        password_ll.setLayoutParams(parm);
        close_img = (ImageView) findViewById(R.id.close_img);
        close_img.setOnClickListener(this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        password_one_edt = (EditText) findViewById(R.id.password_one_edt);
        password_one_edt.addTextChangedListener(this);
        mEditList.add(password_one_edt);
        //将键盘弹出
        ScreenUtils.inputMethod(this,password_one_edt,this,true);
        password_one_edt.requestFocus();
        mPassWordReplacement = new PassWordReplacement();
        password_one_edt.setTransformationMethod(new PassWordReplacement());
        password_two_edt = (EditText) findViewById(R.id.password_two_edt);
        password_two_edt.addTextChangedListener(this);
        password_two_edt.setTransformationMethod(new PassWordReplacement());
        mEditList.add(password_two_edt);
        password_three_edt = (EditText) findViewById(R.id.password_three_edt);
        password_three_edt.addTextChangedListener(this);
        password_three_edt.setTransformationMethod(new PassWordReplacement());
        mEditList.add(password_three_edt);
        password_four_edt = (EditText) findViewById(R.id.password_four_edt);
        password_four_edt.addTextChangedListener(this);
        password_four_edt.setTransformationMethod(new PassWordReplacement());
        mEditList.add(password_four_edt);
        forget_password_tv = (TextView) findViewById(R.id.forget_password_tv);
        forget_password_tv.setOnClickListener(this);
        // With protection already on, an existing password must be entered first, so the screen is
        // titled as a reset and offers the forgot-password link.
        if(mPortalApplication.getmPrefAdapter().getIsOpenScreenProtection()) {
            titleText.setText(R.string.reset_password);
            forget_password_tv.setVisibility(View.VISIBLE);
        }else{
            titleText.setText(R.string.set_password);
            forget_password_tv.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // Back and the close icon both leave without changing anything; the forgot link builds a
        // popup asking for the account password.
        switch (v.getId()) {
            case R.id.back:
            case R.id.close_img:
                finish();
                break;
            case R.id.forget_password_tv:
                View backView = LayoutInflater.from(this).inflate(R.layout.pop_write_password, null);
                parentView = LayoutInflater.from(this).inflate(R.layout.activity_my_setpassword, null);
                close_ll = (LinearLayout) backView.findViewById(R.id.close_ll);
                verify_et = (EditText) backView.findViewById(R.id.verify_et);
                verify_et.requestFocus();
                verify_tv = (TextView) backView.findViewById(R.id.verify_tv);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int height = dm.heightPixels;
                // The popup is sized to the full display using the width and height read from the
                // display metrics.
                final PopupWindow pw = new PopupWindow(backView, screenWidth, height);
                pw.setBackgroundDrawable(new BitmapDrawable());
                // Making the popup focusable lets its verify_et box take keyboard input;
                // ADJUST_RESIZE lets the popup shrink when the keyboard appears.
                pw.setFocusable(true);
                pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                verify_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is compared with the account password from the preference
                        // adapter (getUserPass), not with the lock-screen password. A match opens
                        // MainActivity and dismisses the popup, while a mismatch or an empty entry
                        // only shows a toast.
                        content = verify_et.getText().toString();
                        if(content.length()>0){
                            if(mPortalApplication.getmPrefAdapter().getUserPass().equals(content)){
                                intent = new Intent();
                                intent.setClass(SetPasswordActivity.this,MainActivity.class);
                                startActivity(intent);
                                pw.dismiss();
                            }else{
                                MyToast.toast(SetPasswordActivity.this,R.string.error_password).show();
                            }
                        }else{
                            MyToast.toast(SetPasswordActivity.this,R.string.please_enter_your_password).show();
                        }
                    }
                });
                close_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }
    /**
     * Shown once all five original-password tries are used up; its only action opens LoginActivity
     * with type "forgetPassword" and dismisses the popup.
     */
    public void showPopWindow(){
        View backView = LayoutInflater.from(this).inflate(R.layout.pop_relogin, null);
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_my_setpassword, null);
        relogin_tv = (TextView) backView.findViewById(R.id.relogin_tv);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int height = dm.heightPixels;
        final PopupWindow pw = new PopupWindow(backView, screenWidth, height);
        pw.setBackgroundDrawable(new BitmapDrawable());
        relogin_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(SetPasswordActivity.this,LoginActivity.class);
                intent.putExtra("type","forgetPassword");
                startActivity(intent);
                pw.dismiss();
            }
        });
        pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);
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
        // Only a change that leaves a box with exactly one character counts, so the setText(null)
        // calls made while resetting boxes re-enter here with empty text and are ignored. The loop
        // visits every index, but writeOriginalPassword and setPassword act only for the box whose
        // id matches the focused one.
        try {
            if(s.length()==1) {
                int done_input_id = getCurrentFocus().getId();
                for (int i = 0; i < mEditList.size(); i++) {
                    index = i;
                    //如果有手势密码
                    if(mPortalApplication.getmPrefAdapter().getIsOpenScreenProtection()){
                        //如果还未输入原密码
                        if (!toSetPassword){
                            // Called only until verification succeeds; toSetPassword then stays
                            // true, so later digits skip the check.
                            toSetPassword = writeOriginalPassword(index,done_input_id);
                        }
                        //如果输入正确原密码
                        if(toSetPassword){
                            //如果是关闭手势密码
                            if("close".equals(type)) {
                                // Reached right after the correct old password is entered, so
                                // closing protection needs no further input.
                                MyToast.toast(this, R.string.close_the_lock_screen_protection_success).show();
                                //关闭手势密码后需要清除手势密码
                                mPortalApplication.getmPrefAdapter().setIsOpenScreenProtection(false);
                                // Switching protection off also clears the stored password, so no
                                // old password remains stored.
                                mPortalApplication.getmPrefAdapter().setLockScreenPassword("");
                                finish();
                                //如果是home过来
                            }else if("home".equals(type)){
                                // From the home route, a verified entry continues to MainActivity
                                // and removes this screen.
                                intent = new Intent();
                                intent.setClass(this,MainActivity.class);
                                startActivity(intent);
                                finish();
                                //open form
                            }else if("open".equals(type)){
                                // From the open route, verification alone is enough, so the screen
                                // simply closes.
                                finish();
                            }else{
                                //如果是第一次输入密码
                                if(isFirstWritePassword){
                                    // In the change flow this first pass only prepares for the new
                                    // password: password1 is emptied, box 0 is focused, the forgot
                                    // link is hidden and a confirmation toast is shown. The boxes
                                    // themselves were already cleared inside
                                    // writeOriginalPassword, so the verifying digits never count
                                    // toward the new password.
                                    set_password_hint_tv.setText(R.string.reset_password);
                                    set_password_hint_tv.setTextColor(getResources().getColorStateList(R.color.edittext_hint));
                                    password1 = new StringBuffer();
                                    mEditList.get(0).requestFocus();
                                    done_input_id = getCurrentFocus().getId();
                                    isFirstWritePassword = false;
                                    forget_password_tv.setVisibility(View.GONE);
                                    MyToast.toast(this,R.string.right_password).show();
                                    for(int j=0;j<mEditList.size();j++){
                                        mEditList.get(j).setTransformationMethod(new PassWordReplacement());
                                    }
                                }else{
                                    // Later passes in the change flow feed digits into the
                                    // two-round entry of the new password.
                                    setPassword(index,done_input_id);
                                }
                            }
                        }
                    }else // 否则走两次输入密码程序
                    {
                        // With no existing password, both entries go straight to the two-round set
                        // flow.
                        setPassword(index,done_input_id);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //把输入正确之前的逻辑写成一个方法，输入正确后进行下一个逻辑
    public boolean writeOriginalPassword(int i,int done_input_id){
        // Adds the digit typed in box i to password1 and, once four digits are in, checks them
        // against the stored password. It returns isRight, which stays false until a full entry
        // matches; when box i is not the focused one, it just returns the last result.
        if (mEditList.get(i).getId() == done_input_id) {
            password1.append(mEditList.get(i).getText().toString());
            // index equals i here, because the caller passes the field it has just set.
            int next_index = index + 1;
            if (i < 3) {
                editText = mEditList.get(next_index);
                // The next box is made focusable before it asks for focus, since a non-focusable
                // view cannot take focus.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }
            // Boxes 0 to i are then locked, so entered digits cannot be revisited; for example,
            // after the second digit, boxes 0 and 1 are unfocusable and box 2 holds focus.
            for (int k = 0; k < 4; k++) {
                editText = mEditList.get(k);
                if(k<=i){
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                }
            }
            if (password1.length() == 4) {
                if(password.equals(password1.toString())){
                    // Only the change flow clears the boxes and reopens box 0 here, ready for the
                    // new password; the other types act on the result in afterTextChanged.
                    if("change".equals(type)){
                        for (int j = 0; j < mEditList.size(); j++) {
                            editText = mEditList.get(j);
                            if (j == 0) {
                                editText.setFocusable(true);
                                editText.setFocusableInTouchMode(true);
                                mEditList.get(j).requestFocus();
                            }else{
                                editText.setFocusable(false);
                                editText.setFocusableInTouchMode(false);
                            }
                            mEditList.get(j).setText(null);
                        }
                    }
                    isRight = true;
                }else{
                    // A wrong four-digit entry empties password1 and the boxes, reopens only box
                    // 0, and uses up one try.
                    password1 = new StringBuffer();
                    for (int j = 0; j < mEditList.size(); j++) {
                        editText = mEditList.get(j);
                        if (j == 0) {
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                        }else{
                            editText.setFocusable(false);
                            editText.setFocusableInTouchMode(false);
                        }
                        editText.setText(null);
                    }
                    // For example, num starts at 5, so the first miss leaves 4 and the hint shows
                    // 4 remaining tries. The fifth miss reaches 0, which disables all boxes and
                    // shows the re-login popup, so no further entries can be typed.
                    num = num-1;
                    if(num>0) {
                        mEditList.get(0).setFocusable(true);
                        mEditList.get(0).setFocusableInTouchMode(true);
                        mEditList.get(0).requestFocus();
                        set_password_hint_tv.setText(getString(R.string.write_original_password_error_hint) + num + getString(R.string.time));
                        set_password_hint_tv.setTextColor(getResources().getColorStateList(R.color.main));
                    }else if(num==0){
                        set_password_hint_tv.setText(getString(R.string.lock_screen_password_ueseless)+getString(R.string.relogin));
                        for(int j=0;j<mEditList.size();j++){
                            mEditList.get(j).setEnabled(false);
                        }
                        showPopWindow();
                    }
                    isRight = false;
                    // The mask is reattached to every box after the reset.
                    for(int j=0;j<mEditList.size();j++){
                        mEditList.get(j).setTransformationMethod(new PassWordReplacement());
                    }
                }
            }
        }
        return isRight;
    }
    public void setPassword(int i,int done_input_id){
        // Runs the two-round entry of a new password: the first four digits are copied into
        // password2 and the boxes are reset for confirmation, then the second four are compared.
        // Like writeOriginalPassword, it acts only when box i is the focused one and moves focus
        // forward one box per digit while locking the boxes already filled.
        if (mEditList.get(i).getId() == done_input_id) {
            password1.append(mEditList.get(i).getText().toString());
            int next_index = index + 1;
            if (i < 3) {
                editText = mEditList.get(next_index);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }
            for (int k = 0; k < 4; k++) {
                editText = mEditList.get(k);
                if(k<=i){
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                }
            }
            // Runs after a completed first entry, or after a completed second entry that differs.
            // For example, with a first entry of 1234, a second entry of 1243 resets the boxes for
            // another confirmation, while 1234 skips this block and reaches the save below.
            if ((isFirst || !password2.toString().equals(password1.toString())) && password1.length() == 4) {
                if (isFirst) {
                    password2.append(password1.toString());
                    set_password_hint_tv.setText(R.string.rewrite_password);
                    set_password_hint_tv.setTextColor(getResources().getColorStateList(R.color.edittext_hint));
                    isFirst = false;
                    // Unlike ResetPasswordActivity, each round's outcome is also shown as a toast.
                    MyToast.toast(this,R.string.rewrite_password).show();
                } else {
                    if (!password2.toString().equals(password1.toString())) {
                        set_password_hint_tv.setTextColor(getResources().getColorStateList(R.color.main));
                        set_password_hint_tv.setText(R.string.set_password_again);
                        MyToast.toast(this,R.string.set_password_again).show();
                    }
                }
                // Every completed, unsaved entry restarts from box 0 with only that box focusable.
                password1 = new StringBuffer();
                for (int j = 0; j < mEditList.size(); j++) {
                    editText = mEditList.get(j);
                    if (j == 0) {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                    }else{
                        editText.setFocusable(false);
                        editText.setFocusableInTouchMode(false);
                    }
                    editText.setText(null);
                }
                for(int j=0;j<mEditList.size();j++){
                    mEditList.get(j).setTransformationMethod(new PassWordReplacement());
                }
            }
            // Success needs a full four-digit password2 matching password1. Right after the first
            // entry, password1 has been reset to empty, so it cannot match until the confirming
            // entry is complete.
            if (password2.toString().equals(password1.toString()) && password2.length() == 4) {
                MyToast.toast(this, R.string.set_password_success).show();
                // Saving turns protection on and stores the confirmed digits as the lock-screen
                // password before the screen closes.
                mPortalApplication.getmPrefAdapter().setIsOpenScreenProtection(true);
                mPortalApplication.getmPrefAdapter().setLockScreenPassword(password2.toString());
                finish();
            }

        }
    }
}
