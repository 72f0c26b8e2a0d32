package com.lz.activity.langfang.pickview.listener;

/**
 * A dialog dismiss listener.
 */
public interface OnDismissListener {

    /**
     * Called when the dialog is dismissed.
     *
     * @param o the caller data
     */
    void onDismiss(Object o);

}
