package com.lz.activity.langfang.app.service;

/**
 * The kinds of content a detail screen shows, compared by ordinal.
 */
public enum ContentType {
	/**
	 * Compared by ordinal, so reordering entries or inserting one before the end changes their
	 * meaning.
	 */
	NewsChannelNews,
	NewsActivitys,
	NewsLifes,
	SubscribrNews,
}
