/*
 * Fills the category list once, on first use. In the background it fetches categories only when
 * the list has no adapter or an empty one. Otherwise it returns null. The UI step always hides the
 * progress bar and place list and shows the category list. It binds a new adapter only when fresh
 * data came back.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.factory.DataFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadCategoryTask extends
		AsyncTask<Object, Integer, List<Map<String, Object>>> {

	private ProgressBar conditionBar;
	private Context context;
	private ListView kindList, placeList;
	private int limit = 0;

	@Override
	protected List<Map<String, Object>> doInBackground(Object... params) {
		this.context = (Context) params[0];
		this.conditionBar = (ProgressBar) params[1];
		this.placeList = (ListView) params[2];
		this.kindList = (ListView) params[3];

		ListAdapter adapter = kindList.getAdapter();
		// An existing adapter with items means categories were loaded before; null tells
		// onPostExecute to keep it.
		if (adapter == null || adapter.getCount() == 0) {
			List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> data = DataFactory.getInstance()
					.loadCategoryDatas(context, limit);
			if (data != null && data.size() > 0) {
				datas.addAll(data);
			}
			return datas;
		} else {
			// 已加载过分类，无需重新加载
			return null;
		}
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		super.onPostExecute(result);
		// The visibility switch runs even when result is null, so an already loaded list is simply
		// shown again.
		conditionBar.setVisibility(View.GONE);
		kindList.setVisibility(View.VISIBLE);
		placeList.setVisibility(View.GONE);

		if (result != null) {
			// The "name" and "id" keys of each map fill the simple_item_name and simple_item_id
			// views.
			SimpleAdapter adapter = new SimpleAdapter(context, result,
					R.layout.simple_list_item, new String[] { "name", "id" },
					new int[] { R.id.simple_item_name, R.id.simple_item_id });
			kindList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			kindList.postInvalidate();
		}
	}
}
