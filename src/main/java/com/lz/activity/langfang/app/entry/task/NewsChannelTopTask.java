/*
 * Fetches a channel's top items in the background and shows them in a MyGalleryParent gallery. The
 * first run creates a NewsChannelTopNewsAdapter and the page indicator, and later runs refresh the
 * existing adapter's data. Selecting an item moves the page indicator; clicking one records an
 * Action and opens FragmentContentActivity for that item. The params array is read as 0 Context, 1
 * gallery, 2 channel id, 3 ListView, 4 type.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.adapter.NewsChannelTopNewsAdapter;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.fragment.FragmentContentActivity;
import com.lz.activity.langfang.app.entry.fragment.MyGalleryParent;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;

import java.util.ArrayList;
import java.util.Map;

public class NewsChannelTopTask extends AsyncTask<Object, Integer, Object> {
    protected CacheManager cacheManager = ((CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class));
    private Context context;
    private ListView listView = null;
    private MyGalleryParent gallery;
    /**
     * Filled in doInBackground and read by onPostExecute in place of its argument; it stays null
     * when the response has no "newChannelNewsSet_Top" entry.
     */
    private ArrayList<NewsChannelNews> newsChannelNewsSet;
    /**
     * Parsed from the string form of params[4], so an Integer or a numeric String both work and
     * anything else throws NumberFormatException. The click handler tags items as NewsLifes for 0
     * and as NewsChannelNews for 1, and leaves the child type unchanged for other values.
     */
    int type;

    @SuppressWarnings({"unchecked"})
    protected Object doInBackground(Object[] params) {
        this.context = ((Context) params[0]);
        this.gallery = ((MyGalleryParent) params[1]);
        this.listView = ((ListView) params[3]);
        type = Integer.parseInt(String.valueOf(params[4]));
        ArrayList<String> queryIdsList = new ArrayList<>();
        // The channel id and the value "4" are the two values combined with the queryAds template;
        // the same string is built once for the debug log and again for the request.
        queryIdsList.add(String.valueOf(params[2]));
        queryIdsList.add("4");
        Logger.debug("topurl:" + Helpers.combinaStr(("/app/queryAds.do?channelId=#&size=#"),queryIdsList));
        Map<String, Object> map = DataFactory.getInstance().loadNewsChannelByIdNewsList(context, Helpers.combinaStr(("/app/queryAds.do?channelId=#&size=#"),queryIdsList));
        if (map != null && map.get("newChannelNewsSet_Top") != null) {
            newsChannelNewsSet = (ArrayList<NewsChannelNews>) map.get("newChannelNewsSet_Top");
        }
        // An empty list is reported as null, and onPostExecute checks the field itself.
        if (newsChannelNewsSet == null
                || newsChannelNewsSet.size() == 0)
            return null;
        return newsChannelNewsSet;

    }

    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);


        // When no top items came back, the gallery keeps whatever it showed before.
        if (newsChannelNewsSet == null
                || newsChannelNewsSet.size() == 0)
            return;
        if (newsChannelNewsSet == null)
            newsChannelNewsSet = new ArrayList<>();
        // The gallery is initialised only while it has no child views, so repeated runs reuse the
        // views built on the first run.
        if (newsChannelNewsSet.size() == 0) {
            this.gallery.removeAllViews();
        } else if (this.gallery.getChildCount() == 0) {
            this.gallery.init(context);
        }
        // 清除焦点
        this.gallery.setFocusableInTouchMode(false);

        this.gallery.getGallery().setSpacing(0);
        this.gallery.setHorizontalFadingEdgeEnabled(false);

        // A null adapter marks the first run, which creates the adapter and the indicator
        // parameters and sets the page count to the list size, so 4 items give 4 pages. Later runs
        // swap the data inside the existing adapter and reset the count.
        if (gallery.getGallery().getAdapter() == null) {
            this.gallery.getGallery().setAdapter(new NewsChannelTopNewsAdapter(this.context, newsChannelNewsSet, gallery));

            gallery.setAdsParams(context);

            int pageSize = newsChannelNewsSet.size();
            gallery.getAds().setCount(pageSize);
        } else {
            NewsChannelTopNewsAdapter adapter = (NewsChannelTopNewsAdapter) this.gallery.getGallery().getAdapter();
            adapter.reflashData(newsChannelNewsSet);
            gallery.getAds().setCount(newsChannelNewsSet.size());
        }
        // Listeners are set again on every run and replace those from the earlier run.
        this.gallery.getGallery().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                NewsChannelTopTask.this.gallery.getAds().generatePageControl(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        this.gallery.getGallery().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The clicked item is taken from the adapter at that position; a null item skips
                // both the record and the navigation.
                NewsChannelNews p = (NewsChannelNews) adapterView.getAdapter().getItem(position);
                if (p != null) {

                    Action a = new Action();
                    a.setActionId("1015");
                    a.setProductId("" + Global.productId);
                    a.setProduct(Global.productName);
                    a.setNewsFlashId(p.id);
                    a.setNewsFlash(p.title);
                    ActionHandler.getInstance().save(a);
                    Intent intent = new Intent(NewsChannelTopTask.this.context, FragmentContentActivity.class);
                    // The "type" extra is read after the child type is set, so it carries the
                    // updated value.
                    intent.putExtra("NewsAcLifesParent", p);
                    if (type == 0) {
                        p.setNewsChildType(NewsAcLifesParent.NewsChildType.NewsLifes.ordinal());
                    }
                    if (type == 1) {
                        p.setNewsChildType(NewsAcLifesParent.NewsChildType.NewsChannelNews.ordinal());
                    }
                    intent.putExtra("type", p.getNewsChildType());
                    NewsChannelTopTask.this.context.startActivity(intent);
                }
            }
        });
    }

}
