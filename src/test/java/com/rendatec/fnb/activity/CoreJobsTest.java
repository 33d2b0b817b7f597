/*
 * Tests of the app's first steps, each from a freshly built activity: FlashActivity's start with
 * storage granted and refused, login with the seeded admin and with a wrong password, and check-in
 * and check-out from the login dialog. Outcomes are read from started intents, toasts, dialogs,
 * and the PosBackend's recorded requests and attendance list. Every wait goes through await, so a
 * step that never comes fails its assert instead of hanging.
 */
package com.rendatec.fnb.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.StandInTest;
import com.rendatec.fnb.dialog.CheckInSuccessDialog;
import com.rendatec.fnb.dialog.CheckOutSuccessDialog;
import com.rendatec.fnb.fragment.MainFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.backend.Attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The core's jobs as a user meets them, against the backend stand-in on this machine (reached
 * through the JVM's proxy setting): the start, logging in, a refused login, and staff check-in and
 * check-out from the login screen.
 */
public class CoreJobsTest extends StandInTest {

    private static Intent awaitNextStart(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // await's result is ignored: after about 10 s with no start this returns null, and the
        // caller's assertNotNull fails.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void startChecksTheVersionAndGoesOnToLogin() throws Exception {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();

        Intent next = awaitNextStart(flash);

        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // takeRequest gives the first request the backend received, so the version check must be
        // the app's first call.
        assertTrue(backend.server().takeRequest().getRequestLine().contains("upgrade/newest/v2"));
    }

    @Test
    public void startGoesOnToLoginWhenStorageIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // With storage denied the activity asks for it, and Robolectric records that request as a
        // started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(flash).getNextStartedActivity().getAction());

        // The refusal is handed to the activity directly, since Robolectric shows no permission
        // prompt to answer.
        flash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});

        Intent next = awaitNextStart(flash);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void seededUserLogsInAndMainScreenOpens() throws Exception {
        LoginActivity login = loginScreen();
        // The seeded admin's password; the shop and the branch come from logIn.
        logIn(login, "123456");

        Intent next = awaitNextStart(login);

        assertTrue(SolsaTiaApplication.isLogin());
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(await(() -> main.findFragment(MainFragment.class) != null
                && main.findFragment(MainFragment.class).getView() != null));
        View tabs = main.findFragment(MainFragment.class).getView();
        // isShown requires the view and all of its parents to be visible, not just present.
        assertTrue(tabs.findViewById(R.id.tv_to_order).isShown());
        assertTrue(tabs.findViewById(R.id.tv_to_sale).isShown());
        assertTrue(tabs.findViewById(R.id.tv_to_setting).isShown());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheBackendsMessage() throws Exception {
        final LoginActivity login = loginScreen();
        logIn(login, "000000");

        // The toast text is the backend's own error message; waiting for it also gives the failed
        // reply time to arrive.
        assertTrue(await(() -> "帳號或密碼錯誤".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(SolsaTiaApplication.isLogin());
        // No activity was started, so the login screen stays.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static void checkInOrOut(LoginActivity login, boolean checkIn) {
        login.findViewById(R.id.view_to_check_in).performClick();
        // The latest dialog is the one that view_to_check_in just opened; its store id field takes
        // the employee number, as the attendance record read later shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_store_id)).setText("002");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("654321");
        dialog.findViewById(checkIn ? R.id.tv_check_in : R.id.tv_check_out).performClick();
    }

    @Test
    public void staffChecksInAndOutFromTheLoginScreen() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e3c9a0b7d214f68");
        final LoginActivity login = loginScreen();
        // The check-in entry is only tapped once it is visible, so the test waits for that first.
        assertTrue(await(() -> login.findViewById(R.id.view_to_check_in).getVisibility() == View.VISIBLE));

        checkInOrOut(login, true);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof CheckInSuccessDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        List<Attendance> records = backend.attendance();
        // One open record for the number typed into the store id field.
        assertEquals(1, records.size());
        assertEquals("002", records.get(0).employeeNo);
        assertTrue(records.get(0).isOpen());

        checkInOrOut(login, false);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof CheckOutSuccessDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        records = backend.attendance();
        // Check-out closes that same record instead of adding a second one.
        assertEquals(1, records.size());
        assertFalse(records.get(0).isOpen());
    }
}
