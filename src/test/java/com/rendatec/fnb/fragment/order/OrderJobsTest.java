/*
 * Exercises the sales-order screens against the backend that SellingTest provides. salesList
 * switches the 銷售單 tab to a status tab and returns the list of the child page whose KEY_TYPE
 * argument matches. order finds an order by id among the orders the backend holds, so each test
 * can check a change both on screen and on the backend. The tests move orders between lists by
 * confirming or cancelling them, mark a paid take-away order picked up, save and delete discounts
 * on an order, and return dishes with reasons until the order is settled.
 */
package com.rendatec.fnb.fragment.order;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.fragment.foods.FoodOrderPreviewFragment;
import com.rendatec.fnb.fragment.foods.PayFinishFragment;
import com.rendatec.fnb.fragment.foods.PayTypeCashFragment;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.foods.SellingTest;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The 銷售單 tab's lists and an order's detail (confirm, cancel, a take-away order picked up),
 * and returning dishes of an order not yet paid with a reason (all of them: the order is settled),
 * against the backend stand-in.
 */
public class OrderJobsTest extends SellingTest {

    /** Taps a status tab of the 銷售單 tab: its list, loaded. */
    private RecyclerView salesList(String title, String status) throws Exception {
        SaleDataFragment sales = (SaleDataFragment) mainFragment().getChildFragmentManager().findFragmentByTag(SaleDataFragment.class.getName());
        // The title is a label inside the tab, and its parent is the view that takes the tap.
        tap((View) withText(sales.getView(), title).getParent());
        for (Fragment page : sales.getChildFragmentManager().getFragments()) {
            // Several list pages can be attached at once; the KEY_TYPE argument, such as "nopay"
            // or "all", tells them apart.
            if (page instanceof OrderListFragment && status.equals(page.getArguments().getString("KEY_TYPE"))) {
                // Lets the chosen page load its list before the caller reads it.
                idle();
                return (RecyclerView) page.getView().findViewById(R.id.rv_search_result);
            }
        }
        // Reached when no attached page has the wanted status.
        throw new AssertionError("no list of " + status);
    }

    private JSONObject order(String orderId) {
        for (Object order : backend.held("orders")) {
            if (orderId.equals(((JSONObject) order).getString("orderId")))
                return (JSONObject) order;
        }
        // Returns null when the backend holds no order with that id.
        return null;
    }

    @Test
    public void theSalesListsShowOrdersByStateAndTheDetailConfirmsOrCancelsThem() throws Exception {
        tab(R.id.btnOrder);
        // This order starts outside 待結帳; confirming it from its detail page moves it there.
        assertFalse(texts(salesList("待結帳", "nopay")).contains("202406150002"));
        RecyclerView all = salesList("全部", "all");
        assertTrue(texts(all).contains("202406150001"));
        tap(rowWith(all, "202406150002"));
        OrderDetailFragment detail = awaitPage(OrderDetailFragment.class);
        assertTrue(await(() -> texts(detail.getView()).contains("滷肉飯")));
        tap(withText(detail.getView(), "確認訂單"));
        // The confirm is checked on the backend first: the order's status becomes "nopay".
        assertTrue(await(() -> "nopay".equals(order("202406150002").getString("orderStatus"))));
        assertTrue(await(() -> texts(detail.getView()).contains("結帳")));
        // Each salesList call below taps its tab again, so every assertion reads the new status:
        // the order appears under 待結帳 and 未出單 but not under 已完成.
        main.onBackPressed();
        assertTrue(await(() -> top() == mainFragment()));
        assertTrue(texts(salesList("待結帳", "nopay")).contains("202406150002"));
        assertTrue(texts(salesList("未出單", "unprint")).contains("202406150002"));
        assertFalse(texts(salesList("已完成", "payed")).contains("202406150002"));

        tap(rowWith(salesList("全部", "all"), "202406150001"));
        OrderDetailFragment queued = awaitPage(OrderDetailFragment.class);
        // On this order, tv_already_return is the cancel action, and it appears only once the
        // detail has loaded.
        await(() -> queued.getView().findViewById(R.id.tv_already_return).isShown());
        tap(queued.getView().findViewById(R.id.tv_already_return));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> top() == mainFragment()));
        // A cancelled order is held as "invalid", and its row in 全部 shows 失效.
        assertEquals("invalid", order("202406150001").getString("orderStatus"));
        assertTrue(texts(rowWith(salesList("全部", "all"), "202406150001")).contains("失效"));
    }

    @Test
    public void aPaidTakeAwayOrderIsMarkedPickedUpFromItsList() throws Exception {
        SaleFoodFragment sale = saleTab();
        add(sale, "珍珠奶茶", 1);
        tap(sale.getView().findViewById(R.id.tv_sale_pay));
        FoodOrderPreviewFragment preview = awaitPage(FoodOrderPreviewFragment.class);
        // Choosing bring-out is what makes the order's diningWay "togo", which is checked below.
        tap(preview.getView().findViewById(R.id.rb_bring_out));
        ((EditText) preview.getView().findViewById(R.id.edit_user_name)).setText("王小明");
        ((EditText) preview.getView().findViewById(R.id.edit_user_tel)).setText("0911222333");
        tap(preview.getView().findViewById(R.id.btn_submit_order));
        awaitPage(OrderDetailFragment.class);
        // Submitting opens the order's detail with a dialog on top; payBy is called only once that
        // dialog shows.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        PayTypeCashFragment cash = payBy("現金");
        tap(cash.getView().findViewById(R.id.btn_confirm));
        awaitPage(PayFinishFragment.class);
        JSONObject order = lastOrder();
        assertEquals("togo", order.getString("diningWay"));
        // One 珍珠奶茶 comes to 60.
        assertEquals(60, order.getDoubleValue("orderAmount"), 0);
        main.onBackPressed();
        // Two back presses leave the pay finish page and then the order detail.
        main.onBackPressed();
        assertTrue(await(() -> top() == mainFragment()));

        tab(R.id.btnOrder);
        // The 已取餐外帶 list marks an order picked up on a long click followed by a confirm.
        rowWith(salesList("已取餐外帶", "togocomplete"), order.getString("orderId")).performLongClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // togoStatus 1 on the backend is the picked-up state, and the toast confirms the change.
        assertTrue(await(() -> order(order.getString("orderId")).getIntValue("togoStatus") == 1));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDiscountSavedOnAnOrdersDetailReducesItAndAShopDiscountIsDeleted() throws Exception {
        OrderDetailFragment detail = sold("牛肉麵/大辣");
        // Dismisses the dialog left over from selling so the detail page can be tapped.
        ShadowDialog.getLatestDialog().dismiss();
        tap(detail.getView().findViewById(R.id.tv_discount_all));
        // 自訂折扣 opens the custom discount form in a new dialog, which the next line reads from the
        // latest dialog's window.
        tap(rowWith((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler), "自訂折扣").findViewById(R.id.view_content));
        View custom = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) custom.findViewById(R.id.edit_discount_name)).setText("開幕優惠");
        tap(custom.findViewById(R.id.cb_discount));
        ((EditText) custom.findViewById(R.id.edit_modify_del_price)).setText("20");
        // Ticking cb_save also keeps the discount as a shop discount, which is why 開幕優惠 then shows
        // among the backend's discounts.
        tap(custom.findViewById(R.id.cb_save));
        tap(custom.findViewById(R.id.btn_confirm));
        assertTrue(await(() -> lastOrder().getJSONArray("discountList").size() == 1));
        assertTrue(backend.held("discounts").toJSONString().contains("開幕優惠"));
        // 178 is the order amount less the 20 entered, so the dish came to 198 before the
        // discount.
        assertEquals(178, lastOrder().getDoubleValue("orderAmount"), 0);
        assertTrue(await(() -> texts(detail.getView()).contains("開幕優惠 (-20)")));

        tap(detail.getView().findViewById(R.id.tv_discount_all));
        // view_delete on a row removes that shop discount from the backend.
        tap(rowWith((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler), "會員九折").findViewById(R.id.view_delete));
        assertTrue(await(() -> !backend.held("discounts").toJSONString().contains("會員九折")));
    }

    @Test
    public void dishesOfAnUnpaidOrderAreReturnedWithAReasonAddedAndDeletedOnTheWay() throws Exception {
        OrderDetailFragment detail = sold("滷肉飯", "燙青菜");
        ShadowDialog.getLatestDialog().dismiss();
        tap(detail.getView().findViewById(R.id.tv_already_return));
        OrderReturnFragment returns = awaitPage(OrderReturnFragment.class);
        // More than one row means both dishes have loaded.
        await(() -> ((RecyclerView) returns.getView().findViewById(R.id.rcv_goods)).getAdapter().getItemCount() > 1);
        tap(rowWith((RecyclerView) returns.getView().findViewById(R.id.rcv_goods), "燙青菜"));
        tap(returns.getView().findViewById(R.id.tv_return));
        // Returning without a reason is refused with this toast.
        assertEquals("請輸入退貨原因", ShadowToast.getTextOfLatestToast());

        tap(returns.getView().findViewById(R.id.view_to_choose_reason));
        View reasons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) reasons.findViewById(R.id.edit_reason)).setText("送錯桌");
        // A reason added here is saved on the backend, not only shown in the list.
        tap(reasons.findViewById(R.id.tv_new_add));
        assertTrue(await(() -> backend.held("reasons").toJSONString().contains("送錯桌")));
        RecyclerView reasonList = (RecyclerView) reasons.findViewById(R.id.recycler);
        assertTrue(await(() -> texts(reasonList).contains("送錯桌")));
        // iv_del on a row deletes that reason from the backend.
        tap(rowWith(reasonList, "客人取消").findViewById(R.id.iv_del));
        assertTrue(await(() -> !backend.held("reasons").toJSONString().contains("客人取消")));
        tap(rowWith(reasonList, "送錯桌"));
        // Ticks the option to return the dish to stock before the return is made.
        tap(returns.getView().findViewById(R.id.cb_food_refund_to_stock));
        tap(returns.getView().findViewById(R.id.tv_return));

        // Item 1 is 燙青菜, the second dish sold; its refundQuantity turning 1 shows the return
        // reached the backend.
        assertTrue(await(() -> lastOrder().getJSONArray("orderItemList").getJSONObject(1).getIntValue("refundQuantity") == 1));
        JSONObject order = lastOrder();
        assertEquals("送錯桌", order.getJSONArray("orderItemList").getJSONObject(1).getString("refundReason"));
        // The order drops to 50, the price of the 滷肉飯 still on it.
        assertEquals(50, order.getDoubleValue("orderAmount"), 0);

        // With every dish returned, nothing is left to pay: the order is settled at once.
        tap(rowWith((RecyclerView) returns.getView().findViewById(R.id.rcv_goods), "滷肉飯"));
        tap(returns.getView().findViewById(R.id.tv_return));
        assertTrue(await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null && ShadowDialog.getLatestDialog().isShowing()));
        // This last return asks for a confirm before it settles the order.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> "payed".equals(lastOrder().getString("orderStatus"))));
        // The order is settled at 0: its status is "payed" although no payment was taken.
        assertEquals(0, lastOrder().getDoubleValue("orderAmount"), 0);
    }
}
