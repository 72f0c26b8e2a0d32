/*
 * Sends a plain HTTP GET and returns the response body as a stream. Its one synchronized method
 * runs one request at a time across all callers. It publishes the reported content length in the
 * JVM-wide system property STREAM_LENGTH. It returns the stream only for status 200 and returns
 * null otherwise. I/O and protocol failures are turned into ConnectionException, and the caller
 * owns the returned stream and must close it.
 */
package com.lz.activity.langfang.subscribe.task;

import com.lz.activity.langfang.component.connection.ConnectionException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 云哪里的 订阅
 *
 */
public class DownLoadaMysubscribe {

	/**
	 * Public key of the system property holding the last response's content length as a string; -1
	 * when the server reports none.
	 */
	public static final String STREAM_LENGTH = "streamLength";
	private static final String PRO_TOTAL_SIZE = "totalSize";
	private static final String PRO_MONTH_SIZE = "monthSize";
	private static final String PRO_MONTH = "month";
	/**
	 * Milliseconds: 10 s to connect and twice that, 20 s, to read.
	 */
	private static final int CONN_TIME_OUT = 10000;

	private static DownLoadaMysubscribe instance = new DownLoadaMysubscribe();

	private DownLoadaMysubscribe() {
	}

	public static DownLoadaMysubscribe getInstance() {
		return instance;
	}

	/**
	 * A null url skips all work and returns null without throwing.
	 */
	public synchronized InputStream sendRequest(String url)
			throws ConnectionException {
		InputStream inStream = null;
		HttpURLConnection httpConn = null;
		URL _url = null;
		int _startPos = 0;
		int length = 0;
		if (url != null) {
			try {
				_url = new URL(url);

				httpConn = (HttpURLConnection) _url.openConnection();
				httpConn.setRequestProperty("Content-type",
						"text/html;charset=UTF-8");
				httpConn.setRequestProperty("Connection", "Keep-Alive");
				httpConn.setRequestProperty("Charset", "UTF-8");
				httpConn.setRequestProperty("User-Agent", "PacificHttpClient");

				if (_startPos > 0) {
					httpConn.setRequestProperty("RANGE", "bytes=" + _startPos
							+ "-");// 断点续传，设置请求字节流的起始位置
				}
				httpConn.setConnectTimeout(CONN_TIME_OUT);
				httpConn.setReadTimeout(2 * CONN_TIME_OUT);
				httpConn.setRequestMethod("GET");// 请求的方式是get请求提交
				httpConn.setUseCaches(false);
				// getContentLength opens the connection, so every request property and timeout
				// must be set before this line; setting them afterwards is rejected by
				// HttpURLConnection.
				length = httpConn.getContentLength();
				// Overwritten by each request, so a reader sees only the most recent value.
				System.setProperty(STREAM_LENGTH, "" + length);
				// Any status other than 200, including 206, gives a null return after
				// disconnecting.
				if (httpConn.getResponseCode() == 200) {
					inStream = httpConn.getInputStream();

				} else {
					httpConn.disconnect();

				}

			} catch (ProtocolException e) {
				e.printStackTrace();
				httpConn.disconnect();
				// Turns the checked exception into the app's ConnectionException so callers handle
				// one type.
				throw new ConnectionException("ProtocolException");

			} catch (IOException e) {
				e.printStackTrace();
				httpConn.disconnect();
				throw new ConnectionException("IOException");

			}

		}
		return inStream;
	}

}
