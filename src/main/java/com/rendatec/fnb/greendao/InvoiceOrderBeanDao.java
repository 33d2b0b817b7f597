/*
 * Maps InvoiceOrderBean objects to rows of the INVOICE_ORDER_BEAN SQLite table for greenDAO's
 * AbstractDao. Rows are keyed by a Long in _id and hold three nullable text columns,
 * INVOICE_NUMBER, TABLE and ORDER_NO. Beans are written through the bindValues overloads and
 * rebuilt through readEntity, and a fresh insert's id comes back through updateKeyAfterInsert.
 * Cursor indexes 0 to 3 and bind positions 1 to 4 follow the column order in createTable.
 */
package com.rendatec.fnb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendatec.fnb.invoice.bean.InvoiceOrderBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INVOICE_ORDER_BEAN".
 */
public class InvoiceOrderBeanDao extends AbstractDao<InvoiceOrderBean, Long> {

    public static final String TABLENAME = "INVOICE_ORDER_BEAN";

    /**
     * Properties of entity InvoiceOrderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property primaryKey = new Property(0, Long.class, "_id", true, "_id");
        public final static Property invoiceNumber = new Property(1, String.class, "invoiceNumber", false, "INVOICE_NUMBER");
        /**
         * TABLE is an SQL keyword, so this column name only works because createTable wraps it in
         * double quotes; hand-written SQL touching it must quote it too.
         */
        public final static Property table = new Property(2, String.class, "table", false, "TABLE");
        public final static Property orderNo = new Property(3, String.class, "orderNo", false, "ORDER_NO");
    }


    public InvoiceOrderBeanDao(DaoConfig config) {
        super(config);
    }
    
    public InvoiceOrderBeanDao(DaoConfig config, FnbDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INVOICE_ORDER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: primaryKey
                "\"INVOICE_NUMBER\" TEXT," + // 1: invoiceNumber
                "\"TABLE\" TEXT," + // 2: table
                "\"ORDER_NO\" TEXT);"); // 3: orderNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVOICE_ORDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InvoiceOrderBean entity) {
        // Clears earlier bindings so a null invoice number, table or order number is stored as
        // NULL rather than a value left from the previous bean.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        // A null id is left unbound so SQLite assigns one on insert.
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String invoiceNumber = entity.getInvoiceNumber();
        if (invoiceNumber != null) {
            stmt.bindString(2, invoiceNumber);
        }
 
        String table = entity.getTable();
        if (table != null) {
            stmt.bindString(3, table);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(4, orderNo);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InvoiceOrderBean entity) {
        // Binds exactly what the SQLiteStatement overload binds, through greenDAO's
        // DatabaseStatement wrapper; both must change together.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String invoiceNumber = entity.getInvoiceNumber();
        if (invoiceNumber != null) {
            stmt.bindString(2, invoiceNumber);
        }
 
        String table = entity.getTable();
        if (table != null) {
            stmt.bindString(3, table);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(4, orderNo);
        }
    }

    @Override
    public Long getKey(InvoiceOrderBean entity) {
        // Returns null for a null bean as well as for one never inserted.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InvoiceOrderBean entity) {
        // Needs a non-null bean; reports false until an id is set.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public InvoiceOrderBean readEntity(Cursor cursor, int offset) {
        // Starts reading at offset, so with offset 2 the id is column 2 and orderNo column 5; NULL
        // cells become null fields.
        InvoiceOrderBean entity = new InvoiceOrderBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // primaryKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // invoiceNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // table
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // orderNo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InvoiceOrderBean entity, int offset) {
        // Overwrites all four fields of the given bean, the id included.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInvoiceNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTable(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(InvoiceOrderBean entity, long rowId) {
        // Copies the row id SQLite assigned onto the bean, which later lets hasKey return true.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the id, or null when that cell is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    

}
