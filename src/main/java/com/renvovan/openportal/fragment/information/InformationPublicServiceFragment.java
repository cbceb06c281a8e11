/*
 * Shows a paged, pull-to-refresh list of public services, always bound from a per-account cache.
 * LoadPublicServiceAsyncTask fetches one page of ten and stores its raw JSON in the cached page
 * list, replacing the list on refresh and appending to it on load-more. loadData then re-parses
 * every cached page into mEntityList and rebinds the adapter. The pull gestures set currentPage
 * and pull_from_top before a task starts, and the task reads them when it finishes, rolling the
 * page back on some failures. Tapping a row opens a chat with the service, or a login popup when
 * the user is logged out.
 */
package com.renvovan.openportal.fragment.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvovan.openportal.activity.HttpApi;
import com.renvovan.openportal.activity.LoginActivity;
import com.renvovan.openportal.activity.PortalApplication;
import com.renvovan.openportal.adapter.information.InformationPublicServiceAdapter;
import com.renvovan.openportal.fragment.BaseFragment;
import com.renvovan.openportal.huanxin.ChatActivity;
import com.renvovan.openportal.jsonparsers.information.PublicServiceListParser;
import com.renvovan.openportal.model.Contacts;
import com.renvovan.openportal.model.EntityList;
import com.renvovan.openportal.model.PublicServiceData;
import com.renvovan.openportal.util.ACache;
import com.renvovan.openportal.util.DensityUtil;
import com.renvovan.openportal.util.InternateUtil;
import com.renvovan.openportal.view.MyToast;
import com.zjzyy.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息模块公众服务列表界面
 */
public class InformationPublicServiceFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Root view of the inflated layout; the login popup is centred on it.
     */
    View view;

    private PullToRefreshListView mPullListView;

    private InformationPublicServiceAdapter mInformationPublicServiceAdapter;

    private LinearLayout loading_ll, internate_exception_ll;

    private PopupWindow pwoutgroup;

    /**
     * One-based number of the next page to request; the pull-up handler advances it and failures
     * may roll it back.
     */
    private int currentPage = 1;

    /**
     * True when the next successful response should replace the cached page list, false when it
     * should be appended to it.
     */
    private boolean pull_from_top = true;

    /** 公众服务list数据*/
    private EntityList mEntityList;

    private ACache acache;

    private PortalApplication mPortalApplication;

    private TextView no_data_tv;

    /**
     * Raw JSON of each loaded page, page 1 first; gson serializes it as the cache value.
     */
    private List<String> jsonList = new ArrayList<String>();

    private Gson gson = new Gson();

    private Intent intent;

    public static InformationPublicServiceFragment newInstance() {
        InformationPublicServiceFragment categoryFragment = new InformationPublicServiceFragment();

        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_information_public_service, container, false);

        mPortalApplication = (PortalApplication) getActivity().getApplication();

        initViews(view);

        return view;
    }

    private void initViews(View view) {

        acache = ACache.get(getActivity());

        mPullListView = (PullToRefreshListView) view.findViewById(R.id.informations_reflist);

        //没有数据提示
        no_data_tv = (TextView) view.findViewById(R.id.no_data_tv);
        loading_ll = (LinearLayout) view.findViewById(R.id.loading_ll);
        internate_exception_ll = (LinearLayout) view.findViewById(R.id.internate_exception_ll);

        internate_exception_ll.setOnClickListener(this);

        // BOTH enables pull-down, which refreshes from page 1, and pull-up, which loads the next
        // page (see setListener).
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.setVerticalFadingEdgeEnabled(false);

        mEntityList = new EntityList();

        mPullListView.setOnItemClickListener(this);

        downData();
        setListener();
    }
    /**
     * Starts an asynchronous fetch of currentPage when online, then binds whatever is already
     * cached without waiting; a successful fetch binds again via loadData. If the cache is empty,
     * the loading view shown by the task's constructor stays visible until the task finishes.
     */
    private void downData(){
        if (InternateUtil.isNetAvailable(getActivity())) {
            new LoadPublicServiceAsyncTask(currentPage).execute();
        }

        loadData();
    }
    /**
     * 从缓存获取数据解析绑定页面
     */
    private void loadData() {
        // The cache key joins the login account with the list endpoint path, so each account keeps
        // its own page list; the task writes under the same key.
        String json = acache.getAsString(mPortalApplication.getmPrefAdapter().getLoginAccout()+"_/service/service/showList");

        internate_exception_ll.setVisibility(View.GONE);
        no_data_tv.setVisibility(View.GONE);

        if (json != null && !json.equals("")) {
            loading_ll.setVisibility(View.GONE);
            try {
                // The cache holds a JSON array of page JSON strings, page 1 first; a single raw
                // page (older cache) is parsed as it is.
                if (json.startsWith("[")) {
                    // 分页加载时缓存的是每页json组成的列表
                    List<String> listJson = gson.fromJson(json,
                            new TypeToken<List<String>>() {
                            }.getType());

                    // Items are cleared first and each cached page is passed to the parser
                    // together with the current list, so after a load-more the single page the
                    // task just fetched is rebuilt from every cached page.
                    mEntityList.items.clear();
                    for(int i=0; i < listJson.size(); i++){
                        String str = listJson.get(i);
                        mEntityList = PublicServiceListParser.GetEntityList(str, mEntityList);
                    }
                } else {
                    mEntityList.items.clear();
                    mEntityList = PublicServiceListParser.GetEntityList(json, mEntityList);
                }

                if (mEntityList.items.size() <= 0) {
                    no_data_tv.setVisibility(View.VISIBLE);
                    mPullListView.setVisibility(View.GONE);
                } else {
                    no_data_tv.setVisibility(View.GONE);
                    mPullListView.setVisibility(View.VISIBLE);
                }
                // Each service is also cached as a Contacts entry keyed by its service id, marked
                // as a public service, with its name and picture URL.
                for (int i = 0; i < mEntityList.items.size(); i++) {
                    PublicServiceData data= (PublicServiceData) mEntityList.items.get(i);
                    Contacts contacts = new Contacts();
                    contacts.setUserId(data.getServiceId());
                    contacts.setUserName(data.getServiceName());
                    contacts.setPublicService(true);
                    contacts.setHeadImg(data.getPicUrl());
                    acache.put(data.getServiceId(), contacts);
                }
                // The adapter is created on the first successful bind and afterwards only handed
                // the new list.
                if (mInformationPublicServiceAdapter == null){
                    mInformationPublicServiceAdapter = new InformationPublicServiceAdapter(getActivity(), mEntityList);
                    mPullListView.setAdapter(mInformationPublicServiceAdapter);
                }else{
                    mInformationPublicServiceAdapter.setmEntityList(mEntityList);
                }

                mInformationPublicServiceAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Empty cache: show the network-error panel when offline, otherwise the no-data text.
            if (!InternateUtil.isNetAvailable(getActivity())) {
                internate_exception_ll.setVisibility(View.VISIBLE);
            } else {

                no_data_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a 272×334 dp login prompt centred on the fragment; the PopupWindow is built on the
     * first call only. The login link on the inflated view opens LoginActivity and dismisses the
     * popup.
     */
    public void showHintWindow(Context context) {
        View backView = LayoutInflater.from(context).inflate(
                R.layout.pop_nologin, null);

        TextView tv_login = (TextView) backView
                .findViewById(R.id.tv_login);

        if (pwoutgroup == null) {
            pwoutgroup = new PopupWindow(backView,
                    DensityUtil.dip2px(context, 272),
                    DensityUtil.dip2px(context, 334));
        }
        pwoutgroup.setFocusable(false);
        pwoutgroup.setOutsideTouchable(false);
        pwoutgroup.setBackgroundDrawable(new BitmapDrawable());

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        LoginActivity.class);
                startActivity(intent);
                pwoutgroup.dismiss();
            }
        });

        pwoutgroup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logged-out users get the login popup instead of a chat.
        boolean Loginstate = mPortalApplication.getmPrefAdapter().getLoadStatues();

        if (!Loginstate) {
            showHintWindow(getActivity());
        } else {
            // The click position is reduced by one to index the adapter, so position 1 reads item
            // 0. The extras carry the service name, id and picture URL and a publicservice marker
            // for ChatActivity.
            PublicServiceData data = (PublicServiceData) mInformationPublicServiceAdapter.getItem((position - 1));
            intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("nickName", data.getServiceName());
            intent.putExtra("userId", data.getServiceId());
            intent.putExtra("publicservice", "publicservice");
            intent.putExtra("headerImage", data.getPicUrl());
            startActivity(intent);
        }
    }

    private void setListener() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh always requests page 1, and pull_from_top makes the task replace the
                // cached page list.
                currentPage = 1;
                if (InternateUtil.isNetAvailable(getActivity())) {
                    new LoadPublicServiceAsyncTask(currentPage).execute();
                } else {
                    Toast.makeText(getActivity(),
                            R.string.internate_exception,
                            Toast.LENGTH_SHORT).show();
                    if (mEntityList.items.size() <= 0) {
                        internate_exception_ll.setVisibility(View.VISIBLE);
                    }

                }
                pull_from_top = true;
                // The pull indicator is closed at once; the task also closes it when it finishes.
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages hold 10 items, so a size that is a multiple of 10 means more may follow
                // and the next page is appended. Any other size means the last page was partial,
                // and page 1 is reloaded as a refresh. Example: 20 items with currentPage 2
                // request page 3; 7 items request page 1.
                if (mEntityList != null && mEntityList.items.size() > 0) {
                    int num = mEntityList.items.size();
                    if (num % 10 == 0) {
                        currentPage++;
                        pull_from_top = false;
                    } else {
                        currentPage = 1;
                        pull_from_top = true;
                    }
                    // If the list already holds more than currentPage pages' worth of items, no
                    // request is made; e.g. 30 cached items with currentPage 1 move it to 2, and
                    // 30 > 20 stops here.
                    if (num > currentPage * 10) {
                        mPullListView.onRefreshComplete();
                        return;
                    } else {
                        mPullListView.onRefreshComplete();
                    }
                }

                if (InternateUtil.isNetAvailable(getActivity())) {
                    new LoadPublicServiceAsyncTask(currentPage).execute();

                } else {
                    // Offline: undo the page increment made above, whose condition this repeats,
                    // so the next pull asks for the same page.
                    if (mEntityList != null && mEntityList.items.size() > 0
                            && mEntityList.items.size() % 10 == 0 && currentPage > 1) {
                        currentPage--;
                    }
                    Toast.makeText(getActivity(),
                            R.string.internate_exception,
                            Toast.LENGTH_SHORT).show();
                    mPullListView.onRefreshComplete();
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pwoutgroup != null && pwoutgroup.isShowing()) {
            pwoutgroup.dismiss();
        }
    }

    @Override
    public String getFragmentName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.internate_exception_ll:
                // A retry from the error panel re-requests currentPage with whatever pull_from_top
                // was last set.
                if (InternateUtil.isNetAvailable(getActivity())) {
                    new LoadPublicServiceAsyncTask(currentPage).execute();
                } else {
                    MyToast.toast(getActivity(), R.string.internate_exception).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载公众服务列表
     */
    private class LoadPublicServiceAsyncTask extends AsyncTask<Object, Integer, Integer> {
        /**
         * Page this task requests; kept so onPostExecute can tell whether currentPage still points
         * at it.
         */
        private int curPage;

        /**
         * Set when the request throws; onPostExecute then takes the failure branch.
         */
        private boolean failed = false;

        public LoadPublicServiceAsyncTask(int curPage) {
            this.curPage = curPage;

            // Runs in the constructor, on the thread that creates the task, so the loading view
            // appears before execute is called.
            loading_ll.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Object... params) {
            HttpApi httpApi = new HttpApi();
            try {
                // Requests a page size of 10, which matches the multiple-of-10 checks in the
                // pull-up handler. The response replaces mEntityList outright and holds only this
                // page until loadData rebuilds the full list from the cache.
                mEntityList = httpApi.loadpublicservicelist(curPage + "","10","1");
            } catch (Exception e) {
                failed = true;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mPullListView.onRefreshComplete();

            loading_ll.setVisibility(View.GONE);
            internate_exception_ll.setVisibility(View.GONE);

            try {
                // Response code 999998 shows the login-timeout message, opens LoginActivity and
                // finishes the host activity. 000000 is success. Any other code, or a thrown
                // request, falls to the last branch.
                if (!failed && "999998".equals(mEntityList.getRspcode())) {
                    MyToast.toast(getActivity(), R.string.login_timeout).show();
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();

                } else if (!failed && "000000".equals(mEntityList.getRspcode())) {
                    // A success with total 0 only shows a no-more-data toast and leaves the cache
                    // untouched.
                    if (mEntityList.getTotal() > 0) {

                        // A refresh resets the cached page list to this single page.
                        if (pull_from_top) {
                            jsonList.clear();
                            jsonList.add(mEntityList.getJson());
                            acache.put(mPortalApplication.getmPrefAdapter().getLoginAccout()+"_/service/service/showList", gson.toJson(jsonList));
                        } else {
                            // Load-more: the cached page list is read back, this page is appended
                            // and the result is stored; e.g. a cache of pages 1–2 becomes pages
                            // 1–3. If the cache is empty, the in-memory jsonList is stored without
                            // this page.
                            String acacheJson = acache.getAsString(mPortalApplication.getmPrefAdapter().getLoginAccout()+
                                    "_/service/service/showList");

                            if (acacheJson != null && !acacheJson.equals("")) {
                                jsonList.clear();
                                jsonList = gson.fromJson(acacheJson,
                                        new TypeToken<List<String>>() {
                                        }.getType());
                                jsonList.add(mEntityList.getJson());
                                acache.put(mPortalApplication.getmPrefAdapter().getLoginAccout()+
                                        "_/service/service/showList", gson.toJson(jsonList));
                            }
                            acache.put(mPortalApplication.getmPrefAdapter().getLoginAccout()+
                                    "_/service/service/showList", gson.toJson(jsonList));
                        }
                        // Binds again from the updated cache, which rebuilds the full list in
                        // mEntityList and the adapter.
                        loadData();
                    } else {
                        MyToast.toast(getActivity(), "没有更多数据").show();
                    }

                } else {
                    // Rolls back only when this task's page is still the one currentPage points
                    // at, so a newer pull's page is left alone; e.g. a failed page 3 sets
                    // currentPage to 2.
                    if (curPage > 1 && curPage == currentPage) {
                        currentPage = curPage - 1;
                    }
                    MyToast.toast(getActivity(), R.string.internate_exception).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
