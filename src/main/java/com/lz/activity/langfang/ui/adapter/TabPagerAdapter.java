package com.lz.activity.langfang.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for a tab strip: each page is a fragment with the title its tab shows. Pages are
 * added with addTab; call notifyDataSetChanged afterwards.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * fragments and titles are parallel lists: index i of each belongs to the same page. addTab
     * keeps them the same length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends a page with its tab title.
     */
    public void addTab(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for this only when no fragment for the position is in the
        // FragmentManager yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
