// Stand-in for android.support.design.widget.TabLayout: a scrollable row of text tabs that follows and switches a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of tabs, one TextView per page of the ViewPager it is set up with, titled by the
 * adapter's getPageTitle. Clicking a tab switches the pager, and a page change in the pager
 * selects its tab; the selected tab is coloured and underlined.
 */
public class TabLayout extends HorizontalScrollView {

    /** Told when a tab is selected, left, or clicked again while selected. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its title and its place in the row. */
    public static final class Tab {
        private CharSequence mText;
        private int mPosition = -1;
        private TextView mView;

        public CharSequence getText() {
            return mText;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final LinearLayout mStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mAccent;
    private Tab mSelectedTab;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }
    };

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        // Both scroll callbacks are empty in this stub, so the indicator and the row jump to a
        // page only once it is selected. The library's TabLayout moves them along with the swipe.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position < mTabs.size() && mTabs.get(position) != mSelectedTab) {
                selectTab(mTabs.get(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mAccent = a.getColor(0, Color.rgb(0xD3, 0x2F, 0x2F));
        a.recycle();
        mIndicatorPaint.setColor(mAccent);
        mIndicatorHeight = dp(2);
        mStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (mSelectedTab != null && mSelectedTab.mView != null) {
                    View v = mSelectedTab.mView;
                    canvas.drawRect(v.getLeft(), getHeight() - mIndicatorHeight, v.getRight(), getHeight(),
                            mIndicatorPaint);
                }
            }
        };
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        mStrip.setWillNotDraw(false);
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Shows one tab per page of the pager's adapter and keeps tabs and pages in step. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mViewPager = viewPager;
        mPagerAdapter = viewPager != null ? viewPager.getAdapter() : null;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.registerDataSetObserver(mAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        mTabs.clear();
        mStrip.removeAllViews();
        mSelectedTab = null;
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addTabView(mPagerAdapter.getPageTitle(i));
        }
        if (mViewPager != null && count > 0) {
            selectTab(mTabs.get(Math.min(mViewPager.getCurrentItem(), count - 1)));
        }
    }

    private void addTabView(CharSequence text) {
        final Tab tab = new Tab();
        tab.mText = text;
        tab.mPosition = mTabs.size();
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{mAccent, Color.argb(0x8A, 0, 0, 0)}));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab);
            }
        });
        tab.mView = view;
        mTabs.add(tab);
        mStrip.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /** Selects the tab, tells the listeners and moves the pager to its page. */
    void selectTab(Tab tab) {
        Tab current = mSelectedTab;
        if (current == tab) {
            if (current != null) {
                for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        for (Tab t : mTabs) {
            t.mView.setSelected(t == tab);
            t.mView.setTypeface(null, t == tab ? Typeface.BOLD : Typeface.NORMAL);
        }
        mSelectedTab = tab;
        mStrip.invalidate();
        if (tab != null) {
            View v = tab.mView;
            int target = v.getLeft() - (getWidth() - v.getWidth()) / 2;
            scrollTo(Math.max(0, target), 0);
        }
        if (tab != null && mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
        if (current != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabSelected(tab);
            }
        }
    }
}
