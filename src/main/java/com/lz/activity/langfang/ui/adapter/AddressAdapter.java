/*
 * Shows saved delivery addresses with name, phone, full address, a default-address check box, and
 * edit and delete actions. The row whose default flag is "1" is shown checked and locked. Checking
 * any other row is reported to the OnItemCheckListener with its position and Address. Edit and
 * delete both go to the same OnItemClickListener with the row position, so the caller tells them
 * apart by the clicked view. setNewData replaces the whole list.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Address;
import com.lz.activity.langfang.ui.widgets.OnItemCheckListener;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

/**
 * 地址列表适配器
 */

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<Address> list = null;
    private int resourceID;
    private OnItemCheckListener checkListener;
    private OnItemClickListener clickListener;


    public AddressAdapter(Context context, int resourceID, List<Address> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressAdapter.Holder(inflater.inflate(resourceID, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Address address = list.get(position);
        if (holder instanceof Holder) {
            ((Holder) holder).tv_name.setText(address.getName());
            ((Holder) holder).tv_tel.setText(address.getTelphone());
            ((Holder) holder).tv_address.setText(address.getProvince() + address.getCity() + address.getArea() + address.getAddress());
            ((Holder) holder).checkBox.setOnCheckedChangeListener(null);
            // getDefaultFlag must not be null, or equals throws. Only the value "1" marks the
            // default address.
            if (address.getDefaultFlag().equals("1")) {
                ((Holder) holder).checkBox.setChecked(true);
                ((Holder) holder).checkBox.setClickable(false);
            } else {
                ((Holder) holder).checkBox.setChecked(false);
                ((Holder) holder).checkBox.setClickable(true);
            }
            ((Holder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Only a transition to checked is reported, and the default row is
                    // non-clickable, so in practice only a non-default row can produce this call.
                    if (isChecked) {
                        checkListener.onItemChecked(compoundButton, position, address);
                    }
                }
            });
            ((Holder) holder).tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete and edit buttons call the same listener with the same position,
                    // so the caller must tell them apart by v, for example by its id.
                    clickListener.onItemClick(v, position);
                }
            });
            ((Holder) holder).tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position);
                }
            });
        }

    }

    public void setOnItemClickListener(OnItemClickListener
                                               mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    public void setOnItemCheckListener(OnItemCheckListener
                                               mOnItemCheckListener) {
        this.checkListener = mOnItemCheckListener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public long getItemId(int position) {
        // The item id is the Address object's hashCode widened to long.
        return Long.valueOf(list.get(position).hashCode());
    }

    public void setNewData(List<Address> data) {
        // This swaps in the new list and redraws every row; a null list shows zero rows.
        this.list = data;
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_tel, tv_address, tv_edit, tv_delete;
        CheckBox checkBox;

        public Holder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_receiver_username);
            tv_tel = (TextView) itemView.findViewById(R.id.tv_receiver_tel);
            tv_address = (TextView) itemView.findViewById(R.id.tv_receiver_address);
            checkBox = (CheckBox) itemView.findViewById(R.id.ck_default_address);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_address_edit);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_address_delete);
        }
    }
}
