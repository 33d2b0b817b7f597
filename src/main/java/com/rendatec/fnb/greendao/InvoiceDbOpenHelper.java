package com.rendatec.fnb.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * Upgrade hook for the invoice database; every path rebuilds the listed tables through
 * DaoMigrationHelper rather than dropping them, so stored rows carry across schema changes.
 */
public class InvoiceDbOpenHelper extends FnbDaoMaster.FnbOpenHelper {

    public InvoiceDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greendao", "oldVersion:" + oldVersion + ",newVersion" + newVersion);
        // Any upgrade to version 5 marks old invoices printed and migrates the pending order table.
        if(oldVersion <= 4 && newVersion == 5){
            DaoMigrationHelper.getInstance().migrate(db, InvoiceCancelBeanDao.class, InvoiceInfoBeanDao.class,InvoiceInfoGoodsDetailBeanDao.class ,InvoiceLoveCodeBeanDao.class, InvoiceNumberBeanDao.class, InvoiceShopBeanDao.class, InvoiceUserDataBeanDao.class, PendingOrderBeanDao.class);
            // Invoices stored before this version are treated as already printed
            db.execSQL("UPDATE INVOICE_INFO_BEAN SET print = 1");
        }
        else if (oldVersion == 3 && newVersion == 4) {
            // The 3 to 4 step migrates the same tables as 4 to 5, including the pending order
            // table.
            DaoMigrationHelper.getInstance().migrate(db, InvoiceCancelBeanDao.class, InvoiceInfoBeanDao.class,InvoiceInfoGoodsDetailBeanDao.class ,InvoiceLoveCodeBeanDao.class, InvoiceNumberBeanDao.class, InvoiceShopBeanDao.class, InvoiceUserDataBeanDao.class, PendingOrderBeanDao.class);
        } else{
            // Every other version pair migrates the same tables, including the pending order
            // table.
            DaoMigrationHelper.getInstance().migrate(db, InvoiceCancelBeanDao.class, InvoiceInfoBeanDao.class,InvoiceInfoGoodsDetailBeanDao.class ,InvoiceLoveCodeBeanDao.class, InvoiceNumberBeanDao.class, InvoiceShopBeanDao.class, InvoiceUserDataBeanDao.class, PendingOrderBeanDao.class);
        }

    }
}
