/*
 * Drives an expandable list of subscription categories: each group row shows a header string and
 * each child row shows a Subscribe entry with a check box. Entries already subscribed are shown
 * checked and locked. The rest are shown unchecked and stay tappable, and a tap is handed to the
 * registered OnItemCheckListener along with the base adapter's position and the entry. This
 * adapter does not record the choice itself, so the caller is expected to update the data and
 * rebind. canExpandAll returns true to the base adapter.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.Subscribe;
import com.lz.activity.langfang.ui.widgets.OnItemCheckListener;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.bean.RecyclerViewData;
import com.lz.activity.langfang.ui.widgets.expandablerecyclerview.holder.BaseViewHolder;

import java.util.List;

public class AddSubscribeRightAdapter extends BaseRecyclerViewAdapter<String, Subscribe, AddSubscribeRightAdapter.Holder> {

    private static final String TAG = "AddSubscribeRightAdapter";
    private LayoutInflater inflater;
    private Context context;
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    public static final int VIEW_TYPE_HEAD = 3;
    private OnItemCheckListener checkListener;
    private int headcount = 0;


    public AddSubscribeRightAdapter(Context context, List<RecyclerViewData> datas) {
        super(context, datas);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getGroupView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_right_second_level_list, parent, false);
    }

    @Override
    public View getChildView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_right_subsrcibe_list, parent, false);

    }

    @Override
    public Holder createRealViewHolder(Context ctx, View view, int viewType, ViewGroup group) {
        return new Holder(ctx, view, viewType);
    }

    @Override
    public void onBindGroupHolder(Holder holder, int groupPos, int position, String groupData) {
        holder.tv_subscribe_name.setText(groupData);

    }

    @Override
    public void onBindChildpHolder(Holder holder, final int groupPos, final int childPos, final int position, final Subscribe childData) {

        // A click listener is used instead of a checked-change listener, so the setChecked calls
        // made during binding never notify the caller and only user taps do. The position passed
        // on is the base adapter's position argument, not childPos, and checkListener must be
        // registered before any tap.
        holder.ck_selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkListener.onItemChecked(v, position, childData);
            }
        });
        // Both branches set clickability explicitly, because a recycled check box could otherwise
        // keep the previous row's locked state; after setOnClickListener, which makes it clickable.
        if (childData.getIssubscribed() == true) {
            holder.ck_selector.setChecked(true);
            holder.ck_selector.setClickable(false);

        } else {
            holder.ck_selector.setChecked(false);
            holder.ck_selector.setClickable(true);
        }
        // The child row's label comes from the entry's group name.
        holder.tv_subscribe_child_name.setText(childData.getGroupName());
    }

    public void CheckStatesClear() {
        mCheckStates.clear();
    }

    public void setOnItemCheckListener(OnItemCheckListener mOnItemCheckListener) {

        this.checkListener = mOnItemCheckListener;
    }

    /**
     * The group and child layouts share this holder, and each finds only its own views. The two
     * resource-id overrides name the root view of each level for the base adapter.
     */
    static class Holder extends BaseViewHolder {

        private TextView tv_subscribe_name;
        private ImageView iv_subscribe_arrow;
        private TextView tv_subscribe_child_name;
        private CheckBox ck_selector;

        public Holder(Context ctx, View itemView, int viewType) {
            super(ctx, itemView, viewType);
            tv_subscribe_name = (TextView) itemView.findViewById(R.id.subscribe_name);
            iv_subscribe_arrow = (ImageView) itemView.findViewById(R.id.subscribe_arrow);
            tv_subscribe_child_name = (TextView) itemView.findViewById(R.id.subscribe_name_child);
            ck_selector = (CheckBox) itemView.findViewById(R.id.subscribe_checkbox);


        }

        @Override
        public int getChildViewResId() {
            return R.id.right_subscribe_child;
        }

        @Override
        public int getGroupViewResId() {
            return R.id.right_subscribe_root;
        }
    }

    @Override
    public boolean canExpandAll() {
        return true;
    }
}
