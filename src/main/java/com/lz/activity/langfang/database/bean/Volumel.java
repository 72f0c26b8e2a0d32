package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One issue (volume) of an e-paper.
 */
public class Volumel implements Parcelable {

    /**
     * A primitive int, so a volume that was never filled in has id 0, not null.
     */
    private int id;  //期次ID
    private String name;  //期次名称, 如 20180601
    /**
     * Stored as text. In yyyy-MM-dd form, string order equals date order.
     */
    private String publishDate;  //出版日期, yyyy-MM-dd
    /**
     * Not part of equals, so a downloaded copy ("2") still equals the listed one.
     */
    private String status;  //"2" 表示已下载

    public Volumel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Two volumes are equal when id and name match, so list.contains() finds a volume rebuilt from
     * a download row.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Volumel)) {
            return false;
        }
        Volumel other = (Volumel) o;
        // The null-safe name compare makes two volumes with a null name and the same id equal.
        return id == other.id && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so HashSet and HashMap agree with contains(). For id 5
        // and a null name the hash is 31 * 5 = 155.
        return 31 * id + (name == null ? 0 : name.hashCode());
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
        // writeInt for the primitive id. The constructor must read it with readInt at the same
        // position.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(publishDate);
        dest.writeString(status);
    }

    protected Volumel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        publishDate = in.readString();
        status = in.readString();
    }

    public static final Creator<Volumel> CREATOR = new Creator<Volumel>() {
        @Override
        public Volumel createFromParcel(Parcel source) {
            return new Volumel(source);
        }

        @Override
        public Volumel[] newArray(int size) {
            return new Volumel[size];
        }
    };
}
