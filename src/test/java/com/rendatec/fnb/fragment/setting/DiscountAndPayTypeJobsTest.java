/*
 * Drives the discount manager and the custom pay type list through the app's own screens, starting
 * from the settings tab, and checks both what the lists show and what the backend holds
 * afterwards. The helpers `settings`, `discounts` and `payTypes` walk two menu levels down and
 * wait for the list to load. `held` and `payNames` flatten the backend's "discounts" and "payWays"
 * arrays into strings the tests compare. Two tests then return to the main screen and check that
 * the order preview and the pay dialog offer what was added and not what was deleted. The counts
 * asserted assume one discount and one pay type are held when each test begins.
 */
package com.rendatec.fnb.fragment.setting;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.fragment.foods.FoodOrderPreviewFragment;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.foods.SellingTest;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shop's discounts (設定 → 營運設定 → 折扣管理) and custom pay types (設定 → 系統設定 → 自訂付款方式)
 * from the program's start, on the backend stand-in; the order preview and the pay dialog then
 * offer what was added.
 */
public class DiscountAndPayTypeJobsTest extends SellingTest {

    /** Opens an item of the settings tab's menu, then an item of the page it opens. */
    private <T extends Fragment> T settings(int menuItem, Class<? extends Fragment> menuPage, int item, Class<T> page) throws Exception {
        // The settings tab is selected first because the next line finds SettingMainFragment by
        // its class name as tag among the main fragment's children; if that fragment is absent,
        // the lookup yields null and `getView` throws.
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getChildFragmentManager().findFragmentByTag(SettingMainFragment.class.getName()).getView().findViewById(menuItem));
        // The menu page is awaited before its item is tapped, since the transaction that shows it
        // may not have run when the previous tap returns.
        tap(awaitPage(menuPage).getView().findViewById(item));
        return awaitPage(page);
    }

    private DiscountManagerFragment discounts() throws Exception {
        DiscountManagerFragment discounts = settings(R.id.ci_4, SettingOperationFragment.class, R.id.ci_discount, DiscountManagerFragment.class);
        // The held size is read again on every poll, so this waits until the list shows exactly
        // one row per discount the backend holds, whatever that number is.
        assertTrue(await(() -> list(discounts).getAdapter().getItemCount() == backend.held("discounts").size()));
        return discounts;
    }

    private CustomizePayTypeListFragment payTypes() throws Exception {
        CustomizePayTypeListFragment payTypes = settings(R.id.ci_3, SettingSystemFragment.class, R.id.ci_customize_pay_type, CustomizePayTypeListFragment.class);
        // One row is expected because a single pay type is held at start; the later counts of 3
        // after two adds and 2 after one delete build on it.
        assertTrue(await(() -> list(payTypes).getAdapter().getItemCount() == 1));
        return payTypes;
    }

    private static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A discount the stand-in holds: its name, type, percentage and amount. */
    private String held(int index) {
        // For example, a held discount yields "午餐八折 1 80.0 -20.0": the name, the raw discountType,
        // then the percentage and the amount as doubles, each separated by one space.
        JSONObject discount = backend.held("discounts").getJSONObject(index);
        return discount.getString("discountName") + " " + discount.get("discountType") + " "
                + discount.getDoubleValue("discountPercentage") + " " + discount.getDoubleValue("discountAmount");
    }

    /** The names of the pay types the stand-in holds. */
    private String payNames() {
        List<String> names = new ArrayList<>();
        // The names are kept in the backend's stored order, so the result reads like "[禮券, 員工餐]"
        // and a reordering would fail the comparison.
        for (Object way : backend.held("payWays")) {
            names.add(((JSONObject) way).getString("payName"));
        }
        return names.toString();
    }

    /** Types a name into the new pay type dialog that the list's button opens, and confirms it. */
    private static Dialog addPayType(CustomizePayTypeListFragment payTypes, String name) throws InterruptedException {
        tap(payTypes.getView().findViewById(R.id.btn_to));
        // The latest dialog is the one the tap just opened, so this must follow the tap directly
        // with no other dialog shown in between.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_message)).setText(name);
        tap(input.findViewById(R.id.btn_confirm));
        // the dialog closes a moment after the keyboard
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The dialog is returned so that a caller can check whether it stayed open after the name
        // was refused.
        return input;
    }

    @Test
    public void discountsAreAddedEditedAndDeletedAndTheOrderPreviewOffersThem() throws Exception {
        DiscountManagerFragment discounts = discounts();
        tap(discounts.getView().findViewById(R.id.btn_to));
        EditDiscountFragment add = awaitPage(EditDiscountFragment.class);
        type(add, R.id.edit_discount_name, "午餐八折");
        // Percent mode is chosen before the value is typed; the editor then derives the reduction
        // as 100 minus the percentage, so typing 80 shows 20.
        tap(add.getView().findViewById(R.id.cb_discount_percent));
        type(add, R.id.edit_modify_percent, "80");
        assertEquals("20", ((TextView) add.getView().findViewById(R.id.edit_modify_del_price)).getText().toString());
        tap(add.getView().findViewById(R.id.btn_save));
        assertEquals(main.getString(R.string.save_success), toast());
        awaitPage(DiscountManagerFragment.class);
        assertTrue(await(() -> list(discounts).getAdapter().getItemCount() == 2));
        // Index 1 is the new discount, placed after the one held at start; it is stored with type
        // 1, percentage 80.0 and amount -20.0.
        assertEquals("午餐八折 1 80.0 -20.0", held(1));

        // 會員九折 becomes a fixed 5 off
        tap(rowWith(list(discounts), "會員九折 (90%)").findViewById(R.id.view_content));
        // Tapping a row's content opens the same editor, filled with that discount, which the name
        // check confirms before anything is changed.
        EditDiscountFragment edit = awaitPage(EditDiscountFragment.class);
        assertEquals("會員九折", ((TextView) edit.getView().findViewById(R.id.edit_discount_name)).getText().toString());
        type(edit, R.id.edit_discount_name, "會員減五元");
        // Switching to price mode and typing 5 makes the editor fill the percent field with 100
        // minus 5, that is 95.
        tap(edit.getView().findViewById(R.id.cb_discount_price));
        type(edit, R.id.edit_modify_del_price, "5");
        assertEquals("95", ((TextView) edit.getView().findViewById(R.id.edit_modify_percent)).getText().toString());
        tap(edit.getView().findViewById(R.id.btn_save));
        awaitPage(DiscountManagerFragment.class);
        assertTrue(await(() -> texts(list(discounts)).contains("會員減五元 (-5)")));
        // The id at index 0 is unchanged, so saving an edit updates the existing record rather
        // than adding a new one.
        assertEquals("DC01", backend.held("discounts").getJSONObject(0).getString("discountId"));
        // Only the name, type 2 and amount -5.0 are checked; the percentage in the middle of the
        // string is left open.
        assertTrue(held(0), held(0).startsWith("會員減五元 2 ") && held(0).endsWith(" -5.0"));

        tap(rowWith(list(discounts), "會員減五元").findViewById(R.id.view_delete));
        assertTrue(await(() -> list(discounts).getAdapter().getItemCount() == 1));
        assertEquals(main.getString(R.string.delete_success), toast());
        // After the delete only the discount added earlier remains in the backend.
        assertEquals(1, backend.held("discounts").size());

        // the order preview offers the discount added: 牛肉麵 180 at 80%, and 10% service on 180
        backToMainScreen();
        SaleFoodFragment sale = saleTab();
        add(sale, "牛肉麵/小辣", 1);
        tap(sale.getView().findViewById(R.id.tv_sale_pay));
        FoodOrderPreviewFragment preview = awaitPage(FoodOrderPreviewFragment.class);
        tap(preview.getView().findViewById(R.id.btn_all_discount));
        RecyclerView offered = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // The deleted discount's name must not appear anywhere in the offered list.
        assertFalse(texts(offered).contains("會員"));
        tap(rowWith(offered, "午餐八折 (80%)").findViewById(R.id.view_content));
        // The amount due is 180 × 0.8 = 144 for the dish, plus 10% service on the undiscounted
        // 180, that is 18, giving 162.
        assertEquals("應付金額：162", ((TextView) preview.getView().findViewById(R.id.tv_need_to_pay)).getText().toString());
    }

    @Test
    public void payTypesAreAddedAndDeletedAndThePayDialogOffersThem() throws Exception {
        CustomizePayTypeListFragment payTypes = payTypes();
        addPayType(payTypes, "禮券");
        addPayType(payTypes, "員工餐");
        assertTrue(await(() -> list(payTypes).getAdapter().getItemCount() == 3));
        // The toast checked here is the one from the second add, since each add shows its own.
        assertEquals(main.getString(R.string.add_success), toast());
        tap(rowWith(list(payTypes), "街口支付").findViewById(R.id.view_delete));
        // The row's delete control only opens a confirmation dialog; the row goes only after its
        // confirm button is tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> list(payTypes).getAdapter().getItemCount() == 2));
        // Each row's text includes its delete label, so that label and the trailing newline are
        // stripped, leaving the remaining names in list order.
        assertEquals("禮券\n員工餐", texts(list(payTypes)).replace("刪除\n", "").trim());
        assertEquals("[禮券, 員工餐]", payNames());

        backToMainScreen();
        sold("滷肉飯");
        // Both new pay types must be offered next to each other in the order they were added, and
        // the deleted one not at all.
        String ways = texts(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view));
        assertTrue(ways, ways.contains("禮券\n員工餐") && !ways.contains("街口支付"));
    }

    // Rules and refusals the jobs rest on.

    @Test
    public void theDiscountEditorRefusesLongOrBlankNamesAndOnlyUnpickedRowsAreSwipedAway() throws Exception {
        DiscountManagerFragment discounts = discounts();
        tap(discounts.getView().findViewById(R.id.btn_to));
        EditDiscountFragment add = awaitPage(EditDiscountFragment.class);
        // The same prompt answers both a name that is too long and a name of spaces only, so a
        // blank name counts as no name.
        for (String name : new String[]{"七個字的折扣名", "   "}) {
            type(add, R.id.edit_discount_name, name);
            tap(add.getView().findViewById(R.id.btn_save));
            assertEquals(main.getString(R.string.pealse_enter_discount_name), toast());
        }
        // After both refusals the editor is still shown, and nothing new was saved.
        assertTrue(add.isVisible());
        main.onBackPressed();
        awaitPage(DiscountManagerFragment.class);

        // in edit mode a tap picks a row, which a swipe then leaves; the toolbar deletes what is picked
        Toolbar toolbar = (Toolbar) discounts.getView().findViewById(R.id.toolbar);
        // Edit mode is switched on through the toolbar menu; `idle` lets the mode change reach the
        // list before rows are tapped.
        toolbar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        idle();
        tap(rowWith(list(discounts), "會員九折").findViewById(R.id.view_content));
        // In edit mode the first tap picks the row, and the row's delete control then deletes
        // nothing, which the unchanged count of 1 proves.
        tap(rowWith(list(discounts), "會員九折").findViewById(R.id.view_delete));
        assertEquals(1, backend.held("discounts").size());
        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // The toolbar delete removes every picked row, so both the list and the backend end empty.
        assertTrue(await(() -> list(discounts).getAdapter().getItemCount() == 0));
        assertEquals(0, backend.held("discounts").size());
    }

    @Test
    public void payTypeNamesAreLimitedToTenCharactersAndTheBackendRefusesATakenOne() throws Exception {
        CustomizePayTypeListFragment payTypes = payTypes();
        // The name has eleven characters, one over the limit, so the dialog stays open and is
        // reused for the next tries.
        Dialog input = addPayType(payTypes, "十一個字的付款方式名稱");
        assertEquals(main.getString(R.string.pay_type_name_limit), toast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.edit_message)).setText(" ");
        tap(input.findViewById(R.id.btn_confirm));
        assertEquals(main.getString(R.string.please_enter_pay_type_name), toast());
        ((EditText) input.findViewById(R.id.edit_message)).setText("街口支付");
        tap(input.findViewById(R.id.btn_confirm));
        // The duplicate name is refused by the backend rather than by the dialog, so its message
        // arrives later and is awaited.
        assertTrue(await(() -> "此付款方式已存在".equals(toast())));

        // a delete let go of keeps the pay type
        tap(rowWith(list(payTypes), "街口支付").findViewById(R.id.view_delete));
        // Cancelling the confirmation leaves both the backend's pay types and the list's row count
        // unchanged.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle));
        assertEquals("[街口支付]", payNames());
        assertEquals(1, list(payTypes).getAdapter().getItemCount());
    }
}
