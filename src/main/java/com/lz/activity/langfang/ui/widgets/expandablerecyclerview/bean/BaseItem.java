/*
 * Abstract item that reports whether it is a group or a child.
 */
package com.lz.activity.langfang.ui.widgets.expandablerecyclerview.bean;

public abstract class BaseItem {
    /**
     * 判断类型是group还是item  true是group
     */
    public abstract boolean isParent();
}
