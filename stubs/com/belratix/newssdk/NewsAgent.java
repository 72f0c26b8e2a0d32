// Stand-in for the belratix news SDK (com.belratix): keeps what the app configures; it reaches no network.
package com.belratix.newssdk;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.belratix.newssdk.activity.ContentViewActivity;
import com.belratix.newssdk.b.a;
import com.belratix.newssdk.sharesdk.NewsSDKShare;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry: init starts RAgentIDA (which locates the user), and the app registers its
 * share action and content screen per ad spot and gets the recommendation page as a Fragment.
 */
public final class NewsAgent {

    /** The ad spot of the recommendation requests, set by createDefaultRecomFragment. */
    public static String mNewsSpotTag;

    private static String appKey;
    private static boolean debugMode;
    private static final Map<String, NewsSDKShare> SHARES = new HashMap<>();
    private static final Map<String, Class<? extends ContentViewActivity>> CONTENT_VIEWS = new HashMap<>();
    private static final Map<String, Fragment> RECOM_FRAGMENTS = new HashMap<>();

    private NewsAgent() {
    }

    public static void init(Context context) {
        RAgentIDA.getInstance().init(context.getApplicationContext(), new a());
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** The share action used for content shown under the ad spot. */
    public static void setShowShare(NewsSDKShare share, String spotTag) {
        SHARES.put(spotTag, share);
    }

    /** The screen (its class) that shows content opened under the ad spot. */
    public static void setContentViewActivity(ContentViewActivity activity, String spotTag) {
        CONTENT_VIEWS.put(spotTag, activity.getClass());
    }

    /** The screen (its class) registered for the ad spot, or null. */
    public static Class<? extends ContentViewActivity> getContentViewActivity(String spotTag) {
        return CONTENT_VIEWS.get(spotTag);
    }

    /** Makes the recommendation page for the app key and ad spot and keeps it under the tag. */
    public static void createDefaultRecomFragment(String tag, String appKey, String spotTag) {
        NewsAgent.appKey = appKey;
        mNewsSpotTag = spotTag;
        RECOM_FRAGMENTS.put(tag, new DefaultRecomFragment());
    }

    /** The recommendation page kept under the tag, or null. */
    public static Fragment getDefaultRecomFragment(String tag) {
        return RECOM_FRAGMENTS.get(tag);
    }

    public static String getAppKey() {
        return appKey;
    }
}
