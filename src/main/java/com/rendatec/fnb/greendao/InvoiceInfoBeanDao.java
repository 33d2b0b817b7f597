/*
 * Maps InvoiceInfoBean objects to rows of the INVOICE_INFO_BEAN SQLite table for the greenDAO
 * AbstractDao base class, which runs the inserts, updates, loads and deletes and calls back into
 * the methods here to move values between entity fields and SQL. The Properties ordinals, the
 * column order in createTable, the 1-based bind indices in both bindValues overloads and the
 * cursor offsets in readKey and the two readEntity methods all describe the same 40 columns in the
 * same order, so a change in one place must be repeated in every other. On insert the base class
 * binds the entity through bindValues, runs the statement and passes the new row id to
 * updateKeyAfterInsert, which writes it back onto the entity. On load, rows come back through
 * readKey and readEntity. The table has to exist, through createTable, before any of these run.
 */
package com.rendatec.fnb.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INVOICE_INFO_BEAN".
*/
public class InvoiceInfoBeanDao extends AbstractDao<InvoiceInfoBean, Long> {

    /**
     * Table name for this DAO; createTable and dropTable spell the same name out literally inside
     * their SQL, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "INVOICE_INFO_BEAN";

    /**
     * Properties of entity InvoiceInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position in the table and in a cursor row, and one less than
         * its bind index in bindValues. Id is the only primary key, held as a Long so it can be
         * null before the first insert, and its column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The String properties, Address through TrnYear plus FailReason and Remark, are nullable
         * TEXT columns: a null field is stored as SQL NULL and read back as null.
         */
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property BuyerEmailAddress = new Property(2, String.class, "buyerEmailAddress", false, "BUYER_EMAIL_ADDRESS");
        public final static Property BuyerIdentifier = new Property(3, String.class, "buyerIdentifier", false, "BUYER_IDENTIFIER");
        public final static Property BuyerName = new Property(4, String.class, "buyerName", false, "BUYER_NAME");
        public final static Property CarrierId1 = new Property(5, String.class, "carrierId1", false, "CARRIER_ID1");
        public final static Property CarrierId2 = new Property(6, String.class, "carrierId2", false, "CARRIER_ID2");
        public final static Property CarrierType = new Property(7, String.class, "carrierType", false, "CARRIER_TYPE");
        public final static Property CompCode = new Property(8, String.class, "compCode", false, "COMP_CODE");
        public final static Property CurrtNo = new Property(9, String.class, "currtNo", false, "CURRT_NO");
        public final static Property DepartName = new Property(10, String.class, "departName", false, "DEPART_NAME");
        public final static Property DeviceType = new Property(11, String.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DonateMark = new Property(12, String.class, "donateMark", false, "DONATE_MARK");
        public final static Property ElecTitle = new Property(13, String.class, "elecTitle", false, "ELEC_TITLE");
        public final static Property Format = new Property(14, String.class, "format", false, "FORMAT");
        public final static Property InvoiceDate = new Property(15, String.class, "invoiceDate", false, "INVOICE_DATE");
        public final static Property InvoiceNumber = new Property(16, String.class, "invoiceNumber", false, "INVOICE_NUMBER");
        public final static Property InvoiceTime = new Property(17, String.class, "invoiceTime", false, "INVOICE_TIME");
        public final static Property InvoiceType = new Property(18, String.class, "invoiceType", false, "INVOICE_TYPE");
        public final static Property Name = new Property(19, String.class, "name", false, "NAME");
        public final static Property NpoBan = new Property(20, String.class, "npoBan", false, "NPO_BAN");
        public final static Property OrderDate = new Property(21, String.class, "orderDate", false, "ORDER_DATE");
        public final static Property OrderId = new Property(22, String.class, "orderId", false, "ORDER_ID");
        public final static Property PayWay = new Property(23, String.class, "payWay", false, "PAY_WAY");
        public final static Property Prefix = new Property(24, String.class, "prefix", false, "PREFIX");
        public final static Property QrCode = new Property(25, String.class, "qrCode", false, "QR_CODE");
        public final static Property RandomNumber = new Property(26, String.class, "randomNumber", false, "RANDOM_NUMBER");
        public final static Property SaleAmount = new Property(27, String.class, "saleAmount", false, "SALE_AMOUNT");
        public final static Property TaxAmount = new Property(28, String.class, "taxAmount", false, "TAX_AMOUNT");
        public final static Property TaxType = new Property(29, String.class, "taxType", false, "TAX_TYPE");
        public final static Property Time = new Property(30, String.class, "time", false, "TIME");
        public final static Property TotalAmount = new Property(31, String.class, "totalAmount", false, "TOTAL_AMOUNT");
        public final static Property TrnMonth = new Property(32, String.class, "trnMonth", false, "TRN_MONTH");
        public final static Property TrnYear = new Property(33, String.class, "trnYear", false, "TRN_YEAR");
        /**
         * Status, IsPrintBody, RetryCount and Print are typed int and their columns are INTEGER
         * NOT NULL; since a primitive can never be null, bindValues always binds them and
         * readEntity reads them without a null check.
         */
        public final static Property Status = new Property(34, int.class, "status", false, "STATUS");
        public final static Property IsPrintBody = new Property(35, int.class, "isPrintBody", false, "IS_PRINT_BODY");
        public final static Property RetryCount = new Property(36, int.class, "retryCount", false, "RETRY_COUNT");
        public final static Property FailReason = new Property(37, String.class, "failReason", false, "FAIL_REASON");
        public final static Property Remark = new Property(38, String.class, "remark", false, "REMARK");
        public final static Property Print = new Property(39, int.class, "print", false, "PRINT");
    }

    /**
     * Builds the DAO from the DaoConfig alone, which carries the database and column set; no
     * session is passed to the base class.
     */
    public InvoiceInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, but also hands the FnbDaoSession to the base class so this DAO is tied to
     * that session.
     */
    public InvoiceInfoBeanDao(DaoConfig config, FnbDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing; with false an existing table
        // makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because readEntity reads columns
        // by position. _id is INTEGER PRIMARY KEY, which in SQLite is the row id, and
        // AUTOINCREMENT keeps the ids of deleted rows from being handed out again. Only the four
        // int columns carry NOT NULL; a NULL _id on insert lets SQLite pick the next id.
        db.execSQL("CREATE TABLE " + constraint + "\"INVOICE_INFO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADDRESS\" TEXT," + // 1: address
                "\"BUYER_EMAIL_ADDRESS\" TEXT," + // 2: buyerEmailAddress
                "\"BUYER_IDENTIFIER\" TEXT," + // 3: buyerIdentifier
                "\"BUYER_NAME\" TEXT," + // 4: buyerName
                "\"CARRIER_ID1\" TEXT," + // 5: carrierId1
                "\"CARRIER_ID2\" TEXT," + // 6: carrierId2
                "\"CARRIER_TYPE\" TEXT," + // 7: carrierType
                "\"COMP_CODE\" TEXT," + // 8: compCode
                "\"CURRT_NO\" TEXT," + // 9: currtNo
                "\"DEPART_NAME\" TEXT," + // 10: departName
                "\"DEVICE_TYPE\" TEXT," + // 11: deviceType
                "\"DONATE_MARK\" TEXT," + // 12: donateMark
                "\"ELEC_TITLE\" TEXT," + // 13: elecTitle
                "\"FORMAT\" TEXT," + // 14: format
                "\"INVOICE_DATE\" TEXT," + // 15: invoiceDate
                "\"INVOICE_NUMBER\" TEXT," + // 16: invoiceNumber
                "\"INVOICE_TIME\" TEXT," + // 17: invoiceTime
                "\"INVOICE_TYPE\" TEXT," + // 18: invoiceType
                "\"NAME\" TEXT," + // 19: name
                "\"NPO_BAN\" TEXT," + // 20: npoBan
                "\"ORDER_DATE\" TEXT," + // 21: orderDate
                "\"ORDER_ID\" TEXT," + // 22: orderId
                "\"PAY_WAY\" TEXT," + // 23: payWay
                "\"PREFIX\" TEXT," + // 24: prefix
                "\"QR_CODE\" TEXT," + // 25: qrCode
                "\"RANDOM_NUMBER\" TEXT," + // 26: randomNumber
                "\"SALE_AMOUNT\" TEXT," + // 27: saleAmount
                "\"TAX_AMOUNT\" TEXT," + // 28: taxAmount
                "\"TAX_TYPE\" TEXT," + // 29: taxType
                "\"TIME\" TEXT," + // 30: time
                "\"TOTAL_AMOUNT\" TEXT," + // 31: totalAmount
                "\"TRN_MONTH\" TEXT," + // 32: trnMonth
                "\"TRN_YEAR\" TEXT," + // 33: trnYear
                "\"STATUS\" INTEGER NOT NULL ," + // 34: status
                "\"IS_PRINT_BODY\" INTEGER NOT NULL ," + // 35: isPrintBody
                "\"RETRY_COUNT\" INTEGER NOT NULL ," + // 36: retryCount
                "\"FAIL_REASON\" TEXT," + // 37: failReason
                "\"REMARK\" TEXT," + // 38: remark
                "\"PRINT\" INTEGER NOT NULL );"); // 39: print
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a table that is not there is a no-op rather than an
        // error; either way every stored invoice row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVOICE_INFO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity onto a prepared insert or update statement of the Android SQLiteStatement
     * type. Bind index is ordinal plus one because SQLite parameters start at 1, e.g. TrnYear,
     * ordinal 33, goes to index 34. Must stay identical to the DatabaseStatement overload below.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InvoiceInfoBean entity) {
        // Null fields are handled by skipping their bind, so clearing first resets every parameter
        // to NULL; if the statement was bound before, a null field would otherwise keep the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next row id, which
        // updateKeyAfterInsert later copies back; a non-null id is stored as given.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every String field from here on follows the same pattern: bind only when non-null,
        // otherwise leave the NULL set by clearBindings.
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }
 
        String buyerEmailAddress = entity.getBuyerEmailAddress();
        if (buyerEmailAddress != null) {
            stmt.bindString(3, buyerEmailAddress);
        }
 
        String buyerIdentifier = entity.getBuyerIdentifier();
        if (buyerIdentifier != null) {
            stmt.bindString(4, buyerIdentifier);
        }
 
        String buyerName = entity.getBuyerName();
        if (buyerName != null) {
            stmt.bindString(5, buyerName);
        }
 
        String carrierId1 = entity.getCarrierId1();
        if (carrierId1 != null) {
            stmt.bindString(6, carrierId1);
        }
 
        String carrierId2 = entity.getCarrierId2();
        if (carrierId2 != null) {
            stmt.bindString(7, carrierId2);
        }
 
        String carrierType = entity.getCarrierType();
        if (carrierType != null) {
            stmt.bindString(8, carrierType);
        }
 
        String compCode = entity.getCompCode();
        if (compCode != null) {
            stmt.bindString(9, compCode);
        }
 
        String currtNo = entity.getCurrtNo();
        if (currtNo != null) {
            stmt.bindString(10, currtNo);
        }
 
        String departName = entity.getDepartName();
        if (departName != null) {
            stmt.bindString(11, departName);
        }
 
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(12, deviceType);
        }
 
        String donateMark = entity.getDonateMark();
        if (donateMark != null) {
            stmt.bindString(13, donateMark);
        }
 
        String elecTitle = entity.getElecTitle();
        if (elecTitle != null) {
            stmt.bindString(14, elecTitle);
        }
 
        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(15, format);
        }
 
        String invoiceDate = entity.getInvoiceDate();
        if (invoiceDate != null) {
            stmt.bindString(16, invoiceDate);
        }
 
        String invoiceNumber = entity.getInvoiceNumber();
        if (invoiceNumber != null) {
            stmt.bindString(17, invoiceNumber);
        }
 
        String invoiceTime = entity.getInvoiceTime();
        if (invoiceTime != null) {
            stmt.bindString(18, invoiceTime);
        }
 
        String invoiceType = entity.getInvoiceType();
        if (invoiceType != null) {
            stmt.bindString(19, invoiceType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(20, name);
        }
 
        String npoBan = entity.getNpoBan();
        if (npoBan != null) {
            stmt.bindString(21, npoBan);
        }
 
        String orderDate = entity.getOrderDate();
        if (orderDate != null) {
            stmt.bindString(22, orderDate);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(23, orderId);
        }
 
        String payWay = entity.getPayWay();
        if (payWay != null) {
            stmt.bindString(24, payWay);
        }
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(25, prefix);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(26, qrCode);
        }
 
        String randomNumber = entity.getRandomNumber();
        if (randomNumber != null) {
            stmt.bindString(27, randomNumber);
        }
 
        String saleAmount = entity.getSaleAmount();
        if (saleAmount != null) {
            stmt.bindString(28, saleAmount);
        }
 
        String taxAmount = entity.getTaxAmount();
        if (taxAmount != null) {
            stmt.bindString(29, taxAmount);
        }
 
        String taxType = entity.getTaxType();
        if (taxType != null) {
            stmt.bindString(30, taxType);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(31, time);
        }
 
        String totalAmount = entity.getTotalAmount();
        if (totalAmount != null) {
            stmt.bindString(32, totalAmount);
        }
 
        String trnMonth = entity.getTrnMonth();
        if (trnMonth != null) {
            stmt.bindString(33, trnMonth);
        }
 
        String trnYear = entity.getTrnYear();
        if (trnYear != null) {
            stmt.bindString(34, trnYear);
        }
        // The int fields are bound unconditionally; widening int to long cannot overflow. These
        // three fill parameters 35 to 37 for ordinals 34 to 36.
        stmt.bindLong(35, entity.getStatus());
        stmt.bindLong(36, entity.getIsPrintBody());
        stmt.bindLong(37, entity.getRetryCount());
 
        // FailReason and Remark resume the nullable-string pattern after the int block, at
        // parameters 38 and 39.
        String failReason = entity.getFailReason();
        if (failReason != null) {
            stmt.bindString(38, failReason);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(39, remark);
        }
        // Print fills parameter 40, the last of the 40 columns, so the statement must list every
        // column in Properties order for these indices to land correctly.
        stmt.bindLong(40, entity.getPrint());
    }

    /**
     * Same binding as the SQLiteStatement overload, written against greenDAO's DatabaseStatement
     * wrapper. The base class may call either, so both must stay in step column for column, or one
     * kind of statement would store values in the wrong columns.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, InvoiceInfoBean entity) {
        // Cleared for the same reason as above: skipped null binds must not inherit values from an
        // earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(2, address);
        }
 
        String buyerEmailAddress = entity.getBuyerEmailAddress();
        if (buyerEmailAddress != null) {
            stmt.bindString(3, buyerEmailAddress);
        }
 
        String buyerIdentifier = entity.getBuyerIdentifier();
        if (buyerIdentifier != null) {
            stmt.bindString(4, buyerIdentifier);
        }
 
        String buyerName = entity.getBuyerName();
        if (buyerName != null) {
            stmt.bindString(5, buyerName);
        }
 
        String carrierId1 = entity.getCarrierId1();
        if (carrierId1 != null) {
            stmt.bindString(6, carrierId1);
        }
 
        String carrierId2 = entity.getCarrierId2();
        if (carrierId2 != null) {
            stmt.bindString(7, carrierId2);
        }
 
        String carrierType = entity.getCarrierType();
        if (carrierType != null) {
            stmt.bindString(8, carrierType);
        }
 
        String compCode = entity.getCompCode();
        if (compCode != null) {
            stmt.bindString(9, compCode);
        }
 
        String currtNo = entity.getCurrtNo();
        if (currtNo != null) {
            stmt.bindString(10, currtNo);
        }
 
        String departName = entity.getDepartName();
        if (departName != null) {
            stmt.bindString(11, departName);
        }
 
        String deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindString(12, deviceType);
        }
 
        String donateMark = entity.getDonateMark();
        if (donateMark != null) {
            stmt.bindString(13, donateMark);
        }
 
        String elecTitle = entity.getElecTitle();
        if (elecTitle != null) {
            stmt.bindString(14, elecTitle);
        }
 
        String format = entity.getFormat();
        if (format != null) {
            stmt.bindString(15, format);
        }
 
        String invoiceDate = entity.getInvoiceDate();
        if (invoiceDate != null) {
            stmt.bindString(16, invoiceDate);
        }
 
        String invoiceNumber = entity.getInvoiceNumber();
        if (invoiceNumber != null) {
            stmt.bindString(17, invoiceNumber);
        }
 
        String invoiceTime = entity.getInvoiceTime();
        if (invoiceTime != null) {
            stmt.bindString(18, invoiceTime);
        }
 
        String invoiceType = entity.getInvoiceType();
        if (invoiceType != null) {
            stmt.bindString(19, invoiceType);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(20, name);
        }
 
        String npoBan = entity.getNpoBan();
        if (npoBan != null) {
            stmt.bindString(21, npoBan);
        }
 
        String orderDate = entity.getOrderDate();
        if (orderDate != null) {
            stmt.bindString(22, orderDate);
        }
 
        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(23, orderId);
        }
 
        String payWay = entity.getPayWay();
        if (payWay != null) {
            stmt.bindString(24, payWay);
        }
 
        String prefix = entity.getPrefix();
        if (prefix != null) {
            stmt.bindString(25, prefix);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(26, qrCode);
        }
 
        String randomNumber = entity.getRandomNumber();
        if (randomNumber != null) {
            stmt.bindString(27, randomNumber);
        }
 
        String saleAmount = entity.getSaleAmount();
        if (saleAmount != null) {
            stmt.bindString(28, saleAmount);
        }
 
        String taxAmount = entity.getTaxAmount();
        if (taxAmount != null) {
            stmt.bindString(29, taxAmount);
        }
 
        String taxType = entity.getTaxType();
        if (taxType != null) {
            stmt.bindString(30, taxType);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(31, time);
        }
 
        String totalAmount = entity.getTotalAmount();
        if (totalAmount != null) {
            stmt.bindString(32, totalAmount);
        }
 
        String trnMonth = entity.getTrnMonth();
        if (trnMonth != null) {
            stmt.bindString(33, trnMonth);
        }
 
        String trnYear = entity.getTrnYear();
        if (trnYear != null) {
            stmt.bindString(34, trnYear);
        }
        // Indices 35 to 37 must match the other overload; a mismatch would write status,
        // print-body flag and retry count into different columns for only one statement type.
        stmt.bindLong(35, entity.getStatus());
        stmt.bindLong(36, entity.getIsPrintBody());
        stmt.bindLong(37, entity.getRetryCount());
 
        String failReason = entity.getFailReason();
        if (failReason != null) {
            stmt.bindString(38, failReason);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(39, remark);
        }
        stmt.bindLong(40, entity.getPrint());
    }

    /**
     * Reads just the primary key from a row whose entity columns start at offset, so the base
     * class can learn the key without building the whole entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column of the entity's block, hence offset + 0; the isNull check
        // returns null for a NULL key instead of relying on what getLong gives for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new InvoiceInfoBean from one cursor row, reading column offset + n for the property
     * with ordinal n. Offset is nonzero when the entity's columns follow other columns in the row;
     * with offset 5, for example, status is read from column 39 instead of 34.
     */
    @Override
    public InvoiceInfoBean readEntity(Cursor cursor, int offset) {
        // Arguments are positional, so their order must match the InvoiceInfoBean constructor's
        // parameter list exactly. Each nullable column goes through isNull so NULL stays null,
        // while the four NOT NULL int columns are read with getInt directly.
        InvoiceInfoBean entity = new InvoiceInfoBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // address
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // buyerEmailAddress
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // buyerIdentifier
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // buyerName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // carrierId1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // carrierId2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // carrierType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // compCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // currtNo
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // departName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // deviceType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // donateMark
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // elecTitle
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // format
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // invoiceDate
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // invoiceNumber
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // invoiceTime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // invoiceType
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // name
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // npoBan
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // orderDate
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // orderId
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // payWay
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // prefix
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // qrCode
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // randomNumber
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // saleAmount
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // taxAmount
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // taxType
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // time
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // totalAmount
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // trnMonth
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // trnYear
            cursor.getInt(offset + 34), // status
            cursor.getInt(offset + 35), // isPrintBody
            cursor.getInt(offset + 36), // retryCount
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // failReason
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // remark
            cursor.getInt(offset + 39) // print
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity with the row's values instead of allocating a
     * new one, using the same offsets as the constructor-based readEntity. Each field is set even
     * when its column is NULL, so no old value on the entity survives the refresh.
     */
    @Override
    public void readEntity(Cursor cursor, InvoiceInfoBean entity, int offset) {
        // The id is set like any other field, so loading a row with a different _id into this
        // entity changes its identity as well.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBuyerEmailAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBuyerIdentifier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBuyerName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCarrierId1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCarrierId2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCarrierType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCompCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCurrtNo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDepartName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDeviceType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDonateMark(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setElecTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFormat(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setInvoiceDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setInvoiceNumber(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInvoiceTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setInvoiceType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNpoBan(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOrderDate(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setOrderId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPayWay(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPrefix(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setQrCode(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRandomNumber(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSaleAmount(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTaxAmount(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setTaxType(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setTime(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setTotalAmount(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setTrnMonth(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setTrnYear(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        // No isNull check on the int columns, which createTable declares NOT NULL, matching the
        // direct getInt reads in the other readEntity.
        entity.setStatus(cursor.getInt(offset + 34));
        entity.setIsPrintBody(cursor.getInt(offset + 35));
        entity.setRetryCount(cursor.getInt(offset + 36));
        entity.setFailReason(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setRemark(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        // Print, ordinal 39, is the last column of the block; another entity's columns in the same
        // row would start at offset + 40.
        entity.setPrint(cursor.getInt(offset + 39));
     }
    
    /**
     * Called by the base class after an insert with the row id SQLite returned. Since _id is
     * INTEGER PRIMARY KEY, that row id is the new key, and storing it on the entity lets a later
     * update or delete found through getKey and hasKey reach the inserted row.
     */
    @Override
    protected final Long updateKeyAfterInsert(InvoiceInfoBean entity, long rowId) {
        // Overwrites any id the entity already had; when a non-null id was bound on insert, the
        // returned row id equals it, so nothing changes.
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one with no id yet, so the result alone does not
     * tell these two cases apart.
     */
    @Override
    public Long getKey(InvoiceInfoBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InvoiceInfoBean entity) {
        // Unlike getKey there is no null guard here, so entity must be non-null; false means the
        // entity has no id yet, as before its first insert.
        return entity.get_id() != null;
    }

    /**
     * Returning true lets the base class run update statements for this entity, which are matched
     * to their row through the _id primary key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
