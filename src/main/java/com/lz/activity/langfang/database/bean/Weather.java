/*
 * Mirrors the nested weather JSON as three Parcelable levels: Weather holds a list of
 * HeWeather6Bean, and each of those holds a list of DailyForecastBean with one day's strings. Gson
 * fills the fields by name through the no-argument constructors. Each level parcels its list with
 * writeTypedList and rebuilds it with createTypedArrayList and the child's CREATOR, so the whole
 * tree travels as one Parcelable.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The weather forecast as the weather server sends it (JSON, read with Gson):
 * {"HeWeather6":[{"daily_forecast":[{"cond_code_d","tmp_max","tmp_min","wind_dir","wind_sc"}]}]}.
 */
public class Weather implements Parcelable {

    /**
     * Gson matches this field name, capital letters included, against the JSON key. Renaming it
     * without a serialized-name annotation leaves the list null after parsing.
     */
    private List<HeWeather6Bean> HeWeather6;

    public Weather() {
    }

    public List<HeWeather6Bean> getHeWeather6() {
        return HeWeather6;
    }

    public void setHeWeather6(List<HeWeather6Bean> HeWeather6) {
        this.HeWeather6 = HeWeather6;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order; the Parcel constructor reads them back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList also accepts a null list and writes a marker that createTypedArrayList
        // turns back into null. A response with no HeWeather6 array therefore survives a round
        // trip as null rather than as an empty list.
        dest.writeTypedList(HeWeather6);
    }

    protected Weather(Parcel in) {
        // Passing the child's CREATOR lets each element be rebuilt through HeWeather6Bean's own
        // Parcel constructor.
        HeWeather6 = in.createTypedArrayList(HeWeather6Bean.CREATOR);
    }

    public static final Creator<Weather> CREATOR = new Creator<Weather>() {
        @Override
        public Weather createFromParcel(Parcel source) {
            return new Weather(source);
        }

        @Override
        public Weather[] newArray(int size) {
            return new Weather[size];
        }
    };

    /**
     * The weather of one place.
     */
    public static class HeWeather6Bean implements Parcelable {

        /**
         * As with HeWeather6 above, this name must equal the JSON key daily_forecast for Gson to
         * fill it.
         */
        private List<DailyForecastBean> daily_forecast;  //逐日预报

        public HeWeather6Bean() {
        }

        public List<DailyForecastBean> getDaily_forecast() {
            return daily_forecast;
        }

        public void setDaily_forecast(List<DailyForecastBean> daily_forecast) {
            this.daily_forecast = daily_forecast;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in declaration order; the Parcel constructor reads them back in the same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(daily_forecast);
        }

        protected HeWeather6Bean(Parcel in) {
            // Rebuilds the days in the order they were written, so list positions match the order
            // of the parsed JSON.
            daily_forecast = in.createTypedArrayList(DailyForecastBean.CREATOR);
        }

        public static final Creator<HeWeather6Bean> CREATOR = new Creator<HeWeather6Bean>() {
            @Override
            public HeWeather6Bean createFromParcel(Parcel source) {
                return new HeWeather6Bean(source);
            }

            @Override
            public HeWeather6Bean[] newArray(int size) {
                return new HeWeather6Bean[size];
            }
        };
    }

    /**
     * One day of the forecast.
     */
    public static class DailyForecastBean implements Parcelable {

        /**
         * These five snake_case names match the JSON keys one for one. Every value, temperatures
         * included, stays a string, so the caller must parse a value before doing arithmetic with
         * it.
         */
        private String cond_code_d;  //白天天气代码
        private String tmp_max;  //最高温度
        private String tmp_min;  //最低温度
        private String wind_dir;  //风向
        private String wind_sc;  //风力

        public DailyForecastBean() {
        }

        public String getCond_code_d() {
            return cond_code_d;
        }

        public void setCond_code_d(String cond_code_d) {
            this.cond_code_d = cond_code_d;
        }

        public String getTmp_max() {
            return tmp_max;
        }

        public void setTmp_max(String tmp_max) {
            this.tmp_max = tmp_max;
        }

        public String getTmp_min() {
            return tmp_min;
        }

        public void setTmp_min(String tmp_min) {
            this.tmp_min = tmp_min;
        }

        public String getWind_dir() {
            return wind_dir;
        }

        public void setWind_dir(String wind_dir) {
            this.wind_dir = wind_dir;
        }

        public String getWind_sc() {
            return wind_sc;
        }

        public void setWind_sc(String wind_sc) {
            this.wind_sc = wind_sc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in declaration order; the Parcel constructor reads them back in the same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cond_code_d);
            dest.writeString(tmp_max);
            dest.writeString(tmp_min);
            dest.writeString(wind_dir);
            dest.writeString(wind_sc);
        }

        /**
         * Must read the five strings in exactly the order writeToParcel writes them. Swapping two
         * reads would, for example, silently put the minimum temperature into tmp_max.
         */
        protected DailyForecastBean(Parcel in) {
            cond_code_d = in.readString();
            tmp_max = in.readString();
            tmp_min = in.readString();
            wind_dir = in.readString();
            wind_sc = in.readString();
        }

        /**
         * Each nested class needs its own public static CREATOR, which the parent passes to
         * createTypedArrayList.
         */
        public static final Creator<DailyForecastBean> CREATOR = new Creator<DailyForecastBean>() {
            @Override
            public DailyForecastBean createFromParcel(Parcel source) {
                return new DailyForecastBean(source);
            }

            @Override
            public DailyForecastBean[] newArray(int size) {
                return new DailyForecastBean[size];
            }
        };
    }
}
