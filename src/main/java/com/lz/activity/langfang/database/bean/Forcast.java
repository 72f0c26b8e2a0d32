/*
 * Holds one day of a weather forecast as raw strings: a condition code, day, high and low
 * temperatures, text and date. The high and low getters convert the stored Fahrenheit numbers to
 * Celsius text on each read, getTodayTemp joins the two, and getChinese turns the numeric code
 * into a Chinese label. Writing to and reading from a Parcel go through the raw fields and the
 * setters, so converted values never replace the stored ones.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Forcast implements Parcelable {
	private String code;
	private String day;
	private String high;
	private String low;
	private String text;
	private String date;
	
	/**
	 * Subtracts 32, divides by 1.8 and casts to int, which truncates toward zero. "75" gives
	 * 43/1.8 = 23.9, so "23℃", and "20" gives -6.7, so "-6℃". A null or non-numeric string makes
	 * parseInt throw NumberFormatException.
	 */
	private String toChange(String temp){
		int result = (int) (((Integer.parseInt(temp)-32)/1.8));
		return String.valueOf(result+"℃");
	}
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getHigh() {
		
		return toChange(high);
	}
	public void setHigh(String high) {
		this.high = high;
	}
	public String getLow() {
		return toChange(low);
	}
	public void setLow(String low) {
		this.low = low;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * Puts the low first, so a stored low of "20" and high of "75" give "-6℃~23℃".
	 */
	public String getTodayTemp(){
		return getLow()+"~"+getHigh();
	}
	public String getChinese(){
		String ch;
		
		// A non-numeric code throws NumberFormatException here. Codes 0 to 47 each have a label,
		// with several sharing one, and any other number falls to the default.
		switch (Integer.parseInt(code)) {
		case 0:
			ch ="龙卷风";
			break;
		case 1:
			ch ="热带风暴";
			break;
		case 2:
			ch ="暴风";
			break;
		case 3:
			ch ="大雷雨";
			break;
		case 4:
			ch ="雷阵雨";
			break;
		case 5:
			ch ="雨夹雪";
			break;
		case 6:
			ch ="雨夹雹";
			break;
		case 7:
			ch ="雪夹雹";
			break;
		case 8:
			ch ="冻雾雨";
			break;
		case 9:
			ch ="细雨";
			break;
		case 10:
			ch ="冻雨";
			break;
		case 11:
			ch ="阵雨";
			break;
		case 12:
			ch ="阵雨";
			break;
		case 13:
			ch ="阵雪";
			break;
		case 14:
			ch ="小阵雪";
			break;
		case 15:
			ch ="高吹雪";
			break;
		case 16:
			ch ="雪";
			break;
		case 17:
			ch ="冰雹";
			break;
		case 18:
			ch ="雨淞";
			break;
		case 19:
			ch ="粉尘";
			break;
		case 20:
			ch ="雾";
			break;
		case 21:
			ch ="薄雾";
			break;
		case 22:
			ch ="烟雾";
			break;
		case 23:
			ch ="大风";
			break;
		case 24:
			ch ="风";
			break;
		case 25:
			ch ="冷";
			break;
		case 26:
			ch ="阴";
			break;
		case 27:
			ch ="多云";
			break;
		case 28:
			ch ="多云";
			break;
		case 29:
			ch ="局部多云";
			break;
		case 30:
			ch ="局部多云";
			break;
		case 31:
			ch ="晴";
			break;
		case 32:
			ch ="晴";
			break;
		case 33:
			ch ="转晴";
			break;
		case 34:
			ch ="转晴";
			break;
		case 35:	
			ch ="雨夹冰雹";
			break;
		case 36:
			ch ="热";
			break;
		case 37:
			ch ="局部雷雨";
			break;
		case 38:
			ch ="偶有雷雨";
			break;
		case 39:	
			ch ="偶有雷雨";
			break;
		case 40:
			ch ="偶有阵雨";
			break;
		case 41:
			ch ="大雪";
			break;
		case 42:
			ch ="零星阵雪";
			break;
		case 43:
			ch ="大雪";
			break;
		case 44:
			ch ="局部多云";
			break;
		case 45:
			ch ="雷阵雨";
			break;
		case 46:
			ch ="阵雪";
			break;
		case 47:
			ch ="局部雷阵雨";
			break;

		default:
			ch ="水深火热";
			break;
		}
		
		return ch;
	}
	//Parcelable
	 @Override
	  public int describeContents() {
	    return 0;
	  }
	  @Override
	  public void writeToParcel(Parcel w, int i) {
	    w.writeString(code);
	    w.writeString(day);
	    // Writes the raw stored strings, not the converted getter output, so reading them back
	    // through the setters yields the same values.
	    w.writeString(high);
	    w.writeString(low);
	    w.writeString(text);
	    w.writeString(date);
	  }
	  public static final Parcelable.Creator<Forcast> CREATOR = new Parcelable.Creator<Forcast>() {
	    @Override
	    public Forcast createFromParcel(Parcel in) {
	    	Forcast f = new Forcast();
	    	f.setCode(in.readString());
	    	f.setDay(in.readString());
	    	f.setHigh(in.readString());
	    	f.setLow(in.readString());
	    	f.setText(in.readString());
	    	f.setDate(in.readString());
	      return f;
	    }
	    @Override
	    public Forcast[] newArray(int i) {
	      return new Forcast[i];
	    }
	  };
}
