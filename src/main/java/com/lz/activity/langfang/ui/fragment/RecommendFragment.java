/*
 * Shows a recommended-news list that is fetched from a recommendation server on pull-to-refresh,
 * cached in the local RecommendNews table, and then paged back out of that cache twenty rows at a
 * time. A refresh, started automatically by lazyFetchData, sends one GET with request code 104.
 * onSucceed parses the reply, stores the items through saveREC and rebuilds page one from the
 * cache through loadMoreData. Load-more only reads further cache pages and sends no request. The
 * newsSet list is shared by the adapter, the cache loader and the item-click handler, and mode
 * records which gesture is pending so the callbacks close the matching indicator.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.database.bean.RecommendNews;
import com.lz.activity.langfang.database.dao.RecommendNewsDao;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.NewsChannelGetNewsSetProtocol;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.adapter.ChannelListAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.UrlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends BaseFragment implements HttpListener<String>, OnRefreshLoadMoreListener {
    private ChannelListAdapter adapter;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced by the parsed server list on each successful response, then cleared and refilled
     * from the cache; the click handler indexes it by adapter position, so it has to hold the rows
     * on screen.
     */
    private ArrayList<NewsChannelNews> newsSet;
    /**
     * Holds REFRESHMORE or LOADMORE; it is read only by onSucceed and onFailed to choose between
     * finishRefresh and finishLoadMore.
     */
    private int mode = 1;
    /**
     * One-based number of the cache page last shown; onRefresh resets it to 1 and onLoadMore
     * increments it before each read.
     */
    private int page = 1;

    private static final int REFRESHMORE = 1;
    private static final int LOADMORE = 2;

    public static RecommendFragment newInstance() {

        RecommendFragment fragment = new RecommendFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_no_toolbar;
    }

    @Override
    protected void initViews() {
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setFooterHeight(30);
        // With auto load-more on, scrolling to the end of the list calls onLoadMore without a pull
        // gesture.
        refreshLayout.setEnableAutoLoadMore(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));// 布局管理器。
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item添加和移除的动画
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // The adapter starts with no data; rows reach it only through setNewData in loadMoreData.
        adapter = new ChannelListAdapter(getContext(), R.layout.item_channel_list, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                Intent intent = new Intent(getContext(), GeneralContentActivity.class);
                // The position is used directly as an index into newsSet, the list handed to the
                // adapter, and the cast needs NewsChannelNews to implement Parcelable.
                intent.putExtra("NewsChannelNews", (Parcelable) newsSet.get(position));
                intent.putExtra("title", "推荐");
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(final View view, final int position) {

            }
        });
    }

    @Override
    protected void lazyFetchData() {
        // autoRefresh goes through the pull-to-refresh path, so the first load runs onRefresh and
        // then getData.
        refreshLayout.autoRefresh();
    }

    /**
     * Builds the request URL from ten positional values, with the device's ANDROID_ID in the first
     * two, and sends it under request code 104, the only code onSucceed handles.
     */
    public void getData() {
        List<String> params = new ArrayList<String>();
        String uid = android.provider.Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String url;
        params.add(uid);
        params.add(uid);
        params.add("");
        params.add("");
        params.add("aid,title");
        params.add("/");
        params.add("");
        params.add("");
        params.add("");
        params.add("100");
        url = UrlUtils.combinaStr(ServerURLProvider.RECOMMEND_SERVER + RequestURLProvider.DownLoad_Rec, params);

        Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(104, refreshrequest, getContext(), this, false, false);

    }

    @Override
    public void onSucceed(final int what, final Response<String> response) {
        switch (what) {
            case 104:
                Map<String, Object> dataMap = NewsChannelGetNewsSetProtocol.getInstance().parse(response.get());
                // If the parsed map is empty, nothing changes. If the map holds no items, newsSet
                // becomes null or empty, and later load-more calls then do nothing because
                // loadMoreData needs a non-empty newsSet.
                if (null != dataMap && dataMap.size() > 0) {
                    newsSet = (ArrayList<NewsChannelNews>) dataMap.get("newChannelNewsSet");
                    if (null != newsSet && newsSet.size() > 0) {
                        saveREC(newsSet);
                        // Page one is read back from the cache, not from the server list. It
                        // therefore mixes the new items with older cached rows, highest key first.
                        loadMoreData(1);
                    }
                }
                break;
        }
        // Runs for every response, including one where nothing was parsed.
        if (mode == REFRESHMORE) {
            refreshLayout.finishRefresh();
        } else if (mode == LOADMORE) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onFailed(final int what, final Response<String> response) {
        if (mode == REFRESHMORE) {
            refreshLayout.finishRefresh();
        } else if (mode == LOADMORE) {
            refreshLayout.finishLoadMore();
        }
    }


    @Override
    public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
        // Reads the next cache page only. After a refresh page is 1, so the first load-more reads
        // offset 20, which is rows 21 to 40.
        loadMoreData(++page);
        mode = LOADMORE;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
        // Resetting before the request means the success path's loadMoreData(1) and later
        // load-more calls count from the first page.
        page = 1;
        getData();
        mode = REFRESHMORE;
        this.refreshLayout = refreshLayout;
    }

    /*
     * 缓存recommend中数据到本地; stored last to first, so the first recommendation gets the newest
     * key and leads the first page read back by key, newest first.
     */
    private void saveREC(final List<NewsChannelNews> newses) {
        for (int i = newses.size() - 1; i >= 0; i--) {
            NewsChannelNews newsChannelNews = newses.get(i);
            // A cached row with the same Id is deleted before inserting, so each Id stays stored
            // once; unique() would throw if two rows matched.
            RecommendNews newz = LzApplication.getDaoSession().getRecommendNewsDao().queryBuilder().where(RecommendNewsDao.Properties.Id.eq(newsChannelNews.getId())).unique();
            if (null != newz) {
                LzApplication.getDaoSession().getRecommendNewsDao().delete(newz);
            }
            newz = new RecommendNews();
            newz.setId(newsChannelNews.getId());
            newz.setTitle(newsChannelNews.getTitle());
            newz.setChannelId(newsChannelNews.getChannelId());
            newz.setThumbnail(newsChannelNews.getThumbnail());
            newz.setUrl(newsChannelNews.getUrl());
            newz.setAbstract(newsChannelNews.getAbstract());
            newz.setCreateTime(newsChannelNews.getCreateTime());
            newz.setUpdateTime(newsChannelNews.getUpdateTime());
            newz.setHasImg(newsChannelNews.getHasImg());
            newz.setCommentCount(newsChannelNews.getCommentCount());
            newz.setStatus(newsChannelNews.getStatus());
            newz.setAuthor(newsChannelNews.getAuthor());

            LzApplication.getDaoSession().getRecommendNewsDao().insertOrReplace(newz);
        }
    }

    /*
     * 从缓存里面读取20条数据，用于分页
     */
    private void loadMoreData(final int page) {
        // Without a non-empty newsSet the method returns without touching the adapter or finishing
        // load-more.
        if (null != newsSet && newsSet.size() > 0) {
            if (page == 1) {
                // Page one clears the list so it restarts; higher pages append to it.
                newsSet.clear();
            }
            // The offset is (page - 1) * 20, so page 3 reads offset 40. A page past the end of the
            // cache returns no rows, and the adapter is then reset with unchanged data.
            List<RecommendNews> newses = LzApplication.getDaoSession().getRecommendNewsDao().queryBuilder().orderDesc(RecommendNewsDao.Properties.Key_id)
                    .limit(20).offset((page - 1) * 20).list();
            for (RecommendNews tmp : newses) {
                NewsChannelNews news_tmp = new NewsChannelNews();
                news_tmp.setId(tmp.getId());
                news_tmp.setTitle(tmp.getTitle());
                news_tmp.setChannelId(tmp.getChannelId());
                news_tmp.setThumbnail(tmp.getThumbnail());
                news_tmp.setUrl(tmp.getUrl());
                news_tmp.setAbstract(tmp.getAbstract());
                news_tmp.setCreateTime(tmp.getCreateTime());
                news_tmp.setUpdateTime(tmp.getUpdateTime());
                news_tmp.setHasImg(tmp.getHasImg());
                news_tmp.setCommentCount(tmp.getCommentCount());
                news_tmp.setStatus(tmp.getStatus());
                news_tmp.setAuthor(tmp.getAuthor());
                newsSet.add(news_tmp);
            }

            adapter.setNewData(newsSet);
            // Also called on the refresh path, where onSucceed then finishes the refresh
            // separately.
            refreshLayout.finishLoadMore();
        }
    }
}
