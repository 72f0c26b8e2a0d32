/*
 * Shows a channel's picture albums or its videos in a two-column grid with pull-to-refresh and
 * load-more. The choice between the two adapters is made once, from the channel type passed
 * through newInstance. Refresh and load-more build GET URLs from positional parameter lists and
 * send them through CallServer, each kind of request tagged with its own integer. onSucceed parses
 * the XML body according to that tag, replaces or appends to the list behind the visible adapter,
 * and then ends the refresh or load-more according to the shared mode field. Tapping a video opens
 * its path in WebDetailActivity, while tapping an album fetches its pictures and shows them in a
 * ZoomPhotoView dialog.
 */
package com.lz.activity.langfang.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Picture;
import com.lz.activity.langfang.database.bean.PictureItem;
import com.lz.activity.langfang.database.bean.VideoItem;
import com.lz.activity.langfang.network.CallServer;
import com.lz.activity.langfang.network.HttpListener;
import com.lz.activity.langfang.network.api.RequestURLProvider;
import com.lz.activity.langfang.network.api.ServerURLProvider;
import com.lz.activity.langfang.ui.activity.WebDetailActivity;
import com.lz.activity.langfang.ui.adapter.PictureAdapter;
import com.lz.activity.langfang.ui.adapter.VideoAdapter;
import com.lz.activity.langfang.ui.base.BaseFragment;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.ui.widgets.ZoomPhotoView;
import com.lz.activity.langfang.utils.LogUtils;
import com.lz.activity.langfang.utils.PullXmlUtil;
import com.lz.activity.langfang.utils.UrlUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VideoPictureFragment extends BaseFragment implements OnRefreshLoadMoreListener, HttpListener<String> {
    /**
     * Records whether the latest gesture was a refresh or a load-more, so the callbacks know
     * whether to call finishRefresh or finishLoadMore. downloadPic leaves it unchanged, so the
     * album-detail response ends whichever mode was set last.
     */
    private int mode = REFRESHMORE;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PictureAdapter picAdapter;
    private VideoAdapter videoAdapter;
    /**
     * These lists are the same objects handed to the adapters through setNewData, so click
     * handlers can index them with adapter positions.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    private List<PictureItem> pictureItemList = new ArrayList<>();

    private String channelId;
    private String channelName;
    private Boolean isVideo = false;
    private int channeltype;


    private static final int REFRESHMORE = 1;
    private static final int LOADMORE = 2;

    private static final String TAG = "VideoPictureFragment";


    /**
     * The bundle keys "channelId", "name" and "type" must match the keys read in onCreate.
     */
    public static VideoPictureFragment newInstance(String channelid, String channelname, int type) {
        VideoPictureFragment videoPictureFragment = new VideoPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelid);
        bundle.putString("name", channelname);
        bundle.putInt("type", type);
        videoPictureFragment.setArguments(bundle);
        return videoPictureFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance or given an equivalent bundle.
        channelId = getArguments().getString("channelId");
        channelName = getArguments().getString("name");
        channeltype = getArguments().getInt("type");
        // channel type 9 is a video channel
        if (channeltype==9){
            isVideo = true;
        }
    }

    @Override
    protected void lazyFetchData() {
        // In SmartRefreshLayout, autoRefresh runs the header animation and calls onRefresh, so the
        // first load follows the same path as a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_picture;
    }

    @Override
    protected void initViews() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        ClassicsFooter classicsFooter = new ClassicsFooter(getContext());
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(classicsFooter);

        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setHeaderHeight(50);
        refreshLayout.setFooterHeight(30);
        // With auto load-more enabled, scrolling to the bottom calls onLoadMore without a pull on
        // the footer.
        refreshLayout.setEnableAutoLoadMore(true);
        GridLayoutManager layoutMannager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutMannager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both adapters are always built and given listeners, but only the one matching isVideo is
        // attached to the RecyclerView.
        picAdapter = new PictureAdapter(getContext(), R.layout.item_picture_list, null);
        videoAdapter = new VideoAdapter(getContext(), R.layout.item_video_list, null);
        if (isVideo) {
            recyclerView.setAdapter(videoAdapter);
        } else {
            recyclerView.setAdapter(picAdapter);
        }
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is valid because videoItemList is the very list last passed to
                // videoAdapter.setNewData.
                VideoItem video = videoItemList.get(position);
                Intent intent = new Intent(getContext(), WebDetailActivity.class);
                intent.putExtra("channelname", channelName);
                intent.putExtra("url", video.getVideoPath());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {


            }
        });
        picAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This only starts a request tagged 120; the viewer opens later in onSucceed, and
                // only if the response holds at least one picture.
                downloadPic(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (isVideo) {
            loadMoreVideo();
        } else {
            loadMorePic();
        }
        // mode is set after the request has been dispatched, and the callbacks read it when the
        // response arrives.
        mode = LOADMORE;
        // The callbacks end the gesture through this field, so it is pointed at the layout
        // instance that raised the gesture.
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (isVideo) {
            getVideo();
        } else {
            getPic();
        }
        mode = REFRESHMORE;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // A 304 is handled as a success, and its body goes through the same parsing as a 200.
        if (response.responseCode() == 200 || response.responseCode() == 304) {
            InputStream in = new ByteArrayInputStream(response.get().getBytes());
            LogUtils.d(TAG, response.get());
            switch (what) {
                // Tags 114 and 113 are refresh results and replace the list. A null or empty parse
                // keeps the old items and the old adapter data.
                case 114:
                    List<VideoItem> videoList = new PullXmlUtil().getXmlList(in, VideoItem.class, "pictureVideo");
                    if (videoList != null && videoList.size() > 0) {
                        videoItemList = videoList;
                        videoAdapter.setNewData(videoItemList);
                    }
                    break;
                case 113:
                    List<PictureItem> picList = new PullXmlUtil().getXmlList(in, PictureItem.class, "album");
                    if (picList != null && picList.size() > 0) {
                        pictureItemList = picList;
                        picAdapter.setNewData(pictureItemList);
                    }
                    break;
                // Album detail: the parsed pictures go only to the viewer, and neither list nor
                // adapter changes.
                case 120:
                    List<Picture> pictures = new PullXmlUtil().getXmlList(in, Picture.class, "pictureVideo");
                    if (pictures != null && pictures.size() > 0) {
                        openPic(pictures);
                    }
                    break;
                // Tags 119 and 118 are load-more results. They append to the existing list, and
                // the same list object is passed back to the adapter.
                case 119:
                    List<VideoItem> videoMore = new PullXmlUtil().getXmlList(in, VideoItem.class, "pictureVideo");
                    if (videoMore != null && videoMore.size() > 0) {
                        videoItemList.addAll(videoMore);
                        videoAdapter.setNewData(videoItemList);
                    }
                    break;
                case 118:
                    List<PictureItem> dataMore = new PullXmlUtil().getXmlList(in, PictureItem.class, "album");
                    if (dataMore != null && dataMore.size() > 0) {
                        pictureItemList.addAll(dataMore);
                        picAdapter.setNewData(pictureItemList);
                    }
                    break;
            }
            // This runs for every tag, including 120. For example, if an album is tapped after a
            // load-more, its response calls finishLoadMore again.
            if (mode == REFRESHMORE) {
                refreshLayout.finishRefresh();
            } else if (mode == LOADMORE) {
                refreshLayout.finishLoadMore();
            }

        } else {
            // Any other status code is routed to onFailed, which ends the current gesture with
            // success set to false.
            onFailed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (mode == REFRESHMORE) {
            refreshLayout.finishRefresh(false);
        } else if (mode == LOADMORE) {
            refreshLayout.finishLoadMore(false);
        }
    }

    private void getPic() {
        List<String> param = new ArrayList<>();
        // The parameters are positional for UrlUtils.combinaStr. A refresh sends an empty third
        // value and "1" as the fourth, while load-more sends the last item's create time and "3".
        param.add("10");
        param.add(channelId);
        param.add("");
        param.add("1");
        param.add("20");

        String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.PICTURE_URL, param);
        Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(113, refreshrequest, getContext(), this, false, false);
    }

    private void loadMorePic() {
        // With no items loaded yet there is nothing to anchor on, so no request is sent and the
        // footer is closed at once.
        if (pictureItemList != null && pictureItemList.size() > 0) {
            List<String> param = new ArrayList<>();
            param.add("10");
            param.add(channelId);
            // The create time of the last item in the list is URL-encoded because it is placed
            // inside the request URL.
            param.add(URLEncoder.encode(pictureItemList.get(pictureItemList.size() - 1).getCreateTime()));
            param.add("3");
            param.add("20");

            String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.PICTURE_URL, param);
            Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
            CallServer.getInstance().request(118, refreshrequest, getContext(), this, false, false);
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * This mirrors getPic but uses VIDEO_URL and tag 114, so onSucceed parses "pictureVideo"
     * elements into VideoItem.
     */
    private void getVideo() {
        List<String> param = new ArrayList<>();
        param.add("10");
        param.add(channelId);
        param.add("");
        param.add("1");
        param.add("20");

        String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.VIDEO_URL, param);
        Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(114, refreshrequest, getContext(), this, false, false);
    }

    private void loadMoreVideo() {
        if (videoItemList != null && videoItemList.size() > 0) {
            List<String> param = new ArrayList<>();
            param.add("10");
            param.add(channelId);
            // The request is anchored on the last video already shown, the same way loadMorePic
            // uses the last album.
            param.add(URLEncoder.encode(videoItemList.get(videoItemList.size() - 1).getCreateTime()));
            param.add("3");
            param.add("20");

            String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.VIDEO_URL, param);
            Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
            CallServer.getInstance().request(119, refreshrequest, getContext(), this, false, false);
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void downloadPic(int position) {
        // The album id replaces the channel id in the second slot, and the fifth value is "200"
        // instead of the list requests' "20".
        PictureItem pic = pictureItemList.get(position);
        List<String> param = new ArrayList<>();
        param.add("10");
        param.add(pic.getId());
        param.add("");
        param.add("1");
        param.add("200");

        String url = UrlUtils.combinaStr(ServerURLProvider.CHANNELNEWS_SERVER + RequestURLProvider.PICTURE_ITEM_URL, param);
        Request<String> refreshrequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getInstance().request(120, refreshrequest, getContext(), this, false, false);

    }

    private void openPic(List<Picture> pic) {
        // The viewer opens at index 0, so it always starts on the first picture of the album.
        ZoomPhotoView zoomPhotoView = ZoomPhotoView.size(12f).bacColor(Color.BLACK).color(Color.WHITE).current(0).build();
        zoomPhotoView.addImages((ArrayList) pic);
        zoomPhotoView.show(getActivity().getSupportFragmentManager(), "tag");
    }
}
