/*
 * Shows items from one fixed URL in a three-column grid that supports pull-to-refresh and has
 * load-more disabled. lazyFetchData triggers autoRefresh, onRefresh sends a GET tagged 121 through
 * CallServer, and onSucceed parses "NewMedium" elements from the XML body into Weibo items for the
 * adapter. Tapping an item hands its url to the system with a view intent when the url is
 * non-empty.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Weibo;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.adapter.WeiboAdapter;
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

public class WeiboFragment extends BaseFragment implements HttpListener<String>, OnItemClickListener, OnRefreshListener {
    private RecyclerView recyclerView;
    private WeiboAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Only 1 is ever assigned here, and it stands for refresh; the callbacks still check it before
     * ending the refresh.
     */
    private int mode = 1;
    /**
     * This list is the one last passed to the adapter, so onItemClick can index it by adapter
     * position.
     */
    private List<Weibo> weiboList = new ArrayList<>();

    public static WeiboFragment newInstance() {
        WeiboFragment weiboFragment = new WeiboFragment();
        return weiboFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weibo;
    }

    @Override
    protected void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setHeaderHeight(50);
        // With load-more disabled, the refresh header is the only gesture that reaches this
        // fragment.
        refreshLayout.setEnableLoadMore(false);
        // The picture-list item layout is reused for these cells.
        adapter = new WeiboAdapter(getContext(), R.layout.item_picture_list, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyFetchData() {
        refreshLayout.autoRefresh();
    }

    private void getData() {
        // No parameters are added, so every refresh requests the same URL and replaces the whole
        // list.
        String url = ServerURLProvider.CHANNELNEWS_FILE_SERVER + RequestURLProvider.WEIBO_URL;
        Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(121, refreshrequest, getContext(), this, false, false);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 121:
                    InputStream in = new ByteArrayInputStream(response.get().getBytes());
                    // The field is assigned only after the empty check. A null or empty parse
                    // leaves both the adapter and clicks on the old items.
                    List<Weibo> parsed = new PullXmlUtil().getXmlList(in, Weibo.class, "NewMedium");
                    if (parsed != null && parsed.size() > 0) {
                        weiboList = parsed;
                        adapter.setNewData(weiboList);
                    }
                    break;
            }
            // This runs after any 200 or 304 response. Other status codes end the refresh as
            // failed.
            if (mode == 1) {
                refreshLayout.finishRefresh();
            }
        } else if (mode == 1) {
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (mode == 1) {
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes weiboList, which the adapter shares. An item with a null or empty
        // url does nothing on tap.
        String url = weiboList.get(position).getUrl();
        if (url != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            // This is the standard view action, so the system picks an app for the URI. If no app
            // can handle it, startActivity throws ActivityNotFoundException.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);

        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData();
        // mode is set after the request is sent, and the callbacks read it when the response
        // arrives.
        mode = 1;
        // The refresh is later ended on this layout instance.
        this.refreshLayout = refreshLayout;
    }
}
