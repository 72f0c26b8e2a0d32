/*
 * Holds a member's cached profile and login fields as public mutable fields. It supplies the DDL
 * for a PersonCenter_Member table whose columns mirror those fields, and it can be passed through
 * a Parcel. writeToParcel writes the ten String fields and then key_id, and
 * CREATOR.createFromParcel reads them in the same sequence into a fresh instance, so both lists
 * must change together.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用来记录缓存的用户实体类
 */
public class PersonCenter_Member implements Parcelable{

    public String id;
    /**
     * These empty-string defaults hold only for newly constructed objects; createFromParcel
     * overwrites them with whatever was parcelled, which may be null.
     */
    public String memName = "";
    public String realName = "";
    public String telPhone;
    public String email;
    public String createTime;
    public String updateTime;
    public String address = "";
    public String ArrivedDays;
    //登录用，密码
    public String password;

    /**
     * Maps to the AUTOINCREMENT primary key column. It is 0 until set, and it is written last to
     * the Parcel as a primitive long.
     */
    public long key_id = 0;

    public static final String SQL_DROP = "DROP TABLE IF EXISTS " + "PersonCenter_Member";

    /**
     * Column names match the field names; key_id is the integer auto-incrementing key and every
     * other column is varchar.
     */
    public static String CREATE_TABLE = "CREATE TABLE " + "PersonCenter_Member" +
            " (key_id integer NOT NULL PRIMARY KEY AUTOINCREMENT" +
            ", id varchar, memName varchar" +
            ",realName varchar,telPhone varchar,email varchar" +
            ",createTime varchar,updateTime varchar,address varchar" +
            ",password varchar,ArrivedDays varchar" +
            ")";



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(memName);
        dest.writeString(realName);
        dest.writeString(telPhone);
        dest.writeString(email);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(address);
        dest.writeString(ArrivedDays);
        dest.writeString(password);
        dest.writeLong(key_id);
    }

    public static final Creator<PersonCenter_Member> CREATOR
            = new Creator<PersonCenter_Member>() {
        public PersonCenter_Member createFromParcel(Parcel in) {
            PersonCenter_Member u = new PersonCenter_Member();
            u.id = in.readString();
            u.memName = in.readString();
            u.realName = in.readString();
            u.telPhone = in.readString();
            u.email = in.readString();
            u.createTime = in.readString();
            u.updateTime = in.readString();
            u.address = in.readString();
            u.ArrivedDays = in.readString();
            u.password = in.readString();
            u.key_id = in.readLong();
            return u;
        }

        public PersonCenter_Member[] newArray(int size) {
            return new PersonCenter_Member[size];
        }
    };
}
