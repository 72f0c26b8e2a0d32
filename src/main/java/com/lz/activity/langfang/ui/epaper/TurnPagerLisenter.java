/*
 * Callback contract for moving forward or back one page.
 */
package com.lz.activity.langfang.ui.epaper;

public interface TurnPagerLisenter {
    void onNextPage();

    void onPrePage();
}
