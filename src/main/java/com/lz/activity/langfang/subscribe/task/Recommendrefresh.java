/*
 * Refreshes the list fetched by DownLoadRecommend in the background and hands it to a fragment.
 * doInBackground runs DownLoadRecommend.logicT to download and store items, then reads the stored
 * rows back through queryListByChannelIdTop_rec for channel FOUNDER_RECOMMAND with argument "20".
 * onPostExecute passes that list to the listener on the UI thread.
 */
package com.lz.activity.langfang.subscribe.task;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.lz.activity.langfang.app.entry.handler.ChannelListItemHandler;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.subscribe.bean.CmsChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 刷新 我推荐 数据的任务
 *
 */

public class Recommendrefresh extends AsyncTask<Integer, Void, String> {

	public interface OnTaskResultListener {
		void OnTaskResult_group_channelList(ArrayList<NewsChannelNews> newsList);
	}

	private OnTaskResultListener listener = null;
	private Context context = null;
	Map<String, Object> data = null;
	/**
	 * Starts empty, so the listener receives an empty list instead of null when the query returns
	 * nothing.
	 */
	ArrayList<NewsChannelNews> dataT = new ArrayList<NewsChannelNews>();
	private List<CmsChannel> channels = null;

	public Recommendrefresh(Context _context) {
		this.context = _context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Integer... params) {
		// The returned list is ignored; the listener gets rows read back from the database
		// instead.
		DownLoadRecommend.getInstance(context).logicT();
		data = ChannelListItemHandler.getInstance().queryListByChannelIdTop_rec("FOUNDER_RECOMMAND","20");

		if (data != null && !data.isEmpty()) {
			dataT = (ArrayList<NewsChannelNews>) data.get("newChannelNewsSet");
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// With no listener set, the loaded list is dropped.
		if (listener != null) {
			listener.OnTaskResult_group_channelList(dataT);
		}
	}

	/**
	 * Throws ClassCastException unless the fragment implements OnTaskResultListener.
	 */
	public void setListener(Fragment fragment) {
		listener = (OnTaskResultListener) fragment;
	}
}
