/*
 * Handles a tap on one volume in the download list. It loads the paper's plate data in the
 * background, then on the UI thread toggles that volume in ExtChildListView.collect and offers to
 * start a DownloadTask. Parameters are a Context and the paper and volume ids, whose string forms
 * must be numeric. Adding a volume of a paid paper first requires a permission check, while
 * removing one needs none. The confirm dialog appears after either toggle, and its OK button
 * starts a full download of everything in collect at that moment.
 */
package com.lz.activity.langfang.app.entry.task;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.factory.DataFactory;
import com.lz.activity.langfang.app.entry.factory.FunctionFactory;
import com.lz.activity.langfang.app.entry.handler.PaperHandler;
import com.lz.activity.langfang.app.entry.widget.ExtChildListView;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.bean.Volumel;
import com.lz.activity.langfang.core.pay.Permission;
import com.lz.activity.langfang.core.util.Helpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTipTask extends AsyncTask<Object, Integer, Object> {

	private Context context;
	private String paperId;
	private String volumelId;
	private Paper paperInstance;

	@Override
	protected Object doInBackground(Object... params) {
		this.context = (Context) params[0];
		this.paperId = params[1].toString();
		this.volumelId = params[2].toString();
		// The map returned here is the task result; if it is null, onPostExecute only closes the
		// progress view.
		Map<String, Object> data = DataFactory.getInstance()
				.loadDefaultPlateDatas(context, paperId, volumelId);

		this.paperInstance = new Paper();
		this.paperInstance.setId(Integer.parseInt(this.paperId));
		this.paperInstance = PaperHandler.getInstance().query(paperInstance);
		return data;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Closes the progress view before any of the early returns below.
		Helpers.closeProgress();

		if (result != null) {
			Map<String, Object> data = (Map<String, Object>) result;
			List<Volumel> volumels = (List<Volumel>) data.get("listVolumel");
			if (volumels == null || volumels.size() == 0) {
				Toast.makeText(context, "当前报纸暂无可供下载内容", 2000).show();
				return;
			}

			Volumel item = null;
			// The last match wins. If no volume has this id, the same notice as for an empty list
			// is shown and nothing is collected.
			for (Volumel v : volumels) {
				if (v.getId() == Integer.parseInt(this.volumelId)) {
					item = v;
				}
			}
			if (item == null) {
				Toast.makeText(context, "当前报纸暂无可供下载内容", 2000).show();
				return;
			}

			// HashMap equality compares contents, so a map built from the same three values
			// matches the entry added by an earlier tap, and a second tap removes it.
			Map<String, String> map = new HashMap<String, String>();
			map.put("paperId", this.paperId);
			map.put("volumelId", item.getId() + "");
			map.put("volumelName", item.getName());

			if (ExtChildListView.collect.contains(map)) {
				ExtChildListView.collect.remove(map);
			} else {
				Paper paperInstance = new Paper();
				paperInstance.setId(Integer.parseInt(this.paperId));
				paperInstance = PaperHandler.getInstance()
						.query(paperInstance);
				// Papers that are free (pay other than 1) or missing locally keep
				// loginHasPermission and are added directly; paid papers are checked, with one
				// title using its own check.
				Permission permission = Permission.loginHasPermission;
				if (paperInstance != null && paperInstance.getPay() == 1
						&& paperInstance.getName().trim().equals("大众证券报")) {
					permission = FunctionFactory.getInstance()
							.checkDzzqbUserPermission(context);
				} else if (paperInstance != null && paperInstance.getPay() == 1) {
					permission = FunctionFactory.getInstance()
							.checkUserPermission(context, paperInstance);
				}

				// Any result other than these three lets the volume be added.
				if (permission == Permission.loginNoPermission) {
					Toast.makeText(context, "您需要在付费后阅读！", 500).show();
					Helpers.closeProgress();
					return;
				} else if (permission == Permission.none) {
					Toast.makeText(context, "请在登录后阅读!", 500).show();
					Helpers.closeProgress();
					return;
				} else if (permission == Permission.verifying) {
					Toast.makeText(context, "正在验证阅读权限!", 500).show();
					Helpers.closeProgress();
					return;
				}

				ExtChildListView.collect.add(map);
			}

			// Shown after a removal as well as after an addition.
			Helpers.showDialog(this.context, R.string.tip,
							R.string.downloadTip, new int[] { R.string.ok,
									R.string.cancel },
							new DialogInterface.OnClickListener[] {
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											//将已选分版的文字置灰
											for(TextView view : ExtChildListView.downloadVolumelCache){
												view.setTextColor(Color.GRAY);
											}
											Toast.makeText(context, "已加入下载队列！", 2000)
													.show();
											// Action 1 makes DownloadTask run in full mode; the
											// task drains the whole collect list, not only this
											// volume.
											Object[] objs = {
													(Object) context,
													(Object)1 };
											new DownloadTask().execute(objs);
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
	}

}
