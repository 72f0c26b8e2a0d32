/*
 * Shows a form that adds or edits one delivery address. The caller's "tag" extra picks the mode,
 * and edit mode prefills the form from an AddressInfo extra. On save the click handler runs its
 * checks in order, then URL-encodes ten values into a request for Helpers.combinaStr with the
 * ADD_OR_UPDATE_ADDRESS_LIST path, prefixes ServerURLProvider.TOKEN and runs it with LoadEditTask.
 * When the reply's resCode is "0" it returns RESULT_OK with the Member to the calling screen and
 * finishes. MyAdapter feeds the area names from R.array.areas to the spinner.
 */
package com.lz.activity.langfang.app.entry.acticity_personal_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.task.LoadEditTask;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.db.bean.AddressInfo;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加收货地址
 *
 */
public class Add_AddressActivity extends Activity {
	Spinner area;
	EditText et_address, et_name, et_tel, et_code;
	CheckBox cb_default;
	Button save_btn;
	/**
	 * Written by the spinner's item-selected listener in setListener; the save handler sends it as
	 * the area value.
	 */
	String str_area;
	String[] areas;
	Context context;
	PersonCenter_Member member;
	String tag;
	AddressInfo addressInfo;
	/**
	 * Field kinds passed to isNull, which maps each one to the Chinese label used in its red
	 * "不能为空" hint.
	 */
	private final int AREA = 0, ADDRESS = 1, NAME = 2, TEL = 3, CODE = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		member = getIntent().getParcelableExtra("Member");
		tag = getIntent().getStringExtra("tag");
		// The caller must supply the "tag" extra. Only edit mode reads addressInfo, and initView
		// and the save handler read it again in that mode.
		if (tag.equals(Global.EDIT_ADDRESS)) {
			addressInfo = (AddressInfo) getIntent().getSerializableExtra("addressInfo");
		}
		setContentView(R.layout.add_address_activity);
		// Loaded before initView because the spinner adapter and the edit-mode selection lookup
		// both index this array.
		areas = context.getResources().getStringArray(R.array.areas);
		initView();
		setListener();

	}

	private void setListener() {
		area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				str_area = (String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, each with its own toast:
				// network, area, empty fields, mobile format, then postcode format.
				if (!Helpers.isWireStateNoTip(context)) {
					ToastTools.showToast(context, R.string.loadNoInternet);
				} else if (str_area.equals("")) {
					ToastTools.showToast(context, "地区不能为空");
				} else if (!isNull(et_address, ADDRESS) && !isNull(et_name, NAME) && !isNull(et_tel, TEL) && !isNull(et_code, CODE)) {
					if (!isMobile(et_tel.getText().toString().trim())) {
						ToastTools.showToast(context, "手机号码不合法");
					} else if (!checkPostCode(et_code.getText().toString().trim())) {
						ToastTools.showToast(context, "邮编不合法");
					} else {
						// The flag is sent as "1" or "0", the same value initView compares with
						// getDefaultFlag when it prefills the form.
						String address_default;
						if (cb_default.isChecked()) {
							address_default = "1";
						} else
							address_default = "0";
						// Ten values go to Helpers.combinaStr in this fixed order: id, province,
						// city, area, address, name, tel, postcode, default flag, member id.
						// Province and city are always 河北省 and 廊坊市.
						ArrayList<String> params = new ArrayList<String>();
						if (tag.equals(Global.EDIT_ADDRESS)) {
							// 地址id为空代表新增地址，非空代表修改地址
							params.add(URLEncoder.encode(addressInfo.getId()));
						} else {
							params.add(URLEncoder.encode(""));
						}
						params.add(URLEncoder.encode("河北省"));
						params.add(URLEncoder.encode("廊坊市"));
						params.add(URLEncoder.encode(str_area));
						params.add(URLEncoder.encode(et_address.getText().toString().trim()));
						params.add(URLEncoder.encode(et_name.getText().toString().trim()));
						params.add(URLEncoder.encode(et_tel.getText().toString().trim()));
						params.add(URLEncoder.encode(et_code.getText().toString().trim()));
						params.add(URLEncoder.encode(address_default));
						params.add(URLEncoder.encode(member.id));
						String url = Helpers.combinaStr(RequestURLProvider.ADD_OR_UPDATE_ADDRESS_LIST, params);
						url = ServerURLProvider.TOKEN + url;
						Log.i("add_address_url:", url);
						LoadEditTask task = new LoadEditTask(context);
						task.execute(new String[] { url });
						task.setDataDownloadListener(new LoadEditTask.DataDownloadListener() {
							@Override
							public void dataDownloadedSuccessfully(Map<String, String> content) {

								// A null result leaves the form open with no message. Otherwise
								// resDesc is toasted, and only resCode "0" sends RESULT_OK so the
								// list screen reloads.
								if (content != null) {
									ToastTools.showToast(context, content.get("resDesc").toString());
									if (content.get("resCode").toString().equals("0")) {
										Intent intent = new Intent(Add_AddressActivity.this, AddressListActivity.class);
										intent.putExtra("Member", member);
										setResult(RESULT_OK, intent);
										finish();
									}
								}

							}

						});
					}
				}
			}

		});

	}

	private void initView() {
		RelativeLayout favouriteTop = (RelativeLayout) this.findViewById(R.id.topic_toolbar);
		// The toolbar is 9.3% of screen height, cast to int. For example, on a 1920-pixel screen
		// 1920 * 0.093 = 178.56 gives 178.
		RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093));
		favouriteTop.setLayoutParams(rLP);
		Button backBtn = (Button) favouriteTop.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		favouriteTop.findViewById(R.id.serviceName);
		TextView top_title = (TextView) favouriteTop.findViewById(R.id.serviceName);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Add_AddressActivity.this.finish();
			}
		});
		area = (Spinner) findViewById(R.id.area);
		et_address = (EditText) findViewById(R.id.address);
		et_name = (EditText) findViewById(R.id.name);
		et_tel = (EditText) findViewById(R.id.tel);
		et_code = (EditText) findViewById(R.id.code);
		cb_default = (CheckBox) findViewById(R.id.cb_default);
		save_btn = (Button) findViewById(R.id.save);
		area.setAdapter(new MyAdapter(areas, context));
		if (tag.equals(Global.ADD_ADDRESS))
			top_title.setText("新增收货地址");
		else if (tag.equals(Global.EDIT_ADDRESS)) {
			top_title.setText("修改收货地址");
			// 初始化数据
			et_address.setText(addressInfo.getAddress());
			et_name.setText(addressInfo.getName());
			et_code.setText(addressInfo.getZipcode());
			et_tel.setText(addressInfo.getTelphone());
			// Only a flag of exactly "1" ticks the box; any other value leaves it as the layout
			// set it.
			if (addressInfo.getDefaultFlag().equals("1"))
				cb_default.setChecked(true);
			// Selects the spinner row whose text equals the stored area. If no row matches, the
			// spinner keeps its initial selection.
			for (int i = 0; i < areas.length; i++) {
				String area1 = addressInfo.getArea();
				if (area1.equals(areas[i])) {
					area.setSelection(i);
					break;
				}
			}
		}

	}

	/**
	 * Builds the closed spinner view and the drop-down rows separately, and each reuses a recycled
	 * view through its holder tag.
	 */
	class MyAdapter extends BaseAdapter implements SpinnerAdapter {
		private String[] areas;
		private Context context;

		public MyAdapter(String[] areas, Context context) {
			this.areas = areas;
			this.context = context;

		}

		public void setRefresh(String[] redeems) {
			this.areas = redeems;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return areas.length;
		}

		@Override
		public String getItem(int position) {
			return areas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;

			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);

				holder.textView = (TextView) convertView.findViewById(android.R.id.text1);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.textView.setText(areas[position]);
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = View.inflate(context, android.R.layout.simple_spinner_item, null);
				holder = new ViewHolder();
				holder.area = (TextView) convertView.findViewById(android.R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Drop-down rows get a minimum height from R.dimen.ads_titleheigh and a transparent
			// background (color 0).
			convertView.setMinimumHeight((int) context.getResources().getDimension(R.dimen.ads_titleheigh));
			convertView.setBackgroundColor(0);
			holder.area.setText(areas[position]);

			return convertView;
		}

		class ViewHolder {
			TextView area;
		}

		class Holder {
			TextView textView;

		}
	}

	/**
	 * 判断edittext是否为空，为空时在提示中标红
	 * 
	 * @param e 输入框
	 * @param tag 字段类型
	 * @return 为空时返回true
	 */
	private boolean isNull(EditText e, int tag) {
		String str = null;
		boolean y = false;
		// The text is trimmed first, so a field holding only spaces counts as empty and returns
		// true.
		String tootips = e.getText().toString().trim();
		switch (tag) {
		case AREA:
			str = "地区";
			break;
		case ADDRESS:
			str = "详细地址";
			break;
		case NAME:
			str = "收件人姓名";
			break;
		case TEL:
			str = "收件人手机号";
			break;
		case CODE:
			str = "邮编";
			break;
		}
		if (tootips.length() == 0) {
			e.setHint(str + "不能为空");
			e.setHintTextColor(0xffff0000);
			y = true;
		}
		return y;
	}

	/**
	 * Accepts exactly 11 digits starting with 1.
	 */
	public boolean isMobile(String number) {
		String num = "^[1][3-9][0-9]{9}$";// 第1位为数字1，第二位为3～9中的一个，后面是9位0～9的数字
		// For example, "13800000000" matches, "12800000000" fails on its second digit, and
		// "1380000000" fails because it has only ten digits.
		Pattern p = Pattern.compile(num);
		Matcher m = p.matcher(number);
		return m.matches();
	}

	/**
	 * 判定输入是否是邮政编码
	 * 
	 * @param value
	 * @return
	 */
	public boolean checkPostCode(String value) {
		// matches() needs the whole string to match, so this accepts exactly six digits, for
		// example "065000" (廊坊) and "100000".
		return value.matches("[0-9]\\d{5}(?!\\d)");

	}

}
