/*
 * Maps NewsChannelTitle objects to rows of the NEWS_CHANNEL_TITLE SQLite table for greenDAO's
 * AbstractDao, supplying table creation and removal, statement binding for writes, and cursor
 * reading for loads. As in any such mapping, the Properties ordinals, the CREATE TABLE column
 * order, the 1-based bind indexes and the 0-based cursor offsets must all agree on the same 14
 * columns. The auto-increment _id column is the row key, kept in key_id and set after insert; the
 * text id is stored as plain data.
 */
package com.lz.activity.langfang.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lz.activity.langfang.database.bean.NewsChannelTitle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "NEWS_CHANNEL_TITLE".
 */
public class NewsChannelTitleDao extends AbstractDao<NewsChannelTitle, Long> {

    /**
     * Must match the quoted table name repeated in createTable and dropTable.
     */
    public static final String TABLENAME = "NEWS_CHANNEL_TITLE";

    /**
     * Properties of entity NewsChannelTitle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key_id is the only property flagged as primary key and maps to _id; Id is a separate,
         * non-unique TEXT column.
         */
        public final static Property Key_id = new Property(0, Long.class, "key_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ParentId = new Property(3, String.class, "parentId", false, "PARENT_ID");
        public final static Property ParentIdInput = new Property(4, String.class, "parentIdInput", false, "PARENT_ID_INPUT");
        /**
         * The five int properties at ordinals 5 to 9 sit in the middle of the column list, so bind
         * and read positions after them are shifted accordingly, e.g. thumbnail at ordinal 10 is
         * bound at parameter 11.
         */
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property DataType = new Property(6, int.class, "dataType", false, "DATA_TYPE");
        public final static Property TempletType = new Property(7, int.class, "templetType", false, "TEMPLET_TYPE");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property SequenceNo = new Property(9, int.class, "sequenceNo", false, "SEQUENCE_NO");
        public final static Property Thumbnail = new Property(10, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Url = new Property(11, String.class, "url", false, "URL");
        public final static Property Desces = new Property(12, String.class, "desces", false, "DESCES");
        public final static Property UpdateTime = new Property(13, String.class, "updateTime", false, "UPDATE_TIME");
    }


    public NewsChannelTitleDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Both constructors only pass their arguments to AbstractDao.
     */
    public NewsChannelTitleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the CREATE statement gains IF NOT EXISTS and tolerates an existing
        // table; with false an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY AUTOINCREMENT is the rowid alias, so an insert with _id left
        // NULL receives a new, never-reused id.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_CHANNEL_TITLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key_id
                "\"ID\" TEXT," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"PARENT_ID\" TEXT," + // 3: parentId
                "\"PARENT_ID_INPUT\" TEXT," + // 4: parentIdInput
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"DATA_TYPE\" INTEGER NOT NULL ," + // 6: dataType
                "\"TEMPLET_TYPE\" INTEGER NOT NULL ," + // 7: templetType
                "\"STATUS\" INTEGER NOT NULL ," + // 8: status
                "\"SEQUENCE_NO\" INTEGER NOT NULL ," + // 9: sequenceNo
                "\"THUMBNAIL\" TEXT," + // 10: thumbnail
                "\"URL\" TEXT," + // 11: url
                "\"DESCES\" TEXT," + // 12: desces
                "\"UPDATE_TIME\" TEXT);"); // 13: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false a missing table makes execSQL fail; a successful drop deletes every
        // row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_CHANNEL_TITLE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsChannelTitle entity) {
        // Clears the previous entity's values, since null fields below are skipped and would
        // otherwise keep stale bindings instead of becoming NULL.
        stmt.clearBindings();
 
        // Parameter index is ordinal plus one: key_id goes to 1, parentIdInput (ordinal 4) to 5. A
        // null key_id leaves _id NULL so SQLite assigns one on insert.
        Long key_id = entity.getKey_id();
        if (key_id != null) {
            stmt.bindLong(1, key_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
 
        String parentIdInput = entity.getParentIdInput();
        if (parentIdInput != null) {
            stmt.bindString(5, parentIdInput);
        }
        // int fields cannot be null, so they are always bound, satisfying the NOT NULL constraints
        // on these five columns.
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getDataType());
        stmt.bindLong(8, entity.getTempletType());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getSequenceNo());
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(11, thumbnail);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
 
        String desces = entity.getDesces();
        if (desces != null) {
            stmt.bindString(13, desces);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(14, updateTime);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsChannelTitle entity) {
        // Same bindings as the DatabaseStatement overload on the Android SQLiteStatement type;
        // both must keep the same index order.
        stmt.clearBindings();
 
        Long key_id = entity.getKey_id();
        if (key_id != null) {
            stmt.bindLong(1, key_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
 
        String parentIdInput = entity.getParentIdInput();
        if (parentIdInput != null) {
            stmt.bindString(5, parentIdInput);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getDataType());
        stmt.bindLong(8, entity.getTempletType());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getSequenceNo());
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(11, thumbnail);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
 
        String desces = entity.getDesces();
        if (desces != null) {
            stmt.bindString(13, desces);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(14, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the entity's starting offset, returning null when it is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsChannelTitle readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 0 name comes from column
        // 2 and updateTime from column 13; arguments are passed by position and must follow the
        // NewsChannelTitle constructor's parameter order.
        NewsChannelTitle entity = new NewsChannelTitle( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parentIdInput
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // dataType
            cursor.getInt(offset + 7), // templetType
            cursor.getInt(offset + 8), // status
            cursor.getInt(offset + 9), // sequenceNo
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // thumbnail
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // url
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // desces
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsChannelTitle entity, int offset) {
        // Overwrites every field of the given object, key_id included, using the same column
        // positions as the constructor form.
        entity.setKey_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentIdInput(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setDataType(cursor.getInt(offset + 6));
        entity.setTempletType(cursor.getInt(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setSequenceNo(cursor.getInt(offset + 9));
        entity.setThumbnail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDesces(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NewsChannelTitle entity, long rowId) {
        // Stores the rowid SQLite reported for the insert, which is the new _id, so the object can
        // afterwards be updated or deleted by key.
        entity.setKey_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewsChannelTitle entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getKey_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NewsChannelTitle entity) {
        // entity must be non-null here; false means no _id has been assigned yet.
        return entity.getKey_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True tells AbstractDao the objects may be modified, as the setters in
        // updateKeyAfterInsert and the refilling readEntity require.
        return true;
    }
    
}
