/*
 * Loads news channel titles in the background, then on the UI thread shows a
 * NewsChannelItemFragment for the first channel in R.id.fragmentmainfenlei. The Context passed to
 * execute must be a FragmentActivity, because it is cast to one to reach the support fragment
 * manager.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.fragment.NewsChannelItemFragment;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.core.util.ToastTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadFenleiInfoTask extends AsyncTask<Context, Integer, Object> {
	private Context context;
	private NewsChannelItemFragment newsMainFragment = null;
	private FragmentManager myFragmentTransaction;

	public LoadFenleiInfoTask() {
	}

	@Override
	protected Object doInBackground(Context... params) {
		context = (Context) params[0];
		Map<String, Object>  data = null;
		try {
			// The title list is passed in empty; the result is read back from the returned map
			// under "newChanneltitles".
			List<String> newsTitles = new ArrayList<String>();
			data = DataFactory.getInstance().loadNewsChannelGetTitle(context,
					newsTitles);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Null means the load threw and a toast is shown; an empty or missing title list shows
		// nothing at all, not even a toast.
		if (result == null) {
			ToastTools.showToast(context, R.string.noDatasError);
		} else {
			ArrayList<NewsChannelTitle> data = (ArrayList<NewsChannelTitle>) ((Map<String, Object>) result).get("newChanneltitles");
			myFragmentTransaction = ((FragmentActivity) context)
					.getSupportFragmentManager();
			if (newsMainFragment == null) {
				newsMainFragment = new NewsChannelItemFragment();
			}
			if (data != null && data.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("channelId", data.get(0).id);
				bundle.putString("name", data.get(0).name);
				newsMainFragment.setArguments(bundle);
				// commitAllowingStateLoss lets the replace run even after the activity has saved
				// its state, at the cost of losing the change on restore.
				myFragmentTransaction.beginTransaction()
						.replace(R.id.fragmentmainfenlei, newsMainFragment)
						.commitAllowingStateLoss();
			}
		}
	}
}
