/*
 * Maps InvoiceUserDataBean to the INVOICE_USER_DATA_BEAN SQLite table for greenDAO. createTable
 * and dropTable manage the schema, the two bindValues overloads write an entity into an insert or
 * update statement, and readEntity and readKey rebuild it from a cursor. All of them share one
 * column order: Properties ordinals 0–7, the CREATE TABLE column list, bind indexes 1–8 and cursor
 * offsets +0 to +7. Binding is one higher because SQLite parameters start at 1, so adding or
 * moving a column means changing every one of these together. After an insert, greenDAO calls
 * updateKeyAfterInsert so the entity carries its new row id.
 */
package com.rendatec.fnb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendatec.fnb.invoice.bean.InvoiceUserDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INVOICE_USER_DATA_BEAN".
 *
 * The platform account logged in, one row per branch.
 */
public class InvoiceUserDataBeanDao extends AbstractDao<InvoiceUserDataBean, Long> {

    public static final String TABLENAME = "INVOICE_USER_DATA_BEAN";

    /**
     * Properties of entity InvoiceUserDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; the column keeps the lower-case name _id,
         * matching the CREATE TABLE statement, while the other columns use upper-case names.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property BraId = new Property(3, String.class, "braId", false, "BRA_ID");
        public final static Property OfficeId = new Property(4, String.class, "officeId", false, "OFFICE_ID");
        public final static Property InvoicePlatform = new Property(5, String.class, "invoicePlatform", false, "INVOICE_PLATFORM");
        public final static Property InvoiceToken = new Property(6, String.class, "invoiceToken", false, "INVOICE_TOKEN");
        public final static Property Sign = new Property(7, String.class, "sign", false, "SIGN");
    }


    public InvoiceUserDataBeanDao(DaoConfig config) {
        super(config);
    }
    
    public InvoiceUserDataBeanDao(DaoConfig config, FnbDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, schema creation can run on a database that already holds the
        // table without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every value column is nullable TEXT with no constraint, so duplicate rows for the same
        // branch are not refused here; AUTOINCREMENT keeps SQLite from reusing the id of a deleted
        // row.
        db.execSQL("CREATE TABLE " + constraint + "\"INVOICE_USER_DATA_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"BRA_ID\" TEXT," + // 3: braId
                "\"OFFICE_ID\" TEXT," + // 4: officeId
                "\"INVOICE_PLATFORM\" TEXT," + // 5: invoicePlatform
                "\"INVOICE_TOKEN\" TEXT," + // 6: invoiceToken
                "\"SIGN\" TEXT);"); // 7: sign
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also discards every stored login row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVOICE_USER_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InvoiceUserDataBean entity) {
        // The statement is reused between entities, so earlier values are cleared first; a field
        // that is null then stays unbound, which SQLite binds as NULL.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 NULL, so on insert the AUTOINCREMENT column chooses the
        // next id.
        Long primaryKey = entity.get_id();
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String braId = entity.getBraId();
        if (braId != null) {
            stmt.bindString(4, braId);
        }
 
        String officeId = entity.getOfficeId();
        if (officeId != null) {
            stmt.bindString(5, officeId);
        }
 
        String invoicePlatform = entity.getInvoicePlatform();
        if (invoicePlatform != null) {
            stmt.bindString(6, invoicePlatform);
        }
 
        String invoiceToken = entity.getInvoiceToken();
        if (invoiceToken != null) {
            stmt.bindString(7, invoiceToken);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(8, sign);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InvoiceUserDataBean entity) {
        // Binds the same way as the SQLiteStatement overload, through greenDAO's Database
        // abstraction; the two must be changed together.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String braId = entity.getBraId();
        if (braId != null) {
            stmt.bindString(4, braId);
        }
 
        String officeId = entity.getOfficeId();
        if (officeId != null) {
            stmt.bindString(5, officeId);
        }
 
        String invoicePlatform = entity.getInvoicePlatform();
        if (invoicePlatform != null) {
            stmt.bindString(6, invoicePlatform);
        }
 
        String invoiceToken = entity.getInvoiceToken();
        if (invoiceToken != null) {
            stmt.bindString(7, invoiceToken);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(8, sign);
        }
    }

    @Override
    public Long getKey(InvoiceUserDataBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InvoiceUserDataBean entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null; an entity not yet
        // inserted has a null _id and reports no key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update calls on this entity type.
        return true;
    }
    
    @Override
    public InvoiceUserDataBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id, so the mapping also works when these columns follow
        // another table's in a joined row; with offset 3, userId is read from column 4. A NULL
        // column becomes null, never an empty string.
        InvoiceUserDataBean entity = new InvoiceUserDataBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // braId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // officeId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // invoicePlatform
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // invoiceToken
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // sign
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InvoiceUserDataBean entity, int offset) {
        // Overwrites all eight fields of the given entity, including with nulls, so no earlier
        // value survives a refresh.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBraId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOfficeId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInvoicePlatform(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInvoiceToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSign(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(InvoiceUserDataBean entity, long rowId) {
        // Stores the SQLite row id back on the entity, so later update or delete calls on the same
        // object find its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the same offset readEntity uses for _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
