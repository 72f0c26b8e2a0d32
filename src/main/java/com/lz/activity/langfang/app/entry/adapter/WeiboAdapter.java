/*
 * Binds NewMedium items to grid cells showing a name and an image from AsyncImageLoader, using the
 * thumbnail path when present and the full image path otherwise. Tapping a type "1" item starts an
 * activity through a custom-scheme Uri with uid and name extras. Long-pressing a type "2" item
 * asks for confirmation, then downloads the full image into DCIM on a new thread and posts the
 * outcome to myHandler, which shows a toast and, on success, has the media scanner index the file.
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
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import java.io.IOException;
import java.util.List;

public class WeiboAdapter extends BaseAdapter {


	public class MicroPaperItemHolder {
		public TextView itemName;
		public ImageView itemImg;
	}

	/**
	 * Shared across getView calls and reassigned on each one.
	 */
	private MicroPaperItemHolder viewHolder;
	/**
	 * Its pool entry "micropaperbitmaps" is read during a save to compare versions.
	 */
	protected CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private Context context;
	List<NewMedium> datas;
	FragmentManager fragmentManager;

	// what == 1: saved (obj holds the file path), what == 2: save failed
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastTools.showToast(context, "保存成功");
				MediaScannerConnection.scanFile(context,
						new String[] { (String) msg.obj }, null, null);
				break;

			case 2:
				ToastTools.showToast(context, "保存失败");
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	private AsyncImageLoader imageLoader;

	public WeiboAdapter(Context context, List<NewMedium> datas,
			FragmentManager fragmentManager) {
		super();
		this.datas = datas;
		this.context = context;
		imageLoader = AsyncImageLoader.getInstance();
		this.fragmentManager = fragmentManager;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weibo_gridview_item, null);
			viewHolder = new MicroPaperItemHolder();
			viewHolder.itemImg = (ImageView) convertView
					.findViewById(R.id.item_img);
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MicroPaperItemHolder) convertView.getTag();
		}

		final NewMedium p = (NewMedium) getItem(position);
		viewHolder.itemName.setText(p.name);

		String url;
		// An empty or null thumbnail falls back to the full image, e.g. thumbNail "" and imagePath
		// "a.jpg" give the file server prefix plus "a.jpg".
		if (p.thumbNail == null || p.thumbNail.length() == 0) {
			url = ServerURLProvider.CHANNELNEWS_FILE_SERVER + p.imagePath;

		} else {
			url = ServerURLProvider.CHANNELNEWS_FILE_SERVER + p.thumbNail;

		}
		// The URL tag lets the callback find this cell later.
		viewHolder.itemImg.setTag(url);
		Drawable drawable = imageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// Looks up whichever grid child now carries the URL; if the cell was
						// rebound to another URL the lookup fails and the result is dropped, and
						// with two cells on one URL only the first is updated.
						ImageView imageViewByTag = (ImageView) parent
								.findViewWithTag(imageUrl);
						if (imageDrawable != null && imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						} else if (imageDrawable == null && imageViewByTag != null)
							imageViewByTag
									.setImageResource(R.drawable.lz_image_loadinglogo);
					}
				});
		if (drawable == null)
			viewHolder.itemImg.setImageResource(R.drawable.lz_image_loadinglogo);
		else
			viewHolder.itemImg.setImageDrawable(drawable);

		// Listeners are reset on each bind so they capture the current item and position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (p.type.equals("1")) {
					Intent readIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("uid", p.url);
					mBundle.putString("name", p.name);
					readIntent.putExtras(mBundle);
					// The intent names no component or action; the activity that opens is whatever
					// matches this data Uri.
					readIntent.setData(Uri
							.parse("devdiv://sina_profileurllangfangphone"));
					context.startActivity(readIntent);
				}

			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				if (p.type.equals("2")) {
					Helpers.showDialog(context, "提示", "是否保存图片", new int[] {
							R.string.sure, R.string.cancel },
							new DialogInterface.OnClickListener[] {
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The file name comes from p.name, so the canonical
											// check below refuses names that resolve outside DCIM,
											// e.g. "../x" resolves to the storage root.
											final File dcimDir = new File(
													Environment.getExternalStorageDirectory()
															+ "/"
															+ Environment.DIRECTORY_DCIM);
											final File f = new File(
													Environment.getExternalStorageDirectory()
															+ "/"
															+ Environment.DIRECTORY_DCIM
															+ "/" + p.name
															+ ".jpg");
											if (!isInsideDirectory(dcimDir, f)) {
												ToastTools.showToast(context,
														"保存失败");
												return;
											}
											// The cached list must hold at least position+1
											// entries; with the same version an existing file is
											// kept, otherwise the image is downloaded again.
											List<NewMedium> newMediums = (List<NewMedium>) cacheManager
													.getCachePool().get(
															"micropaperbitmaps");
											if (p.version
													.equals(newMediums
															.get(position).version)) {
												if (f.exists()) {
													ToastTools
															.showToast(context,
																	"已保存在本地图库");
												} else {
													final Message message = new Message();
													// The download and file write run off the handler's
													// thread; the prepared Message carries the result
													// back.
													new Thread() {
														public void run() {
															try {
																ConnectionHandler chandler = DefaultConnectionManager
																		.getInstance()
																		.getConnectionHandler();

																// Any earlier file is deleted before writing so a
																// failed write does not leave the old image in
																// place.
																if (f.exists())
																	f.delete();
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
																// Any exception counts as a failed save, just like a
																// false result from writeFile.
																message.what = 2;
																e.printStackTrace();
															}
															myHandler
																	.sendMessage(message);

														};
													}.start();
												}
											} else {
												final Message message = new Message();
												new Thread() {
													public void run() {
														try {
															ConnectionHandler chandler = DefaultConnectionManager
																	.getInstance()
																	.getConnectionHandler();
															if (f.exists())
																f.delete();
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

													};
												}.start();
											}
										}
									},
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									} });
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links; appending the separator keeps a sibling
	 * such as "DCIM2" from matching "DCIM". An IOException counts as outside, so the save is
	 * refused.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
