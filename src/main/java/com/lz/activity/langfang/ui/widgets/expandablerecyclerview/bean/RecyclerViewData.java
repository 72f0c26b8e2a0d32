/*
 * Wraps one group and its child list in a GroupItem so an expandable list can treat them as a
 * unit. Every accessor delegates to that GroupItem. Because the field is a raw type, getGroupData
 * and getChild use unchecked casts.
 */
package com.lz.activity.langfang.ui.widgets.expandablerecyclerview.bean;

import java.util.List;

/**
 * 包装要显示的一个group及其child数据
 *
 */
public class RecyclerViewData<T, S> {
    private GroupItem groupItem;

    public RecyclerViewData(T data, List<S> childDatas, boolean isExpanded) {
        groupItem = new GroupItem<T, S>(data, childDatas, isExpanded);
    }

    /**
     * With no expansion flag, the group starts collapsed (false).
     */
    public RecyclerViewData(T data, List<S> childDatas) {
        groupItem = new GroupItem<T, S>(data, childDatas, false);
    }

    public GroupItem getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(GroupItem groupItem) {
        this.groupItem = groupItem;
    }


    public T getGroupData() {
        return (T) groupItem.getGroupData();
    }

    /**
     * This is skipped when there is no group or it reports no children. The index is passed
     * straight to remove.
     */
    public void removeChild(int childL) {
        if (groupItem != null && groupItem.hasChilds()) {
            groupItem.getChildDatas().remove(childL);
        }
    }

    /**
     * Hands over the whole list rather than adding one child.
     */
    public void addChild(List<S> childL) {
        if (groupItem != null) {
            groupItem.setChildDatas(childL);
        }
    }

    /**
     * Unlike removeChild, this has no null or empty check.
     */
    public S getChild(int childPosition) {
        return (S) groupItem.getChildDatas().get(childPosition);
    }
}
