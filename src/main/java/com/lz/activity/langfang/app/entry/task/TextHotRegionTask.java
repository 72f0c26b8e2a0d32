/*
 * Resolves the text files attached to a tapped hot region and opens them. The parameters are
 * Context, a data map holding "listAssociateContent", a URL, a paper name and the hot region id.
 * When online, doInBackground downloads each file into HOT_REGION_FILE_CACHE unless it is already
 * cached; when offline, it points at OFFLINE_CENTER_REGION_FILES without checking the file. It
 * then collects a display name and a local path for each file in adapterDatas. onPostExecute opens
 * a single file directly, lists several in AllHotRegionListActivity, and with none only closes the
 * progress indicator.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.AllHotRegionListActivity;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.LauncherApplication;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.component.connection.ReadFactory;
import com.lz.activity.langfang.component.connection.ReadStatus;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.database.bean.AssociateContent;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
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
import java.util.UUID;

public class TextHotRegionTask extends
		AsyncTask<Object, Integer, Object> {

	private Context context;
	private List<Map<String, String>> adapterDatas;
	private Map<String, Object> data;
	private String paperName;
	private String url;
	private String hotRegionId;

	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		data = (Map<String, Object>) params[1];
		url = params[2].toString();
		paperName = params[3].toString();
		hotRegionId = params[4].toString();
		
		adapterDatas = new ArrayList<Map<String, String>>();
		
		// Reuses the connection manager registered in InstanceFactory, creating and registering
		// one if there is none.
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
				.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager
					.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connHandler = connectionManager
				.getConnectionHandler();
		
		
		
		List<AssociateContent> associateContents = (List<AssociateContent>) data
				.get("listAssociateContent");
		for (AssociateContent item : associateContents) {
			try {
				// The local file name is the last segment of the remote path.
				String fileName = item.getAssociateContent_path().substring(
						item.getAssociateContent_path().lastIndexOf("/") + 1);

				File f = null;
				ReadStatus readStatus = ReadFactory.getInstance().getStatus();
				if (readStatus == ReadStatus.online) {
					
					f = new File(FileDirProvider.HOT_REGION_FILE_CACHE,fileName);
					if (!f.exists()) {
						InputStream in = connHandler
								.sendRequest(item
										.getAssociateContent_path());
						// Checked again after the request, in case another task wrote the file
						// meanwhile.
						if (!f.exists()) {
							Helpers.writeFile(in,
									f.getPath());
						}
						
						if (in != null) {
							in.close();
						}

					}
				} else {
					f = new File(
							FileDirProvider.OFFLINE_CENTER_REGION_FILES,
							fileName);
				}
				Map<String, String> adapterDataItem = new HashMap<String, String>();
				// The display name is cut at the first dot, e.g. "Story.v2.txt" gives "Story". A
				// name with no dot makes substring throw, and the catch below then ends the loop.
				adapterDataItem.put("name", item.getAssociateContent_name()
						.substring(0, item.getAssociateContent_name().indexOf(".")));
				adapterDataItem.put("url", f.getPath());
				adapterDatas.add(adapterDataItem);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Any failure ends the loop but keeps the entries already collected, so a shorter
				// list is shown.
				break;
			} catch (ConnectionException e) {
				e.printStackTrace();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}

		// The result is carried in adapterDatas, not in the return value.
		return null;

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		Helpers.closeProgress();

		int size = adapterDatas.size();

		// Parallel arrays: name i belongs to path i.
		String[] dialogListItems = new String[size];;
		String[] dialogListItemsUrl = new String[size];;
		for (int i = 0; i < size; i++) {
			Map<String, String> item = adapterDatas.get(i);
			dialogListItems[i] = item.get("name").toString();
			dialogListItemsUrl[i] = item.get("url").toString();
		}

		if (size == 1) {// 如果只有一篇文章则直接打开文章

			Helpers.showProgress();

			// 保存阅读历史
			Action action = new Action();
			// Action "1005" records the article, using the hot region id and the Global product,
			// plate and volume; the region name is the article's display name.
			action.setActionId("1005");
			action.setProductId(Global.productId + "");
			action.setProduct(Global.productName);
			action.setRegionId(hotRegionId);
			action.setRegion(dialogListItems[0]);
			action.setPlate(Global.plateName);
			action.setPlateId(Global.plateId + "");
			action.setVolumeId(Global.volumeId + "");
			action.setVolume(Global.volumeName);
			ActionHandler.getInstance().save(action);

			// The file is read off the UI thread; the Toast is posted to the main looper, so this
			// worker thread ends after it.
			new Thread() {
				public void run() {
					File f = new File(adapterDatas.get(0).get("url")
							.toString());
					// Offline paths were never checked when the list was built, so a missing file
					// is reported here.
					if (!f.exists()) {
						Helpers.closeProgress();
						ToastUtils.showShort(context.getString(R.string.fileNotExist));
					} else {
						try {
							InputStream in = new FileInputStream(f);
							String content = Helpers
									.readFile(in);

							Intent intent = new Intent(
									context,
									ContentActivity.class);
							
							intent.putExtra("content", content);
							// A new random id is made for each opening, because a hot-region
							// article has no stored id.
							intent.putExtra("id", UUID.randomUUID().toString());
							intent.putExtra("paperName", paperName);
							intent.putExtra("title", adapterDatas.get(0).get("name").toString());
							intent.putExtra("url", url);
							// These extras, the page URL and "textHot" set to "yes", mark the
							// article as opened from a text hot region.
							intent.putExtra("textHot", "yes");
							
							LauncherApplication lApplication = (LauncherApplication) context.getApplicationContext();
							lApplication.fromWxToappValue = intent;
							
							context.startActivity(intent);
							
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// Runs after the activity starts and also after a read error, so the
							// progress indicator opened above is always closed.
							Helpers.closeProgress();
						}

					}

				};
			}.start();

		} else if (size > 1) {

			// AllHotRegionListActivity receives the hot region id, paper name and URL, in that
			// order.
			String[] other = new String[] { hotRegionId, paperName, url };

			// 打开列表对话框
			Intent intent = new Intent();
			intent.setClass(context, AllHotRegionListActivity.class);
			intent.putExtra("hotstyle", "text");
			intent.putExtra("other", other);
			intent.putExtra("listname", dialogListItems);
			intent.putExtra("listnameUrl", dialogListItemsUrl);
			context.startActivity(intent);
		}

	}

}
