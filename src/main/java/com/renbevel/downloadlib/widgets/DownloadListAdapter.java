/*
 * Backs a list view of downloads. Each row is a map whose key 0 holds the DownloadBean, built by
 * ViewHolder.getItemDataMap with the paused flag passed as a string. getView binds a row through
 * ViewHolder and attaches a click listener to each of its three buttons. Continue, pause and
 * delete send an intent whose action is the package name plus .downloadservices, with type 5, 3 or
 * 4, and then swap the buttons or remove the row. Rows are matched on the bean's keyUrl.
 */
package com.renbevel.downloadlib.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renbevel.downloadlib.R;
import com.renbevel.downloadlib.services.DownloadBean;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadListAdapter extends BaseAdapter {
	/** 上下文 **/
	private Context mContext;
	/** Item数据 **/
	private ArrayList<HashMap<Integer, Object>> dataList;
	
	/** 构造函数 **/
	public DownloadListAdapter(Context context) {
		mContext = context;
		dataList = new ArrayList<HashMap<Integer, Object>>();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(DownloadBean url) {
		addItem(url, false);
	}
	
	public void addItem(DownloadBean url, boolean isPaused) {
		
		// isPaused becomes the string true or false. The two null arguments fill further slots
		// that getItemDataMap places in the row map.
		HashMap<Integer, Object> itemData = ViewHolder.getItemDataMap(url, null, null, "" + isPaused);
		dataList.add(itemData);
		notifyDataSetChanged();
	}
	
	public void removeItem(DownloadBean url) {
		// Each row whose bean has the same keyUrl as the argument is removed, and
		// notifyDataSetChanged runs after each removal.
		for (int i = 0; i < dataList.size(); i++) {
			DownloadBean tmp = (DownloadBean) dataList.get(i).get(0);
			if (tmp.keyUrl.equals(url.keyUrl)) {
				dataList.remove(i);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// A recycled view is reused as it is. A new one is inflated, with no parent, only when
			// convertView is null.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.download_list_item, null);
		}
		
		HashMap<Integer, Object> itemData = dataList.get(position);
		DownloadBean url = (DownloadBean) itemData.get(0);
		
		// Tagging with keyUrl links the possibly recycled view to the download it now shows.
		convertView.setTag(url.keyUrl);
		
		// A new ViewHolder and new listeners are created on every bind, replacing the listeners
		// left over from the row's previous download.
		ViewHolder viewHolder = new ViewHolder(convertView);
		viewHolder.setData(itemData);
		
		viewHolder.continueButton.setOnClickListener(new DownloadBtnListener(url, viewHolder));
		viewHolder.pauseButton.setOnClickListener(new DownloadBtnListener(url, viewHolder));
		viewHolder.deleteButton.setOnClickListener(new DownloadBtnListener(url, viewHolder));
		
		return convertView;
	}
	
	private class DownloadBtnListener implements View.OnClickListener {
		private ViewHolder mViewHolder;
		private DownloadBean url;
		
		public DownloadBtnListener(DownloadBean url, ViewHolder viewHolder) {
			this.url = url;
			mViewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// The type extra carries the command, and the url extra carries the whole bean.
			Intent downloadIntent = new Intent(mContext.getPackageName() + ".downloadservices");
			
			int id = v.getId();
			// The buttons are swapped right away, without waiting for the service to respond;
			// delete also drops the row through removeItem.
			if (id == R.id.btn_continue) {
				downloadIntent.putExtra("type", 5);
				downloadIntent.putExtra("url", url);
				mContext.startService(downloadIntent);
				
				mViewHolder.continueButton.setVisibility(View.GONE);
				mViewHolder.pauseButton.setVisibility(View.VISIBLE);
			} else if (id == R.id.btn_pause) {
				downloadIntent.putExtra("type", 3);
				downloadIntent.putExtra("url", url);
				mContext.startService(downloadIntent);
				
				mViewHolder.continueButton.setVisibility(View.VISIBLE);
				mViewHolder.pauseButton.setVisibility(View.GONE);
			} else if (id == R.id.btn_delete) {
				downloadIntent.putExtra("type", 4);
				downloadIntent.putExtra("url", url);
				mContext.startService(downloadIntent);
				
				removeItem(url);
			}
		}
		
	}	// end of inner class DownloadBtnListener
}
