/*
 * Shows one downloaded newspaper issue, read from local files, in a WebView and lets the reader
 * move between its pages (plates), articles and past issues. searchByVolume parses the issue's XML
 * index from the download directory into plateList, builds the past-issue and plate dialogs, then
 * calls loadUrl(0). loadUrl turns a plate into a local file path, rebuilds the article dialog for
 * that plate and loads the page. The page-turn callbacks and all three dialogs feed back into
 * loadUrl or searchByVolume, and they share paperId, paperVolumeId, plateList and PlateIndex.
 */
package com.lz.activity.langfang.ui.epaper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Article;
import com.lz.activity.langfang.database.bean.Download;
import com.lz.activity.langfang.database.bean.Plate;
import com.lz.activity.langfang.database.bean.Volumel;
import com.lz.activity.langfang.network.api.FileDirProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.LoadSecondHomeActionProtocol;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.DialogUtils;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.StatusBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 报纸详情
 */
public class EpaperDownloadActivity extends BaseActivity implements View.OnClickListener, TurnPagerLisenter, View.OnLongClickListener {

    public static final String TAG = "EpaperDownloadActivity";

    private Toolbar toolbar;
    private TextView title;
    private String paperName;
    private EpaperWebView paperView;
    private Button plateChoose;
    private Button volumeChoose;
    private Button articleChoose;
    /**
     * Current issue id: first taken from the intent, then replaced by each searchByVolume call,
     * and used in both the XML path and every plate path.
     */
    private String paperVolumeId;
    /**
     * Parsed index of the current issue; only its "listPlates" entry is read here.
     */
    private Map<String, Object> xmlData;
    private List<Plate> plateList;
    /**
     * Past-issue list passed in by the intent; it is not refreshed when another issue is opened.
     */
    private List<Volumel> volumelList;
    private List<Article> articleList;
    private List<Download> downloadList;
    /**
     * Each dialog stays null until its builder runs with a non-empty list, so onClick ignores that
     * button until then.
     */
    private NameDialog plateDialog, articleDialog, volumeDialog;

    /**
     * Loading dialog: shown when a plate starts loading and dismissed in onPageFinished.
     */
    private AlertDialog sweetAlertDialog;

    /**
     * Stays -1 until the first valid loadUrl call; page turns are computed relative to it.
     */
    private int PlateIndex = -1;
    /**
     * Defaults to 0 when the extra is absent, which puts "0" into every file path.
     */
    private Long paperId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_epaper_display;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void initViews(Bundle savedInstanceState) {
        // The issue id is read under the key "paperVersionId", not "paperVolumeId".
        paperName = getIntent().getStringExtra("paperName");
        paperVolumeId = getIntent().getStringExtra("paperVersionId");
        paperId = getIntent().getLongExtra("paperId", 0);
        volumelList = getIntent().getParcelableArrayListExtra("volumelist");
        toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        paperView = (EpaperWebView) findView(R.id.paper_view);
        plateChoose = (Button) findView(R.id.plate_choose);
        volumeChoose = (Button) findView(R.id.volume_choose);
        articleChoose = (Button) findView(R.id.article_choose);
        title = (TextView) findView(R.id.toolbar_epaper_title);
        title.setText(paperName);
        plateChoose.setOnClickListener(this);
        volumeChoose.setOnClickListener(this);
        articleChoose.setOnClickListener(this);

        paperView.getSettings().setAllowFileAccessFromFileURLs(true);
        paperView.getSettings().setAllowFileAccess(true);
        paperView.getSettings().setJavaScriptEnabled(true);
        paperView.getSettings().setUseWideViewPort(true);
        paperView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        paperView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        paperView.getSettings().setLoadWithOverviewMode(true);
        paperView.getSettings().setDisplayZoomControls(false);
        paperView.getSettings().setNeedInitialFocus(false);
        paperView.getSettings().setBuiltInZoomControls(true);
        paperView.getSettings().setSupportZoom(true);
        paperView.getSettings().setAppCacheEnabled(true);
        paperView.getSettings().setDatabaseEnabled(true);
        paperView.getSettings().setDomStorageEnabled(true);
        paperView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        paperView.getSettings().setSupportMultipleWindows(true);
        paperView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links that openOutside accepts are consumed here; every other link is loaded in
                // this same WebView.
                if (EpaperDisplayActivity.openOutside(EpaperDownloadActivity.this, request.getUrl())) {
                    return true;
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                // Passes the previous scale to the custom view so it can keep track of its
                // starting zoom.
                paperView.setInitScale(oldScale);
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page's getsrc function only exists once the page has loaded, so the file
                // server address is handed to it here, after each load.
                view.loadUrl("javascript:getsrc('" + ServerURLProvider.CDMA_FILE_SERVER + "')");
                if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                    sweetAlertDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        paperView.setOnLongClickListener(this);
        paperView.setTurnPageListener(this);
        // Created before searchByVolume because loadUrl shows this dialog.
        sweetAlertDialog = DialogUtils.initLoadingDialog(this, "正在加载中...");
        searchByVolume(paperVolumeId);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow closes the screen, and the item is still passed on to the superclass.
            case android.R.id.home: {
                finish();
            }
            break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plate_choose: {
                if (plateDialog != null) {
                    plateDialog.show();
                }
            }
            break;
            case R.id.article_choose: {
                if (articleDialog != null) {
                    articleDialog.show();
                }
            }
            break;
            case R.id.volume_choose: {
                if (volumeDialog != null) {
                    volumeDialog.show();
                }
            }
            break;
            default:
                break;
        }
    }

    public void loadUrl(int position) {
        // Rejects positions outside the list, so turning past the first or last plate does
        // nothing. Example: with 4 plates and PlateIndex 3, onNextPage calls loadUrl(4); 4 > 3, so
        // it returns and the index stays 3.
        if (plateList == null || plateList.size() == 0 || position > plateList.size() - 1 || position < 0) {
            return;
        }
        // Set before the page loads so that setArticle and later page turns use the new plate.
        PlateIndex = position;
        Plate p = plateList.get(position);
        if (!isFinishing()) {
            if (sweetAlertDialog != null && !sweetAlertDialog.isShowing()) {
                sweetAlertDialog.show();
            }
            // Each load registers a new bridge object bound to the current plate under the
            // JavaScript name "demo".
            paperView.addJavascriptInterface(new WebViewAddJavaScript(this, p, paperVolumeId, paperName), "demo");
            // The file extension comes from the plate's path. For example, paperId 7, volume
            // "120", plate id 3, name "A01" and a path ending ".htm" give
            // DOWNLOAD_CENTER/7/120/3/A01.htm. If the path ends with neither extension, url stays
            // empty.
            String url = "";
            if (plateList.get(PlateIndex).getPath().endsWith(".htm")) {
                url = FileDirProvider.DOWNLOAD_CENTER + "/" + paperId + "/" + paperVolumeId + "/" + plateList.get(PlateIndex).getId() +
                        "/" + plateList.get(PlateIndex).getName() + ".htm";
            } else if (plateList.get(PlateIndex).getPath().endsWith(".html")) {
                url = FileDirProvider.DOWNLOAD_CENTER + "/" + paperId + "/" + paperVolumeId + "/" + plateList.get(PlateIndex).getId() +
                        "/" + plateList.get(PlateIndex).getName() + ".html";
            }
            LogUtils.e(TAG, url);
            // Rebuilds the article dialog so it lists the articles of the plate being shown.
            setArticle(PlateIndex);
            paperView.loadUrl("file://" + url);
        }
    }

    public void searchByVolume(String volumeid) {
        // Assigned before posting, so the posted parse and the loadUrl call inside it both see the
        // new id.
        paperVolumeId = volumeid;
        // The work is posted to this handler's queue instead of running inline.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The index file sits next to the issue's folder, as
                    // DOWNLOAD_CENTER/paperId/volumeId.xml.
                    xmlData = LoadSecondHomeActionProtocol.getInstance().parse(FileDirProvider.DOWNLOAD_CENTER + "/" + paperId + "/" + paperVolumeId + ".xml");
                    // If the map has no "listPlates" entry, plateList becomes null and the later
                    // steps return early.
                    plateList = (List<Plate>) xmlData.get("listPlates");
                    // The dialogs are built first, and loadUrl(0) then resets PlateIndex to the
                    // new issue's first plate.
                    setCalendar();
                    setPlate();
                    loadUrl(0);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used only for post; messages are just handed to the default handling.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    public void setPlate() {
        if (plateList == null || plateList.size() == 0) {
            return;
        }
        List<String> plateNames = new ArrayList<>();
        for (Plate plate : plateList) {
            // Each label is the plate name and its subject name, separated by a space.
            plateNames.add(plate.getName() + " " + plate.getSubject().getName());
        }
        // A new dialog replaces the previous one each time an issue is loaded.
        plateDialog = new NameDialog(this, plateNames, "版面");
        plateDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dialog positions match plateList indices because the labels were added in list
                // order.
                loadUrl(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    public void setArticle(int index) {
        if (plateList == null || plateList.size() == 0) {
            return;
        }
        // The click listener below reads this field, so it always acts on the most recently built
        // plate's articles.
        articleList = plateList.get(index).getListArticles();
        List<String> articleNames = new ArrayList<>();
        for (Article a : articleList) {
            articleNames.add(a.getTitle());
        }
        articleDialog = new NameDialog(this, articleNames, "文章目录");
        articleDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Calls the page's passEssayID with the article serial number, paper name and
                // title. Each is escaped so quotes in a title cannot end the JavaScript string
                // early.
                paperView.loadUrl("javascript:passEssayID('" + escapeJs(articleList.get(position).getSerialNo() + "") + "','" + escapeJs(paperName) + "','" + escapeJs(articleList.get(position).getTitle()) + "')");
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    static String escapeJs(String value) {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again. Example: it's becomes it\'s, and a\b becomes a\\b. A null input returns
        // null, which concatenation writes as "null".
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public void setCalendar() {
        if (volumelList == null || volumelList.size() == 0) {
            return;
        }
        List<String> volumeName = new ArrayList<>();
        for (Volumel volumel : volumelList) {
            volumeName.add(volumel.getName());
        }
        volumeDialog = new NameDialog(this, volumeName, "往期");
        volumeDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Choosing a past issue reloads everything through searchByVolume, passing that
                // issue's id as a string.
                searchByVolume(volumelList.get(position).getId() + "");
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "destroy");
    }

    @Override
    public void onNextPage() {
        // Moves forward one plate; loadUrl ignores the call past the last plate.
        loadUrl(PlateIndex + 1);
    }

    @Override
    public void onPrePage() {
        // Moves back one plate; from plate 0 this asks for -1, which loadUrl ignores.
        loadUrl(PlateIndex - 1);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        return true;
    }

    @Override
    protected void setStatusBar() {
        // Dark status-bar icons over a white status bar.
        StatusBarUtils.StatusBarLightMode(this);
        StatusBarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.white));
    }
}
