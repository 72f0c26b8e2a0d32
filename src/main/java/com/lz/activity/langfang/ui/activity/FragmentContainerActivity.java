package com.lz.activity.langfang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.ui.base.BaseActivity;

/**
 * Hosts one fragment that brings its own toolbar (login, addresses, offline download). The
 * fragment's class and arguments come in the intent; the screen closes when its back stack is
 * empty, so a fragment that pops itself returns to the screen that opened the host.
 */
public class FragmentContainerActivity extends BaseActivity {
    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGS = "args";

    /**
     * Opens the host showing a fragment of the same class and arguments as the one given, so
     * callers build it with the fragment's own newInstance.
     */
    public static void start(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        // Only the class name and arguments travel. The fragment needs a public no-argument
        // constructor, and any state set outside its arguments is lost.
        intent.putExtra(EXTRA_FRAGMENT, fragment.getClass().getName());
        intent.putExtra(EXTRA_ARGS, fragment.getArguments());
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Fragment fragment;
        try {
            // Throws unless the class has a public no-argument constructor.
            fragment = (Fragment) Class.forName(getIntent().getStringExtra(EXTRA_FRAGMENT)).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create fragment " + getIntent().getStringExtra(EXTRA_FRAGMENT), e);
        }
        // Null when the fragment had no arguments.
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The first page is on the back stack too; once it is popped nothing is left to show.
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
        // After recreation the manager restores the fragment itself, and adding again would stack
        // a second copy. The instance just made is then left unused.
        if (fragmentManager.findFragmentById(R.id.container) == null) {
            // Put on the back stack so that popping it empties the stack and the listener finishes
            // the screen.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void loadData() {

    }
}
