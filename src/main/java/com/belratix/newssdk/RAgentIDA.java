/*
 * Fetches news recommendations from a recommendation server over HTTP and records the device's
 * city and province through the AMap location SDK. init starts a one-shot location request, and
 * its listener writes the city and province into the "CITY" preferences. The three static request
 * methods each build a GET URL from a JSONObject of parameters and enqueue it on OkHttp. All three
 * share one status field and one result field, so a newer request overwrites the state of an older
 * one. Callers read progress through getDefaultRecomStatus and the parsed response through
 * reqJson.
 */
package com.belratix.newssdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belratix.android.MAgent;
import com.belratix.newssdk.b.a;
import com.belratix.newssdk.c.c;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is created at class load and reached through getInstance, since the constructor is
 * private; the request methods and their state are static and need no instance.
 */
public class RAgentIDA {
    /**
     * 请求状态:0表示还没开始请求，1表示正在请求，2表示Ok，3表示Failed
     */

    public static final String WAIT = "0";
    public static final String GOING = "1";
    public static final String FINISH = "2";
    public static final String FAILED = "3";
    private static RAgentIDA instance = new RAgentIDA();
    /**
     * Created in init and used by locationListener; it stays null until init runs.
     */
    private SharedPreferences.Editor editor;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Holds the last successfully parsed response of whichever request finished last, and is never
     * cleared, so it can still hold an older result while a new request is GOING.
     */
    public static JSONObject reqJson;
    /**
     * Shared by all three request methods and read by getDefaultRecomStatus; it starts at WAIT,
     * moves to GOING, then to FINISH or FAILED, and is written both on the calling thread and on
     * OkHttp callback threads.
     */
    private static String JsonStatus = WAIT;


    public static RAgentIDA getInstance() {
        return instance;
    }

    /**
     * Static, although init assigns it through this, so a later init call replaces the value for
     * every user of the class.
     */
    public static a config = null;

    private RAgentIDA() {
    }

    /**
     * The editor must be created before location starts, because the listener writes through it as
     * soon as a fix arrives.
     */
    public void init(Context context, a config) {
        editor = context.getSharedPreferences("CITY", Context.MODE_PRIVATE).edit();
        this.config = config;
        // Starts location only; no recommendation request is sent from here.
        doUarAsynchronousHttp(context);
    }

    private void doUarAsynchronousHttp(Context context) {
        c.a("这里是doUarAsynchronousHttp");
        initLocation(context);
        startLocation();
    }

    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Creates a fresh client each time it runs and attaches locationListener before startLocation
     * begins the request.
     */
    private void initLocation(Context context) {
        //初始化client
        locationClient = new AMapLocationClient(context);
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        mOption.setInterval(2000);//定位间隔2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        // With single-shot mode on, the listener gets one result per startLocation, and
        // startLocation is reached only through init.
        mOption.setOnceLocation(true);//单次定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        // setLocationProtocol is a static setter, so it applies to every AMap location client in
        // the process, not only to mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求使用HTTP协议
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    //高德定位监听
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null result or a nonzero error code leaves the stored city and province unchanged.
            if (amapLocation != null) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功
                if (amapLocation.getErrorCode() == 0) {
                    String city = amapLocation.getCity();
                    String province = amapLocation.getProvince();
                    editor.putString("city", city);//市信息
                    editor.putString("province", province);//省信息
                    // commit writes synchronously on the listener's thread, saving both keys
                    // together.
                    editor.commit();
                    c.a("省=========" + "市=========" + amapLocation.getProvince() + "   +" + amapLocation.getCity());
                }
            }
        }
    };

    /**
     * Returns the state of the most recent request of any of the three kinds; reqJson reflects
     * that request only once this reads FINISH.
     */
    public String getDefaultRecomStatus() {
        return JsonStatus;
    }

    //搜索推荐
    public static void doSearchRecomJsonHttp(JSONObject jsonObject) {
        // Set before the URL is built; a missing key changes it to FAILED and no request is sent.
        JsonStatus = GOING;
        c.a("doRecomJsonHttp...........");
        String url = "";
        String max_count = null;
        try {
            // All five keys max_count, page, format, type and query are required, and getString
            // throws for any that is absent. Only query is URL-encoded, e.g. "a b" becomes "a+b";
            // the other values go into the URL as given.
            max_count = jsonObject.getString("max_count");
            String page = jsonObject.getString("page");
            String format = jsonObject.getString("format");
            String type = jsonObject.getString("type");
            String query = URLEncoder.encode(jsonObject.getString("query"));
            // t carries the current time in milliseconds; appkey, adspot and uuid are read from
            // NewsAgent and MAgent at the moment of the call.
            url = "https://recom.example/recom?appkey=" + NewsAgent.getAppKey() + "&adspot=" + NewsAgent.mNewsSpotTag + "&t=" + System.currentTimeMillis() + "&uuid=" + MAgent.getUuid() + "&from=m&max_count=" + max_count +
                    "&format=" + format + "&type=" + type + "&page=" + page + "&query=" + query;

        } catch (JSONException e) {
            // On a missing key the status is set to FAILED and no request is built.
            e.printStackTrace();
            JsonStatus = FAILED;
            return;
        }
        c.a("doRecomJsonHttp=" + url);
        final OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // enqueue returns at once and the callbacks run later on an OkHttp worker thread, so the
        // status is still GOING when this method returns.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                c.a("doRecomJsonHttp onFailure=" + e);
                // A network error or a cancelled call leaves reqJson untouched.
                JsonStatus = FAILED;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // FINISH is set for any HTTP response, including error status codes, once the
                // body is parsed.
                String body = null;
                body = response.body().string();
                c.a("doRecomJsonHttp response json=" + body);
                try {
                    // If the body is not a JSON object, reqJson keeps the previous result and
                    // the status reads FAILED.
                    reqJson = new JSONObject(body);
                    JsonStatus = FINISH;
                    c.a("doRecomJsonHttp response json=====" + reqJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    JsonStatus = FAILED;
                }
            }
        });

    }

    //系统推荐
    public static void doRecomJsonHttp(JSONObject jsonObject) {
        JsonStatus = GOING;
        c.a("doRecomJsonHttp...........");
        String url = "";
        String max_count = null;
        try {

            // Required keys are max_count, format, duplicat_flag, show_model and max_behot_time,
            // and none of them is URL-encoded.
            max_count = jsonObject.getString("max_count");
            String format = jsonObject.getString("format");
            String duplicat_flag = jsonObject.getString("duplicat_flag");
            String show_model = jsonObject.getString("show_model");
            String max_behot_time = jsonObject.getString("max_behot_time");
            url = "https://recom.example/recom?appkey=" + NewsAgent.getAppKey() + "&adspot=" + NewsAgent.mNewsSpotTag + "&t=" + System.currentTimeMillis() + "&uuid=" + MAgent.getUuid() + "&from=m&max_count=" + max_count +
                    "&format=" + format + "&max_behot_time=" + max_behot_time + "&duplicat_flag=" + duplicat_flag + "&show_model=" + show_model;

            // item_id and titile are optional and appended only when present; of the two, only
            // titile is URL-encoded.
            if (jsonObject.has("item_id")) {
                url += "&item_id=" + jsonObject.getString("item_id");
            }
            if (jsonObject.has("titile")) {
                url += "&titile=" + URLEncoder.encode(jsonObject.getString("titile"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JsonStatus = FAILED;
            return;
        }
        c.a("doRecomJsonHttp=" + url);
        final OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                c.a("doRecomJsonHttp onFailure=" + e);
                JsonStatus = FAILED;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                // The body can be read only once, so it is captured here; the log line below
                // prints the Response object, not the body.
                body = response.body().string();
                c.a("doRecomJsonHttp response json=" + response);
                try {
                    // Same outcome rules as the search request: any parsed object becomes reqJson
                    // with FINISH, whatever the HTTP status code.
                    reqJson = new JSONObject(body);
                    JsonStatus = FINISH;
                    c.a("doRecomJsonHttp response json======" + reqJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    JsonStatus = FAILED;
                }
            }
        });
    }

    //导航请求
    public static void doNavigationRecomJsonHttp(JSONObject jsonObject) {
        JsonStatus = GOING;
        c.a("doNavigationRecomJsonHttp...........");
        String url = "";
        try {
            // Requires do, item and reason, and only reason is URL-encoded; this URL sends no
            // appkey and passes the timestamp as rec_time.
            String doing = jsonObject.getString("do");
            String item = jsonObject.getString("item");
            String reason = URLEncoder.encode(jsonObject.getString("reason"));
            url = "https://recom.example/recom/negative?&uuid=" + MAgent.getUuid() + "&from=m&adspot=" + NewsAgent.mNewsSpotTag +
                    "&do=" + doing + "&rec_time=" + System.currentTimeMillis() + "&item=" + item + "&reason=" + reason;
        } catch (JSONException e) {
            e.printStackTrace();
            JsonStatus = FAILED;
            return;
        }

        c.a("doNavigationRecomJsonHttp=" + url);
        final OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                c.a("doNavigationRecomJsonHttp onFailure=" + e);
                JsonStatus = FAILED;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = null;
                body = response.body().string();
                c.a("doNavigationRecomJsonHttp response json=" + response);
                try {
                    // The response of this /recom/negative call also replaces reqJson, so a
                    // recommendation result fetched earlier is no longer available there
                    // afterwards.
                    reqJson = new JSONObject(body);
                    JsonStatus = FINISH;
                    c.a("doNavigationRecomJsonHttp response json====" + reqJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    JsonStatus = FAILED;
                }
            }
        });

    }

}
