/*
 * Runs table-based selling with eating first switched on. tableMap flips the setting and opens the
 * sale tab. orderAtA1 places an order at a free table, orderAt opens one table order's detail, and
 * changeTo moves an order to another table through the order change screen's dialog. The tests
 * check the screens and the orders the backend records: the newest through lastOrder, and earlier
 * ones through backend.held("orders").
 */
package com.rendatec.fnb.fragment.foodeat;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.adapter.ChooseOrderByTableInChangeOrderAdapter;
import com.rendatec.fnb.fragment.MainFragment;
import com.rendatec.fnb.fragment.foods.FoodOrderPreviewFragment;
import com.rendatec.fnb.fragment.foods.PayFinishFragment;
import com.rendatec.fnb.fragment.foods.PayTypeCashFragment;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.foods.SellingTest;
import com.rendatec.fnb.fragment.order.OrderChangeFragment;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.fragment.setting.SettingSystemFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Selling by table once the shop eats first and pays at the end (設定 → 系統設定 → 先吃後付):
 * the table map shows the tables free or taken from the stand-in's live orders, a free table takes
 * a new order, a taken one lists its orders, and an eaten order is paid later, in parts; a dish
 * moves to another table in use, and a queued order is confirmed onto a table.
 */
public class TableSaleJobsTest extends SellingTest {

    /** Turns eating first on and opens the sale tab: the table map. */
    private SaleByDesktopFragment tableMap() throws Exception {
        // The eat-first switch has to be set before the sale tab is opened, so that the tab shows
        // the table map.
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getView().findViewById(R.id.ci_3));
        tap(awaitPage(SettingSystemFragment.class).getView().findViewById(R.id.view_eat_first));
        main.onBackPressed();
        awaitPage(MainFragment.class);
        tab(R.id.btnHomeSaleFood);
        SaleByDesktopFragment map = (SaleByDesktopFragment) mainFragment().getChildFragmentManager().findFragmentByTag(SaleByDesktopFragment.class.getName());
        // More than one row means the table list from the backend has loaded, not just an initial
        // row.
        assertTrue(await(() -> ((RecyclerView) map.getView().findViewById(R.id.rv_data_view)).getAdapter().getItemCount() > 1));
        return map;
    }

    private static RecyclerView tables(SaleByDesktopFragment map) {
        return (RecyclerView) map.getView().findViewById(R.id.rv_data_view);
    }

    /** Orders these dishes (a mild beef noodle soup when none is named) at the free table A1 from the map; the map shows again. */
    private void orderAtA1(SaleByDesktopFragment map, String... dishes) throws Exception {
        tap(rowWith(tables(map), "A1"));
        SaleFoodFragment sale = awaitPage(SaleFoodFragment.class);
        await(() -> sale.allProducts.size() > 0);
        // With no dishes named, one mild beef noodle soup is ordered.
        for (String dish : dishes.length == 0 ? new String[]{"牛肉麵/小辣"} : dishes) {
            add(sale, dish, 1);
        }
        tap(sale.getView().findViewById(R.id.tv_sale_pay));
        tap(withText(awaitPage(FoodOrderPreviewFragment.class).getView(), "送出點餐"));
        // The order is sent and confirmed, so the app returns to the main screen rather than
        // stopping at a payment page.
        assertTrue(await(() -> top() == mainFragment()));
    }

    /** Opens the order of this serial number at a table of the map: its detail. */
    private OrderDetailFragment orderAt(SaleByDesktopFragment map, String table, String serial) throws Exception {
        tap(rowWith(tables(map), table));
        ChooseOrderByTableFragment orders = awaitPage(ChooseOrderByTableFragment.class);
        tap(rowWith((RecyclerView) orders.getView().findViewById(R.id.recycler_view), serial));
        OrderDetailFragment detail = awaitPage(OrderDetailFragment.class);
        // The submit button appears once the order has loaded, so the caller can read the detail
        // right away.
        assertTrue(await(() -> detail.getView().findViewById(R.id.btn_submit_order).isShown()));
        return detail;
    }

    /** Picks a table's new-order entry in the order change screen's table dialog, then confirms the change. */
    private void changeTo(OrderChangeFragment change, String table) throws Exception {
        tap(change.getView().findViewById(R.id.ci_choose_desktop));
        ViewPager pages = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.vp);
        // Only the pager pages currently attached as children are searched, and each page's last
        // adapter item is its table's new-order entry.
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) pages.getChildAt(i);
            ChooseOrderByTableInChangeOrderAdapter orders = (ChooseOrderByTableInChangeOrderAdapter) page.getAdapter();
            // A page matches when that last entry's tableCode equals the wanted table.
            if (table.equals(orders.getItem(orders.getData().size() - 1).tableCode)) {
                rowWith(page, "");
                tap(page.findViewHolderForAdapterPosition(orders.getData().size() - 1).itemView);
            }
        }
        // Confirm is tapped even when no page matched, which is how the test reaches the no-table
        // toast.
        tap(change.getView().findViewById(R.id.btn_confirm));
    }

    @Test
    public void theTableMapShowsTakenTablesAndAFreeTableTakesAnOrder() throws Exception {
        SaleByDesktopFragment map = tableMap();
        // A2 is expected to be ordering, B1 disabled and A1 free, according to the orders the
        // backend starts with.
        assertTrue(texts(rowWith(tables(map), "A2")).contains("點餐中"));
        assertTrue(texts(rowWith(tables(map), "B1")).contains("停用"));
        assertTrue(texts(rowWith(tables(map), "A1")).contains("空閒"));

        orderAtA1(map);
        assertTrue(await(() -> texts(rowWith(tables(map), "A1")).contains("用餐中")));
        JSONObject order = lastOrder();
        assertEquals("A1", order.getString("tableCode"));
        // With eating first the order is stored as "confirm", waiting for payment, and the table
        // becomes in use.
        assertEquals("confirm", order.getString("orderStatus"));

        OrderDetailFragment detail = orderAt(map, "A1", order.getString("orderSerialNo"));
        assertTrue(await(() -> texts(detail.getView()).contains("牛肉麵")));
    }

    @Test
    public void anOrderEatenFirstIsPaidLaterInParts() throws Exception {
        SaleByDesktopFragment map = tableMap();
        orderAtA1(map);
        OrderDetailFragment detail = orderAt(map, "A1", lastOrder().getString("orderSerialNo"));
        // The button reads "去結帳" only for an order that has not been paid yet.
        assertTrue(await(() -> "去結帳".contentEquals(((TextView) detail.getView().findViewById(R.id.btn_submit_order)).getText())));
        tap(detail.getView().findViewById(R.id.btn_submit_order));

        PayTypeCashFragment part = payBy("現金");
        tap(part.getView().findViewById(R.id.tv_number_100));
        tap(part.getView().findViewById(R.id.btn_confirm));
        // After the 100 tap and confirm, the order is "nopay" with 98 still owed.
        assertTrue(await(() -> "nopay".equals(lastOrder().getString("orderStatus"))));
        assertEquals(98, lastOrder().getDoubleValue("nopayAmount"), 0);

        // Back on the order's detail, the pay dialog opens again for what is left.
        assertTrue(await(() -> top() == detail && ShadowDialog.getLatestDialog().isShowing()));
        PayTypeCashFragment rest = payBy("現金");
        // The cash page for the remainder starts from the 98 still owed.
        assertEquals("98", ((TextView) rest.getView().findViewById(R.id.tv_pay_count)).getText().toString());
        tap(rest.getView().findViewById(R.id.btn_confirm));
        awaitPage(PayFinishFragment.class);
        assertEquals("payed", lastOrder().getString("orderStatus"));
    }

    @Test
    public void aDishMovesToAnotherTableOnlyWhereTheTableIsInUse() throws Exception {
        SaleByDesktopFragment map = tableMap();
        orderAtA1(map, "牛肉麵/小辣", "珍珠奶茶");
        JSONObject split = lastOrder();
        tap(orderAt(map, "A1", split.getString("orderSerialNo")).getView().findViewById(R.id.tv_to_change_order));
        OrderChangeFragment change = awaitPage(OrderChangeFragment.class);
        tap(rowWith((RecyclerView) change.getView().findViewById(R.id.rv_food_list), "牛肉麵"));
        tap(change.getView().findViewById(R.id.btn_confirm));
        // Confirming with no table chosen shows the choose-table toast.
        assertEquals("請選擇桌", ShadowToast.getTextOfLatestToast());
        changeTo(change, "B1");
        // A disabled table is refused with a toast, and the change screen stays open.
        assertEquals("此桌台已停用", ShadowToast.getTextOfLatestToast());

        changeTo(change, "A3");
        assertTrue(await(() -> top() == mainFragment() || top() instanceof ChooseOrderByTableFragment));
        // The moved dish forms the newest order, at A3, and records A1 as the table it came from.
        JSONObject moved = lastOrder();
        assertEquals("A3", moved.getString("tableCode"));
        assertEquals("牛肉麵", moved.getJSONArray("orderItemList").getJSONObject(0).getString("productName"));
        assertEquals("A1", moved.getJSONArray("orderItemList").getJSONObject(0).getString("sourceTableCode"));
        // The next-to-last order is the original one, kept under the same orderId with its one
        // remaining dish and an amount of 66.
        JSONObject left = backend.held("orders").getJSONObject(backend.held("orders").size() - 2);
        assertEquals(split.getString("orderId"), left.getString("orderId"));
        assertEquals(1, left.getJSONArray("orderItemList").size());
        assertEquals(66, left.getDoubleValue("orderAmount"), 0);
    }

    @Test
    public void aQueuedOrderIsConfirmedOntoATable() throws Exception {
        SaleByDesktopFragment map = tableMap();
        tap(map.getView().findViewById(R.id.view_order_queue));
        ChooseOrderByTableFragment queue = awaitPage(ChooseOrderByTableFragment.class);
        // "0001" is the serial of a queued order the backend holds before any table is chosen.
        tap(rowWith((RecyclerView) queue.getView().findViewById(R.id.recycler_view), "0001"));
        OrderDetailFragment detail = awaitPage(OrderDetailFragment.class);
        assertTrue(await(() -> texts(detail.getView()).contains("確認訂單並轉台")));
        tap(withText(detail.getView(), "確認訂單並轉台"));

        changeTo(awaitPage(OrderChangeFragment.class), "A3");
        // The queued order is the first one held, and moving it to A3 also confirms it.
        assertTrue(await(() -> "A3".equals(backend.held("orders").getJSONObject(0).getString("tableCode"))));
        assertEquals("confirm", backend.held("orders").getJSONObject(0).getString("orderStatus"));
        assertTrue(await(() -> top() == mainFragment() || top() instanceof ChooseOrderByTableFragment));
    }
}
