/*
 * Downloads the news set named by RequestURLProvider.DownLoad_Rec for the current device and user,
 * and stores each item in the local channel list. One shared instance keeps the Context last
 * passed to getInstance, and the request reads device and user id from it, so getInstance(context)
 * must come before logic() or logicT(). Both methods build the same ten-value parameter list and
 * fetch it through DownLoadaMysubscribe.sendRequest. They parse the response with
 * NewsChannelGetNewsSetProtocol, give each item a staggered updateTime and add it through
 * ChannelListItemHandler; logicT also returns the parsed list. The fields in, data and dataT are
 * shared by both methods on the one instance.
 */
package com.lz.activity.langfang.subscribe.task;

import android.content.Context;
import android.util.Log;

import com.lz.activity.langfang.app.entry.handler.ChannelListItemHandler;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.procotol.NewsChannelGetNewsSetProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.ulti.Ulti;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 向云哪里下载我推荐
 *
 */
public class DownLoadRecommend {
	/**
	 * Static, so every caller shares one Context; each getInstance call replaces it with the
	 * newest argument.
	 */
	private static Context context;
	/**
	 * Created eagerly when the class loads, so every caller gets this same object.
	 */
	private static DownLoadRecommend instance = new DownLoadRecommend();
	/**
	 * Results of the current request; logic() clears in and data first, so a failed request
	 * leaves no earlier response to process again.
	 */
	Map<String, Object> data = null;
	/**
	 * Rows stored under channel id FOUNDER_RECOMMAND, re-queried on every call after the download
	 * step.
	 */
	Map<String, Object> dataT = null;
	/**
	 * Looked up once, when the eager singleton is built during class initialization.
	 */
	DBHelperImpl dbHelperImpl = (DBHelperImpl) InstanceFactory
			.getInstance().getInstance(DBHelperImpl.class);
	InputStream in = null;

	private DownLoadRecommend() {

	}

	/**
	 * Returns the shared instance and swaps in the given Context as a side effect.
	 */
	public static DownLoadRecommend getInstance(Context mcontext) {
		context = mcontext;

		return instance;

	}

	/**
	 * Always returns null; its result exists only as rows added through ChannelListItemHandler.
	 */
	public Object logic() {
		in = null;
		data = null;
		// Reuses a registered connection manager, or creates and registers one so that later
		// lookups find it.
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		// The returned handler is not kept; the request itself goes through DownLoadaMysubscribe.
		connectionManager.getConnectionHandler();
		
		// Passed to Helpers.combinaStr in list order, so inserting or removing an entry moves
		// every later value; the first two come from Ulti and the stored context.
		List<String> lists = new ArrayList<>();
		lists.add(Ulti.getInstance().getDev(context));
		lists.add(Ulti.getInstance().getUserId(context));
		lists.add("");
		lists.add("");
		lists.add("aid,title");
		lists.add("/");
		lists.add("");
		lists.add("");
		lists.add("");
		lists.add("100");

		System.out
				.println("111111url + http://cms.example:8775/cms-web" + Helpers.combinaStr(RequestURLProvider.DownLoad_Rec,lists));
		try {
			in = DownLoadaMysubscribe.getInstance().sendRequest("http://cms.example:8775/cms-web" + Helpers.combinaStr(RequestURLProvider.DownLoad_Rec,lists));
		} catch (ConnectionException e) {
			// A ConnectionException is only printed; in stays null and nothing is parsed or
			// stored.
			e.printStackTrace();
		}
		// A failed or non-200 request leaves in null, because in is reset at the start of each call.
		if(in != null){
			data = NewsChannelGetNewsSetProtocol.getInstance().parse(in);
		}
		
		// 查询的是数据库中是实际的Rec的Id
		dataT = ChannelListItemHandler.getInstance().queryListByChannelIdAll(
				"FOUNDER_RECOMMAND");
		// The empty branch means a null or empty parse result stores nothing.
		if (data == null || (data != null && data.isEmpty())) {

		} else {
			if (data != null) {
				// Unchecked cast of the "newChannelNewsSet" entry; a missing key gives null, and
				// the size check below skips it.
				ArrayList<NewsChannelNews> newsSet = (ArrayList<NewsChannelNews>) data
						.get("newChannelNewsSet");
				if (newsSet != null && !newsSet.isEmpty()) {

					for (int i = 0; i < newsSet.size(); i++) {

						// Item i gets now plus (size - i) seconds. For 3 items, item 0 gets
						// now+3s, item 1 now+2s and item 2 now+1s, so sorting by updateTime newest
						// first keeps the server order.
						Calendar calendar = Calendar.getInstance();
						// 时间增加一秒 根据游标往上加
						calendar.add(Calendar.SECOND, newsSet.size() - i);
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String date = simpleDateFormat.format(calendar
								.getTimeInMillis());
						// The date is computed before this check, so a null entry still uses up
						// its one-second slot.
						if (newsSet.get(i) == null) {
							continue;
						}
						newsSet.get(i).updateTime = date;

						ChannelListItemHandler.getInstance().add(newsSet.get(i));
						
						
					}


				}
			}

		}

		// The method always returns null.
		return null;
	}

	/**
	 * 向云那边请求，吧云那边的数据取过来保存数据库
	 */
	public ArrayList<NewsChannelNews> logicT() {
		// Starts empty, so the method returns an empty list when data is null or empty; it returns
		// null if the parsed map has no "newChannelNewsSet" entry.
		ArrayList<NewsChannelNews> newsSet = new ArrayList<NewsChannelNews>();
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		connectionManager.getConnectionHandler();
		
		List<String> lists = new ArrayList<>();
		lists.add(Ulti.getInstance().getDev(context));
		lists.add(Ulti.getInstance().getUserId(context));
		lists.add("");
		lists.add("");
		lists.add("aid,title");
		lists.add("/");
		lists.add("");
		lists.add("");
		lists.add("");
		lists.add("100");

		System.out
				.println("111111url + http://cms.example:8775/cms-web" + Helpers.combinaStr(RequestURLProvider.DownLoad_Rec,lists));
		try {
			in = DownLoadaMysubscribe.getInstance().sendRequest("http://cms.example:8775/cms-web" + Helpers.combinaStr(RequestURLProvider.DownLoad_Rec,lists));
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
		if(in != null){
			data = NewsChannelGetNewsSetProtocol.getInstance().parse(in);
		}

		// 查询的是数据库中是实际的Rec的Id
		dataT = ChannelListItemHandler.getInstance().queryListByChannelIdAll(
				"FOUNDER_RECOMMAND");
		if (data == null || (data != null && data.isEmpty())) {

		} else {
			if (data != null) {
				// Logs the whole parsed map before it is stored.
				Log.d("downloadRecomm", "logic: "+data);
				newsSet = (ArrayList<NewsChannelNews>) data.get("newChannelNewsSet");
				if (newsSet != null && !newsSet.isEmpty()) {

					for (int i = 0; i < newsSet.size(); i++) {

						Calendar calendar = Calendar.getInstance();
						// 时间增加一秒 根据游标往上加
						calendar.add(Calendar.SECOND, newsSet.size() - i);
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String date = simpleDateFormat.format(calendar
								.getTimeInMillis());
						if (newsSet.get(i) == null) {
							continue;
						}
						newsSet.get(i).updateTime = date;
						ChannelListItemHandler.getInstance().add(newsSet.get(i));
					}
				}
			}
		}
		// Returns the same objects that were just stamped and added, so their updateTime values
		// match the stored rows.
		return newsSet;
	}

	/**
	 * 比较集合中是否有此条
	 * 
	 * @param orderPicturesList
	 * @param statuse
	 * @return true else false
	 */
	private synchronized boolean isConpareToContentMore(
			ArrayList<NewsChannelNews> orderPicturesList, NewsChannelNews statuse) {
		// Linear scan comparing ids with equals; it stops at the first match, so a list of n items
		// costs up to n comparisons. It is synchronized on the shared instance.
		boolean isContent = false;
		Iterator<NewsChannelNews> iterator2 = orderPicturesList.iterator();
		while (iterator2.hasNext()) {
			NewsChannelNews statuse2 = iterator2.next();
			if (statuse2.id.equals(statuse.id)) {
				isContent = true;
				Log.i("statuse2.title", statuse2.title
						+ "---" + statuse.title);
				break;
			}
		}
		return isContent;
	}

}
