package com.lz.activity.langfang.core.weibo.sina.ui;

import com.lz.activity.langfang.core.weibo.sina.nets.Oauth2AccessToken1;

/**
 * Holds the Sina access token that the share screens read, replace after signing in, and post
 * with.
 */
public class WeiboBrowseActivity {

	/**
	 * This starts null and is shared by every screen; a new sign-in replaces it for all of them.
	 */
	public static Oauth2AccessToken1 accessToken;
}
