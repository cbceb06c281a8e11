/*
 * Shows a news screen where a horizontally scrolling strip of channel tabs sits above a ViewPager
 * with one HomeTopNewFragment per channel. The channel list is read as JSON from a per-account
 * cache entry. If that entry is empty, a background HTTP task fetches the list, stores it in the
 * cache and runs the load again. Loading fills userChannelLists, sizes the tabs from the screen
 * width, then builds the tab views and the fragments in the same order. Tab clicks move the pager,
 * and page changes call selectTab to scroll and highlight the strip, so tab index and page index
 * must stay equal.
 */
package com.renvovan.openportal.activity.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.openportal.activity.CommonActivity;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.activity.R;
import com.renvovan.openportal.adapter.home.HomeNewsFragmentPagerAdapter;
import com.renvovan.openportal.fragment.home.HomeTopNewFragment;
import com.renvovan.openportal.jsonparsers.home.NewsTypeListParser;
import com.renvovan.openportal.model.ChannelItem;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.InformationType;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.DensityUtil;
import com.renvovan.openportal.util.ScreenUtils;
import com.renvovan.openportal.view.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class HomeNewsActivity extends CommonActivity {
    /**
     * 当前选中的栏目
     */
    private int columnSelectIndex = 0;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * Item宽度
     */
    private int mItemWidth = 0;
    /**
     * head 标题
     */
    private static ArrayList<ChannelItem> userChannelLists;
    /**
     * 左阴影部分
     */
    private ImageView shade_left;
    /**
     * 右阴影部分
     */
    private ImageView shade_right;
    /**
     * 头部
     */
    private RelativeLayout mRlColumn;
    /**
     * head 横向封装
     */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /**
     * Holds one RelativeLayout per channel, in channel order. Child 0 is the title TextView and
     * child 1 is the underline view, and both the click handler and selectTab rely on that layout.
     */
    private LinearLayout mRadioGroup_content;
    private ViewPager mViewPager;
    private TextView titleText;
    private ImageButton back;

    /**
     * 缓存
     */
    private ACache aCache;

    /**
     * Written both by cache parsing in loadInfoType and by getInforTypes, on the UI thread and on
     * the background thread respectively.
     */
    private EntityList mTechnikonList;
    private ArrayList<Fragment> fragments;
    private HomeNewsFragmentPagerAdapter mPagerAdapter;
    /**
     * Shared by every call of initFragment(String), which overwrites it on each pass of its loop.
     */
    private Fragment newfragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_news);
        // initViewPager must run before loadInfoType, because a cache hit builds the fragments
        // right away and needs mPagerAdapter. initView must run first of all, because it sets
        // aCache, mScreenWidth and the fragments list.
        initView();
        initViewPager();
        loadInfoType();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The cache key used by loadInfoType and getInforTypes is the login account followed by a
        // fixed suffix, so each account keeps its own channel list.
        aCache = ACache.get(this);
        back = (ImageButton) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.titleText);
        mRlColumn = (RelativeLayout) findViewById(R.id.rl_column);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);

        titleText.setText("资讯汇集");
        // Used both to size the tabs and to centre the selected tab in selectTab.
        mScreenWidth = ScreenUtils.getScreenWidth(this);

        // The list is static, so it is reset here for every new activity instance.
        userChannelLists = new ArrayList<ChannelItem>();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });
        fragments = new ArrayList<Fragment>();
    }

    /**
     * 加载数据
     */
    private void loadInfoType() {
        mTechnikonList = new EntityList();
        String mCacheData = aCache
                .getAsString(PortalApplication.getInstance().getmPrefAdapter()
                        .getLoginAccout() + "_home_informaiontype_cach");
        // With an empty cache the list is fetched in the background, and the task calls this
        // method again once it has stored a non-empty result.
        if (mCacheData == null || mCacheData.equals("")) {
            new getInforTypes().execute();
        } else {
            // The list is cleared and then rebuilt from the cached JSON by NewsTypeListParser, and
            // each InformationType becomes a ChannelItem carrying its list position.
            mTechnikonList.items.clear();
            mTechnikonList = NewsTypeListParser.GetEntityList(mCacheData,
                    mTechnikonList);

            userChannelLists = new ArrayList<ChannelItem>();
            for (int i = 0; i < mTechnikonList.getItems().size(); i++) {
                userChannelLists.add(new ChannelItem(((InformationType) mTechnikonList.getItems()
                        .get(i)).getTypid(), ((InformationType) mTechnikonList.getItems().get(i))
                        .getTypename(), i));
            }
            int count = userChannelLists.size();
            // At most five tabs share the screen width. For example, 1080 px with 8 channels gives
            // 216 px per tab, and the strip scrolls. With 3 channels each tab gets 360 px and the
            // tabs fill the width.
            if (count > 5) {
                mItemWidth = mScreenWidth / 5;
            } else {
                mItemWidth = mScreenWidth / count;
            }
            setChangelView();
        }
    }

    /**
     * The constructor replaces mTechnikonList with an empty list before the fetch starts.
     */
    public class getInforTypes extends AsyncTask<Object, Integer, Integer> {
        HttpApi httpApi = new HttpApi();

        public getInforTypes() {
            mTechnikonList = new EntityList();
        }

        @Override
        protected Integer doInBackground(Object... params) {
            try {
                // Any exception is swallowed, and the list then keeps the empty value set by the
                // constructor, so onPostExecute does nothing.
                mTechnikonList = httpApi
                        .getInforTypeList();
            } catch (Exception e) {
            }
            // The return value is never read; onPostExecute checks the shared mTechnikonList
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (null != mTechnikonList && mTechnikonList.getItems().size() > 0) {
                aCache.put(
                        PortalApplication.getInstance().getmPrefAdapter()
                                .getLoginAccout() + "_home_informaiontype_cach",
                        mTechnikonList.getJson());
                //更新缓存数据
                // Reloads through the cache rather than using mTechnikonList directly, so both
                // paths build the tabs the same way. A failed or empty fetch stops here.
                loadInfoType();
            }
        }
    }

    /**
     * 初始化Viewpager页
     */
    private void initViewPager() {
        mPagerAdapter = new HomeNewsFragmentPagerAdapter(
                getSupportFragmentManager());
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mPagerAdapter);
        // pageListener is a field initialised at declaration, so it already exists when onCreate
        // reaches this call.
        mViewPager.setOnPageChangeListener(pageListener);
    }

    /**
     * 初始化topDocker
     */
    public void setChangelView() {
        initColumnData();
    }

    /**
     * 获取Column栏目 数据
     */
    private void initColumnData() {
        // Tab views and fragments are both built from userChannelLists in the same order, and that
        // keeps tab index i paired with page i.
        initTabColumn();
        initFragment();
    }

    /**
     * 初始化各栏目的Fragment
     */
    private void initFragment() {
        // Cleared first so that a reload does not keep fragments from the previous channel list in
        // this local list.
        fragments.clear();
        int count = userChannelLists.size();
        for (int i = 0; i < count; i++) {
            String typid = userChannelLists.get(i).getTypid();
            Fragment fragment = initFragment(typid);
            fragments.add(fragment);
        }

        mPagerAdapter.appendList(fragments);
    }

    /**
     * @Description: Fragment实体适配
     */
    public Fragment initFragment(String typid) {
        // The loop runs once per channel, and each pass replaces newfragment with a new
        // HomeTopNewFragment that carries the same typid argument. Only the fragment from the last
        // pass is returned, so each call still yields one fragment for the given typid.
        for (int i = 0; i < userChannelLists.size(); i++) {
            newfragment = new HomeTopNewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("typid", typid);
            newfragment.setArguments(bundle);
        }
        return newfragment;
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Old tabs are removed so that a reload through the cache path does not add a second set.
        mRadioGroup_content.removeAllViews();
        int count = userChannelLists.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth,
                mRadioGroup_content, shade_left, shade_right,
                null, mRlColumn);
        for (int i = 0; i < count; i++) {
            // Each tab is mItemWidth wide and as tall as the strip, with no margins, so five tabs
            // exactly span the screen when there are more than five.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            RelativeLayout relativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            TextView localTextView = new TextView(this);
            localTextView.setTextAppearance(this,
                    R.style.top_category_scroll_view_item_text);
            localTextView.setId(i + 1);
            localTextView.setPadding(10, 5, 10, 5);
            localTextView.setText(userChannelLists.get(i).getName());
            localTextView.setTextColor(getResources().getColorStateList(
                    R.color.main));

            TextView line = new TextView(this);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            line.setHeight(DensityUtil.px2dip(this, 15));
            line.setWidth(DensityUtil.px2dip(this, 120));
            line.setBackgroundColor(getResources().getColor(R.color.main));
            line.setVisibility(View.INVISIBLE);
            relativeLayout.addView(localTextView, lp1);
            relativeLayout.addView(line, lp2);

            if (userChannelLists.get(i).getSelected() == 0) {
                localTextView.setSelected(true);
                line.setVisibility(View.VISIBLE);
            }
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every tab and compares it with the clicked view by identity. The
                    // matching index moves the pager, which in turn fires onPageSelected and
                    // selectTab, and the highlight is also set here directly.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        RelativeLayout localView = (RelativeLayout) mRadioGroup_content
                                .getChildAt(i);
                        if (localView != v) {
                            localView.getChildAt(0).setSelected(false);
                            localView.getChildAt(1).setVisibility(View.INVISIBLE);
                            continue;
                        } else {
                            mViewPager.setCurrentItem(i);
                            localView.getChildAt(0).setSelected(true);
                            localView.getChildAt(1).setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // The tab is inserted at index i, so its child index equals its channel and page
            // index.
            mRadioGroup_content.addView(relativeLayout, i, params);
        }
    }


    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        // Every pass reads the same tab at tab_postion, so each iteration scrolls to the same
        // target.
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            RelativeLayout checkView = (RelativeLayout) mRadioGroup_content
                    .getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the tab on screen. For example, with a 1080 px screen and a tab 216 px wide
            // at left 864, scrollX is 864 + 108 − 540 = 432.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            RelativeLayout checkView = (RelativeLayout) mRadioGroup_content
                    .getChildAt(j);
            boolean ischeck;
            // Only the tab at tab_postion shows its underline and selected text state, and every
            // other tab is cleared.
            if (j == tab_postion) {
                ischeck = true;
                checkView.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                ischeck = false;
                checkView.getChildAt(1).setVisibility(View.INVISIBLE);
            }
            checkView.getChildAt(0).setSelected(ischeck);
        }
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 页面跳转完后

        @Override
        public void onPageSelected(int position) {

            // 移动头部按钮的位置
            mViewPager.setCurrentItem(position);
            // Runs after both swipes and tab clicks, keeping the strip scrolled to and
            // highlighting the current page.
            selectTab(position);
        }
    };

}
