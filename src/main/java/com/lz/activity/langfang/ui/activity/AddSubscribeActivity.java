/*
 * Shows a two-pane subscription picker built from the Subscribe rows stored in the local database.
 * loadData reads every row once and puts rows whose parent id is "2" in the left list. getData
 * then rebuilds the right pane for the chosen left entry: one expandable group per child of that
 * entry, plus a pinned header for the entry itself. Checking the header, or an item in the right
 * pane, sends a GET subscribe request with request code 132. After a 200 or 304 reply, or after a
 * failure, the right pane is rebuilt for the current left position.
 */
package com.lz.activity.langfang.ui.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Group;
import com.lz.activity.langfang.database.bean.Subscribe;
import com.lz.activity.langfang.database.dao.SubscribeDao;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.ReturnAboutProtocol;
import com.lz.activity.langfang.ui.adapter.AddSubscribeLeftAdapter;
import com.lz.activity.langfang.ui.adapter.AddSubscribeRightAdapter;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.ui.fragment.SubscribeItemFragment;
import com.lz.activity.langfang.ui.widgets.OnItemCheckListener;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.ui.widgets.RecyclerViewNoBugLinearLayoutManager;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.bean.RecyclerViewData;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.listener.OnRecyclerViewListener;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.lz.activity.langfang.utils.ToastUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class  AddSubscribeActivity extends BaseActivity implements OnRecyclerViewListener.OnItemClickListener, CompoundButton.OnCheckedChangeListener,HttpListener<String>, OnItemCheckListener {

    private static final String TAG = "AddSubscribeActivity";
    private Toolbar toolbar;
    private TextView textView_title;
    private AddSubscribeLeftAdapter leftAdapter;
    private AddSubscribeRightAdapter rightAdapter;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView_second;
    private FrameLayout layout;

    /**
     * Every stored Subscribe row, loaded in loadData; getData filters this list instead of
     * querying again.
     */
    private List<Subscribe> subscribeList =new ArrayList<>();
    /**
     * Top-level entries, those with parent id "2"; left adapter positions index into this list.
     */
    private List<Subscribe> leftdata = new ArrayList<>();
    /**
     * Scratch list of the selected left entry's children, cleared and refilled by getData.
     */
    private List<Subscribe> seconddata =new ArrayList<>();
    /**
     * Groups shown in the right pane; onChildItemClick indexes it by groupPosition.
     */
    private List<RecyclerViewData> mDatas = new ArrayList<>();



    /**
     * The left entry whose pinned header is showing; the header checkbox subscribes this entry.
     */
    private Subscribe subscribe_left;
    private TextView textView_head;
    private CheckBox checkBox_head;
    /**
     * Last tapped left position, starting at 0 to match getData(0) in loadData; reused to rebuild
     * the pane after a request.
     */
    private int position_left;
    /**
     * Row of the most recent subscribe request; onSucceed looks it up by group id, so a second
     * request sent before the first reply replaces it.
     */
    private Subscribe subscribe_right;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_subscribe;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textView_title = (TextView) findView(R.id.toolbar_title);
        textView_title.setText("添加订阅");
        recyclerView = (RecyclerView) findView(R.id.classic_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        layout = (FrameLayout) findView(R.id.item_right_head_container);
        recyclerView_second = (RecyclerView)findView(R.id.classic_second_recycle);
        recyclerView_second.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));

        recyclerView_second.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                //找到当前显示的第一个条目
                int position = layoutManager.findFirstVisibleItemPosition();
                LogUtils.d(TAG, position +"");
                // The pinned header is visible only while the first visible right-pane item is
                // position 0; once it scrolls past, the header is hidden.
                if (position!=0){
                    layout.setVisibility(View.GONE);
                }else{
                    layout.setVisibility(View.VISIBLE);
                }
            }

        });


        // Created without data; loadData fills it through setNewData.
        leftAdapter = new AddSubscribeLeftAdapter(this,R.layout.item_left_subsrcibe_list,null);
        leftAdapter.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // Scrolls the tapped item toward the middle, records and highlights it, then
                // rebuilds the right pane for it.
                moveToCenter(position);
                position_left = position;
                leftAdapter.setCheckedPosition(position);
                getData(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(leftAdapter);
        rightAdapter = new AddSubscribeRightAdapter(this,mDatas);
        rightAdapter.setOnItemClickListener(this);
        rightAdapter.setOnItemCheckListener(this);
        recyclerView_second.setAdapter(rightAdapter);

    }

    @Override
    protected void loadData() {
        // The stored parent id has equals called on it, so every row needs a non-null parent id.
        subscribeList=  LzApplication.getDaoSession().getSubscribeDao().queryBuilder().list();
        leftdata = new ArrayList<Subscribe>();
        for (Subscribe subscribe:subscribeList) {
            if (subscribe.getParentId().equals("2")){
                leftdata.add(subscribe);
            }
        }
        leftAdapter.setNewData(leftdata);
        // Opens the first entry, so at least one top-level entry must exist or get throws.
        getData(0);
    }

    private void moveToCenter(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            //真实位置
            View childAt = recyclerView.getChildAt(position - linearManager.findFirstVisibleItemPosition());
            if (childAt != null) {
                //算出以哪个view为重心要居中
                int y = childAt.getTop() - recyclerView.getHeight() / 2;
                //y =距离这个view距离顶部的距离 - 当前recyclerView 高度的一半       传的是正数代表往上滑
                recyclerView.smoothScrollBy(0, y);//将该条目滚到中间
            }
        }
    }
    /**
     * Group clicks do nothing; only child clicks act.
     */
    @Override
    public void onGroupItemClick(int position, int groupPosition, View view) {

    }

    /**
     * A tapped group opens its channels.
     */
    @Override
    public void onChildItemClick(int position, int groupPosition, int childPosition, View view) {
        // The last child of each group is the group's own row, appended in getData, so tapping it
        // opens that group itself.
        Subscribe child = (Subscribe) mDatas.get(groupPosition).getChild(childPosition);
        FragmentContainerActivity.start(this, SubscribeItemFragment.newInstance(
                new Group(null, child.getGroupId(), child.getGroupName(), child.getParentId())));
    }

    private void getData(int position){
        // Both lists are cleared first so that switching entries does not add to the old groups.
        seconddata.clear();
        mDatas.clear();
        subscribe_left = leftdata.get(position);

        // Example: the left entry has group "10"; rows A (group "11") and B (group "12") have
        // parent "10", and C and D have parent "11", giving groups [C, D, A] and [B].
        for (Subscribe sub_tmp:
             subscribeList) {
            if (sub_tmp.getParentId().equals(subscribe_left.getGroupId())) {
                seconddata.add(sub_tmp);
            }
        }
        for (Subscribe sub_tmp:
                seconddata) {
            List<Subscribe> thirddata = new ArrayList<>();
            for (Subscribe sub_tmp_tmp:
                    subscribeList) {
                if(sub_tmp.getGroupId().equals(sub_tmp_tmp.getParentId()))
                    thirddata.add(sub_tmp_tmp);
            }
            thirddata.add(sub_tmp);//自己
            RecyclerViewData data = new RecyclerViewData<String, Subscribe>(sub_tmp.getGroupName(),thirddata,true);
            mDatas.add(data);
        }


        //加入吸顶
        View view = LayoutInflater.from(this).inflate(R.layout.item_right_head, recyclerView_second, false);
        textView_head = (TextView)view.findViewById(R.id.subscribe_name_head);
        checkBox_head = (CheckBox)view.findViewById(R.id.subscribe_checkbox_head);

        textView_head.setText(subscribe_left.getGroupName());
        // An already subscribed entry shows checked and is locked; otherwise the new view starts
        // unchecked.
        if (subscribe_left.getIssubscribed()){
            checkBox_head.setChecked(true);
            checkBox_head.setClickable(false);
        }else{
            checkBox_head.setChecked(false);
        }
        layout.removeAllViews();
        layout.addView(view);

        rightAdapter.CheckStatesClear();
        rightAdapter.setAllDatas(mDatas);
        // The listener is attached after setChecked, so restoring the checked state does not
        // trigger a subscribe.
        checkBox_head.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checking subscribes the header entry and locks the box; unchecking only logs.
        if (b){
            addSubscribe(subscribe_left);
            checkBox_head.setClickable(false);
        }else{
            LogUtils.d(TAG,"lalallalallalalalla");
        }
    }

    private void addSubscribe(Subscribe subscribe){
        // Already subscribed rows send nothing.
        if (!subscribe.getIssubscribed()) {
            subscribe_right = subscribe;
            WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String maAddress = info.getMacAddress();

            // Query parameters in order: MAC address, stored "tel" preference (empty by default),
            // literal "10", URL-encoded group name, group id.
            List<String> params = new ArrayList<String>();
            params.add(maAddress);
            params.add((String) SharePrefrenceUtils.get(this, "tel", ""));
            params.add("10");
            params.add(URLEncoder.encode(subscribe.getGroupName()));
            params.add(subscribe.getGroupId());


            String url =
                    UrlUtils.combinaStr(ServerURLProvider.SUBSCRIBE_SERVER + RequestURLProvider.GET_SUBSCRIBE, params);
            Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Request code 132 is the case onSucceed handles.
            CallServer.getInstance().request(132, mRequest, this, this, false, true);
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Other response codes are ignored, and the pane is not rebuilt.
        if (response.responseCode()==200||response.responseCode()==304) {
            switch (what) {
                case 132:
                    LogUtils.d(TAG, response.get());
                    Map<String, Object> result = ReturnAboutProtocol.getInstance().parse(response.get());
                    // resCode "0" means success; any other code shows resDesc as a toast.
                    if (!result.get("resCode").equals("0")) {
                        ToastUtils.showShort(result.get("resDesc") + "");
                    } else {
                        ToastUtils.showShort("订阅成功");
                        // The row is fetched again by the pending group id, and unique expects at
                        // most one match.
                        Subscribe subscribe = LzApplication.getDaoSession().getSubscribeDao().queryBuilder()
                                .where(SubscribeDao.Properties.GroupId.eq(subscribe_right.getGroupId()))
                                .unique();
                        subscribe.setIssubscribed(true);
                        LzApplication.getDaoSession().getSubscribeDao().update(subscribe);
                    }
                    // Rebuilding in both branches gives a fresh header checkbox that reflects the
                    // subscribed flag.
                    getData(position_left);
                    break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failure also rebuilds, so a header that was checked but not saved goes back to
        // unchecked and clickable.
        getData(position_left);
    }

    @Override
    public void onItemChecked(View view, int position, Object object) {
        // Item checks in the right pane use the same request path as the header.
        addSubscribe((Subscribe)object);
    }
}
