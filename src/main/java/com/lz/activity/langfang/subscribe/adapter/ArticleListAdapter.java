/*
 * List adapter that shows news articles with title, abstract, date and a thumbnail loaded through
 * Universal Image Loader. The list can be replaced, refilled in place, or extended by merges keyed
 * on article id, and each change calls notifyDataSetChanged. The adapter shows the list object
 * that was passed in or set, and the add and clear methods modify that object directly.
 */
package com.lz.activity.langfang.subscribe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.util.Resolution;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

public class ArticleListAdapter extends BaseAdapter {
	public List<NewsChannelNews> articles;

	public Context context;
	/**
	 * Shared by every row; RGB_565 decodes at two bytes per pixel instead of four.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.lf_news_default) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.lf_news_default) // 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ArticleListAdapter(List<NewsChannelNews> articles, Context ctx) {
		this.articles = articles;
		this.context = ctx;
	}

	/**
	 * Swaps the list reference; later add calls change this new list.
	 */
	public void setData(List<NewsChannelNews> articles) {
		this.articles = articles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return articles == null ? 0 : articles.size();
	}

	@Override
	public Object getItem(int position) {

		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.articlelist_item, null);

			// Image size comes from the screen width, computed once per new row: width 0.165*1.42
			// and height 0.18 of it, e.g. 1080 px gives 253x194 with a 32 px left margin.
			RelativeLayout.LayoutParams layout_news_img = new RelativeLayout.LayoutParams(
					(int) ((Resolution.getInstance().getScreenWidth() * 0.165 * 1.42)),
					(int) (Resolution.getInstance().getScreenWidth() * 0.18));

			layout_news_img.leftMargin = (int) (Resolution.getInstance().getScreenWidth() * 0.03);
			holder = new ViewHolder();
			holder.articleTitle = (TextView) convertView.findViewById(R.id.articleTitle);
			holder.articleSummary = (TextView) convertView.findViewById(R.id.item_headline);
			holder.articleTime = (TextView) convertView.findViewById(R.id.item_time);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
			holder.imageView.setLayoutParams(layout_news_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.articleTitle.setText(articles.get(position).title);

		holder.articleSummary.setText(articles.get(position).Abstract);
		// Shows the first 10 characters of updateTime; a shorter string makes substring throw.
		holder.articleTime.setText(articles.get(position).updateTime.substring(0, 10));

		boolean isLoadImageFromServer = (articles.get(position).thumbnail != null) && (articles.get(position).thumbnail.trim().length() > 0);// 若thumbnail为空则不加载

		if (isLoadImageFromServer) {
			// A blank thumbnail passes a null URI so the empty-URI placeholder appears, which also
			// replaces any image left on a recycled row.
			ImageLoader.getInstance().displayImage(ServerURLProvider.CHANNELNEWS_FILE_SERVER_test + articles.get(position).thumbnail, holder.imageView, options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.imageView, options);// 加载默认图片
		}
		return convertView;
	}

	class ViewHolder {
		public TextView articleTitle;
		public TextView articleSummary;
		public ImageView imageView;
		public TextView articleTime;
	}

	/**
	 * c must be a List of NewsChannelNews. For each incoming article, one existing article with
	 * the same id is removed before everything is appended, so a repeated article moves to the end
	 * with the new data.
	 */
	public void addMore(Object c) {

		List<NewsChannelNews> dataMore = (List<NewsChannelNews>) c;
		for (int i = 0; i < dataMore.size(); i++) {
			isConpareToContent(articles, dataMore.get(i));
		}
		articles.addAll(dataMore);
		notifyDataSetChanged();
	}

	public void addMoreTest(List<NewsChannelNews> list_article) {
		articles.clear();
		articles.addAll(list_article);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the order: an article whose id is already present replaces the entry at that index,
	 * and a new one is appended; null or empty input returns without notifying.
	 */
	public void addMoreTestFromBot(List<NewsChannelNews> list_article) {
		if (null == list_article || list_article.isEmpty()) {// items为空 返回
			return;
		}

		for (int i = 0; i < list_article.size(); i++) {
			int positon = indexOf(articles, list_article.get(i));// 是否集合内是否含此元素

			if (positon == -1) {
				articles.add(list_article.get(i));
			} else {
				articles.set(positon, list_article.get(i));// 以此代替
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Linear search by id that calls equals on each stored id, so stored ids must be non-null; it
	 * returns -1 for a null or empty list or a null item.
	 */
	private int indexOf(List<NewsChannelNews> list, NewsChannelNews item) {
		if (null == list || list.isEmpty() || null == item) {
			return -1;
		}

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals(item.id)) {
				return i;
			}
		}
		return -1;
	}

	// 检测是否相同,相同要删除
	private boolean isConpareToContent(List<NewsChannelNews> list, NewsChannelNews t) {
		Iterator<NewsChannelNews> iterator2 = list.iterator();
		boolean isContent = false;

		while (iterator2.hasNext()) {
			NewsChannelNews t2 = iterator2.next();
			// Ids match when they are the same reference, including both null, or are equal;
			// breaking right after list.remove keeps the iterator from advancing over a modified
			// list.
			if (t2.id == t.id || (t2.id != null && t2.id.equals(t.id))) {
				list.remove(t2);
				isContent = true;
				break;
			}

		}
		return isContent;
	}

}
