/*
 * Shows the papers stored in the local database as expandable groups. Tapping a group that reports
 * itself expanded fetches that paper's volumes from the server and attaches them to the group as
 * children. Before they are shown, any volume already recorded in the download table for that
 * paper gets status "2". When the button is pressed, the checked children of the last tapped group
 * are handed to the download service together with that group's paper, and the fragment then pops
 * itself off the back stack. Group clicks set the shared state rootPosition and paper, which the
 * response handler and the download button both read, so a group must be tapped before either of
 * them can work.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Download;
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.database.bean.Volumel;
import com.lz.activity.langfang.database.dao.DownloadDao;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.DownLoadCenterXMLProtocol;
import com.lz.activity.langfang.service.DownLoadCenterService;
import com.lz.activity.langfang.ui.adapter.AddDownLoadAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.RecyclerViewNoBugLinearLayoutManager;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.bean.RecyclerViewData;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.listener.OnRecyclerViewListener;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.UrlUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 具体期刊添加页面
 */

public class AddDownLoadFragment extends BaseFragment implements OnRecyclerViewListener.OnItemClickListener, HttpListener<String>, View.OnClickListener {

    private TextView textView_title;
    private Toolbar toolbar;
    //adapter对应的数据源
    private List<RecyclerViewData> mDatas = new ArrayList<>();
    private AddDownLoadAdapter adapter;


    private List<Paper> papers;

    //点击父类的位置
    private int rootPosition;
    //具体子分类xml返回信息封装的数据源
    private Map<String, Object> xmlData;
    //请求对象
    private Request<String> request;
    //已读取的期刊数据源
    private List<Volumel> volumelList = new ArrayList<>();
    private static final String TAG = "AddDownLoadFragment";

    private RecyclerView recyclerView;

    //下载
    private TextView down_load_btn;


    /**
     * Records whether the last tapped group reported itself expanded. Each group click overwrites
     * it.
     */
    private Boolean isexpand = false;

    private Paper paper;

    public AddDownLoadFragment() {
    }


    public static AddDownLoadFragment newInstance() {
        AddDownLoadFragment fragment = new AddDownLoadFragment();
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_download;
    }

    @Override
    protected void initViews() {
        toolbar = findView(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title = findView(R.id.toolbar_title);
        textView_title.setText("批量添加期刊");
        down_load_btn = (TextView) findView(R.id.down_load_btn);
        down_load_btn.setText("下载");
        //recycler view的设置
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
        adapter = new AddDownLoadAdapter(getContext(), mDatas);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        //点击下载
        down_load_btn.setOnClickListener(this);
    }


    @Override
    protected void lazyFetchData() {
        //数据库读取
        getData();
    }


    @Override
    public void onGroupItemClick(int position, int groupPosition, View view) {
        // Clearing the checks first stops selections from carrying over between groups, so the
        // indices the download button reads always belong to the children of rootPosition.
        adapter.CheckStatesClear();
        rootPosition = groupPosition;
        paper = (Paper) mDatas.get(groupPosition).getGroupData();
        // A collapsed group only records false and keeps whatever children it has. Only an
        // expanded group triggers a new request.
        if (!mDatas.get(groupPosition).getGroupItem().isExpand()) {
            //如果点击是展开状态的父类
            isexpand = false;
        } else {
            //点击折叠状态下的按钮，请求数据
            //否则->重新请求接口
            isexpand = true;
            searchByVolume(paper);
        }
    }

    @Override
    public void onChildItemClick(int position, int groupPosition, int childPosition, View view) {
        // Selection is stored as a child index, which is relative to the group at rootPosition.
        adapter.setCheckedPosition(childPosition);
    }

    /**
     * 数据库存库获取在售期刊
     */
    private void getData() {


        // Clearing first keeps a repeated lazy fetch from adding every paper a second time.
        mDatas.clear();
        //数据库获取分组数据
        papers = LzApplication.getDaoSession().getPaperDao().loadAll();
        if (papers != null && papers.size() > 0) {
            for (Paper volume : papers) {
                //组装数据源
                RecyclerViewData tmpRecyclerData = new RecyclerViewData(volume, new ArrayList(), true);
                mDatas.add(tmpRecyclerData);
            }

            // When the paper table is empty, the adapter is not given new data and the list stays
            // empty.
            adapter.setAllDatas(mDatas);
        }

    }

    /**
     * @param paper 具体期刊请求
     */
    public void searchByVolume(Paper paper) {

        List<String> urlparams = new ArrayList<>();
        urlparams.add(String.valueOf(paper.getId()));
        urlparams.add(paper.getVersionId());

        // The two parameters are added in the same order as the two # placeholders in the
        // template: the paper id first, then its version id.
        String paperXmlUrl = UrlUtils.combinaStr(ServerURLProvider.CDMA_SERVER + "/wendao/nav/searchPlateAction.action?productId=#&volumelId=#&isNew=1", urlparams);

        request = NoHttp.createStringRequest(paperXmlUrl, RequestMethod.GET);

        // The value 106 is the what code that onSucceed switches on to route this response to the
        // volume parser.
        CallServer.getInstance().request(106, request, getActivity(), this, false, false);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // A 304 counts as success just like a 200. Any other code, and every onFailed call, leaves
        // the list unchanged.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            //正常
            switch (what) {

                case 106:
                    xmlData = DownLoadCenterXMLProtocol.getInstance().parse((String) response.get());
                    volumelList.clear();
                    volumelList.addAll((List<Volumel>) xmlData.get("listVolumel"));
                    // The volumes are attached to whichever group rootPosition names when the
                    // response arrives. If another group is tapped in between, they go to that
                    // newer group. handleAlready changes the same Volumel objects that were just
                    // copied into volumelList.
                    mDatas.get(rootPosition).addChild(handleAlready((List<Volumel>) xmlData.get("listVolumel")));
                    adapter.notifyRecyclerViewData();
                    break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.down_load_btn:
                // The download button does nothing while every group is collapsed.
                if (!adapter.isAllCollapse()) {

                    ArrayList<Volumel> volumels_tmp = new ArrayList<>();

                    List<Integer> all_check = adapter.getSelectedItem();

                    if (all_check != null && all_check.size() > 0) {

                        for (Integer i : all_check) {
                            LogUtils.d(TAG, "" + i);
                            // Each selected index is read as a child position inside the group at
                            // rootPosition, which is why the selection is cleared on every group
                            // click.
                            volumels_tmp.add((Volumel) mDatas.get(rootPosition).getChild(i));
                        }

                    }

                    // An empty selection starts no service, and the fragment stays open.
                    if (volumels_tmp.size() > 0) {

                        //启动下载服务，返回我的下载页面

                        Intent intent = new Intent(getContext(), DownLoadCenterService.class);

                        // The paper sent is the one from the last group click, which matches the
                        // group that the checked volumes came from.
                        intent.putExtra("paper", paper);
                        intent.putParcelableArrayListExtra("volume", volumels_tmp);

                        getActivity().startService(intent);

                        // The fragment closes right after the service is started. It does not wait
                        // for any download to finish.
                        getFragmentManager().popBackStack();
                    }
                }
                break;
        }
    }

    private List<Volumel> handleAlready(List<Volumel> volumels) {
        //获取下载过的情况
        List<Download> tmp = LzApplication.getDaoSession().getDownloadDao().queryBuilder()
                .where(DownloadDao.Properties.PaperId.eq(paper.getId())).list();

        if (tmp != null && tmp.size() > 0) {
            // Every download row for this paper is matched against every fetched volume. For
            // example, if there are rows for volumes 5 and 9 and the fetched list is [3, 5, 7],
            // only volume 5 gets status "2", and 9 is ignored because it is not in the list.
            for (Download download : tmp) {
                for (int i = 0; i < volumels.size(); ++i)
                    if (volumels.get(i).getId() == download.getVolumelId()) {
                        volumels.get(i).setStatus("2");
                    }
            }
        }
        // The same list instance is returned, modified in place, so the caller and xmlData see the
        // updated statuses.
        return volumels;
    }

}
