/*
 * Shows a swipeable header of life channels, four per page, and loads the chosen channel's content
 * into a child fragment below it. onResume starts LoadCmsTitlesItemData when the pager has no
 * adapter yet. Its result comes from the network, or from the ChannelTitlesHandler cache when no
 * response map arrives, and it is split into pages of four that are handed to ViewAdapter. The
 * adapter builds one horizontal row per page, keeps it in tempListView and auto-selects the first
 * channel. Taps call tempMethodImage, which repaints the selection across all cached rows and
 * swaps the child fragment, while the dot indicator follows the current page.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.task.dbnet.ParentDbAndNetData;
import com.lz.activity.langfang.app.entry.view.BottomMenuView;
import com.lz.activity.langfang.app.entry.view.DotView;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.procotol.ChannelTitlesHandler;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活主页
 */
public class LifesMainFragment extends Fragment {
    private Context context;
    private LinearLayout headerView;
    private ViewPager viewpager;
    private DotView dotViewLinearLayout;
    private View view = null;
    private int[] imageYes = {R.drawable.temp_a, R.drawable.temp_b, R.drawable.temp_c, R.drawable.temp_d};
    private int[] imageNo = {R.drawable.temp_a_a, R.drawable.temp_b_b, R.drawable.temp_c_c, R.drawable.temp_d_d};
    private FragmentManager fragmentManager;
    /**
     * Maps a page index to its row layout. ViewAdapter.instantiateItem fills it and
     * tempMethodImage walks it to repaint the selection, so both rely on the same page-index keys.
     */
    private HashMap<Integer, LinearLayout> tempListView = new HashMap<Integer, LinearLayout>();
    LinearLayout progressBar;
    /**
     * Set by LoadCmsTitlesItemData on a background thread to the channel list returned by the
     * network.
     */
    ArrayList<NewsChannelTitle> titleList = new ArrayList<NewsChannelTitle>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        fragmentManager = getChildFragmentManager();
        // Dropping rows built for an earlier view makes instantiateItem create fresh rows for the
        // newly inflated pager.
        tempListView.clear();
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.hb_lifes_main, container, false);

        context = getActivity();
        headerView = (LinearLayout) view
                .findViewById(R.id.loading_barlist);
        progressBar = (LinearLayout) view.findViewById(R.id.loading_progress);
        viewpager = (ViewPager) headerView.findViewById(R.id.viewpager);
        dotViewLinearLayout = (DotView) headerView
                .findViewById(R.id.qinghaibeauty_dotview);
        dotViewLinearLayout.setColorNoselector(Color.BLACK);
        dotViewLinearLayout.setVisibility(View.VISIBLE);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Keeps the dot indicator in step with the page the user swiped to.
                LifesMainFragment.this.dotViewLinearLayout.setCurrentPosition(index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        return view;
    }

    /**
     * Highlights only the item at index position on page parentPosition and resets every other
     * item on every cached page to inactive with black text. It then shows channelId's content.
     * Example: tapping the second item of page 1 gives parentPosition 1 and position 1, so only
     * row 1, child 1 is activated.
     */
    @SuppressWarnings("deprecation")
    private void tempMethodImage(int parentPosition, int position, final String channelId,
            final String nameTitle) {
        // Looks rows up by keys 0 to size-1, so it relies on instantiateItem having stored them
        // under consecutive page indexes.
        for (int j = 0, size = tempListView.size(); j < size; j++) {
            LinearLayout v = tempListView.get(j);

            for (int i = 0; i < v.getChildCount(); i++) {
                View ss = v.getChildAt(i);
                BottomMenuView imageView = (BottomMenuView) ss.findViewById(R.id.item_img);
                TextView name = (TextView) ss.findViewById(R.id.item_name);
                if (i == position && parentPosition == j) {
                    imageView.setActivite(position);
                    name.setTextColor(imageView.getSelectedColor());
                } else {
                    imageView.setNoActivite();
                    name.setTextColor(Color.BLACK);
                }
            }
        }
        // Replace rather than add, so only one channel's content fragment sits in
        // hb_life_mainfragment at a time.
        fragmentManager
                .beginTransaction()
                .replace(
                        R.id.hb_life_mainfragment,
                        LifeslItemFragment.newInstance(channelId, position, nameTitle)).commit();
    }

    /**
     * URL-encodes with the platform default charset through the deprecated one-argument
     * URLEncoder.encode.
     */
    String endoce(String url) {
        String temp = URLEncoder.encode(url);
        return temp;
    }

    class ViewAdapter extends PagerAdapter {
        private List<List<NewsChannelTitle>> listProduct;
        /**
         * Stays false until the user taps an item. While false, every rebuild of page 0 selects
         * its first channel again and reloads its content.
         */
        boolean isSlide;

        private AsyncImageLoader imageLoader;

        /**
         * The dot indicator is only sized and reset when there is more than one page. With a
         * single page its count is left untouched.
         */
        ViewAdapter(List<List<NewsChannelTitle>> listProduct) {
            this.listProduct = listProduct;
            if (listProduct.size() > 1) {
                LifesMainFragment.this.dotViewLinearLayout.setCountSize(listProduct.size());
                LifesMainFragment.this.dotViewLinearLayout.setCurrentPosition(0);
            }
            imageLoader = AsyncImageLoader.getInstance();
        }

        /**
         * Takes the pages from a later load, resets the dots the same way as the constructor, and
         * asks the pager to redraw.
         */
        public void setRefresh(List<List<NewsChannelTitle>> listProduct) {
            this.listProduct = listProduct;
            if (listProduct.size() > 1) {
                LifesMainFragment.this.dotViewLinearLayout.setCountSize(listProduct.size());
                LifesMainFragment.this.dotViewLinearLayout.setCurrentPosition(0);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listProduct == null ? 0 : listProduct.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the row layout itself, so identity is enough to match a view to
            // its page.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final List<NewsChannelTitle> channls = listProduct.get(position);
            // Reuses the cached row for this page, so tempMethodImage repaints the same views that
            // are on screen. Its old items are removed before it is rebuilt.
            LinearLayout lin = tempListView.get(position);
            if (lin == null) {
                lin = new LinearLayout(context);
                lin.setOrientation(LinearLayout.HORIZONTAL);
                lin.setTag(Integer.valueOf(position));
                tempListView.put(position, lin);
            }
            if (lin.getChildCount() > 0) {
                lin.removeAllViews();
            }
            for (int i = 0; i < channls.size(); i++) {
                final NewsChannelTitle channel = channls.get(i);

                View v = LayoutInflater.from(context).inflate(R.layout.hb_lifes_gridview_item, null);
                final BottomMenuView imageView = (BottomMenuView) v.findViewById(R.id.item_img);
                TextView name = (TextView) v.findViewById(R.id.item_name);

                // The tag holds the full thumbnail URL, built from the file server prefix and the
                // channel's thumbnail path.
                imageView.setTag(ServerURLProvider.CHANNELNEWS_FILE_SERVER + channel.thumbnail);

                if (channel.thumbnail == null || channel.thumbnail.length() == 0) {
                    imageView.setImageResource(R.drawable.temp_a_a);
                } else {
                    imageView.setFilePath(ServerURLProvider.CHANNELNEWS_FILE_SERVER
                            + channel.thumbnail);
                }
                // The item's index within its page is stored as the tag, and onClick reads it back
                // to tell tempMethodImage which item was tapped.
                v.setTag(Integer.valueOf(i));
                if (position == 0 && i == 0 && !isSlide) {
                    imageView.setActivite(position);
                    name.setTextColor(imageView.getSelectedColor());
                    // Until the user picks a channel, selects the first channel of the first page when that page is built, and
                    // loads its content fragment into hb_life_mainfragment. It uses position as
                    // the list index, which is always 0 here because of the guard above.
                    tempMethodImage(0, 0, channls.get(position).id, channls.get(position).name);
                }
                name.setText(channel.name);
                System.out.println("111111 + " + channel.name);
                // Each item takes a quarter of the screen width, so four items fill one page. For
                // example, a 1080 px wide screen gives 270 px per item.
                v.setLayoutParams(new LinearLayout.LayoutParams(Resolution.getInstance()
                        .getScreenWidth() / 4, LinearLayout.LayoutParams.MATCH_PARENT));
                v.setClickable(true);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // position is this row's page index, captured when the row was built.
                        tempMethodImage(position, Integer.parseInt(v.getTag().toString()),
                                channel.id, channel.name);
                        isSlide = true;
                    }
                });
                lin.addView(v);
            }
            lin.setFocusable(false);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            p.leftMargin = 10;
            p.rightMargin = 10;
            lin.setLayoutParams(p);
            // Inserts the row at child index 0 of the pager and returns it as the page's key
            // object.
            container.addView(lin, 0);

            return lin;
        }

    }

    /**
     * 请求生活栏目标题数据
     */
    public class LoadCmsTitlesItemData extends ParentDbAndNetData {
        /**
         * Filled from params[0] in both background methods and reused by dealOnNetInUIThread for
         * the network check and the toast.
         */
        private Context context;
        //获取APP端二级栏目的父节点
        String parentId = "APP_LFLIFE_CHANNEL";

        protected LoadCmsTitlesItemData(Context context) {
            super(context);
        }

        /**
         * Sends the user id and parentId. When a response map arrives, its "newChanneltitles" list
         * also becomes the fragment's titleList, and a non-empty list replaces the cached entries
         * for parentId. When the request throws or returns null, the cached titles for parentId
         * are returned instead. A map without that key yields null.
         */
        @Override
        public Object doInBackgroundOnNet(Object[] params) {

            context = (Context) params[0];
            @SuppressWarnings("rawtypes")
            List titleList = null;
            Map<String, Object> data = null;
            List<String> ps = new ArrayList<String>();
            ps.add(Global.personalUserId);
            ps.add(parentId);
            try {
                data = DataFactory.getInstance().loadNewsChannelGetTitle(context, ps);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (data != null) {
                titleList = LifesMainFragment.this.titleList = (ArrayList<NewsChannelTitle>) data
                        .get("newChanneltitles");
                if (titleList != null && titleList.size() > 0) {
                    Logger.info("LifeChannel:size" + LifesMainFragment.this.titleList.size());
                    // Clearing first makes the cache hold only the latest set of titles for this
                    // parent.
                    ChannelTitlesHandler.getInstance().clear(parentId);
                    for (NewsChannelTitle titleItem : LifesMainFragment.this.titleList) {
                        Logger.info("LifeChannel:" + titleItem.name);
                        ChannelTitlesHandler.getInstance().add(titleItem);
                    }
                }
            } else {
                titleList = ChannelTitlesHandler.getInstance().queryAll(parentId);
            }
            return titleList;
        }

        @SuppressWarnings("rawtypes")
        @Override
        public Object doInBackgroundLocal(Object[] params) {
            context = (Context) params[0];
            return null;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void dealLocalInUIThread(Object arg2, Object[] arg3) {
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void dealOnNetInUIThread(final Object object, Object[] params) {
            // The progress bar is hidden whatever the result, even when no channels came back.
            progressBar.setVisibility(View.GONE);

            boolean isNullNet = false;

            ArrayList<NewsChannelTitle> resultNet = (ArrayList<NewsChannelTitle>) object;

            if (resultNet == null || resultNet.size() == 0) {
                isNullNet = true;
            }
            if (isNullNet) {
                // The no-internet toast appears only when this check returns false. The header
                // stays hidden either way, because it is shown only in the branch below.
                if (!Helpers.isWireStateNoTip(context)) {
                    // 没网络的状态
                    ToastTools.showToast(context, R.string.loadNoInternet);
                }
            } else {
                // 有栏目数据，每页四个栏目
                headerView.setVisibility(View.VISIBLE);
                int channelssize = resultNet.size();
                // n / 4 + 1 gives one page too many when n is a multiple of four. For example, 8
                // channels give 3 pages, and the third, subList(8, 8), is empty and skipped by the
                // size check. With 5 channels the pages are [0, 4) and [4, 5).
                int sizePage = channelssize / 4 + 1;
                List<List<NewsChannelTitle>> gridViews = new ArrayList<List<NewsChannelTitle>>();
                for (int i = 1; i <= sizePage; i++) {
                    int endsize = i * 4;
                    if (endsize >= channelssize) {
                        endsize = channelssize;
                    }
                    // Each page is a subList view backed by resultNet rather than a separate list.
                    List<NewsChannelTitle> channelsPage = resultNet.subList((i - 1) * 4, endsize);

                    if (channelsPage.size() > 0) {
                        gridViews.add(channelsPage);
                    }
                }
                ViewAdapter viewAdapter = ((ViewAdapter) LifesMainFragment.this.viewpager
                        .getAdapter());
                // The first load creates the adapter, and later loads refresh the existing one
                // with the new pages.
                if (viewAdapter == null) {
                    LifesMainFragment.this.viewpager.setAdapter(new ViewAdapter(gridViews));
                } else {
                    viewAdapter.setRefresh(gridViews);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Titles load once per pager. The activity is passed as params[0], which both background
        // methods read as their context.
        if (viewpager.getAdapter() == null) {
            new LoadCmsTitlesItemData(getActivity()).execute(getActivity());
        }
    }
}
