/*
 * Callback interface with one method that receives a comment text string.
 */
package com.lz.activity.langfang.ui.widgets;

public interface DialogFragmentDataCallback {
    public void setCommentText(String text);
}
