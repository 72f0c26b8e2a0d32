package com.lz.activity.langfang.database.bean;

/**
 * A subscription group from the server, with the local subscribed flag; a greenDAO entity.
 */
public class Subscribe {

    /**
     * A boxed Long, so an entity that has not been stored yet can have a null id.
     */
    private Long id;
    public String groupId;  //分组ID
    public String groupName;  //分组名称
    private String parentId;  //上级分组ID, 一级分组为 "2"
    private boolean issubscribed;  //是否已订阅

    public Subscribe() {
    }

    /**
     * All fields in column order, as greenDAO's readEntity calls it.
     */
    public Subscribe(Long id, String groupId, String groupName, String parentId, boolean issubscribed) {
        // Assigned in the column order that readEntity passes. groupId, groupName and parentId are
        // all Strings, so swapping two of them at a call site still compiles and silently mixes
        // the values.
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
        this.parentId = parentId;
        this.issubscribed = issubscribed;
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

    /**
     * The boolean getter is named getIssubscribed, not isIssubscribed. Callers use this exact
     * name.
     */
    public boolean getIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(boolean issubscribed) {
        this.issubscribed = issubscribed;
    }
}
