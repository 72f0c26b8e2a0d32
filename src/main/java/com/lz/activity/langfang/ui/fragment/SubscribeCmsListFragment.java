/*
 * Shows the second-level channels under one subscription channel of a group as a three-column
 * grid, and opens a channel's news page when one is tapped. newInstance packs the group and
 * channel into the arguments, and initViews unpacks them and builds an empty grid. lazyFetchData
 * then sends a GET whose request code 134 routes the XML reply back to onSucceed. The parsed list
 * is kept in channelList, which both feeds the adapter and resolves tapped positions.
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

public class SubscribeCmsListFragment extends BaseFragment implements HttpListener<String>, OnItemClickListener {
    private Group group;
    private SubscribeCmsChannel cmsChannel;
    private RecyclerView recyclerView;
    private SubscribeItemAdapter adapter;
    private List<SubscribeCmsChannel> channelList;
    private Request<String> request;

    /**
     * The keys "group" and "cmschannel" must match the ones initViews reads back.
     */
    public static SubscribeCmsListFragment newInstance(Group group,SubscribeCmsChannel cmsChannel) {
        SubscribeCmsListFragment fragment = new SubscribeCmsListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        bundle.putParcelable("cmschannel",cmsChannel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_no_toolbar;
    }

    @Override
    protected void initViews() {
        // Both fields are set only here, and getSubList dereferences both, so the fetch depends on
        // initViews having run first.
        group = getArguments().getParcelable("group");
        cmsChannel = getArguments().getParcelable("cmschannel");
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; rows appear only once onSucceed passes it a non-empty
        // list.
        adapter = new SubscribeItemAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyFetchData() {
        getSubList();
    }

    private void getSubList() {
        // 获取二级标题
        List<String> params = new ArrayList<>();
        params.add(group.getGroupId());
        params.add(cmsChannel.getId());
        // The group id and the channel id go into params in this order before UrlUtils.combinaStr
        // builds the URL.
        final String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.SEARCH_SUBSCRIBECHANNEL, params);
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // 134 is the request code onSucceed switches on to recognise this reply.
        CallServer.getInstance().request(134, request, getContext(), this, false, true);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        int responseCode = response.responseCode();
        // Only 200 and 304 are handled; any other code falls through and the grid stays as it was.
        if (responseCode == 200 || responseCode == 304) {
            switch (what) {
                case 134:
                    InputStream in = new ByteArrayInputStream(response.get().getBytes());
                    // Each "Channel" element of the XML body becomes one SubscribeCmsChannel.
                    // channelList is replaced even when the result is empty, but the adapter only
                    // receives a non-empty list.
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
        // The position indexes channelList, the list given to the adapter. This local shadows the
        // cmsChannel field, so the tapped child's id and name, not the parent's, go to
        // GeneralChannelFragment.
        SubscribeCmsChannel cmsChannel = channelList.get(position);
        replaceFragment(GeneralChannelFragment.newInstance(cmsChannel.getId(),cmsChannel.getName()));
    }
}
