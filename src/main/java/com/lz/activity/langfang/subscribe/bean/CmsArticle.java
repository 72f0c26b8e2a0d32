package com.lz.activity.langfang.subscribe.bean;

/**
 * An article of a subscribed CMS channel. The channel tasks keep a list of these but read the
 * channel's articles as NewsChannelNews, so no field of it is used.
 */
public class CmsArticle {
}
