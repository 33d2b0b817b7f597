package com.rendatec.fnb.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.foods.PackageFoodDetailFragment;
import com.rendatec.fnb.fragment.qrcode.QRCodeCreateFragment;
import com.rendatec.fnb.fragment.report.statistic.SumReportFragment;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.umeshop.umeserver.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the screens hold: a report's time range (begin strictly before end, sent with seconds,
 * only with the report permission), a set meal's required picks and price, and the scanner
 * handing its text back to the screen that opened it. The backend is reached through the JVM's proxy setting, as in BaseScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest extends ProxiedScreenTest {
    /** Taps a time label and answers the date and the time dialogs it opens. */
    private void pick(TextView label, int year, int month, int day, int hour, int minute) {
        label.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void summaryAsksForARangeOnlyWhenBeginIsBeforeEnd() throws Exception {
        SolsaTiaApplication.permissions = new ArrayList<>(Collections.singletonList("REPORT_SUMMARY"));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"businessMoney\":1234.5,\"saleOrderNum\":7}}"));
        SumReportFragment screen = new SumReportFragment();
        activity.loadRootFragment(android.R.id.content, screen);
        idle();
        assertEquals("http://pos.example/fnb/summary", url(server.takeRequest(5, TimeUnit.SECONDS)).toString());
        TextView begin = (TextView) screen.getView().findViewById(R.id.tv_begintime);
        TextView end = (TextView) screen.getView().findViewById(R.id.tv_endtime);
        assertEquals("1234.5", ((TextView) screen.getView().findViewById(R.id.tv_business)).getText().toString());
        assertEquals("7", ((TextView) screen.getView().findViewById(R.id.tv_turnover)).getText().toString());

        pick(begin, 2024, 5, 2, 10, 0);
        assertEquals("2024-05-02 10:00", begin.getText().toString());
        pick(end, 2024, 5, 2, 9, 30);
        assertEquals(activity.getString(R.string.endtime_smaller_than_begintime), ShadowToast.getTextOfLatestToast());
        pick(end, 2024, 5, 2, 10, 0);
        assertEquals("", end.getText().toString());
        idle();
        assertEquals(1, server.getRequestCount());

        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"businessMoney\":80,\"saleOrderNum\":1}}"));
        pick(end, 2024, 5, 2, 18, 30);
        idle();
        HttpUrl url = url(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals("2024-05-02 10:00:00", url.queryParameter("beginTime"));
        assertEquals("2024-05-02 18:30:00", url.queryParameter("endTime"));
        assertEquals("2024-05-02 18:30", end.getText().toString());
        assertEquals("80", ((TextView) screen.getView().findViewById(R.id.tv_business)).getText().toString());
    }

    @Test
    public void summaryWithoutThePermissionAsksNothing() throws Exception {
        SumReportFragment screen = new SumReportFragment();
        activity.loadRootFragment(android.R.id.content, screen);
        idle();
        TextView begin = (TextView) screen.getView().findViewById(R.id.tv_begintime);
        pick(begin, 2024, 5, 2, 10, 0);
        idle();
        assertEquals(activity.getString(R.string.no_app_permission_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("", begin.getText().toString());
        assertEquals(0, server.getRequestCount());
    }

    /** Keeps what the set-meal screen posts. */
    public static class Cart {
        GoodsListVo.DataBean chosen;

        @Subscribe
        public void onPackage(GoodsListVo.DataBean data) {
            chosen = data;
        }
    }

    private static PackageDetailBean dish(String id, String name, double adjustPrice) {
        PackageDetailBean dish = new PackageDetailBean();
        dish.productId = id;
        dish.productName = name;
        dish.adjustPrice = adjustPrice;
        dish.quantity = 1;
        return dish;
    }

    @Test
    public void setMealNeedsEachOptionalGroupAndPricesThePicks() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":[]}"));
        PackageItemBean main = new PackageItemBean();
        main.packageContent = "主餐";
        main.packageType = "M";
        main.optionalQuantity = 1;
        main.packageDetails = new ArrayList<>(Collections.singletonList(dish("p1", "排骨飯", 0)));
        PackageItemBean drink = new PackageItemBean();
        drink.packageContent = "飲料";
        drink.packageType = "O";
        drink.optionalQuantity = 1;
        drink.packageDetails = new ArrayList<>(Arrays.asList(dish("p2", "紅茶", 0), dish("p3", "奶茶", 10)));
        GoodsListVo.DataBean meal = new GoodsListVo.DataBean();
        meal.productId = "m1";
        meal.productName = "排骨套餐";
        meal.productPrice = 150;
        meal.productPackages = new ArrayList<>(Arrays.asList(main, drink));
        Cart cart = new Cart();
        EventBus.getDefault().register(cart);
        try {
            activity.loadRootFragment(android.R.id.content, QRCodeCreateFragment.newInstance("root"));
            idle();
            PackageFoodDetailFragment screen = PackageFoodDetailFragment.newInstance("排骨套餐", meal);
            activity.findFragment(QRCodeCreateFragment.class).start(screen);
            idle();

            screen.getView().findViewById(R.id.btn_sure).performClick();
            idle();
            assertEquals(activity.getString(R.string.please_choose) + "飲料", ShadowToast.getTextOfLatestToast());
            assertNull(cart.chosen);

            ViewGroup groups = (ViewGroup) screen.getView().findViewById(R.id.choose_package_food_detail);
            RecyclerView drinks = (RecyclerView) groups.getChildAt(1).findViewById(R.id.rv_package_foods);
            drinks.measure(0, 0);
            drinks.layout(0, 0, 480, 800);
            drinks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_content).performClick();
            idle();
            assertEquals("160", ((TextView) screen.getView().findViewById(R.id.tv_price)).getText().toString());

            screen.getView().findViewById(R.id.btn_sure).performClick();
            idle();
            assertEquals(2, cart.chosen.productPackages.size());
            assertEquals("奶茶", cart.chosen.productPackages.get(1).packageDetails.get(0).productName);
            assertEquals(1, cart.chosen.productPackages.get(1).packageDetails.size());
            assertFalse(screen.isAdded());
        } finally {
            EventBus.getDefault().unregister(cart);
        }
    }

    /** The screen that opens the scanner, keeping what comes back. */
    public static class Opener extends SupportFragment {
        int resultCode;
        Bundle data;

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Test
    public void scannerHandsAReadCodeBackAndKeepsScanningAfterAnEmptyOne() throws Exception {
        activity.loadRootFragment(android.R.id.content, QRCodeCreateFragment.newInstance("root"));
        idle();
        Opener opener = new Opener();
        activity.findFragment(QRCodeCreateFragment.class).start(opener);
        idle();
        QRCodeScanFragment scanner = QRCodeScanFragment.newInstance("掃描");
        opener.startForResult(scanner, 7);
        idle();

        scanner.onScanQRCodeSuccess("");
        idle();
        assertEquals(activity.getString(R.string.scan_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isAdded());
        assertNull(opener.data);

        scanner.onScanQRCodeSuccess("TABLE-12");
        idle();
        assertFalse(scanner.isAdded());
        assertEquals(SupportFragment.RESULT_OK, opener.resultCode);
        assertEquals("TABLE-12", opener.data.getString("result"));
    }
}
