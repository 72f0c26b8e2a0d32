/*
 * Holds one subscribable entry: its group id, group name, unique id and subscribed flag; toString
 * returns the group name, so list adapters show that name.
 */
package com.lz.activity.langfang.subscribe.bean;

public class SubscribeItem {
	public String groupId = "";
	public String groupName = "";
	public String uniqueId;
	public boolean isSubscribed = false;
	
	public SubscribeItem(){
		groupId = "";
		groupName = "";
		uniqueId = "";
	}
	
	/**
	 * This and the two-argument constructor leave uniqueId null, while the no-argument one sets it
	 * to "".
	 */
	public SubscribeItem(String _groupName){
		groupName = _groupName;
	}
	
	public SubscribeItem(String _groupId, String _groupName){
		groupId = _groupId;
		groupName = _groupName;
	}
	
	public SubscribeItem(String _groupId, String _groupName, String _uniqueId){
		groupId = _groupId;
		groupName = _groupName;
		uniqueId = _uniqueId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
	@Override
	public String toString(){ return groupName; }
}
