/*
 * Shows a list of Volumel entries by name, and each row has a checkbox that is visible only while
 * selection mode is on. Checked rows are recorded by adapter position in a SparseBooleanArray. The
 * checkbox listener writes that record and onBindViewHolder reads it back, so reused views show
 * the right state. Leaving selection mode empties the record as rows rebind. Row taps and long
 * presses are passed on to the OnItemClickListener, which must be set before any row can be
 * touched because it is called without a null check.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Volumel;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

/**
 * 我的下载页面：每期的适配器
 */
public class MyDownLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int resourceID;
    private List<Volumel> downloads = null;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    /**
     * Selection mode flag, read both when a row binds and when it is tapped.
     */
    private boolean showCheckBox = false;
    /**
     * Keys are adapter positions and only checked positions are stored, so a missing key reads as
     * unchecked.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    /**
     * Rebinds every row so each checkbox shows or hides at once; turning the mode off also clears
     * the record during that rebind.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

    public MyDownLoadAdapter(Context context, int resourceID, List<Volumel> downloads){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.downloads = downloads;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates resourceID, which must hold the views with ids down_load_volume and
        // down_load_volume_check.
        Holder holder = new Holder(inflater.inflate(resourceID,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Volumel download = downloads.get(position);

        if(holder instanceof Holder){

            // 复用的视图上旧的监听器不能再改写其他位置的选中状态
            ((Holder) holder).down_load_volume_check.setOnCheckedChangeListener(null);

            if(showCheckBox){
                ((Holder) holder).down_load_volume_check.setVisibility(View.VISIBLE);
                ((Holder) holder).down_load_volume_check.setChecked(mCheckStates.get(position, false));
            } else {
                ((Holder) holder).down_load_volume_check.setVisibility(View.GONE);
                ((Holder) holder).down_load_volume_check.setChecked(false);
                // Any row bound outside selection mode wipes every stored selection, not just its
                // own.
                mCheckStates.clear();
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles the checkbox, which fires the checked
                    // listener and updates the record before the click is passed on.
                    if(showCheckBox){
                        ((Holder) holder).down_load_volume_check.setChecked(!((Holder) holder).down_load_volume_check.isChecked());
                    }
                    clickListener.onItemClick(v,position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onItemLongClick(v,position);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            ((Holder) holder).down_load_volume_check.setTag(Integer.valueOf(position));
            ((Holder) holder).down_load_volume_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag is rewritten on every bind, so a reused checkbox reports the
                    // position it was last bound to, for example 7 after its view moves from row 3
                    // to row 7.
                    int pos = (int)buttonView.getTag();

                    if(isChecked){
                        // 如果是checkbox选中, 则在map中记录下该选项被选中
                        mCheckStates.put(pos, true);
                    } else {
                        // 否则从map中删除该项
                        mCheckStates.delete(pos);
                    }
                }
            });

            ((Holder) holder).down_load_volume.setText(download.getName());
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.clickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        return downloads == null ? 0 : downloads.size();
    }

    @Override
    public long getItemId(int position) {
        // The id follows the element's hashCode, so two equal entries yield the same id.
        return downloads.get(position).hashCode();
    }

    public void setNewData(List<Volumel> data){
        // The selection record is not cleared here, so it stays keyed to positions in the old
        // list.
        this.downloads = data;
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        private TextView down_load_volume;
        private CheckBox down_load_volume_check;
        public Holder(View itemView) {
            super(itemView);
            down_load_volume = (TextView)itemView.findViewById(R.id.down_load_volume);
            down_load_volume_check = (CheckBox)itemView.findViewById(R.id.down_load_volume_check);
        }

    }
}
