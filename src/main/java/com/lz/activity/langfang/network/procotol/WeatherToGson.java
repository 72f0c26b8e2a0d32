/*
 * Maps a JSON weather response onto a Weather object with Gson; any exception during conversion is
 * printed and turns the result into null.
 */
package com.lz.activity.langfang.network.procotol;

import com.google.gson.Gson;
import com.lz.activity.langfang.database.bean.Weather;

public class WeatherToGson
{
    public static Weather handleWeatherToGson(String response)
    {
        Gson gson = new Gson();
        try
        {
            Weather weather = gson.fromJson(response, Weather.class);
            return weather;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
