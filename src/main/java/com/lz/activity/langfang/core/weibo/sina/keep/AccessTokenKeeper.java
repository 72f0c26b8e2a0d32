package com.lz.activity.langfang.core.weibo.sina.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.lz.activity.langfang.core.weibo.sina.nets.Oauth2AccessToken1;

/**
 * Keeps the Sina token in the "com_weibo_sdk_android" preferences, the same place and keys as
 * the Weibo SDK's AccessTokenKeeper, so that signing out of Sina in the settings forgets it too.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken1 token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("access_token", token.getToken());
		editor.putLong("expires_in", token.getExpiresTime());
		editor.apply();
	}

	/** The stored token; an empty one (not a valid session) when none is stored. */
	public static Oauth2AccessToken1 readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken1 token = new Oauth2AccessToken1();
		token.setToken(pref.getString("access_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}
}
