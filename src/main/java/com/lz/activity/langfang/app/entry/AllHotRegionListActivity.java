/*
 * Shows a pickable list of names passed in the launching Intent and, on a tap, logs an Action
 * through ActionHandler, then opens the matching entry as text or as video according to the
 * "hotstyle" extra. The arrays listName and listnameUrl are read by the same list position, while
 * other holds fixed slots: [0] region id, [1] paper name or media type, [2] url. The text path
 * reads a local file on a worker thread and hands its contents to ContentActivity. The video path
 * builds an online or offline URI and fires a VIEW intent.
 */
package com.lz.activity.langfang.app.entry;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.component.connection.ReadFactory;
import com.lz.activity.langfang.component.connection.ReadStatus;
import com.lz.activity.langfang.core.FileDirProvider;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class AllHotRegionListActivity extends Activity {

	private View allVolumelView;
	private Context context;
	private ImageButton addBtn;

	private FrameLayout container;
	private ListView paperListView;
	private Button backBtn;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.download_center);
		context = this;
		// Kept as a field so the click listener can read further extras later, at tap time.
		fromIntent = this.getIntent();
		styleHot = fromIntent.getStringExtra("hotstyle");
		RelativeLayout dcTop = (RelativeLayout) this
				.findViewById(R.id.dcTopLayout);
		// Each entry is both a row label and, on a tap, the region name and text title for that
		// position.
		listName = fromIntent.getStringArrayExtra("listname");
		title = (TextView) dcTop.findViewById(R.id.serviceName);
		title.setText("请选择");

		backBtn = (Button) dcTop.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AllHotRegionListActivity.this.finish();
			}
		});
		addBtn = (ImageButton) dcTop.findViewById(R.id.right);
		addBtn.setVisibility(View.GONE);

		paperListView = (ListView) this.findViewById(R.id.dcPaperList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, listName);
		paperListView.setAdapter(adapter);

		paperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Re-read on every tap; listnameUrl needs an entry at the tapped position, and
				// other needs slot 0 here, slot 1 for video and slots 1 and 2 for text.
				other = fromIntent.getStringArrayExtra("other");

				listnameUrl = fromIntent.getStringArrayExtra("listnameUrl");
				Action action = new Action();
				action.setActionId("1005");
				// Appending "" turns each Global value into the String the Action setters take.
				action.setProductId(Global.productId + "");
				action.setProduct(Global.productName);
				action.setRegionId(other[0]);
				action.setRegion(listName[position]);
				action.setPlate(Global.plateName);
				action.setPlateId(Global.plateId + "");
				action.setVolumeId(Global.volumeId + "");
				action.setVolume(Global.volumeName);
				// The action is saved before dispatch, so a tap is logged even when the file turns
				// out to be missing.
				ActionHandler.getInstance().save(action);
				// Any other hotstyle value only records the action and opens nothing.
				if (styleHot.equals("text")) {
					textHotRegion(position);
				} else if (styleHot.equals("video")) {
					videoHotRegion(position);
				}
			}
		});
	}

	private TextView title = null;
	Intent fromIntent = null;
	String[] other = null;
	String[] listName = null;
	String[] listnameUrl = null;
	String styleHot = null;

	/**
	 * 读取文字热区文件并打开内容页
	 */
	void textHotRegion(final int position) {

		Helpers.showProgress();
		new Thread() {

			public void run() {

				// Here the list entry is treated as a local file path, unlike the video path,
				// where it may be a remote URL.
				File f = new File(listnameUrl[position].toString());

				if (!f.exists()) {
					// The progress is closed explicitly here because the finally below covers only
					// the else branch.
					Helpers.closeProgress();
					// ToastUtils posts the toast to the main looper from this background thread.
					ToastUtils.showShort(context.getString(R.string.fileNotExist));
				} else {
					InputStream in;
					try {
						in = new FileInputStream(f);
						// The whole file becomes one string carried as an Intent extra.
						String content = Helpers.readFile(in);
						Intent intent = new Intent(context,
								ContentActivity.class);
						intent.putExtra("content", content);

						// A fresh random id is generated on every open, so the same entry never
						// reuses an id.
						intent.putExtra("id", UUID.randomUUID().toString());
						intent.putExtra("paperName", other[1]);
						intent.putExtra("title", listName[position]);
						intent.putExtra("url", other[2]);
						intent.putExtra("textHot", "yes");
						LauncherApplication lApplication = (LauncherApplication) context
								.getApplicationContext();

						// The Intent is also kept on the application object before starting, so
						// other code holding the application can reach it.
						lApplication.fromWxToappValue = intent;
						context.startActivity(intent);

					} catch (FileNotFoundException e) {
						// Read failures are only printed and no content page opens; the finally
						// still closes the progress.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						Helpers.closeProgress();
					}
				}
			}
		}.start();
	}

	void videoHotRegion(int position) {

		// Takes the text after the last "/", e.g. "a/b/c.mp4" gives "c.mp4"; with no slash,
		// lastIndexOf gives -1 and the whole string is kept.
		String imgName = listnameUrl[position].toString().substring(
				listnameUrl[position].toString().lastIndexOf("/") + 1);
		ReadStatus readStatus = ReadFactory.getInstance().getStatus();
		String url;
		// Online the stored URL is used as is; otherwise the same file name is looked up in the
		// offline region directory as a file URI.
		if (readStatus == ReadStatus.online) {
			url = listnameUrl[position].toString();
		} else {
			url = Uri.fromFile(new File(FileDirProvider.OFFLINE_CENTER_REGION_FILES, imgName))
					.toString();
		}
		Intent intent = new Intent("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		if (other[1].equals("movies"))
			other[1] = "video";
		intent.setDataAndType(uri, other[1] + "/*");
		context.startActivity(intent);
	}

	private final static int SHOWPROGRESSDIALOG = 1;

	private final static int CLOSEPROGRESSDIALOG = -1;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages are handled there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOWPROGRESSDIALOG:
				// Reuses a hidden dialog; a new one is built only when none exists yet.
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else if (mProgressDialog == null) {
					mProgressDialog = Helpers.showProgressDialog(context,
							R.string.tip, R.string.loading);
				}
				break;
			case CLOSEPROGRESSDIALOG:
				// Cancel only when visible, so a close without a prior show does nothing.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}
				break;
			}
		}
	};

	/**
	 * Posts rather than touching the dialog directly, so both methods may be called from any
	 * thread.
	 */
	public void showProgress() {
		Message msg = handler.obtainMessage();
		msg.what = SHOWPROGRESSDIALOG;
		handler.sendMessage(msg);
	}

	public void closeProgress() {
		Message msg = handler.obtainMessage();
		msg.what = CLOSEPROGRESSDIALOG;
		handler.sendMessage(msg);
	}
}
