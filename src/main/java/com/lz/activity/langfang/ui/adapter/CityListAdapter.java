/*
 * Shows district entries as a single-choice list in which each row has a label and a checkbox. At
 * most one row is checked, and mSelectedPos tracks which. Clicking an unchecked row checks its
 * box, asks RecyclerView to rebind the row that was checked before, stores the new position and
 * notifies the listener. Clicking the row that is already checked does nothing. setCheckedPosition
 * sets the choice from outside and redraws every row.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.DistrictCode;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CityListAdapter";

    private Context context;
    private LayoutInflater inflater;
    private int resourceID;
    private OnItemClickListener clickListener;

    private List<DistrictCode> list = null;
    /**
     * -1 means no row is checked; any other value is the adapter position of the checked row.
     */
    private int mSelectedPos = -1;

    public CityListAdapter(Context context, int resourceID, List<DistrictCode> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = new Holder(inflater.inflate(resourceID, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DistrictCode temp = list.get(position);
        if (holder instanceof CityListAdapter.Holder) {
            ((Holder) holder).city.setText(temp.getCode());
            ((Holder) holder).checkBox.setChecked(mSelectedPos == position);
            ((Holder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedPos != position) {
                        ((Holder) holder).checkBox.setChecked(true);//选中当前复选框
                        if (mSelectedPos != -1)//之前有选中项时
                            notifyItemChanged(mSelectedPos, 0);//刷新之前选中的位置
                        mSelectedPos = position; //选中的赋值给mSelectedPos
                        // clickListener must be set before any row is clicked.
                        clickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids come from each entry's hashCode, so equal entries share an id.
        return list.get(position).hashCode();
    }

    public void setNewData(List<DistrictCode> date) {
        this.list = date;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    /**
     * Restores a selection: for example, setCheckedPosition(2) checks the third row and -1 clears
     * all rows.
     */
    public void setCheckedPosition(int checkedPosition) {
        mSelectedPos = checkedPosition;
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView city;
        CheckBox checkBox;

        public Holder(View itemView) {
            super(itemView);
            city = (TextView) itemView.findViewById(R.id.city_item);
            checkBox = itemView.findViewById(R.id.city_check);
        }
    }
}
