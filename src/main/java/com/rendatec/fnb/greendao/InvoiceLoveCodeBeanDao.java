/*
 * Maps InvoiceLoveCodeBean objects to rows of the INVOICE_LOVE_CODE_BEAN SQLite table for
 * greenDAO's AbstractDao, keyed by a Long in the _id column. The bindValues overloads copy a bean
 * into a statement, while readEntity and readKey rebuild beans or keys from cursor rows.
 * updateKeyAfterInsert hands the new id back to the bean. All of them share one column order, _id,
 * LOVE_CODE, VAT, NAME, at cursor indexes 0 to 3 and bind positions 1 to 4, so a column change
 * must be made everywhere at once.
 */
package com.rendatec.fnb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendatec.fnb.invoice.bean.InvoiceLoveCodeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INVOICE_LOVE_CODE_BEAN".
 */
public class InvoiceLoveCodeBeanDao extends AbstractDao<InvoiceLoveCodeBean, Long> {

    /**
     * Must match the table name written out literally in createTable and dropTable, which do not
     * read this constant.
     */
    public static final String TABLENAME = "INVOICE_LOVE_CODE_BEAN";

    /**
     * Properties of entity InvoiceLoveCodeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor index in readEntity and one less than its bind
         * position, so vat, ordinal 2, is read from column 2 and bound at position 3.
         */
        public final static Property primaryKey = new Property(0, Long.class, "_id", true, "_id");
        public final static Property loveCode = new Property(1, String.class, "loveCode", false, "LOVE_CODE");
        public final static Property vat = new Property(2, String.class, "vat", false, "VAT");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
    }


    public InvoiceLoveCodeBeanDao(DaoConfig config) {
        super(config);
    }
    
    public InvoiceLoveCodeBeanDao(DaoConfig config, FnbDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of making execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INVOICE_LOVE_CODE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: primaryKey
                "\"LOVE_CODE\" TEXT," + // 1: loveCode
                "\"VAT\" TEXT," + // 2: vat
                "\"NAME\" TEXT);"); // 3: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVOICE_LOVE_CODE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InvoiceLoveCodeBean entity) {
        // The statement can be reused across beans, so without clearing, a null field here would
        // keep the previous bean's value instead of being written as NULL.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        // A null key stays unbound and so inserts NULL, letting SQLite pick the next AUTOINCREMENT
        // id, which updateKeyAfterInsert then stores on the bean.
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String loveCode = entity.getLoveCode();
        if (loveCode != null) {
            stmt.bindString(2, loveCode);
        }
 
        String vat = entity.getVat();
        if (vat != null) {
            stmt.bindString(3, vat);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InvoiceLoveCodeBean entity) {
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String loveCode = entity.getLoveCode();
        if (loveCode != null) {
            stmt.bindString(2, loveCode);
        }
 
        String vat = entity.getVat();
        if (vat != null) {
            stmt.bindString(3, vat);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public Long getKey(InvoiceLoveCodeBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Reads the id without a null check, so the bean must not be null; a bean whose id is null
     * counts as not yet stored.
     */
    @Override
    public boolean hasKey(InvoiceLoveCodeBean entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public InvoiceLoveCodeBean readEntity(Cursor cursor, int offset) {
        // Columns are read from offset on, so with offset 4 the id comes from cursor column 4 and
        // the name from column 7; any NULL cell becomes a null field.
        InvoiceLoveCodeBean entity = new InvoiceLoveCodeBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // primaryKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loveCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // vat
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InvoiceLoveCodeBean entity, int offset) {
        // Refills an existing bean in place, overwriting every field including the id, rather than
        // creating a new one.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoveCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(InvoiceLoveCodeBean entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; storing it lets getKey and hasKey treat
        // the bean as saved.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    

}
