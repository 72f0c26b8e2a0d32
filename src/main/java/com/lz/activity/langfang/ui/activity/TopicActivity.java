package com.lz.activity.langfang.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.ui.fragment.GeneralChannelFragment;

/**
 * 专题: the news list of one topic channel under a toolbar with the topic's name. The list,
 * its banner, refresh, paging and article clicks are GeneralChannelFragment's.
 */
public class TopicActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView textView_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic;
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
        // The toolbar's own title is hidden so that only toolbar_title shows the topic name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        String channelId = getIntent().getStringExtra("channelId");
        String title = getIntent().getStringExtra("title");
        // "name" is the opening tab's channel path, e.g. "新闻/专题"; the topic is appended to it
        // for the article statistics.
        String name = getIntent().getStringExtra("name");
        textView_title.setText(title);
        // Replace, not add: when the activity is recreated, initViews runs again and the new list
        // takes the place of the restored one instead of stacking on it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, GeneralChannelFragment.newInstance(channelId, name + "/" + title))
                .commit();
    }

    /**
     * Nothing to load here; the fragment fetches its own list when it becomes visible.
     */
    @Override
    protected void loadData() {

    }
}
