/*
 * Builds the convenience-service screen, caches it under the given key and adds it to the parent
 * container. It then fills the screen with classification rows on resume, loading them through
 * DataService when the cache lacks them. `loader` must run before `onResume`, because it sets
 * `mScrollView`, which `onResume` and the list task use. `LoadConvenientServiceDatasTask` fetches
 * the classifications, stores the result in the cache pool under "classifications" and adds a
 * `ClassificationListView` whose rows report taps to `claDelegate`. Expanding a row starts
 * `LoadChildDatasTask`, which pages that row's store items using the page and size counters kept
 * on the row itself; collapsing resets them. Tapping a store item records an `Action` and opens
 * `AdvertisementDetailActivity`.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.AdvertisementDetailActivity;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.widget.AreaPicker;
import com.lz.activity.langfang.app.entry.widget.ClassificationItemLayout;
import com.lz.activity.langfang.app.entry.widget.ClassificationListView;
import com.lz.activity.langfang.app.entry.widget.ClassificationStoreListView;
import com.lz.activity.langfang.app.service.BussinessCicle;
import com.lz.activity.langfang.app.service.District;
import com.lz.activity.langfang.app.service.StoreItem;
import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.Classification;
import com.lz.activity.langfang.core.db.bean.Convenience;
import com.lz.activity.langfang.core.service.data.DataService;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Convenient Service loader
 *
 */
public class ServiceViewLoader extends AbstractViewLoader {

    /**
     * Created lazily on the first `getInstance` call and reused afterwards.
     */
    private static ServiceViewLoader instance;
    public static final int SELECT_BY_STORE = 0;
    public static final int SELECT_BY_ADVERTISEMENT = 1;
    /**
     * Static, so both task classes share it; the code only ever raises it from 0 to 1, which
     * limits the `Helpers.isWireState` call in `LoadChildDatasTask` to the first failure.
     */
    private static int timeTipSetNet = 0;
    private int typeId = 1;
    private TextView bussinessCicleSelect;
    private AreaPicker areaPicker;
    /**
     * Assigned in `LoadConvenientServiceDatasTask.onPostExecute` from the fetched result;
     * `onResume` reads its own local copy from the cache instead.
     */
    private List<Classification> classifications;
    private ScrollView mScrollView;

    private FrameLayout serviceParent;
    /**
     * Fetched once per instance from `InstanceFactory`; its cache pool holds this loader's
     * inflated view under the key passed to `loader` and the fetched classification map under
     * "classifications".
     */
    private CacheManager cacheManager = (CacheManager) InstanceFactory
            .getInstance().getInstance(DefaultCacheManager.class);

    public static ServiceViewLoader getInstance() {
        if (instance == null) {
            instance = new ServiceViewLoader();
        }
        return instance;
    }

    private Drawable[] bitmaps = null;

    private int height = 0, width = 0;
    private View serviceContentView;
    private RelativeLayout palmHallTop;
    private Button releaseBt, moreWonderfulBt;

    @Override
    public void loader(String k) {
        // Hides any progress indicator left over before the new screen is built.
        Helpers.closeProgress();
        this.serviceContentView = View.inflate(context,
                R.layout.convenient_service, null);
        height = Resolution.getInstance().getScreenHeight();
        width = Resolution.getInstance().getScreenWidth();
        serviceParent = (FrameLayout) this.serviceContentView
                .findViewById(R.id.serviceParent);
        // The view is cached under `k` before it is attached, so the same inflated view is what
        // the pool hands back later.
        cacheManager.getCachePool().put(k, this.serviceContentView);
        // Width and height of -1 are `MATCH_PARENT`, so the screen fills the parent.
        this.parent.addView(this.serviceContentView, -1, -1);
        RelativeLayout relativeLayout = (RelativeLayout) this.serviceContentView
                .findViewById(R.id.serviceTop);
        // The header height is 9.3% of the screen height; for example, a 1920 px screen gives
        // (int)178.56 = 178 px.
        relativeLayout
                .setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
        mScrollView = (ScrollView) this.serviceContentView
                .findViewById(R.id.dcScrollView);
        releaseBt = ((Button) this.serviceContentView.findViewById(R.id.button1));
        palmHallTop = (RelativeLayout) this.serviceContentView
                .findViewById(R.id.palm_top);
        moreWonderfulBt = ((Button) this.serviceContentView
                .findViewById(R.id.button2));
        bussinessCicleSelect = (TextView) this.serviceContentView
                .findViewById(R.id.bussinessCicleSelect);
        // The delegate keeps no fields; it stores the chosen district and business circle as tags
        // on the selector text view, keyed by `R.id.DistrictTag` and `R.id.BussinessCicleTag`, so
        // readers fetch them with `getTag` and the same ids.
        areaPicker = new AreaPicker(context);
        // 设置回调的时候给textview加上Tag，外面gettag然后进行转换
        AreaPicker.AreaPickerDelegate areaPickerDelegate = new AreaPicker.AreaPickerDelegate() {

            @Override
            public void onBussinessCicleSelected(District district,
                    BussinessCicle bussinessCicle) {
                bussinessCicleSelect.setTag(R.id.DistrictTag, district);
                bussinessCicleSelect.setTag(R.id.BussinessCicleTag,
                        bussinessCicle);
            }
        };
        areaPicker.setAreaPickerDelegate(areaPickerDelegate);
        bussinessCicleSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                areaPicker.show();
            }
        });

        releaseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The address is the `POST_DATA_SERVER` prefix plus a fixed path; sending it with
                // `ACTION_VIEW` leaves the system to choose the app that opens it.
                Uri release_url = Uri
                        .parse(ServerURLProvider.POST_DATA_SERVER
                                + "/wendao/sphone/tologin.action");
                intent.setData(release_url);
                context.startActivity(intent);
            }

        });

        moreWonderfulBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pool returns `Object`; the value stored under this key at the task's
        // `doInBackground` is the whole result map, and its "classifications" entry holds the
        // list.
        @SuppressWarnings("unchecked")
        Map<String, List<Classification>> map = (Map<String, List<Classification>>) cacheManager
                .getCachePool().get("classifications");
        if (map != null) {
            List<Classification> classifications = map
                    .get("classifications");
            // A missing or empty list counts as not loaded and triggers a fresh fetch.
            if (classifications == null || classifications.size() == 0) {
                new LoadConvenientServiceDatasTask().execute();
            } else if (mScrollView.getChildCount() == 0) {
                ClassificationListView view = new ClassificationListView(
                        context, classifications);
                view.setmClassificationListViewDelegate(claDelegate);
                mScrollView.addView(view);
            }
        } else {
            new LoadConvenientServiceDatasTask().execute();
        }

    }

    /**
     * Fetches the top-level classifications with a progress indicator; each branch of
     * `onPostExecute` and `onCancelled` closes it again.
     */
    private class LoadConvenientServiceDatasTask extends
            AsyncTask<Void, Void, Map<String, Object>> {
        private static final String TAG = "LoadConvenientServiceDatasTask";

        @Override
        protected void onPreExecute() {
            Logger.debug(TAG + "-onPreExecute()");
            Helpers.showProgress();
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Logger.debug(TAG + "-doInBackground()");
            DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory
                    .getInstance().getInstance(DefaultModuleManager.class);
            DataService dataService = (DataService) moduleManager
                    .getServiceManager().getService(DataService.class);
            // No request parameters are sent for the top-level list.
            List<String> netparams = null;
            Map<String, Object> result = dataService
                    .loadConvenientServiceDatas(context, netparams);
            // 向cache中放入当前的classifications
            cacheManager.getCachePool().put("classifications", result);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            Logger.debug(TAG + "-onPostExecute()");
            // A null result picks its message from `Helpers.isWireStateNoTip`: when it returns
            // true the user sees `noDatasError`, otherwise `loadNoInternet`.
            if (result == null) {
                Helpers.closeProgress();
                if (timeTipSetNet == 0) {
                    timeTipSetNet++;
                }
                if (Helpers.isWireStateNoTip(context)) {
                    ToastTools.showToast(context,
                            R.string.noDatasError);
                } else {
                    ToastTools.showToast(context,
                            R.string.loadNoInternet);
                }
            } else {
                // An empty map is reported as no data, without the network check.
                if (result.size() == 0) {
                    Helpers.closeProgress();
                    Toast.makeText(context, context.getString(R.string.noDatasError),
                            Toast.LENGTH_SHORT).show();
                } else {
                    classifications = (List<Classification>) result
                            .get("classifications");
                    Helpers.closeProgress();
                    // The list view is built only for a non-empty list; otherwise the progress
                    // indicator is simply closed and the scroll view stays empty.
                    if (classifications != null
                            && classifications.size() > 0
                     ) {
                        ClassificationListView view = new ClassificationListView(
                                context, classifications);
                        view.setmClassificationListViewDelegate(claDelegate);
                        mScrollView.addView(view);
                    }
                }
            }
        }

        /**
         * Closes the indicator opened in `onPreExecute` when the task is cancelled.
         */
        protected void onCancelled() {
            Helpers.closeProgress();
        }
    }

    /**
     * Toggles a classification row. When its child area is hidden, it shows the row's progress bar
     * and the load-more area, hides the arrow, and starts a page load. When the area is visible,
     * it collapses the row and resets the row's page and data counters to 0. It also clears the
     * loaded children, so the next expansion starts again from the first page.
     */
    private ClassificationListView.ClassificationListViewDelegate claDelegate = new ClassificationListView.ClassificationListViewDelegate() {

        @SuppressLint("NewApi")
        @Override
        public void onItemClick(ClassificationItemLayout parent) {
            ScrollView childScrollViewParent = (ScrollView) parent
                    .findViewById(R.id.childScrollViewParent);
            ProgressBar classification_item_progressbar = (ProgressBar) parent
                    .findViewById(R.id.classification_item_progressbar);
            LinearLayout childViewParent = (LinearLayout) childScrollViewParent
                    .findViewById(R.id.childViewParent);
            RelativeLayout load_more_parent = (RelativeLayout) childScrollViewParent
                    .findViewById(R.id.load_more_parent);
            ImageView arrow = (ImageView) parent
                    .findViewById(R.id.classification_item_arrow);
            if (!childScrollViewParent.isShown()) {
                classification_item_progressbar.setVisibility(View.VISIBLE);
                if (!load_more_parent.isShown()) {
                    load_more_parent.setVisibility(View.VISIBLE);
                }
                arrow.setVisibility(View.GONE);
                // `AsyncTask` takes varargs of `Object`, so the row is wrapped in an array and
                // read back as `params[0]`.
                Object[] objs = new Object[] { parent };
                new LoadChildDatasTask().execute(objs);

            } else {
                ((ImageView) parent.findViewById(R.id.classification_item_arrow))
                        .setBackgroundResource(R.drawable.cz_arrow_right);
                childScrollViewParent.setVisibility(View.GONE);
                parent.setCurrentPage(0);
                parent.setBackgroundColor(context.getResources().getColor(
                        R.color.transparent));
                parent.setDataSize(0);
                if (childViewParent.getChildCount() > 0) {
                    childViewParent.removeAllViews();
                }
            }
        }
    };

    /**
     * The fields are set in `doInBackground` and read in `onPostExecute`; `AsyncTask` runs
     * `onPostExecute` only after `doInBackground` returns, so they are filled by then. A new
     * instance is created for every page request, because an `AsyncTask` can execute only once.
     */
    private class LoadChildDatasTask extends
            AsyncTask<Object, Void, Map<String, Object>> {
        private static final String TAG = "LoadChildDatasTask";

        private List<Convenience> storeItems;
        private ClassificationItemLayout parent;
        private ScrollView childScrollViewParent;
        private ProgressBar classification_item_progressbar;
        private ImageView arrow;

        @Override
        protected void onPreExecute() {
            Logger.debug(TAG + "-onPreExecute()");
        }

        @Override
        protected Map<String, Object> doInBackground(Object... params) {
            Logger.debug(TAG + "-doInBackground()");
            parent = (ClassificationItemLayout) params[0];
            childScrollViewParent = (ScrollView) parent
                    .findViewById(R.id.childScrollViewParent);
            classification_item_progressbar = (ProgressBar) parent
                    .findViewById(R.id.classification_item_progressbar);
            arrow = (ImageView) parent
                    .findViewById(R.id.classification_item_arrow);
            DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory
                    .getInstance().getInstance(DefaultModuleManager.class);
            DataService dataService = (DataService) moduleManager
                    .getServiceManager().getService(DataService.class);
            List<String> netparams = new ArrayList<String>();
            // The row's tag, converted to text, serves as the classification id sent to the
            // server.
            String tId = parent.getTag() + "";
            int pageSize = parent.getPageSize();
            // Rows are 1-based: with `currentPage` 2 and `pageSize` 10, `startRow` is 2*10+1 = 21.
            int startRow = parent.getCurrentPage() * pageSize + 1;
            // `loadClassificationStoreDatas` receives the parameters in the order id, start row,
            // page size.
            netparams.add(tId);
            netparams.add(String.valueOf(startRow));
            netparams.add(String.valueOf(pageSize));
            Map<String, Object> result = dataService
                    .loadClassificationStoreDatas(context, netparams);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            Logger.debug(TAG + "-onPostExecute()");
            // Read before any increment, so it still means the number of pages loaded before this
            // request.
            int currentPage = parent.getCurrentPage();
            RelativeLayout load_more_parent = (RelativeLayout) childScrollViewParent
                    .findViewById(R.id.load_more_parent);
            if (result == null) {
                arrow.setVisibility(View.VISIBLE);
                classification_item_progressbar.setVisibility(View.GONE);
                // Only the first failure across both tasks triggers `Helpers.isWireState`; later
                // failures skip it.
                if (timeTipSetNet == 0) {
                    Helpers.isWireState(context);
                    timeTipSetNet++;
                }
                if (Helpers.isWireStateNoTip(context)) {
                    load_more_parent.setVisibility(View.GONE);
                    // When earlier pages exist, the failure is reported as the end of the data
                    // rather than as no data.
                    if (currentPage > 0) {
                        ToastTools.showToast(context,
                                R.string.hasNoMoreDatasError);
                    } else {
                        ToastTools.showToast(context,
                                R.string.noDatasError);
                    }
                } else {
                    ToastTools.showToast(context,
                            R.string.loadNoInternet);
                }
            } else {
                // The page counter advances for every non-null result, even an empty one, so the
                // next request starts past this page.
                parent.setCurrentPage(currentPage + 1);
                storeItems = (List<Convenience>) result
                        .get("storeItems");
                // An empty list on the very first page restores the arrow and reports no data; the
                // child area stays hidden.
                if (parent.getDataSize() == 0 && storeItems != null
                        && storeItems.size() == 0) {
                    arrow.setVisibility(View.VISIBLE);
                    classification_item_progressbar.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(R.string.noDatasError),
                            Toast.LENGTH_SHORT).show();
                } else if (storeItems == null || storeItems.size() == 0) {
                    load_more_parent.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(R.string.hasNoMoreDatasError),
                            Toast.LENGTH_SHORT).show();
                    int resultSize = storeItems == null ? 0 : storeItems.size();
                    if (resultSize < parent.getPageSize()) {
                        load_more_parent.setVisibility(View.GONE);
                    }

                } else {
                    // A short page marks the end of the data: with `pageSize` 10 and 7 items,
                    // load-more is hidden and `dataSize` grows by 7.
                    int dataSize = parent.getDataSize();
                    int resultSize = storeItems.size();
                    if (resultSize < parent.getPageSize()) {
                        load_more_parent.setVisibility(View.GONE);
                    }
                    parent.setDataSize(dataSize + resultSize);
                    classification_item_progressbar.setVisibility(View.GONE);
                    arrow.setVisibility(View.VISIBLE);
                    arrow.setBackgroundResource(R.drawable.arrow_down);
                    childScrollViewParent.setVisibility(View.VISIBLE);
                    LinearLayout childViewParent = (LinearLayout) childScrollViewParent
                            .findViewById(R.id.childViewParent);
                    TextView loadMoreDatas = (TextView) childScrollViewParent
                            .findViewById(R.id.classification_child_more);
                    // The listener is replaced on each successful page, and each click starts a
                    // new task for the same row, which continues from the updated `currentPage`.
                    loadMoreDatas.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Object[] objs = new Object[] { parent };
                            new LoadChildDatasTask().execute(objs);
                        }
                    });
                    // Each page is appended to `childViewParent` as a separate list view with
                    // weight 1, so earlier pages stay in place.
                    ClassificationStoreListView storeListView = new ClassificationStoreListView(
                            context, storeItems);
                    ClassificationStoreListView.ClassificationStoreListViewDelegate delegate = new ClassificationStoreListView.ClassificationStoreListViewDelegate() {
                        // The `parent` parameter here is the tapped store item, not the
                        // classification row. If recording the `Action` throws, including a failed
                        // cast of its tag to `StoreItem`, the error is printed and the detail
                        // screen still opens. The tag is passed as a `Convenience` under
                        // "AdvertisementItem" with "source" set to 0.
                        @Override
                        public void onItemClick(ClassificationItemLayout parent) {
                            try {
                                Action action = new Action();
                                action.setActionId("20003");
                                action.setAdvertisementId(((StoreItem) parent
                                        .getTag()).id + "");
                                action.setTime(new Date().toString());
                                ActionHandler.getInstance().save(action);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Bundle bundle = new Bundle();// 创建Bundle对象
                            bundle.putParcelable("AdvertisementItem",
                                    (Convenience) parent.getTag());
                            bundle.putInt("source", 0);
                            Intent intent = new Intent();// 创建Intent对象
                            intent.putExtras(bundle);
                            intent.setClass(context,
                                    AdvertisementDetailActivity.class);// 将Bundle对象放入Intent中，并将Intent对象传递给下一个Activity
                            context.startActivity(intent);
                        }
                    };
                    storeListView
                            .setClassificationListViewDelegate(delegate);
                    childViewParent.addView(storeListView,
                            new android.widget.LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                }

            }
        }

        protected void onCancelled() {
        }
    }

}
