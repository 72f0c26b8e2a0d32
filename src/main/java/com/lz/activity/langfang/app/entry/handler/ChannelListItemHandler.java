/*
 * Caches NewsChannelNews items in the wendaoNewsChannelList table and hands them back to list
 * screens. add upserts by the pair of id and channelId: queryIn finds an existing row, which is
 * overwritten through its key_id, otherwise a new row is inserted. The query methods differ only
 * in filter, ordering and row limit, and each passes its cursor to queryResult, which splits rows
 * into a regular list and an ad list of at most four. getNewsChannelNewBean maps a cursor row to
 * an object by column name for both queryIn and queryResult.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.lz.activity.langfang.app.service.NewsChannelNews;
import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelListItemHandler implements IHandler<NewsChannelNews> {

	private static ChannelListItemHandler instance = new ChannelListItemHandler();
	private DBHelper dbHelper;
	/**
	 * Table used by every statement in this class.
	 */
	private String TABLE_NAME = "wendaoNewsChannelList";

	private ChannelListItemHandler() {
		dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	}

	/**
	 * instance is assigned when the class loads, so this normally just returns that object.
	 */
	public static ChannelListItemHandler getInstance() {
		if (instance == null) {
			synchronized (instance) {
				instance = new ChannelListItemHandler();
			}
		}
		return instance;
	}

	@Override
	public void add(NewsChannelNews obj) {
		if (dbHelper == null || obj == null) {
			return;
		}
		// Holds every column except key_id, which identifies the row to overwrite on update.
		ContentValues values = new ContentValues();
		values.put("id", obj.id);
		values.put("isTop", obj.isTop);
		values.put("isAds", obj.isAds);
		values.put("adsPictureAddress", obj.adsPictureAddress);
		values.put("linkTo", obj.linkTo);
		values.put("url", obj.url);
		values.put("channelId", obj.channelId);
		values.put("status", obj.status);
		values.put("createTime", obj.createTime);
		values.put("updateTime", obj.updateTime);
		values.put("hasImg", obj.hasImg);
		values.put("sequenceNo", obj.sequenceNo);
		values.put("title", obj.title);
		values.put("thumbnail", obj.thumbnail);
		values.put("Abstract", obj.Abstract);
		values.put("price", obj.price);
		values.put("prePrice", obj.prePrice);
		values.put("publishTime", obj.publishTime);
		values.put("address", obj.address);
		values.put("company", obj.company);
		values.put("imageSet", obj.imageSet);
		values.put("labelList", obj.labelList);
		values.put("commentCount", obj.commentCount);
		values.put("salesCount", obj.salesCount);
		values.put("score", obj.score);
		values.put("auther", obj.auther);
		values.put("category", obj.category);
		Log.d("recommend", "add: " + values);

		// The lookup key is id together with channelId, so the same id under two channels is
		// stored as two rows.
		NewsChannelNews old = queryIn(obj);
		if (old != null) {
			// Overwrites all columns of the found row but keeps its key_id.
			dbHelper.getDatabaseSystem().update(TABLE_NAME, values, "key_id=" + old.key_id, null);
		} else {
			values.put("id", obj.id);
			dbHelper.getDatabaseSystem().insert(TABLE_NAME, null, values);

		}

	}

	@Override
	public void delete(NewsChannelNews obj) {
		// Matches on id alone, so the item is removed from every channel, unlike add which keys on
		// id and channelId; obj must be non-null.
		if (dbHelper != null) {
			String sql = "DELETE FROM " + TABLE_NAME + " where id=? ";
			dbHelper.getDatabaseSystem().execSQL(sql, new Object[] { String.valueOf(obj.id) });
		}
	}

	public void deleteOthers(String ids) {
		if (dbHelper != null) {
			// ids goes into the SQL text as given, so it must already be a valid SQL list; for
			// "1,2" every FOUNDER_RECOMMAND row whose id is neither 1 nor 2 is deleted, and other
			// channels are untouched.
			String sql = "DELETE FROM " + TABLE_NAME + " where channelId= 'FOUNDER_RECOMMAND' and id not in (" + ids + ")";
			System.out.println("11111111111111 + " + sql);
			dbHelper.getDatabaseSystem().execSQL(sql);
		}

	}

	/**
	 * Does nothing; add already updates existing rows itself.
	 */
	@Override
	public void update(NewsChannelNews obj) {

	}

	@Override
	public NewsChannelNews query(NewsChannelNews obj) {

		return null;
	}

	public NewsChannelNews queryIn(NewsChannelNews obj) {
		NewsChannelNews news = null;
		if (dbHelper == null)
			return null;
		// Only the first matching row is used; moveToFirst returns false when nothing matches and
		// null is returned.
		Cursor cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "id=? and channelId=?",
				new String[] { String.valueOf(obj.id), String.valueOf(obj.channelId) }, null, null, null);
		Boolean isRusult = cursor.moveToFirst();
		if (isRusult) {
			news = getNewsChannelNewBean(cursor);
		}
		cursor.close();
		return news;
	}

	/**
	 * Removes every row of the given channel, whereas the no-argument clear touches only the
	 * FOUNDER_RECOMMAND channel.
	 */
	public void clear(String channelId) {
		if (dbHelper != null) {
			String sql = "DELETE FROM " + TABLE_NAME + " where channelId=? ";
			dbHelper.getDatabaseSystem().execSQL(sql, new Object[] { String.valueOf(channelId) });
		}
	}

	@Override
	public void batch(List<NewsChannelNews> addObjs, List<NewsChannelNews> updateObjs, List<NewsChannelNews> deleteObjs) {
	}

	@Override
	public void clear() {
		if (dbHelper != null) {
			// Clears only FOUNDER_RECOMMAND rows, not the whole table.
			String sql = "DELETE FROM " + TABLE_NAME + " where channelId='FOUNDER_RECOMMAND' ";
			dbHelper.getDatabaseSystem().execSQL(sql);
		}
	}

	public Map<String, Object> queryListByChannelIdAll(String channelId) {
		Cursor cursor = null;
		Map<String, Object> map = null;
		if (dbHelper != null) {
			// No row limit. Pinned rows come first, then higher sequenceNo, newer createTime and
			// higher id. isAds=0 means queryResult never builds the ad list here.
			cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channelId =? and isAds=0", new String[] { String.valueOf(channelId) }, null, null,
					" isTop Desc,sequenceNo DESC,createTime DESC,id DESC");
			map = queryResult(cursor);
		}
		return map;
	}

	public Map<String, Object> queryListByChannelIdTop(String channelId, String limit) {
		Cursor cursor = null;
		Map<String, Object> map = null;
		if (dbHelper != null) {
			// limit is passed through as the SQL LIMIT text, for example "10" returns at most ten
			// rows in the same order as the unlimited query.
			cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channelId =? and isAds=0", new String[] { String.valueOf(channelId) }, null, null,
					" isTop Desc,sequenceNo DESC,createTime DESC,id DESC", limit);
			map = queryResult(cursor);
		}
		return map;
	}

	public Map<String, Object> queryListByChannelIdTop_rec(String channelId, String limit) {
		Cursor cursor = null;
		Map<String, Object> map = null;
		if (dbHelper != null) {
			// Ordered purely by updateTime, so the most recently updated items come first whatever
			// their pin or sequence values.
			cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channelId =? and isAds=0", new String[] { String.valueOf(channelId) }, null, null,
					" updateTime DESC", limit);
			map = queryResult(cursor);
		}
		return map;
	}

	public Map<String, Object> queryListByChannelId(String channelId) {
		Cursor cursor = null;
		Map<String, Object> map = null;
		if (dbHelper != null) {
			// Same filter and order as the unlimited query, capped at 20 rows.
			cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channelId =? and isAds=0", new String[] { String.valueOf(channelId) }, null, null,
					" isTop Desc,sequenceNo DESC,createTime DESC,id DESC", "20");
			map = queryResult(cursor);
		}
		return map;
	}

	/**
	 * 获取广告条信息
	 */
	public Map<String, Object> queryAdsByChannelId(String channelId) {
		Cursor cursor = null;
		Map<String, Object> map = null;
		if (dbHelper != null) {
			// Ad rows only, capped at 4 to match queryResult's four-item ad list; the ones that
			// are also pinned appear in the regular list too.
			cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channelId =? and isAds=1", new String[] { String.valueOf(channelId) }, null, null,
					"sequenceNo DESC,createTime desc,id DESC", "4");
			map = queryResult(cursor);
		}
		return map;
	}

	public Map<String, Object> queryListTopicByChannelIdMore(String channelId, String createTime, String id) {
		Cursor cursor = null;
		Map<String, Object> map = null;
		if (dbHelper != null) {
			// Loads older items: createTime at or before the given value, the given id excluded,
			// unpinned and linkTo "0". Passing the last shown item's createTime and id returns up
			// to 20 items from that point without that item; other items sharing that createTime
			// are not excluded.
			cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channelId =? and createTime <=? and id<>? and isTop=0 and linkTo=?", new String[] { channelId, createTime, id, "0" },
					null, null, " isTop Desc,sequenceNo DESC,createTime DESC,id DESC", "20");
			map = queryResult(cursor);
		}
		return map;
	}

	public Map<String, Object> queryListByChannelIdRefresh(String channelId, String createTime, String id) {
		Cursor cursor = null;
		Map<String, Object> map = null;
		if (dbHelper != null) {
			// Loads newer items: createTime at or after the given value, the given id excluded,
			// unpinned, with no linkTo filter; up to 20 rows, newest first.
			cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channelId =? and createTime >=? and id<>? and isTop=0", new String[] { channelId, createTime, id }, null, null,
					" isTop Desc,sequenceNo DESC,createTime DESC,id DESC", "20");
			map = queryResult(cursor);
		}
		return map;
	}

	public Map<String, Object> queryListTopicByChannelIdRefresh(String channelId, String createTime, String id) {
		Cursor cursor = null;
		Map<String, Object> map = null;
		if (dbHelper != null) {
			// Same as the refresh query above but limited to rows whose linkTo is "0".
			cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channelId =? and createTime >=? and id<>? and isTop=0 and linkTo=?",
					new String[] { channelId, createTime, id, "0" }, null, null, " isTop Desc,sequenceNo DESC,createTime DESC,id DESC", "20");
			map = queryResult(cursor);
		}
		return map;
	}

	public Map<String, Object> queryListTopicByChannelId(String channelId) {
		Cursor cursor = null;
		Map<String, Object> map = null;
		if (dbHelper != null) {
			// No isAds filter, so ad rows can come back here and queryResult moves them into the
			// ad list.
			cursor = dbHelper.getDatabaseSystemRead().query(TABLE_NAME, null, "channelId =? and linkTo=?", new String[] { channelId, "0" }, null, null,
					" isTop Desc,sequenceNo DESC,createTime DESC,id DESC", "20");
			map = queryResult(cursor);
		}
		return map;
	}

	/**
	 * Always returns a map, never null, and closes the cursor it is given. The regular-list key is
	 * present only when at least one non-ad or pinned ad row was read, and the ad key only when
	 * any ad row was read.
	 */
	Map<String, Object> queryResult(Cursor cursor) {
		Map<String, Object> datas = new HashMap<String, Object>();
		ArrayList<NewsChannelNews> newsChannelTitles = new ArrayList<NewsChannelNews>();
		ArrayList<NewsChannelNews> newsTopSet = null;
		NewsChannelNews newsChannel;
		if (cursor != null) {
			// A fresh cursor starts before its first row, so moveToNext visits the first row too.
			while (cursor.moveToNext()) {
				newsChannel = getNewsChannelNewBean(cursor);
				if (newsChannel.isAds == 1) {
					if (newsTopSet == null) {
						newsTopSet = new ArrayList<NewsChannelNews>();
					}
					// Ads past the fourth are dropped from this list; with six ad rows only the
					// first four in cursor order are kept.
					if (newsTopSet.size() < 4) {
						newsTopSet.add(newsChannel);
					}
					if (newsChannel.isTop == 1) {// 如果是广告也是头条则同时放在列表里
						newsChannelTitles.add(newsChannel);
					}
					continue;
				}
				newsChannelTitles.add(newsChannel);
			}
			cursor.close();
		}
		// newsChannelTitles is never null; an empty list is left out, so callers see a missing key
		// rather than an empty list.
		if (newsChannelTitles != null && newsChannelTitles.size() > 0) {

			datas.put("newChannelNewsSet", newsChannelTitles);
		}
		if (newsTopSet != null) {
			datas.put("newChannelNewsSet_Top", newsTopSet);
		}
		return datas;
	}

	/**
	 * Returns null; list reads go through the channel query methods instead.
	 */
	@Override
	public List<NewsChannelNews> queryAll() {
		return null;
	}

	/**
	 * Columns are looked up by name, so the table's column order does not matter, but every column
	 * named here must exist in the cursor.
	 */
	private NewsChannelNews getNewsChannelNewBean(Cursor cursor) {
		NewsChannelNews newsChannel = new NewsChannelNews();
		newsChannel.key_id = cursor.getLong(cursor.getColumnIndex("key_id"));
		newsChannel.id = cursor.getString(cursor.getColumnIndex("id"));
		newsChannel.isTop = cursor.getInt(cursor.getColumnIndex("isTop"));
		newsChannel.isAds = cursor.getInt(cursor.getColumnIndex("isAds"));
		newsChannel.adsPictureAddress = cursor.getString(cursor.getColumnIndex("adsPictureAddress"));
		newsChannel.linkTo = cursor.getString(cursor.getColumnIndex("linkTo"));
		newsChannel.url = cursor.getString(cursor.getColumnIndex("url"));
		newsChannel.channelId = cursor.getString(cursor.getColumnIndex("channelId"));
		newsChannel.status = cursor.getInt(cursor.getColumnIndex("status"));
		newsChannel.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
		newsChannel.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
		newsChannel.hasImg = cursor.getInt(cursor.getColumnIndex("hasImg"));
		newsChannel.sequenceNo = cursor.getInt(cursor.getColumnIndex("sequenceNo"));
		newsChannel.title = cursor.getString(cursor.getColumnIndex("title"));
		newsChannel.thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));
		newsChannel.Abstract = cursor.getString(cursor.getColumnIndex("Abstract"));
		newsChannel.price = cursor.getString(cursor.getColumnIndex("price"));
		newsChannel.prePrice = cursor.getString(cursor.getColumnIndex("prePrice"));
		newsChannel.publishTime = cursor.getString(cursor.getColumnIndex("publishTime"));
		newsChannel.address = cursor.getString(cursor.getColumnIndex("address"));
		newsChannel.company = cursor.getString(cursor.getColumnIndex("company"));
		newsChannel.imageSet = cursor.getString(cursor.getColumnIndex("imageSet"));
		newsChannel.labelList = cursor.getString(cursor.getColumnIndex("labelList"));
		newsChannel.commentCount = cursor.getInt(cursor.getColumnIndex("commentCount"));
		newsChannel.salesCount = cursor.getInt(cursor.getColumnIndex("salesCount"));
		newsChannel.score = cursor.getString(cursor.getColumnIndex("score"));
		newsChannel.auther = cursor.getString(cursor.getColumnIndex("auther"));
		newsChannel.category = cursor.getString(cursor.getColumnIndex("category"));

		return newsChannel;
	}
}
