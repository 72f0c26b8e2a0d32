/*
 * Drives a two-level expandable list where each Paper group shows its name and each Volumel child
 * shows a name with a check box, so the user can pick volumes to download. Selection lives in
 * mCheckStates, keyed only by the child's index inside its group, with no group part in the key.
 * Children whose status is "2" are drawn gray and unchecked, and are neither stored nor toggled.
 * setCheckedPosition toggles one index, getSelectedItem reads the indices back for the group held
 * in groupPosition, and CheckStatesClear resets the whole selection.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Paper;
import com.lz.activity.langfang.database.bean.Volumel;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.bean.RecyclerViewData;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AddDownLoadAdapter extends BaseRecyclerViewAdapter<Paper, Volumel, AddDownLoadAdapter.Holder> {

    private static final String TAG = "AddDownLoadAdapter";
    private LayoutInflater inflater;
    private int groupPosition;
    private Context context;
    private int checkedPosition;
    /**
     * Each key is a child index mapped to true when that child is selected. Deselection deletes
     * the key instead of storing false, so size() equals the number of selected indices.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();


    public AddDownLoadAdapter(Context context, List<RecyclerViewData> datas) {
        super(context, datas);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getGroupView(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView can attach the row itself; the same rule
        // applies to the child layout below.
        return inflater.inflate(R.layout.item_add_download_first_list, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_add_download_second_list, parent, false);
    }


    @Override
    public Holder createRealViewHolder(Context ctx, View view, int viewType, ViewGroup group) {
        return new Holder(ctx, view, viewType);
    }

    @Override
    public void onBindGroupHolder(Holder holder, int groupPos, int position, Paper groupData) {
        holder.paper_name.setText(groupData.getName());
    }

    @Override
    public void onBindChildpHolder(final Holder holder, final int groupPos, final int childPos, int position, final Volumel childData) {
        // Each bind overwrites this field, so it holds the group of the last child bound, not the
        // one the user touched. setCheckedPosition and getSelectedItem read it.
        groupPosition = groupPos;
        // The null check comes first so equals is never called on a null status. A null status is
        // handled exactly like any status other than "2".
        if (childData.getStatus() != null) {
            if (childData.getStatus().equals("2")) {
                // The listener is cleared before setChecked(false); otherwise resetting a recycled
                // box would fire the previous row's listener and delete that row's entry from
                // mCheckStates.
                holder.down_load_volume_check.setOnCheckedChangeListener(null);
                holder.childView.setClickable(false);
                holder.down_load_volume_check.setChecked(false);
                holder.down_load_volume.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                // The child index is stored as a tag and read back when the event fires, so the
                // listener acts on the index this box was last bound to.
                holder.down_load_volume_check.setTag(childPos);
                holder.down_load_volume_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int pos = (int) buttonView.getTag();
                        // Checking stores the index and paints the name red (color_b11919);
                        // unchecking removes the index and paints it black.
                        if (isChecked) {
                            mCheckStates.put(pos, true);
                            holder.down_load_volume.setTextColor(context.getResources().getColor(R.color.color_b11919));
                        } else {
                            mCheckStates.delete(pos);
                            holder.down_load_volume.setTextColor(context.getResources().getColor(R.color.black));
                        }

                    }
                });
                holder.down_load_volume.setTextColor(context.getResources().getColor(R.color.black));
                // The saved state defaults to unchecked. For example, childPos 3 with no entry in
                // mCheckStates is shown unchecked.
                holder.down_load_volume_check.setChecked(mCheckStates.get(childPos,false));
            }
        } else {
            // This branch repeats the non-"2" branch for children whose status is null.
            holder.down_load_volume_check.setTag(childPos);
            holder.down_load_volume_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int pos = (int) buttonView.getTag();
                    if (isChecked) {
                        mCheckStates.put(pos, true);
                        holder.down_load_volume.setTextColor(context.getResources().getColor(R.color.color_b11919));
                    } else {
                        mCheckStates.delete(pos);
                        holder.down_load_volume.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            });
            holder.down_load_volume.setTextColor(context.getResources().getColor(R.color.black));
            holder.down_load_volume_check.setChecked(mCheckStates.get(childPos,false));
        }
        holder.down_load_volume.setText(childData.getName());
    }

    @Override
    public boolean canExpandAll() {
        return false;
    }

    /**
     * One holder class serves both row types, and lookups for views absent from a given layout
     * yield null. The two resource-id overrides tell the base adapter which root view belongs to
     * each level.
     */
    static class Holder extends BaseViewHolder{
        private TextView paper_name;
        private ImageView paper_arrow;
        private TextView down_load_volume;
        private CheckBox down_load_volume_check;

        public Holder(Context ctx, View itemView, int viewType) {
            super(ctx, itemView, viewType);
            paper_name = (TextView)itemView.findViewById(R.id.paper_name);
            paper_arrow = (ImageView)itemView.findViewById(R.id.paper_arrow);
            down_load_volume = (TextView)itemView.findViewById(R.id.down_load_volume);
            down_load_volume_check = (CheckBox)itemView.findViewById(R.id.down_load_volume_check);
        }

        @Override
        public int getChildViewResId() {
            return R.id.down_load_paper_child;
        }

        @Override
        public int getGroupViewResId() {
            return R.id.down_load_paper_root;
        }
    }

    /**
     * This toggles the selection of one child index within the group at groupPosition, and does
     * nothing for a status "2" child. checkedPosition must be a valid index in that group's child
     * list. Example: index 2 unselected becomes selected, and a second call deselects it.
     * notifyDataSetChanged then rebinds every row so the check boxes show the new state.
     */
    public void setCheckedPosition(int checkedPosition) {
        if (childDatas.get(groupPosition).get(checkedPosition).getStatus()==null) {
            if (mCheckStates.get(checkedPosition, false)) {
                mCheckStates.delete(checkedPosition);
            } else {
                mCheckStates.put(checkedPosition, true);
            }
            notifyDataSetChanged();
        }else{
            if (!childDatas.get(groupPosition).get(checkedPosition).getStatus().equals("2")) {
                if (mCheckStates.get(checkedPosition, false)) {
                    mCheckStates.delete(checkedPosition);
                } else {
                    mCheckStates.put(checkedPosition, true);
                }
                notifyDataSetChanged();
            }
        }
    }

    public void CheckStatesClear() {
        mCheckStates.clear();
    }


    /**
     * Reports the selected indices among all the children of the last-bound group, whichever row
     * was bound last.
     */
    public ArrayList<Integer> getSelectedItem() {
        ArrayList<Integer> selectList = new ArrayList<Integer>();
        // When there are no showing rows, the result is an empty list.
        if (showingDatas != null && showingDatas.size() > 0) {
            int max = 0;
            max = childDatas.get(groupPosition).size();
            for (int i = 0; i < (int) max; i++) {
                // Indices run from 0 up to the group's child count. With entries {1, 4} and 5
                // children, the result is [1, 4]; an entry at 7 would be left out.
                if (mCheckStates.get(i) == true) {
                    selectList.add(i);
                }
            }
        }
        return selectList;
    }
}
