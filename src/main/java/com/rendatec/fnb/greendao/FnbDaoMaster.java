/*
 * Defines the schema for nine entity tables at one version and hands out sessions over them, on
 * greenDAO. createAllTables and dropAllTables run each DAO's table statement in a fixed order. The
 * open helper calls createAllTables when Android makes a new database file. The constructor
 * registers the nine DAO classes whose configs every new session copies.
 */
package com.rendatec.fnb.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * <pre>
 *     desc   : 数据库存储
 * </pre>
 */
public class FnbDaoMaster extends AbstractDaoMaster {
    /**
     * Given to both the open helper and AbstractDaoMaster. On Android, raising it sends databases
     * made at a lower version through the helper's upgrade path, while new files go through
     * onCreate.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false there is no IF NOT EXISTS, so an existing table makes the
        // statement fail and the tables after it are not created.
        PendingOrderBeanDao.createTable(db, ifNotExists);
        InvoiceLoveCodeBeanDao.createTable(db, ifNotExists);
        InvoiceInfoBeanDao.createTable(db, ifNotExists);
        InvoiceNumberBeanDao.createTable(db, ifNotExists);
        InvoiceUserDataBeanDao.createTable(db, ifNotExists);
        InvoiceShopBeanDao.createTable(db, ifNotExists);
        InvoiceInfoGoodsDetailBeanDao.createTable(db, ifNotExists);
        InvoiceOrderBeanDao.createTable(db, ifNotExists);
        InvoiceCancelBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        PendingOrderBeanDao.dropTable(db, ifExists);
        InvoiceLoveCodeBeanDao.dropTable(db, ifExists);
        InvoiceInfoBeanDao.dropTable(db, ifExists);
        InvoiceNumberBeanDao.dropTable(db, ifExists);
        InvoiceUserDataBeanDao.dropTable(db, ifExists);
        InvoiceShopBeanDao.dropTable(db, ifExists);
        InvoiceInfoGoodsDetailBeanDao.dropTable(db, ifExists);
        InvoiceOrderBeanDao.dropTable(db, ifExists);
        InvoiceCancelBeanDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract, so it is used through a subclass; it fixes the version to SCHEMA_VERSION and
     * creates all tables for a new database.
     */
    public static abstract class FnbOpenHelper extends DatabaseOpenHelper {
        public FnbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public FnbDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public FnbDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration puts the DAO's config into daoConfigMap; FnbDaoSession looks up these
        // same classes, so a class left out here makes session creation fail on a null config.
        registerDaoClass(PendingOrderBeanDao.class);
        registerDaoClass(InvoiceLoveCodeBeanDao.class);
        registerDaoClass(InvoiceInfoBeanDao.class);
        registerDaoClass(InvoiceNumberBeanDao.class);
        registerDaoClass(InvoiceUserDataBeanDao.class);
        registerDaoClass(InvoiceShopBeanDao.class);
        registerDaoClass(InvoiceInfoGoodsDetailBeanDao.class);
        registerDaoClass(InvoiceOrderBeanDao.class);
        registerDaoClass(InvoiceCancelBeanDao.class);
    }
    
    public FnbDaoSession newFnbSession() {
        // Session scope by default, so loading the same key twice in one session returns the same
        // cached entity object.
        return new FnbDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public FnbDaoSession newFnbSession(IdentityScopeType type) {
        return new FnbDaoSession(db, type, daoConfigMap);
    }
    
    @Override
    public AbstractDaoSession newSession() {
        return newFnbSession();
    }
    
    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return newFnbSession(type);
    }
    
}
