/*
 * Builds a screen whose NoScrollViewPager holds two fixed pages, chosen by the btn1 and btn2
 * buttons. The activity adds itself to the application's activity stack, which the exit
 * confirmation later walks to finish activities. A single exit popup is tracked through backView:
 * it is null while no popup exists, and cancelling resets it. A nested AsyncTask sends the logout
 * request before the process ends.
 */
package com.renvovan.openportal.activity.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.fragment.information.InformationPublicServiceFragment;
import com.renvovan.openportal.fragment.information.InformationsFragment;
import com.renvovan.openportal.huanxin.DemoHelper;
import com.renvovan.openportal.util.ImageUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.view.NoScrollViewPager;

import java.util.Stack;

/**
 * Services, then news pages. Pressing back asks for confirmation, then finishes the registered
 * activities, logs out when online and ends the process.
 */
@SuppressLint("ResourceAsColor")
public class InformationActivity extends FragmentActivity implements
        View.OnClickListener {
    private NoScrollViewPager viewpager;
    private TextView titleText;
    private ImageButton back;
    private FragmentManager fragmentManager;
    private View backView;
    private View parentView;
    private PortalApplication mPortalApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(R.string.service);
        mPortalApplication = (PortalApplication) getApplication();
        // Registering here lets the exit confirmation in onBackPressed finish this activity along
        // with the others.
        mPortalApplication.activityStack.add(this);

        // On KitKat and later, top_tv gets a top margin equal to ImageUtil.statusBarHeights(this),
        // which moves it down by that height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, ImageUtil.statusBarHeights(this), 0, 0);

            TextView hinttv = (TextView) findViewById(R.id.top_tv);
            hinttv.setLayoutParams(para);
        }


        fragmentManager = getSupportFragmentManager();

        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager
                ()));
        back = (ImageButton) findViewById(R.id.back);
        // The title-bar back button is hidden, so leaving this screen goes through onBackPressed.
        back.setVisibility(View.INVISIBLE);
        viewpager.setCurrentItem(0);
        // 服务、资讯两个页签切换页面
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                // Indices 0 and 1 match the two positions handled by MyViewPagerAdapter.getItem.
                viewpager.setCurrentItem(0);
                break;
            case R.id.btn2:
                viewpager.setCurrentItem(1);
                break;

            case R.id.back:
                this.finish();

            default:
                break;
        }
    }


    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * Position 0 is the public services page and 1 the news page, matching getCount of 2.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new InformationPublicServiceFragment();
                    break;
                case 1:
                    fragment = new InformationsFragment();
                    break;


            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    @Override
    public void onBackPressed() {
        // Further back presses do nothing while the popup is up, because backView is only null
        // before the first press and after cancel.
        if (backView == null) {
            backView = LayoutInflater.from(this).inflate(R.layout.pop_exit,
                    null);
            // A separate, freshly inflated copy of the layout serves only as the anchor passed to
            // showAtLocation.
            parentView = LayoutInflater.from(this).inflate(
                    R.layout.activity_information, null);
            TextView sure = (TextView) backView.findViewById(R.id.sure);
            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PortalApplication.dbUtilIcon.close();//关闭数据库
                    //finish全部activity事件
                    Stack<Activity> mStack = mPortalApplication
                            .getActivityStack();
                    // The bound is size − 1, so the last activity in the stack is not finished by
                    // this loop. With three stacked activities only indices 0 and 1 are finished,
                    // and then the stack is cleared.
                    for (int i = 0, size = mStack.size() - 1; i < size; i++) {
                        if (null != mStack.get(i)) {
                            mStack.get(i).finish();
                        }
                    }
                    mStack.clear();
                    ActivityManager activityMgr = (ActivityManager) InformationActivity.this
                            .getSystemService(ACTIVITY_SERVICE);
                    activityMgr.restartPackage(getPackageName());
                    // When the network is available, the process ends in
                    // LoginOutTask.onPostExecute after the logout call. Offline, it ends here
                    // straight away. Both paths clear DemoHelper.isConnecting before System.exit.
                    if (InternateUtil.isNetAvailable(InformationActivity.this)) {
                        new LoginOutTask("1").execute();
                    } else {
                        DemoHelper.isConnecting = false;
                        System.exit(0);
                    }

                }
            });
            TextView dimsiss = (TextView) backView.findViewById(R.id.cancel);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int swidth = dm.widthPixels;
            final int sheight = dm.heightPixels;
            // The popup is sized to the full display in pixels, so it covers the whole screen.
            final PopupWindow pw = new PopupWindow(backView, swidth, sheight);
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.showAtLocation(parentView, Gravity.CENTER, 0, 0);

            dimsiss.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pw.dismiss();
                    // Clearing backView lets the next back press build and show a new popup.
                    backView = null;
                }
            });
        }
    }

    // 退出登陆的task
    private class LoginOutTask extends AsyncTask<Object, Integer, Integer> {
        HttpApi httpApi = new HttpApi();
        String token;

        public LoginOutTask(String token) {
            this.token = token;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            try {
                // Failures are ignored so that onPostExecute, and with it the process exit, runs
                // whether or not logout succeeded.
                httpApi.loginOutSystem(token);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            DemoHelper.isConnecting = false;
            System.exit(0);
        }
    }
}
