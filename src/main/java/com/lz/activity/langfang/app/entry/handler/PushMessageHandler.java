/*
 * Stores push messages in the wendaoPushMessage table and reads them all back in msgId order. add
 * inserts one message, with blank associate ids replaced by "0". clear empties the table, and
 * queryAll rebuilds PushMessage objects from the rows by column position. A single eagerly built
 * instance shares one DBHelper, and these methods do nothing, or return null, when that helper is
 * null.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.content.ContentValues;
import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.core.db.bean.PushMessage;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;

import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class PushMessageHandler implements IHandler<PushMessage>
{

    private static PushMessageHandler instance = new PushMessageHandler();
    private DBHelper dbHelper;

    private PushMessageHandler()
    {
        dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(
                DBHelperImpl.class);
    }

    public static PushMessageHandler getInstance()
    {
        return instance;
    }

    @Override
    public void add(PushMessage obj)
    {
        if (dbHelper == null)
        {
            return;
        }
        List<String> args = new ArrayList<>();
        args.add(obj.getMsgId());
        // A null or empty associate id is stored as "0". The same rule holds for the volume and
        // plate ids below, while msgId and text are stored as given.
        if (obj.getAssociateId() == null || obj.getAssociateId().equals(""))
            args.add("0");
        else
            args.add(obj.getAssociateId());
        args.add(obj.getText());
        if (obj.getAssociateVolumelId() == null || obj.getAssociateVolumelId().equals(""))
            args.add("0");
        else
            args.add(obj.getAssociateVolumelId());
        if (obj.getAssociatePlateId() == null || obj.getAssociatePlateId().equals(""))
            args.add("0");
        else
            args.add(obj.getAssociatePlateId());

        // The list is read back by index, so its order is fixed: 0 msgId, 1 associateId, 2 text, 3
        // associateVolumelId, 4 associatePlateId.
        ContentValues values = new ContentValues();
        values.put("msgId", args.get(0));
        values.put("associateId", args.get(1));
        values.put("text", args.get(2));
        values.put("associateVolumelId", args.get(3));
        values.put("associatePlateId", args.get(4));
        dbHelper.getDatabaseSystem().insert("wendaoPushMessage", null, values);
    }

    @Override
    public void delete(PushMessage obj)
    {

    }

    @Override
    public void update(PushMessage obj)
    {

    }

    @Override
    public PushMessage query(PushMessage obj)
    {
        return null;
    }

    @Override
    public void batch(List<PushMessage> addObjs,
                      List<PushMessage> updateObjs, List<PushMessage> deleteObjs)
    {

    }

    @Override
    public void clear()
    {
        if (dbHelper != null)
        {
            dbHelper.executeSQL("DELETE FROM wendaoPushMessage");
        }
    }

    @Override
    public List<PushMessage> queryAll()
    {

        if (dbHelper == null)
        {
            return null;
        }

        List<PushMessage> result = null;
        Cursor cursor = dbHelper.query("SELECT * FROM wendaoPushMessage ORDER BY msgId ASC");
        // An empty table gives null rather than an empty list, so callers must check for null.
        if (cursor.getCount() == 0)
        {
            cursor.close();
            return null;
        }

        result = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++)
        {
            cursor.moveToPosition(i);
            // Columns are read by position from SELECT *, so the table's column order must match
            // the order of the constructor's parameters.
            result.add(new PushMessage(cursor.getString(0),
                    cursor.getString(1),
                    cursor.getString(2),
                    cursor.getString(3),
                    cursor.getString(4)));
        }

        if (cursor != null)
        {
            cursor.close();
        }
        return result;
    }
}
