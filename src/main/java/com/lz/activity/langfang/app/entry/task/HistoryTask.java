/*
 * Loads the saved search history off the main thread and wires it into the search screen's list.
 * doInBackground takes the views and the database from its eight parameters and reads the history.
 * onPostExecute binds the list, shows the delete button only when there is history, and installs
 * the item and delete handlers. Picking an item reruns that search through SearchTask with the
 * same views.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.impl.SearchHistoryDB;
import com.lz.activity.langfang.core.util.Helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryTask extends AsyncTask<Object, Integer, Object> {
	Context context;
	private ListView historyLv;
	private RelativeLayout deleteHistory;
	LinearLayout searchParent;
	LinearLayout search;
	View searchResult;
	SearchHistoryDB searchHistoryDB;
	ViewGroup parent;
	ArrayList historyData;
	RelativeLayout searchResultTop;

	@Override
	protected Object doInBackground(Object... params) {
		// parent is never assigned here and is passed on to SearchTask as null; index 6 is the
		// result panel's top bar, which SearchTask takes last.
		context = (Context) params[0];
		historyLv = (ListView) params[1];
		deleteHistory = (RelativeLayout) params[2];
		searchParent = (LinearLayout) params[3];
		search = (LinearLayout) params[4];
		searchResult = (View) params[5];
		searchResultTop = (RelativeLayout) params[6];
		searchHistoryDB = (SearchHistoryDB) params[7];
		historyData = getHistoryListData();
		return historyData;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (historyData.size() == 0) {
			deleteHistory.setVisibility(View.GONE);
		} else {
			deleteHistory.setVisibility(View.VISIBLE);
		}
		// The historyname key of each row map feeds the text view historyItem_tv.
		SimpleAdapter adapter = new SimpleAdapter(context, historyData, R.layout.history_item,
				new String[] { "historyname" }, new int[] { R.id.historyItem_tv });
		historyLv.setAdapter(adapter);
		historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// 收起软件盘
				InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden using the search box's window token before the progress
				// indicator appears.
				m.hideSoftInputFromWindow(search.findViewById(R.id.search_content1).getWindowToken(), 0);
				Helpers.showProgress();
				String searchhistoryContent = (String) ((Map<String, String>) historyData.get(position)).get("historyname");
				// position indexes historyData directly, which lines up with the adapter's rows
				// because the adapter was built from the same list.
				new SearchTask().execute(context, searchParent, searchhistoryContent, null, parent, search, searchResult, searchHistoryDB, searchResultTop);
			}
		});

		deleteHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored history and hides the list and the button; the adapter keeps
				// the old rows until the task runs again.
				searchHistoryDB.delete();
				historyLv.setVisibility(View.GONE);
				deleteHistory.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 获取搜索历史记录的数据集
	 */
	public ArrayList<Map<String, String>> getHistoryListData() {
		ArrayList<Map<String, String>> historyList = new ArrayList<Map<String, String>>();
		// Rows are read in cursor order, and each name value is wrapped in a one-entry map so
		// SimpleAdapter can bind it; an empty table yields an empty list.
		Cursor c = searchHistoryDB.queay();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("historyname", c.getString(c.getColumnIndex("name")));
			historyList.add(map);
			c.moveToNext();
		}
		c.close();
		return historyList;
	}
}
