/*
 * Loads the plates (pages) of one paper volume off the UI thread, then slides a ContentDisplyer
 * into a shared FrameLayout and wires its controls so each plate can be opened. The background
 * step asks DataFactory for the data and refreshes the region source file when its stored name
 * differs; if that data is empty, it reads a stored XML file instead. The step also records the
 * paper in Global fields. onPostExecute keeps the volume and plate lists in fields that setValues,
 * loadUrl and the delegate callbacks all share; with no data it opens OfflineDisplayActivity
 * instead. Picking a volume runs SearchPlateTask to replace plateList, and opening a plate checks
 * paid-reading permission, then either unzips it through ExpressPlateTask or loads an .htm/.html
 * URL directly, depending on the cache setting.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.OfflineDisplayActivity;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.factory.FunctionFactory;
import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.app.entry.factory.SettingFactory;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.handler.DownloadHandler;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.handler.RssHandler;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.component.async.AbstractAsyncTask;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.database.bean.Article;
import com.lz.activity.langfang.core.db.bean.Download;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.Plate;
import com.lz.activity.langfang.core.db.bean.Rss;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.pay.Permission;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.utils.ToastUtils;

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

/**
 * The result map is read by string key; the keys used here are regionSrc, listVolumel and
 * listPlates.
 */
public class LoadDefautlPlateDataTask extends
		AbstractAsyncTask<Object, Integer, Map<String, Object>> {

	/**
	 * Paper id kept as a string; it is parsed to int for Global.productId and for Paper and Rss
	 * ids.
	 */
	private String id;

	/**
	 * Starts as the requested volume id, but onPostExecute overwrites it with the id of the first
	 * volume in the loaded list.
	 */
	private String volumelId;

	private Context context;

	private ContentDisplyer displayer;

	private List<Volumel> volumelList;

	private List<Plate> plateList;

	/**
	 * A value of 1 makes loadUrl unzip the plate through ExpressPlateTask; any other value loads a
	 * built URL directly. It is replaced by the user setting in onPostExecute, before the first
	 * plate is loaded.
	 */
	private int cache = 1;

	/**
	 * The cache pool of this manager holds the FrameLayout under the key "container", which
	 * onPostExecute adds the displayer to.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance()
			.getInstance(DefaultCacheManager.class);
	
	/**
	 * Filled from PaperHandler in doInBackground; its pay flag and name select the permission
	 * check in loadUrl, and a volume click updates its version fields.
	 */
	private Paper paperInstance;

	/**
	 * Arguments must arrive in this order: Context, paper id, ContentDisplyer, volume id. The ids
	 * go through toString, so Integer or String both work, but a non-numeric id makes parseInt
	 * throw.
	 */
	@Override
	protected Map<String, Object> doInBackground(Object... params) {
		Logger.debug("load default plate datas.");
		context = (Context) params[0];
		id = params[1].toString();
		Log.d("hu", "id = "+id);
		displayer = (ContentDisplyer) params[2];
		volumelId = params[3].toString();
		// The Global ids are set before loading because ExpressPlateTask later builds file paths
		// from Global.volumeId.
		Global.productId = Integer.parseInt(id);
		Global.volumeId = Integer.parseInt(volumelId);
		Map<String, Object> data = DataFactory.getInstance()
				.loadDefaultPlateDatas(context, id, volumelId);
		if(data != null && data.size() > 0) {
			SharedPreferences prefs = context.getSharedPreferences(System.getProperty("cache_preference"),Context.MODE_PRIVATE);
			String regionSrc = prefs.getString("regionSrc", "");
			// The remote data is expected to hold a regionSrc entry. If the stored file name is
			// "a.zip" and the new URL ends in "b.zip", the file is downloaded again. The name is
			// saved only when the result is 1, so a failed download is retried on the next load.
			if(regionSrc.equals("") || !regionSrc.equals(Helpers.getFileNameFromUrl(data.get("regionSrc").toString())) ) {
				int result = DataFactory.getInstance().downloadRegionSrc(context, data.get("regionSrc").toString());
				if(result == 1) {
					prefs.edit().putString("regionSrc", Helpers.getFileNameFromUrl(data.get("regionSrc").toString())).commit();
				}else {
					Logger.warn("download region src file failure.");
				}
			}
		}else {
			// Null or empty remote data falls back to the volume XML kept in the download folder.
			data = logicPlate(context,id,volumelId);
		}
		paperInstance = new Paper();
		paperInstance.setId(Integer.parseInt(id));
		// query replaces the new Paper, and the next line reads its name, so a record for this id
		// is expected to exist.
		paperInstance = PaperHandler.getInstance().query(paperInstance);
		Global.productName = paperInstance.getName();
		// 统计分析，进入报纸的动作
		try {
			Action action = new Action();
			action.setActionId("1002");
			action.setProductId(Global.productId+"");
			action.setProduct(Global.productName);
			ActionHandler.getInstance().save(action);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Reads DOWNLOAD_CENTER/<paperId>/<volumelId>.xml, so paper 12, volume 345 gives
	 * .../12/345.xml. A missing file, or any parse or IO error, yields an empty map, which
	 * onPostExecute treats as no data and uses to open the offline screen.
	 */
	private Map<String, Object> logicPlate(Context context, String paperId, String volumelId) {
		String path = FileDirProvider.DOWNLOAD_CENTER + "/" + paperId + "/"	+ volumelId + ".xml";
		Map<String, Object> map ;
		try {
			File file = new File(path);
			if(file.exists()) {
				InputStream is = new FileInputStream(file);
				map = ParseFactory.getInstance().parsePlateIS(is);
				if(is != null) {
					is.close();
				}
				// When the XML has no volume list, one is built from this paper's download
				// records; only the id and name are copied into each Volumel.
				if(map.get("listVolumel") == null) {
					Paper p = new Paper();
					p.setId(Integer.parseInt(paperId));
					List<Download> downloads =  DownloadHandler.getInstance().queryDownloadVolumels(p);
					List<Volumel> listVolumel = new ArrayList<Volumel>();
					for (Download d : downloads) {
						Volumel v = new Volumel();
						v.setId(d.getVolumelId());
						v.setName(d.getVolumelName());
						listVolumel.add(v);
					}
					map.put("listVolumel", listVolumel);
				}
				
			}else {
				map = new HashMap<String, Object>();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			map = new HashMap<String, Object>();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			map = new HashMap<String, Object>();
		} catch (IOException e) {
			e.printStackTrace();
			map = new HashMap<String, Object>();
		}
		return map;
	}

	@Override
	protected void onPostExecute(Map<String, Object> result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// A null or empty result goes to the else branch, which opens OfflineDisplayActivity.
		if (result != null && result.size() != 0) {
			final FrameLayout container = (FrameLayout) this.cacheManager
					.getCachePool().get("container");
			// The displayer is added only when the container is not already its parent, so a
			// repeated run does not add the same view twice.
			if (this.displayer.getParent() == null
					|| this.displayer.getParent() != container) {
				container.addView(this.displayer);
			}
			// Once brought to front the displayer is the last child, so getChildAt(0) in the
			// animation call is the view being slid away.
			container.bringChildToFront(this.displayer);
			// The first plate is loaded only when the slide animation stops; the status display is
			// closed when it starts.
			Helpers.AnimCallback callback = new Helpers.AnimCallback() {

				@Override
				public void onStop() {
					LoadDefautlPlateDataTask.this.displayer.requestFocus();
					loadUrl(0);
				}

				@Override
				public void onStart() {
					Helpers.closeStatus();
				}

				@Override
				public void onRepeat() {

				}

			};
			Helpers.startScrollLeftAnimation(context,
					container.getChildAt(0), this.displayer, callback);
			// The cache setting is read here, before the animation's onStop callback calls
			// loadUrl(0).
			cache = SettingFactory.getInstance().getCacheSetting();
			this.volumelList = (List<Volumel>) result
					.get("listVolumel");
			// The volume names go to the displayer with the first one selected. volumelId and the
			// publish date are then taken from list entry 0, so the list is expected to be
			// non-empty whenever it is present.
			if (this.volumelList != null) {
				List<String> versions = new ArrayList<String>();
				Volumel v = null;
				for (int i = 0; i < volumelList.size(); i++) {
					v = volumelList.get(i);
					versions.add(v.getName());
				}
				this.displayer.setVolumeNames(versions);
				this.displayer.setVolumeSelection(0);
				this.volumelId = volumelList.get(0).getId() + "";
				Global.volumePublishDate = volumelList.get(0).getPublishDate();
			}
			this.plateList = (List<Plate>) result
					.get("listPlates");
			setValues();
		} else {
			// The offline screen gets paperId, volumelId and plateId as strings and action as an
			// int. volumelId is run through parseInt, so "007" is passed as "7".
			Intent intent = new Intent(context,OfflineDisplayActivity.class);
			intent.putExtra("paperId", id+"");
			intent.putExtra("volumelId", Integer.parseInt(volumelId)+"");
			intent.putExtra("plateId", 0+"");
			intent.putExtra("action", 0);
			context.startActivity(intent);
			boolean wireState = Helpers.isWireStateNoTip(context);
			if (!wireState) {
			}
		}
	}

	/**
	 * Each label joins the plate name and its subject name, so plate "A1" with subject "News"
	 * shows "A1 News". The region flags come from getIsExistRegion in the same order. With no
	 * plates, the error page is shown only when Helpers.isWireState reports true.
	 */
	private void setValues() {
		if (this.plateList != null && this.plateList.size() > 0) {
			List<String> names = new ArrayList<String>();
			List<Integer> magics = new ArrayList<Integer>();
			for (int i = 0; i < this.plateList.size(); i++) {
				Plate p = this.plateList.get(i);
				names.add(p.getName() + " " + p.getSubject().getName());
				magics.add(p.getIsExistRegion());
			}
			this.displayer.setPlateNames(this.id, names, magics);
			this.displayer.setNameSelection(0);
			// The callbacks read plateList, volumelList and displayer when they are called, so
			// after SearchPlateTask replaces plateList they work on the new list.
			ContentDisplyer.ContentDelegate contentDelegate = new ContentDisplyer.ContentDelegate() {

				@Override
				public void onPlusClick() {
					Helpers.showProgress();
					loadUrl(displayer.getSeekBar().getProgress());
				}

				@Override
				public void onMinusClick() {
					Helpers.showProgress();
					loadUrl(displayer.getSeekBar().getProgress());
				}

				@Override
				public void onStartSeekDrag() {
					Logger.debug("on start seek drag.");
					if (displayer != null) {
						displayer.showSummary();
					}
					changeSummaryContent(displayer.getSeekBar().getProgress());
				}

				@Override
				public void onStopSeekDrag() {
					Helpers.showProgress();
					Logger.debug("on stop seek drag.");
					if (displayer != null) {
						displayer.closeSummary();
					}
					loadUrl(displayer.getSeekBar().getProgress());
				}

				@Override
				public void onSeekDraging(int progress) {
					changeSummaryContent(progress);
				}

				// The position is clamped to the last plate. Up to min(summary views, articles)
				// rows are filled: with 5 views and 3 articles, all 5 are cleared and the first 3
				// get "> title". With no articles, only summary[0] is set, to the subject name.
				private void changeSummaryContent(int position) {
					if(plateList == null || plateList.size() == 0) {
						return;
					}
					if (position >= plateList.size()) {
						position = plateList.size() - 1;
					}
					displayer.getSummaryTitle().setText(
							plateList.get(position).getName()
									+ " "
									+ plateList.get(position).getSubject()
											.getName());
					displayer.getCurrentPage().setText((position + 1) + "");
					TextView[] summary = displayer.getSummary();
					List<Article> articles = plateList.get(position)
							.getListArticles();
					if (articles != null && articles.size() != 0) {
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
							if (a != null) {
								v.setText("> " + a.getTitle());
							}
						}
					} else {
						summary[0].setText(plateList.get(position).getSubject()
								.getName());
					}
				}

				@Override
				public void onVersionClick(int position) {
					Helpers.showProgress();
					Volumel v = volumelList.get(position);
					if (paperInstance != null) {
						paperInstance.setVersionId(v.getId() + "");
						paperInstance.setVersionName(v.getName());
					}
					Global.volumeId = v.getId();
					Global.volumeName = v.getName();
					Object[] objs = new Object[] { context, id, v };
					new SearchPlateTask().execute(objs);
				}

				@Override
				public void onNameClick(int position) {
					loadUrl(position);
				}

				@Override
				public void onRssClick() {
					Helpers.showDialog(
							context,
							R.string.tip,
							R.string.rssSure,
							new int[] { R.string.sure, R.string.cancel },
							new DialogInterface.OnClickListener[] {
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Helpers.showProgress();
											// Lookup and insert hit the database, so they run off
											// the UI thread; the toasts are posted to the main
											// looper, so the thread ends after them.
											new Thread() {

												@Override
												public void run() {
													// The Rss record uses the paper id, and the query
													// checks whether this paper is already subscribed
													// before adding it.
													Rss rss = new Rss();
													rss.setId(Integer.parseInt(id));
													Rss temp = RssHandler
															.getInstance()
															.query(rss);
													Paper p = new Paper();
													p.setId(Integer.parseInt(id));
													p = PaperHandler
															.getInstance()
															.query(p);
													rss.setName(p.getName());
													rss.setImgUrl(p.getLogoPath());
													if (temp != null) {
														Helpers.closeProgress();
														ToastUtils.showShort("《" + p.getName() + "》已关注!");
													} else {
														RssHandler
																.getInstance()
																.add(rss);
														// 统计分析，订阅报纸分析
														try {
															// The chosen volume is found by comparing ids as
															// strings; if several match, the last one wins, and
															// none leaves the name empty.
															String vName = "";
															for (Volumel item : volumelList) {
																if((item.getId()+"").equals(volumelId)) {
																	vName = item.getName();
																}
															}
															Action action = new Action();
															action.setActionId("1001");
															action.setProductId(id+"");
															action.setProduct(p.getName());
															action.setVolume(vName);
															action.setVolumeId(volumelId+"");
															ActionHandler.getInstance().save(action);
														} catch(Exception e) {
															e.printStackTrace();
														}
														Helpers.closeProgress();
														ToastUtils.showShort("关注《" + p.getName() + "》成功！");
													}
												}

											}.start();
										}
									},
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Logger.debug("cacel rss");
										}
									} });
				}

			};
			this.displayer.setContentDelegate(contentDelegate);
			// The maximum is size - 1, so seek progress maps straight to a plate index: 8 plates
			// give 0 to 7.
			this.displayer.getSeekBar().setMax(this.plateList.size() - 1);
			displayer.getTotalPage().setText("" + this.plateList.size());
		} else {
			boolean state = Helpers.isWireState(context);
			if (state) {
				displayer.loadUrl("file:///android_asset/error1.html");
			}
		}
	}

	/**
	 * The position is clamped, so 5 plates and position 9 give plate 4. Plate 0 always uses the
	 * default permission. A paid paper with the name checked below uses its own check from
	 * position 1 on; other paid papers use checkUserPermission for any position above 0. A denied
	 * state shows a toast, hides the progress and resets the seek bar and the name selection to 0.
	 */
	private void loadUrl(int position) {
		if(plateList == null || plateList.size() == 0) {
			return;
		} else {
			if (position > plateList.size() - 1) {
				position = plateList.size() - 1;
			}
			if (this.displayer != null) {
				Permission permission = Permission.loginHasPermission;
				if(paperInstance != null && paperInstance.getPay() == 1 && paperInstance.getName().trim().equals("大众证券报") && position >= 1) {
					permission = FunctionFactory.getInstance().checkDzzqbUserPermission(this.context);
				}else if(paperInstance != null && position > 0 && paperInstance.getPay() == 1) {
					permission = FunctionFactory.getInstance().checkUserPermission(context, paperInstance);
				}
				if(permission == Permission.loginNoPermission) {
					Toast.makeText(this.context, "您需要在付费后阅读！", 500).show();;
					Helpers.closeProgress();
					this.displayer.getSeekBar().setProgress(0);
					this.displayer.setNameSelection(0);
				}else if(permission == Permission.none) {
					Toast.makeText(this.context,"请在登录后阅读!", 500).show();
					Helpers.closeProgress();
					this.displayer.getSeekBar().setProgress(0);
					this.displayer.setNameSelection(0);
				}else if(permission == Permission.verifying) {
					Toast.makeText(this.context,"正在验证阅读权限!", 500).show();
					Helpers.closeProgress();
					this.displayer.getSeekBar().setProgress(0);
					this.displayer.setNameSelection(0);
				}else {
					Plate p = this.plateList.get(position);
					if (cache == 1) {
						Object[] objs = new Object[] { p };
						ExpressPlateTask task = new ExpressPlateTask();
						task.execute(objs);
					} else {
						// The URL keeps the directory of the plate path and appends the plate
						// name, with .htm when verifyFileType returns 0 and .html otherwise. For
						// example, ".../3/a.zip" with name "A1" gives ".../3/A1.htm".
						String url = "";
						if(Helpers.verifyFileType(this.plateList.get(position).getPath()) == 0){
							url = this.plateList.get(position).getPath()
									.substring(
											0,
											this.plateList.get(position).getPath().lastIndexOf("/"))
									+ "/" + p.getName() + ".htm";
						}else{
							url = this.plateList.get(position).getPath()
									.substring(
											0,
											this.plateList.get(position).getPath().lastIndexOf("/"))
									+ "/" + p.getName() + ".html";
						}
						this.displayer.loadUrl(url);
						this.displayer.setUrl(url);
						this.displayer.setPlate(p);
						if(p.getProductName() != null && !p.getProductName().equals("")){
							this.displayer.setPaperName(p.getProductName());
						}
					}
					// 统计分析，查看版动作
					Action action = new Action();
					// The view action is saved on the calling thread with the current id, volume
					// and plate.
					action.setActionId("1003");
					action.setProductId(id);
					action.setProduct(p.getProductName());
					action.setVolumeId(volumelId);
					action.setVolume(Global.volumeName);
					action.setPlateId(p.getId()+"");
					action.setPlate(p.getName());
					ActionHandler.getInstance().save(action);
					
				}
			}
		}
		
	}

	/**
	 * Tries the stored XML DOWNLOAD_CENTER/<id>/<volume id>.xml first, then
	 * DataFactory.loadPlateDatas. It returns null when both are empty or fail. Its own id and
	 * context fields hide those of the outer task.
	 */
	private class SearchPlateTask extends
			AsyncTask<Object, Integer, Map<String, Object>> {

		private String id;
		private Volumel v;
		private Context context;

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			context = (Context) params[0];
			id = (String) params[1].toString();
			v = (Volumel) params[2];
			// The publish date is switched to the chosen volume before its plates are loaded.
			Global.volumePublishDate = v.getPublishDate();
			Map<String, Object> datas = null;
			String path = FileDirProvider.DOWNLOAD_CENTER + "/" + id + "/" + v.getId() + ".xml";   
			File file = new File(path);
			if (file.exists()) {
				try {
					InputStream is = new FileInputStream(file);
					try {
						datas = ParseFactory.getInstance().parsePlateIS(is);
						if (datas != null && datas.size() > 0) {
							return datas;
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println(e.getMessage());
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Parse or IO errors from the stored file leave datas empty, so the remote load still
			// runs.
			if (datas == null || datas.size() == 0) {
				try {
					datas = DataFactory.getInstance().loadPlateDatas(context,
							id, v);
					if (datas != null && datas.size() > 0) {
						return datas;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			Helpers.closeProgress();
			if (result != null && result.size() != 0) {
				// The new plate list replaces the outer one. setValues then rebinds the delegate
				// and seek bar, and loadUrl(0) shows the first plate. The volume list is left as
				// it was.
				LoadDefautlPlateDataTask.this.plateList.clear();
				LoadDefautlPlateDataTask.this.plateList = (List<Plate>) result
						.get("listPlates");
				LoadDefautlPlateDataTask.this.setValues();
				loadUrl(0);
			} else {
				// When no plates are found for the chosen volume, the error page is shown.
				LoadDefautlPlateDataTask.this.displayer
						.loadUrl("file:///android_asset/error1.html");
			}
		}
	}

	/**
	 * load plate page.
	 * 
	 */
	private class ExpressPlateTask extends AsyncTask<Object, Integer, String> {
		/**
		 * The plate is kept in a field so onPostExecute can build paths and URLs from it.
		 */
		private Plate p;

		@Override
		protected String doInBackground(Object... params) {
			// Any exception from unzipping is caught and printed, and the task returns null, which
			// makes onPostExecute fall back to local files.
			p = (Plate) params[0];
			String zipUrl = p.getPath();
			String pName = p.getName();
			try {
				Logger.debug("p url : " + zipUrl);
				return unZip(zipUrl, pName);
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String s = "";
			String url = "";
			// A null result looks for DOWNLOAD_CENTER/<id>/<volume>/<plate id>/<name>.htm or
			// .html. If that is missing, it tries the ".down" form split at the first dot, so
			// "A1.htm" becomes "A1.down.htm". The error page is used if neither exists.
			if(result == null){
				String fileName = "";
				int htmlType = Helpers.verifyFileType(p.getPath());
				if(htmlType == 0){
					fileName = p.getName() + ".htm";
				}else{
					fileName = p.getName() +".html";
				}
				File f = new File(FileDirProvider.DOWNLOAD_CENTER + "/" + id
						+ "/" + Global.volumeId + "/" + p.getId() + "/"
						+ fileName);
				if (!f.exists()) {
					String prefix = fileName.substring(0,
							fileName.indexOf("."));
					String suffix = fileName.substring(fileName.indexOf("."));
					f = new File(FileDirProvider.DOWNLOAD_CENTER + "/" + id
							+ "/" + Global.volumeId + "/" + p.getId() + "/"
							+ prefix + ".down" + suffix);
				}
				// The offline path is recorded whether or not the file exists.
				Global.OFFLINE_LOAD_URL = f.getPath();
				if (!f.exists()) {
					url = "file:///android_asset/error1.html";
				} else {
					url = "file://" + f.getPath();
				}
				Logger.debug("load url :" + url);
				displayer.loadUrl(url);
				displayer.setUrl(url);
				displayer.setPlate(p);
				if(p.getProductName() != null && !p.getProductName().equals("")){
					displayer.setPaperName(p.getProductName());
				}
			}else{
				// The extracted local file is what gets displayed, but the displayer's stored URL
				// is the remote-style .htm/.html address built from the plate path.
				s = "file://" + result;
				displayer.loadUrl(s);
				if(Helpers.verifyFileType(p.getPath()) == 0){
					url = p.getPath()
							.substring(
									0,
									p.getPath().lastIndexOf("/"))
							+ "/" + p.getName() + ".htm";
				}else{
					url = p.getPath()
							.substring(
									0,
									p.getPath().lastIndexOf("/"))
							+ "/" + p.getName() + ".html";
				}
				displayer.setUrl(url);
				displayer.setPlate(p);
				if(p.getProductName() != null && !p.getProductName().equals("")){
					displayer.setPaperName(p.getProductName());
				}
			}
		}

		/**
		 * Extracts into DOWNLOAD/<id>/<volume>/<plate id> and returns the path that
		 * Helpers.unZipPlateFile gives. Global.volumeId is read at run time, so it reflects the
		 * latest volume click.
		 */
		private String unZip(String zipUrl, String pName) throws Exception {
			String parentUrl = FileDirProvider.DOWNLOAD + "/" + id + "/"
					+ Global.volumeId + "/" + p.getId();
			return Helpers.unZipPlateFile(zipUrl, parentUrl, pName);
		}
	}
}
