/*
 * Runs a phone-number account screen that swaps between three layouts inside one activity: a login
 * form, a register or forgot-password form, and a service-agreement web page. Login runs on a
 * background thread that requests the login URL, parses the reply into a map and posts it to
 * handler, which stores the member and closes the activity on success. Registration, password
 * reset and SMS-code requests go through async tasks that are built from positional parameter
 * lists. Input typed on the register form is copied into uphone, res_code and passwordString so it
 * survives a trip to the agreement page. MyTimer drives the code-button countdown by posting to
 * the same handler.
 */
package com.lz.activity.langfang.app.entry.acticity_personal_center;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.app.entry.task.dbnet.LoadGetSmsVerifycodeTask;
import com.lz.activity.langfang.app.entry.task.dbnet.LoadGetTokenTask;
import com.lz.activity.langfang.app.entry.task.dbnet.LoadRegisterTask;
import com.lz.activity.langfang.component.connection.ConnectionException;
import com.lz.activity.langfang.component.connection.ConnectionHandler;
import com.lz.activity.langfang.component.connection.DefaultConnectionManager;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.procotol.PersonCenter_UserLoginrProtocol;
import com.lz.activity.langfang.core.util.DesEncrypt;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.core.util.ToastTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 用户登录注册页面
 */
public class RegisterActivity extends Activity implements OnClickListener {
	Context context;
	EditText et_phone, et_email, et_number, password, password_again;
	EditText et_name;
	CheckBox cb;
	EditText utel, upassword;
	Button btn_number, backBtn;
	/**
	 * mTag records which mode the register layout was built for (Global.REGISTER_PWD or
	 * Global.FORGET_PWD). getRegToken reads it later, so initViewRegister must run before the code
	 * button is used.
	 */
	String uphone, res_code, mTag;
	String phone;
	WebView webView;
	PersonCenter_lHandler pHandler = PersonCenter_lHandler.getInstance();
	PersonCenter_Member pMember;
	ProgressDialog dialog = null;
	String passwordString, pwdAginStr;
	/**
	 * Values of Message.what that handler understands.
	 */
	private static final int CHANNGE_TIMERS = 1;
	private static final int REQUEST_RESULT = 2;
	private static final int LOGIN_FINISH = 3;
	/**
	 * Selectors passed to isNull to pick the field label and the length rule.
	 */
	private final int PHONE = 0;
	private final int EMAIL = 1;
	private final int NUMBER = 2;
	private final int PWD = 3;
	private final int PWD_AGIN = 4;
	private final int NAME = 5;
	String token;
	private View topView;
	private TextView title;
	Map<String, Object> data = null;

	/**
	 * Seconds left on the code button. MyTimer's thread writes it, and handler reads it when it
	 * handles each tick message.
	 */
	private int countdown = 60;

	public void onCreate(Bundle savedInstanceState) {
		// The screen size goes into the Resolution singleton before any layout is built, because
		// every toolbar height below is derived from it.
		Resolution.getInstance().setScreenWidth(
				getWindowManager().getDefaultDisplay().getWidth());
		Resolution.getInstance().setScreenHeight(
				getWindowManager().getDefaultDisplay().getHeight());
		context = this;
		initLogin();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化登陆界面
	 */
	private void initLogin() {
		// setContentView replaces the whole view tree, so fields found earlier in the register
		// layout (et_phone, et_number, ...) no longer refer to on-screen views after this call.
		setContentView(R.layout.person_center_login);
		title = (TextView) findViewById(R.id.serviceName);
		title.setText("我要登录");
		topView = findViewById(R.id.top_toolbar);

		// The toolbar height is 9.3% of the screen height, truncated to int; for example, a 1920
		// px screen gives (int)178.56 = 178 px.
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093));
		topView.setLayoutParams(titleParams);
		Button backBtn = (Button) topView.findViewById(R.id.back);

		// The right toolbar button uses the activity itself as its listener, so the R.id.right
		// case in onClick opens the register form.
		ImageButton delBtn = (ImageButton) findViewById(R.id.right);
		delBtn.setVisibility(View.VISIBLE);
		delBtn.setBackgroundResource(R.drawable.register);
		delBtn.setOnClickListener(RegisterActivity.this);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		utel = (EditText) findViewById(R.id.loginUser_et);
		upassword = (EditText) findViewById(R.id.loginpassword_et);
		TextView tv_forget_pwd = (TextView) findViewById(R.id.forget_password);

		tv_forget_pwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initViewRegister(Global.FORGET_PWD);
			}
		});

		// Looks up a saved member by the id stored under "PersonCenter_Member_Id", which handler
		// writes after a successful login.
		String member_id = SharePrefrenceUtil.getString(context,
				"PersonCenter_Member_Id");
		pMember = pHandler.queryByChannelId(member_id);

	}

	/**
	 * 初始化注册界面
	 */
	private void initViewRegister(String tag) {
		// Kept so that getRegToken can tell which SMS request to send.
		mTag = tag;
		setContentView(R.layout.register);
		btn_number = (Button) findViewById(R.id.number_btn);
		et_number = (EditText) findViewById(R.id.number_et);
		et_phone = (EditText) findViewById(R.id.phone_et);
		title = (TextView) findViewById(R.id.serviceName);
		password = (EditText) findViewById(R.id.loginpassword_et);
		cb = (CheckBox) findViewById(R.id.cb);
		Button registerBtn = (Button) findViewById(R.id.register_btn);
		// Only registration mode shows the agreement checkbox. Forgot-password mode reuses the
		// same layout with a save button and a new-password hint.
		if (tag.equals(Global.REGISTER_PWD)) {
			cb.setVisibility(View.VISIBLE);
			title.setText("我要注册");

		} else {
			registerBtn.setText("保存");
			title.setText("忘记密码");
			password.setHint("新密码:(长度不能小于6)");
		}
		String a = "我同意";
		// Html.fromHtml yields the seven characters 我同意服务协议. The clickable span below runs from
		// a.length() = 3 to 7, so only 服务协议 acts as a link.
		SpannableString text = new SpannableString(
				Html.fromHtml("<font color='#858585'>我同意<U>服务协议</U></font>"));

		text.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {

				// Current input is copied to fields before the layout is replaced, so
				// initViewRegister can refill the form when the user comes back from the agreement
				// page.
				passwordString = password.getText().toString().trim();
				uphone = et_phone.getText().toString().trim();
				res_code = et_number.getText().toString().trim();
				setContentView(R.layout.register_protocol);
				title = (TextView) findViewById(R.id.serviceName);
				title.setText("服务协议");
				topView = findViewById(R.id.top_toolbar);

				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						(int) (Resolution.getInstance().getScreenHeight() * 0.093));
				topView.setLayoutParams(titleParams);
				Button backBtn = (Button) topView.findViewById(R.id.back);
				backBtn.setVisibility(View.VISIBLE);
				backBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// Rebuilds the register form in registration mode; the form is refilled
						// from the fields saved above.
						initViewRegister(Global.REGISTER_PWD);
					}
				});

				webView = (WebView) findViewById(R.id.webView);
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				webView.loadUrl(RequestURLProvider.REGISTER_PROTOCOL);
				// Keeps each link clicked inside the agreement page loading in this same WebView.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						view.loadUrl(url);
						return true;
					}
				});

			}
		}, a.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		cb.setText(text);
		// LinkMovementMethod is what makes the ClickableSpan respond to taps inside the checkbox
		// label.
		cb.setMovementMethod(LinkMovementMethod.getInstance());

		// Refills the form after a return from the agreement page. On a first visit these fields
		// are null, so the inputs stay empty.
		if (uphone != null) {
			et_phone.setText(uphone);
		}
		if (passwordString != null) {
			password.setText(passwordString);
		}
		if (res_code != null) {
			et_number.setText(res_code);
		}

		topView = findViewById(R.id.top_toolbar);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093));
		topView.setLayoutParams(titleParams);
		Button backBtn = (Button) topView.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Clearing the saved input means the next visit to the form starts blank instead
				// of being refilled.
				passwordString = null;
				pwdAginStr = null;
				uphone = null;
				res_code = null;
				initLogin();
			}
		});

		registerBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// isNull returns true when a field is empty or too short, so all three checks must
				// return false to go on. The && stops at the first field that fails.
				if (!isNull(et_phone, PHONE)
						&& !isNull(et_number, NUMBER)
						&& !isNull(password, PWD)) {

					passwordString = password.getText().toString().trim();
					uphone = et_phone.getText().toString().trim();
					res_code = et_number.getText().toString().trim();

					LoadRegisterTask task = new LoadRegisterTask(context);
					ArrayList<String> param = new ArrayList<String>();
					String url = "";
					// The two requests use different templates and place the SMS code at different
					// positions in the list. The code is URL-encoded twice, and the password is
					// sent as its MD5 hash.
					if (tag.equals(Global.REGISTER_PWD)) {
						if (cb.isChecked()) {
							param.add(uphone);
							param.add(URLEncoder.encode(URLEncoder
									.encode(res_code)));
							param.add(Helpers.MD5(passwordString));
							param.add(Global.version);
							param.add(Global.personalUserId);
							url = ServerURLProvider.TOKEN
									+ Helpers
											.combinaStr(
													RequestURLProvider.GET_REG_MEMBER,
													param);

						} else {
							// Registration is refused until the agreement box is checked, and no
							// request is sent.
							ToastTools.showToast(context, "请遵守服务协议");
							return;
						}
					} else {
						param.add(uphone);
						param.add(Helpers.MD5(passwordString));
						param.add(Global.version);
						param.add(Global.personalUserId);
						param.add(URLEncoder.encode(URLEncoder.encode(res_code)));
						url = ServerURLProvider.TOKEN
								+ Helpers.combinaStr(
										RequestURLProvider.RESET_PWD, param);
					}

					// Connectivity is checked only after the URL is built. When offline, the task
					// is never executed.
					if (!Helpers.isWireStateNoTip(context)) {
						ToastTools.showToast(context, R.string.loadNoInternet);
						return;
					} else {
						task.execute(new String[] { url });

					}
				}
			}
		});
	}

	/**
	 * 恢复保存的数据
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the token and the code field. The field is refilled only if the register layout
		// has already been built in this instance; otherwise et_number is null.
		if (savedInstanceState.containsKey("token"))
			token = savedInstanceState.getString("token");
		if (savedInstanceState.containsKey("phone")) {
			if (et_number != null)
				et_number.setText(savedInstanceState.getString("phone"));
		}
	}

	/**
	 * 保存数据
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved until the register form exists. The code field's text is stored under
		// the key "phone", and the token only when it is non-empty.
		if (et_number != null) {
			outState.putString("phone", et_number.getText().toString().trim());
			if (token != null && token.length() > 0) {
				outState.putString("token", token);
			}
		}
	}

	private boolean isNull(EditText e, int tag) {

		// A return of true means the input is rejected; false means it is accepted.
		boolean bs = true;
		String a = null;

		String content = e.getText().toString().trim();
		switch (tag) {
		case PHONE:
			a = "手机号";
			break;
		case NUMBER:
			a = "验证码";
			break;
		case PWD:
			a = "密码";
			// A password of 1 to 5 characters is rejected with a toast, and the cursor moves to
			// its end. An empty one falls through to the empty check below.
			if (content.length() < 6 && content.length() > 0) {
				ToastTools.showToast(context, "密码长度小于6");
				e.setSelection(content.length());
				return bs;
			}
			break;
		case NAME:
			a = "用户名";
			// For example, "ab" fails with a toast, while "" goes on to the red empty-field hint.
			if (content.length() < 3 && content.length() > 0) {
				ToastTools.showToast(context, "用户名不能少于3个字符");
				e.setSelection(content.length());
				return bs;
			}
			break;

		}

		// An empty field gets its hint replaced by the label plus "不能为空" in red. For a selector
		// with no case here, such as EMAIL, the label stays null.
		if (content.length() == 0) {
			e.setHint(a + "不能为空");
			e.setHintTextColor(Color.RED);

		} else {

			bs = false;
		}
		return bs;
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// R.id.number_btn and R.id.login_bt are handled here as well, for views whose click
		// routing is set up outside this method.
		switch (v.getId()) {
		case R.id.right:
			initViewRegister(Global.REGISTER_PWD);
			break;
		case R.id.number_btn:
			getRegToken(et_phone, btn_number);
			break;
		// 登陆
		case R.id.login_bt:
			// The account must pass the name rule (at least 3 characters) and then the 11-digit
			// phone pattern. The password must have at least 6 characters.
			if (!isNull(utel, NAME) && !isNull(upassword, PWD)) {
				if (isMobile(utel.getText().toString().trim())) {
					if (!Helpers.isWireStateNoTip(context)) {
						ToastTools.showToast(context, R.string.loadNoInternet);
						return;
					} else {
						// One dialog is created lazily and reused for later attempts; handler
						// dismisses it when the result arrives.
						if (dialog == null) {
							dialog = new ProgressDialog(context);
							dialog.setTitle("提示：");
							dialog.setMessage("正在登录...");
							dialog.setCancelable(true);// 物理返回键可用
						}
						dialog.show();
						// The request blocks, so it runs off the UI thread. The input text is read
						// inside the thread, and the result comes back through handler.
						new Thread(new Runnable() {

							@Override
							public void run() {
								ConnectionHandler connectionHandler = DefaultConnectionManager
										.getInstance()
										.getConnectionHandler();
								InputStream json;
								String tel = utel.getText().toString().trim();
								String psd = upassword.getText().toString()
										.trim();
								try {
									if (!Helpers.isWireStateNoTip(context)) {
										ToastTools.showToast(context,
												R.string.loadServiceDatasError);
										return;
									} else {
										// Parameter order is: the phone (URL-encoded twice), the
										// MD5 of the password, the app version, then the user id.
										ArrayList<String> param = new ArrayList<String>();
										param.add(URLEncoder.encode(URLEncoder
												.encode(tel)));
										param.add(Helpers.MD5(psd));
										param.add(Global.version);
										param.add(Global.personalUserId);
										json = connectionHandler
												.sendRequest(ServerURLProvider.TOKEN
														+ Helpers
																.combinaStr(
																		RequestURLProvider.LOGIN,
																		param));
										Logger.debug("url-=="
												+ ServerURLProvider.TOKEN
												+ RequestURLProvider.LOGIN);
										Map<String, Object> data = PersonCenter_UserLoginrProtocol
												.getInstance().parse(json);

										// The plain phone and password are added to the parsed map
										// so handler can hash the password again for the stored
										// member.
										data.put("tel", tel);
										data.put("psd", psd);
										if (null != json) {
											json.close();
										}
										Message message = handler
												.obtainMessage();
										message.what = LOGIN_FINISH;
										message.obj = data;
										handler.sendMessage(message);
									}
								} catch (ConnectionException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				} else {
					ToastTools.showToast(context, "手机号码不合法");
					return;
				}

			}

			break;
		default:
			break;
		}
	}

	
	/**
	 * 获得验证码
	 * @param e		手机号码
	 * @param btn	验证按钮
	 */
	private void getRegToken(EditText e, Button btn) {
		phone = e.getText().toString().trim();
		if (isNull(e, PHONE))
			return;
		if (isMobile(phone)) {
			// Two requests are chained here. First a token is fetched; then its listener sends the
			// SMS-code request with that token DES-encoded and URL-encoded twice.
			LoadGetTokenTask getTokenTask = new LoadGetTokenTask(
					new LoadGetTokenTask.DataDownloadListener() {
						public void dataDownloadedSuccessfully(
								Map<String, String> content) {
							if (content != null) {
								token = content.get("token");
								LoadGetSmsVerifycodeTask sms = new LoadGetSmsVerifycodeTask();
								new DesEncrypt();
								try {
									ArrayList<String> param = new ArrayList<String>();
									param.add(phone);
									param.add(URLEncoder.encode(URLEncoder
											.encode(DesEncrypt.encode(token))));
									param.add(Global.personalUserId);
									Log.i("mTag:", mTag);
									// In forgot-password mode a fourth parameter, "zhmm", is
									// appended; registration sends three.
									if (mTag.equals(Global.FORGET_PWD)) {
										param.add("zhmm");
									}
									Logger.info("TOKEN received");

									if (!Helpers
											.isWireStateNoTip(RegisterActivity.this)) {
										ToastTools
												.showToast(RegisterActivity.this,
														R.string.loadServiceDatasError);
										return;
									} else {
										sms.execute(new String[] { ServerURLProvider.TOKEN
												+ Helpers
														.combinaStr(
																RequestURLProvider.GET_SMS_VERIFYCODE,
																param) });
										// The listener is attached after execute is called. On
										// success the toast shows the server's resDesc text.
										sms.setDataDownloadListener(new LoadGetSmsVerifycodeTask.DataDownloadListener() {
											public void dataDownloadedSuccessfully(
													Map<String, String> mData) { // 数据下载成功
												if (mData != null) {
													ToastTools
															.showToast(
																	RegisterActivity.this,
																	mData.get(
																			"resDesc")
																			.toString());
												} else {
													ToastTools
															.showToast(
																	RegisterActivity.this,
																	R.string.noDatasError);
													return;
												}
											}
										});
									}
								} catch (Exception p) {
									p.printStackTrace();
								}

							} else {
								ToastTools.showToast(RegisterActivity.this,
										R.string.loadServiceDatasError);
							}
						}
					}, context);
			// The offline check runs after the task is built. When offline, neither the task nor
			// the countdown starts.
			if (!Helpers.isWireStateNoTip(context)) {
				ToastTools.showToast(context, R.string.loadNoInternet);
				return;
			} else {
				getTokenTask
						.execute(new String[] { ServerURLProvider.TOKEN
								+ RequestURLProvider.GET_REGISTER_TOKEN });
				// The countdown locks the button right after the token request starts, whatever
				// the replies turn out to be.
				new MyTimer(btn).start();
			}

		} else {
			et_phone.requestFocus();
			et_phone.setSelected(true);
			ToastTools.showToast(context, "手机号码不合法");
			return;
		}
	}

	// 验证密码是否一致
	private boolean passwordAgainCheck(EditText password,
			EditText password_agian) {
		// Compares trimmed texts, so "abc " and "abc" match, and two empty fields also match. On a
		// mismatch it shows a toast and returns false.
		boolean flg;
		String psd = password.getText().toString().trim();
		String psda = password_agian.getText().toString().trim();
		if (!psd.equals(psda)) {
			ToastTools.showToast(context, "两次输入的密码不一致");
			flg = false;
		} else {
			flg = true;
		}
		return flg;

	}

	class MyTimer extends Thread {
		Button btn;
		public MyTimer(Button btn) {
			this.btn = btn;
		}
		public void run() {
			try {
				// Sends 61 ticks, one per second, for countdown values 60 down to 0, then ends.
				countdown = 60;// 计数器
				while (countdown >= 0) {
					Thread.sleep(1000);
					Message message = new Message();
					// The ticks for countdown 1 and 0 carry TIME_FINISH, so the button is enabled
					// again after about 60 seconds. Earlier ticks keep it disabled.
					if (countdown > 1) {
						message.arg1 = TIMEING;
					} else {
						message.arg1 = TIME_FINISH;
					}
					message.what = CHANNGE_TIMERS;
					message.obj = btn;
					RegisterActivity.this.handler.sendMessage(message);
					countdown--;
				}
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
		}
	}

	// 参数－－标题栏验证码按钮状态
	private int TIMEING = 0;
	/**
	 * Values of Message.arg1 on CHANNGE_TIMERS messages; they tell handler whether to lock or
	 * restore the code button.
	 */
	private int TIME_FINISH = 1;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANNGE_TIMERS:
				Button btn = (Button) msg.obj;
				if (msg.arg1 == TIMEING) {
					// The text uses countdown as read when the message is handled, not the value
					// at the time it was sent.
					btn.setText(countdown + "秒后重新获取");
					btn.setClickable(false);
					btn.invalidate();
				} else {
					btn.setClickable(true);
					btn.setText("发送验证码");
					btn.invalidate();

				}
				break;
			case REQUEST_RESULT:
				// A reply of "0" resets the flag stored under today's date and returns to the
				// login form.
				if (msg.obj.toString().equals("0")) {
					SharePrefrenceUtil.saveBoolean(context,
							Helpers.getCurrentDay(), false);
					initLogin();
				}
				break;
			case LOGIN_FINISH:
				data = (Map<String, Object>) msg.obj;
				findViewById(R.id.login_bt).setClickable(true);
				dialog.dismiss();
				if (data != null) {
					ToastTools.showToast(context, data.get("resDesc")
							.toString());
					// A resCode of "0" marks success: the login flag is set, the member is saved
					// with the MD5 of the plain password, and its id is stored for initLogin
					// before the activity closes. Any other code only shows the server's message
					// and leaves the form open.
					if (data.get("resCode").toString().equals("0")) {
						SharePrefrenceUtil.saveBoolean(context, "isUserLogin",
								true);
						SharePrefrenceUtil.saveBoolean(context,
								Helpers.getCurrentDay(), false);
						PersonCenter_Member pMember = (PersonCenter_Member) data
								.get("Member");
						pMember.password = Helpers.MD5(data.get("psd").toString());
						pHandler.add(pMember);
						SharePrefrenceUtil.saveString(context,
								"PersonCenter_Member_Id", pMember.id);
						finish();
					}
				} else {
					// A null result clears the login flag and also closes the activity.
					ToastTools.showToast(context, R.string.noDatasError);
					SharePrefrenceUtil.saveBoolean(context, "isUserLogin",
							false);
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 匹配手机号
	 */
	public boolean isMobile(String str) {
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// 验证11位手机号码
		String s = "^[1][3-9][0-9]{9}$";
		p = Pattern.compile(s);
		m = p.matcher(str);
		b = m.matches();
		return b;
	}
}
