/*
 * Shows a local news list for a chosen district, with a side drawer of districts and a small
 * weather panel. On view setup it requests the district list. That response picks the district
 * whose code shares its first three characters with the city saved in preferences, then starts a
 * full news load and a weather request. Pull-to-refresh and load-more fetch newer or older pages
 * keyed by timestamps from earlier responses and merge them into newsSet by id. All five request
 * methods report to onSucceed, which branches on the what id, and mode decides which refresh
 * indicator is closed afterwards.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.DistrictCode;
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.database.bean.Weather;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.DistrctChannelNewsProtocol;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.activity.WeatherActivity;
import com.lz.activity.langfang.ui.adapter.ChannelListAdapter;
import com.lz.activity.langfang.ui.adapter.CityListAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.PullXmlUtil;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 地方频道
 **/

public class DistrictFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, OnRefreshLoadMoreListener, HttpListener<String> {

    public final static String TAG = "DistrictFragment";

    /**
     * Values stored in mode: REFRESHMORE makes onSucceed and onFailed finish the pull-down header,
     * LOADMORE the footer.
     */
    private final static int REFRESHMORE = 1;
    private final static int LOADMORE = 2;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView_district;
    private ChannelListAdapter adapter;
    private List<NewsChannelNews> newsSet;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private DrawerLayout mDrawerLayout;
    private TextView textView_title;
    private CityListAdapter cityadapter;
    private Request<String> request;
    /**
     * Fixed code sent as the only parameter of the district list request; it is also the starting
     * value of code_select, so news and weather use it until a district matches.
     */
    private String langfangcode = "131000";
    private List<DistrictCode> codes;
    /**
     * Cursor of the oldest loaded item, set by first-page and load-more responses and sent encoded
     * as the last parameter of loadMoreCityData.
     */
    private String lastestTime;
    /**
     * Cursor of the newest loaded item, set by first-page and refresh responses and sent encoded
     * by refreshCityData.
     */
    private String newestTime;
    private TextView textView_real_loc;
    /**
     * Starts at 1, equal to REFRESHMORE, so a response handled before any gesture finishes the
     * header.
     */
    private int mode = 1;
    /**
     * Code sent with news and weather requests; it takes getName() of the chosen DistrictCode,
     * while cityeName takes getCode() for display.
     */
    private String code_select = langfangcode;
    private String cityeName;
    /**
     * When true, the next onRefresh loads the first page from scratch instead of fetching newer
     * items; it is set again whenever the district changes.
     */
    private Boolean firstin = true;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceviver localReceviver;
    private RelativeLayout rl_weather;
    private ImageView iv_weather_icon;
    private TextView tv_weather_temperature;
    private TextView tv_weather_wind;
    /**
     * Last parsed weather response, kept so a tap on the panel can pass it to WeatherActivity.
     */
    private Weather weather;
    /**
     * Making the opened drawer view clickable makes it consume taps, so they do not reach the news
     * list underneath.
     */
    private DrawerLayout.SimpleDrawerListener mSimpleDrawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            //打开的时候 列表可点击
            drawerView.setClickable(true);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }

    };

    public static DistrictFragment newInstance() {
        DistrictFragment fragment = new DistrictFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_district;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreate and unregistered in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter("com.lz.activity.city_update");
        localReceviver = new LocalReceviver();
        localBroadcastManager.registerReceiver(localReceviver, intentFilter);
    }

    @Override
    protected void initViews() {
        toolbar = findView(R.id.toolbar_district);
        mDrawerLayout = findView(R.id.drawer_layout);
        // Locked closed, so swipes cannot open the drawer; the title click still opens it because
        // the lock only blocks user gestures.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        textView_title = findView(R.id.toolbar_city_district);
        recyclerView = findView(R.id.city_list);
        textView_real_loc = findView(R.id.real_loc);
        rl_weather = findView(R.id.weather_rl);
        rl_weather.setOnClickListener(this);
        iv_weather_icon = findView(R.id.weather_img);
        tv_weather_temperature = findView(R.id.weather_temperature);
        tv_weather_wind = findView(R.id.weather_wind);
        mDrawerLayout.addDrawerListener(mSimpleDrawerListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Starts with no data; case 125 fills it with setNewData.
        cityadapter = new CityListAdapter(getContext(), R.layout.item_city_list, null);
        recyclerView.setAdapter(cityadapter);
        cityadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mDrawerLayout.closeDrawers();
                // getName() becomes the request code and getCode() the shown title, the same split
                // used in case 125 and LocalReceviver.
                code_select = codes.get(position).getName();
                cityeName = codes.get(position).getCode();
                textView_title.setText(cityeName);
                // Setting firstin before autoRefresh makes onRefresh take the first-page branch
                // for the new district instead of fetching newer items for the old list.
                firstin = true;
                refreshLayout.autoRefresh();
                getWeather(code_select);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        textView_title.setOnClickListener(this);
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView_district = findView(R.id.recyclerView_list);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setHeaderHeight(50f);//dp
        refreshLayout.setFooterHeight(30f);//dp
        refreshLayout.setEnableAutoLoadMore(true);
        recyclerView_district.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView_district.setItemAnimator(new DefaultItemAnimator());
        recyclerView_district.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // newsSet is still null here; the adapter gets a list through setNewData once case 126
        // arrives.
        adapter = new ChannelListAdapter(getContext(), R.layout.item_channel_list, newsSet);
        recyclerView_district.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // getCityCode must run after refreshLayout is assigned above, because its response (case
        // 125) calls refreshLayout.autoRefresh().
        cityeName = (String) SharePrefrenceUtils.get(getContext(), "citystr", "");
        getCityCode();
    }

    @Override
    protected void lazyFetchData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_city_district:
                // This is the only way to open the drawer, since its lock mode blocks swipes.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.weather_rl:
                // Only index 0 of the weather list is read, so a loaded response needs at least
                // one entry; until case 109 stores a forecast, taps do nothing.
                if (weather != null && weather.getHeWeather6().get(0).getDaily_forecast() != null) {
                    Intent weatherIntent = new Intent(getActivity(), WeatherActivity.class);
                    // The Weather object goes straight into putExtra, so the class must be
                    // Serializable or Parcelable.
                    weatherIntent.putExtra("weather", weather);
                    startActivity(weatherIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        LogUtils.d(TAG, "onPause");
        // Closing the drawer here means it is shut when the fragment comes back.
        mDrawerLayout.closeDrawers();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(localReceviver);
        mDrawerLayout.removeDrawerListener(mSimpleDrawerListener);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getContext(), GeneralContentActivity.class);
        // position is used as an index into newsSet, so the adapter's rows must follow newsSet's
        // order.
        intent.putExtra("NewsChannelNews", newsSet.get(position));
        intent.putExtra("title", "新闻/地方");
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Older items are requested only once a list exists, because the request needs lastestTime
        // from an earlier response; otherwise the footer is closed at once.
        if (newsSet != null && newsSet.size() > 0) {
            loadMoreCityData(code_select, lastestTime);
            // mode and the layout reference are saved so the response handlers know to finish the
            // footer.
            mode = LOADMORE;
            this.refreshLayout = refreshLayout;
        } else {
            refreshLayout.finishLoadMore();
        }


    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Three cases: a pending first load fetches page one; an existing list fetches items newer
        // than newestTime; an empty list has nothing to anchor a refresh, so the header closes.
        if (firstin) {
            firstin = false;
            getCityData(code_select);
        } else if (newsSet != null && newsSet.size() > 0) {
            refreshCityData(code_select, newestTime);
        } else {
            refreshLayout.finishRefresh();
            // Returning here leaves mode unchanged, since no request was made.
            return;
        }
        mode = REFRESHMORE;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Only 200 and 304 are handled. Any other code ends the refresh header or footer as
        // failed.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                // District list: the XML body is parsed into DistrictCode items from keyValue
                // elements, then matched against the saved city.
                case 125:
                    InputStream in = new ByteArrayInputStream(response.get().getBytes());
                    codes = new PullXmlUtil().getXmlList(in, DistrictCode.class, "keyValue");
                    cityadapter.setNewData(codes);
                    // Copied first because the loop overwrites cityeName on every miss.
                    String city = cityeName;
                    for (DistrictCode code : codes) {
                        // Only the first three characters are compared, so every code must be at
                        // least three characters long; a shorter or empty city never matches. A match
                        // stops the loop. Without one, cityeName ends as "廊坊市" and code_select
                        // keeps its previous value.
                        if (city.startsWith(code.getCode().substring(0, 3))) {
                            cityeName = code.getCode();
                            LogUtils.d(cityeName);
                            code_select = code.getName();
                            break;
                        } else {
                            cityeName = "廊坊市";
                        }
                    }
                    textView_real_loc.setText(cityeName);
                    textView_title.setText(cityeName);
                    firstin = true;
                    // autoRefresh reaches onRefresh with firstin true, so the first news page for
                    // code_select is loaded; weather is requested alongside.
                    refreshLayout.autoRefresh();
                    getWeather(code_select);
                    break;
                // First page: replaces newsSet and both cursors; an empty or missing list keeps
                // the old data and cursors.
                case 126:
                    Map<String, Object> dataMap = DistrctChannelNewsProtocol.getInstance().parse(response.get());
                    if (dataMap != null && dataMap.size() > 0) {
                        ArrayList<NewsChannelNews> first = (ArrayList<NewsChannelNews>) dataMap.get("newChannelNewsSet");
                        if (first != null && first.size() > 0) {
                            newsSet = first;
                            lastestTime = (String) dataMap.get("lasterTime");
                            newestTime = (String) dataMap.get("newestime");
                            adapter.setNewData(newsSet);
                        }
                    }
                    break;
                // Older page: only lastestTime moves, and each item goes through addMore, which
                // drops an existing copy with the same id and then pins or appends it.
                case 127:
                    Map<String, Object> datamore = DistrctChannelNewsProtocol.getInstance().parse(response.get());
                    if (datamore != null && datamore.size() > 0) {
                        List<NewsChannelNews> tmp = (List<NewsChannelNews>) datamore.get("newChannelNewsSet");
                        if (tmp != null && tmp.size() > 0) {
                            lastestTime = (String) datamore.get("lasterTime");
                            for (NewsChannelNews news : tmp) {
                                addMore(news);
                            }
                            // One notifyDataSetChanged after the whole batch, since addMore may
                            // both remove and insert rows.
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Newer page: only newestTime moves, and each item is placed by addRefresh just
                // below the pinned rows.
                case 138:
                    Map<String, Object> refreshDataMap = DistrctChannelNewsProtocol.getInstance().parse(response.get());
                    if (refreshDataMap != null && refreshDataMap.size() > 0) {
                        List<NewsChannelNews> tmp = (List<NewsChannelNews>) refreshDataMap.get("newChannelNewsSet");
                        if (tmp != null && tmp.size() > 0) {
                            newestTime = (String) refreshDataMap.get("newestime");
                            for (NewsChannelNews news : tmp) {
                                addRefresh(news);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 109:
                    // Parsed with Gson into Weather; the first forecast day of the first entry
                    // fills the panel.
                    weather = new Gson().fromJson(response.get(), Weather.class);
                    if (weather != null && weather.getHeWeather6().get(0).getDaily_forecast() != null) {
                        // Example: a min of 3 and a max of 12 show as 3-12°C; the wind line joins
                        // direction and scale, followed by 级.
                        tv_weather_temperature.setText(weather.getHeWeather6().get(0).getDaily_forecast().get(0).getTmp_min() + "-" + weather.getHeWeather6().get(0).getDaily_forecast().get(0).getTmp_max() + "°C");
                        tv_weather_wind.setText(weather.getHeWeather6().get(0).getDaily_forecast().get(0).getWind_dir() + weather.getHeWeather6().get(0).getDaily_forecast().get(0).getWind_sc() + "级");
                        // The icon URL is built from the day condition code, and
                        // DiskCacheStrategy.ALL keeps both the source and the resized image on
                        // disk.
                        Glide.with(this)
                                .load("https://cdn.heweather.com/cond_icon/" + weather.getHeWeather6().get(0).getDaily_forecast().get(0).getCond_code_d() + ".png")
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(iv_weather_icon);
                    }
                    break;
            }
            // Runs for every handled what, including the district list and weather, so the
            // indicator that mode points to is closed by whichever of these responses is handled
            // first.
            if (mode == REFRESHMORE) {
                refreshLayout.finishRefresh();
            } else if (mode == LOADMORE) {
                refreshLayout.finishLoadMore();
            }
        } else {
            // Status codes other than 200 and 304 reuse onFailed, so the indicator closes in its
            // failed state.
            onFailed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // finishRefresh(false) and finishLoadMore(false) close the header or footer as failed;
        // mode chooses which one.
        if (mode == REFRESHMORE) {
            refreshLayout.finishRefresh(false);
        } else if (mode == LOADMORE) {
            refreshLayout.finishLoadMore(false);
        }
    }

    //获取地方频道code
    private void getCityCode() {
        // Asks for the district list of langfangcode; the response comes back as what 125.
        List<String> params = new ArrayList<>();
        params.add(langfangcode);
        String url = UrlUtils.combinaStr(ServerURLProvider.USER_CENTER_SERVER + RequestURLProvider.DISTRICT_URL, params);
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(125, request, getContext(), this, false, false);
    }

    //获取地方频道数据
    private void getCityData(String code) {
        // Requests the first page for code; the empty last parameter stands where the paging calls
        // put a timestamp, and the response comes back as what 126.
        List<String> params = new ArrayList<>();
        params.add(code);
        params.add("1");
        params.add("20");
        params.add("");
        String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.DISTRICT_TEXT_URL, params);
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(126, request, getContext(), this, false, false);
    }

    private void loadMoreCityData(String code, String date) {
        // Same URL shape as getCityData, but with 3 in the second slot and the encoded lastestTime
        // last; Uri.encode escapes the timestamp so its characters cannot break the URL. The
        // response comes back as what 127.
        List<String> params = new ArrayList<>();
        params.add(code);
        params.add("3");
        params.add("20");
        params.add(Uri.encode(date));
        String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.DISTRICT_TEXT_URL, params);
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(127, request, getContext(), this, false, false);
    }

    private void refreshCityData(String code, String date) {
        // Like loadMoreCityData, but with 2 in the second slot and newestTime; the response comes
        // back as what 138.
        List<String> params = new ArrayList<>();
        params.add(code);
        params.add("2");
        params.add("20");
        params.add(Uri.encode(date));
        String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.DISTRICT_TEXT_URL, params);
        request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(138, request, getContext(), this, false, false);
    }

    private void getWeather(String code) {
        List<String> params = new ArrayList<>();
        params.add(code);
        String url = UrlUtils.combinaStr(ServerURLProvider.NEW_WEATHER + RequestURLProvider.WEATHER_URL, params);
        // Uses a local request instead of the shared request field, so it does not replace the
        // reference held for the news calls.
        Request<String> adsRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(109, adsRequest, getContext(), this, false, false);
    }

    /**
     * Handles the city_update broadcast by rereading citystr and repeating the district match from
     * case 125; it does nothing until the district list has loaded.
     */
    class LocalReceviver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("rererere");
            if (codes != null && codes.size() > 0) {
                String city = (String) SharePrefrenceUtils.get(context, "citystr", "");
                for (DistrictCode code : codes) {
                    if (city.startsWith(code.getCode().substring(0, 3))) {
                        cityeName = code.getCode();
                        LogUtils.d(cityeName);
                        code_select = code.getName();
                        break;
                    } else {
                        cityeName = "廊坊市";
                    }
                }
                textView_real_loc.setText(cityeName);
                textView_title.setText(cityeName);
                // Same reload sequence as a drawer click: firstin forces a first-page load for the
                // matched district, and weather is fetched again.
                firstin = true;
                refreshLayout.autoRefresh();
                getWeather(code_select);
            }
        }
    }

    /**
     * 根据对象中唯一标识id判断list集合中是否存在相同的对象
     *
     * @param list
     * @param c
     * @return 存在返回true, 不存在返回false
     */
    public boolean isCompareToContent(List<NewsChannelNews> list, NewsChannelNews c) {
        // Removes only the first item with the same id, so at most one copy leaves per call;
        // breaking right after remove keeps the iterator from stepping over the changed list.
        // c.getId() must not be null.
        boolean hasSame = false;
        for (Iterator<NewsChannelNews> it = list.iterator(); it.hasNext(); ) {
            NewsChannelNews m = it.next();
            if (c.getId().equals(m.getId())) {
                list.remove(m);
                hasSame = true;
                break;
            }
        }
        return hasSame;
    }

    /**
     * 判断哪些需要添加
     *
     * @param c
     */
    public void addMore(NewsChannelNews c) {
        if (c != null) {
            // Calls isCompareToContent while i is below the current size, which shrinks as items
            // go, removing at most one match per pass. Example: with [a, c', b], where c' shares
            // c's id, pass 0 removes c' (size 2), pass 1 finds nothing, and the loop stops at i=2.
            for (int i = 0; i < newsSet.size(); i++) {
                isCompareToContent(newsSet, c);
            }

            // Pinned items (isTop 1) go to the top of the list; all others are appended at the
            // end.
            if (c.getIsTop() == 1) {
                newsSet.add(0, c);
            } else {
                newsSet.add(c);
            }

        }
    }

    /**
     * 判断刷新数据哪些需要添加
     *
     * @param c
     */
    public void addRefresh(NewsChannelNews c) {
        if (c != null) {
            // tt is the insert index for unpinned items: the first row that is not pinned, or 0
            // when every row is pinned or the list is empty.
            int tt = 0;
            for (int i = 0; i < newsSet.size(); i++) {
                // Same id-based removal as in addMore, so a refreshed copy replaces the old row
                // rather than adding a second one.
                isCompareToContent(newsSet, c);
            }

            if (c.getIsTop() == 1) {
                newsSet.add(0, c);
            } else {
                // Example: with [top, top, x], tt becomes 2, so item a lands just below the pinned
                // rows; a following b in the same batch is also placed at index 2, ending above a.
                for (int i = 0; i < newsSet.size(); i++) {
                    if (newsSet.get(i).getIsTop() != 1) {
                        tt = i;
                        break;
                    }
                }
                newsSet.add(tt, c);
            }

        }
    }

}
