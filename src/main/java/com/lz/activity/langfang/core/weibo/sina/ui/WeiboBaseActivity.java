/*
 * Lets other code get an activity's message Handler.
 */
package com.lz.activity.langfang.core.weibo.sina.ui;

import android.os.Handler;

public interface WeiboBaseActivity {
	
	public Handler dealHandler();
}
