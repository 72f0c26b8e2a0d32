package com.lz.activity.langfang.core.weibo.sina.nets;

import android.os.Bundle;

/**
 * Told how the Weibo sign-in dialog ended.
 */
public interface WeiboDialogListener {

	/** Signed in; values holds the redirect's parameters ("access_token", "expires_in", "uid"). */
	public void onComplete(Bundle values);

	/** The Weibo server refused the sign-in. */
	public void onWeiboException(WeiboException e);

	/** The sign-in page could not be loaded. */
	public void onError(DialogError e);

	/** The user closed the dialog or denied the app. */
	public void onCancel();
}
