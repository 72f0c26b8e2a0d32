/*
 * Shows a grid of Live entries, each with a name and a thumbnail loaded by Universal Image Loader
 * from a fixed server base plus the entry's thumbnail path. addFresh and addMore merge a new batch
 * by first removing existing entries equal to incoming ones and then inserting the batch at the
 * front or the end.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.bean.Live;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

/**
 * 网格视图的适配器
 * 
 */
public class GridView_Adapter extends BaseAdapter{
	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory but
	 * drops alpha.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.lf_news_default) // 设置图片在下载期间显示的图片
			                          
			.showImageForEmptyUri(R.drawable.lf_news_default)// 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	public List<Live> comments;
	public Context context;
	public GridView_Adapter(List<Live> comments, Context context) {
		this.comments = comments;
		this.context = context;
	}

	/**
	 * Replaces the list reference, so later addFresh and addMore calls change the list passed in
	 * here.
	 */
	public void setData(List<Live> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check; positions must be below getCount.
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_adapter,
					null);
			holder = new ViewHolder();
			holder.live_logo = (ImageView) convertView.findViewById(R.id.live_logo);
			holder.live_name =  (TextView) convertView.findViewById(R.id.live_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.live_name.setText(comments.get(position).name);
		ImageLoader.getInstance().displayImage("http://live.example:9696/" + comments.get(position).thumbnail, holder.live_logo,
				options);
		return convertView;
	}

	class ViewHolder {
		ImageView live_logo;
		TextView live_name;
	}

	@SuppressWarnings("unchecked")
	public void addFresh(Object data) {
		// Each incoming entry first removes its first equal entry, so refreshed copies move to the
		// top: existing [A,B,C] plus fresh [B,D] gives [B,D,A,C].
		List<Live> dataRefresh = (List<Live>) data;
		for (int i = 0; i < dataRefresh.size(); i++) {
			isConpareToContent(comments, dataRefresh.get(i));
		}
		comments.addAll(0, dataRefresh);
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void addMore(Object data) {
		// Same merge but appended: existing [A,B,C] plus [B,D] gives [A,C,B,D].
		List<Live> dataMore = (List<Live>) data;
		for (int i = 0; i < dataMore.size(); i++) {
			isConpareToContent(comments, dataMore.get(i));
		}
		comments.addAll(dataMore);
		notifyDataSetChanged();
	}

	/**
	 * Equality comes from Live.equals, and the loop breaks right after list.remove so the iterator
	 * is never advanced over the changed list.
	 */
	private boolean isConpareToContent(List<Live> list, Live live) {
		boolean isContent = false;
		Iterator<Live> iterator = list.iterator();
		while (iterator.hasNext()) {
			Live other = iterator.next();
			if (other.equals(live)) {
				list.remove(other);
				isContent = true;
				break;
			}
		}
		return isContent;
	}
}
