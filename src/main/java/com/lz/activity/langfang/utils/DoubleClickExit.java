package com.lz.activity.langfang.utils;

/**
 * 再按一次退出的判断
 */
public class DoubleClickExit {
    /**
     * Two presses within this many milliseconds count as a double press.
     */
    private static final long INTERVAL = 2000;
    /**
     * A single state shared by every caller in the process.
     */
    private static long lastClickTime = 0;

    /**
     * Returns true when this press follows the previous one within two seconds.
     */
    public static boolean check() {
        long now = System.currentTimeMillis();
        boolean isDouble = now - lastClickTime < INTERVAL;
        // Resets to 0 after a double press, so a third quick press starts a new pair. For presses
        // at 0, 1500 and 2500 ms, only the second returns true.
        lastClickTime = isDouble ? 0 : now;
        return isDouble;
    }
}
