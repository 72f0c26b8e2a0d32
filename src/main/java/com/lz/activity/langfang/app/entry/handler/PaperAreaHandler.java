/*
 * Maintains wendaoPaperArea, which links paper ids to area ids, through the database helper
 * obtained from InstanceFactory. add writes one link as a pair of ids, and clear empties the
 * table. queryAreaIds returns the area ids recorded for a single paper. The remaining interface
 * methods leave the table untouched.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.database.bean.PaperArea;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：期刊地区表  PaperArea 操作类
 */
public class PaperAreaHandler implements IHandler<PaperArea> {
	/**
	 * Built when the class loads and shared by all callers.
	 */
	private static PaperAreaHandler instance = new PaperAreaHandler();

	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	
	private PaperAreaHandler() {
	
	}

	
	public static PaperAreaHandler getInstance() {
		return instance;
	}


	@Override
	public void add(PaperArea obj) {
		if (dbHelper != null && obj != null) {
			List<String> params = new ArrayList<String>();
			// Values follow the order of the # markers: paperId, then areaId.
			params.add("" +obj.getPaperId());
			params.add("" + obj.getAreaId());
			// The pair is the table's primary key, so inserting the same pair again fails and is
			// only logged.
			dbHelper.executeSQL("INSERT INTO wendaoPaperArea (paperId,areaId) VALUES (#,#)", params);
		}
		
	}

	@Override
	public void delete(PaperArea obj) {
		
		
	}

	@Override
	public void update(PaperArea obj) {
		
		
	}

	@Override
	public PaperArea query(PaperArea obj) {
		
		return null;
	}

	@Override
	public List<PaperArea> queryAll() {
		
		return null;
	}

	@Override
	public void clear() {
		if (dbHelper != null) {
			// Removes every paper–area link in one statement.
			dbHelper.executeSQL("DELETE FROM wendaoPaperArea");
		}
		
	}

	@Override
	public void batch(List<PaperArea> addObjs, List<PaperArea> updateObjs,
			List<PaperArea> deleteObjs) {
		
		
	}
	
	/**
	 * 获取areaId列表
	 */
	public List<String> queryAreaIds(int paperId) {
		// Returns area ids as strings; the result is null, not an empty list, when the paper has
		// none or there is no helper.
		List<String> ids = null;
		
		if (dbHelper != null) {
			List<String> params = new ArrayList<String>();
			params.add("" + paperId);
			
			// Only areaId is selected, so it sits at column 0, which getString(0) reads below.
			Cursor result = dbHelper.query("SELECT areaId FROM wendaoPaperArea WHERE paperId=#", params);
			
			if(result != null) {
				
				if (result.getCount() == 0) {
					result.close();
				} else {
					ids = new ArrayList<String>();
					
					for(int i = 0; i < result.getCount(); i++) {
						result.moveToPosition(i);
						ids.add(result.getString(0));
					}
					result.close();
				}
			}
		}
		return ids;
	}


	

	

}
