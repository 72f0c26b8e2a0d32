/*
 * Holds one subscription group and moves it between Android components as a Parcel. The four
 * fields are written and read in the same fixed order. parentId links a group to its parent group
 * by id, so groups can form a tree, but nothing here follows or checks that link. CREATOR rebuilds
 * a Group from a Parcel.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subscription group of the member; also a greenDAO entity.
 */
public class Group implements Parcelable {

    /**
     * A nullable numeric key, separate from the text groupId that identifies the group itself.
     */
    private Long id;
    private String groupId;  //分组ID
    private String groupName;  //分组名称
    /**
     * Holds another group's groupId, not its numeric id. Nothing here checks that the parent
     * exists.
     */
    private String parentId;  //上级分组ID

    public Group() {
    }

    /**
     * All fields in column order, as greenDAO's readEntity calls it.
     */
    public Group(Long id, String groupId, String groupName, String parentId) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.parentId = parentId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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
        // writeValue keeps a null id intact. It must stay first to match the read order in the
        // Parcel constructor.
        dest.writeValue(id);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(parentId);
    }

    protected Group(Parcel in) {
        // The cast holds because writeValue stored either a Long or null here.
        id = (Long) in.readValue(Long.class.getClassLoader());
        groupId = in.readString();
        groupName = in.readString();
        parentId = in.readString();
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
