/*
 * Lists the papers from the server with pull-to-refresh and falls back to the locally stored
 * papers on failure. lazyFetchData triggers autoRefresh, whose onRefresh callback calls getData,
 * which sends a GET with what 103. onSucceed parses the body into a map, shows and stores its
 * "products" list and ends the refresh, while onFailed loads every stored Paper row instead.
 * papers is shared by these callbacks and the item click handler, which opens the display activity
 * for the tapped paper.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.LoadHomeActionProtocol;
import com.lz.activity.langfang.ui.adapter.EpaperListAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.epaper.EpaperDisplayActivity;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 报刊
 */
public class EpaperFragment extends BaseFragment implements HttpListener<String>, OnRefreshListener {
    private static final String TAG = "EpaperFragment";
    private List<Paper> papers = null;
    private Toolbar toolbar;
    private TextView title;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private EpaperListAdapter adapter = null;

    public static EpaperFragment newInstance() {

        EpaperFragment fragment = new EpaperFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_epaper;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar_epaper);
        title = (TextView) findView(R.id.toolbar_title);
        title.setText("报刊");

        recyclerView = (RecyclerView) findView(R.id.epaper_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // The adapter starts with no data and is filled only by setNewData in the response
        // callbacks.
        adapter = new EpaperListAdapter(getContext(), R.layout.item_epaper_list, null);
        recyclerView.setAdapter(adapter);

        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setEnableLoadMore(false);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // papers is null until a response arrives, so clicks rely on rows existing only
                // after data was set.
                Paper paper = papers.get(position);
                Intent intent = new Intent(getContext(), EpaperDisplayActivity.class);
                intent.putExtra("paperName", paper.getName());
                intent.putExtra("paperId", paper.getId());
                intent.putExtra("paperVersionId", paper.getVersionId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void lazyFetchData() {
        // autoRefresh reaches onRefresh through the listener set in initViews, so initViews must
        // have run first.
        refreshLayout.autoRefresh();
    }

    public void getData() {
        // A fresh random long is the only parameter combined into the URL template, so each
        // request URL carries a different value.
        List<String> params = new ArrayList<>();
        Random r = new Random();
        params.add(String.valueOf(r.nextLong()));
        String url = UrlUtils.combinaStr(ServerURLProvider.CDMA_SERVER + "/wendao/custombuilt/queryProductsByCustomerCodeAction.action?customerCode=langfang&serialInfo=#", params);
        Request<String> epaperList = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The what value 103 is the only one onSucceed acts on.
        CallServer.getInstance().request(103, epaperList, getActivity(), this, false, false);

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        boolean loaded = false;
        // A 304 response is handled the same as 200.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            //请求成功
            if (what == 103) {
                try {
                    // With empty or null parse results, or a parse exception, loaded stays false.
                    Map<String, Object> data = LoadHomeActionProtocol.getInstance().parse(response.get());
                    // With empty or null parse results, or a parse exception, the refresh is
                    // ended as unsuccessful below.
                    if (data != null && data.size() != 0) {
                        LogUtils.d(TAG, response.get());
                        // The "products" entry must hold a List<Paper>; the cast is unchecked.
                        papers = (List<Paper>) data.get("products");
                        adapter.setNewData(papers);
                        // Saving the list lets onFailed show these papers when a later request
                        // fails.
                        LzApplication.getDaoSession().getPaperDao().insertOrReplaceInTx(papers);
                        refreshLayout.finishRefresh();
                        loaded = true;
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any other status code, what value or parse failure ends the refresh as unsuccessful
        // without changing the shown list.
        if (!loaded) {
            refreshLayout.finishRefresh(false);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // loadAll returns every stored paper, or an empty list if none were saved.
        papers = LzApplication.getDaoSession().getPaperDao().loadAll();
        adapter.setNewData(papers);
        refreshLayout.finishRefresh(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData();
        // Keeps the layout passed by the callback for the later finishRefresh calls.
        this.refreshLayout = refreshLayout;
    }
}
