/*
 * Displays one volume of an e-paper as downloaded plate pages in a WebView. searchByVolume
 * downloads the volume's XML as task 106. Parsing it in onFinish fills volumelList and plateList,
 * builds the calendar and the plate dialog, starts the region script download (108) and loads
 * plate 0. loadUrl records PlateIndex and downloads that plate's zip (107), which onFinish unzips
 * and opens from local files. Page turns, dialog picks and calendar picks all re-enter loadUrl or
 * searchByVolume, so PlateIndex, paperVolumeId and mDownloadRequest are shared by these paths.
 */
package com.lz.activity.langfang.ui.epaper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.database.bean.Plate;
import com.lz.activity.langfang.database.bean.Volumel;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.api.FileDirProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.LoadSecondHomeActionProtocol;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.ui.widgets.Calendar;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.DialogUtils;
import com.lz.activity.langfang.utils.IOUtils;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.StatusBarUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class EpaperDisplayActivity extends BaseActivity implements View.OnClickListener, DownloadListener,
        TurnPagerLisenter, View.OnLongClickListener {
    public static final String TAG = "EpaperDisplayActivity";
    private Toolbar toolbar;
    private String paperName;
    private EpaperWebView paperView;
    private Map<String, Object> xmlData;
    private List<Volumel> volumelList;
    private List<Plate> plateList;
    private int PlateIndex = -1;
    private TextView title;
    private Button plateChoose;
    private Button volumeChoose;
    private Button articleChoose;
    private DownloadRequest mDownloadRequest;
    private CalendarManager manager;
    private String paperVolumeId;
    private Long paperId;
    private Paper paper;
    private List<Article> articleList;
    private NameDialog plateDialog;
    private NameDialog articleDialog;
    private AlertDialog sweetAlertDialog;
    /**
     * Created on the main thread with no looper argument, so it binds to that thread's looper;
     * onFinish only uses it to post the volume XML parsing onto this thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_epaper_display;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The volume id arrives under the "paperVersionId" key; paperId falls back to 0 when the
        // extra is absent.
        paperName = getIntent().getStringExtra("paperName");
        paperVolumeId = getIntent().getStringExtra("paperVersionId");
        paperId = getIntent().getLongExtra("paperId", 0);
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

        // File access lets the unzipped plate page under the download folder load its neighbouring
        // local files; JavaScript is needed for the getsrc and passEssayID calls made later.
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
        // Serves cached resources when present and only goes to the network otherwise.
        paperView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        paperView.getSettings().setSupportMultipleWindows(true);


        paperView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links to other hosts open in an external browser; everything else is loaded
                // inside this view and the request is always reported as handled.
                if (openOutside(EpaperDisplayActivity.this, request.getUrl())) {
                    return true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                // Passes the scale from before the change to the view, not newScale.
                paperView.setInitScale(oldScale);
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After every page load, calls the page's getsrc function with the file server
                // base, then closes the loading dialog that loadUrl opened.
                view.loadUrl("javascript:getsrc('"+ ServerURLProvider.CDMA_FILE_SERVER+"')");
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
        manager = new CalendarManager(this);
        // The dialog must exist before searchByVolume starts the chain, because loadUrl only shows
        // it when it is non-null.
        sweetAlertDialog = DialogUtils.initLoadingDialog(this, "正在加载中...");
        // Starts with the volume id from the intent; nothing else here triggers the first
        // download.
        searchByVolume(paperVolumeId);


    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The plate and article dialogs are null until the volume XML and the first plate have
            // arrived, so these buttons do nothing before then.
            case R.id.plate_choose:
                if (plateDialog != null) {
                    plateDialog.show();
                }
                break;
            case R.id.article_choose:
                if (articleDialog != null) {
                    articleDialog.show();
                }
                break;
            case R.id.volume_choose:
                if (manager != null) {
                    manager.show();
                }
                break;
        }
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        // Any failed task, whether the volume XML, a plate zip or the script package, replaces the
        // view with the bundled error page.
        paperView.loadUrl("file:///android_asset/error1.html");
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {

    }

    @Override
    public void onFinish(int what, final String filePath) {
        // The what codes match the ones passed to CallServer: 106 from searchByVolume, 107 from
        // loadUrl, 108 from loadjs.
        switch (what) {
            // volume xml downloaded
            case 106:
                // Parsing and the dialog and WebView work that follows are posted to the
                // main-thread handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The parser returns a map whose "listVolumel", "listPlates" and
                            // "regionSrc" entries feed the steps below. Their order matters:
                            // setCalendar reads volumelList, and loadUrl(0) needs plateList.
                            xmlData = LoadSecondHomeActionProtocol.getInstance().parse(filePath);
                            volumelList = (List<Volumel>) xmlData.get("listVolumel");
                            plateList = (List<Plate>) xmlData.get("listPlates");
                            loadjs((String) xmlData.get("regionSrc"));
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

                break;

            // plate zip downloaded
            case 107:
                // The plate zip is extracted, and then the page path is rebuilt from the plate's
                // id and name, with the extension taken from the server path. Example: paperId 3,
                // volume "12", plate id 5, name "A01" and a path ending ".htm" give
                // DOWNLOAD/3/12/5/A01.htm. With neither suffix, url stays empty.
                IOUtils.unzip(filePath);
                String url = "";
                // PlateIndex was set by the loadUrl call that queued this download.
                if (plateList.get(PlateIndex).getPath().endsWith(".htm")) {
                    url = FileDirProvider.DOWNLOAD + "/" + paperId + "/" + paperVolumeId + "/" + plateList.get(PlateIndex).getId() + "/" + plateList.get(PlateIndex).getName()
                            + ".htm";
                } else if (plateList.get(PlateIndex).getPath().endsWith(".html")) {
                    url = FileDirProvider.DOWNLOAD + "/" + paperId + "/" + paperVolumeId + "/" + plateList.get(PlateIndex).getId() + "/" + plateList.get(PlateIndex).getName()
                            + ".html";
                }


                LogUtils.e(TAG, url);
                // Rebuilds the article list for the plate now on screen before its page loads.
                setArticle(PlateIndex);
                paperView.loadUrl("file://" + url);
                break;
            // region script package downloaded
            case 108:
                // The region script package is only extracted here; loadjs decides whether it is
                // fetched at all.
                IOUtils.unzip(filePath);

                break;
        }
    }

    @Override
    public void onCancel(int what) {

    }


    public void loadUrl(int position) {
        // Out-of-range positions are ignored, which makes page turns at either end no-ops.
        // Example: with 4 plates and PlateIndex 3, onNextPage passes 4, which is greater than 3,
        // and returns.
        if (plateList == null || plateList.size() == 0 || position > plateList.size() - 1 || position < 0) {
            return;
        }
        // Must be set before the download, since onFinish 107 reads PlateIndex to name the page
        // file.
        PlateIndex = position;
        Plate p = plateList.get(position);
        // Registers the "demo" bridge for this plate under the same name each time, so a later
        // plate's page gets that plate's object.
        paperView.addJavascriptInterface(new WebViewAddJavaScript(this, p, paperVolumeId, paperName), "demo");
        // Plates are stored per paper, volume and plate id, and the zip URL is the plate path plus
        // ".zip".
        String pathUrl = FileDirProvider.DOWNLOAD + "/" + paperId + "/" + paperVolumeId + "/" + p.getId();
        String paperXmlUrl = p.getPath() + ".zip";
        mDownloadRequest = NoHttp.createDownloadRequest(paperXmlUrl, RequestMethod.GET, pathUrl, false, false);
        CallServer.getInstance().download(107, mDownloadRequest, this);
        // The loading dialog is shown only while the activity is alive and not already showing;
        // onPageFinished hides it.
        if (!isFinishing()) {

            if (sweetAlertDialog != null && !sweetAlertDialog.isShowing()) {
                sweetAlertDialog.show();
            }
        }


    }

    public void searchByVolume(String volumeid) {
        // Stored first so that later plate paths and the unzip locations use the newly chosen
        // volume.
        paperVolumeId = volumeid;
        List<String> params = new ArrayList<>();
        params.add(String.valueOf(paperId));
        params.add(volumeid);
        String paperXmlUrl = UrlUtils.combinaStr(ServerURLProvider.CDMA_SERVER + "/wendao/nav/searchPlateAction.action?productId=#&volumelId=#&isNew=1", params);
        // Saved as <volumeId>.xml under the paper's folder. Its last argument is true, unlike the
        // plate and script requests.
        mDownloadRequest = NoHttp.createDownloadRequest(paperXmlUrl, RequestMethod.GET, FileDirProvider.DOWNLOAD + "/" + paperId + "/", paperVolumeId + ".xml", false, true);
        CallServer.getInstance().download(106, mDownloadRequest, this);
    }

    public void setPlate() {
        if (plateList == null || plateList.size() == 0) {
            return;
        }
        final List<String> plateNames = new ArrayList<>();
        for (Plate plate : plateList) {
            // Labels keep plateList order, so a dialog position can be passed straight to loadUrl
            // as a plate index.
            plateNames.add(plate.getName() + " " + plate.getSubject().getName());
        }

        plateDialog =
                new NameDialog(this, plateNames, "版面");
        plateDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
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

        // index is PlateIndex, and article positions in the dialog match articleList order.
        articleList = plateList.get(index).getListArticles();
        List<String> articleNames = new ArrayList<>();
        for (Article article : articleList) {
            articleNames.add(article.getTitle());
        }
        articleDialog = new NameDialog(this, articleNames, "文章目录");
        articleDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Serial number, paper name and title are escaped with escapeJs before being
                // placed inside the single-quoted arguments of the page's passEssayID call.
                paperView.loadUrl("javascript:passEssayID('" + EpaperDownloadActivity.escapeJs(articleList.get(position).getSerialNo() + "") + "','" + EpaperDownloadActivity.escapeJs(paperName) + "','" + EpaperDownloadActivity.escapeJs(articleList.get(position).getTitle()) + "')");

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    /**
     * Opens a link to another site's page in the browser, away from the plate's "demo" bridge;
     * false for the pages of the paper's own server and the downloaded plates.
     */
    static boolean openOutside(Activity activity, Uri uri) {
        if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && !Uri.parse(ServerURLProvider.CDMA_FILE_SERVER).getHost().equals(uri.getHost())) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
        return false;
    }

    public void setCalendar() {
        List<String> publishDate = new ArrayList<>();
        // Issue dates are collected without dashes, for example "2016-03-05" becomes "20160305",
        // which is the form passed to the calendar.
        for (Volumel volumel : volumelList) {
            // volumes whose name contains letters are not dated issues
            Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
            Matcher matcher = pattern.matcher(volumel.getName());
            if (matcher.find()) {
                LogUtils.e(TAG, volumel.getName());
                continue;
            }
            publishDate.add(volumel.getPublishDate().replace("-", ""));

        }
        // The selectable range runs from a fixed start to the first volume's date, so volumelList
        // needs at least one entry here.
        manager.setUsableDays("20150601", volumelList.get(0).getPublishDate().replace("-", ""), publishDate);
        manager.setOnChooseListener(new Calendar.OnChooseListener() {
            @Override
            public void onSingleChoose(String year, String month, String day, boolean overdue, int gapToday, int weekday) {
                // Overdue days are skipped. A volume is chosen when its name equals the picked
                // year, month and day joined, for example "2016"+"03"+"05", and each matching
                // volume triggers searchByVolume.
                if (!overdue) {
                    for (Volumel volumel : volumelList) {
                        if (volumel.getName().equals(year + month + day)) {
                            searchByVolume("" + volumel.getId());
                        }
                    }
                }
            }
        });
    }

    public void loadjs(String url) {
        // Looks in the cache for the file named by the URL. When it is found, neither the download
        // nor the unzip in onFinish 108 happens.
        if (!IOUtils.isFileExists(FileDirProvider.CACHE, UrlUtils.getFileNameFromUrl(url))){
            String pathUrl = FileDirProvider.CACHE;
            mDownloadRequest = NoHttp.createDownloadRequest(url, RequestMethod.GET, pathUrl, false, false);
            CallServer.getInstance().download(108, mDownloadRequest, this);
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "destroy");
        // Lets the calendar manager clear its state when the activity is destroyed.
        if (manager != null) {
            manager.reset();
        }
    }

    @Override
    public void onNextPage() {

        // Moves one plate forward; loadUrl's bounds check stops at the last plate.
        loadUrl(PlateIndex + 1);
    }

    @Override
    public void onPrePage() {

        // Moves one plate back; position -1 is rejected by loadUrl.
        loadUrl(PlateIndex - 1);

    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        return true;
    }

    @Override
    protected void setStatusBar() {
        // Light status bar mode with a white bar, so the status icons are drawn dark.
        StatusBarUtils.StatusBarLightMode(this);
        StatusBarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.white));

    }

}
