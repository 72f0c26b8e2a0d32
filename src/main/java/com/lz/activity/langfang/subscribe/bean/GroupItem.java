/*
 * Pairs a header SubscribeItem with its child items. Every constructor leaves items as a new list,
 * except the two-argument List form, which stores the caller's list itself, so it is shared or may
 * be null.
 */
package com.lz.activity.langfang.subscribe.bean;

import java.util.ArrayList;
import java.util.List;

public class GroupItem {
	public SubscribeItem item = null;
	public List<SubscribeItem> items = new ArrayList<SubscribeItem>();
	
	public GroupItem(){
		item = null;
		items = new ArrayList<SubscribeItem>();
	}
	
	public GroupItem(SubscribeItem _item){
		item = _item;
		items = new ArrayList<SubscribeItem>();
	}
	
	public GroupItem(SubscribeItem item, List<SubscribeItem> items){
		this.item = item;
		this.items = items;
	}
	
	/**
	 * The loop adds to the list made by the field initializer, because this constructor does not
	 * make its own.
	 */
	public GroupItem(SubscribeItem _item, SubscribeItem... list){
		item = _item;
		for(SubscribeItem e:list){ items.add(e); }
	}
	
	public GroupItem(String _item, String... list){
		item = new SubscribeItem(_item);
		for(String e:list){
			items.add(new SubscribeItem(e));
		}
	}
}
