/*
 * Carries three strings for one associated content item: an id, a name and a path. The constructor
 * fills them all at once, or the setters fill them one by one, and the getters read them back.
 * Being Serializable, an instance can be written out whole by Java serialization.
 */
package com.lz.activity.langfang.database.bean;

import java.io.Serializable;

public class AssociateContent implements Serializable{

	private String associateContent_id;
	private String associateContent_name;
	private String associateContent_path;
	/**
	 * Leaves all three fields null until the setters fill them.
	 */
	public AssociateContent(){
		
	}
	public AssociateContent(String associateContent_id,
			String associateContent_name, String associateContent_path) {
		super();
		this.associateContent_id = associateContent_id;
		this.associateContent_name = associateContent_name;
		this.associateContent_path = associateContent_path;
	}
	public String getAssociateContent_id() {
		return associateContent_id;
	}
	public void setAssociateContent_id(String associateContent_id) {
		this.associateContent_id = associateContent_id;
	}
	public String getAssociateContent_name() {
		return associateContent_name;
	}
	public void setAssociateContent_name(String associateContent_name) {
		this.associateContent_name = associateContent_name;
	}
	public String getAssociateContent_path() {
		return associateContent_path;
	}
	public void setAssociateContent_path(String associateContent_path) {
		this.associateContent_path = associateContent_path;
	}
	

}
