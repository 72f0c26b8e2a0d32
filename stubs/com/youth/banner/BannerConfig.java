// Stand-in for youth Banner (com.youth.banner): an image carousel shown through the given ImageLoader.
package com.youth.banner;

/** The banner styles for setBannerStyle, and the auto-play interval. */
public final class BannerConfig {

    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    public static final int NUM_INDICATOR_TITLE = 3;
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    /** Milliseconds each page shows before the next. */
    public static final int TIME = 2000;

    private BannerConfig() {
    }
}
