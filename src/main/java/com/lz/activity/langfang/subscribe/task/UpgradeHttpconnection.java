package com.lz.activity.langfang.subscribe.task;

import com.lz.activity.langfang.component.connection.ConnectionException;

import java.io.InputStream;

/**
 * 订阅请求: the subscription server's GET, made by DownLoadaMysubscribe.
 */
public class UpgradeHttpconnection {

	private static UpgradeHttpconnection instance = new UpgradeHttpconnection();

	private UpgradeHttpconnection() {
	}

	public static UpgradeHttpconnection getInstance() {
		return instance;
	}

	/** The body of a 200 reply, null for any other status; the caller closes it. */
	public InputStream sendRequest(String url) throws ConnectionException {
		// Unlike DownloadHttpconnection, the stream is neither read nor closed here, and null
		// passes through as is.
		return DownLoadaMysubscribe.getInstance().sendRequest(url);
	}
}
