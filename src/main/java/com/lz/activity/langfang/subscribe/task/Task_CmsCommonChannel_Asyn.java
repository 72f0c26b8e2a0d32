/*
 * Runs the same two-step channel lookup as Task_CmsCommonChannel on an AsyncTask, with a progress
 * dialog while it works. onPreExecute shows the dialog, and doInBackground tries sub-channels for
 * groupId and channel, then falls back to articles with the value "20". onPostExecute closes the
 * dialog, shows a "没有数据" toast when both results are empty, and calls the listener with
 * sub-channels (plus groupId) or articles. The listener comes from setListener and must be set
 * before the task finishes, or nothing is delivered.
 */
package com.lz.activity.langfang.subscribe.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.subscribe.bean.CmsArticle;
import com.lz.activity.langfang.subscribe.bean.CmsChannel;
import com.lz.activity.langfang.subscribe.protocol.ParseArticle;
import com.lz.activity.langfang.subscribe.protocol.SubscribeMainProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * An AsyncTask instance can run only once, so create a new one for each load.
 */
public class Task_CmsCommonChannel_Asyn extends AsyncTask<Integer, Void, String> {

	public interface OnTaskResultListener {
		void OnTaskResult_channel_subChannelList(List<CmsChannel> subChannels,
				CmsChannel channel, String groupId);

		void OnTaskResult_channel_articleList(List<NewsChannelNews> newsList,
				CmsChannel channel);
	}

	private OnTaskResultListener listener = null;
	private Context context = null;
	private String groupId = null;
	private CmsChannel channel = null;
	private List<CmsChannel> channels = null;
	private List<CmsArticle> articles = null;
	private List<NewsChannelNews> list = null;
	/** 进度框 */
	protected ProgressDialog dialog;

	public Task_CmsCommonChannel_Asyn(Context _context, String _groupId,
			CmsChannel _channel) {
		context = _context;
		groupId = _groupId;
		channel = _channel;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Needs a Context that can show a window, such as an Activity, or showing the dialog
		// fails.
		dialog = new ProgressDialog(context,ProgressDialog.THEME_TRADITIONAL);
		dialog.setMessage("正在加载...");
		dialog.show();
	}

	@Override
	protected String doInBackground(Integer... params) {
		// An early return still reaches onPostExecute, which closes the dialog and, with a
		// listener set, shows the no-data toast.
		if (channel == null || context == null) {
			return null;
		}
		List<String> param_channel = new ArrayList<String>();
		param_channel.add(groupId);
		param_channel.add(channel.id);
		String url_channel = RequestURLProvider.BaseUrl_Subscribe_8775_File
				+ Helpers.combinaStr(RequestURLProvider.Search_SubChannel,
						param_channel);
		System.out.println("url_channel: " + url_channel);
		try {
			InputStream in = UpgradeHttpconnection.getInstance()
					.sendRequest(url_channel);
			SubscribeMainProtocol protocol = SubscribeMainProtocol.getInstance();
			// Unchecked cast of the "channels" entry; failures are printed and leave channels
			// null.
			channels = (ArrayList<CmsChannel>) protocol.parse(in).get(
					"channels");
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// The empty branch means sub-channels were found and articles are skipped.
		if (channels != null && !channels.isEmpty()) {

		} else {
			// channel.id, then the value "20"; order matches the combinaStr call.
			List<String> param_article = new ArrayList<String>();
			param_article.add(channel.id);
			param_article.add("20");
			String url_article = RequestURLProvider.BaseUrl_Subscribe_8775_File
					+ Helpers.combinaStr(
							RequestURLProvider.GET_NEWS_CHANNEL_LISTS,
							param_article);
			System.out.println("url_article: " + url_article);
			try {
				InputStream in = UpgradeHttpconnection.getInstance()
						.sendRequest(url_article);
				list = ParseArticle.parse(in);
			} catch (ConnectionException e) {
				e.printStackTrace();
			}

			if (list != null && !list.isEmpty()) {

			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// dialog is always created in onPreExecute, so it is non-null here.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// The no-data toast is only shown when a listener is set.
		if (listener != null) {
			// The first test catches both null; the second catches any mix of null and empty, for
			// example channels empty and list null. At most one toast is shown.
			if (channels == null && list == null) {
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
			} else if ((channels == null || channels.size() == 0)
					&& (list == null || list.size() == 0)) {
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
			}

			// Sub-channels take priority, and their callback also receives groupId.
			if (channels != null && !channels.isEmpty()) {
				listener.OnTaskResult_channel_subChannelList(channels, channel,groupId);
			} else if (list != null && !list.isEmpty()) {
				listener.OnTaskResult_channel_articleList(list, channel);
			}
		}
	}

	/**
	 * Throws ClassCastException unless the fragment implements this class's OnTaskResultListener.
	 */
	public void setListener(Fragment fragment) {
		listener = (OnTaskResultListener) fragment;
	}
}
