/*
 * Maps InvoiceCancelBean objects to rows of INVOICE_CANCEL_BEAN for greenDAO. createTable and
 * dropTable manage the table, bindValues writes an entity's fields into an insert or update
 * statement, and the readEntity and readKey methods turn a cursor row back into an entity or a
 * key. All of them rely on one column order, set by the Properties ordinals: column i is read at
 * offset + i and bound at index i + 1, so adding, removing or moving a field means changing every
 * method together.
 */
package com.rendatec.fnb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendatec.fnb.invoice.bean.InvoiceCancelBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INVOICE_CANCEL_BEAN".
 *
 * Cancels the platform accepted, one row each, looked up by invoice number.
 */
public class InvoiceCancelBeanDao extends AbstractDao<InvoiceCancelBean, Long> {

    public static final String TABLENAME = "INVOICE_CANCEL_BEAN";

    /**
     * Properties of entity InvoiceCancelBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the local row key _id, a nullable Long that SQLite fills on insert when it
         * is left null; the other eight are nullable strings.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property BuyerId = new Property(1, String.class, "buyerId", false, "BUYER_ID");
        public final static Property CancelDate = new Property(2, String.class, "cancelDate", false, "CANCEL_DATE");
        public final static Property CancelTime = new Property(3, String.class, "cancelTime", false, "CANCEL_TIME");
        public final static Property InvoiceDate = new Property(4, String.class, "invoiceDate", false, "INVOICE_DATE");
        public final static Property InvoiceNumber = new Property(5, String.class, "invoiceNumber", false, "INVOICE_NUMBER");
        public final static Property Reason = new Property(6, String.class, "reason", false, "REASON");
        public final static Property Remark = new Property(7, String.class, "remark", false, "REMARK");
        public final static Property ReturnTaxDocumentNumber = new Property(8, String.class, "returnTaxDocumentNumber", false, "RETURN_TAX_DOCUMENT_NUMBER");
    }


    /**
     * Takes only the config; the next constructor also receives the FnbDaoSession.
     */
    public InvoiceCancelBeanDao(DaoConfig config) {
        super(config);
    }
    
    public InvoiceCancelBeanDao(DaoConfig config, FnbDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the call does nothing on an existing table; without it, creating a
        // table that already exists raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INVOICE_CANCEL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"BUYER_ID\" TEXT," + // 1: buyerId
                "\"CANCEL_DATE\" TEXT," + // 2: cancelDate
                "\"CANCEL_TIME\" TEXT," + // 3: cancelTime
                "\"INVOICE_DATE\" TEXT," + // 4: invoiceDate
                "\"INVOICE_NUMBER\" TEXT," + // 5: invoiceNumber
                "\"REASON\" TEXT," + // 6: reason
                "\"REMARK\" TEXT," + // 7: remark
                "\"RETURN_TAX_DOCUMENT_NUMBER\" TEXT);"); // 8: returnTaxDocumentNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists, dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVOICE_CANCEL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InvoiceCancelBean entity) {
        // greenDAO reuses the compiled statement across entities, so clearing it first makes every
        // field left unbound below go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        // A null key stays unbound, so on insert SQLite assigns the next AUTOINCREMENT value,
        // which updateKeyAfterInsert then writes back.
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String buyerId = entity.getBuyerId();
        if (buyerId != null) {
            // Bind indexes are 1-based: the field with ordinal n goes to n + 1, so buyerId, at
            // ordinal 1, binds to 2.
            stmt.bindString(2, buyerId);
        }
 
        String cancelDate = entity.getCancelDate();
        if (cancelDate != null) {
            stmt.bindString(3, cancelDate);
        }
 
        String cancelTime = entity.getCancelTime();
        if (cancelTime != null) {
            stmt.bindString(4, cancelTime);
        }
 
        String invoiceDate = entity.getInvoiceDate();
        if (invoiceDate != null) {
            stmt.bindString(5, invoiceDate);
        }
 
        String invoiceNumber = entity.getInvoiceNumber();
        if (invoiceNumber != null) {
            stmt.bindString(6, invoiceNumber);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(7, reason);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remark);
        }
 
        String returnTaxDocumentNumber = entity.getReturnTaxDocumentNumber();
        if (returnTaxDocumentNumber != null) {
            stmt.bindString(9, returnTaxDocumentNumber);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InvoiceCancelBean entity) {
        // Same binding as the SQLiteStatement variant, written for greenDAO's own statement
        // wrapper. The two must stay identical, or rows written through one path would differ from
        // those written through the other.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String buyerId = entity.getBuyerId();
        if (buyerId != null) {
            stmt.bindString(2, buyerId);
        }
 
        String cancelDate = entity.getCancelDate();
        if (cancelDate != null) {
            stmt.bindString(3, cancelDate);
        }
 
        String cancelTime = entity.getCancelTime();
        if (cancelTime != null) {
            stmt.bindString(4, cancelTime);
        }
 
        String invoiceDate = entity.getInvoiceDate();
        if (invoiceDate != null) {
            stmt.bindString(5, invoiceDate);
        }
 
        String invoiceNumber = entity.getInvoiceNumber();
        if (invoiceNumber != null) {
            stmt.bindString(6, invoiceNumber);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(7, reason);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remark);
        }
 
        String returnTaxDocumentNumber = entity.getReturnTaxDocumentNumber();
        if (returnTaxDocumentNumber != null) {
            stmt.bindString(9, returnTaxDocumentNumber);
        }
    }

    @Override
    public Long getKey(InvoiceCancelBean entity) {
        // Returns null for a null entity, unlike hasKey below, which dereferences it.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InvoiceCancelBean entity) {
        // False means no _id has been set yet, as for an entity not yet inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because the entity has setters, which updateKeyAfterInsert and the in-place
        // readEntity use to change an existing instance.
        return true;
    }
    
    @Override
    public InvoiceCancelBean readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so in a row where this entity's columns
        // start at 5, _id is at 5 and returnTaxDocumentNumber at 13. The isNull checks turn SQL
        // NULL into Java null.
        InvoiceCancelBean entity = new InvoiceCancelBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // buyerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cancelDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cancelTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // invoiceDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // invoiceNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reason
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // remark
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // returnTaxDocumentNumber
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InvoiceCancelBean entity, int offset) {
        // Overwrites every field of the existing instance, nulls included, so nothing from its
        // earlier state survives.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBuyerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCancelDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCancelTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInvoiceDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInvoiceNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReason(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRemark(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReturnTaxDocumentNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(InvoiceCancelBean entity, long rowId) {
        // Stores the rowId SQLite gave the new row as _id, so the same instance can later be
        // updated or deleted by key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
