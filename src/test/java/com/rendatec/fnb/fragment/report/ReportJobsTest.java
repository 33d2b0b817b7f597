/*
 * Drives the 報表 tab against the backend that SellingTest provides, and each test first sells and
 * pays orders so the figures can be checked. report opens the tab and one of its items. page
 * switches the statistics report to a tab and finds that page's first RecyclerView through list.
 * choose and pick answer the chooser and the date and time dialogs that a header row opens.
 * loggedOut checks that handing over the shift or checking the day ended on the login screen.
 * Amounts recur across the tests: 牛肉麵/小辣 with 珍珠奶茶 comes to 264, 滷肉飯 to 50, and 牛肉麵/小辣 alone to
 * 198.
 */
package com.rendatec.fnb.fragment.report;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.activity.LoginActivity;
import com.rendatec.fnb.fragment.check.DailyCheckFragment;
import com.rendatec.fnb.fragment.check.DailyCheckHistoryFragment;
import com.rendatec.fnb.fragment.check.NewDailyCheckHistoryDetailFragment;
import com.rendatec.fnb.fragment.check.NewDailyCheckHistoryFragment;
import com.rendatec.fnb.fragment.foods.PayFinishFragment;
import com.rendatec.fnb.fragment.foods.PayTypeCashFragment;
import com.rendatec.fnb.fragment.foods.SellingTest;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.fragment.order.OrderListFragment;
import com.rendatec.fnb.fragment.order.SaleDataFragment;
import com.rendatec.fnb.fragment.report.statistic.CashierReportFragment;
import com.rendatec.fnb.fragment.report.statistic.DishListReportFragment;
import com.rendatec.fnb.fragment.report.statistic.FoodStockReportFragment;
import com.rendatec.fnb.fragment.report.statistic.OperatingReportFragment;
import com.rendatec.fnb.fragment.report.statistic.SumReportFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 報表 tab against the backend stand-in, on orders sold and paid from the sale tab: the
 * statistics reports (summary, takings by pay way, dishes ranking, stock, abnormal orders) over
 * the ranges and filters their headers offer; the shift handed over and the day checked, each
 * then logged out and listed in its history; the sales receipts.
 */
public class ReportJobsTest extends SellingTest {

    /** Sells these dishes from the sale tab and pays the order in cash: its detail shows again. */
    private OrderDetailFragment paidInCash(String... dishes) throws Exception {
        sold(dishes);
        tap(payBy("現金").getView().findViewById(R.id.btn_confirm));
        awaitPage(PayFinishFragment.class);
        // Backing out of the pay finish page lands on the paid order's detail, which is returned
        // so a test can act on that order.
        main.onBackPressed();
        return awaitPage(OrderDetailFragment.class);
    }

    /** 報表 tab, then one of its items. */
    private void report(int item) throws Exception {
        tab(R.id.btnHomeReportList);
        // Finds ReportFragment by its class-name tag inside the main fragment; the item id selects
        // the report.
        tap(mainFragment().getChildFragmentManager().findFragmentByTag(ReportFragment.class.getName()).getView().findViewById(item));
    }

    /** Taps a tab of the statistics report: its page's list. */
    private RecyclerView page(StatisticReportFragment stats, String title, Class<? extends Fragment> type) throws Exception {
        tap((View) withText(stats.getView(), title).getParent());
        for (Fragment page : stats.getChildFragmentManager().getFragments()) {
            // A page that is not yet showing has no view and is skipped, so the first page of that
            // type with a view is taken.
            if (type.isInstance(page) && page.getView() != null) {
                idle();
                return list(page.getView());
            }
        }
        // Reached when no page of that type has a view after the tap.
        throw new AssertionError("no page " + title);
    }

    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView)
            return (RecyclerView) root;
        // Searches depth-first with children in order; the first RecyclerView found wins, and null
        // comes back when the tree has none.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) root).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps an entry of the chooser the tapped header row opens. */
    private static void choose(View row, String entry) throws InterruptedException {
        tap(row);
        // The chooser lists its entries in a RecyclerView inside the latest dialog, and the row
        // holding the entry is tapped.
        tap(rowWith((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler), entry));
    }

    /** Taps a time label and answers the date and the time dialogs it opens. */
    private static void pick(View label, Calendar day, int hour, int minute) throws InterruptedException {
        tap(label);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The date dialog must be confirmed before the time dialog exists; after that, the latest
        // dialog is the time dialog.
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The main screen was left for the login screen. */
    private void loggedOut() throws Exception {
        // Passing main::isFinishing lets await poll until the activity finishes.
        assertTrue(await(main::isFinishing));
        Intent next = shadowOf(main).getNextStartedActivity();
        // The next activity started must be LoginActivity, which shows the session ended.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theStatisticsReportsAgreeWithTheOrdersPaidToday() throws Exception {
        paidInCash("牛肉麵/小辣", "珍珠奶茶");
        backToMainScreen();
        paidInCash("滷肉飯");
        backToMainScreen();
        // This third order is voided after payment with the reason 客人退單, so only the first two
        // orders count as turnover.
        OrderDetailFragment voided = paidInCash("檸檬紅茶");
        assertTrue(await(() -> voided.getView().findViewById(R.id.tv_already_return).isShown()));
        tap(voided.getView().findViewById(R.id.tv_already_return));
        View reason = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) reason.findViewById(R.id.edit_reason)).setText("客人退單");
        tap(reason.findViewById(R.id.btn_confirm));
        // A paid order that was voided is held as "blankout".
        assertTrue(await(() -> "blankout".equals(lastOrder().getString("orderStatus"))));
        backToMainScreen();

        report(R.id.ci_report);
        StatisticReportFragment stats = awaitPage(StatisticReportFragment.class);
        View summary = rowWith(page(stats, "營業匯總", SumReportFragment.class), "營業額");
        // 314 is 264 for the first order plus 50 for the second, with the voided order left out;
        // 157 equals 314 divided by the 2 orders counted.
        assertEquals("314", text(summary, R.id.tv_business));
        assertEquals("2", text(summary, R.id.tv_turnover));
        assertEquals("157", text(summary, R.id.tv_pay));

        RecyclerView takings = page(stats, "收款報表", CashierReportFragment.class);
        // The cash row still counts the voided order's 39 (353 − 39 = 314), and the 作廢退款 row
        // carries the −39.
        assertTrue(texts(rowWith(takings, "現金")).contains("353"));
        assertTrue(texts(rowWith(takings, "作廢退款")).contains("-39"));
        // The 內用 row's sum comes to the same 314.
        assertEquals("314", text(rowWith(takings, "內用"), R.id.tv_sum));

        RecyclerView dishes = page(stats, "餐點排行", DishListReportFragment.class);
        assertTrue(texts(rowWith(dishes, "牛肉麵")).contains("1"));
        // The voided dish is missing from the ranking.
        assertFalse(texts(dishes).contains("檸檬紅茶"));

        RecyclerView stock = page(stats, "庫存報表", FoodStockReportFragment.class);
        // Stock falls by one for each dish sold: 牛肉麵 to 29 and 珍珠奶茶 to 49, while 珍珠奶茶 stays at 50
        // when none is sold, as the range test shows.
        assertTrue(texts(rowWith(stock, "牛肉麵")).contains("29"));
        assertTrue(texts(rowWith(stock, "珍珠奶茶")).contains("49"));

        RecyclerView abnormal = page(stats, "異常操作", OperatingReportFragment.class);
        String row = texts(rowWith(abnormal, "客人退單"));
        // The abnormal row must hold the amount 39, the whole-order kind 整單退 and operator 001; the
        // row's text is the failure message.
        assertTrue(row, row.contains("39") && row.contains("整單退") && row.contains("001"));
    }

    @Test
    public void aRangeEndingBeforeItBeginsIsRefusedAndFiltersLeaveOrdersOut() throws Exception {
        paidInCash("牛肉麵/小辣");
        backToMainScreen();
        report(R.id.ci_report);
        StatisticReportFragment stats = awaitPage(StatisticReportFragment.class);
        View summary = rowWith(page(stats, "營業匯總", SumReportFragment.class), "營業額");
        // Before any range is picked, the summary counts today's one order.
        assertEquals("1", text(summary, R.id.tv_turnover));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // %tF formats as year-month-day, the form the time labels show before the time.
        String day = String.format("%tF", yesterday);
        pick(summary.findViewById(R.id.tv_begintime), yesterday, 10, 0);
        assertEquals(day + " 10:00", text(summary, R.id.tv_begintime));
        pick(summary.findViewById(R.id.tv_endtime), yesterday, 9, 30);
        // An end before the begin is refused with a toast, and the count stays at 1, so the range
        // was not applied.
        assertEquals(main.getString(R.string.endtime_smaller_than_begintime), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(summary, R.id.tv_turnover));
        pick(summary.findViewById(R.id.tv_endtime), yesterday, 18, 30);
        // Yesterday from 10:00 to 18:30 holds none of today's orders, so the count falls to 0.
        assertTrue(await(() -> "0".equals(text(summary, R.id.tv_turnover))));
        assertEquals(day + " 18:30", text(summary, R.id.tv_endtime));

        RecyclerView takings = page(stats, "收款報表", CashierReportFragment.class);
        View header = rowWith(takings, "收款方式");
        // The summary's range does not carry over to this page: today's 198 in cash still shows.
        assertTrue(texts(rowWith(takings, "現金")).contains("198"));
        choose(header.findViewById(R.id.rl_pay_way), "刷卡");
        // Filtering by 刷卡 drops the cash row and leaves 內用 at 0, because the only order was paid
        // in cash.
        assertTrue(await(() -> !texts(takings).contains("現金")));
        assertEquals("0", text(rowWith(takings, "內用"), R.id.tv_sum));

        RecyclerView dishes = page(stats, "餐點排行", DishListReportFragment.class);
        assertTrue(texts(dishes).contains("牛肉麵"));
        // Header filters sit on different views on each page: rl_pay_way for these choosers, and
        // ll_left for the stock category.
        choose(rowWith(dishes, "分類").findViewById(R.id.rl_pay_way), "飲料");
        assertTrue(await(() -> !texts(dishes).contains("牛肉麵")));

        RecyclerView stock = page(stats, "庫存報表", FoodStockReportFragment.class);
        choose(rowWith(stock, "分類").findViewById(R.id.ll_left), "飲料");
        assertTrue(await(() -> !texts(stock).contains("牛肉麵")));
        // No 珍珠奶茶 was sold in this test, so its stock is still 50.
        assertTrue(texts(rowWith(stock, "珍珠奶茶")).contains("50"));
        choose(rowWith(stock, "品名").findViewById(R.id.rl_pay_way), "珍珠奶茶");
        // The row found by its stock of 50 is the 珍珠奶茶 row chosen by name.
        assertTrue(texts(rowWith(stock, "50")).contains("珍珠奶茶"));
        assertFalse(texts(stock).contains("牛肉麵"));
    }

    @Test
    public void aShiftIsHandedOverLoggedOutAndListedInItsHistory() throws Exception {
        paidInCash("牛肉麵/小辣", "珍珠奶茶");
        backToMainScreen();
        report(R.id.ci_jiaojieban);
        ChangeShiftsFragment shift = awaitPage(ChangeShiftsFragment.class);
        // 264 is the one paid order of 牛肉麵/小辣 and 珍珠奶茶, all paid in cash.
        assertTrue(await(() -> "264".equals(text(shift.getView(), R.id.tv_changeshift_total_saleMoney))));
        assertEquals("1", text(shift.getView(), R.id.tv_changeshift_total_orderNum));
        assertTrue(texts(rowWith((RecyclerView) shift.getView().findViewById(R.id.rv_channel_data), "現金")).contains("264"));
        // No slip: the print box is unticked.
        tap(shift.getView().findViewById(R.id.ll_print_check));
        tap(shift.getView().findViewById(R.id.btn_changeshift_exit));
        // Confirming the exit hands over the shift and logs out.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        loggedOut();
        JSONObject handedOver = backend.held("changeRecords").getJSONObject(0);
        // The backend's handover record keeps the 264 and the operator 001 who handed over.
        assertEquals(264, handedOver.getDoubleValue("orderAmountQuantity"), 0);
        assertEquals("001", handedOver.getString("operatorCode"));

        // openMainScreen logs in again, so the screens that follow start a new shift.
        openMainScreen();
        report(R.id.ci_jiaojieban);
        ChangeShiftsFragment next = awaitPage(ChangeShiftsFragment.class);
        // The next shift starts where this one was handed over.
        assertTrue(await(() -> "0".equals(text(next.getView(), R.id.tv_changeshift_total_orderNum))));
        tap(withText(next.getView(), "交接班記錄"));
        ChangeShiftHistoryFragment history = awaitPage(ChangeShiftHistoryFragment.class);
        RecyclerView records = (RecyclerView) history.getView().findViewById(R.id.rv_changeshift_history);
        assertTrue(await(() -> records.getAdapter().getItemCount() > 0));
        // The history row for 001 shows the handed-over total.
        assertTrue(texts(rowWith(records, "001")).contains("收款合計：264"));
    }

    /** The shop has no receipt printer: its cash-table print location is dropped on the stand-in. */
    private void noReceiptPrinter() throws Exception {
        // Deletes print location PM01 through the backend's HTTP API, using the first session
        // token it issued. A login must have happened first; with no token, iterator().next()
        // throws.
        Request delete = new Request.Builder().url("http://127.0.0.1:" + backend.port() + "/fnb/printmanager?managerId=PM01")
                .delete().header("token", backend.sessionTokens().iterator().next()).build();
        // The response is closed at once, since only the deletion matters.
        new OkHttpClient().newCall(delete).execute().close();
    }

    @Test
    public void theDayIsCheckedWithoutAReceiptPrinterLoggedOutAndListed() throws Exception {
        paidInCash("滷肉飯");
        backToMainScreen();
        noReceiptPrinter();
        report(R.id.ci_rijie);
        DailyCheckFragment check = awaitPage(DailyCheckFragment.class);
        // 50 is the single 滷肉飯 order, paid in cash.
        assertTrue(await(() -> "50".equals(text(check.getView(), R.id.tv_all))));
        tap(check.getView().findViewById(R.id.btn_print));
        View takings = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(takings).contains("50"));
        tap(takings.findViewById(R.id.btn_print));
        // With PM01 gone, printing stops at a dialog whose title reads "尚未設定收銀印表機的 IP".
        assertEquals("尚未設定收銀印表機的 IP", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), me.winds.widget.R.id.tv_title));
        // Confirming that dialog still checks the day and logs out, after which the backend holds
        // one day check of 50.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        loggedOut();
        assertEquals(50, backend.held("dayChecks").getJSONObject(0).getDoubleValue("receiveAmount"), 0);

        openMainScreen();
        report(R.id.ci_newrijiehistory);
        // The newer history lists the check under operator 001, and its detail shows the 50.
        RecyclerView days = (RecyclerView) awaitPage(NewDailyCheckHistoryFragment.class).getView().findViewById(R.id.rv_newcheck);
        assertTrue(await(() -> days.getAdapter().getItemCount() > 0));
        tap(rowWith(days, "001"));
        NewDailyCheckHistoryDetailFragment detail = awaitPage(NewDailyCheckHistoryDetailFragment.class);
        assertTrue(texts(detail.getView()).contains("50"));
        backToMainScreen();

        report(R.id.ci_rijie);
        // The older 日結記錄 list, opened from the daily check page, shows the same total.
        tap(withText(awaitPage(DailyCheckFragment.class).getView(), "日結記錄"));
        RecyclerView checks = (RecyclerView) awaitPage(DailyCheckHistoryFragment.class).getView().findViewById(R.id.rv_changeshift_history);
        assertTrue(await(() -> checks.getAdapter().getItemCount() > 0));
        assertTrue(texts(rowWith(checks, "收款合計")).contains("收款合計：50"));
    }

    @Test
    public void anOrderLeftUnpaidRefusesTheDailyCheck() throws Exception {
        sold("牛肉麵/小辣");
        // Dismissing the dialog left from selling leaves the order unpaid.
        ShadowDialog.getLatestDialog().dismiss();
        backToMainScreen();
        report(R.id.ci_rijie);
        DailyCheckFragment check = awaitPage(DailyCheckFragment.class);
        tap(check.getView().findViewById(R.id.btn_print));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_print));
        // The unpaid order blocks the check: a toast shows, and the backend holds no day check.
        assertEquals(main.getString(R.string.has_un_finish_order_can_not_check), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.held("dayChecks").isEmpty());
    }

    @Test
    public void theSalesReceiptsOfTheReportTabListThePaidOrders() throws Exception {
        paidInCash("牛肉麵/小辣");
        String paid = lastOrder().getString("orderId");
        backToMainScreen();
        report(R.id.ci_receipt);
        SaleDataFragment receipts = awaitPage(SaleDataFragment.class);
        // The parent of the 已完成 label takes the tap, as on the statistics pages.
        tap((View) withText(receipts.getView(), "已完成").getParent());
        for (Fragment page : receipts.getChildFragmentManager().getFragments()) {
            // Only the page whose KEY_TYPE is "payed" is checked: the order just paid is listed,
            // and the other held order is not.
            if (page instanceof OrderListFragment && "payed".equals(page.getArguments().getString("KEY_TYPE"))) {
                RecyclerView done = (RecyclerView) page.getView().findViewById(R.id.rv_search_result);
                assertTrue(await(() -> texts(done).contains(paid)));
                assertFalse(texts(done).contains("202406150002"));
            }
        }
        // The order count label ends in 1, the one order paid in this test.
        assertTrue(text(receipts.getView(), R.id.tv_sale_orderNum).endsWith("1"));
    }

    @Test
    public void aWaiterIsRefusedTheHandoverTheDailyCheckAndTheReports() throws Exception {
        // amy logs in with a waiter's rights in place of the default operator.
        logInAndOpenMain("amy", "654321");
        for (int item : new int[]{R.id.ci_jiaojieban, R.id.ci_rijie, R.id.ci_newrijiehistory, R.id.ci_report}) {
            report(item);
            // Each item is refused with the no-permission toast, and no page is pushed over the
            // main fragment.
            assertEquals(main.getString(R.string.no_permission_tip), ShadowToast.getTextOfLatestToast());
            assertTrue(top() == mainFragment());
        }
    }
}
