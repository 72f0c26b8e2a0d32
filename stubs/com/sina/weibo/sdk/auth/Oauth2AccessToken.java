// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): Oauth2AccessToken.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/** A signed-in user's token and when it runs out (ms since the epoch; 0 when unknown). */
public class Oauth2AccessToken {

    private String token = "";
    private long expiresTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /** A token is there and has not run out. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }
}
