/*
 * Maps Address objects to rows of the ADDRESS table for greenDAO. createTable and dropTable manage
 * the schema, the two bindValues overloads write an entity into an insert or update statement, and
 * readKey and the readEntity methods turn cursor rows back into objects. Column positions tie
 * these together: Properties ordinal n is SQL column n, bound at statement index n+1 and read at
 * cursor offset+n. The autoincrement _id column is the key, and after an insert
 * updateKeyAfterInsert gives the entity its new row id.
 */
package com.lz.activity.langfang.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lz.activity.langfang.database.bean.Address;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ADDRESS".
 */
public class AddressDao extends AbstractDao<Address, Long> {

    /**
     * greenDAO reads this constant when it builds its own statements, so it must equal the quoted
     * name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ADDRESS";

    /**
     * Properties of entity Address.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal and the fourth marks the primary key. key_id
         * sits at ordinal 0 as _id, while id is a separate TEXT column that is not a key.
         */
        public final static Property Key_id = new Property(0, Long.class, "key_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Province = new Property(2, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property Area = new Property(4, String.class, "area", false, "AREA");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Telphone = new Property(7, String.class, "telphone", false, "TELPHONE");
        public final static Property Zipcode = new Property(8, String.class, "zipcode", false, "ZIPCODE");
        public final static Property DefaultFlag = new Property(9, String.class, "defaultFlag", false, "DEFAULT_FLAG");
    }


    public AddressDao(DaoConfig config) {
        super(config);
    }
    
    public AddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, calling this on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals and the cursor offsets in
        // readEntity. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, inserting it as NULL makes
        // SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key_id
                "\"ID\" TEXT," + // 1: id
                "\"PROVINCE\" TEXT," + // 2: province
                "\"CITY\" TEXT," + // 3: city
                "\"AREA\" TEXT," + // 4: area
                "\"ADDRESS\" TEXT," + // 5: address
                "\"NAME\" TEXT," + // 6: name
                "\"TELPHONE\" TEXT," + // 7: telphone
                "\"ZIPCODE\" TEXT," + // 8: zipcode
                "\"DEFAULT_FLAG\" TEXT);"); // 9: defaultFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Address entity) {
        // The compiled statement is reused across entities, so old bindings must be cleared first.
        // Otherwise a field that is null now would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long key_id = entity.getKey_id();
        if (key_id != null) {
            // Statement parameters are 1-based, so ordinal 0 (key_id) binds at index 1. A null
            // key_id is left unbound, which means NULL: a new Address is inserted with _id NULL
            // and SQLite picks the id.
            stmt.bindLong(1, key_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(3, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(5, area);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String telphone = entity.getTelphone();
        if (telphone != null) {
            stmt.bindString(8, telphone);
        }
 
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(9, zipcode);
        }
 
        String defaultFlag = entity.getDefaultFlag();
        if (defaultFlag != null) {
            stmt.bindString(10, defaultFlag);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Address entity) {
        // Binds the same values as the DatabaseStatement overload above, but to the platform
        // SQLiteStatement. Any change to one overload must also be made in the other.
        stmt.clearBindings();
 
        Long key_id = entity.getKey_id();
        if (key_id != null) {
            stmt.bindLong(1, key_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(3, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(5, area);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
 
        String telphone = entity.getTelphone();
        if (telphone != null) {
            stmt.bindString(8, telphone);
        }
 
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(9, zipcode);
        }
 
        String defaultFlag = entity.getDefaultFlag();
        if (defaultFlag != null) {
            stmt.bindString(10, defaultFlag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the entity's part of the row; offset lets greenDAO read an entity
        // that starts partway through a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Address readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. Each column is checked with isNull first
        // so that a NULL column becomes Java null, which getLong cannot return because it returns
        // a primitive.
        Address entity = new Address( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // province
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // city
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // area
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // telphone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // zipcode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // defaultFlag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Address entity, int offset) {
        // Fills an existing Address from the row in place, for callers that keep the same object,
        // such as a refresh. Its column mapping must match the constructor-based readEntity above.
        entity.setKey_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProvince(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArea(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTelphone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setZipcode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDefaultFlag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Address entity, long rowId) {
        // rowId is the id SQLite assigned on insert, and writing it into key_id lets later updates
        // and deletes find the row. For example, the first insert into a fresh table gives key_id
        // 1.
        entity.setKey_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Address entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getKey_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Address entity) {
        // Gives false when key_id is null, as it is for an Address built without one.
        return entity.getKey_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the entity back with update statements by key.
        return true;
    }
    
}
