// Stand-in for android.support.v7.app.AlertDialog: the framework AlertDialog under the support name, with its Builder.
package android.support.v7.app;

import android.content.Context;
import android.view.View;

/** A framework alert dialog built through the support Builder. */
public class AlertDialog extends android.app.AlertDialog {

    /**
     * Here this is a framework AlertDialog; the support class extends AppCompatDialog.
     */
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Collects the dialog's content and options; create() builds the dialog. */
    public static class Builder {
        private final Context mContext;
        private final int mTheme;
        private View mView;
        private boolean mCancelable = true;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            mContext = context;
            mTheme = themeResId;
        }

        /** The custom view shown as the dialog's content. */
        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /** Whether back and outside touches close the dialog. */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext, mTheme);
            if (mView != null) {
                dialog.setView(mView);
            }
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            return dialog;
        }
    }
}
