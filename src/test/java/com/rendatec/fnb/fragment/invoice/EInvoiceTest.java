/*
 * Sets up the e-invoice job tests and gives them shared helpers. Before each test it clears the
 * process-wide InvoiceManager login, routes the platform and opens an invoice printer on this
 * machine's LAN address; after each test it closes the printer and destroys every service the test
 * ran. The helpers build on one another: logInToPlatform uses openInvoiceSettings, and
 * setUpEInvoices extends it to a saved device and a return to the main screen. runStartedServices
 * must be called after that to run the services the app only asked to start. paidInCash and
 * invoicedOrder sell through the sale tab that SellingTest provides, and localInvoices reads the
 * invoices from the app's database.
 */
package com.rendatec.fnb.fragment.invoice;

import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.foods.PayFinishFragment;
import com.rendatec.fnb.fragment.foods.SellingTest;
import com.rendatec.fnb.fragment.setting.SettingMainFragment;
import com.rendatec.fnb.fragment.setting.SettingOperationFragment;
import com.rendatec.fnb.fragment.setting.invoice.InvoiceSettingLoginFragment;
import com.rendatec.fnb.fragment.setting.invoice.SettingInvoiceMainFragment;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.util.NetworkUtils;
import com.umeshop.umeserver.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the e-invoice job tests share: the e-invoice platform stand-in answering through the one
 * proxy port, an invoice printer stand-in on this machine's LAN address (the app prints invoices
 * only to a printer on its own LAN), and the e-invoice setup from the settings tab.
 */
public abstract class EInvoiceTest extends SellingTest {
    protected NetworkPrinter printer;
    /** This machine's LAN address, where the printer stand-in listens. */
    protected String printerHost;
    /** The services running, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void startInvoiceStandIns() throws Exception {
        // the e-invoice manager is one for the process: this test's device has logged in nowhere yet
        InvoiceManager.getInstance().setUserData(null);
        // Without these two resets, a login left by an earlier test in the same process would
        // carry over into this one.
        InvoiceManager.getInstance().setShopBean(null);
        routePlatform();
        printerHost = NetworkUtils.getLocalIp(RuntimeEnvironment.getApplication());
        // Port 0 is passed here; the port actually in use is read back with getPort when the login
        // form is filled.
        printer = new NetworkPrinter(printerHost, 0);
    }

    @After
    public void stopPrinterAndServices() throws Exception {
        printer.close();
        // Only services that runStartedServices created are in the map, so a service the app
        // started but no test ran is not destroyed here.
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
    }

    /** 設定 → 營運設定 → 電子發票. */
    protected SettingInvoiceMainFragment openInvoiceSettings() throws Exception {
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getChildFragmentManager().findFragmentByTag(SettingMainFragment.class.getName())
                .getView().findViewById(R.id.ci_4));
        // 電子發票 is hidden in this build; its entry's own click handler is what opens the setup.
        awaitPage(SettingOperationFragment.class).getView().findViewById(R.id.ci_8).performClick();
        idle();
        return awaitPage(SettingInvoiceMainFragment.class);
    }

    /**
     * Makes this device the invoice device (its switch, confirmed) and logs in to the platform with
     * the seeded shop and this password, the invoice printer at the printer stand-in; the login
     * screen stays open.
     */
    protected InvoiceSettingLoginFragment logInToPlatform(String password) throws Exception {
        SettingInvoiceMainFragment settings = openInvoiceSettings();
        tap(settings.getView().findViewById(R.id.view_invoice));
        // Confirms the dialog that the invoice-device switch opens; without this the device is not
        // made the invoice device.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        tap(settings.getView().findViewById(R.id.ci_1));
        InvoiceSettingLoginFragment login = awaitPage(InvoiceSettingLoginFragment.class);
        type(login, R.id.edit_invoice_code, "50765634");
        type(login, R.id.edit_invoice_account, "shop01");
        type(login, R.id.edit_invoice_pw, password);
        // The printer field takes the host and the port joined by a colon.
        type(login, R.id.edit_invoice_printer, printerHost + ":" + printer.getPort());
        tap(login.getView().findViewById(R.id.btn_save));
        return login;
    }

    /** The whole setup: logged in, numbers taken, back on 電子發票 where the device is saved. */
    protected void setUpEInvoices() throws Exception {
        InvoiceSettingLoginFragment login = logInToPlatform("pass1234");
        // The last-number field reading "50" is taken as the sign that the numbers were fetched;
        // the result of this await is not asserted.
        await(() -> "50".equals(text(login, R.id.tv_invoice_last)));
        main.onBackPressed();
        awaitPage(SettingInvoiceMainFragment.class);
        // Going back saves the device, and the options the backend holds gain an invoice_device
        // entry once that save arrives.
        await(() -> backend.held("options").toJSONString().contains("invoice_device"));
        backToMainScreen();
    }

    /**
     * Runs the services the app started, as the system would (Robolectric only records a start):
     * each is created once and handed each of its starts.
     */
    protected void runStartedServices() throws Exception {
        Intent intent;
        // Each recorded start is handed out once, so the loop ends when every start made so far
        // has run, including starts made by services while the loop runs.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            // The map is keyed by class name, so a service started twice is created once and then
            // reused for later starts.
            if (!services.containsKey(name))
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            // Every start is delivered with flags 0 and start id 1.
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
        // Lets the work the services posted finish before the caller checks results.
        idle();
    }

    /** Sells these dishes from the sale tab and pays the order in cash: the pay finish page shows. */
    protected PayFinishFragment paidInCash(String... dishes) throws Exception {
        sold(dishes);
        tap(payBy("現金").getView().findViewById(R.id.btn_confirm));
        return awaitPage(PayFinishFragment.class);
    }

    /** An order sold and paid in cash with the invoice issued on the pay finish page, uploaded: the local invoice. */
    protected InvoiceInfoBean invoicedOrder(String... dishes) throws Exception {
        tap(paidInCash(dishes).getView().findViewById(R.id.tv_deal_invoice));
        // Waits for the newest local invoice to reach status 1, uploaded; an earlier invoice in
        // the list does not satisfy the wait.
        assertTrue(await(() -> localInvoices().size() > 0 && localInvoices().get(localInvoices().size() - 1).getStatus() == 1));
        return localInvoices().get(localInvoices().size() - 1);
    }

    protected static List<InvoiceInfoBean> localInvoices() {
        return SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().loadAll();
    }

    protected static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    protected static String text(Fragment page, int id) {
        View view = page.getView().findViewById(id);
        // The view must be a TextView; any other view type fails here with a ClassCastException.
        return ((android.widget.TextView) view).getText().toString();
    }
}
