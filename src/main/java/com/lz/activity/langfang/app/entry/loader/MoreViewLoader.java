/*
 * Builds the settings screen. It inflates a layout, caches it under the given key, and adds it to
 * the parent so that it fills the parent. It then sizes the top bar, makes the back button finish
 * the hosting Activity, and fills a list from the fixed items array. A single click handler picks
 * the action by row position. Rows either hand off to MenuFactory action codes or clear the stored
 * Sina or Tencent weibo tokens. The positions in the switch match the order of items, so the two
 * must change together.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.factory.MenuFactory;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.Util;
import com.lz.activity.langfang.core.weibo.tengxun.util.QQUtil;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多 view load 
 *
 */
public class MoreViewLoader extends AbstractViewLoader {

    /**
     * Eagerly created singleton. The private constructor means every caller shares this one loader
     * and its context and parent.
     */
    private static MoreViewLoader instance = new MoreViewLoader();

    private MoreViewLoader() {
    }

    public static MoreViewLoader getInstance() {
        return instance;
    }
    //检测更新的
    public static int DETECT_CLICK_ACTION = 0;
    /**
     * Row labels in display order. Index i becomes list position i, which the click switch reads,
     * so inserting or reordering an entry shifts every action below it.
     */
    private String[] items = { "企业登录", "注销新浪微博", "注销腾讯微博", "清理缓存","检查更新", "关于" };

    @Override
    public void loader(String key) {

        View more = View.inflate(this.context, R.layout.more, null);
        final FrameLayout layout = (FrameLayout) more.findViewById(R.id.mywendaoParent);
        // The whole screen is cached under the caller's key before it is attached, so the same
        // view object is both cached and shown.
        cacheManager.getCachePool().put(key, more);

        // Both -1 values are MATCH_PARENT, so the screen fills the parent in width and height.
        parent.addView(more, -1, -1);

        //移动内容布局
        final LinearLayout moreParent = (LinearLayout) more.findViewById(R.id.moreParent_layout);
        //视图更多布局容器
        final LinearLayout moreView = (LinearLayout) more.findViewById(R.id.more_layout);

        // more 头部
        RelativeLayout moreTopLayout = (RelativeLayout) more.findViewById(R.id.top_toolbar);
        // The top bar height is 9.3% of the screen height. For example, a 1280-pixel screen gives
        // (int)(1280 × 0.093) = 119 pixels.
        moreTopLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));

        Button baButton = (Button) moreTopLayout.findViewById(R.id.back);
        baButton.setVisibility(View.VISIBLE);
        baButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });

        TextView logo = (TextView) moreTopLayout.findViewById(R.id.serviceName);
        logo.setText(R.string.hb_settingCenter);

        //more content
        ListView moreListView = (ListView) more.findViewById(R.id.more_lv);
        // A cache colour hint of 0 is fully transparent, which stops the list from painting a
        // solid background while it scrolls.
        moreListView.setCacheColorHint(0);

        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < items.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("name", items[i]);
            // desc holds a drawable resource id rather than text. SimpleAdapter binds an Integer
            // as an image resource when the target view is an ImageView, so every row shows the
            // same arrow.
            item.put("desc", R.drawable.arrow);
            data.add(item);
        }

        SimpleAdapter adapter = new SimpleAdapter(this.context, data, R.layout.more_list_item, new String[] { "name", "desc" }, new int[] { R.id.name, R.id.desc });
        moreListView.setAdapter(adapter);
        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                case 0:
                   
                    // The enterprise login opens only when Helpers.isWireState is true. Otherwise
                    // the click does nothing and shows no message.
                    if (Helpers.isWireState(context))
                        MenuFactory.getInstance().menuAction(context, moreParent, moreView, 10);
                    break;
                case 1:
                    // Removing all cookies clears them for every site the app's WebViews have
                    // visited, not only for Sina.
                    CookieSyncManager.createInstance(context.getApplicationContext());
                    CookieManager.getInstance().removeAllCookie();

                    Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
                    // The stored token is cleared only while its session is still valid. A stored
                    // but expired token gets the "account does not exist" toast and stays stored.
                    if(accessToken.isSessionValid()){
                        AccessTokenKeeper.clear(context);
                        ToastTools.showToast(context, "新浪注销成功");
                    }else{
                        ToastTools.showToast(context, "  \t注销失败\n新浪账户不存在");
                    }
                    break;
                case 2:
                    // For Tencent the test is only whether an ACCESS_TOKEN value is stored, not
                    // whether it is still valid. clearSharePersistent then wipes that whole store.
                    if(QQUtil.isEmpty(Util.getSharePersistent(context, "ACCESS_TOKEN"))){
                        ToastTools.showToast(context, " \t注销失败\n腾讯账户不存在");
                    }else{
                        Util.clearSharePersistent(context);
                        ToastTools.showToast(context, "腾讯注销成功");
                    }
                    break;
                    //清理缓存
                case 3:
                    // Cache cleaning uses action code 11 on the context-only overload and, unlike
                    // login or update, runs without a network check.
                    MenuFactory.getInstance().menuAction(context, 11);
                    break;
                    //检查更新
                case 4:
                    if (Helpers.isWireState(context)) {
                        // The public static flag is set to 1 before the update action starts, so
                        // code that reads it can tell a click-triggered check. Nothing here resets
                        // it to 0.
                        DETECT_CLICK_ACTION=1;
                        MenuFactory.getInstance().menuAction(context, 0);
                    }
                    break;
                    //关于
                case 5:
                    // About uses the same layout-swapping overload as login, with code 5, and has
                    // no network check.
                    MenuFactory.getInstance().menuAction(context, moreParent, moreView, 5);
                    break;
                }
            }
        });
    }
}
