/*
 * Describes one subscription group by id, name and a unique id, plus whether it is subscribed.
 * Each value is both a public field and reachable through accessors that read and write those same
 * fields.
 */
package com.lz.activity.langfang.database.bean;

public class SubscribeItem {

    /**
     * Boxed so it stays null until set; no constructor assigns it.
     */
    public Long id;
    /**
     * Starts false in every constructor until setSubscribed or a direct write changes it.
     */
    public boolean isSubscribed = false;
    public String groupId;
    public String groupName;
    public String uniqueId;

    /**
     * Starts all three strings as empty rather than null, so callers can use them without null
     * checks.
     */
    public SubscribeItem() {
        this.groupId = "";
        this.groupName = "";
        this.uniqueId = "";
    }

    /**
     * Leaves uniqueId null, unlike the no-argument constructor, while groupId starts empty.
     */
    public SubscribeItem(String _groupName) {
        this.groupId = "";
        this.groupName = _groupName;
    }


    /**
     * uniqueId stays null here as well; only the three-argument constructor sets it.
     */
    public SubscribeItem(String _groupId, String _groupName) {
        this.groupId = _groupId;
        this.groupName = _groupName;
    }

    public SubscribeItem(String _groupId, String _groupName, String _uniqueId) {
        this.groupId = _groupId;
        this.groupName = _groupName;
        this.uniqueId = _uniqueId;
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

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }
}
