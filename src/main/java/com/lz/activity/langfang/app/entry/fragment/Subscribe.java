/*
 * Lists the user's subscriptions from the local database and lets the user cancel one after a
 * confirmation dialog. Each view creation runs a Task_SyncSubScribe; its callback rewrites the
 * local table, and refresh reloads the list from that table. Cancelling runs Task_UpgradeSubScribe
 * with this fragment as listener, and a success callback deletes the local row and reloads the
 * list again. Tapping a row passes the item to the host given through setListener, which must be
 * called before the first tap.
 */
package com.lz.activity.langfang.app.entry.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.core.db.bean.T_SubscribeStructure;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.subscribe.bean.SubscribeItem;
import com.lz.activity.langfang.subscribe.task.Task_SyncSubScribe;
import com.lz.activity.langfang.subscribe.task.Task_UpgradeSubScribe;

import java.util.List;

public class Subscribe extends Fragment implements
		Task_SyncSubScribe.OnTaskResultListener,
		Task_UpgradeSubScribe.OnFragmentInteractionListener {

	private Context context = null;
	/**
	 * Null until setListener is called, and every row click dereferences it.
	 */
	private OnFragmentInteractionListener listener = null;

	private View contentView = null;
	private ListView view_groups = null;
	/**
	 * Created on the first non-null refresh and bound to the subScribeItems list, which later
	 * refreshes change in place.
	 */
	private ListAdapter listAdapter = null;

	private List<SubscribeItem> subScribeItems = null;

	/**
	 * Local subscription table, used for reads, writes and the icon lookups of each row.
	 */
	private DBHelperImpl dbHelperImpl = (DBHelperImpl) InstanceFactory
			.getInstance().getInstance(DBHelperImpl.class);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		contentView = inflater.inflate(R.layout.subscribe_layout, container,
				false);
		view_groups = (ListView) contentView.findViewById(R.id.listView_groups);
		view_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// listener is the host fragment given through setListener (SubscribeMainFragment).
				listener.onFragmentInteraction_subscribe((SubscribeItem) parent
						.getItemAtPosition(position));
			}
		});

		// The sync result arrives in onTaskResult_subscribe, which reloads the list.
		Task_SyncSubScribe task = new Task_SyncSubScribe(context);
		task.setListener(this);
		task.execute();

		System.out.println("dbsize + "
				+ dbHelperImpl.getAll_SubscribeItem().size());
		// The background follows the table size as read here: an image when there are no rows, and
		// no background otherwise.
		if (dbHelperImpl.getAll_SubscribeItem().size() == 0) {
			contentView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.nosubscribe));
		} else {
			contentView.setBackgroundResource(0);
		}

		return contentView;
	}

	/* 取消订阅操作 */
	public void cancelSubScribe(SubscribeItem subScribeItem) {
		/* 更新操作 */
		Task_UpgradeSubScribe task = new Task_UpgradeSubScribe(context,
				subScribeItem);
		// This fragment is the task's listener, so the task's outcome comes back through the
		// callbacks implemented below.
		task.setListener(this);
		task.setAction(true);
		task.execute();

	}

	/* 刷新，数据库表中拿出订阅的内容，填充到视图 */
	public void refresh(List<SubscribeItem> subScribeItems) {
		// A null list is ignored. The first list becomes the adapter's backing list, and later
		// ones are copied into it with clear and addAll, so the adapter shows the new contents
		// after notifyDataSetChanged.
		if (subScribeItems != null) {
			if (this.subScribeItems == null) {
				this.subScribeItems = subScribeItems;
			} else {
				this.subScribeItems.clear();
				this.subScribeItems.addAll(subScribeItems);
			}
			if (listAdapter == null) {
				listAdapter = new ListAdapter(this.subScribeItems);
				view_groups.setAdapter(listAdapter);
			} else {
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/* 从本地数据库中获取订阅信息 */
	private List<SubscribeItem> getAllSubScribe() {
		return dbHelperImpl.getAll_SubscribeItem();
	}

	/* 从本地数据库中删除某条订阅信息 */
	private void deleteSubScribe(SubscribeItem subScribeItem) {
		dbHelperImpl.deleteOne_SubscribeItem(subScribeItem);
	}

	/* 向服务器获取订阅信息后，填充到本地数据库 */
	@Override
	public void onTaskResult_subscribe(List<SubscribeItem> subScribeItems) {
		// A null result leaves the table untouched. Otherwise the table is emptied and each item
		// is inserted unless exist_SubscribeItem already reports it. The list is reloaded from the
		// table in both cases.
		if (subScribeItems != null) {
			dbHelperImpl.deleteAll_SubscribeItem();
			for (int i = 0; i < subScribeItems.size(); i++) {
				if (!dbHelperImpl.exist_SubscribeItem(subScribeItems.get(i))) {
					dbHelperImpl.addOne_SubscribeItem(subScribeItems.get(i));
				}
			}
		}
		refresh(getAllSubScribe());
	}

	@Override
	public void onFragmentInteraction_deleteSubscribe(boolean status,
			SubscribeItem subScribeItem) {
		// On failure only a toast is shown; on success the local row is deleted and the list is
		// reloaded from the table.
		if (!status) {
			Toast toast = Toast.makeText(context, "取消订阅失败",
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			deleteSubScribe(subScribeItem);
			refresh(getAllSubScribe());
		}
	}

	@Override
	public void onFragmentInteraction_addSubscribe(boolean status,
			SubscribeItem subScribeItem) {
		// Only failure is handled here; a successful add changes nothing in this list.
		if (!status) {
			Toast toast = Toast.makeText(context, "订阅失败", Toast.LENGTH_SHORT);
			toast.show();

		}
	}

	/* 外部设置监听的实现类 */
	public void setListener(Fragment userAcFragment) {
		// The cast throws ClassCastException when the given fragment does not implement
		// OnFragmentInteractionListener.
		this.listener = (OnFragmentInteractionListener) userAcFragment;
	}

	/* 装配器 */
	class ListAdapter extends ArrayAdapter<SubscribeItem> {

		/**
		 * The same list instance as the fragment's subScribeItems, so in-place changes made by
		 * refresh appear here.
		 */
		public List<SubscribeItem> notes = null;

		public ListAdapter(List<SubscribeItem> notes) {
			super(context, R.layout.listitem_group, notes);
			this.notes = notes;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RelativeLayout relativeLayout = null;
			if (convertView == null) {
				relativeLayout = new RelativeLayout(context);
				String infService = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater li = (LayoutInflater) context
						.getSystemService(infService);
				// A new row picks its layout by position % 6: 1 uses listitem_group, 2 to 5 use
				// the second to fifth variants, and 0 uses the sixth. Position 7 gives 1, so the
				// layouts repeat every six rows; a recycled convertView is used as it is.
				if (position % 6 == 1) {
					li.inflate(R.layout.listitem_group, relativeLayout, true);
				} else if (position % 6 == 2) {
					li.inflate(R.layout.listitem_group_second, relativeLayout,
							true);
				} else if (position % 6 == 3) {
					li.inflate(R.layout.listitem_group_third, relativeLayout,
							true);
				} else if (position % 6 == 4) {
					li.inflate(R.layout.listitem_group_fouth, relativeLayout,
							true);
				} else if (position % 6 == 5) {
					li.inflate(R.layout.listitem_group_fifth, relativeLayout,
							true);
				} else if (position % 6 == 0) {
					li.inflate(R.layout.listitem_group_sixth, relativeLayout,
							true);
				}
			} else {
				relativeLayout = (RelativeLayout) convertView;
			}
			final SubscribeItem note = notes.get(position);

			TextView textView_groupName = null;
			Button button_cancel = null;
			ImageView imageView_sign = null;
			textView_groupName = (TextView) relativeLayout
					.findViewById(R.id.textView_groupname);
			button_cancel = (Button) relativeLayout
					.findViewById(R.id.button_cancel);
			imageView_sign = (ImageView) relativeLayout
					.findViewById(R.id.imageView_sign);

			// Level-1 items get a fixed icon. Other items take their icon from the group name of
			// the record that get_Level_2 returns, and get defaultsign when there is no record or
			// no case matches.
			if (dbHelperImpl.isLevel_1(note)) {
				imageView_sign.setImageDrawable(getResources().getDrawable(
						R.drawable.langfangbaozhi));
			} else {
				T_SubscribeStructure upSub = dbHelperImpl.get_Level_2(note);
				if (upSub == null) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.defaultsign));
				} else if (upSub.groupName.equals("商场")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.shopping));
				} else if (upSub.groupName.equals("政府")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.government));
				} else if (upSub.groupName.equals("军队")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.army));
				} else if (upSub.groupName.equals("医院")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.hospital));
				} else if (upSub.groupName.equals("报社")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.newspaperclub));
				} else if (upSub.groupName.equals("党政机关")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.govermentpublic));
				} else if (upSub.groupName.equals("商超")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.shoppingmall));
				} else if (upSub.groupName.equals("文化场所")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.culture));
				} else if (upSub.groupName.equals("社区")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.community));
				} else if (upSub.groupName.equals("企业")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.company));
				} else if (upSub.groupName.equals("医疗")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.medical));
				} else if (upSub.groupName.equals("酒店")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.hotel));
				} else if (upSub.groupName.equals("经融机构")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.finance));
				} else if (upSub.groupName.equals("交通枢纽")) {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.traffic));
				} else {
					imageView_sign.setImageDrawable(getResources().getDrawable(
							R.drawable.defaultsign));
				}
			}

			textView_groupName.setText(note.groupName);

			final String name = note.groupName;
			// A focusable Button in a list row stops the ListView's item click from firing, so
			// focus is turned off to keep the row clickable.
			button_cancel.setFocusable(false);
			button_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("确定取消订阅" + name + "?");
					// Back and outside touches do not close the dialog, so only the two buttons
					// do; confirming cancels the subscription captured in note.
					builder.setCancelable(false);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									cancelSubScribe(note);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
					builder.show();
				}
			});
			return relativeLayout;
		}

		@Override
		public int getCount() {
			// Returns 0 instead of failing when the list is null.
			return notes == null ? 0 : notes.size();
		}
	}

	/* 点击条目时回调，由设置进来的监听方显示内容 */
	public interface OnFragmentInteractionListener {
		/**
		 * Receives the item of the tapped row.
		 */
		public void onFragmentInteraction_subscribe(SubscribeItem subScribeItem);
	}
}
