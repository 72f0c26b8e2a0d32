/*
 * Shows comments in a RecyclerView, with an optional header row added by addHeaderView that moves
 * each comment one position below its list index. Each comment row shows the commenter's name in
 * blue, the content and the audit time; the talk and like icons are always hidden. When a comment
 * has replies, a new SecondAdapter is built during bind and attached to that row's nested
 * RecyclerView. SecondAdapter renders each reply as the replier, the reply word, the comment owner
 * and the text, with both names in blue. Only rows with replies get a click listener.
 */
package com.lz.activity.langfang.ui.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.database.bean.DataBean;
import com.lz.activity.langfang.ui.widgets.OnItemClickListener;
import com.lz.activity.langfang.ui.widgets.RecyclerViewNoBugLinearLayoutManager;
import com.lz.activity.langfang.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned for position 0 only after addHeaderView has set articleCount to 1.
     */
    private static final int ITEM_TYPE_HEADER = 1;  //头部
    public static final int ITEM_TYPE_CONTENT = 2;  //正文

    /**
     * Wrapped as-is by the header holder; when it is non-null, getItemCount counts one extra row.
     */
    private View HeaderView;  //头部视图
    /**
     * Either 0 or 1; a value of 1 places the header at position 0 and offsets list indexes by one
     * in binding and in addData.
     */
    private int articleCount = 0; //头部数量

    private List<DataBean.ListBean> mDataBeen = new ArrayList<>();
    /**
     * Holds the replies of the row bound most recently, and is replaced on each bind.
     */
    private List<DataBean.ListBean.CommentsBean> mItemAnswerBeen = new ArrayList<>();

    private Context mContext;

    public MyCommentAdapter(Context context, List<DataBean.ListBean> dataBeen) {
        mDataBeen = dataBeen;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE_HEADER) {
            // The header view is wrapped in an empty anonymous subclass because
            // RecyclerView.ViewHolder is abstract.
            holder = new RecyclerView.ViewHolder(HeaderView) {
            };
        } else {
            // Content rows always use the content_item layout, inflated with the parent's context
            // and not attached.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_item, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_HEADER)
            return;

        // With a header, adapter position 2 reads mDataBeen index 1; without one, it reads index
        // 2.
        DataBean.ListBean dataBean = mDataBeen.get(articleCount != 0 ? position - 1 : position);
        mItemAnswerBeen = dataBean.getComments();

        if (holder instanceof ViewHolder) {
            StringBuffer sb = new StringBuffer();
            sb.append(dataBean.getOwnerUserName());
            SpannableString sp = new SpannableString(sb.toString());
            // The span runs from where the name starts to the end of the buffer, so the whole name
            // is colored blue.
            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.Blue)), sb.indexOf(dataBean.getOwnerUserName()), sb.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ((ViewHolder) holder).tv_name.setText(sp);
            ((ViewHolder) holder).tv_content.setText(dataBean.getContent());
            ((ViewHolder) holder).tv_time.setText(TimeUtils.formatFriendly(dataBean.getAuditTime()));
            ((ViewHolder) holder).image_talk.setVisibility(View.GONE);
            ((ViewHolder) holder).img_love.setVisibility(View.GONE);
            // The click listener is set only on rows that have replies; rows without replies have
            // it cleared.
            if (mItemAnswerBeen != null && mItemAnswerBeen.size() > 0) {
                ((ViewHolder) holder).second_recycler_view.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).second_recycler_view.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mContext));
                ((ViewHolder) holder).second_recycler_view.setItemAnimator(new DefaultItemAnimator());
                // Every row with replies gets its own adapter over its own replies; after binding,
                // this field refers to the adapter of the row bound last.
                mSecondAdapter = new SecondAdapter(mItemAnswerBeen, dataBean.getOwnerUserName());
                ((ViewHolder) holder).second_recycler_view.setAdapter(mSecondAdapter);
                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position this row was bound with; clickListener must be set
                        // before a click arrives.
                        clickListener.onItemClick(v, position);
                    }
                });
            } else {
                ((ViewHolder) holder).second_recycler_view.setVisibility(View.GONE);
                ((ViewHolder) holder).itemView.setOnClickListener(null);
            }
        }
    }

    private OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.clickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        int itemCount  = mDataBeen == null ? 0 : mDataBeen.size();
        // The header adds one row whenever a header view exists; for example, 8 comments plus a
        // header give 9 rows.
        itemCount = HeaderView == null ? itemCount :  itemCount + 1;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position other than a header at 0 is a content row.
        return (position == 0 && (articleCount != 0)) ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    public void setNewData(List<DataBean.ListBean> date) {
        // Keeps the caller's list by reference and rebinds every row.
        this.mDataBeen = date;
        notifyDataSetChanged();
    }

    public List<DataBean.ListBean> getData() {
        return mDataBeen;
    }

    /***
     * 在position处插入数据并通知刷新
     */
    public void addData(int position, List<DataBean.ListBean> data) {
        // The position is a list index; the insert notice is shifted past the header row.
        mDataBeen.addAll(position, data);
        // For example, inserting 4 comments at index 0 with a header notifies adapter positions 1
        // to 4; mDataBeen must not be null.
        notifyItemRangeInserted(position + articleCount, data.size());
    }

    public void addHeaderView(View view) {
        // Sets the view and the count together, so the row count and the view type agree on the
        // header.
        this.HeaderView = view;
        articleCount = 1;
    }

    /**
     * Holds a comment row's views, including the nested list that shows its replies.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_talk;  //评论
        private ImageView img_love; //点赞
        private TextView tv_name; //名字
        private TextView tv_time; // 时间
        private TextView tv_content; // 内容
        private RecyclerView second_recycler_view; // 二级评论

        public ViewHolder(View itemView) {
            super(itemView);
            image_talk = (ImageView) itemView.findViewById(R.id.image_talk);
            img_love = (ImageView) itemView.findViewById(R.id.img_love);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            second_recycler_view = (RecyclerView) itemView.findViewById(R.id.content_second_list);
        }
    }

    private SecondAdapter mSecondAdapter;

    /**
     * An inner class, so it can use the outer adapter's mContext to resolve the blue color.
     */
    public class SecondAdapter extends RecyclerView.Adapter<SecondViewHolder> {
        private List<DataBean.ListBean.CommentsBean> mAnswerBeen = new ArrayList<>();
        /**
         * The name of the comment's owner, written after the reply word on every reply line.
         */
        private String mUserName;

        public SecondAdapter(List<DataBean.ListBean.CommentsBean> answerBeen, String username) {
            mAnswerBeen = answerBeen;
            mUserName = username;
        }

        @Override
        public SecondViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_content_item, parent, false);
            return new SecondViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SecondViewHolder holder, int position) {
            // Builds the text as replier, reply word, owner, ": ", content. For example, replier
            // "A", owner "B" and content "hi" give "A回复B: hi". The first span then covers index 0
            // to 1 ("A") and the second covers index 3 to 4 ("B").
            DataBean.ListBean.CommentsBean answerBean = mAnswerBeen.get(position);
            StringBuffer sb = new StringBuffer();
            sb.append(answerBean.getOwnerUserName());
            sb.append("回复");
            sb.append(mUserName);
            sb.append(": " + answerBean.getContent());
            SpannableString sp = new SpannableString(sb.toString());
            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.Blue)), sb.indexOf(answerBean.getOwnerUserName()), sb.indexOf("回复"),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.Blue)), sb.indexOf(mUserName), sb.indexOf(": "),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.mTvContent.setText(sp);
        }

        @Override
        public int getItemCount() {
            // A null reply list shows no rows.
            return mAnswerBeen == null ? 0 : mAnswerBeen.size();
        }
    }

    /**
     * Holds the single text view of one reply line.
     */
    public class SecondViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;

        public SecondViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
