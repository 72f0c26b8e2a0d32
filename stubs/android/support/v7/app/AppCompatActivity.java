// Stand-in for android.support.v7.app.AppCompatActivity: a FragmentActivity that can use a Toolbar as its action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;

/**
 * Base activity with a support action bar. setSupportActionBar makes the Toolbar the activity's
 * action bar (title, up button, options menu); when the window theme already has its own action
 * bar, that one stays and is the one getSupportActionBar controls.
 */
public class AppCompatActivity extends FragmentActivity {
    private ActionBar mSupportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        // When the theme has its own action bar, the support library throws IllegalStateException;
        // this stub ignores the Toolbar.
        if (!getWindow().hasFeature(Window.FEATURE_ACTION_BAR)) {
            setActionBar(toolbar);
        }
        mSupportActionBar = null;
    }

    /** The current action bar, or null when the activity has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (mSupportActionBar == null || mSupportActionBar.getFrameworkActionBar() != bar) {
            mSupportActionBar = new ActionBar(bar);
        }
        return mSupportActionBar;
    }
}
