/*
 * Fills grid cells with NewMedium items from the inherited datas list, showing each item's name
 * and a picture sized by the inherited itemWeight and itemHeight. The picture URL is the file
 * server prefix plus the thumbnail, or plus imagePath when there is no thumbnail, and it doubles
 * as the image view's tag so loader callbacks reach the right cell. Items of type "1" start an
 * activity through a custom URI on tap; items of type "2" offer on long press to save the full
 * image into DCIM, downloading on a worker thread and reporting back through myHandler.
 */
package com.lz.activity.langfang.app.entry.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.NewMedium;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.util.AsyncImageLoader;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.ToastTools;

import java.io.File;
import java.util.List;

public class MicroPaperGridViewAdapter extends MyBaseAdapter {

	/**
	 * Holder of the cell most recently bound; reassigned on every getView call.
	 */
	private MicroPaperItemHolder viewHolder;
	private Context context;
	private int layoutResId;
	protected CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private AsyncImageLoader imageLoader;

	public MicroPaperGridViewAdapter(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
		imageLoader = AsyncImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutResId,
					null);
			viewHolder = new MicroPaperItemHolder();
			viewHolder.itemImg = (ImageView) convertView
					.findViewById(R.id.item_img);
			// Size is applied only when the cell is inflated; recycled cells keep the params they
			// already have.
			viewHolder.itemImg.setLayoutParams(new LinearLayout.LayoutParams(itemWeight,
					itemHeight));
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MicroPaperItemHolder) convertView.getTag();
		}
		
		final NewMedium p = (NewMedium) getItem(position);

		String url;
		
		// A thumbNail of "t/1.jpg" gives the server prefix plus "t/1.jpg"; a null or empty
		// thumbnail falls back to imagePath.
		if (p.thumbNail==null||p.thumbNail.length()==0) {
			url = ServerURLProvider.CHANNELNEWS_FILE_SERVER + p.imagePath;
		}else {	
			
			url = ServerURLProvider.CHANNELNEWS_FILE_SERVER + p.thumbNail;
		}
		
		// The URL tag lets the callback below find this view only while the cell still shows the
		// same image.
		viewHolder.itemImg.setTag(url);

		Drawable cacheImage = imageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// Searches the grid by tag, so a cell recycled for another URL is skipped;
						// a failed load shows the loading logo.
						ImageView imageViewByTag = (ImageView) parent
								.findViewWithTag(imageUrl);
						if (imageDrawable != null && imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						} else if (imageDrawable == null
								&& imageViewByTag != null) {
							imageViewByTag
									.setImageResource(R.drawable.lz_image_loadinglogo);
						}
					}
				});
		if (null == cacheImage) {
			viewHolder.itemImg
					.setImageResource(R.drawable.lz_image_loadinglogo);
		} else {
			viewHolder.itemImg
					.setImageDrawable(cacheImage);
		}

		// 赋值字符串
		viewHolder.itemName.setText(p.name);

		// A recycled cell may carry listeners from an item of another type, so both are cleared
		// and the cell made unclickable before the type checks add new ones.
		convertView.setOnClickListener(null);
		convertView.setOnLongClickListener(null);
		convertView.setClickable(false);
		convertView.setLongClickable(false);
		// type must be non-null, or equals throws.
		if (p.type.equals("1")) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent readIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("uid", p.url);
					mBundle.putString("name", p.name);
					readIntent.putExtras(mBundle);
					// The target activity is resolved from this URI; uid carries the item's url
					// and name its display name.
					readIntent.setData(Uri.parse("devdiv://sina_profileurllangfangphone"));

					context.startActivity(readIntent);
				}
			});
		}
		if (p.type.equals("2")) {
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Helpers.showDialog(
							context,
							"提示",
							"是否保存图片",
							new int[] { R.string.sure, R.string.cancel },
							new DialogInterface.OnClickListener[] {
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Target file sits in the DCIM folder of external
											// storage, named from the part of imagePath starting
											// at its last slash.
											final File f = new File(Environment
													.getExternalStorageDirectory()
													+ "/"
													+ Environment.DIRECTORY_DCIM
													+ "/"
													+ p.imagePath.substring(p.imagePath
															.lastIndexOf("/")));
											// 判断图片是否存在本地
											 List<NewMedium> newMediums=(List<NewMedium>)cacheManager.
													 getCachePool().get("micropaperbitmaps");
											 // Counts as already saved only when this item's
											 // version equals that of the cached
											 // "micropaperbitmaps" entry at the same position and
											 // the file exists; the cached list must hold at least
											 // position + 1 entries.
											 if (p.version.equals(newMediums.get(position).version)&&f.exists()) {
												ToastTools.showToast(context,
														"已保存在本地图库");
											} else {
												// The message is filled on the worker thread and
												// sent to myHandler, so the toast and media scan run
												// on the handler's thread.
												final Message message = new Message();
												new Thread() {

													public void run() {
														ConnectionHandler chandler;
														try {
															chandler = DefaultConnectionManager
																	.getInstance()
																	.getConnectionHandler();

															// Any old file is deleted so the download writes a
															// fresh copy.
															if (f.exists()) {
																f.delete();
															}
															boolean b = Helpers
																	.writeFile(
																			chandler.sendRequest(ServerURLProvider.CHANNELNEWS_FILE_SERVER
																					+ p.imagePath),
																			f.getAbsolutePath());

															if (b) {
																message.what = 1;
																message.obj = f
																		.getAbsolutePath();
															} else {
																message.what = 2;
															}

														} catch (Exception e) {
															message.what = 2;
															e.printStackTrace();
														}
														myHandler
																.sendMessage(message);
													}
												}.start();
											}

										}
									},
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									} });
					// Returning true consumes the long press so no click follows it.
					return true;
				}
			});
		}
		return convertView;
	}

	public class MicroPaperItemHolder {
		public ImageView itemImg;
		public TextView itemName;

	}

	// 1：保存成功，2：保存失败
	Handler myHandler = new Handler() {
		// what 1 carries the saved path in obj, which is passed to the media scanner so the file
		// enters the media store; what 2 only shows a failure toast.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastTools.showToast(context, "保存成功");
				MediaScannerConnection.scanFile(context, new String[] { (String) msg.obj }, null, null);//扫描
				break;
			case 2:
				ToastTools.showToast(context, "保存失败");
				break;
			}
			super.handleMessage(msg);
		}
	};

}
