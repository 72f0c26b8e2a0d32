/*
 * Shows a three-day weather forecast. onCreate binds the views, then either fills them straight
 * from a YahooWeather parcelable passed under "yahooweather", or, when the intent has "isValues"
 * instead, starts TianqiTask. TianqiTask reuses the YahooWeather found in the cache pool under
 * "weatherInfor". If there is none, it downloads and parses the forecast JSON, saves any missing
 * icons, and stores the result on LauncherApplication.minstance. Its onPostExecute then calls
 * setViewValues on the UI thread. setViewValues copies the first three forecasts into fields that
 * its posted Runnables read to load each icon, from the cache file or else through
 * ThreadLoadImage.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiangyangTianqi extends Activity {

	private Button mBtnBack;
	private ImageView img1, img2, img3;
	private TextView Tvdateandweek, TvCitiName, TvWeather1, TvWeather2,
			TvWeather3, TvTemp1, TvTemp2, TvTemp3, TvWind1;
	/**
	 * Assigned in setViewValues and read later by the Runnables posted to img1..img3, so they must
	 * be set before those Runnables run.
	 */
	Forcast today = null, tomorrow = null, lasttomor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = null;
		setContentView(R.layout.city_tianqi_detail);
		super.onCreate(savedInstanceState);//adjust top toolbar size
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.flashTopLayout);
		// Toolbar height is 9.3% of screen height, truncated to int; for example, a 1920 px screen
		// gives (int) 178.56 = 178 px.
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));

		mBtnBack = (Button) findViewById(R.id.back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img1 = (ImageView) findViewById(R.id.tianqi_jintian_img);
		img2 = (ImageView) findViewById(R.id.tianqi_mingtian_img);
		img3 = (ImageView) findViewById(R.id.tianqi_houtian_img);
		TvCitiName = (TextView) findViewById(R.id.tianqi_cityname);
		Tvdateandweek = (TextView) findViewById(R.id.tianqi_dateandweek);
		TvWeather1 = (TextView) findViewById(R.id.tianqi_weather1);
		TvWeather2 = (TextView) findViewById(R.id.tianqi_weather2);
		TvWeather3 = (TextView) findViewById(R.id.tianqi_weather3);
		TvTemp1 = (TextView) findViewById(R.id.tianqi_temp1);
		TvTemp2 = (TextView) findViewById(R.id.tianqi_temp2);
		TvTemp3 = (TextView) findViewById(R.id.tianqi_temp3);
		TvWind1 = (TextView) findViewById(R.id.tianqi_wind1);

		Intent intent = getIntent();
		bundle = intent.getExtras();
		// The parcelable extra takes priority, and "isValues" is only checked when it is absent.
		// With neither key present, the views keep their layout defaults.
		if (bundle.containsKey("yahooweather")) {
			YahooWeather mWeatherBean = (YahooWeather) bundle
					.getParcelable("yahooweather");
			if(mWeatherBean != null){
				setViewValues(mWeatherBean);
			}
		}else if(bundle.containsKey("isValues")){
			new TianqiTask().execute();
		}
	
	}

	/**
	 * Parses an English date such as "12 Oct 2015" with pattern "d MMM yyyy" and reformats it in
	 * the default locale as "2015年10月12日" plus the full weekday name. On a ParseException it
	 * returns null.
	 */
	public String toChangeTime(String time){
		SimpleDateFormat format1 = new SimpleDateFormat("d MMM yyyy",Locale.ENGLISH);
		Date date = null;
		String str = null;
		try {
			date = format1.parse(time);
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
			str = format2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return  str;
	}
	void setViewValues(YahooWeather mWeatherBean) {
		List<Forcast> forcasts = mWeatherBean.getForcasts();
		// Runs only when the list holds more than three entries, and shows just the first three.
		if (mWeatherBean != null && forcasts.size() > 3) {
			today = forcasts.get(0);
			tomorrow = forcasts.get(1);
			lasttomor = forcasts.get(2);
			// The Runnable runs later on the UI thread. The icon file name is the forecast code
			// plus "d.png", so code "32" maps to WEATHER_CACHE + "/32d.png".
			img1.post(new Runnable(){
				@Override
				public void run() {
					String path = FileDirProvider.WEATHER_CACHE+"/"+today.getCode()+"d.png";
					Bitmap bitmap = HelperPicture.getBtimap(path);
					if(bitmap != null){
						img1.setImageBitmap(bitmap);
					}else{
						// On a cache miss, ThreadLoadImage fetches the icon off the UI thread and
						// sets it when done. This path does not write the cache file.
						String url = "http://l.yimg.com/a/i/us/nws/weather/gr/"+today.getCode()+"d.png";
						new ThreadLoadImage().execute(img1,url);
					}
				}});
			img2.post(new Runnable(){
				@Override
				public void run() {
					String path = FileDirProvider.WEATHER_CACHE+"/"+tomorrow.getCode()+"d.png";
					Bitmap bitmap = HelperPicture.getBtimap(path);
					if(bitmap != null){
						img2.setImageBitmap(bitmap);
					}else{
						String url = "http://l.yimg.com/a/i/us/nws/weather/gr/"+tomorrow.getCode()+"d.png";
						new ThreadLoadImage().execute(img2,url);
					}
				}});
			img3.post(new Runnable(){
				@Override
				public void run() {
					String path = FileDirProvider.WEATHER_CACHE+"/"+lasttomor.getCode()+"d.png";
					Bitmap bitmap = HelperPicture.getBtimap(path);
					if(bitmap != null){
						img3.setImageBitmap(bitmap);
					}else{
						String url = "http://l.yimg.com/a/i/us/nws/weather/gr/"+lasttomor.getCode()+"d.png";
						new ThreadLoadImage().execute(img3,url);
					}
				}});

			// The header date comes from the first forecast only.
			Tvdateandweek.setText(toChangeTime(today.getDate()));
			TvWeather1.setText(today.getChinese());
			TvWeather2.setText(tomorrow.getChinese());
			TvWeather3.setText(lasttomor.getChinese());
			TvTemp1.setText(today.getTodayTemp());
			TvTemp2.setText(tomorrow.getTodayTemp());
			TvTemp3.setText(lasttomor.getTodayTemp());
		}

	}

	/**
	 * Fetches and parses forecast data in the background. It keeps the result in yahooWeather so
	 * that onPostExecute can hand it to setViewValues.
	 */
	public class TianqiTask extends AsyncTask<Object, Object, Object> {
		
		private CacheManager cacheManager = (CacheManager) InstanceFactory
				.getInstance().getInstance(DefaultCacheManager.class);
		
		private YahooWeather yahooWeather = null;

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			HttpClient client = new DefaultHttpClient();
			// A cache hit under "weatherInfor" skips the network, and onPostExecute displays the
			// cached object.
			yahooWeather = (YahooWeather) cacheManager.getCachePool().get("weatherInfor");
			if(yahooWeather != null){return null;}
			StringBuilder builder = new StringBuilder();
			String queryUrl = "https://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%3D2127871&format=json&diagnostics=true&callback=";
			HttpGet get = new HttpGet(queryUrl);
			try {
				HttpResponse response = client.execute(get);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				// Lines are joined without separators, which is enough for the JSON parser.
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				try {
					yahooWeather = new YahooWeather();
					JSONObject jsonO = new JSONObject(builder.toString()
							.trim());
					JSONObject jsonObject = jsonO.getJSONObject("query");
					
					yahooWeather.setCreateDate(jsonObject.getString("created"));
					
					// The forecast array sits at query.results.channel.item.forecast. Each element
					// supplies code, day, high, low, text and date as strings.
					JSONArray forcasts = jsonObject.getJSONObject("results")
							.getJSONObject("channel").getJSONObject("item")
							.getJSONArray("forecast");
					int length = forcasts.length();
					List<Forcast> forcastList = new ArrayList<Forcast>();
					for (int i = 0; i < length; i++) {
						Forcast forcast = new Forcast();
						JSONObject forcastsJSONObject = forcasts
								.getJSONObject(i);
						forcast.setCode(forcastsJSONObject.getString("code"));
						forcast.setDay(forcastsJSONObject.getString("day"));
						forcast.setHigh(forcastsJSONObject.getString("high"));
						forcast.setLow(forcastsJSONObject.getString("low"));
						forcast.setText(forcastsJSONObject.getString("text"));
						forcast.setDate(forcastsJSONObject.getString("date"));
						
						String path = FileDirProvider.WEATHER_CACHE+"/"+forcast.getCode()+"d.png";
						forcastList.add(forcast);
						// An icon is downloaded only when its cache file is missing, so repeated
						// codes and later runs reuse the stored file.
						if(!new File(path).exists()){
							Helpers.writeImage(new URL("http://l.yimg.com/a/i/us/nws/weather/gr/" + forcast.getCode()+ "d.png").openStream(), path);
						}
						
					}
					// After a JSONException midway, yahooWeather is a fresh object without this
					// list. onPostExecute then shows nothing unless getForcasts is non-null and
					// non-empty.
					yahooWeather.setForcasts(forcastList);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				
				// Reached after a JSONException too, but skipped when the request or reading
				// throws, because those go to the outer catch.
				LauncherApplication.minstance
						.setmWeatherBean(yahooWeather);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The list only has to be non-empty here, while setViewValues itself still needs more
			// than three entries.
			if (yahooWeather != null && yahooWeather.getForcasts() != null && yahooWeather.getForcasts().size() > 0) {
				setViewValues(yahooWeather);
			}
		}
	}

	/**
	 * Loads a single image off the UI thread. It expects exactly two parameters: the target
	 * ImageView, then the URL string.
	 */
	class ThreadLoadImage extends AsyncTask<Object,Integer, Object>{
		private ImageView imageView ;
		private String url = null;
		
		@Override
		protected Object doInBackground(Object... objects) {
			Bitmap bitmap = null;
			
			imageView = (ImageView) objects[0];
			url = (String) objects[1];
			try {
				// A malformed URL leaves bitmap null, so onPostExecute leaves the view unchanged.
				bitmap = HelperPicture.getBtimap(new URL(url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			// The view is updated only when a bitmap was produced. The view reference kept from
			// doInBackground is used on the UI thread.
			if(object != null){
				imageView.setImageBitmap((Bitmap)object);
			}
		}
	}
    
	
}
