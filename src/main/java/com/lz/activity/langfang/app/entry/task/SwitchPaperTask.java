/*
 * Filters the cached paper list by area or category and passes the result to LoadPaperTask. The
 * parameters are type, id, Context, ListView and ProgressBar, in that order. The list comes from
 * the cache pool entry "PaperDatas". An id of "0" keeps the whole list; otherwise only items whose
 * area or category ids contain the id are kept. onPostExecute starts LoadPaperTask with the views
 * and the filtered list.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwitchPaperTask extends
		AsyncTask<Object, Integer, List<Map<String, Object>>> {

	private Context context;
	private String type;
	private String id;
	private ListView refreshListView;
	private ProgressBar loadingProgress;
	/**
	 * Looked up when the task is created. If it is null, doInBackground returns null and nothing
	 * is loaded.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);

	@SuppressWarnings("unchecked")
	@Override
	protected List<Map<String, Object>> doInBackground(Object... params) {
		type = params[0].toString();
		id = params[1].toString();
		context = (Context) params[2];
		refreshListView = (ListView) params[3];
		loadingProgress = (ProgressBar) params[4];

		if (cacheManager == null) {
			return null;
		}
		List<Map<String, Object>> datas = (List<Map<String, Object>>) cacheManager
				.getCachePool().get("PaperDatas");

		// An id of "0" skips filtering and shows every cached paper.
		if (!"0".equals(id)) {
			List<String> mIds = null;
			List<Map<String, Object>> goalDatas = new ArrayList<Map<String, Object>>();

			// Any type other than "area" or "category" leaves goalDatas empty, so an empty list is
			// loaded.
			if ("area".equals(type)) {
				for (int i = 0; i < datas.size(); i++) {
					Map<String, Object> item = datas.get(i);
					String categoryIds = item.get("itemAreaIds")
							.toString();
					mIds = (List<String>) Helpers.stringToCollection(categoryIds);
					// An item is added once for each matching entry. If the id occurs twice in an
					// item's collection, that item appears twice in the result.
					for (String itemId : mIds) {
						if (itemId.equals(id)) {
							goalDatas.add(item);
						}
					}
				}
			} else if ("category".equals(type)) {

				for (int i = 0; i < datas.size(); i++) {
					Map<String, Object> item = datas.get(i);
					String categoryIds = item.get(
							"itemCategoryIds").toString();
					mIds = (List<String>) Helpers.stringToCollection(categoryIds);
					for (String itemId : mIds) {
						if (itemId.equals(id)) {
							goalDatas.add(item);
						}
					}
				}
			}

			datas = goalDatas;

		}

		return datas;

	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		super.onPostExecute(result);

		// A null result, meaning no cache manager, skips loading; an empty list is still passed
		// on.
		if (result != null) {
			// LoadPaperTask expects context, list view, progress bar and data, in that order.
			Object[] objs = new Object[] { context, refreshListView,
					loadingProgress, result };

			new LoadPaperTask().execute(objs);
		}

	}

}
