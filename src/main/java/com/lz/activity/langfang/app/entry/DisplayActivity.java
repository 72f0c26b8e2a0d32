/*
 * Shows one newspaper issue's pages in a ContentDisplyer web view, after checking the database,
 * the module manager and storage. onCreate reads paperId, volumelId and plateId from the intent
 * and runs BootTask, whose onPostExecute starts DisplayTask, while onNewIntent starts DisplayTask
 * directly. DisplayTask loads or downloads the issue's plate XML, fills the volume and plate
 * lists, and installs a delegate whose clicks and seek-bar moves call loadUrl. loadUrl checks read
 * permission, then either unzips a plate through ExpressPlateTask or loads its address. The
 * activity's own progress dialog is shown and closed only through handler messages 1 and 0, and
 * message 6 carries a payment result string.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.factory.FunctionFactory;
import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.handler.RssHandler;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.component.async.AbstractAsyncTask;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.component.module.ModuleManager;
import com.lz.activity.langfang.component.module.os.SystemModule;
import com.lz.activity.langfang.component.module.setting.SettingModule;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.database.bean.Article;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.Plate;
import com.lz.activity.langfang.core.db.bean.Rss;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.pay.Permission;
import com.lz.activity.langfang.core.pay.alipay.BaseHelper;
import com.lz.activity.langfang.core.pay.alipay.ResultChecker;
import com.lz.activity.langfang.core.service.function.FunctionService;
import com.lz.activity.langfang.core.service.pay.PaymentService;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DisplayActivity extends Activity {

	/**
	 * Set to this activity in onCreate. The handler casts it to Activity for its dialogs, and it
	 * is passed as the first parameter to both tasks.
	 */
	private Context context;
	/**
	 * Created lazily by message 1 and reused afterwards; only the handler touches it.
	 */
	private ProgressDialog mProgressDialog;
	private FrameLayout container;
	/**
	 * The page viewer added full-size to the container. Every task and delegate writes its results
	 * to it.
	 */
	private ContentDisplyer displayer;

	/**
	 * Built on the main thread while the activity is constructed, so messages run on the UI thread
	 * whichever thread sends them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 打开进度条
			case 1:
				// An existing hidden dialog is reused and a visible one is left alone, so repeated
				// message 1s do not stack dialogs.
				if (null != mProgressDialog && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else if (mProgressDialog == null) {
					// Any failure while creating the dialog is swallowed. The field then stays
					// null, so the next message 1 tries again.
					try {
						mProgressDialog = Helpers.showProgressDialog(context,
								R.string.tip, R.string.loading);
					} catch (Exception e) {
					}
				}
				break;
			// 关闭
			case 0:
				// The dialog is cancelled only when it is showing, so a 0 with no earlier 1 does
				// nothing.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}
				break;

			// msg.obj must hold the payment result as a String. The progress indicators of both
			// services are closed before it is read.
			case 6:
				FunctionService.closeProgress();
				PaymentService.closeProgress();
				String strRet = (String) msg.obj;
				Logger.debug("strRet : " + strRet);

				// The memo is the text between "memo={" and "};result=". Example: for
				// "a={x};memo={done};result={y}", imemoStart is the marker's index plus 6, which
				// lands just past "memo={". imemoEnd is the start of "};result=", so memo becomes
				// "done".
				String memo = "memo={";
				int imemoStart = strRet.indexOf(memo);
				imemoStart += memo.length();
				int imemoEnd = strRet.indexOf("};result=");
				memo = strRet.substring(imemoStart, imemoEnd);

				try {
					// ResultChecker checks the signature of the whole string. A checkSign value of
					// 1 means the check failed, and the check_sign_failed text is shown.
					ResultChecker resultChecker = new ResultChecker(strRet);
					int retVal = resultChecker.checkSign();

					// 验签错误
					if (retVal == 1) {
						BaseHelper.showDialog((Activity)context,"提示",
								getResources().getString(R.string.check_sign_failed),
								android.R.drawable.ic_dialog_alert);
					} else {
						if (resultChecker.isPayOk()) {
							memo = "付款成功！";
							BaseHelper.showDialog((Activity)context,"提示",memo, R.drawable.infoicon);
							// After a successful payment, the string form of loginHasPermission is
							// stored as the process-wide system property dzzqRead.
							System.setProperty("dzzqRead", 
									Permission.enumToString(Permission.loginHasPermission));
						}
					}
				} catch (Exception e) {
					// If the check throws, the extracted memo text is shown instead.
					e.printStackTrace();
					BaseHelper.showDialog((Activity)context,"提示",memo, R.drawable.infoicon);
				}
				break;
			}
		}
	};

	/**
	 * Exposes the handler so other objects can post messages 0, 1 or 6 to this activity.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Receives the displayer's toolbar callbacks; scale clicks do nothing.
	 */
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onScaleClick() {

		}

		@Override
		public void onBackClick(Context c) {
			// Releases the displayer before leaving. When isRuning is false, the app's
			// BootActivity is started through a launcher-style main intent named from the package
			// name, and then this activity finishes.
			displayer.release();
			if (isRuning) {
				finish();
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName cn = new ComponentName(getPackageName(),
						getPackageName() + ".app.entry.BootActivity");

				intent.setComponent(cn);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * Cleared after the first global layout, so layout requests the progress dialog only once.
	 */
	private boolean once = true;
	/**
	 * Index of the plate chosen by plateId, kept until the next page finishes loading so its name
	 * can be reselected; -1 means nothing is pending.
	 */
	private int defaultpos = -1;
	/**
	 * False when the Resolution singleton held no positive screen width before onCreate set it. In
	 * that case back starts BootActivity instead of only finishing.
	 */
	private boolean isRuning = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_container);

		context = this;

		// The stored width must be read before the two set calls below overwrite it with this
		// display's size.
		int screenWidth = Resolution.getInstance().getScreenWidth();

		if (screenWidth <= 0) {
			isRuning = false;
		}

		Resolution.getInstance().setScreenWidth(
				getWindowManager().getDefaultDisplay().getWidth());
		Resolution.getInstance().setScreenHeight(
				getWindowManager().getDefaultDisplay().getHeight());

		container = (FrameLayout) findViewById(R.id.welcomeFrame);

		// Reuses the shared cache manager if InstanceFactory holds one, otherwise creates and
		// registers it. The container is then stored in its pool under the key "container".
		CacheManager cacheManager = null;
		cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(
				DefaultCacheManager.class);

		if (cacheManager == null) {
			cacheManager = new DefaultCacheManager();
			InstanceFactory.getInstance().add(cacheManager);
		}
		cacheManager.getCachePool().put("container", container);

		// Global layout fires on every layout pass; the once flag makes only the first one call
		// showProgress.
		container.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (once) {
							showProgress();
							once = !once;
						}
					}
				});

		// 获取实例控制操作
		Intent intent = getIntent();

		// paperId and volumelId go straight into Integer.parseInt, so they must be numeric
		// strings. plateId is compared numerically later in setValues.
		String paperId = intent.getStringExtra("paperId");
		String volumelId = intent.getStringExtra("volumelId");
		String plateId = intent.getStringExtra("plateId");

		Global.productId = Integer.parseInt(paperId);
		Global.volumeId = Integer.parseInt(volumelId);

		displayer = new ContentDisplyer(this, uiDelegate);
		// Width and height of -1 mean MATCH_PARENT, so the displayer fills the frame.
		container.addView(displayer, -1, -1);
		// Ties the progress dialog to page loads: a page start shows it and a page finish closes
		// it.
		displayer.getWebView().setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeProgress();
				Logger.debug("page finished");
				String fpath = ServerURLProvider.CDMA_FILE_SERVER;
				String net = AppNet.getLinkedNet();
				if (net.contains("ctc")) {
					fpath = ServerURLProvider.CDMA_FILE_SERVER;
				} else if (net.contains("cuc")) {
					fpath = ServerURLProvider.EVDO_FILE_SERVER;
				}
				// After each load the displayer runs its callback. Any pending plate name is then
				// reselected, and defaultpos is cleared so this happens once.
				displayer.callback();
				if (defaultpos != -1) {
					displayer.setNameSelection(defaultpos);
					defaultpos = -1;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}
		});

		// BootTask runs first and starts DisplayTask with the same four parameters only if its
		// checks pass.
		BootTask bootTask = new BootTask();
		Object[] param = new Object[] { context, paperId, volumelId, plateId };
		bootTask.execute(param);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reuses this activity. The globals are updated and DisplayTask runs
		// directly, without the boot checks.
		String paperId = intent.getStringExtra("paperId");
		String volumelId = intent.getStringExtra("volumelId");
		String plateId = intent.getStringExtra("plateId");

		Logger.info("plateId>" + paperId + " volu>" + volumelId + " plateID>"
				+ plateId);
		Global.productId = Integer.parseInt(paperId);
		Global.volumeId = Integer.parseInt(volumelId);
		Object[] objs = new Object[] { context, paperId, volumelId, plateId };
		DisplayTask task = new DisplayTask();
		task.execute(objs);
	}

	/**
	 * showProgress and closeProgress only post messages, so they can be called from any thread.
	 */
	private void showProgress() {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private void closeProgress() {
		Message msg = handler.obtainMessage();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * Sets up shared services off the UI thread. Then, on the UI thread, it checks them and the
	 * storage before any content is shown.
	 */
	private class BootTask extends AbstractAsyncTask<Object, Integer, String> {
		private Activity context;
		private SystemModule systemModule;
		private ModuleManager moduleManager;
		private DBHelper dbHelper;
		private boolean detected = false;
		private String paperId;
		private String volumelId;
		private String plateId;

		@Override
		protected String doInBackground(Object... params) {
			try {
				context = (Activity) params[0];
				paperId = params[1].toString();
				volumelId = params[2].toString();
				plateId = params[3].toString();

				// Registers the database helper and connection manager in InstanceFactory, where
				// later lookups by class find them.
				dbHelper = new DBHelperImpl(context);

				InstanceFactory.getInstance().add(dbHelper);

				InstanceFactory.getInstance().add(
						DefaultConnectionManager.getInstance());

				onProgressUpdate(new Integer[] { 30 });

				// The module manager class is named by the system property module_manager and
				// created by reflection. If any step here throws, the error is only logged. If
				// creation itself fails, moduleManager stays null and onPostExecute shows the
				// launcher error.
				moduleManager = (ModuleManager) Class.forName(
						System.getProperty("module_manager")).newInstance();

				InstanceFactory.getInstance().add(moduleManager);

				SettingModule settingModule = (SettingModule) moduleManager
						.getModule(SettingModule.class);

				settingModule.initSettings();
			} catch (Exception e) {
				Log.i("BootTask", "启动模块管理产生错误。");
				e.printStackTrace();
			}
			// Always returns null; results travel through the fields and InstanceFactory.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Checks run in this order: database helper, module manager, SD card, free space,
			// folder creation. Each failure shows a dialog with one button that finishes the
			// activity and exits the process, and stops before DisplayTask.
			DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(
					DBHelperImpl.class);

			if (dbHelper == null) {
				DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.finish();
						System.exit(0);
					}
				};

				// 弹出提示框后结束当前应用程序
				Helpers.showDialog(context, R.string.tip, R.string.linkDBError,
						new int[] { R.string.sure },
						new DialogInterface.OnClickListener[] { listener1 });
			} else {
				if (moduleManager == null) {
					DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.finish();
							System.exit(0);
						}
					};

					// 弹出提示框后结束当前应用程序
					Helpers.showDialog(context, R.string.tip,
							R.string.launcherError, new int[] { R.string.sure },
							new DialogInterface.OnClickListener[] { listener2 });
				} else {
					systemModule = (SystemModule) moduleManager
							.getModule(SystemModule.class);

					// If no SystemModule exists, the storage checks are skipped and DisplayTask
					// starts.
					if (systemModule != null) {
						if (!systemModule.canUseSDCard()) {
							DialogInterface.OnClickListener listener3 = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									context.finish();
									System.exit(0);
								}
							};

							Helpers.showDialog(context, R.string.tip,
									R.string.mediaMountError,
									new int[] { R.string.sure },
									new DialogInterface.OnClickListener[] { listener3 });
							return;
						} else {
							// 1024 * 1024 * 5 is 5,242,880; a freeSize below that stops the
							// launch.
							if (systemModule.freeSize() < 1024 * 1024 * 5) {
								DialogInterface.OnClickListener listener4 = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										context.finish();
										System.exit(0);
									}
								};
								Helpers.showDialog(context, R.string.tip,
										R.string.mediaIdleError,
										new int[] { R.string.sure },
										new DialogInterface.OnClickListener[] { listener4 });
								return;
							}

							if (!systemModule.createFS()) {
								DialogInterface.OnClickListener listener5 = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										context.finish();
										System.exit(0);
									}
								};

								Helpers.showDialog(context, R.string.tip,
										R.string.createFolderError,
										new int[] { R.string.sure },
										new DialogInterface.OnClickListener[] { listener5 });
								return;
							}
						}
					}
				}

				// Reached when the database helper and module manager exist and every storage
				// check that ran has passed.
				Object[] objs = new Object[] { context, paperId, volumelId,
						plateId };
				DisplayTask task = new DisplayTask();
				task.execute(objs);
			}
		}
	}

	/**
	 * Loads one issue's plate data, then on the UI thread fills the volume and plate lists and
	 * builds the delegate that drives page loading.
	 */
	private class DisplayTask extends
			AbstractAsyncTask<Object, Integer, Map<String, Object>> {

		private Context context;
		private String paperId;
		private String volumelId;
		private String plateId;
		private Paper paperInstance;
		private List<Volumel> volumelList;
		private List<Plate> plateList;
		private int volumePosition;
		/**
		 * Name of the selected volume, used as a folder name when plates are unzipped. It stays
		 * "-1" until onPostExecute picks a volume.
		 */
		private String defaultVolumel = "-1";
		/**
		 * A value of 1 sends loadUrl down the unzip path through ExpressPlateTask; any other value
		 * builds the page address directly.
		 */
		private int cache = 1;

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			context = (Context) params[0];
			paperId = params[1].toString();
			volumelId = params[2].toString();
			plateId = params[3].toString();

			Map<String, Object> data = null;
			try {
				// If logicPlate throws, data stays null. The region step is then skipped and
				// onPostExecute sets the seek bar maximum to 0.
				data = logicPlate(context, paperId, volumelId);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The region archive is fetched only when the data names one whose file name differs
			// from the one stored in the cache_preference preferences. Example: stored "r1.zip"
			// and data naming ".../r2.zip" trigger a download. The new name is saved only when
			// logicRegion returns 1.
			if (data != null && data.size() > 0) {
				SharedPreferences preferences = context
						.getSharedPreferences(System
								.getProperty("cache_preference"),
								Context.MODE_PRIVATE);
				String regionSrc = preferences.getString("regionSrc", "");

				if (data.get("regionSrc") != null
						&& (regionSrc.equals("") || !regionSrc.equals(Helpers
								.getFileNameFromUrl(data.get("regionSrc")
										.toString())))) {
					int result = logicRegion(context, data.get("regionSrc")
							.toString());
					if (result == 1) {

						preferences
								.edit()
								.putString(
										"regionSrc",
										Helpers.getFileNameFromUrl(data.get(
												"regionSrc").toString()))
								.commit();
					} else {
						Logger.warn("download region src file failure.");
					}
				}
			}

			// The paper record is looked up by id. A null result leaves Global.productName
			// unchanged and paperInstance null, and then loadUrl skips its paid-plate checks.
			paperInstance = new Paper();
			paperInstance.setId(Integer.parseInt(paperId));

			paperInstance = (Paper) PaperHandler.getInstance().query(
					paperInstance);

			if (paperInstance != null) {
				Global.productName = paperInstance.getName();
			}

			return data;
		}

		/**
		 * Unzips the region archive into the cache folder. It returns 1 when the returned path
		 * ends with the archive's file name, and 0 otherwise, including on any exception.
		 */
		private int logicRegion(Context context, String srcUrl) {
			int result = 0;
			String path = FileDirProvider.CACHE;

			// 下载并解压区域文件
			try {
				Logger.debug("download region files url is : " + srcUrl);

				String downloadAbsoultPath = Helpers.unZipRegionFile(srcUrl,
						path);

				if (downloadAbsoultPath
						.endsWith(Helpers.getFileNameFromUrl(srcUrl))) {
					result = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * The plate XML for a volume is cached at DOWNLOAD/paperId/volumelId.xml; for example,
		 * paperId 12 and volumelId 345 give DOWNLOAD/12/345.xml. The network is used only when
		 * that file is missing.
		 */
		private Map<String, Object> logicPlate(Context context, String paperId,
				String volumelId) {

			ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
					.getInstance().getInstance(DefaultConnectionManager.class);

			if (connectionManager == null) {
				connectionManager = DefaultConnectionManager.getInstance();
				InstanceFactory.getInstance().add(connectionManager);
			}

			ConnectionHandler handler = connectionManager
					.getConnectionHandler();

			String path = FileDirProvider.DOWNLOAD + "/" + paperId + "/"
					+ volumelId + ".xml";

			try {
				File f = new File(path);

				if (!f.exists()) {
					// 需要请求网络加载xml
					InputStream in = null;
					// paperId then volumelId fill the two # marks of the request template, in that
					// order.
					List<String> params = new ArrayList<String>();

					params.add(paperId);
					params.add(volumelId);

					in = handler.sendRequest(Helpers
							.combinaStr(
									AppNet.getLinkedNet()
											+ "/wendao/nav/searchPlateAction.action?productId=#&volumelId=#&isNew=1",
									params));

					// The response is written to the cache path. Download errors are only logged,
					// and the read below decides the result.
					Helpers.writeFile(in, path);
					if (in != null)
						in.close();
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Parses the cached file. A missing file or a parse error gives an empty map, which
			// callers treat as no data.
			Map<String, Object> map = null;
			try {
				InputStream is = new FileInputStream(new File(path));
				map = ParseFactory.getInstance().parsePlateIS(is);

				if (is != null)
					is.close();

				return map;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			map = new HashMap<String, Object>();

			return map;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// An empty result leaves no pages to seek to. Otherwise the displayer is raised above
			// the container's other children.
			if (result == null || result.size() == 0) {
				displayer.getSeekBar().setMax(0);
			} else {
				container.bringChildToFront(displayer);
				cache = 1;
				volumelList = (List<Volumel>) result.get("listVolumel");

				int selected = 0;
				if (volumelList != null) {

					List<String> volumePublishDates = new ArrayList<String>();

					// Volume names are listed in order, and the entry whose id equals the
					// requested volumelId becomes the selection; with no match, index 0 is used.
					// Example: ids 301, 302, 303 with volumelId "302" select index 1.
					for (int i = 0; i < volumelList.size(); i++) {
						Volumel v = (Volumel) volumelList.get(i);
						volumePublishDates.add(v.getName());
						if (v.getId() == Integer.parseInt(volumelId)) {
							selected = i;
						}
					}

					displayer.setVolumeNames(volumePublishDates);
					displayer.setVolumeSelection(selected);

					// The selected volume's name becomes the unzip folder name, and its publish
					// date goes to Global.
					defaultVolumel = volumelList.get(selected).getName();

					Global.volumePublishDate = volumelList.get(selected)
							.getPublishDate();
				}

				plateList = (List<Plate>) result.get("listPlates");

				setValues();
			}
		}

		/**
		 * Installs a new content delegate, fills the plate names and markers, sizes the seek bar,
		 * and loads the plate whose id equals plateId. SearchPlateTask runs it again after a
		 * volume change.
		 */
		private void setValues() {
			Logger.debug("set values");
			ContentDisplyer.ContentDelegate contentDelegate = new ContentDisplyer.ContentDelegate() {

				@Override
				public void onPlusClick() {
					// Plus, minus and the end of a drag all show progress and then reload the
					// plate at the seek bar's current position.
					showProgress();
					loadUrl(displayer.getSeekBar().getProgress());
				}

				@Override
				public void onMinusClick() {
					showProgress();
					loadUrl(displayer.getSeekBar().getProgress());
				}

				@Override
				public void onStartSeekDrag() {
					Logger.debug("on start seek drag.");
					if (null != displayer) {
						displayer.showSummary();
					}

					changeSummaryContent(displayer.getSeekBar().getProgress());
				}

				@Override
				public void onStopSeekDrag() {
					showProgress();
					Logger.debug("on stop seek drag.");
					if (null != displayer) {
						displayer.closeSummary();
					}
					loadUrl(displayer.getSeekBar().getProgress());
				}

				@Override
				public void onSeekDraging(int progress) {
					changeSummaryContent(progress);
				}

				// Clamps the position to the last plate, then shows the plate title, its 1-based
				// page number, and one article title per summary TextView.
				private void changeSummaryContent(int position) {
					if (position >= plateList.size()) {
						position = plateList.size() - 1;
					}

					displayer.getSummaryTitle().setText(
							plateList.get(position).getName()
									+ " "
									+ plateList.get(position).getSubject()
											.getName());

					displayer.getCurrentPage().setText("" + (position + 1));

					TextView[] summary = displayer.getSummary();

					List<Article> articles = plateList.get(position)
							.getListArticles();

					if (articles == null || articles.size() == 0) {
						summary[0].setText(plateList.get(position).getSubject()
								.getName());
					} else {
						// sum is the smaller of the summary line count and the article count.
						// Example: 3 lines and 5 articles fill all 3; 3 lines and 2 articles fill
						// 2, and the third stays blank after the clearing loop.
						int sum = 0;

						if (summary.length > articles.size()) {
							sum = articles.size();
						} else {
							sum = summary.length;
						}

						for (TextView view : summary) {
							view.setText("");
						}

						for (int i = 0; i < sum; i++) {
							TextView v = summary[i];

							Article a = articles.get(i);

							if (a != null)
								v.setText("> " + a.getTitle());
						}
					}
				}

				// Stores the chosen volume on the paper instance and in Global, then
				// SearchPlateTask loads that volume's plates.
				@Override
				public void onVersionClick(int position) {
					showProgress();
					Volumel v = volumelList.get(position);

					volumePosition = position;
					
					if (paperInstance != null) {
						paperInstance.setVersionId("" + v.getId());
						paperInstance.setVersionName(v.getName());
					}

					Global.volumeId = v.getId();
					Global.volumeName = v.getName();

					Object[] objs = new Object[] { context, paperId, v };
					new SearchPlateTask().execute(objs);
				}

				@Override
				public void onNameClick(int position) {
					loadUrl(position);
				}

				@Override
				public void onRssClick() {
					// Asks for confirmation first. Only the sure button subscribes; cancel just
					// logs.
					Helpers.showDialog(context, R.string.tip, R.string.rssSure,
							new int[] { R.string.sure, R.string.cancel },
							new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The lookups run on a worker thread; its toasts are posted
									// to the main looper, so the thread ends after them.
									Helpers.showProgress();
									new Thread() {
										@Override
										public void run() {
											Rss rss = new Rss();
											rss.setId(Integer.parseInt(paperId));

											// An existing Rss row for this paper id means the
											// paper is already followed. Otherwise the row is
											// added and an Action with id 1001 is saved.
											Rss temp = (Rss) RssHandler
													.getInstance().query(rss);
											Paper p = new Paper();
											p.setId(Integer.parseInt(paperId));

											p = (Paper) PaperHandler
													.getInstance().query(p);
											// A paper that the kept list no longer holds, as a push or an
											// ad may open, is named as its plates name it.
											final String name = p != null ? p.getName()
													: displayer.getPaperName();

											if (temp != null) {
												Helpers.closeProgress();
												new Handler(Looper.getMainLooper()).post(new Runnable() {
													@Override
													public void run() {
														ToastTools.showToast(context,
																"《" + name
																		+ "》已关注!");
													}
												});
											} else {
												RssHandler.getInstance()
														.add(rss);
												try {
													String vName = "";

													// The volume name comes from the list entry whose
													// id, as text, equals the volumelId string; with no
													// match it stays empty.
													for (Volumel item : volumelList) {
														if ((""+item.getId()).equals(volumelId)) {
															vName = item.getName();
														}
													}
													
													Action action = new Action();
	
													action.setActionId("1001");
													action.setProductId(paperId);
													action.setProduct(name);
													action.setVolume(vName);
													action.setVolumeId(volumelId);
	
													ActionHandler
															.getInstance()
															.save(action);
												} catch (Exception e) {
													e.printStackTrace();
												}
												Helpers.closeProgress();
												new Handler(Looper.getMainLooper()).post(new Runnable() {
													@Override
													public void run() {
														ToastTools.showToast(context,
																"关注《" + name
																		+ "》成功！");
													}
												});
											}
										}
									}.start();
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Logger.debug("cacel rss");
								}
							} });
				}
			};
			displayer.setContentDelegate(contentDelegate);
			// With no plates the delegate is still installed, but names, seek bar and page count
			// are left as they were.
			if (plateList != null && plateList.size() > 0) {
				List<String> names = new ArrayList<String>();
				List<Integer> magics = new ArrayList<Integer>();
				// Each entry reads "name subject", and the matching magics entry holds the plate's
				// getIsExistRegion value.
				for (int i = 0; i < plateList.size(); i++) {
					Plate p = plateList.get(i);
					names.add(p.getName() + " " + p.getSubject().getName());
					magics.add(new Integer(p.getIsExistRegion()));
				}
				displayer.setPlateNames(paperId, names, magics);
				displayer.setNameSelection(0);
				// The seek bar runs from 0 to size - 1, one step per plate. For 4 plates the
				// maximum is 3 and the total reads "4".
				displayer.getSeekBar().setMax(plateList.size() - 1);
				displayer.getTotalPage().setText("" + (plateList.size()));

				// Only the first plate whose id equals plateId is loaded. Its index is kept in
				// defaultpos so onPageFinished can reselect its name.
				for (int i = 0; i < plateList.size(); i++) {
					Plate p = plateList.get(i);
					if (p.getId() == Integer.parseInt(plateId)) {
						loadUrl(i);
						defaultpos = i;
						displayer.getSeekBar().setProgress(defaultpos);
						return;
					}
				}
			}
		}

		/**
		 * Loads the plate at position after a permission check. A position equal to the list size
		 * moves to the last plate; for example, 4 with 4 plates becomes 3.
		 */
		private void loadUrl(int position) {
			if (position == plateList.size())
				position = plateList.size() - 1;

			if (null != displayer) {
				// Plate 0 needs no check. Later plates of a paid paper (getPay() == 1) are
				// checked, and the paper with this one name uses its own check.
				Permission permission = Permission.loginHasPermission;
				if (paperInstance != null
						&& paperInstance.getPay() == 1
						&& paperInstance.getName().trim().equals("大众证券报")
						&& position >= 1) {
					permission = FunctionFactory.getInstance()
							.checkDzzqbUserPermission(context);
				} else if (paperInstance != null && position > 0
						&& paperInstance.getPay() == 1) {
					permission = FunctionFactory.getInstance()
							.checkUserPermission(context, paperInstance);
				}
				// Each refusal shows a toast, closes the progress dialog through message 0, and
				// moves the seek bar and name selection back to plate 0.
				if (permission == Permission.loginNoPermission) {
					ToastTools.showToast(context, "您需要在付费后阅读！");
					handler.sendEmptyMessage(0);
					displayer.getSeekBar().setProgress(0);
					displayer.setNameSelection(displayer.getSeekBar()
							.getProgress());
				} else if (permission == Permission.none) {
					ToastTools.showToast(context, "请在登录后阅读!");
					handler.sendEmptyMessage(0);
					displayer.getSeekBar().setProgress(0);
					displayer.setNameSelection(0);
				} else if (permission == Permission.verifying) {
					ToastTools.showToast(context, "正在验证阅读权限!");
					handler.sendEmptyMessage(0);
					displayer.getSeekBar().setProgress(0);
					displayer.setNameSelection(0);
				} else {
					Plate p = plateList.get(position);
					String url = "";
					// The unzip path runs in ExpressPlateTask. The direct path builds the address
					// from the folder of the plate's path plus the plate name.
					if (cache == 1) {// 执行异步转向解压操作
						new ExpressPlateTask().execute(plateList.get(position));
					} else {// 直接赋值操作
							// Example: path "a/b/p1.zip", name "A01" and verifyFileType 0 give
							// "a/b/A01.htm"; any other type gives "a/b/A01.html".
							if (Helpers.verifyFileType(plateList.get(position).getPath()) == 0) {
								url = plateList.get(position).getPath()
										.substring(0, plateList.get(position).getPath().lastIndexOf("/"))
										+ "/" + p.getName() + ".htm";
							} else {
								url = plateList.get(position).getPath()
										.substring(0,
												plateList.get(position).getPath().lastIndexOf("/"))
										+ "/" + p.getName() + ".html";
							}

							displayer.loadUrl(url);

							displayer.setUrl(url);
							displayer.setPlate(p);
							Logger.debug("display product name : "
									+ p.getProductName());
							if (p.getProductName() != null
									&& !p.getProductName().equals("")) {
								displayer.setPaperName(p.getProductName());
							}
					}

					// Each permitted load is recorded as an Action with id 1003 that names the
					// paper, volume and plate.
					Action action = new Action();
					action.setActionId("1003");
					action.setProductId(paperId);
					action.setProduct(p.getProductName());
					action.setVolumeId(volumelId);
					action.setVolume(Global.volumeName);
					action.setPlateId(p.getId() + "");
					action.setPlate(p.getName());

					ActionHandler.getInstance().save(action);
				}
			}
		}

		/**
		 * Fetches the plate list for another volume. If the result is not empty, it rebuilds the
		 * delegate and lists and loads plate 0.
		 */
		private class SearchPlateTask extends
				AsyncTask<Object, Integer, Map<String, Object>> {

			private Context context;
			private String id;
			private Volumel v;

			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				context = (Context) params[0];
				id = (String) params[1].toString();
				v = (Volumel) params[2];
				// The publish date global is set on the worker thread before the plates load.
				Global.volumePublishDate = v.getPublishDate();
				return DataFactory.getInstance().loadPlateDatas(context, id, v);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if (result != null && result.size() != 0) {

					// The old list is cleared before the reference is replaced. An empty or null
					// result keeps the current plates.
					plateList.clear();
					plateList = (List<Plate>) result.get("listPlates");

					setValues();

					loadUrl(0);
				}
			}
		}

		/**
		 * Unzips one plate's archive off the UI thread and then shows the extracted page.
		 */
		private class ExpressPlateTask extends
				AsyncTask<Object, Integer, String> {

			private Plate p;

			@Override
			protected String doInBackground(Object... params) {
				// Kept in a field because onPostExecute needs the same plate.
				p = (Plate) params[0];

				String zipUrl = p.getPath();
				String pName = p.getName();
				String url = null;

				try {
					url = unZip(zipUrl, pName);
				} catch (ConnectionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return url;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null path, from any unzip failure, shows the bundled error1.html page instead.
				if (result == null) {
					displayer.loadUrl("file:///android_asset/error1.html");
				} else {
					// The extracted local file is loaded, while setUrl receives the address built
					// from the plate path, the same one loadUrl builds directly.
					String s = "file://" + result;
					displayer.loadUrl(s);
					String url;
					if (Helpers.verifyFileType(p.getPath()) == 0) {
						url = p.getPath().substring(0,
								p.getPath().lastIndexOf("/"))
								+ "/" + p.getName() + ".htm";
					} else {
						url = p.getPath().substring(0,
								p.getPath().lastIndexOf("/"))
								+ "/" + p.getName() + ".html";
					}

					displayer.setUrl(url);
					displayer.setPlate(p);
					Logger.debug("display product name : "
							+ p.getProductName());
					if (p.getProductName() != null
							&& !p.getProductName().equals("")) {
						displayer.setPaperName(p.getProductName());
					}
				}
			}

			/**
			 * Extracts into DOWNLOAD/paperId, then the selected volume name, then the plate id,
			 * for example DOWNLOAD/12/ followed by the volume name and /7. The volume name comes
			 * from defaultVolumel, set in DisplayTask's onPostExecute.
			 */
			private String unZip(String zipUrl, String pName) throws Exception {
				// 得到 parentUrl路径
				String parentUrl = FileDirProvider.DOWNLOAD + "/" + paperId
						+ "/" + defaultVolumel + "/" + p.getId();
				String downPaths = Helpers.unZipPlateFile(zipUrl, parentUrl,
						pName);
				return downPaths;
			}
		}
	}
}
