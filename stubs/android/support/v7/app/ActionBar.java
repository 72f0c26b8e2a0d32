// Stand-in for android.support.v7.app.ActionBar: the support-library face of the activity's action bar.
package android.support.v7.app;

/** The action bar of an AppCompatActivity; passes each call to the framework action bar. */
public class ActionBar {
    private final android.app.ActionBar mBar;

    /**
     * The support ActionBar is abstract; this stub wraps the framework bar.
     */
    ActionBar(android.app.ActionBar bar) {
        mBar = bar;
    }

    android.app.ActionBar getFrameworkActionBar() {
        return mBar;
    }

    /** Shows or hides the activity title in the bar. */
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mBar.setDisplayShowTitleEnabled(showTitle);
    }

    /** Shows the up (back) button; a click on it reaches onOptionsItemSelected as android.R.id.home. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setTitle(CharSequence title) {
        mBar.setTitle(title);
    }
}
