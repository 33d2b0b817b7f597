/*
 * Base for tests that begin at the login screen. Before each test it logs a user in on a fresh
 * LoginActivity, builds MainActivity from the intent that login started, and waits for
 * MainFragment's view. Subclasses then drive pages through tab, tap and awaitPage, which find the
 * visible page by scanning the activity's fragments from the newest down. withText and rowWith
 * look views up by their shown text. Every tap ends with idle, so replies from the backend arrive
 * before the next step.
 */
package com.rendatec.fnb;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rendatec.fnb.activity.LoginActivity;
import com.rendatec.fnb.activity.MainActivity;
import com.rendatec.fnb.fragment.MainFragment;
import com.rendatec.fnb.fragment.setting.SettingDeviceFragment;
import com.rendatec.fnb.fragment.setting.printer.EditPrinterIpFragment;
import com.rendatec.fnb.fragment.setting.printer.ManagePrinterFragment;
import com.rendatec.fnb.fragment.setting.printer.PrinterIpListFragment;
import com.umeshop.umeserver.R;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;


import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the stand-ins started, the seeded admin logged in on LoginActivity, and
 * MainActivity opened from the intent the login screen starts, its main screen shown. Then a test
 * taps a tab and the page's controls.
 */
public abstract class FromStartTest extends StandInTest {
    /**
     * Set by logInAndOpenMain; every helper that finds pages reads its fragment manager.
     */
    protected MainActivity main;

    @Before
    public void openMainScreen() throws Exception {
        logInAndOpenMain("admin", "123456");
    }

    /** Logs this user in on a new LoginActivity and opens MainActivity from the intent it starts. */
    protected void logInAndOpenMain(String userCode, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, userCode, password);
        // The lambda can't assign a local, so it uses a one-slot array. getNextStartedActivity
        // hands out each started intent only once, so the intent that was checked is kept here.
        final Intent[] next = new Intent[1];
        assertTrue("login opens the main screen", await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(next[0].getComponent().getClassName())));
        // The activity is built by hand from the recorded intent; the wait that follows covers
        // MainFragment being added and its view being created.
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertTrue(await(() -> mainFragment() != null && mainFragment().getView() != null));
        idle();
    }

    protected MainFragment mainFragment() {
        return main.findFragment(MainFragment.class);
    }

    /** Taps a tab of the main screen's bottom bar (R.id.btnOrder, btnHomeSaleFood, btnHomeSetting ...). */
    protected void tab(int buttonId) throws InterruptedException {
        tap(mainFragment().getView().findViewById(buttonId));
    }

    protected static void tap(View view) throws InterruptedException {
        // Asserting isShown first makes a tap on a hidden or detached view fail the test, instead
        // of clicking something a user couldn't reach.
        assertTrue("tapped view is shown", view.isShown());
        view.performClick();
        idle();
    }

    /**
     * The page shown on top of the activity's stack (MainFragment while no page is open); headless
     * fragments (no container, such as Glide's) are no page.
     */
    protected Fragment top() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The scan runs from the last fragment down, so the newest added, unhidden one with a
        // container id wins; when no page is open, that is MainFragment.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isAdded() && !fragments.get(i).isHidden() && fragments.get(i).getId() != 0)
                return fragments.get(i);
        }
        return null;
    }

    /** Waits until a page of this class is on top of the activity's stack with its view made. */
    protected <T extends Fragment> T awaitPage(final Class<T> page) throws Exception {
        // On failure the message names the fragment that was on top instead, which shows where the
        // flow went.
        assertTrue(page.getSimpleName() + " on top, but " + top(), await(() -> page.isInstance(top()) && top().getView() != null));
        idle();
        return page.cast(top());
    }

    /** Back, page by page, to the main screen. */
    protected void backToMainScreen() throws Exception {
        while (top() != mainFragment()) {
            main.onBackPressed();
            idle();
        }
        awaitPage(MainFragment.class);
    }

    /**
     * From 設備設定, 印表機管理 → the IP printers: the first rows' printers pointed at this address;
     * then back to the main screen.
     */
    protected void pointPrinters(SettingDeviceFragment device, String address, int rows) throws Exception {
        // ci_1 on 設備設定 opens 印表機管理, and ci_1 there opens the IP printer list.
        tap(device.getView().findViewById(R.id.ci_1));
        tap(awaitPage(ManagePrinterFragment.class).getView().findViewById(R.id.ci_1));
        for (int row = 0; row < rows; row++) {
            // The list page is awaited and looked up again for each row, because each save leads
            // back to it.
            RecyclerView printers = (RecyclerView) awaitPage(PrinterIpListFragment.class).getView().findViewById(R.id.recycler_view);
            // Row n is tapped through its view_content child. findViewHolderForAdapterPosition
            // gives null for a row that is not laid out, so rows must lie within the shown part of
            // the list.
            tap(printers.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.view_content));
            EditPrinterIpFragment edit = awaitPage(EditPrinterIpFragment.class);
            ((EditText) edit.getView().findViewById(R.id.edit_printer_ip)).setText(address);
            tap(edit.getView().findViewById(R.id.btn_save));
        }
        awaitPage(PrinterIpListFragment.class);
        backToMainScreen();
    }

    /** The shown view under root whose text is this one. */
    protected static TextView withText(View root, String text) {
        TextView found = findText(root, text);
        assertNotNull("no shown view says " + text, found);
        return found;
    }

    /** The first row of a list with a text that holds this one, every row of the list laid out. */
    protected static View rowWith(RecyclerView list, String text) {
        // An exact 720 by 20000 px measure and layout gives the list room for every row, so rows
        // beyond one screen exist as children before the search starts.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        }
        // When no row matches, the message carries every shown text of the list.
        throw new AssertionError("no row of the list says " + text + ": " + texts(list));
    }

    private static TextView findText(View view, String text) {
        // A view that is not shown hides its whole subtree from the search; children are searched
        // depth first, and the first match wins.
        if (!view.isShown())
            return null;
        // contentEquals compares characters only, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
