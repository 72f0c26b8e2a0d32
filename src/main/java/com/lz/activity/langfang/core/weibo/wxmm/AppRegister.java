/*
 * Broadcast receiver that, each time it fires, creates a WeChat SDK API object for the received
 * context and registers the app id with it.
 */
package com.lz.activity.langfang.core.weibo.wxmm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
	    msgApi.registerApp("YOUR_WX_APP_ID");
	}
}
