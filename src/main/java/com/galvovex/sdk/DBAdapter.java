/*
 * Stores queued analytics events in a private SQLite table, one text row per event with an
 * autoincrement _id, in a database whose name includes the app id. The nested DatabaseHelper
 * creates the table on first open and drops and recreates it when DATABASE_VERSION rises. Every
 * insert, query, update and delete uses the db field set by open(), so open() must come first and
 * close() afterwards. The batch uploader reads all rows, then deletes the sent ones by _id.
 */
package com.galvovex.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {  
  
  private static final String TAG = "REC";  
  
  /**
   * Built once when the class loads, so DataAnalySdkInit.appid must already be set; a null appid
   * gives the name db_foundernull.
   */
  private static final String DATABASE_NAME = "db_founder"+DataAnalySdkInit.appid;  
  private static final String DATABASE_TABLE = "dataanaly";  
  /**
   * Raising this number makes onUpgrade drop the table along with every unsent event.
   */
  private static final int DATABASE_VERSION = 3;  
  
  /**
   * These column names must match DATABASE_CREATE and the literal names AlarmReceiver reads from
   * the cursor.
   */
  private static final String KEY_ROWID = "_id";
  private static final String KEY_URLSIGN = "urlsign";
  private static final String KEY_UID = "uid";
  private static final String KEY_V = "v";
  private static final String KEY_MAINVERSION = "mainVersion";
  private static final String KEY_CNAME = "cname";
  private static final String KEY_AID = "aid";
  private static final String KEY_BID = "bid";
  private static final String KEY_RT = "rt";
  private static final String KEY_RULE_VIEW = "rule_view";
  private static final String KEY_PARAM_VIEW = "param_view";
  private static final String KEY_ROW = "row";
  private static final String KEY_RTYPE = "rtype";
  private static final String KEY_ETIME = "etime";
  private static final String KEY_RULE = "rule";
  private static final String KEY_ATTRS = "attrs";
  private static final String KEY_SEPARATOR = "separator";
  private static final String KEY_debug = "debug";

 
  /**
   * Every field, including row, is stored as text; readers parse numbers themselves.
   */
  private static final String DATABASE_CREATE =
	"create table " + DATABASE_TABLE + " ( " +
			"_id integer primary key autoincrement, " +
			"urlsign text," +
			"uid text," +
			"v text," +
			"mainVersion text," +
			"cname text," +
			"aid text," +
			"bid text," +
			"rt text," +
			"rule_view text," +
			"param_view text," +
			"row text," +
			"rtype text," +
			"etime text," +
			"rule text," +
			"attrs text," +
			"separator text," +
			"debug text"	
			+ ")"; 
  
  final Context context;  
   
  /**
   * DBHelper owns the connection; db is only usable between open() and close().
   */
  protected DatabaseHelper DBHelper;  
  protected SQLiteDatabase db;  
  
  /**
   * The constructor does not touch the file; the database is created or upgraded on the first
   * open().
   */
  public DBAdapter(Context cxt)  
  {  
      this.context = cxt;  
      DBHelper = new DatabaseHelper(context);  
  }  
  
  //---打开数据库，返回SQLite数据库连接---
  public DBAdapter open() throws SQLException{  
      // Returns this so a caller can chain, e.g. new DBAdapter(ctx).open().getAllContacts().
      db = DBHelper.getWritableDatabase();  
      return this;  
  }  
  //---关闭SQLite数据库---
  public void close(){  
      // Closes the helper's connection; the adapter can be opened again later, as the uploader
      // does before deleting.
      DBHelper.close();  
  }  
  
  private static class DatabaseHelper extends SQLiteOpenHelper{  
  
      DatabaseHelper(Context context)  
      {  
          super(context, DATABASE_NAME, null, DATABASE_VERSION);  
      }  
      
      //如果SQLite数据库不存在，建立数据库，并且建立一个相关表

	@Override
	public void onCreate(SQLiteDatabase db) {
        try {  
            db.execSQL(DATABASE_CREATE);
        }catch (SQLException e){
            e.printStackTrace();
        }

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	      // The table is dropped and rebuilt empty, so queued events are lost on any upgrade.
	      Log.wtf(TAG, "Upgrading database from version " + oldVersion + "to "  
	                  + newVersion + ", which will destroy all old data");  
	      db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);  
	      onCreate(db);
	}  
  }  
  
  //---向数据库中插入一行新值---
  public long insertContact(String urlsign,String uid,String v,String mainVersion,String cname,
		  					String aid,String bid,String rt,String rule_view,String param_view,String row,
		  					String rtype,String etime,String rule,String attrs,String separator,String debug)
  {  
      // A null argument is stored as SQL NULL, which the uploader does not treat as empty.
      ContentValues initialValues = new ContentValues();  
      initialValues.put(KEY_URLSIGN, urlsign);  
      initialValues.put(KEY_UID, uid);
      initialValues.put(KEY_V, v);
      initialValues.put(KEY_MAINVERSION, mainVersion);
      initialValues.put(KEY_CNAME, cname);
      initialValues.put(KEY_AID, aid);
      initialValues.put(KEY_BID, bid);
      initialValues.put(KEY_RT, rt);
      initialValues.put(KEY_RULE_VIEW, rule_view);
      initialValues.put(KEY_PARAM_VIEW, param_view);
      initialValues.put(KEY_ROW, row);
      initialValues.put(KEY_RTYPE, rtype);
      initialValues.put(KEY_ETIME, etime);
      initialValues.put(KEY_RULE, rule);
      initialValues.put(KEY_ATTRS, attrs);
      initialValues.put(KEY_SEPARATOR, separator);
      initialValues.put(KEY_debug, debug);      
      Log.i(TAG, "已将事件["+urlsign+"]存入SQLite数据库，等待批量发送。");
      // Returns the new _id, or -1 when the insert fails.
      return db.insert(DATABASE_TABLE, null, initialValues);  
    }  
  
  //---删除指定编号的值---
  public boolean deleteContact(long rowId){  
      // rowId is a long, so the clause reads e.g. _id=42; returns true when at least one row was
      // removed.
      return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;  
  }  
  
  /**
   *获取数据表中所有内容
   *
   */
  public Cursor getAllContacts()  
  {  
      // No selection, grouping or order, so every row comes back in SQLite's own order, with the
      // cursor before the first row so a while(moveToNext()) loop reads them all.
      return db.query(DATABASE_TABLE, new String[] {   
    		KEY_ROWID,
    		KEY_URLSIGN,
    		KEY_UID,
    		KEY_V,
    		KEY_MAINVERSION,
    		KEY_CNAME,
    		KEY_AID,
    		KEY_BID,
    		KEY_RT,
    		KEY_RULE_VIEW,
    		KEY_PARAM_VIEW,
    		KEY_ROW,
    		KEY_RTYPE,
    		KEY_ETIME,
    		KEY_RULE,
    		KEY_ATTRS,
    		KEY_SEPARATOR,
    		KEY_debug
    		}, 
                  null,   
                  null,   
                  null,   
                  null,   
                  null);  
  }  
  
  //---检索一特殊值---
  public Cursor getContact(long rowId) throws SQLException  
  {  
	  // A query exception is printed and null is returned.
	  Cursor mCursor = null;
	  try {
		  // distinct is true; since _id is unique, at most one row matches.
		  mCursor =  
				  db.query(true, DATABASE_TABLE, new String[] {  
		    		KEY_ROWID,
		    		KEY_URLSIGN,
		    		KEY_UID,
		    		KEY_V,
		    		KEY_MAINVERSION,
		    		KEY_CNAME,
		    		KEY_AID,
		    		KEY_BID,
		    		KEY_RT,
		    		KEY_RULE_VIEW,
		    		KEY_PARAM_VIEW,
		    		KEY_ROW,
		    		KEY_RTYPE,
		    		KEY_ETIME,
		    		KEY_RULE,
		    		KEY_ATTRS,
		    		KEY_SEPARATOR,
		    		KEY_debug
		    		}, KEY_ROWID + "=" + rowId, null,  
		                  null, null, null, null);  
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
      if (mCursor != null) {  
          // The moveToFirst result is ignored, so callers must check getCount() before reading for
          // an id with no row.
          mCursor.moveToFirst();  
      }  
      
      return mCursor;  
  }  
  //---以urlsign为条件检索一特殊值---
  public Cursor getContactByKeyUrlsign(String urlsignstr) throws SQLException  
  {  
      // urlsign is bound as a selection argument; String.valueOf turns a null argument into the
      // text null, matching only rows that hold that word.
      Cursor mCursor =   
                db.query(true, DATABASE_TABLE, new String[] {  
	    		KEY_ROWID,
	    		KEY_URLSIGN,
	    		KEY_UID,
	    		KEY_V,
	    		KEY_MAINVERSION,
	    		KEY_CNAME,
	    		KEY_AID,
	    		KEY_BID,
	    		KEY_RT,
	    		KEY_RULE_VIEW,
	    		KEY_PARAM_VIEW,
	    		KEY_ROW,
	    		KEY_RTYPE,
	    		KEY_ETIME,
	    		KEY_RULE,
	    		KEY_ATTRS,
	    		KEY_SEPARATOR,
	    		KEY_debug
	    		}, KEY_URLSIGN + "=?", new String[] { String.valueOf(urlsignstr) },  
                  null, null, null, null);  
      if (mCursor != null) {  
          mCursor.moveToFirst();  
      }  
      
      return mCursor;  
  }  
  
  //---更新指定编号的记录---

  public boolean updateContact(long rowId, String urlsign,String uid,String v,
			String mainVersion,String cname,String aid,String bid,String rt,
			String rule_view,String param_view,String row,String rtype,
			String etime,String rule,String attrs,String separator,String debug)
  {  
      // Every column is overwritten, so callers pass all current values, not just the changed
      // ones.
      ContentValues args = new ContentValues();  
      args.put(KEY_URLSIGN, urlsign);  
      args.put(KEY_UID, uid);
      args.put(KEY_V, v);
      args.put(KEY_MAINVERSION, mainVersion);
      args.put(KEY_CNAME, cname);
      args.put(KEY_AID, aid);
      args.put(KEY_BID, bid);
      args.put(KEY_RT, rt);
      args.put(KEY_RULE_VIEW, rule_view);
      args.put(KEY_PARAM_VIEW, param_view);
      args.put(KEY_ROW, row);
      args.put(KEY_RTYPE, rtype);
      args.put(KEY_ETIME, etime);
      args.put(KEY_RULE, rule);
      args.put(KEY_ATTRS, attrs);
      args.put(KEY_SEPARATOR, separator);
      args.put(KEY_debug, debug);      
      // True when a row with this _id existed and was updated.
      return db.update(DATABASE_TABLE, args,   
                       KEY_ROWID + "=" + rowId, null) > 0;  
  }  
}
