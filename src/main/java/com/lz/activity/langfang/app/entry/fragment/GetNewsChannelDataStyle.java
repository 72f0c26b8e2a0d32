/*
 * Names three ways of getting channel data: initial list, refresh and load more.
 */
package com.lz.activity.langfang.app.entry.fragment;

public enum GetNewsChannelDataStyle {
	channel_List,channel_refresh,channel_LoadMore;
}
