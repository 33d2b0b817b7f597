/*
 * Exercises the greenDAO InvoiceNumberBeanDao from the application's DaoSession. Three number
 * tracks are inserted, and one is found by user name and month, advanced and updated. It is then
 * re-read from the database after the identity scope is cleared, and finally one user's tracks are
 * deleted. All of this runs in one test, so each assertion rests on the rows the earlier steps
 * left.
 */
package com.rendatec.fnb.greendao;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The e-invoice store on the app's database (SQLite under Robolectric), through the first commit's
 * DAOs as the app opens them: a number track is stored, found by its owner and period, advanced and
 * read back, and removed at logout.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceStoreTest {

    /**
     * A track for year 115 with prefix AB whose current number starts at its first number.
     */
    private static InvoiceNumberBean track(String user, String month, String start, String end) {
        InvoiceNumberBean bean = new InvoiceNumberBean();
        bean.setUserName(user);
        bean.setTrnYear("115");
        bean.setTrnMonth(month);
        bean.setPrefix("AB");
        bean.setStartNo(start);
        bean.setEndNo(end);
        bean.setCurrtNo(start);
        return bean;
    }

    @Test
    public void numberTracksRoundTripAndQueries() {
        InvoiceNumberBeanDao dao = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao();
        dao.insert(track("shop1", "11", "00000100", "00000149"));
        dao.insert(track("shop1", "12", "00000150", "00000199"));
        dao.insert(track("shop2", "12", "00000200", "00000249"));

        List<InvoiceNumberBean> found = dao.queryBuilder()
                .where(InvoiceNumberBeanDao.Properties.UserName.eq("shop1"), InvoiceNumberBeanDao.Properties.TrnMonth.eq("12"))
                .list();
        // Only shop1's month-12 track matches both conditions; shop1's month 11 and shop2's month
        // 12 each fail one.
        assertEquals(1, found.size());
        InvoiceNumberBean current = found.get(0);
        current.setCurrtNo("00000151");
        current.setAllNoBeUsed(1);
        dao.update(current);

        // Empties the DAO's identity scope, so the next query reads the row from the database
        // instead of returning the cached object just changed.
        dao.detachAll();
        InvoiceNumberBean reloaded = dao.queryBuilder()
                .where(InvoiceNumberBeanDao.Properties.AllNoBeUsed.eq(1)).unique();
        assertEquals("00000151", reloaded.getCurrtNo());
        assertEquals("AB", reloaded.getPrefix());

        dao.queryBuilder().where(InvoiceNumberBeanDao.Properties.UserName.eq("shop1"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        List<InvoiceNumberBean> left = dao.loadAll();
        // The delete removes both shop1 tracks, leaving only shop2's.
        assertEquals(1, left.size());
        assertTrue(left.get(0).getUserName().equals("shop2"));
    }
}
