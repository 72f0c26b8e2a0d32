/*
 * Shows the main news screen: a header with a weather button and a search icon, placed in the
 * parent by hiding the parent's last child. Each onResume starts TianqiTask. The task takes the
 * forecast from the shared cache or fetches it from a Yahoo weather query, then downloads the icon
 * images into the weather cache directory. onPostExecute then shows today's low~high range with a
 * cropped icon on the button, or hides the button when there is no forecast. The yahooWeather
 * field is shared by the background task, onPostExecute and the button's click handler, which
 * passes the forecast on to XiangyangTianqi.
 */
package com.lz.activity.langfang.app.entry.loader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.SearchActivity;
import com.lz.activity.langfang.app.entry.XiangyangTianqi;
import com.lz.activity.langfang.app.entry.view.FlashListView;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.database.bean.Forcast;
import com.lz.activity.langfang.core.db.bean.YahooWeather;
import com.lz.activity.langfang.core.util.HelperPicture;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Resolution;


import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: NewsMainFragmentViewLoader
 * @Description: 主界面
 *
 */
public class NewsMainFragmentViewLoader extends AbstractViewLoader {

    private static NewsMainFragmentViewLoader instance = new NewsMainFragmentViewLoader();
    private View view;
    /**
     * Declares its own cacheManager. Inside this class it hides the inherited field of the same
     * name, so every lookup here goes through this instance.
     */
    private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
    private FlashListView flashListView = null;
    private ImageView search = null;
    private LinearLayout lin;
    private Button tianqiBtn;
    /**
     * Written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute and the weather click handler. A null value means no forecast is available
     * yet.
     */
    private YahooWeather yahooWeather;
    private NewsMainFragmentViewLoader() {
    }

    /**
     * @Title: getInstance
     * @Description: 获取单例对象
     * @return NewsMainFragmentViewLoader
     */
    public static NewsMainFragmentViewLoader getInstance() {
        return instance;
    }

    @Override
    public void loader(String key) {
        view = View.inflate(context, R.layout.fragment_container, null);
        //头部
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.top_toolbar);
        // Cached under the fixed key "NewsMainFragmentViewLoader", not under the key argument, so
        // each load replaces the same entry.
        cacheManager.getCachePool().put("NewsMainFragmentViewLoader", view);

        // The header is 9.3% of the screen height. For example, an 800-pixel screen gives 74
        // pixels.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));

        tianqiBtn = (Button) view.findViewById(R.id.back);

        tianqiBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(context, XiangyangTianqi.class);
                Bundle bundle = new Bundle();
                // Before any forecast has loaded, the weather activity gets isValues=false instead
                // of a YahooWeather parcel.
                if (yahooWeather != null) {
                    bundle.putParcelable("yahooweather", yahooWeather);
                } else {
                    bundle.putBoolean("isValues", false);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);

            }

        });

        search = (ImageView) view.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NewsMainFragmentViewLoader.this.context, SearchActivity.class);
                NewsMainFragmentViewLoader.this.context.startActivity(intent);
            }
        });

        // The previous screen is hidden, not removed, so it keeps its state beneath the new one.
        // The detach step is needed because addView throws if the view already has a parent.
        if (parent != null) {

            if (parent.getChildCount() > 0 && parent.getChildAt(parent.getChildCount() - 1) != null) {
                parent.getChildAt(parent.getChildCount() - 1).setVisibility(View.GONE);
            }
            if (view.getParent() != null) {
                ViewGroup p = (ViewGroup) view.getParent();
                p.removeView(view);
            }
            parent.addView(view, -1, -1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task starts on every resume. After the first success the cache lookup inside it
        // skips the network.
        new TianqiTask().execute();
    }

    public class TianqiTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            HttpClient httpClient = new DefaultHttpClient();
            // DefaultHttpClient ignores the JVM's https.proxyHost, so the proxy is set here from it.
            if (System.getProperty("https.proxyHost") != null) {
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(
                        System.getProperty("https.proxyHost"), Integer.getInteger("https.proxyPort", 443)));
            }

            // The cache key "weatherInfor" is checked first. A network fetch happens only on a
            // miss, so a cached forecast is reused until something removes it from the pool.
            yahooWeather = (YahooWeather) cacheManager.getCachePool().get("weatherInfor");
            if (yahooWeather == null) {
                StringBuilder stringBuilder = new StringBuilder();
                HttpGet httpGet = new HttpGet("https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%3D2171300&format=json&diagnostics=true&callback=");
                try {
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

                    // Lines are concatenated with no separators, which leaves the JSON text intact
                    // because line breaks between JSON tokens are only whitespace.
                    String s = br.readLine();
                    while (s != null) {
                        stringBuilder.append(s);
                        s = br.readLine();
                    }
                    try {
                        // The field is assigned before parsing. If the JSON is malformed, it is
                        // left as a non-null object with no forecast list and is not cached, so
                        // onPostExecute hides the button.
                        yahooWeather = new YahooWeather();
                        JSONObject jsonO = new JSONObject(stringBuilder.toString().trim());
                        JSONObject jsonObject = jsonO.getJSONObject("query");
                        yahooWeather.setCreateDate(jsonObject.getString("created"));
                        // The forecast array sits at query.results.channel.item.forecast. Any
                        // missing level throws JSONException.
                        JSONArray forcasts = jsonObject.getJSONObject("results").getJSONObject("channel").getJSONObject("item").getJSONArray("forecast");
                        int length = forcasts.length();
                        List<Forcast> forcastList = new ArrayList<Forcast>();

                        for (int i = 0; i < length; i++) {
                            Forcast forcast = new Forcast();
                            JSONObject forcastsJSONObject = forcasts.getJSONObject(i);
                            forcast.setCode(forcastsJSONObject.getString("code"));
                            forcast.setDay(forcastsJSONObject.getString("day"));
                            forcast.setHigh(forcastsJSONObject.getString("high"));
                            forcast.setLow(forcastsJSONObject.getString("low"));
                            forcast.setText(forcastsJSONObject.getString("text"));
                            forcast.setDate(forcastsJSONObject.getString("date"));
                            forcastList.add(forcast);
                            //缓存今天的指数欸突图片
                            if(i==0)
                            {
                            	// The .gif icon is fetched only for the first entry, which is
                            	// today's forecast. Files are named by condition code and
                            	// downloaded only when they are absent.
                            	String path = FileDirProvider.WEATHER_CACHE + "/" + forcast.getCode() + ".gif";
                                File file = new File(path);
                                if (!file.exists()) {
                                    Helpers.writeImage(new URL(" http://l.yimg.com/a/i/us/we/52/" + forcast.getCode() + ".gif").openStream(), path);
                                }
                            }

                            // Every day's forecast gets a d.png icon keyed by its code. This is
                            // the file onPostExecute later loads for today.
                            String path = FileDirProvider.WEATHER_CACHE + "/" + forcast.getCode() + "d.png";
                            File file = new File(path);
                            if (!file.exists()) {
                                Helpers.writeImage(new URL("http://l.yimg.com/a/i/us/nws/weather/gr/" + forcast.getCode() + "d.png").openStream(), path);
                            }
                        }
                        yahooWeather.setForcasts(forcastList);

                        // The forecast is cached only after every entry and icon succeeds. A
                        // failed icon download throws an IOException to the outer catch, which
                        // leaves the forecast uncached and without its list.
                        cacheManager.getCachePool().put("weatherInfor", yahooWeather);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                	// Any network or I/O failure also clears the weather bean stored on the
                	// application instance.
                	LauncherApplication.minstance.setmWeatherBean(null);
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Needs at least one forecast. Index 0 is treated as today.
            if (yahooWeather != null && yahooWeather.getForcasts() != null && yahooWeather.getForcasts().size() > 0) {
                Forcast todayForcast = yahooWeather.getForcasts().get(0);

                tianqiBtn.setVisibility(View.VISIBLE);
                tianqiBtn.setTextColor(context.getResources().getColor(R.color.white));
                // Shows the range as low~high. For example, low "28" and high "41" give "28~41".
                tianqiBtn.setText(todayForcast.getLow() + "~" + todayForcast.getHigh());
                Bitmap b = HelperPicture.getBtimap(FileDirProvider.WEATHER_CACHE + "/" + todayForcast.getCode() + "d.png");
                // The icon is a square 9% of the screen height. For example, 1280 × 0.09 = 115
                // pixels per side.
                int h = (int) (Resolution.getInstance().getScreenHeight() * 0.09f);
                // Any failure, such as a null bitmap or one too small to crop, is swallowed, and
                // the button then shows only its text.
                try {
                    tianqiBtn.setCompoundDrawablesWithIntrinsicBounds(createBitmapBySize(b, h, h), null, null, null);
                } catch (Exception e) {
                }
            } else {
                tianqiBtn.setVisibility(View.GONE);
            }
            tianqiBtn.invalidate();
        }

    }

    /**
     * Crops a fixed margin and then scales. The kept region starts at (0, 7) and is width−80 by
     * height−25. For example, a 250×180 image keeps 170×155, which is then scaled to
     * newWidth×newHeight. Bitmap.createBitmap throws unless the width is over 80 and the height
     * over 25.
     */
    public Drawable createBitmapBySize(Bitmap bitmap, int newWidth, int newHeight) {

        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 7, bitmap.getWidth() - 80, bitmap.getHeight() - 25);
        BitmapDrawable bd = new BitmapDrawable(Bitmap.createScaledBitmap(newbm, newWidth, newHeight, true));
        return bd;
    }
}
