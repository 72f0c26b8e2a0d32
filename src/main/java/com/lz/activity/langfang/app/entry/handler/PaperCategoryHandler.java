/*
 * Maintains wendaoPaperCategory, which links paper ids to category ids, through the database
 * helper obtained from InstanceFactory. add inserts one link, and clear empties the table.
 * queryCategoryIds lists the category ids attached to one paper, as strings. The remaining
 * interface methods leave the table untouched.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.database.bean.PaperCategory;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：期刊分类表PaperCategory 操作类
 */
public class PaperCategoryHandler implements IHandler<PaperCategory> {
	/**
	 * Built when the class loads and shared by all callers.
	 */
	private static PaperCategoryHandler instance = new PaperCategoryHandler();

	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	
	private PaperCategoryHandler() {
	
	}

	
	public static PaperCategoryHandler getInstance() {
		return instance;
	}


	/**
	 * 添加期刊分类记录
	 */
	public void add(PaperCategory obj) {
		if (dbHelper != null && obj != null) {
			
			List<String> params = new ArrayList<String>();
			// Values follow the order of the # markers: paperId first, then categoryId.
			params.add("" +obj.getPaperId());
			params.add("" + obj.getCategoryId());
			dbHelper.executeSQL("INSERT INTO wendaoPaperCategory (paperId,categoryId) VALUES (#,#)", params);
		}
		
	}

	@Override
	public void delete(PaperCategory obj) {
		
		
	}

	@Override
	public void update(PaperCategory obj) {
		
		
	}

	@Override
	public PaperCategory query(PaperCategory obj) {
		
		return null;
	}

	@Override
	public List<PaperCategory> queryAll() {
		
		return null;
	}

	/**
	 * 清除表中数据
	 */
	public void clear() {
		if (dbHelper != null) {
			// Removes every paper–category link in one statement.
			dbHelper.executeSQL("DELETE FROM wendaoPaperCategory");
		}
		
	}

	public void batch(List<PaperCategory> addObjs, List<PaperCategory> updateObjs,
			List<PaperCategory> deleteObjs) {
		
		
	}
	
	/**
	 * 获取categoryId列表
	 */
	public List<String> queryCategoryIds(int paperId) {
		// Returns category ids as strings; the result is null rather than an empty list when the
		// paper has none or there is no helper.
		List<String> ids = null;
		
		if (dbHelper != null) {
			List<String> params = new ArrayList<String>();
			params.add("" + paperId);
			
			// Only categoryId is selected, so getString(0) below reads it.
			Cursor result = dbHelper.query("SELECT categoryId FROM wendaoPaperCategory WHERE paperId=#", params);
			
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
