// Stand-in for youth Banner (com.youth.banner): an image carousel shown through the given ImageLoader.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** A page was tapped; position counts from 0 in the list given to setImages. */
    void OnBannerClick(int position);
}
