/*
 * Maps RecommendNews objects to the 32-column SQLite table RECOMMEND_NEWS through greenDAO's
 * AbstractDao. The table key is the nullable Long key_id in the _id column, not the String field
 * id, which is an ordinary TEXT column. Four places describe the same columns in one order:
 * Properties ordinals, the createTable column list, the bindValues indexes (ordinal plus one), and
 * the readEntity cursor positions. All four must change together. Inserts bind through bindValues
 * and store the SQLite-assigned row id back via updateKeyAfterInsert; reads go through readKey and
 * the two readEntity forms.
 */
package com.lz.activity.langfang.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lz.activity.langfang.database.bean.RecommendNews;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RECOMMEND_NEWS".
 */
public class RecommendNewsDao extends AbstractDao<RecommendNews, Long> {

    /**
     * createTable and dropTable write "RECOMMEND_NEWS" literally, so a rename has to touch this
     * constant and both SQL strings.
     */
    public static final String TABLENAME = "RECOMMEND_NEWS";

    /**
     * Properties of entity RecommendNews.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * key_id is the primary key (fourth argument true) stored in _id. Each ordinal is the
         * cursor column read in readEntity and one less than the bind index, so Title has ordinal
         * 2, cursor column offset + 2 and bind index 3.
         */
        public final static Property Key_id = new Property(0, Long.class, "key_id", true, "_id");
        /**
         * This String id is not the key. The ID column has no UNIQUE constraint in createTable, so
         * two rows may carry the same id.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ChannelId = new Property(3, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property ChannelName = new Property(4, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property Thumbnail = new Property(5, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        /**
         * The Java property name is capitalized, "Abstract", and its accessors are getAbstract and
         * setAbstract; the column is ABSTRACT.
         */
        public final static Property Abstract = new Property(7, String.class, "Abstract", false, "ABSTRACT");
        public final static Property NewsChildType = new Property(8, int.class, "newsChildType", false, "NEWS_CHILD_TYPE");
        public final static Property AdsPictureAddress = new Property(9, String.class, "adsPictureAddress", false, "ADS_PICTURE_ADDRESS");
        public final static Property LinkTo = new Property(10, String.class, "linkTo", false, "LINK_TO");
        /**
         * All three time fields are stored as TEXT exactly as held in the entity, with no date
         * conversion in either direction.
         */
        public final static Property CreateTime = new Property(11, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(12, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property PublishTime = new Property(13, String.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property Company = new Property(14, String.class, "company", false, "COMPANY");
        public final static Property Address = new Property(15, String.class, "address", false, "ADDRESS");
        public final static Property ImageSet = new Property(16, String.class, "imageSet", false, "IMAGE_SET");
        public final static Property LabelList = new Property(17, String.class, "labelList", false, "LABEL_LIST");
        public final static Property Category = new Property(18, String.class, "category", false, "CATEGORY");
        public final static Property Author = new Property(19, String.class, "author", false, "AUTHOR");
        /**
         * Prices and score are TEXT, so SQL ordering on them compares strings: "10" sorts before
         * "9".
         */
        public final static Property PrePrice = new Property(20, String.class, "prePrice", false, "PRE_PRICE");
        public final static Property Price = new Property(21, String.class, "price", false, "PRICE");
        public final static Property Score = new Property(22, String.class, "score", false, "SCORE");
        public final static Property ShareUrl = new Property(23, String.class, "shareUrl", false, "SHARE_URL");
        /**
         * Ordinals 24 to 30 are primitive ints stored in NOT NULL INTEGER columns.
         */
        public final static Property IsTop = new Property(24, int.class, "isTop", false, "IS_TOP");
        public final static Property IsAds = new Property(25, int.class, "isAds", false, "IS_ADS");
        public final static Property Status = new Property(26, int.class, "status", false, "STATUS");
        public final static Property SequenceNo = new Property(27, int.class, "sequenceNo", false, "SEQUENCE_NO");
        public final static Property HasImg = new Property(28, int.class, "hasImg", false, "HAS_IMG");
        public final static Property CommentCount = new Property(29, int.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property SalesCount = new Property(30, int.class, "salesCount", false, "SALES_COUNT");
        /**
         * The boolean is stored in an INTEGER column as 1 or 0; see bindValues and readEntity.
         */
        public final static Property IsFavourite = new Property(31, boolean.class, "isFavourite", false, "IS_FAVOURITE");
    }


    public RecommendNewsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor passes the session to the base class along with the table configuration;
     * the one-argument constructor leaves it out.
     */
    public RecommendNewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so calling this on a database that already has the
        // table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Eight columns are NOT NULL: newsChildType, the seven ints from isTop to salesCount, and
        // isFavourite. These match the primitive fields that bindValues always binds; every TEXT
        // column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RECOMMEND_NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: key_id
                "\"ID\" TEXT," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"CHANNEL_ID\" TEXT," + // 3: channelId
                "\"CHANNEL_NAME\" TEXT," + // 4: channelName
                "\"THUMBNAIL\" TEXT," + // 5: thumbnail
                "\"URL\" TEXT," + // 6: url
                "\"ABSTRACT\" TEXT," + // 7: Abstract
                "\"NEWS_CHILD_TYPE\" INTEGER NOT NULL ," + // 8: newsChildType
                "\"ADS_PICTURE_ADDRESS\" TEXT," + // 9: adsPictureAddress
                "\"LINK_TO\" TEXT," + // 10: linkTo
                "\"CREATE_TIME\" TEXT," + // 11: createTime
                "\"UPDATE_TIME\" TEXT," + // 12: updateTime
                "\"PUBLISH_TIME\" TEXT," + // 13: publishTime
                "\"COMPANY\" TEXT," + // 14: company
                "\"ADDRESS\" TEXT," + // 15: address
                "\"IMAGE_SET\" TEXT," + // 16: imageSet
                "\"LABEL_LIST\" TEXT," + // 17: labelList
                "\"CATEGORY\" TEXT," + // 18: category
                "\"AUTHOR\" TEXT," + // 19: author
                "\"PRE_PRICE\" TEXT," + // 20: prePrice
                "\"PRICE\" TEXT," + // 21: price
                "\"SCORE\" TEXT," + // 22: score
                "\"SHARE_URL\" TEXT," + // 23: shareUrl
                "\"IS_TOP\" INTEGER NOT NULL ," + // 24: isTop
                "\"IS_ADS\" INTEGER NOT NULL ," + // 25: isAds
                "\"STATUS\" INTEGER NOT NULL ," + // 26: status
                "\"SEQUENCE_NO\" INTEGER NOT NULL ," + // 27: sequenceNo
                "\"HAS_IMG\" INTEGER NOT NULL ," + // 28: hasImg
                "\"COMMENT_COUNT\" INTEGER NOT NULL ," + // 29: commentCount
                "\"SALES_COUNT\" INTEGER NOT NULL ," + // 30: salesCount
                "\"IS_FAVOURITE\" INTEGER NOT NULL );"); // 31: isFavourite
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECOMMEND_NEWS\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecommendNews entity) {
        // Clearing first resets every parameter to NULL. Null strings below are skipped instead of
        // bound, and without the reset a reused statement would carry over the previous entity's
        // value, such as an old title.
        stmt.clearBindings();
 
        // A null key_id stays unbound as NULL, so SQLite assigns a fresh _id on insert, which
        // updateKeyAfterInsert then copies back.
        Long key_id = entity.getKey_id();
        if (key_id != null) {
            stmt.bindLong(1, key_id);
        }
 
        // The String id goes to bind index 2, one past its ordinal 1, and is unrelated to the key
        // bound above.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(4, channelId);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(5, channelName);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(6, thumbnail);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        // The local variable keeps the capitalized property name Abstract; it binds to index 8 for
        // ordinal 7.
        String Abstract = entity.getAbstract();
        if (Abstract != null) {
            stmt.bindString(8, Abstract);
        }
        // The primitive newsChildType is bound even when it is 0, since its column is NOT NULL.
        stmt.bindLong(9, entity.getNewsChildType());
 
        String adsPictureAddress = entity.getAdsPictureAddress();
        if (adsPictureAddress != null) {
            stmt.bindString(10, adsPictureAddress);
        }
 
        String linkTo = entity.getLinkTo();
        if (linkTo != null) {
            stmt.bindString(11, linkTo);
        }
 
        // Time strings are bound unchanged as TEXT, so their format is whatever the entity holds.
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(12, createTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(13, updateTime);
        }
 
        String publishTime = entity.getPublishTime();
        if (publishTime != null) {
            stmt.bindString(14, publishTime);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(15, company);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(16, address);
        }
 
        String imageSet = entity.getImageSet();
        if (imageSet != null) {
            stmt.bindString(17, imageSet);
        }
 
        String labelList = entity.getLabelList();
        if (labelList != null) {
            stmt.bindString(18, labelList);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(19, category);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(20, author);
        }
 
        String prePrice = entity.getPrePrice();
        if (prePrice != null) {
            stmt.bindString(21, prePrice);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(22, price);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(23, score);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(24, shareUrl);
        }
        // Bind indexes 25 to 31 carry the seven int fields with ordinals 24 to 30, always bound
        // because they are primitives.
        stmt.bindLong(25, entity.getIsTop());
        stmt.bindLong(26, entity.getIsAds());
        stmt.bindLong(27, entity.getStatus());
        stmt.bindLong(28, entity.getSequenceNo());
        stmt.bindLong(29, entity.getHasImg());
        stmt.bindLong(30, entity.getCommentCount());
        stmt.bindLong(31, entity.getSalesCount());
        // The boolean becomes 1 for true and 0 for false at index 32, the last column.
        stmt.bindLong(32, entity.getIsFavourite() ? 1L: 0L);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecommendNews entity) {
        // Does the same binding as the DatabaseStatement overload, for Android's SQLiteStatement;
        // any column change has to be mirrored in both overloads index for index.
        stmt.clearBindings();
 
        Long key_id = entity.getKey_id();
        if (key_id != null) {
            stmt.bindLong(1, key_id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(4, channelId);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(5, channelName);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(6, thumbnail);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String Abstract = entity.getAbstract();
        if (Abstract != null) {
            stmt.bindString(8, Abstract);
        }
        stmt.bindLong(9, entity.getNewsChildType());
 
        String adsPictureAddress = entity.getAdsPictureAddress();
        if (adsPictureAddress != null) {
            stmt.bindString(10, adsPictureAddress);
        }
 
        String linkTo = entity.getLinkTo();
        if (linkTo != null) {
            stmt.bindString(11, linkTo);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(12, createTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(13, updateTime);
        }
 
        String publishTime = entity.getPublishTime();
        if (publishTime != null) {
            stmt.bindString(14, publishTime);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(15, company);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(16, address);
        }
 
        String imageSet = entity.getImageSet();
        if (imageSet != null) {
            stmt.bindString(17, imageSet);
        }
 
        String labelList = entity.getLabelList();
        if (labelList != null) {
            stmt.bindString(18, labelList);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(19, category);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(20, author);
        }
 
        String prePrice = entity.getPrePrice();
        if (prePrice != null) {
            stmt.bindString(21, prePrice);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(22, price);
        }
 
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(23, score);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(24, shareUrl);
        }
        stmt.bindLong(25, entity.getIsTop());
        stmt.bindLong(26, entity.getIsAds());
        stmt.bindLong(27, entity.getStatus());
        stmt.bindLong(28, entity.getSequenceNo());
        stmt.bindLong(29, entity.getHasImg());
        stmt.bindLong(30, entity.getCommentCount());
        stmt.bindLong(31, entity.getSalesCount());
        stmt.bindLong(32, entity.getIsFavourite() ? 1L: 0L);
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
    public RecommendNews readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 2, key_id is
        // read from column 2 and isFavourite from column 33. Each String column becomes null when
        // NULL, while the int columns use getInt without a NULL check, relying on NOT NULL.
        RecommendNews entity = new RecommendNews( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // channelId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // channelName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumbnail
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Abstract
            cursor.getInt(offset + 8), // newsChildType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // adsPictureAddress
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // linkTo
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // updateTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // publishTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // company
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // address
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // imageSet
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // labelList
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // category
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // author
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // prePrice
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // price
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // score
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // shareUrl
            cursor.getInt(offset + 24), // isTop
            cursor.getInt(offset + 25), // isAds
            cursor.getInt(offset + 26), // status
            cursor.getInt(offset + 27), // sequenceNo
            cursor.getInt(offset + 28), // hasImg
            cursor.getInt(offset + 29), // commentCount
            cursor.getInt(offset + 30), // salesCount
            cursor.getShort(offset + 31) != 0 // isFavourite
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecommendNews entity, int offset) {
        // Refreshes an existing instance in place, using the same positions and conversions as the
        // constructor-based readEntity, including key_id.
        entity.setKey_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChannelId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChannelName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbnail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAbstract(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNewsChildType(cursor.getInt(offset + 8));
        entity.setAdsPictureAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLinkTo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPublishTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCompany(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAddress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setImageSet(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLabelList(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCategory(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAuthor(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPrePrice(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPrice(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setScore(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setShareUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIsTop(cursor.getInt(offset + 24));
        entity.setIsAds(cursor.getInt(offset + 25));
        entity.setStatus(cursor.getInt(offset + 26));
        entity.setSequenceNo(cursor.getInt(offset + 27));
        entity.setHasImg(cursor.getInt(offset + 28));
        entity.setCommentCount(cursor.getInt(offset + 29));
        entity.setSalesCount(cursor.getInt(offset + 30));
        // Any nonzero stored value reads as true, so 1 or 2 both give true and only 0 gives false.
        entity.setIsFavourite(cursor.getShort(offset + 31) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RecommendNews entity, long rowId) {
        // Writes the row id into key_id, not into the String id field.
        entity.setKey_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecommendNews entity) {
        // Returns key_id, not the String id, and returns null for a null entity or an unsaved one.
        if(entity != null) {
            return entity.getKey_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RecommendNews entity) {
        // Requires a non-null entity; returns true once key_id is set, either by the caller or
        // after insert.
        return entity.getKey_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks instances as mutable, which updateKeyAfterInsert and the in-place
        // readEntity rely on when they call setters.
        return true;
    }
    
}
