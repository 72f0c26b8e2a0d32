/*
 * Stores and reads download records in the wendaoDownload table, each identified by a paper id and
 * volume id pair, through one database helper fetched from InstanceFactory. add looks the pair up
 * with query first and then either inserts or hands off to update, so callers can treat it as an
 * upsert. Paper-level reads go back to wendaoPaper to list papers that have downloads. Per-paper
 * reads list the volumes recorded for one paper.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.content.ContentValues;
import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.Download;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;
import com.lz.activity.langfang.core.util.Logger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：下载记录操作类
 */
public class DownloadHandler implements IHandler<Download> {
	/**
	 * Built when the class loads and shared by every caller, so getInstance never returns null.
	 */
	private static DownloadHandler instance = new DownloadHandler();

	/**
	 * Fetched once at construction; the null checks in add, query, queryAll, delete,
	 * deleteVolumels, update and queryDownloadVolumels turn those methods into no-ops, or null
	 * results, when no helper was supplied.
	 */
	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
			.getInstance(DBHelperImpl.class);

	private DownloadHandler() {
	}

	/**
	 * 获取DownloadHandler实例
	 * 
	 * @return DownloadHandler
	 */
	public static DownloadHandler getInstance() {
		return instance;
	}
	/**
	 * 添加数据
	 * 
	 * @param obj
	 *            下载记录对象
	 */
	@Override
	public void add(Download obj) {
		if (dbHelper != null && obj != null) {
			// query a Download
			Download d = query(obj);
			if (d == null) {
				// Only the two keys and the three state fields are written; dateCreation is not
				// supplied here.
				ContentValues values = new ContentValues();
				values.put("paperId", obj.getPaperId());
				values.put("volumelId", obj.getVolumelId());
				values.put("volumelName", obj.getVolumelName());
				values.put("status", obj.getStatus());
				values.put("action", obj.getAction());
				dbHelper.getDatabaseSystem().insert("wendaoDownload", null, values);
			} else {
				// For an existing pair only the name, status and action are overwritten; the keys
				// stay as they are.
				update(obj);
			}
		}
	}
	/**
	 * 查询下载记录
	 * 
	 * @param obj
	 *            下载记录
	 */
	@Override
	public Download query(Download obj) {
		Download d = null;
		if (dbHelper != null && obj != null) {
			// Values are listed in the same order as the # markers in the SQL: paperId first, then
			// volumelId.
			List<String> params = new ArrayList<String>();
			params.add("" + obj.getPaperId());
			params.add("" + obj.getVolumelId());
			Cursor cursor = dbHelper.query(
					"SELECT * FROM wendaoDownload WHERE paperId=# AND volumelId=#",
					params);
			// Exactly one match is required; zero rows or several rows leave d null.
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				try {
					// Columns are read by position 0 to 5, so this constructor call depends on the
					// table's column order; column 5 holds a date string that Helpers.stringToDate
					// converts.
					d = new Download(cursor.getInt(0), cursor.getInt(1),
							cursor.getString(2), cursor.getInt(3),
							cursor.getInt(4),
							Helpers.stringToDate(cursor.getString(5)));
				} catch (ParseException e) {
					// An unparseable date makes the whole lookup report that no record exists.
					e.printStackTrace();
					d = null;
				}
				cursor.close();
			} else {
				cursor.close();
			}

		}
		return d;
	}

	@Override
	public List<Download> queryAll() {
		// Stays null when the table is empty, so callers get null rather than an empty list.
		List<Download> downLoads = null;
		if (dbHelper != null) {
			Cursor cursor = dbHelper.query(
					"SELECT * FROM wendaoDownload ORDER BY dateCreation DESC");
			if (cursor.getCount() == 0) {
				cursor.close();
			} else {
				downLoads = new ArrayList<Download>();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					try {
						Download d = new Download(cursor.getInt(0),
								cursor.getInt(1), cursor.getString(2),
								cursor.getInt(3), cursor.getInt(4),
								Helpers.stringToDate(cursor.getString(5)));
						downLoads.add(d);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				cursor.close();
			}
		}
		return downLoads;
	}
	/**
	 * 删除数据
	 * 
	 * @param obj
	 *            下载记录对象
	 */
	@Override
	public void delete(Download obj) {
		if (dbHelper != null && obj != null) {
			List<String> params = new ArrayList<String>();
			params.add("" + obj.getPaperId());
			params.add("" + obj.getVolumelId());
			dbHelper.executeSQL(
					"DELETE FROM wendaoDownload WHERE paperId=# AND volumelId=#",
					params);
		}
	}
	/**
	 * Removes every downloaded volume of one paper by matching paperId alone, whereas delete needs
	 * both keys.
	 */
	public void deleteVolumels(Download obj) {
		if (dbHelper != null && obj != null) {
			List<String> params = new ArrayList<String>();
			params.add("" + obj.getPaperId());
			dbHelper.executeSQL(
					"DELETE FROM wendaoDownload WHERE paperId=#",
					params);
		}
	}
	/**
	 * 更新一条记录
	 * 
	 * @param obj
	 *            下载记录对象
	 */
	@Override
	public void update(Download obj) {
		if (dbHelper != null && obj != null) {
			ContentValues values = new ContentValues();

			values.put("volumelName", obj.getVolumelName());
			Logger.debug("update volumel name:"+obj.getVolumelName());
			values.put("status", obj.getStatus());
			values.put("action", obj.getAction());
			Logger.debug("update status:"+obj.getStatus());
			// The keys go in as ? bindings to the platform update rather than through the helper's
			// # form; they only select the row and are not themselves rewritten.
			dbHelper.getDatabaseSystem().update("wendaoDownload", values,
					"paperId=? AND volumelId=?",
					new String[] { "" + obj.getPaperId(), "" + obj.getVolumelId() });
		}
	}

	@Override
	public void batch(List<Download> addObjs, List<Download> updateObjs,
			List<Download> deleteObjs) {

	}

	@Override
	public void clear() {

	}
	/**
	 * 查询已下载的期刊
	 * @return
	 */
	public List<Paper> queryDownloadedPaper(){
		// Builds one Paper per paper id present in wendaoDownload, filling id, name, logoPath and
		// imgPath from columns 0 to 3; the list is empty when nothing has been downloaded.
		List<Paper> paperList;
		// 根据下载期号表首先查找出已下载的所有的期刊id，在根据期刊id去查找期刊名称，图片等
		String sql="SELECT p.id,p.name,p.logoPath,p.imgPath FROM wendaoPaper p WHERE p.id in (" +
				"SELECT DISTINCT d.paperId FROM wendaoDownload d ORDER BY d.dateCreation DESC)";
		Cursor cursor	=dbHelper.query(sql);
		paperList=new ArrayList<Paper>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			Paper downPaper=new Paper();
			downPaper.setId(cursor.getInt(0));
			downPaper.setName(cursor.getString(1));
			downPaper.setLogoPath(cursor.getString(2));
			downPaper.setImgPath(cursor.getString(3));
			paperList.add(downPaper);
		}
		cursor.close();
		return paperList;
	}
	/**
	 * 查询某一期刊下载的期号
	 * @return
	 */
	public List<Download> queryDownloadVolumels(Paper paper){
		List<Download> downvolumeList;
		int paperId=paper.getId();
		// paperId is an int, so concatenating it puts only digits into the statement; rows come
		// back ordered by volumelName, descending.
		String sql="SELECT * FROM wendaoDownload WHERE paperId="+paperId+" ORDER BY volumelName DESC";
		downvolumeList=new ArrayList<Download>();
		// Null when there is no helper; otherwise a list, which may be empty.
		if(dbHelper==null){
			downvolumeList=null;
		}else {
			Cursor cursor	=dbHelper.query(sql);
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// Only the first five columns are read, so the creation date is left unset on
				// these objects.
				Download downvolume=new Download();
				downvolume.setPaperId(cursor.getInt(0));
				downvolume.setVolumelId(cursor.getInt(1));
				downvolume.setVolumelName(cursor.getString(2));
				downvolume.setStatus(cursor.getInt(3));
				downvolume.setAction(cursor.getInt(4));
				downvolumeList.add(downvolume);
			}
			cursor.close();
		}
		return downvolumeList;
	}
}
