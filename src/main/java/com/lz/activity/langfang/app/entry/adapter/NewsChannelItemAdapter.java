/*
 * Renders news items as rows with a title, abstract, date, thumbnail and badge, and merges new
 * batches into the shared dataSource list. addMore appends only items whose id is not yet present,
 * addFresh removes stored items that share an id with the new batch and then puts the whole batch
 * at the top, and addFresh_ replaces everything. Each of the three calls notifyDataSetChanged
 * after changing the list. Thumbnails go through Universal Image Loader with the shared options,
 * and the judge flag decides whether the date text is written.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Resolution;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsChannelItemAdapter extends ListViewHasHeadAdapter {

	/**
	 * Uses the default news drawable both while loading and for a null or empty URI, caches in
	 * memory and on disk, and decodes as RGB_565 to halve the bytes per pixel.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.lf_news_default)				//加载ing
	.showImageForEmptyUri(R.drawable.lf_news_default)			//加载失败
	.cacheInMemory(true)										// 内存缓存
	.cacheOnDisc(true)											//磁盘缓存（优先，硬盘大）
	.bitmapConfig(Bitmap.Config.RGB_565)						//图片格式，图片质量低，占用小
	.build(); 

	private AsyncImageLoader imageLoader;

	public String judge = "0";	//0表示时间没有带滚动字幕 ，1表示带滚动字幕
	
	/**
	 * This list is changed in place by the add methods, and addMore and addFresh cast it to
	 * ArrayList, so the caller must pass an ArrayList.
	 */
	private List<NewsChannelNews> dataSource;

	private Context context;

	public NewsChannelItemAdapter(List<NewsChannelNews> dataSource, Context context) {
		this.dataSource = dataSource;
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
	}
	
	/**
	 * With any judge value other than "0", getView does not write the date text.
	 */
	public NewsChannelItemAdapter(List<NewsChannelNews> dataSource, Context context,String judge) {
		this.dataSource = dataSource;
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
		this.judge=judge;
	}
	

	@Override
	public int getCount() {
		// Only the count tolerates a null list; getItem, getView and the add methods dereference
		// it.
		return dataSource != null ? dataSource.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		HoldView mHoldView = null;
		if(v == null){
			mHoldView = new HoldView();
			v = LayoutInflater.from(context).inflate(R.layout.xiangyang_flash_item_cms, null);
			mHoldView.itemImg = (ImageView) v.findViewById(R.id.item_img);//图标
			// Sizes come from the screen width w: width w*0.165*1.42, height w*0.18, left margin
			// w*0.03. On a 1080 px screen that gives 253 x 194 with a 32 px margin, after
			// truncation.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(Resolution.getInstance().getScreenWidth() * 0.165 * 1.42),
					(int)(Resolution.getInstance().getScreenWidth() * 0.18));
			lp.leftMargin = (int)(Resolution.getInstance().getScreenWidth() * 0.03);
			mHoldView.itemImg.setLayoutParams(lp);
			mHoldView.abstart = (TextView)v.findViewById(R.id.item_headline);
			mHoldView.flash_icon_go = (ImageButton)v.findViewById(R.id.flash_icon_go);

			mHoldView.itemTitle = (TextView)v.findViewById(R.id.item_title);//标题

			mHoldView.content = (TextView)v.findViewById(R.id.item_time);//滚动字幕
			v.setTag(mHoldView);
		}else{
			mHoldView = (HoldView) v.getTag();
		}
		NewsChannelNews p = dataSource.get(position);
		if(p != null){
			mHoldView.itemTitle.setText(p.title);
			mHoldView.itemImg.setTag(ServerURLProvider.CHANNELNEWS_SERVER + p.thumbnail);
			mHoldView.abstart.setText(p.Abstract);
			if(judge.equals("0")){
				// Keeps the first ten characters of createTime, for example the date part of a
				// "yyyy-MM-dd HH:mm" value, so createTime must have at least ten characters.
				mHoldView.content.setText(p.createTime.substring(0, 10));//设置内容
			}
			mHoldView.flash_icon_go.setVisibility(View.VISIBLE);
			// The top flag wins over the link badge. linkTo must be non-null, and "0" means no
			// link, which hides the badge but keeps its space.
			if(p.isTop==1){
				mHoldView.flash_icon_go.setImageResource(R.drawable.zd);
			}else if(!p.linkTo.equals(Integer.toString(0))) {//不等于0的时候就有值。
				mHoldView.flash_icon_go.setImageResource(R.drawable.zt);
			}else{
				mHoldView.flash_icon_go.setVisibility(View.INVISIBLE);
			}
			mHoldView.itemImg.setVisibility(View.VISIBLE);	
			// A blank thumbnail passes a null URI, so the loader shows the empty-URI drawable
			// rather than the picture of the row this view last showed.
			if(p.thumbnail != null && p.thumbnail.trim().length() > 0){
				ImageLoader.getInstance().displayImage(ServerURLProvider.CHANNELNEWS_FILE_SERVER + p.thumbnail, mHoldView.itemImg, options);
			}else{
				ImageLoader.getInstance().displayImage(null, mHoldView.itemImg, options);
			}
		}

		return v;
	}
	
	
	/**
	 * Cross-fades the view's background from transparent to the given drawable over 300 ms.
	 */
	void setImageViewBack(ImageView imageView,Drawable drawable){
		TransitionDrawable td = new TransitionDrawable(new Drawable[] {   
				new ColorDrawable(android.R.color.transparent),   
				drawable   
		});  
		td.setCrossFadeEnabled(true);  
		imageView.setBackgroundDrawable(td);
		td.startTransition(300);
	}
	
	@Override
	public void addMore(Object c) {
		// Unchecked cast: c must be a List of NewsChannelNews.
		List<NewsChannelNews> dataMore = (List<NewsChannelNews>) c;
		List<NewsChannelNews> dataMoreTemp = new ArrayList<NewsChannelNews>();
		// Each incoming item is compared by id against the whole stored list. With stored ids
		// [1,2,3] and batch [3,4], only 4 is appended. Duplicates inside the batch itself are not
		// filtered.
		for (int i = 0; i < dataMore.size(); i++) {
			if(!isConpareToContentMore((ArrayList<NewsChannelNews>)dataSource, dataMore.get(i)))
				dataMoreTemp.add(dataMore.get(i));
		}
		Log.i("dataMore.size=",dataMore.size()+"");
		Log.i("dataMoreTemp.size=", dataMoreTemp.size()+"");
		dataSource.addAll(dataMoreTemp);	//加载跟多的时候有那几条重复的。
		notifyDataSetChanged();
		Log.i("dataSource.size=", dataSource.size()+"");
	}

	@Override
	public void addFresh(Object c) {
		List<NewsChannelNews> dataRefresh = (List<NewsChannelNews>) c;	//下拉刷新
		for (int i = 0; i < dataRefresh.size(); i++) {
			// The return value is ignored; the call is made only to drop the stored item with the
			// same id. With stored [5,4,3] and batch [6,5], 5 is removed, giving [4,3], and the
			// prepend then yields [6,5,4,3].
			isConpareToContent((ArrayList<NewsChannelNews>)dataSource, dataRefresh.get(i));
		}
		dataSource.addAll(0, dataRefresh);
		notifyDataSetChanged();
	}
	public void addFresh_(Object c) {
		List<NewsChannelNews> dataRefresh = (List<NewsChannelNews>) c;	//下拉刷新
		// Full replacement with no id check: the batch's order and duplicates are kept as given.
		dataSource.clear();
		dataSource.addAll(0, dataRefresh);
		notifyDataSetChanged();
	}
	/**
	 * Removes the first stored item with a matching id and returns true. The loop breaks right
	 * after the removal because advancing the iterator after modifying the list would throw
	 * ConcurrentModificationException.
	 */
	private boolean isConpareToContent(ArrayList<NewsChannelNews> orderPicturesList,  NewsChannelNews statuse) {
		boolean isContent = false;
		NewsChannelNews statuse2;
		Iterator<NewsChannelNews> iterator2 = orderPicturesList.iterator();

		while (iterator2.hasNext()) {
			statuse2 = iterator2.next();
			if (statuse2.id.equals(statuse.id)) {
				orderPicturesList.remove(statuse2);
				isContent = true;
				break;
			}
		}
		return isContent;
	}
	/**
	 * Read-only check that returns true at the first stored item whose id equals the candidate's.
	 */
	private synchronized boolean isConpareToContentMore(ArrayList<NewsChannelNews> orderPicturesList,  NewsChannelNews statuse) {
		boolean isContent = false;
		NewsChannelNews statuse2;
		Iterator<NewsChannelNews> iterator2 = orderPicturesList.iterator();
		while (iterator2.hasNext()) {
			statuse2 = iterator2.next();
			if (statuse2.id.equals(statuse.id)) {
				isContent = true;
				Log.i("statuse2.title", statuse2.title + "---"+ statuse.title);
				break;
			}
		}
		return isContent;
	}
	
	/**
	 * Caches the row's child views in the view tag, so recycled rows skip findViewById.
	 */
	private class HoldView{
		ImageView itemImg;
		TextView itemTitle;
		TextView content;
		TextView abstart;
		ImageButton flash_icon_go;
	}
}
