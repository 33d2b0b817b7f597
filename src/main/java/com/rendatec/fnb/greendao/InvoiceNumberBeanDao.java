/*
 * Maps InvoiceNumberBean objects to the 17-column INVOICE_NUMBER_BEAN SQLite table for greenDAO's
 * AbstractDao, keyed by a Long in _id. createTable and dropTable set up and remove the schema, and
 * the bindValues overloads write a bean into a statement for insert or update. The readEntity
 * overloads and readKey rebuild beans or keys from cursor rows, and updateKeyAfterInsert hands the
 * new row id back to the bean. Fifteen text columns are nullable, while ALL_NO_BE_USED is a NOT
 * NULL integer backed by a primitive int, so it is bound and read with no null checks. The column
 * order fixed in createTable is repeated by index in every other method.
 */
package com.rendatec.fnb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INVOICE_NUMBER_BEAN".
 */
public class InvoiceNumberBeanDao extends AbstractDao<InvoiceNumberBean, Long> {

    /**
     * Kept in step with the quoted name written literally in createTable and dropTable, neither of
     * which reads this constant.
     */
    public static final String TABLENAME = "INVOICE_NUMBER_BEAN";

    /**
     * Properties of entity InvoiceNumberBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The third argument is the bean's property name and the last is the SQL column name, so a
         * query built from UserName filters on USER_NAME.
         */
        public final static Property primaryKey = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property compCode = new Property(2, String.class, "compCode", false, "COMP_CODE");
        public final static Property TrnYear = new Property(3, String.class, "trnYear", false, "TRN_YEAR");
        public final static Property TrnMonth = new Property(4, String.class, "trnMonth", false, "TRN_MONTH");
        public final static Property prefix = new Property(5, String.class, "prefix", false, "PREFIX");
        public final static Property startNo = new Property(6, String.class, "startNo", false, "START_NO");
        public final static Property endNo = new Property(7, String.class, "endNo", false, "END_NO");
        public final static Property currtNo = new Property(8, String.class, "currtNo", false, "CURRT_NO");
        public final static Property site = new Property(9, String.class, "site", false, "SITE");
        public final static Property stockNo = new Property(10, String.class, "stockNo", false, "STOCK_NO");
        public final static Property tmNo = new Property(11, String.class, "tmNo", false, "TM_NO");
        public final static Property invoiceType = new Property(12, String.class, "invoiceType", false, "INVOICE_TYPE");
        public final static Property invoicePlatform = new Property(13, String.class, "invoicePlatform", false, "INVOICE_PLATFORM");
        public final static Property applyId = new Property(14, String.class, "applyId", false, "APPLY_ID");
        public final static Property usingNo = new Property(15, String.class, "usingNo", false, "USING_NO");
        /**
         * The only Property with a primitive type, matching the NOT NULL column; ordinal 16 makes
         * it the last cursor column and bind position 17.
         */
        public final static Property AllNoBeUsed = new Property(16, int.class, "allNoBeUsed", false, "ALL_NO_BE_USED");
    }


    public InvoiceNumberBeanDao(DaoConfig config) {
        super(config);
    }
    
    public InvoiceNumberBeanDao(DaoConfig config, FnbDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes the CREATE fail if the table already exists; IF NOT EXISTS
        // turns that into a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and ALL_NO_BE_USED carry constraints; the fifteen text columns accept NULL and
        // repeated values, so nothing at the database level stops two rows with the same USER_NAME
        // and COMP_CODE.
        db.execSQL("CREATE TABLE " + constraint + "\"INVOICE_NUMBER_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: primaryKey
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"COMP_CODE\" TEXT," + // 2: compCode
                "\"TRN_YEAR\" TEXT," + // 3: trnYear
                "\"TRN_MONTH\" TEXT," + // 4: trnMonth
                "\"PREFIX\" TEXT," + // 5: prefix
                "\"START_NO\" TEXT," + // 6: startNo
                "\"END_NO\" TEXT," + // 7: endNo
                "\"CURRT_NO\" TEXT," + // 8: currtNo
                "\"SITE\" TEXT," + // 9: site
                "\"STOCK_NO\" TEXT," + // 10: stockNo
                "\"TM_NO\" TEXT," + // 11: tmNo
                "\"INVOICE_TYPE\" TEXT," + // 12: invoiceType
                "\"INVOICE_PLATFORM\" TEXT," + // 13: invoicePlatform
                "\"APPLY_ID\" TEXT," + // 14: applyId
                "\"USING_NO\" TEXT," + // 15: usingNo
                "\"ALL_NO_BE_USED\" INTEGER NOT NULL );"); // 16: allNoBeUsed
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw, so callers that may
        // run before createTable need to pass true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVOICE_NUMBER_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Used with Android's own SQLiteStatement; the DatabaseStatement overload below must bind the
     * same positions, since greenDAO may take either path.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InvoiceNumberBean entity) {
        // Leftover values from a previous bean on a reused statement would otherwise fill any
        // position this call skips for a null field.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        // A null id leaves position 1 NULL, so SQLite assigns an AUTOINCREMENT id on insert.
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String compCode = entity.getCompCode();
        if (compCode != null) {
            stmt.bindString(3, compCode);
        }
 
        String trnYear = entity.getTrnYear();
        if (trnYear != null) {
            stmt.bindString(4, trnYear);
        }
 
        String trnMonth = entity.getTrnMonth();
        if (trnMonth != null) {
            stmt.bindString(5, trnMonth);
        }
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(6, prefix);
        }
 
        String startNo = entity.getStartNo();
        if (startNo != null) {
            stmt.bindString(7, startNo);
        }
 
        String endNo = entity.getEndNo();
        if (endNo != null) {
            stmt.bindString(8, endNo);
        }
 
        String currtNo = entity.getCurrtNo();
        if (currtNo != null) {
            stmt.bindString(9, currtNo);
        }
 
        String site = entity.getSite();
        if (site != null) {
            stmt.bindString(10, site);
        }
 
        String stockNo = entity.getStockNo();
        if (stockNo != null) {
            stmt.bindString(11, stockNo);
        }
 
        String tmNo = entity.getTmNo();
        if (tmNo != null) {
            stmt.bindString(12, tmNo);
        }
 
        String invoiceType = entity.getInvoiceType();
        if (invoiceType != null) {
            stmt.bindString(13, invoiceType);
        }
 
        String invoicePlatform = entity.getInvoicePlatform();
        if (invoicePlatform != null) {
            stmt.bindString(14, invoicePlatform);
        }
 
        String applyId = entity.getApplyId();
        if (applyId != null) {
            stmt.bindString(15, applyId);
        }
 
        // For a bean with usingNo null and allNoBeUsed 1, position 16 stays NULL and position 17
        // receives 1.
        String usingNo = entity.getUsingNo();
        if (usingNo != null) {
            stmt.bindString(16, usingNo);
        }
        // Bound unconditionally because the getter yields a primitive that cannot be null, which
        // keeps the NOT NULL column satisfied; the int widens to long.
        stmt.bindLong(17, entity.getAllNoBeUsed());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InvoiceNumberBean entity) {
        // Same bindings as the SQLiteStatement overload, through greenDAO's database abstraction;
        // clearing first matters for the same reason.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String compCode = entity.getCompCode();
        if (compCode != null) {
            stmt.bindString(3, compCode);
        }
 
        String trnYear = entity.getTrnYear();
        if (trnYear != null) {
            stmt.bindString(4, trnYear);
        }
 
        String trnMonth = entity.getTrnMonth();
        if (trnMonth != null) {
            stmt.bindString(5, trnMonth);
        }
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(6, prefix);
        }
 
        String startNo = entity.getStartNo();
        if (startNo != null) {
            stmt.bindString(7, startNo);
        }
 
        String endNo = entity.getEndNo();
        if (endNo != null) {
            stmt.bindString(8, endNo);
        }
 
        String currtNo = entity.getCurrtNo();
        if (currtNo != null) {
            stmt.bindString(9, currtNo);
        }
 
        String site = entity.getSite();
        if (site != null) {
            stmt.bindString(10, site);
        }
 
        String stockNo = entity.getStockNo();
        if (stockNo != null) {
            stmt.bindString(11, stockNo);
        }
 
        String tmNo = entity.getTmNo();
        if (tmNo != null) {
            stmt.bindString(12, tmNo);
        }
 
        String invoiceType = entity.getInvoiceType();
        if (invoiceType != null) {
            stmt.bindString(13, invoiceType);
        }
 
        String invoicePlatform = entity.getInvoicePlatform();
        if (invoicePlatform != null) {
            stmt.bindString(14, invoicePlatform);
        }
 
        String applyId = entity.getApplyId();
        if (applyId != null) {
            stmt.bindString(15, applyId);
        }
 
        String usingNo = entity.getUsingNo();
        if (usingNo != null) {
            stmt.bindString(16, usingNo);
        }
        // Unlike the text fields, this position is never left unbound, so even a freshly
        // constructed bean writes a value into ALL_NO_BE_USED.
        stmt.bindLong(17, entity.getAllNoBeUsed());
    }

    @Override
    public Long getKey(InvoiceNumberBean entity) {
        // Returns null both for a null bean and for a bean not yet inserted.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InvoiceNumberBean entity) {
        // Requires a non-null bean; true only once an id has been set, for example by
        // updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public InvoiceNumberBean readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as a Java null, which getLong alone cannot do because it
        // returns a primitive. With offset 0, the sixteen nullable values come from columns 0 to
        // 15 and allNoBeUsed from column 16.
        InvoiceNumberBean entity = new InvoiceNumberBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // primaryKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // compCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // trnYear
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // trnMonth
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // prefix
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startNo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // endNo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // currtNo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // site
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // stockNo
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tmNo
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // invoiceType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // invoicePlatform
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // applyId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // usingNo
            cursor.getInt(offset + 16) // allNoBeUsed
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InvoiceNumberBean entity, int offset) {
        // Updates a bean already in memory in place, with the same column indexes as the
        // constructor path above; a NULL cell clears the matching field to null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTrnYear(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTrnMonth(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrefix(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartNo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCurrtNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSite(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStockNo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTmNo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setInvoiceType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setInvoicePlatform(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setApplyId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUsingNo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Read without an isNull check, relying on the NOT NULL column.
        entity.setAllNoBeUsed(cursor.getInt(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(InvoiceNumberBean entity, long rowId) {
        // Writing the assigned id back lets hasKey and getKey see the bean as stored, and the same
        // value is returned as the key.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, without building a bean.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    

}
