/*
 * Loads the list of ads on a background thread and shows them in the parent view on the UI thread.
 * If that fails or is empty, a default asset image is shown instead. The parsed server response is
 * stored in the shared cache pool under "LoadAdsTask", so later runs skip the network request. A
 * successful load builds a Gallery whose clicks either open a web link or open DisplayActivity. A
 * Timer steps the selection back and forth every 6 s by posting positions to a Handler, and it
 * runs only while the gallery is attached.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lz.activity.langfang.app.entry.DisplayActivity;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.adapter.AdvertisementAdapter;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.module.xyyb.ConnectionModule;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.procotol.AdsProtocol;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoadAdsTask extends AsyncTask<Object, Integer, Object> {

	protected CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private Context context;
	private ViewGroup adsParent;

	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		adsParent = (ViewGroup) params[1];

		// A cached map means no request is made. A failed request leaves nothing in the pool, so
		// the next run tries again.
		Map<String, Object> pictures = (Map) cacheManager.getCachePool().get(
				"LoadAdsTask");
		if (pictures == null) {
			ConnectionHandler handler = (ConnectionHandler) LauncherApplication.zchat
					.getModuleManager().getModule(ConnectionModule.class);
			try {
				InputStream in = handler
						.sendRequest(AppNet.getLinkedNet()
								+ "/wendao/manage/queryAds4CustomPhoneAction.action?productCode=lfrb&productCode=lfdsb&produtCode=lfxwsy");
				pictures = AdsProtocol.getInstance().parse(in);
				cacheManager.getCachePool().put("LoadAdsTask", pictures);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returning null for a missing or empty map is how onPostExecute knows to show the toast
		// and the default image.
		return (pictures == null || pictures.size() == 0) ? null
				: (List<Map<String, Object>>) pictures.get("pictures");
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (result == null) {
			ToastTools.showToast(context, "连接网络失败");
			ImageView adver = new ImageView(context);
			Drawable drawable = Helpers.getImageFromAssetFile(context,
					"default_advertisement.jpg");
			adver.setImageDrawable(new SoftReference<Drawable>(drawable).get());
			// The ad strip is 40% of the screen width high: for example, a 720 px wide screen
			// gives 288 px.
			adsParent.addView(adver, LayoutParams.FILL_PARENT,
					(int) (Resolution.getInstance().getScreenWidth() * 0.4));
		} else {
			final List<Map<String, Object>> picturesList = (List<Map<String, Object>>) result;
			// A response whose "pictures" list is missing or empty gets the default image without
			// the failure toast.
			if (picturesList == null || picturesList.size() == 0) {
				ImageView adver = new ImageView(context);
				Drawable drawable = Helpers.getImageFromAssetFile(context,
						"default_advertisement.jpg");
				adver.setImageDrawable(new SoftReference<Drawable>(drawable)
						.get());
				adsParent.addView(adver, LayoutParams.FILL_PARENT,
						(int) (Resolution.getInstance().getScreenWidth() * 0.4));
			} else {
				// Clearing the parent first makes the gallery replace whatever the parent showed
				// before.
				adsParent.removeAllViews();
				final Gallery gallery = new Gallery(context);
				gallery.setSpacing(0);
				// 关闭边缘渐变
				gallery.setHorizontalFadingEdgeEnabled(false);

				gallery.setAdapter(new AdvertisementAdapter(context,
						picturesList, gallery));
				adsParent.addView(gallery, LayoutParams.FILL_PARENT,
						(int) (Resolution.getInstance().getScreenWidth() * 0.4));
				gallery.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Views whose tag is not this holder type are ignored, so such a click
						// does nothing.
						if (view.getTag() instanceof com.lz.activity.langfang.app.entry.task.dbnet.AdvertisementAdapter.ViewHolder) {
							com.lz.activity.langfang.app.entry.task.dbnet.AdvertisementAdapter.ViewHolder viewHoler = (com.lz.activity.langfang.app.entry.task.dbnet.AdvertisementAdapter.ViewHolder) view
									.getTag();
							String adsUrl = viewHoler.adsUrl;
							String paperId = viewHoler.paperId;
							String volumeId = viewHoler.volumeId;
							String plateId = viewHoler.plateId;
							String type = viewHoler.type;
							String adsId = viewHoler.adsId;
							String p = viewHoler.position;
							// 如果为staticState广告
							if (type.equals("staticState")) {
								return;
							} else if (type.equals("adURL")
									&& !adsUrl.equals("")) {
								// An "adURL" ad with a non-empty URL is opened through a generic
								// VIEW intent on its URI.
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri ads_url = Uri.parse(adsUrl);
								intent.setData(ads_url);
								context.startActivity(intent);
							} else if (type.equals("plate")) {
								// A "plate" ad needs all three ids before it navigates. paperId
								// must also parse as an integer, or Integer.valueOf throws.
								if (paperId != null && volumeId != null
										&& plateId != null) {
									Intent i = new Intent(context,
											DisplayActivity.class);
									i.putExtra("paperId", paperId);
									i.putExtra("volumelId", volumeId);
									i.putExtra("plateId", plateId);

									Paper tmp = new Paper();
									tmp.setId(Integer.valueOf(paperId));
									PaperHandler.getInstance().query(tmp);

									context.startActivity(i);
								}
							} else {
								return;
							}
						}
					}
				});

				// The handler is created here on the main thread, so handleMessage can touch the
				// gallery. A message with what 0 carries the target position in arg1.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							gallery.setSelection(msg.arg1);
							break;
						default:
							break;
						}
					}
				};

				// 自动来回切换广告
				final TimerTask task = new TimerTask() {

					// 0 means moving toward the last item, 1 means moving toward the first.
					private int direction = 0;

					@Override
					public void run() {
						// With a single item there is nowhere to move, so no message is sent.
						if (gallery.getAdapter().getCount() != 1) {
							int position = gallery.getSelectedItemPosition();
							// The direction reverses at each end. With 3 items starting at 0 the
							// positions go 1, 2, then 1 (now backward), 0, then 1 (forward again).
							if (direction == 0) {
								if (position == gallery.getAdapter().getCount() - 1) {
									position--;
									direction = 1;
								} else {
									position++;
								}
							} else if (direction == 1) {
								if (position == 0) {
									position++;
									direction = 0;
								} else {
									position--;
								}
							}
							// The timer thread must not touch views, so the new position goes
							// through the handler.
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.arg1 = position;
							handler.sendMessage(msg);
						}
					}
				};
				// First switch after 1 s, then every 6 s. The timer is cancelled once the gallery
				// leaves the window and started again when it comes back.
				gallery.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					// The first timer starts as soon as the listener is created, before
					// attachment. onViewAttachedToWindow cancels it before making a new one, so
					// two timers never run at once.
					private Timer timer = schedule();

					private Timer schedule() {
						Timer t = new Timer();
						// A fresh wrapper TimerTask is created per Timer because a TimerTask can
						// be scheduled only once. The shared task keeps its direction across
						// restarts.
						t.schedule(new TimerTask() {
							@Override
							public void run() {
								task.run();
							}
						}, 1 * 1000, 6 * 1000);
						return t;
					}

					@Override
					public void onViewAttachedToWindow(View v) {
						timer.cancel();
						timer = schedule();
					}

					@Override
					public void onViewDetachedFromWindow(View v) {
						timer.cancel();
						// Dropping queued what-0 messages stops a pending selection from reaching
						// a detached gallery.
						handler.removeMessages(0);
					}
				});
			}
		}
	}
}
