/*
 * Loads one CMS channel. doTask first asks for sub-channels of channel within groupId. If none
 * come back, it fetches the channel's article list. updateUI then reports sub-channels if there
 * are any, otherwise articles, so doTask must finish before updateUI. Results pass between the two
 * calls only through the channels and list fields.
 */
package com.lz.activity.langfang.subscribe.task;

import android.content.Context;

import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.subscribe.bean.CmsArticle;
import com.lz.activity.langfang.subscribe.bean.CmsChannel;
import com.lz.activity.langfang.subscribe.protocol.ParseArticle;
import com.lz.activity.langfang.subscribe.protocol.SubscribeMainProtocol;
import com.lz.activity.langfang.subscribe.service.IServiceTask;
import com.lz.activity.langfang.subscribe.service.ServiceTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 获得订阅类别  
 * 
 */
public class Task_CmsCommonChannel implements IServiceTask {

	public interface OnTaskResultListener {
		void OnTaskResult_channel_subChannelList(List<CmsChannel> subChannels,
				CmsChannel channel);

		void OnTaskResult_channel_articleList(List<NewsChannelNews> newsList,
				CmsChannel channel);
	}

	private OnTaskResultListener listener = null;
	private Context context = null;
	private String groupId = null;
	private CmsChannel channel = null;
	/**
	 * Sub-channels from the first request; null when the request or parse fails.
	 */
	private List<CmsChannel> channels = null;
	private List<CmsArticle> articles = null;
	/**
	 * Articles; filled only when the sub-channel request yields nothing.
	 */
	private List<NewsChannelNews> list = null;

	public Task_CmsCommonChannel(Context _context,
			OnTaskResultListener _listener, String _groupId,
			CmsChannel _channel) {
		context = _context;
		listener = _listener;
		groupId = _groupId;
		channel = _channel;
	}

	@Override
	public void updateUI(ServiceTask object) {
		// 更新订阅信息
		if (listener != null) {
			// Sub-channels win; since articles are only fetched when channels is empty, at most
			// one list is non-empty.
			if (channels != null && !channels.isEmpty()) {
				listener.OnTaskResult_channel_subChannelList(channels, channel);
			} else if (list != null && !list.isEmpty()) {
				listener.OnTaskResult_channel_articleList(list, channel);
			}
		}
	}

	@Override
	public Object doTask() {
		// Without a channel or context nothing is fetched, and updateUI then calls neither method.
		if (channel == null || context == null) {
			return null;
		}
		// Order matters: groupId first, then channel.id, as passed to combinaStr.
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
			// Unchecked cast of the "channels" entry; the listed exceptions are printed and leave
			// channels null.
			channels = (ArrayList<CmsChannel>) protocol.parse(in).get(
					"channels");
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		// The empty branch means sub-channels were found and the article request is skipped.
		if (channels != null && !channels.isEmpty()) {

		} else {
			// channel.id, then the value "100".
			List<String> param_article = new ArrayList<String>();
			param_article.add(channel.id);
			param_article.add("100");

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

}
