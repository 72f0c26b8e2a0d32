/*
 * Displays a content page provided by ContentViewActivity and adds back and share actions.
 * onCreate sets the layout, creates the WeChat API, binds the back and share buttons, and parses
 * super.getJson() into a NewsAcLifesParent for sharing before calling showView. A click on the
 * share button builds an Action with id "1007" from Global fields and shows a SharePopupWindowCms.
 * That window is created on the first click and reused afterwards. showShare builds a OnekeyShare
 * dialog from a title, a pipe-separated image list and a link.
 */
package com.lz.activity.langfang.app.entry;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.widget.SharePopupWindowCms;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.core.db.bean.Action;
import com.belratix.newssdk.activity.ContentViewActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewContentActivity extends ContentViewActivity {
	private IWXAPI api;
	private SharePopupWindowCms popupWindow = null;

	private Context ctx;

	private ImageView miv_searchcontent_back;

	/**
	 * Android creates activities through the no-argument constructor, which passes an empty
	 * content name to the superclass.
	 */
	public WebViewContentActivity() {
		super("");
	}

	public WebViewContentActivity(String contenName) {
		super(contenName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getApplicationContext();
		setContentView(R.layout.belratix_app_content_older);

		//获取微信API
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

		initView();
		
		initListener();
		
		// This runs after initView, because the share listener needs the share button to be found
		// already.
		onLoaded(super.getJson());
		
		super.showView();
	}

	/**
	 * @headline 完成视图查找功能.
	 *
	 */
	private void initView() {
		miv_searchcontent_back = (ImageView) findViewById(R.id.iv_searchcontent_back);
		linearLayout = (ImageButton) findViewById(R.id.recommentwx);
	}

	/**
	 * @headline init listener.
	 *
	 */
	private void initListener() {
		//返回
		miv_searchcontent_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebViewContentActivity.this.finish();
			}
		});
	}

	private ImageButton linearLayout;

	/**
	 * 解析内容json并设置分享数据.
	 * 
	 * @param json
	 */
	public void onLoaded(String json) {
		Log.e("onLoaded", "onLoadedjson===========" + json);
		
		// A null json leaves the share button without a listener. Any missing key among itemid,
		// shareimg, title, shareurl or tt makes getString throw, which is caught, so sharing stays
		// unbound.
		if (json != null) {
			try {
				NewsAcLifesParent newsbean = new NewsAcLifesParent();
				JSONObject obj = new JSONObject(json);
				newsbean.id = obj.getString("itemid");
				newsbean.thumbnail =obj.getString("shareimg");
				newsbean.title = obj.getString("title");
				newsbean.url = obj.getString("shareurl");
				newsbean.Abstract = obj.getString("tt");
					
				shareClickListener(newsbean);
				
				// Registers the back listener again; the new listener replaces the one from
				// onCreate and does the same thing.
				initListener();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 设置分享按钮点击监听.
	 * @param newsbean
	 */
	public void shareClickListener(final NewsAcLifesParent newsbean) {

		// The share button may be missing from the layout, in which case sharing is skipped.
		if (null != linearLayout) {
			linearLayout.setClickable(true);
			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.e("onLoaded", "shareClickListener shareClickListener!!");
					getSharePopupWindow(newsbean, arg0);
				}
			});
		}
	}
	
	/**
	 * @headline 分享按钮的回调函数.
	 *
	 * @param detail
	 * @param parent 
	 */
	private void getSharePopupWindow(final NewsAcLifesParent detail, View parent)
	{
		Action shareAction = new Action();
		shareAction.setActionId("1007");
		shareAction.setProductId(Global.productId + "");
		shareAction.setVolumeId(Global.volumeId + "");
		shareAction.setVolume(Global.volumeName);
		shareAction.setPlateId(Global.plateId + "");
		shareAction.setPlate(Global.plateName);
		shareAction.setArticleId(Global.articleId);
		shareAction.setArticle(Global.articleName);
		// Only the first click builds the popup, so the detail and anchor view from that click are
		// what later showNotCreate calls keep.
		if(popupWindow == null) {
			popupWindow = new SharePopupWindowCms(WebViewContentActivity.this, null,
					api, shareAction, detail, parent, WelcomeActivity.dataanaly, "域外热度",
					"1");
			popupWindow.getSharePopupWindow();
		} else {
			popupWindow.showNotCreate();
		}
	}	

	/**
	 * @headline 分享图文消息.
	 *
	 * @param title
	 * @param imagesUrl
	 * @param shareurl
	 */
	private void showShare(String title, String imagesUrl, String shareurl) {
		Log.e("onLoaded", "APP showShare=" + shareurl);
		Log.e("onLoaded", "ttt APP imagesUrl=" + imagesUrl);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(title);
		// 标题跳转链接
		oks.setTitleUrl(shareurl);
		// 分享文本
		oks.setText("来自示例报社的分享 " + title);
		// 分享图片，取第一张
		if (!TextUtils.isEmpty(imagesUrl) && imagesUrl.length() > 0) {
			// The pipe is regex-escaped because split takes a pattern; "a.jpg|b.jpg" gives
			// shareImage "a.jpg".
			String[] images = imagesUrl.split("\\|");
			String shareImage = "";
			if (images.length > 0) {
				shareImage = images[0];
			}
			Log.e("onLoaded", "ttt APP images.length=" + images.length);
			Log.e("onLoaded", "ttt APP shareImage=" + shareImage);

			oks.setImageUrl(shareImage);
		}else{
			Log.e("onLoaded", "ttt APP imagesUrl= is null！");
			// With no image list, a fixed remote image is shared instead.
			oks.setImageUrl("https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq/it/u=3167342739,1112637923&fm=58&s=0806ED13CDE45C010C5488D40000C0B3&bpow=121&bpoh=75");
		}
		// 分享链接
		oks.setUrl(shareurl);
		// 评论
		oks.setComment("来自示例报社的分享");
		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl(shareurl);

		// 启动分享GUI
		oks.show(this);
	}
}
