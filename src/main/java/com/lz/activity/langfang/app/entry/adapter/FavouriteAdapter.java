/*
 * Shows saved favourite news titles in a list where each row has a checkbox that marks it for
 * deletion, then deletes the marked rows in one batch. getView ticks a row when its id is in the
 * static delList, and the checkbox listener adds or removes that id. multipleDelete then deletes
 * each selected id from FavouriteHandler, from the file system and from the backing list. Because
 * the constructor replaces delList, building a new adapter resets the selection for every
 * instance.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.handler.FavouriteHandler;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.database.bean.FavouriteNews;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavouriteAdapter extends BaseAdapter {

	private List<FavouriteNews> favourites;
	private ListView favouriteLV;
	private Context context;
	String yearTime;
	String mouthTime;
	String dayTime;
	String currentDate;
	/**
	 * Static ids shared by all instances and never cleared here; isContains reads it and
	 * removeArticleId removes from it.
	 */
	public static List<String> articleIds = new ArrayList<String>();
	/**
	 * Ids ticked for deletion, kept as strings from FavouriteNews.getId(); the constructor
	 * reassigns it to an empty list.
	 */
	public static List<String> delList;
	private FavouriteHandler favouriteHandler = FavouriteHandler.getInstance();

	public FavouriteAdapter(Context context,
			List<FavouriteNews> favourites, ListView favouriteLV) {
		super();
		this.favourites = favourites;
		this.context = context;
		this.favouriteLV = favouriteLV;

		delList = new ArrayList<String>();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<FavouriteNews> getFavourites() {
		return favourites;
	}

	public void setFavourites(List<FavouriteNews> favourites) {
		this.favourites = favourites;
	}

	@Override
	public int getCount() {

		return favourites != null && favourites.size() > 0 ? favourites.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when position is past the end, and getView then skips
		// binding.
		return favourites != null && favourites.size() > position ? favourites
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.favourites_listview_item, null);
			holder = new ViewHolder();
			holder.summaryView = ((TextView) convertView
					.findViewById(R.id.favourites_item_paper_summary));
			holder.delView = ((CheckBox) convertView.findViewById(R.id.delimg));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FavouriteNews favourite = (FavouriteNews) getItem(position);

		if (favourite != null) {
			Logger.debug("favourite id :" + favourite.getId());
			holder.summaryView.setText(favourite.getTitle());

			// Reset before the lookup because the row may be recycled from another position and
			// would otherwise keep that item's tick.
			holder.isdel = false;
			holder.delView.setChecked(false);
			for (int i = 0; i < delList.size(); i++) {
				if (favourite.getId().equals(delList.get(i))) {
					// 已选中待删除
					holder.isdel = true;
					holder.delView.setChecked(true);
					break;
				}
			}
			final ViewHolder holderRef = holder;
			// A new listener is set on every bind so a click acts on the item now shown, and each
			// toggle keeps isdel, the checkbox and delList in step.
			holder.delView.setOnClickListener(new View.OnClickListener() {
				// 是否删除
				@Override
				public void onClick(View v) {
					if (holderRef.isdel) {
						delList.remove(favourite.getId());
						holderRef.delView.setChecked(false);
						holderRef.isdel = false;
					} else {
						delList.add(favourite.getId());
						holderRef.delView.setChecked(true);
						holderRef.isdel = true;
					}

				}
			});
		}

		return convertView;
	}

	/**
	 * Expects yyyy-MM-dd HH:mm text and fills the year, month, day and current-date fields as it
	 * goes. The same date as Helpers.getFixFormatDate() gives a clock time: hour 15 with ":30"
	 * becomes "3:30 PM", while hours up to 12 keep the raw HH:mm plus AM. The same month with a
	 * current day one higher gives 昨天, and anything else gives MM月dd日.
	 */
	private String getFormatDateStr(final String dateStr) {

		yearTime = dateStr.substring(0, 4);
		mouthTime = dateStr.substring(5, 7);
		dayTime = dateStr.substring(8, 10);
		currentDate = Helpers.getFixFormatDate();

		Log.i("favourite", "dayTime: " + dayTime + "           "
				+ currentDate.substring(8, 10));
		Log.i("favourite", "mouthTime: " + mouthTime + "         "
				+ currentDate.substring(5, 7));

		String formatDateStr = "";

		if ((yearTime + "-" + mouthTime + "-" + dayTime).equals(currentDate)) {
			String hourStr = dateStr.substring(11, 13);
			int hourTime = Integer.parseInt(hourStr);
			Log.i("favourite", "hourTime: " + hourTime);
			if (hourTime <= 12) {
				formatDateStr = dateStr.substring(11, 16) + " " + "AM";

			} else {
				formatDateStr = (hourTime - 12)
						+ dateStr.substring(13, 16) + " " + "PM";
			}
		} else {
			if (mouthTime.equals(currentDate.substring(5, 7))
					&& (Integer.parseInt(currentDate.substring(8, 10)) - Integer
							.parseInt(dayTime)) == 1) {
				formatDateStr = "昨天";
			} else {
				formatDateStr = mouthTime
						+ "月"
						+ dayTime + "日";
			}
		}
		return formatDateStr;
	}

	public static class ViewHolder {
		public TextView titleView, paperNameView, timeView;
		public TextView articleIdTextView;

		public TextView summaryView;

		public CheckBox delView;

		boolean isdel;
	}

	// 判断文章id是否已在列表中
	private boolean isContains(String articleId) {
		boolean flag = false;
		for (String id : articleIds) {
			if (id.equals(articleId)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	// 将文章id从列表中移除
	public static boolean removeArticleId(String articleId) {

		// Removes only the first match and breaks straight after the remove, so the for-each loop
		// never continues over the changed list.
		boolean flag = false;
		for (String id : articleIds) {
			if (id.equals(articleId)) {
				articleIds.remove(id);
				flag = true;
				break;
			}
		}
		return flag;
	}

	public int multipleDelete() {
		// Returns 1 after processing a non-empty selection and 0 when delList is null or empty.
		if (delList != null && delList.size() != 0) {
			for (int i = 0; i < delList.size(); i++) {
				favouriteHandler.deleteById(delList.get(i));
				String articlePath = FileDirProvider.FAVOURITE + "/"
						+ delList.get(i);// 文章路径
				File file = new File(articlePath); // 删除文章
				Helpers.deleteFile(file);
				// Only the first entry with that id leaves the backing list; the handler record
				// and the file are deleted even if no entry matches.
				for (int j = 0; j < favourites.size(); j++) {
					if (favourites.get(j).getId().equals(delList.get(i))) {
						favourites.remove(j);
						break;
					}
				}
			}
			// The list refreshes once for the whole batch, and the selection is cleared
			// afterwards, so if a step throws, delList is left as it was.
			notifyDataSetChanged();
			delList.clear();
			return 1;
		}
		return 0;

	}

	/**
	 * Removes the first entry with a matching id and reports whether one was found, breaking right
	 * after the remove.
	 */
	private boolean removeData(String id) {
		boolean flag = false;
		for (FavouriteNews f : favourites) {
			if (f.getId().equals(id)) {
				favourites.remove(f);
				flag = true;
				break;
			}
		}

		return flag;
	}
}
