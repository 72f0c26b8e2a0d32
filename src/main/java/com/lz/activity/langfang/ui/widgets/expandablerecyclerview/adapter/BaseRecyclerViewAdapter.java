package com.lz.activity.langfang.ui.widgets.expandablerecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.bean.BaseItem;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.bean.GroupItem;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.bean.RecyclerViewData;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.holder.BaseViewHolder;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.listener.OnRecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of an expandable list of groups (T) with children (S). Each RecyclerViewData is one
 * group; the rows shown are the groups plus the children of the expanded ones. Clicking a group
 * row expands or collapses it (when canExpandAll is false, expanding one group collapses the
 * others); clicking a child row is only reported.
 */
public abstract class BaseRecyclerViewAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context ctx;
    /**
     * The groups, as handed in by the caller (the same list object).
     */
    protected List<RecyclerViewData> allDatas;
    /**
     * The rows shown: a GroupItem for a group row, the child data for a child row.
     */
    protected List<Object> showingDatas = new ArrayList<>();
    /**
     * The children of each group, by group position.
     */
    protected List<List<S>> childDatas = new ArrayList<>();

    private OnRecyclerViewListener.OnItemClickListener itemClickListener;

    public BaseRecyclerViewAdapter(Context ctx, List<RecyclerViewData> datas) {
        this.ctx = ctx;
        this.allDatas = datas;
        // A null group list gives an empty list with no rows.
        buildShowingDatas();
    }

    /**
     * Inflates a group row.
     */
    public abstract View getGroupView(ViewGroup parent);

    /**
     * Inflates a child row.
     */
    public abstract View getChildView(ViewGroup parent);

    /**
     * Wraps a row view (group or child, by viewType) in the subclass's holder.
     */
    public abstract VH createRealViewHolder(Context ctx, View view, int viewType, ViewGroup group);

    public abstract void onBindGroupHolder(VH holder, int groupPos, int position, T groupData);

    public abstract void onBindChildpHolder(VH holder, int groupPos, int childPos, int position, S childData);

    /**
     * True if several groups may be expanded at once.
     */
    public abstract boolean canExpandAll();

    @Override
    public int getItemCount() {
        return showingDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A row counts as a group only when it is a BaseItem whose isParent is true. Every other
        // row is bound as a child.
        return isGroup(showingDatas.get(position)) ? BaseViewHolder.VIEW_TYPE_PARENT : BaseViewHolder.VIEW_TYPE_CHILD;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == BaseViewHolder.VIEW_TYPE_PARENT ? getGroupView(parent) : getChildView(parent);
        return createRealViewHolder(ctx, view, viewType, parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(VH holder, final int position) {
        final Object item = showingDatas.get(position);
        // Scans the rows up to this position, so each bind costs O(position).
        final int groupPos = getGroupPosition(position);
        if (isGroup(item)) {
            holder.groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and groupPos are fixed at bind time. They stay valid because every
                    // change goes through notifyDataSetChanged, which rebinds every row.
                    onGroupClick((GroupItem) item, position, groupPos, v);
                }
            });
            onBindGroupHolder(holder, groupPos, position, (T) ((GroupItem) item).getGroupData());
        } else {
            // Example: group A is expanded with 2 children, then comes group B, giving rows [A,
            // a0, a1, B]. Position 2 has group row 0, so childPos = 2 - 0 - 1 = 1.
            final int childPos = position - getGroupRowPosition(groupPos) - 1;
            // The listener is set before binding, so the subclass may still make the row
            // unclickable.
            holder.childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onChildItemClick(position, groupPos, childPos, v);
                    }
                }
            });
            onBindChildpHolder(holder, groupPos, childPos, position, (S) item);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewListener.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the groups and shows them.
     */
    public void setAllDatas(List<RecyclerViewData> datas) {
        this.allDatas = datas;
        notifyRecyclerViewData();
    }

    /**
     * Shows the groups again after their children or expand states changed.
     */
    public void notifyRecyclerViewData() {
        buildShowingDatas();
        // A full refresh with no per-row animations; every visible row is rebound.
        notifyDataSetChanged();
    }

    /**
     * The adapter position of child childPosition of group groupPosition.
     */
    public int getChildPosition(int groupPosition, int childPosition) {
        // With the rows [A, a0, a1, B], child 1 of group 0 is at 0 + 1 + 1 = 2.
        return getGroupRowPosition(groupPosition) + 1 + childPosition;
    }

    /**
     * True when no child row is shown.
     */
    public boolean isAllCollapse() {
        for (Object o : showingDatas) {
            if (!isGroup(o)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Toggles the group, then reports the click.
     */
    private void onGroupClick(GroupItem group, int position, int groupPos, View view) {
        // A group with no children never collapses. A click on it keeps it expanded and, when
        // canExpandAll is false, still collapses the other groups.
        if (group.isExpand() && group.hasChilds()) {
            group.setExpand(false);
        } else {
            group.setExpand(true);
            if (!canExpandAll()) {
                for (RecyclerViewData data : allDatas) {
                    // Compared by identity, so only the clicked GroupItem object stays expanded.
                    if (data.getGroupItem() != group) {
                        data.getGroupItem().setExpand(false);
                    }
                }
            }
        }
        // The rows are rebuilt before the listener runs, so the listener already sees the new
        // rows.
        notifyRecyclerViewData();
        if (itemClickListener != null) {
            itemClickListener.onGroupItemClick(position, groupPos, view);
        }
    }

    @SuppressWarnings("unchecked")
    private void buildShowingDatas() {
        showingDatas.clear();
        childDatas.clear();
        if (allDatas == null) {
            return;
        }
        for (RecyclerViewData data : allDatas) {
            GroupItem group = data.getGroupItem();
            // Groups without children get an empty list, which keeps childDatas indexed by group
            // position.
            List<S> childs = group.hasChilds() ? group.getChildDatas() : new ArrayList<S>();
            childDatas.add(childs);
            showingDatas.add(group);
            // An expanded group with no children adds no rows.
            if (group.isExpand()) {
                showingDatas.addAll(childs);
            }
        }
    }

    private boolean isGroup(Object item) {
        return item instanceof BaseItem && ((BaseItem) item).isParent();
    }

    /**
     * The group a row belongs to (for a group row, its own group).
     */
    private int getGroupPosition(int position) {
        int groupPos = -1;
        // Counts the group rows at or before position. Starting at -1 makes the result zero-based.
        for (int i = 0; i <= position; i++) {
            if (isGroup(showingDatas.get(i))) {
                groupPos++;
            }
        }
        return groupPos;
    }

    /**
     * The adapter position of a group's own row.
     */
    private int getGroupRowPosition(int groupPosition) {
        int groupPos = -1;
        for (int i = 0; i < showingDatas.size(); i++) {
            if (isGroup(showingDatas.get(i)) && ++groupPos == groupPosition) {
                return i;
            }
        }
        // There is no group with that index.
        return -1;
    }
}
