/*
 * Holds one channel entry, with its hierarchy links (parentId, parentIdInput), display ordering
 * (sequenceNo) and integer codes (type, dataType, templetType, status). It moves between Android
 * components as a Parcel. Most fields are public and also have getters and setters, so they can be
 * read or changed either way, and nothing keeps them consistent. writeToParcel and the Parcel
 * constructor handle all fourteen fields in one fixed order: the nullable key through writeValue,
 * the five int codes through writeInt, and the rest as strings.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news or life channel (Channel element); a greenDAO entity kept per channel name.
 */
public class NewsChannelTitle implements Parcelable {

    /**
     * The only private field. It is a boxed Long, so it can be null, and writeValue and readValue
     * keep that null.
     */
    private Long key_id;
    /**
     * Public, like the fields after it, so code may assign it directly and skip the setter.
     */
    public String id;  //频道ID
    public String name;  //频道名称
    public String parentId;  //上级频道ID
    public String parentIdInput;  //所属频道组ID
    /**
     * The int codes are primitives, so a missing value reads as 0. A caller cannot tell "not set"
     * apart from a real 0.
     */
    public int type;  //频道类型
    /**
     * Per its note, this code chooses which page the channel opens. Channels with the same type
     * can still open different pages.
     */
    public int dataType;  //数据类型, 决定频道页面
    public int templetType;  //模板类型
    public int status;
    /**
     * Orders channels for display. Nothing here keeps the numbers unique.
     */
    public int sequenceNo;  //排序号
    public String thumbnail;  //缩略图
    public String url;
    public String desces;  //频道描述
    public String updateTime;

    /**
     * The older version's channel table, which its ChannelTitlesHandler reads and writes by
     * column name.
     */
    public static final String CREATE_TABLE = "CREATE TABLE wendaoNewsChannelsTitle("
            + "key_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + "id varchar,"
            + "name varchar,"
            + "parentId varchar,"
            + "parentIdInput varchar,"
            + "type INTEGER,"
            + "templetType INTEGER,"
            + "status INTEGER,"
            + "sequenceNo INTEGER,"
            + "thumbnail varchar,"
            + "url varchar,"
            + "desces varchar,"
            + "updateTime varchar)";

    /**
     * Leaves strings null and int codes at 0.
     */
    public NewsChannelTitle() {
    }

    /**
     * All fields in column order, as greenDAO's readEntity calls it.
     */
    public NewsChannelTitle(Long key_id, String id, String name, String parentId, String parentIdInput, int type,
            int dataType, int templetType, int status, int sequenceNo, String thumbnail, String url,
            String desces, String updateTime) {
        // Arguments are stored as given, with no checks or defaults, so one call fully replaces
        // every field.
        this.key_id = key_id;
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.parentIdInput = parentIdInput;
        this.type = type;
        this.dataType = dataType;
        this.templetType = templetType;
        this.status = status;
        this.sequenceNo = sequenceNo;
        this.thumbnail = thumbnail;
        this.url = url;
        this.desces = desces;
        this.updateTime = updateTime;
    }

    public Long getKey_id() {
        return key_id;
    }

    public void setKey_id(Long key_id) {
        this.key_id = key_id;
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

    public String getParentIdInput() {
        return parentIdInput;
    }

    public void setParentIdInput(String parentIdInput) {
        this.parentIdInput = parentIdInput;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getTempletType() {
        return templetType;
    }

    public void setTempletType(int templetType) {
        this.templetType = templetType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesces() {
        return desces;
    }

    public void setDesces(String desces) {
        this.desces = desces;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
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
        // The writes follow the field declaration order. The Parcel constructor must read in the
        // same order.
        dest.writeValue(key_id);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(parentId);
        dest.writeString(parentIdInput);
        // The five int codes go in one block, from type to sequenceNo. Reordering them here
        // without doing the same in the reader would swap their values without any error.
        dest.writeInt(type);
        dest.writeInt(dataType);
        dest.writeInt(templetType);
        dest.writeInt(status);
        dest.writeInt(sequenceNo);
        dest.writeString(thumbnail);
        dest.writeString(url);
        dest.writeString(desces);
        dest.writeString(updateTime);
    }

    protected NewsChannelTitle(Parcel in) {
        // The cast holds because writeValue stored either a Long or null here.
        key_id = (Long) in.readValue(Long.class.getClassLoader());
        id = in.readString();
        name = in.readString();
        parentId = in.readString();
        parentIdInput = in.readString();
        type = in.readInt();
        dataType = in.readInt();
        templetType = in.readInt();
        status = in.readInt();
        sequenceNo = in.readInt();
        thumbnail = in.readString();
        url = in.readString();
        desces = in.readString();
        updateTime = in.readString();
    }

    /**
     * Android finds this by reflection to rebuild a NewsChannelTitle, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<NewsChannelTitle> CREATOR = new Creator<NewsChannelTitle>() {
        @Override
        public NewsChannelTitle createFromParcel(Parcel source) {
            return new NewsChannelTitle(source);
        }

        @Override
        public NewsChannelTitle[] newArray(int size) {
            return new NewsChannelTitle[size];
        }
    };
}
