/*
 * Shows the news section as a pager of channel tabs: a background loader fetches channel titles,
 * merges them with fixed tabs, stores the list in titles and tells the pager adapter and tab
 * indicator to rebuild. The adapter picks a child fragment for each tab from the title's type
 * code. It also keeps weak references to fragments it has instantiated so that getItem can hand
 * them back. The adapter, the page listener and the loader all share the titles list, and the
 * pager reports zero pages until a load has set it. Loading starts in onResume whenever titles is
 * empty and again on connectivity broadcasts; onPause unregisters the receiver and cancels the
 * stored loader.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvovex.sdk.DataAnalySdkInit;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.ui.widgets.Share;
import com.lz.activity.langfang.app.entry.WebViewContentActivity;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.handler.ChannelListItemHandler;
import com.lz.activity.langfang.app.entry.task.dbnet.ParentDbAndNetData;
import com.lz.activity.langfang.app.entry.view.viewpagerindicator.TabPageIndicator;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.procotol.ChannelTitlesHandler;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.ulti.Ulti;
import com.belratix.android.MAgent;
import com.belratix.newssdk.NewsAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsMainFragment extends Fragment {

    private View view;
    private FragmentStatePagerAdapterDefine adapter;
    private ViewPager pager;
    private TabPageIndicator indicator;
    /**
     * Ordered tab list read by the adapter and the page listener; null until the first load
     * delivers a result, and only ever replaced with a non-empty list.
     */
    private ArrayList<NewsChannelTitle> titles = null;
    /**
     * Records the tab count only when the view is created with titles already loaded; otherwise it
     * stays 0.
     */
    private int TITLESize = 0;
    private FrameLayout frameLayout = null;
    /**
     * Last loader started by onResume, kept so that a running load can be cancelled before a new
     * one starts and on pause.
     */
    private LoadCmsTitlesItemData loadCmsTitlesItemData = null;
    private ImageView imageRight;
    private ImageView imageleft;
    DataAnalySdkInit dataanaly;

    LinearLayout progressBar;

    /**
     * Retries the title load on each connectivity change while no titles have arrived; registered
     * in onResume and unregistered in onPause.
     */
    private BroadcastReceiver onnetChange = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (titles == null) {
                new LoadCmsTitlesItemData(NewsMainFragment.this.getActivity()).execute(NewsMainFragment.this.getActivity());// 加载标题数据
            }
        }

    };

    /**
     * The loader stores the raw channel response in this cache's pool under "channelTitles".
     */
    private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);// 缓存

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cloning the inflater with a StyledIndicators theme wrapper styles every view in this
        // layout, the tab indicator included, without changing the activity's own theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);

        LayoutInflater themedInflater = inflater.cloneInContext(contextThemeWrapper);
        view = themedInflater.inflate(R.layout.newsmain_fragment, container, false);
        progressBar = (LinearLayout) view.findViewById(R.id.loading_progress);

        if (titles != null && titles.size() > 0) {
            TITLESize = titles.size();
        }

        imageleft = (ImageView) view.findViewById(R.id.imageleft);
        imageRight = (ImageView) view.findViewById(R.id.imageright);
        frameLayout = (FrameLayout) view.findViewById(R.id.tabpageIndictorLayout);
        // Using the child fragment manager makes the per-tab fragments belong to this fragment
        // rather than to the activity.
        adapter = new FragmentStatePagerAdapterDefine(getChildFragmentManager());

        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) view.findViewById(R.id.indicator);

        // Returning false leaves the touch to the indicator's own scrolling; lifting the finger
        // restarts the scroller task that drives the edge callbacks below.
        indicator.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_UP)
                    indicator.startScrollerTask();
                return false;
            }
        });

        // The arrows show where more tabs remain: at the left edge only the right arrow shows, at
        // the right edge only the left, in the middle both, and both hide once scrolling stops.
        indicator.setOnScrollStopListner(new TabPageIndicator.OnScrollStopListner() {

            @Override
            public void onScrollToRightEdge() {
                imageleft.setVisibility(View.VISIBLE);
                imageRight.setVisibility(View.GONE);
            }

            @Override
            public void onScrollToMiddle() {
                imageleft.setVisibility(View.VISIBLE);
                imageRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollToLeftEdge() {
                imageleft.setVisibility(View.GONE);
                imageRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollStoped() {
                imageleft.setVisibility(View.GONE);
                imageRight.setVisibility(View.GONE);
            }
        });
        indicator.startScrollerTask();
        // Binding the indicator to the pager keeps tab selection and swipes in step.
        indicator.setViewPager(pager);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Type -5 is the tab the adapter fills with WeiboFragment; selecting it shows a
                // hint to long-press the QR code to save the image.
                if (titles != null && titles.get(position).type == -5) {
                    ToastTools.showToast(getActivity(), "长按二维码保存图片");
                }

                String userid = Ulti.getInstance().getUserId(getActivity());
                // The reported column is the tab name under a news prefix, e.g. a tab named X is
                // reported as "新闻/X" with action "/".
                String columnname = "新闻/" + titles.get(position).name;
                String action = "/";

                System.out
                        .println("post column + " + columnname);
                // The static context, app id and timespan are assigned before a new
                // DataAnalySdkInit is built, so they are already set when columnclickDateAnaly
                // runs.
                DataAnalySdkInit.DataAnalyctx = getActivity();
                DataAnalySdkInit.appid = Ulti.getInstance().getAppId(getActivity());
                DataAnalySdkInit.timespan = "0";
                dataanaly = new DataAnalySdkInit();

                dataanaly.columnclickDateAnaly(userid, columnname,
                        action);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Restarting the scroller task on every scroll frame keeps the edge arrows in line
                // with the strip while pages are swiped.
                indicator.startScrollerTask();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicator.imageRightOnClick(view);
            }
        });

        imageleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indicator.imageLeftOnClick(view);
            }
        });


        // The share handler and content activity are registered under the key "详情页面", which is the
        // same key getItem passes when it builds the type -7 recommendation fragment.
        NewsAgent.init(getActivity());
        MAgent.setDebugMode(false);
        NewsAgent.setDebugMode(false);
        NewsAgent.setShowShare(new Share(), "详情页面");
        NewsAgent.setContentViewActivity(new WebViewContentActivity(), "详情页面");
        NewsAgent.getContentViewActivity("详情页面");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(onnetChange, netFilter);

        // With no titles yet, a still-running stored loader is cancelled and dropped before a
        // fresh one runs, so only one stored loader is active.
        if (titles == null || titles.size() == 0) {
            if (loadCmsTitlesItemData != null && loadCmsTitlesItemData.getStatus() == AsyncTask.Status.RUNNING) {
                loadCmsTitlesItemData.cancel(true);
                loadCmsTitlesItemData = null;
            }
            loadCmsTitlesItemData = new LoadCmsTitlesItemData(NewsMainFragment.this.getActivity());
            loadCmsTitlesItemData.execute(NewsMainFragment.this.getActivity());// 加载标题数据
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(onnetChange);
        if (loadCmsTitlesItemData != null) {
            // cancel(true) also interrupts the loader's worker thread.
            loadCmsTitlesItemData.cancel(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty list is written, under the key "titleData".
        if (titles != null && titles.size() > 0) {
            outState.putParcelableArrayList("titleData", titles);
        }
    }

    /**
     * Maps each tab position to a child fragment; mFragments mirrors the fragments the pager
     * currently holds.
     */
    class FragmentStatePagerAdapterDefine extends FragmentStatePagerAdapter {

        /**
         * Weak references by position, filled in instantiateItem and cleared in destroyItem, so
         * this cache does not by itself keep a fragment alive.
         */
        private SparseArray<WeakReference<Fragment>> mFragments = new SparseArray<WeakReference<Fragment>>();

        public FragmentStatePagerAdapterDefine(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry makes the next getItem call for this position build a new
            // fragment.
            mFragments.remove(position);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            if (titles == null) {
                return fragment;
            }
            NewsChannelTitle channelTitle = titles.get(position);
            Log.d("halo", "getItem: channelTitle = " + channelTitle.name + "  " + channelTitle.type);
            WeakReference<Fragment> weakfFagment = mFragments.get(position);
            // Only a position with no cached reference gets a new fragment, chosen by the title's
            // type; a cached entry is returned as it is.
            if (weakfFagment == null) {
                // Negative types select the special tabs; any other value is treated as an
                // ordinary channel and shown by its id.
                switch (channelTitle.type) {
                    case -5:
                        fragment = WeiboFragment.getInstace();
                        break;
                    case -4:
                        fragment = ForumFragment.getInstace();
                        break;
                    case -3:
                        fragment = VideoFragment.getInstace();
                        break;
                    case -2:

                        fragment = PictureFragment.getInstace();
                        break;
                    case -1:
                        fragment = NewsTopicItemFragment.newInstance(channelTitle, position, titles.get(position).name);
                        break;
                    case -6:
                        fragment = ReommendFragment.newInstance(titles.get(position).id, titles.get(position).name, position);
                        break;
                    case -7:
                        // The fragment is created inside NewsAgent under the name "默认推荐" and then
                        // fetched back by that same name.
                        NewsAgent.createDefaultRecomFragment("默认推荐", "testAndroid", "详情页面");
                        fragment = NewsAgent.getDefaultRecomFragment("默认推荐");
                        break;
                    default:
                        fragment = NewsChannelItemFragment.newInstance(titles.get(position).id, titles.get(position).name, position,
                                NewsChannelItemFragment.TypeFrom.channel);
                        break;
                }
            } else {
                fragment = weakfFagment.get();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles != null ? titles.size() : 0;
        }

        public void setData() {
            // Makes the pager read getCount and its pages again after titles has been replaced.
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            // The superclass returns either a restored fragment or one made through getItem, and
            // whichever comes back is the one recorded here.
            mFragments.put(position, new WeakReference<Fragment>(fragment));

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the list; for positions below the size it equals
            // the position, e.g. position 3 of 7 tabs reads entry 3.
            return titles != null ? titles.get(position % titles.size()).name : null;
        }
    }

    public class LoadCmsTitlesItemData extends ParentDbAndNetData {

        /**
         * The parent key is sent with the request and also used to clear and query the titles
         * stored in ChannelTitlesHandler.
         */
        private String parentId = "APP_LFNEWS_CHANNEL";

        private Context context;

        protected LoadCmsTitlesItemData(Context context) {
            super(context);
        }

        @Override
        public Object doInBackgroundOnNet(Object[] params) {
            // params[0] is the activity passed to execute; it is kept for the toast and the
            // connection check in dealOnNetInUIThread.
            context = (Context) params[0];

            Map<String, Object> data = null;
            // Request arguments, in order: the personal user id, then the parent id.
            List<String> params1 = new ArrayList<String>();
            params1.add(Global.personalUserId);
            params1.add(parentId);

            try {
                // Any failure leaves data null, so this method returns null and the UI step falls
                // back to stored titles.
                data = DataFactory.getInstance().loadNewsChannelGetTitle(context, params1);

                cacheManager.getCachePool().put("channelTitles", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<NewsChannelTitle> resultT = null;
            if (data != null) {
                ArrayList<NewsChannelTitle> list = (ArrayList<NewsChannelTitle>) data.get("newChanneltitles");

                // A non-empty response replaces every stored title under parentId, which is what
                // the offline fallback reads later; an empty or missing list leaves the store as
                // it was.
                if (list != null && list.size() > 0) {
                    Logger.info("NewsChannelTitle:size" + list.size());
                    ChannelTitlesHandler.getInstance().clear(parentId);
                    for (NewsChannelTitle title : list) {
                        Logger.info("NewsChannelTitle:" + title.name);
                        ChannelTitlesHandler.getInstance().add(title);
                    }
                }
                // The fixed tabs are built even when the response has no channel list, since
                // titleTempInsert accepts null.
                resultT = titleTempInsert(list);
            }
            return resultT;
        }

        @Override
        public Object doInBackgroundLocal(Object[] params) {
            context = (Context) params[0];
            return null;
        }

        // Puts the recommendation tabs first and adds the Weibo and topic tabs to the channel list
        private List<NewsChannelTitle> titleTempInsert(List<NewsChannelTitle> inList) {

            // Example: for server channels A, B, C with recommendations present, the result is [-6
            // tab, -7 tab, A, B, 专题, C, 微博]; with no channels it is [-6 tab, -7 tab, 微博, 专题].
            List<NewsChannelTitle> listParam = new ArrayList<NewsChannelTitle>();

            // The type -6 tab is added only when this query for FOUNDER_RECOMMAND with argument
            // "10" returns a non-empty map.
            Map<String, Object> data = ChannelListItemHandler.getInstance().queryListByChannelIdTop("FOUNDER_RECOMMAND",
                    "10");
            if (data != null && !data.isEmpty()) {
                NewsChannelTitle trec = new NewsChannelTitle();
                trec.name = "本地热度";
                trec.type = -6;
                trec.id = "FOUNDER_RECOMMAND";
                listParam.add(trec);
            }

            NewsChannelTitle renmin = new NewsChannelTitle();
            renmin.name = "域外热度";
            renmin.type = -7;
            listParam.add(renmin);

            if (inList == null) {
                inList = new ArrayList<NewsChannelTitle>();
            }

            NewsChannelTitle topicvideo = new NewsChannelTitle();
            topicvideo.name = "微博";
            topicvideo.type = -5;
            // The Weibo tab is appended to the caller's list in place, so a list passed in grows
            // by these tabs.
            inList.add(topicvideo);


            NewsChannelTitle topic = new NewsChannelTitle();
            topic.name = "专题";
            topic.type = -1;
            // Index 2 is counted after the Weibo tab has been appended, so [A, 微博] becomes [A, 微博,
            // 专题], while a list holding only 微博 gets the topic tab appended.
            if (inList.size() > 1) {
                inList.add(2, topic);
            } else {
                inList.add(topic);
            }

            for (NewsChannelTitle title : inList) {
                listParam.add(title);
            }

            return listParam;
        }

        @Override
        public void dealLocalInUIThread(Object object, Object[] params) {
            ArrayList<NewsChannelTitle> objecttitles = (ArrayList<NewsChannelTitle>) object;
            // A null or empty result leaves the current tabs untouched; doInBackgroundLocal in
            // this class returns null.
            if (objecttitles == null || objecttitles.size() == 0) {
                return;
            }
            titles = objecttitles;

            // Both the pager and the indicator are told of the new list, and the scroller task
            // restarts so the arrows match the new strip.
            adapter.setData();
            indicator.notifyDataSetChanged();
            indicator.startScrollerTask();
        }

        @Override
        public void dealOnNetInUIThread(Object object, Object[] params) {
            // The spinner hides on every network result, whether or not it succeeded.
            progressBar.setVisibility(View.GONE);
            boolean isNullNet = false;
            List<NewsChannelTitle> resultNet = (ArrayList<NewsChannelTitle>) object;
            // A failed or empty fetch falls back to titles stored by an earlier fetch, passed
            // through titleTempInsert to add the fixed tabs.
            if (resultNet == null || resultNet.size() == 0) {
                resultNet = titleTempInsert(ChannelTitlesHandler.getInstance().queryAll(parentId));
                if (resultNet == null || resultNet.size() == 0) {
                    isNullNet = true;
                }
            }
            if (isNullNet) {
                // The toast appears only when Helpers.isWireStateNoTip returns false for the
                // stored context.
                if (!Helpers.isWireStateNoTip(context)) {
                    ToastTools.showToast(context, R.string.loadNoInternet);
                }
            } else {
                titles = (ArrayList<NewsChannelTitle>) resultNet;
                adapter.setData();
                indicator.notifyDataSetChanged();
                indicator.startScrollerTask();
            }
        }
    }

}
