/*
 * Checks that a page opened from a main tab covers the whole main screen, and that back brings the
 * tab back into view. The helper picks a tab, finds that tab's fragment by its class name in the
 * main fragment's child manager, and taps an entry in it. It then expects the page to have no
 * parent fragment while the main fragment is hidden. Pressing back must make the main fragment the
 * top again and show the same tab fragment.
 */
package com.rendatec.fnb.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.rendatec.fnb.FromStartTest;
import com.rendatec.fnb.fragment.foodeat.ChooseOrderByTableFragment;
import com.rendatec.fnb.fragment.foodeat.SaleByDesktopFragment;
import com.rendatec.fnb.fragment.foodmanage.MainFoodManageFragment;
import com.rendatec.fnb.fragment.foodmanage.ManageFoodTypeFragment;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.foods.SearchFoodFragment;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.fragment.order.SaleDataFragment;
import com.rendatec.fnb.fragment.report.ReportFragment;
import com.rendatec.fnb.fragment.report.ChangeShiftsFragment;
import com.rendatec.fnb.fragment.setting.SettingMainFragment;
import com.rendatec.fnb.fragment.setting.SettingSystemFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Pages opened from the main tabs: over the whole main screen, back returning to the tab. */
public class TabPagesTest extends FromStartTest {

    /**
     * The tab fragment is looked up by its class name as the tag, so tabClass must be the class
     * the tab actually hosts.
     */
    private void opensOverMainAndBackReturns(int tabButton, Class<? extends Fragment> tabClass, int itemId,
                                             Class<? extends Fragment> pageClass) throws Exception {
        tab(tabButton);
        Fragment tab = mainFragment().getChildFragmentManager().findFragmentByTag(tabClass.getName());
        tap(tab.getView().findViewById(itemId));

        Fragment page = awaitPage(pageClass);
        // A null parent means the page was started at activity level and not inside the tab's
        // child fragments.
        assertNull("the page is not inside the tab area", page.getParentFragment());
        assertTrue(mainFragment().isHidden());

        main.onBackPressed();
        assertTrue(await(() -> top() == mainFragment()));
        // The same tab instance must come back visible and shown, not a rebuilt one.
        assertFalse(tab.isHidden());
        assertTrue(tab.getView().isShown());
    }

    @Test
    public void aPageFromEachTabCoversTheMainScreenAndBackReturnsToIt() throws Exception {
        opensOverMainAndBackReturns(R.id.btnHomeFoodType, MainFoodManageFragment.class, R.id.ci_food_type_manage, ManageFoodTypeFragment.class);
        opensOverMainAndBackReturns(R.id.btnHomeSetting, SettingMainFragment.class, R.id.ci_3, SettingSystemFragment.class);
        opensOverMainAndBackReturns(R.id.btnHomeReportList, ReportFragment.class, R.id.ci_jiaojieban, ChangeShiftsFragment.class);
        // A page opened for a result (the dish search) comes back to the sale tab too.
        opensOverMainAndBackReturns(R.id.btnHomeSaleFood, SaleFoodFragment.class, R.id.tv_goods_search, SearchFoodFragment.class);
        // After four round trips nothing is left stacked above the main fragment.
        assertSame(mainFragment(), top());
    }

    @Test
    public void anOrderFoundOnTheSalesTabCoversTheMainScreenAndBackReturnsToIt() throws Exception {
        tab(R.id.btnOrder);
        Fragment sales = mainFragment().getChildFragmentManager().findFragmentByTag(SaleDataFragment.class.getName());
        tap(mainFragment().getView().findViewById(R.id.view_message));
        ((EditText) sales.getView().findViewById(R.id.et_order_id)).setText("202406150002");
        tap(sales.getView().findViewById(R.id.tv_search));
        RecyclerView found = (RecyclerView) sales.getView().findViewById(R.id.recycler_view);
        assertTrue(await(() -> texts(found).contains("202406150002")));
        tap(rowWith(found, "202406150002"));

        Fragment page = awaitPage(OrderDetailFragment.class);
        assertNull(page.getParentFragment());
        assertTrue(mainFragment().isHidden());
        main.onBackPressed();
        assertTrue(await(() -> top() == mainFragment()));
        // The search results the order was picked from are still shown after back.
        assertTrue(found.isShown());
    }

    @Test
    public void theOrdersOfTheTableMapCoverTheMainScreenOnceEatingFirst() throws Exception {
        // Turning on eating first in the system settings changes the sale tab, so after back it
        // hosts the table map that the last call expects.
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getView().findViewById(R.id.ci_3));
        tap(awaitPage(SettingSystemFragment.class).getView().findViewById(R.id.view_eat_first));
        main.onBackPressed();
        awaitPage(MainFragment.class);
        opensOverMainAndBackReturns(R.id.btnHomeSaleFood, SaleByDesktopFragment.class, R.id.view_order_queue, ChooseOrderByTableFragment.class);
    }
}
