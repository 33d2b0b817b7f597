/*
 * Maps InvoiceInfoGoodsDetailBean goods lines to rows of INVOICE_INFO_GOODS_DETAIL_BEAN and back
 * for greenDAO. bindValues fills insert and update statements from an entity, readEntity and
 * readKey rebuild entities or keys from cursor rows, and createTable and dropTable manage the
 * table. Every method follows the Properties ordinals: column i sits at cursor offset + i and at
 * bind index i + 1. Quantity is the one primitive field and is stored NOT NULL, while amounts,
 * prices and tax are kept as text.
 */
package com.rendatec.fnb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendatec.fnb.invoice.bean.InvoiceInfoGoodsDetailBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INVOICE_INFO_GOODS_DETAIL_BEAN".
 *
 * The goods lines of stored invoices; a line belongs to the invoice of the same currtNo.
 */
public class InvoiceInfoGoodsDetailBeanDao extends AbstractDao<InvoiceInfoGoodsDetailBean, Long> {

    public static final String TABLENAME = "INVOICE_INFO_GOODS_DETAIL_BEAN";

    /**
     * Properties of entity InvoiceInfoGoodsDetailBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Amount = new Property(1, String.class, "amount", false, "AMOUNT");
        public final static Property DType = new Property(2, String.class, "dType", false, "D_TYPE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property ProductionCode = new Property(4, String.class, "productionCode", false, "PRODUCTION_CODE");
        /**
         * Quantity is a primitive int, so unlike the other fields it can never be null and is
         * always written.
         */
        public final static Property Quantity = new Property(5, int.class, "quantity", false, "QUANTITY");
        public final static Property UnitPrice = new Property(6, String.class, "unitPrice", false, "UNIT_PRICE");
        /**
         * Stored as plain TEXT with no constraint or index, so nothing in the table ties a line to
         * an existing invoice.
         */
        public final static Property CurrtNo = new Property(7, String.class, "currtNo", false, "CURRT_NO");
        public final static Property Tax = new Property(8, String.class, "tax", false, "TAX");
    }


    public InvoiceInfoGoodsDetailBeanDao(DaoConfig config) {
        super(config);
    }
    
    public InvoiceInfoGoodsDetailBeanDao(DaoConfig config, FnbDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes creating an existing table do nothing; without it, SQLite raises an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // QUANTITY is NOT NULL with no default, so every insert must supply it, which bindValues
        // does by always binding it.
        db.execSQL("CREATE TABLE " + constraint + "\"INVOICE_INFO_GOODS_DETAIL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"AMOUNT\" TEXT," + // 1: amount
                "\"D_TYPE\" TEXT," + // 2: dType
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"PRODUCTION_CODE\" TEXT," + // 4: productionCode
                "\"QUANTITY\" INTEGER NOT NULL ," + // 5: quantity
                "\"UNIT_PRICE\" TEXT," + // 6: unitPrice
                "\"CURRT_NO\" TEXT," + // 7: currtNo
                "\"TAX\" TEXT);"); // 8: tax
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists decides whether a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVOICE_INFO_GOODS_DETAIL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InvoiceInfoGoodsDetailBean entity) {
        // Clears all parameters first because greenDAO reuses the compiled statement; a null
        // string field left unbound is then written as NULL, not as the last entity's value.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        // Leaving a null key unbound lets SQLite pick the row id on insert.
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(2, amount);
        }
 
        String dType = entity.getDType();
        if (dType != null) {
            stmt.bindString(3, dType);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String productionCode = entity.getProductionCode();
        if (productionCode != null) {
            stmt.bindString(5, productionCode);
        }
 
        // Bound unconditionally at index 6 (ordinal 5 + 1); a zero quantity is stored as 0, not
        // NULL.
        stmt.bindLong(6, entity.getQuantity());
 
        String unitPrice = entity.getUnitPrice();
        if (unitPrice != null) {
            stmt.bindString(7, unitPrice);
        }
 
        String currtNo = entity.getCurrtNo();
        if (currtNo != null) {
            stmt.bindString(8, currtNo);
        }
 
        String tax = entity.getTax();
        if (tax != null) {
            stmt.bindString(9, tax);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InvoiceInfoGoodsDetailBean entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement; a change to one
        // binding must be made in both.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(2, amount);
        }
 
        String dType = entity.getDType();
        if (dType != null) {
            stmt.bindString(3, dType);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String productionCode = entity.getProductionCode();
        if (productionCode != null) {
            stmt.bindString(5, productionCode);
        }
 
        stmt.bindLong(6, entity.getQuantity());
 
        String unitPrice = entity.getUnitPrice();
        if (unitPrice != null) {
            stmt.bindString(7, unitPrice);
        }
 
        String currtNo = entity.getCurrtNo();
        if (currtNo != null) {
            stmt.bindString(8, currtNo);
        }
 
        String tax = entity.getTax();
        if (tax != null) {
            stmt.bindString(9, tax);
        }
    }

    @Override
    public Long getKey(InvoiceInfoGoodsDetailBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InvoiceInfoGoodsDetailBean entity) {
        // Throws on a null entity; returns true once _id is set, as after an insert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows a loaded instance to be changed in place, which
        // updateKeyAfterInsert and the second readEntity rely on.
        return true;
    }
    
    @Override
    public InvoiceInfoGoodsDetailBean readEntity(Cursor cursor, int offset) {
        // Reads column offset + ordinal: with offset 0, _id is column 0 and tax is column 8.
        // Quantity is read with getInt and no null check, since its column is NOT NULL.
        InvoiceInfoGoodsDetailBean entity = new InvoiceInfoGoodsDetailBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // amount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productionCode
            cursor.getInt(offset + 5), // quantity
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // unitPrice
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // currtNo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // tax
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InvoiceInfoGoodsDetailBean entity, int offset) {
        // Resets all nine fields of the given instance from the row, nulls included.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAmount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductionCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuantity(cursor.getInt(offset + 5));
        entity.setUnitPrice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurrtNo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTax(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(InvoiceInfoGoodsDetailBean entity, long rowId) {
        // Copies the new row id into _id, so hasKey becomes true and later updates find the row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Looks only at the key column at offset and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
