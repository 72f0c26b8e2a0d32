/*
 * Lists live broadcasts in a three-column grid with pull-to-refresh, and opens the tapped item's
 * URL in a web page. Channel id, name and type come from the arguments set by newInstance and are
 * read in onCreate. lazyFetchData starts an automatic refresh, and onRefresh calls getData, which
 * sends a GET tagged 121. onSucceed parses the XML body into Live items, shows them and ends the
 * refresh indicator. liveList holds the items last shown, so click positions map onto it.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Live;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.activity.WebDetailActivity;
import com.lz.activity.langfang.ui.adapter.LiveAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.PullXmlUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 视频直播
 */

public class LiveFragment extends BaseFragment implements OnItemClickListener, HttpListener<String>, OnRefreshListener{

    private String channelId;
    private String channelName;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private LiveAdapter adapter;
    private int channeltype;
    /**
     * 1 marks a pull-to-refresh. No other value is ever set here, so every completion path ends
     * the refresh header.
     */
    private int mode=1;

    /**
     * Replaced as a whole by each non-empty response, and its order matches the adapter's rows.
     */
    private List<Live> liveList = new ArrayList<>();

    public static LiveFragment newInstance(String channelId,String name,int type) {
        LiveFragment fragment = new LiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putString("name",name);
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId=getArguments().getString("channelId");
        channelName=getArguments().getString("name");
        channeltype=getArguments().getInt("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo;
    }

    @Override
    protected void initViews() {
        refreshLayout=(RefreshLayout)findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setHeaderHeight(50);
        // Only the refresh gesture exists here, so there is no paging.
        refreshLayout.setEnableLoadMore(false);
        // Starts with no data; rows appear once a response arrives.
        adapter = new LiveAdapter(getContext(),null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyFetchData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), WebDetailActivity.class);
        intent.putExtra("channelname",channelName);
        // The position indexes liveList, the same list last passed to the adapter, so the row
        // tapped and the URL opened correspond.
        intent.putExtra("url",liveList.get(position).getUrl());
        getActivity().startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // A 304 status is treated like 200 and its body is parsed the same way. Any other status
        // only ends the refresh as failed.
        if(response.responseCode()==200||response.responseCode()==304){
            switch (what) {
                case 121:
                        InputStream in = new ByteArrayInputStream(response.get().getBytes());
                        // Turns the body into bytes with the platform default charset, and
                        // PullXmlUtil builds Live objects from the elements named broadcastLive.
                        List<Live> list = new PullXmlUtil().getXmlList(in, Live.class,"broadcastLive");
                        // A null or empty parse leaves the previous list on screen rather than
                        // clearing it.
                        if(list !=null&& list.size()>0){
                            liveList = list;
                            adapter.setNewData(liveList);
                        }
                    break;
            }
            if(mode==1){
                refreshLayout.finishRefresh();
            }
        }else if(mode==1){
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if(mode==1){
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Keeps the layout passed in, so the completion callbacks end the refresh on that same
        // instance.
        getData();
        mode=1;
        this.refreshLayout=refreshLayout;
    }

    private void getData(){
        // The subscribe server base plus the live path. Tag 121 is the value onSucceed switches
        // on, and a response under any other tag only ends the refresh.
        String url = ServerURLProvider.SUBSCRIBE_SERVER + RequestURLProvider.LIVE_URL;
        Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(121, refreshrequest, getContext(), this, false, false);
    }
}
