/*
 * Lists the delivery addresses of the Member passed in as an extra, and lets the user add, edit or
 * delete them. initData, and onActivityResult after a RESULT_OK, build a GET_ADDRESS_LIST URL from
 * the member id and start LoadGetAddressListTask. The handler expects ADDRESS_LIST messages whose
 * obj is a map with an "AddressList" entry. On the first such message it creates the adapter with
 * an add-button footer, and on later ones it refreshes that adapter. The top-right text toggles
 * each row's edit and delete buttons. Add and edit open Add_AddressActivity for result; delete
 * sends DELETE_ADDRESS through LoadEditTask.
 */
package com.lz.activity.langfang.app.entry.acticity_personal_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.app.entry.Global;
import com.lz.activity.langfang.app.entry.task.LoadEditTask;
import com.lz.activity.langfang.app.entry.task.LoadGetAddressListTask;
import com.lz.activity.langfang.component.connection.INetListenerClient;
import com.lz.activity.langfang.core.RequestURLProvider;
import com.lz.activity.langfang.core.ServerURLProvider;
import com.lz.activity.langfang.core.db.bean.AddressInfo;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Resolution;
import com.lz.activity.langfang.core.util.ToastTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收货地址列表
 * 
 */
public class AddressListActivity extends Activity {
	LinearLayout progressBar;
	ListView listView;
	Context context;
	TextView top_title;
	TextView edit;
	/**
	 * Static, so every instance of this screen shares the member most recently read from an
	 * intent.
	 */
	static PersonCenter_Member member;
	AddressListAdapter adapter;
	Map<String, Object> data;
	boolean isChecked = false;
	/**
	 * The msg.what value the handler treats as a finished address-list load.
	 */
	private int ADDRESS_LIST = 1;

	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// A fresh footer is inflated on each load but only attached the first time, when the
			// list has no adapter yet.
			if (msg.what == ADDRESS_LIST) {
				progressBar.setVisibility(View.GONE);
				data = (Map<String, Object>) msg.obj;
				List<AddressInfo> addressInfoList = (ArrayList<AddressInfo>) data.get("AddressList");
				LayoutInflater inflater = LayoutInflater.from(context);
				View footView = inflater.inflate(R.layout.addbutton, null);
				footView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddressListActivity.this, Add_AddressActivity.class);
						intent.putExtra("Member", member);
						intent.putExtra("tag", Global.ADD_ADDRESS);
						startActivityForResult(intent, 0);
					}
				});
				// After addFooterView, ListView wraps the adapter in a HeaderViewListAdapter, so
				// the cast recovers the AddressListAdapter. Before the first load getAdapter
				// returns null.
				HeaderViewListAdapter headerViewListAdapter = ((HeaderViewListAdapter) listView.getAdapter());
				if (headerViewListAdapter == null || headerViewListAdapter.getWrappedAdapter() == null) {
					adapter = new AddressListAdapter(context, addressInfoList);
					// The footer is added before setAdapter and marked not selectable, with no
					// data object.
					listView.addFooterView(footView, null, false);
					listView.setAdapter(adapter);
					

				} else {
					adapter = ((AddressListAdapter) headerViewListAdapter.getWrappedAdapter());
					adapter.refresh(addressInfoList);
				}
				
			}
			// 判断地址列表是否为空
			if (adapter != null && adapter.getCount() > 0 && !adapter.getItem(0).getId().equals("")) {
				// Runs for every message. The list counts as non-empty only when its first item
				// has a non-empty id; otherwise the edit control is hidden and the "no address"
				// toast is shown.
				edit.setVisibility(View.VISIBLE);
			} else {
				edit.setVisibility(View.INVISIBLE);
				ToastTools.showToast(context, "您目前还没有设置收货地址");
			}
			
			super.handleMessage(msg);

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		setContentView(R.layout.address_list);
		initView();
		initData();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		RelativeLayout favouriteTop = (RelativeLayout) this.findViewById(R.id.rLayout);
		RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093));
		favouriteTop.setLayoutParams(rLP);
		Button backBtn = (Button) favouriteTop.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		edit = (TextView) favouriteTop.findViewById(R.id.right);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label names the next action: "完成" while editing, "编辑" otherwise. isChecked
				// and the adapter's isEditLayout flip together, so they stay in step.
				if (isChecked)
					edit.setText("编辑");

				else
					edit.setText("完成");
				isChecked = !isChecked;
				adapter.setData();
				
			}
		});
		favouriteTop.findViewById(R.id.serviceName);
		top_title = (TextView) favouriteTop.findViewById(R.id.serviceName);
		top_title.setText("收货地址");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressListActivity.this.finish();
			}
		});
		progressBar = (LinearLayout) this.findViewById(R.id.loading_progress);
		listView = (ListView) findViewById(R.id.address_lv);

	}

	/**
	 * Builds the request from the "Member" extra. args[1] stays null; the URL travels in args[0].
	 */
	private void initData() {
		member = getIntent().getParcelableExtra("Member");
		List<String> params = new ArrayList<String>();
		params.add(member.id);
		String url = Helpers.combinaStr(RequestURLProvider.GET_ADDRESS_LIST, params);
		url = ServerURLProvider.TOKEN + url;
		Object[] args = new Object[2];
		args[0] = url;
		// AddressListNetChange keeps the same args so that its callbacks can rerun this request.
		new AddressListNetChange(args);
		if (!Helpers.isWireStateNoTip(context))
			ToastTools.showToast(context, R.string.loadNoInternet);
		else
			new LoadGetAddressListTask(context).execute(args);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			member = data.getParcelableExtra("Member");
			List<String> params = new ArrayList<String>();
			params.add(member.id);
			String url = Helpers.combinaStr(RequestURLProvider.GET_ADDRESS_LIST, params);
			url = ServerURLProvider.TOKEN + url;
			Object[] args = new Object[2];
			args[0] = url;
			new AddressListNetChange(args);
			if (!Helpers.isWireStateNoTip(context))
				ToastTools.showToast(context, R.string.loadNoInternet);
			else
				new LoadGetAddressListTask(context).execute(args);

		}

	}

	/**
	 * Binds AddressInfo rows. isEditLayout decides whether each row's edit and delete buttons are
	 * shown.
	 */
	class AddressListAdapter extends BaseAdapter {
		Context context;
		List<AddressInfo> list;
		boolean isEditLayout = false;

		public AddressListAdapter(Context context, List<AddressInfo> list) {
			this.context = context;
			this.list = list;
		}

		public void setData() {
			isEditLayout = !isEditLayout;
			// notifyDataSetInvalidated makes the list rebind every row, so each edit layout picks
			// up the new flag.
			notifyDataSetInvalidated();
		}

		public void refresh(List<AddressInfo> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			// A null list counts as zero rows.
			return list == null ? 0 : list.size();
		}

		public AddressInfo getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.address_list_item, parent, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
				holder.editLayout = (LinearLayout) convertView.findViewById(R.id.editlayout);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_default = (TextView) convertView.findViewById(R.id.tv_default);
				holder.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
				holder.edit_btn = (Button) convertView.findViewById(R.id.edit_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AddressInfo addressInfo = list.get(position);
			holder.tv_name.setText(addressInfo.getName());
			holder.tv_tel.setText(addressInfo.getTelphone());
			// Area and street are joined with no separator, for example "广阳区" + "新华路1号" gives
			// "广阳区新华路1号".
			holder.tv_address.setText(addressInfo.getArea() + addressInfo.getAddress());
			if (isEditLayout)
				holder.editLayout.setVisibility(View.VISIBLE);
			else {
				holder.editLayout.setVisibility(View.GONE);
			}
			// INVISIBLE rather than GONE keeps the space of the default badge in rows that are not
			// the default.
			if (addressInfo.getDefaultFlag().equals("1")) {
				holder.tv_default.setVisibility(View.VISIBLE);
			}
			else
				holder.tv_default.setVisibility(View.INVISIBLE);
			// Launches from the outer activity, so the editor's result comes back to
			// onActivityResult and reloads the list.
			holder.edit_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(AddressListAdapter.this.context, Add_AddressActivity.class);
					intent.putExtra("Member", member);
					intent.putExtra("tag", Global.EDIT_ADDRESS);
					intent.putExtra("addressInfo", addressInfo);
					startActivityForResult(intent, 0);

				}
			});

			holder.delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadEditTask task = new LoadEditTask(context);
					ArrayList<String> params = new ArrayList<String>();
					// The delete request sends the address id first, then the member id.
					params.add(addressInfo.getId());
					params.add(member.id);
					String url = Helpers.combinaStr(RequestURLProvider.DELETE_ADDRESS, params);
					url = ServerURLProvider.TOKEN + url;
					task.execute(new String[] { url });
					task.setDataDownloadListener(new LoadEditTask.DataDownloadListener() {
						@Override
						public void dataDownloadedSuccessfully(Map<String, String> content) {
							// On resCode "0" the row at the position captured when this view was
							// bound is removed locally, without reloading from the server.
							if (content.get("resCode").toString().equals("0")) {
							  AddressListAdapter.this.list.remove(position);
							  AddressListAdapter.this.notifyDataSetChanged();
							}
						}

					});

				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_tel, tv_address, tv_default;
			Button delete_btn, edit_btn;
			LinearLayout editLayout;
		}
	}

	/**
	 * The two network-available callbacks rerun the list request with the stored args; the
	 * unavailable callback only shows the no-network toast.
	 */
	class AddressListNetChange extends INetListenerClient {

		Object[] args;

		public AddressListNetChange(Object[] args) {
			this.args = args;
		}

		@Override
		public void netAviable(Object arg) {
			Log.i("netAviable", "netAviable");
			new LoadGetAddressListTask(context).execute(args);

		}

		@Override
		public void netUnAviable(Object arg) {
			ToastTools.showToast(context, R.string.loadNoInternet);
		}

		@Override
		public void net3GAviable(Object arg) {
			new LoadGetAddressListTask(context).execute(args);
		}

	}

}
