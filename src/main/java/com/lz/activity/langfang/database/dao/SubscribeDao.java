/*
 * Maps Subscribe objects to the five-column SQLite table SUBSCRIBE through greenDAO's AbstractDao,
 * with a nullable Long key in _id. The Properties ordinals, the createTable column order, the
 * 1-based bindValues indexes and the readEntity cursor positions all follow one order and must
 * change together. Inserts bind through bindValues and copy the assigned row id back through
 * updateKeyAfterInsert; reads use readKey and readEntity.
 */
package com.lz.activity.langfang.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lz.activity.langfang.database.bean.Subscribe;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SUBSCRIBE".
 */
public class SubscribeDao extends AbstractDao<Subscribe, Long> {

    /**
     * createTable and dropTable spell "SUBSCRIBE" literally, so renaming the table means editing
     * all three places.
     */
    public static final String TABLENAME = "SUBSCRIBE";

    /**
     * Properties of entity Subscribe.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is ordinal 0 in the _id column; GroupId at ordinal 1 is read from cursor
         * column offset + 1 and bound at index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property ParentId = new Property(3, String.class, "parentId", false, "PARENT_ID");
        /**
         * This boolean is stored in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property Issubscribed = new Property(4, boolean.class, "issubscribed", false, "ISSUBSCRIBED");
    }


    public SubscribeDao(DaoConfig config) {
        super(config);
    }
    
    public SubscribeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, leaving an existing table untouched; false makes
        // SQLite fail if SUBSCRIBE exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has no UNIQUE constraint on GROUP_ID, so the same group can appear in more
        // than one row.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIBE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"PARENT_ID\" TEXT," + // 3: parentId
                "\"ISSUBSCRIBED\" INTEGER NOT NULL );"); // 4: issubscribed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBSCRIBE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Subscribe entity) {
        // Resets all parameters to NULL so that skipped null strings do not keep values left from
        // an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
        // The flag is always bound, true as 1 and false as 0, matching its NOT NULL column.
        stmt.bindLong(5, entity.getIssubscribed() ? 1L: 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Subscribe entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must keep the
        // same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
        stmt.bindLong(5, entity.getIssubscribed() ? 1L: 0L);
    }

    /**
     * Reads only the _id column at offset and returns null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Subscribe readEntity(Cursor cursor, int offset) {
        // Columns start at offset, so with offset 4 the id comes from column 4 and issubscribed
        // from column 8. The flag is true for any nonzero stored value.
        Subscribe entity = new Subscribe( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentId
            cursor.getShort(offset + 4) != 0 // issubscribed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Subscribe entity, int offset) {
        // Overwrites all five fields of an existing instance from the row, using the same
        // positions and conversions as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIssubscribed(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Subscribe entity, long rowId) {
        // Copies the SQLite row id into the entity after insert so that getId() returns the new
        // _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Subscribe entity) {
        // Returns null for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Subscribe entity) {
        // Requires a non-null entity; returns true once the id is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks instances as mutable, which the setters used by
        // updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
    
}
