/*
 * Main news screen: turns the channel list it receives into pager tabs, shows a one-day weather
 * summary, and opens the search and weather screens. initViews reads the titles and creates
 * homePagerAdapter, and lazyFetchData then fills that adapter, so initViews must run first. The
 * weather reply is kept in a field, which the weather click handler checks before opening details.
 * Each tab selection or reselection reports the channel name to the analytics SDK on a separate
 * thread.
 */
package com.lz.activity.langfang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.sdk.DataAnalySdkInit;
import com.google.gson.Gson;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.database.bean.Weather;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.activity.SearchActivity;
import com.lz.activity.langfang.ui.activity.WeatherActivity;
import com.lz.activity.langfang.ui.adapter.TabPagerAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.utils.DataAnalySdkUtils;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.belratix.newssdk.NewsAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements View.OnClickListener, HttpListener<String>, TabLayout.OnTabSelectedListener {
    private static final String TAG = "NewsFragment";
    private TabPagerAdapter homePagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Comes from the arguments. When it is null or empty, createTab adds no pages.
     */
    private ArrayList<NewsChannelTitle> titles = null;//频道数据
    private DataAnalySdkInit dataanaly;
    private ImageButton search;


    private RelativeLayout rl_weather;
    private ImageView iv_weather_icon;
    private TextView tv_weather_temperature, tv_weather_wind;
    private Weather weather;


    public static NewsFragment newInstance(Activity activity, ArrayList<NewsChannelTitle> titles) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        // The list is stored under "titles", the key initViews reads. Building the fragment
        // without this method leaves getArguments null.
        bundle.putParcelableArrayList("titles", titles);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_main;
    }

    @Override
    protected void initViews() {

        titles = getArguments().getParcelableArrayList("titles");
        search = (ImageButton) findView(R.id.title_search);
        tabLayout = (TabLayout) findView(R.id.tabs_news);
        viewPager = (ViewPager) findView(R.id.viewpager_news);


        //获取天气控件，并设置监听
        rl_weather = (RelativeLayout) findView(R.id.weather_rl);
        rl_weather.setOnClickListener(this);
        iv_weather_icon = (ImageView) findView(R.id.weather_img);
        tv_weather_temperature = (TextView) findView(R.id.weather_temperature);
        tv_weather_wind = (TextView) findView(R.id.weather_wind);


        homePagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(homePagerAdapter);
        //设置 tab 的缓存
        viewPager.setOffscreenPageLimit(20);
        // The tabs take their labels from the adapter's page titles and are rebuilt when the
        // adapter is notified.
        tabLayout.setupWithViewPager(viewPager);
        search.setOnClickListener(this);
        // This listener is added alongside the one setupWithViewPager installs, so page switching
        // still works.
        tabLayout.addOnTabSelectedListener(this);
        dataanaly = new DataAnalySdkInit();

    }

    @Override
    protected void lazyFetchData() {

        createTab(titles);
        // The region code is the only parameter of the weather URL.
        getWeather("131000");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //生成 tab 页面
    private void createTab(List<NewsChannelTitle> titles) {

        // Logs and builds tabs only when channels exist; otherwise the adapter is left untouched.
        if (titles != null && titles.size() > 0) {
            LogUtils.d(TAG, "NewsChannelTitle:size" + titles.size());

            for (NewsChannelTitle titleItem : titles) {
                LogUtils.d(TAG, "NewsChannelTitle:" + titleItem.name + titleItem.dataType);

                // dataType picks the page fragment. Types 8 and 9 share one fragment class that
                // receives dataType to tell them apart, and any unlisted type becomes a general
                // channel page.
                switch (titleItem.dataType) {
                    case 5:
                        //热点推荐
                        homePagerAdapter.addTab(RecommendFragment.newInstance(), titleItem.name);
                        break;

                    case 3:
                        //直播页
                        homePagerAdapter.addTab(LiveFragment.newInstance(titleItem.getId(),
                                titleItem.getName(), titleItem.dataType), titleItem.name);
                        break;

                    case 7:
                        //专题页
                        homePagerAdapter.addTab(TopicFragment.newInstance(titleItem.getId(),
                                "新闻/" + titleItem.getName()), titleItem.name);
                        break;
                    case 8:
                        //组图页
                        homePagerAdapter.addTab(VideoPictureFragment.newInstance(titleItem.getId(),
                                titleItem.getName(), titleItem.dataType), titleItem.name);
                        break;
                    case 9:
                        //视频页
                        homePagerAdapter.addTab(VideoPictureFragment.newInstance(titleItem.getId(),
                                titleItem.getName(), titleItem.dataType), titleItem.name);
                        break;
                    case 11:
                        //微电台栏目页
                        homePagerAdapter.addTab(MicroRadioFragment.newInstance(titleItem.getId(), titleItem.getName()), titleItem.name);
                        break;
                    case 12:
                        //微博页
                        homePagerAdapter.addTab(WeiboFragment.newInstance(), titleItem.name);
                        break;
                    case 6:
                        // The fragment must be created under the key "recom" before the next line
                        // fetches it by that same key.
                        NewsAgent.createDefaultRecomFragment("recom", "langfangyunbao", "news");
                        homePagerAdapter.addTab(NewsAgent.getDefaultRecomFragment("recom"), titleItem.name);
                        break;

                    default:
                        homePagerAdapter.addTab(GeneralChannelFragment.newInstance(titleItem.getId(), "新闻/" + titleItem.getName()), titleItem.name);
                        break;

                }
            }
            // Notifies once after every tab is added, so the pager and tab strip refresh together.
            homePagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.weather_rl:
                // Does nothing until a weather reply with daily forecasts has arrived. The whole
                // parsed object is passed to the detail screen.
                if (weather != null && weather.getHeWeather6().get(0).getDaily_forecast() != null) {
                    Intent weatherIntent = new Intent(getActivity(), WeatherActivity.class);
                    weatherIntent.putExtra("weather", weather);
                    startActivity(weatherIntent);
                }
                break;
            case R.id.title_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 获取天气
    private void getWeather(String code) {
        // Request code 109 is the case that onSucceed matches. No progress UI is involved, and
        // failures are dropped by the empty onFailed.
        List<String> params = new ArrayList<>();

        params.add(code);

        String url = UrlUtils.combinaStr(ServerURLProvider.NEW_WEATHER +
                RequestURLProvider.WEATHER_URL, params);
        Request<String> adsRequest = NoHttp.createStringRequest(url, RequestMethod.GET);

        CallServer.getInstance().request(109,
                adsRequest,
                getContext(),
                this,
                false,
                false);
    }


    @Override
    public void onSucceed(int what, Response<String> response) {

        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 109:
                    LogUtils.d(TAG, response.get());
                    Gson gson = new Gson();
                    // Parses the body into Weather with Gson. The result replaces the field even
                    // when the header below is not updated.
                    weather = gson.fromJson(response.get(), Weather.class);
                    if (weather != null && weather.getHeWeather6().get(0).getDaily_forecast() != null) {
                        // Uses only the first daily forecast of the first entry. For example, min
                        // 3 and max 12 give "3-12°C", and the wind text joins direction, scale and
                        // the unit character.
                        tv_weather_temperature.setText(weather.getHeWeather6().get(0).
                                getDaily_forecast().get(0).getTmp_min() + "-" + weather.getHeWeather6().get(0).
                                getDaily_forecast().get(0).getTmp_max() + "°C");
                        tv_weather_wind.setText(weather.getHeWeather6().get(0).
                                getDaily_forecast().get(0).getWind_dir() + weather.getHeWeather6().get(0).
                                getDaily_forecast().get(0).getWind_sc() + "级");
                        // The icon file name is the day condition code plus ".png".
                        // DiskCacheStrategy.ALL caches both the source image and the resized
                        // image.
                        Glide.with(this).load("https://cdn.heweather.com/cond_icon/" + weather.getHeWeather6().get(0).
                                getDaily_forecast().get(0).getCond_code_d() + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_weather_icon);
                    }
                    break;
            }
        }
    }


    @Override
    public void onFailed(int what, Response<String> response) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Reports each time a tab is selected.
        postTitle(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the current tab is reported too, so each tap counts as a click.
        postTitle(tab);
    }

    /**
     * 上报栏目点击统计
     *
     * @param tab 被点击的 tab
     */
    private void postTitle(final TabLayout.Tab tab) {
        // Runs on a new thread per tap so the network report does not block the UI thread. tab is
        // final so the runnable can read it.
        new Thread(new Runnable() {

            @Override
            public void run() {

                //将 tab 点击事件上报到统计后台
                String uid = DataAnalySdkUtils.getUserId(getContext());
                // The reported column name is the news prefix plus the tab label, with "/" sent as
                // the path separator.
                String cname = "新闻/" + tab.getText();
                String separator = "/";
                dataanaly.columnclickDateAnaly(uid, cname, separator);


            }
        }).start();


    }

}
