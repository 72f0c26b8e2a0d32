/*
 * Carries one address as seven text fields with plain getters and setters and no checks. Being
 * Serializable with a fixed serialVersionUID, it can be passed whole between screens, and
 * serialized copies stay readable while the fields stay compatible.
 */
package com.lz.activity.langfang.core.db.bean;

import java.io.Serializable;

/**
 * 收货地址: one postal address of the signed-in member, as the address list returns it;
 * defaultFlag "1" marks the default one.
 */
public class AddressInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String area;
	private String address;
	private String name;
	private String telphone;
	private String zipcode;
	/**
	 * A String rather than a boolean, so a missing value stays null and callers must compare it
	 * against the exact text they expect.
	 */
	private String defaultFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(String defaultFlag) {
		this.defaultFlag = defaultFlag;
	}
}
