/*
 * Gives one unit of work over the nine tables its own DAO objects and its own identity scope. The
 * constructor copies each DAO config from the master's shared map and sets the identity scope on
 * the copy. It then builds the DAO from that copy and this session, and registers it under its
 * entity class. The getters only return those DAOs. All of this happens once, in the constructor,
 * so the set of DAOs is fixed for the session's life.
 */
package com.rendatec.fnb.greendao;

import com.rendatec.fnb.invoice.bean.InvoiceCancelBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoGoodsDetailBean;
import com.rendatec.fnb.invoice.bean.InvoiceLoveCodeBean;
import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.InvoiceOrderBean;
import com.rendatec.fnb.invoice.bean.InvoiceShopBean;
import com.rendatec.fnb.invoice.bean.InvoiceUserDataBean;
import com.rendatec.fnb.model.entity.PendingOrderBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <pre>
 *     desc   : 数据库会话
 * </pre>
 */
public class FnbDaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds this session's identity scope, so
     * other sessions do not share them.
     */
    private final DaoConfig pendingOrderConfig;
    private final DaoConfig invoiceLoveCodeConfig;
    private final DaoConfig invoiceInfoConfig;
    private final DaoConfig invoiceNumberConfig;
    private final DaoConfig invoiceUserDataConfig;
    private final DaoConfig invoiceShopConfig;
    private final DaoConfig invoiceInfoGoodsDetailConfig;
    private final DaoConfig invoiceOrderConfig;
    private final DaoConfig invoiceCancelConfig;

    /**
     * Built once in the constructor and never replaced; each works through its matching config
     * above.
     */
    private final PendingOrderBeanDao pendingOrderBeanDao;
    private final InvoiceLoveCodeBeanDao invoiceLoveCodeBeanDao;
    private final InvoiceInfoBeanDao invoiceInfoBeanDao;
    private final InvoiceNumberBeanDao invoiceNumberBeanDao;
    private final InvoiceUserDataBeanDao invoiceUserDataBeanDao;
    private final InvoiceShopBeanDao invoiceShopBeanDao;
    private final InvoiceInfoGoodsDetailBeanDao invoiceInfoGoodsDetailBeanDao;
    private final InvoiceOrderBeanDao invoiceOrderBeanDao;
    private final InvoiceCancelBeanDao invoiceCancelBeanDao;

    public FnbDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() matters: initIdentityScope on the copy gives this session its own entity cache,
        // while the master's config stays untouched for the next session. If the map lacks the
        // class, get returns null and this line throws.
        pendingOrderConfig = daoConfigMap.get(PendingOrderBeanDao.class).clone();
        pendingOrderConfig.initIdentityScope(type);

        invoiceLoveCodeConfig = daoConfigMap.get(InvoiceLoveCodeBeanDao.class).clone();
        invoiceLoveCodeConfig.initIdentityScope(type);

        invoiceInfoConfig = daoConfigMap.get(InvoiceInfoBeanDao.class).clone();
        invoiceInfoConfig.initIdentityScope(type);

        invoiceNumberConfig = daoConfigMap.get(InvoiceNumberBeanDao.class).clone();
        invoiceNumberConfig.initIdentityScope(type);

        invoiceUserDataConfig = daoConfigMap.get(InvoiceUserDataBeanDao.class).clone();
        invoiceUserDataConfig.initIdentityScope(type);

        invoiceShopConfig = daoConfigMap.get(InvoiceShopBeanDao.class).clone();
        invoiceShopConfig.initIdentityScope(type);

        invoiceInfoGoodsDetailConfig = daoConfigMap.get(InvoiceInfoGoodsDetailBeanDao.class).clone();
        invoiceInfoGoodsDetailConfig.initIdentityScope(type);

        invoiceOrderConfig = daoConfigMap.get(InvoiceOrderBeanDao.class).clone();
        invoiceOrderConfig.initIdentityScope(type);

        invoiceCancelConfig = daoConfigMap.get(InvoiceCancelBeanDao.class).clone();
        invoiceCancelConfig.initIdentityScope(type);

        // Every config has its scope before any DAO is built, because greenDAO's AbstractDao takes
        // the identity scope from its config when constructed. Passing this lets each DAO reach
        // the session.
        pendingOrderBeanDao = new PendingOrderBeanDao(pendingOrderConfig, this);
        invoiceLoveCodeBeanDao = new InvoiceLoveCodeBeanDao(invoiceLoveCodeConfig, this);
        invoiceInfoBeanDao = new InvoiceInfoBeanDao(invoiceInfoConfig, this);
        invoiceNumberBeanDao = new InvoiceNumberBeanDao(invoiceNumberConfig, this);
        invoiceUserDataBeanDao = new InvoiceUserDataBeanDao(invoiceUserDataConfig, this);
        invoiceShopBeanDao = new InvoiceShopBeanDao(invoiceShopConfig, this);
        invoiceInfoGoodsDetailBeanDao = new InvoiceInfoGoodsDetailBeanDao(invoiceInfoGoodsDetailConfig, this);
        invoiceOrderBeanDao = new InvoiceOrderBeanDao(invoiceOrderConfig, this);
        invoiceCancelBeanDao = new InvoiceCancelBeanDao(invoiceCancelConfig, this);

        // Maps each entity class to its DAO, so the inherited generic calls that take an entity,
        // such as insert or delete, find the right DAO. An entity class not registered here cannot
        // go through those calls.
        registerDao(PendingOrderBean.class, pendingOrderBeanDao);
        registerDao(InvoiceLoveCodeBean.class, invoiceLoveCodeBeanDao);
        registerDao(InvoiceInfoBean.class, invoiceInfoBeanDao);
        registerDao(InvoiceNumberBean.class, invoiceNumberBeanDao);
        registerDao(InvoiceUserDataBean.class, invoiceUserDataBeanDao);
        registerDao(InvoiceShopBean.class, invoiceShopBeanDao);
        registerDao(InvoiceInfoGoodsDetailBean.class, invoiceInfoGoodsDetailBeanDao);
        registerDao(InvoiceOrderBean.class, invoiceOrderBeanDao);
        registerDao(InvoiceCancelBean.class, invoiceCancelBeanDao);
    }

    /**
     * The getters hand out the session's own DAOs, so entities loaded through any of them share
     * this session's identity scope.
     */
    public PendingOrderBeanDao getPendingOrderBeanDao() {
        return pendingOrderBeanDao;
    }

    public InvoiceLoveCodeBeanDao getInvoiceLoveCodeBeanDao() {
        return invoiceLoveCodeBeanDao;
    }


    public InvoiceInfoBeanDao getInvoiceInfoBeanDao() {
        return invoiceInfoBeanDao;
    }

    public InvoiceNumberBeanDao getInvoiceNumberBeanDao() {
        return invoiceNumberBeanDao;
    }

    public InvoiceUserDataBeanDao getInvoiceUserDataBeanDao() {
        return invoiceUserDataBeanDao;
    }

    public InvoiceShopBeanDao getInvoiceShopBeanDao() {
        return invoiceShopBeanDao;
    }

    public InvoiceInfoGoodsDetailBeanDao getInvoiceInfoGoodsDetailBeanDao() {
        return invoiceInfoGoodsDetailBeanDao;
    }

    public InvoiceOrderBeanDao getInvoiceOrderBeanDao() {
        return invoiceOrderBeanDao;
    }

    public InvoiceCancelBeanDao getInvoiceCancelBeanDao() {
        return invoiceCancelBeanDao;
    }
}
