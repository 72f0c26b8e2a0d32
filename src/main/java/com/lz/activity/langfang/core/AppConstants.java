package com.lz.activity.langfang.core;

/**
 * Fixed addresses of the older screens.
 */
public class AppConstants {
	/** An article's content; the article id is appended. */
	public static final String CONTENT_URL = ServerURLProvider.CHANNELNEWS_SERVER
			+ RequestURLProvider.GET_NEWS_ARITICLE_PUSH;
}
