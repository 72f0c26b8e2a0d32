package com.lz.activity.langfang.core.weibo.tengxun.sso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Signs in through the Tencent Weibo app (single sign-on). register() listens for the app's
 * answer, auth() asks the app, and the answer comes back as a broadcast that is handed to the
 * listener; without the app, or with one too old to sign others in, the listener is told so.
 */
public class AuthHelper {

	private static final String CLIENT_PACKAGE = "com.tencent.WBlog";

	/** The sign-in request that the Tencent Weibo app answers. */
	private static final String ACTION_AUTH = "com.tencent.sso.AUTH";

	/** The broadcast that carries the app's answer. */
	private static final String ACTION_AUTH_RESULT = "com.tencent.sso.AUTH_RESULT";

	/**
	 * These are static, so there is one registration for the whole process.
	 */
	private static BroadcastReceiver receiver;

	private static long appId;

	private static String appSecret;

	private static OnAuthListener listener;

	public static void register(Context context, long appid, String app_secret, OnAuthListener authListener) {
		// Any earlier receiver is dropped first, so repeated registration never leaves two
		// answering.
		unregister(context);
		appId = appid;
		appSecret = app_secret;
		listener = authListener;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// The listener is read once, since unregister may clear it. After that the answer
				// is dropped.
				OnAuthListener l = listener;
				if (l == null) {
					return;
				}
				if (intent.getBooleanExtra("com.tencent.sso.AUTH_PASSED", false)) {
					WeiboToken token = new WeiboToken();
					token.accessToken = intent.getStringExtra("com.tencent.sso.ACCESS_TOKEN");
					// 0 when the answer carries no expiry.
					token.expiresIn = intent.getLongExtra("com.tencent.sso.EXPIRES_IN", 0);
					token.openID = intent.getStringExtra("com.tencent.sso.OPEN_ID");
					token.refreshToken = intent.getStringExtra("com.tencent.sso.REFRESH_TOKEN");
					token.omasKey = intent.getStringExtra("com.tencent.sso.OMAS_KEY");
					token.omasToken = intent.getStringExtra("com.tencent.sso.OMAS_TOKEN");
					l.onAuthPassed(intent.getStringExtra("com.tencent.sso.NAME"), token);
				} else {
					// -1 when the answer gives no error code.
					l.onAuthFail(intent.getIntExtra("com.tencent.sso.ERROR_CODE", -1),
							intent.getStringExtra("com.tencent.sso.ERROR_MSG"));
				}
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_AUTH_RESULT);
		// The application context lets the receiver outlive the registering screen; unregister
		// uses the same context.
		Context app = context.getApplicationContext();
		// From API 33 the export flag can be given. It is exported because the answer comes from
		// another app's package.
		if (Build.VERSION.SDK_INT >= 33) {
			app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			app.registerReceiver(receiver, filter);
		}
	}

	public static void unregister(Context context) {
		if (receiver != null) {
			try {
				context.getApplicationContext().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			receiver = null;
		}
		// This is cleared even without a receiver, so auth() refuses until register runs again.
		listener = null;
	}

	/**
	 * Asks the Tencent Weibo app to sign the user in for the registered app.
	 *
	 * @param accountName the account to suggest, or ""
	 * @return whether the app was asked
	 */
	public static boolean auth(Context context, String accountName) {
		OnAuthListener l = listener;
		if (l == null) {
			return false;
		}
		try {
			// The installed check comes first, so a missing app and an outdated one get different
			// callbacks.
			context.getPackageManager().getPackageInfo(CLIENT_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			l.onWeiBoNotInstalled();
			return false;
		}
		Intent intent = new Intent(ACTION_AUTH);
		intent.setPackage(CLIENT_PACKAGE);
		// The app is installed but has no activity for the sign-in action, so it counts as too
		// old.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			l.onWeiboVersionMisMatch();
			return false;
		}
		intent.putExtra("com.tencent.sso.APP_KEY", appId);
		intent.putExtra("com.tencent.sso.APP_SECRET", appSecret);
		intent.putExtra("com.tencent.sso.PACKAGE_NAME", context.getPackageName());
		intent.putExtra("com.tencent.sso.ACCOUNT_NAME", accountName);
		// This is needed when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
