/*
 * Maps Download objects to and from rows of the DOWNLOAD table in greenDAO, keyed by a Long that
 * is the table's autoincrement _id. Properties fixes the order of the ten columns. createTable and
 * both bindValues methods use that same order: bindValues writes an object into statement
 * parameters 1 to 10, and the readEntity methods read cursor columns offset to offset+9. After an
 * insert, updateKeyAfterInsert copies the new row id into the object, and getKey and hasKey let
 * the base class read the key. A new column has to be added in the same position in all of these
 * places.
 */
package com.lz.activity.langfang.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lz.activity.langfang.database.bean.Download;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOWNLOAD".
 */
public class DownloadDao extends AbstractDao<Download, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD";

    /**
     * Properties of entity Download.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column index: the cursor column is offset+ordinal and the statement
         * parameter is ordinal+1. For example, DateCreation has ordinal 9, so it is read at
         * offset+9 and bound at parameter 10. Key_id is the primary key and maps to column _id.
         */
        public final static Property Key_id = new Property(0, Long.class, "key_id", true, "_id");
        public final static Property PaperId = new Property(1, Long.class, "paperId", false, "PAPER_ID");
        public final static Property VolumelId = new Property(2, Long.class, "volumelId", false, "VOLUMEL_ID");
        public final static Property VolumelName = new Property(3, String.class, "volumelName", false, "VOLUMEL_NAME");
        public final static Property PlateId = new Property(4, Long.class, "plateId", false, "PLATE_ID");
        public final static Property Path = new Property(5, String.class, "path", false, "PATH");
        public final static Property Urlpath = new Property(6, String.class, "urlpath", false, "URLPATH");
        /**
         * Status and Action are primitive int, so they are always bound and their columns are NOT
         * NULL, unlike the nullable Long and String fields.
         */
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Action = new Property(8, int.class, "action", false, "ACTION");
        public final static Property DateCreation = new Property(9, java.util.Date.class, "dateCreation", false, "DATE_CREATION");
    }


    public DownloadDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor ties the DAO to a session, as DaoSession does; the one-argument form leaves
     * it without one.
     */
    public DownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, SQLite skips creation when the table already exists instead of
        // raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key_id
                "\"PAPER_ID\" INTEGER," + // 1: paperId
                "\"VOLUMEL_ID\" INTEGER," + // 2: volumelId
                "\"VOLUMEL_NAME\" TEXT," + // 3: volumelName
                "\"PLATE_ID\" INTEGER," + // 4: plateId
                "\"PATH\" TEXT," + // 5: path
                "\"URLPATH\" TEXT," + // 6: urlpath
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"ACTION\" INTEGER NOT NULL ," + // 8: action
                "\"DATE_CREATION\" INTEGER);"); // 9: dateCreation
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL raise an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Download entity) {
        // Clearing first matters when the statement is reused: a parameter left unbound for a null
        // field must read as NULL, not as the value bound for the previous entity.
        stmt.clearBindings();
 
        // A null key leaves parameter 1 NULL, so SQLite's AUTOINCREMENT chooses the _id on insert;
        // a key that is set writes that exact id.
        Long key_id = entity.getKey_id();
        if (key_id != null) {
            stmt.bindLong(1, key_id);
        }
 
        Long paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindLong(2, paperId);
        }
 
        Long volumelId = entity.getVolumelId();
        if (volumelId != null) {
            stmt.bindLong(3, volumelId);
        }
 
        String volumelName = entity.getVolumelName();
        if (volumelName != null) {
            stmt.bindString(4, volumelName);
        }
 
        Long plateId = entity.getPlateId();
        if (plateId != null) {
            stmt.bindLong(5, plateId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
 
        String urlpath = entity.getUrlpath();
        if (urlpath != null) {
            stmt.bindString(7, urlpath);
        }
        // Status and action are bound without a null check because they are primitives.
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getAction());
 
        // Dates are stored as milliseconds since the epoch, so a Date 1000 ms after the epoch is
        // stored as 1000; readEntity rebuilds it with new Date(long).
        java.util.Date dateCreation = entity.getDateCreation();
        if (dateCreation != null) {
            stmt.bindLong(10, dateCreation.getTime());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Download entity) {
        // Makes the same bindings as the DatabaseStatement version, but on a raw Android
        // SQLiteStatement; the two must stay in step.
        stmt.clearBindings();
 
        Long key_id = entity.getKey_id();
        if (key_id != null) {
            stmt.bindLong(1, key_id);
        }
 
        Long paperId = entity.getPaperId();
        if (paperId != null) {
            stmt.bindLong(2, paperId);
        }
 
        Long volumelId = entity.getVolumelId();
        if (volumelId != null) {
            stmt.bindLong(3, volumelId);
        }
 
        String volumelName = entity.getVolumelName();
        if (volumelName != null) {
            stmt.bindString(4, volumelName);
        }
 
        Long plateId = entity.getPlateId();
        if (plateId != null) {
            stmt.bindLong(5, plateId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }
 
        String urlpath = entity.getUrlpath();
        if (urlpath != null) {
            stmt.bindString(7, urlpath);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getAction());
 
        java.util.Date dateCreation = entity.getDateCreation();
        if (dateCreation != null) {
            stmt.bindLong(10, dateCreation.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, and a NULL there yields a null key
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Download readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's ten columns start; with offset 3, status
        // is read from column 10 and dateCreation from column 12. Nullable columns are tested with
        // isNull because getLong cannot return null. Status and action are read directly since
        // their columns are NOT NULL.
        Download entity = new Download( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // paperId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // volumelId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // volumelName
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // plateId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // path
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // urlpath
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // action
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)) // dateCreation
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Download entity, int offset) {
        // Fills an existing object in place, using the same column order and null handling as the
        // constructor form and overwriting every field including the key.
        entity.setKey_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPaperId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setVolumelId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setVolumelName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPlateId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrlpath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setAction(cursor.getInt(offset + 8));
        entity.setDateCreation(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Download entity, long rowId) {
        // Receives SQLite's row id after an insert, which for this INTEGER PRIMARY KEY column
        // equals _id; the object takes the key and the same value is returned.
        entity.setKey_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Download entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getKey_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Download entity) {
        // Unlike getKey, this reads the key without a null check, so the entity must not be null;
        // a null key means the object has no row id yet.
        return entity.getKey_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows and refresh objects in place
        // through the three-argument readEntity.
        return true;
    }
    
}
