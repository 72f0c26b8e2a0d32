/*
 * Expandable-list adapter for subscription groups. Each GroupItem's item supplies the header name,
 * and its items list supplies the children, each shown with a subscribe button. Header arrows
 * follow the expansion state read back from the ExpandableListView passed in. Button clicks go to
 * a fragment registered through setListener, which must implement the nested callback interface.
 */
package com.lz.activity.langfang.subscribe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.langfang.R;
import com.lz.activity.langfang.subscribe.bean.GroupItem;
import com.lz.activity.langfang.subscribe.bean.SubscribeItem;

import java.util.List;

public class Adapter_ExpandListItem_SubGroup extends BaseExpandableListAdapter {
	/**
	 * Stays null until setListener is called; clicks before that are ignored.
	 */
	private OnFragmentInteractionListener listener = null;
	private Context context = null;
	private List<GroupItem> items = null;
	private int resource_group = 0;
	private int resource_child = 0;
	/**
	 * Queried for expansion state each time a group header is drawn.
	 */
	private ExpandableListView view; 
	
	public Adapter_ExpandListItem_SubGroup(Context _context, List<GroupItem> _items, int _resource_group, int _resource_child, ExpandableListView v) {
		this.context = _context;		
		this.items = _items;
		this.resource_group = _resource_group;
		this.resource_child = _resource_child;
		this.view = v;
	}

	@Override
	public int getGroupCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Unlike getGroupCount, assumes items and each group's child list are non-null.
		return this.items.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.items.get(groupPosition).items.get(childPosition);
	}

	/**
	 * Ids are plain positions, so child ids repeat across groups.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		RelativeLayout itemView;
		// A new row is a RelativeLayout wrapper with the layout inflated into it; a recycled
		// convertView is cast back, so it must be a row built here.
		if (convertView == null) {
            itemView = new RelativeLayout(this.context);
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li = (LayoutInflater) this.context.getSystemService(inflater);
            li.inflate(this.resource_group, itemView, true);
        }
		else {
            itemView = (RelativeLayout)convertView;
        }
		
		GroupItem groupItem = (GroupItem) getGroup(groupPosition);		
		TextView textView = (TextView)itemView.findViewById(R.id.textView_subGroup);
		
		textView.setText(groupItem.item.groupName);
		
		ImageView arrow =  (ImageView) itemView.findViewById(R.id.arrow);
	
		// The arrow follows the list view's own expansion state, read through expandGroup, rather
		// than the isExpanded argument.
		if (expandGroup(groupPosition)) {                     //展开
        	arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.arrowselected));
        } else {
        	arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow));
        }
		return itemView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		RelativeLayout itemView;
		if (convertView == null) {
            itemView = new RelativeLayout(this.context);
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li = (LayoutInflater) this.context.getSystemService(inflater);
            li.inflate(this.resource_child, itemView, true);
        }
		else {
            itemView = (RelativeLayout)convertView;
        }
		
		final GroupItem groupItem = (GroupItem) getGroup(groupPosition);		
		TextView textView = (TextView)itemView.findViewById(R.id.textView_subItem);
		textView.setText(groupItem.items.get(childPosition).groupName);
		
		Button button = (Button) itemView.findViewById(R.id.button_subscribe);
		// Both branches set text, colour and enabled state, because a recycled row may still hold
		// the other state.
		if (groupItem.items.get(childPosition).isSubscribed) {
			button.setText("已订阅");
			button.setTextColor(Color.GRAY);
			button.setEnabled(false);
		}
		else {
			button.setText("订阅");
			button.setTextColor(Color.RED);
			button.setEnabled(true);
		}
		
		// A new listener is attached on every bind, capturing this group and child position, so a
		// recycled button reports the item it currently shows.
		button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFragmentInteraction_subscribeProgress(groupItem.items.get(childPosition), (Button) v);
				}				
			}
		});
		
		return itemView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * The fragment must implement OnFragmentInteractionListener or the cast throws
	 * ClassCastException; passing null clears the listener.
	 */
	public void setListener(Fragment fragment) {
		this.listener = (OnFragmentInteractionListener) fragment;
	}
	
	/**
	 * Only reads the state; it does not expand anything.
	 */
	public boolean expandGroup(final int groupPosition) {
		return view.isGroupExpanded(groupPosition);
	}
	
	/**
	 * Called with the clicked child item and the button that was pressed.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction_subscribeProgress(final SubscribeItem item, final Button button);	
	}
}
