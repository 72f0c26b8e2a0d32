/*
 * Shows search results passed in through the "newslist" intent extra as a vertical RecyclerView
 * list with dividers. The adapter starts empty in initViews and receives the list in loadData.
 * Tapping a row opens GeneralContentActivity with that article and a search title string; long
 * presses do nothing.
 */
package com.lz.activity.langfang.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.ui.adapter.ChannelListAdapter;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.ArrayList;

/**
 * 搜索结果列表页
 */
public class SearchResultActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView textView_title;
    private RecyclerView recyclerView;
    private ChannelListAdapter adapter;
    private ArrayList<NewsChannelNews> newsSet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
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
        textView_title.setText("搜索结果");
        recyclerView = (RecyclerView) findView(R.id.recyclerView_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Created with no data; loadData later supplies the list through setNewData.
        adapter = new ChannelListAdapter(SearchResultActivity.this, R.layout.item_channel_list, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(SearchResultActivity.this, GeneralContentActivity.class);
                // The position indexes newsSet directly, which works because the same list was
                // given to the adapter, so row order and list order match.
                intent.putExtra("NewsChannelNews", (Parcelable) newsSet.get(position));
                intent.putExtra("title", "搜索");
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void loadData() {
        // The list comes from the extra that SearchActivity sets; if the extra is absent, newsSet
        // is null.
        newsSet = getIntent().getParcelableArrayListExtra("newslist");
        adapter.setNewData(newsSet);
    }

}
