/*
 * Loads the first page of news-flash items for the product id returned by
 * Helpers.getFlashProductId and shows them in a FlashListView with a tap-to-load-more footer. The
 * outer task requests offset 0 and 10 items. Each footer tap starts LoadMoreFlashTask, which
 * requests from the shared start offset with length 20 and advances start by the number of items
 * that arrived. Clicking an item records an Action and either opens its source URI or runs
 * LoadFlashDetailTask to open ContentActivity. The inner tasks read the outer task's context,
 * paperId, start and flashListView, so they depend on the outer task having run first.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.adapter.FlashAdapter;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.view.FlashListView;
import com.lz.activity.langfang.app.service.logic.NewFlashDetailLogic;
import com.lz.activity.langfang.app.service.logic.NewFlashLogic;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.Topic;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.ToastTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaperFlashTask extends AsyncTask<Object, Object, Object> {
    private Context context;
    private FlashAdapter fAdapter;
    private FlashListView flashListView;
    private String paperId;
    private CacheManager cacheManager = (CacheManager) InstanceFactory
            .getInstance().getInstance(DefaultCacheManager.class);
    /**
     * Offset for the next load-more request: it is set to the first page's size and then advanced
     * by each page. For example, 10 items and then 20 more put the next request at 30.
     */
    private int start = 0;
    /**
     * Page size for load-more requests; the first page asks for 10.
     */
    private int length = 20;

    public PaperFlashTask(LinearLayout flashViewLinearLayout) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected Object doInBackground(Object... params) {
        // Opened here and closed in onPostExecute, which runs even when the early return below
        // yields null.
        Helpers.showProgress();
        context = (Context) params[0];
        paperId = Helpers.getFlashProductId(context);
        // Without a product id nothing is fetched; onPostExecute then shows noDatasError but still
        // sets up the footer and the click handler.
        if (paperId == null)
            return null;
        flashListView = (FlashListView) params[1];
        List<String> queryIdsList = new ArrayList<>();
        queryIdsList.add(paperId);
        // The query values are the paper id, an empty value, offset "0" and count "10", in the
        // same layout LoadMoreFlashTask fills with start and length.
        queryIdsList.add("");
        queryIdsList.add("0");
        queryIdsList.add("10");
        return (Map) NewFlashLogic.getInstance().logic(context, queryIdsList);
    }

    @SuppressWarnings({"unchecked", "null"})
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        Helpers.closeProgress();
        Map<String, Object> result = (Map<String, Object>) o;
        List<Topic.Item> resultSet = null;
        if (result == null || result.get("items") == null  || result.size() == 0 || paperId==null ) {
            ToastTools.showToast(context, R.string.noDatasError);
        }
        else {
            resultSet = (List<Topic.Item>) result.get("items");
        }
        Logger.debug("load paper task on post execute");
        // Each run inflates a new footer TextView in black, so a previously exhausted footer
        // accepts taps again.
        if (flashListView != null) {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.view_textview_loadmore, null);
            final TextView t = (TextView) v;
            t.setTextColor(Color.BLACK);
            flashListView.showFoot(t);
            flashListView.onClickFootMethod( new FlashListView.footOnclick() {

                @Override
                public void onClickFoot() {
                    // 灰色表示正在加载或已无更多
                    if (t.getPaint().getColor() != Color.GRAY) {
                        t.setTextColor(Color.GRAY);
                        new LoadMoreFlashTask().execute(t);
                    }
                }
            });
            // 新闻列表适配器
            fAdapter = new FlashAdapter(resultSet, context);
            if (resultSet != null) {
                start = resultSet.size();
                flashListView.setData(fAdapter, resultSet);
            }

            flashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    Topic.Item p = (Topic.Item) parent.getAdapter().getItem(position);
                    if (p != null) {
                        // 统计记录
                        Action a = new Action();
                        a.setActionId("1015");
                        a.setProductId("" + Global.productId);
                        a.setProduct(Global.productName);
                        a.setNewsFlashId(p.getNewsFlashId());
                        a.setNewsFlash(p.getTitle());
                        ActionHandler.getInstance().save(a);

                        // A null or empty source falls back to fetching the detail in the app; any
                        // other value is parsed as a URI and opened with ACTION_VIEW.
                        String url = p.getSource();
                        if (url == null || url.equals("")) {
                            new LoadFlashDetailTask().execute(p
                                    .getNewsFlashId());
                        }else{
                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(it);
                        }
                    }
                }
            });
        }
        return;
    }

    /**
     * Holds the footer TextView; its text turns black, which lets the next tap through, only when
     * the response map is non-empty.
     */
    class LoadMoreFlashTask extends AsyncTask<Object, Integer, Map> {
        private TextView t;

        protected Map doInBackground(Object[] params) {
            t = (TextView) params[0];
            List<String> queryIdsList = new ArrayList<>();
            queryIdsList.add(paperId);
            queryIdsList.add("");
            queryIdsList.add(start + "");
            queryIdsList.add(length + "");
            Map result = (Map) NewFlashLogic.getInstance().logic(
                    context, queryIdsList);
            return result;
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
                // A null or empty map, or an empty items list, leaves the footer gray, so further
                // taps do nothing until a new footer is built.
                if (result == null || result.size() == 0) {
                    t.setTextColor(Color.GRAY);
                    ToastTools.showToast(context, "已无更多内容");
                    return;
                }
                t.setTextColor(Color.BLACK);
                t.setVisibility(TextView.VISIBLE);
                List<Topic.Item> items = (List<Topic.Item>) result.get("items");
                if (items == null || items.size() == 0) {
                    t.setTextColor(Color.GRAY);
                    ToastTools.showToast(context, "已无更多内容");
                    return;
                }
                // start advances only by the items actually received, so a short page, e.g. 7 of
                // 20, moves the next offset by 7.
                start += items.size();
                flashListView.addData(items);
        }

    }
    /**
     * Fetches one flash by id and, for a non-empty result, opens ContentActivity with its
     * contents, title, image and date.
     */
    class LoadFlashDetailTask extends AsyncTask<Object, Integer, Map> {
        private String flashId;
        protected Map doInBackground(Object[] params) {
            Helpers.showProgress();
            flashId = params[0].toString();
            List<String> queryIdsList = new ArrayList<>();
            queryIdsList.add(flashId);
            Map result = (Map) NewFlashDetailLogic.getInstance().logic(
                    context, queryIdsList);
            return result;
        }

        @Override
        protected void onPostExecute(Map result) {
            super.onPostExecute(result);
            Helpers.closeProgress();


                if (result != null && result.size() != 0) {
                    Intent it = new Intent(context, ContentActivity.class);
                    // The "contents", "title", "image" and "date" entries are each dereferenced,
                    // so a missing one throws NullPointerException on the UI thread.
                    String content = result.get("contents").toString();
                    it.putExtra("content", content);
                    String paperName = context.getResources().getString(R.string.app_name);
                    it.putExtra("paperName", paperName);
                    String title = result.get("title").toString();
                    it.putExtra("title", title);
                    String imageUrl = result.get("image").toString();
                    it.putExtra("imageUrl", imageUrl);
                    it.putExtra("type", "news");
                    String publishTime = result.get("date").toString();
                    // Stores the first 11 characters of the date in Global.volumePublishDate; a
                    // date shorter than that throws StringIndexOutOfBoundsException.
                    Global.volumePublishDate = publishTime.substring(0, 11);

                    LauncherApplication lApplication = (LauncherApplication) context.getApplicationContext();
                    // The same intent is kept on the application object as fromWxToappValue before
                    // the activity starts.
                    lApplication.fromWxToappValue = it;
                    context.startActivity(it);
                }
        }

    }

}
