/*
 * Robolectric tests that open each dialog on a freshly built AppCompatActivity, drive its views by
 * resource id, and compare what the views show and what the listeners receive. Every listener
 * writes its arguments, in call order, into results, so a single list equality checks both the
 * values and their count. idle advances the main looper's clock, which runs any delayed closing or
 * callback before the test looks at it. JUnit makes a new instance for each test, so results
 * starts empty every time and nothing carries over between tests.
 */
package com.rendatec.fnb.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendatec.fnb.model.entity.Check;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.view.wheelview.WheelView;
import com.umeshop.umeserver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs' own rules, worked through the dialogs as a screen opens them: their input checks,
 * the figures they compute and what they hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
    private AppCompatActivity activity;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window the
        // dialogs can be shown over.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * The looper is paused in these tests, so posted and delayed work only runs when its clock is
     * moved on; this moves it by millis and runs everything that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers, so dependent fields are recomputed straight away,
     * just as they would be when the user types.
     */
    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    @Test
    public void discountKeepsAmountAndPercentInStepAndHandsBackTheSignedAmount() {
        // The 80 passed here is the price the discount applies to; every figure below is worked
        // out from it.
        DiscountDialog dialog = new DiscountDialog(activity, 80);
        dialog.setListener((name, delPrice, percent, type, save) -> results.addAll(Arrays.asList(name, delPrice, percent, type, save)));
        dialog.show();

        // A 20 discount on 80 leaves 60 to pay, and 60/80 is a 75 percent share.
        type(dialog, R.id.edit_modify_del_price, "20");
        assertEquals("75", text(dialog, R.id.edit_modify_percent));
        assertEquals("60", text(dialog, R.id.tv_modify_price_amount));

        // Going the other way: 50 percent of 80 is 40, so both the discount and the amount left
        // become 40.
        type(dialog, R.id.edit_modify_percent, "50");
        assertEquals("40", text(dialog, R.id.edit_modify_del_price));
        assertEquals("40", text(dialog, R.id.tv_modify_price_amount));
        // under a discount a percentage above 100 would raise the price
        type(dialog, R.id.edit_modify_percent, "120");
        // The field is clamped to 100 rather than the input being refused.
        assertEquals("100", text(dialog, R.id.edit_modify_percent));
        // a discount above the price leaves nothing to pay, not twice the price
        type(dialog, R.id.edit_modify_del_price, "100");
        assertEquals("0", text(dialog, R.id.tv_modify_price_amount));

        // The values handed back for a 30 discount: the name is empty because saving was not asked
        // for, the amount is negated to -30.0, the percent is 50/80 = 62.5, and the type code is
        // 2.
        type(dialog, R.id.edit_modify_del_price, "30");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The dialog closes on confirm as well as reporting, which the next check shows.
        assertEquals(Arrays.<Object>asList("", -30.0, 62.5, 2, false), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void discountSavedForLaterNeedsAShortName() {
        DiscountDialog dialog = new DiscountDialog(activity, 80);
        dialog.setListener((name, delPrice, percent, type, save) -> results.add(name));
        dialog.show();
        ((CheckBox) dialog.findViewById(R.id.cb_save)).setChecked(true);

        // The save box is checked but no name was typed, so confirm must stop at the toast: the
        // listener is not called and the dialog stays open.
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertEquals(activity.getString(R.string.pealse_enter_discount_name), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertTrue(dialog.isShowing());
    }

    /**
     * productQuantityOld is set equal to productQuantity because the price dialog's cancel copies
     * it back; one test changes it to see that copy happen.
     */
    private GoodsListVo.DataBean goods(double price, int quantity) {
        GoodsListVo.DataBean goods = new GoodsListVo.DataBean();
        goods.productName = "牛肉麵";
        goods.productPrice = price;
        goods.productQuantity = quantity;
        goods.productQuantityOld = quantity;
        return goods;
    }

    /**
     * The dialog is given list position 3, and on confirm it hands back that position and writes
     * into the goods it was given.
     */
    @Test
    public void priceModifyWritesTheNewUnitPriceAndCountBack() {
        GoodsListVo.DataBean goods = goods(1200, 2);
        FoodPriceModifyDialog dialog = new FoodPriceModifyDialog(activity, 3, goods);
        dialog.setOnModifyListener((d, position, g) -> results.add(position));
        dialog.show();

        // With 200 taken off 1200, the unit price is 1000; times 2 that is 2000, and 1000/1200
        // shows as 83.33 once rounded to two places.
        type(dialog, R.id.edit_food_modify_del_price, "200");
        assertEquals("1000", text(dialog, R.id.edit_modify_price));
        assertEquals("2000", text(dialog, R.id.tv_modify_price_amount));
        assertEquals("83.33", text(dialog, R.id.edit_modify_percent));
        // The count goes from 2 to 3, and only the total follows: 1000 × 3 = 3000.
        dialog.findViewById(R.id.tv_food_count_add).performClick();
        assertEquals("3000", text(dialog, R.id.tv_modify_price_amount));

        dialog.findViewById(R.id.btn_confirm_modify).performClick();

        // Confirm writes straight into the DataBean, both the new unit price and the new count.
        assertEquals(1000.0, goods.updatePrice, 0);
        assertEquals(3, goods.productQuantity);
        assertEquals(Arrays.<Object>asList(3), results);
    }

    @Test
    public void priceModifyByPercentAndRestore() {
        GoodsListVo.DataBean goods = goods(20, 1);
        FoodPriceModifyDialog dialog = new FoodPriceModifyDialog(activity, 0, goods);
        dialog.show();
        ((RadioButton) dialog.findViewById(R.id.cb_add_price)).setChecked(true);
        // Switching to the raise-price radio changes the caption above the amount field.
        assertEquals(activity.getString(R.string.add_price_amount), text(dialog, R.id.tv_discount_del_price_title));

        // 85 percent of 20 is 17.
        type(dialog, R.id.edit_modify_percent, "85");
        assertEquals("17", text(dialog, R.id.edit_modify_price));

        // productQuantityOld is changed just before cancel to prove that cancel copies it back
        // into productQuantity, instead of keeping whatever the dialog showed.
        goods.productQuantityOld = 4;
        dialog.findViewById(R.id.btn_cancel_modify).performClick();
        // Cancel writes this value into updatePrice.
        assertEquals(-888888.0, goods.updatePrice, 0);
        assertEquals(4, goods.productQuantity);
    }

    @Test
    public void stockChangeStopsAtZeroAndRefusesTooLargeAStock() {
        // The stock before any change is 5.
        StockModifyDialog dialog = new StockModifyDialog(activity, 5);
        dialog.setSureListener(amount -> results.add(amount));
        dialog.show();

        ((RadioButton) dialog.findViewById(R.id.cb_del_amount)).setChecked(true);
        // Taking away 8 from a stock of 5 shows 0, not -3.
        type(dialog, R.id.edit_modify_amount, "8");
        assertEquals("0", text(dialog, R.id.tv_stock_amount_after_modify));
        ((RadioButton) dialog.findViewById(R.id.cb_replace_amount)).setChecked(true);
        // Replace mode shows the typed 8 as the new stock, whatever the 5 was.
        assertEquals("8", text(dialog, R.id.tv_stock_amount_after_modify));

        ((RadioButton) dialog.findViewById(R.id.cb_add_amount)).setChecked(true);
        // The nine-digit entry is cut to eight digits, so the field never holds more than
        // 99999999.
        type(dialog, R.id.edit_modify_amount, "999999999");
        assertEquals("99999999", text(dialog, R.id.edit_modify_amount));
        // In add mode 5 + 99999999 is over the limit, so confirm shows the stock_limit toast and
        // reports nothing.
        dialog.findViewById(R.id.btn_confirm_modify).performClick();
        assertEquals(activity.getString(R.string.stock_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        // 5 + 10 gives 15.
        type(dialog, R.id.edit_modify_amount, "10");
        dialog.findViewById(R.id.btn_confirm_modify).performClick();
        // The check only comes after 600 ms of looper time, so the report and the closing need not
        // happen at the moment of the click.
        idle(600);
        assertEquals(Arrays.<Object>asList(15), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void numberWheelTurnedByDraggingChoosesTheItemInTheMiddle() {
        List<String> items = Arrays.asList("1人", "2人", "3人", "4人", "5人", "6人");
        NumberChooseDialog dialog = new NumberChooseDialog(activity, items, new NumberChooseDialog.NumberChooseListener() {
            @Override
            public void onItemChosen(int index, String value) {
                results.add(index);
                results.add(value);
            }

            @Override
            public void onEmptyClick() {
            }
        });
        dialog.show();
        idle(10);
        WheelView wheel = (WheelView) dialog.findViewById(R.id.wv_list);
        // One row of the wheel is 32 dp; it is converted to pixels so the drags below are measured
        // in rows.
        int row = DensityUtils.dpToPx(32);

        // two rows up, slowly enough not to fling, and a little past: the wheel settles on the nearest row
        long t = SystemClock.uptimeMillis();
        // Each move is 200 ms after the last and covers a tenth of two rows plus 6 px, so the
        // wheel is dragged slowly, then lifted after a further 400 ms.
        float y = 300;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 100, y - i * (2 * row + 6) / 10f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_UP, 100, y - (2 * row + 6), 0));
        idle(500);
        // The wheel started at item 0, so two rows up lands on index 2; the extra 6 px is not
        // enough to reach the next row.
        assertEquals(2, wheel.getCurrentItem());

        // it does not turn past the last item
        dialog.selectItem(5);
        // From the last item (index 5 of six), a drag of three more rows up must leave the wheel
        // where it is.
        t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, y - 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, y - 3 * row, 0));
        idle(500);
        assertEquals(5, wheel.getCurrentItem());

        // selectItem moves the wheel by code, and confirm hands back both the index and that
        // item's text.
        dialog.selectItem(2);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Arrays.<Object>asList(2, "3人"), results);
    }

    @Test
    public void timePeriodHandsBackTheWheelsTimes() {
        TimePeriodDialog dialog = new TimePeriodDialog(activity, 9, 30, 18, 5,
                (d, startHour, startMinute, endHour, endMinute) -> results.addAll(Arrays.asList(startHour, startMinute, endHour, endMinute)));
        dialog.show();

        dialog.findViewById(R.id.tv_confirm).performClick();

        // Nothing was turned, so confirm hands back the four times the dialog was built with, in
        // the order start hour, start minute, end hour, end minute.
        assertEquals(Arrays.<Object>asList(9, 30, 18, 5), results);
    }

    @Test
    public void twoButtonDialogReportsTheChoiceAndCloses() {
        TwoButtonDialog dialog = new TwoButtonDialog(activity).setTitleText("刪除").setMessage("確定刪除此餐點？")
                .setResultListener(pass -> results.add(pass));
        dialog.show();
        // TwoButtonDialog wraps a Dialog rather than being one, so its views are found through
        // getDialog().
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.tv_message).getVisibility());

        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();

        assertEquals(Arrays.<Object>asList(true), results);
        assertFalse(dialog.isShowing());

        // With no message set the message view is GONE, and hideButtons removes the cancel button
        // as well, leaving one button.
        TwoButtonDialog single = new TwoButtonDialog(activity).hideButtons();
        assertEquals(View.GONE, single.getDialog().findViewById(R.id.btn_cancle).getVisibility());
        assertEquals(View.GONE, single.getDialog().findViewById(R.id.tv_message).getVisibility());

        // a message set by the init callback shows as well
        TwoButtonDialog initialised = new TwoButtonDialog(activity, (helper, d) -> ((TwoButtonDialog) d).setMessage("確定登出？"));
        // The init callback gets the helper and the dialog; a message set from inside it must make
        // the message view visible just as a later setMessage does.
        assertEquals(View.VISIBLE, initialised.getDialog().findViewById(R.id.tv_message).getVisibility());
    }

    @Test
    public void returnReasonNeedsAReason() {
        ReturnReasonDialog dialog = new ReturnReasonDialog(activity);
        dialog.setOnReasonListener((sure, content) -> results.addAll(Arrays.asList(sure, content)));
        dialog.show();

        // Confirm with the reason field empty shows the prompt toast and does not report.
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(activity.getString(R.string.please_enter_cancel_invoice_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        type(dialog.getDialog(), R.id.edit_reason, "餐點送錯");
        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        // The report and the close only show up after the looper has been moved on by 400 ms.
        idle(400);
        assertEquals(Arrays.<Object>asList(true, "餐點送錯"), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputDialogHandsBackTheTextAndCancelHandsBackNothing() {
        // This dialog shows as soon as it is built, as the next check proves without any show()
        // call.
        InputDialog dialog = new InputDialog(activity, true);
        dialog.setListener((success, result) -> results.addAll(Arrays.asList(success, result)));
        assertTrue(dialog.isShowing());

        type(dialog, R.id.edit_message, " 1234");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The text comes back exactly as typed, leading space included, and confirm leaves the
        // dialog open.
        assertEquals(Arrays.<Object>asList(true, " 1234"), results);
        assertTrue(dialog.isShowing());

        results.clear();
        dialog.findViewById(R.id.btn_cancle).performClick();
        idle(400);
        // Cancel reports false with a null text, and the dialog closes once 400 ms have passed.
        assertEquals(Arrays.<Object>asList(false, null), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkListShowsTheFixedPayTypesThenTheShopsOwnAndPrintsOnce() {
        List<Check.CheckCustomPayType> custom = new ArrayList<>();
        for (String name : new String[]{"禮券", "街口支付", "員工餐"}) {
            Check.CheckCustomPayType type = new Check.CheckCustomPayType();
            type.name = name;
            type.amount = 100;
            custom.add(type);
        }
        // The four amounts come before the shop's own pay types; the second one, 800.5, is the one
        // the test later finds in the bank-card row.
        CheckListDialog dialog = new CheckListDialog(activity, 1500.0, 800.5, 0.0, 120.0, custom);
        dialog.setPrintListener(view -> results.add(view.getId()));
        dialog.show();

        LinearLayout rows = (LinearLayout) dialog.getDialog().findViewById(R.id.view_content);
        // There are seven rows, and the last shop type, 員工餐, is in row 6.
        assertEquals(7, rows.getChildCount());
        assertEquals(activity.getString(R.string.bank_swipe_card), ((TextView) rows.getChildAt(1).findViewById(R.id.tv_pay_type_name)).getText().toString());
        assertEquals("800.5", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_pay_type_amount)).getText().toString());
        assertEquals("員工餐", ((TextView) rows.getChildAt(6).findViewById(R.id.tv_pay_type_name)).getText().toString());
        // more than two of the shop's own types: the list scrolls in a fixed height
        ScrollView scroll = (ScrollView) dialog.getDialog().findViewById(R.id.scroll_view);
        // Three shop types is more than two, so the scroll view gets a fixed height of 330 dp.
        assertEquals(DensityUtils.dp2px(330), scroll.getLayoutParams().height);

        View print = dialog.getDialog().findViewById(R.id.btn_print);
        print.performClick();
        // The print button turns itself off after one click, so the listener receives one view id
        // and no more.
        assertFalse(print.isEnabled());
        assertEquals(Arrays.<Object>asList(R.id.btn_print), results);
    }
}
