package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.adapter.ImageSelectorAdapterSharePopup;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.task.GetNewsSharePicture;
import com.lz.activity.langfang.app.entry.task.SharePictureTask;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.ShareInfo;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.core.weibo.sina.ui.WBShareActivity;
import com.lz.activity.langfang.core.weibo.tengxun.ui.WeiBoActivity;
import com.lz.activity.langfang.core.weibo.wxmm.CheckWxMMUtil;
import com.lz.activity.langfang.core.weibo.wxmm.WmGetPicturePath;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

/**
 * Share menu of an article, shown as a popup grid over a parent view: Tencent Weibo, Sina Weibo,
 * WeChat Moments, WeChat, e-mail and close. The article comes from the content screen's data
 * array (id, paper name, title, HTML content, url, type, paper id, volume id, plate id, image
 * url, date, hot flag) or from a news item. The Weibo shares are recorded as the share action
 * with their share id. SharePopupWindowCms is the same menu for news items, with statistics.
 */
public class SharePopupWindow {

	private Context context;
	private IWXAPI api;
	private Action shareAction;
	private View parent;
	private String title;
	private String url;
	/** Picture of the share: an http url, or a plate id whose paper logo is used. */
	private String picture;
	private String summary;
	private PopupWindow popupWindow = null;
	/**
	 * Index of the last tapped grid item, which addListenerWx reads after the popup has gone.
	 */
	private int positonSelect = 0;

	/**
	 * datas must hold at least ten entries, since indexes up to 9 are read.
	 */
	public SharePopupWindow(Context context, Drawable flashBitmap, IWXAPI api, Action shareAction,
			String[] datas, View parent) {
		this.context = context;
		this.api = api;
		this.shareAction = shareAction;
		this.parent = parent;
		this.title = datas[2] == null ? "" : datas[2];
		this.url = datas[4] == null ? "" : datas[4];
		// A null or empty image url falls back to the plate id at index 8.
		this.picture = datas[9] != null && datas[9].length() > 0 ? datas[9] : datas[8];
		// The HTML content is turned to plain text, trimmed and cut to its first 100 characters.
		this.summary = datas[3] == null ? "" : Html.fromHtml(datas[3]).toString().trim();
		if (summary.length() > 100) {
			summary = summary.substring(0, 100);
		}
	}

	public SharePopupWindow(Context context, Drawable flashBitmap, IWXAPI api, ShareInfo info,
			NewsAcLifesParent item, View parent) {
		this.context = context;
		this.api = api;
		this.parent = parent;
		this.shareAction = new Action();
		shareAction.setActionId(info.getContentType());
		shareAction.setArticleId(info.getNewsId());
		shareAction.setArticle(info.getTitle());
		shareAction.setProductId(info.getPaperId());
		this.title = item.title == null ? "" : item.title;
		this.url = item.url == null ? "" : item.url;
		// thumbnail may be null: the shares then pass an empty string, and e-mail goes without a
		// picture.
		this.picture = item.thumbnail;
		// Unlike the array constructor, the abstract is neither trimmed nor shortened.
		this.summary = item.Abstract == null ? "" : Html.fromHtml(item.Abstract).toString();
	}

	/**
	 * Builds the popup on first use, then shows it.
	 */
	public void getSharePopupWindow() {
		// Built only once; later calls show the same popup with the same listener.
		if (popupWindow == null) {
			GridView shareView = (GridView) View.inflate(context, R.layout.share_button_girdview, null);
			// the icons and labels keep the order the click handler switches on
			int[] pictures = new int[] { R.drawable.sharegirdview_tx_share,
					R.drawable.sharegirdview_xl_share, R.drawable.sharegirdview_py_share,
					R.drawable.sharegirdview_wx_share, R.drawable.sharegirdview_yx_share,
					R.drawable.sharegirdview_share_close };
			String[] strs = new String[] { "腾讯", "新浪", "朋友圈", "微信", "邮箱", "退出" };
			shareView.setAdapter(new ImageSelectorAdapterSharePopup(context, pictures, strs));
			shareView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					// Stored before the share runs so addListenerWx can tell which share was
					// chosen.
					positonSelect = position;
					share(position);
					popupWindow.dismiss();
				}
			});
			popupWindow = new PopupWindow(shareView, LayoutParams.WRAP_CONTENT,
					(int) context.getResources().getDimension(R.dimen.sharegrid_popupHeight));
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.sharegrid_choose_bg));
			// With a background set, an outside touch closes the popup; focus lets the back key
			// close it too.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}
		showNotCreate();
	}

	public void create() {
		getSharePopupWindow();
	}

	/**
	 * Shows the popup built before, centred on the parent and 100 pixels down.
	 */
	public void showNotCreate() {
		// Must follow getSharePopupWindow or create, because popupWindow is null until one of them
		// runs.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 100);
	}

	public void show() {
		showNotCreate();
	}

	/**
	 * Called when the content screen is left: after a WeChat share (Moments or chat) the screen
	 * closes its loading dialog and finishes.
	 */
	public void addListenerWx() {
		// 2 and 3 are the Moments and WeChat entries of the grid order.
		if ((positonSelect == 2 || positonSelect == 3) && context instanceof ContentActivity) {
			((ContentActivity) context).handler.sendEmptyMessage(1);
			((ContentActivity) context).finish();
		}
	}

	private void share(int position) {
		switch (position) {
		case 0:
			// Tencent Weibo gets title and url as one text, and the picture url or plate id as
			// plateid.
			Intent intent = new Intent(context, WeiBoActivity.class);
			intent.putExtra("content", title + url);
			intent.putExtra("plateid", picture == null ? "" : picture);
			context.startActivity(intent);
			// Recorded as soon as the share screen is started; 103 is the id this menu records for
			// Tencent, 102 for Sina.
			record("103");
			break;
		case 1:
			// Sina needs a connection; without one only a toast shows, and the share is recorded
			// in both cases.
			if (Helpers.isWireStateNoTip(context)) {
				Intent i1 = new Intent(context, WBShareActivity.class);
				i1.putExtra("com.weibo.android.title", title);
				i1.putExtra("com.weibo.android.url", url);
				i1.putExtra("com.weibo.android.pic.uri", picture == null ? "" : picture);
				context.startActivity(i1);
			} else {
				ToastTools.showToast(context, R.string.loadServiceDatasError);
			}
			record("102");
			break;
		case 2:
		case 3:
			// Either check finding WeChat is enough; if neither does, the tap does nothing.
			if (CheckWxMMUtil.checkAppIsExists(context) || api.isWXAppInstalled()) {
				boolean moments = position == 2;
				// the minimum WeChat API level that can share to Moments
				if (moments && api.getWXAppSupportAPI() < 553779201) {
					Toast.makeText(context, "已安装的微信版本不支持分享到朋友圈，请更新",
							Toast.LENGTH_LONG).show();
					// Leaves the switch without sharing; the caller still dismisses the popup.
					break;
				}
				// Passed to WmGetPicturePath in this order: context, picture, text, api, Moments
				// flag, summary.
				Object[] obj = new Object[] { context, picture == null ? "" : picture, title + url,
						api, moments, summary };
				new WmGetPicturePath().execute(obj);
			}
			break;
		case 4:
			// With a picture, the mail waits until it is fetched and is sent only when connected;
			// with none, it goes at once without an attachment.
			if (picture != null && picture.length() > 0) {
				Object[] objects = new Object[] { context, picture,
						new GetNewsSharePicture.AfterGetNewsSharePicture() {
							public void deal(String sharePicturePath) {
								sendMail(sharePicturePath);
							}
						} };
				if (Helpers.isWireStateNoTip(context)) {
					new SharePictureTask().execute(objects);
				}
			} else {
				sendMail(null);
			}
			break;
		default:
			break;
		}
	}

	private void sendMail(String picturePath) {
		Intent email = new Intent(Intent.ACTION_SEND);
		// A picture is attached only when a path came back.
		if (picturePath != null) {
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picturePath)));
		}
		email.putExtra(Intent.EXTRA_SUBJECT, title + "--来自廊坊云报");
		email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(summary + "<br><br>点击查看更多:" + url));
		email.setType("plain/text");
		// startActivity throws when no app handles the mail, and the user is told.
		try {
			context.startActivity(email);
		} catch (Exception e) {
			e.printStackTrace();
			ToastTools.showToast(context, "系统内找不到邮件程序  ，请下载");
		}
	}

	private void record(String shareId) {
		// One action object serves every share, so its share id is overwritten before each save.
		shareAction.setShareId(shareId);
		ActionHandler.getInstance().save(shareAction);
	}
}
