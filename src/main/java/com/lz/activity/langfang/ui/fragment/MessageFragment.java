/*
 * Shows the current user's comment messages in a vertical list with pull-to-refresh, automatic
 * load-more and an empty-state image. onRefresh and onLoadMore record the running gesture in mode
 * and call getData (tag 129) or loadMoreData (tag 135). onSucceed switches on the tag to replace
 * or extend comments, then ends the gesture that mode names. Tapping a row's talk icon opens
 * MessageRecommentFragment for that comment. Its love icon fetches the linked article (tag 123)
 * and opens it.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Message;
import com.lz.activity.langfang.database.bean.MessageDataBean;
import com.lz.activity.langfang.database.bean.NewsChannelNews;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.network.procotol.NewsChannelGetNewsSetProtocol;
import com.lz.activity.langfang.ui.activity.GeneralContentActivity;
import com.lz.activity.langfang.ui.adapter.MyMessageAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.SharePrefrenceUtils;
import com.lz.activity.langfang.utils.StringConverter;
import com.lz.activity.langfang.utils.UrlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 消息列表
 */

public class MessageFragment extends BaseFragment implements OnRefreshLoadMoreListener, HttpListener<String> {

    public static final String TAG="MessageFragment";

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private MyMessageAdapter adapter;
    /**
     * Null until the first tag 129 response. It is the list given to the adapter, indexed by click
     * positions and read for the load-more cursor.
     */
    private List<MessageDataBean.ListBean> comments;
    private LinearLayout lr_message;
    /**
     * 1 means the last gesture was a refresh and 2 a load-more. onSucceed and onFailed use it to
     * choose which indicator to end.
     */
    private int mode = 1;
    /**
     * Only its first entry is ever opened.
     */
    private ArrayList<NewsChannelNews> newsSet;
    private ImageView no_message;

    public static MessageFragment newInstance() {
        MessageFragment fragment = new MessageFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_no_toolbar;
    }

    @Override
    protected void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        no_message=(ImageView)findView(R.id.no_message);
        lr_message=(LinearLayout)findView(R.id.message_container);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setFooterHeight(30);
        refreshLayout.setEnableAutoLoadMore(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // comments is still null at this point, so the list starts empty.
        adapter = new MyMessageAdapter(getContext(), comments);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The id of the clicked child view picks the action, and clicks on any other view
                // do nothing.
                switch (view.getId()){
                    case R.id.image_talk:
                        replaceFragment(MessageRecommentFragment.newInstance(comments.get(position)));
                        break;
                    case R.id.img_love:
                        getArticle(comments.get(position));
                        break;
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    @Override
    protected void lazyFetchData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            switch (what) {
                case 123:
                    // The protocol parser turns the body into a map, and the article list sits
                    // under the key newChannelNewsSet. Its first entry goes to
                    // GeneralContentActivity as an extra. A null or empty map opens nothing.
                    Map<String, Object> dataMap = NewsChannelGetNewsSetProtocol.getInstance().parse(response.get());
                    if (dataMap != null && dataMap.size()>0) {
                        newsSet = (ArrayList<NewsChannelNews>) dataMap.get("newChannelNewsSet");
                        Intent intent = new Intent(getContext(), GeneralContentActivity.class);
                        intent.putExtra("NewsChannelNews", newsSet.get(0));
                        startActivity(intent);
                    }
                    break;
                case 129:
                    LogUtils.d(TAG,response.get());
                    GsonBuilder gb = new GsonBuilder();
                    // StringConverter handles every String value while Gson builds a Message from
                    // the JSON.
                    gb.registerTypeAdapter(String.class, new StringConverter());
                    Gson g = gb.create();
                    Message m = g.fromJson(response.get(), Message.class);
                    // Replaces comments outright, so a refresh discards pages loaded earlier.
                    comments = m.getData().getList();
                    if(comments!=null&&comments.size()>0){
                        adapter.setNewData(comments);
                    }else {
                        // An empty first page hides the list container and shows the no-message
                        // image instead.
                        lr_message.setVisibility(View.GONE);
                        no_message.setVisibility(View.VISIBLE);
                    }
                    break;
                case 135:
                    GsonBuilder gb1= new GsonBuilder();
                    gb1.registerTypeAdapter(String.class, new StringConverter());
                    Gson g1 = gb1.create();
                    Message m1 = g1.fromJson(response.get(), Message.class);
                    if(m1.getData().getList()!=null&&m1.getData().getList().size()>0){
                        // Appends the next page to comments, the list last handed to setNewData,
                        // then asks the adapter to redraw. An empty page changes nothing.
                        comments.addAll(m1.getData().getList());
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

            // Also runs after the article request (tag 123), ending whichever gesture mode last
            // recorded.
            if (mode == 1) {
                refreshLayout.finishRefresh();
            } else if (mode == 2) {
                refreshLayout.finishLoadMore();
            }
        } else {
            // Any status other than 200 or 304 goes through the failure path, so the indicator
            // stops in its failed state.
            onFailed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (mode == 1) {
            refreshLayout.finishRefresh(false);
        } else if (mode == 2) {
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        loadMoreData();
        mode = 2;
        // Saved so the later callbacks finish the same layout instance that fired the gesture.
        this.refreshLayout = refreshlayout;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        getData();
        mode = 1;
        this.refreshLayout = refreshlayout;
    }

    public void getData() {
        // The device's Settings.Secure.ANDROID_ID, sent as the last of the six query values, after
        // the value stored in preferences under "tel" (an empty string if none is stored).
        String uid=Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        List<String> parms = new ArrayList<>();
        parms.add("1");
        parms.add("1");
        parms.add((String) SharePrefrenceUtils.get(getContext(),"tel",""));
        parms.add("20");
        parms.add("");
        parms.add(uid);

        // UrlUtils.combinaStr combines the messages endpoint with the six values in this fixed
        // order, and the response comes back under tag 129.
        String url = UrlUtils.combinaStr(ServerURLProvider.CommentS_SERVER + RequestURLProvider.MY_MESSAGE, parms);
        Request<String> Request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(129, Request, getContext(), this, false, false);
    }

    public void getArticle(MessageDataBean.ListBean item){
        List<String> parms = new ArrayList<>();
        // The comment's infoId is the only value used to look up the article.
        parms.add(item.getInfoId());
        String url =UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER+RequestURLProvider.GET_NEWS_ARITICLE_PUSH,parms);
        Request<String> Request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(123, Request, getContext(), this, false, false);
    }

    public void loadMoreData(){
        if(comments!=null&&comments.size()>0){
            // The last loaded comment supplies the paging cursor. Its audit time is URL-encoded
            // before it goes into the query, and its comment id is added as a seventh value.
            MessageDataBean.ListBean bean = comments.get(comments.size() - 1);
            List<String> parms = new ArrayList<>();
            parms.add("3");
            parms.add("1");
            parms.add((String) SharePrefrenceUtils.get(getContext(),"tel",""));
            parms.add("20");
            parms.add(URLEncoder.encode(bean.getAuditTime()));
            parms.add(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            parms.add(bean.getCommentId()+"");

            String url = UrlUtils.combinaStr(ServerURLProvider.CommentS_SERVER + RequestURLProvider.MY_MESSAGE, parms);
            Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
            CallServer.getInstance().request(135, refreshrequest,getContext(), this, false, false);
        }else {
            // With nothing loaded there is no cursor, so load-more ends at once without a request.
            refreshLayout.finishLoadMore();
        }

    }

}
