/*
 * Checks a server for a newer app build and offers to download it. checkVersion reads the
 * installed version code and sends request 100. onSucceed compares the returned number, and if the
 * server's is larger it sends request 101 for release notes, parses them with
 * UpgradeInfoActionProtocol and shows a confirm dialog whose onClick starts DownApkService.
 * checkVersion stores the context and canshow flag that the later callbacks read, so it must run
 * first, and each call overwrites what the previous one stored.
 */
package com.lz.activity.langfang.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.UpgradeInfoActionProtocol;
import com.lz.activity.langfang.service.DownApkService;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.ToastUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CheckUpdateApp implements HttpListener<String>, SweetAlertDialog.OnSweetClickListener {

    public static final String TAG = "DownloadApk";
    /**
     * Shared instance; getInstance creates it on the first call and returns the same object
     * afterwards.
     */
    private static CheckUpdateApp checkUpdateApp;
    private int versionCode;
    private String appName;
    private Context context;
    /**
     * Copied from the initiative argument; when true, a check that finds no newer version still
     * shows a toast, otherwise it stays silent.
     */
    private Boolean canshow;

    public static CheckUpdateApp getInstance() {
        if (checkUpdateApp == null) {
            checkUpdateApp = new CheckUpdateApp();
        }
        return checkUpdateApp;
    }

    public void checkVersion(Context context, Boolean initiative) {
        appName = context.getString(R.string.app_name);
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback used only when the package lookup fails, so the comparison in onSucceed
            // still has a number to work against.
            versionCode = 30;
        }
        this.context = context;
        this.canshow = initiative;
        List<String> params = new ArrayList<>();
        params.add(context.getString(R.string.ditch_test));
        String url = ServerURLProvider.CDMA_SERVER + RequestURLProvider.OBTAIN_VERSION_URL;
        url = UrlUtils.combinaStr(url, params);
        Request<String> versionRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        // What code 100 tags this request so onSucceed can tell the version reply from the
        // release-note reply (101).
        CallServer.getInstance().request(100, versionRequest, context, this, false, false);

    }


    @Override
    public void onSucceed(int what, Response<String> response) {
        if (what == 100) {
            int netVersionCode;
            try {
                // The body is trimmed before parsing, so " 31" with a trailing newline reads as
                // 31; a non-numeric body ends the check with no message.
                netVersionCode = Integer.parseInt(String.valueOf(response.get()).trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // Example: installed 30 and server 31 fetches the notes; server 30 or lower only
            // toasts, and only when canshow is true.
            if (netVersionCode > versionCode) {//是否有更新

                List<String> params = new ArrayList<>();
                params.add(context.getString(R.string.ditch_test));
                String url = ServerURLProvider.CDMA_SERVER + RequestURLProvider.UPGRADE_INFO_URL;
                url = UrlUtils.combinaStr(url, params);
                Request<String> messageRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
                CallServer.getInstance().request(101, messageRequest, context, this, false, false);

            } else if (canshow) {
                ToastUtils.showShort("当前已是最新版本");
            }

        } else if (what == 101) {
            LogUtils.d(response.get());

            try {
                // If the notes fail to parse, the exception is printed and no dialog appears.
                String msg = UpgradeInfoActionProtocol.getInstance().parse(response.get());
                new SweetAlertDialog(context)
                        .setTitleText("发现新版本")
                        .setContentText(msg)
                        .setCancelText("取消")
                        .setConfirmText("下载")
                        .setConfirmClickListener(this)
                        .show();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failed requests are dropped: no toast or dialog, even for a check the user started.
     */
    @Override
    public void onFailed(int what, Response<String> response) {

    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        // Uses the context saved by the last checkVersion call to start the download service, then
        // dismisses the dialog.
        Intent intent = new Intent(context, DownApkService.class);
        context.startService(intent);
        sweetAlertDialog.dismiss();
    }
}
