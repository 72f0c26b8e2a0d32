/*
 * Lists comment messages shown as replies to the user, with an optional header view at position 0
 * and one content row per ListBean. A content row shows the replier's name and "我" in blue, the
 * message text and a friendly time. It also holds a nested RecyclerView of follow-up replies fed
 * by SecondAdapter. addHeaderView sets articleCount to 1, and that value is the offset between
 * adapter positions and list indices that getItemViewType, onBindViewHolder and addData all rely
 * on. Taps on the talk and love icons go to the OnItemClickListener, which must be set before they
 * can be tapped; hide set to 1 hides both icons.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.MessageDataBean.ListBean;
import com.lz.activity.langfang.database.bean.MessageDataBean.ListBean.CommentsBean;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.ui.widgets.RecyclerViewNoBugLinearLayoutManager;
import com.lz.activity.langfang.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论消息适配器类
 */
public class MyMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ListBean> mDataBeen = new ArrayList<>();
    /**
     * Scratch field overwritten on every content bind with that row's replies, so it holds
     * whichever row was bound last.
     */
    private List<CommentsBean> mItemAnswerBeen = new ArrayList<>();
    /**
     * A new SecondAdapter is built for each bound row that has replies, and this field keeps only
     * the latest one.
     */
    private SecondAdapter mSecondAdapter;
    private Context mContext;
    /**
     * Stays null until addHeaderView; getItemCount adds one row only when it is set.
     */
    private View HeaderView;
    private static final int ITEM_TYPE_HEADER = 1;
    public static final int ITEM_TYPE_CONTENT = 2;
    private OnItemClickListener clickListener;

    private int articleCount = 0;   // 头部视图数量 : 0 个   1个
    /**
     * Only the value 1 changes anything: it hides the talk and love icons.
     */
    private int hide = 0;

    public MyMessageAdapter(Context context, List<ListBean> mList) {
        this.mDataBeen = mList;
        mContext = context;
    }

    public MyMessageAdapter(Context context, List<ListBean> mList, int hide) {
        this.mDataBeen = mList;
        mContext = context;
        this.hide = hide;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The header holder wraps HeaderView itself rather than inflating a layout.
        if (viewType == ITEM_TYPE_HEADER) {
            holder = new RecyclerView.ViewHolder(HeaderView) {
            };
        } else {    // 只分这两种类型来处理
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_item, parent, false);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType != ITEM_TYPE_HEADER) {
            // 有头部视图时数据下标要减去头部
            ListBean bean = mDataBeen.get(position - articleCount);
            mItemAnswerBeen = bean.getComments();
            if (holder instanceof ViewHolder) {
                StringBuffer sb = new StringBuffer();
                sb.append(bean.getOwnerUserName());
                sb.append("回复我: ");
                SpannableString sp = new SpannableString(sb.toString());
                // For an owner name "Li" the text is "Li回复我: "; the first span covers indices 0 to
                // 2 ("Li") and the second covers 4 to 5 ("我"), both end-exclusive.
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.Blue)), sb.indexOf(bean.getOwnerUserName()), sb.indexOf("回复"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.Blue)), sb.indexOf("我"), sb.indexOf(": "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((ViewHolder) holder).tv_name.setText(sp);
                ((ViewHolder) holder).tv_content.setText(bean.getContent());
                if (hide == 1) {
                    ((ViewHolder) holder).tv_time.setText(TimeUtils.formatFriendly(bean.getAuditTime()));
                    ((ViewHolder) holder).image_talk.setVisibility(View.GONE);
                    ((ViewHolder) holder).img_love.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).tv_time.setText(TimeUtils.formatFriendly(bean.getAuditTime()));
                }
                ((ViewHolder) holder).image_talk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position captured at bind time is passed with the header
                        // counted, so when a header exists the list index is position minus one.
                        clickListener.onItemClick(v, position);
                    }
                });
                ((ViewHolder) holder).img_love.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(v, position);
                    }
                });
                // A fresh layout manager, animator and SecondAdapter are attached on every bind of
                // a row with replies.
                if (mItemAnswerBeen != null && mItemAnswerBeen.size() > 0) {

                    ((ViewHolder) holder).second_recycler_view.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mContext));
                    ((ViewHolder) holder).second_recycler_view.setItemAnimator(new DefaultItemAnimator());
                    mSecondAdapter = new SecondAdapter(mItemAnswerBeen, bean.getOwnerUserName());
                    ((ViewHolder) holder).second_recycler_view.setAdapter(mSecondAdapter);
                } else {
                    // 复用的视图不能显示上一条的回复
                    ((ViewHolder) holder).second_recycler_view.setAdapter(null);
                }

            }
        }


    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        int itemCount = mDataBeen == null ? 0 : mDataBeen.size();
        // Example: 5 messages plus a header give 6 rows, and a null list with a header gives 1.
        itemCount = HeaderView != null ? itemCount + 1 : itemCount;
        return itemCount;
    }

    /**
     * The header type is returned only for position 0 and only once a header was added; every
     * other position is content.
     */
    @Override
    public int getItemViewType(int position) {
        //  规定头部ViewType为1 , 其他为2
        int viewType = articleCount == 0 ? ITEM_TYPE_CONTENT : (position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT);
        return viewType;
    }

    public void setNewData(List<ListBean> data) {
        // Replaces the reference and redraws all rows; later addData calls write into this list.
        this.mDataBeen = data;
        notifyDataSetChanged();
    }

    public List<ListBean> getData() {
        // Returns the live list, so changes made by the caller show up after the next notify.
        return mDataBeen;
    }

    /**
     * Position is a data index; the notification adds the header offset to it.
     */
    public void addData(int position, List<ListBean> data) {
        mDataBeen.addAll(position, data);
        // Example: with a header, addData(5, three items) inserts at list index 5 and reports
        // adapter rows 6 to 8 as new.
        notifyItemRangeInserted(position + articleCount, data.size());
    }

    public void addHeaderView(View view) {
        // No notify call follows, so a header added after rows are on screen appears only once the
        // adapter is notified.
        this.HeaderView = view;
        this.articleCount = 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_talk;// 评论
        private ImageView img_love; // 喜爱
        private TextView tv_name;  //楼主名字
        private TextView tv_time;   // 时间
        private TextView tv_content; //正文
        private RecyclerView second_recycler_view;  // 第二层评论的适配器的RecyclerView


        public ViewHolder(View itemView) {
            super(itemView);

            image_talk = itemView.findViewById(R.id.image_talk);
            img_love = itemView.findViewById(R.id.img_love);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            second_recycler_view = itemView.findViewById(R.id.content_second_list);
        }
    }

    /**
     * Inner rather than static so it can read mContext for the span colour.
     */
    public class SecondAdapter extends RecyclerView.Adapter<SecondViewHolder> {
        private List<CommentsBean> mAnswerBeen = new ArrayList<>();
        private String mUserName;

        public SecondAdapter(List<CommentsBean> mList, String user) {
            this.mAnswerBeen = mList;
            mUserName = user;
        }

        @Override
        public SecondViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_content_item, parent, false);
            return new SecondViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SecondViewHolder holder, int position) {
            CommentsBean mAnswerBean = mAnswerBeen.get(position);
            StringBuffer sb = new StringBuffer();
            sb.append(mAnswerBean.getOwnerUserName());
            sb.append(": " + mAnswerBean.getContent());
            SpannableString sp = new SpannableString(sb.toString());
            // For owner "Wang" and content "ok" the text is "Wang: ok", and indices 0 to 4 are
            // coloured.
            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.Blue)), sb.indexOf(mAnswerBean.getOwnerUserName()), sb.indexOf(": "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTvContent.setText(sp);
        }

        @Override
        public int getItemCount() {
            // A null reply list gives zero rows.
            return mAnswerBeen == null ? 0 : mAnswerBeen.size();
        }
    }

    public class SecondViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;

        public SecondViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
