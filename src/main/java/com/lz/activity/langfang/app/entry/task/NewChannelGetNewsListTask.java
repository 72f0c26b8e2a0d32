/*
 * Loads a channel's news list through two paths that share the fields filled from a nine-slot
 * params array. The local path reads the list already stored for the channel. The network path
 * downloads the list from the url, stores the items through ChannelListItemHandler and usually
 * reads the full list back from that store. Each background method returns a map whose
 * "newChannelNewsSet" entry the matching UI-thread method binds to the pull-to-refresh ListView: a
 * new NewsChannelItemAdapter for channel_List, addMore for channel_LoadMore and addFresh for
 * channel_refresh. Topic channels use the topic queries, the local UI step also starts
 * NewsChannelTopTask for the ad gallery, and the network UI step shows a toast when nothing usable
 * arrives.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.adapter.NewsChannelItemAdapter;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.fragment.GetNewsChannelDataStyle;
import com.lz.activity.langfang.app.entry.fragment.MyGalleryParent;
import com.lz.activity.langfang.app.entry.fragment.NewsChannelItemFragment.TypeFrom;
import com.lz.activity.langfang.app.entry.handler.ChannelListItemHandler;
import com.lz.activity.langfang.app.entry.task.dbnet.ParentDbAndNetData;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.ToastTools;

import java.util.ArrayList;
import java.util.Map;

/**
 * 新闻列表
 */
public class NewChannelGetNewsListTask extends ParentDbAndNetData {
    /**
     * State copied out of the params array by whichever background method runs; the UI-thread
     * methods read these fields rather than their own params argument.
     */
    private Context context;
    private String url;
    private GetNewsChannelDataStyle type;
    private PullToRefreshListView mpullToRefreshView; // 新闻列表
    /**
     * Taken from mpullToRefreshView's refreshable view inside the UI methods once a non-empty
     * result arrives; it is null until the first such call.
     */
    private ListView flashListView;
    private MyGalleryParent guanggao;
    private String channelId;
    private TypeFrom typeFrom;
    /**
     * The params slot at index 7; when it is non-null during a channel_LoadMore, the network path
     * skips the read-back, so only the downloaded page is returned.
     */
    private NewsChannelNews item = null;
    private View progressbar;

    public NewChannelGetNewsListTask(Context context) {
        super(context);
    }

    /**
     * Expects params as 0 Context, 1 url, 2 GetNewsChannelDataStyle, 3 PullToRefreshListView, 4
     * MyGalleryParent, 5 channel id, 6 TypeFrom, 7 NewsChannelNews or null, 8 progress View; a
     * wrong type in any slot throws ClassCastException here, outside the try block.
     */
    @Override
    public Object doInBackgroundOnNet(Object[] params) {
        context = (Context) params[0];
        url = (String) params[1];
        type = (GetNewsChannelDataStyle) params[2];
        mpullToRefreshView = (PullToRefreshListView) params[3];
        guanggao = (MyGalleryParent) params[4];
        channelId = (String) params[5];
        typeFrom = (TypeFrom) params[6];
        item = (NewsChannelNews) params[7];
        progressbar = (View) params[8];
        // Stays null if the download throws, and the catch below swallows the exception, so null
        // is what the UI step then receives.
        Map<String, Object> map = null;
        System.out.println("urlurlurl + " + url);
        try {
            // Load-more pages are never written to the store, because the save block below only
            // runs for channel_List and channel_refresh.
            map = DataFactory.getInstance().loadNewsChannelByIdNewsList(context, url);
            // 保存数据
            if (map != null
                    && (type.equals(GetNewsChannelDataStyle.channel_List) || type.equals(GetNewsChannelDataStyle.channel_refresh))) {
                ArrayList<NewsChannelNews> newsChannelNewsSet = (ArrayList<NewsChannelNews>) map
                        .get("newChannelNewsSet");
                // The channel's stored rows are cleared only for a full list load, and only when
                // the download returned at least one item; an empty response keeps the old rows,
                // and a refresh adds without clearing.
                if (newsChannelNewsSet != null && newsChannelNewsSet.size() > 0) {
                    if (type.equals(GetNewsChannelDataStyle.channel_List)) {
                        ChannelListItemHandler.getInstance().clear(channelId);
                    }
                    ThreadDb(newsChannelNewsSet);
                }
                // The top items are stored with the same add call, even when the main set was
                // empty.
                if (map != null && map.get("newChannelNewsSet_Top") != null) {
                    ArrayList<NewsChannelNews> newsChannelNewsSet_Top = (ArrayList<NewsChannelNews>) map
                            .get("newChannelNewsSet_Top");
                    if (newsChannelNewsSet_Top != null && newsChannelNewsSet_Top.size() > 0) {
                        ThreadDb(newsChannelNewsSet_Top);
                    }
                }
            }
            // 查询列表条目
            if (typeFrom.ordinal() == TypeFrom.topic.ordinal()) {
                // Every case except a load-more with a known item replaces the downloaded map with
                // the list read from the store, which now includes the rows just added. For
                // example, a load-more with item null returns the whole stored list, and that list
                // is then passed to addMore.
                if (!(type.equals(GetNewsChannelDataStyle.channel_LoadMore) && item != null)) {
                    map = ChannelListItemHandler.getInstance().queryListTopicByChannelId(channelId);
                    map.putAll(ChannelListItemHandler.getInstance().queryAdsByChannelId(channelId));
                }
            } else {
                if (!(type.equals(GetNewsChannelDataStyle.channel_LoadMore) && item != null)) {
                    // 从数据库中取出新闻列表数据
                    map = ChannelListItemHandler.getInstance().queryListByChannelId(channelId);
                    // 取出广告
                    ArrayList<NewsChannelNews> newsChannelNews = (ArrayList<NewsChannelNews>) ChannelListItemHandler.getInstance().queryAdsByChannelId(channelId).get("newChannelNewsSet_Top");
                    map.put("newChannelNewsSet_Top", newsChannelNews);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Reads the same params layout but queries the store only for channel_List. For refresh or
     * load-more it returns null, so the UI step only hides the progress view and starts the ad
     * task.
     */
    @Override
    public Object doInBackgroundLocal(Object[] params) {
        type = (GetNewsChannelDataStyle) params[2];
        context = (Context) params[0];
        url = (String) params[1];
        mpullToRefreshView = (PullToRefreshListView) params[3];
        guanggao = (MyGalleryParent) params[4];
        channelId = (String) params[5];
        typeFrom = (TypeFrom) params[6];
        item = (NewsChannelNews) params[7];
        progressbar = (View) params[8];
        Map<String, Object> map = null;
        if (type.equals(GetNewsChannelDataStyle.channel_List)) {
            // 查询列表条目
            if (typeFrom.ordinal() == TypeFrom.topic.ordinal()) {
                map = ChannelListItemHandler.getInstance().queryListTopicByChannelId(channelId);
            } else {
                map = ChannelListItemHandler.getInstance().queryListByChannelId(channelId);
            }
        }
        return map;
    }

    /**
     * Starts NewsChannelTopTask with a five-slot array of context, gallery, channel id, list view
     * and 1. The trailing 1 makes that task tag clicked ads as channel news. It then binds a
     * non-empty stored list by the same type rules as the network step, but it never shows a toast
     * and never calls onRefreshComplete.
     */
    @Override
    public void dealLocalInUIThread(Object obj, Object[] params) {
        Map<String, Object> map = (Map<String, Object>) obj;
        Object[] paramsbanner = new Object[5];
        paramsbanner[0] = context;
        paramsbanner[1] = guanggao;
        paramsbanner[2] = channelId;
        paramsbanner[3] = flashListView;
        paramsbanner[4] = 1;
        //加载顶部广告图片
        new NewsChannelTopTask().execute(paramsbanner);

        progressbar.setVisibility(View.GONE);
        // A missing or empty stored list leaves the ListView as it was.
        if (map != null && map.get("newChannelNewsSet") != null) {
            // 取出ListView
            flashListView = (ListView) mpullToRefreshView.getRefreshableView();
            // 取出新闻列表
            ArrayList<NewsChannelNews> resultSet = (ArrayList<NewsChannelNews>) map.get("newChannelNewsSet");
            if (resultSet.size() != 0) {
                NewsChannelItemAdapter fAdapter = null;
                //显示数据
                if (type.equals(GetNewsChannelDataStyle.channel_List)) {
                    fAdapter = new NewsChannelItemAdapter(resultSet, context);
                    // 新闻列表适配器
                    flashListView.setAdapter(fAdapter);
                } else if (type.equals(GetNewsChannelDataStyle.channel_LoadMore)) {
                    //加载更多
                    if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                        fAdapter = (NewsChannelItemAdapter) listAdapter.getWrappedAdapter();
                        fAdapter.addMore(resultSet);
                    } else {
                        fAdapter = (NewsChannelItemAdapter) flashListView.getAdapter();
                        fAdapter.addMore(resultSet);
                    }
                } else if (type.equals(GetNewsChannelDataStyle.channel_refresh)) {
                    //下拉刷新
                    if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                        fAdapter = (NewsChannelItemAdapter) listAdapter.getWrappedAdapter();
                        fAdapter.addFresh(resultSet);
                    } else {
                        fAdapter = (NewsChannelItemAdapter) flashListView.getAdapter();
                        fAdapter.addFresh(resultSet);
                    }
                }
            }
        }

    }

    /**
     * Ends the pull-to-refresh animation and hides the progress view before anything else, so the
     * UI settles even when nothing was loaded.
     */
    @Override
    public void dealOnNetInUIThread(Object obj, Object[] params) {
        Map<String, Object> map = (Map<String, Object>) obj;

        mpullToRefreshView.onRefreshComplete();

        progressbar.setVisibility(View.GONE);
        if (map != null && map.get("newChannelNewsSet") != null) {
            // 取出ListView
            flashListView = (ListView) mpullToRefreshView.getRefreshableView();
            // 取出新闻列表
            ArrayList<NewsChannelNews> resultSet = (ArrayList<NewsChannelNews>) map.get("newChannelNewsSet");
            // An empty list and a missing map choose their message the same way. When
            // Helpers.isWireStateNoTip is true, the toast depends on type: channel_LoadMore gives
            // hasNoMoreDatasError, channel_refresh gives isLastNewData, and anything else gives
            // noDatasError. Otherwise it gives loadServiceDatasError.
            if (resultSet.size() == 0) {
                if (Helpers.isWireStateNoTip(context)) {
                    if (type != null && type.equals(GetNewsChannelDataStyle.channel_LoadMore)) {
                        ToastTools.showToast(context, R.string.hasNoMoreDatasError);
                    } else if (type != null && type.equals(GetNewsChannelDataStyle.channel_refresh)) {
                        ToastTools.showToast(context, R.string.isLastNewData);
                    } else {
                        ToastTools.showToast(context, R.string.noDatasError);
                    }
                } else {
                    ToastTools.showToast(context, R.string.loadServiceDatasError);
                }
            } else {
                NewsChannelItemAdapter fAdapter = null;
                //显示数据
                if (type.equals(GetNewsChannelDataStyle.channel_List)) {
                    fAdapter = new NewsChannelItemAdapter(resultSet, context);
                    // 新闻列表适配器
                    flashListView.setAdapter(fAdapter);
                } else if (type.equals(GetNewsChannelDataStyle.channel_LoadMore)) {
                    //加载更多
                    if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                        fAdapter = (NewsChannelItemAdapter) listAdapter.getWrappedAdapter();
                        fAdapter.addMore(resultSet);
                    } else {
                        fAdapter = (NewsChannelItemAdapter) flashListView.getAdapter();
                        fAdapter.addMore(resultSet);
                    }
                } else if (type.equals(GetNewsChannelDataStyle.channel_refresh)) {
                    //下拉刷新
                    if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                        fAdapter = (NewsChannelItemAdapter) listAdapter.getWrappedAdapter();
                        fAdapter.addFresh(resultSet);
                    } else {
                        fAdapter = (NewsChannelItemAdapter) flashListView.getAdapter();
                        fAdapter.addFresh(resultSet);
                    }
                }
            }
        } else {
            if (Helpers.isWireStateNoTip(context)) {
                if (type != null && type.equals(GetNewsChannelDataStyle.channel_LoadMore)) {
                    ToastTools.showToast(context, R.string.hasNoMoreDatasError);
                } else if (type != null && type.equals(GetNewsChannelDataStyle.channel_refresh)) {
                    ToastTools.showToast(context, R.string.isLastNewData);
                } else {
                    ToastTools.showToast(context, R.string.noDatasError);
                }
            } else {
                ToastTools.showToast(context, R.string.loadServiceDatasError);
            }
        }

    }

    /**
     * Runs synchronously on the calling background thread and adds the items to the store one at a
     * time in list order.
     */
    void ThreadDb(ArrayList<NewsChannelNews> NewsAcLifeSet) {
        //更新数据库
        for (NewsChannelNews item : NewsAcLifeSet) {
            ChannelListItemHandler.getInstance().add(item);
        }
    }
}
