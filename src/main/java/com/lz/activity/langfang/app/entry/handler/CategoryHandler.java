/*
 * Keeps category id/name pairs in the wendaoCategory table through one eagerly created shared
 * instance backed by a DBHelper from InstanceFactory. add checks the id with query, inserts when
 * it is missing, and rewrites the name through update only when it changed. queryAll returns every
 * row newest id first, or null when there are none.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.Category;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class CategoryHandler implements IHandler<Category>{

	/**
	 * Built when the class loads, so the constructor's DBHelper lookup happens once.
	 */
	private static CategoryHandler instance = new CategoryHandler();
	private DBHelper dbHelper;
	
	private CategoryHandler(){
		dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}
	
	public static CategoryHandler getInstance(){
		return instance;
	}
	
	@Override
	public void add(Category category) {
		if(dbHelper != null && category != null){
			Category result = query(category);
			if(result == null){
				dbHelper.getDatabaseSystem().execSQL("INSERT INTO wendaoCategory (id,name) VALUES (?,?)",
						new Object[] { category.getId(), category.getName() });
			}else{
				// A null name on the incoming category makes equals throw; equal names mean no
				// write at all.
				if(!category.getName().equals(result.getName())){
					update(category);
				}
			}
		}
	}

	@Override
	public void delete(Category obj) {
		if(dbHelper != null && obj != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId() + "");
			dbHelper.executeSQL("DELETE FROM wendaoCategory WHERE id=#", params);
		}
	}

	/**
	 * Unlike the other methods this checks neither dbHelper nor obj, so a null for either throws;
	 * add only calls it after its own checks.
	 */
	@Override
	public void update(Category obj) {
		dbHelper.getDatabaseSystem().execSQL("UPDATE wendaoCategory SET name=? WHERE id=?",
				new Object[] { obj.getName(), obj.getId() });
	}

	@Override
	public Category query(Category obj) {
		Category category = null;
		if(dbHelper != null){
			List<String> params = new ArrayList<String>();
			params.add(obj.getId() + "");
			Cursor result = dbHelper.query("SELECT name FROM wendaoCategory WHERE id=#", params);
			if(result != null){
				if(result.getCount() == 0){
					result.close();
				} else {
					result.moveToFirst();
					category = new Category(obj.getId(), result.getString(0));
					result.close();
				}
			}
		}
		return category;
	}

	@Override
	public void clear() {
		if(dbHelper != null){
			dbHelper.executeSQL("DELETE FROM wendaoCategory");
		}
	}

	@Override
	public void batch(List<Category> addObjs, List<Category> updateObjs, List<Category> deleteObjs) {
	}
	
	@Override
	public List<Category> queryAll() {
		// Null rather than empty when there are no rows, so callers must handle null.
		List<Category> categories = null;
		if(dbHelper != null){
			// Ordered by id descending, so ids 1, 2 and 3 come back as 3, 2, 1; columns are then
			// read by position, id first and name second.
			Cursor result = dbHelper.query("SELECT * FROM wendaoCategory order by id desc");
			if(result != null){
				if(result.getCount() == 0){
					result.close();
				} else {
					categories = new ArrayList<Category>();
					for(int i = 0; i < result.getCount(); i ++){
						result.moveToPosition(i);
						Category area = new Category(result.getInt(0), result.getString(1));
						categories.add(area);
					}
					result.close();
				}
			}
		}
		return categories;
	}

}
