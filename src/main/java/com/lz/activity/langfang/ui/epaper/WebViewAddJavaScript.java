/*
 * Exposes methods to a WebView page's JavaScript, and both paths end by opening ContentActivity.
 * clickOnAndroid opens it straight away with the text the page supplies, plus a share URL built
 * from the plate and the volume. clickGetHotId starts a chain of two requests. First it downloads
 * an XML file for the region into a per-region cache file. It then parses that file, takes the
 * first associated content path, fetches it as a string, and opens ContentActivity with that body.
 * Both requests share one task id, and they are told apart only by which listener interface
 * receives the callback.
 */
package com.lz.activity.langfang.ui.epaper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lz.activity.langfang.database.bean.AssociateContent;
import com.lz.activity.langfang.database.bean.Plate;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.FileDirProvider;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.SearchRegionActionProtocol;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

class WebViewAddJavaScript implements DownloadListener, HttpListener<String> {

    private static final String TAG = "WebViewAddJavaScript";
    private Context context;
    private Plate plate;
    private String volumeId;
    private String paperName;

    public WebViewAddJavaScript(Context context, Plate plate, String volumeId, String papaer) {
        this.context = context;
        this.plate = plate;
        this.volumeId = volumeId;
        this.paperName = papaer;
    }

    /**
     * Runs when page script calls it. The plate id is added first and third in the parameter list
     * and the volume id second, and that order is passed to UrlUtils.combinaStr together with the
     * share URL base.
     */
    @JavascriptInterface
    public void clickOnAndroid(String content, String id, String paperName, String title) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("id", id);
        intent.putExtra("paperName", paperName);
        intent.putExtra("title", title);

        List<String> params = new ArrayList<>();
        params.add(plate.getId() + "");
        params.add(volumeId);
        params.add(plate.getId() + "");

        String url = UrlUtils.combinaStr(ServerURLProvider.CDMA_SERVER + RequestURLProvider.New_SHARE_URL, params);

        intent.putExtra("url", url);
        intent.putExtra("date", plate.getPublishDate());
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void clickGetHotId(String id) {
        // TextUtils.isEmpty already treats null as empty, so a null or "" id returns here and no
        // download starts.
        if (id == null || TextUtils.isEmpty(id)) {
            return;
        }

        getHotRegionData(id);
    }

    /**
     * The same id serves the download and the follow-up string request. This works only because
     * the first reports through DownloadListener and the second through HttpListener.
     */
    private final static int TASK_ID_GET_HOT_REGION_LIST = 136;

    private void getHotRegionData(String id) {
        String path = FileDirProvider.HOT_REGION_DATA_CACHE;
        // Each region gets its own cache file, for example id "42" becomes hot_region_42.xml under
        // HOT_REGION_DATA_CACHE.
        String filename = "hot_region_" + id + ".xml";

        List<String> params = new ArrayList<>();
        params.add(id);

        String url = UrlUtils.combinaStr(ServerURLProvider.CDMA_SERVER + "/wendao/nav/searchRegionAction.action?regionId=#", params);

        // The field is overwritten on every call, so it refers only to the latest download.
        mDownloadRequest = NoHttp.createDownloadRequest(url, RequestMethod.GET, path, filename, false, false);
        CallServer.getInstance().download(TASK_ID_GET_HOT_REGION_LIST, mDownloadRequest, this);
    }

    private DownloadRequest mDownloadRequest;

    /**
     * Download errors, start and progress are ignored, so a failed download leaves the page with
     * no visible result.
     */
    @Override
    public void onDownloadError(int what, Exception exception) {
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {

    }

    /**
     * Parses the downloaded XML, where the parser returns a map whose "listAssociateContent" entry
     * holds the items. Only the first item's path is fetched. A missing or empty list does
     * nothing, and parse or file errors are printed and dropped.
     */
    @Override
    public void onFinish(int what, String filePath) {
        switch (what) {
            case TASK_ID_GET_HOT_REGION_LIST: {
                LogUtils.d(TAG, filePath);
                try {
                    FileInputStream is = new FileInputStream(new File(filePath));
                    List<AssociateContent> associateContents = (List<AssociateContent>) SearchRegionActionProtocol.getInstance().parse1(is).get("listAssociateContent");
                    if (associateContents != null && associateContents.size() > 0) {
                        AssociateContent item = associateContents.get(0);

                        getData(item.getAssociateContent_path());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(int what) {

    }

    /**
     * Sends a GET for the content path under the same task id, and the reply arrives in onSucceed
     * or onFailed on this object.
     */
    private void getData(String url) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(TASK_ID_GET_HOT_REGION_LIST, request, context, this, false, true);
    }

    /**
     * Unlike clickOnAndroid, this screen gets no id, url or date extras, only the fetched body,
     * the paper name given at construction, and an empty title.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case TASK_ID_GET_HOT_REGION_LIST: {
                Intent intent = new Intent(context, ContentActivity.class);
                intent.putExtra("content", response.get());
                intent.putExtra("paperName", paperName);
                intent.putExtra("title", "");
                context.startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Failed content requests are ignored, so no screen opens.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }

}
