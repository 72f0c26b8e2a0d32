/*
 * Reads the whole subscription reply from DownLoadaMysubscribe into memory and decodes it as UTF-8
 * text, through one shared instance.
 */
package com.lz.activity.langfang.subscribe.task;

import com.lz.activity.langfang.component.connection.ConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 订阅下载: the subscription server's reply as UTF-8 text.
 */
public class DownloadHttpconnection {

	private static DownloadHttpconnection instance = new DownloadHttpconnection();

	private DownloadHttpconnection() {
	}

	public static DownloadHttpconnection getInstance() {
		return instance;
	}

	/** The body of a 200 reply, null for any other status. */
	public String sendRequest(String url) throws ConnectionException {
		InputStream in = DownLoadaMysubscribe.getInstance().sendRequest(url);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			// Decoding only after all the bytes are in keeps intact a multi-byte character that is
			// split between two reads.
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new ConnectionException("IOException");
		} finally {
			// The stream is closed on success and on failure; an error while closing is ignored so
			// it does not replace the result or the ConnectionException.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
