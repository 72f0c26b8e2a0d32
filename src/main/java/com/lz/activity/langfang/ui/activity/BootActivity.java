/*
 * Shows a boot screen while it loads start-up data, then opens MainActivity with the channel
 * lists. loadData asks for storage, location and phone-state permissions, and once they are
 * granted getData fires three requests through the shared HttpListener callbacks. The callbacks
 * tell the requests apart by code 110 (boot image), 111 (news channels) and 112 (life channels).
 * Only the 110 outcome drives navigation: success posts message 1, which shows the image and
 * schedules message 2, while failure loads cached channels and posts 2 directly. Message 2 passes
 * whatever titles and life_titles hold at that moment, so a slow 111 or 112 reply can leave them
 * null.
 */
package com.lz.activity.langfang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.database.dao.NewsChannelTitleDao;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.NewsChannelGetTitlesProtocol;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 启动类
 */
public class BootActivity extends BaseActivity implements HttpListener<String> {
    public static final String TAG = "BootActivity";
    /**
     * Set in onCreate and used as the context for the Glide load, the MainActivity intent and the
     * permission dialog.
     */
    private Context mContext = null;

    private ImageView mImageView;
    /**
     * Relative path of the boot image returned by parseXMLWithPull; it is appended to
     * SUBSCRIBE_SERVER when the image is loaded.
     */
    private String adv_img = "";

    //本地/域外热度的Id，都存在titles里面
    private String newsTitleId = "APP_LFNEWS_CHANNEL";
    /**
     * Each channel id serves twice: as the second request parameter in getData, and as the
     * ParentIdInput value used in onFailed to read that channel's cached rows back from the
     * database.
     */
    private String lifeTitleId = "APP_LFLIFE_CHANNEL";
    //频道数据
    private List<NewsChannelTitle> titles = null;
    /**
     * Filled by the 112 reply or the cache; like titles it stays null until one of those paths
     * runs, and both lists are handed to MainActivity as parcelable extras.
     */
    private List<NewsChannelTitle> life_titles = null;
    //频道请求
    private Request<String> channel_news_request;

    /**
     * Drives the two timed steps of the boot screen: what 1 shows the image and schedules what 2
     * after 2000 ms; what 2 launches MainActivity and finishes this activity. On success, reply
     * 110 arrives, the image load starts 500 ms later, and the screen moves on 2000 ms after that.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Skips the Glide load if the activity is already finishing, but message 2 is
                    // still scheduled below so the move to MainActivity still happens.
                    if (mContext != null && !isFinishing()) {
                        Glide.with(mContext)
                                .load(ServerURLProvider.SUBSCRIBE_SERVER + adv_img)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)//保存源文件及转化后的缩略图
                                .into(mImageView);
                    }
                    mHandler.sendEmptyMessageDelayed(2, 2000);
                    break;
                case 2:
                    Intent intent = new Intent(mContext, MainActivity.class);
                    // The casts need ArrayList instances at runtime, as
                    // putParcelableArrayListExtra takes; a null list passes the cast and becomes a
                    // null extra.
                    intent.putParcelableArrayListExtra("titles", (ArrayList<NewsChannelTitle>) titles);
                    intent.putParcelableArrayListExtra("life_titles", (ArrayList<NewsChannelTitle>) life_titles);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boot;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void setStatusBar() {
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        mImageView = (ImageView) findView(R.id.boot_iv);
    }

    @Override
    public void initTheme() {
    }

    @Override
    protected void loadData() {
        // A grant leads to getData; a denial shows a dialog whose two buttons both finish the
        // activity, so no data is requested without the permissions.
        AndPermission.with(BootActivity.this)
                .permission("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.ACCESS_COARSE_LOCATION")
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        getData();
                    }
                })

                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Turns the denied permission names into readable text, joined one per
                        // line into the dialog message.
                        List<String> permissionNames =
                                Permission.transformText(
                                        LzApplication.getAppContext(),
                                        permissions);
                        final SettingService settingService =
                                AndPermission.permissionSetting(LzApplication.getAppContext());
                        String message = mContext.getString(R.string.message_permission_always_failed,
                                TextUtils.join("\n", permissionNames));
                        new SweetAlertDialog(mContext)
                                .setTitleText("提示")
                                .setContentText(message)
                                .setCancelText("取消")
                                .setConfirmText("设置")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Opens the app's permission settings; the activity
                                        // finishes right after, so coming back from settings does
                                        // not restart the boot flow in this instance.
                                        settingService.execute();
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        settingService.cancel();
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();

                    }
                })
                .start();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Only 200 and 304 count as success; any other code is handed to onFailed, so the same
        // cache fallback and, for 110, the timed navigation still happen.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            if (what == 110) {
                LogUtils.d(TAG, response.get());
                try {
                    adv_img = parseXMLWithPull(response.get());
                    // Half-second delay before message 1 shows the image; if parsing throws, the
                    // catch posts message 2 after 1000 ms instead so startup still proceeds.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    LogUtils.d("boot", ServerURLProvider.SUBSCRIBE_SERVER + adv_img);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessageDelayed(2, 1000);
                }
            } else if (what == 111) {
                try {
                    Map<String, Object> title_data = NewsChannelGetTitlesProtocol.getInstance().parse(response.get());
                    if (title_data != null && title_data.size() > 0) {
                        // The parsed map holds the channel list under "newChanneltitles"; it
                        // replaces titles and is written to the database so a later failed request
                        // can fall back to it.
                        titles = (ArrayList<NewsChannelTitle>) title_data.get("newChanneltitles");
                        saveTitle(titles);//存起来
                    }

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (what == 112) {
                try {
                    Map<String, Object> title_data = NewsChannelGetTitlesProtocol.getInstance().parse(response.get());
                    if (title_data != null && title_data.size() > 0) {
                        life_titles = (ArrayList<NewsChannelTitle>) title_data.get("newChanneltitles");
                        saveTitle(life_titles);//存起来
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            onFailed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failed boot-image request reads both channel lists from the cache, since this is the
        // request that triggers navigation and it may finish before 111 and 112 answer. Failures
        // of 111 and 112 each reload only their own list and do not navigate.
        if (what == 110) {
            titles = LzApplication.getDaoSession().getNewsChannelTitleDao()
                    .queryBuilder()
                    .where(NewsChannelTitleDao.Properties.ParentIdInput.eq(newsTitleId))
                    .list();

            life_titles = LzApplication.getDaoSession().getNewsChannelTitleDao()
                    .queryBuilder()
                    .where(NewsChannelTitleDao.Properties.ParentIdInput.eq(lifeTitleId))
                    .list();
            mHandler.sendEmptyMessageDelayed(2, 1000);
        } else if (what == 111) {
            titles = LzApplication.getDaoSession().getNewsChannelTitleDao()
                    .queryBuilder()
                    .where(NewsChannelTitleDao.Properties.ParentIdInput.eq(newsTitleId))
                    .list();
        } else if (what == 112) {
            life_titles = LzApplication.getDaoSession().getNewsChannelTitleDao()
                    .queryBuilder()
                    .where(NewsChannelTitleDao.Properties.ParentIdInput.eq(lifeTitleId))
                    .list();
        }
    }

    private void getData() {
        //广告图获取
        Request<String> mRequest = NoHttp.createStringRequest(ServerURLProvider.SUBSCRIBE_SERVER + "client/syncLoadingAction.action?userId=10&param=2",
                RequestMethod.GET);
        // One listener receives all three replies, so the what codes 110, 111 and 112 are the only
        // thing that separates them in onSucceed and onFailed.
        CallServer.getInstance().request(110, mRequest, this, this, false, false);

        //获取本地热度
        List<String> ps = new ArrayList<>();
        // ps holds the user id at index 0 and the channel id at index 1; the same list is reused
        // for the life request below.
        ps.add(Global.personalUserId);
        ps.add(newsTitleId);
        String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.GET_NEW_CHANNELTITLES, ps);
        channel_news_request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(111, channel_news_request, this, this, false, false);

        //获取生活频道
        ps.set(1, lifeTitleId);
        // Index 1 was switched to lifeTitleId just above, after the news URL was already built, so
        // each URL gets its own channel id with the same user id.
        String life_url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.GET_LIFE_CHANNELTITLES, ps);
        // channel_news_request is overwritten here, so after getData it refers to the life request
        // only.
        channel_news_request = NoHttp.createStringRequest(life_url, RequestMethod.GET);
        CallServer.getInstance().request(112, channel_news_request, this, this, false, false);
    }

    /**
     * The empty body swallows the back key, so the boot screen closes only through message 2 or
     * the permission dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Walks the XML events and returns the text of the loadingFilePath element; for example,
     * <loadingFile><loadingFilePath>img/a.jpg</loadingFilePath></loadingFile> yields "img/a.jpg".
     * If the tag repeats, the last one wins. Malformed XML throws, which onSucceed turns into a
     * direct move to MainActivity.
     */
    public String parseXMLWithPull(String xmlData) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xmlData));
        int eventType = parser.getEventType();
        String path = "";
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            switch (eventType) {
                // 开始解析某个结点
                case XmlPullParser.START_TAG:
                    if ("loadingFilePath".equals(nodeName)) {
                        // nextText reads the element's text and leaves the parser on its END_TAG,
                        // so the next() at the bottom of the loop moves past that element.
                        path = parser.nextText();

                    }
                    break;
                // 完成解析某个结点
                case XmlPullParser.END_TAG:
                    if ("loadingFile".equals(nodeName)) {

                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }

        return path;
    }

    /**
     * 给不同频道数据设置不同TYPE
     */
    private List<NewsChannelTitle> titleTempInsert(List<NewsChannelTitle> titleList) {
        List<NewsChannelTitle> titleListT = new ArrayList<>();
        NewsChannelTitle trec = new NewsChannelTitle();
        trec.name = "本地热度";
        trec.type = -6;
        trec.id = "FOUNDER_RECOMMAND";
        trec.parentIdInput = newsTitleId;
        titleListT.add(trec);
        NewsChannelTitle renmin = new NewsChannelTitle();
        renmin.name = "域外热度";
        renmin.type = -7;
        renmin.parentIdInput = newsTitleId;
        titleListT.add(renmin);

        if (titleList == null) {
            titleList = new ArrayList<>();
        }

        NewsChannelTitle topicvideo = new NewsChannelTitle();
        topicvideo.name = "微博";
        topicvideo.type = -5;
        topicvideo.parentIdInput = newsTitleId;
        titleList.add(topicvideo);
        NewsChannelTitle topic = new NewsChannelTitle();
        topic.name = "专题";
        topic.parentIdInput = newsTitleId;
        topic.type = 7;
        NewsChannelTitle video = new NewsChannelTitle();
        video.name = "视频";
        video.parentIdInput = newsTitleId;
        video.type = -2;
        titleList.add(video);
        NewsChannelTitle live = new NewsChannelTitle();
        live.name = "直播";
        live.parentIdInput = newsTitleId;
        live.type = -3;
        titleList.add(live);
        NewsChannelTitle picture = new NewsChannelTitle();
        picture.name = "图片";
        picture.parentIdInput = newsTitleId;
        picture.type = 2;
        titleList.add(picture);

        if (titleList.size() > 1) {
            titleList.add(2, topic);
        } else {
            titleList.add(topic);
        }

        titleListT.addAll(titleList);
        saveTitle(titleListT);
        return titleListT;
    }

    /**
     * Saves each title by channel name: it looks up a stored row with the same name and, if one
     * exists, copies its key_id, so saveInTx updates that row instead of inserting another.
     * Matching uses only the name, so a news and a life channel with the same name map to one row.
     * unique() throws if more than one stored row shares the name.
     */
    private void saveTitle(List<NewsChannelTitle> titles) {
        for (NewsChannelTitle newsChannelTitle : titles) {
            NewsChannelTitle title = LzApplication.getDaoSession().getNewsChannelTitleDao()
                    .queryBuilder()
                    .where(NewsChannelTitleDao.Properties.Name.eq(newsChannelTitle.name))
                    .unique();
            if (title != null) {
                newsChannelTitle.setKey_id(title.getKey_id());
            }
            // Each title is saved in its own transaction, one per loop pass.
            LzApplication.getDaoSession().getNewsChannelTitleDao().saveInTx(newsChannelTitle);
        }
    }
}
