/*
 * Shows the user's favourite news items, read from the local greenDAO database, in a vertical list
 * with dividers, and opens a tapped item in the detail screen. The adapter starts with no data.
 * loadData queries every NewsChannelNews row whose IsFavourite flag is true and hands that same
 * list to the adapter, so a tapped position indexes newsSet directly. Long presses do nothing.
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

import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.database.dao.NewsChannelNewsDao;
import com.lz.activity.langfang.ui.adapter.ChannelListAdapter;
import com.lz.activity.langfang.ui.base.BaseActivity;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

public class FavouriteActivity extends BaseActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ChannelListAdapter adapter;
    private TextView textView_title;
    /**
     * This is the same list object the adapter displays; the click handler relies on its positions
     * matching the rows.
     */
    private List<NewsChannelNews> newsSet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favourite;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.toolbar = (Toolbar) findView(R.id.toolbar);
        this.textView_title = (TextView) findView(R.id.toolbar_title);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title.setText("我的收藏");
        this.recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Built with null data because the favourites are read only in loadData.
        adapter = new ChannelListAdapter(this, R.layout.item_channel_list, null);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转到新闻详情页面
                Intent intent = new Intent(FavouriteActivity.this, GeneralContentActivity.class);
                // The cast needs NewsChannelNews to be Parcelable at runtime; the detail screen
                // receives the item under the key "NewsChannelNews".
                intent.putExtra("NewsChannelNews", (Parcelable) newsSet.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    @Override
    protected void loadData() {
        // Each call runs the query on the calling thread and replaces the adapter's data with a
        // fresh list; no favourites gives an empty list. The adapter must already exist from
        // initViews.
        newsSet = LzApplication.getDaoSession().getNewsChannelNewsDao().
                queryBuilder().where(NewsChannelNewsDao.Properties.IsFavourite.eq(true)).list();
        adapter.setNewData(newsSet);
    }
}
