/*
 * Runs the account screen for the saved member, built from one activity and the fragments nested
 * in it. EditFragment reads the member from the local store by the id kept in shared preferences
 * and shows the profile. Tapping a row opens an editing fragment in R.id.frameLayout, pushed onto
 * the back stack, or opens AddressListActivity for addresses. The editing fragments share the
 * outer activity's fragmentManager, top_title header and save button, send changes through
 * LoadEditTask, and apply them locally only when the reply's resCode is "0". The header back
 * button pops one editing screen or closes the activity.
 */
package com.lz.activity.langfang.app.entry.acticity_personal_center;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.handler.PersonCenter_lHandler;
import com.lz.activity.langfang.app.entry.task.LoadEditTask;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.SharePrefrenceUtil;
import com.lz.activity.langfang.core.util.ToastTools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonCenter_AdminManagerActivity extends FragmentActivity {
	Context context;
	private FragmentManager fragmentManager;
	TextView top_title;
	/**
	 * Member loaded by EditFragment.initDatas and passed to each editing screen as the "Member"
	 * Parcelable; null when no member matches the saved id.
	 */
	PersonCenter_Member member;
	/**
	 * Values stored under "tag" in the arguments, which EditPersonalInfoFragment reads to choose
	 * between editing the name and the email.
	 */
	final int EDIT_NAME = 1;
	final int EDIT_EMAIL = 2;

	/**
	 * Header right-hand button that every editing screen hides when it is left.
	 */
	ImageButton save;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because the back button and every nested fragment push and pop screens
		// through this same manager.
		fragmentManager = getSupportFragmentManager();
		context = this;
		setContentView(R.layout.person_center_adminaccount);
		initComponents();
		startFragment();
	}

	private void startFragment() {
		EditFragment mainFragment = new EditFragment();
		// The base screen goes in without addToBackStack, so the back stack count is 0 on it and
		// the back button finishes the activity there. commitAllowingStateLoss lets the commit go
		// ahead even after the state has been saved.
		fragmentManager.beginTransaction().add(mainFragment, null).replace(R.id.frameLayout, mainFragment).commitAllowingStateLoss();
	}

	protected void initComponents() {
		RelativeLayout favouriteTop = (RelativeLayout) findViewById(R.id.header);
		// The header height is 9.3% of the screen height; on a 1920-pixel screen the cast gives
		// (int)178.56 = 178 pixels.
		favouriteTop.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));

		Button backBtn = (Button) favouriteTop.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		
		save = (ImageButton) favouriteTop.findViewById(R.id.right);
		
		favouriteTop.findViewById(R.id.serviceName);
		top_title = (TextView) favouriteTop.findViewById(R.id.serviceName);
		top_title.setText(R.string.admincount);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Each editing screen adds one back stack entry, so a non-zero count means an
				// editing fragment is showing and one pop returns to the profile.
				if (fragmentManager.getBackStackEntryCount() != 0) {
					fragmentManager.popBackStack();
					save.setVisibility(View.INVISIBLE);
				} else {
					finish();
				}
			}
		});
	}

	// 判断邮箱格式是否正确
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);

		return m.matches();
	}

	/** 编辑基本资料Fragment */
	class EditFragment extends Fragment {
		TextView mPhone, mName, mPwd, mAddress, mEmail;
		Button exit_login;
		TableRow tr_phone, tr_name, tr_pwd, tr_address, tr_email;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View layout = View.inflate(context, R.layout.adminmanager,
					null);
			initView(layout);
			return layout;
		}

		/** 初始化组件 */
		private void initView(View layout) {

			// Restores the header title, because each editing screen retitles the shared header
			// and this view is rebuilt when the back stack pops back to it.
			top_title.setText(R.string.admincount);
			mName = (TextView) layout.findViewById(R.id.name);
			mPhone = (TextView) layout.findViewById(R.id.phone);
			mEmail = (TextView) layout.findViewById(R.id.email);
			mPwd = (TextView) layout.findViewById(R.id.password);
			mAddress = (TextView) layout.findViewById(R.id.address);
			tr_phone = (TableRow) layout.findViewById(R.id.tr_phone);
			tr_pwd = (TableRow) layout.findViewById(R.id.tr_password);
			tr_name = (TableRow) layout.findViewById(R.id.tr_name);
			tr_address = (TableRow) layout.findViewById(R.id.tr_address);
			tr_email = (TableRow) layout.findViewById(R.id.tr_email);
			exit_login = (Button) layout.findViewById(R.id.exit);
			initDatas();
			setComponentListeners();
		}

		/** 初始化会员数据 */
		protected void initDatas() {
			// 通过保存的会员id在本地查找会员信息
			member = PersonCenter_lHandler.getInstance().queryByChannelId(
					SharePrefrenceUtil.getString(context, "PersonCenter_Member_Id"));
			// If the saved id finds no member, the fields keep their layout defaults and member
			// stays null for the editing screens. member.password holds the hashed form that
			// EditPwdFragment compares against.
			if (member != null) {

				mName.setText(member.realName);

				mPhone.setText(member.telPhone);

				mPwd.setText(member.password);

				mAddress.setText(member.address);

				mEmail.setText(member.email);
			}

		}

		protected void setComponentListeners() {
			tr_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EditPersonalInfoFragment mainFragment = new EditPersonalInfoFragment();
					Bundle bundle = new Bundle();
					// Arguments are set before being filled; this works because the fragment reads
					// them only later, in onCreateView.
					mainFragment.setArguments(bundle);
					bundle.putInt("tag", 1);
					bundle.putString("name", mName.getText().toString().trim());
					bundle.putParcelable("Member", member);
					// addToBackStack lets the header back button and popBackStack after a save
					// return to this profile screen.
					fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.frameLayout, mainFragment).commit();
				}
			});
			/** 注销登录 */
			exit_login.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmation dialog appears only while the "isUserLogin" flag is true.
					// Confirming clears the flag and closes the activity, and the second button
					// only dismisses the dialog.
					boolean isUserLogin = SharePrefrenceUtil.getBoolean(context, "isUserLogin", false);
					if(isUserLogin){
						Helpers.showDialog(context, "提示", "确定注销登录吗?", new int[] { R.string.sure, R.string.cancel }, 
								new DialogInterface.OnClickListener[] {
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharePrefrenceUtil.saveBoolean(context, "isUserLogin", false);
										ToastTools.showToast(context, "退出登录");
										finish();
									}
								} ,new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								}
						});
					}else {
						ToastTools.showToast(context, "未登录，请点击头像登录");
					}
				}
			});
			// 邮箱
			tr_email.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EditPersonalInfoFragment mainFragment = new EditPersonalInfoFragment();
					Bundle bundle = new Bundle();
					mainFragment.setArguments(bundle);
					bundle.putInt("tag", 2);
					bundle.putString("email", mEmail.getText().toString().trim());
					bundle.putParcelable("Member", member);
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.addToBackStack(null);
					ft.replace(R.id.frameLayout, mainFragment);
					ft.commit();
				}
			});
			// 密码
			mPwd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editPwd();
				}
			});

			tr_pwd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					editPwd();

				}
			});

			// 地址
			tr_address.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Addresses are edited in a separate activity instead of a fragment, so the
					// back stack is not involved.
					Intent intent = new Intent(PersonCenter_AdminManagerActivity.this, AddressListActivity.class);
					intent.putExtra("Member", member);
					startActivity(intent);
				}
			});
		}

		private void editPwd() {
			EditPwdFragment mainFragment = new EditPwdFragment();
			Bundle bundle = new Bundle();
			mainFragment.setArguments(bundle);
			bundle.putParcelable("Member", member);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.addToBackStack(null);
			ft.replace(R.id.frameLayout, mainFragment);
			ft.commit();
		}
	}

	/**
	 * Password change screen. Its three inputs are validated locally, then the change is either
	 * settled on the device or sent to the server.
	 */
	class EditPwdFragment extends Fragment {
		Button save_btn;
		Context context;

		EditText et_pwd, et_newPwd, et_confirmPwd;
		PersonCenter_Member member;
		String pwd, newPwd;

		/**
		 * Select the label and toast text that passwordCheck uses for each of the three inputs.
		 */
		private final int PWD = 0;
		private final int PWD_NEW = 1;
		private final int PWD_AGIN = 2;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			context = getActivity();
			View layout = View.inflate(context, R.layout.edit_pwd, null);
			initView(layout);
			setListener();
			return layout;

		}

		private void setListener() {
			save_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = getArguments();
					// The member is read from the arguments on each tap, not once in onCreateView.
					member = bundle.getParcelable("Member");
					// passwordCheck returns true for a bad input, so each call is negated, while
					// passwordAgainCheck returns true on a match. Short-circuiting stops at the
					// first failing input, so at most one toast or red hint appears per tap.
					if (!passwordCheck(et_pwd, PWD) && !passwordCheck(et_newPwd, PWD_NEW) && !passwordCheck(et_confirmPwd, PWD_AGIN)
							&& passwordAgainCheck(et_newPwd, et_confirmPwd)) {
						// Only MD5 hashes are compared and sent, which matches the hashed form
						// held in member.password.
						pwd = Helpers.MD5(et_pwd.getText().toString().trim());
						newPwd = Helpers.MD5(et_newPwd.getText().toString().trim());
						// Old and new input hash the same here. If that hash equals the stored
						// one, success is shown and the member is logged out and sent to
						// RegisterActivity with no server request; otherwise the old password is
						// reported as wrong.
						if (pwd.equals(newPwd)) {
							if (pwd.equals(member.password)) {
								ToastTools.showToast(context, "修改成功");
								save.setVisibility(View.INVISIBLE);
								SharePrefrenceUtil.saveBoolean(context, "isUserLogin", false);
								finish();
								Intent intent = new Intent(context, RegisterActivity.class);
								startActivity(intent);
							} else {
								ToastTools.showToast(context, "原密码不正确");
							}
						} else {
							ArrayList<String> params = new ArrayList<String>();
							params.add(member.id);
							// Encoding twice turns every '%' from the first pass into "%25". For
							// example a space becomes "+" after one pass and "%2B" after the
							// second.
							params.add(URLEncoder.encode(URLEncoder.encode(pwd)));
							params.add(URLEncoder.encode(URLEncoder.encode(newPwd)));
							// Parameters go in this order: member id, old hash, new hash, app
							// version. Helpers.combinaStr merges them into the EDIT_PWD request.
							params.add(Global.version);
							String url = ServerURLProvider.TOKEN + Helpers.combinaStr(RequestURLProvider.EDIT_PWD, params);
							LoadEditTask loadEditTask = new LoadEditTask(context);
							loadEditTask.execute(url);
							loadEditTask.setDataDownloadListener(new LoadEditTask.DataDownloadListener() {

								@Override
								public void dataDownloadedSuccessfully(Map<String, String> map) {
									if (map != null) {
										ToastTools.showToast(context, map.get("resDesc"));
										// resCode "0" is success. Only then are the new hash
										// stored locally and the login flag cleared, forcing a
										// fresh login through RegisterActivity.
										if (map.get("resCode").toString().equals("0")) {
											member.password = newPwd;
											PersonCenter_lHandler.getInstance().update(member);
											SharePrefrenceUtil.saveBoolean(context, "isUserLogin", false);
											finish();
											save.setVisibility(View.INVISIBLE);
											Intent intent = new Intent(context, RegisterActivity.class);
											startActivity(intent);
										}
									} else {
										// A null map means no usable reply, so nothing local
										// changes.
										ToastTools.showToast(context, R.string.loadServiceDatasError);
									}
								}
							});
						}
					}
				}

			});

		}

		private void initView(View layout) {
			et_pwd = (EditText) layout.findViewById(R.id.edit_text);
			et_newPwd = (EditText) layout.findViewById(R.id.et_newPwd);
			et_confirmPwd = (EditText) layout.findViewById(R.id.et_confirmPwd);
			save_btn = (Button) layout.findViewById(R.id.save_btn);

			// Retitles the shared header; EditFragment restores it when this screen is popped.
			top_title.setText("修改密码");

		}

		// 返回true表示输入不合格（过短或为空）
		private boolean passwordCheck(EditText editText, int tag) {
			boolean result = false;
			String hint = null;
			String str = editText.getText().toString().trim();
			switch (tag) {
			case PWD:
				hint = "原密码";
				if (str.length() < 6 && str.length() > 0) {
					ToastTools.showToast(context, "原密码长度小于6");
					editText.setSelection(str.length());
					return true;
				}

				break;
			case PWD_NEW:
				hint = "新密码";
				if (str.length() < 6 && str.length() > 0) {
					ToastTools.showToast(context, "新密码长度小于6");
					editText.setSelection(str.length());
					return true;
				}

				break;

			case PWD_AGIN:
				hint = "确认密码";
				if (str.length() < 6 && str.length() > 0) {
					ToastTools.showToast(context, "确认密码长度小于6");
					editText.setSelection(str.length());
					return true;
				}

				break;

			default:
				break;
			}

			if (str.length() == 0) {
				result = true;
				editText.setHint(hint + "不能为空");
				editText.setHintTextColor(Color.RED);
			}
			return result;
		}

		/**
		 * Returns true when the trimmed entries are equal, which is the opposite polarity from
		 * passwordCheck.
		 */
		private boolean passwordAgainCheck(EditText password, EditText password_agian) {
			String psd, psda;
			psd = password.getText().toString().trim();
			psda = password_agian.getText().toString().trim();
			boolean result = false;
			if (!psd.equals(psda)) {
				ToastTools.showToast(context, "两次输入的密码不一致");
			} else {
				result = true;
			}
			return result;
		}

	}

	/** 修改个人信息 */
	class EditPersonalInfoFragment extends Fragment {
		TextView textView;
		EditText mEdit;
		Button save_btn;
		Context context;
		int tag;
		PersonCenter_Member member;
		String name, email;
		String url;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			context = getActivity();
			View layout = View.inflate(context, R.layout.edit_adminmanager, null);
			initView(layout);
			initData();
			setListener();
			return layout;
		}

		private void initView(View layout) {

			mEdit = (EditText) layout.findViewById(R.id.edit_text);
			textView = (TextView) layout.findViewById(R.id.tv_text);
			save_btn = (Button) layout.findViewById(R.id.save_btn);

		}

		private void setListener() {

			save_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (tag) {
					case EDIT_NAME:
						// Trimmed names longer than 10 characters are refused. Exactly 10 is
						// accepted.
						if (mEdit.getText().toString().trim().length() > 10) {
							ToastTools.showToast(context, "长度不能超过10");
							return;
						}
						// The in-memory member takes the new name at once; the local store is
						// updated only after the server answers with resCode "0".
						member.realName = mEdit.getText().toString().trim();
						// 修改昵称URL
						url = ServerURLProvider.TOKEN + RequestURLProvider.EDIT_PERCENAL_INFO + "?memberId=" + member.id + "&realName=" + URLEncoder.encode(URLEncoder.encode(member.realName));
						Logger.debug("url===" + url);

						break;
					case EDIT_EMAIL:
						// 如果输入的邮箱格式不对
						if (!isEmail(mEdit.getText().toString().trim())) {
							ToastTools.showToast(context, "邮箱格式不正确");
							return;
						}
						member.email = mEdit.getText().toString().trim();
						// 修改邮箱URL
						url = ServerURLProvider.TOKEN + RequestURLProvider.EDIT_PERCENAL_INFO + "?memberId=" + member.id + "&email=" + URLEncoder.encode(URLEncoder.encode(member.email));
						Logger.debug("url===" + url);
						break;

					default:
						break;
					}
					LoadEditTask task = new LoadEditTask(context);
					task.execute(url);
					task.setDataDownloadListener(new LoadEditTask.DataDownloadListener() {

						@Override
						public void dataDownloadedSuccessfully(Map<String, String> map) {
							if (map != null) {
								ToastTools.showToast(context, map.get("resDesc"));
								// On success the local record is written, and the pop returns to
								// the profile screen, whose rebuilt view reloads the member from
								// the store.
								if (map.get("resCode").toString().equals("0")) {
									PersonCenter_lHandler.getInstance().update(member);
									fragmentManager.popBackStack();
									save.setVisibility(View.INVISIBLE);
								}
							} else {
								ToastTools.showToast(context, R.string.loadServiceDatasError);
							}
						}
					});

				}
			});

		}

		private void initData() {
			Bundle bundle = getArguments();
			// The tag must be EDIT_NAME or EDIT_EMAIL for the header, label and prefilled text to
			// be set. The unused name or email key reads as null.
			tag = bundle.getInt("tag");
			member = bundle.getParcelable("Member");
			name = bundle.getString("name");
			email = bundle.getString("email");
			switch (tag) {

			case EDIT_NAME:
				top_title.setText("修改昵称");
				textView.setText("昵称：");
				mEdit.setText(name);
				break;
			case EDIT_EMAIL:
				top_title.setText("修改邮箱");
				textView.setText("邮箱：");
				mEdit.setText(email);
				break;

			default:
				break;
			}

		}
	}
}
