package com.lz.activity.langfang.core.weibo.sina.ui;

import android.os.Handler;

/**
 * Implemented by screens that let background work post to their UI handler.
 */
public interface HandlerProvider {

	/**
	 * This is the screen's UI handler, for posting results from background threads.
	 */
	public Handler getHandler();
}
