/*
 * Shows one news article in a WebView, with a toolbar for back, share and favourite and a bar for
 * writing and opening comments. onCreate takes the article from one of three intent shapes: a
 * saved favourite, a push notification that carries an article URI, or a parcelled
 * NewsAcLifesParent. In every case it posts message 110 to the main-thread handler, which loads
 * the page and sets up the share and favourite buttons for that article. On the push path,
 * LoadNewsByXmppDetailTask fetches the article in the background, stores it in bean, asks for its
 * comment count and then posts the same message 110. bean is the shared state read by the
 * page-finished hook, the favourite check, the comment actions and the back button, and dataanaly
 * reports view, favourite and return events.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.sdk.DataAnalySdkInit;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.BootActivity;
import com.lz.activity.langfang.app.entry.CommentActivity;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.handler.FavouriteHandler;
import com.lz.activity.langfang.app.entry.handler.NewsLifeslHandler;
import com.lz.activity.langfang.app.entry.task.GetArticleCommentsCount;
import com.lz.activity.langfang.app.entry.task.SendCommentTask;
import com.lz.activity.langfang.app.entry.widget.SharePopupWindowCms;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.app.service.NewsLifes;
import com.lz.activity.langfang.app.service.logic.NewsChannelByIdListLogic;
import com.lz.activity.langfang.app.service.logic.NewsChannelGetItemDetailLogic;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.database.bean.FavouriteNews;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.core.weibo.sina.ui.WeiboBaseActivity;
import com.lz.activity.langfang.subscribe.service.ServiceTask;
import com.lz.activity.langfang.ulti.Ulti;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renbevel.client.PushMessageUtil;

/**
 * The two onTaskResult_Detail overloads serve the two task listener interfaces: the Boolean one
 * receives SendCommentTask results and the String one receives GetArticleCommentsCount results.
 * dealHandler exposes the handler for WeiboBaseActivity.
 */
public class FragmentContentActivity extends Activity implements View.OnClickListener, WeiboBaseActivity, SendCommentTask.TaskResultListener, GetArticleCommentsCount.TaskResultListener {

    private IWXAPI api;
    private Context context;
    /**
     * The article currently on screen. It is set in onCreate on the favourite and list paths. On
     * the push path it stays null until LoadNewsByXmppDetailTask succeeds, and onNewIntent leaves
     * it holding the previous article until the new fetch finishes.
     */
    NewsAcLifesParent bean = null;
    private WebView wv;
    private View topView;
    private ImageButton shareButton;
    private ImageButton favouriteBtn;
    /**
     * Decides whether a favourite tap adds or removes the article. It is set true in onCreate when
     * the article came from favourites or is found in the favourites database. Handler codes 2 and
     * 4 flip it on the main thread, and the worker thread reads it.
     */
    private boolean isFavourite;
    private View loading_bar;// 加载页面
    private int typeContent = 0;
    /**
     * Set when Resolution reports no screen height, which onCreate takes as a launch without the
     * app's normal start. When it is set, the back button starts BootActivity before finishing.
     */
    private boolean isFromPush = false;

    /**
     * Asks ActivityManager for at most 30 running services and logs each class name. It returns
     * true at the first exact match with the fixed service class name and false if none of the
     * returned entries matches.
     */
    public static boolean isWorked(Context mContext) {
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            Log.v("Androidpn", runningService.get(i).service.getClassName().
                    toString());

            if (runningService.get(i).service.getClassName().
                    toString().equals("com.lz.activity.langfang.app.service.DefaultApplicationServiceImpl")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared favourites store. This activity uses query in onCreate, and add or deleteById from
     * the favourite worker thread.
     */
    private FavouriteHandler favouriteHandler = FavouriteHandler.getInstance();
    /**
     * Built on the first share tap and reused on every later tap.
     */
    private SharePopupWindowCms popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no screen height is recorded, it is filled from the default display here, because
        // the toolbar height below is derived from it.
        if (Resolution.getInstance().getScreenHeight() <= 0) {
            isFromPush = true;
            Resolution.getInstance().setScreenWidth(getWindowManager().getDefaultDisplay().getWidth());

            Resolution.getInstance().setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());

        }
        setContentView(R.layout.fragment_detail_contentshow);
        context = this;
        // Sharing handle that is passed into SharePopupWindowCms when the share popup is built.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        topView = findViewById(R.id.top_toolbar);
        loading_bar = findViewById(R.id.loading_bar);
        comment_view = (RelativeLayout) findViewById(R.id.comment_view);
        comment_view.setOnClickListener(this);
        send_message = (TextView) findViewById(R.id.send_message);
        send_message.setOnClickListener(this);
        comment_editText = (EditText) findViewById(R.id.comment_editText);
        comment = (TextView) findViewById(R.id.comment);
        // The toolbar is 9.3% of screen height, truncated to int. For example, 1920 * 0.093 =
        // 178.56 gives 178 pixels.
        topView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Resolution
                .getInstance().getScreenHeight() * 0.093)));
        Button bt = (Button) topView.findViewById(R.id.back);
        bt.setVisibility(View.VISIBLE);
        bt.setOnClickListener(this);
        shareButton = (ImageButton) topView.findViewById(R.id.right);
        favouriteBtn = (ImageButton) topView.findViewById(R.id.favouriteBtn);
        shareButton.setVisibility(View.VISIBLE);
        favouriteBtn.setVisibility(View.VISIBLE);
        wv = (WebView) findViewById(R.id.wv1);

        // Only on API levels below 11 is the cache cleared and the default cache mode set.
        if (Device.sdkInt < 11) {
            wv.clearCache(true);
            wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        wv.setWebChromeClient(new WebChromeClient());
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // tel: links open through ACTION_VIEW. Every other link starts an intent with the
                // custom devdiv data URI, passing the link as "uid" and the current "name" extra.
                // Because the method always returns true, the WebView itself never navigates away
                // from the article.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putString("uid", url);
                    mBundle.putString("name", getIntent()
                            .getStringExtra("name"));
                    intent.putExtras(mBundle);
                    intent.setData(Uri.parse("devdiv://sina_profileurllangfangphone"));
                    context.startActivity(intent);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every page that finishes in this WebView, and only while bean is set.
                // ctype is always "/", and cname is empty unless the list path supplied a channel
                // title.
                if (FragmentContentActivity.this.bean != null) {
                    String uid = Ulti.getInstance().getUserId(FragmentContentActivity.this);
                    String cname = nameTitle;
                    String ctype = "/";
                    String aid = FragmentContentActivity.this.bean.id;
                    dataanaly.articleviewDateAnaly(uid, cname, aid, ctype);
                }
                super.onPageFinished(view, url);
            }
        });
        WebSettings webSettings = wv.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);// JAVAscript
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDomStorageEnabled(true);

        wv.getSettings().setUseWideViewPort(true);

        // Exactly one of three branches runs: favourite, push notification, or plain list entry.
        Intent intent = getIntent();
        String wherece = intent.getStringExtra("wherece");
        // Rebuilds a NewsChannelNews from the serialized FavouriteNews and marks the button on,
        // because the article is already saved.
        if (wherece != null && wherece.equals("favourite")) {
            favouriteBtn.setBackgroundResource(R.drawable.hb_content_favourite_on);
            isFavourite = true;
            Message msg = new Message();
            // sendMessage only queues the message on the main looper, so message 110 is handled
            // after onCreate returns, when all views, listeners and dataanaly are in place.
            msg.what = 110;

            NewsChannelNews result = new NewsChannelNews();
            FavouriteNews favouriteNews = (FavouriteNews) intent
                    .getSerializableExtra("favourite");

            result.title = favouriteNews.getTitle();
            result.Abstract = favouriteNews.getSummary();
            result.publishTime = favouriteNews.getDate();
            result.id = favouriteNews.getId();
            // Internetpath holds the original comma-separated url that the favourite button
            // stored, so message 110 can split it again exactly as on the list path.
            result.url = favouriteNews.getInternetpath();
            result.imageSet = favouriteNews.getFavouritePath();
            bean = result;

            msg.obj = result;
            handler.sendMessage(msg);

        } else if (intent.getExtras().containsKey("NOTIFICATION_ID")) {//判断是否是推送的文章
            @SuppressWarnings("unused")
            String notificationId = intent.getStringExtra("NOTIFICATION_ID");
            @SuppressWarnings("unused")
            String apiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
            @SuppressWarnings("unused")
            String title = intent.getStringExtra("NOTIFICATION_TITLE");
            @SuppressWarnings("unused")
            String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
            String uri = intent.getStringExtra("NOTIFICATION_URI");
            favouriteBtn.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            // Order must match LoadNewsByXmppDetailTask.doInBackground: index 0 is the Context and
            // index 1 is the request URL.
            Object[] pushObj = new Object[]{context, RequestURLProvider.GET_NEWS_ARITICLE_PUSH + PushMessageUtil.getArticleId(uri)};
            Logger.debug("pushObj" + "=" + pushObj[1]);
            new LoadNewsByXmppDetailTask().execute(pushObj);
        } else {
            // Plain list entry. It reads the parcelled article from the "NewsAcLifesParent" extra
            // and the channel title used in analytics and sharing.
            typeContent = intent.getIntExtra("type", 0);
            bean = (NewsAcLifesParent) intent.getParcelableExtra("NewsAcLifesParent");

            nameTitle = intent.getStringExtra("newsChannelTitle");
            beannum = bean.getNewsChildType();
            // Favourite is shown only for the NewsChannelNews and SubscribrNews child types,
            // compared by enum ordinal against the stored int.
            if (NewsAcLifesParent.NewsChildType.NewsChannelNews.ordinal() == bean
                    .getNewsChildType()
                    || NewsAcLifesParent.NewsChildType.SubscribrNews.ordinal() == bean
                    .getNewsChildType()) {
                favouriteBtn.setVisibility(View.VISIBLE);
            } else {
                favouriteBtn.setVisibility(View.GONE);
            }

            Message msg = new Message();
            msg.what = 110;
            msg.obj = bean;
            handler.sendMessage(msg);
        }

        // Looks up the article id in the favourites store and marks the button on when a record
        // with the same id exists. On the push path bean is still null here, so the check is
        // skipped.
        if (bean != null) {
            String id = bean.id;
            FavouriteNews temp = new FavouriteNews();
            temp.setId(id);
            FavouriteNews favourite = favouriteHandler.query(temp);
            if (favourite != null && favourite.getId().equals(id)) {
                favouriteBtn.setBackgroundResource(R.drawable.hb_content_favourite_on);
                isFavourite = true;
            }
        }

        // The analytics SDK is set up through static fields before the instance is created. Every
        // analytics call in this class goes through that instance.
        DataAnalySdkInit.DataAnalyctx = this;
        DataAnalySdkInit.appid = Ulti.getInstance().getAppId(context);
        DataAnalySdkInit.timespan = "0";
        dataanaly = new DataAnalySdkInit();

        // 文章评论 (on the push path the count is asked for once the article has loaded)
        if (bean != null) {
            // The count comes back through onTaskResult_Detail(String), which writes it into the
            // comment counter view.
            GetArticleCommentsCount getArticleCommentsCount = new GetArticleCommentsCount(context, bean);
            getArticleCommentsCount.setListener(this);
            new ServiceTask(getArticleCommentsCount);
        }

    }

    DataAnalySdkInit dataanaly;
    int beannum;
    /**
     * Channel title, set only on the list path from "newsChannelTitle". It stays "" on the
     * favourite and push paths and is used as cname in analytics and in the share popup.
     */
    private String nameTitle = "";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");

        // Releases the WebView. wv is assigned in onCreate, so the null check only matters if that
        // did not run.
        if (wv != null) {
            System.out.println("onDestroy remove");
            wv.destroy();
        }
    }

    /**
     * Only push intents are handled here. They reload this same activity instance with the new
     * article, using the same request building as onCreate. Other intents change nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras().containsKey("NOTIFICATION_ID")) {
            @SuppressWarnings("unused")
            String notificationId = intent.getStringExtra("NOTIFICATION_ID");
            @SuppressWarnings("unused")
            String apiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
            @SuppressWarnings("unused")
            String title = intent.getStringExtra("NOTIFICATION_TITLE");
            @SuppressWarnings("unused")
            String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
            String uri = intent.getStringExtra("NOTIFICATION_URI");
            favouriteBtn.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            Object[] pushObj = new Object[]{context, RequestURLProvider.GET_NEWS_ARITICLE_PUSH + PushMessageUtil.getArticleId(uri)};
            Logger.debug("pushObj" + "=" + pushObj[1]);
            new LoadNewsByXmppDetailTask().execute(pushObj);
        }
    }

    /**
     * Created during construction on the main thread, so it processes on the main looper. Code 110
     * loads an article, and codes 2, 3 and 4 report favourite results from the worker thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 110:// 加载新闻详情

                    try {
                        final NewsAcLifesParent newsbean = (NewsAcLifesParent) msg.obj;
                        // newsbean.url is a comma-separated list. Part 0 is the page to show and
                        // part 2 is the path used for sharing. For example, "a/p.html,x,a/s.html"
                        // loads server + "a/p.html" and shares server + "a/s.html".
                        String[] urls = getUrls(newsbean.url);
                        final String url = urls[0];
                        System.out.println("111111111111 + " + newsbean.url);
                        Logger.info("FragmentContent:url" + ServerURLProvider.CHANNELNEWS_FILE_SERVER
                                + url);
                        // Only URLs starting with "http:" load as given. Anything else, including
                        // https links, is prefixed with the channel file server base.
                        if (url.startsWith("http:")) {
                            wv.loadUrl(url);
                        } else {
                            wv.loadUrl(ServerURLProvider.CHANNELNEWS_FILE_SERVER
                                    + url);
                        }

                        // The loading bar is hidden right after loadUrl is called, not when the
                        // page finishes.
                        loading_bar.setVisibility(View.GONE);

                        // The url needs at least three comma parts. With fewer, the split throws,
                        // the outer catch swallows it, and the share and favourite listeners stay
                        // unset for this message even though the page is already loading.
                        final String newsInternetPath = ServerURLProvider.CHANNELNEWS_FILE_SERVER
                                + newsbean.url.split(",")[2];
                        // Captured before any share tap overwrites newsbean.url, so the favourite
                        // record keeps the original comma-separated value.
                        final String newsUrl = newsbean.url;
                        final String newsThumbnail = newsbean.thumbnail;
                        // Each message 110 replaces the share listener with one bound to the newly
                        // loaded article.
                        shareButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String thumbnail;
                                // A non-empty relative thumbnail becomes an absolute server URL,
                                // and a null or empty one becomes null.
                                if (newsThumbnail != null && newsThumbnail.length() >= 0 && !newsThumbnail.equals("")) {
                                    thumbnail = ServerURLProvider.CHANNELNEWS_FILE_SERVER
                                            + newsThumbnail;
                                } else {
                                    thumbnail = null;
                                }
                                // This changes the shared bean in place: url and thumbnail are
                                // overwritten with absolute values before the popup reads them,
                                // each tap from the article's own relative thumbnail.
                                newsbean.url = newsInternetPath;
                                newsbean.thumbnail = thumbnail;
                                Log.d("halo bean", "onClick: " + String.valueOf(newsbean));
                                getSharePopupWindow(newsbean, v);
                            }
                        });

                        // Network and database work runs off the main thread, and the outcome
                        // returns as handler code 2, 3 or 4.
                        favouriteBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                final FavouriteNews favourite = new FavouriteNews();

                                // Each tap starts a new thread. isFavourite only changes when the
                                // result message is handled, so a second tap before then takes the
                                // same add or remove branch.
                                new Thread() {

                                    @Override
                                    public void run() {
                                        Message msg = handler.obtainMessage();
                                        if (!isFavourite) {

                                            String fileName = null;
                                            try {
                                                ConnectionHandler chandler = DefaultConnectionManager
                                                        .getInstance()
                                                        .getConnectionHandler();

                                                // For http: URLs only the path part is kept,
                                                // otherwise the relative url is used as is. The file
                                                // goes under FileDirProvider.FAVOURITE, mirroring
                                                // its directories. For example, "news/2/a.html"
                                                // gives the directory FAVOURITE + "/news/2".
                                                String localPath = url.startsWith("http:") ? Uri.parse(url).getPath() : url;
                                                File f = new File(
                                                        FileDirProvider.FAVOURITE
                                                                + "/"
                                                                + localPath.substring(
                                                                0,
                                                                localPath.lastIndexOf("/"))
                                                                + "/" + fileName);
                                                // Any existing file is removed first so that the
                                                // download replaces it.
                                                if (f.exists()) {
                                                    f.delete();
                                                }

                                                // Downloads the page using the same base-URL rule as
                                                // loading and writes the response to the local file.
                                                Helpers.writeFile(
                                                        chandler.sendRequest(url.startsWith("http:") ? url : ServerURLProvider.CHANNELNEWS_FILE_SERVER
                                                                + url),
                                                        f.getAbsolutePath());

                                                favourite.setId(newsbean.id);

                                                favourite.setTitle(newsbean.title);
                                                favourite.setSummary(newsbean.Abstract);
                                                // Casts to NewsChannelNews. A failure in the cast,
                                                // download or write jumps to code 3 before add runs,
                                                // so no record is stored.
                                                favourite.setDate(((NewsChannelNews) newsbean).updateTime);
                                                favourite.setInternetpath(newsUrl);

                                                // The record is stored only after the file has been
                                                // written.
                                                favouriteHandler.add(favourite);

                                                msg.what = 2;// 添加列表成功

                                            } catch (Exception e) {
                                                msg.what = 3;// 添加收藏文件失败
                                                e.printStackTrace();
                                            }

                                        } else {

                                            String id = newsbean.id;
                                            // Removal deletes only the database record by id.
                                            favouriteHandler.deleteById(id);

                                            msg.what = 4;// 取消收藏
                                        }

                                        // Posted back so that the UI and isFavourite change only
                                        // on the main thread.
                                        handler.sendMessage(msg);
                                    }
                                }.start();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Add succeeded: toast, set isFavourite, switch the icon on and report a favourite
                // event to analytics.
                case 2:// 添加收藏列表成功

                    ToastTools.makeText(context, R.string.addfavouriteok,
                            Toast.LENGTH_SHORT).show();
                    isFavourite = true;
                    favouriteBtn
                            .setBackgroundResource(R.drawable.hb_content_favourite_on);
                    favouriteBtn.invalidate();

                    String uid = Ulti.getInstance().getUserId(FragmentContentActivity.this);
                    String cname = nameTitle;
                    String ctype = "/";
                    // This assumes bean is non-null. On the push path bean is null until the
                    // article has loaded, so this line would throw before then.
                    String aid = FragmentContentActivity.this.bean.id;
                    System.out.println("post article faviourte + " + aid + " + " + cname);
                    dataanaly.articlefavoriteDateAnaly(uid, cname, aid, ctype);
                    break;
                case 3:// 添加收藏文件失败
                    ToastTools.showToast(context, R.string.addfavouritefile);
                    break;
                // Remove succeeded: switch the icon off, clear isFavourite and toast.
                case 4:
                    // 已经收藏,取消收藏
                    favouriteBtn
                            .setBackgroundResource(R.drawable.hb_content_favourite_off);
                    favouriteBtn.invalidate();

                    isFavourite = false;
                    ToastTools.showToast(context, "取消收藏");
                    break;
            }
        }

    };

    /**
     * Fetches a pushed article from [Context, URL]. It sends the URL as a one-element list to
     * NewsChannelByIdListLogic and takes the first item of "newChannelNewsSet", falling back to
     * "newChannelNewsSet_Top". Any exception, including missing data or an empty list, yields
     * null.
     */
    class LoadNewsByXmppDetailTask extends AsyncTask<Object, Integer, NewsChannelNews> {
        private Context context;
        private String dataSourcesUrl = null;

        @Override
        protected NewsChannelNews doInBackground(Object... query) {

            context = (Context) query[0];
            dataSourcesUrl = (String) query[1];

            NewsChannelNews bean = null;
            try {

                List<String> pushExtraOne = new ArrayList<String>();

                pushExtraOne.add(dataSourcesUrl);
                @SuppressWarnings("unchecked")
                Map<String, Object> data = (Map<String, Object>) NewsChannelByIdListLogic
                        .getInstance().logic(context, pushExtraOne);
                if (data != null && data.get("newChannelNewsSet") != null) {
                    bean = ((ArrayList<NewsChannelNews>) data
                            .get("newChannelNewsSet")).get(0);
                    Logger.debug("pushNews" + "=" + bean.title);
                } else {
                    bean = ((ArrayList<NewsChannelNews>) data
                            .get("newChannelNewsSet_Top")).get(0);
                    Logger.debug("guanggao_pushNews" + "=" + bean.title);

                }

            } catch (Exception e) {
                e.printStackTrace();
                bean = null;
            }

            return bean;

        }

        @Override
        protected void onPostExecute(NewsChannelNews result) {
            super.onPostExecute(result);
            // On success it stores the article in bean, requests the comment count and posts 110
            // to load it. Otherwise the loading view shows an error text chosen by
            // Helpers.isWireState.
            if ((result != null && result.id != null)
                    || (result != null && result.id != null)) {
                FragmentContentActivity.this.bean = result;
                GetArticleCommentsCount getArticleCommentsCount = new GetArticleCommentsCount(FragmentContentActivity.this, result);
                getArticleCommentsCount.setListener(FragmentContentActivity.this);
                new ServiceTask(getArticleCommentsCount);
                Message msg = new Message();
                msg.what = 110;
                msg.obj = result;
                handler.sendMessage(msg);
            } else {
                if (Helpers.isWireState(context)) {
                    loading_bar.findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
                    ((TextView) loading_bar.findViewById(R.id.textinfo))
                            .setText(R.string.noDatasErrorORNetError);
                } else {
                    loading_bar.findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
                    ((TextView) loading_bar.findViewById(R.id.textinfo))
                            .setText(R.string.loadNoInternet);
                }
            }

        }

    }

    /**
     * Parameters in order are [flash id, Context, channel id, URL], and they are passed to the
     * detail logic as channel id, flash id, URL. When the fetch gives nothing, it falls back to
     * NewsLifeslHandler's local copy. If that is empty too, it shows the error text and posts
     * nothing.
     */
    class LoadNewsChannelDetailTask extends AsyncTask<Object, Integer, NewsLifes> {

        private String flashId;
        private Context context;
        private String channlID;
        private String dataSourcesUrl = null;

        @Override
        protected NewsLifes doInBackground(Object... query) {

            flashId = (String) query[0];
            context = (Context) query[1];
            channlID = (String) query[2];
            dataSourcesUrl = (String) query[3];

            ArrayList<String> extraOne = new ArrayList<String>();
            extraOne.add(channlID);
            extraOne.add(flashId);
            extraOne.add(dataSourcesUrl);
            try {

                @SuppressWarnings("unchecked")
                Map<String, Object> data = (Map<String, Object>) NewsChannelGetItemDetailLogic
                        .getInstance().logic(context, extraOne);

                if (data != null && data.get("newChannelNewsDetail") != null) {

                    NewsLifes bean = (NewsLifes) data.get("newChannelNewsDetail");
                    return bean;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(NewsLifes result) {
            super.onPostExecute(result);
            if ((result == null) || result.id == null) {
                result = NewsLifeslHandler.getInstance().queryByChannelId(
                        flashId, channlID);
                if ((result == null) || result.id == null) {
                    loading_bar.findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
                    if (Helpers.isWireState(context)) {
                        ((TextView) loading_bar.findViewById(R.id.textinfo))
                                .setText(R.string.noDatasErrorORNetError);
                        return;
                    } else {
                        ((TextView) loading_bar.findViewById(R.id.textinfo))
                                .setText(R.string.noDatasErrorORNetError);
                        return;
                    }
                }
            }
            Message msg = new Message();
            msg.what = 110;
            msg.obj = result;
            handler.sendMessage(msg);

        }

    }


    /**
     * Splits on commas with no trimming. For example, "a,b" gives ["a","b"], an empty string gives
     * one empty element, and null input throws.
     */
    public String[] getUrls(String url) {
        String[] temp = url.split(",");
        // 将url按照","分隔为多个地址
        return temp;
    }

    /**
     * 进行分享对话框的弹出
     */
    private void getSharePopupWindow(NewsAcLifesParent detail, View parent) {
        // Action "1007" is filled from Global's static product, volume, plate and article fields.
        // The popup is built with the first detail. Later taps only call showNotCreate and do not
        // pass the new detail.
        Action action = new Action();
        action.setActionId("1007");
        action.setProductId("" + Global.productId);
        action.setVolumeId("" + Global.volumeId);
        action.setVolume(Global.volumeName);
        action.setPlateId("" + Global.plateId);
        action.setPlate(Global.plateName);
        action.setArticleId(Global.articleId);
        action.setArticle(Global.articleName);
        if (popupWindow == null) {
            popupWindow = new SharePopupWindowCms(context, null, api, action,
                    detail, parent, dataanaly, nameTitle, "1");
            popupWindow.getSharePopupWindow();
        } else {
            popupWindow.showNotCreate();
        }
    }


    //评论
    private RelativeLayout comment_view = null;
    private TextView send_message = null;
    private TextView comment = null;
    private EditText comment_editText = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {

                // Reports a return event when an article is known, then finishes.
                if (bean != null) {
                    String uid = Ulti.getInstance().getUserId(this);
                    String cname = nameTitle;
                    String ctype = "/";
                    String aid = bean.id;
                    System.out.println("post article back + " + aid + " + " + cname);
                    dataanaly.articlereturnDateAnaly(uid, cname, aid, ctype);
                }

                // A push launch starts BootActivity before finishing, so closing the article leads
                // to the app's start screen.
                if (isFromPush) {
                    Intent intent = new Intent(context, BootActivity.class);
                    startActivity(intent);
                }

                // System.gc is only a request to the runtime.
                System.gc();
                finish();
                break;
            }
            case R.id.send_message:
                // Empty input is refused. The comment is tied to bean, which is null on the push
                // path until the article has loaded.
                if (comment_editText.getText().toString() != null && !comment_editText.getText().toString().isEmpty()) {
                    // The outcome arrives in onTaskResult_Detail(Boolean).
                    SendCommentTask sendCommentTask = new SendCommentTask(context, comment_editText.getText().toString());
                    sendCommentTask.setParams_bean(bean);
                    sendCommentTask.setListener(this);
                    new ServiceTask(sendCommentTask);
                } else {
                    Toast.makeText(context, "请输入评论", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.comment_view:
                // Opens the comment list for the current article under the same extra key that
                // onCreate reads.
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("NewsAcLifesParent", bean);
                context.startActivity(intent);
                break;
            default:
                break;

        }
    }

    @Override
    public Handler dealHandler() {
        return handler;
    }

    @Override
    public void onTaskResult_Detail(Boolean is_success) {
        if (is_success) {
            Toast.makeText(this, "评论发表成功，请等待审核", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "评论发表失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskResult_Detail(String count) {
        comment.setText(count);
    }
}
