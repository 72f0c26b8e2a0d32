/*
 * Shows subscribable column groups, and each row has the group name and a logo. The logo comes
 * from a fixed table of group ids, matched against either the group's own id or its parent's. Taps
 * on the whole row and on the subscribe_checkbox view both reach the OnItemClickListener with the
 * bound position, and that listener must be set before rows can be tapped. setNewData swaps the
 * list and redraws, while addData only inserts into the current list and leaves notifying to the
 * caller. Holder gives rows without a background the theme's selectable background while keeping
 * their padding.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Group;
import com.lz.activity.langfang.ui.widgets.OnItemCheckListener;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

/**
 * 栏目订阅 的适配器
 */
public class MySubscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = MySubscribeAdapter.class.getSimpleName();

    private Context context;
    private int resourceID;
    /**
     * Held by reference; getData returns this same list and addData writes into it.
     */
    private List<Group> subscribeList = null;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    private OnItemCheckListener checkListener;

    public MySubscribeAdapter(Context context, int resourceID, List<Group> subscribeList){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.subscribeList = subscribeList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row inflates resourceID, which must hold subscribe_name, subscribe_checkbox and
        // subscribe_logo.
        Holder holder = new Holder(inflater.inflate(resourceID,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Group subscribe = subscribeList.get(position);

        if(holder instanceof Holder){
            ((Holder)holder).group_name.setText(subscribe.getGroupName());
            // The first branch whose id matches wins, and each branch checks the group id before
            // the parent id, so a group with id "38" whose parent is "47" gets the supermarket
            // icon. Ids compare as exact strings: the group id must not be null, and the parent id
            // must be non-null whenever the group id does not match. Anything unmatched falls back
            // to the community icon, the same one used for "55".
            if(subscribe.getGroupId().equals("47") || subscribe.getParentId().equals("47")){   //超市
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_supermarket));
            } else if(subscribe.getGroupId().equals("38") || subscribe.getParentId().equals("38")){  //党政
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_communist));
            } else if(subscribe.getGroupId().equals("72") || subscribe.getParentId().equals("72")){  //公司
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_company));
            } else if(subscribe.getGroupId().equals("74") || subscribe.getParentId().equals("74")){  //医院
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_hospital));
            } else if(subscribe.getGroupId().equals("85") || subscribe.getParentId().equals("85")){  //酒店
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_hotel));
            } else if(subscribe.getGroupId().equals("92") || subscribe.getParentId().equals("92")){  //金融
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_financial));
            } else if(subscribe.getGroupId().equals("103") || subscribe.getParentId().equals("103")){  //报刊
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_newspaper));
            } else if(subscribe.getGroupId().equals("186") || subscribe.getParentId().equals("186")){
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detention));
            } else if(subscribe.getGroupId().equals("313") || subscribe.getParentId().equals("313")){  //毒品
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_drug));
            } else if(subscribe.getGroupId().equals("54") || subscribe.getParentId().equals("54")){
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cultural));
            } else if(subscribe.getGroupId().equals("55") || subscribe.getParentId().equals("55")){  //数字社区
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_community));
            } else {
                ((Holder) holder).group_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_community));
            }

            ((Holder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time.
                    clickListener.onItemClick(v,position);
                }
            });

            ((Holder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the checkbox view itself as v, which lets it tell this
                    // tap apart from a row tap.
                    clickListener.onItemClick(v,position);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.clickListener = mOnItemClickListener;
    }

    public void setOnItemCheckListener(OnItemCheckListener mOnItemCheckListener){
        this.checkListener = mOnItemCheckListener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return subscribeList == null ? 0 : subscribeList.size();
    }

    public void setNewData(List<Group> data){
        this.subscribeList = data;
        notifyDataSetChanged();
    }

    public List<Group> getData(){
        // Returns the live list held by the adapter.
        return subscribeList;
    }

    public void addData(int position, List<Group> data){
        // No notify follows, so the caller must tell the adapter about the inserted range; the
        // list must be non-null and position must lie between 0 and its size.
        subscribeList.addAll(position,data);
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView group_name;
        TextView checkBox;
        ImageView group_logo;
        public Holder(View itemView) {
            super(itemView);
            group_name = itemView.findViewById(R.id.subscribe_name);
            checkBox = itemView.findViewById(R.id.subscribe_checkbox);
            group_logo = itemView.findViewById(R.id.subscribe_logo);

            //添加背景
            if(itemView.getBackground() == null){
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = itemView.getContext().getTheme();

                int top = itemView.getPaddingTop();
                int bottom = itemView.getPaddingBottom();
                int left = itemView.getPaddingLeft();
                // Padding is saved first because setting a background drawable can replace it with
                // the drawable's own padding.
                int right = itemView.getPaddingRight();

                // Passing true for resolveRefs follows the attribute to its drawable resource; if
                // it cannot be resolved, no background is set but the padding is still restored.
                if(theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)) {
                    itemView.setBackgroundResource(typedValue.resourceId);
                }
                itemView.setPadding(left, top, right, bottom);
            }
        }
    }
}
