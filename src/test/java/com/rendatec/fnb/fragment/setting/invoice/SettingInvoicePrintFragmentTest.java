/*
 * Checks the invoice print settings page against the local preferences and the invoice_setting
 * option held by the backend. open reaches the page from the settings tab, first turning invoices
 * on through the confirm dialog when the print row is hidden. leaveTheApp pauses and resumes the
 * main activity so the page saves, then returns to the main screen. Switch states are read through
 * isSelected, and shows polls until all three match, because the page may fill them after it
 * appears. The option's digits follow need, print and detail in that order, with 0 meaning on.
 */
package com.rendatec.fnb.fragment.setting.invoice;

import androidx.test.platform.app.InstrumentationRegistry;

import com.rendatec.fnb.fragment.invoice.EInvoiceTest;
import com.rendatec.fnb.util.PrefsUtils;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The invoice print settings (設定 → 營運設定 → 電子發票 → 發票列印預設): four switches kept in the
 * preferences and, as one three-digit value (0 on), in the branch's "invoice_setting" option on the
 * backend stand-in.
 */
public class SettingInvoicePrintFragmentTest extends EInvoiceTest {
    /**
     * Set by open and read by every helper below, so open must run before tapRow, on or shows.
     */
    private SettingInvoicePrintFragment screen;

    /** Opens the print settings from the settings tab, the invoice switch turned on first. */
    private void open() throws Exception {
        SettingInvoiceMainFragment settings = openInvoiceSettings();
        // The print row ci_2 is only shown once invoices are on, so its visibility decides whether
        // the switch must be turned on first; later calls to open in the same test skip this step.
        if (!settings.getView().findViewById(R.id.ci_2).isShown()) {
            tap(settings.getView().findViewById(R.id.view_invoice));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        }
        tap(settings.getView().findViewById(R.id.ci_2));
        screen = awaitPage(SettingInvoicePrintFragment.class);
    }

    /**
     * The app goes to the background and comes back: the page saves when it is hidden (leaving it
     * by back saves too, but the page's requests are dropped with its view right after).
     */
    private void leaveTheApp() throws Exception {
        // Pausing and then resuming hides and reshows the page, which triggers its save; idle lets
        // those requests finish before the page is left.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
        backToMainScreen();
    }

    private void tapRow(int row) throws InterruptedException {
        tap(screen.getView().findViewById(row));
    }

    private boolean on(int switchId) {
        return screen.getView().findViewById(switchId).isSelected();
    }

    /** Whether the three invoice switches come to show these states (need, print, detail). */
    private boolean shows(boolean need, boolean print, boolean detail) throws Exception {
        return await(() -> on(R.id.iv_need_invoice) == need && on(R.id.iv_print_invoice) == print && on(R.id.iv_print_invoice_detail) == detail);
    }

    private String savedOption() {
        for (Object o : backend.held("options")) {
            if ("invoice_setting".equals(((com.alibaba.fastjson.JSONObject) o).getString("optionType")))
                return ((com.alibaba.fastjson.JSONObject) o).getString("optionValue");
        }
        return null;
    }

    @Test
    public void switchesAreSavedAsTheBranchOptionAndReadBack() throws Exception {
        open();
        assertTrue(shows(true, true, true));
        // Turning only the detail switch off gives need 0, print 0 and detail 1, which is why the
        // option becomes 001 below.
        tapRow(R.id.view_print_invoice_detail);
        leaveTheApp();
        assertTrue(await(() -> "001".equals(savedOption())));
        assertEquals(1, PrefsUtils.getInt2("print_invoice_detail", 0));

        // another device of the branch has nothing stored locally and reads the saved option back
        PrefsUtils.remove("print_invoice_detail");
        open();
        assertTrue(shows(true, true, false));
        // Turning need off also turns print and detail off, so every digit becomes 1 and the
        // option reads 111.
        tapRow(R.id.view_need_invoice);
        leaveTheApp();
        assertTrue(await(() -> "111".equals(savedOption())));

        // With all three local keys gone, the page reads 111 from the backend and shows every
        // switch off.
        PrefsUtils.remove("need_invoice");
        PrefsUtils.remove("print_invoice");
        PrefsUtils.remove("print_invoice_detail");
        open();
        assertTrue(shows(false, false, false));
    }

    @Test
    public void printingNeedsTheSwitchAboveIt() throws Exception {
        open();
        // With need off, the print tap is refused with a toast and the print switch stays off.
        tapRow(R.id.view_need_invoice);
        tapRow(R.id.view_print_invoice);
        assertEquals(screen.getString(R.string.invoice_not_open_can_not_print), ShadowToast.getTextOfLatestToast());
        assertFalse(on(R.id.iv_print_invoice));

        // Turning need back on restores print and detail together. Turning print off then forces
        // detail off, and a detail tap is refused with its own toast.
        tapRow(R.id.view_need_invoice);
        assertTrue(on(R.id.iv_print_invoice) && on(R.id.iv_print_invoice_detail));
        tapRow(R.id.view_print_invoice);
        assertFalse(on(R.id.iv_print_invoice_detail));
        tapRow(R.id.view_print_invoice_detail);
        assertEquals(screen.getString(R.string.invoice_not_open_not_print_can_not_print_detail), ShadowToast.getTextOfLatestToast());
        assertFalse(on(R.id.iv_print_invoice_detail));
    }
}
