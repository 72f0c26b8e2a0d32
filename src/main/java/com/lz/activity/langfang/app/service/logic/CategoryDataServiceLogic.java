/*
 * Builds the category choice list from locally stored Category rows as maps with "id" and "name"
 * keys, led by an all-categories entry; context and params are ignored.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;
import android.util.Log;

import com.lz.activity.langfang.app.entry.handler.CategoryHandler;
import com.lz.activity.langfang.core.db.bean.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryDataServiceLogic extends AbstractServiceLogic{
	
	private static CategoryDataServiceLogic instance = new CategoryDataServiceLogic();
	
	private CategoryDataServiceLogic() {
		super();
	}
	
	public static CategoryDataServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		
		List<Category> categorys = CategoryHandler.getInstance().queryAll();
		
		// A null query result gives an empty list and no log line; an empty one gives only the
		// leading entry.
		if(categorys != null){
			Map<String, Object> allArea = new HashMap<String, Object>();
			// Integer 0 here, while every other entry has a String id.
			allArea.put("id", Integer.parseInt("0"));
			allArea.put("name", "全部");
			result.add((Map)allArea);
			
			for (Category cateogry : categorys) {
				Map<String, String> areaMap = new HashMap<String, String>();
				areaMap.put("id", String.valueOf(cateogry.getId()));
				areaMap.put("name", cateogry.getName());
				result.add(areaMap);
			}
			
			Log.i("DefaultApplicationServiceImpl", "Has recv areas info.");
		}
		return result;
	}
}
