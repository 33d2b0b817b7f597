/*
 * Walks the printer management pages from the main screen's settings tab and checks each save
 * twice. The first check is against the lists the backend holds: printDevices for printers and
 * printers for print locations. The second is against what the pages show when reopened. Every
 * helper acts on top(), the page currently in front, so each step waits for its page with
 * awaitPage before touching views. Saved locations are also read back from the main activity's
 * printerInfoList field, and the label location is run through LabelBuilder, tying the settings to
 * the actual print output.
 */
package com.rendatec.fnb.fragment.setting.printer;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.FromStartTest;
import com.rendatec.fnb.fragment.setting.SettingDeviceFragment;
import com.rendatec.fnb.fragment.setting.SettingMainFragment;
import com.rendatec.fnb.fragment.setting.printer.childs.CashTablePrinterFragment;
import com.rendatec.fnb.fragment.setting.printer.childs.KitchenMainPrinterFragment;
import com.rendatec.fnb.fragment.setting.printer.childs.KitchenPrinter1Fragment;
import com.rendatec.fnb.fragment.setting.printer.childs.LabelPrinterFragment;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.printer.label.LabelBuilder;
import com.rendatec.fnb.view.CommonItem;
import com.rendatec.fnb.view.wheelview.WheelView;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The printer settings from the main screen (設定 → 設備設定 → 印表機管理) against the backend
 * stand-in: the printers and their addresses, the print locations, and the cash table, kitchen and
 * label printers' settings, saved on the stand-in and read back by the screens and by the main
 * screen's print code.
 */
public class PrinterSettingScreensTest extends FromStartTest {

    /** Settings tab, then 設備設定, then 印表機管理, then one of its two rows. */
    private void openPrinterManagement(int row) throws Exception {
        // The settings fragment is found by its class name used as a tag in the main fragment's
        // child manager, not through awaitPage, so the tab switch must already have added it.
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getChildFragmentManager().findFragmentByTag(SettingMainFragment.class.getName())
                .getView().findViewById(R.id.ci_1));
        tap(awaitPage(SettingDeviceFragment.class).getView().findViewById(R.id.ci_1));
        tap(awaitPage(ManagePrinterFragment.class).getView().findViewById(row));
    }

    private View view(int id) {
        // Views are resolved on whichever page is on top at call time, so an id used after
        // navigating finds the new page's view or null.
        return top().getView().findViewById(id);
    }

    private void click(int id) throws InterruptedException {
        tap(view(id));
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        // CommonItem rows expose their chosen value through getName; every other view is cast to
        // TextView, so any other view type throws a ClassCastException.
        return view(id) instanceof CommonItem ? ((CommonItem) view(id)).getName() : ((TextView) view(id)).getText().toString();
    }

    /** Opens a chooser row and turns its dialog's wheel to this entry, then confirms it. */
    private void choose(int row, int index) throws InterruptedException {
        click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_list)).setCurrentItem(index);
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    private void save() throws InterruptedException {
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        idle();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so a row
        // outside the visible list makes this throw.
        return ((RecyclerView) view(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a list row's content or its delete button. */
    private void clickRow(int position, int id) throws InterruptedException {
        row(position).findViewById(id).performClick();
        idle();
    }

    /** The texts of one view of every row of the page's list. */
    private List<String> column(int id) {
        List<String> texts = new ArrayList<>();
        // Every adapter position is read through row, so the whole list must be laid out for each
        // holder to be found.
        for (int i = 0; i < ((RecyclerView) view(R.id.recycler_view)).getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Goes back to the page before, waiting for that page. */
    private void back(Class<? extends Fragment> page) throws Exception {
        // onBackPressed pops the current page, and awaiting the given class confirms where the pop
        // landed.
        main.onBackPressed();
        awaitPage(page);
    }

    private JSONObject held(String list, int index) {
        // The index is the position in the backend's held list, which follows creation order: the
        // three seeded printers are 0 to 2, and a new one is 3.
        return backend.held(list).getJSONObject(index);
    }

    /** The print location of this type, as the main screen's print code last read it. */
    private PrintInfoVo.DataBean printCodeReads(int deviceType) {
        // Reads the main activity's private printerInfoList field by reflection; the first entry
        // of the given deviceType wins, and null is returned when none matches.
        for (PrintInfoVo.DataBean printer : ReflectionHelpers.<List<PrintInfoVo.DataBean>>getField(main, "printerInfoList")) {
            if (printer.deviceType == deviceType)
                return printer;
        }
        return null;
    }

    @Test
    public void printersAreAddedEditedAndDeleted() throws Exception {
        openPrinterManagement(R.id.ci_1);
        awaitPage(PrinterIpListFragment.class);
        // Three printers exist at the start, all at the same address, as the address column check
        // below shows.
        assertEquals(Arrays.asList("收銀印表機", "廚房印表機", "標籤機"), column(R.id.tv_printer_name));

        click(R.id.btn_to);
        awaitPage(EditPrinterIpFragment.class);
        type(R.id.edit_printer_name, "吧台印表機");
        type(R.id.edit_printer_ip, "127.0.0.1");
        // Type entry 0 and model entry 1 come out as printType 1 and model TSP654II in the stored
        // record below.
        choose(R.id.ci_printer_type_choose, 0);
        choose(R.id.ci_printer_code_name_choose, 1);
        click(R.id.btn_save);
        awaitPage(PrinterIpListFragment.class);
        // The new printer gets the next id, PD04, and the whole stored object is compared, so any
        // extra saved field fails the check.
        assertEquals(JSON.parseObject("{\"deviceId\":\"PD04\",\"deviceName\":\"吧台印表機\",\"deviceIP\":\"127.0.0.1\","
                + "\"printType\":\"1\",\"printDeviceModel\":\"TSP654II\"}"), held("printDevices", 3));
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.1", "127.0.0.1", "127.0.0.1"), column(R.id.tv_printer_ip));

        // Reopening row 3 checks that the edit page reads back name, type and model, and that the
        // rename is saved to the same record rather than a new one.
        clickRow(3, R.id.view_content);
        awaitPage(EditPrinterIpFragment.class);
        assertEquals("吧台印表機", text(R.id.edit_printer_name));
        assertEquals(main.getString(R.string.order_printer), text(R.id.ci_printer_type_choose));
        assertEquals("TSP654II", text(R.id.ci_printer_code_name_choose));
        type(R.id.edit_printer_name, "飲料吧印表機");
        click(R.id.btn_save);
        awaitPage(PrinterIpListFragment.class);
        assertEquals("飲料吧印表機", held("printDevices", 3).getString("deviceName"));
        assertEquals("飲料吧印表機", column(R.id.tv_printer_name).get(3));

        // Deleting the unused fourth printer takes effect at once, with no confirmation step, in
        // both the backend list and the page.
        clickRow(3, R.id.view_delete);
        assertEquals(3, backend.held("printDevices").size());
        assertEquals(Arrays.asList("收銀印表機", "廚房印表機", "標籤機"), column(R.id.tv_printer_name));
    }

    @Test
    public void aBlankOrMalformedAddressIsRefusedAndAPrinterInUseStays() throws Exception {
        openPrinterManagement(R.id.ci_1);
        awaitPage(PrinterIpListFragment.class);
        click(R.id.btn_to);
        awaitPage(EditPrinterIpFragment.class);
        type(R.id.edit_printer_name, "吧台印表機");
        // An address made only of spaces counts as blank, and the address check runs before the
        // type check; each refusal leaves the page open.
        type(R.id.edit_printer_ip, "   ");
        click(R.id.btn_save);
        assertEquals(main.getString(R.string.please_enter_printer_ip), ShadowToast.getTextOfLatestToast());
        type(R.id.edit_printer_ip, "127.0.0.1");
        click(R.id.btn_save);
        assertEquals(main.getString(R.string.please_choose_printer_type), ShadowToast.getTextOfLatestToast());

        choose(R.id.ci_printer_type_choose, 0);
        choose(R.id.ci_printer_code_name_choose, 0);
        // A dotted address with a part above 255 passes the earlier checks and is refused only by
        // the format check, with nothing stored.
        type(R.id.edit_printer_ip, "127.0.0.256");
        click(R.id.btn_save);
        assertEquals("印表機 IP 格式有誤", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof EditPrinterIpFragment);
        assertEquals(3, backend.held("printDevices").size());

        // The cash table prints on the first printer: the backend keeps it.
        back(PrinterIpListFragment.class);
        // PD01 is used by the cash table location, so its delete is refused and it stays first in
        // the list.
        clickRow(0, R.id.view_delete);
        assertEquals("此印表機已用於列印位置，請先更換或刪除該位置", ShadowToast.getTextOfLatestToast());
        assertEquals("PD01", held("printDevices", 0).getString("deviceId"));
        assertEquals(3, column(R.id.tv_printer_name).size());
    }

    @Test
    public void printLocationsAreListedAddedAndDeleted() throws Exception {
        openPrinterManagement(R.id.ci_2);
        awaitPage(PrinterLocationSettingFragment.class);
        // Two fixed locations exist at the start, and added ones follow them both on the page and
        // in the backend list.
        assertEquals(Arrays.asList("收銀台", "廚房總單"), column(R.id.tv_printer_name));

        click(R.id.btn_to);
        awaitPage(KitchenPrinter1Fragment.class);
        type(R.id.edit_cash_ip, "吧台");
        // Wheel entry 1 is the second printer, PD02, and a location added from this page is stored
        // with deviceType 3.
        choose(R.id.ci_ip_choose, 1);
        save();
        awaitPage(PrinterLocationSettingFragment.class);
        assertEquals(Arrays.asList("收銀台", "廚房總單", "吧台"), column(R.id.tv_printer_name));
        JSONObject added = held("printers", 2);
        assertEquals(3, added.getIntValue("deviceType"));
        assertEquals("PD02", added.getString("deviceId"));

        // Added locations can be deleted, unlike the two fixed rows tested next.
        clickRow(2, R.id.view_delete);
        assertEquals(Arrays.asList("收銀台", "廚房總單"), column(R.id.tv_printer_name));
        assertEquals(2, backend.held("printers").size());
    }

    @Test
    public void aLocationNeedsAPrinterANameAndALabelSizeAndTheFixedRowsStay() throws Exception {
        openPrinterManagement(R.id.ci_2);
        awaitPage(PrinterLocationSettingFragment.class);
        // Row 0 is a system default, so its delete is refused with a toast and the held list keeps
        // two entries.
        clickRow(0, R.id.view_delete);
        assertEquals("系統預設項目不能刪除", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.held("printers").size());

        click(R.id.btn_to);
        awaitPage(KitchenPrinter1Fragment.class);
        // An empty page reports the missing printer first, and once a printer is chosen it reports
        // the missing name, so the printer check runs before the name check.
        save();
        assertEquals(main.getString(R.string.please_setting_printer_location), ShadowToast.getTextOfLatestToast());
        choose(R.id.ci_ip_choose, 0);
        save();
        assertEquals(main.getString(R.string.please_setting_printer_call_name), ShadowToast.getTextOfLatestToast());

        back(PrinterLocationSettingFragment.class);
        click(R.id.btn_to_label);
        awaitPage(LabelPrinterFragment.class);
        type(R.id.edit_cash_name, "杯貼");
        choose(R.id.ci_ip_choose, 0);
        save();
        // A label location with a name and a printer is still refused without a label format, and
        // none of the three attempts stored anything.
        assertEquals(main.getString(R.string.please_enter_label_format), ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.held("printers").size());
    }

    @Test
    public void cashKitchenAndLabelPrintersAreSavedAndReadBackAsThePrintCodeReadsThem() throws Exception {
        openPrinterManagement(R.id.ci_2);
        awaitPage(PrinterLocationSettingFragment.class);

        clickRow(0, R.id.view_content);
        awaitPage(CashTablePrinterFragment.class);
        assertEquals("收銀印表機", text(R.id.ci_ip_choose));
        type(R.id.edit_cash_ip, "收銀單");
        // Printer entry 1 is PD02, form entry 1 is stored as printDeviceForm 1 and read back as
        // 58mm, and tv_print_count_2 stores a printQuantity of 2.
        choose(R.id.ci_ip_choose, 1);
        choose(R.id.ci_form_choose, 1);
        click(R.id.tv_print_count_2);
        save();
        awaitPage(PrinterLocationSettingFragment.class);
        JSONObject cash = held("printers", 0);
        assertEquals("收銀單", cash.getString("printBillsName"));
        assertEquals("PD02", cash.getString("deviceId"));
        assertEquals(2, cash.getIntValue("printQuantity"));
        assertEquals(1, cash.getIntValue("printDeviceForm"));
        clickRow(0, R.id.view_content);
        awaitPage(CashTablePrinterFragment.class);
        assertEquals("收銀單", text(R.id.edit_cash_ip));
        assertEquals("廚房印表機", text(R.id.ci_ip_choose));
        assertEquals("58mm", text(R.id.ci_form_choose));
        // The main screen reads the printers again once a setting is saved: the receipt goes to the
        // chosen printer's address, in its model's commands, twice, on 58 mm paper.
        PrintInfoVo.DataBean receipt = printCodeReads(1);
        assertEquals("127.0.0.1", receipt.deviceIp);
        assertEquals("TSP654II", receipt.printDeviceModel);
        assertEquals(2, receipt.printQuantity);
        assertTrue(receipt.is58Printer());
        back(PrinterLocationSettingFragment.class);

        clickRow(1, R.id.view_content);
        awaitPage(KitchenMainPrinterFragment.class);
        assertEquals("廚房總單", text(R.id.edit_cash_ip));
        choose(R.id.ci_ip_choose, 0);
        // tv_print_type_2 is stored as printType 1, and printer entry 0 moves this location to
        // PD01.
        click(R.id.tv_print_type_2);
        save();
        awaitPage(PrinterLocationSettingFragment.class);
        assertEquals("PD01", held("printers", 1).getString("deviceId"));
        assertEquals(1, held("printers", 1).getIntValue("printType"));

        click(R.id.btn_to_label);
        awaitPage(LabelPrinterFragment.class);
        type(R.id.edit_cash_name, "杯貼");
        choose(R.id.ci_ip_choose, 0);
        // Format entry 3 reads back as 50mm*30mm; the stored advisory is checked even though no
        // field on this page was filled with it.
        choose(R.id.ci_label_format_choose, 3);
        save();
        awaitPage(PrinterLocationSettingFragment.class);
        JSONObject label = held("printers", 2);
        assertEquals(3, label.getIntValue("deviceType"));
        assertEquals("PD03", label.getString("deviceId"));
        assertEquals("好食小館 台北店(02-2345-6789)", label.getString("advisory"));
        clickRow(2, R.id.view_content);
        awaitPage(LabelPrinterFragment.class);
        assertEquals("50mm*30mm", text(R.id.ci_label_format_choose));
        // The label print code lays the order's labels out on the size saved first in the list.
        PrintInfoVo.DataBean labels = printCodeReads(3);
        assertEquals("TSPL", labels.printDeviceModel);
        // The order's items are keyed by the label location's managerId inside orderItemByIpMap,
        // which is how the label code finds this printer's items.
        DocDetailedVo order = JSON.parseObject("{\"data\":{\"rePrint\":true,\"orderItemByIpMap\":{\"" + labels.managerId
                + "\":[{\"productName\":\"紅茶\",\"productQuantity\":1,\"productPrice\":30,\"isWantPrint\":1}]}}}", DocDetailedVo.class);
        // The first command of the first label sets the size from the saved format, so 50mm*30mm
        // becomes SIZE 50 mm,30 mm.
        assertEquals("SIZE 50 mm,30 mm\r\n", new String(LabelBuilder.buildLabels(order, labels).get(0), "US-ASCII"));
    }

    /** The categories ticked on a printer's page. */
    private List<String> ticked() {
        // A row counts as ticked when its image was created from the gouxuan mipmap, read through
        // the Robolectric shadow of the drawable.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) view(R.id.recycler_view)).getAdapter().getItemCount(); i++) {
            ImageView tick = (ImageView) row(i).findViewById(R.id.iv_selected);
            if (shadowOf(tick.getDrawable()).getCreatedFromResId() == R.mipmap.gouxuan)
                names.add(((TextView) row(i).findViewById(R.id.tv_food_name)).getText().toString());
        }
        return names;
    }

    /** The category list comes from GET category, which the food management area of the stand-in serves. */
    @Test
    public void aKitchenPrinterTakesTheCategoriesTickedAndShowsThemTickedAgain() throws Exception {
        openPrinterManagement(R.id.ci_2);
        awaitPage(PrinterLocationSettingFragment.class);
        click(R.id.btn_to);
        awaitPage(KitchenPrinter1Fragment.class);
        type(R.id.edit_cash_ip, "飲料吧");
        choose(R.id.ci_ip_choose, 1);
        // The category rows appear after the page opens, so the test waits until both names are
        // listed.
        assertTrue("categories listed", await(() -> column(R.id.tv_food_name).containsAll(Arrays.asList("主食", "飲料"))));
        // Rows are found by their name rather than a fixed position; the saved ids are compared as
        // one comma-joined string, so their order matters.
        row(column(R.id.tv_food_name).indexOf("飲料")).performClick();
        row(column(R.id.tv_food_name).indexOf("主食")).performClick();
        save();
        awaitPage(PrinterLocationSettingFragment.class);
        assertEquals("C03,C01", held("printers", 2).getString("productCategoryIds"));

        clickRow(2, R.id.view_content);
        awaitPage(KitchenPrinter1Fragment.class);
        assertTrue(await(() -> ticked().equals(Arrays.asList("主食", "飲料"))));
    }
}
