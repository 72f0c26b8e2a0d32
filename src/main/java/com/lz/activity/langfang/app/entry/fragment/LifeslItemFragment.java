/*
 * Shows one channel's news as a pull-to-refresh list with a gallery header above it. The initial
 * load, the pull-down refresh and the load-more each build a URL with Helpers.combinaStr and pass
 * it to getData. getData replaces any running LifesGetDatas task with a new one. That task has a
 * local step that reads stored items through ChannelListItemHandler and a network step that loads
 * through DataFactory and stores list and refresh results. Both steps then fill or extend a
 * LifesItemListAdapter on the UI thread. The inflated view is kept in a field and reused across
 * onCreateView calls.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.adapter.LifesItemListAdapter;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.handler.ChannelListItemHandler;
import com.lz.activity.langfang.app.entry.task.NewsChannelTopTask;
import com.lz.activity.langfang.app.entry.task.dbnet.ParentDbAndNetData;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.ToastTools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LifeslItemFragment extends Fragment {
    private Context context;
    private ListView flashListView = null;
    private View view = null;

    /**
     * Holds the ListView shown as flashListView; both UI callbacks of the task end its refresh
     * indicator through this reference.
     */
    private PullToRefreshListView mpullToRefreshView = null;
    private View progressbar = null;

    private String channelId;
    private String nameTitle;
    private MyGalleryParent guanggao;

    /**
     * The one task slot; getData overwrites it on every request, so only the latest task can be
     * cancelled.
     */
    private LifesGetDatas newChannelGetNewsListTask = null;
    /**
     * Instances are cached by channelId concatenated with position, so "12" + 3 and "1" + 23 share
     * the key "123" and return the same fragment. The map is static, and a fragment is removed
     * from it when the fragment is destroyed.
     */
    static HashMap<String, LifeslItemFragment> newsChannelItemFragmentHashMap = new HashMap<String, LifeslItemFragment>();

    /**
     * On a cache hit the stored fragment is returned unchanged, so a different nameTitle passed
     * for the same key is ignored and the first arguments stay in effect.
     */
    static LifeslItemFragment newInstance(String channelId, int position, String nameTitle) {
        LifeslItemFragment f = newsChannelItemFragmentHashMap.get(channelId + position);
        if (f == null) {
            f = new LifeslItemFragment();
            Bundle args = new Bundle();
            args.putString("channelId", channelId);
            args.putString("nameTitle", nameTitle);
            f.setArguments(args);
            newsChannelItemFragmentHashMap.put(channelId + position, f);
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance; without them channelId and nameTitle stay null
        // and later requests are built with null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            channelId = bundle.getString("channelId");
            nameTitle = bundle.getString("nameTitle");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned; adding it again while still attached would throw
        // IllegalStateException.
        if (view != null) {
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
            ListView parent = flashListView;
            HeaderViewListAdapter pAdapter = (HeaderViewListAdapter) parent.getAdapter();
            // Reloads only when nothing is shown yet: no adapter set, no wrapped adapter, or an
            // empty one.
            if (pAdapter == null || pAdapter.getWrappedAdapter() == null || pAdapter.getWrappedAdapter().isEmpty()) {
                initData();
            }
            return view;
        }

        // First creation path; everything below runs once per fragment instance because later
        // calls return from the branch above.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_item_list, container, false);
        context = getActivity();
        progressbar = view.findViewById(R.id.loading_barlist);

        mpullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.newschannel_list);
        flashListView = mpullToRefreshView.getRefreshableView();

        guanggao = new MyGalleryParent(context);
        // The enclosing ViewPager is found by id R.id.pager and handed to the gallery; this is
        // skipped when the container is null or has no such child.
        if (container != null && container.findViewById(R.id.pager) != null) {
            guanggao.getGallery().setmPager((ViewPager) container.findViewById(R.id.pager));
        }
        // The header is added before any adapter is set, so ListView wraps every later adapter in
        // a HeaderViewListAdapter, which the casts in this class rely on.
        flashListView.addHeaderView(guanggao);

        // Only pull-down is enabled; older items come through the last-item listener instead of a
        // pull from the end.
        mpullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mpullToRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                mpullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                HeaderViewListAdapter pAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                // When Helpers.isWireStateNoTip returns true, the refresh indicator is ended at
                // once, before any request is made.
                if (Helpers.isWireStateNoTip(context)) {
                    mpullToRefreshView.onRefreshComplete();
                }

                // The null check on getAdapter short-circuits before pAdapter is used, so an unset
                // adapter falls through to initData.
                if (flashListView.getAdapter() != null && !pAdapter.getWrappedAdapter().isEmpty()) {
                    // The last data item, which excludes the header, is the paging cursor: the
                    // params become [channelId, encoded createTime, "15", id] for a page of 15
                    // after it.
                    NewsChannelNews item = (NewsChannelNews) pAdapter.getWrappedAdapter().getItem(pAdapter.getWrappedAdapter().getCount() - 1);
                    ArrayList<String> param = new ArrayList<String>();
                    param.add(channelId);
                    // createTime is URL-encoded because it is placed into the query string.
                    param.add(URLEncoder.encode(item.createTime));
                    param.add("15");
                    param.add(item.id);
                    String urlString = Helpers.combinaStr(RequestURLProvider.GET_NEWS_CHANNEL_MORE, param);
                    getData(urlString, GetNewsChannelDataStyle.channel_LoadMore);
                } else {
                    initData();
                }
            }
        });

        mpullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                HeaderViewListAdapter pAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                mpullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                if (pAdapter != null && pAdapter.getWrappedAdapter() != null && !pAdapter.getWrappedAdapter().isEmpty()) {
                    // The first data item is the cursor for refresh; the request uses the refresh
                    // URL with a count of "20".
                    NewsChannelNews item = (NewsChannelNews) pAdapter.getWrappedAdapter().getItem(0);
                    ArrayList<String> param = new ArrayList<String>();
                    param.add(channelId);
                    param.add(URLEncoder.encode(item.createTime));
                    param.add("20");
                    param.add(item.id);
                    String urlString = Helpers.combinaStr(RequestURLProvider.GET_NEWS_CHANNEL_REFRESH, param);
                    getData(urlString, GetNewsChannelDataStyle.channel_refresh);
                } else {
                    initData();
                }
            }
        });

        flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter here is the header wrapper, so position 0 is the header;
                // addHeaderView(view) registers no data object, so tapping it yields null and
                // lands in this branch.
                NewsChannelNews p = (NewsChannelNews) parent.getAdapter().getItem(position);
                if (p == null) {
                    if (Helpers.isWireState(getActivity()))
                        ToastTools.showToast(getActivity(), R.string.noDatasError);
                } else {

                    // Each open of an item is first recorded as an Action with id "1015" through
                    // ActionHandler.
                    Action action = new Action();
                    action.setActionId("1015");
                    action.setProductId(Global.productId + "");
                    action.setProduct(Global.productName);
                    action.setNewsFlashId(p.id);
                    action.setNewsFlash(p.title);
                    ActionHandler.getInstance().save(action);

                    Intent intent = new Intent(context, FragmentContentActivity.class);
                    // The child type is set before putExtra so the value travels with the item;
                    // the screen title becomes "生活/" followed by nameTitle.
                    p.setNewsChildType(NewsAcLifesParent.NewsChildType.NewsLifes.ordinal());
                    intent.putExtra("NewsAcLifesParent", p);
                    intent.putExtra("newsChannelTitle", "生活/" + nameTitle);
                    context.startActivity(intent);
                }
            }

        });
        // Starts the first load as soon as the view is built.
        initData();

        return view;

    }

    /**
     * Requests the first 20 items of the channel with no cursor; channel_List mode makes the
     * result replace the whole adapter.
     */
    public void initData() {

        ArrayList<String> param = new ArrayList<String>();
        param.add(channelId);
        param.add("20");
        String urlString = Helpers.combinaStr(RequestURLProvider.GET_NEWS_CHANNEL_LISTS, param);
        Logger.debug("urlString:" + urlString);
        getData(urlString, GetNewsChannelDataStyle.channel_List);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removed by value because the key (channelId plus position) is not stored on the
        // fragment.
        newsChannelItemFragmentHashMap.values().remove(this);
        super.onDestroy();
    }

    private synchronized void getData(String url, GetNewsChannelDataStyle type) {

        // Index order is a contract with both background methods: 0 context, 1 url, 2 type, 3
        // refresh view, 4 gallery header, 5 typeFrom (always 1 here), 6 progress bar, 7 channelId.
        Object[] objects = { context, url, type, mpullToRefreshView, guanggao, 1, progressbar,
                channelId };
        // A still running request is cancelled before the new one starts
        if (newChannelGetNewsListTask != null
                && newChannelGetNewsListTask.getStatus() == AsyncTask.Status.RUNNING) {
            newChannelGetNewsListTask.cancel(true);
        }
        // A new task is created every time because an AsyncTask can be executed only once;
        // finished or pending tasks are simply dropped.
        newChannelGetNewsListTask = new LifesGetDatas(context);
        newChannelGetNewsListTask.execute(objects);
    }

    /**
     * The fields are filled from params inside each background method, not in the constructor;
     * flashListView starts null and is set from mpullToRefreshView only in the UI callbacks.
     */
    public class LifesGetDatas extends ParentDbAndNetData {
        private Context context;
        private String url;
        private GetNewsChannelDataStyle type;

        private PullToRefreshListView mpullToRefreshView;
        private ListView flashListView;

        private MyGalleryParent guanggao;
        private int typeFrom = 0;
        private String channelId = null;

        private View progressbar;

        public LifesGetDatas(Context context) {
            super(context);
        }

        @Override
        public Object doInBackgroundOnNet(Object[] params) {
            this.context = (Context) params[0];
            this.url = (String) params[1];
            this.type = (GetNewsChannelDataStyle) params[2];
            mpullToRefreshView = (PullToRefreshListView) params[3];
            this.guanggao = (MyGalleryParent) params[4];
            // String.valueOf then parseInt turns the boxed 1 from getData into the int 1.
            this.typeFrom = Integer.parseInt(String.valueOf(params[5]));
            progressbar = (View) params[6];
            channelId = (String) params[7];
            Map<String, Object> data = null;
            try {
                data = DataFactory.getInstance().loadNewsChannelByIdNewsList(context, url);
                if (data != null) {
                    // Only full-list and refresh results are stored; load-more pages are shown but
                    // not saved.
                    if (type.equals(GetNewsChannelDataStyle.channel_List)
                            || type.equals(GetNewsChannelDataStyle.channel_refresh)) {
                        ArrayList<NewsChannelNews> newsSet = (ArrayList<NewsChannelNews>) data.get("newChannelNewsSet");
                        if (newsSet != null && newsSet.size() > 0) {
                            ThreadDb(newsSet);
                        }
                        // Pinned items under the "newChannelNewsSet_Top" key are stored the same
                        // way as the main set.
                        if (data != null && data.get("newChannelNewsSet_Top") != null) {
                            ArrayList<NewsChannelNews> newsTopSet = (ArrayList<NewsChannelNews>) data.get("newChannelNewsSet_Top");
                            if (newsTopSet != null && newsTopSet.size() > 0) {
                                ThreadDb(newsTopSet);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public Object doInBackgroundLocal(Object[] params) {
            this.type = (GetNewsChannelDataStyle) params[2];
            this.context = (Context) params[0];
            this.url = (String) params[1];
            mpullToRefreshView = (PullToRefreshListView) params[3];
            this.guanggao = (MyGalleryParent) params[4];
            this.typeFrom = Integer.parseInt(String.valueOf(params[5]));
            progressbar = (View) params[6];
            channelId = (String) params[7];
            Object dataobject = null;
            if (type.equals(GetNewsChannelDataStyle.channel_List)) {
                dataobject = ChannelListItemHandler.getInstance().queryListByChannelId(channelId);
            }
            return dataobject;
        }

        @Override
        public void dealLocalInUIThread(Object object, Object[] params) {
            // The top-items task is started on every local callback, even when no local data was
            // found.
            Object[] topparams = new Object[5];
            topparams[0] = context;
            topparams[1] = guanggao;
            topparams[2] = channelId;
            topparams[3] = flashListView;
            topparams[4] = 0;
            NewsChannelTopTask topTask = new NewsChannelTopTask();
            topTask.execute(topparams);

            // The local result is expected to be a map with the same "newChannelNewsSet" key as
            // the network result.
            Map<String, Object> data = (Map<String, Object>) object;
            if (data != null && data.get("newChannelNewsSet") != null) {
                flashListView = mpullToRefreshView.getRefreshableView();
                ArrayList<NewsChannelNews> newsSet = (ArrayList<NewsChannelNews>) data.get("newChannelNewsSet");
                // The progress bar is hidden here only when local data contains the key.
                progressbar.setVisibility(View.GONE);
                // An empty local set leaves the list as it is and shows no toast, unlike the
                // network path.
                if (newsSet.size() != 0) {
                    if (type.equals(GetNewsChannelDataStyle.channel_List)) {
                        LifesItemListAdapter fAdapter = new LifesItemListAdapter(newsSet, context);
                        flashListView.setAdapter(fAdapter);
                    } else if (type.equals(GetNewsChannelDataStyle.channel_LoadMore)) {

                        // Both a header-wrapped and a bare adapter are handled; in either case the
                        // inner adapter must be a LifesItemListAdapter.
                        if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
                            HeaderViewListAdapter pAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                            LifesItemListAdapter adapter = (LifesItemListAdapter) pAdapter.getWrappedAdapter();
                            adapter.addMore(newsSet);
                        } else {
                            LifesItemListAdapter adapter = (LifesItemListAdapter) flashListView.getAdapter();
                            adapter.addMore(newsSet);
                        }
                    } else if (type.equals(GetNewsChannelDataStyle.channel_refresh)) {

                        if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
                            HeaderViewListAdapter pAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                            LifesItemListAdapter adapter = (LifesItemListAdapter) pAdapter.getWrappedAdapter();
                            adapter.addFresh(newsSet);
                        } else {
                            LifesItemListAdapter adapter = (LifesItemListAdapter) flashListView.getAdapter();
                            adapter.addFresh(newsSet);
                        }
                    }
                }
            }

        }

        @Override
        public void dealOnNetInUIThread(Object object, Object[] params) {
            Map<String, Object> data = (Map<String, Object>) object;
            // The refresh indicator and the progress bar are cleared first, so they stop on
            // success and on failure alike.
            mpullToRefreshView.onRefreshComplete();
            progressbar.setVisibility(View.GONE);
            if (data != null && data.get("newChannelNewsSet") != null) {
                flashListView = mpullToRefreshView.getRefreshableView();
                ArrayList<NewsChannelNews> newsSet = (ArrayList<NewsChannelNews>) data.get("newChannelNewsSet");
                // Toast choice: with isWireStateNoTip true, load-more shows hasNoMoreDatasError,
                // refresh shows isLastNewData and a list load shows noDatasError; with it false,
                // every mode shows loadServiceDatasError.
                if (newsSet.size() == 0) {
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
                    // channel_List installs a new adapter and drops the previous items; load-more
                    // appends through addMore and refresh goes through addFresh.
                    if (type.equals(GetNewsChannelDataStyle.channel_List)) {

                        LifesItemListAdapter adapter = new LifesItemListAdapter(newsSet, context);
                        flashListView.setAdapter(adapter);
                    } else if (type.equals(GetNewsChannelDataStyle.channel_LoadMore)) {

                        if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
                            HeaderViewListAdapter pAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                            LifesItemListAdapter adapter = (LifesItemListAdapter) pAdapter.getWrappedAdapter();
                            adapter.addMore(newsSet);
                        } else {
                            LifesItemListAdapter adapter = (LifesItemListAdapter) flashListView.getAdapter();
                            adapter.addMore(newsSet);
                        }
                    } else if (type.equals(GetNewsChannelDataStyle.channel_refresh)) {
                        if (flashListView.getAdapter() instanceof HeaderViewListAdapter) {
                            HeaderViewListAdapter pAdapter = (HeaderViewListAdapter) flashListView.getAdapter();
                            LifesItemListAdapter adapter = (LifesItemListAdapter) pAdapter.getWrappedAdapter();
                            adapter.addFresh(newsSet);
                        } else {
                            LifesItemListAdapter adapter = (LifesItemListAdapter) flashListView.getAdapter();
                            adapter.addFresh(newsSet);
                        }
                    }
                }
            } else {
                // A null result or a map without the list key gets the same toast selection as an
                // empty list.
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
         * Stores each item with its own add call; it runs on the background thread because only
         * doInBackgroundOnNet calls it.
         */
        void ThreadDb(ArrayList<NewsChannelNews> newsSet) {
            for (NewsChannelNews item : newsSet) {
                ChannelListItemHandler.getInstance().add(item);
            }
        }
    }
}
