/*
 * Stores paper update records in the wendaoPushUpdatePaper table and reads them all back ordered
 * by id. add inserts one record through executeSQL with # markers, clear empties the table, and
 * queryAll rebuilds objects from the rows by column position. One eagerly built instance shares
 * the helper, and each method stops early when the helper is null.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.PushUpdatePaper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class PushUpdatePaperHandler implements IHandler<PushUpdatePaper> {

	private static PushUpdatePaperHandler instance = new PushUpdatePaperHandler();
	private DBHelper dbHelper;
	
	private PushUpdatePaperHandler()
	{
		dbHelper = (DBHelper)InstanceFactory.getInstance().getInstance(DBHelperImpl.class);	
	}
	
	public static PushUpdatePaperHandler getInstance()
	{
		return instance;
	}
	
	@Override
	public void add(PushUpdatePaper obj) 
	{
		if(dbHelper==null)
		{
			return;
		}
		
		// The six values follow the order of the six # markers. The id marker stands bare, while
		// the five text markers sit inside quotes in the statement.
		List<String> args = new ArrayList<String>();
		args.add(obj.getId()+"");
		args.add(obj.getName());
		args.add(obj.getDate());
		args.add(obj.getVolumelIds());
        args.add(obj.getVolumelNames());
        args.add(obj.getVolumelDates());

		dbHelper.executeSQL("INSERT INTO wendaoPushUpdatePaper ("
				+ "id,"+"name,"+"date," +"volumelIds," +"volumelNames," +"volumelDatas" + ") VALUES (#,'#','#','#','#','#')", args);
		
	}

	@Override
	public void delete(PushUpdatePaper obj) {
		
	}

	@Override
	public void update(PushUpdatePaper obj) {
		
	}

	@Override
	public PushUpdatePaper query(PushUpdatePaper obj) {
		return null;
	}

	@Override
	public void batch(List<PushUpdatePaper> addObjs,List<PushUpdatePaper> updateObjs, List<PushUpdatePaper> deleteObjs) {
		
	}

	@Override
	public void clear()
	{
		if(dbHelper!=null)
		{
			dbHelper.executeSQL("DELETE FROM wendaoPushUpdatePaper");
		}
	}

	@Override
	public List<PushUpdatePaper> queryAll() 
	{
		
		if (dbHelper == null) 
		{
			return null;
		}
		
		List<PushUpdatePaper> result = null;
		Cursor cursor = dbHelper.query("SELECT * FROM wendaoPushUpdatePaper ORDER BY id ASC");
		// A table with no rows gives null rather than an empty list.
		if (cursor.getCount()==0)
		{
			cursor.close();
			return null;
		}
		
		result = new ArrayList<>();
		for (int i = 0; i < cursor.getCount(); i++)
		{
			cursor.moveToPosition(i);
			// Column 0 is read as an int id and columns 1 to 5 as strings, so the table's column
			// order must match the constructor's parameters.
			result.add(new PushUpdatePaper(cursor.getInt(0),cursor.getString(1), cursor.getString(2),
                    cursor.getString(3),cursor.getString(4),cursor.getString(5)));
		}
		
		
		if(cursor!=null)
		{
			cursor.close();
		}
		return result;
	}
	
}
