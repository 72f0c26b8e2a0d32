/*
 * Shows the user's message list: a toolbar with a fixed heading, and a MessageFragment placed into
 * the container view once the views are initialised.
 */
package com.lz.activity.langfang.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.ui.fragment.MessageFragment;
import com.lz.activity.langfang.utils.StatusBarUtils;

public class MyMessageContainerActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView textView_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findView(R.id.toolbar);
        textView_title = (TextView) findView(R.id.toolbar_title);
        // Installing the toolbar first is what lets getSupportActionBar below return it; the
        // built-in title is hidden so only the custom TextView shows the heading.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title.setText("我的消息");
        replaceFragment(MessageFragment.newInstance());
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.StatusBarLightMode(this);
        // Light mode is followed by a solid white bar colour without translucency.
        StatusBarUtils.setColorNoTranslucent(this,getResources().getColor(R.color.white));
    }

    @Override
    protected void loadData() {

    }

    private void replaceFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment sits in the container before adding the new one;
        // commit schedules the transaction rather than running it immediately.
        transaction.replace(R.id.container,fragment);
        transaction.commit();
    }
}
