/*
 * Shows one content item in a WebView under a toolbar with back, share and favourite buttons.
 * onCreate reads the launching Intent and picks one of three sources: a saved FavouriteBean, a
 * push notification, or a NewsAcLifesParent parcel. Favourite and regular items are posted as
 * message 110 to the MessageHandler, which is expected to render them. Push content is fetched by
 * PushContentTask instead, and onNewIntent repeats that push path for later notifications.
 * needsRestart is set when ScreenMetrics has no width, and it makes the back button launch
 * BootActivity before finishing.
 */
package com.lz.activity.langfang.subscribe.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.BootActivity;
import com.lz.activity.langfang.app.entry.AppConfig;
import com.lz.activity.langfang.app.entry.dao.FavouriteDao;
import com.lz.activity.langfang.app.entry.widget.SharePopupWindow;
import com.lz.activity.langfang.app.service.ContentType;
import com.lz.activity.langfang.database.bean.NewsAcLifesParent;
import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.AppConstants;
import com.lz.activity.langfang.core.db.bean.ShareInfo;
import com.lz.activity.langfang.core.db.bean.FavouriteBean;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.ScreenMetrics;
import com.lz.activity.langfang.core.util.DeviceInfo;
import com.lz.activity.langfang.core.weibo.sina.ui.HandlerProvider;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Test extends Activity implements View.OnClickListener , HandlerProvider {

	Context context;
	ImageButton rightButton;
	ImageButton favouriteButton;
	View loadingBar;
	WebView webView;
	private IWXAPI wxApi;
	private View topToolbar;
	/**
	 * Holds the "type" Intent extra for regular items; it defaults to 0 when the extra is absent.
	 */
	private int type = 0;
	
	/**
	 * Set in onCreate when the shared screen width was unset.
	 */
	private boolean  needsRestart = false;
	/**
	 * Set true when the item was opened from favourites, or when the DAO finds a saved row with
	 * the same id.
	 */
	boolean isFavourite;
	FavouriteDao favouriteDao = FavouriteDao.getInstance();
	

	private SharePopupWindow sharePopup = null;
	/**
	 * Fills ShareInfo from AppConfig statics with content type "1007". The popup is built only on
	 * the first call; later calls just show that popup, so the info built on those calls is not
	 * passed to it.
	 */
	final void showSharePopup(NewsAcLifesParent itemInfo, View btnShare){
		
		ShareInfo info = new ShareInfo();
		info.setContentType("1007");
		info.setNewsId(AppConfig.newsId + "");
		info.setChannelId(AppConfig.channelId + "");
		info.setTitle(AppConfig.title);
		info.setPaperId(AppConfig.paperId + "");
		info.setSummary(AppConfig.summary);
		info.setUrl(AppConfig.url);
		info.setImageUrl(AppConfig.imageUrl);
		
		if(sharePopup == null){
			sharePopup = new SharePopupWindow(context, null, wxApi, info, itemInfo, btnShare);	
			sharePopup.create();
		}else{
			sharePopup.show();
		}
	}
	/**
	 * MessageHandler is bound to this activity, and getHandler exposes it to HandlerProvider
	 * callers.
	 */
	public Handler handler = new MessageHandler(Test.this);
	
	@Override
	public Handler getHandler(){
		return handler;
	}
	
	
	 /**
	  * String.split drops trailing empty strings, so "a,,b," yields ["a", "", "b"].
	  */
	 public String[] splitByComma(String cmd) {
		  String[] tmpArray = cmd.split(",");
		  return tmpArray;
		 }
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		
		
		case R.id.back:
			// Drops the WebView reference; if the process had been restarted, BootActivity is
			// started before this activity finishes.
			webView = null;
			if( needsRestart ){
				intent = new Intent(context, BootActivity.class);
				startActivity(intent);
			}
			System.gc();
			
			finish();
			break;
			
		default:
			break;
		}
		
	}
	
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    int width = ScreenMetrics.getInstance().getWidth();
	    // A width of zero or less means the ScreenMetrics singleton lost its values, so both width
	    // and height are refilled from the display.
	    if (width <= 0) {//进程被关闭  从后台切换过来
	    	needsRestart = true;
	    	 ScreenMetrics.getInstance().setWidth(getWindowManager().getDefaultDisplay().getWidth());
		     ScreenMetrics.getInstance().setHeight(getWindowManager().getDefaultDisplay().getHeight());
		     
	    }
	    setContentView(R.layout.fragment_detail_contentshow);
	    context = this;
	    wxApi =  WXAPIFactory.createWXAPI(Test.this, "YOUR_WECHAT_APP_ID", false);
		
	    topToolbar = findViewById(R.id.top_toolbar);
	    loadingBar = findViewById(R.id.loading_bar);
	    // Toolbar height is 9.3% of screen width; a width of 720 gives 66.96, which the int cast
	    // truncates to 66.
	    topToolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
	    		((int)(ScreenMetrics.getInstance().getWidth() * 0.093)) ) ); //设置topbar的高度
	    Button leftButton = (Button)topToolbar.findViewById(R.id.back);
	   
	    leftButton.setVisibility(View.VISIBLE);
	    leftButton.setOnClickListener(this);
	    rightButton = (ImageButton)topToolbar.findViewById(R.id.right);
	    favouriteButton = (ImageButton)topToolbar.findViewById(R.id.favouriteBtn);
	    rightButton.setVisibility(View.VISIBLE);
	    favouriteButton.setVisibility(View.VISIBLE);
	    webView = (WebView) findViewById(R.id.wv1);
		// Only on SDK versions below 11, the cache is cleared and set to the default mode.
		if (DeviceInfo.sdkVersion < 11)
		{
			webView.clearCache(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		webView.setWebChromeClient(new WebChromeClient());
		DetailWebViewClient detailWebViewClient = new DetailWebViewClient(this);
		webView.setWebViewClient(detailWebViewClient);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);  
    
		Intent intent = getIntent();
		NewsAcLifesParent info = null;
		String wherece =   intent.getStringExtra("wherece");
		// Copies the bean's fields into a NewsChannelNews for the handler. info stays null here,
		// so the favourite lookup below is skipped.
		if( wherece != null && wherece.equals("favourite")){ //from local file
			favouriteButton.setBackgroundResource(R.drawable.hb_content_favourite_on);
			isFavourite = true;
			Message msg = new Message();
			msg.what = 110;
			NewsChannelNews info_ = new NewsChannelNews();
			FavouriteBean bean = (FavouriteBean)intent.getSerializableExtra("favourite");
			info_.title = bean.getTitle();
			info_.url = bean.getUrl();
			info_.thumbnail = bean.getImageUrl();
			info_.id = bean.getId();
			info_.publishTime = bean.getDate();
			info_.Abstract = bean.getSummary();
			msg.obj = info_;
			this.handler.sendMessage(msg);
			
		}else{
			
			// getExtras() must be non-null here. A push hides both buttons and hands the context
			// and the full content URL to PushContentTask.
			if( intent.getExtras().containsKey("NOTIFICATION_ID") ){//from push
				
				String pushObj = intent.getStringExtra("NOTIFICATION_URI");
				favouriteButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				Object[] pushParamsC = {context, AppConstants.CONTENT_URL + org.renbevel.client.PushUriConverter.convert(pushObj)};
				Logger.d("pushObj=" + pushParamsC[1]);
				new PushContentTask(this).execute(pushParamsC);
				
			}
			else{
				
				type = intent.getIntExtra("type", 0);
				// info must be non-null, because getNewsChildType() is called on it next.
				info = intent.getParcelableExtra("NewsAcLifesParent");
				
				//订阅新闻显示收藏按钮
				if( ContentType.SubscribrNews.ordinal() == info.getNewsChildType() ){
					System.out.println(info.getNewsChildType());
					favouriteButton.setVisibility(View.VISIBLE);
				}else{
					favouriteButton.setVisibility(View.GONE);
				}
			
				Message msg = new Message();
				msg.what = 110;
				msg.obj = info;
				this.handler.sendMessage(msg);
			
			}
		}
				
			
		// Reached with non-null info only on the regular-item path; the DAO is queried by id, and
		// a matching id switches the button to its "on" image.
		if( info != null){
			
			String itemId = info.id;
			FavouriteBean bean = new FavouriteBean();
			bean.setId(itemId);
			FavouriteBean saved = favouriteDao.query(bean);
			if( saved != null && saved.getId().equals(itemId)  ){
				favouriteButton.setBackgroundResource(R.drawable.hb_content_favourite_on);
				isFavourite = true;
			}
			
		}//end if info
		
	}//end onCreate
	
	
	  /**
	   * 收到新的推送时加载推送内容
	   */
		@Override
	  protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);

	    // Only push intents are handled, and other intents leave the current content as it is.
	    if( intent.getExtras().containsKey("NOTIFICATION_ID") ){
			
			String pushObj = intent.getStringExtra("NOTIFICATION_URI");
			
			favouriteButton.setVisibility(View.GONE );
			rightButton.setVisibility(View.GONE );
			
			Object[] pushParamsC = {context, AppConstants.CONTENT_URL + org.renbevel.client.PushUriConverter.convert(pushObj)};
			Logger.d("pushObj=" + pushParamsC[1]);
			new PushContentTask(Test.this).execute(pushParamsC);
			
		}
	   
	  }

	
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
	


}
