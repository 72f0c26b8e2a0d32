package com.lz.activity.langfang.core.weibo.tengxun.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lz.activity.langfang.core.weibo.sina.nets.Utility;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.Util;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.model.AccountModel;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.model.ModelResult;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.network.HttpCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts to Tencent Weibo as the account (t/add, and t/add_pic with a picture). Each call runs on
 * its own thread and hands a ModelResult to the callback on the UI thread; the reply's "ret" is
 * 0 when done and 3 when the token is no longer accepted.
 */
public class WeiboAPI {

	/** Base of the Tencent Weibo open API. */
	public static final String API_SERVER = "http://open.t.qq.example/api";

	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/**
	 * @param format the reply's format ("json")
	 * @param syncflag and compatibleflag are passed on as the API takes them
	 * @param targetType and resultType say how the reply is to be read; the JSON reply (result type 4) needs no type
	 */
	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetType, int resultType) {
		Map<String, String> params = params(context, content, format, longitude, latitude, syncflag, compatibleflag);
		request(API_SERVER + "/t/add", params, null, callback);
	}

	/** As addWeibo, with the picture. */
	public void addPic(Context context, String content, String format, double longitude, double latitude, Bitmap pic,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetType, int resultType) {
		Map<String, String> params = params(context, content, format, longitude, latitude, syncflag, compatibleflag);
		request(API_SERVER + "/t/add_pic", params, pic, callback);
	}

	private Map<String, String> params(Context context, String content, String format, double longitude,
			double latitude, int syncflag, int compatibleflag) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// These come from the saved sign-in and are sent as "" when it is missing.
		params.put("oauth_consumer_key", Util.getSharePersistent(context, "CLIENT_ID"));
		params.put("access_token", account.getAccessToken());
		params.put("openid", Util.getSharePersistent(context, "OPEN_ID"));
		params.put("oauth_version", "2.a");
		params.put("scope", "all");
		params.put("format", format);
		params.put("content", content);
		// Doubles are written as Java prints them; for example, 116.7 becomes "116.7".
		params.put("longitude", String.valueOf(longitude));
		params.put("latitude", String.valueOf(latitude));
		params.put("syncflag", String.valueOf(syncflag));
		params.put("compatibleflag", String.valueOf(compatibleflag));
		return params;
	}

	private void request(final String url, final Map<String, String> params, final Bitmap pic,
			final HttpCallback callback) {
		// openUrl blocks, so each call gets its own thread.
		new Thread() {
			@Override
			public void run() {
				// -1 survives a failed request, an unreadable JSON reply or a missing "ret", so
				// each counts as a plain failure.
				int ret = -1;
				try {
					byte[] data = null;
					if (pic != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// The picture is compressed on this thread, so the caller must not recycle
						// pic until the callback.
						pic.compress(Bitmap.CompressFormat.JPEG, 100, out);
						data = out.toByteArray();
					}
					// This is always a POST. A non-200 reply throws and is treated as a failure.
					JSONObject reply = new JSONObject(Utility.openUrl(url, "POST", params, data));
					ret = reply.optInt("ret", -1);
					if (ret != 0) {
						Log.w("WeiboAPI", url + ": " + reply.optString("msg"));
					}
				} catch (Exception e) {
					Log.w("WeiboAPI", url, e);
				}
				final ModelResult result = new ModelResult(ret == 0, ret == 3);
				// The callback runs exactly once, on the main thread, even after an exception.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		}.start();
	}
}
