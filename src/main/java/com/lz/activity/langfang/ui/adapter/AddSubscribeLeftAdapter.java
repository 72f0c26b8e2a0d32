/*
 * Lists subscription groups as one flat column and highlights the group at checkedPosition with
 * the primary color and white text, while every other row is white with black text. A row tap goes
 * to the registered OnItemClickListener with its position, and the caller moves the highlight by
 * calling setCheckedPosition, which redraws every row. Rows are inflated from the resource id
 * passed in, and that layout must contain subscribe_name.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Subscribe;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;

import java.util.List;

public class AddSubscribeLeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AddSubscribeLeftAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<Subscribe> subscribeList = null;
    private int resourceID;
    private OnItemClickListener clickListener;
    /**
     * The default value 0 highlights the first row until setCheckedPosition is called.
     */
    private int checkedPosition;

    public AddSubscribeLeftAdapter(Context context, int resourceID, List<Subscribe> subscribeList) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resourceID = resourceID;
        this.subscribeList = subscribeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddSubscribeLeftAdapter.Holder(inflater.inflate(resourceID, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Subscribe subscribe = subscribeList.get(position);
        if (holder instanceof AddSubscribeLeftAdapter.Holder) {
            ((Holder) holder).group_name.setText(subscribe.getGroupName());

            // Both branches set both colors, so a recycled row never keeps a stale highlight.
            if (position == checkedPosition) {
                ((Holder) holder).mView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                ((Holder) holder).group_name.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                ((Holder) holder).mView.setBackgroundColor(context.getResources().getColor(R.color.white));
                ((Holder) holder).group_name.setTextColor(context.getResources().getColor(R.color.black));
            }

            ((Holder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener must be registered before the first tap. The position reported is
                    // the one captured when the row was bound.
                    clickListener.onItemClick(v, position);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener
                                               mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the group's groupId run through Long.valueOf.
        return Long.valueOf(subscribeList.get(position).groupId);
    }


    @Override
    public int getItemCount() {
        return subscribeList == null ? 0 : subscribeList.size();
    }

    /**
     * This swaps the list reference and redraws everything, but leaves checkedPosition unchanged.
     */
    public void setNewData(List<Subscribe> data) {
        this.subscribeList = data;
        notifyDataSetChanged();
    }

    public List<Subscribe> getData() {
        return subscribeList;
    }

    /**
     * This inserts into the current list without notifying the RecyclerView, so the caller has to
     * trigger a refresh.
     */
    public void addData(int position, List<Subscribe> data) {
        subscribeList.addAll(position, data);
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        AddSubscribeLeftAdapter.this.notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {

        View mView;
        TextView group_name;

        public Holder(View itemView) {
            super(itemView);
            mView = itemView;
            group_name = (TextView) itemView.findViewById(R.id.subscribe_name);


        }
    }
}
