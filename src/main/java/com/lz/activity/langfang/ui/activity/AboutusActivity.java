/*
 * Shows an about screen: the layout's toolbar stands in for the action bar with its built-in title
 * hidden, a toolbar text view carries the heading, and the version view gets text from a string
 * resource.
 */
package com.lz.activity.langfang.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.ui.base.BaseActivity;

/**
 * 关于我们
 */

public class AboutusActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView textView_title;
    private TextView tv_aboutus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findView(R.id.toolbar);
        textView_title = (TextView) findView(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv_aboutus = (TextView) findView(R.id.appversion);
        textView_title.setText("关于我们");
    }

    @Override
    protected void loadData() {
        // The version is a fixed literal formatted into the aboutus_content resource, so it shows
        // only where that resource holds a format specifier; String.format ignores extra
        // arguments.
        String version = "2.3.9";
        tv_aboutus.setText(String.format(getResources().getString(R.string.aboutus_content), version));
    }
}
