/*
 * Lets the user edit and post a Sina Weibo status, with or without a picture, through the app's
 * own Weibo client classes. onCreate puts the passed content into the editor only up to its first
 * "http", and the text watcher counts the remaining characters against 140 minus that link's
 * length. On send, SendToShareTask checks the token kept in the shared static
 * WeiboBrowseActivity.accessToken. It then calls update or upload with the edited text plus the
 * link and the device location, and requestListener reports the result. The handler shows the
 * progress dialog for what 0 and hides it for 1, and dealHandler returns it.
 */
package com.lz.activity.langfang.core.weibo.sina.ui;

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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.lz.activity.langfang.core.weibo.sina.api.ShortUrlAPI;
import com.lz.activity.langfang.core.weibo.sina.api.StatusesAPI;
import com.lz.activity.langfang.core.weibo.sina.keep.AccessTokenKeeper;
import com.lz.activity.langfang.core.weibo.sina.nets.AsyncWeiboRunner;
import com.lz.activity.langfang.core.weibo.sina.nets.DialogError;
import com.lz.activity.langfang.core.weibo.sina.nets.Oauth2AccessToken1;
import com.lz.activity.langfang.core.weibo.sina.nets.Utility;
import com.lz.activity.langfang.core.weibo.sina.nets.Weibo;
import com.lz.activity.langfang.core.weibo.sina.nets.WeiboDialogListener;
import com.lz.activity.langfang.core.weibo.sina.nets.WeiboException;
import com.lz.activity.langfang.core.weibo.tengxun.sdk.Util;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity implements View.OnClickListener,WeiboBaseActivity{
	/**
	 * Static and rewritten by onCreate and by every text change, so it holds the limit for the
	 * editable part only: 140, less the link length when the content has a link.
	 */
	public static int WEIBO_MAX_LENGTH;// 微博最大长度
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";// 微博内容
	public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";// token密钥
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";// 程序自带图片
	// 全局变量 start
	private RelativeLayout titleLayout;// 头布局
	private EditText mEdit;// 分享内容
	private TextView mTextSizes;// 字数统计
	private Button changeAccount, mSend;
	private ImageView picturePoint, imageView;
	private String mContent = "";
	private String picturePath;// 分享带图片的路径
	private Context context;
	/**
	 * Remaining character count shown to the user; clamped at zero only in onCreate, while
	 * afterTextChanged computes it before trimming, so it can go below zero there.
	 */
	private int number = 0;
	/**
	 * Link text appended to the edited text when posting; filled once from mContent in onResume or
	 * at send, and overwritten by ShortUrlThread's callback when that task completes.
	 */
	private String shorturl = "";
	private ProgressDialog mProgressDialog;
	// 结束全局变量

	/***
	 * handler处理消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 加载没数据提示消息
			case 0:
				// A new dialog is built when none exists or the current one is hidden; otherwise
				// the existing dialog gets show() again.
				if (mProgressDialog == null || mProgressDialog.isShowing() == false) {
					mProgressDialog = Helpers
							.showProgressDialog(context,
									R.string.tip,
									R.string.share_loading);
				} else {
					mProgressDialog.show();
				}
				break;
			case 1:
				// 加载完毕消息
				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing())
						mProgressDialog.cancel();
				}
				break;
			case 18:
				ShareActivity.this.finish();
				// 无 break，继续执行下一分支
			case 10:
				// msg.obj must be a String here; any other type throws a ClassCastException on the
				// UI thread.
				picturePath = (String) msg.obj;
				break;
			default:
				break;
			}
		}
	};

	/***
	 * 重写OnCreate创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinaandqq_share4weibo);
		context = this;
		titleLayout = (RelativeLayout) this.findViewById(R.id.contentTitleLayout);
		// The title bar height is 9.3% of the screen height, for example 1280 px gives (int)
		// 119.04 = 119 px.
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,(int) (Resolution
						.getInstance().getScreenHeight() * 0.093)));

		Intent in = getIntent();
		titleLayout.findViewById(R.id.serviceName).setVisibility(View.INVISIBLE);
		
		// This extra is required: without it mContent is null and the length call below throws.
		mContent = in.getStringExtra(EXTRA_WEIBO_CONTENT);
		// weibo must be set before getAccessToken, because that method calls weibo.authorize when
		// no valid token is stored.
		weibo = Weibo.getInstance("YOUR_APP_KEY", "http://redirect.example");

		// With no valid stored token this opens the authorization dialog at once, before the rest
		// of the screen is set up.
		getAccessToken();

		// 分享限制字数
		WEIBO_MAX_LENGTH = 140;

		Button close = (Button) titleLayout.findViewById(R.id.back);
		close.setVisibility(View.VISIBLE);

		changeAccount = (Button) this.findViewById(R.id.change_account);

		close.setOnClickListener(this);
		changeAccount.setOnClickListener(this);

		mSend =  (Button) this.findViewById(R.id.send_shareContent);
		mSend.setOnClickListener(this);

		picturePoint = (ImageView) this.findViewById(R.id.share_picture_control);// 图片的删除链接
		imageView = (ImageView) this.findViewById(R.id.share_picture);
		imageView.setOnClickListener(this);
		
		// Counts the whole content including any link, unlike the watcher, which counts only the
		// editor text; 100 characters of content leave 40.
		number = WEIBO_MAX_LENGTH - mContent.length();
		if (number < 0) {
			number = 0;
		}

		mEdit = (EditText) this.findViewById(R.id.share_contentEt);
		mTextSizes = (TextView) this.findViewById(R.id.share_size);
		mTextSizes.setText("还剩余" + number + "个字符");// 设置文本可分享字符数量

		// 分享信息文本
		if (mContent.indexOf("http") != -1) {
			mEdit.setText(mContent.substring(0, mContent.indexOf("http")));
			mEdit.setSelection(mEdit.getText().length());
		} else {
			mEdit.setText(mContent);
			mEdit.setSelection(mContent.length());
		}
		// 整个生存周期内，修改的内容
		mEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the text after the change so afterTextChanged can test its length against
				// the limit.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mContent.indexOf("http") != -1) {
					// With a 20-character link tail the editable limit becomes 140 - 20 = 120.
					WEIBO_MAX_LENGTH = 140 - mContent.substring(mContent.indexOf("http")).length();
				} else {
					WEIBO_MAX_LENGTH = 140;
				}
				number = WEIBO_MAX_LENGTH - s.length();
				selectionStart = mEdit.getSelectionStart();
				selectionEnd = mEdit.getSelectionEnd();
				// An over-long edit removes one character before the cursor, then moves the cursor
				// to the end. With the cursor at position 0, the first character is removed.
				if (temp.length() > WEIBO_MAX_LENGTH) {
					if (selectionStart > 0) {
						s.delete(selectionStart - 1, selectionEnd);
					} else {
						s.delete(0, Math.min(Math.max(selectionEnd, 1), s.length()));
					}
					// Setting the text fires this watcher again, so the limit check repeats on the
					// shortened text until it fits.
					mEdit.setText(s);
					Editable b = mEdit.getText();
					mEdit.setSelection(b.length());
				}
				mTextSizes.setText("还剩余" + number + "个字符");
			}
		});
		// A picture passed with the launch intent is shown as the background of share_picture when
		// its file exists.
		String picUri = in.getStringExtra(EXTRA_PIC_URI);// 图片路径
		if (picUri != null) {

			picturePath = picUri;

			if (!TextUtils.isEmpty(picturePath)) {
				File file = new File(picturePath);

				if (file.exists()) {
					Bitmap pic = HelperPicture.getBtimap(picturePath);
					SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(
							pic);
					ImageView image = (ImageView) this
							.findViewById(R.id.share_picture);
					Drawable drawable = new BitmapDrawable(
							softBitmap.get());
					image.setBackgroundDrawable(drawable);
				}
			}
		}
	}// end of oncreate

	/***
	 * 重写onResume方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Intent in = getIntent();
		// getExtras() is not null-checked; onCreate has already required the content extra, so a
		// Bundle is present when the screen got that far.
		String strCon = in.getExtras().getString("content");// 分享信息内容
		if (strCon != null) {
			// The "content" extra replaces mContent on every resume, but the editor is not
			// refreshed, so only the link part sent with the post follows this value.
			mContent = strCon;
		}

		if (mContent.indexOf("http") != -1) {
			// shorturl is taken only while still empty, so later resumes keep the first link
			// found.
			if (shorturl.equals("")) {
				shorturl = mContent.substring(mContent.indexOf("http"));
			}
		}

		// The "pic" extra replaces the picture path and redraws the preview when the file exists.
		String pic = in.getExtras().getString("pic");// 图片
		if (pic != null) {
			picturePath = pic;

			imageView = (ImageView) this.findViewById(R.id.share_picture);
			imageView.setOnClickListener(this);

			if (!TextUtils.isEmpty(picturePath)) {
				File file = new File(picturePath);

				if (file.exists()) {
					Bitmap pictureBitmap = HelperPicture
							.getBtimap(picturePath);

					SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(
							pictureBitmap);

					Drawable drawable = new BitmapDrawable(
							softBitmap.get());
					imageView.setBackgroundDrawable(drawable);

				}
			}

		}

		String plateid = in.getExtras().getString("plateid");// 分享服务板块id

		if (plateid != null) {
			Object paramsObjects[] = new Object[] { context, plateid };
			// Runs on every resume that carries a "plateid" extra, passing the context and that id
			// to SharePictureTask.
			new SharePictureTask().execute(paramsObjects);

		}

	}

	/***
	 * 按钮点击事件监听器
	 */
	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but each view id matches at most one of them.
		final int id = v.getId();
		if (id == R.id.back) {
			finish();
		}

		if (id == R.id.send_shareContent) {
			// 发送分享信息处理Task
			new SendToShareTask().execute();
		}

		if (id == R.id.share_picture) {
			// 切换图片是否随分享发送
			if (picturePoint.getVisibility() == View.VISIBLE) {
				picturePoint.setVisibility(View.INVISIBLE);
			} else {
				picturePoint.setVisibility(View.VISIBLE);
			}
		}

		// 更换账号
		if(id == R.id.change_account){
			// Cookies are cleared before authorizing so the login page does not reuse the previous
			// account's web session.
			CookieSyncManager.createInstance(this.getApplicationContext());
		    CookieManager cookieManager = CookieManager.getInstance();
		    cookieManager.removeAllCookie();
			// WEIBO授权
			weibo.authorize(this, new AuthDialogListener());
		}

	}// end of click

	/**
	 * @describe 发送分享信息的异步任务线程
	 */
	class SendToShareTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// getAccessToken may open the authorization dialog; with no valid token or no network
			// the task is cancelled, so onCancelled runs instead of onPostExecute.
			if (getAccessToken() && Helpers.isWireStateNoTip(context)) {
				Message message = handler.obtainMessage();
				message.what = 0;
				handler.sendMessage(message);
			} else {
				ToastTools.showToast(context,R.string.loadServiceDatasError);
				cancel(true);
			}

		}

		@Override
		protected String doInBackground(String... params) {
			// 判断AccessToken是否有效
			if (WeiboBrowseActivity.accessToken.isSessionValid()) {
				// 声明顺应和微博API的StatusesAPI接口
				StatusesAPI weiboApi = new StatusesAPI(WeiboBrowseActivity.accessToken);
				// Without a location both values stay 0.0 and are sent as the strings "0.0".
				double latitudevalue = 0.0D;
				double longitudevalue = 0.0D;
				Location mLocation = Util.getLocation(context);
				if (mLocation != null) {
					longitudevalue = mLocation.getLongitude();
					latitudevalue = mLocation.getLatitude();
				}
				// The picture is uploaded only when a path is set and picturePoint is visible;
				// otherwise a plain text update is sent.
				if (!TextUtils.isEmpty(picturePath)
						&& picturePoint.getVisibility() == View.VISIBLE) {

					if (mContent.indexOf("http") == -1) {
						weiboApi.upload(mEdit.getText().toString(),
								picturePath, latitudevalue + "",
								longitudevalue + "",
								requestListener);
					} else {
						if (shorturl == null || shorturl.equals("")) {
							shorturl = mContent.substring(mContent.indexOf("http"));
						}
						weiboApi.upload(mEdit.getText() + shorturl,
								picturePath, latitudevalue + "",
								longitudevalue + "",
								requestListener);
					}

				} else {
					if (mContent.indexOf("http") == -1) {
						weiboApi.update(mEdit.getText().toString(),
								latitudevalue + "",
								longitudevalue + "",
								requestListener);
					} else {
						if (shorturl == null || shorturl.equals("")) {
							shorturl = mContent.substring(mContent.indexOf("http"));
						}
						weiboApi.update(mEdit.getText() + shorturl,
								latitudevalue + "",
								longitudevalue + "",
								requestListener);
					}
				}
			} else {
				// Tells onPostExecute to show the login prompt; nothing was sent.
				return "pleaseLogin";
			}
			// Null means a request was issued; success or failure comes back through
			// requestListener, which also closes the progress dialog.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 需要登录后才能分享哦
			if (result != null && result.equals("pleaseLogin")) {
				ToastTools.showToast(ShareActivity.this,
						context.getString(R.string.please_login));
			}

		}
	}// 发送消息

	// 以下为新浪微博登录Task和内部类
	Weibo weibo;

	/***
	 * 得到授权信息
	 * 
	 * @return 认证有效标记
	 */
	public boolean getAccessToken() {
		// Replaces the shared static token with the stored one each call, so any token set by
		// another screen is overwritten.
		WeiboBrowseActivity.accessToken = AccessTokenKeeper.readAccessToken(this);// 从AccessTokenKeeper类，得到token

		boolean validSession = WeiboBrowseActivity.accessToken.isSessionValid();// 判断认证信息是否有效

		if (validSession) {
			// 查询网络
			Weibo.isWifi = Utility.isWifi(this);

			String date = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss")
					.format(new Date(WeiboBrowseActivity.accessToken.getExpiresTime()));

		} else {
			// 否则微博登录
			weibo.authorize(this,new AuthDialogListener());
		}

		// Reflects only the token stored at the moment of the call.
		return validSession;
	}

	/**
	 * 内部发微博上传图片回调线程
	 */
	private AsyncWeiboRunner.RequestListener requestListener = new AsyncWeiboRunner.RequestListener() {
		@Override
		public void onComplete(String response) {
			// The callback may arrive off the UI thread, so the dialog, toast and file work are
			// posted to it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
					ToastTools.showToast(ShareActivity.this, R.string.send_sucess);
					
					// After a successful post the file at picturePath is deleted, whether or not
					// the picture was attached.
					if (picturePath != null&& picturePath.toString().trim().length() > 0) {
						File file = new File(picturePath);
						if (file.exists()) {
							file.delete();
						}
					}

				}
			});
			// Called outside the Runnable, so finish is requested before the posted UI work runs.
			ShareActivity.this.finish();
		}

		@Override
		public void onError(final WeiboException e) {
			runOnUiThread(new Runnable() {

				public void run() {
					Log.e("sina", e.getMessage());
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
					ToastTools.showToast(
							ShareActivity.this,
							String.format(ShareActivity.this
									.getString(R.string.send_failed)));
				}
			});

		}

		@Override
		public void onIOException(IOException e) {
			// Handled as a refused call: the dialog closes and the failure shows.
			onError(new WeiboException(e.toString()));
		}
	};

	/**
	 * 授权回调监听器
	 */
	class AuthDialogListener implements WeiboDialogListener {
		/**
		 * Builds the token from the "access_token" and "expires_in" values and stores it only when
		 * the session is valid; an invalid token is still left in the shared field.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 得到回调访问token及过期日期
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");

			WeiboBrowseActivity.accessToken = new Oauth2AccessToken1(token, expires_in);

			if (WeiboBrowseActivity.accessToken.isSessionValid()) {
				// 显示过期日期
				String date = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss").format(new Date(
						WeiboBrowseActivity.accessToken.getExpiresTime()));

				try {
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
				}
				// 保存授权信息
				AccessTokenKeeper.keepAccessToken(ShareActivity.this,WeiboBrowseActivity.accessToken);
			}
		}

		@Override
		public void onError(DialogError e) {
			ToastTools.showToast(getApplicationContext(), R.string.loadServiceDatasError);
			Log.d("weibo", "onError: " + e.toString());
		}

		@Override
		public void onCancel() {
			ToastTools.showToast(getApplicationContext(), "授权取消");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastTools.showToast(getApplicationContext(), R.string.loadServiceDatasError);
			Log.d("weibo", "onWeiboException: " + e.toString());
		}
	}// end of innerClass

	// 长链接转短链接任务
	class ShortUrlThread extends AsyncTask<String, Integer, String> {
		/**
		 * Holds params[0], the long URL passed to execute.
		 */
		String longurl = null;

		@Override
		protected String doInBackground(String... params) {
			longurl = params[0];
			if (WeiboBrowseActivity.accessToken != null) {
				//根据微博长连接获得短连接
				ShortUrlAPI apiURL = new ShortUrlAPI(WeiboBrowseActivity.accessToken);
				apiURL.shorten(new String[] { longurl },
						new AsyncWeiboRunner.RequestListener() {

							@Override
							public void onIOException(IOException e) {
								e.getStackTrace();
								e.getMessage();
							}

							@Override
							public void onError(WeiboException e) {
								e.getStackTrace();
								e.getMessage();
							}

							@Override
							public void onComplete(String content) {
								// Stores the shortened link that the next send appends, or null
								// when the response cannot be parsed.
								shorturl = getShorl(content);
							}

						});
			}
			return null;
		}

		/**
		 * Returns url_short of the first entry in "urls", so
		 * {"urls":[{"url_short":"s1"},{"url_short":"s2"}]} gives "s1"; an empty array or bad JSON
		 * gives null.
		 */
		String getShorl(String jsonData) {

			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				JSONArray ary = jsonObject.getJSONArray("urls");
				for (int i = 0; i < ary.length(); i++) {
					return ary.getJSONObject(i).getString("url_short");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}
	}// end of innerClass

	/**
	 * Gives callers the activity's handler, whose message codes are those handled above.
	 */
	@Override
	public Handler dealHandler() {
		return handler;
	}
}
