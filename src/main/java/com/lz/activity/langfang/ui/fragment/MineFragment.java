/*
 * The "我的" page. It reads the login state and user details from SharePrefrenceUtils and lists the
 * papers that have downloaded issues in the local database. refresh redraws both parts: first from
 * lazyFetchData, then on every onResume once the views exist. Clicks are dispatched by view id.
 * The nickname, password, email and address entries go through checkLogin, which sends a
 * logged-out user to LoginFragment instead. Favourites, messages, subscriptions, downloads, update
 * and about open without a login check.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lz.activity.langfang.LzApplication;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.database.dao.DownloadDao;
import com.lz.activity.langfang.download.CheckUpdateApp;
import com.lz.activity.langfang.ui.activity.AboutusActivity;
import com.lz.activity.langfang.ui.activity.AddSubscribeActivity;
import com.lz.activity.langfang.ui.activity.ChangeEmailActivity;
import com.lz.activity.langfang.ui.activity.ChangePasswdActivity;
import com.lz.activity.langfang.ui.activity.ChangeUsernameActivity;
import com.lz.activity.langfang.ui.activity.FavouriteActivity;
import com.lz.activity.langfang.ui.activity.FragmentContainerActivity;
import com.lz.activity.langfang.ui.activity.MyMessageContainerActivity;
import com.lz.activity.langfang.ui.adapter.DownLoadCenterAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.lz.activity.langfang.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的: shows whether the user is logged in and opens the account, message, favourite,
 * subscription, offline download, update and about screens. The papers with downloaded issues are
 * listed here; each opens its download list.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Also works as the sign that initViews has run; onResume checks it before refreshing.
     */
    private TextView tv_name;
    private TextView tv_tel;
    private RecyclerView recyclerView;
    private DownLoadCenterAdapter adapter;
    /**
     * The list last given to the adapter, so click positions map onto the papers shown.
     */
    private List<Paper> downloadedPapers = new ArrayList<>();

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {
        tv_name = findView(R.id.tv_mine_name);
        tv_tel = findView(R.id.tv_mine_tel);
        findView(R.id.mine_user).setOnClickListener(this);
        findView(R.id.tv_mine_favourite).setOnClickListener(this);
        findView(R.id.tv_mine_message).setOnClickListener(this);
        findView(R.id.tv_mine_nickname).setOnClickListener(this);
        findView(R.id.tv_mine_passwd).setOnClickListener(this);
        findView(R.id.tv_mine_email).setOnClickListener(this);
        findView(R.id.tv_mine_address).setOnClickListener(this);
        findView(R.id.tv_mine_subscribe).setOnClickListener(this);
        findView(R.id.tv_mine_download).setOnClickListener(this);
        findView(R.id.tv_mine_update).setOnClickListener(this);
        findView(R.id.tv_mine_about).setOnClickListener(this);

        recyclerView = findView(R.id.rv_mine_download);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The adapter starts on the empty initial list; showDownloadedPapers later replaces both
        // this field and the adapter's data.
        adapter = new DownLoadCenterAdapter(getContext(), R.layout.item_download_center, downloadedPapers);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is looked up in downloadedPapers, which always holds the list
                // the adapter last received.
                FragmentContainerActivity.start(getContext(), DownLoadItemFragment.newInstance(downloadedPapers.get(position)));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    @Override
    protected void lazyFetchData() {
        // Fills the page the first time; later refreshes come from onResume.
        refresh();
    }

    /**
     * Login and downloads happen in other screens, so the page is read again each time it comes
     * back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before initViews has found the views; tv_name is still null then, and
        // the refresh is left to lazyFetchData.
        if (tv_name != null) {
            refresh();
        }
    }

    private void refresh() {
        showUser();
        showDownloadedPapers();
    }

    /**
     * Shows the stored nickname (or the phone number when there is none), or the login prompt.
     */
    private void showUser() {
        if (isLogin()) {
            String tel = (String) SharePrefrenceUtils.get(getContext(), "tel", "");
            String realname = (String) SharePrefrenceUtils.get(getContext(), "realname", "");
            // A logged-in user without a stored nickname sees the phone number in both lines.
            tv_name.setText(TextUtils.isEmpty(realname) ? tel : realname);
            tv_tel.setText(tel);
            tv_tel.setVisibility(View.VISIBLE);
        } else {
            tv_name.setText(R.string.mine_login);
            // GONE also frees the space of the phone line while logged out.
            tv_tel.setVisibility(View.GONE);
        }
    }

    /**
     * Papers that have at least one issue in the download table.
     */
    private void showDownloadedPapers() {
        List<Paper> papers = new ArrayList<>();
        // Runs one count query per stored paper, on the thread that calls refresh, which is the
        // main thread when it comes from onResume.
        for (Paper paper : LzApplication.getDaoSession().getPaperDao().loadAll()) {
            long count = LzApplication.getDaoSession().getDownloadDao().queryBuilder()
                    .where(DownloadDao.Properties.PaperId.eq(paper.getId())).count();
            if (count > 0) {
                papers.add(paper);
            }
        }
        // The field is pointed at the new list, so click positions match the rows the adapter
        // shows.
        downloadedPapers = papers;
        adapter.setNewData(downloadedPapers);
    }

    private boolean isLogin() {
        // With no stored flag the default false applies, so a fresh install counts as logged out.
        return (boolean) SharePrefrenceUtils.get(getContext(), "islogin", false);
    }

    /**
     * The account screens work on the stored member, so without a login the login page opens
     * instead.
     */
    private boolean checkLogin() {
        if (isLogin()) {
            return true;
        }
        ToastUtils.showShort("请先登录");
        FragmentContainerActivity.start(getContext(), LoginFragment.newInstance());
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_user:
                // When the user is already logged in, tapping the user area does nothing.
                if (!isLogin()) {
                    FragmentContainerActivity.start(getContext(), LoginFragment.newInstance());
                }
                break;
            case R.id.tv_mine_favourite:
                startActivity(new Intent(getContext(), FavouriteActivity.class));
                break;
            case R.id.tv_mine_message:
                startActivity(new Intent(getContext(), MyMessageContainerActivity.class));
                break;
            case R.id.tv_mine_nickname:
                if (checkLogin()) {
                    startActivity(new Intent(getContext(), ChangeUsernameActivity.class));
                }
                break;
            case R.id.tv_mine_passwd:
                if (checkLogin()) {
                    startActivity(new Intent(getContext(), ChangePasswdActivity.class));
                }
                break;
            case R.id.tv_mine_email:
                if (checkLogin()) {
                    startActivity(new Intent(getContext(), ChangeEmailActivity.class));
                }
                break;
            case R.id.tv_mine_address:
                if (checkLogin()) {
                    FragmentContainerActivity.start(getContext(), AddressListFragment.newInstance());
                }
                break;
            case R.id.tv_mine_subscribe:
                startActivity(new Intent(getContext(), AddSubscribeActivity.class));
                break;
            case R.id.tv_mine_download:
                FragmentContainerActivity.start(getContext(), AddDownLoadFragment.newInstance());
                break;
            case R.id.tv_mine_update:
                CheckUpdateApp.getInstance().checkVersion(getActivity(), true);
                break;
            case R.id.tv_mine_about:
                startActivity(new Intent(getContext(), AboutusActivity.class));
                break;
        }
    }
}
