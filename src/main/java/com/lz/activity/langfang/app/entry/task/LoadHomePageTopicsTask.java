/*
 * Loads the home page paper list in the background, falling back to locally stored papers when the
 * module returns nothing, and merges channel titles into the result. On the UI thread it hides the
 * progress view and builds a ContentDisplyer whose WebView, when a page finishes, calls getsrc
 * with a file server picked by network. It then fills the layout with one ProductListItem per
 * paper. Tapping an item records the paper's publish date globally and starts
 * LoadDefautlPlateDataTask with the shared displayer. The back delegate shows the first child of
 * the cached "container" FrameLayout again and removes its last child.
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
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.adapter.ProductListItem;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.module.xyyb.NewsPaperModule;
import com.lz.activity.langfang.component.module.xyyb.ZChat;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadHomePageTopicsTask extends AsyncTask<Object, Integer, Object> {
	private Context context;
	private LinearLayout homePageContent;
	private TextView mtextView;
	private FrameLayout serviceParent;
	private View progressbar;
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private ContentDisplyer contentDisplayer;

	@Override
	protected Object doInBackground(Object... params) {
		// Positional arguments: the Context, the LinearLayout that receives the items, a
		// FrameLayout, and the progress View.
		context = (Context) params[0];
		homePageContent = (LinearLayout) params[1];
		serviceParent = (FrameLayout) params[2];
		progressbar = (View) params[3];
		ZChat zchat = LauncherApplication.getZChat();
		NewsPaperModule newsPaperModule = (NewsPaperModule) zchat
				.getModuleManager().getModule(NewsPaperModule.class);
		Map<String, Object> map = null;
		Log.d("hu", "map hahaha");

		map = newsPaperModule.loadPaperDatas(context);

		// When the module gives null, every paper in the local table is used instead; if that
		// table is empty too, map stays null.
		if (map == null) {
			List<Paper> list = PaperHandler.getInstance().queryAll();
			if (list != null && list.size() > 0) {
				map = new HashMap<String, Object>();
				map.put("products", list);
			}
		}
		Log.d("hu", "map = " + map);
		// 加载导读信息
		try {
			// Channel titles are cached under paperChannels and merged into the result; any
			// exception here, including one from a null map, is printed and map is returned
			// unchanged.
			cacheManager
					.getCachePool()
					.put("paperChannels",
							DataFactory.getInstance()
									.loadPaperChannelGetTitle(context));
			map.putAll(DataFactory.getInstance().loadPaperChannelGetTitle(
					context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		progressbar.setVisibility(View.GONE);
		if (result != null) {
			// Created only when there is a result; items are also added only then, so every click
			// passes an already built displayer.
			contentDisplayer = new ContentDisplyer(context, uiDelegate);
			contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {
				@Override
				public void onScaleChanged(WebView view, float oldScale,
						float newScale) {
					super.onScaleChanged(view, oldScale, newScale);
					// Records the new zoom as the WebView's initial scale.
					contentDisplayer.getWebView().setInitScale(newScale);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Helpers.closeProgress();
					contentDisplayer.callback();
					// Example: a linked network whose name contains cuc passes EVDO_FILE_SERVER to
					// getsrc; ctc and any other name keep CDMA_FILE_SERVER.
					String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
					String net = AppNet.getLinkedNet();
					if (net.contains("ctc")) {
						fileServer = ServerURLProvider.CDMA_FILE_SERVER;
					} else if (net.contains("cuc")) {
						fileServer = ServerURLProvider.EVDO_FILE_SERVER;
					}
					contentDisplayer.loadUrl("javascript:getsrc('" + fileServer
							+ "')");
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					Helpers.showProgress();
				}
			});
		}
		Map<String, Object> homePageTopicsMap = (Map) result;
		// A null or empty map, or one without papers, shows the same toast and leaves the layout
		// as it was.
		if (homePageTopicsMap != null && homePageTopicsMap.size() != 0) {

			List<Paper> papers = (List) homePageTopicsMap.get("products");
			if (papers != null && papers.size() != 0) {

				// Old items are cleared first so that repeated runs do not stack duplicate rows.
				if (homePageContent.getChildCount() != 0) {
					homePageContent.removeAllViews();
				}
				for (int i = 0; i < papers.size(); i++) {
					final ProductListItem proItem = new ProductListItem(context,
							papers.get(i));

					proItem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Paper paper = (Paper) proItem.getTag();

							Helpers.showProgress();
							// The publish date is stored as yyyy-MM-dd; getVersionId must hold an
							// integer string, or parseInt throws NumberFormatException inside the
							// click.
							Global.volumePublishDate = new SimpleDateFormat(
									"yyyy-MM-dd").format(paper.getUpdateTime());
							Object[] objs = { context, paper.getId(),
									contentDisplayer,
									Integer.parseInt(paper.getVersionId()) };
							new LoadDefautlPlateDataTask().execute(objs);
						}
					});
					proItem.setBackgroundResource(R.drawable.product_item_selector);// 设置布局背景
					// Each row is 18.5% of the screen height; for example, 1920 px gives 355 px
					// after truncation.
					homePageContent.addView(proItem, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution
									.getInstance().getScreenHeight() * 0.185)));

				}
				Helpers.closeProgress();
			} else {
				ToastTools.showToast(context, "沒有报刊");
			}
		} else {
			ToastTools.showToast(context, "沒有报刊");
		}
	}

	/**
	 * Delegate handed to the displayer; scale clicks do nothing.
	 */
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onScaleClick() {

		}

		@Override
		public void onBackClick(Context context) {
			// The container is read from the cache pool under "container", so it must be stored
			// there before back is pressed.
			FrameLayout container = (FrameLayout) cacheManager.getCachePool()
					.get("container");
			if (container.getChildAt(0) != null) {
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();
				contentDisplayer.release();
				// Removes the most recently added child, leaving child 0 on top.
				container.removeViewAt(container.getChildCount() - 1);

			}
		}

	};

}
