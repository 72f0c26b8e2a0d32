/*
 * Loads the list of downloaded papers off the UI thread, binds it to the given ListView through a
 * DownProductAdapter, and wires up taps and long presses on its rows. A tap starts the inner
 * LoadDownvolumeTask, which queries that paper's downloaded volumes and stacks a
 * DownloadExtListView over the shared FrameLayout. A long press offers deletion on a plain thread,
 * which removes the paper's folder, its volume records, its cached downloads and its adapter row,
 * then tells the activity to refresh. execute must receive the context, handler, list view and
 * container in that order.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.DownloadCenterActivity;
import com.lz.activity.langfang.app.entry.adapter.DownProductAdapter;
import com.lz.activity.langfang.app.entry.handler.DownloadHandler;
import com.lz.activity.langfang.app.entry.widget.DownloadExtListView;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Download;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 加载已经下载的报刊数据
 */
public class LoadDownloadedPaperTask extends AsyncTask<Object, Integer, Object> {

    /**
     * Set from the execute arguments in doInBackground and read later on the UI thread by the
     * listeners and by the inner task.
     */
    private Context context;
    private Handler handler;
    private ListView paperListView;
    private FrameLayout container;

    /**
     * Shared cache pool; the delete path edits its "downloads" list in place.
     */
    private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
            DefaultCacheManager.class);

    @Override
    protected Object doInBackground(Object... params) {
        // Arguments are positional (Context, Handler, ListView, FrameLayout), so a missing or
        // mistyped one throws here, before any query runs.
        context = (Context) params[0];
        handler = (Handler) params[1];
        paperListView = (ListView) params[2];
        container = (FrameLayout) params[3];
        List<Paper> papers = DownloadHandler.getInstance().queryDownloadedPaper();
        return papers;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        final DownProductAdapter adapter = new DownProductAdapter(context, (List) result, paperListView);
        paperListView.setAdapter(adapter);
        // Message -1 is sent once the adapter is in place; the inner task sends 1 when it starts
        // and -1 again when its volumes are ready.
        handler.sendEmptyMessage(-1);

        paperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Paper downPaper = (Paper) adapter.getItem(position);
                // The second argument is ignored, since LoadDownvolumeTask reads only params[0].
                new LoadDownvolumeTask().execute(downPaper, null);
            }
        });

        paperListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Paper downPaper = (Paper) adapter.getItem(position);
                // The choice is identified by comparing the picked label's text, so these labels
                // and the string in the check below must stay identical.
                final String[] items = { "删除", "取消" };
                new AlertDialog.Builder(context).setTitle(R.string.pleaseSelect)
                        .setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (items[which].equals("删除")) {
                                    final ProgressDialog progress = Helpers.showProgressDialog(context, R.string.tip,
                                            R.string.deleting);
                                    new Thread() {
                                        public void run() {
                                            // Each paper's files live in a folder named by its id
                                            // under the download center directory, and the whole
                                            // folder is removed.
                                            File f = new File(FileDirProvider.DOWNLOAD_CENTER + "/"
                                                    + downPaper.getId());
                                            Helpers.deleteDir(f);
                                            Download d = new Download();
                                            d.setPaperId(downPaper.getId());
                                            DownloadHandler.getInstance().deleteVolumels(d);// 删除期
                                            Iterator<Download> iterator;
                                            // The cached list may be absent, so null is skipped;
                                            // removal goes through the iterator so the list can
                                            // shrink while it is walked.
                                            List<Download> downloads = (List<Download>) cacheManager.getCachePool().get(
                                                    "downloads");
                                            if (downloads != null) {
                                                iterator = downloads.iterator();
                                                while (iterator.hasNext()) {
                                                    Download p = (Download) iterator.next();
                                                    // Every cached download carrying this paper id is
                                                    // removed, not just the first match.
                                                    if (p.getPaperId() == d.getPaperId()) {
                                                        iterator.remove();
                                                    }

                                                }
                                            }
                                            // Drops the row, then casts the context to
                                            // DownloadCenterActivity to send message 4 for a
                                            // refresh, so this task must be run from that
                                            // activity.
                                            adapter.removeProduct(downPaper.getId());
                                            ((DownloadCenterActivity) context).getHandler().sendEmptyMessage(4);// 更新界面
                                            // The dialog closes on its own handler's thread, so
                                            // this worker thread needs no Looper and ends here.
                                            progress.cancel();
                                        }
                                    }.start();

                                }
                            }
                        }).create().show();
                // Returning true consumes the long press, so no item click fires for the same
                // touch.
                return true;
            }
        });
    }

    /**
     * Runs for a tapped paper: it signals progress with message 1, loads that paper's downloaded
     * volumes, and overlays them on the container.
     */
    class LoadDownvolumeTask extends AsyncTask<Object, Integer, Object> {
        private ListView volumeList;
        /**
         * Kept from doInBackground so onPostExecute can pass the same paper to the overlay view.
         */
        private Paper downPaper;

        @Override
        protected Object doInBackground(Object... params) {
            // Sent from the background thread; the Handler queues the message onto its own thread.
            handler.sendEmptyMessage(1);
            downPaper = (Paper) params[0];
            List<Download> downvolumes = DownloadHandler.getInstance().queryDownloadVolumels(downPaper);
            return downvolumes;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            handler.sendEmptyMessage(-1);

            DownloadExtListView child = new DownloadExtListView(context, container, downPaper, (List) result);
            container.addView(child);
            // Child 0 is taken to be the paper list; the overlay is added after it, so hiding
            // child 0 leaves only the overlay showing.
            container.getChildAt(0).setVisibility(View.GONE);
        }
    }
}
