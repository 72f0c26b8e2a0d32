/*
 * Hosts the app's five-tab home screen: a ViewPager of news, paper, district, life and mine
 * fragments kept in step with a custom tab bar, where each index in the tab arrays matches the
 * fragment at the same position. On creation it reads channel title lists from the launching
 * intent and wires tab clicks and page swipes to each other. It also fetches the user's
 * subscription groups over NoHttp and merges them into the local Subscribe table. It starts an
 * analytics init thread, a notification service and a location service, and schedules an update
 * check five seconds after onCreate. Back must be pressed twice to leave, which then ends the
 * process.
 */
package com.lz.activity.langfang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.galvovex.sdk.DataAnalySdkInit;
import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.database.bean.Subscribe;
import com.lz.activity.langfang.database.dao.SubscribeDao;
import com.lz.activity.langfang.download.CheckUpdateApp;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.SubscribeDownProtocol;
import com.lz.activity.langfang.service.LocationService;
import com.lz.activity.langfang.ui.adapter.ViewPagerAdapter;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.ui.fragment.DistrictFragment;
import com.lz.activity.langfang.ui.fragment.EpaperFragment;
import com.lz.activity.langfang.ui.fragment.LifeFragment;
import com.lz.activity.langfang.ui.fragment.MineFragment;
import com.lz.activity.langfang.ui.fragment.NewsFragment;
import com.lz.activity.langfang.ui.widgets.Share;
import com.lz.activity.langfang.ui.widgets.viewpager.TabLayoutView;
import com.lz.activity.langfang.utils.DataAnalySdkUtils;
import com.lz.activity.langfang.utils.DoubleClickExit;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.lz.activity.langfang.utils.StatusBarUtils;
import com.lz.activity.langfang.utils.ToastUtils;
import com.lz.activity.langfang.xmpp.ServiceManager;
import com.belratix.android.MAgent;
import com.belratix.newssdk.NewsAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements HttpListener<String> {
    public static final String TAG = "MainActivity";
    private ViewPager viewPager;
    private TabLayoutView tabLayoutView;
    /**
     * Normal icons, selected icons and the labels below are parallel arrays where entry i belongs
     * to page i, so adding or reordering a tab means changing all three and the fragment list in
     * initFragments together.
     */
    private int[] imgs = {R.drawable.tab_home, R.drawable.tab_paper, R.drawable.tab_district, R.drawable.tab_life, R.drawable.tab_mine};
    private int[] imgsselect = {R.drawable.tab_home_select, R.drawable.tab_paper_select, R.drawable.tab_district_select, R.drawable.tab_life_select, R.drawable.tab_mine_select};
    private String[] tabtxts = {"首页", "报刊", "地方", "生活", "我的"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Parcelable channel lists handed over by whoever started this activity; they stay null if the
     * intent lacks the extra and are passed as-is to NewsFragment and LifeFragment.
     */
    private ArrayList<NewsChannelTitle> titles = null;
    private ArrayList<NewsChannelTitle> life_titles = null;
    private int savedPosition;

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    public void initTheme() {
        LogUtils.d(TAG, "initTheme");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titles = getIntent().getParcelableArrayListExtra("titles");
        life_titles = getIntent().getParcelableArrayListExtra("life_titles");
        viewPager = (ViewPager) findView(R.id.main_viewpager);
        tabLayoutView = (TabLayoutView) findView(R.id.main_tabview);

        // Labels, icons and text style are configured first because initDatas builds the tab views
        // from them.
        tabLayoutView.setDataSource(tabtxts, imgs, imgsselect, 0);
        tabLayoutView.setImageStyle(16, 16);
        tabLayoutView.setTextStyle(10, R.color.text_gray, R.color.topic_general_color);
        tabLayoutView.initDatas();

        // A tab click jumps straight to the page without animation; the resulting page selection
        // drives the tab highlight and status bar in onPageSelected, so the click handler does
        // neither itself.
        tabLayoutView.setOnItemOnclickListener(new TabLayoutView.OnItemOnclickListener() {
            @Override
            public void onItemClick(int index) {
                viewPager.setCurrentItem(index, false);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.d(TAG, "" + position);
                // Pages 2 (district) and 4 (mine) switch to StatusBarDarkMode plus a transparent
                // bar; every other page goes back to StatusBarLightMode, so swiping from page 2 to
                // page 3 undoes the dark setting.
                if (position != 4 && position != 2) {
                    StatusBarUtils.StatusBarLightMode(MainActivity.this);
                } else {
                    StatusBarUtils.StatusBarDarkMode(MainActivity.this);
                    StatusBarUtils.setTransparentForImageViewInFragment(MainActivity.this, null);
                }

                viewPager.setCurrentItem(position, false);
                // Keeps the tab highlight in step when the page changes by swiping rather than by
                // a tab click.
                tabLayoutView.setSelectStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Fragments are built after the title extras are read, since the news and life pages
        // receive them at construction.
        initFragments();

        getData();

        DataAnalySdk();

        // Starts the ServiceManager service with the app icon set for its notifications; a new
        // manager is created each time initViews runs.
        ServiceManager serviceManager = new ServiceManager(this);
        serviceManager.setNotificationIcon(R.drawable.app_icon);
        serviceManager.startService();

    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.StatusBarLightMode(this);
    }

    @Override
    protected void loadData() {
        // LocationService is started here in loadData, separately from the services begun in
        // initViews.
        Intent intent_ = new Intent(this, LocationService.class);
        startService(intent_);
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    private void initFragments() {
        // This order is the page index order that the tab arrays and the onPageSelected status bar
        // rule rely on: 0 news, 1 e-paper, 2 district, 3 life, 4 mine.
        List<Fragment> fragmentPages = new ArrayList<>();
        fragmentPages.add(NewsFragment.newInstance(this, titles));
        fragmentPages.add(EpaperFragment.newInstance());
        fragmentPages.add(DistrictFragment.newInstance());
        fragmentPages.add(LifeFragment.newInstance(this, life_titles));
        fragmentPages.add(MineFragment.newInstance());
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this.getSupportFragmentManager(), fragmentPages);
        viewPager.setAdapter(viewPagerAdapter);
    }

    private DataAnalySdkInit dataanaly;
    private void DataAnalySdk() {
        // Analytics setup runs on a plain worker thread, off the main thread. The static
        // DataAnalySdkInit fields are assigned before the instance is created and appinitDateAnaly
        // is called, and the same version string is passed for both version arguments.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataAnalySdkInit.DataAnalyctx = LzApplication.getAppContext();//上下文对象获取
                DataAnalySdkInit.appid = DataAnalySdkUtils.getAppId();//应用编号
                DataAnalySdkInit.timespan = "0";//记录间隔
                dataanaly = new DataAnalySdkInit();
                String version = DataAnalySdkUtils.getVersion(MainActivity.this);
                dataanaly.appinitDateAnaly(DataAnalySdkUtils.getUserId(MainActivity.this), version, version);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured as a final local so the delayed runnable can reach the activity.
        final Context activity=this;
        // The Handler is bound to the main looper, so the update check runs on the UI thread 5000
        // ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CheckUpdateApp.getInstance().checkVersion(activity, false);
            }
        }, 5000);
        // The news SDK is initialised before its debug, share and content-activity settings are
        // applied; the share and content-activity settings are tagged with "news".
        NewsAgent.init(this);
        MAgent.setDebugMode(false);
        NewsAgent.setDebugMode(false);
        NewsAgent.setShowShare(new Share(), "news");
        NewsAgent.setContentViewActivity(new WebViewContentActivity(), "news");
    }

    @Override
    public void onBackPressed() {
        // check() is false for a first press, which only shows the press-again toast; when it
        // returns true the activity finishes via super and System.exit(0) then terminates the
        // whole process, including any running threads.
        if (!DoubleClickExit.check()) {
            ToastUtils.showShort("再按一次退出App!");
        } else {
            super.onBackPressed();
            System.exit(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getData() {
        // Queries with a fixed userId=10; request id 115 is the key that onSucceed switches on.
        Request<String> mRequest = NoHttp.createStringRequest(ServerURLProvider.CHANNELNEWS_SERVER + "/app/queryUserGroup.do?userId=10", RequestMethod.GET);
        CallServer.getInstance().request(115, mRequest, this, this, false, false);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // A 304 reply is treated the same as 200 and its body is parsed.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 115:
                    List<Subscribe> all_subscribes = SubscribeDownProtocol.parse(response.get());
                    for (Subscribe subscribe : all_subscribes) {
                        // Matches each server group to a stored row by group name; greenDAO's
                        // unique() returns null when nothing matches and throws when several rows
                        // share the name.
                        Subscribe subscribe_tmp = LzApplication.getDaoSession().getSubscribeDao().queryBuilder().where(SubscribeDao.Properties.GroupName.eq(subscribe.groupName)).unique();
                        if (subscribe_tmp != null) {
                            // Copying the stored id makes insertOrReplace overwrite that row
                            // instead of adding a duplicate; groups with no stored match are
                            // inserted fresh.
                            subscribe.setId(subscribe_tmp.getId());
                            // The stored subscribed flag survives only when the "islogin"
                            // preference is true; otherwise the flag parsed from the server
                            // replaces it.
                            if ((boolean) SharePrefrenceUtils.get(this, "islogin", false)) {
                                subscribe.setIssubscribed(subscribe_tmp.getIssubscribed());
                            }
                        }
                        LzApplication.getDaoSession().getSubscribeDao().insertOrReplace(subscribe);

                    }
                    break;

            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }
}
