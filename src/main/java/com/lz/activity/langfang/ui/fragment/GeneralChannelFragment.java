/*
 * Shows one news channel as a pull-to-refresh, load-more list, with an ad banner as the list
 * header. A refresh sends two GET requests: ads with a size of 4 (what 105) and the first 20 news
 * items (what 104). Load-more sends a third request (what 117) keyed on a cursor item's create
 * time. All three responses reach onSucceed, which parses them with the same protocol and then
 * ends the refresh or load-more indicator according to mode. Clicking a list item or banner slide
 * opens GeneralContentActivity with that item; list clicks also send an analytics event.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.galvovex.sdk.DataAnalySdkInit;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.glidemodule.GlideImageLoader;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.NewsChannelGetNewsSetProtocol;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.adapter.ChannelListAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.DataAnalySdkUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for refresh gestures, HTTP results and banner clicks, so every
 * callback reads and writes the fields below.
 */
public class GeneralChannelFragment extends BaseFragment implements OnRefreshLoadMoreListener, HttpListener<String>, OnBannerListener {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChannelListAdapter adapter;
    /**
     * Null until the first successful 104 response; a refresh replaces it wholesale, while
     * load-more inserts into it through addMore.
     */
    private ArrayList<NewsChannelNews> newsSet;
    /**
     * Load-more cursor: set when the last item of a load-more page has isTop == 1, and cleared by
     * a refresh; while null, the last item in newsSet is the cursor.
     */
    private NewsChannelNews refreshNews;
    /**
     * After a 105 response this holds only the items with isAds == 1, in banner order, so a banner
     * position indexes it directly.
     */
    private ArrayList<NewsChannelNews> adsSet;
    private String channelId;
    private String channelName;
    private Banner banner;
    private DataAnalySdkInit dataanaly;
    /**
     * 1 means a refresh is in progress, 2 a load-more; it picks which indicator onSucceed and
     * onFailed close.
     */
    private int mode = 1;

    /**
     * The keys "channelId" and "name" must match the ones onCreate reads back.
     */
    public static GeneralChannelFragment newInstance(String channelId, String name) {
        GeneralChannelFragment fragment = new GeneralChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance, so getArguments is non-null.
        channelId = getArguments().getString("channelId");
        channelName = getArguments().getString("name");
    }

    @Override
    protected void lazyFetchData() {
        // Starts the refresh animation, which fires onRefresh and so getData.
        refreshLayout.autoRefresh();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_no_toolbar;
    }

    @Override
    protected void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setFooterHeight(30);
        refreshLayout.setEnableAutoLoadMore(true);


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));


        // newsSet is still null at this point; the first 104 response hands the real list to the
        // adapter through setNewData.
        adapter = new ChannelListAdapter(getContext(), R.layout.item_channel_list, newsSet);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // The analytics call runs on its own thread so it stays off the main thread; the
                // activity starts without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String bid = DataAnalySdkUtils.getBid();
                        String uid = DataAnalySdkUtils.getUserId(getContext());
                        String cname = channelName;
                        String C_name_Id = "/";
                        String aid = newsSet.get(position).getId();
                        String rt = DataAnalySdkUtils.getrt();
                        dataanaly = new DataAnalySdkInit();
                        dataanaly.articleclickDateAnaly(uid, cname, aid, bid, rt, C_name_Id);
                    }
                }).start();
                Intent intent = new Intent(getContext(), GeneralContentActivity.class);
                // Passing the item as an extra requires NewsChannelNews to be Serializable or
                // Parcelable.
                intent.putExtra("NewsChannelNews", newsSet.get(position));
                intent.putExtra("title", channelName);

                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

        });


    }

    public void getData() {

        // The list is reused for both requests: [channelId, "4"] builds the ads URL, then index 1
        // becomes "20" for the news URL. The ads URL must be built before the set call.
        List<String> params = new ArrayList<>();
        params.add(channelId);
        params.add("4");
        String ads = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.GET_ADS_LISTS, params);
        Request<String> adsRequest = NoHttp.createStringRequest(ads, RequestMethod.GET);
        // The what code 105 is how onSucceed tells this response apart from the news list (104).
        CallServer.getInstance().request(105, adsRequest, getContext(), this, false, false);

        params.set(1, "20");
        String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.GET_NEWS_CHANNEL_LISTS, params);
        Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(104, refreshrequest, getContext(), this, false, false);

    }

    /**
     * The cursor is refreshNews if set, otherwise the last list item. Example: with 20 items and
     * no refreshNews, the 20th item's create time is sent.
     */
    public void loadMoreData() {

        if (newsSet != null && newsSet.size() > 0) {

            NewsChannelNews news;
            if (refreshNews != null) {

                news = refreshNews;

            } else {
                news = newsSet.get(newsSet.size() - 1);
            }
            List<String> params = new ArrayList<>();
            params.add(channelId);
            params.add("20");
            // Encoded because the time string goes into a URL path or query.
            params.add(Uri.encode(news.getCreateTime()));
            String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.GET_NEWS_CHANNEL_MORE_search, params);
            Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
            CallServer.getInstance().request(117, refreshrequest, getContext(), this, false, false);
        } else {
            // With no items there is nothing to page from, so the footer is closed at once and no
            // request is sent.
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMoreData();
        // Records the gesture so the response handlers close the footer rather than the header.
        mode = 2;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData();
        // Marks a refresh; both the 104 and 105 responses will call finishRefresh.
        mode = 1;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // 304 counts as success alongside 200; any other code is routed to onFailed.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 104:
                    NewsChannelGetNewsSetProtocol protocol = NewsChannelGetNewsSetProtocol.getInstance();
                    Map<String, Object> datamap = protocol.parse(response.get());
                    if (datamap != null && datamap.size() > 0) {
                        // A fresh first page invalidates the old load-more cursor.
                        refreshNews = null;
                        newsSet = (ArrayList) datamap.get("newChannelNewsSet");
                        adapter.setNewData(newsSet);
                    }
                    break;
                case 105:
                    NewsChannelGetNewsSetProtocol adsProtocol = NewsChannelGetNewsSetProtocol.getInstance();
                    Map<String, Object> adsMap = adsProtocol.parse(response.get());
                    if (adsMap != null && adsMap.size() > 0) {

                        // Ads come under the "newChannelNewsSet_Top" key rather than the one news
                        // lists use.
                        adsSet = (ArrayList) adsMap.get("newChannelNewsSet_Top");
                        //轮播图不为空的话，
                        if (adsSet != null && adsSet.size() > 0) {
                            List<String> imgUrl = new ArrayList<>();
                            List<String> title = new ArrayList<>();
                            ArrayList<NewsChannelNews> bannerAds = new ArrayList<>();

                            // Example: if 4 items come back and only 2 have isAds == 1, the banner
                            // shows 2 slides and adsSet is narrowed to those 2, so slide 1 maps to
                            // the second ad.
                            for (NewsChannelNews tmp : adsSet) {
                                if (tmp.getIsAds() == 1) {

                                    imgUrl.add(ServerURLProvider.CHANNELNEWS_FILE_SERVER + tmp.getAdsPictureAddress());
                                    title.add(tmp.getTitle());
                                    bannerAds.add(tmp);

                                }
                            }
                            adsSet = bannerAds;

                            // The banner view is inflated and added as a header only once; later
                            // refreshes only swap its images and titles.
                            boolean isNewBanner = banner == null;
                            if (isNewBanner) {
                                banner = (Banner) LayoutInflater.from(getContext()).inflate(R.layout.item_ads_header, recyclerView, false).
                                        findViewById(R.id.banner);
                            }
                            banner.setImages(imgUrl).setBannerTitles(title)
                                    .setImageLoader(new GlideImageLoader()).setBannerStyle(5).setOnBannerListener(this).start();
                            banner.setVisibility(View.VISIBLE);
                            if (isNewBanner) {
                                adapter.addHeaderView(banner);
                            }
                            adapter.notifyDataSetChanged();

                        }
                    }
                    break;
                case 117:

                    NewsChannelGetNewsSetProtocol moreprotocol = NewsChannelGetNewsSetProtocol.getInstance();
                    Map<String, Object> datamore = moreprotocol.parse(response.get());
                    if (datamore != null && datamore.size() > 0) {

                        List<NewsChannelNews> tmp = (List<NewsChannelNews>) datamore.get("newChannelNewsSet");

                        // A pinned (isTop == 1) item at the end of a page becomes the cursor for
                        // the next load-more.
                        if (tmp.size() > 0 && tmp.get(tmp.size() - 1).getIsTop() == 1) {

                            refreshNews = tmp.get(tmp.size() - 1);
                        }

                        // Each item goes through addMore, which removes entries with the same id
                        // and puts pinned items first.
                        for (NewsChannelNews i : tmp) {
                            addMore(i);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;


            }

            // This runs after each of the three responses, not only the last one.
            if (mode == 1) {

                refreshLayout.finishRefresh();
            } else if (mode == 2) {

                refreshLayout.finishLoadMore();
            }
        } else {
            onFailed(what, response);
        }
    }


    @Override
    public void onFailed(int what, Response<String> response) {
        // Passing false closes the indicator in its failed state.
        if (mode == 1) {
            refreshLayout.finishRefresh(false);
        } else if (mode == 2) {
            refreshLayout.finishLoadMore(false);
        }

    }

    /**
     * 如果列表中已有与cmsNews相同id的条目，就把它从列表中删除
     *
     * @param list
     * @param cmsNews
     * @return
     */

    public boolean isCompareToContent(List<NewsChannelNews> list, NewsChannelNews cmsNews) {
        // Removes the first entry whose id equals cmsNews's id and returns true if one was
        // removed. The break right after remove ends the loop before the iterator is advanced
        // again.
        boolean isContent = false;
        for (NewsChannelNews article : list) {
            if (cmsNews.getId().equals(article.getId())) {
                list.remove(article);
                isContent = true;
                break;
            }
        }
        return isContent;//如果有重复的，会返回TRUE
    }

    /**
     * Expects newsSet to be non-null; load-more requests are only sent when it has items.
     */
    public void addMore(NewsChannelNews c) {

        if (c != null) {
            //如果已经有其中一个是存在在newsSet中就把newsSet里的重复数据删除
            for (int i = 0; i < newsSet.size(); i++) {
                isCompareToContent(newsSet, c);
            }

            // Example: a pinned item goes to index 0, above the existing items; an ordinary item
            // is appended at the end.
            if (c.getIsTop() == 1) {

                newsSet.add(0, c);
            } else {
                newsSet.add(c);
            }
        }
    }

    @Override
    public void OnBannerClick(int position) {

        Intent intent = new Intent(getContext(), GeneralContentActivity.class);
        // The position indexes adsSet, which was filtered in the same order the banner images were
        // added.
        intent.putExtra("NewsChannelNews", adsSet.get(position));
        intent.putExtra("title", channelName);

        startActivity(intent);
    }
}
