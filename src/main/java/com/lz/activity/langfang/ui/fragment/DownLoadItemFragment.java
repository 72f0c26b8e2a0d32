/*
 * Shows the volumes recorded for download under one paper, restarts unfinished plate downloads,
 * and lets the user open or delete volumes. The paper comes from the fragment arguments in
 * onCreate. lazyFetchData reads that paper's Download rows, starts a NoHttp download for each row
 * whose status is not 2, and folds the rows into Volumel entries for the adapter. onFinish with
 * what 107 marks the matching row as status 2 and unzips the file on a new thread. A long click
 * toggles checkbox mode; taps then build checkList, and the delete button removes the database
 * rows, folders and list entries for the selected volumes.
 */
package com.lz.activity.langfang.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Download;
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.database.bean.Volumel;
import com.lz.activity.langfang.database.dao.DownloadDao;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.api.FileDirProvider;
import com.lz.activity.langfang.ui.adapter.MyDownLoadAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.epaper.EpaperDownloadActivity;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.IOUtils;
import com.lz.activity.langfang.utils.LogUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 报刊下载列表
 */
public class DownLoadItemFragment extends BaseFragment implements DownloadListener, OnItemClickListener, View.OnClickListener {
    private static final String TAG = "AddDownLoadFragment";
    private Toolbar toolbar;
    private TextView textView_title;
    private LinearLayout down_load_btn;
    private Paper paper;
    private RecyclerView recyclerView;
    private MyDownLoadAdapter adapter;
    /**
     * Backing list for the adapter: the same object is passed to the adapter constructor and to
     * setNewData, so changes here are what the list shows.
     */
    private List<Volumel> volumelList = new ArrayList<>();
    /**
     * Volumes selected while checkboxes are shown; it is cleared when checkbox mode is left by a
     * long click and after each delete.
     */
    private List<Volumel> checkList = new ArrayList<>();
    /**
     * Rows for the current paper from the last lazyFetchData query.
     */
    private List<Download> downloadList;

    /**
     * Overwritten for each plate started in downLoadPlate, so it only refers to the latest
     * request.
     */
    private DownloadRequest mDownloadRequest;


    /**
     * handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Messages go straight to the base Handler; the handler is only used to post the database
        // query in lazyFetchData.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * Puts the paper in the arguments under "paper", the key onCreate reads back, so the fragment
     * must be created here for getArguments to be non-null.
     */
    public static DownLoadItemFragment newInstance(Paper paper) {

        DownLoadItemFragment fragment = new DownLoadItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("paper", paper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_item;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paper = getArguments().getParcelable("paper");
    }

    @Override
    protected void initViews() {
        // The host activity must be an AppCompatActivity for the casts below; its own title is
        // hidden so that only the text of toolbar_title shows.
        toolbar = (Toolbar) findView(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title = (TextView) findView(R.id.toolbar_title);
        textView_title.setText("下载中心");
        down_load_btn = (LinearLayout) findView(R.id.down_load_btn);

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter holds the same list instance as volumelList, which starts empty until
        // lazyFetchData fills it.
        adapter = new MyDownLoadAdapter(getContext(), R.layout.item_my_download, volumelList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);


        down_load_btn.setOnClickListener(this);
    }

    @Override
    protected void lazyFetchData() {
        // The list is cleared at once, but it is only refilled when the posted runnable runs after
        // this method returns.
        volumelList.clear();

        // Runs the query later on the Looper the handler was bound to when the field was created,
        // not inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloadList = LzApplication.getDaoSession().getDownloadDao().queryBuilder().where(DownloadDao.Properties.PaperId.eq(paper.getId())).list();
                if (downloadList != null && downloadList.size() > 0) {
                    for (Download download : downloadList) {
                        // Status 2 is the value onFinish writes once a file is done, so every
                        // other status is downloaded again on each fetch.
                        if (download.getStatus() != 2) {
                            //未下载完成
                            downLoadPlate(download);
                        }
                        // One Volumel is built per Download row; several plate rows of one volume
                        // collapse into one entry only when Volumel's equals treats the rebuilt
                        // objects as equal.
                        Volumel volumel = new Volumel();
                        volumel.setId(download.getVolumelId().intValue());
                        volumel.setName(download.getVolumelName());
                        if (!volumelList.contains(volumel)) {
                            volumelList.add(volumel);
                        }
                    }
                    adapter.setNewData(volumelList);
                }
            }
        });

    }

    /**
     * 下载版组件
     *
     * @param download
     */
    private void downLoadPlate(Download download) {

        // 下载请求的下载地址。
        if (download.getPath() != null && !TextUtils.isEmpty(download.getPath())) {

            // Files go under DOWNLOAD_CENTER/paperId/volumeId/plateId, e.g. paper 3, volume 5,
            // plate 9 gives DOWNLOAD_CENTER/3/5/9; onClick deletes the DOWNLOAD_CENTER/3/5 folder,
            // which takes every plate of that volume.
            final String pathUrl = FileDirProvider.DOWNLOAD_CENTER + "/" + download.getPaperId() + "/" + download.getVolumelId() + "/" + download.getPlateId();
            // The source URL is urlpath; the stored path only decides whether a download is
            // started.
            String paperXmlUrl = download.getUrlpath();

            mDownloadRequest = NoHttp.createDownloadRequest(paperXmlUrl, RequestMethod.GET, pathUrl, false, false);
            // what区分下载。
            CallServer.getInstance().download(107, mDownloadRequest, this);

        }
    }

    /**
     * Errors, starts, progress and cancels are ignored; a failed row keeps its non-2 status and is
     * retried by the next lazyFetchData.
     */
    @Override
    public void onDownloadError(int what, Exception exception) {

    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {

    }

    @Override
    public void onFinish(int what, final String filePath) {
        // Only what 107, the value used in downLoadPlate, is handled.
        switch (what) {
            case 107:
                // The database update and unzip run on a new thread instead of the download
                // callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 在这里处理文件下载完成...
                        LogUtils.d(TAG, "Download finish, file path: " + filePath);
                        // The row is found by a Path equal to the reported file path; greenDAO's
                        // unique() returns null for no match and throws if several rows match.
                        Download download = LzApplication.getDaoSession().getDownloadDao().queryBuilder().where(DownloadDao.Properties.Path.eq(filePath)).unique();
                        if (download != null) {
                            download.setStatus(2);
                            LzApplication.getDaoSession().getDownloadDao().update(download);
                        }
                        //解压
                        IOUtils.unzip(filePath);
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(int what) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Position indexes volumelList, the list the adapter shows.
        Volumel volName = volumelList.get(position);
        if (adapter.isShowCheckBox()) {
            // In checkbox mode, a tap toggles the volume in or out of the selection instead of
            // opening it.
            if (checkList.contains(volName)) {
                checkList.remove(volName);
            } else {
                checkList.add(volName);
            }
        } else {
            // Opens the download reader with the paper, the tapped volume id as a string, and the
            // full volume list.
            Intent intent = new Intent(getActivity(), EpaperDownloadActivity.class);
            intent.putExtra("paperName", paper.getName());
            intent.putExtra("paperId", paper.getId());
            intent.putExtra("paperVersionId", "" + volName.getId());
            // The cast holds because volumelList is created as an ArrayList.
            intent.putParcelableArrayListExtra("volumelist", (ArrayList<? extends Parcelable>) volumelList);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Leaving checkbox mode discards any selection.
        if (adapter.isShowCheckBox()) {
            adapter.setShowCheckBox(false);
            checkList.clear();
        } else {
            adapter.setShowCheckBox(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The delete button does nothing when no volume is selected.
        if (checkList.size() > 0) {
            for (int i = 0; i < checkList.size(); i++) {
                //1、删除数据库中下载表元素
                List<Download> down = LzApplication.getDaoSession().getDownloadDao().queryBuilder().where(DownloadDao.Properties.VolumelName.eq(checkList.get(i).getName()), DownloadDao.Properties.PaperId.eq(paper.getId())).list();
                if (null != down) {
                    LzApplication.getDaoSession().getDownloadDao().deleteInTx(down);
                }
                //2、删除文件
                String savePath = FileDirProvider.DOWNLOAD_CENTER + "/" + paper.getId() + "/" + checkList.get(i).getId();
                LogUtils.d(TAG, savePath);
                IOUtils.delFileOrFolder(savePath);
            }
            //3、删除列表元素
            for (Volumel volumel : checkList) {
                volumelList.remove(volumel);
            }
            checkList.clear();
            adapter.setShowCheckBox(false);
            adapter.setNewData(volumelList);
        }
    }
}
