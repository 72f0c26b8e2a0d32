/*
 * Keeps member profile rows in the PersonCenter_Member table in step with incoming member objects,
 * matching rows by their id column and targeting writes by key_id. add and update both look the
 * row up first through queryByChannelId, then either update that row or insert a new one. Only
 * non-empty fields are written, so blank values leave stored columns untouched on update. clear
 * trims the table by key_id order. One eagerly built instance shares a DBHelper fetched from
 * InstanceFactory, and each public method returns quietly when that helper is null.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.content.ContentValues;
import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.database.bean.PersonCenter_Member;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.List;

/**
 * 个人中心会员Handler
 */
public class PersonCenter_lHandler implements IHandler<PersonCenter_Member>
{

    private String TABLE_NAME = "PersonCenter_Member";
    public static final String personCenter_member_id = "PersonCenter_Member_Id";
    private static PersonCenter_lHandler instance = new PersonCenter_lHandler();
    private DBHelper dbHelper;

    private PersonCenter_lHandler()
    {
        dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(
                DBHelperImpl.class);
    }

    public static PersonCenter_lHandler getInstance()
    {
        return instance;
    }

    /**
     * Works as an upsert. A member with id "42" whose stored row has key_id 7 becomes an update
     * with the where clause key_id =7. With no such row, or with a key_id of 0 or less, a new row
     * is inserted instead. A null object or a missing helper ends the call with no write.
     */
    @Override
    public void add(PersonCenter_Member obj)
    {
        if (dbHelper == null || obj == null)
        {
            return;
        }

        /**
         * 判断是插入还是更新
         */
        PersonCenter_Member query = queryByChannelId(obj.id);
        if (query != null && query.key_id > 0)
        {
            ContentValues values = new ContentValues();
            // id is always written, while the nine other columns below are set only when isNotNull
            // passes for them.
            values.put("id", obj.id);
            if (isNotNull(obj.memName))
            {
                values.put("memName", obj.memName);
            }
            if (isNotNull(obj.telPhone))
            {
                values.put("telPhone", obj.telPhone);
            }
            if (isNotNull(obj.realName))
            {
                values.put("realName", obj.realName);
            }
            if (isNotNull(obj.createTime))
            {
                values.put("createTime", obj.createTime);
            }
            if (isNotNull(obj.updateTime))
            {
                values.put("updateTime", obj.updateTime);
            }
            if (isNotNull(obj.ArrivedDays))
            {
                values.put("ArrivedDays", obj.ArrivedDays);
            }
            if (isNotNull(obj.address))
            {
                values.put("address", obj.address);
            }
            if (isNotNull(obj.password))
            {
                values.put("password", obj.password);
            }
            if (isNotNull(obj.email))
            {
                values.put("email", obj.email);
            }
            // The row is addressed by its stored key_id, so when several rows share this id, only
            // the one that queryByChannelId returned is changed.
            dbHelper.getDatabaseSystem().update(TABLE_NAME, values, "key_id =" + query.key_id, null);
        } else
        {
            try
            {
                ContentValues values = new ContentValues();
                values.put("id", obj.id);
                if (isNotNull(obj.memName))
                {
                    values.put("memName", obj.memName);
                }
                if (isNotNull(obj.telPhone))
                {
                    values.put("telPhone", obj.telPhone);
                }
                if (isNotNull(obj.realName))
                {
                    values.put("realName", obj.realName);
                }
                if (isNotNull(obj.createTime))
                {
                    values.put("createTime", obj.createTime);
                }
                if (isNotNull(obj.updateTime))
                {
                    values.put("updateTime", obj.updateTime);
                }
                if (isNotNull(obj.ArrivedDays))
                {
                    values.put("ArrivedDays", obj.ArrivedDays);
                }
                if (isNotNull(obj.address))
                {
                    values.put("address", obj.address);
                }
                if (isNotNull(obj.password))
                {
                    values.put("password", obj.password);
                }
                if (isNotNull(obj.email))
                {
                    values.put("email", obj.email);
                }
                // Exceptions from the insert are printed and swallowed, so callers get no sign
                // that the row was not written.
                dbHelper.getDatabaseSystem().insert(TABLE_NAME, null, values);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for a non-null string of length at least one; a string of spaces still counts as a
     * value.
     */
    private boolean isNotNull(String values)
    {
        if (values != null && values.length() > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public void delete(PersonCenter_Member obj)
    {

    }

    /**
     * When no row matches obj.id, update falls through to add, which repeats the lookup and
     * inserts. This includes a null or empty id, for which the lookup returns null. Otherwise the
     * matched row is updated in place by its key_id, writing only the non-empty fields.
     */
    @Override
    public void update(PersonCenter_Member obj)
    {
        if (dbHelper == null || obj == null)
        {
            return;
        }

        PersonCenter_Member query = queryByChannelId(obj.id);
        if (query == null)
        {
            add(obj);
            return;
        }

        ContentValues values = new ContentValues();
        values.put("id", obj.id);
        if (isNotNull(obj.memName))
        {
            values.put("memName", obj.memName);
        }
        if (isNotNull(obj.telPhone))
        {
            values.put("telPhone", obj.telPhone);
        }
        if (isNotNull(obj.realName))
        {
            values.put("realName", obj.realName);
        }
        if (isNotNull(obj.createTime))
        {
            values.put("createTime", obj.createTime);
        }
        if (isNotNull(obj.updateTime))
        {
            values.put("updateTime", obj.updateTime);
        }
        if (isNotNull(obj.ArrivedDays))
        {
            values.put("ArrivedDays", obj.ArrivedDays);
        }
        if (isNotNull(obj.address))
        {
            values.put("address", obj.address);
        }
        if (isNotNull(obj.password))
        {
            values.put("password", obj.password);
        }
        if (isNotNull(obj.email))
        {
            values.put("email", obj.email);
        }
        dbHelper.getDatabaseSystem().update(TABLE_NAME, values, "key_id =" + query.key_id, null);
    }

    @Override
    public PersonCenter_Member query(PersonCenter_Member obj)
    {
        return null;
    }

    @Override
    public void batch(List<PersonCenter_Member> addObjs,
                      List<PersonCenter_Member> updateObjs,
                      List<PersonCenter_Member> deleteObjs)
    {

    }

    /**
     * The LIMIT is the table's full row count, so it never shortens the list. The OFFSET of 1000
     * skips the 1000 highest key_ids, so with 1500 rows the 500 rows with the lowest key_id are
     * the ones targeted.
     */
    @Override
    public void clear()
    {
        if (dbHelper != null)
        {
            // 只保留最新的1000条记录
            dbHelper.executeSQL("DELETE FROM " + TABLE_NAME + " where key_id in (select key_id from " + TABLE_NAME + "  order by key_id desc  limit (select count(key_id)  from " + TABLE_NAME + " )  offset 1000 ");
        }
    }

    @Override
    public List<PersonCenter_Member> queryAll()
    {
        return null;
    }

    /**
     * Returns the row whose id column equals the given id. It returns null when the helper is
     * missing, when the id is null or empty, or when nothing matches. The id is bound as a ?
     * argument instead of being joined into the SQL text.
     */
    public PersonCenter_Member queryByChannelId(String id)
    {
        if (dbHelper == null || !isNotNull(id))
        {
            return null;
        }
        PersonCenter_Member channel = null;
        Cursor cursor;
        cursor = dbHelper.getDatabaseSystem().query(TABLE_NAME, null, "id =?", new String[]{id}, null, null, null);

        if (cursor != null)
        {
            // Each matching row replaces channel, so when there are duplicates the last row the
            // cursor yields is the one returned.
            while (cursor.moveToNext())
            {
                channel = new PersonCenter_Member();
                channel.id = cursor.getString(cursor.getColumnIndex("id"));
                // key_id is read so that add and update can target this exact row in their where
                // clause.
                channel.key_id = cursor.getLong(cursor.getColumnIndex("key_id"));
                channel.memName = cursor.getString(cursor.getColumnIndex("memName"));
                channel.realName = cursor.getString(cursor.getColumnIndex("realName"));
                channel.telPhone = cursor.getString(cursor.getColumnIndex("telPhone"));
                channel.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                channel.password = cursor.getString(cursor.getColumnIndex("password"));
                channel.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                channel.address = cursor.getString(cursor.getColumnIndex("address"));
                channel.ArrivedDays = cursor.getString(cursor.getColumnIndex("ArrivedDays"));
                channel.email = cursor.getString(cursor.getColumnIndex("email"));
            }
            cursor.close();
        }

        return channel;
    }

}
