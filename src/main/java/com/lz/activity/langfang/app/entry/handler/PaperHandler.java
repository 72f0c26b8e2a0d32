/*
 * Persists newspaper records in the wendaoPaper table and keeps their area, category and topic
 * link rows in step with each paper. Every write goes through one DBHelper, which fills each '#'
 * in the SQL text with the next string from an argument list, in list order. add looks the paper
 * up by id first, then either inserts it or passes it to update. update rewrites the row, deletes
 * all three kinds of link rows, and rebuilds them with addLinks. Reads turn cursor columns back
 * into Paper objects by position.
 */
package com.lz.activity.langfang.app.entry.handler;

import android.database.Cursor;

import com.lz.activity.langfang.core.db.DBHelper;
import com.lz.activity.langfang.database.bean.Area;
import com.lz.activity.langfang.core.db.bean.Category;
import com.lz.activity.langfang.core.db.bean.Paper;
import com.lz.activity.langfang.database.bean.PaperArea;
import com.lz.activity.langfang.database.bean.PaperCategory;
import com.lz.activity.langfang.database.bean.PaperTopic;
import com.lz.activity.langfang.core.db.bean.Topic;
import com.lz.activity.langfang.core.db.impl.DBHelperImpl;
import com.lz.activity.langfang.core.util.Helpers;
import com.lz.activity.langfang.core.util.InstanceFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reached only through getInstance, so every caller shares the one DBHelper that the constructor
 * fetches.
 */
public class PaperHandler implements IHandler<Paper>
{

    /**
     * Created when the class is first loaded, so the DBHelper lookup in the constructor runs once
     * for the whole process.
     */
    private static PaperHandler instance = new PaperHandler();
    private DBHelper dbHelper;

    private PaperHandler()
    {
        dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(
                DBHelperImpl.class);
    }

    public static PaperHandler getInstance()
    {
        return instance;
    }

    @Override
    public void add(Paper obj)
    {
        // Does nothing when no DBHelper was obtained, so callers get no error when storage is
        // unavailable.
        if (dbHelper == null || obj == null)
        {
            return;
        }
        // Looks for an existing row by id only, so two papers with the same name but different ids
        // both get inserted.
        Paper temp = query(obj);
        if (temp == null)
        {
            // The order of this list must match the column list below. That is 18 values, one for
            // each '#', and each one replaces the next placeholder in turn.
            List<String> args = new ArrayList<>();
            args.add(obj.getId() + "");
            args.add(obj.getName());
            args.add(obj.getLogoPath());
            args.add(obj.getImgPath());
            // updateTime is always the time of writing, not a value carried by the Paper.
            args.add(Helpers.dateToString(new Date()));
            args.add(obj.getVersionId());
            args.add(obj.getVersionName());
            args.add(obj.getOrderId() + "");
            args.add(obj.getPay() + "");
            args.add(obj.getVolumePrice());
            args.add(obj.getMonthPrice());
            args.add(obj.getQuarterPrice());
            args.add(obj.getSemiyearlyPrice());
            args.add(obj.getYearPrice());
            args.add(obj.getIsExistRegion() + "");
            args.add(obj.getPlateNum() + "");
            args.add(obj.getType() + "");
            args.add(obj.getSummary());

            // Text columns have quoted placeholders, and numeric ones such as id, orderId and pay
            // do not.
            dbHelper.executeSQL("INSERT INTO wendaoPaper ("
                     + "id," + "name," + "logoPath," + "imgPath,"
                     + "updateTime," + "versionId," + "versionName,"
                     + "orderId,pay,volumePrice,monthPrice,quarterPrice,semiyearlyPrice,yearPrice,isExistRegion,plateNum,type,summary) VALUES (#,'#','#','#','#','#','#',#, #, '#', '#', '#', '#', '#', #, #, #, '#')", args);

            // Links are written only after the paper row exists, using the paper's id as the key.
            addLinks(obj);
        } else
        {
            // Only name, logo path, image path, version name and order id are compared. A paper
            // whose prices, summary or type changed while these stayed equal is left as stored.
            if (!temp.getName().equals(obj.getName())
                    || !temp.getLogoPath().equals(obj.getLogoPath())
                    || !temp.getImgPath().equals(obj.getImgPath())
                    || !temp.getVersionName().equals(obj.getVersionName())
                    || temp.getOrderId() != obj.getOrderId())
            {
                update(obj);
            }
        }
    }

    @Override
    public void delete(Paper obj)
    {

    }

    @Override
    public void update(Paper obj)
    {
        if (dbHelper == null || obj == null)
        {
            return;
        }

        // Holds 17 SET values in column order, with the id added last for the WHERE clause. For
        // example, id 5 fills the final '#' to give WHERE id=5.
        List<String> args = new ArrayList<>();
        args.add(obj.getName());
        args.add(obj.getLogoPath());
        args.add(obj.getImgPath());
        args.add(Helpers.dateToString(new Date()));
        args.add(obj.getVersionId());
        args.add(obj.getVersionName());
        args.add(obj.getOrderId() + "");
        args.add(obj.getPay() + "");
        args.add(obj.getVolumePrice());
        args.add(obj.getMonthPrice());
        args.add(obj.getQuarterPrice());
        args.add(obj.getSemiyearlyPrice());
        args.add(obj.getYearPrice());
        args.add(obj.getIsExistRegion() + "");
        args.add(obj.getPlateNum() + "");
        args.add(obj.getType() + "");
        args.add(obj.getSummary());
        args.add(obj.getId() + "");


        dbHelper.executeSQL("UPDATE wendaoPaper SET "
                + "name='#'," + "logoPath='#',"
                + "imgPath='#'," + "updateTime='#',"
                + "versionId='#'," + "versionName='#',"
                + "orderId=#," + "pay=#," + "volumePrice='#'," + "monthPrice='#',"
                + "quarterPrice='#'," + "semiyearlyPrice='#'," + "yearPrice='#',"
                + "isExistRegion=#," + "plateNum=#," + "type=#," + "summary='#'"
                + " WHERE id=#", args);

        /**先删除旧的关联，再写入新的*/
        List<String> paperId = new ArrayList<>();
        paperId.add(obj.getId() + "");
        dbHelper.executeSQL("DELETE FROM wendaoPaperArea WHERE paperId=#", paperId);
        dbHelper.executeSQL("DELETE FROM wendaoPaperCategory WHERE paperId=#", paperId);
        dbHelper.executeSQL("DELETE FROM wendaoPaperTopic WHERE paperId=#", paperId);
        addLinks(obj);
    }

    /** Writes the paper's links to its areas, categories and topics. */
    private void addLinks(Paper obj)
    {
        /**更新期与地区的关联表*/
        List<Area> areas = obj.getAreas();
        // Each linked item adds one row through its own handler. Empty lists add no rows.
        for (Area area : areas)
        {
            PaperAreaHandler.getInstance().add(new PaperArea(obj.getId(), area.getId()));
        }

        /**更新期与类别的关联表*/
        List<Category> categories = obj.getCategorys();
        for (Category category : categories)
        {
            PaperCategoryHandler.getInstance().add(new PaperCategory(obj.getId(), category.getId()));
        }


        /**更新期与专题的关联表*/
        List<Topic> topics = obj.getTopics();
        for (Topic topic : topics)
        {
            PaperTopicHandler.getInstance().add(new PaperTopic(obj.getId(), topic.getId()));
        }
    }

    @Override
    public Paper query(Paper obj)
    {
        if (dbHelper == null)
        {
            return null;
        }

        // Stays null when the row is missing or its updateTime cannot be parsed. Either way the
        // caller sees null.
        Paper paper = null;
        List<String> args = new ArrayList<>();
        args.add(obj.getId() + "");
        // id is not selected because the caller already has it. Column 0 here is name, so indexes
        // are one lower than in queryAll.
        Cursor cursor = dbHelper.query("SELECT " + "name," + "logoPath,"
                + "imgPath," + "updateTime," + "versionId,"
                + "versionName," + "orderId,pay,volumePrice,monthPrice,quarterPrice,semiyearlyPrice,yearPrice,isExistRegion,plateNum,type,summary" + " FROM "
                + "wendaoPaper" + " WHERE id=#", args);

        if (cursor != null)
        {
            try
            {
                if (cursor.getCount() == 0)
                {
                    // Returning from inside try still runs the finally block, so the cursor is
                    // closed on this path too.
                    return null;
                }

                cursor.moveToFirst();
                // Builds the Paper from the caller's id plus the 17 selected columns. Column 3 is
                // parsed back into a Date, and this can throw ParseException.
                paper = new Paper(obj.getId(), cursor.getString(0),
                        cursor.getString(1), cursor.getString(2),
                        Helpers.stringToDate(cursor.getString(3)),
                        cursor.getString(4), cursor.getString(5),
                        cursor.getInt(6),
                        cursor.getInt(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getString(16));
            } catch (ParseException e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }

        return paper;
    }

    public Paper query(String paperName)
    {
        Paper paper = null;
        if (dbHelper != null)
        {
            List<String> args = new ArrayList<>();
            args.add(paperName);
            // Matches the name exactly. If several rows share the name, only the first row's id is
            // used.
            Cursor cursor = dbHelper.query("SELECT id FROM wendaoPaper WHERE name='#'", args);
            if (cursor != null)
            {
                if (cursor.getCount() == 0)
                {
                    cursor.close();
                } else
                {
                    cursor.moveToFirst();
                    int id = cursor.getInt(0);
                    cursor.close();

                    // A bare Paper carrying only the id is enough, since query(Paper) reads
                    // nothing else from it.
                    Paper pp = new Paper();
                    pp.setId(id);
                    paper = query(pp);
                }
            }
        }
        return paper;

    }

    @Override
    public List<Paper> queryAll()
    {

        if (dbHelper == null)
        {
            return null;
        }

        List<Paper> result = null;
        // SELECT * relies on the table's column order, with id at index 0 followed by the columns
        // in insert order. The rows come back sorted by orderId.
        Cursor cursor = dbHelper.query("SELECT * FROM wendaoPaper ORDER BY orderId ASC");
        if (cursor == null)
        {
            return null;
        }
        // No rows gives null rather than an empty list, so callers must check for null.
        if (cursor.getCount() == 0)
        {
            cursor.close();
            return null;
        }

        try
        {
            result = new ArrayList<>();
            // If a date fails to parse partway through, the catch stops the loop. The papers read
            // before that row are still returned.
            for (int i = 0; i < cursor.getCount(); i++)
            {
                cursor.moveToPosition(i);
                result.add(new Paper(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        Helpers.stringToDate(cursor.getString(4)), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16), cursor.getString(17)));
            }
        } catch (ParseException e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    public void clear()
    {
        if (dbHelper != null)
        {
            // Removes paper rows only. The area, category and topic link rows for those papers are
            // left in their tables.
            dbHelper.executeSQL("DELETE FROM wendaoPaper");
        }
    }

    @Override
    public void batch(List<Paper> addObjs, List<Paper> updateObjs,
                      List<Paper> deleteObjs)
    {

    }
}
