/*
 * Lists the radio columns of one channel and opens a column's news list in TopicActivity. The
 * channel id and name arrive as arguments. The first lazy fetch calls autoRefresh, which leads to
 * onRefresh and getData, the same path as a pull-to-refresh. getData sends a GET with request code
 * 136. onSucceed parses the XML reply with NewsChannelGetTitlesProtocol, swaps the new list into
 * both radios and the adapter, and ends the refresh. Codes other than 200 and 304, and network
 * failures, end the refresh as failed and keep the old list.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.NewsChannelGetTitlesProtocol;
import com.lz.activity.langfang.ui.activity.TopicActivity;
import com.lz.activity.langfang.ui.adapter.RadioAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.UrlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 微电台: lists the radio columns under the channel; a column opens its news list.
 */
public class MicroRadioFragment extends BaseFragment implements OnItemClickListener, HttpListener<String>, OnRefreshListener {

    private String channelId;
    private String channelName;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RadioAdapter adapter;
    /**
     * The list last given to the adapter, so click positions map onto the columns shown.
     */
    private List<NewsChannelTitle> radios = new ArrayList<>();

    /**
     * The keys "channelId" and "name" must match those read in onCreate.
     */
    public static MicroRadioFragment newInstance(String channelId, String name) {
        MicroRadioFragment fragment = new MicroRadioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId = getArguments().getString("channelId");
        channelName = getArguments().getString("name");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo;
    }

    @Override
    protected void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setHeaderHeight(50);
        // The columns come as one list, so there is nothing to load more.
        refreshLayout.setEnableLoadMore(false);
        // The adapter starts with no data, so no row can be clicked before the first successful
        // load.
        adapter = new RadioAdapter(getContext(), R.layout.item_radio_list, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyFetchData() {
        // autoRefresh shows the header and fires onRefresh, so the first load runs through the
        // pull-to-refresh path.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData();
        // Keeps the layout that fired the refresh; onSucceed and onFailed call finishRefresh on
        // this field.
        this.refreshLayout = refreshLayout;
    }

    private void getData() {
        // The user id, the channel id and the constant "1" are joined onto the list URL by
        // UrlUtils.combinaStr, in this order.
        List<String> params = new ArrayList<>();
        params.add(Global.personalUserId);
        params.add(channelId);
        params.add("1");
        String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.GET_MIRCO_LISTS, params);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Request code 136 is the value onSucceed switches on.
        CallServer.getInstance().request(136, request, getContext(), this, false, false);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 136:
                    try {
                        Map<String, Object> data = NewsChannelGetTitlesProtocol.getInstance().parse(response.get());
                        // The cast is unchecked, and the key must match the map that the protocol
                        // fills. A null list keeps the columns already shown.
                        List<NewsChannelTitle> list = (List<NewsChannelTitle>) data.get("newChanneltitles");
                        if (list != null) {
                            radios = list;
                            adapter.setNewData(radios);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Placed after the switch so that the spinner stops for any request code that returns
            // 200 or 304.
            refreshLayout.finishRefresh();
        } else {
            // Other status codes are treated as failures so that the refresh header does not stay
            // open.
            onFailed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // false marks the refresh as failed; the list already shown is left untouched.
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A column is a channel of its own; its news list opens like a topic's.
        NewsChannelTitle radio = radios.get(position);
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("channelId", radio.getId());
        intent.putExtra("title", radio.getName());
        intent.putExtra("name", "新闻/" + channelName);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }
}
