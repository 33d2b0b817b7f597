/*
 * Drives the cashier app's selling and paying screens end to end under Robolectric and checks what
 * reaches the backend. Each test taps through real views, waits with awaitPage and await for the
 * next screen or state, and then reads the stored order through lastOrder(). The sale tab, the
 * order preview, the set meal screen, the pay way screens and the pending list are reached in the
 * order a cashier would use them. The card test also checks what the local pay terminal server
 * approved. The scanner test first changes the scan type setting, because the pay flow reads it.
 */
package com.rendatec.fnb.fragment.foods;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.MainFragment;
import com.rendatec.fnb.fragment.QRCodeScanFragment;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.fragment.order.OrderPendingListFragment;
import com.rendatec.fnb.fragment.setting.SettingSystemFragment;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.PrefsUtils;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import standin.payterminal.PayTerminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Selling from the 點餐 tab and paying, against the backend stand-in: dishes picked by category, by
 * search and with their tastes, a price changed and a discount taken and dropped on the order
 * preview, the order submitted; a set meal of the menu (each optional group needed) sold at the
 * price of its picks; paid
 * in cash with change, by a custom pay way, by the pay terminal and by scan; an order held and
 * restored.
 */
public class SellAndPayJobsTest extends SellingTest {

    /** Points the app at the pay terminal stand-in as 設定 → 設備設定 → the pay IP does; its port is the app's. */
    private PayTerminal payTerminal() throws Exception {
        // The caller owns the started server and must shut it down, as the card test does in its
        // finally block.
        PayTerminal terminal = new PayTerminal();
        terminal.start(8080);
        // Loopback is used because the terminal server runs in the same process as the test.
        PrefsUtils.putValue("IPADDRESS", "127.0.0.1");
        return terminal;
    }

    @Test
    public void dishesPickedOnTheSaleTabBecomeAnOrderWithTheirPricesAndDiscounts() throws Exception {
        SaleFoodFragment sale = saleTab();
        // Paying with an empty cart only raises a toast. This checks the guard before any dish is
        // added.
        sale.getView().findViewById(R.id.tv_sale_pay).performClick();
        assertEquals("購物車是空的", ShadowToast.getTextOfLatestToast());
        tap(rowWith((RecyclerView) sale.getView().findViewById(R.id.rv_rcm_category), "小菜"));
        add(sale, "燙青菜", 1);
        // One more found by the tab's search (POST product/search).
        tap(sale.getView().findViewById(R.id.tv_goods_search));
        SearchFoodFragment search = awaitPage(SearchFoodFragment.class);
        ((EditText) search.getView().findViewById(R.id.et_search_keyword)).setText("青菜");
        tap(search.getView().findViewById(R.id.tv_search_confirm));
        tap(rowWith((RecyclerView) search.getView().findViewById(R.id.rv_search_result), "燙青菜").findViewById(R.id.tv_buy_goods));
        // The search page closes once a result is bought, leaving the main fragment on top again
        // with the sale tab's cart updated.
        assertTrue(await(() -> top() == mainFragment()));
        // A dish's own page (its detail dialog) sells it too, with its tastes: a spiciness is needed.
        tap(rowWith((RecyclerView) sale.getView().findViewById(R.id.rv_goods), "牛肉麵").findViewById(R.id.view_content));
        // The buy button on the dish's detail dialog opens a second dialog for its tastes, so the
        // next lookup finds that newer dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_buy));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // Confirming with no spiciness picked is refused with this toast, and chooseTastes then
        // supplies one.
        assertEquals("請選擇：辣度", ShadowToast.getTextOfLatestToast());
        chooseTastes("大辣", "加蛋");
        // The count is 3: one dish from the category, one from search, and 牛肉麵 from its detail
        // dialog.
        assertEquals("3", ((TextView) sale.getView().findViewById(R.id.tv_shopcart_goodnum)).getText().toString());
        tap(sale.getView().findViewById(R.id.tv_sale_pay));
        FoodOrderPreviewFragment preview = awaitPage(FoodOrderPreviewFragment.class);

        RecyclerView lines = (RecyclerView) preview.getView().findViewById(R.id.rv_food_list);
        tap(rowWith(lines, "燙青菜").findViewById(R.id.tv_modify_price));
        // The dialog's decor view is kept so its fields can be found again after each tap.
        View priceDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(priceDialog.findViewById(R.id.cb_discount));
        ((EditText) priceDialog.findViewById(R.id.edit_food_modify_del_price)).setText("10");
        // A typed count steps down from what was typed: 3, then 2, as many as were picked.
        ((EditText) priceDialog.findViewById(R.id.edit_food_count)).setText("3");
        tap(priceDialog.findViewById(R.id.tv_food_count_del));
        // Tapping minus on a typed 3 gives 2, which shows that the step starts from the typed
        // value rather than the previous count.
        assertEquals("2", ((EditText) priceDialog.findViewById(R.id.edit_food_count)).getText().toString());
        tap(priceDialog.findViewById(R.id.btn_confirm_modify));
        // 會員九折 is picked three times through the whole-order discount dialog. After the odd number
        // of picks it stays on the order, as the discountList check below confirms.
        for (int pick = 0; pick < 3; pick++) {
            tap(preview.getView().findViewById(R.id.btn_all_discount));
            tap(rowWith((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler), "會員九折").findViewById(R.id.view_content));
        }
        // The preview's total must equal orderAmount on the stored order, which is checked as 250
        // below.
        assertEquals("應付金額：250", ((TextView) preview.getView().findViewById(R.id.tv_need_to_pay)).getText().toString());
        tap(preview.getView().findViewById(R.id.btn_submit_order));

        awaitPage(OrderDetailFragment.class);
        // The order is submitted unpaid, so its status is nopay and it holds two lines: the two
        // 燙青菜 picks merged into one line, plus 牛肉麵.
        JSONObject order = lastOrder();
        assertEquals("nopay", order.getString("orderStatus"));
        assertEquals(2, order.getJSONArray("orderItemList").size());
        // The first line's updatePrice carries the price set in the modify dialog.
        assertEquals(30, order.getJSONArray("orderItemList").getJSONObject(0).getDoubleValue("updatePrice"), 0);
        JSONArray tastes = order.getJSONArray("orderItemList").getJSONObject(1).getJSONArray("tasteList");
        assertEquals(Arrays.asList("大辣", "加蛋"), Arrays.asList(tastes.getJSONObject(0).getString("tasteName"), tastes.getJSONObject(1).getString("tasteName")));
        assertEquals(10, tastes.getJSONObject(1).getIntValue("price"));
        assertEquals("會員九折", order.getJSONArray("discountList").getJSONObject(0).getString("discountName"));
        assertEquals(25, order.getDoubleValue("serveAmount"), 0);
        assertEquals(250, order.getDoubleValue("orderAmount"), 0);
    }

    @Test
    public void aSearchOfMoreThanAPageListsEachMatchOnce() throws Exception {
        // 25 dumplings from the back office (POST product): two pages of 20.
        for (int i = 1; i <= 25; i++) {
            // Each request reuses the first session token the backend issued to the logged-in app.
            Request add = new Request.Builder().url("http://127.0.0.1:" + backend.port() + "/fnb/product")
                    .header("token", backend.sessionTokens().iterator().next())
                    .post(RequestBody.create(MediaType.parse("application/json"), "{\"productName\":\"水餃" + i + "\",\"categoryId\":\"C02\",\"productPrice\":60}"))
                    .build();
            // The response is closed right away because only the stored product matters.
            new OkHttpClient().newCall(add).execute().close();
        }
        SaleFoodFragment sale = saleTab();
        tap(sale.getView().findViewById(R.id.tv_goods_search));
        SearchFoodFragment search = awaitPage(SearchFoodFragment.class);
        ((EditText) search.getView().findViewById(R.id.et_search_keyword)).setText("水餃");
        tap(search.getView().findViewById(R.id.tv_search_confirm));
        RecyclerView results = (RecyclerView) search.getView().findViewById(R.id.rv_search_result);
        BaseQuickAdapter<GoodsListVo.DataBean, ?> adapter = (BaseQuickAdapter<GoodsListVo.DataBean, ?>) results.getAdapter();
        // Only the first page of 20 is listed until the list is scrolled.
        assertEquals(20, adapter.getData().size());

        // Scrolled to its end, the list asks for the next page, and then for none.
        for (int scroll = 0; scroll < 2; scroll++) {
            // The first scroll to the end loads the remaining 5. The second asks again and must
            // add nothing.
            results.scrollToPosition(results.getAdapter().getItemCount() - 1);
            idle();
        }
        Set<String> names = new HashSet<>();
        for (GoodsListVo.DataBean food : adapter.getData()) {
            names.add(food.productName);
        }
        assertEquals(25, adapter.getData().size());
        // 25 distinct names among 25 rows shows that no page was appended twice.
        assertEquals(25, names.size());
    }

    @Test
    public void aSetMealOfTheMenuNeedsEachOptionalGroupAndIsSoldAtThePriceOfItsPicks() throws Exception {
        SaleFoodFragment sale = saleTab();
        tap(rowWith((RecyclerView) sale.getView().findViewById(R.id.rv_rcm_category), "小菜"));
        add(sale, "小菜套餐", 1);
        PackageFoodDetailFragment screen = awaitPage(PackageFoodDetailFragment.class);
        // Confirming before the required drink group has a pick is refused with the toast below.
        tap(screen.getView().findViewById(R.id.btn_sure));
        assertEquals("請選擇飲料", ShadowToast.getTextOfLatestToast());

        ViewGroup groups = (ViewGroup) screen.getView().findViewById(R.id.choose_package_food_detail);
        // Child 1 of the group container is the drink group. The pick is made in its own list of
        // foods.
        tap(rowWith((RecyclerView) groups.getChildAt(1).findViewById(R.id.rv_package_foods), "珍珠奶茶").findViewById(R.id.view_content));
        // The screen's price follows the picks. It reads 80 once the milk tea is chosen.
        assertEquals("80", ((TextView) screen.getView().findViewById(R.id.tv_price)).getText().toString());
        tap(screen.getView().findViewById(R.id.btn_sure));
        assertTrue(await(() -> top() == mainFragment()));
        tap(sale.getView().findViewById(R.id.tv_sale_pay));
        tap(awaitPage(FoodOrderPreviewFragment.class).getView().findViewById(R.id.btn_submit_order));

        awaitPage(OrderDetailFragment.class);
        JSONObject line = lastOrder().getJSONArray("orderItemList").getJSONObject(0);
        // The second package group on the order line holds exactly the one drink that was picked.
        assertEquals(1, line.getJSONArray("productPackages").getJSONObject(1).getJSONArray("packageDetails").size());
        assertEquals("珍珠奶茶", line.getJSONArray("productPackages").getJSONObject(1).getJSONArray("packageDetails").getJSONObject(0).getString("productName"));
        assertEquals(88, lastOrder().getDoubleValue("orderAmount"), 0);
    }

    @Test
    public void anOrderPaidPartlyByACustomPayWayAndTheRestInCashGivesChange() throws Exception {
        // sold submits an order for these dishes and leaves its detail page open. The order totals
        // 94, as the custom pay screen shows.
        sold("滷肉飯", "燙青菜");
        PayTypeCashFragment custom = payBy("街口支付");
        TextView amount = (TextView) custom.getView().findViewById(R.id.tv_pay_count);
        // The pay screen starts at the full amount still owed.
        assertEquals("94", amount.getText().toString());
        tap(custom.getView().findViewById(R.id.tv_number_5));
        tap(custom.getView().findViewById(R.id.tv_number_0));
        tap(custom.getView().findViewById(R.id.btn_confirm));
        await(() -> !custom.isAdded());
        // With 50 paid by the custom way, the amount still owed is 94 − 50 = 44.
        assertEquals(44, lastOrder().getDoubleValue("nopayAmount"), 0);
        assertTrue(await(() -> "訂單金額：94，已付：50".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_has_offer)).getText())));

        PayTypeCashFragment cash = payBy("現金");
        tap(cash.getView().findViewById(R.id.tv_number_100));
        // Paying 100 in cash against the 44 owed gives 100 − 44 = 56 change.
        assertEquals("56", ((TextView) cash.getView().findViewById(R.id.tv_need_to_get_back)).getText().toString());
        tap(cash.getView().findViewById(R.id.btn_confirm));

        PayFinishFragment finish = awaitPage(PayFinishFragment.class);
        // The finish page lists cash at the 44 it settled, not the 100 handed over.
        assertTrue(await(() -> texts(finish.getView()).contains("現金：44")));
        JSONObject order = lastOrder();
        assertEquals("payed", order.getString("orderStatus"));
        JSONArray payments = order.getJSONArray("orderPayList");
        assertEquals("街口支付", payments.getJSONObject(0).getString("payWayName"));
        // The stored cash payment keeps the full 100 tendered, with its 56 change as returnAmount.
        assertEquals(100, payments.getJSONObject(1).getDoubleValue("payAmount"), 0);
        assertEquals(56, payments.getJSONObject(1).getDoubleValue("returnAmount"), 0);
    }

    @Test
    public void theCardTerminalTakesAPaymentAndRefundsItWhenTheOrderIsVoided() throws Exception {
        PayTerminal terminal = payTerminal();
        try {
            OrderDetailFragment detail = sold("牛肉麵/小辣");
            PayTypeCashFragment card = payBy("悠遊卡");
            tap(card.getView().findViewById(R.id.tv_number_1000));
            tap(card.getView().findViewById(R.id.btn_confirm));
            // 1000 exceeds the 198 owed, so confirming is refused. The keypad is then cleared and
            // 1, 9, 8 are typed.
            assertEquals("付款金額不可大於應付金額", ShadowToast.getTextOfLatestToast());
            tap(card.getView().findViewById(R.id.imb_number_clear));
            for (int digit : new int[]{R.id.tv_number_1, R.id.tv_number_9, R.id.tv_number_8}) {
                tap(card.getView().findViewById(digit));
            }
            tap(card.getView().findViewById(R.id.btn_confirm));
            awaitPage(PayFinishFragment.class);
            JSONObject payment = lastOrder().getJSONArray("orderPayList").getJSONObject(0);
            assertEquals("yykpay", payment.getString("payWay"));
            assertEquals(198, payment.getDoubleValue("payAmount"), 0);
            // The payment records the terminal's transaction id from its first approval, so a
            // later refund can refer to it.
            assertEquals(terminal.approved().get(0).getString("tranx_id"), payment.getString("payOrderId"));

            // Backing out of the finish page returns to the order's detail, whose button now reads
            // 作廢 because the order is paid.
            main.onBackPressed();
            awaitPage(OrderDetailFragment.class);
            assertTrue(await(() -> "作廢".equals(((TextView) detail.getView().findViewById(R.id.tv_already_return)).getText().toString())));
            tap(detail.getView().findViewById(R.id.tv_already_return));
            View reason = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) reason.findViewById(R.id.edit_reason)).setText("客人退單");
            tap(reason.findViewById(R.id.btn_confirm));
            assertTrue(await(() -> "blankout".equals(lastOrder().getString("orderStatus"))));
            // The second approval is the refund. The terminal takes amounts in hundredths, so 198
            // becomes 19800.
            assertEquals(19800, terminal.approved().get(1).getLongValue("pay_amount"));
            assertTrue(terminal.approved().get(1).getBooleanValue("refund"));
            assertEquals(198, lastOrder().getJSONArray("orderPayList").getJSONObject(1).getDoubleValue("returnAmount"), 0);
        } finally {
            // Shutting down in finally frees port 8080 for later tests, even when an assertion
            // fails.
            terminal.shutdown();
        }
    }

    @Test
    public void aPayCodeReadByTheScannerPaysTheOrder() throws Exception {
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getView().findViewById(R.id.ci_3));
        // The scan type is set under 設定 → 系統 before selling, because 掃碼支付 reads it when opening
        // the scanner.
        tap(awaitPage(SettingSystemFragment.class).getView().findViewById(R.id.ci_qrcode_scan_type));
        tap(rowWith((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler), "手機掃碼"));
        main.onBackPressed();
        awaitPage(MainFragment.class);
        sold("滷肉飯");
        PayTypeCashFragment scan = payBy("掃碼支付");
        tap(scan.getView().findViewById(R.id.btn_confirm));
        // The scan screen's success callback is called directly with a pay code, in place of a
        // camera read.
        awaitPage(QRCodeScanFragment.class).onScanQRCodeSuccess("LINEPAY-2718281828");

        awaitPage(PayFinishFragment.class);
        JSONObject order = lastOrder();
        assertEquals("payed", order.getString("orderStatus"));
        assertEquals("scanpay", order.getString("payWay"));
        assertEquals(50, order.getJSONArray("orderPayList").getJSONObject(0).getDoubleValue("payAmount"), 0);
    }

    @Test
    public void aHeldCartIsRestoredFromThePendingListAndSold() throws Exception {
        SaleFoodFragment sale = saleTab();
        add(sale, "珍珠奶茶", 2);
        // Holding the cart empties it and counts one held order on the tab.
        tap(sale.getView().findViewById(R.id.tv_pending_order));
        assertEquals("0", ((TextView) sale.getView().findViewById(R.id.tv_shopcart_goodnum)).getText().toString());
        assertEquals("1", ((TextView) sale.getView().findViewById(R.id.tv_pending_count)).getText().toString());

        tap(sale.getView().findViewById(R.id.view_pending_count));
        // one tap on the title keeps the held carts
        tap(awaitPage(OrderPendingListFragment.class).getView().findViewById(R.id.tv_title));
        // The held cart is stored in the local database until it is sold.
        assertEquals(1, SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().count());
        // The held carts are listed in a child fragment of the pending page, so the test waits for
        // it to be attached.
        await(() -> top().getChildFragmentManager().getFragments().size() > 0);
        View pending = top().getChildFragmentManager().getFragments().get(0).getView();
        tap(rowWith((RecyclerView) pending.findViewById(R.id.rv_search_result), "珍珠奶茶").findViewById(R.id.view_content));
        SaleFoodFragment restored = awaitPage(SaleFoodFragment.class);
        assertEquals("2", ((TextView) restored.getView().findViewById(R.id.tv_shopcart_goodnum)).getText().toString());
        tap(restored.getView().findViewById(R.id.tv_sale_pay));
        tap(awaitPage(FoodOrderPreviewFragment.class).getView().findViewById(R.id.btn_submit_order));

        awaitPage(OrderDetailFragment.class);
        assertEquals(2, lastOrder().getJSONArray("orderItemList").getJSONObject(0).getIntValue("productQuantity"));
        // Submitting the restored cart removes its held copy from the local database.
        assertEquals(0, SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().count());
    }
}
