/*
 * Runs the app's main screen after boot. On creation it registers a cache-clear receiver and
 * installs the Weibo SDK. If no DefaultModuleManager exists it hands off to BootActivity.
 * Otherwise it builds an eight-tab bottom menu whose taps swap the content frame through
 * ViewFactory, starts three download threads and initialises analytics. The field pos is the
 * selected tab index and is shared by onCreate, initMenusBottom and the tab click listeners. Other
 * components post numbered messages through getHandler to drive dialogs, payment results and the
 * scroll guide arrows. Exit always goes through DestoryTask, which clears the shared cache pool
 * and ends the process.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvovex.sdk.DataAnalySdkInit;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.bc.ClearCacheReceiver;
import com.lz.activity.langfang.app.entry.adapter.FavouriteAdapter;
import com.lz.activity.langfang.app.entry.factory.ViewFactory;
import com.lz.activity.langfang.app.entry.handler.FavouriteHandler;
import com.lz.activity.langfang.app.entry.task.DownLoadLives;
import com.lz.activity.langfang.app.entry.task.DownloadTask;
import com.lz.activity.langfang.app.entry.view.ScrollViewCustom;
import com.lz.activity.langfang.app.entry.widget.MenuItem;
import com.lz.activity.langfang.app.entry.widget.MenusBottom;
import com.lz.activity.langfang.app.service.ServiceBoundManager;
import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.database.bean.FavouriteNews;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.pay.Permission;
import com.lz.activity.langfang.core.pay.alipay.BaseHelper;
import com.lz.activity.langfang.core.pay.alipay.ResultChecker;
import com.lz.activity.langfang.core.service.function.FunctionService;
import com.lz.activity.langfang.core.service.pay.PaymentService;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.PostUtil;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.subscribe.service.LzCommonService;
import com.lz.activity.langfang.subscribe.task.DownLoadRecommend;
import com.lz.activity.langfang.subscribe.task.DownLoadSubscribeStructure;
import com.lz.activity.langfang.ulti.Ulti;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends FragmentActivity {

    public static int preBottom = -1;

    private Context context;
    /**
     * Built while the activity is constructed, so it is bound to the main thread's Looper and
     * handleMessage may touch views directly. Codes 1/-1 show and close the loading dialog, 2/3
     * the permission-check dialog, 6 handles a payment result string, and 7 to 10 drive the popup
     * and the guide arrows. Unhandled codes are ignored, and any Exception or Error is printed
     * rather than allowed to crash the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        // Each dialog is created lazily only once; later show requests reuse it.
                        // If it is already showing, nothing happens.
                        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        } else {
                            if (mProgressDialog == null) {
                                mProgressDialog = Helpers.showProgressDialog(context,
                                        R.string.tip, R.string.loading);
                            }
                        }
                        break;
                    case -1:
                        Helpers.closeProgressDialog(mProgressDialog, context);
                        break;
                    case 2:
                        if (verifyProgress != null && !verifyProgress.isShowing()) {
                            verifyProgress.show();
                        } else {
                            if (verifyProgress == null) {
                                verifyProgress = Helpers.showProgress(context, "提示",
                                        "阅读权限认证中...", false, false);
                            }
                        }
                        break;
                    case 3:
                        Helpers.closeProgressDialog(verifyProgress, context);
                        break;
                    case 6:
                        FunctionService.closeProgress();
                        PaymentService.closeProgress();

                        // msg.obj must be the result String. A null or non-string value throws
                        // here and is swallowed by the outer catch.
                        String strRet = (String) msg.obj;

                        Logger.debug("strRet : " + strRet);
                        String memo = "memo={";
                        // Extracts the text between "memo={" and "};result=". For
                        // "resultStatus={9000};memo={ok};result={x}" the start is 20 + 6 = 26, the
                        // end is 28, so memo = "ok". If the end marker is absent, indexOf gives
                        // -1, substring throws, and the outer catch skips the dialog entirely.
                        int imemoStart = strRet.indexOf("memo={");
                        imemoStart += memo.length();
                        int imemoEnd = strRet.indexOf("};result=");
                        memo = strRet.substring(imemoStart, imemoEnd);
                        try {
                            ResultChecker resultChecker = new ResultChecker(strRet);
                            // A checkSign value of 1 counts as a failed signature: an alert is
                            // shown and no success handling runs. Only when the signature passes
                            // and isPayOk is true does the success path mark read permission in a
                            // system property.
                            if (resultChecker.checkSign() == 1) {
                                BaseHelper.showDialog((Activity) context, "提示",
                                        getResources().getString(R.string.check_sign_failed),
                                        android.R.drawable.ic_dialog_alert);
                                break;
                            } else if (resultChecker.isPayOk()) {
                                memo = "付款成功！";
                                BaseHelper.showDialog((Activity) context, "提示", memo,
                                        R.drawable.infoicon);
                                System.setProperty("dzzqRead",
                                        Permission.enumToString(Permission.loginHasPermission));
                                String value = System.getProperty("AlipaySign");
                                // The payment record is posted on a separate thread so the network
                                // call stays off the main thread. It happens only when the
                                // AlipaySign property equals "dzzqb".
                                if (value != null && value.equals("dzzqb")) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            PostUtil.savePaymentInfo(Global.DZZQ_USERNAME, Helpers.getAccurateFixFormatDate(), "4",
                                                    Global.DZZQ_PAY_TYPE, Device.deviceId);
                                        }
                                    }.start();
                                }
                            }
                        } catch (Exception e) {
                            // If parsing or checking the result throws, the memo extracted above
                            // is still shown to the user.
                            e.printStackTrace();
                            BaseHelper.showDialog((Activity) context, "提示", memo,
                                    R.drawable.infoicon);
                        }
                        break;
                    case 7:
                        // Toggles the popup, shown at the bottom and raised by 12% of the screen
                        // height (1920 px gives 230 px). With a null popWindow both branches do
                        // nothing.
                        if (popWindow != null && !popWindow.isShowing()) {
                            popWindow.showAtLocation(container, Gravity.BOTTOM, 0,
                                    (int) (Resolution.getInstance().getScreenHeight() * 0.12));
                        } else {
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                        }
                        // falls through: the guides are reset as in case 9
                    case 9:
                        // This is the same arrow state as the scroll-at-left-edge callback: only
                        // the right arrow is visible.
                        rightGuide.setVisibility(View.VISIBLE);
                        leftGuide.setVisibility(View.INVISIBLE);
                        break;
                    case 8:
                        if (popWindow != null && popWindow.isShowing()) {
                            popWindow.dismiss();
                        }
                        break;
                    case 10:
                        // This mirrors the scroll-at-right-edge state: only the left arrow is
                        // visible.
                        rightGuide.setVisibility(View.INVISIBLE);
                        leftGuide.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Holds the time of the last Back press that showed the exit toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private long firstTime;

    private SharedPreferences preferences;

    private FrameLayout container;

    private FrameLayout mainFrame;
    private LayoutInflater inflater;
    /**
     * The cache pool acts as a shared keyed map. onResume puts views into it and DestoryTask
     * clears it.
     */
    private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance()
            .getInstance(DefaultCacheManager.class);
    private DBHelperImpl dbHelperImpl = (DBHelperImpl) InstanceFactory.getInstance()
            .getInstance(DBHelperImpl.class);
    private ProgressDialog mProgressDialog;
    private ProgressDialog verifyProgress;

    private ImageView rightGuide;
    private ImageView leftGuide;
    private PopupWindow popWindow;
    /**
     * The same action string is registered for receiver and broadcast by DestoryTask, so exiting
     * notifies this activity's own ClearCacheReceiver.
     */
    private static final String CLEAR_CACHE = "com.xy.activity.CLEAR_CACHE";
    private ClearCacheReceiver receiver;
    int selTitle = 0;

    /**
     * Lets other components post the numbered message codes handled above.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_container);
        // The receiver is registered before the module check, so it exists on both paths. This
        // keeps the unregisterReceiver call in onDestroy balanced even after the redirect to
        // BootActivity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CLEAR_CACHE);
        receiver = new ClearCacheReceiver();
        registerReceiver(receiver, intentFilter);
        context = this;
        InstanceFactory.getInstance().add(this);
        // 初始化新浪微博sdk
        WbSdk.install(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
                "http://www.appmaker.example", "email,direct_messages_read,"
                + "direct_messages_write,friendships_groups_read,friendships_groups_write,"
                + "statuses_to_me_read,follow_app_official_microblog," + "invitation_write"));
        DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory.getInstance()
                .getInstance(DefaultModuleManager.class);
        // On this path none of the views, pos or dataanaly are set up; the activity just forwards
        // to BootActivity and finishes.
        if (moduleManager == null) {
            Intent intent = new Intent(this, BootActivity.class);
            startActivity(intent);
            finish();
        } else {
            container = (FrameLayout) findViewById(R.id.welcomeFrame);
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View defaultView = inflater.inflate(R.layout.welcome, container);
            LinearLayout scrollayoutContainer = (LinearLayout) defaultView
                    .findViewById(R.id.scrolllayoutContainer);
            FrameLayout bottomParent = (FrameLayout) defaultView
                    .findViewById(R.id.tabpageIndictorLayout);
            // The bottom menu bar is 9% of screen height and pinned to the parent's bottom; for
            // example, 1920 px gives 172 px.
            RelativeLayout.LayoutParams scrollayoutContainerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.09));
            scrollayoutContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParent.setLayoutParams(scrollayoutContainerParams);

            rightGuide = (ImageView) defaultView.findViewById(R.id.imageright);
            leftGuide = (ImageView) defaultView.findViewById(R.id.imageleft);
            // Scrolling starts at the left edge, so only the right arrow is shown initially,
            // matching onScrollToLeftEdge.
            leftGuide.setVisibility(View.INVISIBLE);
            final ScrollViewCustom horizontalScrollView = (ScrollViewCustom) defaultView
                    .findViewById(R.id.area_list_title);
            // On finger lift the scroll view's scroller task is started. Returning false leaves
            // the event to the scroll view's own handling.
            horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        horizontalScrollView.startScrollerTask();
                    }
                    return false;
                }
            });
            // The arrows track the scroll position. Right edge shows only the left arrow, middle
            // shows both, left edge shows only the right arrow, and a stop hides both.
            horizontalScrollView.setOnScrollStopListner(new ScrollViewCustom.OnScrollStopListner() {

                @Override
                public void onScrollToRightEdge() {
                    rightGuide.setVisibility(View.INVISIBLE);
                    leftGuide.setVisibility(View.VISIBLE);
                }

                @Override
                public void onScrollToMiddle() {
                    rightGuide.setVisibility(View.VISIBLE);
                    leftGuide.setVisibility(View.VISIBLE);
                }

                @Override
                public void onScrollToLeftEdge() {
                    rightGuide.setVisibility(View.VISIBLE);
                    leftGuide.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onScrollStoped() {
                    rightGuide.setVisibility(View.INVISIBLE);
                    leftGuide.setVisibility(View.INVISIBLE);
                }
            });
            mainFrame = (FrameLayout) defaultView.findViewById(R.id.contentFrame);
            // The preferences file name comes from the app_preference system property. userhabit
            // holds the last tab index as a string, defaulting to "0". A non-numeric value makes
            // Integer.valueOf throw, and a value outside 0..7 makes initMenusBottom fail.
            preferences = context.getSharedPreferences(System.getProperty("app_preference"), Context.MODE_PRIVATE);
            String userhabit = preferences.getString("userhabit", "0");
            pos = Integer.valueOf(userhabit);
            initMenusBottom(scrollayoutContainer);
            // The initial content shown matches the restored tab, so menu highlight and content
            // agree.
            ViewFactory.getInstance().switchContentView(context, mainFrame, pos);
            //启动service
            Intent serviceIntent = new Intent(context, LzCommonService.class);
            startService(serviceIntent);
            // 拉取栏目的下载线程
            new Thread() {
                // Each download runs on a thread of its own, which ends when its logic returns.
                public void run() {
                    DownLoadRecommend.getInstance(WelcomeActivity.this.context).logic();
                }
            }.start();
            // 拉取文报栏目的下载线程
            new Thread() {
                public void run() {
                    DownLoadSubscribeStructure.getInstance().logic();
                }
            }.start();
            new Thread() {
                public void run() {
                    DownLoadLives.getInstance().logic();
                }
            }.start();

            // The static SDK fields are assigned before the instance is created and
            // appinitDateAnaly is called. version and mainVersion come from the same getVersion
            // call, so they are equal.
            DataAnalySdkInit.DataAnalyctx = context;
            DataAnalySdkInit.appid = Ulti.getInstance().getAppId(context);
            DataAnalySdkInit.timespan = "0";
            dataanaly = new DataAnalySdkInit();
            String uid = Ulti.getInstance().getUserId(context);
            String mainVersion = Ulti.getInstance().getVersion(context);
            String version = Ulti.getInstance().getVersion(context);
            dataanaly.appinitDateAnaly(uid, version, mainVersion);
        }
    }

    /**
     * Index of the active tab, 0 to 7, equal to the tag string of the highlighted MenuItem. Only
     * the click listener changes it after onCreate.
     */
    private int pos = 0;

    /**
     * Builds eight items, each with an off and an on drawable and a tag equal to its index as a
     * string. The array is handed to MenusBottom for layout, and the list is used for click wiring
     * and index lookup. The tag is the only link between a tapped view and its tab index.
     */
    public void initMenusBottom(LinearLayout scrollLayout) {
        final List<MenuItem> items = new ArrayList<MenuItem>();
        MenuItem[] menuItems = new MenuItem[8];
        menuItems[0] = new MenuItem(context, R.drawable.lf_bottom_news_off, R.drawable.lf_bottom_news_on);
        menuItems[0].setTag("0");
        items.add(menuItems[0]);
        menuItems[1] = new MenuItem(context, R.drawable.lf_bottom_epaper_off, R.drawable.lf_bottom_epaper_on);
        menuItems[1].setTag("1");
        items.add(menuItems[1]);
        menuItems[2] = new MenuItem(context, R.drawable.lf_bottom_video_off, R.drawable.lf_bottom_video_on);
        menuItems[2].setTag("2");
        items.add(menuItems[2]);
        menuItems[3] = new MenuItem(context, R.drawable.lf_bottom_live_off, R.drawable.lf_bottom_live_on);
        menuItems[3].setTag("3");
        items.add(menuItems[3]);
        menuItems[4] = new MenuItem(context, R.drawable.lf_bottom_picture_off, R.drawable.lf_bottom_picture_on);
        menuItems[4].setTag("4");
        items.add(menuItems[4]);
        menuItems[5] = new MenuItem(context, R.drawable.lf_bottom_life_off, R.drawable.lf_bottom_life_on);
        menuItems[5].setTag("5");
        items.add(menuItems[5]);
        menuItems[6] = new MenuItem(this, R.drawable.subscribeoff, R.drawable.subscribeon);
        menuItems[6].setTag("6");
        items.add(menuItems[6]);
        menuItems[7] = new MenuItem(context, R.drawable.lf_bottom_account_off, R.drawable.lf_bottom_account_on);
        menuItems[7].setTag("7");
        items.add(menuItems[7]);
        final int sizeOfItems = items.size();
        MenusBottom menu = new MenusBottom(context);
        menu.setMenuItems(menuItems);
        scrollLayout.addView(menu);
        for (int i = 0; i < sizeOfItems; i++) {
            final MenuItem item = items.get(i);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String tag = item.getTag().toString();
                    // Tapping the active tab does nothing. Otherwise the keyboard is hidden and
                    // the tab whose index string matches the tag is activated.
                    if (!tag.equals(pos + "")) {
                        InputMethodManager imms = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imms.hideSoftInputFromWindow(
                                v.getWindowToken(), 0);
                        // The old tab must be set to normal before pos is overwritten. For
                        // example, with pos = 0 and a tap on tag "3", item 3 turns active, content
                        // switches to 3, item 0 turns normal, then pos becomes 3.
                        for (int j = 0; j < sizeOfItems; j++) {
                            if (v.getTag().equals(j + "")) {
                                items.get(j).toActive();
                                ViewFactory.getInstance().switchContentView(
                                        context, mainFrame, j);
                                items.get(pos).toNormal();
                                pos = j;
                                break;
                            }
                        }
                    }
                }
            });
        }
        // Highlights the restored tab; a pos outside 0..7 throws here.
        items.get(pos).toActive();
    }

    protected void onPause() {
        super.onPause();
        System.out.println("11111onPause");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed here; other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 按下返回键清除缓存数据
                if (DownloadTask.downloadingQueue.size() > 0) {
                    Helpers.showDialog(context, R.string.tip,
                            R.string.downloading, new int[]{R.string.sure, R.string.cancel},
                            new DialogInterface.OnClickListener[]{
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            new DestoryTask().execute();
                                            ((NotificationManager) context
                                                    .getSystemService(Context.NOTIFICATION_SERVICE))
                                                    .cancel(7);
                                        }

                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }

                                    }});
                } else {
                    // Exit needs two presses within 3 seconds. A press at 10000 ms with firstTime
                    // 0 shows the toast and stores 10000; a press at 12000 ms is 2000 ms later, so
                    // the app exits. A press after 3000 ms would show the toast again.
                    if ((System.currentTimeMillis() - firstTime) > 3000) {
                        Toast.makeText(context, "再按一次返回键退出应用程序",
                                3000).show();
                        firstTime = System.currentTimeMillis();
                    } else {
                        new DestoryTask().execute();
                    }
                }
                // Back is always consumed, so the default handling never finishes the activity
                // directly.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the container's tag under "container" and clears notification 0 whenever state is
        // saved.
        outState.putString("container", (String) container.getTag());
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(0);
        // A cached "favourite" view means the favourites list was shown earlier. Its adapter is
        // reloaded from FavouriteHandler so changes made elsewhere appear on return.
        if (cacheManager.getCachePool().get("favourite") != null) {
            ListView lv = (ListView) ((View) cacheManager.getCachePool().get("favourite")).findViewById(R.id.favourite_lv);
            List<FavouriteNews> favourites = FavouriteHandler.getInstance().queryAll();
            if (favourites != null && favourites.size() >= 0 && lv.getAdapter() != null) {
                ((FavouriteAdapter) lv.getAdapter()).setFavourites(favourites);
                ((FavouriteAdapter) lv.getAdapter()).notifyDataSetChanged();
            }
        }
        // container and mainFrame are put back into the pool on every resume so other code can
        // fetch them by key after the pool has been cleared.
        if (cacheManager != null) {
            cacheManager.getCachePool().put("container", container);
            cacheManager.getCachePool().put("paperFrame", mainFrame);
        }
    }

    /**
     * Static and set only on the full onCreate path, so it stays null after the BootActivity
     * redirect.
     */
    static DataAnalySdkInit dataanaly;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String uid = Ulti.getInstance().getUserId(context);
        // A NullPointerException here, such as from the null dataanaly after the redirect, is
        // logged instead of stopping teardown.
        try {
            dataanaly.appcloseDateAnaly(uid);
        } catch (NullPointerException e) {
            Log.d("close", "onDestroy: " + e);
        }
        // Balances the registration made at the start of onCreate. The service-binding release
        // follows.
        unregisterReceiver(receiver);
        ServiceBoundManager.getInstance().release(this);
    }


    /**
     * Exits the app in three phases. onPreExecute shows the exiting dialog on the UI thread;
     * doInBackground clears notification 0 and the cache pool, then broadcasts CLEAR_CACHE;
     * onPostExecute dismisses the dialog, finishes and ends the process.
     */
    class DestoryTask extends AsyncTask<Object, Integer, Object> {

        private ProgressDialog progress;
        private Integer lock = 0;

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            synchronized (lock) {
                progress.dismiss();
                System.gc();
                finish();

                // Terminates the whole process, so no code after this point in the app runs.
                System.exit(0);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = Helpers.showProgressDialog(context, R.string.tip,
                    R.string.exiting);
        }

        @Override
        protected Object doInBackground(Object... params) {
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
            ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(0);
            if (cacheManager != null) {
                // The pool size is logged before and after clear, so the log shows the entry count
                // dropping to 0.
                Log.e("welcome", cacheManager.getCachePool().size() + "");
                cacheManager.getCachePool().clear();
                Log.e("welcome", cacheManager.getCachePool().size() + "");
            }
            Intent intent = new Intent(CLEAR_CACHE);
            sendBroadcast(intent);

            return null;
        }
    }

}
