/*
 * Shows one news article in a WebView placed as the header row of a RecyclerView, with the
 * article's comments as the rows below it, and lets the user favourite, share and comment on it.
 * initViews reads the article and title from the Intent and wires the views, and loadData then
 * loads the page and starts the comment-count and first-page requests. Every network reply comes
 * back to onSucceed or onFailed, told apart by the request id (128 count, 129 first page, 130
 * posted comment, 135 next page). Favourite state is kept in the local NewsChannelNews table and
 * mirrored in isfavourite, and most user actions also record an analytics event through
 * DataAnalySdkInit or SHWAnalytics.
 */
package com.lz.activity.langfang.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galvovex.sdk.DataAnalySdkInit;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.CommentCount;
import com.lz.activity.langfang.database.bean.CommentReturn;
import com.lz.activity.langfang.database.bean.Comment_All_Article;
import com.lz.activity.langfang.database.bean.DataBean;
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.database.dao.NewsChannelNewsDao;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.adapter.MyCommentAdapter;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.ui.fragment.CommentDialogFragment;
import com.lz.activity.langfang.ui.widgets.DialogFragmentDataCallback;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.DataAnalySdkUtils;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.NetUtils;
import com.lz.activity.langfang.utils.SHWUtils;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.lz.activity.langfang.utils.StringConverter;
import com.lz.activity.langfang.utils.ToastUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.shuwen.analytics.SHWAnalytics;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GeneralContentActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, DialogFragmentDataCallback, HttpListener<String>, OnLoadMoreListener {
    public static final String TAG = "GeneralContentActivity";
    /**
     * 是否收藏
     */
    private Boolean isfavourite = false;
    /**
     * Article taken from the Intent extra; every request, database lookup and analytics event
     * reads its id or its comma-separated url field.
     */
    private NewsChannelNews news;
    private RecyclerView recyclerView;
    private MyCommentAdapter adapter;
    /**
     * Backing list for the comment rows: replaced by the first page in reply 129, appended to by
     * reply 135, and its last item supplies the cursor for the next page request.
     */
    private List<DataBean.ListBean> comments = new ArrayList<>();
    private TextView tv_comment;
    private TextView mTvCommentCount;
    private DataAnalySdkInit dataanaly;
    private WebView articleView;
    private FrameLayout mFlContent;
    private ImageView iv_back;
    private ImageView iv_share;
    private ImageView article_share;
    private ImageView article_favourite;
    private RefreshLayout refreshLayout;
    private CommentDialogFragment commentDialogFragment;
    /**
     * Channel name sent with every DataAnalySdkInit event; set to the empty string when the Intent
     * has no "title" extra.
     */
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_general;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Nothing else in initViews reads the article, but loadData and the click handlers do, so
        // it has to be set here first.
        news = getIntent().getParcelableExtra("NewsChannelNews");
        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        } else {
            title = "";
        }
        recyclerView = (RecyclerView) findView(R.id.rv_comment);
        mFlContent = (FrameLayout) findView(R.id.fl_comment_icon);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Pull-to-refresh is turned off and only the load-more footer is used; auto load-more
        // calls onLoadMore when the list is scrolled to its end.
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setFooterHeight(30);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(this);
        iv_back = (ImageView) findView(R.id.iv_back);
        iv_share = (ImageView) findView(R.id.iv_detail);
        article_share = (ImageView) findView(R.id.article_share);
        article_favourite = (ImageView) findView(R.id.article_favourite);
        tv_comment = (TextView) findView(R.id.tv_add_comment);
        mTvCommentCount = (TextView) findView(R.id.tv_comment_count);
        adapter = new MyCommentAdapter(this, comments);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // 文章正文作为评论列表的头部
        View header = LayoutInflater.from(this).inflate(R.layout.item_article_webview, null, false);
        // The cast only works while the root of item_article_webview is itself a WebView; the
        // adapter then shows it as row 0, ahead of the comments.
        articleView = (WebView) header;
        adapter.addHeaderView(articleView);
        recyclerView.setAdapter(adapter);
        // Wide viewport with overview mode scales the page to the screen width, and the
        // single-column layout reflows text to fit that width.
        articleView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        articleView.getSettings().setJavaScriptEnabled(true);
        articleView.getSettings().setLoadsImagesAutomatically(true);
        articleView.getSettings().setDomStorageEnabled(true);
        articleView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        articleView.getSettings().setUseWideViewPort(true);
        articleView.getSettings().setLoadWithOverviewMode(true);
        articleView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every link is loaded in this same WebView, and returning true stops the system
                // from passing the URL to another app.
                if (Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // dataanaly is only assigned at the end of initViews, but no page is loaded until
                // loadData, so it is set before this callback can run.
                String uid = DataAnalySdkUtils.getUserId(GeneralContentActivity.this);
                String cname = title;
                String separator = "/";
                String aid = news.getId();
                dataanaly.articleviewDateAnaly(uid, cname, aid, separator);
            }

        });
        adapter.setOnItemClickListener(this);
        mFlContent.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        article_favourite.setOnClickListener(this);
        article_share.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        commentDialogFragment = new CommentDialogFragment();
        dataanaly = new DataAnalySdkInit();
    }

    @Override
    protected void loadData() {
        // isFavourite also sets the isfavourite field from the database, so the first toggle in
        // insertFavourite starts from the stored state.
        if (isFavourite(news)) {
            article_favourite.setImageResource(R.mipmap.new_loved_tabbar);
        } else {
            article_favourite.setImageResource(R.mipmap.new_love_tabbar);
        }
        LogUtils.d(TAG, ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getUrl().split(",")[0]);
        // Only the first comma-separated part of the url field is loaded, so a value "a,b,c" opens
        // CHANNELNEWS_FILE_SERVER + "a".
        articleView.loadUrl(ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getUrl().split(",")[0]);
        // Both requests are asynchronous; their replies come back as ids 129 and 128 in onSucceed,
        // in whatever order the server answers.
        getArticle();
        getCommentCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first entry, so coming back from the share screen or
        // the background records another comeIn event.
        comeInInsert();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with comeInInsert in onResume; the leave event is recorded once, when the
        // activity is destroyed.
        leaveInsert();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The return event is sent on a background thread and finish() does not wait for
                // it, so the activity may already be closing when it runs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String uid = DataAnalySdkUtils.getUserId(GeneralContentActivity.this);
                        String cname = title;
                        String separator = "/";
                        String aid = news.getId();
                        dataanaly.articlereturnDateAnaly(uid, cname, aid, separator);
                    }
                }).start();
                finish();
                break;
            case R.id.iv_detail:
                showShare();
                break;
            case R.id.article_favourite:
                insertFavourite(news);
                break;
            case R.id.article_share:
                showShare();
                break;
            case R.id.tv_add_comment:
                commentDialogFragment.show(getSupportFragmentManager(), "Comment");
                break;
            case R.id.fl_comment_icon:
                // Row 0 is the article header; when it is the only visible row, the article fills
                // the screen and the view jumps to row 1, the first comment, otherwise it goes
                // back to the article at row 0.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    //获取第一个可见view的位置
                    int firstPosition = linearManager.findFirstVisibleItemPosition();
                    //获取最后一个可见view的位置
                    int last = linearManager.findLastVisibleItemPosition();
                    if (firstPosition == 0 && last == 0) {
                        recyclerView.scrollToPosition(1);
                    } else {
                        recyclerView.scrollToPosition(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Comment row clicks are registered on the adapter but do nothing here.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Builds the share dialog from the article's title, abstract and thumbnail, then records the
     * share with both analytics SDKs.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setDialogMode(true);
        oks.setTitle(news.getTitle());
        // The shared link uses the third comma-separated part of the url field, so the field needs
        // at least three parts or split(",")[2] throws ArrayIndexOutOfBoundsException.
        oks.setTitleUrl(ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getUrl().split(",")[2]);
        // text是分享文本
        oks.setText(news.getAbstract());
        // 没有缩略图时使用应用图标
        if (TextUtils.isEmpty(news.getThumbnail())) {
            // An empty or null thumbnail falls back to the app icon bitmap; otherwise the
            // thumbnail path is appended to the file server.
            oks.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon));
        } else {
            oks.setImageUrl(ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getThumbnail());
        }
        oks.setUrl(ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getUrl().split(",")[2]);

        // 启动分享GUI
        oks.show(this);
        // Both analytics calls run as soon as the dialog is shown, whether or not the user goes on
        // to share.
        shareInsert();
        String uid = DataAnalySdkUtils.getUserId(this);
        String cname = title;
        String separator = "/";
        String aid = news.getId();
        dataanaly.shareDateAnaly(uid, cname, aid, separator);
    }

    /**
     * 分享
     */
    private void shareInsert() {
        // The attribute set below is the one the comeIn, leave, comment and praise events also
        // send, with empty sex, profession and age and the first url part as the page address.
        ArrayMap<String, String> attributes = new ArrayMap<>();
        attributes.put("userid", SHWUtils.getUserId(this));
        attributes.put("sex", "");
        attributes.put("profession", "");
        attributes.put("age", "");
        attributes.put("ip", NetUtils.getIPAddress(true));
        attributes.put("targetID", news.getId());
        attributes.put("url", ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getUrl().split(",")[0]);
        attributes.put("organization", "YOUR_ORGANIZATION_ID");
        attributes.put("applicationID", "YOUR_APPLICATION_ID");
        SHWAnalytics.recordEvent("forward", attributes, true);
    }

    /**
     * 离开事件
     */
    private void leaveInsert() {
        ArrayMap<String, String> attributes = new ArrayMap<>();
        attributes.put("userid", SHWUtils.getUserId(this));
        attributes.put("sex", "");
        attributes.put("profession", "");
        attributes.put("age", "");
        attributes.put("ip", NetUtils.getIPAddress(true));
        attributes.put("targetID", news.getId());
        attributes.put("url", ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getUrl().split(",")[0]);
        attributes.put("organization", "YOUR_ORGANIZATION_ID");
        attributes.put("applicationID", "YOUR_APPLICATION_ID");
        SHWAnalytics.recordEvent("leave", attributes, true);
    }

    /**
     * 进入事件
     */
    private void comeInInsert() {
        ArrayMap<String, String> attributes = new ArrayMap<>();
        attributes.put("userid", SHWUtils.getUserId(this));
        attributes.put("sex", "");
        attributes.put("profession", "");
        attributes.put("age", "");
        attributes.put("ip", NetUtils.getIPAddress(true));
        attributes.put("targetID", news.getId());
        attributes.put("url", ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getUrl().split(",")[0]);
        attributes.put("organization", "YOUR_ORGANIZATION_ID");
        attributes.put("applicationID", "YOUR_APPLICATION_ID");
        SHWAnalytics.recordEvent("comeIn", attributes, true);
    }

    /**
     * 评论
     */
    private void commentInsert(String comment) {
        // Same attributes as the other events, plus targetURL (again the first url part) and the
        // comment text itself.
        ArrayMap<String, String> attributes = new ArrayMap<>();
        attributes.put("userid", SHWUtils.getUserId(this));
        attributes.put("sex", "");
        attributes.put("profession", "");
        attributes.put("age", "");
        attributes.put("ip", NetUtils.getIPAddress(true));
        attributes.put("targetID", news.getId());
        attributes.put("url", ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getUrl().split(",")[0]);
        attributes.put("organization", "YOUR_ORGANIZATION_ID");
        attributes.put("applicationID", "YOUR_APPLICATION_ID");
        attributes.put("targetURL", ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getUrl().split(",")[0]);
        attributes.put("comment", comment);
        SHWAnalytics.recordEvent("comment", attributes, true);
    }

    /**
     * 点赞
     */
    private void praiseInsert(String comment) {
        ArrayMap<String, String> attributes = new ArrayMap<>();
        attributes.put("userid", SHWUtils.getUserId(this));
        attributes.put("sex", "");
        attributes.put("profession", "");
        attributes.put("age", "");
        attributes.put("ip", NetUtils.getIPAddress(true));
        attributes.put("targetID", news.getId());
        attributes.put("url", ServerURLProvider.CHANNELNEWS_FILE_SERVER + news.getUrl().split(",")[0]);
        attributes.put("organization", "YOUR_ORGANIZATION_ID");
        attributes.put("applicationID", "YOUR_APPLICATION_ID");
        SHWAnalytics.recordEvent("praise", attributes, true);
    }


    /**
     * Toggles the favourite state and writes the whole article to the local table, then updates
     * the icon and shows a toast.
     */
    private void insertFavourite(NewsChannelNews news) {
        if (news != null) {
            String uid = DataAnalySdkUtils.getUserId(this);
            String cname = title;
            String separator = "/";
            String aid = news.getId();
            dataanaly.articlefavoriteDateAnaly(uid, cname, aid, separator);
            // When a row with this article id already exists, its key_id is copied onto the
            // article so insertOrReplace writes with the same key as that row.
            NewsChannelNews tmp = LzApplication.getDaoSession().getNewsChannelNewsDao().queryBuilder().
                    where(NewsChannelNewsDao.Properties.Id.eq(news.getId())).unique();
            if (tmp != null) {
                news.setKey_id(tmp.getKey_id());
            }
            // The new state is the in-memory flag flipped, so it is only correct if isFavourite
            // has set the flag from the database first, as loadData does.
            isfavourite = !isfavourite;
            news.setIsFavourite(isfavourite);
            LzApplication.getDaoSession().getNewsChannelNewsDao().insertOrReplace(news);
            if (isfavourite) {
                article_favourite.setImageResource(R.mipmap.new_loved_tabbar);
                ToastUtils.showShort("加入收藏");
            } else {
                ToastUtils.showShort("取消收藏");
                article_favourite.setImageResource(R.mipmap.new_love_tabbar);
            }
        }
    }

    /**
     * 是否在我的收藏中
     */
    private boolean isFavourite(NewsChannelNews news) {
        if (news != null) {
            NewsChannelNews newstmp = LzApplication.getDaoSession().getNewsChannelNewsDao().queryBuilder().
                    where(NewsChannelNewsDao.Properties.Id.eq(news.getId())).unique();
            if (newstmp != null && newstmp.getIsFavourite()) {
                isfavourite = true;
            } else {
                isfavourite = false;
            }
            return isfavourite;
        }
        return false;
    }

    @Override
    public void setCommentText(String commentTextTemp) {
        sendComment(commentTextTemp);
        commentInsert(commentTextTemp);
    }

    /**
     * Reply 128 parses the result and shows data.totalNum in the count label, making the label
     * visible.
     */
    private void getCommentCount() {
        List<String> params = new ArrayList<>();
        params.add(news.getId());
        params.add("1");
        params.add("1");
        String url = UrlUtils.combinaStr(ServerURLProvider.CommentS_SERVER + RequestURLProvider.COMMENT_COUNT_URL, params);
        Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(128, refreshrequest, this, this, false, false);
    }

    /**
     * Requests the first page of comments as id 129; a reply with an empty or null list leaves the
     * current rows as they are.
     */
    private void getArticle() {
        List<String> params = new ArrayList<>();
        params.add(news.getId());
        params.add("1");
        params.add("1");
        params.add("20");
        params.add("1");
        String url = UrlUtils.combinaStr(ServerURLProvider.CommentS_SERVER + RequestURLProvider.ARTICLE_ALL_COMMENT, params);
        Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(129, refreshrequest, this, this, false, true);
    }

    /**
     * With no comments loaded there is no cursor to page from, so the footer is closed at once and
     * no request is sent.
     */
    private void getArticleMore() {
        if (comments != null && comments.size() > 0) {
            List<String> params = new ArrayList<>();
            params.add(news.getId());
            params.add("1");
            params.add("1");
            params.add("20");
            params.add("3");
            // The id and URL-encoded audit time of the last loaded comment are appended after the
            // first-page values, with the fifth value changed from "1" to "3".
            params.add(comments.get(comments.size() - 1).getId() + "");
            params.add(URLEncoder.encode(comments.get(comments.size() - 1).getAuditTime()));
            String url = UrlUtils.combinaStr(ServerURLProvider.CommentS_SERVER + RequestURLProvider.ARTICLE_ALL_COMMENT, params);
            Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
            CallServer.getInstance().request(135, refreshrequest, this, this, false, false);
        } else {
            refreshLayout.finishLoadMore();
        }

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Only 200 and 304 are parsed. Any other code only closes the load-more footer for request 135.
        if (response.responseCode() == HttpURLConnection.HTTP_OK || response.responseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            // The StringConverter adapter applies only to the comment-list replies 129 and 135;
            // replies 128 and 130 are parsed with a plain Gson.
            GsonBuilder gb = new GsonBuilder();
            gb.registerTypeAdapter(String.class, new StringConverter());
            Gson gson = gb.create();
            switch (what) {
                case 128:
                    CommentCount count = new Gson().fromJson(response.get(), CommentCount.class);
                    if (count != null) {
                        mTvCommentCount.setVisibility(View.VISIBLE);
                        mTvCommentCount.setText(count.getData().getTotalNum() + "");
                    }
                    break;
                case 129:
                    LogUtils.d(TAG, response.get());
                    Comment_All_Article all_comment = gson.fromJson(response.get(), Comment_All_Article.class);
                    if (all_comment.getData().getList() != null && all_comment.getData().getList().size() > 0) {
                        // The field now points to the parsed list, so the addAll in reply 135
                        // appends to whatever list was passed to setNewData here.
                        comments = all_comment.getData().getList();
                        adapter.setNewData(comments);
                    }
                    break;
                case 130:
                    LogUtils.d(TAG, response.get());
                    CommentReturn commentReturn = new Gson().fromJson(response.get(), CommentReturn.class);
                    // A nonzero resultCode shows the server's resultMsg; zero shows a success
                    // toast, and the comment list is not reloaded after posting.
                    if (commentReturn.getData().getResultCode() != 0) {
                        ToastUtils.showShort(commentReturn.getData().getResultMsg() + "");

                    } else {
                        ToastUtils.showShort("评论成功");
                    }
                    break;
                case 135:
                    LogUtils.d(TAG, response.get());
                    Comment_All_Article moreComment = gson.fromJson(response.get(), Comment_All_Article.class);
                    if (moreComment.getData().getList() != null && moreComment.getData().getList().size() > 0) {
                        // New rows go onto the end of comments, and the next load-more then pages
                        // from the last of them.
                        comments.addAll(moreComment.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                    // The footer is closed on every parsed 135 reply, even when the page came back
                    // empty.
                    refreshLayout.finishLoadMore();
                    break;
                default:
                    break;
            }
        } else if (what == 135) {
            refreshLayout.finishLoadMore(false);
        }

    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any failed request, including the count, first-page or post request, closes the
        // load-more footer as failed.
        refreshLayout.finishLoadMore(false);
    }

    //发表评论
    private void sendComment(String comment) {
        // Records the comment with DataAnalySdkInit before the post is built, so the event is sent
        // even if the post later fails.
        String analyUid = DataAnalySdkUtils.getUserId(this);
        String cname = title;
        String separator = "/";
        String aid = news.getId();
        dataanaly.articlecommentDateAnaly(analyUid, cname, aid, separator);
        List<String> params = new ArrayList<>();
        // tel and realname are read from shared preferences with "" as the default.
        String tel = (String) SharePrefrenceUtils.get(this, "tel", "");
        String username = (String) SharePrefrenceUtils.get(this, "realname", "");
        // The device's ANDROID_ID is always sent as registerId and also stands in as the user name
        // when no tel is stored.
        String uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // params stays empty, so the URL is the server and comment path with no extra values; all
        // data goes in the POST body.
        String url = UrlUtils.combinaStr(ServerURLProvider.CommentS_SERVER + RequestURLProvider.COMMENT_POST_URL, params);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // Without a stored tel the comment is sent with the device id as its name and no
        // ownerUserId; with one, tel becomes the user id and realname the name.
        if (TextUtils.isEmpty(tel)) {
            request.add("registerId", uid);
            request.add("ownerUserName", uid);
        } else {
            request.add("registerId", uid);
            request.add("ownerUserId", tel); //评论发表用户Id
            request.add("ownerUserName", username); //评论发表用户名
        }
        request.add("content", comment); //评论内容
        request.add("infoId", news.getId()); // 稿件id
        request.add("infoType", "1"); //稿件类型
        request.add("platformId", "1");//平台类型
        request.add("infoTitle", news.getTitle()); //标题
        request.add("infoDetailUrl", news.getUrl().split(",")[0]);//详情地址
        // The reply-target and parent fields are sent empty, so every comment from this screen is
        // a top-level comment on the article.
        request.add("targetUserId", "");//被回复者Id
        request.add("targetUserName", "");//被回复者的用户名
        request.add("parentId", "");//被回复id
        request.add("rootNodeId", "");//一级评论的id
        // The reply comes back to onSucceed as id 130, which only shows a toast.
        CallServer.getInstance().request(130, request, this, this, false, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // getArticleMore runs before the field is reassigned, so its empty-list branch closes the
        // footer through the layout stored in initViews.
        getArticleMore();
        this.refreshLayout = refreshLayout;
    }
}
