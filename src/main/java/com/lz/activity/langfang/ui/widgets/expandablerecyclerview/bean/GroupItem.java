package com.lz.activity.langfang.ui.widgets.expandablerecyclerview.bean;

import java.util.List;

/**
 * One group row of an expandable list: the group's own data, its children and whether the
 * children are shown.
 */
public class GroupItem<T, S> extends BaseItem {
    private T groupData;
    private List<S> childDatas;
    private boolean isExpand;

    public GroupItem(T groupData, List<S> childDatas, boolean isExpand) {
        this.groupData = groupData;
        // The list is kept by reference. The adapter shows changes to it after
        // notifyRecyclerViewData.
        this.childDatas = childDatas;
        this.isExpand = isExpand;
    }

    @Override
    public boolean isParent() {
        return true;
    }

    public T getGroupData() {
        return groupData;
    }

    public List<S> getChildDatas() {
        return childDatas;
    }

    public void setChildDatas(List<S> childDatas) {
        this.childDatas = childDatas;
    }

    /**
     * True when the group has at least one child.
     */
    public boolean hasChilds() {
        // A null list and an empty list both count as having no children. Such a group shows no
        // child rows even when expanded.
        return childDatas != null && childDatas.size() > 0;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
