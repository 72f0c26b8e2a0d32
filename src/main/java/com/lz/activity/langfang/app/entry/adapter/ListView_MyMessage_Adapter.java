/*
 * Binds the user's own comments, as comment_article_all items, to a ListView whose rows cannot be
 * selected. Each freshly inflated row shows a fixed coloured header, the first comment's content
 * and relative time, replies as name:content lines with the names coloured, and reply and detail
 * buttons. Clicks on those buttons pass the row's item to a TaskResultListener, obtained by
 * casting the Activity given to setListener. setData replaces the shared comments list. addFresh
 * and addMore prepend or append new items after dropping any whose cmment_first.id is already
 * present, then call notifyDataSetChanged.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.bean.comment_article_all;
import com.lz.activity.langfang.core.db.bean.comment_recomment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ListView_MyMessage_Adapter extends BaseAdapter{

	/**
	 * Row mode: only "0" makes the reply and detail buttons and the bottom border visible and
	 * enabled, and other values leave them as the layout defines them. setType does not redraw, so
	 * it must be called before the next setData or refresh.
	 */
	public String type = "0";
	/**
	 * Held by reference and changed in place by addFresh and addMore, so it must be mutable and
	 * non-null by then.
	 */
	public List<comment_article_all> comments;
	public Context context;

	public ListView_MyMessage_Adapter(List<comment_article_all> comments, Context context) {
		super();
		this.comments = comments;
		this.context = context;
	}
	public void setData(List<comment_article_all> c){
		this.comments = c;
		this.notifyDataSetChanged();
	}
	public void setType(String type){
		this.type = type;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public boolean isEnabled(int position) {
		return false;//禁止选择
	}

	@Override
	public Object getItem(int arg0) {
		return comments.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is used as the id, so ids move when addFresh prepends items.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// Every call inflates a new row without using convertView, so visibility set on an earlier
		// row never leaks into this one.
		View v = View.inflate(context, R.layout.listview_mymessage_adapter, null);

		ViewHolder holder = new ViewHolder();

		holder.comment_author = (TextView) v.findViewById(R.id.comment_author);
		holder.comment_time = (TextView) v.findViewById(R.id.comment_time);
		holder.comment_content = (TextView) v
				.findViewById(R.id.comment_content);
		holder.recomment = (TextView) v.findViewById(R.id.recomment);
		holder.reply = (TextView) v.findViewById(R.id.reply);
		holder.comment_detail = (TextView) v.findViewById(R.id.comment_detail);
		holder.bottom_border = (RelativeLayout) v.findViewById(R.id.bottom_border);
		v.setTag(holder);
		holder.comment_author.setText("小编回复我:");
		// The header text is fixed, so the span indexes are constants: 0 to 2 colours 小编 and 4 to
		// 5 colours 我.
		SpannableStringBuilder builder_name = new SpannableStringBuilder(holder.comment_author.getText().toString());
		ForegroundColorSpan textSpan_xiaobian = new ForegroundColorSpan(Color.parseColor("#629AD5"));
		builder_name.setSpan(textSpan_xiaobian, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan textSpan_my = new ForegroundColorSpan(Color.parseColor("#629AD5"));
		builder_name.setSpan(textSpan_my, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.comment_author.setText(builder_name);


		List<comment_recomment> comment_recomments = comments.get(position).comment_recomments;
		if (comment_recomments != null && comment_recomments.size() != 0) {
			List<String> user_name = new ArrayList<>();
			for (comment_recomment bean : comment_recomments){
				// Names are cut to 10 characters and null becomes empty, so the name lengths used
				// for the offsets below match the text.
				String ownerUserName = bean.ownerUserName == null ? "" : bean.ownerUserName;
				if (ownerUserName.length() > 10) {
					ownerUserName = ownerUserName.substring(0, 10);
				}
				user_name.add(ownerUserName);
			}
			String final_comments = "";
			// Each line is name + ':' + content, with newlines between lines and none after the
			// last.
			for (int i = 0; i < comment_recomments.size(); i++) {
				if (i == comment_recomments.size() - 1) {
					final_comments += user_name.get(i)
							+ ":" + comment_recomments.get(i).content;
				} else {
					final_comments += user_name.get(i)
							+ ":" + comment_recomments.get(i).content + "\n";
				}
			}

			// Each line starts at the previous start + name length + 2 (for ':' and the newline) +
			// content length. Name ab with content hi gives ab:hi plus a newline, 6 characters, so
			// line two starts at 6.
			List<Integer> position_color = new ArrayList<>();
			position_color.add(0);
			for (int i = 1; i < comment_recomments.size(); i++) {
				int e = user_name.get(i - 1).length() + 2;
				int g = comment_recomments.get(i - 1).content.length() + e ;
				position_color.add(position_color.get(i - 1) + g);
			}

			holder.recomment.setText(final_comments);//设置内容
			SpannableStringBuilder builder = new SpannableStringBuilder(holder.recomment.getText().toString());
			// Only the name at the start of each line is coloured.
			for (int i = 0; i < position_color.size(); i++) {
				ForegroundColorSpan textSpan = new ForegroundColorSpan(Color.parseColor("#629AD5"));
				builder.setSpan(textSpan, position_color.get(i), position_color.get(i) + user_name.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.recomment.setText(builder);
		} else {
			holder.recomment.setVisibility(View.INVISIBLE);
		}

		if(type.equals("0")){
			holder.reply.setVisibility(View.VISIBLE);
			holder.reply.setEnabled(true);
			holder.comment_detail.setVisibility(View.VISIBLE);
			holder.comment_detail.setEnabled(true);
			holder.bottom_border.setVisibility(View.VISIBLE);
		}

		// The clicked row's position is captured here. mListener stays null until setListener is
		// called, so it must be set before any button can be pressed.
		holder.reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mListener.onTaskResult_reply(comments.get(position));
			}
		});

		holder.comment_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mListener.onTaskResult_Detail(comments.get(position));
			}
		});
		holder.comment_content.setText(comments.get(position).cmment_first.content);

		String auditTime = comments.get(position).cmment_first.auditTime;
		// The same hour-precision comparison is used: up to 1 hour shows 刚刚, 2 to 11 hours shows
		// the hour count, and anything older shows the stored time minus its last three
		// characters.
		if (auditTime != null && auditTime.length() > 4) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH");
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd HH");
			Calendar cal = Calendar.getInstance();
			long timeEnd = 0, timeOut = 0;
			try {
				cal.setTime(sdf.parse(df.format(new Date())));
				timeEnd = cal.getTimeInMillis();
				cal.setTime(sdf
						.parse(auditTime));
				timeOut = cal.getTimeInMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}
			int t = Integer.parseInt(String.valueOf((timeEnd - timeOut)
					/ (1000 * 60 * 60)));
			if (t > 1 && t <= 11) {
				holder.comment_time.setText(t + "小时前");
			} else if (t <= 1) {
				holder.comment_time.setText("刚刚");
			} else {
				holder.comment_time.setText(auditTime
						.substring(0, auditTime.length() - 3));
			}
		}


		return v;
	}
	public void addFresh(Object c) {
		 // Incoming items whose cmment_first.id already exists are removed from the caller's list,
		 // and the rest go to the head. Rows already shown therefore keep their old data instead
		 // of being replaced.
		 List<comment_article_all> dataRefresh = (List<comment_article_all>) c;
		 //先排除部分相同内容
			for(int i=0;i<dataRefresh.size();i++){
				for(int s=0;s<comments.size();s++){
					if(comments.get(s).cmment_first.id.equals(dataRefresh.get(i).cmment_first.id)){
						dataRefresh.remove(i);
						i--;//抵消一次加法
						break;
					}
				}
			}
		// 刷新数据在List头部
		comments.addAll(0, dataRefresh);

		notifyDataSetChanged();
	}

	public void addMore(Object c) {
		// Uses the same id filter as addFresh, but the remaining items are appended at the end.
		List<comment_article_all> data = (List<comment_article_all>) c;

		for(int i=0;i<data.size();i++){
			for(int s=0;s<comments.size();s++){
				if(comments.get(s).cmment_first.id.equals(data.get(i).cmment_first.id)){
					data.remove(i);
					i--;//抵消一次加法
					break;
				}
			}
		}
		comments.addAll(data);
		notifyDataSetChanged();
	}
	private boolean isConpareToContent(List<comment_article_all> list,
			comment_article_all t) {
		boolean isContent = false;

		Iterator<comment_article_all> iterator = list.iterator();
		while (iterator.hasNext()) {
			comment_article_all t2 = iterator.next();
			if (t2.equals(t)) {
				list.remove(t2);
				isContent = true;
				break;
			}
		}
		return isContent;
	}
	/**
	 * Holds the views of one row; it is set as the tag but not read back, since rows are always
	 * re-inflated.
	 */
	class ViewHolder {

		TextView comment_time;
		TextView comment_author;
		TextView comment_content;
		TextView recomment;
		TextView reply;
		TextView comment_detail;
		RelativeLayout bottom_border;

	}
	/**
	 * Implemented by the Activity passed to setListener; each method receives the item of the row
	 * whose button was pressed.
	 */
	public interface TaskResultListener {// 任务执行结果回调
		public void onTaskResult_reply(comment_article_all item);
		public void onTaskResult_Detail(comment_article_all item);
	}

	private TaskResultListener mListener = null;
	/**
	 * The Activity is cast directly, so one that does not implement TaskResultListener throws
	 * ClassCastException here.
	 */
	public void setListener(Activity mListener) {
		this.mListener = (TaskResultListener) mListener;
	}
}
