package com.rendatec.fnb.fragment.foodeat;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.fragment.MainFragment;
import com.rendatec.fnb.fragment.foods.FoodOrderPreviewFragment;
import com.rendatec.fnb.fragment.foods.PayFinishFragment;
import com.rendatec.fnb.fragment.foods.PayTypeCashFragment;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.foods.SellingTest;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.fragment.setting.SettingSystemFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Selling by table once the shop eats first and pays at the end (設定 → 系統設定 → 先吃後付):
 * the table map shows the tables free or taken from the stand-in's live orders, a free table takes
 * a new order, a taken one lists its orders, and an eaten order is paid later, in parts.
 */
public class TableSaleJobsTest extends SellingTest {

    /** Turns eating first on and opens the sale tab: the table map. */
    private SaleByDesktopFragment tableMap() throws Exception {
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getView().findViewById(R.id.ci_3));
        tap(awaitPage(SettingSystemFragment.class).getView().findViewById(R.id.view_eat_first));
        main.onBackPressed();
        awaitPage(MainFragment.class);
        tab(R.id.btnHomeSaleFood);
        SaleByDesktopFragment map = (SaleByDesktopFragment) mainFragment().getChildFragmentManager().findFragmentByTag(SaleByDesktopFragment.class.getName());
        assertTrue(await(() -> ((RecyclerView) map.getView().findViewById(R.id.rv_data_view)).getAdapter().getItemCount() > 1));
        return map;
    }

    private static RecyclerView tables(SaleByDesktopFragment map) {
        return (RecyclerView) map.getView().findViewById(R.id.rv_data_view);
    }

    /** Orders a beef noodle soup at the free table A1 from the map; the map shows again. */
    private void orderAtA1(SaleByDesktopFragment map) throws Exception {
        tap(rowWith(tables(map), "A1"));
        SaleFoodFragment sale = awaitPage(SaleFoodFragment.class);
        await(() -> sale.allProducts.size() > 0);
        tap(rowWith((RecyclerView) sale.getView().findViewById(R.id.rv_goods), "牛肉麵").findViewById(R.id.imb_add_goods_count));
        tap(sale.getView().findViewById(R.id.tv_sale_pay));
        tap(withText(awaitPage(FoodOrderPreviewFragment.class).getView(), "送出點餐"));
        assertTrue(await(() -> top() == mainFragment()));
    }

    @Test
    public void theTableMapShowsTakenTablesAndAFreeTableTakesAnOrder() throws Exception {
        SaleByDesktopFragment map = tableMap();
        assertTrue(texts(rowWith(tables(map), "A2")).contains("點餐中"));
        assertTrue(texts(rowWith(tables(map), "B1")).contains("停用"));
        assertTrue(texts(rowWith(tables(map), "A1")).contains("空閒"));

        orderAtA1(map);
        assertTrue(await(() -> texts(rowWith(tables(map), "A1")).contains("用餐中")));
        JSONObject order = lastOrder();
        assertEquals("A1", order.getString("tableCode"));
        assertEquals("confirm", order.getString("orderStatus"));

        tap(rowWith(tables(map), "A1"));
        ChooseOrderByTableFragment orders2 = awaitPage(ChooseOrderByTableFragment.class);
        tap(rowWith((RecyclerView) orders2.getView().findViewById(R.id.recycler_view), order.getString("orderSerialNo")));
        OrderDetailFragment detail = awaitPage(OrderDetailFragment.class);
        assertTrue(await(() -> texts(detail.getView()).contains("牛肉麵")));
    }

    @Test
    public void anOrderEatenFirstIsPaidLaterInParts() throws Exception {
        SaleByDesktopFragment map = tableMap();
        orderAtA1(map);
        tap(rowWith(tables(map), "A1"));
        ChooseOrderByTableFragment orders = awaitPage(ChooseOrderByTableFragment.class);
        tap(((RecyclerView) orders.getView().findViewById(R.id.recycler_view)).getChildAt(0));
        OrderDetailFragment detail = awaitPage(OrderDetailFragment.class);
        assertTrue(await(() -> "去結帳".contentEquals(((TextView) detail.getView().findViewById(R.id.btn_submit_order)).getText())));
        tap(detail.getView().findViewById(R.id.btn_submit_order));

        PayTypeCashFragment part = payBy("現金");
        tap(part.getView().findViewById(R.id.tv_number_100));
        tap(part.getView().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> "nopay".equals(lastOrder().getString("orderStatus"))));
        assertEquals(98, lastOrder().getDoubleValue("nopayAmount"), 0);

        // Back on the order's detail, the pay dialog opens again for what is left.
        assertTrue(await(() -> top() == detail && ShadowDialog.getLatestDialog().isShowing()));
        PayTypeCashFragment rest = payBy("現金");
        assertEquals("98", ((TextView) rest.getView().findViewById(R.id.tv_pay_count)).getText().toString());
        tap(rest.getView().findViewById(R.id.btn_confirm));
        awaitPage(PayFinishFragment.class);
        assertEquals("payed", lastOrder().getString("orderStatus"));
    }
}
