package com.lz.activity.langfang.core.weibo.sina.api;

import android.text.TextUtils;

import com.lz.activity.langfang.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.langfang.core.weibo.sina.nets.Oauth2AccessToken1;
import com.lz.activity.langfang.core.weibo.sina.nets.Weibo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts a weibo (statuses/update.json) or a weibo with a picture (statuses/upload.json) as the
 * token's user; each call runs on its own thread and reports to its listener.
 */
public class StatusesAPI {

	private static final String SERVER_URL_PRIX = Weibo.SERVER + "statuses";

	private final Oauth2AccessToken1 accessToken;

	public StatusesAPI(Oauth2AccessToken1 accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * @param lat latitude and lon longitude of the post, each left out when empty
	 */
	public void update(String content, String lat, String lon, AsyncWeiboRunner.RequestListener listener) {
		AsyncWeiboRunner.request(SERVER_URL_PRIX + "/update.json", params(content, lat, lon), "POST", null, listener);
	}

	/**
	 * @param file path of the picture to post with the text
	 */
	public void upload(String content, String file, String lat, String lon, AsyncWeiboRunner.RequestListener listener) {
		AsyncWeiboRunner.request(SERVER_URL_PRIX + "/upload.json", params(content, lat, lon), "POST", file, listener);
	}

	private Map<String, String> params(String content, String lat, String lon) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("access_token", accessToken.getToken());
		params.put("status", content);
		if (!TextUtils.isEmpty(lat)) {
			params.put("lat", lat);
		}
		if (!TextUtils.isEmpty(lon)) {
			params.put("long", lon);
		}
		return params;
	}
}
