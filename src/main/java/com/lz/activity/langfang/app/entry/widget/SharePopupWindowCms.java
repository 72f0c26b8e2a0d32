/*
 * Shows a share menu for one news item as a six-cell grid inside a PopupWindow and dispatches each
 * tap to a sharing channel. The channels are two Weibo screens, WeChat Moments, a WeChat chat and
 * e-mail; the sixth cell just closes the menu. getSharePopupWindow builds the popup once and keeps
 * it. Each tap stores its position, optionally reports the share to dataanaly and then dismisses
 * the popup. addListenerWx reads the stored position afterwards to close the hosting
 * ContentActivity when the last choice was a WeChat share.
 */
package com.lz.activity.langfang.app.entry.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galvovex.sdk.DataAnalySdkInit;
import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.ContentActivity;
import com.lz.activity.langfang.app.entry.adapter.ImageSelectorAdapterSharePopup;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.task.GetNewsSharePicture;
import com.lz.activity.langfang.app.entry.task.SharePictureTask;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.database.bean.NewsActivitys;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.core.weibo.sina.ui.WBShareActivity;
import com.lz.activity.langfang.core.weibo.tengxun.ui.WeiBoActivity;
import com.lz.activity.langfang.core.weibo.wxmm.CheckWxMMUtil;
import com.lz.activity.langfang.core.weibo.wxmm.WmGetPicturePath;
import com.lz.activity.langfang.ulti.Ulti;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

public class SharePopupWindowCms {
	
	
	/**
	 * Only the first constructor sets this. It is used after every tap unless from is "0".
	 */
	private DataAnalySdkInit dataanaly;
	private Context context;
	private NewsAcLifesParent detail;// 新闻信息
	private Action shareAction;
	private NewsActivitys news;
	private IWXAPI api;
	View parent;
	GridView share_view;
	private Drawable flashBitmap;
	private PopupWindow popupWindow = null;
	/**
	 * The grid position of the most recent tap, starting at 0. addListenerWx reads it after the
	 * popup has closed.
	 */
	private int positonSelect = 0;
	/**
	 * When this equals "0" the analytics report is skipped. It must be non-null, because equals is
	 * called on it after every tap.
	 */
	private String from;
	private String nameTitle;
	public SharePopupWindowCms(Context context, Drawable flashBitmap,
			IWXAPI api, Action shareAction, NewsAcLifesParent detail, View v,DataAnalySdkInit dataanaly,String nameTitle,String from){
		this.context = context;
		this.flashBitmap = flashBitmap;
		this.api = api;
		this.shareAction = shareAction;
		this.detail = detail;
		this.parent = v;
		this.dataanaly = dataanaly;
		this.nameTitle = nameTitle;
		this.from = from;
	}
	
	/**
	 * Same as the first constructor but leaves dataanaly unset, so it suits callers that pass from
	 * as "0".
	 */
	public SharePopupWindowCms(Context context, Drawable flashBitmap,
			IWXAPI api, Action shareAction, NewsAcLifesParent detail, View v,String nameTitle,String from){
		this.context = context;
		this.flashBitmap = flashBitmap;
		this.api = api;
		this.shareAction = shareAction;
		this.detail = detail;
		this.parent = v;
		this.nameTitle = nameTitle;
		this.from = from;
	}
	/**
	 * 功能：显示对话框及点击响应
	 */
	public void getSharePopupWindow(){
		if(popupWindow == null){
		share_view = (GridView) View.inflate(context, R.layout.share_button_girdview, null);
		// pictures and strs are parallel arrays of six entries, and the index of each entry is the
		// position handled in the switch below (5 is the exit cell).
		int[] pictures = new int[]{R.drawable.sharegirdview_tx_share,R.drawable.sharegirdview_xl_share,R.drawable.sharegirdview_py_share,
				R.drawable.sharegirdview_wx_share,R.drawable.sharegirdview_yx_share,R.drawable.sharegirdview_share_close};
		String[] strs = new String[]{ "腾讯", "新浪", "朋友圈", "微信", "邮箱","退出"};
		share_view.setAdapter(new ImageSelectorAdapterSharePopup(context, pictures,strs) );
		share_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// Stored before dispatch so addListenerWx can tell which channel was chosen.
				positonSelect = position;
						switch (position) {
						case 0:
							Intent intent=new Intent(context, WeiBoActivity.class);
							// Title and URL are joined with no separator.
							intent.putExtra("content", detail.title + detail.url);
							intent.putExtra("plateid", (detail.thumbnail != null && detail.thumbnail.length()>0)?detail.thumbnail:"");
							context.startActivity(intent);
							// The share id is set on the shared Action and saved on every tap of
							// this cell. Case 1 does the same even when it only shows the offline
							// toast.
							shareAction.setShareId("103");
							ActionHandler.getInstance().save(shareAction);
							break;
						case 1:
							if(Helpers.isWireStateNoTip(context)){
								Intent i1 = new Intent(context, WBShareActivity.class);
								i1.putExtra("com.weibo.android.title", detail.title);
								i1.putExtra("com.weibo.android.url", detail.url);
								i1.putExtra("com.weibo.android.pic.uri", (detail.thumbnail != null && detail.thumbnail.length()>0)?detail.thumbnail:"");
								context.startActivity(i1);
							}else{
								ToastTools.showToast(context, R.string.loadServiceDatasError);
							}
							shareAction.setShareId("102");
							ActionHandler.getInstance().save(shareAction);
							break;
						case 2:
							// Either check is enough to continue.
							if (CheckWxMMUtil.checkAppIsExists(context) || api.isWXAppInstalled()) {
								int wxSdkVersion = api.getWXAppSupportAPI();
								// minimum WeChat API level that supports sharing to Moments
								boolean isSupport = wxSdkVersion >= 553779201;
								if (isSupport){
									Object[] obj = new Object[] {
											context,
											detail.thumbnail==null?detail.thumbnail="": detail.thumbnail,
											detail.title + detail.url,
											api,
											true,
											detail.Abstract.replace("<p>", "")
													.replace("</p>", "") };
									// The fifth element is true in this branch and false in case
									// 3; that flag is the only difference between the two task
									// inputs.
									new WmGetPicturePath().execute(obj);
								}else{
									Toast.makeText(context, "已安装的微信版本不支持分享到朋友圈，请更新",
											Toast.LENGTH_LONG).show();
								}
							}
							break;
						case 3:
							if (CheckWxMMUtil.checkAppIsExists(context) || api.isWXAppInstalled()) {
								boolean isReWX = api
										.registerApp("YOUR_WX_APP_ID");
								Log.i("微信注册：", new StringBuilder()
										.append(isReWX).append("").toString());
								Object[] obj = new Object[] {
										context,
										detail.thumbnail==null?detail.thumbnail="": detail.thumbnail,
										detail.title + detail.url,
										api,
										false,
										detail.Abstract.replace("<p>", "")
												.replace("</p>", "") };
								new WmGetPicturePath().execute(obj);
							}
							break;
						case 4:
							// Task input: context, the picture source and a callback. The last two
							// stay null unless the item has a thumbnail.
							Object objects[] = new Object[] { context, null,
									null };
							if (detail.thumbnail != null) {// 如果有图片。取本地路径
								objects[1] = detail.thumbnail;
								objects[2] = new GetNewsSharePicture.AfterGetNewsSharePicture() {

									// Receives a local picture path, or null, from the task. It
									// attaches the file as EXTRA_STREAM only when the path is
									// non-null, then adds the subject and an HTML-rendered body:
									// the abstract, two line breaks, then the link line.
									public void deal(String sharePicutuerPath) {
										Intent email = new Intent(
												android.content.Intent.ACTION_SEND);
										if (sharePicutuerPath != null) {
											email.setType("image/jpeg");
											File f = new File(sharePicutuerPath);
											Uri uri = Uri.fromFile(f);
											email.putExtra(Intent.EXTRA_STREAM,
													uri);
										}
										email.setType("text/html");
										email.putExtra(
												android.content.Intent.EXTRA_SUBJECT,
												detail.title + "--来自廊坊云报");
										// With no app to handle ACTION_SEND, startActivity throws;
										// the catch turns that into a toast instead of a crash.
										try {
											String urlString = "点击查看更多:"
													+ detail.url;
											email.putExtra(
													android.content.Intent.EXTRA_TEXT,
													Html.fromHtml(detail.Abstract
															+ "<br><br>"
															+ urlString));
											email.setType("plain/text");
											context.startActivity(email);
										} catch (Exception e) {
											e.printStackTrace();
											ToastTools
													.showToast(context,
															"系统内找不到邮件程序  ，请下载");

										}

									}
								};
								// The picture task, and so the mail, only starts when
								// Helpers.isWireStateNoTip returns true.
								if (Helpers.isWireStateNoTip(context)) {
									new SharePictureTask().execute(objects);
								}
							} else {
								// With no thumbnail, the mail is built without an attachment and
								// started at once.
								Intent email = new Intent(
										android.content.Intent.ACTION_SEND);
								email.setType("text/html");
								email.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										detail.title + "--来自廊坊云报");
								try {
									String urlString = "点击查看更多:"
											+ detail.url;
									email.putExtra(
											Intent.EXTRA_TEXT,
											Html.fromHtml(detail.Abstract
													+ "<br><br>" + urlString));
									email.setType("plain/text");
									context.startActivity(email);
								} catch (Exception e) {
									e.printStackTrace();
									ToastTools.showToast(context,
											"系统内找不到邮件程序  ，请下载");
								}

							}

							break;
						default:
							break;
						}
					// Runs for every position, including the exit cell. For example, from "1" with
					// detail.id "42" reports the user id, nameTitle, "42" and "/".
					if(!from.equals("0")){
					String uid = Ulti.getInstance().getUserId(context);
					String cname = nameTitle;
					String separator = "/";
					String aid = detail.id;
					System.out.println("post article share + "+aid+" + "+cname);
					dataanaly.shareDateAnaly(uid,cname,aid,separator);
					}
					// The popup closes after any tap, whichever branch ran.
					popupWindow.dismiss();
			}
		});
		
		// Width wraps the grid, and height comes from the sharegrid_popupHeight dimension.
		popupWindow = new PopupWindow(share_view,LayoutParams.WRAP_CONTENT,(int)context.getResources().getDimension(R.dimen.sharegrid_popupHeight));
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sharegrid_choose_bg));
		// Together with the background drawable, these let a touch outside the popup or the back
		// key dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true); 
		}
			// Centred on the parent's window, shifted 100 pixels along y.
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 100);

	}
	
	/**
	 * Requires an earlier getSharePopupWindow call; otherwise popupWindow is still null.
	 */
	public void showNotCreate(){
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 100);
	}

	/**
	 * Acts only after a Moments (2) or WeChat chat (3) tap. It sends message 1 to the activity's
	 * handler and finishes it, so context must be a ContentActivity.
	 */
	public void addListenerWx() {
		if (positonSelect == 2 || positonSelect == 3) {
			((ContentActivity) context).handler.sendEmptyMessage(1);
			((ContentActivity) context).finish();
		}
	}

}
