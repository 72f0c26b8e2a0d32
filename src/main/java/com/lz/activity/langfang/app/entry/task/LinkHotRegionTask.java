/*
 * Turns a hot region's semicolon-separated link text into a list of web addresses and lets the
 * user open one. doInBackground splits and normalises the text. onPostExecute closes the progress
 * indicator and shows the addresses in a dialog; on a choice it logs an action with id 1005 and
 * opens the address in a viewing activity.
 */
package com.lz.activity.langfang.app.entry.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.util.Helpers;

public class LinkHotRegionTask extends AsyncTask<Object, Integer, String[]> {
	private Context context;
	private String hotRegionId;

	private String content;

	@Override
	protected String[] doInBackground(Object... params) {
		this.context = (Context) params[0];
		this.content = params[1].toString();
		this.hotRegionId = params[2].toString();
		String[] contents = this.content.split(";");
		for (int i = 0; i < contents.length; ++i) {
			String item = contents[i];
			if (!item.startsWith("http://") && !item.startsWith("https://")) {
				item = "http://" + item;
				contents[i] = item;
			}
		}
		return contents;
	}

	@Override
	protected void onPostExecute(final String[] result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		if (result == null || result.length == 0) {
			return;
		}
		AlertDialog ad = new AlertDialog.Builder(this.context).setTitle(R.string.pleaseSelect)
				.setItems(result, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String uri = result[which];
						if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
							uri = "http://" + uri;
						}

						Action action = new Action();
						action.setActionId("1005");
						action.setProductId(Global.productId + "");
						action.setProduct(Global.productName);
						action.setRegionId(hotRegionId);
						// The chosen address is recorded as the region, so the log shows which
						// link was opened.
						action.setRegion(uri);
						action.setPlate(Global.plateName);
						action.setPlateId(Global.plateId + "");
						action.setVolumeId(Global.volumeId + "");
						action.setVolume(Global.volumeName);
						ActionHandler.getInstance().save(action);

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						// startActivity throws ActivityNotFoundException if no installed app
						// handles the address.
						LinkHotRegionTask.this.context.startActivity(intent);
					}
				}).create();
		ad.show();
	}
}
