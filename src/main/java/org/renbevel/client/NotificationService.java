/*
 * Runs the push client as a sticky Android service. onCreate builds one XmppManager with this
 * service as its listener, each start command asks it to connect, and onDestroy disconnects it.
 * Each pushed body reaches onMessage on the connection thread. There the article id is pulled out,
 * the article is downloaded over HTTP, parsed with the news-set protocol and posted as a
 * notification whose tap opens it. The small icon comes from the preferences that ServiceManager
 * writes, with the app icon as fallback.
 */
package org.renbevel.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.NewsChannelGetNewsSetProtocol;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.utils.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Push client service: keeps the push connection through XmppManager and shows each pushed
 * article as a notification that opens it.
 */
public class NotificationService extends Service implements XmppManager.MessageListener {
	private static final String LOGTAG = PushMessageUtil.makeLogTag(NotificationService.class);

	/** Preferences where ServiceManager stores the notification icon. */
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	private static final String CHANNEL_ID = "push";

	private XmppManager xmppManager;

	@Override
	public void onCreate() {
		super.onCreate();
		xmppManager = new XmppManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// connect returns at once while its thread runs, so repeated start commands never open a
		// second connection. START_STICKY asks the system to recreate the service after it is
		// killed.
		xmppManager.connect();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stops the reading thread and closes the socket, so no message arrives after the service
		// is gone.
		xmppManager.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound.
		return null;
	}

	/**
	 * Handles a message body such as "levelType=1&articleId=123": loads that article and shows
	 * it as a notification. A body without an article id, or an article that cannot be loaded,
	 * is logged and dropped.
	 */
	@Override
	public void onMessage(String body) {
		try {
			// This runs on the connection thread, so the blocking download below stays off the
			// main thread. The loop there catches only IOException, so catching every exception
			// here keeps one bad message from ending it.
			String articleId = PushMessageUtil.getArticleId(body);
			Log.i(LOGTAG, "push levelType=" + PushMessageUtil.getMsgType(body) + " articleId=" + articleId);
			NewsChannelNews news = loadArticle(articleId);
			if (news == null) {
				Log.w(LOGTAG, "article not found: " + articleId);
				return;
			}
			// The id's hash serves as notification id and request code, so a repeat push of one
			// article replaces its notification.
			notify(articleId.hashCode(), news);
		} catch (Exception e) {
			Log.e(LOGTAG, "bad push message: " + body + " " + e);
		}
	}

	/**
	 * Fetches the article the same way the message list does (queryArticleDetail.do?artId=).
	 */
	private NewsChannelNews loadArticle(String articleId) throws Exception {
		// combinaStr puts the id into the first '#', or appends it when the URL has none. For
		// example, a URL ending in "artId=" with id 123 ends in "artId=123".
		String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.GET_NEWS_ARITICLE_PUSH,
				Collections.singletonList(articleId));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(20 * 1000);
		try {
			// Any status other than 200 counts as not found; finally still disconnects.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			Map<String, Object> data = NewsChannelGetNewsSetProtocol.getInstance().parse(out.toString("UTF-8"));
			if (data == null) {
				return null;
			}
			@SuppressWarnings("unchecked")
			List<NewsChannelNews> newsSet = (ArrayList<NewsChannelNews>) data.get("newChannelNewsSet");
			// Only the first article of the set is shown; a missing or empty set counts as not
			// found.
			return newsSet == null || newsSet.isEmpty() ? null : newsSet.get(0);
		} finally {
			conn.disconnect();
		}
	}

	private void notify(int id, NewsChannelNews news) {
		Intent intent = new Intent(this, GeneralContentActivity.class);
		intent.putExtra("NewsChannelNews", news);
		// NEW_TASK is needed to start an activity from a service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT puts this article into a pending intent that already has the same
		// request code.
		PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating an existing one again changes
		// nothing.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		int icon = getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getInt(NOTIFICATION_ICON, getApplicationInfo().icon);
		// The title is the app's label and the text is the article title; auto-cancel removes it
		// once tapped.
		builder.setSmallIcon(icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(news.getTitle())
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(contentIntent);
		manager.notify(id, builder.build());
	}
}
