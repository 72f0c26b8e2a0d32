/*
 * Inserts and wipes paper-to-topic link rows in the wendaoPaperTopic table through a shared
 * DBHelper: add writes one paperId/topicId pair and clear deletes all rows. One eagerly built
 * instance is reached through getInstance. add returns early when the helper or the object is
 * null, and clear does so when the helper is null.
 */
package com.lz.activity.langfang.app.entry.handler;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.database.bean.PaperTopic;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;

public class PaperTopicHandler implements IHandler<PaperTopic>
{

    /**
     * Created when the class loads; with the constructor private, every caller shares this one
     * instance and its helper.
     */
    private static PaperTopicHandler instance = new PaperTopicHandler();
    private DBHelper dbHelper;

    private PaperTopicHandler()
    {
        dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(
                DBHelperImpl.class);
    }

    public static PaperTopicHandler getInstance()
    {
        return instance;
    }

    @Override
    public void add(PaperTopic obj)
    {
        if (dbHelper == null || obj == null)
        {
            return;
        }
        List<String> args = new ArrayList<>();
        // The ids become strings to fit the String argument list, and they go in the order of the
        // # markers: paperId first, then topicId.
        args.add(obj.getPaperId() + "");
        args.add(obj.getTopicId() + "");
        dbHelper.executeSQL("INSERT INTO wendaoPaperTopic (" + "paperId," + "topicId) VALUES (#,#)", args);
    }

    @Override
    public void delete(PaperTopic obj)
    {

    }

    @Override
    public void update(PaperTopic obj)
    {

    }

    @Override
    public PaperTopic query(PaperTopic obj)
    {
        return null;
    }

    @Override
    public void batch(List<PaperTopic> addObjs, List<PaperTopic> updateObjs,
                      List<PaperTopic> deleteObjs)
    {

    }

    @Override
    public void clear()
    {
        if (dbHelper != null)
        {
            dbHelper.executeSQL("DELETE FROM wendaoPaperTopic");
        }
    }

    @Override
    public List<PaperTopic> queryAll()
    {
        return null;
    }
}
