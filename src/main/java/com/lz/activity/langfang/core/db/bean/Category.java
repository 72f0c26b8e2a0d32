package com.lz.activity.langfang.core.db.bean;

/**
 * 期刊分类: a paper category, a row of the wendaoCategory table.
 */
public class Category {

	private int id;
	private String name;

	/**
	 * Leaves id at 0 and name null until the setters run.
	 */
	public Category() {
	}

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
