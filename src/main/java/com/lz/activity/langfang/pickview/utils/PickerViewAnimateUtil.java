/*
 * Maps a popup gravity to its slide animation resource: only Gravity.BOTTOM has slide-in and
 * slide-out animations, and every other gravity returns -1.
 */
package com.lz.activity.langfang.pickview.utils;

import android.view.Gravity;

import com.lz.activity.langfang.R;

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }

}
