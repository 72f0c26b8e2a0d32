package com.lz.activity.langfang.pickview.listener;

/**
 * A wheel item selected listener.
 */
public interface OnItemSelectedListener {

    /**
     * Receives the index of the wheel item that became selected.
     */
    void onItemSelected(int index);

}
