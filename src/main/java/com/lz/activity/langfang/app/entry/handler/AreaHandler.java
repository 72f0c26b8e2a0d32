/*
 * Keeps area id/name pairs in the wendaoArea table through one shared instance whose DBHelper
 * comes from InstanceFactory when the class loads. add works as an upsert: it looks the id up with
 * query, inserts when no row exists, and calls update only when the stored name differs. Each
 * method does nothing, or returns null, when no DBHelper was obtained.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.database.bean.Area;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class AreaHandler implements IHandler<Area>{
	/**
	 * Created eagerly at class load, so the DBHelper lookup in the constructor runs once per
	 * process.
	 */
	private static AreaHandler instance = new AreaHandler();
	private DBHelper dbHelper;
	
	private AreaHandler(){
		dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	
	public static AreaHandler getInstance(){
		return instance;
	}
	
	@Override
	public void add(Area obj) {
		if(dbHelper != null && obj != null){
			// query matches on id only, and the Area it returns carries the stored name that is
			// compared below.
			Area area = query(obj);
			
			if(area == null){
				dbHelper.getDatabaseSystem().execSQL("INSERT INTO wendaoArea (id,name) VALUES (?,?)",
						new Object[] { obj.getId(), obj.getName() });
			}else{
				// obj.getName() must not be null here or equals throws; an unchanged name skips
				// the write entirely.
				if(!obj.getName().equals(area.getName())){
					update(obj);
				}
			}
		}
	}

	@Override
	public void delete(Area obj) {
		if(dbHelper != null && obj != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId() + "");
			dbHelper.executeSQL("DELETE FROM wendaoArea WHERE id=#", params);
		}
	}

	@Override
	public void update(Area obj) {
		if(dbHelper != null && obj != null){
			dbHelper.getDatabaseSystem().execSQL("UPDATE wendaoArea SET name=? WHERE id=?",
					new Object[] { obj.getName(), obj.getId() });
		}
	}

	@Override
	public Area query(Area obj) {
		Area area = null;
		if(dbHelper != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId() + "");
			Cursor result = dbHelper.query("SELECT name FROM wendaoArea WHERE id=#", params);
			if(result != null){
				if(result.getCount() == 0){
					result.close();
				} else {
					result.moveToFirst();
					area = new Area(obj.getId(), result.getString(0));
					result.close();
				}
			}
		}
		return area;
	}

	@Override
	public void clear() {
		if(dbHelper != null){
			dbHelper.executeSQL("DELETE FROM wendaoArea");
		}
	}

	@Override
	public void batch(List<Area> addObjs, List<Area> updateObjs, List<Area> deleteObjs) {
		if(dbHelper != null){
			
		}
	}

	@Override
	public List<Area> queryAll() {
		// Stays null, not an empty list, when the table is empty or no cursor comes back, so
		// callers must check for null.
		List<Area> areas = null;
		if(dbHelper != null){
			Cursor result = dbHelper.query("SELECT * FROM wendaoArea");
			if(result != null){
				if(result.getCount() == 0){
					result.close();
				} else {
					areas = new ArrayList<Area>();
					for(int i = 0; i < result.getCount(); i ++){
						result.moveToPosition(i);
						// Reads columns by position, so this relies on SELECT * returning id first
						// and name second.
						Area area = new Area(result.getInt(0), result.getString(1));
						areas.add(area);
					}
					result.close();
				}
			}
		}
		return areas;
		
	}
}
