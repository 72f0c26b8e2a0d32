/*
 * Keeps the app's local SQLite file: it creates every table on first open, rebuilds part of the
 * schema when the version rises, and gives callers raw SQL helpers plus typed reads and writes for
 * live broadcasts and subscription groups. The generic helpers rewrite '#' slots in caller SQL
 * into bound placeholders. The subscription group tree is stored flat in wendaoSubscribeStructure,
 * where each row points to its parent through parentId. Level checks and ancestor walks answer
 * their questions by repeated single-row lookups on groupId. Every method fetches its connection
 * again from the open helper and stores it in the shared database field.
 */
package com.lz.activity.langfang.core.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.database.bean.NewsChannelTitle;
import com.lz.activity.langfang.app.service.NewsLifes;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.Live;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.db.bean.T_Subscribe;
import com.lz.activity.langfang.core.db.bean.T_SubscribeStructure;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.Logger;
import com.lz.activity.langfang.subscribe.bean.GroupItem;
import com.lz.activity.langfang.subscribe.bean.SubscribeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves both the DBHelper interface calls and the typed subscription and live
 * methods, all against the same file.
 */
public class DBHelperImpl extends SQLiteOpenHelper implements DBHelper {

	private final static String DB_NAME = "wendao.db";

	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file and calls
	 * onUpgrade when the stored one is lower, so raising it is how a schema change reaches
	 * installed copies.
	 */
	private final static int VERSION = 19;

	/**
	 * Overwritten at the start of nearly every method; no method relies on a value left here by an
	 * earlier call.
	 */
	private SQLiteDatabase database;
	/**
	 * Held only around the execSQL and rawQuery calls in executeSQL and query; the typed methods
	 * further down and batchExecSQL do not take it.
	 */
	private Integer lock = 0;

	public DBHelperImpl(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug("create wendao db");
		// dateCreation is filled by SQLite from CURRENT_TIMESTAMP when an insert leaves it out.
		db.execSQL("CREATE TABLE wendaoLog ( id INTEGER PRIMARY KEY, type VARCHAR(15), info TEXT, dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
		db.execSQL("CREATE TABLE wendaoSettings ( name VARCHAR(15) PRIMARY KEY, propValue VARCHAR(15) );");
		db.execSQL("CREATE TABLE wendaoArea(id INTEGER PRIMARY KEY,name VARCHAR(50));");
		db.execSQL("CREATE TABLE wendaoCategory (id INTEGER PRIMARY KEY, name VARCHAR(50) );");
		db.execSQL("CREATE TABLE wendaoTopic(id INTEGER PRIMARY KEY,name VARCHAR(50),logoPath VARCHAR(255));");
		db.execSQL("CREATE TABLE wendaoPaper(id INTEGER PRIMARY KEY,name VARCHAR(20),logoPath VARCHAR(255),imgPath VARCHAR(255),updateTime TIMESTAMP,versionId VERCHAR(20),versionName VARCHAR(20),orderId INTEGER,pay INTEGER,volumePrice VARCHAR(10),monthPrice VARCHAR(10),quarterPrice VARCHAR(10),semiyearlyPrice VARCHAR(10),yearPrice VARCHAR(10),isExistRegion INTEGER,plateNum INTEGER,type INTEGER,summary TEXT);");
		db.execSQL("CREATE TABLE wendaoPaperArea (paperId INTEGER, areaId INTEGER, PRIMARY KEY (paperId,areaId));");
		db.execSQL("CREATE TABLE wendaoPaperCategory (paperId INTEGER, categoryId INTEGER, PRIMARY KEY (paperId,categoryId));");
		db.execSQL("CREATE TABLE wendaoPaperTopic (paperId INTEGER, topicId INTEGER, PRIMARY KEY (paperId,topicId));");
		// _id is the row key, so the same id value may appear in more than one row.
		db.execSQL("CREATE TABLE wendaoRss (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER, name varchar(50),imgurl varchar(255),dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP);");
		db.execSQL("CREATE TABLE wendaofavourite (_id INTEGER PRIMARY KEY AUTOINCREMENT,id varchar(100), title varchar(100),favouritepath varchar(250),summary varchar(250),content varchar(250),date varchar(250),internetpath varchar(250))");
		db.execSQL("CREATE TABLE wendaoPushUpdatePaper(id INTEGER,name VARCHAR(20),date VARCHAR(20),volumelIds VARCHAR(255),volumelNames VARCHAR(255),volumelDatas VARCHAR(255));");
		db.execSQL("CREATE TABLE wendaoPushMessage(msgId INTEGER,associateId INTEGER,text VARCHAR(100),associateVolumelId INTEGER,associatePlateId INTEGER);");
		db.execSQL("create table action(_id integer primary key,actionid varchar(30),productid varchar(30),product varchar(50),plateid varchar(30),plate varchar(50),articleid varchar(50),article varchar(50),regionid varchar(30),region varchar(50),shareid varchar(30),time varchar(30),volumeid varchar(30),volume varchar(50),rmindex varchar(10),pushid varchar(50),push varchar(60),retentiontime varchar(100),operationTimes varchar(10),specialtopicname varchar(10),newsflashid varchar(10),notificationstate varchar(2),advertisementid varchar(20),newsflash varchar(20),position varchar(20))");
		db.execSQL("CREATE TABLE wendaoUser ( username VARCHAR(100) PRIMARY KEY, passowrd VARCHAR(255),status INTEGER ,dataopertime VARCHAR(20))");
		// The composite key makes a second plain insert of the same (paperId, volumelId) pair
		// fail, so each volume of a paper has at most one download row.
		db.execSQL("CREATE TABLE wendaoDownload (paperId INTEGER, volumelId INTEGER,volumelName VARCHAR(100),status INTEGER,action INTEGER,dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(paperId,volumelId));");
		db.execSQL("CREATE TABLE wendaoBreakpointTransport (paperId INTEGER, volumelId INTEGER,volumelName VARCHAR(100),action INTEGER,length VARCHAR(100),dateCreation TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY(paperId,volumelId));");
		// These four statements come from constants on other classes, so their table names and
		// columns are defined there.
		db.execSQL(NewsChannelNews.CREATE_TABLE);
		db.execSQL(NewsLifes.SQL_CREATE);
		db.execSQL(NewsChannelTitle.CREATE_TABLE);
		db.execSQL(PersonCenter_Member.CREATE_TABLE);
		db.execSQL("CREATE TABLE wendaoSubscribe ( id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueId VARCHAR(50), groupId VARCHAR(50), groupName VARCHAR(255) );");
		db.execSQL("CREATE TABLE wendaoSubscribeStructure ( id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR(50), groupName VARCHAR(255),parentId VARCHAR(50) );");
		db.execSQL("CREATE TABLE broadcastlive ( id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(50), thumbnail VARCHAR(50), userId VARCHAR(50), status VARCHAR(50), createTime VARCHAR(50), updateTime VARCHAR(50), ori_thumbnail VARCHAR(255), url VARCHAR(255) );");
	}

	/**
	 * Uses IF EXISTS so a table that is already gone does not throw. Only the tables named here
	 * are removed; the news, member and subscription tables are left in place.
	 */
	private void cleanDB(SQLiteDatabase db) {
		Logger.debug("clean wendao db.");
		db.execSQL("DROP TABLE IF EXISTS wendaoLog");
		db.execSQL("DROP TABLE IF EXISTS wendaoSettings");
		db.execSQL("DROP TABLE IF EXISTS wendaoArea");
		db.execSQL("DROP TABLE IF EXISTS wendaoCategory");
		db.execSQL("DROP TABLE IF EXISTS wendaoTopic");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaper");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaperArea");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaperCategory");
		db.execSQL("DROP TABLE IF EXISTS wendaoPaperTopic");
		db.execSQL("DROP TABLE IF EXISTS wendaoRss");
		db.execSQL("DROP TABLE IF EXISTS wendaofavourite");
		db.execSQL("DROP TABLE IF EXISTS wendaofavourite");
		db.execSQL("DROP TABLE IF EXISTS wendaoPushUpdatePaper");
		db.execSQL("DROP TABLE IF EXISTS wendaoPushMessage");
		db.execSQL("DROP TABLE IF EXISTS action");
		db.execSQL("DROP TABLE IF EXISTS wendaoUser");
		db.execSQL("DROP TABLE IF EXISTS wendaoDownload");
		db.execSQL("DROP TABLE IF EXISTS wendaoBreakpointTransport");
		db.execSQL("DROP TABLE IF EXISTS broadcastlive");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug("update wendao database");
		// Each create has no IF NOT EXISTS, so the drop before it is what keeps the create from
		// failing when the table already exists.
		db.execSQL("DROP TABLE IF EXISTS action");
		db.execSQL("create table action(_id integer primary key,actionid varchar(30),productid varchar(30),product varchar(50),plateid varchar(30),plate varchar(50),articleid varchar(50),article varchar(50),regionid varchar(30),region varchar(50),shareid varchar(30),time varchar(30),volumeid varchar(30),volume varchar(50),rmindex varchar(10),pushid varchar(50),push varchar(60),retentiontime varchar(100),operationTimes varchar(10),specialtopicname varchar(10),newsflashid varchar(10),notificationstate varchar(2),advertisementid varchar(20),newsflash varchar(20),position varchar(20))");
		db.execSQL("DROP TABLE IF EXISTS wendaoUser");
		db.execSQL("CREATE TABLE wendaoUser ( username VARCHAR(100) PRIMARY KEY, passowrd VARCHAR(255),status INTEGER ,dataopertime VARCHAR(20))");
		db.execSQL("DROP TABLE IF EXISTS wendaofavourite");
		db.execSQL("DROP TABLE IF EXISTS wendaofavourite");
		db.execSQL("CREATE TABLE wendaofavourite (_id INTEGER PRIMARY KEY AUTOINCREMENT,id varchar(100), title varchar(100),favouritepath varchar(250),summary varchar(250),content varchar(250),date varchar(250),internetpath varchar(250))");
		db.execSQL("DROP TABLE IF EXISTS wendaoNewsChannelList");
		db.execSQL(NewsChannelNews.CREATE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS NewsLifes");
		db.execSQL(NewsLifes.SQL_CREATE);
		db.execSQL("DROP TABLE IF EXISTS wendaoNewsChannelsTitle");
		db.execSQL(NewsChannelTitle.CREATE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS PersonCenter_Member");
		db.execSQL(PersonCenter_Member.CREATE_TABLE);
		db.execSQL("DROP TABLE IF EXISTS wendaoSubscribe");
		db.execSQL("CREATE TABLE wendaoSubscribe ( id INTEGER PRIMARY KEY AUTOINCREMENT, uniqueId VARCHAR(50), groupId VARCHAR(50), groupName VARCHAR(255) );");
		db.execSQL("DROP TABLE IF EXISTS wendaoSubscribeStructure");
		db.execSQL("CREATE TABLE wendaoSubscribeStructure ( id INTEGER PRIMARY KEY AUTOINCREMENT, groupId VARCHAR(50), groupName VARCHAR(255),parentId VARCHAR(50) );");
		db.execSQL("DROP TABLE IF EXISTS broadcastlive");
		db.execSQL("CREATE TABLE broadcastlive ( id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(50), thumbnail VARCHAR(50), userId VARCHAR(50), status VARCHAR(50), createTime VARCHAR(50), updateTime VARCHAR(50), ori_thumbnail VARCHAR(255), url VARCHAR(255) );");
	}

	@Override
	public void executeSQL(String sql) {
		database = this.getWritableDatabase();
		try {
			synchronized (lock) {
				database.execSQL(sql);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void executeSQL(String sql, List<String> params) {
		// Logs the SQL combined with its values before binding, so the text written to the log
		// differs from what SQLite runs.
		Log.d("hu", Helpers.combinaStr(sql, params));
		// Errors are printed and swallowed here as well; the values are bound in list order to the
		// '#' slots.
		database = this.getWritableDatabase();
		try {
			synchronized (lock) {
				database.execSQL(toBindSql(sql), toBindArgs(params));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static String[] toBindArgs(List<String> params) {
		// A null list becomes an empty array, so a statement without slots can be run with no
		// values.
		if (params == null) {
			return new String[0];
		}
		return params.toArray(new String[params.size()]);
	}

	/**
	 * Callers mark each value with a '#' slot, quoted ('#') where the value is text; each slot
	 * becomes a ? placeholder.
	 */
	private static String toBindSql(String sql) {
		// The quoted form must be replaced first. For example, "UPDATE t SET a='#' WHERE id=#"
		// becomes "UPDATE t SET a=? WHERE id=?", whereas replacing bare '#' first would leave '?'
		// as a text literal. Any other '#' in the SQL also turns into a placeholder.
		return sql.replace("'#'", "?").replace("#", "?");
	}

	@Override
	public Cursor query(String sql) {
		database = this.getReadableDatabase();
		Cursor result = null;
		try {
			synchronized (lock) {
				result = database.rawQuery(sql, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Parameters are bound in list order to the '#' slots.
	 */
	@Override
	public Cursor query(String sql, List<String> params) {
		database = this.getReadableDatabase();
		// Stays null if binding or the query throws, and that null is what the caller receives.
		Cursor result = null;
		try {
			synchronized (lock) {
				result = database.rawQuery(toBindSql(sql), toBindArgs(params));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public void batchExecSQL(List<String> addSQL, List<String> updateSQL, List<String> deleteSQL) {
		database = this.getWritableDatabase();
		database.beginTransaction();
		try {
			for (String item : addSQL) {
				database.execSQL(item);
			}
			if (updateSQL != null) {
				for (String item : updateSQL) {
					database.execSQL(item);
				}
			}
			if (deleteSQL != null) {
				for (String item : deleteSQL) {
					database.execSQL(item);
				}
			}
			// Reached only after every statement has succeeded; without it, endTransaction rolls
			// back the whole batch.
			database.setTransactionSuccessful();
		} finally {
			// In finally so the transaction is always closed, whether it is committed or rolled
			// back.
			database.endTransaction();
		}
	}

	@Override
	public SQLiteDatabase getDatabaseSystem() {
		database = this.getWritableDatabase();
		return database;
	}

	@Override
	public SQLiteDatabase getDatabaseSystemRead() {
		database = this.getReadableDatabase();
		return database;
	}

	/**
	 * Returns every broadcastlive row in storage order; rows for which Live.toBean returns null
	 * are skipped, so an empty table gives an empty list.
	 */
	public List<Live> getAll_lives(){
		database = this.getReadableDatabase();
		List<Live> results =new ArrayList<Live>();
		String sql="SELECT * FROM broadcastlive";
		Cursor cursor=database.rawQuery(sql, null);
		while(cursor.moveToNext()){
			Live item=Live.toBean(cursor);
			if(item!=null){
				results.add(item);
			}
		}
		cursor.close();
		return results;
	}

	public void deleteAll_Live(){
		database=this.getWritableDatabase();
		// In SQLite, NULL != '' is not true, so rows with a NULL or empty userId survive this
		// delete; only rows with a non-empty userId are removed.
		database.delete("broadcastlive","userId != ''",null);
	}

	/**
	 * The id column is filled by AUTOINCREMENT and nothing is checked first, so adding the same
	 * live twice stores two rows.
	 */
	public void addOne_live(Live item){
		if(item!=null){
			database=this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", item.name);
			values.put("thumbnail", item.thumbnail);
			values.put("url", item.url);
			values.put("userId", item.userId);
			values.put("status", item.status);
			values.put("createTime", item.createTime);
			values.put("updateTime", item.updateTime);
			values.put("ori_thumbnail", item.ori_thumbnail);
			database.insert("broadcastlive", null, values);
		}
	}

	/**
	 * True when at least one wendaoSubscribe row has this groupId; a null item gives false without
	 * opening the database.
	 */
	public boolean exist_SubscribeItem(SubscribeItem item) {
		boolean result = false;
		if (item != null) {
			database = this.getReadableDatabase();
			String sql = "SELECT * FROM wendaoSubscribe WHERE groupId=?";
			Cursor cursor = database.rawQuery(sql,
					new String[] { String.valueOf(item.groupId) });
			int count = cursor.getCount();
			cursor.close();
			if (count > 0) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns all subscription rows converted by T_Subscribe.toBean, skipping the ones it returns
	 * null for.
	 */
	public List<SubscribeItem> getAll_SubscribeItem() {
		database = this.getReadableDatabase();
		List<SubscribeItem> results = new ArrayList<SubscribeItem>();
		String sql = "SELECT * FROM wendaoSubscribe";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			SubscribeItem item = T_Subscribe.toBean(cursor);
			if (item != null) {
				results.add(item);
			}
		}
		cursor.close();
		return results;
	}

	public void deleteAll_SubscribeItem() {
		database = this.getWritableDatabase();
		// As with broadcastlive, rows whose groupId is NULL or empty are not matched by this
		// condition and stay in the table.
		database.delete("wendaoSubscribe", "groupId != ''", null);
	}

	/**
	 * No duplicate check; use exist_SubscribeItem first if one row per groupId is wanted.
	 */
	public void addOne_SubscribeItem(SubscribeItem item) {
		if (item != null) {
			database = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("groupId", item.groupId);
			values.put("groupName", item.groupName);
			values.put("uniqueId", item.uniqueId);
			database.insert("wendaoSubscribe", null, values);
		}
	}

	/**
	 * Removes every row with this groupId, not just one.
	 */
	public void deleteOne_SubscribeItem(SubscribeItem item) {
		if (item != null) {
			database = this.getWritableDatabase();
			String whereClause = "groupId=?";
			database.delete("wendaoSubscribe", whereClause,
					new String[] { String.valueOf(item.groupId) });
		}
	}

	/**
	 * Reads only the first row for the group. A group counts as level 1 when its parentId is empty
	 * or "0". Unlike isLevel_1, a NULL parentId gives false here, and an unknown group also gives
	 * false.
	 */
	public boolean isLevel_1_SubscribeStructure(GroupItem item) {
		boolean result = false;
		if (item == null) {
			return false;
		} else {
			database = this.getReadableDatabase();
			String sql = "SELECT * FROM wendaoSubscribeStructure WHERE groupId=?";
			Cursor cursor = database.rawQuery(sql,
					new String[] { String.valueOf(item.item.groupId) });
			if (cursor.moveToNext()) {
				String parentId = cursor.getString(cursor
						.getColumnIndex("parentId"));
				if (parentId != null && (parentId.isEmpty() || parentId.equals("0"))) {
					result = true;
				}
			}
			cursor.close();
		}
		return result;
	}

	public void addOne_SubscribeStructure(T_SubscribeStructure item) {
		if (item != null) {
			database = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("groupId", item.groupId);
			values.put("groupName", item.groupName);
			values.put("parentId", item.parentId);
			database.insert("wendaoSubscribeStructure", null, values);
		}
	}

	public void deleteAll_SubscribeStructureItem() {
		database = this.getWritableDatabase();
		database.delete("wendaoSubscribeStructure", "groupId != ''", null);
	}

	/**
	 * Takes only the first row whose parentId is the text '0' (an empty parentId is not matched
	 * here), then loads that root's direct children. Example: root A with children B and C fills
	 * result_tmp with [A, B, C], and the method returns GroupItems for B and C, each with only
	 * item set. Gives null when there is no root and an empty list when the root has no children.
	 */
	public List<GroupItem> get_GroupItem_Level_1_2() {
		database = this.getReadableDatabase();
		List<GroupItem> result = null;
		List<T_SubscribeStructure> result_tmp = new ArrayList<T_SubscribeStructure>();
		String sql = "SELECT * FROM wendaoSubscribeStructure WHERE parentId='0'";
		Cursor cursor_level_1 = database.rawQuery(sql, null);
		// only the first root row is used
		if (cursor_level_1.moveToNext()) {
			T_SubscribeStructure level_1 = T_SubscribeStructure
					.toBean(cursor_level_1);
			if (level_1 != null) {
				result_tmp.add(level_1);
			}
		}
		cursor_level_1.close();
		// With no root row the method returns null, not an empty list, so callers must test for
		// null.
		if (result_tmp == null || result_tmp.isEmpty()) {
			return result;
		}

		sql = "SELECT * FROM wendaoSubscribeStructure WHERE parentId=?";
		Cursor cursor_level_2 = database.rawQuery(sql,
				new String[] { String.valueOf(result_tmp.get(0).groupId) });
		while (cursor_level_2.moveToNext()) {
			T_SubscribeStructure level_2 = T_SubscribeStructure
					.toBean(cursor_level_2);
			if (level_2 != null) {
				result_tmp.add(level_2);
			}
		}
		cursor_level_2.close();

		// Drops the root, which was added first, so the result holds only level-2 groups.
		result_tmp.remove(0);
		result = new ArrayList<GroupItem>();
		for (T_SubscribeStructure e : result_tmp) {
			GroupItem item = new GroupItem();
			item.item = new SubscribeItem(e.groupId, e.groupName);
			result.add(item);
		}
		return result;
	}

	/**
	 * Returns null when the parent is a level-1 group, as judged by isLevel_1_SubscribeStructure.
	 * Otherwise, for each child C of the parent, it builds a GroupItem whose sub-list is [C, C's
	 * children...]. parentGroupItem and its item must be non-null on this path.
	 */
	public List<GroupItem> get_GroupItem_Level_3_4(GroupItem parentGroupItem) {
		List<GroupItem> result = null;
		if (isLevel_1_SubscribeStructure(parentGroupItem)) {
			return result;
		}
		database = this.getReadableDatabase();
		result = new ArrayList<GroupItem>();
		String sql = "SELECT * FROM wendaoSubscribeStructure WHERE parentId=?";
		// The outer cursor stays open while a second query runs for each of its rows, so this
		// issues one query per level-3 group.
		Cursor cursor_level_3 = database.rawQuery(sql,
				new String[] { String.valueOf(parentGroupItem.item.groupId) });
		while (cursor_level_3.moveToNext()) {
			SubscribeItem item = new SubscribeItem(
					cursor_level_3.getString(cursor_level_3
							.getColumnIndex("groupId")),
					cursor_level_3.getString(cursor_level_3
							.getColumnIndex("groupName")));
			List<SubscribeItem> subItems = new ArrayList<SubscribeItem>();
			// The level-3 group itself is the first entry of its own sub-list, ahead of its
			// level-4 children.
			subItems.add(item);

			// Reassigning sql does not affect cursor_level_3, which was already built from the
			// earlier text.
			sql = "SELECT * FROM wendaoSubscribeStructure WHERE parentId=?";
			Cursor cursor_level_4 = database.rawQuery(sql,
					new String[] { String.valueOf(item.groupId) });
			while (cursor_level_4.moveToNext()) {
				SubscribeItem subItem = new SubscribeItem(
						cursor_level_4.getString(cursor_level_4
								.getColumnIndex("groupId")),
						cursor_level_4.getString(cursor_level_4
								.getColumnIndex("groupName")));
				subItems.add(subItem);
			}
			cursor_level_4.close();
			GroupItem groupItem = new GroupItem(item, subItems);
			result.add(groupItem);
		}
		cursor_level_3.close();
		return result;
	}

	/**
	 * Looks up the item's first structure row. A NULL, empty or "0" parentId counts as level 1; a
	 * group that has no row gives false.
	 */
	public boolean isLevel_1(SubscribeItem item) {
		boolean result = false;
		if (item == null) {
			return result;
		}
		database = this.getReadableDatabase();
		T_SubscribeStructure itemup = null;
		String sql = "SELECT * FROM wendaoSubscribeStructure WHERE groupId=?";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(item.groupId) });
		if (cursor.moveToNext()) {
			itemup = T_SubscribeStructure.toBean(cursor);
		}
		cursor.close();
		if (itemup != null && (itemup.parentId == null
				|| itemup.parentId.isEmpty() || itemup.parentId.equals("0"))) {
			result = true;
		}
		return result;
	}

	/**
	 * Same test as the item overload, but keyed by the raw groupId string; a null id gives false
	 * without opening the database.
	 */
	public boolean isLevel_1(String groupId) {
		boolean result = false;
		if (groupId == null) {
			return result;
		}
		database = this.getReadableDatabase();
		T_SubscribeStructure itemup = null;
		String sql = "SELECT * FROM wendaoSubscribeStructure WHERE groupId=?";
		Cursor cursor = database.rawQuery(sql, new String[] { groupId });
		if (cursor.moveToNext()) {
			itemup = T_SubscribeStructure.toBean(cursor);
		}
		cursor.close();
		if (itemup != null && (itemup.parentId == null
				|| itemup.parentId.isEmpty() || itemup.parentId.equals("0"))) {
			result = true;
		}
		return result;
	}

	/**
	 * Climbs from the item's own row through each parent until no row matches. save[0] is the item
	 * and the last entry is the top ancestor. Example: the chain D→C→B→A, with A's parent "0",
	 * gives [D, C, B, A], and index 2 returns B. A level-2 item returns itself, a root returns
	 * null, and parent links must not form a cycle or the loop never ends.
	 */
	public T_SubscribeStructure get_Level_2(SubscribeItem item) {
		T_SubscribeStructure result = null;
		if (item == null) {
			return result;
		}
		List<T_SubscribeStructure> save = new ArrayList<T_SubscribeStructure>();
		T_SubscribeStructure self = this.up_SubscribeItem(item);
		while (self != null) {
			save.add(self);
			self = this.top_SubscribeItem(self);
		}
		// save is never null; it is empty when the item has no structure row.
		if (save == null || save.isEmpty()) {
			return result;
		}
		if (save.size() >= 2) {
			result = save.get(save.size() - 2);
		}
		return result;
	}

	/**
	 * Same ancestor walk as the item overload, starting from a groupId; a null or empty id returns
	 * null at once.
	 */
	public T_SubscribeStructure get_Level_2(String groupId) {
		T_SubscribeStructure result = null;
		if (groupId == null || groupId.isEmpty()) {
			return result;
		}
		List<T_SubscribeStructure> save = new ArrayList<T_SubscribeStructure>();
		T_SubscribeStructure self = this.up_groupId(groupId);
		while (self != null) {
			save.add(self);
			self = this.top_SubscribeItem(self);
		}
		if (save == null || save.isEmpty()) {
			return result;
		}
		if (save.size() >= 2) {
			result = save.get(save.size() - 2);
		}
		return result;
	}

	/**
	 * If several rows share the groupId, each later row overwrites the result, so the last one
	 * read is returned; no match gives null.
	 */
	public T_SubscribeStructure up_SubscribeItem(SubscribeItem item) {
		if (item == null) {
			return null;
		}
		database = this.getReadableDatabase();
		T_SubscribeStructure result = null;
		String sql = "SELECT * FROM wendaoSubscribeStructure WHERE groupId=?";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(item.groupId) });
		while (cursor.moveToNext()) {
			result = T_SubscribeStructure.toBean(cursor);
		}
		cursor.close();
		return result;
	}

	/**
	 * String-keyed twin of up_SubscribeItem, with the same last-row-wins rule.
	 */
	public T_SubscribeStructure up_groupId(String groupId) {
		if (groupId == null) {
			return null;
		}
		database = this.getReadableDatabase();
		T_SubscribeStructure result = null;
		String sql = "SELECT * FROM wendaoSubscribeStructure WHERE groupId=?";
		Cursor cursor = database.rawQuery(sql, new String[] { groupId });
		while (cursor.moveToNext()) {
			result = T_SubscribeStructure.toBean(cursor);
		}
		cursor.close();
		return result;
	}

	/**
	 * Finds the row whose groupId equals the given row's parentId, that is, its parent. When no
	 * row matches, as for a root whose parentId is "0", it returns null, which ends the climb in
	 * get_Level_2.
	 */
	public T_SubscribeStructure top_SubscribeItem(T_SubscribeStructure item) {
		if (item == null) {
			return null;
		}
		database = this.getReadableDatabase();
		T_SubscribeStructure result = null;
		String sql = "SELECT * FROM wendaoSubscribeStructure WHERE groupId=?";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(item.parentId) });
		while (cursor.moveToNext()) {
			result = T_SubscribeStructure.toBean(cursor);
		}
		cursor.close();
		return result;
	}

}
