package com.lz.activity.langfang.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.utils.StatusBarUtils;

/**
 * Base of the program's screens. onCreate applies the theme, sets the layout and the status bar,
 * then lets the subclass find its views (initViews) and load its data (loadData), in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView; otherwise the views
        // are built with the manifest theme.
        initTheme();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Set after the content view. Subclasses override setStatusBar for another style.
        setStatusBar();
        initViews(savedInstanceState);
        loadData();
    }

    /**
     * The layout resource of this screen.
     */
    protected abstract int getLayoutId();

    /**
     * The options menu resource, or 0 for a screen without an options menu.
     */
    protected abstract int getMenuId();

    /**
     * Finds and sets up the views; runs right after the layout is set.
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Loads the screen's data; runs after initViews.
     */
    protected abstract void loadData();

    /**
     * Called before the layout is set; screens that need their own theme set it here.
     */
    public void initTheme() {
    }

    /**
     * Default status bar: dark icons on an opaque white bar.
     */
    protected void setStatusBar() {
        StatusBarUtils.StatusBarLightMode(this);
        StatusBarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.white));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With 0, nothing is inflated and the default empty menu stays.
        if (getMenuId() != 0) {
            getMenuInflater().inflate(getMenuId(), menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * findViewById typed by the receiving variable.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked: a receiving variable of the wrong type throws ClassCastException
        // at the caller.
        return (T) findViewById(id);
    }
}
