package com.rendatec.fnb.fragment.setting.printer;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.setting.printer.childs.CashTablePrinterFragment;
import com.rendatec.fnb.fragment.setting.printer.childs.KitchenPrinter1Fragment;
import com.rendatec.fnb.fragment.setting.printer.childs.LabelPrinterFragment;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.printer.label.LabelBuilder;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.view.CommonItem;
import com.rendatec.fnb.view.wheelview.WheelView;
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
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The printer settings screens, reached as the settings page reaches them (printer management,
 * then the printer list or the print locations), against a backend on this machine reached
 * through the JVM's proxy setting: it keeps the printers and print locations the screens save and
 * lists them back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingScreensTest {
    private MockWebServer server;
    private final List<String> calls = new ArrayList<>();
    private final JSONArray devices = JSON.parseArray("[{\"deviceId\":\"D1\",\"deviceName\":\"收銀機\","
            + "\"deviceIP\":\"192.168.1.20\",\"printType\":\"1\",\"printDeviceModel\":\"XP80\"},"
            + "{\"deviceId\":\"D2\",\"deviceName\":\"標籤機\",\"deviceIP\":\"192.168.1.21\",\"printType\":\"2\"}]");
    private final JSONArray locations = JSON.parseArray("[{\"managerId\":\"PM5\",\"deviceType\":5,"
            + "\"printBillsName\":\"吧台\",\"deviceId\":\"D1\",\"deviceName\":\"收銀機\"}]");
    private SupportActivity activity;

    @Before
    public void setUp() throws Exception {
        AccountVo account = new AccountVo();
        account.data = new AccountVo.DataBean();
        account.data.braId = "B0001";
        account.data.braName = "好味小館";
        SolsaTiaApplication.setAccount(account);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.loadRootFragment(android.R.id.content, ManagePrinterFragment.newInstance("印表機管理"));
        idle();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /** The backend's printer calls, on the lists above. */
    private synchronized MockResponse answer(RecordedRequest request) {
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = HttpUrl.parse(target.startsWith("http") ? target : "http://localhost" + target);
        String path = url.encodedPath().substring(url.encodedPath().indexOf("/fnb/") + 5);
        String call = request.getMethod() + " " + path;
        calls.add(call);
        JSONObject body = request.getBodySize() > 0 ? JSON.parseObject(request.getBody().readUtf8()) : new JSONObject();
        Object data = null;
        if (call.equals("GET printdevice/list")) {
            data = devices;
        } else if (call.equals("GET printdevice/info")) {
            data = JSON.parseArray("[{\"printType\":1,\"printTypeName\":\"訂單打印機\",\"deviceModelList\":"
                    + "[{\"printDeviceModel\":\"XP80\",\"printDeviceModelName\":\"XPrinter 80\"}]}]");
        } else if (call.startsWith("PUT printdevice/")) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.getJSONObject(i).getString("deviceId").equals(body.getString("deviceId"))) {
                    body.put("deviceIP", body.remove("deviceIp"));
                    devices.set(i, body);
                }
            }
        } else if (call.equals("GET category")) {
            data = JSON.parseArray("[{\"categoryId\":\"C01\",\"categoryName\":\"主食\"},"
                    + "{\"categoryId\":\"C02\",\"categoryName\":\"小菜\"},{\"categoryId\":\"C03\",\"categoryName\":\"飲料\"}]");
        } else if (call.equals("GET printmanager")) {
            data = locations;
        } else if (call.equals("POST printmanager")) {
            body.put("managerId", "PM" + (10 + locations.size()));
            locations.add(body);
            data = body.getString("managerId");
        }
        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("data", data);
        return new MockResponse().setBody(reply.toJSONString());
    }

    private void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private synchronized boolean called(String call) {
        return calls.contains(call);
    }

    /** The screen on top: the last one added and not hidden. */
    private SupportFragment top() {
        SupportFragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupportFragment && fragment.isAdded() && !fragment.isHidden())
                top = (SupportFragment) fragment;
        }
        return top;
    }

    private void click(int id) throws InterruptedException {
        top().getView().findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) top().getView().findViewById(id)).setText(text);
    }

    /** Taps a list row, or one of its views (its content or its delete button). */
    private void clickRow(int position, int id) throws InterruptedException {
        RecyclerView list = (RecyclerView) top().getView().findViewById(R.id.recycler_view);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    /** Turns the open choice dialog's wheel to this entry and confirms it. */
    private void choose(int index) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_list)).setCurrentItem(index);
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    private void save() throws InterruptedException {
        Toolbar toolbar = (Toolbar) top().getView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
        idle();
    }

    private String rowName(int id) {
        return ((CommonItem) top().getView().findViewById(id)).getName();
    }

    @Test
    public void printerEditorRefusesABlankAddressAndSavesTheNewOneOverTheOld() throws Exception {
        click(R.id.ci_1);
        click(R.id.btn_to);
        type(R.id.edit_printer_name, "吧台");
        type(R.id.edit_printer_ip, "   ");
        click(R.id.btn_save);
        assertEquals(activity.getString(R.string.please_enter_printer_ip), ShadowToast.getTextOfLatestToast());
        type(R.id.edit_printer_ip, "192.168.1.30");
        click(R.id.btn_save);
        assertEquals(activity.getString(R.string.please_choose_printer_type), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof EditPrinterIpFragment);
        top().pop();
        idle();

        clickRow(0, R.id.view_content);
        assertEquals("192.168.1.20", ((TextView) top().getView().findViewById(R.id.edit_printer_ip)).getText().toString());
        assertEquals(activity.getString(R.string.order_printer), rowName(R.id.ci_printer_type_choose));
        type(R.id.edit_printer_ip, "192.168.1.30");
        click(R.id.btn_save);

        assertTrue(called("PUT printdevice/D1"));
        assertTrue(top() instanceof PrinterIpListFragment);
        RecyclerView list = (RecyclerView) top().getView().findViewById(R.id.recycler_view);
        assertEquals("192.168.1.30", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_printer_ip)).getText().toString());
    }

    @Test
    public void printLocationsAlwaysHoldTheCashAndKitchenRowsWhichCannotBeDeleted() throws Exception {
        click(R.id.ci_2);
        RecyclerView list = (RecyclerView) top().getView().findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] names = {activity.getString(R.string.setting_cash_table), activity.getString(R.string.setting_kitchen_table), "吧台"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_printer_name)).getText().toString());
        }

        clickRow(1, R.id.view_delete);
        assertEquals(activity.getString(R.string.delete_un_support), ShadowToast.getTextOfLatestToast());
        assertTrue(!called("DELETE printmanager"));

        // A new kitchen printer takes the type after the highest one listed.
        click(R.id.btn_to);
        assertTrue(top() instanceof KitchenPrinter1Fragment);
        assertEquals(6, top().getArguments().getInt("key_data"));
    }

    @Test
    public void cashTableSettingIsSentAsThePrintCodeReadsItAndShownAgainOnReturn() throws Exception {
        click(R.id.ci_2);
        clickRow(0, R.id.view_content);
        assertTrue(top() instanceof CashTablePrinterFragment);
        type(R.id.edit_cash_ip, "收銀單");
        click(R.id.ci_ip_choose);
        choose(0);
        click(R.id.ci_form_choose);
        choose(1);
        click(R.id.tv_print_count_2);
        clickRow(2, 0);
        clickRow(0, 0);
        save();

        PrintInfoVo.DataBean saved = JSON.parseObject(locations.getJSONObject(1).toJSONString(), PrintInfoVo.DataBean.class);
        assertEquals(1, saved.deviceType);
        assertEquals("D1", saved.deviceId);
        assertEquals(2, saved.printQuantity);
        assertEquals("C03,C01", saved.productCategoryIds);
        assertTrue(saved.is58Printer());

        clickRow(0, R.id.view_content);
        assertEquals("收銀單", ((TextView) top().getView().findViewById(R.id.edit_cash_ip)).getText().toString());
        assertEquals("58mm", rowName(R.id.ci_form_choose));
        assertEquals("收銀機", rowName(R.id.ci_ip_choose));
    }

    @Test
    public void labelSettingStoresItsSizeFirstForTheLabelCommands() throws Exception {
        PrefsUtils.putValue("show_tel", "02-2345-6789");
        click(R.id.ci_2);
        click(R.id.btn_to_label);
        assertTrue(top() instanceof LabelPrinterFragment);
        assertEquals("好味小館(02-2345-6789)", ((TextView) top().getView().findViewById(R.id.edit_label_shop_info)).getText().toString());
        type(R.id.edit_cash_name, "杯貼");
        click(R.id.ci_ip_choose);
        choose(0);
        assertEquals("標籤機", rowName(R.id.ci_ip_choose));
        save();
        assertEquals(activity.getString(R.string.please_enter_label_format), ShadowToast.getTextOfLatestToast());
        click(R.id.ci_label_format_choose);
        choose(3);
        save();

        PrintInfoVo.DataBean saved = JSON.parseObject(locations.getJSONObject(1).toJSONString(), PrintInfoVo.DataBean.class);
        assertEquals(6, saved.deviceType);
        assertEquals("D2", saved.deviceId);
        DocDetailedVo order = JSON.parseObject("{\"data\":{\"rePrint\":true,\"orderItemByIpMap\":{\"" + saved.managerId
                + "\":[{\"productName\":\"紅茶\",\"productQuantity\":1,\"productPrice\":30,\"isWantPrint\":1}]}}}", DocDetailedVo.class);
        assertEquals("SIZE 50 mm,30 mm\r\n", new String(LabelBuilder.buildLabels(order, saved).get(0), "US-ASCII"));
    }
}
