package com.rendatec.fnb.fragment.setting;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import android.support.v7.widget.RecyclerView;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.setting.user.AddUserFragment;
import com.rendatec.fnb.fragment.setting.user.ManageUserFragment;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.model.entity.PermissionListVo;
import com.rendatec.fnb.view.CommonItem;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.umeshop.umeserver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens, opened the way the app opens them, over a server on this machine (reached
 * through the JVM's proxy setting) that keeps the shop's options and records what each screen sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private MockWebServer server;
    private SupportActivity activity;
    private AboutFragment root;
    /** optionType to optionValue, as the server holds them. */
    private final Map<String, String> options = new HashMap<>();
    /** path to the data of its GET reply; other GETs get an empty list. */
    private final Map<String, String> lists = new HashMap<>();
    /** "METHOD path" and the body of every request, in order. */
    private final List<String> sent = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = HttpUrl.parse(request.getRequestLine().split(" ")[1]);
                String path = url.encodedPath().replaceFirst("^/fnb/", "");
                synchronized (sent) {
                    sent.add(request.getMethod() + " " + path);
                    bodies.add(request.getBody().readUtf8());
                }
                if ("GET".equals(request.getMethod()) && path.equals("advanced/option")) {
                    String type = url.queryParameter("optionType");
                    String value = options.get(type);
                    return reply(value == null ? "null"
                            : "{\"optionId\":\"o-" + type + "\",\"optionType\":\"" + type + "\",\"optionValue\":\"" + value + "\"}");
                }
                if ("GET".equals(request.getMethod()))
                    return reply(lists.containsKey(path) ? lists.get(path) : "[]");
                return reply("\"new-id\"");
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        SolsaTiaApplication.notPermission = false;
        SolsaTiaApplication.permissions = new ArrayList<>();
        root = AboutFragment.newInstance("關於");
        activity.loadRootFragment(android.R.id.content, root);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private static MockResponse reply(String data) {
        return new MockResponse().setBody("{\"code\":200,\"message\":\"ok\",\"data\":" + data + "}");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the replies of the requests sent so far reach the screen. */
    private void awaitReplies(int requests) throws InterruptedException {
        for (int i = 0; i < 250 && server.getRequestCount() < requests; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private <T extends SupportFragment> T open(T screen) throws InterruptedException {
        root.start(screen);
        idle();
        awaitReplies(server.getRequestCount());
        return screen;
    }

    private static void type(SupportFragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    private static void click(SupportFragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        idle();
    }

    private String lastBody() {
        synchronized (sent) {
            return bodies.get(bodies.size() - 1);
        }
    }

    @Test
    public void discountEditorRefusesLongNamesAndSavesAPercentWithItsAmount() throws Exception {
        DiscountManagerFragment list = open(DiscountManagerFragment.newInstance("折扣管理"));
        awaitReplies(1);
        assertEquals("GET discount", sent.get(0));
        click(list, R.id.btn_to);
        EditDiscountFragment editor = activity.findFragment(EditDiscountFragment.class);
        assertTrue(editor.isSupportVisible());

        type(editor, R.id.edit_discount_name, "七個字的折扣名");
        click(editor, R.id.btn_save);
        assertEquals(activity.getString(R.string.pealse_enter_discount_name), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());

        type(editor, R.id.edit_discount_name, "午餐八折");
        click(editor, R.id.cb_discount_percent);
        type(editor, R.id.edit_modify_percent, "80");
        assertEquals("20", ((TextView) editor.getView().findViewById(R.id.edit_modify_del_price)).getText().toString());
        click(editor, R.id.btn_save);
        awaitReplies(2);

        assertEquals("POST discount", sent.get(1));
        Map<?, ?> body = JSON.parseObject(bodies.get(1), Map.class);
        assertEquals("午餐八折", body.get("discountName"));
        assertEquals("-20", body.get("discountAmount"));
        assertEquals(1, body.get("discountType"));
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // back on the list, which loads the discounts again
        assertFalse(editor.isAdded());
        assertTrue(list.isSupportVisible());
        awaitReplies(3);
        assertEquals("GET discount", sent.get(2));
    }

    @Test
    public void decimalSettingsSaveOnlyAfterLoadingAndSetTheRoundingThatMoneyUtilsReads() throws Exception {
        SolsaTiaApplication.isSingleRetainOne = true;
        SolsaTiaApplication.isTotalAbandon = true;
        options.put("is_price_retain_decimal", "1");
        options.put("decimal_process_method", "giveup");

        SettingDecimalFragment screen = open(SettingDecimalFragment.newInstance("小數處理"));
        awaitReplies(2);
        assertEquals(2, server.getRequestCount());
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.rg_total).getVisibility());
        assertEquals(12.0, MoneyUtils.toWholeAmount(12.5), 0);

        click(screen, R.id.rb_total_price_int);
        awaitReplies(3);
        assertEquals("POST advanced/option", sent.get(2));
        Map<?, ?> body = JSON.parseObject(lastBody(), Map.class);
        assertEquals("decimal_process_method", body.get("optionType"));
        assertEquals("rounding", body.get("optionValue"));
        assertFalse(SolsaTiaApplication.isTotalAbandon);
        assertEquals(13.0, MoneyUtils.toWholeAmount(12.5), 0);

        click(screen, R.id.rb_single_price_int);
        awaitReplies(4);
        assertEquals("0", JSON.parseObject(lastBody(), Map.class).get("optionValue"));
        assertEquals(View.GONE, screen.getView().findViewById(R.id.rg_total).getVisibility());
        assertFalse(SolsaTiaApplication.isSingleRetainOne);
        assertEquals("13", MoneyUtils.formatPrice(12.5));
    }

    @Test
    public void optionEditorsRefuseBadValuesAndKeepThePrinterIpOnTheDevice() throws Exception {
        ManageOtherFragment cost = open(ManageOtherFragment.newInstance("服務費", ManageOtherFragment.TYPE_SERVICE_COST));
        awaitReplies(1);
        type(cost, R.id.edit_type_name, "150");
        click(cost, R.id.btn_add_food_type);
        assertEquals(activity.getString(R.string.service_coast_large_then_100), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());
        cost.pop();
        idle();

        ManageOtherFragment ip = open(ManageOtherFragment.newInstance("結帳印表機", ManageOtherFragment.TYPE_PRINTER_IP));
        type(ip, R.id.edit_type_name, "192.168.1.300");
        click(ip, R.id.btn_add_food_type);
        assertEquals(activity.getString(R.string.ip_conform), ShadowToast.getTextOfLatestToast());
        type(ip, R.id.edit_type_name, "192.168.1.50");
        click(ip, R.id.btn_add_food_type);
        assertEquals(activity.getString(R.string.ip_add_set_success), ShadowToast.getTextOfLatestToast());
        assertFalse(ip.isAdded());
        assertEquals(1, server.getRequestCount());

        ManageOtherFragment again = open(ManageOtherFragment.newInstance("結帳印表機", ManageOtherFragment.TYPE_PRINTER_IP));
        assertEquals("192.168.1.50", ((EditText) again.getView().findViewById(R.id.edit_type_name)).getText().toString());
    }

    @Test
    public void fiveTapsOnAboutOpenTheBarcodeSwitchWhichTheReceiptReads() throws Exception {
        for (int i = 0; i < 5; i++) {
            root.getView().findViewById(R.id.toolbar).performClick();
        }
        idle();
        OpenCode39PrintFragment screen = activity.findFragment(OpenCode39PrintFragment.class);
        assertTrue(screen.isSupportVisible());
        awaitReplies(1);

        click(screen, R.id.view_print_bar_code);
        awaitReplies(2);
        assertEquals("POST advanced/option", sent.get(1));
        assertEquals("1", JSON.parseObject(lastBody(), Map.class).get("optionValue"));
        assertTrue(PrefsUtils.getBoolean2("is_print_bar_code", false));

        // the option now has an id, so turning it off updates it
        click(screen, R.id.view_print_bar_code);
        awaitReplies(3);
        assertEquals("PUT advanced/option/new-id", sent.get(2));
        assertFalse(PrefsUtils.getBoolean2("is_print_bar_code", true));
    }

    @Test
    public void systemSettingsNeedThePlanToTurnEatFirstOnAndStoreWhatTheSaleScreensRead() throws Exception {
        PrefsUtils.putValue("PAY_IN_THE_END", "0");
        options.put("is_first_eat", "0");
        options.put("people_number_control", "0");
        SettingSystemFragment screen = open(SettingSystemFragment.newInstance("系統設定"));
        awaitReplies(14);
        assertEquals(14, server.getRequestCount());

        click(screen, R.id.view_eat_first);
        assertEquals(activity.getString(R.string.no_app_permission_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(14, server.getRequestCount());

        SolsaTiaApplication.permissions.add("FIRST_EAT");
        click(screen, R.id.view_eat_first);
        awaitReplies(15);
        assertEquals("PUT advanced/option/o-is_first_eat", sent.get(14));
        assertEquals("1", JSON.parseObject(lastBody(), Map.class).get("optionValue"));
        assertTrue(SolsaTiaApplication.isTableFirst());
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.view_print_cash_order_by_self).getVisibility());

        click(screen, R.id.view_people_number_control);
        awaitReplies(16);
        assertEquals("PUT advanced/option/o-people_number_control", sent.get(15));
        assertTrue(PrefsUtils.getBoolean2("need_enter_people_number", false));
    }

    @Test
    public void usersAreListedAndTheNewUserFormRefusesLongNamesAndShortPasswords() throws Exception {
        SolsaTiaApplication.permissions.add("MODULE_USER");
        AccountVo account = new AccountVo();
        account.data = new AccountVo.DataBean();
        account.permissions = new PermissionListVo();
        account.permissions.data = new ArrayList<>();
        PermissionListVo.DataBean manage = new PermissionListVo.DataBean();
        manage.permissionCode = "FNB_USER_MANAGE";
        account.permissions.data.add(manage);
        SolsaTiaApplication.setAccount(account);
        lists.put("user", "[{\"userId\":\"u1\",\"userName\":\"店長\",\"roleId\":\"r0\",\"userStatus\":\"1\"}]");
        lists.put("role", "[{\"roleId\":\"r1\",\"roleName\":\"收銀員\"}]");

        SettingUsersFragment users = open(SettingUsersFragment.newInstance("使用者與角色"));
        click(users, R.id.ci_1);
        awaitReplies(1);
        ManageUserFragment list = activity.findFragment(ManageUserFragment.class);
        assertEquals("GET user", sent.get(0));
        RecyclerView rows = (RecyclerView) list.getView().findViewById(R.id.rv_menu);
        assertEquals("店長", ((CommonItem) rows.getChildAt(0).findViewById(R.id.ci_item)).getName());

        click(list, R.id.btn_logout);
        awaitReplies(2);
        AddUserFragment form = activity.findFragment(AddUserFragment.class);
        assertEquals("收銀員", ((CommonItem) form.getView().findViewById(R.id.ci_user_role)).getName());

        type(form, R.id.edit_user_name, "一二三四五六七八");
        type(form, R.id.edit_user_password, "123456");
        click(form, R.id.btn_save);
        assertEquals(activity.getString(R.string.user_name_limit), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_user_name, "小明");
        type(form, R.id.edit_user_password, "123");
        click(form, R.id.btn_save);
        assertEquals(activity.getString(R.string.user_password_limt), ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.getRequestCount());

        type(form, R.id.edit_user_password, "123456");
        type(form, R.id.edit_user_numbering, "A01");
        click(form, R.id.btn_save);
        awaitReplies(3);
        assertEquals("POST user", sent.get(2));
        Map<?, ?> body = JSON.parseObject(bodies.get(2), Map.class);
        assertEquals("r1", body.get("roleId"));
        assertEquals("小明", body.get("userName"));
        assertEquals("A01", body.get("employeeNo"));
        assertEquals("1", body.get("userStatus"));
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", body.get("userPwd"));
        // back on the list, which loads the users again
        assertFalse(form.isAdded());
        awaitReplies(4);
        assertEquals("GET user", sent.get(3));
    }

    @Test
    public void payTypeNamesAreLimitedToTenCharactersAndTheListReloadsAfterAnAdd() throws Exception {
        CustomizePayTypeListFragment list = open(CustomizePayTypeListFragment.newInstance("自訂付款方式"));
        awaitReplies(1);
        assertEquals("GET custompayway", sent.get(0));
        click(list, R.id.btn_to);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.edit_message);

        name.setText("十一個字的付款方式名稱");
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(activity.getString(R.string.pay_type_name_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());

        name.setText("十個字的付款方式名稱");
        dialog.findViewById(R.id.btn_confirm).performClick();
        awaitReplies(2);
        assertEquals("POST custompayway", sent.get(1));
        assertEquals("十個字的付款方式名稱", JSON.parseObject(bodies.get(1), Map.class).get("payName"));
        assertEquals(activity.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        awaitReplies(3);
        assertEquals("GET custompayway", sent.get(2));
    }
}
