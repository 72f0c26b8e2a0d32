/*
 * Lists the channels that belong to one group as a three-column grid and, on a tap, opens
 * SubscribeCmsListFragment for the chosen channel. The group arrives through the arguments and is
 * read in initViews. lazyFetchData uses it to build a GET sent with request code 131, and
 * onSucceed parses the XML reply into channelList and shows it. The same group object is passed on
 * with the tapped channel, so the next screen can query by both ids.
 */
package com.lz.activity.langfang.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Group;
import com.lz.activity.langfang.database.bean.SubscribeCmsChannel;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.adapter.SubscribeItemAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.PullXmlUtil;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SubscribeItemFragment extends BaseFragment implements HttpListener<String>, OnItemClickListener {
    private Group group;
    private RecyclerView recyclerView;
    private SubscribeItemAdapter adapter;
    private List<SubscribeCmsChannel> channelList;
    private Request<String> request;
    
    /**
     * "group" is the key that initViews reads back.
     */
    public static SubscribeItemFragment newInstance(Group group) {
        SubscribeItemFragment fragment = new SubscribeItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_no_toolbar;
    }

    @Override
    protected void initViews() {
        // group is set only here, and getSubCMS reads its id, so initViews must run before
        // lazyFetchData.
        group = getArguments().getParcelable("group");
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SubscribeItemAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyFetchData() {
        getSubCMS();
    }

    private void getSubCMS() {
        // 获取分组下的频道列表
        List<String> params = new ArrayList<>();
        params.add(group.getGroupId());
        // The group id comes first, followed by the fixed values "10" and "0", and
        // UrlUtils.combinaStr receives them in that order.
        params.add("10");
        params.add("0");
        final String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.SEARCH_GROUP, params);
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // onSucceed matches 131 to know that this reply is the channel list.
        CallServer.getInstance().request(131, request, getContext(), this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        int responseCode = response.responseCode();
        // Replies with any other status code are dropped without touching the grid.
        if (responseCode == 200 || responseCode == 304) {
            switch (what) {
                case 131:
                    InputStream in = new ByteArrayInputStream(response.get().getBytes());
                    // channelList is overwritten by the parse result. setNewData is skipped when
                    // that result is null or empty, so the adapter keeps its earlier rows.
                    channelList = new PullXmlUtil().getXmlList(in, SubscribeCmsChannel.class, "Channel");
                    if (channelList != null && channelList.size()>0){
                        adapter.setNewData(channelList);
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // position maps straight into channelList because that list is what the adapter was given.
        SubscribeCmsChannel cmsChannel = channelList.get(position);
        replaceFragment(SubscribeCmsListFragment.newInstance(group,cmsChannel));
    }
}
