/*
 * Shows an activity or vote page in a WebView, built from the NewsActivitys parcel passed under
 * the intent extra "newsActivitys", with a title bar holding back and share buttons. The page's
 * script calls demo.clickOnAndroid(), which opens a sign-up popup whose button sends name and
 * phone to the server through LoadEditTask. If no member is logged in, the button starts
 * RegisterActivity for result 502 instead, and onActivityResult keeps the returned member. Share
 * builds a NewsAcLifesParent from the same parcel and shows a share popup that is created once and
 * then reused.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.acticity_personal_center.RegisterActivity;
import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.app.entry.task.LoadEditTask;
import com.lz.activity.langfang.app.entry.widget.SharePopupWindowCms;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.database.bean.NewsActivitys;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.core.util.ToastTools;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityDetailFragment extends Activity {

	/**
	 * Set in initData from the intent extra; the share handler and the vote URL both read it, so a
	 * missing extra fails at news.id.
	 */
	NewsActivitys news;
	boolean tag;
	
	Context context;
	
	WebView mWebView;
	
	String activiyId;
	String url;
	
	EditText etName,etPhone;
	
	/**
	 * Looked up in initData from the stored member id and replaced by onActivityResult; it may be
	 * null and only prefills the sign-up form.
	 */
	PersonCenter_Member personCenter_member;

	TextView tvTitle;
	ImageButton share;
	Button back;
	
	
	PopupWindow mPopupWindow;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		setContentView(R.layout.activity_detail);
		//实例化wxapi
	    api = WXAPIFactory.createWXAPI(ActivityDetailFragment.this, "YOUR_WX_APP_ID", false);
		// Order matters: initView finds the views that initData writes to (title, WebView), and
		// setListener's share handler reads the news that initData sets.
		initView();
		initData();
		setListener();
		super.onCreate(savedInstanceState);
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  
				NewsAcLifesParent newsbean = new NewsAcLifesParent();
				// For a vote (type "2") the shared link is rebuilt with an empty first parameter
				// instead of a member id, so the shared page opens without a votor; this also
				// overwrites news.styleUrlFile.
				if(news.type.equals("2")){
					ArrayList<String> params = new ArrayList<String>();
					params.add("");
					params.add(activiyId);
					news.styleUrlFile = Helpers.combinaStr(RequestURLProvider.ACTIVITY_VOTE,params);
					newsbean.url = ServerURLProvider.ACTIVITY + news.styleUrlFile ;
				}else{
					newsbean.url = ServerURLProvider.PICTURE + news.styleUrlFile + "";
				}
				newsbean.Abstract = news.activitydesc;
				newsbean.title = news.name;
				newsbean.thumbnail = (news.activityimg.equals("") || news.activityimg.length() < 0) ? news.activityimg : ServerURLProvider.PICTURE + news.activityimg;

				getSharePopupWindow(newsbean, v);
				
			}
		});
		
		
	}
	
	/**
	 * Built on the first share click only; later clicks call showNotCreate, so the detail and
	 * anchor view from that first click are the ones kept.
	 */
	private SharePopupWindowCms popupWindow = null;
	/** 获取分享弹出框 */
	@SuppressWarnings("unused")
	private void getSharePopupWindow(NewsAcLifesParent detail, View parent) {
		// Action record with id "1007", filled from the Global product, volume, plate and article
		// fields and handed to the share popup.
		Action shareAction = new Action();
    	shareAction.setActionId("1007");
    	shareAction.setProductId((Global.productId + ""));
    	shareAction.setVolumeId((Global.volumeId + ""));
    	shareAction.setVolume(Global.volumeName);
    	shareAction.setPlateId((Global.plateId + ""));
    	shareAction.setPlate(Global.plateName);
    	shareAction.setArticleId(Global.articleId);
    	shareAction.setArticle(Global.articleName);
    	
		if (popupWindow == null) {
			popupWindow = new SharePopupWindowCms(ActivityDetailFragment.this, null, api , shareAction, detail, parent, "","0");
			popupWindow.getSharePopupWindow();
		} else {
			popupWindow.showNotCreate();
		}
	}
	
    
	    /**
	     * Runs on the UI thread from the JavaScript bridge; each call builds a new PopupWindow
	     * anchored at the bottom of the WebView, offset 10 and 90 pixels.
	     */
	    protected void initPopupWindow() {
	    	
	      //PopupWindow配置
	      mPopupWindow = new PopupWindow(context);
	      mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
	      mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
	      // A background drawable is needed for outside touches and the back key to dismiss a
	      // PopupWindow on older Android versions.
	      mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	      mPopupWindow.setFocusable(true);
	      mPopupWindow.setOutsideTouchable(true);
	      //载入自定义的布局文件
	      view = View.inflate(context,R.layout.popupwindow, null);
	      mPopupWindow.setContentView(view);
	      mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	      mPopupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 10, 90);

	      Button btn_partIn = (Button) view.findViewById(R.id.btn_partIn);
	      etName = (EditText) view.findViewById(R.id.etName);
	      etPhone = (EditText) view.findViewById(R.id.etPhone);
	      if(personCenter_member!=null){
	    	  etName.setText(personCenter_member.realName);
	    	  etPhone.setText(personCenter_member.telPhone);
	      }
	      
	      ImageButton ib = (ImageButton) view.findViewById(R.id.ibCancle);
	      ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	      
	      //点击参与
	      btn_partIn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The member is read again from the stored id on every click rather than
						// taken from the field, so a login saved elsewhere since onCreate is seen.
						PersonCenter_Member member = PersonCenter_lHandler.getInstance().queryByChannelId(SharePrefrenceUtil.getString(context,"PersonCenter_Member_Id"));
						if (member == null) {
							// no member logged in: the person-centre login first, whose member applies
							startActivityForResult(new Intent(context, RegisterActivity.class), 502);
							return;
						}
						// applyphone is the logged-in member's phone; joinPhone is the number
						// typed into the form.
						String applyphone = member.telPhone;
						
						String name = etName.getText().toString().trim();
						// The name goes into a query string, so it is URL-encoded; an empty name
						// stays empty, so the emptiness check below still catches it.
						name = URLEncoder.encode(name);
						
						String joinPhone = etPhone.getText().toString().trim();

						if (name != null && name.length() != 0 && joinPhone != null && joinPhone.length()!=0 ) {
							
							// Only digits reach the URL here, since isMobile accepts nothing else,
							// so joinPhone needs no encoding.
							if(isMobile(joinPhone)){
									    
							    //进入异步任务，网络请求数据
								String url = ServerURLProvider.ACTIVITY + RequestURLProvider.REG_ACTIVITY + "?activityId="+ activiyId + "&name=" + name + "&applyphone=" + applyphone +"&joinphone="+joinPhone;

								Logger.debug("url==REG_ACTIVITY=" + url);
								LoadEditTask task = new LoadEditTask(context);
								// Without a network the task never runs and a toast is shown; the
								// listener below is still attached but never called.
								if(Helpers.isWireStateNoTip(context)){
									task.execute(url);
								}else{
									ToastTools.showToast(context,R.string.loadServiceDatasError);
								}
								
								task.setDataDownloadListener(new LoadEditTask.DataDownloadListener() {

									@Override
									public void dataDownloadedSuccessfully (Map<String, String> content) {
                                        // Shows the server's resDesc text in a dialog whose single
                                        // button only closes it.
                                        if(content!=null){
											
                                        	Helpers.showDialog(context, "提示", String.valueOf(content.get("resDesc")), new int[]{R.string.sure}, new DialogInterface.OnClickListener[]{
                                        			new DialogInterface.OnClickListener() {
		
		
        												@Override
        												public void onClick(DialogInterface dialog, int which) {
        													
        												}
        											}
                                        	});
                                        }
								        
									       }   
								});
							}else{
								Toast.makeText(context,"您输入的不是手机号码",Toast.LENGTH_SHORT).show();
							}
							
						} else {
							Toast.makeText(context, "用户名或手机号不能为空",Toast.LENGTH_SHORT).show();
						}

					}
				});
	  }
	
	private void initData() {
		// Null when no member id is stored or no matching record exists.
		personCenter_member = PersonCenter_lHandler.getInstance().queryByChannelId(SharePrefrenceUtil.getString(context,"PersonCenter_Member_Id"));
		news = getIntent().getParcelableExtra("newsActivitys");
		activiyId = news.id;

		tvTitle.setText(news.name);
		
	    // Type "1" loads the app page from the picture server, type "2" loads the vote page; any
	    // other type leaves url null.
	    if (news.type.equals("1")) {//活动
			url = ServerURLProvider.PICTURE + news.appUrlFile;
		}else if(news.type.equals("2")){//投票
			ArrayList<String> params = new ArrayList<String>();
			// with no member logged in the page opens without a votor, as the shared vote page does
			params.add(personCenter_member == null ? "" : personCenter_member.id);
			params.add(activiyId);
			
			url = ServerURLProvider.ACTIVITY + Helpers.combinaStr(RequestURLProvider.ACTIVITY_VOTE,params);
		}
		
		
		Logger.debug("activityUrl===" + url);
	    // Before API 11 the cache is cleared so the page is fetched fresh.
	    if (Device.sdkInt < 11) {//8 2.2 9 2.3 11 3.0 14 4.0
			mWebView.clearCache(true);
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url1) {
				// another site's page opens in the browser, away from the page's "demo" bridge
				Uri uri = Uri.parse(url1);
				if (url1.startsWith("http") && !Uri.parse(ServerURLProvider.ACTIVITY).getHost().equals(uri.getHost())) {
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
					return true;
				}
				mWebView.loadUrl(url1);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// 证书无效时取消加载
				super.onReceivedSslError(view, handler, error);
			}

		});
		// The WebView does not save its own state; a recreated activity loads the URL again in
		// initData.
		mWebView.setSaveEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.loadUrl(url);

		Logger.debug("webViewUrl:" + url);
		// Exposes clickOnAndroid to the page as window.demo; the page script uses it to open the
		// sign-up popup.
		mWebView.addJavascriptInterface(new ActivityInterface(), "demo");

	}
	
	private void initView() {
		
		RelativeLayout feedbackTop = (RelativeLayout) findViewById(R.id.topic_toolbar);
		// The toolbar is 9.3% of screen height, e.g. 1920 × 0.093 = 178.56, cast down to 178
		// pixels.
		feedbackTop.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * .093)));
		tvTitle = (TextView) feedbackTop.findViewById(R.id.serviceName);
		share = (ImageButton)feedbackTop.findViewById(R.id.right);
		share.setVisibility(View.VISIBLE);
		back = (Button) feedbackTop.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		mWebView = (WebView) findViewById(R.id.webView);
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 502 matches the request started from the sign-up button; a result with no data, such as
		// leaving the login screen, keeps the previous member.
		case 502:
			if (data != null) {
				personCenter_member = data.getParcelableExtra("member");
			}

			
			break;
		}
	}

	 /**
     * @param str
     * @return 验证手机号码
     */
    public boolean isMobile(String str)  
    {   
        Pattern p = null;  
        Matcher m = null;  
        boolean b = false;   
        // Eleven digits starting with 1 and a second digit from 3 to 9: "13812345678" matches,
        // "12812345678" fails on the second digit, and "+8613812345678" fails on the leading "+".
        p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号  
        m = p.matcher(str);  
        b = m.matches();   
        return b;  
    }
	
    @TargetApi(Build.VERSION_CODES.KITKAT)
	 class ActivityInterface {

		@JavascriptInterface
		public void clickOnAndroid() {
			// the page calls on the WebView's bridge thread; the form is shown on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initPopupWindow();
				}
			});

		}
	}
    
    
    // 微信api
    private IWXAPI api;


	

}
