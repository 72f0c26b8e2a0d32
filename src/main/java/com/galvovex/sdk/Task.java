package com.galvovex.sdk;

import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 向采集服务器 POST 一组事件参数，返回服务器的应答
 */
public class Task implements Callable<String> {
	private static final String TAG = "REC";
	private final String url;
	private final List<NameValuePair> paramList;

	public Task(String url, List<NameValuePair> paramList) {
		this.url = url;
		this.paramList = paramList;
	}

	/**
	 * Posts the parameters form-encoded in UTF-8. Returns the body of a 200 reply, and throws an
	 * IOException for any other status, so the caller keeps what it sent.
	 */
	@Override
	public String call() throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		// The connect and read timeouts are 10 s each, but the caller stops waiting after 5 s.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10 * 1000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 10 * 1000);
		// DefaultHttpClient ignores the JVM's http.proxyHost, so the proxy is set here from it.
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && !"".equals(proxyHost)) {
			// A non-numeric http.proxyPort throws NumberFormatException out of call.
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
		}
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			HttpResponse response = client.execute(post);
			// The body is read for every status, but only a 200 body is returned.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() == 200) {
				return body;
			}
			Log.e(TAG, "请求失败:" + response.getStatusLine());
			throw new IOException("请求失败:" + response.getStatusLine());
		} finally {
			// This runs on the success path and on the thrown paths, so the client's connections
			// are always released.
			client.getConnectionManager().shutdown();
		}
	}
}
