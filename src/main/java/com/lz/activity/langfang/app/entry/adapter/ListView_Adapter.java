/*
 * Binds a list of comment_article_all items to a ListView whose rows cannot be selected. Each row
 * is freshly inflated and shows the first comment's author, content and relative time, plus a
 * multi-line block of replies with the names coloured. The comments list is the shared state:
 * setData swaps it, addFresh prepends newer items after removing equal ones already held, and
 * addMore appends older items after dropping those whose commentId is already present. Each of
 * these ends with notifyDataSetChanged, so getCount and getView read the new list. ToDBC is a
 * standalone helper that converts full-width characters to their ASCII counterparts.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class ListView_Adapter extends BaseAdapter{


	/**
	 * Held by reference, not copied. addFresh and addMore insert into it in place, so it must be a
	 * mutable, non-null list before they are called; only getCount tolerates null.
	 */
	public List<comment_article_all> comments;
	public Context context;

	public ListView_Adapter(List<comment_article_all> comments, Context context) {
		super();
		this.comments = comments;
		this.context = context;
	}
	/**
	 * Replaces the backing list and redraws; a null argument shows an empty list.
	 */
	public void setData(List<comment_article_all> c){
		this.comments = c;
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so ids shift whenever addFresh prepends items.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so nothing set on an
		// earlier row, such as the INVISIBLE reply block, carries over.
		View v = View.inflate(context, R.layout.listview_adapter, null);

		ViewHolder holder = new ViewHolder();

		holder.comment_author = (TextView) v.findViewById(R.id.comment_author);
		holder.comment_time = (TextView) v.findViewById(R.id.comment_time);
		holder.comment_content = (TextView) v
				.findViewById(R.id.comment_content);
		holder.recomment = (TextView) v.findViewById(R.id.recomment);


		v.setTag(holder);
		String author_name = "";
		// Author names longer than 10 characters are cut to 10, and null or empty names fall back
		// to a fixed placeholder; either way the text gets the 网友 prefix when it is set further
		// down.
		if (comments.get(position).cmment_first.ownerUserName != null
				&& !comments.get(position).cmment_first.ownerUserName.isEmpty()) {
			if (comments.get(position).cmment_first.ownerUserName.length() > 10) {
				author_name = comments.get(position).cmment_first.ownerUserName.substring(0, 10);
			} else {
				author_name = comments.get(position).cmment_first.ownerUserName;
			}
		} else {
			author_name = "网友xxx";
		}

		List<comment_recomment> comment_recomments = comments.get(position).comment_recomments;
		if (comment_recomments != null && !comment_recomments.isEmpty()) {
			System.out.println("id = "+ comments.get(position).cmment_first.commentId+" + "+position);
			// This local list shadows the comments field inside this block; the field is used
			// again after the block ends.
			List<String> comments = new ArrayList<>();
			List<String> user_name = new ArrayList<>();
			List<String> target_name = new ArrayList<>();
			for (int j = 0; j < comment_recomments.size(); j++) {
				comments.add(comment_recomments.get(j).content);
			}
			for (int y = 0; y < comment_recomments.size(); y++) {
				// Null names become empty strings and long ones are cut to 10 characters, so the
				// lengths used for the span offsets below match exactly what is written into the
				// text.
				String ownerUserName = comment_recomments.get(y).ownerUserName == null ? "" : comment_recomments.get(y).ownerUserName;
				if (ownerUserName.length() > 10) {
					ownerUserName = ownerUserName.substring(0, 10);
				}
				user_name.add(ownerUserName);
				String targetUserName = comment_recomments.get(y).targetUserName == null ? "" : comment_recomments.get(y).targetUserName;
				if (targetUserName.length() > 10) {
					targetUserName = targetUserName.substring(0, 10);
				}
				target_name.add(targetUserName);
			}
			String final_comments = "";
			// Each reply line reads owner + 回复 + target + ':' + content, with lines joined by
			// newlines and none after the last.
			for (int i = 0; i < comment_recomments.size(); i++) {
				if (i == comment_recomments.size() - 1) {
					final_comments += user_name.get(i)
							+ "回复" + target_name.get(i)
							+ ":" + comment_recomments.get(i).content;
				} else {
					final_comments += user_name.get(i)
							+ "回复" + target_name.get(i)
							+ ":" + comment_recomments.get(i).content + "\n";
				}
			}

			// The start of each line is the previous start + owner length + 2 for 回复 + target
			// length + 1 for ':' + content length + 1 for the newline. For owner ab, target c and
			// content hi, the line ab回复c:hi plus newline is 9 characters, so the second line
			// starts at 9.
			List<Integer> position_color = new ArrayList<>();
			position_color.add(0);
			for (int i = 1; i < comment_recomments.size(); i++) {
				int e = user_name.get(i - 1).length() + 2;
				int f = target_name.get(i - 1).length() + e + 1;
				int g = comment_recomments.get(i - 1).content.length() + f + 1;
				position_color.add(position_color.get(i - 1) + g);
			}

			holder.recomment.setText(final_comments);//设置内容
			SpannableStringBuilder builder = new SpannableStringBuilder(holder.recomment.getText().toString());
			// Each line gets two coloured spans: one over the owner name, and one over the target
			// name, which starts 2 characters after the owner so that 回复 is skipped.
			for (int i = 0; i < position_color.size(); i++) {
				ForegroundColorSpan textSpan = new ForegroundColorSpan(Color.parseColor("#629AD5"));
				builder.setSpan(textSpan, position_color.get(i), position_color.get(i) + user_name.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ForegroundColorSpan textSpan_ = new ForegroundColorSpan(Color.parseColor("#629AD5"));
				builder.setSpan(textSpan_, position_color.get(i) + user_name.get(i).length() + 2, position_color.get(i) + user_name.get(i).length() + 2 + target_name.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			System.out.println("id ="+builder);
			holder.recomment.setText(builder);
		} else {
			holder.recomment.setVisibility(View.INVISIBLE);
		}

		holder.comment_content.setText(comments.get(position).cmment_first.content);
		holder.comment_author.setText("网友" + author_name);


		// A time of 4 characters or fewer is not shown, and comment_time keeps what the layout
		// gives it.
		String auditTime = comments.get(position).cmment_first.auditTime;
		if (auditTime != null && auditTime.length() > 4) {
			// Both now and auditTime are parsed at hour precision, so minutes drop out before the
			// subtraction and t is the whole-hour gap.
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
			// A gap of 1 hour or less, negative gaps included, shows 刚刚; 2 to 11 hours shows, for
			// example, 3小时前; anything larger shows auditTime without its last three characters.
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
		 // Fresh items are matched with equals, so an equal item already in comments is removed
		 // and the fresh copy is inserted at the head in its place.
		 List<comment_article_all> dataRefresh = (List<comment_article_all>) c;
		 //先排除部分相同内容

			 for (int i = 0; i < dataRefresh.size(); i++) {
				 this.isConpareToContent(comments, dataRefresh.get(i));
			 }






		// 刷新数据在List头部
		comments.addAll(0, dataRefresh);

		notifyDataSetChanged();
	}

	public void addMore(Object c) {
		// Duplicates are matched by cmment_first.commentId and removed from the incoming list,
		// which is the caller's own list and is changed. The i-- makes the loop re-check the
		// element that slid into slot i.
		List<comment_article_all> data = (List<comment_article_all>) c;

		for(int i=0;i<data.size();i++){
			for(int s=0;s<comments.size();s++){
				if(comments.get(s).cmment_first.commentId.equals(data.get(i).cmment_first.commentId)){
					data.remove(i);
					i--;//抵消一次加法
					break;
				}
			}
		}
		comments.addAll(data);
		notifyDataSetChanged();
	}
	/**
	 * Removes the first element of list equal to t and reports whether one was found. The loop
	 * breaks right after list.remove, so the iterator is never advanced past that change.
	 */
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
	 * Maps the ideographic space (12288) to an ASCII space and shifts each character from 65281 to
	 * 65374 down by 65248, so 65281 becomes 33, which is '!'. All other characters pass through
	 * unchanged.
	 */
	public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
        if (c[i] == 12288) {
            c[i] = (char) 32;
            continue;
            }
        if (c[i] > 65280&& c[i] < 65375)
           c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
	/**
	 * Holds the views of one row; it is attached with setTag but never read back, since rows are
	 * not reused.
	 */
	class ViewHolder {

		TextView comment_time;
		TextView comment_author;

		TextView comment_content;
		TextView recomment;

	}
}
