// Stand-in for android.support.v7.widget.OrientationHelper: the layout direction constants.
package android.support.v7.widget;

import android.widget.LinearLayout;

/** The two directions a RecyclerView layout can run in. */
public abstract class OrientationHelper {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private OrientationHelper() {
    }
}
