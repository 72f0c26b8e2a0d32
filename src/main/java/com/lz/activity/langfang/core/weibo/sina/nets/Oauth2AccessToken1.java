package com.lz.activity.langfang.core.weibo.sina.nets;

import android.text.TextUtils;

/**
 * A Sina Weibo access token and the time it runs out, in milliseconds since the epoch (0 when
 * unknown).
 */
public class Oauth2AccessToken1 {

	private String token = "";

	private long expiresTime;

	public Oauth2AccessToken1() {
	}

	/**
	 * @param expiresIn seconds from now, as the sign-in redirect gives it
	 */
	public Oauth2AccessToken1(String token, String expiresIn) {
		setToken(token);
		setExpiresIn(expiresIn);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		// Null is stored as "", so getToken never returns null.
		this.token = token == null ? "" : token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	/** Sets the expiry from a number of seconds from now; a missing or bad number leaves it unknown. */
	public void setExpiresIn(String expiresIn) {
		try {
			long seconds = Long.parseLong(expiresIn);
			// Example: "3600" gives now plus 3,600,000 ms. Zero or negative counts give 0, so
			// isSessionValid is false.
			expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	/** A token is there and its expiry is known and still ahead. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}
}
