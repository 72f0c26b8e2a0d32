/*
 * Turns a video hot region's associated files into a list of name/URL pairs in the background,
 * then acts on the UI thread according to how many there are. doInBackground reads context, data
 * map, region id and type from params positions 0, 1, 4 and 5. With exactly one file,
 * onPostExecute logs action 1005 and opens the file with ACTION_VIEW and a MIME wildcard. With
 * several files it starts AllHotRegionListActivity with parallel name and URL arrays. With none it
 * only closes the progress indicator.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lz.activity.langfang.app.entry.AllHotRegionListActivity;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.component.connection.ReadFactory;
import com.lz.activity.langfang.component.connection.ReadStatus;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.database.bean.AssociateContent;
import com.lz.activity.langfang.core.util.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AsyncTask 异步处理视频热区的关联内容
 */
public class VideoHotRegionTask extends AsyncTask<Object, Integer, Object> {
	private Map<String, Object> data;
	String associateType = null;
	private String hotRegionId;
	private List<Map<String, String>> adapterDatas = new ArrayList<Map<String, String>>();
	private Context context;

	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		data = (Map<String, Object>) params[1];
		hotRegionId = params[4].toString();
		associateType = (String) params[5];
		List<AssociateContent> associateContents = (List<AssociateContent>) data
				.get("listAssociateContent");
		for (AssociateContent item : associateContents) {
			// Display names keep the text before the first dot, e.g. "clip.final.mp4" becomes
			// "clip".
			Map<String, String> data = new HashMap<String, String>();
			String name = item.getAssociateContent_name();
			data.put("name", name.substring(0,
					item.getAssociateContent_name().indexOf(".")));
			data.put("url", item.getAssociateContent_path());
			adapterDatas.add(data);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// Copies the pairs into two parallel arrays so index i names and locates the same file.
		int length = adapterDatas.size();
		String[] dialogListItems = new String[length];
		String[] dialogListItemsUrl = new String[length];
		for (int i = 0; i < length; i++) {
			Map<String, String> item = adapterDatas.get(i);
			dialogListItems[i] = item.get("name").toString();
			dialogListItemsUrl[i] = item.get("url").toString();
		}
		if (length == 1) {

			Action action = new Action();
			action.setActionId("1005");
			action.setProductId("" + Global.productId);
			action.setProduct(Global.productName);
			action.setRegionId(hotRegionId);
			action.setRegion(dialogListItems[0]);
			action.setPlate(Global.plateName);
			action.setPlateId("" + Global.plateId);
			action.setVolumeId("" + Global.volumeId);
			action.setVolume(Global.volumeName);
			ActionHandler.getInstance().save(action);
			// The last path segment is the local file name, e.g. ".../files/clip.mp4" gives
			// "clip.mp4".
			String name = adapterDatas
					.get(0)
					.get("url")
					.toString()
					.substring(
							adapterDatas.get(0).get("url").toString()
									.lastIndexOf("/") + 1);

			String url = "";
			ReadStatus readStatus = ReadFactory.getInstance().getStatus();
			// Online reading streams the remote URL; otherwise the file is expected under the
			// offline region files directory.
			if (readStatus == ReadStatus.online) {
				url = adapterDatas.get(0).get("url").toString();
			} else {
				url = Uri.fromFile(new File(FileDirProvider.OFFLINE_CENTER_REGION_FILES,
						name)).toString();

			}
			Helpers.closeProgress();

			Intent intent = new Intent("android.intent.action.VIEW");
			Uri uri = Uri.parse(url);
			if (associateType.equals("movies"))
				associateType = "video";
			intent.setDataAndType(uri, associateType + "/*");
			context.startActivity(intent);
		} else if (length > 1) {
			Helpers.closeProgress();

			// Only the first two slots are filled; the third stays null.
			String[] other = new String[3];
			other[0] = hotRegionId;
			other[1] = associateType;

			Intent intent = new Intent();
			intent.setClass(context, AllHotRegionListActivity.class);
			intent.putExtra("hotstyle", "video");
			intent.putExtra("other", other);
			intent.putExtra("listname", dialogListItems);
			intent.putExtra("listnameUrl", dialogListItemsUrl);
			context.startActivity(intent);
		}

	}

}
