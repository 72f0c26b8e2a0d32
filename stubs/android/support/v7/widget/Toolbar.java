// Stand-in for android.support.v7.widget.Toolbar: the framework Toolbar under the support name, so AppCompatActivity can use it as the action bar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An app bar that holds its own child views (such as a centred title) and, once set as the
 * support action bar, shows the title and the up (back) button.
 */
public class Toolbar extends android.widget.Toolbar {
    /**
     * Unlike the support library, whose Toolbar extends ViewGroup directly, this one extends the
     * framework Toolbar.
     */
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
