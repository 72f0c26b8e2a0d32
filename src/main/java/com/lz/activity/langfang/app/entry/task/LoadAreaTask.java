/*
 * Fetches the area list in the background and, on the UI thread, shows it as a pick-list dialog.
 * Choosing an area shows the progress bar, writes the area name onto the button and starts
 * SwitchPaperTask with "area", the area's id, the context, the list view and the progress bar.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.core.util.Helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadAreaTask extends
		AsyncTask<Object, Integer, List<Map<String, Object>>> {
	private ProgressBar loadingProgress;
	private Context context;
	private Button place;
	private ListView refreshListView;
	private int limit = 0;

	@Override
	protected List<Map<String, Object>> doInBackground(Object... params) {
		this.context = (Context) params[0];
		this.place = (Button) params[1];
		this.refreshListView = (ListView) params[2];
		this.loadingProgress = (ProgressBar) params[3];

		// The result is never null; a null or empty fetch gives an empty list, and then
		// onPostExecute shows no dialog.
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> data = DataFactory.getInstance()
				.loadAreaDatas(context, limit);
		if (data != null && data.size() > 0) {
			datas.addAll(data);
		}
		return datas;
	}

	@Override
	protected void onPostExecute(final List<Map<String, Object>> result) {
		super.onPostExecute(result);
		// The progress is closed before the empty check, so it closes even when there are no
		// areas.
		Helpers.closeProgress();

		if (result == null || result.size() == 0) {
			return;
		}

		String[] dialogListItems = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			// Every area map needs a non-null "name", since toString is called on it.
			dialogListItems[i] = result.get(i).get("name").toString();
		}

		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.pleaseSelect)
				.setItems(dialogListItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadingProgress.setVisibility(View.VISIBLE);
						place.setText(result.get(which).get("name").toString());

						// SwitchPaperTask gets "area", the chosen id, the context, the list view
						// and the progress bar, in that order.
						Object[] objs = { "area", result.get(which).get("id").toString(), context,
								refreshListView, loadingProgress };
						new SwitchPaperTask().execute(objs);
					}
				}).create();
		alertDialog.show();
	}
}
