// Stand-in for handmark PullToRefresh (com.handmark.pulltorefresh.library): ILoadingLayout, the texts of the pull indicator.
package com.handmark.pulltorefresh.library;

/** The texts that the header and footer indicators show. */
public interface ILoadingLayout {

    /** Sets the "last updated" line under the indicator's label; an empty text hides the line. */
    void setLastUpdatedLabel(CharSequence label);
}
