/*
 * Builds the comment bar as a plain Dialog anchored full-width at the bottom of the screen and
 * hands the trimmed, non-empty text to the hosting activity. The activity must implement
 * DialogFragmentDataCallback, since the send click casts it to that type.
 */
package com.lz.activity.langfang.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.ui.widgets.DialogFragmentDataCallback;
import com.lz.activity.langfang.utils.ToastUtils;

/**
 * Comment input at the bottom of the article. The typed text goes back to the activity through
 * DialogFragmentDataCallback, which posts it.
 */
public class CommentDialogFragment extends DialogFragment implements View.OnClickListener {
    private EditText commentEditText;
    private TextView sendButton;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand rather than inflated in onCreateView, so every view below is
        // looked up on the dialog itself.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_comment);
        dialog.setCanceledOnTouchOutside(true);

        // A full-width bar at the bottom, with the keyboard shown for typing.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // findViewById works straight away because setContentView has already inflated the layout
        // into the dialog.
        commentEditText = (EditText) dialog.findViewById(R.id.et_comment);
        sendButton = (TextView) dialog.findViewById(R.id.tv_comment_send);
        sendButton.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a comment of only spaces count as empty.
        String comment = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.showShort("评论内容不能为空");
            return;
        }
        ((DialogFragmentDataCallback) getActivity()).setCommentText(comment);
        // Reached only after the text has been handed over; an empty comment returns earlier and
        // leaves the dialog open for editing.
        dismiss();
    }
}
