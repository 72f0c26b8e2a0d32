package com.lz.activity.langfang.core.weibo.tengxun.sdk.network;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * Makes the HTTP client of the boot ad. It takes its proxy from the JVM settings
 * (http.proxyHost and http.proxyPort), which Apache's client otherwise ignores, and keeps the
 * system's certificate checks for https. Its connections are pooled, as the boot asks for the ad
 * image while the reply that named it is still open.
 */
public class SSLSocketFactoryEx {

	public static HttpClient getNewHttpClient() {
		// Pooling lets one client hold several connections at once; the default manager allows
		// only one.
		DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
		String proxyHost = System.getProperty("http.proxyHost");
		// An empty host means no proxy. The port defaults to 80, and a non-numeric port throws
		// NumberFormatException.
		if (proxyHost != null && !"".equals(proxyHost)) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
		}
		return client;
	}
}
