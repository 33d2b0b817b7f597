/*
 * Drives the settings tab's screens from the logged-in main screen: tables, QR codes, roles and
 * users, system, operation and device options, the about page and logging out. The tests then
 * check the backend's held records, stored preferences and what other screens show. `settings`,
 * `open`, `click`, `type`, `row` and `menu` navigate and act on views. `drag` feeds raw touch
 * events while the frame clock is paused, and `decode` reads a QR image back with ZXing. Many
 * tests leave a screen with `backToMainScreen` and open it again, so that the values checked come
 * from what was stored rather than from the fragment still open. The counts asserted rest on the
 * data held at start: four tables, six QR codes, two roles and two users.
 */
package com.rendatec.fnb.fragment.setting;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.FromStartTest;
import com.rendatec.fnb.dialog.TimePeriodDialog;
import com.rendatec.fnb.view.wheelview.WheelView;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.LoginActivity;
import com.rendatec.fnb.fragment.setting.role.EditRoleFragment;
import com.rendatec.fnb.fragment.setting.role.ManageRoleFragment;
import com.rendatec.fnb.fragment.setting.user.AddUserFragment;
import com.rendatec.fnb.fragment.setting.user.EditUserDetailFragment;
import com.rendatec.fnb.fragment.setting.user.ManageUserFragment;
import com.rendatec.fnb.util.AppInfoUtils;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.view.CommonItem;
import com.rendatec.fnb.fragment.desktop.EditTableFragment;
import com.rendatec.fnb.fragment.desktop.TableManageFragment;
import com.rendatec.fnb.fragment.qrcode.QRCodeCreateFragment;
import com.rendatec.fnb.fragment.qrcode.QRCodeManageFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs from the program's start: the admin logs in, taps the 設定 tab, an item of the
 * settings menu and the screen's controls, against the backend stand-in on this machine.
 */
public class SettingsJobsTest extends FromStartTest {

    /** Opens an item of the settings tab's menu (R.id.ci_1 ... ci_11) and waits for its page. */
    private <T extends Fragment> T settings(int item, Class<T> page) throws Exception {
        tab(R.id.btnHomeSetting);
        // The settings page is looked up by its class name as tag among the main fragment's
        // children, which exists only after the tab above has been selected.
        return open(mainFragment().getChildFragmentManager().findFragmentByTag(SettingMainFragment.class.getName()), item, page);
    }


    /** Taps a control of the page. */
    private static void click(Fragment page, int id) throws InterruptedException {
        tap(page.getView().findViewById(id));
    }

    /** Taps an item of the page and waits for the page it opens. */
    private <T extends Fragment> T open(Fragment from, int item, Class<T> page) throws Exception {
        click(from, item);
        // Waiting here lets callers use the returned page at once, even though the tap only
        // schedules the fragment transaction.
        return awaitPage(page);
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling to the position and idling the main looper lays the row out first; without
        // that, an off-screen row has no view holder and `findViewHolderForAdapterPosition`
        // returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps an item of the page's toolbar menu. */
    private static void menu(Fragment page, int itemId) throws InterruptedException {
        ((Toolbar) page.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        // Idling lets the menu action's effects, such as a mode change or an opened dialog, run
        // before the caller checks them.
        idle();
    }

    /** Holds a row of the list down, drags it onto another row's place and lets go. */
    private static void drag(RecyclerView list, int from, int to) throws InterruptedException {
        View held = row(list, from);
        // The touch starts at the centre of the held row.
        float x = held.getLeft() + held.getWidth() / 2f, y = held.getTop() + held.getHeight() / 2f;
        // The target lies 1 pixel inside the other row's top edge when moving up, or 1 pixel above
        // its bottom edge when moving down, so the held row fully crosses it; for example,
        // dragging from 3 to 0 aims at row 0's top plus 1.
        float target = row(list, to).getTop() + (to < from ? 1 : held.getHeight() - 1);
        // Frames come as the clock moves on, so the drag's scrolling that asks for each next frame ends.
        ShadowChoreographer.setPaused(true);
        // All the gesture's events share this down time, which is what ties them into one gesture.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger is held past the long-press timeout plus 200 ms, so the press turns into a
        // drag before any movement.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        for (int step = 1; step <= 10; step++) {
            // The pointer moves a tenth of the way per step, reaching the target at step 10, and
            // 50 ms pass between steps.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (target - y) * step / 10, 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, target, 0));
        // Ten 100 ms advances let the drop's settling and the save that follows the reorder run
        // before the clock is unpaused.
        for (int frame = 0; frame < 10; frame++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Unpausing restores normal frame timing for the steps that follow the drag.
        ShadowChoreographer.setPaused(false);
        idle();
    }

    /** The text of the QR code an image shows. */
    private static String decode(View image) throws Exception {
        // The image's drawable must be a BitmapDrawable; any other drawable makes this cast throw.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The pixels are read row by row with a stride of the bitmap's width, binarized, and
        // handed to ZXing's reader, which throws when it finds no code.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String tableCodes(JSONArray tables) {
        StringBuilder codes = new StringBuilder();
        for (Object table : tables) {
            codes.append(((JSONObject) table).getString("tableCode")).append(' ');
        }
        // Codes are joined in the backend's stored order with single spaces and trimmed, for
        // example "A1 A2 A3 B1".
        return codes.toString().trim();
    }

    @Test
    public void tablesAreAddedWithTheirCodeEditedDeletedAndSorted() throws Exception {
        SettingOperationFragment operation = settings(R.id.ci_4, SettingOperationFragment.class);
        TableManageFragment tables = open(operation, R.id.ci_1, TableManageFragment.class);
        RecyclerView list = (RecyclerView) tables.getView().findViewById(R.id.rv_qrcode);
        assertEquals(4, list.getAdapter().getItemCount());

        EditTableFragment add = open(tables, R.id.btn_to_add_qrcode, EditTableFragment.class);
        type(add, R.id.edit_table_code, "C1");
        click(add, R.id.ci_choose_qrcode);
        RecyclerView codes = (RecyclerView) dialog().findViewById(R.id.rv_list);
        // The chooser offers two codes here, and the test picks the second.
        assertEquals(2, codes.getAdapter().getItemCount());
        tap(row(codes, 1));
        click(add, R.id.btn_save);
        awaitPage(TableManageFragment.class);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 5));
        assertEquals("A1 A2 A3 B1 C1", tableCodes(backend.held("tables")));
        // The new table is appended at index 4, bound to the code id picked in the chooser.
        assertEquals("Q06", backend.held("tables").getJSONObject(4).getString("codeId"));

        // A2 renamed A5; its own code stays chosen
        tap(row(list, 1).findViewById(R.id.view_content));
        EditTableFragment edit = awaitPage(EditTableFragment.class);
        type(edit, R.id.edit_table_code, "A5");
        click(edit, R.id.btn_save);
        awaitPage(TableManageFragment.class);
        assertEquals("A1 A5 A3 B1 C1", tableCodes(backend.held("tables")));
        // Renaming keeps the table's place in the order and its bound code id.
        assertEquals("Q02", backend.held("tables").getJSONObject(1).getString("codeId"));

        // Row 2 is A3; the delete takes effect only after the dialog is confirmed.
        tap(row(list, 2).findViewById(R.id.view_delete));
        tap(dialog().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> list.getAdapter().getItemCount() == 4));
        assertEquals("A1 A5 B1 C1", tableCodes(backend.held("tables")));

        // in edit mode C1 is held and dragged to the top
        menu(tables, R.id.action_edit);
        // C1, in row 3, is moved to row 0; the backend's order changes only after the drop is
        // saved.
        drag(list, 3, 0);
        assertTrue(await(() -> "C1 A1 A5 B1".equals(tableCodes(backend.held("tables")))));

        // with eat-first on (系統設定) the sale tab is the table map, which shows them
        backToMainScreen();
        SettingSystemFragment system = settings(R.id.ci_3, SettingSystemFragment.class);
        // This toggle switches on eat-first, which makes the sale tab show the table map.
        click(system, R.id.view_eat_first);
        backToMainScreen();
        tab(R.id.btnHomeSaleFood);
        // The map is awaited until C1 appears; only then are the renamed and deleted tables
        // checked as absent.
        assertTrue(await(() -> texts(mainFragment().getView()).contains("C1")));
        String map = texts(mainFragment().getView());
        assertTrue(map, map.contains("A5") && !map.contains("A2") && !map.contains("A3"));
    }

    @Test
    public void qrCodesAreCreatedInABatchDisabledDeletedAndShownAsImages() throws Exception {
        SettingOperationFragment operation = settings(R.id.ci_4, SettingOperationFragment.class);
        QRCodeManageFragment codes = open(operation, R.id.ci_2, QRCodeManageFragment.class);
        RecyclerView list = (RecyclerView) codes.getView().findViewById(R.id.rv_qrcode);
        // Six codes are held at start.
        assertEquals(6, list.getAdapter().getItemCount());

        QRCodeCreateFragment create = open(codes, R.id.btn_to_add_qrcode, QRCodeCreateFragment.class);
        type(create, R.id.edit_number, "101");
        click(create, R.id.btn_add_qrcode);
        // A batch of 101 is refused with the over-100 message, and nothing is created.
        assertEquals(main.getString(R.string.qrcode_create_above_100), ShadowToast.getTextOfLatestToast());
        type(create, R.id.edit_number, "3");
        click(create, R.id.btn_add_qrcode);
        awaitPage(QRCodeManageFragment.class);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 9));
        // A batch of 3 brings the list to 9, and the last new code carries the number "0009",
        // continuing the numbering.
        assertEquals("0009", backend.held("qrcodes").getJSONObject(8).getString("codeNum"));

        // 0001 (table A1) disabled, 0005 (free) deleted
        tap(row(list, 0).findViewById(R.id.view_limit));
        assertTrue(await(() -> backend.held("qrcodes").getJSONObject(0).getBooleanValue("disabled")));
        assertEquals(main.getString(R.string.limit_success), ShadowToast.getTextOfLatestToast());
        // Row 4 is code 0005, which no table uses, so it can be deleted once the dialog is
        // confirmed.
        tap(row(list, 4).findViewById(R.id.view_delete));
        tap(dialog().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> list.getAdapter().getItemCount() == 8));
        // The number is searched with its quotes so that it cannot match inside some longer value.
        assertFalse(backend.held("qrcodes").toJSONString().contains("\"0005\""));

        // the bound codes in use (0002, 0003) shown as images that read back as their content
        click(codes, R.id.btn_to_add_qrcode_display);
        // This control filters the list to the bound codes in use, which leaves two.
        assertEquals(2, list.getAdapter().getItemCount());
        // With the filter on, the same add control opens a dialog of code images instead of the
        // create page.
        click(codes, R.id.btn_to_add_qrcode);
        ViewGroup cards = (ViewGroup) dialog().findViewById(R.id.rv_qrcode_image);
        // The first card's image must decode to the order link carrying the branch and the code id
        // Q02.
        assertEquals("http://pos.example/h5/order?braId=B0001&codeId=Q02", decode(cards.getChildAt(0).findViewById(R.id.iv_qrcode)));
        assertTrue(texts(cards).contains("A2"));
    }

    @Test
    public void aRoleAndAUserAreAddedAndTheNewUserLogsInWithTheRolesPermissions() throws Exception {
        SettingUsersFragment people = settings(R.id.ci_2, SettingUsersFragment.class);
        ManageRoleFragment roles = open(people, R.id.ci_2, ManageRoleFragment.class);
        // Two roles are held at start.
        assertEquals(2, ((RecyclerView) roles.getView().findViewById(R.id.rv_menu)).getAdapter().getItemCount());
        // On this page the control with id btn_logout opens the editor for a new role.
        EditRoleFragment role = open(roles, R.id.btn_logout, EditRoleFragment.class);
        RecyclerView permissions = (RecyclerView) role.getView().findViewById(R.id.recycler_permission);
        type(role, R.id.edit_role_name, "收銀員");
        tap(row(permissions, 0).findViewById(R.id.cb));
        tap(row(permissions, 7).findViewById(R.id.cb));
        click(role, R.id.btn_save);
        awaitPage(ManageRoleFragment.class);
        // Ticking rows 0 and 7 stores those two permissions, in row order, as a JSON array string
        // on the third role.
        assertEquals("[\"FNB_SALES_DOC\",\"FNB_REPORT\"]", backend.held("roles").getJSONObject(2).getString("permissions"));

        main.onBackPressed();
        ManageUserFragment users = open(awaitPage(SettingUsersFragment.class), R.id.ci_1, ManageUserFragment.class);
        RecyclerView list = (RecyclerView) users.getView().findViewById(R.id.rv_menu);
        AddUserFragment add = open(users, R.id.btn_logout, AddUserFragment.class);
        type(add, R.id.edit_user_name, "小明");
        type(add, R.id.edit_user_password, "246810");
        type(add, R.id.edit_user_numbering, "003");
        click(add, R.id.ci_user_role);
        // Row 2 of the role chooser is the role just added, which the later check of roleId R0003
        // confirms.
        tap(row((RecyclerView) dialog().findViewById(R.id.recycler), 2));
        click(add, R.id.btn_save);
        awaitPage(ManageUserFragment.class);
        assertTrue(await(() -> list.getAdapter().getItemCount() == 3));
        tap(row(list, 2));
        EditUserDetailFragment detail = awaitPage(EditUserDetailFragment.class);
        // The user code shown on the detail page is the one the new user logs in with below.
        String code = ((CommonItem) detail.getView().findViewById(R.id.ci_user_code)).getValue();
        assertEquals("R0003", backend.held("users").getJSONObject(2).getString("roleId"));

        // 小明 logs in with the code shown and may sell but not manage users
        logInAndOpenMain(code, "246810");
        assertEquals("小明", SolsaTiaApplication.getAccount().data.braUserName);
        click(settings(R.id.ci_2, SettingUsersFragment.class), R.id.ci_1);
        // The new user's role lacks user management, so opening the user list shows the
        // no-permission tip.
        assertEquals(main.getString(R.string.no_permission_tip), ShadowToast.getTextOfLatestToast());
        // The sales permission granted to the role is held by the logged-in account.
        assertTrue(MoneyUtils.hasPermission("FNB_SALES_DOC"));
    }

    @Test
    public void loggingOutDropsThePushTokenAndReturnsToLogin() throws Exception {
        // the main screen registers the device's push token a second after it opens
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The token must be registered before logging out, so that its removal below proves
        // something.
        assertTrue(await(() -> !backend.pushTokens().isEmpty()));
        tab(R.id.btnHomeSetting);
        // Here btn_logout is the logout control on the settings main page.
        click(mainFragment().getChildFragmentManager().findFragmentByTag(SettingMainFragment.class.getName()), R.id.btn_logout);

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The backend's list of push tokens is empty again once the logout has finished.
        assertTrue(await(() -> backend.pushTokens().isEmpty()));
    }

    private static String value(Fragment page, int item) {
        return ((CommonItem) page.getView().findViewById(item)).getValue();
    }

    private static void wheel(Dialog dialog, int wheel, int index) {
        ((WheelView) dialog.findViewById(wheel)).setCurrentItem(index);
    }

    @Test
    public void systemSettingsBookingTimesAndDecimalsAreReadBackWhenTheScreenOpensAgain() throws Exception {
        SettingSystemFragment system = settings(R.id.ci_3, SettingSystemFragment.class);
        // This turns on the people-number control, which is checked as selected after reopening.
        click(system, R.id.view_people_number_control);
        // reserved take-away on: the shop's booking hours are asked for at once
        click(system, R.id.view_reserve_bring_out);
        assertTrue(await(() -> dialog() instanceof TimePeriodDialog && dialog().isShowing()));
        Dialog hours = dialog();
        // Wheel indexes 10, 21 and 30 give the hours shown later as "10:00~21:30"; the wheel that
        // is not set stays at index 0.
        wheel(hours, R.id.wv_1, 10);
        wheel(hours, R.id.wv_3, 21);
        wheel(hours, R.id.wv_4, 30);
        tap(hours.findViewById(R.id.tv_confirm));
        // Confirming stores a single booking-hours record.
        assertTrue(await(() -> backend.held("bespeakTimes").size() == 1));

        SettingDecimalFragment decimal = open(system, R.id.ci_deal_decimal, SettingDecimalFragment.class);
        click(decimal, R.id.rb_single_price_one);
        click(decimal, R.id.rb_total_price_one);
        // The flag is set asynchronously by the radio tap, so it is awaited.
        assertTrue(await(() -> SolsaTiaApplication.isTotalAbandon));
        // With whole totals on, 12.5 becomes 12.0, so the fraction is dropped rather than rounded
        // up.
        assertEquals(12.0, MoneyUtils.toWholeAmount(12.5), 0);

        backToMainScreen();
        system = settings(R.id.ci_3, SettingSystemFragment.class);
        assertTrue(system.getView().findViewById(R.id.cb_people_number_control).isSelected());
        assertTrue(system.getView().findViewById(R.id.cb_reserve_bring_out).isSelected());
        assertEquals("10:00~21:30", value(system, R.id.ci_1));
        // The first wait reads 15 minutes before it is changed.
        assertEquals("15" + main.getString(R.string.minutes), value(system, R.id.ci_first_time_minute));
        // the first wait changed on the booking hours held
        click(system, R.id.ci_first_time_minute);
        // Index 19 on the minute wheel is saved as 20, so index i stands for i + 1 minutes.
        wheel(dialog(), R.id.wv_list, 19);
        tap(dialog().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> backend.held("bespeakTimes").getJSONObject(0).getIntValue("firstMinute") == 20));
        decimal = open(system, R.id.ci_deal_decimal, SettingDecimalFragment.class);
        // Both decimal choices are read back as checked after the editor reopens.
        assertTrue(((RadioButton) decimal.getView().findViewById(R.id.rb_single_price_one)).isChecked());
        assertTrue(((RadioButton) decimal.getView().findViewById(R.id.rb_total_price_one)).isChecked());
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Opens an item of a settings page, types this value into the editor it opens and saves it. */
    private <T extends Fragment> void edit(Fragment menu, int item, Class<T> editor, String typed) throws Exception {
        T page = open(menu, item, editor);
        type(page, R.id.edit_type_name, typed);
        click(page, R.id.btn_add_food_type);
        // Waiting until the menu page is on top again shows that saving closed the editor.
        assertTrue(await(() -> top() == menu));
    }

    @Test
    public void operationSettingsAreReadBackWhenTheScreenOpensAgain() throws Exception {
        SettingOperationFragment operation = settings(R.id.ci_4, SettingOperationFragment.class);
        // Items 3 to 6 each open an editor with the same field and save button; ci_4 is the
        // service cost checked in the refusal test.
        edit(operation, R.id.ci_3, ManageOtherFragment.class, "20");
        edit(operation, R.id.ci_4, ManageOtherFragment.class, "15");
        edit(operation, R.id.ci_5, ManageOtherFragment.class, "02-8765-4321");
        edit(operation, R.id.ci_6, ManageShopAddressFragment.class, "台北市信義區市府路1號");
        // an emptied address is asked for again and the stored one stays
        ManageShopAddressFragment address = open(operation, R.id.ci_6, ManageShopAddressFragment.class);
        type(address, R.id.edit_type_name, "");
        // Saving an empty address is refused with the address prompt, and the stored address stays
        // as it was.
        click(address, R.id.btn_add_food_type);
        assertEquals(main.getString(R.string.please_enter_shop_address), toast());
        main.onBackPressed();
        assertTrue(await(() -> top() == operation));
        click(operation, R.id.ci_9);
        // Index 44 is shown as 45 minutes after the screen reopens, so this wheel also counts from
        // 1.
        wheel(dialog(), R.id.wv_list, 44);
        tap(dialog().findViewById(R.id.btn_confirm));

        backToMainScreen();
        SettingOperationFragment again = settings(R.id.ci_4, SettingOperationFragment.class);
        assertEquals("45" + main.getString(R.string.minute_unit), value(again, R.id.ci_9));
        for (Object[] item : new Object[][]{{R.id.ci_3, "20"}, {R.id.ci_4, "15"}, {R.id.ci_5, "02-8765-4321"}, {R.id.ci_6, "台北市信義區市府路1號"}}) {
            tap(again.getView().findViewById((Integer) item[0]));
            // The check waits until a different page is on top, its view exists and its field
            // holds the saved value, since the editor loads asynchronously.
            assertTrue(await(() -> top() != again && top().getView() != null && item[1].equals(text(top(), R.id.edit_type_name))));
            main.onBackPressed();
            assertTrue(await(() -> top() == again));
        }
    }

    @Test
    public void deviceSettingsAndThePayIpAreReadBackWhenTheScreenOpensAgain() throws Exception {
        SettingDeviceFragment device = settings(R.id.ci_1, SettingDeviceFragment.class);
        // Kitchen sound starts on; the click below turns it off.
        assertTrue(device.getView().findViewById(R.id.iv_open_kitchen_sound).isSelected());
        // This click selects the control checked as `cb` after reopening.
        click(device, R.id.view_content);
        click(device, R.id.view_open_kitchen_sound);
        click(device, R.id.view_open_cash_box_by_self);
        edit(device, R.id.ci_2, ManageOtherFragment.class, "127.0.0.1");

        backToMainScreen();
        SettingDeviceFragment again = settings(R.id.ci_1, SettingDeviceFragment.class);
        assertTrue(again.getView().findViewById(R.id.cb).isSelected());
        assertFalse(again.getView().findViewById(R.id.iv_open_kitchen_sound).isSelected());
        // With kitchen sound off, its time row is hidden.
        assertFalse(again.getView().findViewById(R.id.view_open_kitchen_sound_time).isShown());
        assertFalse(again.getView().findViewById(R.id.iv_open_cash_box_by_self).isSelected());
        click(again, R.id.ci_2);
        // The editor's field holds the saved IP address when it reopens.
        assertEquals("127.0.0.1", text(awaitPage(ManageOtherFragment.class), R.id.edit_type_name));
    }

    @Test
    public void aboutShowsTheVersionAndPlanAndFiveTapsOpenTheBarcodeSwitch() throws Exception {
        AboutFragment about = settings(R.id.ci_11, AboutFragment.class);
        // The version shown includes the app's version name.
        assertTrue(text(about, R.id.tv_version).contains(AppInfoUtils.getVersionName()));
        assertTrue(text(about, R.id.tv_fnb_package_end_time).contains("2030"));
        // Five clicks on the toolbar open the barcode switch page.
        for (int i = 0; i < 5; i++) {
            about.getView().findViewById(R.id.toolbar).performClick();
        }
        OpenCode39PrintFragment barcode = awaitPage(OpenCode39PrintFragment.class);
        click(barcode, R.id.view_print_bar_code);
        // The switch is stored in preferences under "is_print_bar_code", which is awaited because
        // it is saved asynchronously.
        assertTrue(await(() -> PrefsUtils.getBoolean2("is_print_bar_code", false)));

        backToMainScreen();
        about = settings(R.id.ci_11, AboutFragment.class);
        for (int i = 0; i < 5; i++) {
            about.getView().findViewById(R.id.toolbar).performClick();
        }
        barcode = awaitPage(OpenCode39PrintFragment.class);
        // After reopening, the switch is shown as on, read back from the stored value.
        assertTrue(barcode.getView().findViewById(R.id.cb_print_bar_code).isSelected());
    }

    // Rules and refusals the jobs rest on.

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private EditTableFragment newTable() throws Exception {
        TableManageFragment tables = open(settings(R.id.ci_4, SettingOperationFragment.class), R.id.ci_1, TableManageFragment.class);
        return open(tables, R.id.btn_to_add_qrcode, EditTableFragment.class);
    }

    private String save(EditTableFragment editor, String tableCode) throws Exception {
        type(editor, R.id.edit_table_code, tableCode);
        click(editor, R.id.btn_save);
        // The text returned is that of the latest toast after the save tap.
        return toast();
    }

    @Test
    public void theTableEditorChecksItsInputAndTheBackendRefusesATakenTableCode() throws Exception {
        EditTableFragment editor = newTable();
        // A code of spaces only counts as no code.
        assertEquals(main.getString(R.string.please_enter_table_number), save(editor, " "));
        // Seven characters, but each Chinese one counts twice: 9, over the limit of 8.
        assertEquals(main.getString(R.string.table_code_limit), save(editor, "大廳AB123"));
        // A code within the limit but with no QR code chosen is refused next, so length is checked
        // before the code.
        assertEquals(main.getString(R.string.please_choose_qrcode), save(editor, "大廳A1"));

        click(editor, R.id.ci_choose_qrcode);
        // Row 0 picks the first free code, so only the backend can refuse the taken table code.
        tap(row((RecyclerView) dialog().findViewById(R.id.rv_list), 0));
        assertEquals("桌號 A1 已存在", save(editor, "A1"));
        // After the refusal the editor stays open and the backend still holds its four tables.
        assertTrue(editor.isVisible());
        assertEquals(4, backend.held("tables").size());
    }

    @Test
    public void withNoFreeCodeTheTableEditorLeadsToCreatingCodesAndOffersEachOnce() throws Exception {
        QRCodeManageFragment codes = open(settings(R.id.ci_4, SettingOperationFragment.class), R.id.ci_2, QRCodeManageFragment.class);
        RecyclerView list = (RecyclerView) codes.getView().findViewById(R.id.rv_qrcode);
        // only a bound code may be disabled, only a free one deleted
        tap(row(list, 4).findViewById(R.id.view_limit));
        assertEquals(main.getString(R.string.qrcode_can_not_limit), toast());
        // Row 0 is bound to A1, so deleting it is refused with a message naming that table.
        tap(row(list, 0).findViewById(R.id.view_delete));
        assertEquals(String.format(main.getString(R.string.qrcode_has_bean_binded_cannot_delete), "A1"), toast());
        for (int free = 6; free > 4; free--) {
            // Deleting row 4 twice removes both free codes, counting 6 to 5 to 4; `left` is copied
            // into a final local so the lambda can use it.
            tap(row(list, 4).findViewById(R.id.view_delete));
            tap(dialog().findViewById(R.id.btn_confirm));
            int left = free - 1;
            assertTrue(await(() -> list.getAdapter().getItemCount() == left));
        }

        backToMainScreen();
        EditTableFragment editor = newTable();
        click(editor, R.id.ci_choose_qrcode);
        // With no free code, the chooser's empty view leads to the create page.
        tap(dialog().findViewById(R.id.tv_empty));
        QRCodeCreateFragment create = awaitPage(QRCodeCreateFragment.class);
        type(create, R.id.edit_number, "0");
        click(create, R.id.btn_add_qrcode);
        // A batch of 0 is refused as a wrong number.
        assertEquals(main.getString(R.string.please_enter_the_right_number), toast());
        type(create, R.id.edit_number, "2");
        click(create, R.id.btn_add_qrcode);
        awaitPage(EditTableFragment.class);
        // After creating, the editor is back and its chooser is shown again, offering only the two
        // new codes.
        assertTrue(await(() -> dialog().isShowing() && ((RecyclerView) dialog().findViewById(R.id.rv_list)).getAdapter().getItemCount() == 2));
        tap(row((RecyclerView) dialog().findViewById(R.id.rv_list), 1));
        assertEquals(main.getString(R.string.add_success), save(editor, "D1"));
        // The new table is stored at index 4, bound to code id "Q06".
        assertEquals("Q06", backend.held("tables").getJSONObject(4).getString("codeId"));
    }

    @Test
    public void theNewUserFormRefusesLongNamesShortPasswordsAndATakenNumber() throws Exception {
        ManageUserFragment users = open(settings(R.id.ci_2, SettingUsersFragment.class), R.id.ci_1, ManageUserFragment.class);
        AddUserFragment form = open(users, R.id.btn_logout, AddUserFragment.class);
        type(form, R.id.edit_user_name, "一二三四五六七八");
        type(form, R.id.edit_user_password, "123456");
        click(form, R.id.btn_save);
        // A name of eight characters is refused before the password is checked.
        assertEquals(main.getString(R.string.user_name_limit), toast());
        type(form, R.id.edit_user_name, "小明");
        type(form, R.id.edit_user_password, "123");
        click(form, R.id.btn_save);
        // A password of three characters is refused.
        assertEquals(main.getString(R.string.user_password_limt), toast());

        type(form, R.id.edit_user_password, "123456");
        type(form, R.id.edit_user_numbering, "002");
        click(form, R.id.btn_save);
        // Number 002 is already taken; the refusal comes from the backend, so it is awaited, and
        // no user is added.
        assertTrue(await(() -> "員工編號 002 已有人使用".equals(toast())));
        assertEquals(2, backend.held("users").size());
    }

    /** Opens the user or role list of 人員管理 (R.id.ci_1 users, ci_2 roles) and a row of it. */
    private <T extends Fragment> T person(int list, Class<? extends Fragment> listPage, int position, Class<T> page) throws Exception {
        // Returning to the main screen first lets this helper be called from any screen.
        backToMainScreen();
        Fragment rows = open(settings(R.id.ci_2, SettingUsersFragment.class), list, listPage);
        tap(row((RecyclerView) rows.getView().findViewById(R.id.rv_menu), position));
        return awaitPage(page);
    }

    @Test
    public void usersAndRolesAreEditedAFrozenUserIsRefusedAndWhatIsInUseIsKept() throws Exception {
        EditRoleFragment waiter = person(R.id.ci_2, ManageRoleFragment.class, 1, EditRoleFragment.class);
        RecyclerView permissions = (RecyclerView) waiter.getView().findViewById(R.id.recycler_permission);
        // Row 1's permission starts ticked, and the check waits until the list has bound it.
        assertTrue(await(() -> row(permissions, 1).findViewById(R.id.cb).isSelected()));
        tap(row(permissions, 7).findViewById(R.id.cb));
        // Ticking row 7 saves at once, with no save button, adding that permission to the role at
        // index 1.
        assertTrue(await(() -> backend.held("roles").getJSONObject(1).getJSONArray("permissions").contains("FNB_REPORT")));
        menu(waiter, R.id.action_delete);
        tap(dialog().findViewById(R.id.btn_confirm));
        // A role that a user still holds cannot be deleted.
        assertTrue(await(() -> "仍有使用者屬於角色 服務員，不可刪除".equals(toast())));

        EditUserDetailFragment admin = person(R.id.ci_1, ManageUserFragment.class, 0, EditUserDetailFragment.class);
        menu(admin, R.id.action_delete);
        tap(dialog().findViewById(R.id.btn_confirm));
        // The logged-in user cannot be deleted.
        assertTrue(await(() -> "不可刪除目前登入的使用者".equals(toast())));
        // a change after the refused delete is saved as a change, and the screen stays
        click(admin, R.id.ci_user_name);
        tap(dialog().findViewById(R.id.btn_confirm));
        // Confirming the name dialog unchanged still saves, and the screen stays on top
        // afterwards.
        assertTrue(await(() -> main.getString(R.string.modify_success).equals(toast())));
        assertTrue(top() == admin);
        EditUserDetailFragment amy = person(R.id.ci_1, ManageUserFragment.class, 1, EditUserDetailFragment.class);
        click(amy, R.id.ci_user_name);
        ((EditText) dialog().findViewById(R.id.edit_message)).setText("林美美");
        tap(dialog().findViewById(R.id.btn_confirm));
        click(amy, R.id.ci_user_status);
        // Row 1 of the status chooser stores usrState "0", and the name typed before is saved too.
        tap(row((RecyclerView) dialog().findViewById(R.id.recycler), 1));
        assertTrue(await(() -> "0".equals(backend.held("users").getJSONObject(1).getString("usrState"))));
        assertEquals("林美美", backend.held("users").getJSONObject(1).getString("userName"));
        // A fresh login screen is built so that the disabled account can try to log in alongside
        // the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "amy", "654321");
        assertTrue(await(() -> "此帳號已停用".equals(toast())));

        // the admin deletes her, and then her role
        logInAndOpenMain("admin", "123456");
        menu(person(R.id.ci_1, ManageUserFragment.class, 1, EditUserDetailFragment.class), R.id.action_delete);
        tap(dialog().findViewById(R.id.btn_confirm));
        // The disabled user is deleted, leaving one user.
        assertTrue(await(() -> backend.held("users").size() == 1));
        menu(person(R.id.ci_2, ManageRoleFragment.class, 1, EditRoleFragment.class), R.id.action_delete);
        tap(dialog().findViewById(R.id.btn_confirm));
        // With no user left in the role, its delete now succeeds, leaving one role.
        assertTrue(await(() -> backend.held("roles").size() == 1));
    }

    @Test
    public void optionEditorsAndBookingHoursRefuseBadValues() throws Exception {
        SettingOperationFragment operation = settings(R.id.ci_4, SettingOperationFragment.class);
        ManageOtherFragment cost = open(operation, R.id.ci_4, ManageOtherFragment.class);
        type(cost, R.id.edit_type_name, "150");
        click(cost, R.id.btn_add_food_type);
        // A service cost of 150 is over 100 and refused, so option 12 keeps its value of 10.
        assertEquals(main.getString(R.string.service_coast_large_then_100), toast());
        assertEquals("10", backend.held("options").getJSONObject(12).getString("optionValue"));

        backToMainScreen();
        SettingDeviceFragment device = settings(R.id.ci_1, SettingDeviceFragment.class);
        ManageOtherFragment ip = open(device, R.id.ci_2, ManageOtherFragment.class);
        type(ip, R.id.edit_type_name, "192.168.1.300");
        click(ip, R.id.btn_add_food_type);
        // An address with a part of 300 is refused as not a valid IP.
        assertEquals(main.getString(R.string.ip_conform), toast());

        backToMainScreen();
        SettingSystemFragment system = settings(R.id.ci_3, SettingSystemFragment.class);
        click(system, R.id.view_reserve_bring_out);
        assertTrue(await(() -> dialog() instanceof TimePeriodDialog && dialog().isShowing()));
        wheel(dialog(), R.id.wv_1, 18);
        wheel(dialog(), R.id.wv_3, 9);
        tap(dialog().findViewById(R.id.tv_confirm));
        // A start of 18 with an end of 9 is refused, and no booking hours are stored.
        assertTrue(await(() -> "結束時間須晚於開始時間".equals(toast())));
        assertEquals(0, backend.held("bespeakTimes").size());
    }
}
