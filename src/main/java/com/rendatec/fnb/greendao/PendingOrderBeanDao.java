/*
 * Maps PendingOrderBean to the PENDING_ORDER_BEAN table: it writes the table's create and drop
 * SQL, copies entity fields into statements, and builds or refills entities from cursor rows. The
 * Properties ordinals, the column order in createTable, the bind positions and the cursor offsets
 * all follow the same thirteen-column order. A column that is added or moved therefore has to
 * change in each of them at once. The row id SQLite assigns on insert is written back to the
 * entity and serves as the key greenDAO uses for lookups and identity caching.
 */
package com.rendatec.fnb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendatec.fnb.model.entity.PendingOrderBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <pre>
 *     desc   : 待完单数据表
 * </pre>
 */
public class PendingOrderBeanDao extends AbstractDao<PendingOrderBean, Long> {

    /**
     * Must match the name written out as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "PENDING_ORDER_BEAN";

    /**
     * Properties of entity PendingOrderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position within a row; readEntity reads column offset
         * plus ordinal, and the bind methods use ordinal plus one. Id is the only primary-key
         * property and keeps the column name _id rather than the upper-case style of the rest.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property PendingTitle = new Property(1, String.class, "pendingTitle", false, "PENDING_TITLE");
        public final static Property GoodsListVoJsonString = new Property(2, String.class, "goodsListVoJsonString", false, "GOODS_LIST_VO_JSON_STRING");

        public final static Property Desktop = new Property(3, String.class, "desktop", false, "DESKTOP");
        public final static Property OrderId = new Property(4, String.class, "orderId", false, "ORDER_ID");
        public final static Property EatPeople = new Property(5, String.class, "eatPeople", false, "EAT_PEOPLE");
        public final static Property TittlePrice = new Property(6, String.class, "tittlePrice", false, "TITTLE_PRICE");
        /**
         * Long, so a missing time is stored as NULL rather than a number.
         */
        public final static Property PendingTime = new Property(7, Long.class, "pendingTime", false, "PENDING_TIME");
        public final static Property OrderRemark = new Property(8, String.class, "orderRemark", false, "ORDER_REMARK");
        public final static Property ComsumerName = new Property(9, String.class, "comsumerName", false, "COMSUMER_NAME");
        public final static Property ComsumerPhone = new Property(10, String.class, "comsumerPhone", false, "COMSUMER_PHONE");
        public final static Property DiningWay = new Property(11, String.class, "diningWay", false, "DINING_WAY");
        /**
         * Primitive int, matching the NOT NULL column: it is bound for every entity and read
         * without a null check.
         */
        public final static Property PendingFrom = new Property(12, int.class, "pendingFrom", false, "PENDING_FROM");
    }

    public PendingOrderBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PendingOrderBeanDao(DaoConfig config, FnbDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite hand out ids that keep rising and are not reused after
        // deletes; a row inserted with no bound id gets the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"PENDING_ORDER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PENDING_TITLE\" TEXT," + // 1: PendingTitle
                "\"GOODS_LIST_VO_JSON_STRING\" TEXT," + // 2: GoodsListVoJsonString
                "\"DESKTOP\" TEXT," + // 3: Desktop
                "\"ORDER_ID\" TEXT," + // 4: OrderId
                "\"EAT_PEOPLE\" TEXT," + // 5: EatPeople
                "\"TITTLE_PRICE\" TEXT," + // 6: TittlePrice
                "\"PENDING_TIME\" INTEGER," + // 7: PendingTime
                "\"ORDER_REMARK\" TEXT," + // 8: OrderRemark
                "\"COMSUMER_NAME\" TEXT," + // 9: ComsumerName
                "\"COMSUMER_PHONE\" TEXT," + // 10: ComsumerPhone
                "\"DINING_WAY\" TEXT," + // 11: DiningWay
                "\"PENDING_FROM\" INTEGER NOT NULL );"); // 12: PendingFrom
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes every row stored in it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PENDING_ORDER_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Two overloads, one for greenDAO's DatabaseStatement and one for Android's SQLiteStatement,
     * bind the same fields in the same order and must be kept in step.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PendingOrderBean entity) {
        // Insert statements are reused between entities, and null fields below are skipped rather
        // than bound. Clearing first keeps a value from the previous entity from landing in a
        // column that should be NULL.
        stmt.clearBindings();
 
        // Position 1 is column _id; a null id is left unbound, so it inserts as NULL and SQLite
        // assigns the row id.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String PendingTitle = entity.getPendingTitle();
        if (PendingTitle != null) {
            stmt.bindString(2, PendingTitle);
        }
 
        String GoodsListVoJsonString = entity.getGoodsListVoJsonString();
        if (GoodsListVoJsonString != null) {
            stmt.bindString(3, GoodsListVoJsonString);
        }
    
        String Desktop = entity.getDesktop();
        if (Desktop != null) {
            stmt.bindString(4, Desktop);
        }
 
        String OrderId = entity.getOrderId();
        if (OrderId != null) {
            stmt.bindString(5, OrderId);
        }
 
        String EatPeople = entity.getEatPeople();
        if (EatPeople != null) {
            stmt.bindString(6, EatPeople);
        }
 
        String TittlePrice = entity.getTittlePrice();
        if (TittlePrice != null) {
            stmt.bindString(7, TittlePrice);
        }
 
        // Position 8 takes the time as a long; when null it is left unbound, so the column stays
        // NULL.
        Long PendingTime = entity.getPendingTime();
        if (PendingTime != null) {
            stmt.bindLong(8, PendingTime);
        }
 
        String OrderRemark = entity.getOrderRemark();
        if (OrderRemark != null) {
            stmt.bindString(9, OrderRemark);
        }
 
        String ComsumerName = entity.getComsumerName();
        if (ComsumerName != null) {
            stmt.bindString(10, ComsumerName);
        }
 
        String ComsumerPhone = entity.getComsumerPhone();
        if (ComsumerPhone != null) {
            stmt.bindString(11, ComsumerPhone);
        }
 
        String DiningWay = entity.getDiningWay();
        if (DiningWay != null) {
            stmt.bindString(12, DiningWay);
        }
        // Bound with no null check, at position 13, the NOT NULL PENDING_FROM column.
        stmt.bindLong(13, entity.getPendingFrom());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PendingOrderBean entity) {
        // Same steps as the overload above, for a raw SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String PendingTitle = entity.getPendingTitle();
        if (PendingTitle != null) {
            stmt.bindString(2, PendingTitle);
        }
 
        String GoodsListVoJsonString = entity.getGoodsListVoJsonString();
        if (GoodsListVoJsonString != null) {
            stmt.bindString(3, GoodsListVoJsonString);
        }
 
         String Desktop = entity.getDesktop();
        if (Desktop != null) {
            stmt.bindString(4, Desktop);
        }
 
        String OrderId = entity.getOrderId();
        if (OrderId != null) {
            stmt.bindString(5, OrderId);
        }
 
        String EatPeople = entity.getEatPeople();
        if (EatPeople != null) {
            stmt.bindString(6, EatPeople);
        }
 
        String TittlePrice = entity.getTittlePrice();
        if (TittlePrice != null) {
            stmt.bindString(7, TittlePrice);
        }
 
        Long PendingTime = entity.getPendingTime();
        if (PendingTime != null) {
            stmt.bindLong(8, PendingTime);
        }
 
        String OrderRemark = entity.getOrderRemark();
        if (OrderRemark != null) {
            stmt.bindString(9, OrderRemark);
        }
 
        String ComsumerName = entity.getComsumerName();
        if (ComsumerName != null) {
            stmt.bindString(10, ComsumerName);
        }
 
        String ComsumerPhone = entity.getComsumerPhone();
        if (ComsumerPhone != null) {
            stmt.bindString(11, ComsumerPhone);
        }
 
        String DiningWay = entity.getDiningWay();
        if (DiningWay != null) {
            stmt.bindString(12, DiningWay);
        }
        stmt.bindLong(13, entity.getPendingFrom());
    }

    /**
     * The key is column offset+0; isNull is checked first so a NULL column gives a null key
     * instead of a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 

    /**
     * offset is where this entity's columns start in the row. It is 0 for a plain query and larger
     * when other columns come first; with offset 5, for example, PENDING_TIME is read at 5 + 7 =
     * 12.
     */
    @Override
    public PendingOrderBean readEntity(Cursor cursor, int offset) {
        // Arguments go to the constructor in property order. Each nullable column is checked with
        // isNull so it maps to null, and the last, PendingFrom, is read directly as an int.
        PendingOrderBean entity = new PendingOrderBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // PendingTitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // GoodsListVoJsonString
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Desktop
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // OrderId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // EatPeople
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // TittlePrice
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // PendingTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // OrderRemark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ComsumerName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ComsumerPhone
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // DiningWay
            cursor.getInt(offset + 12) // PendingFrom
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row instead of making a new object;
     * fields whose column is NULL become null, PendingFrom excepted.
     */
    @Override
    public void readEntity(Cursor cursor, PendingOrderBean entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPendingTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoodsListVoJsonString(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesktop(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrderId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEatPeople(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTittlePrice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPendingTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setOrderRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setComsumerName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setComsumerPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDiningWay(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPendingFrom(cursor.getInt(offset + 12));
     }
    
    /**
     * SQLite's new row id becomes the entity's _id, so after the insert the same object carries
     * its key and later updates or deletes can find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(PendingOrderBean entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(PendingOrderBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * A null id means the entity has no row yet; greenDAO relies on this to tell new entities from
     * stored ones, for example when save chooses between insert and update.
     */
    @Override
    public boolean hasKey(PendingOrderBean entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true lets update calls change the stored rows of this table.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
