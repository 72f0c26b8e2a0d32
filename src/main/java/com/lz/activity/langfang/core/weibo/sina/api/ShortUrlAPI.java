package com.lz.activity.langfang.core.weibo.sina.api;

import android.net.Uri;

import com.lz.activity.langfang.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.langfang.core.weibo.sina.nets.Oauth2AccessToken1;
import com.lz.activity.langfang.core.weibo.sina.nets.Weibo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns long links into short ones (short_url/shorten.json, one "url_long" each); the reply's
 * "urls" array holds a "url_short" for each.
 */
public class ShortUrlAPI {

	private final Oauth2AccessToken1 accessToken;

	public ShortUrlAPI(Oauth2AccessToken1 accessToken) {
		this.accessToken = accessToken;
	}

	public void shorten(String[] url_long, AsyncWeiboRunner.RequestListener listener) {
		StringBuilder url = new StringBuilder(Weibo.SERVER + "short_url/shorten.json");
		char separator = '?';
		for (String longUrl : url_long) {
			url.append(separator).append("url_long=").append(Uri.encode(longUrl));
			separator = '&';
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", accessToken.getToken());
		AsyncWeiboRunner.request(url.toString(), params, "GET", null, listener);
	}
}
