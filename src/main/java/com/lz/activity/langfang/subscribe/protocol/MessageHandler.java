package com.lz.activity.langfang.subscribe.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;

/**
 * Test 的消息处理: what 110 carries the item to show. Its url lists the page first, comma
 * separated; a page without "http:" lies on the news file server.
 */
public class MessageHandler extends Handler {

	private Test test;

	public MessageHandler(Test test) {
		// Bound to the main looper, so it can touch views even when made off the main thread.
		super(Looper.getMainLooper());
		this.test = test;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Other what values are ignored, as is a screen whose WebView is gone.
		if (msg.what != 110 || test.webView == null) {
			return;
		}
		final NewsAcLifesParent item = (NewsAcLifesParent) msg.obj;
		// With nothing to load, only the bar is hidden and the share button keeps its old action.
		if (item == null || item.url == null) {
			test.loadingBar.setVisibility(View.GONE);
			return;
		}
		// E.g. "news/1.html,a.jpg" loads CHANNELNEWS_FILE_SERVER + "news/1.html".
		String url = test.splitByComma(item.url)[0];
		test.webView.loadUrl(url.startsWith("http:") ? url : ServerURLProvider.CHANNELNEWS_FILE_SERVER + url);
		// Rebound on each message, so share always uses the item last shown.
		test.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				test.showSharePopup(item, v);
			}
		});
	}
}
