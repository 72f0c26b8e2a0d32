package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.app.entry.factory.SettingFactory;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.handler.DownloadHandler;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.handler.RssHandler;
import com.lz.activity.langfang.app.entry.widget.ContentDisplyer;
import com.lz.activity.langfang.component.async.AbstractAsyncTask;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.component.connection.ReadFactory;
import com.lz.activity.langfang.component.connection.ReadStatus;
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
import com.lz.activity.langfang.core.db.bean.Download;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.Plate;
import com.lz.activity.langfang.core.db.bean.Rss;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;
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
 * Shows one newspaper issue from files already on the device. Startup is a chain: BootTask
 * initialises shared services, then DisplayTask finds the volumes and plates, then each
 * plate page is loaded by ExpressPlateTask or directly from its URL.
 */
public class OfflineDisplayActivity extends Activity {
	/**
	 * Static, so any value stored here outlives this activity instance.
	 */
	public static String currentLoadUrl = null;
	/**
	 * Selects how loadUrl opens a plate: 1 goes through ExpressPlateTask and local files, any
	 * other value loads the plate's remote page path directly. It is reset from the cache setting
	 * only after a volume switch in SearchPlateTask.
	 */
	int cache = 1;
	private Context context;
	private FrameLayout container;
	/**
	 * The progress dialog is only touched through these messages, so showProgress and
	 * closeProgress can be called from WebView callbacks and task callbacks alike. What 0 closes
	 * the dialog, what 1 opens it.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.cancel();
				}
				break;
			case 1:
				// If the dialog exists but is hidden, it is reused. A new one is created only
				// when none exists yet.
				if(mProgressDialog != null && !mProgressDialog.isShowing()){
					mProgressDialog.show();
				}else if(mProgressDialog == null){
					mProgressDialog = Helpers.showProgressDialog(
							context, R.string.tip,
							R.string.loading);
				}
				break;
			}
		}
		
	};
	private ContentDisplyer displayer;
	
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate(){
		@Override
		public void onScaleClick() {
		}

		@Override
		public void onBackClick(Context context) {
			finish();
		}    	
    };
    
    private ProgressDialog mProgressDialog;
	
    /**
     * Only defaultpos is read in this class; once is never read.
     */
    private boolean once = true;
	/**
	 * -1 means no plate name selection is pending. onPageFinished applies any other value once and
	 * then sets it back to -1.
	 */
	private int defaultpos = -1;
	String paperId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.welcome_container);
		context = this;
		InstanceFactory.getInstance().add(this);
		Intent it = getIntent();
		// Action 1 switches reading status to offline. onDestroy always sets it back to online,
		// whatever action was passed.
		int action = it.getIntExtra("action", 0);
		if(action==1)
		{
			ReadFactory.getInstance().setStatus(context, ReadStatus.offline);
		}
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		Resolution.getInstance().setScreenWidth(width);
		Resolution.getInstance().setScreenHeight(height);
		container = (FrameLayout) this.findViewById(R.id.welcomeFrame);
		
		CacheManager cacheManager = (CacheManager)InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		// Only the first caller creates the cache manager, so only that caller stores the
		// "container" view in the pool. Later instances leave the earlier container in place.
		if(cacheManager == null){
			cacheManager = new DefaultCacheManager();
			InstanceFactory.getInstance().add(cacheManager);
			Map<String, Object> cachePool = cacheManager.getCachePool();
			cachePool.put("container", container);
		}
		
		Intent intent = getIntent();
		paperId = intent.getStringExtra("paperId");
		String volumelId = intent.getStringExtra("volumelId");
		String platePos = intent.getStringExtra("plateId");
		
		// parseInt throws on a null or non-numeric extra, so paperId and volumelId must be numeric
		// strings or onCreate crashes.
		Global.productId = Integer.parseInt(paperId);
		Global.volumeId = Integer.parseInt(volumelId);
		
		displayer = new ContentDisplyer(this, uiDelegate);
		container.addView(displayer, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		displayer.getWebView().setWebViewClient(new WebViewClient(){

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				OfflineDisplayActivity.this.displayer.getWebView().setInitScale(newScale);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeProgress();
				Logger.debug("offline display activity page finished");
				// The CDMA server is the default. A linked network containing "ctc" keeps it, and
				// one containing "cuc" switches to the EVDO server. The chosen base is passed to
				// the page's getsrc script, so this must run after the page has loaded.
				String fileOut = ServerURLProvider.CDMA_FILE_SERVER;
				String linkedNet = AppNet.getLinkedNet();
				if(linkedNet.contains("ctc")){
					fileOut = ServerURLProvider.CDMA_FILE_SERVER;
				}
				else if(linkedNet.contains("cuc")){
					fileOut = ServerURLProvider.EVDO_FILE_SERVER;
				}
				OfflineDisplayActivity.this.displayer.loadUrl("javascript:getsrc('" + fileOut + "')");
				OfflineDisplayActivity.this.displayer.callback();
				if (defaultpos != -1) {
					OfflineDisplayActivity.this.displayer.setNameSelection(defaultpos);
					defaultpos = -1;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}
			
		});
		
		// Argument order is fixed by BootTask.doInBackground: context, preferences, module manager
		// class name, isWx, progress bar, volume id, plate position. The null progress bar means
		// boot progress is never drawn.
		String iManager = System.getProperty("module_manager");
		new BootTask().execute(new Object[]{context,
				this.getSharedPreferences(System.getProperty("app_preference"), Context.MODE_PRIVATE), 
				iManager, false, null, volumelId, platePos});
		
	}
	/**
	 * The dialog is closed first so that a second showProgress hides the current dialog instead of
	 * stacking it. Both messages run in order on the handler.
	 */
	public void showProgress(){
		this.closeProgress();
		Message msg = handler.obtainMessage();
    	msg.what = 1;
    	handler.sendMessage(msg);
	}
	public void closeProgress(){
		Message msg = handler.obtainMessage();
    	msg.what = 0;
    	handler.sendMessage(msg);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		closeProgress();
		if(this.displayer != null){
			this.displayer.closeToolbars();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReadFactory.getInstance().setStatus(context, ReadStatus.online);
		InstanceFactory.getInstance().remove(this);
	}
	
	/**
	 * Unpacks one plate's zip and returns the local path of the extracted page. Returns null if
	 * unpacking throws.
	 */
	private class ExpressPlateTask extends AsyncTask<Object, Integer, String>{

		private Plate p;

		@Override
		protected String doInBackground(Object... params) {
			// Plate is the only parameter. It is kept in a field so onPostExecute can build the
			// fallback paths.
			p = (Plate) params[0];
			String zipUrl = p.getPath();
			String pName = p.getName();
			String downloadAbsoultPath = null;
	        try {
	        	Logger.debug("p url : " + zipUrl);
	        	
				downloadAbsoultPath = unZip(zipUrl, pName);
			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return downloadAbsoultPath;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When unpacking fails, this looks for a file that was already downloaded. The
			// extension follows verifyFileType: 0 means .htm and anything else means .html. If
			// that file is missing, it tries the ".down" variant, for example "3.htm" becomes
			// "3.down.htm". If neither exists, the bundled error page is shown.
			if(result == null){
				int htmlType = Helpers.verifyFileType(p.getPath());
				String fileName = null;
				if(htmlType == 0){
					fileName = p.getName() + ".htm";
				}
				else {
					fileName = p.getName() + ".html";
				}
				File f = new File(FileDirProvider.DOWNLOAD_CENTER + "/" + paperId + "/" + Global.volumeId + "/" + p.getId() + "/" + fileName);
				if(!f.exists()){
					// indexOf finds the first dot, so a plate name that contains a dot is split at
					// that dot and not at the extension.
					String prefix = fileName.substring(0, fileName.indexOf("."));
					String suffix = fileName.substring(fileName.indexOf("."));
					f = new File(FileDirProvider.DOWNLOAD_CENTER + "/" + paperId + "/" + Global.volumeId + "/" + p.getId() + "/" + prefix + ".down" + suffix);
				}
				Global.OFFLINE_LOAD_URL = f.getPath();
				String url = null;
				if(!f.exists()){
					url = "file:///android_asset/error1.html";
				}else{
					url = "file://" + f.getPath();
				}
				Logger.debug("load url :" + url);
				OfflineDisplayActivity.this.displayer.loadUrl(url);
				OfflineDisplayActivity.this.displayer.setUrl(url);
				OfflineDisplayActivity.this.displayer.setPlate(p);
				if(p.getProductName() != null && !p.getProductName().equals("")){
					OfflineDisplayActivity.this.displayer.setPaperName(p.getProductName());
				}
			}
			else {
				// The WebView loads the local file, but setUrl records the remote-style address
				// built from the zip path. That keeps the displayer's notion of the current URL
				// independent of where the file is stored.
				String s = "file://" + result;
				OfflineDisplayActivity.this.displayer.loadUrl(s);
				String url = null;
				if(Helpers.verifyFileType(p.getPath()) == 0){
					url = p.getPath().substring(0, p.getPath().lastIndexOf("/")) + "/" + p.getName() + ".htm";
				}
				else{
					url = p.getPath().substring(0, p.getPath().lastIndexOf("/")) + "/" + p.getName() + ".html";
				}
				OfflineDisplayActivity.this.displayer.setUrl(url);
				OfflineDisplayActivity.this.displayer.setPlate(p);
				if(p.getProductName() != null && !p.getProductName().equals("")){
					OfflineDisplayActivity.this.displayer.setPaperName(p.getProductName());
				}
			}
		}
		
		/**
		 * Extracts into DOWNLOAD/paperId/volumeId/plateId. The fallback path above uses
		 * DOWNLOAD_CENTER, which is a different root.
		 */
		private String unZip(String zipUrl, String pName) throws Exception{
			String parentUrl = FileDirProvider.DOWNLOAD + "/"
			+ paperId + "/" + Global.volumeId + "/" + p.getId();
			return Helpers.unZipPlateFile(zipUrl, parentUrl, pName);
		}
	}
	
	/**
	 * Builds the volume list and plate list for the start issue. Parameters are context, paperId,
	 * volumelId and platePos, all converted with toString, so none of them may be null.
	 */
	private class DisplayTask extends	AbstractAsyncTask<Object, Integer, Map<String, Object>>{
		
		private String paperId;
		private String volumelId;
		private String platePos;
		private Context context;

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			context = (Context)params[0];
			paperId = params[1].toString();
			volumelId = params[2].toString();
			platePos = params[3].toString();
			Map<String, Object> data = this.logicPlate(context, paperId, volumelId);
			// If the local XML yields nothing, default plate data is loaded. The region source
			// archive is downloaded only when its file name differs from the one saved in
			// preferences. The saved name is updated only after a download that returns 1, so a
			// failed download is retried next time.
			if(data == null || data.size() == 0){
				data = DataFactory.getInstance().loadDefaultPlateDatas(context,
						paperId, volumelId);
				if (data != null && data.size() > 0) {
					SharedPreferences preferences = context.getSharedPreferences(
							System.getProperty("cache_preference"),
							Context.MODE_PRIVATE);
					String regionSrc = preferences.getString("regionSrc", "");
					if (regionSrc.equals("")
							|| !regionSrc.equals(Helpers.getFileNameFromUrl(data.get(
									"regionSrc").toString()))) {
						int result = DataFactory.getInstance()
								.downloadRegionSrc(context,
										data.get("regionSrc").toString());
						if (result == 1) {
							preferences.edit().putString(
									"regionSrc",
									Helpers.getFileNameFromUrl(data.get("regionSrc").toString()))
									.commit();
						} else {
							Logger.warn("download region src file failure.");
						}
					}
				}
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// The size check runs last, but the listVolumel check before it already covers an
			// empty map. The "no file" dialog is only shown when Helpers.isWireState is true.
			// Otherwise the activity stays open with nothing loaded.
			if(result == null || result.get("listVolumel") == null || ((List<?>)result.get("listVolumel")).size() == 0 || result.size() == 0){
				closeProgress();
				if(Helpers.isWireState(context)){
					Helpers.showDialog(context, R.string.tip, R.string.noneFile, new int[]{R.string.sure}, 
							new DialogInterface.OnClickListener[]{
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								closeProgress();
								finish();
							}
						}
					});
				}
			}
			else{
				OfflineDisplayActivity.this.container.bringChildToFront(OfflineDisplayActivity.this.displayer);
				volumelList = (List<Volumel>) result.get("listVolumel");
				//获取版名称列表
				if(volumelList!=null&&volumelList.size()>0){
					List<String> versions = new ArrayList<String>();
					for (int i = 0; i < volumelList.size(); i++) {
						Volumel v = volumelList.get(i);
						String name = v.getName();
						versions.add(name);
						
					}
					OfflineDisplayActivity.this.displayer.setVolumeNames(versions);
					// Selects the first volume by default. Global.volumePublishDate is always
					// taken from the first entry, even when the loop below selects a different
					// volume.
					OfflineDisplayActivity.this.displayer.setVolumeSelection(0);
					Global.volumePublishDate = volumelList.get(0).getPublishDate();
					for (int i = 0; i < volumelList.size(); i++) {
						Volumel v = volumelList.get(i);
						if(v.getId() == Integer.parseInt(volumelId)){
							defaultVolumel = v.getName();
							OfflineDisplayActivity.this.displayer.setVolumeSelection(i);
							break;
						}
					}
				}
				plateList = (List<Plate>) result.get("listPlates");
				setValues();
			}
		}
		
		private List<Plate> plateList;
		private List<Volumel> volumelList;//分期列表
		private String defaultVolumel = "-1";//当前版的名称
		
		/**
		 * Returns 1 only when the unzipped path ends with the archive's file name, and 0 on any
		 * exception.
		 */
		private int logicRegion(Context context, String srcUrl){
			int result = 0;
			String path = FileDirProvider.CACHE;
			try {
				Logger.debug("download region files url is : " + srcUrl);
				String downloadAbsoultPath = Helpers.unZipRegionFile(srcUrl, path);
				if(downloadAbsoultPath.endsWith(Helpers.getFileNameFromUrl(srcUrl))){
					result = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		/**
		 * Reads DOWNLOAD_CENTER/paperId/volumelId.xml. If the file has no volume list, or does not
		 * exist, the list is rebuilt from downloaded-volume records, with id and name only and no
		 * publish date. A parse or IO failure returns an empty map, which makes the caller use the
		 * default data.
		 */
		private Map<String, Object> logicPlate(Context context, String paperId, String volumelId){
			String path = FileDirProvider.DOWNLOAD_CENTER
					+ "/" + paperId + "/" + volumelId + ".xml";
			File file = new File(path);
			
			try {
				Map<String, Object> datas = null;
				if(file.exists()){
					// The stream is not closed if parsePlateIS throws.
					InputStream is = new FileInputStream(file);
					datas  = ParseFactory.getInstance().parsePlateIS(is);
					if(is != null){
						is.close();
					}
				}else{
					datas = new HashMap<String, Object>();
				}
				if(datas.get("listVolumel") == null){
					Paper p = new Paper();
					p.setId(Integer.parseInt(paperId));
					List<Download> downloads = DownloadHandler.getInstance()
					.queryDownloadVolumels(p);
					List<Volumel> listVolumel = new ArrayList<Volumel>();
					for (Download d : downloads) {
						Volumel v = new Volumel();
						v.setId(d.getVolumelId());
						v.setName(d.getVolumelName());
						listVolumel.add(v);
					}
					datas.put("listVolumel", listVolumel);
				}
				return datas;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return new HashMap<String, Object>();
		}
		
		/**
		 * Fills the plate selector and seek bar from plateList and installs the callbacks that
		 * react to user input. An empty list shows the error page instead.
		 */
		private void setValues(){
			if(plateList != null && plateList.size() > 0){
				List<String> names = new ArrayList<String>();
				List<Integer> isExistRegions = new ArrayList<Integer>();
				for (int i = 0; i < plateList.size(); i++) {
					Plate p = plateList.get(i);
					// getSubject must be non-null for every plate, or this line throws.
					names.add(p.getName() + " " + p.getSubject().getName());
					isExistRegions.add(p.getIsExistRegion());
				}
				OfflineDisplayActivity.this.displayer.setPlateNames(paperId, names, isExistRegions);
				OfflineDisplayActivity.this.displayer.setNameSelection(0);
				
				ContentDisplyer.ContentDelegate contentDelegate = new ContentDisplyer.ContentDelegate(){

					@Override
					public void onPlusClick() {
						showProgress();
						loadUrl(OfflineDisplayActivity.this.displayer.getSeekBar().getProgress());
					}

					@Override
					public void onMinusClick() {
						showProgress();
						loadUrl(OfflineDisplayActivity.this.displayer.getSeekBar().getProgress());
					}

					@Override
					public void onStartSeekDrag() {
						Logger.debug("on start seek drag.");
						if(OfflineDisplayActivity.this.displayer != null){
							OfflineDisplayActivity.this.displayer.showSummary();
						}
						int position = OfflineDisplayActivity.this.displayer.getSeekBar().getProgress();
						changeSummaryContent(position);
					}
					
					@Override
					public void onStopSeekDrag() {
						OfflineDisplayActivity.this.showProgress();
						Logger.debug("on stop seek drag.");
						if(OfflineDisplayActivity.this.displayer != null){
							OfflineDisplayActivity.this.displayer.closeSummary();
						}
						int position = OfflineDisplayActivity.this.displayer.getSeekBar().getProgress();
						loadUrl(position);
					}

					@Override
					public void onSeekDraging(int progress) {
						changeSummaryContent(progress);
					}

					private void changeSummaryContent(int position){
						// Clamps seek positions past the end to the last plate. The seek bar max
						// is size - 1, so this only guards against out-of-range input.
						if(position >= plateList.size()){
							position = plateList.size() - 1;
						}
						OfflineDisplayActivity.this.displayer.getSummaryTitle().setText(plateList.get(position).getName() + " " 
								+ plateList.get(position).getSubject().getName());
						OfflineDisplayActivity.this.displayer.getCurrentPage().setText(position + 1 + "");
						
						TextView[] summary = OfflineDisplayActivity.this.displayer.getSummary();
						List<Article> articles = plateList.get(position).getListArticles();
						// With no articles, only the first summary line is overwritten. The other
						// summary lines keep their previous text.
						if(articles == null || articles.size() == 0){
							summary[0].setText(plateList.get(position).getSubject().getName());
							return;
						}
						// Shows at most as many article titles as there are summary lines. For
						// example, 3 lines and 5 articles show 3 titles, and 3 lines and 2
						// articles show 2 titles with the third line left blank.
						int count = 0;
						if(summary.length > articles.size()){
							count = articles.size();
						}
						else{
							count = summary.length;
						}
						for (TextView view : summary) {
							view.setText("");
						}
						for (int i = 0; i < count; i++) {
							TextView v = summary[i];
							Article article = articles.get(i);
							if(article != null){
								v.setText("> " + article.getTitle());
							}
						}					
					}
					
					@Override
					public void onVersionClick(int position) {
						OfflineDisplayActivity.this.showProgress();
						PlateTask(position);
					}
					
					private void PlateTask(int position){
						Volumel v = volumelList.get(position);
						// The global volume id changes before the search task runs. Later file
						// paths in ExpressPlateTask therefore use the newly selected volume even
						// if the search fails.
						Global.volumeId = v.getId();
						Object[] objs = new Object[]{
								context,
								paperId,
								v
						};
						new SearchPlateTask().execute(objs);
					}
					
					@Override
					public void onNameClick(int position) {
						loadUrl(position);
					}
					
					@Override
					public void onRssClick() {
						Helpers.showDialog(context, R.string.tip, R.string.rssSure,new int[]{
								R.string.sure, R.string.cancel},
								new DialogInterface.OnClickListener[]{
									new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Helpers.showProgress();
											// Database lookups run off the UI thread. The toasts
											// are posted to the main looper, so the thread ends
											// after them.
											new Thread(){
												@Override
												public void run() {
													Rss rss = new Rss();
													rss.setId(Integer.parseInt(paperId));
													Rss temp = RssHandler.getInstance().query(rss);
													Paper p = new Paper();
													p.setId(Integer.parseInt(paperId));
													p = PaperHandler.getInstance().query(p);
													// A paper that the kept list no longer holds is named
													// as its plates name it.
													String name = p != null ? p.getName()
															: OfflineDisplayActivity.this.displayer.getPaperName();
													if(temp != null){
														Helpers.closeProgress();
														ToastUtils.showShort("《" + name + "》已关注!");
													}
													else{
														RssHandler.getInstance().add(rss);
														try {
															String vName = "";
															for(Volumel item:volumelList){
																// volumelId here is DisplayTask's field, which
																// SearchPlateTask overwrites when the volume
																// changes.
																if(volumelId.equals("" + item.getId()))
																	vName = item.getName();
															}
														
															Action action = new Action();
															action.setActionId("1001");
															action.setProductId(paperId);
															action.setProduct(name);
															action.setVolume(vName);
															action.setVolumeId(volumelId);
															ActionHandler.getInstance().save(action);
														} catch (Exception e) {		
															e.printStackTrace();
														}
														Helpers.closeProgress();
														ToastUtils.showShort("关注《" + name + "》成功！");
													}
												}
											}.start();
										}
									},
									new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											Logger.debug("cacel rss");
										}
									}
						});
					}
				};
				OfflineDisplayActivity.this.displayer.setContentDelegate(contentDelegate);
				
				// Seek positions run from 0 to size - 1, one per plate.
				OfflineDisplayActivity.this.displayer.getSeekBar().setMax(plateList.size() - 1);
				OfflineDisplayActivity.this.displayer.getTotalPage().setText(plateList.size() + "");
				// platePos must be a numeric string. It is only clamped when it equals the list
				// size, so a larger value throws.
				loadUrl(Integer.parseInt(platePos));
			}else {
				OfflineDisplayActivity.this.displayer.loadUrl("file:///android_asset/error1.html");
			}
		}
		
		private void loadUrl(int position){
			// Only the value equal to size is clamped. Negative values and values greater than
			// size still go out of range.
			if(position == plateList.size()){
				position = plateList.size() - 1;
			}
			if(OfflineDisplayActivity.this.displayer != null){
				Plate p = plateList.get(position);
				
				if(cache == 1){
					new ExpressPlateTask().execute(p);
				}
				else{
					String url = null;
					if(Helpers.verifyFileType(plateList.get(position).getPath()) == 0){
						url = plateList.get(position).getPath().substring(0, plateList.get(position).getPath().lastIndexOf("/")) + "/" + p.getName() + ".htm";
					}
					else{
						url = plateList.get(position).getPath().substring(0, plateList.get(position).getPath().lastIndexOf("/")) + "/" + p.getName() + ".html";
					}
					OfflineDisplayActivity.this.displayer.loadUrl(url);
					OfflineDisplayActivity.this.displayer.setUrl(url);
					OfflineDisplayActivity.this.displayer.setPlate(p);
					if(p.getProductName() != null && !p.getProductName().equals("")){
						OfflineDisplayActivity.this.displayer.setPaperName(p.getProductName());
					}
				}
			}
		}
		
		/**
		 * Loads the plates for a newly selected volume. It tries the local XML first, then
		 * DataFactory, and returns null when neither has data.
		 */
		private class SearchPlateTask extends AsyncTask<Object, Integer, Map<String, Object>>{
			private Context context;
			private String id;
			private Volumel v;
			
			@Override
			protected Map<String, Object> doInBackground(Object... params) {
				context = (Context)params[0];
				id = params[1].toString();
				v = (Volumel)params[2];
				// Writes DisplayTask's volumelId from the background thread, so later paths and
				// the subscription action record use the new volume.
				volumelId = "" + v.getId();
				Global.volumePublishDate = v.getPublishDate();
				Map<String, Object> datas = null;
				String path = FileDirProvider.DOWNLOAD_CENTER
						+ "/" + id + "/" + v.getId() + ".xml";
				File file = new File(path);
				if(file.exists()){
					InputStream is = null;
					try {
						is = new FileInputStream(file);
						try {
							datas  = ParseFactory.getInstance().parsePlateIS(is);
							if(datas != null && datas.size() > 0){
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
				if(datas == null || datas.size() == 0){
					try {
						datas = DataFactory.getInstance().loadPlateDatas(context, id, v);
						if(datas != null && datas.size() > 0){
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
				closeProgress();
				if(result != null && result.size() != 0){
					OfflineDisplayActivity.this.cache = SettingFactory.getInstance().getCacheSetting();
					// Clears the old list before replacing the reference. setValues rebuilds the
					// delegate, which reads plateList at call time and so sees the new list.
					plateList.clear();
					plateList = (List<Plate>)result.get("listPlates");
					// A new volume always opens at its first plate, which setValues loads.
					platePos = "0";
					setValues();
				}
				else{
					ToastTools.showToast(context, "没有下载该期刊");
				}
			}
		}
		
	}
    /**
     * Initialises the device, database, connection manager and module manager, then checks
     * storage. If all checks pass, it starts DisplayTask. Every failure shows a dialog whose
     * button finishes the activity and exits the process.
     */
    class BootTask extends AsyncTask<Object, Integer, String> {
		private ModuleManager moduleManager;
		private SystemModule systemModule;
		private Context context;
		private DBHelper dbHelper;
		private SharedPreferences preferences;
		private boolean isWx = false;
		private ProgressBar bootBar;
		private String volumelId;
		private String platePos;

		@Override
		protected String doInBackground(Object... objs) {
			this.context = (Context) objs[0];
			this.preferences = (SharedPreferences) objs[1];
			this.isWx = (Boolean) objs[3];
			this.bootBar = (ProgressBar) objs[4];
			this.volumelId = (String) objs[5];
			this.platePos = (String) objs[6];
			
			try {
				// Called directly, this runs on the background thread and not through
				// publishProgress. It is harmless here only because bootBar is null in this
				// activity.
				onProgressUpdate(20);
				Device.init(context);
				dbHelper = new DBHelperImpl(context);
				InstanceFactory.getInstance().add(dbHelper);
				InstanceFactory.getInstance().add(
						DefaultConnectionManager.getInstance());
				onProgressUpdate(30);
				// objs[2] must be a ModuleManager class name with a public no-argument
				// constructor. If it is null or fails, moduleManager stays null and the launcher
				// error dialog is shown.
				Class<?> mCls = Class.forName(objs[2].toString());
				moduleManager = (ModuleManager) mCls.newInstance();
				InstanceFactory.getInstance().add(moduleManager);
				SettingModule settingModule = (SettingModule) moduleManager
						.getModule(SettingModule.class);
				settingModule.initSettings();
				onProgressUpdate(60);
				// Busy-waits on the background thread until BootActivity.detected becomes true. If
				// it never does, the task never finishes and DisplayTask never starts.
				while (!BootActivity.detected) {
				}
				Log.i("BootActivity", "已完成网络检测。");
				onProgressUpdate(80);
			} catch (Exception e) {
				Log.i("BootActivity", "启动模块管理产生错误。");
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Database success is judged by the shared registry, not by the local field, so an
			// instance registered earlier also passes this check.
			DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
					.getInstance(DBHelperImpl.class);

			if (dbHelper == null) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
						System.exit(0);
					}
				};
				Helpers.showDialog(context, R.string.tip, R.string.linkDBError,
						new int[] { R.string.sure },
						new DialogInterface.OnClickListener[] { listener });
			} else if (moduleManager == null) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
						System.exit(0);
					}

				};
				Helpers.showDialog(context, R.string.tip,
						R.string.launcherError, new int[] { R.string.sure },
						new DialogInterface.OnClickListener[] { listener });
			} else {
				systemModule = (SystemModule) moduleManager
						.getModule(SystemModule.class);
				// A null SystemModule skips every check and never starts DisplayTask, so nothing
				// is displayed.
				if (systemModule != null) {
					if (!systemModule.canUseSDCard()) {
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((Activity) context).finish();
								System.exit(0);
							}
						};
						Helpers.showDialog(context, R.string.tip,
								R.string.mediaMountError,
								new int[] { R.string.sure },
								new DialogInterface.OnClickListener[] { listener });
					} else if (systemModule.freeSize() < 5 * 1024 * 1024) {
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((Activity) context).finish();
								System.exit(0);
							}

						};
						Helpers.showDialog(context, R.string.tip,
								R.string.mediaIdleError,
								new int[] { R.string.sure },
								new DialogInterface.OnClickListener[] { listener });
					} else if (!systemModule.createFS()) {
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((Activity) context).finish();
								System.exit(0);
							}
						};
						Helpers.showDialog(context, R.string.tip,
								R.string.createFolderError,
								new int[] { R.string.sure },
								new DialogInterface.OnClickListener[] { listener });
					} else {
						onProgressUpdate(100);
						Object[] objs = { 
								OfflineDisplayActivity.this.context, 
								OfflineDisplayActivity.this.paperId,
								volumelId,
								platePos
						};
						DisplayTask task = new DisplayTask();
						task.execute(objs);
					}
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (bootBar != null) {
				bootBar.setProgress(values[0]);
			}
		}

	}
}
