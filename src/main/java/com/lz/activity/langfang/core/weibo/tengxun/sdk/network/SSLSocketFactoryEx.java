package com.lz.activity.langfang.core.weibo.tengxun.sdk.network;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Makes the HTTP client of the boot ad. It takes its proxy from the JVM settings
 * (http.proxyHost and the like), which Apache's client otherwise ignores, and keeps the system's
 * certificate checks for https.
 */
public class SSLSocketFactoryEx {

	public static HttpClient getNewHttpClient() {
		return HttpClientBuilder.create().useSystemProperties().build();
	}
}
