/*
 * Building blocks that the selling tests chain together. saleTab shows the sale tab and waits for
 * its products to load, add and chooseTastes fill the cart, sold submits the cart and waits for
 * the pay dialog, payBy picks a pay way in that dialog, and lastOrder reads what the backend
 * stored. Dialogs are found as the latest one shown, so each step relies on the step before it
 * having opened the dialog.
 */
package com.rendatec.fnb.fragment.foods;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.FromStartTest;
import com.rendatec.fnb.dialog.PayTypeDialog;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.umeshop.umeserver.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** What the selling and order job tests share: the sale tab, an order sold from it, the pay dialog. */
public abstract class SellingTest extends FromStartTest {

    protected SaleFoodFragment saleTab() throws Exception {
        tab(R.id.btnHomeSaleFood);
        // The sale page is found among the main fragment's children by its class name, used as the
        // tag.
        SaleFoodFragment sale = (SaleFoodFragment) mainFragment().getChildFragmentManager().findFragmentByTag(SaleFoodFragment.class.getName());
        // Dishes can be added only once allProducts has loaded, so that is awaited here.
        await(() -> sale.allProducts.size() > 0);
        return sale;
    }

    /**
     * Taps a dish's add button on the sale tab, once a time. A dish with formats is named with the
     * tastes to choose after slashes (牛肉麵/小辣): its add button opens the format dialog.
     */
    protected static void add(SaleFoodFragment sale, String dish, int times) throws InterruptedException {
        // "牛肉麵/小辣" splits into the name 牛肉麵 and the taste 小辣; a plain name gives a single element
        // and opens no dialog.
        String[] tastes = dish.split("/");
        for (int i = 0; i < times; i++) {
            tap(rowWith((RecyclerView) sale.getView().findViewById(R.id.rv_goods), tastes[0]).findViewById(R.id.imb_add_goods_count));
            // Tastes are chosen on every round, since each tap on the add button opens the format
            // dialog again.
            if (tastes.length > 1)
                chooseTastes(Arrays.copyOfRange(tastes, 1, tastes.length));
        }
    }

    /** Chooses these tastes in the open format dialog and confirms them. */
    protected static void chooseTastes(String... tastes) throws InterruptedException {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String taste : tastes) {
            tap(withText(dialog, taste));
        }
        tap(dialog.findViewById(R.id.btn_confirm));
    }

    /** Sells these dishes, one of each, from the sale tab: the new order's detail shows, its pay dialog open. */
    protected OrderDetailFragment sold(String... dishes) throws Exception {
        SaleFoodFragment sale = saleTab();
        for (String dish : dishes) {
            add(sale, dish, 1);
        }
        tap(sale.getView().findViewById(R.id.tv_sale_pay));
        tap(awaitPage(FoodOrderPreviewFragment.class).getView().findViewById(R.id.btn_submit_order));
        OrderDetailFragment detail = awaitPage(OrderDetailFragment.class);
        // Submitting opens the order's detail and then its pay dialog, and both must show before a
        // pay way is picked.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof PayTypeDialog && ShadowDialog.getLatestDialog().isShowing()));
        return detail;
    }

    /** Picks a pay way in the open pay dialog: its entry screen opens. */
    protected PayTypeCashFragment payBy(String way) throws Exception {
        tap(rowWith((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), way));
        return awaitPage(PayTypeCashFragment.class);
    }

    protected JSONObject lastOrder() {
        // At least one order must be held; with none, size() − 1 is −1 and the lookup throws.
        JSONArray orders = backend.held("orders");
        return orders.getJSONObject(orders.size() - 1);
    }
}
