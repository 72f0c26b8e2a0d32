/*
 * Builds the area choice list from locally stored Area rows as maps with "id" and "name" keys;
 * context and params are ignored.
 */
package com.lz.activity.langfang.app.service.logic;

import android.content.Context;

import com.lz.activity.langfang.app.entry.handler.AreaHandler;
import com.lz.activity.langfang.database.bean.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaDataServiceLogic extends AbstractServiceLogic{
	
	private static AreaDataServiceLogic instance = new AreaDataServiceLogic();
	
	private AreaDataServiceLogic() {
		super();
	}
	
	public static AreaDataServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		
		List<Area> areas = AreaHandler.getInstance().queryAll();
		
		// A null query result yields an empty list; an empty one yields only the nationwide entry,
		// which is placed first.
		if(areas != null){
			Map<String, Object> allArea = new HashMap<String, Object>();
			// This entry's id is an Integer 0 while every other id is a String, so readers of "id"
			// must accept both; the raw cast lets the mixed map into the list.
			allArea.put("id", Integer.parseInt("0"));
			allArea.put("name", "全    国");
			result.add((Map)allArea);
			
			for (Area area : areas) {
				Map<String, String> areaMap = new HashMap<String, String>();
				areaMap.put("id", String.valueOf(area.getId()));
				areaMap.put("name", area.getName());
				result.add(areaMap);
			}
		}
		return result;
	}
}
