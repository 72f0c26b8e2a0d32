/*
 * Shows the forecast passed in the starting intent as one row per day under a toolbar titled 天气预报.
 * BaseActivity's onCreate calls initViews first, which sets up the toolbar, finds the row
 * container and reads the Weather parcel, and then loadData, which builds the rows. loadData
 * relies on that order, because it reads both weather and forecastLayout. All rows come from the
 * first HeWeather6 entry of the parcel.
 */
package com.lz.activity.langfang.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Weather;
import com.lz.activity.langfang.ui.base.BaseActivity;

/**
 * 天气预报: one row per day of the forecast the opening screen loaded, with the day's icon,
 * temperature range and wind.
 */
public class WeatherActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView textView_title;
    private LinearLayout forecastLayout;
    /**
     * Parcel from the intent extra "weather"; only its first HeWeather6 entry is read.
     */
    private Weather weather;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weather;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findView(R.id.toolbar);
        textView_title = (TextView) findView(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // Hides the toolbar's built-in title so the text appears only in toolbar_title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView_title.setText("天气预报");
        forecastLayout = (LinearLayout) findView(R.id.weather_forecast);
        // The opening screens start this only once a forecast has loaded.
        weather = getIntent().getParcelableExtra("weather");
    }

    @Override
    protected void loadData() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Rows are added in the order of the daily forecast list; an empty list leaves the
        // container empty.
        for (Weather.DailyForecastBean forecast : weather.getHeWeather6().get(0).getDaily_forecast()) {
            // The container is passed so the row gets its layout params, with attach set to false
            // so addView below adds each row exactly once.
            View item = inflater.inflate(R.layout.item_weather, forecastLayout, false);
            ImageView icon = (ImageView) item.findViewById(R.id.weather_item_icon);
            TextView temperature = (TextView) item.findViewById(R.id.weather_item_temperature);
            TextView wind = (TextView) item.findViewById(R.id.weather_item_wind);
            // Same texts and icon address as the weather bar of the news and district tabs.
            temperature.setText(forecast.getTmp_min() + "-" + forecast.getTmp_max() + "°C");
            // Direction and scale are joined with no space between them; a scale of 3, for
            // example, ends the text in 3级.
            wind.setText(forecast.getWind_dir() + forecast.getWind_sc() + "级");
            // The icon is chosen by the day's condition code, and DiskCacheStrategy.ALL keeps it
            // on disk for later openings.
            Glide.with(this).load("https://cdn.heweather.com/cond_icon/" + forecast.getCond_code_d() + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(icon);
            forecastLayout.addView(item);
        }
    }
}
