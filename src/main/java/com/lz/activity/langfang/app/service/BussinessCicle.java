package com.lz.activity.langfang.app.service;

/**
 * 商圈: a business circle of a district, as the yellow-pages area picker offers it.
 */
public class BussinessCicle {

	/**
	 * Only the name is kept; it is what the picker lists.
	 */
	public String name;
}
