/*
 * Queues newspaper volumes chosen in ExtChildListView.collect and downloads them on a worker
 * thread, one volume at a time. doInBackground turns each selected entry into a Download record
 * with status 0 and moves the entry into the static downloadingQueue. It then runs
 * executeDownloadQueue, which for every volume fetches a plate XML, parses it, downloads and
 * unpacks each plate archive and, in full mode, also downloads region files. Pause, stop and the
 * isBlock gate are static, so every running task shares them, and the UI toggles them through the
 * static accessors. Progress is pushed to the DownloadDelegate registered in progresses under
 * "paperId_volumelId".
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lz.activity.langfang.app.entry.DownloadCenterActivity;
import com.lz.activity.langfang.app.entry.factory.ParseFactory;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.handler.DownloadHandler;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.widget.ExtChildListView;
import com.lz.activity.langfang.component.connection.AppNet;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.cache.CacheManager;
import com.lz.activity.langfang.core.cache.DefaultCacheManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.Download;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.Plate;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 当前版本定义： 单任务，即下载时只执行一各任务
 * 
 */
public class DownloadTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Checked by the copy loops in unZipFile and downloadFile; while it is true they sleep in 500
	 * ms steps and report the paused percentage instead of reading.
	 */
	private static boolean isPaused = false;// 下载是否暂停
	/**
	 * Ends the current volume early: the plate, region and both copy loops exit and the volume
	 * never gets status 2. executeDownloadQueue then resets the flag to false and goes on to the
	 * next volume.
	 */
	private static boolean isStop = false;// 下载是否停止

	/**
	 * Written only while paused, using the percentage computed from the bytes counted so far.
	 */
	public static int progress = 0;// 当前任务进度

	/**
	 * Shared by all tasks; because executeDownloadQueue re-reads its size on each pass, entries
	 * appended by another task while one is running are also processed by the running loop.
	 */
	public static List<Map<String, String>> downloadingQueue = new ArrayList<Map<String, String>>();

	/**
	 * Starts false on each new instance, and doInBackground turns it on when the action is "1". In
	 * full mode plates are fetched with a ".down" suffix, progress is measured against ttSize, and
	 * region files are downloaded as well.
	 */
	private boolean fullDownload = false;// 是否为完整下载
	private String action;
	private Context context;

	public static interface DownloadDelegate {
		public void onProgressUpdate(int progress);

		public void onDownloadFailure();

		public void onProgressPause(int cacheProgress);
	}

	private Download downloading = null;

	private CacheManager cacheManager;

	private boolean isFinished = false;

	private DownloadDelegate delegate = null;

	/**
	 * Keyed by "paperId_volumelId", e.g. "12_34"; a volume's progress reaches the UI only if a
	 * delegate is registered under its key.
	 */
	public static Map<String, DownloadDelegate> progresses = new HashMap<String, DownloadDelegate>();

	private ActionHandler actionHandler;

	/**
	 * Gate that lets only one executeDownloadQueue run at a time across all instances.
	 */
	private static boolean isBlock = false;

	public DownloadTask() {
		this.cacheManager = (CacheManager) InstanceFactory.getInstance()
				.getInstance(DefaultCacheManager.class);
		delegate = null;
		actionHandler = ActionHandler.getInstance();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be an Activity whenever the paper row is found, because the completion
		// step casts it. params[1]'s string form is the action code, which is later passed to
		// Integer.parseInt and so must be numeric.
		this.context = (Context) params[0];
		this.action = params[1].toString();
		if (this.action.equals("1")) {
			this.fullDownload = !this.fullDownload;
		}

		// Reuses the cached "downloads" list when one exists, so new records are appended to
		// earlier ones.
		List<Download> downloads = (List<Download>) this.cacheManager
				.getCachePool().get("downloads");
		if (downloads == null) {
			downloads = new ArrayList<Download>();
		}

		Download d;
		int i = 0;
		// i stays 0, so each pass takes the head of collect and removes it until the selection is
		// empty. Every entry needs numeric "paperId" and "volumelId" strings and a "volumelName",
		// or parsing throws and the task fails.
		while (ExtChildListView.collect.size() > 0) {
			Map<String, String> item = ExtChildListView.collect.get(i);
			String paperId = item.get("paperId").toString();
			String volumelId = item.get("volumelId").toString();
			String volumelName = item.get("volumelName").toString();

			d = new Download();
			d.setPaperId(Integer.parseInt(paperId));
			d.setVolumelId(Integer.parseInt(volumelId));
			d.setVolumelName(volumelName);
			// Status codes used here: 0 queued, 1 downloading, 2 done, 3 failed.
			d.setStatus(0);
			d.setAction(Integer.parseInt(this.action));
			DownloadHandler.getInstance().add(d);

			downloads.add(d);

			downloadingQueue.add(item);
			ExtChildListView.collect.remove(item);
			i--;
			i++;
		}
		// Stored back so that a newly created list is kept in the pool as well.
		this.cacheManager.getCachePool().put("downloads", downloads);
		executeDownloadQueue(downloadingQueue);
		return null;
	}

	private void executeDownloadQueue(List<Map<String, String>> collect) {
		// Polls every 500 ms while another task holds the gate, then claims it for this run.
		while (isBlock) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		isBlock = true;
		// collect.size() is re-read on every pass, and whenever an item is removed i is stepped
		// back so the element shifted into that index is not skipped.
		for (int i = 0; i < collect.size(); i++) {
			Logger.debug("collection size :" + collect.size() + ", position : "
					+ i);
			try {
				Map<String, String> item = collect.get(i);
				Logger.debug("update item status 1: "
						+ item.get("volumelName"));

				String paperId = item.get("paperId").toString();
				Paper paper = new Paper();
				paper.setId(Integer.parseInt(paperId));
				paper = PaperHandler.getInstance().query(paper);
				Volumel v = new Volumel();
				v.setId(Integer.parseInt(item.get("volumelId").toString()));

				// Records the download as action "1000" before the transfer starts; the product
				// name falls back to "" when the paper is not in the local table.
				Action downloadAction = new Action();
				downloadAction.setActionId("1000");
				downloadAction.setProductId(paperId);
				downloadAction.setProduct(paper != null ? paper.getName() : "");
				downloadAction.setVolumeId("" + v.getId());
				downloadAction.setVolume(item.get("volumelName").toString());
				this.actionHandler.save(downloadAction);

				downloading = new Download();
				downloading.setPaperId(Integer.parseInt(paperId));
				downloading.setVolumelId(v.getId());
				downloading.setVolumelName(item.get("volumelName").toString());
				downloading.setStatus(1);
				downloading.setAction(Integer.parseInt(this.action));
				DownloadHandler.getInstance().update(downloading);

				// For paperId 12 and volume 34, the plate list is saved to
				// DOWNLOAD_CENTER/12/34.xml and then parsed from that file.
				String etcPath = FileDirProvider.DOWNLOAD_CENTER + "/"
						+ paperId + "/" + v.getId() + ".xml";

				File f = new File(etcPath);
				List<String> param = new ArrayList<String>();
				param.add(item.get("paperId").toString());
				param.add(v.getId() + "");
				// A total length of -1 means these bytes are not counted and no progress is sent
				// for the XML.
				downloadFile(
						context,
						AppNet.getLinkedNet()
								+ Helpers
										.combinaStr(
												"/wendao/nav/searchPlateAction.action?productId=#&volumelId=#&isNew=1",
												param), f, -1L, -1L);
				// The parsed map must hold "listPlates", "ttSize", "fSize" and "regionSrc"; if any
				// is missing an exception is thrown and the catch block marks the volume failed.
				// "listRegionFiles" may be null.
				Map<String, Object> data = ParseFactory.getInstance()
						.parsePlateIS(new FileInputStream(f));
				List<Plate> plates = (List<Plate>) data.get("listPlates");
				List<String> regionFilesPath = (List<String>) data
						.get("listRegionFiles");

				long totalSize = Long.parseLong(data.get("ttSize").toString());
				long fileSize = Long.parseLong(data.get("fSize").toString());
				// Passed through every plate and region call so that progress is cumulative for
				// the whole volume rather than per file.
				long downloadedSize = 0L;

				Helpers.unZipRegionFile(data.get("regionSrc").toString(),
						FileDirProvider.OFFLINE_CENTER);
				for (Plate p : plates) {
					if (isStop) {
						Logger.debug("中断下载");
						break;
					}

					// Non-full mode measures progress against fSize, while full mode fetches the
					// ".down" variant of each plate and measures against ttSize. In both modes
					// each plate unpacks into DOWNLOAD_CENTER/paperId/volumeId/plateId.
					if (!this.fullDownload) {
						String destPath = FileDirProvider.DOWNLOAD_CENTER
								+ "/" + paperId + "/" + v.getId() + "/"
								+ p.getId();
						downloadedSize = unZipFile(context, p.getPath(),
								destPath, fileSize, downloadedSize);
					} else {
						String destPath = FileDirProvider.DOWNLOAD_CENTER
								+ "/" + paperId + "/" + v.getId() + "/"
								+ p.getId();
						downloadedSize = unZipFile(context, p.getPath()
								+ ".down", destPath, totalSize, downloadedSize);
					}
				}

				// Region files are saved flat under OFFLINE_CENTER_REGION_FILES and named by
				// Helpers.getFileNameFromUrl, so a later file with the same name overwrites an
				// earlier one.
				if (this.fullDownload && regionFilesPath != null) {
					for (String path : regionFilesPath) {
						if (isStop) {
							Logger.debug("中断下载");
							break;
						}

						String destPath = FileDirProvider.OFFLINE_CENTER_REGION_FILES;
						downloadedSize = downloadFile(context, path, new File(
								destPath + "/"
										+ Helpers.getFileNameFromUrl(path)),
								totalSize, downloadedSize);
					}
				}

				// Sent even when the volume was stopped part way.
				this.onProgressUpdate(100);// 设置进度条到100%

				// Reached on success and on stop alike, so in both cases the entry leaves the
				// queue.
				if (collect.remove(item)) {// 执行成功，说明任务同步
					i--;
				}

				// A stop ends only this volume: the flag is cleared here, so the following volumes
				// still download.
				if (isStop) {
					isStop = !isStop;
					Logger.debug("中断下载");
				} else {
					downloading.setStatus(2);
					DownloadHandler.getInstance().update(downloading);

					// Completion is announced only when the paper row exists. A message with
					// what=3, carrying the Paper and the volume name, goes to
					// DownloadCenterActivity's handler; any other activity gets a toast instead.
					if (paper != null) {
						Activity activity = (Activity) this.context;
						if (activity instanceof DownloadCenterActivity) {
							Handler handler = ((DownloadCenterActivity) activity)
									.getHandler();
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = paper;
							msg.getData().putString("volumelName",
									downloading.getVolumelName());
							handler.sendMessage(msg);
						} else {
							// ToastUtils posts the toast to the main looper from this worker thread.
							ToastUtils.showShort("《" + paper.getName() + "》,"
									+ downloading.getVolumelName() + " 下载完成。");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Drops the entry at the current index and steps i back, so the loop continues
				// with the next queued volume.
				Map<String, String> failed = collect.remove(i);
				if (failed != null) {
					i--;
				}

				// The failed item's own ids are copied, so the failure thread is not affected when
				// the next loop pass replaces downloading, and a volume that failed before its
				// record was set does not mark the previous volume.
				final Download tmp = new Download();
				tmp.setPaperId(Integer.parseInt(failed.get("paperId")));// 设置报纸ID
				tmp.setVolumelId(Integer.parseInt(failed.get("volumelId")));// 设置分版ID
				tmp.setVolumelName(failed.get("volumelName"));
				Logger.debug("volumel name : " + tmp.getVolumelName());
				tmp.setAction(Integer.parseInt(this.action));

				// The status update, delegate lookup and paper query run on a separate thread, so
				// the loop moves on to the next volume straight away.
				new Thread() {
					@Override
					public void run() {

						tmp.setStatus(3);// 下载失败
						DownloadHandler.getInstance().update(tmp);

						Paper p = new Paper();
						p.setId(tmp.getPaperId());
						p = PaperHandler.getInstance().query(p);
						delegate = progresses.get(tmp.getPaperId() + "_"
								+ tmp.getVolumelId());
						if (delegate != null) {
							// 页面处于下载界面
							delegate.onDownloadFailure();
						}
						// 通知Android消息
						if (p != null) {
							ToastUtils.showShort("下载《" + p.getName() + "》，"
									+ tmp.getVolumelName() + "失败，请检查您的网络！");
						}
					}
				}.start();
			}
		}
		// Not reached if an exception escapes the catch block; the flag then stays set and later
		// tasks wait forever.
		isBlock = false;
		Logger.debug("is block :" + isBlock);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (this.downloading != null) {
			delegate = progresses.get(this.downloading.getPaperId() + "_"
					+ this.downloading.getVolumelId());
			if (delegate != null) {
				Logger.debug("execute update progress :" + values[0]);
				delegate.onProgressUpdate(values[0]);
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	/**
	 * 解压文件，并返回当前下载size
	 * 
	 * @param srcPath
	 * @param destPath
	 * @param totalLength
	 * @param downloadedSize
	 * @throws Exception
	 */
	private long unZipFile(Context context, String srcPath, String destPath,
			long totalLength, long downloadedSize) throws Exception {

		// Starts from the bytes already counted for the volume; the return value is that sum plus
		// the bytes of this archive.
		long totalSize = downloadedSize;

		Helpers.verifyFileType(srcPath);
		File destFile = new File(destPath);

		// For example, "p/5.down" becomes "p/5.down.zip"; a path already ending in ".zip" is used
		// unchanged.
		if (!srcPath.endsWith(".zip")) {
			srcPath += ".zip";
		}

		Logger.debug("unZip file : " + srcPath);

		URL url = new URL(srcPath);
		HttpURLConnection httpConnection;
		httpConnection = (HttpURLConnection) url.openConnection();
		httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");

		httpConnection.setConnectTimeout(10 * 1000);
		httpConnection.setReadTimeout(20 * 1000);

		httpConnection.getContentLength();
		int responseCode = httpConnection.getResponseCode();

		// A 404 throws and the caller marks the volume failed; for other error codes,
		// HttpURLConnection.getInputStream throws an IOException with the same effect.
		if (responseCode == 404) {
			throw new RuntimeException("Response404");
		}
		InputStream in = httpConnection.getInputStream();

		int count = 0;
		byte buf[] = new byte[4096];

		int progress = 0;
		// Named by Helpers.getFileNameFromUrl under DOWNLOAD_CENTER_TEMP and deleted when the
		// method ends, whether or not it was unpacked.
		File tmpFile = new File(FileDirProvider.DOWNLOAD_CENTER_TEMP + "/"
				+ Helpers.getFileNameFromUrl(srcPath));
		FileOutputStream fos = new FileOutputStream(tmpFile);
		// The whole archive is written to a temp file before any entry is unpacked. A stopped
		// download leaves it cut short, so it is not unpacked, only deleted below.
		while (!this.isFinished && !this.isStop) {

			if (this.isPaused) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// With totalLength 2000 and 500 bytes so far, the paused report is 25.
				progress = (int) ((totalSize * 100) / totalLength);
				DownloadTask.progress = progress;
				Logger.debug(progress + " ,下载暂停1。。。");
				if (delegate != null)
					delegate.onProgressPause(progress);
			} else {
				count = in.read(buf);
				if (count == -1) {
					break;
				}

				fos.write(buf, 0, count);
				totalSize += count;
				// A percentage is sent only when its integer value changes, e.g. from 24 to 25,
				// not after every 4 KB block.
				int value = (int) ((totalSize * 100) / totalLength);
				if (value != progress) {
					progress = value;
					Logger.debug("下载百分比为：" + progress);
					// 用于更新进度
					this.onProgressUpdate(progress);
				}
			}
		}

		if (in != null) {
			in.close();
		}

		if (fos != null) {
			fos.close();
		}

		// Unpacks only when the copy was not stopped.
		if (tmpFile.exists() && !this.isStop) {
			in = new FileInputStream(tmpFile);
			ZipInputStream zis = new ZipInputStream(in);

			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				String filename = ze.getName();
				destFile = new File(destPath + "/" + filename);
				// Entries whose canonical path falls outside destPath, such as names containing
				// "../", are skipped without being written.
				if (!isInsideDir(new File(destPath), destFile)) {
					continue;
				}
				Helpers.createNewFile(destFile);
				FileOutputStream out = new FileOutputStream(destFile);
				byte[] buffer = new byte[1024];
				while ((count = zis.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}

				if (out != null) {
					out.close();
				}

			}

			if (in != null) {
				in.close();
			}

			if (zis != null) {
				zis.close();
			}
		}

		if (httpConnection != null) {
			httpConnection.disconnect();
		}
		tmpFile.delete();
		return totalSize;
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the comparison. The separator is
		// appended so that for base "/d/12" a target "/d/123/x" does not match the prefix
		// "/d/12/". The directory itself also returns false.
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * 文件下载并返回当前下载的size
	 * 
	 * @param context
	 * @param downloadUrl
	 * @param saveFile
	 * @param totalLength
	 * @param downloadedSize
	 * @return
	 */
	private long downloadFile(Context context, String downloadUrl,
			File saveFile, long totalLength, long downloadedSize)
			throws Exception {

		// The target is created before the request is made, and its contents are overwritten
		// because the stream opens with append false.
		Helpers.createNewFile(saveFile);
		long totalSize = downloadedSize;

		URL url = new URL(downloadUrl);
		HttpURLConnection httpConnection;

		httpConnection = (HttpURLConnection) url.openConnection();
		httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");

		httpConnection.setConnectTimeout(10 * 1000);
		httpConnection.setReadTimeout(20 * 1000);

		int responseCode = httpConnection.getResponseCode();

		if (responseCode == 404) {
			throw new RuntimeException("Response404");
		}
		InputStream is = httpConnection.getInputStream();

		FileOutputStream fos = new FileOutputStream(saveFile, false);
		byte[] buffer = new byte[4096];
		int readsize;
		int progress = 0;
		while (!this.isFinished && !this.isStop) {
			if (this.isPaused) {
				// 处于暂停状态
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				progress = (int) ((totalSize * 100) / totalLength);
				DownloadTask.progress = progress;
				Logger.debug(progress + " ,下载暂停。。。");
				if(delegate != null)
					delegate.onProgressPause(progress);
			} else {
				readsize = is.read(buffer);
				if (readsize == -1) {
					break;
				}

				fos.write(buffer, 0, readsize);

				// With a totalLength of -1, bytes are not added, so the method returns
				// downloadedSize unchanged.
				if (totalLength != -1) {
					totalSize += readsize;
					int value = (int) ((totalSize * 100) / totalLength);
					if (value != progress) {
						progress = value;
						Logger.debug("下载百分比为：" + progress);
						// 用于更新进度
						onProgressUpdate(progress);
					}
				}
			}
		}

		if (is != null) {
			is.close();
		}
		if (fos != null) {
			fos.close();
		}
		if (httpConnection != null) {
			httpConnection.disconnect();
		}

		return totalSize;
	}

	public static boolean isPaused() {
		return isPaused;
	}

	/**
	 * Static, so pausing affects every running task at once.
	 */
	public static void setPaused(boolean isPaused) {
		DownloadTask.isPaused = isPaused;
	}

	public static boolean isStop() {
		return isStop;
	}

	/**
	 * Static; a true value stops whichever volume is being copied, and executeDownloadQueue sets
	 * it back to false afterwards.
	 */
	public static void setStop(boolean isStop) {
		DownloadTask.isStop = isStop;
	}

}
