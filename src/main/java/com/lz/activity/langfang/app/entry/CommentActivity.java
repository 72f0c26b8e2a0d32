/*
 * Shows the comments on an article, passed in as the "NewsAcLifesParent" parcelable, in a
 * pull-to-refresh list. Each request is an ArticleCommentsTask run through ServiceTask with a type
 * code: "0" is the initial load on create, "1" loads more when the last item becomes visible and
 * is keyed by that last item, and "2" is a pull-down refresh keyed by the first item. Results come
 * back to onTaskResult_Detail with the same type code. It parses them with parseJson and either
 * installs a new ListView_Adapter or appends to or refreshes the existing one.
 */
package com.lz.activity.langfang.app.entry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.adapter.ListView_Adapter;
import com.lz.activity.langfang.app.entry.task.ArticleCommentsTask;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.core.db.bean.comment_article_all;
import com.lz.activity.langfang.core.db.bean.comment_first;
import com.lz.activity.langfang.core.db.bean.comment_recomment;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.subscribe.service.ServiceTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CommentActivity extends Activity implements View.OnClickListener, ArticleCommentsTask.TaskResultListener {

    private Button back = null;
    private ListView comment_listview = null;
    private List<String> comments = new ArrayList<String>();
    private Context mContext = null;
    private PullToRefreshListView mpullToRefreshView;
    /**
     * The article from the caller; every comment task is built with it.
     */
    private NewsAcLifesParent bean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commentactivity_layout);
        mContext = CommentActivity.this;
        bean = getIntent().getParcelableExtra("NewsAcLifesParent");
        topView = findViewById(R.id.top_toolbar);
        // The toolbar height is 9.3% of screen height, e.g. 1280 px gives (int)(1280 * 0.093) =
        // 119 px.
        topView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
        back = (Button) topView.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        mpullToRefreshView = (PullToRefreshListView) findViewById(R.id.comment_listview);
        // Once an adapter is set, this inner ListView reports it wrapped in a
        // HeaderViewListAdapter, which is why the listeners unwrap it.
        comment_listview = mpullToRefreshView.getRefreshableView();
        mpullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mpullToRefreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                mpullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                // The last wrapped item anchors the type "1" request; nothing is sent while there
                // is no adapter or it holds no items.
                HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) comment_listview.getAdapter();
                if (comment_listview.getAdapter() != null) {
                    if (!listAdapter.getWrappedAdapter().isEmpty()) {
                        comment_article_all item = (comment_article_all) listAdapter.getWrappedAdapter().getItem(listAdapter.getWrappedAdapter().getCount() - 1);
                        ArticleCommentsTask articleCommentsTask = new ArticleCommentsTask(mContext, bean);
                        articleCommentsTask.setType("1");
                        articleCommentsTask.setParams(item);
                        articleCommentsTask.setListener((Activity) mContext);
                        new ServiceTask(articleCommentsTask);
                    }
                }
            }
        });
        mpullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) comment_listview.getAdapter();
                mpullToRefreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                // With no data yet, a pull ends the refresh indicator at once instead of sending a
                // request.
                if (listAdapter == null || listAdapter.getWrappedAdapter() == null || listAdapter.getWrappedAdapter().isEmpty()) {
                    mpullToRefreshView.onRefreshComplete();
                    return;
                }
                // The first item anchors the type "2" request.
                comment_article_all item = (comment_article_all) listAdapter.getWrappedAdapter().getItem(0);
                ArticleCommentsTask articleCommentsTask = new ArticleCommentsTask(mContext, bean);
                articleCommentsTask.setType("2");
                articleCommentsTask.setParams(item);
                articleCommentsTask.setListener((Activity) mContext);
                new ServiceTask(articleCommentsTask);
            }
        });

        mpullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
        // The initial load uses type "0" with no anchor item.
        ArticleCommentsTask articleCommentsTask = new ArticleCommentsTask(this, bean);
        articleCommentsTask.setType("0");
        articleCommentsTask.setListener(this);
        new ServiceTask(articleCommentsTask);

    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }

    }

    private View topView;

    @Override
    public void onTaskResult_Detail(String type, String json_str) {
        // The refresh indicator is cleared for every result, including empty ones, so a pull that
        // brings nothing still stops spinning.
        mpullToRefreshView.onRefreshComplete();
        // A null or empty response and a parse that yields no items both only show a toast and
        // leave the list unchanged.
        if (json_str == null || json_str.isEmpty()) {
            Toast.makeText(CommentActivity.this, "暂无评论", Toast.LENGTH_SHORT).show();
        } else {

            List<comment_article_all> comment_by_user = parseJson(json_str);
            if (comment_by_user == null || comment_by_user.isEmpty()) {
                Toast.makeText(CommentActivity.this, "暂无评论", Toast.LENGTH_SHORT).show();
            } else {
                // Type "0" replaces the adapter. Types "1" and "2" require an adapter from an
                // earlier load, and add through addMore and addFresh respectively; any other type
                // is ignored.
                if (type.equals("0")) {
                    ListView_Adapter searchListAdapter = new ListView_Adapter(comment_by_user, this);
                    mpullToRefreshView.setAdapter(searchListAdapter);
                } else if (type.equals("1")) {
                    // Both the header-wrapped and the plain adapter cases reach the same
                    // ListView_Adapter.
                    if (comment_listview.getAdapter() instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) comment_listview.getAdapter();
                        ListView_Adapter adapter = (ListView_Adapter) listAdapter.getWrappedAdapter();
                        adapter.addMore(comment_by_user);
                    } else {
                        ListView_Adapter adapter = (ListView_Adapter) comment_listview.getAdapter();
                        adapter.addMore(comment_by_user);
                    }
                } else if (type.equals("2")) {
                    mpullToRefreshView.onRefreshComplete();
                    if (comment_listview.getAdapter() instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) comment_listview.getAdapter();
                        ListView_Adapter adapter = (ListView_Adapter) listAdapter.getWrappedAdapter();
                        adapter.addFresh(comment_by_user);
                    } else {
                        ListView_Adapter adapter = (ListView_Adapter) comment_listview.getAdapter();
                        adapter.addFresh(comment_by_user);
                    }
                }
            }
        }
    }

    /**
     * Expects {"data":{"list":[{content, auditTime, ownerUserName, id, comments:[{parentId,
     * content, ownerUserName, targetUserName}]}]}}. getString, getJSONObject and getJSONArray
     * throw JSONException on a missing key, so parsing stops at the first incomplete item and the
     * items read so far are returned.
     */
    public List<comment_article_all> parseJson(String json_str) {
        List<comment_article_all> comments = new ArrayList<comment_article_all>();
        if (json_str == null || json_str.isEmpty()) {
            // Null or empty input yields null rather than an empty list; callers check for both.
            return comments = null;
        } else {
            JSONObject json_data;
            try {
                json_data = new JSONObject(json_str).getJSONObject("data");
                if (json_data != null) {
                    JSONArray json_list = json_data.getJSONArray("list");
                    if (json_list != null) {
                        for (int i = 0; i < json_list.length(); i++) {

                            comment_first cmment_first = new comment_first();
                            comment_article_all comment_article_all = new comment_article_all();
                            List<comment_recomment> comment_recomments = new ArrayList<comment_recomment>();
                            JSONObject jsonItem = json_list.getJSONObject(i);
                            cmment_first.content = jsonItem.getString("content");
                            cmment_first.auditTime = jsonItem.getString("auditTime");
                            cmment_first.ownerUserName = jsonItem.getString("ownerUserName");
                            // The JSON "id" field becomes commentId.
                            cmment_first.commentId = jsonItem.getString("id");

                            comment_article_all.cmment_first = cmment_first;
                            JSONArray jsonArray_comment = jsonItem.getJSONArray("comments");
                            if (jsonArray_comment != null) {

                                for (int k = 0; k < jsonArray_comment.length(); k++) {
                                    JSONObject jsonItem_comment = jsonArray_comment.getJSONObject(k);
                                    comment_recomment comment_recomment = new comment_recomment();
                                    comment_recomment.parentId = jsonItem_comment.getString("parentId");
                                    comment_recomment.content = jsonItem_comment.getString("content");
                                    comment_recomment.ownerUserName = jsonItem_comment.getString("ownerUserName");
                                    comment_recomment.targetUserName = jsonItem_comment.getString("targetUserName");

                                    comment_recomments.add(comment_recomment);
                                }
                            }
                            // The reply list is attached even when it is empty, so
                            // comment_recomments is never null on a parsed item.
                            comment_article_all.comment_recomments = comment_recomments;
                            comments.add(comment_article_all);
                            System.out.println("jsonItem + " + jsonItem.getString("content"));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return comments;
    }
}
