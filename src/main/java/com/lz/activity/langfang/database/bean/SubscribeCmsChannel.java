/*
 * Holds one channel of a subscription group as eight string fields and lets it cross Android
 * component boundaries as a Parcelable. writeToParcel and the Parcel constructor must stay in
 * lockstep. CREATOR is the entry point the framework uses to rebuild an instance from a Parcel.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel under a subscription group (Channel element).
 */
public class SubscribeCmsChannel implements Parcelable {

    private String id;  //频道ID
    private String name;  //频道名称
    private String parentId;
    private String sequenceNo;
    private String thumbnail;  //缩略图
    private String type;
    private String url;
    private String status;

    public SubscribeCmsChannel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries only strings and no file descriptors that would
        // need special handling.
        return 0;
    }

    /**
     * Writes the fields in declaration order; the Parcel constructor reads them back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(parentId);
        dest.writeString(sequenceNo);
        dest.writeString(thumbnail);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(status);
    }

    /**
     * Reads the eight strings in the order writeToParcel wrote them. If a field is added, removed
     * or moved on only one side, every later value shifts into the wrong field. Strings written as
     * null come back as null.
     */
    protected SubscribeCmsChannel(Parcel in) {
        id = in.readString();
        name = in.readString();
        parentId = in.readString();
        sequenceNo = in.readString();
        thumbnail = in.readString();
        type = in.readString();
        url = in.readString();
        status = in.readString();
    }

    /**
     * Android's Parcelable contract needs this public static CREATOR field, which the framework
     * looks up to rebuild instances, for example from an Intent extra or a Bundle.
     */
    public static final Creator<SubscribeCmsChannel> CREATOR = new Creator<SubscribeCmsChannel>() {
        @Override
        public SubscribeCmsChannel createFromParcel(Parcel source) {
            return new SubscribeCmsChannel(source);
        }

        @Override
        public SubscribeCmsChannel[] newArray(int size) {
            // Returns an array of nulls with the requested length, which the framework then fills.
            return new SubscribeCmsChannel[size];
        }
    };
}
