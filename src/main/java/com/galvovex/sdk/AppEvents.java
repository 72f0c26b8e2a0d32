package com.galvovex.sdk;

/**
 * 批量发送的事件类型，名称与 DBAdapter 中 urlsign 列存的值一致
 */
public enum AppEvents {
	/**
	 * Renaming a constant changes its name, which the comment above ties to the stored values.
	 */
	appinit, appclose, columnclick, articleclick, articleview, articlecomment, articleshare,
	articlefavorite, articlereturn, nofavarticle, recshow, article
}
