/*
 * Posts the user's text to Tencent Weibo, optionally with a picture and a link, once an access
 * token is stored. onResume reads the token and the intent extras content, pic and plateid. It
 * starts authorization when no token exists, and otherwise fills the editor once with the text
 * before any link, cut to fit the room the link leaves. A TextWatcher and setTipNumber keep the
 * remaining-count label in step through getCount, which weighs CJK characters as one and other
 * characters as a half. The send button runs SendToShareTask, which posts through WeiboAPI in the
 * background and reports through mCallBack, while auth stores the granted token for the next
 * onResume.
 */
package com.lz.activity.langfang.core.weibo.tengxun.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.task.SharePictureTask;
import com.lz.activity.langfang.core.util.HelperPicture;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;
import com.lz.activity.langfang.core.weibo.sina.ui.WeiboBaseActivity;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.Util;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.api.WeiboAPI;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.model.AccountModel;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.model.ModelResult;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.network.HttpCallback;
import com.lz.activity.langfang.core.weibo.tengxun.sso.AuthHelper;
import com.lz.activity.langfang.core.weibo.tengxun.sso.OnAuthListener;
import com.lz.activity.langfang.core.weibo.tengxun.sso.WeiboToken;
import com.lz.activity.langfang.core.weibo.tengxun.util.QQUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * Implements WeiboBaseActivity by exposing its handler through dealHandler, so other code can
 * drive the progress dialog and change the attached picture path.
 */
public class WeiBoActivity extends Activity implements WeiboBaseActivity {
	private static final String TAG = "MainActivity";

	Context context;
	/**
	 * Characters still allowed; setTipNumber and afterTextChanged recompute it, and mTextSizes
	 * shows it.
	 */
	private int number = 0;
	private String accessToken;
	private WeiboAPI weiboAPi;
	private EditText mEdit;
	private Button mSend;
	private ImageView image;
	private TextView mTextSizes;
	private ProgressDialog mProgressDialog;
	private String mContent;
	private RelativeLayout titleLayout;
	/**
	 * Weighted length limit; afterTextChanged lowers it by half the link length when the content
	 * holds a link, e.g. a 40-character link leaves 120.
	 */
	private int WEIBO_MAX_LENGTH=140;
	/**
	 * Path attached on send; handler message 10 can replace it, and the picture toggle restores it
	 * from picturePath.
	 */
	private String imagePath=null;
	private ImageView imageView;
	private ImageView picturePoint;
	/**
	 * Path from the intent's pic extra, kept so the picture toggle can restore imagePath.
	 */
	private String picturePath;
	/**
	 * Link part of the content; it stays empty until onResume splits it off, and SendToShareTask
	 * overwrites it with the encoded form before posting.
	 */
	private String shorturl="";
	private boolean isContentSet=false;
	
	/**
	 * Set after the first automatic auth attempt, so a later resume that still finds no token
	 * closes the activity instead of prompting again.
	 */
	private boolean isRemaindAuth=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinaandqq_share4weibo);

		context = this;

		titleLayout = (RelativeLayout) findViewById(R.id.contentTitleLayout);
		// The title bar is 9.3% of the screen height, e.g. 86 px on a 925 px screen.
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093)));
		Button close = (Button) titleLayout.findViewById(R.id.back);
		TextView title = (TextView) titleLayout.findViewById(R.id.serviceName);
		title.setVisibility(View.INVISIBLE);
		close.setVisibility(View.VISIBLE);
		Button changeAccount = (Button) this.findViewById(R.id.change_account);
		mSend = (Button) this.findViewById(R.id.send_shareContent);
		 picturePoint= (ImageView) findViewById(R.id.share_picture_control);
		mEdit = (EditText) this.findViewById(R.id.share_contentEt);
		image = (ImageView) this.findViewById(R.id.share_picture);
		image.setOnClickListener(listener);
		changeAccount.setOnClickListener(listener);
		close.setOnClickListener(listener);
		mSend.setOnClickListener(listener);
		
		mTextSizes=(TextView) findViewById(R.id.share_size);
		

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		accessToken = Util.getSharePersistent(getApplicationContext(),
				"ACCESS_TOKEN");

		String getIntentString = intent.getExtras().getString("content").trim();
		if (getIntentString != null) {
			mContent = getIntentString;
		}
		// Without a token, the first resume asks for authorization and returns before the API and
		// the editor are set up.
		if (QQUtil.isEmpty(accessToken)) {

			if(!isRemaindAuth){
				auth(context, true);
				isRemaindAuth=!isRemaindAuth;
				return;
			}else{
				finish();
			}
		
		} else {
			// The field is filled only once, so later resumes keep the text the user has edited
			// instead of resetting it from the intent.
			if(!isContentSet){
				isContentSet=true;
				// Splits at the first "http": the tail becomes shorturl, and the head is cut to
				// 140 minus half the link length, e.g. a 30-character link allows 125 characters
				// of text.
				if(mContent.indexOf("http") != -1&&shorturl.equals("")){
					shorturl=mContent.substring(mContent.indexOf("http"));
					setTipNumber();
					String content=mContent.substring(0,mContent.indexOf("http"));
					if(content.length()>140-shorturl.length()/2)
						content=content.substring(0,140-shorturl.length()/2);
					mEdit.setText(content);
					mEdit.setSelection(content.length());
					
				}else{
					setTipNumber();
					mEdit.setText(mContent);
					mEdit.setSelection(mContent.length());
				}
				
			}
		}

		// The API object is rebuilt on every resume from the token read above.
		AccountModel account = new AccountModel(accessToken);
		weiboAPi = new WeiboAPI(account);
		// 获取分享的资源的路径
		getIntentString = intent.getExtras().getString("pic");
		if (getIntentString != null) {
			imagePath = getIntentString;
			picturePath=imagePath;
			imageView = (ImageView) findViewById(R.id.share_picture);
			imageView.setOnClickListener(listener);
		
			// The picture is previewed only if the file exists; imagePath keeps the path either
			// way.
			if (!TextUtils.isEmpty(imagePath)) {
				File file = new File(imagePath);
				if (file.exists()) {
					Bitmap pic = Helpers.BytesBimap(imagePath);
					SoftReference<Bitmap> softBitmap=new SoftReference<Bitmap>(pic);
					Drawable drawable = new BitmapDrawable(softBitmap.get());
					image.setBackgroundDrawable(drawable);
					
				}
			}
		}
		// 根据plateid获取分享图片的路径
		getIntentString = intent.getExtras().getString("plateid");
		if (getIntentString != null) {
			Object[] objects = { context, getIntentString };
			// The picture lookup for plateid starts only when a network connection is present, and
			// shows no message otherwise.
			if (Helpers.isWireStateNoTip(context)) {// 检查网络连接状态
				new SharePictureTask().execute(objects);
			}
		}

		mEdit.addTextChangedListener(new TextWatcher() {

			private CharSequence temp; // 变化后的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				this.temp = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// The limit is recomputed from the original intent text, not the edited text, so
				// the room left for the link stays fixed while typing.
				if (mContent.indexOf("http")!=-1){
					WEIBO_MAX_LENGTH=140-mContent.substring(mContent.indexOf("http")).length()/2;
				}else{
					WEIBO_MAX_LENGTH=140;
				}
				
				number = WEIBO_MAX_LENGTH - getCount(s.toString());
				selectionStart = mEdit.getSelectionStart();
				selectionEnd = mEdit.getSelectionEnd();
				// Compares the raw length, not the weighted count; when it is over, the character
				// before the caret (the one just typed) is removed and the caret moves to the end.
				if (temp.length() > WEIBO_MAX_LENGTH) {
					s.delete(selectionStart - 1, selectionEnd);
					mEdit.setText(s);
					Editable b = mEdit.getText();
					mEdit.setSelection(b.length());
				}
				mTextSizes.setText("还剩余" + number + "个字符");

			}
		});
		
	}

	 /**
	  * Weighted length: each CJK character counts 1, and other characters count one per pair,
	  * rounding up across the whole string; e.g. "ab中c" gives a=1, b=0, 中=1, c=1, so 3.
	  */
	 private int getCount(String content) {
	        int count = 0;
	        int j = 0;
	        
	        for(int i = 0; i < content.length(); i++){
	            char temp = content.charAt(i);
	            if(isChinese(temp)){
	                count ++;
	            }else{
	            	if(j%2==0)count++;//非中文每两个字符算做一个字符
	            	j++;
	            }
	        }
	       
	        return count;
	    }

	    
	    /**
	     * Treats CJK ideographs, and also CJK, full-width and general punctuation, as full
	     * characters.
	     */
	    private static boolean isChinese(char c) {
	        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
	        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
	                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
	                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
	                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
	                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
	                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
	                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
	            return true;
	        }
	        return false;
	    }

	
	/**
	 * 显示剩余可输入字符个数
	 */
	void setTipNumber(){		
		// Counts only the text before the link, then subtracts half the link length once shorturl
		// is set and stops at zero; e.g. 10 counted characters and a 20-character link give
		// 140-10-10=120.
		if(mContent.indexOf("http") != -1){
			number=WEIBO_MAX_LENGTH-getCount(mContent.substring(0, mContent.indexOf("http")));		
		}else{
			number=WEIBO_MAX_LENGTH-getCount(mContent);
		}
		if(!shorturl.equals("")){
			number-=shorturl.length()/2;
		}
		if(number<0){
			number=0;
		}
		mTextSizes.setText("还剩余" + number +"个字符");
	}
	
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String result = "";
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.share_picture:
					// SendToShareTask attaches the picture only while this marker is not
					// INVISIBLE, and showing the marker again restores imagePath from picturePath.
					if (picturePoint.getVisibility()==View.VISIBLE) {
						picturePoint.setVisibility(View.INVISIBLE);
					}else{
						picturePoint.setVisibility(View.VISIBLE);
						imagePath=picturePath;
					}
			
				break;
			case R.id.change_account:
				auth(context, true);// 更换授权用户
				break;
			case R.id.send_shareContent:
				if (!Helpers.isWireStateNoTip(context)) {
					ToastTools.showToast(context, R.string.loadServiceDatasError);
				}else{
					// Passes the original intent text; the task posts the editor's text and uses
					// mContent only to find the link.
					String[] params = { mContent, imagePath };
					new SendToShareTask().execute(params);
					// Stays disabled until mCallBack gets a result, so one press sends one post.
					mSend.setEnabled(false);
				}

				break;
			default:
				break;
			}
			Log.i(TAG, result);
		}
	};

	@Override
	public Handler dealHandler() {
		return handler;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 shows or creates the progress dialog, 1 closes it, and 10 replaces imagePath with
			// the String in msg.obj.
			switch (msg.what) {
			case 0:
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else if (mProgressDialog == null) {
					mProgressDialog = Helpers.showProgressDialog(context,
							R.string.tip, R.string.share_loading);
				}
				break;
			case 1:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					Helpers.closeProgressDialog(mProgressDialog, context);
				}
				break;
			case 10:
				imagePath = (String) msg.obj;
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Set once auth runs, so onDestroy knows to unregister the listener.
	 */
	private boolean isStartAuthMethod=false;
	
	/**
	 * 第一次启动是一定要进行授权操作，也可以选择更换授权用户
	 * 
	 * @param scontext
	 * @param forcesLogin
	 *            ：如果为true,不管之前是否授权都要进行授权
	 * 
	 */
	private void auth(Context scontext, boolean forcesLogin) {
		final Context context = scontext.getApplicationContext();
		isStartAuthMethod=true;
		boolean expired = false;
		String authorizeTimeStr = Util.getSharePersistent(context,
				"AUTHORIZETIME");
		String expiresTime = Util.getSharePersistent(context, "EXPIRES_IN");
		long currentTime = System.currentTimeMillis() / 1000;
		// Times are stored in seconds, and the token counts as expired when AUTHORIZETIME plus
		// EXPIRES_IN is before now, e.g. 1000+3600=4600 is expired at 5000; if either value is
		// missing, only forcesLogin starts authorization.
		if (null != expiresTime && !expiresTime.equals("")
				&& authorizeTimeStr != null) {
			// 判断是否已过期
			if ((Long.valueOf(authorizeTimeStr) + Long.valueOf(expiresTime)) < currentTime)
				expired = true;
		}
		if (expired || forcesLogin) {
			// Reads the app key and secret from Util's config, and APP_KEY must parse as a long.
			long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
			String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
			// The listener is registered with the caller's context, while the stored values and
			// the fallback activity use the application context.
			AuthHelper.register(scontext, appid, app_secket,
					new OnAuthListener() {

						// Auth认证返回的对象WeiboToken，它包含了获取到的accessToken、expiresIn、openID
						@Override
						public void onAuthPassed(String name,
								WeiboToken token) {
							// 保存授权信息，以便下次启动时直接使用

							AuthHelper.unregister(context);
							// onResume and auth read these keys later, and AUTHORIZETIME is in
							// seconds to match EXPIRES_IN in the expiry check.
							Util.saveSharePersistent(context, "ACCESS_TOKEN",
									token.accessToken);
							Util.saveSharePersistent(context, "EXPIRES_IN",
									String.valueOf(token.expiresIn));
							// 保存 OPENID
							Util.saveSharePersistent(context, "OPEN_ID",
									token.openID);
							// 清空 刷新Token
							Util.saveSharePersistent(context, "REFRESH_TOKEN",
									"");
							// 保存应用
							Util.saveSharePersistent(context, "CLIENT_ID", Util
									.getConfig().getProperty("APP_KEY"));
							// 记录授权时间
							Util.saveSharePersistent(context, "AUTHORIZETIME",
									String.valueOf(System.currentTimeMillis() / 1000));

						}

						// 调用认证接口失败
						@Override
						public void onAuthFail(int result, String err) {
						}

						// 终端未安装腾讯微博应用
						@Override
						public void onWeiBoNotInstalled() {
							Intent i = new Intent(context,
									WebViewAuthorActivity.class);
							// 从Application Context启动Activity需要新任务
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}

						// 腾讯微博客户端版本不支持SSO
						@Override
						public void onWeiboVersionMisMatch() {
							// As in the branch above, the NEW_TASK flag is set when starting from
							// the application context.
							Intent i = new Intent(context,
									WebViewAuthorActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}

					});
			// Starts authorization only after the listener is registered, so its callbacks have a
			// target.
			AuthHelper.auth(context, "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if auth ran; onAuthPassed may already have unregistered.
		if(isStartAuthMethod){//若开启了授权
			AuthHelper.unregister(context);
		}
	}

	/**
	 * Posts in the background; its mContent and imagePath fields hide the activity's fields and
	 * are set from the execute parameters.
	 */
	class SendToShareTask extends AsyncTask<String, Integer, String> {
		String mContent;
		String imagePath;
		String result = "";

		protected void onPreExecute() {
			super.onPreExecute();
			// Without a token it starts authorization and cancels itself; otherwise it shows a new
			// progress dialog, which mCallBack dismisses.
			if (QQUtil.isEmpty(accessToken)) {
				auth(context, true);
				cancel(true);
			} else {
				mProgressDialog = Helpers.showProgressDialog(context,
						R.string.tip, R.string.share_loading);// 显示进度条

			}
		}

		protected String doInBackground(String... params) {
			mContent = params[0];
			imagePath = params[1];
			 // Location stays 0,0 when Util.getLocation returns null.
			 double longitude=0.0;
         		double latitude=0.0;
			        Location mLocation = Util.getLocation(context);
			        if (mLocation != null) {
			            longitude = mLocation.getLongitude();
			            latitude = mLocation.getLatitude();
			        }
			   Log.v("weiboSHortUrl:", shorturl);
			// A picture is attached only if a path is set and the picture marker is not hidden.
			if (imagePath != null&&!imagePath.trim().equals("")
					&& picturePoint.getVisibility()!=View.INVISIBLE) {
				if (imagePath != null) {
					if (mContent.indexOf("http") == -1) {
						weiboAPi.addPic(context, mEdit.getText().toString(),
								"json", longitude, latitude, HelperPicture.getBtimap(imagePath),
								0, 0, mCallBack, null, 4);
					} else {
					    // With a link, the encoded link is added after the edited text, which
					    // holds only the part before the link.
					    shorturl=QQUtil.encode(mContent.substring(mContent
								.indexOf("http")));
						weiboAPi.addPic(context,
								mEdit.getText() + shorturl, "json",
								longitude, latitude, HelperPicture.getBtimap(imagePath),	0,
								0, mCallBack, null, 4);
					}

				}
			} else {// 不带图片
				if (mContent.indexOf("http") == -1) {
					weiboAPi.addWeibo(context, mEdit.getText().toString(),
							"json", longitude, latitude, 0, 0,
							mCallBack, null, 4);
				} else {
					shorturl=QQUtil.encode(mContent.substring(mContent
							.indexOf("http")));
					  // With a link but no picture, the post still goes through addPic, with the
					  // app icon as its image.
					  InputStream is =context.getResources().openRawResource(R.drawable.app_icon);
					  BitmapDrawable bmpDraw=new BitmapDrawable(is);
					weiboAPi.addPic(context, mEdit.getText() + shorturl, "json",
							longitude, latitude, bmpDraw.getBitmap(), 0, 0, mCallBack, null, 4);
				}

			}
			// Always returns the empty result; the outcome arrives through mCallBack.
			return result;

		}

		// 发送结果回调
		HttpCallback mCallBack = new HttpCallback() {

			@Override
			public void onResult(Object object) {
				// Sending is re-enabled for any result; a null object gives no toast and leaves
				// the activity open.
				mProgressDialog.dismiss();
				mSend.setEnabled(true);
				if (object != null) {
					ModelResult result = (ModelResult) object;

					// 检测是否Token过期
					if (result.isExpires()) {
						ToastTools.showToast(context, R.string.send_failed);

					} else if (result.isSuccess()) {
						ToastTools.showToast(context, R.string.send_sucess);
						// The activity closes only after a successful post.
						finish();
					} else {
						ToastTools.showToast(context, R.string.send_failed);
					}

				}
			}

		};
	}

}
