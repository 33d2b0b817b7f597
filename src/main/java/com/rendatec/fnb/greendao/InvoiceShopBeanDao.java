/*
 * Maps InvoiceShopBean objects to rows of INVOICE_SHOP_BEAN for greenDAO, with twelve columns in
 * the order the Properties ordinals give. bindValues copies an entity's fields into a reusable
 * statement, readEntity and readKey read a cursor row back, and createTable and dropTable create
 * or remove the table. The entity carries two ids that are easy to confuse: _id, the local row key
 * from get_id, and ID, the platform's id string from getId. Only _id is the primary key.
 */
package com.rendatec.fnb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendatec.fnb.invoice.bean.InvoiceShopBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INVOICE_SHOP_BEAN".
 *
 * The shop details of each office logged in, one row per office.
 */
public class InvoiceShopBeanDao extends AbstractDao<InvoiceShopBean, Long> {

    public static final String TABLENAME = "INVOICE_SHOP_BEAN";

    /**
     * Properties of entity InvoiceShopBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the only key; lookups by the platform id must go through OfficeId, whose column
         * is neither unique nor indexed.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The shop's id, which the platform gives as the id of the office it belongs to.
         */
        public final static Property OfficeId = new Property(1, String.class, "id", false, "ID");
        /**
         * All fields after the key are nullable strings stored as TEXT.
         */
        public final static Property TopId = new Property(2, String.class, "topId", false, "TOP_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property DepartName = new Property(4, String.class, "departName", false, "DEPART_NAME");
        public final static Property Address = new Property(5, String.class, "address", false, "ADDRESS");
        public final static Property PersonInCharge = new Property(6, String.class, "personInCharge", false, "PERSON_IN_CHARGE");
        public final static Property TelephoneNumber = new Property(7, String.class, "telephoneNumber", false, "TELEPHONE_NUMBER");
        public final static Property FacsimileNumber = new Property(8, String.class, "facsimileNumber", false, "FACSIMILE_NUMBER");
        public final static Property EmailAddress = new Property(9, String.class, "emailAddress", false, "EMAIL_ADDRESS");
        public final static Property CarrierType = new Property(10, String.class, "carrierType", false, "CARRIER_TYPE");
        /**
         * QR_CODE is the last column, ordinal 11, so it binds at index 12 and is read at offset +
         * 11.
         */
        public final static Property QrCode = new Property(11, String.class, "qrCode", false, "QR_CODE");
    }


    /**
     * Takes only the config; the next constructor also passes the FnbDaoSession.
     */
    public InvoiceShopBeanDao(DaoConfig config) {
        super(config);
    }
    
    public InvoiceShopBeanDao(DaoConfig config, FnbDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The ifNotExists flag chooses between doing nothing and raising an error when the table
        // is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"INVOICE_SHOP_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"TOP_ID\" TEXT," + // 2: topId
                "\"NAME\" TEXT," + // 3: name
                "\"DEPART_NAME\" TEXT," + // 4: departName
                "\"ADDRESS\" TEXT," + // 5: address
                "\"PERSON_IN_CHARGE\" TEXT," + // 6: personInCharge
                "\"TELEPHONE_NUMBER\" TEXT," + // 7: telephoneNumber
                "\"FACSIMILE_NUMBER\" TEXT," + // 8: facsimileNumber
                "\"EMAIL_ADDRESS\" TEXT," + // 9: emailAddress
                "\"CARRIER_TYPE\" TEXT," + // 10: carrierType
                "\"QR_CODE\" TEXT);"); // 11: qrCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Passing ifExists avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVOICE_SHOP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InvoiceShopBean entity) {
        // The statement is reused from call to call, so every binding is cleared first; any field
        // skipped below because it is null then goes in as NULL.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        // An unset _id is not bound, so an insert gets a new row id from SQLite.
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String id = entity.getId();
        // Binds the platform id from getId into ID at index 2, separate from the _id key at index
        // 1.
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String topId = entity.getTopId();
        if (topId != null) {
            stmt.bindString(3, topId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String departName = entity.getDepartName();
        if (departName != null) {
            stmt.bindString(5, departName);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String personInCharge = entity.getPersonInCharge();
        if (personInCharge != null) {
            stmt.bindString(7, personInCharge);
        }
 
        String telephoneNumber = entity.getTelephoneNumber();
        if (telephoneNumber != null) {
            stmt.bindString(8, telephoneNumber);
        }
 
        String facsimileNumber = entity.getFacsimileNumber();
        if (facsimileNumber != null) {
            stmt.bindString(9, facsimileNumber);
        }
 
        String emailAddress = entity.getEmailAddress();
        // Each field follows the same rule: it is bound at ordinal + 1, and only when non-null;
        // emailAddress, ordinal 9, goes to index 10.
        if (emailAddress != null) {
            stmt.bindString(10, emailAddress);
        }
 
        String carrierType = entity.getCarrierType();
        if (carrierType != null) {
            stmt.bindString(11, carrierType);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(12, qrCode);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InvoiceShopBean entity) {
        // Same bindings as the SQLiteStatement overload, written against greenDAO's
        // DatabaseStatement; both must change together when a column is added.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String topId = entity.getTopId();
        if (topId != null) {
            stmt.bindString(3, topId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String departName = entity.getDepartName();
        if (departName != null) {
            stmt.bindString(5, departName);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String personInCharge = entity.getPersonInCharge();
        if (personInCharge != null) {
            stmt.bindString(7, personInCharge);
        }
 
        String telephoneNumber = entity.getTelephoneNumber();
        if (telephoneNumber != null) {
            stmt.bindString(8, telephoneNumber);
        }
 
        String facsimileNumber = entity.getFacsimileNumber();
        if (facsimileNumber != null) {
            stmt.bindString(9, facsimileNumber);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(10, emailAddress);
        }
 
        String carrierType = entity.getCarrierType();
        if (carrierType != null) {
            stmt.bindString(11, carrierType);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(12, qrCode);
        }
    }

    @Override
    public Long getKey(InvoiceShopBean entity) {
        // Gives the local _id, not the platform id, and null for a null entity.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InvoiceShopBean entity) {
        // Unlike getKey, this dereferences the entity, so a null argument throws.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True since the entity exposes setters for every field, which the in-place readEntity and
        // updateKeyAfterInsert call.
        return true;
    }
    
    @Override
    public InvoiceShopBean readEntity(Cursor cursor, int offset) {
        // Each argument reads column offset + ordinal and maps SQL NULL to Java null. With offset
        // 0, _id comes from column 0 and qrCode from column 11, and the constructor takes them in
        // that same order.
        InvoiceShopBean entity = new InvoiceShopBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // departName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // address
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // personInCharge
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // telephoneNumber
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // facsimileNumber
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // emailAddress
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // carrierType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // qrCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InvoiceShopBean entity, int offset) {
        // Refreshes an existing instance field by field from the same columns, writing null
        // wherever the row has NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDepartName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPersonInCharge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTelephoneNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFacsimileNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmailAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCarrierType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setQrCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(InvoiceShopBean entity, long rowId) {
        // Records the row id SQLite assigned as _id and leaves the platform id untouched.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id column alone, or null if it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
