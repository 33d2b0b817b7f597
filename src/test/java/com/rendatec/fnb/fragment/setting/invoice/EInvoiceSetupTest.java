/*
 * Runs the shared setUpEInvoices path from EInvoiceTest, then checks what it left in three places:
 * the device's DAO tables and preferences, the options the backend holds, and the bytes the
 * printer socket received. Each test performs its own setup. invoiceDevice scans the held options
 * for the invoice_device row, and both the setup and the logout test read it. Logout follows a
 * fixed order: settings, the login page, the toolbar menu, the confirm dialog, and finally a
 * return to the main invoice page.
 */
package com.rendatec.fnb.fragment.setting.invoice;

import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.invoice.EInvoiceTest;
import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The e-invoice setup from the settings tab (設定 → 營運設定 → 電子發票) on the backend and the
 * e-invoice platform stand-ins: the platform login, its shop, carrier types and numbers, this device
 * as the invoice device, the invoice printer and its sample; logging out of the platform.
 */
public class EInvoiceSetupTest extends EInvoiceTest {

    @Test
    public void setUpFromTheSettingsTab() throws Exception {
        setUpEInvoices();
        // the platform's shop and the first block of its number track are kept on the device
        assertEquals("範例商店", SolsaTiaApplication.getInstance().getDaoSession().getInvoiceShopBeanDao().loadAll().get(0).getDepartName());
        // Exactly one number block must be stored after setup, so the end number checked below
        // belongs to the only row; a second stored block fails the size check first.
        List<InvoiceNumberBean> numbers = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().loadAll();
        assertEquals(1, numbers.size());
        assertEquals("00000049", numbers.get(0).getEndNo());
        // the backend holds this device as the branch's invoice device, and the invoice printer
        assertEquals(NetworkUtils.getDeviceId(main), invoiceDevice().getString("optionValue"));
        // the platform's carrier types kept for invoices to phone barcodes and citizen certificates
        assertEquals("3J0002", PrefsUtils.getString3("invoice_veh_type_phone"));
        // The printer's host and port are searched as text anywhere in the serialized options
        // rather than in one field, so any option holding that address satisfies the check.
        assertTrue(backend.held("options").toJSONString().contains(printerHost + ":" + printer.getPort()));
        assertTrue(SolsaTiaApplication.getInstance().isInvoiceEnabled());

        // the sample invoice printed on the invoice printer
        tap(openInvoiceSettings().getView().findViewById(R.id.ci_3));
        tap(awaitPage(SampleTicketFragment.class).getView().findViewById(R.id.ci_1));
        // The received bytes are decoded with the Big5 charset before the search, and await polls
        // because printing finishes after the tap returns.
        assertTrue(await(() -> new String(printer.received(), Charset.forName("Big5")).contains("MR12150007".substring(0, 2))));
        assertTrue(await(() -> "列印成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void loggingOutOfThePlatformReleasesTheInvoiceDevice() throws Exception {
        setUpEInvoices();
        tap(openInvoiceSettings().getView().findViewById(R.id.ci_1));
        Menu menu = ((Toolbar) awaitPage(InvoiceSettingLoginFragment.class).getView().findViewById(R.id.toolbar)).getMenu();
        // The first toolbar menu item is fired directly through performIdentifierAction; idle then
        // lets the confirm dialog appear before its button is looked up.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> top() instanceof SettingInvoiceMainFragment));
        assertEquals(0, SolsaTiaApplication.getInstance().getDaoSession().getInvoiceUserDataBeanDao().count());
        assertEquals(0, SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().count());
        // The option must still be present, since a null from invoiceDevice would make getString
        // throw; the device is released when its value becomes empty.
        assertTrue(await(() -> "".equals(invoiceDevice().getString("optionValue"))));
    }

    /**
     * Returns the first held option whose optionType is invoice_device, or null when there is
     * none; callers dereference the result directly, so a missing option surfaces as a
     * NullPointerException.
     */
    private JSONObject invoiceDevice() {
        for (Object o : backend.held("options")) {
            if ("invoice_device".equals(((JSONObject) o).getString("optionType")))
                return (JSONObject) o;
        }
        return null;
    }

    @Test
    public void aWrongPlatformPasswordIsRefusedWithThePlatformsMessage() throws Exception {
        // A wrong password stops at the login, so no user row may be stored, and the toast must
        // carry the platform's own reply text.
        logInToPlatform("wrong");
        assertTrue(await(() -> "帳號或密碼錯誤".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, SolsaTiaApplication.getInstance().getDaoSession().getInvoiceUserDataBeanDao().count());
    }
}
