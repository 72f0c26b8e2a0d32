/*
 * Shows special-topic channels in a two-column grid with pull-to-refresh, and opens TopicActivity
 * for a tapped topic. lazyFetchData starts an automatic refresh, and onRefresh sends the GET with
 * request code 122. Once the reply is handled, onSucceed or onFailed closes the refresh header.
 * The parsed titles list is shared between the adapter and onItemClick, which looks up the tapped
 * position in it. The channel name from the arguments goes into the launched activity alongside
 * the topic's own id and name.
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
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.activity.TopicActivity;
import com.lz.activity.langfang.ui.adapter.TopicAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.PullXmlUtil;
import com.lz.activity.langfang.utils.UrlUtils;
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
 * desc   : 专题fragment
 */
public class TopicFragment extends BaseFragment implements OnRefreshListener, HttpListener<String>, OnItemClickListener {
    private String channelId;//频道Id
    private String channelName;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private int mode = 1;//刷新为 1
    private List<NewsChannelTitle> titles = new ArrayList<>();

    /**
     * The arguments hold "channelId" and "name", and onCreate reads them back under the same keys.
     */
    public static TopicFragment newInstance(String channelId, String name) {
        TopicFragment topicFragment = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putString("name", name);
        topicFragment.setArguments(bundle);
        return topicFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are read in onCreate, which the fragment lifecycle runs before the view is
        // created, so channelName is ready before any click can arrive.
        channelId = getArguments().getString("channelId");
        channelName = getArguments().getString("name");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic;
    }

    @Override
    protected void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(this);
        // Load-more is turned off, which leaves the pull-down refresh as the only way to reload
        // the list.
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setEnableLoadMore(false);
        adapter = new TopicAdapter(getContext(), null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyFetchData() {
        // autoRefresh animates the header and fires onRefresh, which does the actual fetch, so the
        // first load and manual pulls share one path.
        refreshLayout.autoRefresh();
    }

    private void getData() {
        //获取专题标题
        List<String> params = new ArrayList<>();
        // The three fixed values are passed to UrlUtils.combinaStr in this order; channelId is not
        // among them.
        params.add("2");
        params.add("10");
        params.add("250");
        final String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.GET_ZT_CHANNELTITLES, params);
        Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The request is sent with code 122, which onSucceed matches. It is held only in a local,
        // not in a field.
        CallServer.getInstance().request(122, refreshrequest, getContext(), this, false, false);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        int responseCode = response.responseCode();
        if (responseCode == 200 || responseCode == 304) {
            switch (what) {
                case 122:
                    InputStream in = new ByteArrayInputStream(response.get().getBytes());
                    // titles is replaced by the parsed "Channel" elements and handed to the
                    // adapter without an emptiness check, unlike the subscribe lists, so an empty
                    // reply reaches the adapter as is.
                    titles = new PullXmlUtil().getXmlList(in, NewsChannelTitle.class, "Channel");
                    adapter.setNewData(titles);
                    break;
            }
            // The header is closed as done when the code is 200 or 304; any other success code
            // closes it as failed.
            if (mode == 1) {
                // mode is only ever assigned 1 in this class, so this check always passes and
                // finishRefresh runs after each accepted reply.
                refreshLayout.finishRefresh();
            }
        } else {
            // Routing here reuses onFailed's header handling instead of repeating it.
            onFailed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (mode == 1) {
            // Passing false tells the layout the refresh did not succeed, which ends the header
            // animation without reporting success.
            refreshLayout.finishRefresh(false);
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData();
        mode = 1;
        // The layout passed in is stored so that later finishRefresh calls act on the layout that
        // started this refresh.
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes titles, the list the adapter was last given.
        NewsChannelTitle channelTitle = titles.get(position);
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("channelId", channelTitle.getId());
        intent.putExtra("title", channelTitle.getName());
        // "name" carries this fragment's own channel name, while "title" carries the tapped
        // topic's name.
        intent.putExtra("name", channelName);
        getActivity().startActivity(intent);
    }
}
