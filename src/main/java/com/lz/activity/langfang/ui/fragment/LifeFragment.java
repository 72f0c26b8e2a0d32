/*
 * Shows a toolbar with a fixed channel name above a tab strip and swipeable pages, one page per
 * channel title passed in. newInstance stores the titles list in the fragment arguments. initViews
 * reads the titles back, binds the toolbar, tab layout and pager, and attaches an empty
 * TabPagerAdapter. lazyFetchData then fills that adapter with one GeneralChannelFragment per
 * title.
 */
package com.lz.activity.langfang.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.galvovex.sdk.DataAnalySdkInit;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.ui.adapter.TabPagerAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 生活
 */

public class LifeFragment extends BaseFragment{

    public static final String TAG="LifeFragment";
    private DataAnalySdkInit dataanaly;private Activity activity;

    private Toolbar toolbar;
    private TextView toolbar_title;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter homePagerAdapter;
    private ArrayList<NewsChannelTitle> titles=null;
    /**
     * Used as the toolbar text and as the prefix of each child page's path.
     */
    private String channelTitle="生活";

    public static LifeFragment newInstance(Activity activity, ArrayList<NewsChannelTitle> titles) {
        LifeFragment fragment = new LifeFragment();
        Bundle bundle=new Bundle();
        // The key "titles" must match the one read back in initViews.
        bundle.putParcelableArrayList("titles",titles);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_life;
    }

    @Override
    protected void initViews() {
        titles=getArguments().getParcelableArrayList("titles");
        toolbar=(Toolbar)findView(R.id.toolbar_life);
        toolbar_title=(TextView)findView(R.id.toolbar_title_life);
        toolbar_title.setText(channelTitle);
        tabLayout=(TabLayout)findView(R.id.tabs_life);
        viewPager=(ViewPager)findView(R.id.viewpager_life);
        // Uses the child fragment manager so the pages are nested fragments owned by this
        // fragment.
        homePagerAdapter=new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(homePagerAdapter);
        // Keeps up to 20 pages on each side of the current one alive instead of rebuilding them
        // when the user swipes.
        viewPager.setOffscreenPageLimit(20);
        tabLayout.setupWithViewPager((viewPager));
    }

    @Override
    protected void lazyFetchData() {
        createTab(titles);
    }


    /**
     * Relies on homePagerAdapter created in initViews. Each title adds a page labelled with its
     * name, and its path is channelTitle, a slash, then the name, so a title named News gets a
     * path ending in "/News". A null or empty list adds no pages, but the adapter is still
     * notified.
     */
    private void createTab(List<NewsChannelTitle> titles){
        if (titles != null && titles.size() > 0) {
            for (NewsChannelTitle item : titles) {
                LogUtils.d(TAG,"NewsChannelTitle:"+item.name);
                homePagerAdapter.addTab(GeneralChannelFragment.newInstance(
                        item.getId(),channelTitle+"/"+item.getName()), item.name);
            }
        }
        homePagerAdapter.notifyDataSetChanged();

    }
}
