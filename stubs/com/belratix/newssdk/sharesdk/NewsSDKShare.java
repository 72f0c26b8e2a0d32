// Stand-in for the belratix news SDK (com.belratix): keeps what the app configures; it reaches no network.
package com.belratix.newssdk.sharesdk;

import android.content.Context;

/** The app's share action, registered with NewsAgent.setShowShare for the SDK's content. */
public abstract class NewsSDKShare {

    /** Shares the item described by the JSON (shareType, uri, tt, text, img). */
    public abstract void showShare(String json, Context context);
}
