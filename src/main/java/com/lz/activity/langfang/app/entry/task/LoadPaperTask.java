/*
 * Fetches the first batch of flash items for the home list in the background, then fills the list
 * on the UI thread. Params must be a Context, a ListView, a ProgressBar and a LinearLayout, in
 * that order. A successful result adds an inflated header to the list, starts LoadAdsTask to fill
 * that header, and sets an adapter built from the result. It also prepares a ContentDisplyer: its
 * WebView client shows progress while a page loads, hides it when the page finishes, and then
 * passes a file server address into the page. The back action of the displayer works on a
 * FrameLayout kept in the cache pool.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.adapter.MainHomeFlashListAdapter;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.app.service.logic.NewFlashLogic;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unchecked")
public class LoadPaperTask extends AsyncTask<Object, Integer, Object> {

	private Context context;
	private List<Map<String, Object>> orderPicturesList;

	private static Timer timer = new Timer();
	private static ArrayList<TimerTask> taskCache = new ArrayList<TimerTask>();
	private ListView refreshListView;
	private int k;
	private ProgressBar loadingProgress;
	private LinearLayout fadeList;
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
			DefaultCacheManager.class);
	private ContentDisplyer contentDisplayer;
	private List cacheDatas;

	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		refreshListView = (ListView) params[1];
		loadingProgress = (ProgressBar) params[2];
		fadeList = (LinearLayout) params[3];

		// Positional arguments for NewFlashLogic: the flash product id, an empty string, "0" and
		// "10".
		List<String> param = new ArrayList<String>();
		param.add(Helpers.getFlashProductId(context));
		param.add("");
		param.add("0");
		param.add("10");
		Log.d("hu", "Resolution.getInstance().getScreenHeight() = " + Resolution.getInstance().getScreenHeight());
		Map paperMap = (Map) NewFlashLogic.getInstance().logic(context, param);

		return paperMap;
	}

	@Override
	protected void onPostExecute(Object result) {

		super.onPostExecute(result);
		// A null or empty map counts as a failed request: a toast is shown, the spinner is hidden,
		// and no header or adapter is added.
		if (result == null || ((Map) result).size() == 0) {
			Toast.makeText(context, "请求失败，请检查您的网络！", 2000).show();
			loadingProgress.setVisibility(View.GONE);
			return;
		}
		Logger.debug("load paper task on post execute");
		LinearLayout guanggao = (LinearLayout) View.inflate(context, R.layout.shouye_guanggao, null);
		// The header is added before setAdapter below; older Android versions reject addHeaderView
		// once a ListView has an adapter.
		refreshListView.addHeaderView(guanggao);
		Object[] params = new Object[3];
		params[0] = context;
		params[1] = guanggao;
		new LoadAdsTask().execute(params);

		if (result != null) {
			contentDisplayer = new ContentDisplyer(context, uiDelegate);
			contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {
				public void onScaleChanged(WebView view, float oldScale, float newScale) {
					super.onScaleChanged(view, oldScale, newScale);
					// Keeps the displayer's initial scale in step with the user's zoom.
					contentDisplayer.getWebView().setInitScale(newScale);
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Helpers.closeProgress();
					contentDisplayer.callback();
					// The CDMA server is the default; a linked network name that contains "cuc"
					// switches to the EVDO server, e.g. "cuc" gives EVDO and "ctc" or anything
					// else gives CDMA.
					String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
					String net = AppNet.getLinkedNet();
					if (net.contains("ctc")) {
						fileServer = ServerURLProvider.CDMA_FILE_SERVER;
					} else if (net.contains("cuc")) {
						fileServer = ServerURLProvider.EVDO_FILE_SERVER;
					}
					// Calls the page's getsrc JavaScript function with the chosen server address
					// as a single-quoted string argument.
					contentDisplayer.loadUrl("javascript:getsrc('" + fileServer + "')");
				}

				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					Helpers.showProgress();
				}
			});
			// The adapter receives the whole result map and the list view.
			MainHomeFlashListAdapter paperListAdapter = new MainHomeFlashListAdapter(context, result, refreshListView);
			// 给listView设置适配器
			refreshListView.setAdapter(paperListAdapter);
			Log.d("hu", "fadeList = " + fadeList.getTop() + "---" + fadeList.getBottom());
		}
		loadingProgress.setVisibility(View.GONE);

	}

	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {
		public void onScaleClick() {

		}

		public void onBackClick(Context context) {
			// Requires a FrameLayout stored in the cache pool under "container". Back makes its
			// first child visible and focused again, releases the displayer, and removes the last
			// child.
			FrameLayout container = (FrameLayout) cacheManager.getCachePool().get("container");
			if (container.getChildAt(0) != null) {
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();
				contentDisplayer.release();
				container.removeViewAt(container.getChildCount() - 1);
			}
		}
	};

}
