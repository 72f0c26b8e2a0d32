package com.lz.activity.langfang.app.service;

/**
 * 区县: a district the yellow-pages area picker offers.
 */
public class District {

	/**
	 * Only the name is kept; it is what the picker lists.
	 */
	public String name;
}
