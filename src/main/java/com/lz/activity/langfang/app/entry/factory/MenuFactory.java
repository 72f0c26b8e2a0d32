/*
 * Routes menu positions from the settings and "more" screens to actions. Some actions open
 * activities or dialogs, while others swap a sub-screen (login, notice setting, about, feedback)
 * into a container LinearLayout and wire its back button to put the earlier view back. Login,
 * feedback, update checks and cache settings are delegated to FunctionFactory, and results come
 * back through Handlers. One shared instance serves every caller, so the loginStatus flag is
 * shared by all login screens and is reloaded from SharedPreferences each time a login screen is
 * built.
 */
package com.lz.activity.langfang.app.entry.factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.HelpActivity;
import com.lz.activity.langfang.app.entry.PreviewActivity;
import com.lz.activity.langfang.app.entry.SystemSettingActivity;
import com.lz.activity.langfang.app.entry.handler.ActionHandler;
import com.lz.activity.langfang.app.entry.handler.UserHandler;
import com.lz.activity.langfang.app.entry.loader.MoreViewLoader;
import com.lz.activity.langfang.component.module.DefaultModuleManager;
import com.lz.activity.langfang.core.db.bean.Action;
import com.lz.activity.langfang.core.db.bean.User;
import com.lz.activity.langfang.core.service.user.UserService;
import com.lz.activity.langfang.core.util.Device;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFactory {
	/**
	 * Created eagerly when the class loads; the private constructor makes this the only instance.
	 */
	private static MenuFactory instance = new MenuFactory();
	/**
	 * Mirrors the stored "EntryloginStatus" preference: login() reloads it from there, and every
	 * login result or logout writes both together.
	 */
	boolean loginStatus=false;
	/**
	 * handleMessage only calls the base implementation, so nothing sent to this handler triggers
	 * any action here.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private MenuFactory()
	{
		
	}
	
	public static MenuFactory getInstance(){
		return instance;
	}
	
	/**
	 * Handles positions that need only a Context: 0 checks for an app update, 1 opens help, 3
	 * calls takeFlow and 11 opens cache settings. Every other position, including 2, does nothing.
	 */
	public void menuAction(Context context, int pos) {
		switch (pos) {
		case 0:
			detectAppUpdate(context);
			break;
		case 1:
			needHelp(context);
			break;

		case 3:
			takeFlow(context);
			break;

		case 11:
			systemSetting(context);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Handles positions that replace the contents of moreBase with a sub-screen whose back button
	 * re-adds moreParent: 4 shows notice settings, 5 shows about, and 10 shows login. Position 6
	 * logs out without touching any view, and other positions do nothing. The two layouts are
	 * passed into the callees' moreParent and moreView parameters in that order.
	 */
	public void menuAction(Context context,LinearLayout moreBase,LinearLayout moreParent , int pos)
	{
		switch (pos) {
		 case 4:
			pushSetting(context,moreBase,moreParent);
			break;

		case 5: 
			aboutUs(context,moreBase,moreParent);
			break;

		case 6:
			logout(context);
			break;
		case 10:			
			 
			login(context,moreBase,moreParent);
			break;


		default:
			break;
		}
	}

	/**
	 * Clears the signed-in user from every place this class knows: every user in the UserService
	 * store (not just the current one), the global user reference and the three system properties.
	 * It then confirms with a toast.
	 */
	private void logout(Context context)
	{
		// The cast assumes InstanceFactory hands back a DefaultModuleManager; the user service is
		// then looked up through that manager.
		DefaultModuleManager moduleManager = (DefaultModuleManager) InstanceFactory
				.getInstance().getInstance(DefaultModuleManager.class);
		UserService userService = (UserService) moduleManager
				.getServiceManager().getService(UserService.class);
		userService.deleteAllUser();
		Global.WENDAO_USER=null;
		System.clearProperty("wendaoUsername");
		System.clearProperty("wendaoPassword");
		System.clearProperty("userId");
		Toast.makeText(context, "注销成功", Toast.LENGTH_SHORT).show();
	}

	
	
	
	/**
	 * Builds the customer login screen inside moreParent, and back puts moreView back. A single
	 * button toggles between login and logout, chosen by its current label, and the preview button
	 * is shown only while logged in.
	 */
	public void login(final Context context,final LinearLayout moreParent,final LinearLayout moreView)
	{
		  final View loginView=View.inflate(context, R.layout.lz_login, null);
          EditText userNameEt=(EditText)loginView.findViewById(R.id.loginUser_et);
		  EditText passWordEt=(EditText)loginView.findViewById(R.id.loginpassword_et);
		  RelativeLayout loginTop=(RelativeLayout)loginView.findViewById(R.id.top_toolbar);
		  // The top bar height is 9.3% of the screen height, truncated. For example, a
		  // 1280-pixel-tall screen gives (int)119.04 = 119 pixels.
		  loginTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance()
		  					.getScreenHeight() * 0.093)));
		  final Button loginButton=(Button)loginView.findViewById(R.id.login_bt);
		  final Button login_PreViewButton=(Button)loginView.findViewById(R.id.login_PreView);
		  login_PreViewButton.setVisibility(View.INVISIBLE);
		  Button back=(Button)loginView.findViewById(R.id.back);
		  back.setVisibility(View.VISIBLE);
		  TextView serviceName=(TextView)loginTop.findViewById(R.id.serviceName);
		  serviceName.setText(R.string.customerLoginText);
          // Removing every child first leaves the login view as moreParent's only child until back
          // is pressed.
          moreParent.removeAllViews();
		  moreParent.addView(loginView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		  back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Hides the soft keyboard before swapping views, so it does not stay open over
					// the restored screen.
					InputMethodManager imms=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imms.hideSoftInputFromWindow(v.getWindowToken(), 0);  
					moreParent.removeAllViews();
					moreParent.addView(moreView);
				}
			});
		// Stored customer accounts are read before the status check, so a logged-in screen can
		// prefill the fields.
		final List<User> customers=UserHandler.getInstance().queryCustomerUser();
		loginStatus= SharePrefrenceUtil.getBoolean(context, "EntryloginStatus",false);
		// When logged in, both fields show the first stored customer's name and password, and one
		// row per customer is collected for a list adapter. With no stored customers, nothing is
		// prefilled.
		if(loginStatus)
		{
			loginButton.setText("注销");
			login_PreViewButton.setVisibility(View.VISIBLE);
			ArrayList<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = null;
			for (int i = 0; i < customers.size(); i++) {
				userNameEt.setText(customers.get(0).getUsername());
				passWordEt.setText(customers.get(0).getPassword());
				map = new HashMap<String, Object>();
				map.put("userName", customers.get(i).getUsername());
				map.put("desc", R.drawable.lz_preview_arrow1);
				userList.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(context, userList,
					R.layout.more_list_item,
					new String[]{"userName","desc"},
					new int[]{R.id.name, R.id.desc});
		}else{
			login_PreViewButton.setVisibility(View.INVISIBLE);
		}
		 loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The branch depends on the exact label "登 录", space included. Any other
					// label, such as "注销" after a login, runs the logout branch.
					if(loginButton.getText().equals("登 录"))
					{
						InputMethodManager imms=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
						imms.hideSoftInputFromWindow(v.getWindowToken(), 0);  
						final String username=userNameEt.getText().toString();
						final String password= passWordEt.getText().toString();
						// Created inside the click listener, so messages posted to it are handled
						// on the UI thread, where the button and toast can be updated.
						Handler handler=new Handler()
						{
							public void handleMessage(Message msg) 
							{
								super.handleMessage(msg);
								switch (msg.what)
								{								
								// Only message 5 is handled. An obj of 1 marks success and -1
								// marks failure, and each updates both the field and the stored
								// flag; any other value leaves the screen unchanged. The cast
								// requires obj to be an Integer.
								case 5:
									  if((Integer)msg.obj==1)
									   {
										   loginButton.setText("注销");
										   login_PreViewButton.setVisibility(View.VISIBLE);
										   Toast.makeText(context, "登录成功", 500).show();
										   loginStatus=true;
										   SharePrefrenceUtil.saveBoolean(context, "EntryloginStatus",true);
									   }else if((Integer)msg.obj==-1)
									   {
										  Toast.makeText(context, "登录失败", 500).show();
										   loginStatus=false;
										   SharePrefrenceUtil.saveBoolean(context, "EntryloginStatus",false);
									   }
									break;
								}
							}
						};
						// Both fields must be non-empty; otherwise a toast is shown and no login
						// call is made.
						if(username!=null&&!username.equals("")&&password!=null&&!password.equals(""))
						{
							FunctionFactory.getInstance().customerLogin(context, username, password,handler);
						}else{
							Toast.makeText(context, "用户名或密码不可为空。", 500).show();
						}
					}else{
						// Logout resets the flag and the stored preference, empties both fields
						// and the three global customer values, and hides the preview button.
						loginStatus=false;
						SharePrefrenceUtil.saveBoolean(context, "EntryloginStatus",false);
						loginButton.setText("登 录");
						Toast.makeText(context, "注销成功", 500).show();
						login_PreViewButton.setVisibility(View.INVISIBLE);
						userNameEt.setText("");
						passWordEt.setText("");
						Global.WENDAO_CUSTOMER_USERNAME="";
						Global.WENDAO_CUSTOMER_PASSWORD="";
						Global.WENDAO_CUSTOMER_STATUS="";
					}
					
										
				}
			});
		 login_PreViewButton.setOnClickListener(new View.OnClickListener() {		
			
			@Override
			public void onClick(View v) {
				// Opens PreviewActivity from the given context; the button is visible only after a
				// successful login or when the stored flag says logged in.
				Intent intent=new Intent(context,PreviewActivity.class);
				context.startActivity(intent);				
			}
		});
	}
	
	
	/**
	 * Dialog form of the notice setting. The saved noticeSetting value preselects the choice, and
	 * each tap saves the chosen index (0 for "开", 1 for "关"). The preference file name comes from
	 * the "app_preference" system property.
	 */
	private void pushSetting(Context context) {
		final SharedPreferences preferences=context.getSharedPreferences(System.getProperty("app_preference"), Context.MODE_PRIVATE);  
		int value=preferences.getInt("noticeSetting", 0);
		String[] language = new String[] { "开", "关" };
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle("通知设置")
				.setSingleChoiceItems(language, value,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								preferences.edit().putInt("noticeSetting", whichButton).commit();
							}
						}).create().show();
	}

	
	
	/**
	 * Inline form of the notice setting. It shows the notice layout in moreParent with one of the
	 * two image buttons visible, based on noticeSetting: 1 shows noticeOff_set, 0 shows
	 * noticeOn_set, and other values keep the layout defaults. Each tap stores the new value,
	 * swaps the buttons and saves an Action with id 1012.
	 */
	private void pushSetting(final Context context,final LinearLayout moreParent,final LinearLayout moreView) {
		View notice=View.inflate(context, R.layout.notice, null);
		 moreParent.removeAllViews();
		 moreParent.addView(notice, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		 ImageButton noticeOn_set=(ImageButton)notice.findViewById(R.id.noticeOn_set);
		 ImageButton noticeOff_set=(ImageButton)notice.findViewById(R.id.noticeOff_set);
		 RelativeLayout noticeTop=(RelativeLayout)notice.findViewById(R.id.top_toolbar);
		 Button back=(Button)noticeTop.findViewById(R.id.back);
		 noticeTop.setVisibility(View.VISIBLE);
		 TextView noticeTitleName=(TextView)noticeTop.findViewById(R.id.serviceName);
		 noticeTitleName.setText(R.string.noticeTitle);
		 noticeTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance()
    					.getScreenHeight() * 0.093)));
		 final SharedPreferences preferences=context.getSharedPreferences(System.getProperty("app_preference"), Context.MODE_PRIVATE);  
		 int value=preferences.getInt("noticeSetting", 0);
		 if(value==1)
		 {
			 noticeOn_set.setVisibility(View.GONE);
			 noticeOff_set.setVisibility(View.VISIBLE);
		 }else if(value==0)
		 {
			 noticeOn_set.setVisibility(View.VISIBLE);
			 noticeOff_set.setVisibility(View.GONE);
		 }
		 noticeOn_set.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// Stores 1 and records notification state "0". The off handler below mirrors
					// this with 0 and "1".
					preferences.edit().putInt("noticeSetting", 1).commit();
					 noticeOn_set.setVisibility(View.GONE);
					 noticeOff_set.setVisibility(View.VISIBLE);
					 Action action = new Action();
					 action.setActionId("1012");
					 action.setNotificationState("0");
					 ActionHandler.getInstance().save(action);         
				}
			});
		 noticeOff_set.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					preferences.edit().putInt("noticeSetting", 0).commit();
					 noticeOn_set.setVisibility(View.VISIBLE);
					 noticeOff_set.setVisibility(View.GONE);
					 Action action = new Action();
					 action.setActionId("1012");
					 action.setNotificationState("1");
					 ActionHandler.getInstance().save(action);         
				}
			});
		 back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					moreParent.removeAllViews();
					moreParent.addView(moreView);
				}
			});		
	}
	
	/**
	 * Starts a customer login through FunctionFactory with only a context, unlike login(), which
	 * passes credentials and a result handler.
	 */
	private void userLogin(Context context) {
		FunctionFactory.getInstance().customerLogin(context);
	}

		/**
		 * Runs the check on a new thread. When the click flag is 1, the "detecting" toast is also
		 * shown at once on the calling thread while the check runs.
		 */
		private void detectAppUpdate(final Context context) {
			new Thread() {
				@Override
				public void run() {
					List<Map<String, Object>> list = FunctionFactory
							.getInstance().detectAppUpdate(context);
					// A null or empty list means there is no update. The no-update toast appears
					// only for click-triggered checks (DETECT_CLICK_ACTION == 1), and the debug
					// line is logged in either case.
					if (list != null && list.size() != 0) {
						int newVersion = 0;
						StringBuffer buf = new StringBuffer();
						// Messages from all items are joined, one per line, but newVersion keeps
						// only the last item's value. Items with versions 3 and then 5 give 5, and
						// a last item without newVersion gives 0.
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> item = list.get(i);
							List<String> messages = (List<String>) item
									.get("messages");
							if(messages!=null){
								for (String str : messages) {
									buf.append(str + "\n");
								}
							}
							
							if(item.get("newVersion")!=null)
								newVersion = Integer.parseInt(item.get("newVersion")
										.toString());
							else
								newVersion = 0;
						}
						// The version is sent as its decimal string, so 5 becomes "5". The cast
						// below requires the context to be a SystemSettingActivity, and any other
						// context throws ClassCastException on this worker thread.
						final int tmpVersion = newVersion;
						// The message goes to the settings screen's handler on the main thread, so
						// this worker thread needs no looper and ends.
						Message msg=((SystemSettingActivity)context).handler.obtainMessage();
						msg.obj=new String[]{buf.toString(),String.valueOf(tmpVersion)};
						((SystemSettingActivity)context).handler.sendMessage(msg);
					} else {
						if(MoreViewLoader.DETECT_CLICK_ACTION==1){
							ToastUtils.showShort(context.getString(R.string.noAppUpdate));
						}
						Logger.debug("应用程序无更新！");
					}
				}
			}.start();
			if(MoreViewLoader.DETECT_CLICK_ACTION==1){
				Toast.makeText(context, R.string.detectAppUpdate, 500).show();
			}
		}
	 

	/**
	 * Saves action 1013 before starting HelpActivity, so the action is recorded before the
	 * activity launch is attempted.
	 */
	private void needHelp(Context context) {
		Action action = new Action();
		 action.setActionId("1013");
		 ActionHandler.getInstance().save(action);
		Intent intent = new Intent(context, HelpActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Shows the feedback form in moreParent. Sending requires both a suggestion and a contact,
	 * shows a progress indicator, and hands the text and a handler to FunctionFactory.
	 */
	private void feedback(final Context context,final LinearLayout moreParent,final LinearLayout moreView) {
		final View feedback=View.inflate(context, R.layout.new_feedback, null);
		Button sendButton=(Button)feedback.findViewById(R.id.send_bt);
		final EditText suggetstImput=(EditText)feedback.findViewById(R.id.send_content);	
		final EditText emailImput=(EditText)feedback.findViewById(R.id.send_email);
		 moreParent.removeAllViews();
		 moreParent.addView(feedback, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		RelativeLayout feedbackTop=(RelativeLayout)feedback.findViewById(R.id.feedback_top);
		feedbackTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution
			.getInstance().getScreenHeight() * 0.093)));
		 // 意见内容最多 200 字，超出时删去刚输入的字符
		 suggetstImput.addTextChangedListener(new TextWatcher() {		
				// Set in onTextChanged, which runs before afterTextChanged, so the length check
				// below sees the current text.
				private CharSequence temp;
				private int selectionStart ;  
				private int selectionEnd ;   		
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					temp = s; 			
				}		
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {		
				} 		
				@Override
				public void afterTextChanged(Editable s) {	
				    int number=200-s.length();
				    selectionStart =suggetstImput.getSelectionStart();   
				    selectionEnd = suggetstImput.getSelectionEnd();   
					// Example: with 200 characters and the cursor at the end, typing one more
					// gives a length of 201, so the range [200, 201) is removed, which is the
					// character just before the cursor.
					if(temp.length()>200){  
				          s.delete(selectionStart-1, selectionEnd);  
				          int tempSelection = selectionStart;  
				          suggetstImput.setText(s);  
				          suggetstImput.setSelection(tempSelection);
				     }
				}
		 	});
		 // Only message 0 is handled; it empties both inputs once FunctionFactory reports back.
		 final Handler handler=new Handler()
			{
				public void handleMessage(android.os.Message msg) 
				{
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
					{
						suggetstImput.setText("");
						emailImput.setText("");
					}
					break;
					}
				};
			};
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String suggetion=suggetstImput.getText().toString();
					String email=emailImput.getText().toString();	
					// The empty suggestion is checked first, so with both fields empty only the
					// suggestion toast appears.
					if(suggetion.equals(""))
				  {
					  Toast.makeText(context, "您的意见为空，未能提交",2*1000).show();
				   }else if(email.equals(""))
					  {
						Toast.makeText(context, "您的联系方式为空，未能提交",2*1000).show();
				   }else{
					   Helpers.showProgress();
					  FunctionFactory.getInstance().feedback(context,suggetion,email,handler);
				  }
				}
			});
	}

	/**
	 * Shows the about screen in moreParent, and back puts moreView back. The version line joins
	 * the app name, "v" and Device.versionName with no spaces, so "App" and "1.0" give "Appv1.0".
	 */
	private void aboutUs(Context context,LinearLayout moreParent,LinearLayout moreView) {
		final View aboutUs=View.inflate(context, R.layout.new_aboutus, null);
		 moreParent.removeAllViews();
		 moreParent.addView(aboutUs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		 RelativeLayout aboutTop=(RelativeLayout)aboutUs.findViewById(R.id.top_toolbar);
		 TextView versionText=(TextView)aboutUs.findViewById(R.id.paper_name);
		 versionText.setText(context.getResources().getString(R.string.app_name)+"v"+Device.versionName);
		 aboutTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution
					.getInstance().getScreenHeight() * 0.093)));
		 Button back=(Button)aboutTop.findViewById(R.id.back);
		 TextView aboutText=(TextView)aboutTop.findViewById(R.id.serviceName);
		 aboutText.setText(R.string.aboutus);
		 back.setVisibility(View.VISIBLE);
		 back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					moreParent.removeAllViews();
					moreParent.addView(moreView);
				}
			});		
	}

	private void takeFlow(Context context) {
		

	}

	/**
	 * Cache settings are handled entirely by FunctionFactory.
	 */
	private void systemSetting(Context context) {
		FunctionFactory.getInstance().cacheSetting(context);
	}

	private void more(Context context) {
		

	}

	
}
