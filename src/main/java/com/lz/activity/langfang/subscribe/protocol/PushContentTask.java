/*
 * Fetches the pushed article through NewsChannelByIdListLogic off the main thread. Then, on the
 * main thread, it either hides Test's loading bar or passes the article to Test's handler.
 */
package com.lz.activity.langfang.subscribe.protocol;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.app.service.logic.NewsChannelByIdListLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推送内容: loads the pushed article from its address (params: context, url) and hands it to
 * Test's handler as what 110.
 */
public class PushContentTask extends AsyncTask<Object, Integer, NewsChannelNews> {

	private Test test;

	public PushContentTask(Test test) {
		this.test = test;
	}

	@Override
	protected NewsChannelNews doInBackground(Object... params) {
		Context context = (Context) params[0];
		List<String> url = new ArrayList<String>();
		// The logic takes a list of addresses; this one holds only the pushed url.
		url.add(params[1].toString());
		try {
			Map<String, Object> data = (Map<String, Object>) NewsChannelByIdListLogic.getInstance().logic(context, url);
			List<NewsChannelNews> news = data == null ? null : (List<NewsChannelNews>) data.get("newChannelNewsSet");
			if (news == null || news.isEmpty()) {
				// When the regular list is absent or empty, the top list is tried instead; only
				// its first article is used.
				news = data == null ? null : (List<NewsChannelNews>) data.get("newChannelNewsSet_Top");
			}
			return news == null || news.isEmpty() ? null : news.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed load or a value of the wrong type in the map ends the same way as an empty
			// result.
			return null;
		}
	}

	@Override
	protected void onPostExecute(NewsChannelNews result) {
		super.onPostExecute(result);
		if (result == null) {
			test.loadingBar.setVisibility(View.GONE);
			return;
		}
		test.getHandler().sendMessage(test.getHandler().obtainMessage(110, result));
	}
}
