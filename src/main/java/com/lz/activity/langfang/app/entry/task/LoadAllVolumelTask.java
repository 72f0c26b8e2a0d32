/*
 * Builds the download-center list and its download button. In the background it reads papers and
 * downloads from the database and puts the downloads into the cache pool under "downloads". If the
 * paper query returns null, it asks NewsPaperModule to load the paper data and queries again. On
 * the UI thread it adds an ExtListView whose item clicks load that paper's volumes once through
 * LoadVolumelsTask, then toggle them. The button reads the selections collected in
 * ExtChildListView and, after a confirm dialog, starts DownloadTask; context must be a
 * DownloadCenterActivity for the progress casts.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.DownloadCenterActivity;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.handler.DownloadHandler;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.widget.ExtChildListView;
import com.lz.activity.langfang.app.entry.widget.ExtListView;
import com.lz.activity.langfang.app.entry.widget.ExtListView.ExtListViewDelegate;
import com.lz.activity.langfang.component.module.xyyb.NewsPaperModule;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Download;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoadAllVolumelTask extends AsyncTask<Object, Integer, Object> {

	private Context context;
	private ImageButton gotoDownload;
	private ScrollView dcFrame;
	private View downpanel;
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);

	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		downpanel = (View) params[1];
		gotoDownload = (ImageButton) params[2];
		// The scroll view that receives the list is found inside the panel passed as params[1].
		dcFrame = (ScrollView) downpanel.findViewById(R.id.dcScrollView);

		List<Paper> papers = (List<Paper>) PaperHandler.getInstance()
				.queryAll();
		List<Download> download = (List<Download>) DownloadHandler
				.getInstance().queryAll();
		cacheManager.getCachePool().put("downloads", download);

		// Only a null result triggers the module load; an empty list is returned as is.
		if (papers == null) {
			NewsPaperModule newsPaperModule = (NewsPaperModule) LauncherApplication
					.getZChat().getModuleManager()
					.getModule(NewsPaperModule.class);
			Log.d("hu", "map hahaha");
			newsPaperModule.loadPaperDatas(context);
			papers = (List<Paper>) PaperHandler.getInstance().queryAll();
		}

		return papers;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		((DownloadCenterActivity) context).closeProgress();

		final ExtListView extListView = new ExtListView(context,
				(List<Paper>) result);
		dcFrame.addView(extListView);

		ExtListViewDelegate delegate = new ExtListViewDelegate() {

			@Override
			public void onItemClick(String paperId, String versionId,
					LinearLayout parent) {
				// The FrameLayout tagged with the paper id in LoadVolumelsTask marks volumes that
				// are already loaded. Without it, a load starts; with it, visibility toggles
				// between VISIBLE and GONE.
				View v = parent.findViewWithTag(paperId);
				if (v == null) {
					((DownloadCenterActivity) context).showProgress();

					// The order matters: LoadVolumelsTask reads paperId, versionId and parent from
					// indexes 1–3 and uses the outer context field.
					Object[] objs = { context, paperId, versionId, parent };
					new LoadVolumelsTask().execute(objs);
				} else if (v.getVisibility() == View.VISIBLE) {
					v.setVisibility(View.GONE);
				} else if (v.getVisibility() == View.GONE) {
					v.setVisibility(View.VISIBLE);
				}
			}
		};
		extListView.setDelegate(delegate);

		gotoDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// collect is a static list shared with ExtChildListView and holds the user's
				// current selections.
				List<Map<String, String>> collect = ExtChildListView.collect;
				if (collect.size() == 0) {
					Toast.makeText(context, "您还没有选择要下载的内容！",
							2000).show();
				} else {
					// When Helpers.isWireState returns false, this branch shows no dialog and
					// starts no download.
					if (Helpers.isWireState(context)) {

						OnClickListener listener1 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Every label cached in downloadVolumelCache is grayed before the
								// download starts.
								Iterator<TextView> iter = ExtChildListView.downloadVolumelCache
										.iterator();
								while (iter.hasNext()) {
									TextView tv = (TextView) iter.next();
									tv.setTextColor(Color.GRAY);
								}
								
								Toast.makeText(context, "已加入下载队列！",
										2000).show();

								Object[] objs = { context, 1 };
								new DownloadTask().execute(objs);
							}
						};
						// Cancel does nothing beyond closing the dialog.
						OnClickListener listener2 = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						};

						// Button labels and listeners pair by index: ok runs listener1, cancel
						// runs listener2.
						Helpers.showDialog(
								context,
								R.string.tip,
								R.string.downloadTip,
								new int[] { R.string.ok, R.string.cancel },
								new OnClickListener[] { listener1, listener2 });
					}
				}
			}
		});
	}

	/**
	 * Loads the volumes of one paper and version and appends them under the clicked row.
	 */
	class LoadVolumelsTask extends AsyncTask<Object, Integer, Object> {

		private LinearLayout parent;
		private String paperId, volumelId;

		@Override
		protected Object doInBackground(Object... params) {
			parent = (LinearLayout) params[3];
			paperId = params[1].toString();
			volumelId = params[2].toString();

			// The volumes are the "listVolumel" entry of the map returned by
			// loadDefaultPlateDatas.
			List<Volumel> volumels = (List<Volumel>) DataFactory.getInstance()
					.loadDefaultPlateDatas(context, paperId, volumelId)
					.get("listVolumel");
			return volumels;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			ExtChildListView childListView = new ExtChildListView(context,
					paperId, (List<Volumel>) result);
			FrameLayout frame = new FrameLayout(context);
			// This tag is what onItemClick looks up to decide between loading and toggling.
			frame.setTag(paperId);
			frame.addView(childListView);
			parent.addView(frame, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			((DownloadCenterActivity) context).closeProgress();
		}
	}

}
