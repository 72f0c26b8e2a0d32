package com.lz.activity.langfang.app.entry.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.widget.ImageView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.service.logic.WeiboSharePicLogic;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.ConnectionManager;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.util.HelperPicture;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.weibo.sina.ui.WeiboBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharePictureTask extends AsyncTask<Object, Integer, File> {

	private Context context;
	private String plateId = null;
	private GetNewsSharePicture.AfterGetNewsSharePicture aftergetPath = null;

	@Override
	protected File doInBackground(Object... params) {
		context = (Context) params[0];
		plateId = (String) params[1];
		// The optional third parameter decides which branch onPostExecute takes.
		if (params.length > 2) {
			aftergetPath = (GetNewsSharePicture.AfterGetNewsSharePicture) params[2];
		}

		if (plateId == null) {
			return null;
		}

		String picPath = null;
		if (plateId.startsWith("http://")) {
			picPath = plateId;
		} else {
			List<String> netParam = new ArrayList<String>();
			netParam.add(plateId);
			Map<String, Object> picData = (Map<String, Object>) WeiboSharePicLogic
					.getInstance().logic(context, netParam);

			if (picData == null || picData.get("product") == null
					|| ((Paper) picData.get("product")).getLogoPath() == null) {
				return null;
			}
			picPath = ((Paper) picData.get("product")).getLogoPath();
		}

		String imgName = picPath.substring(picPath.lastIndexOf("/") + 1,
				picPath.length());
		File file = new File(
				FileDirProvider.PAPER_LOGO_CACHE, imgName);
		if (!file.exists()) {

			ConnectionManager connectionManager = DefaultConnectionManager
					.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
			ConnectionHandler connHandler = connectionManager
					.getConnectionHandler();
			InputStream in = null;

			try {
				in = connHandler.sendRequest(picPath);

				// Existence is checked again after the request, because another task may have
				// stored the file in the meantime.
				if (!file.exists() && in != null) {
					// The thread id in the temp name keeps concurrent downloads from writing to
					// the same file. Renaming only after a full copy means a partial image never
					// appears under the final name. If the rename fails, the temp copy is removed.
					File dest = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
					Helpers.createNewFile(dest);
					OutputStream out = new FileOutputStream(dest);

					byte buf[] = new byte[1024];
					int len;

					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}

					if (in != null) {
						in.close();
					}

					if (out != null) {
						out.close();
					}
					if (!dest.renameTo(file)) {
						dest.delete();
					}
				}

				// Closes the stream when the copy branch was skipped.
				if (in != null) {
					in.close();
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				if (file != null) {
					// On any failure the cache file is deleted, so the returned File does not
					// exist and onPostExecute treats it as missing.
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (file != null) {
					file.delete();
				}
			}
		}
		// The File is returned even after a failure; onPostExecute checks exists() before using
		// it.
		return file;
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);

		if (aftergetPath == null) {
			if (result != null && result.exists()) {
				// Without a callback, context must be an Activity containing share_picture and
				// also a WeiboBaseActivity.
				ImageView imageView = (ImageView) ((Activity) context)
						.findViewById(R.id.share_picture);
				imageView.setImageDrawable(getBitmap(result.getPath()));

				// 把图片路径传值给主程序，并且显示到屏幕上
				Message msgMessage = new Message();
				// Message 10 carries the cached file path in obj.
				msgMessage.what = 10;
				msgMessage.obj = result.getPath();
				((WeiboBaseActivity) context).dealHandler().sendMessage(
						msgMessage);
			} else {
				((ImageView) ((Activity) context)
						.findViewById(R.id.share_picture))
						.setBackgroundResource(R.drawable.app_icon);
			}
		} else {
			// The callback is called only when the file exists; on failure it is not called at
			// all.
			if (result != null && result.exists()) {
				aftergetPath.deal(result.getPath());
			}
		}

	}

	/**
	 * Returns null when the file is missing; otherwise it wraps the decoded bitmap in a drawable.
	 */
	Drawable getBitmap(String imagePath) {
		// 取得图片
		File file = new File(imagePath);
		Drawable d = null;
		if (file.exists()) {
			Bitmap pic = HelperPicture.getBtimap(imagePath);
			SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(pic);
			d = new BitmapDrawable(softBitmap.get());
		}
		return d;
	}

}
