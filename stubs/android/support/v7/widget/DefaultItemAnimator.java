// Stand-in for android.support.v7.widget.DefaultItemAnimator: the default item animator (items change without animation here).
package android.support.v7.widget;

/** The animator RecyclerView uses by default; changes show at once. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
