/*
 * Maps Paper objects to rows of the SQLite table PAPER through greenDAO's AbstractDao base class,
 * using a nullable Long stored in the _id column as the key. Four places describe the same nine
 * columns in the same order: the Properties ordinals, the column list in createTable, the 1-based
 * bind indexes in bindValues, and the cursor positions in readEntity. A column that is added or
 * moved must be changed in all four. On insert the base class fills a statement through
 * bindValues, and when the entity has no id, updateKeyAfterInsert writes back the row id SQLite
 * chose. On query, rows come back through readKey and readEntity.
 */
package com.lz.activity.langfang.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lz.activity.langfang.database.bean.Paper;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PAPER".
 */
public class PaperDao extends AbstractDao<Paper, Long> {

    /**
     * createTable and dropTable write "PAPER" literally instead of using this constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "PAPER";

    /**
     * Properties of entity Paper.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (fourth argument true) and maps to _id. Each ordinal here
         * equals the cursor column read by readEntity and is one less than the bind index; for
         * example, Name has ordinal 1, cursor column offset + 1 and bind index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pay = new Property(2, int.class, "pay", false, "PAY");
        public final static Property VersionId = new Property(3, String.class, "versionId", false, "VERSION_ID");
        public final static Property VersionName = new Property(4, String.class, "versionName", false, "VERSION_NAME");
        /**
         * The type is java.util.Date, but the column is an INTEGER holding epoch milliseconds,
         * converted in bindValues and readEntity.
         */
        public final static Property UpdateTime = new Property(5, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property PlateNum = new Property(6, int.class, "plateNum", false, "PLATE_NUM");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property ImgPath = new Property(8, String.class, "imgPath", false, "IMG_PATH");
    }


    public PaperDao(DaoConfig config) {
        super(config);
    }
    
    public PaperDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS, which leaves an
        // existing table as it is; with false, SQLite raises an error if PAPER already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // pay, plateNum and type are primitives and are declared NOT NULL, while the object-typed
        // columns accept NULL. AUTOINCREMENT makes SQLite give a row inserted without an _id a
        // value larger than any _id this table has used.
        db.execSQL("CREATE TABLE " + constraint + "\"PAPER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PAY\" INTEGER NOT NULL ," + // 2: pay
                "\"VERSION_ID\" TEXT," + // 3: versionId
                "\"VERSION_NAME\" TEXT," + // 4: versionName
                "\"UPDATE_TIME\" INTEGER," + // 5: updateTime
                "\"PLATE_NUM\" INTEGER NOT NULL ," + // 6: plateNum
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"IMG_PATH\" TEXT);"); // 8: imgPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAPER\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Paper entity) {
        // Every parameter is reset to NULL first because null fields below are skipped rather than
        // bound. Without the reset, a reused statement would keep the previous entity's value, for
        // example an old name when the new name is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound as NULL, which lets SQLite assign _id on insert.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getPay());
 
        String versionId = entity.getVersionId();
        if (versionId != null) {
            stmt.bindString(4, versionId);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(5, versionName);
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // The Date is stored as milliseconds since the epoch: a Date whose getTime() is 1500
            // is written as 1500 and read back as new Date(1500).
            stmt.bindLong(6, updateTime.getTime());
        }
        // Primitive fields are bound unconditionally, so a default of 0 is stored as 0, never
        // NULL.
        stmt.bindLong(7, entity.getPlateNum());
        stmt.bindLong(8, entity.getType());
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(9, imgPath);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Paper entity) {
        // Does the same binding as the DatabaseStatement overload, but for Android's
        // SQLiteStatement; the two must stay identical in index order and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getPay());
 
        String versionId = entity.getVersionId();
        if (versionId != null) {
            stmt.bindString(4, versionId);
        }
 
        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(5, versionName);
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime.getTime());
        }
        stmt.bindLong(7, entity.getPlateNum());
        stmt.bindLong(8, entity.getType());
 
        String imgPath = entity.getImgPath();
        if (imgPath != null) {
            stmt.bindString(9, imgPath);
        }
    }

    /**
     * Reads only the key column at offset and returns null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Paper readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. With offset 3, id comes from
        // column 3 and imgPath from column 11. The primitive columns are read with getInt and no
        // NULL check, which relies on their NOT NULL declaration.
        Paper entity = new Paper( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // pay
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // versionId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // versionName
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // updateTime
            cursor.getInt(offset + 6), // plateNum
            cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // imgPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Paper entity, int offset) {
        // Overwrites every field of an existing instance from the row at offset, using the same
        // positions and null rules as the readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPay(cursor.getInt(offset + 2));
        entity.setVersionId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersionName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setPlateNum(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setImgPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Paper entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so after a Paper with a null id is
        // inserted, getId() returns the new _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Paper entity) {
        // Returns null both for a null entity and for one whose id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Paper entity) {
        // Requires a non-null entity; returns true once an id is present, whether the caller set
        // it or updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities as mutable, which the setters called by
        // updateKeyAfterInsert and the in-place readEntity depend on.
        return true;
    }
    
}
