/*
 * Describes the wendaoPushUpdatePaper table and carries one of its rows, along with a list of
 * Volumel objects that the table itself does not store. Each of the three volumel columns holds a
 * whole value packed into one string of up to 255 characters, while volumels holds Volumel
 * objects. Nothing in this class converts between the two forms.
 */
package com.lz.activity.langfang.core.db.bean;

import java.util.ArrayList;
import java.util.List;

public class PushUpdatePaper {
	/** 创建表 */
	public static final String SQL_WENDAO_PUSH_UPDATE_PAPER = "CREATE TABLE wendaoPushUpdatePaper"
			+ "(id INTEGER,name VARCHAR(20),date VARCHAR(20),volumelIds VARCHAR(255),volumelNames VARCHAR(255),volumelDatas VARCHAR(255));";

	/** 插入一条 */
	public static final String SQL_INSERT = "INSERT INTO wendaoPushUpdatePaper (id,name,date,volumelIds,volumelNames,volumelDatas) VALUES (#,'#','#','#','#','#')";

	/** 按id查询 推送更新版面名称、日期 */
	public static final String SQL_QUERY = "SELECT name,date,volumelIds,volumelNames,volumelDatas FROM wendaoPushUpdatePaper WHERE id=#";

	/** 按id修改 推送更新版面名称、日期 */
	public static final String SQL_UPDATE = "UPDATE wendaoPushUpdatePaper SET name='#',date='#' WHERE id=#";

	/** 查询所有 推送更新版面名称、日期等信息 */
	public static final String SQL_QUERY_ALL = "SELECT * FROM wendaoPushUpdatePaper ORDER BY id ASC";

	/** 删除所有记录 */
	public static final String SQL_DELETE_ALL = "DELETE FROM wendaoPushUpdatePaper";

	/** 废弃表 */
	public static final String SQL_DROP = "DROP TABLE IF EXISTS wendaoPushUpdatePaper";

	/** 表名 */
	private static final String TABLE_NAME = "wendaoPushUpdatePaper";

	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String DATE = "date";
	private static final String VOLUMEL_IDS = "volumelIds";
	private static final String VOLUMEL_NAMES = "volumelNames";
	/**
	 * The stored column is volumelDatas, which the bean exposes as volumelDates.
	 */
	private static final String VOLUMEL_DATES = "volumelDatas";

	/**
	 * Starts as an empty list rather than null; setVolumels replaces it with whatever list is
	 * passed, null included.
	 */
	private List<Volumel> volumels = new ArrayList<Volumel>();

	/** id */
	private int id;
	/** 名称 */
	private String name;
	/** 日期 */
	private String date;
	
	private String volumelIds ;
	
	private String volumelNames;
	
	private String volumelDates;

	public PushUpdatePaper() {

	}

	public PushUpdatePaper(int id, String name, String date,
			String volumelIds, String volumelNames, String volumelDates) {
		this.id = id;
		this.name = name;
		this.date = date;
		this.volumelIds = volumelIds;
		this.volumelNames = volumelNames;
		this.volumelDates = volumelDates;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<Volumel> getVolumels() {
		return volumels;
	}

	public void setVolumels(List<Volumel> volumels) {
		this.volumels = volumels;
	}

	public String getVolumelIds() {
		return volumelIds;
	}

	public void setVolumelIds(String volumelIds) {
		this.volumelIds = volumelIds;
	}

	public String getVolumelNames() {
		return volumelNames;
	}

	public void setVolumelNames(String volumelNames) {
		this.volumelNames = volumelNames;
	}

	public String getVolumelDates() {
		return volumelDates;
	}

	/**
	 * Sets volumelDates, the value that getVolumelDates returns.
	 */
	public void setVolumelDetas(String volumelDates) {
		this.volumelDates = volumelDates;
	}

	
}
