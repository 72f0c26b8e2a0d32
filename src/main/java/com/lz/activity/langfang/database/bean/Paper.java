/*
 * Holds one product with its latest issue, page count and cover image, and moves it between
 * Android components as a Parcel. The nullable id and the Date need special handling in the
 * Parcel. The id goes through writeValue so null survives. The Date is flattened to epoch
 * milliseconds, with -1 standing for null. The Parcel constructor reads the nine fields back in
 * the same order they are written.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * An e-paper product from the product list; stored by greenDAO (PaperDao) with the server id as
 * its key, so a refreshed list replaces the stored rows.
 */
public class Paper implements Parcelable {

    /**
     * A nullable Long. writeValue and readValue carry null through the Parcel.
     */
    private Long id;  //报刊ID, 主键
    private String name;  //报刊名称
    /**
     * A primitive int code, so a missing value reads as 0.
     */
    private int pay;  //是否收费
    private String versionId;  //最新一期ID
    private String versionName;  //最新一期名称
    /**
     * The only Date field. It is the one field that is not written directly and needs the -1
     * sentinel below.
     */
    private Date updateTime;  //出版日期
    /**
     * Plate count for the latest issue, 0 if never set.
     */
    private int plateNum;  //版面数
    private int type;  //报刊类型
    private String imgPath;  //封面图片地址

    public Paper() {
    }

    /**
     * All fields in column order, as greenDAO's readEntity calls it.
     */
    public Paper(Long id, String name, int pay, String versionId, String versionName, Date updateTime,
            int plateNum, int type, String imgPath) {
        this.id = id;
        this.name = name;
        this.pay = pay;
        this.versionId = versionId;
        this.versionName = versionName;
        this.updateTime = updateTime;
        this.plateNum = plateNum;
        this.type = type;
        this.imgPath = imgPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(int plateNum) {
        this.plateNum = plateNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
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
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeInt(pay);
        dest.writeString(versionId);
        dest.writeString(versionName);
        // A null Date is written as -1. A real Date is written as epoch milliseconds; for example,
        // a Date at 1000 ms writes 1000 and reads back as new Date(1000).
        dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
        dest.writeInt(plateNum);
        dest.writeInt(type);
        dest.writeString(imgPath);
    }

    protected Paper(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        pay = in.readInt();
        versionId = in.readString();
        versionName = in.readString();
        long tmpUpdateTime = in.readLong();
        // Any stored -1 is read back as null, whichever value produced it.
        updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        plateNum = in.readInt();
        type = in.readInt();
        imgPath = in.readString();
    }

    public static final Creator<Paper> CREATOR = new Creator<Paper>() {
        @Override
        public Paper createFromParcel(Parcel source) {
            return new Paper(source);
        }

        @Override
        public Paper[] newArray(int size) {
            return new Paper[size];
        }
    };
}
