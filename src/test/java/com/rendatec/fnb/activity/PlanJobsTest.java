/*
 * Tests of the plan-end checks that run when the main screen opens: each test sets the plan's
 * expiry on the backend and only then logs in. The reminder dialog is recognised by its message,
 * and requests for the plan's time are counted from the backend's recorded requests.
 */
package com.rendatec.fnb.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.rendatec.fnb.FromStartTest;
import com.rendatec.fnb.fragment.msg.MessageFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The branch's plan as the app checks it from the start: the reminder of the days left near its
 * end, once a day, and the modules closed once it has ended. The maker's billing (the backend
 * stand-in) sets the plan's end before the admin logs in.
 */
public class PlanJobsTest extends FromStartTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Each test logs in itself, once the plan's end is set. */
    @Override
    public void openMainScreen() {
    }

    private void logInWithPlanEndingIn(long millis) throws Exception {
        // The expiry is counted from now, so 5 * DAY - 60000 means just under five days left, and
        // -DAY means it ended a day ago.
        backend.notices().setPlanExpiry(System.currentTimeMillis() + millis);
        super.openMainScreen();
    }

    private static Dialog reminder() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is showing and its message holds 到期, so other dialogs
        // don't count as the reminder.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_message) != null
                && ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().contains("到期") ? dialog : null;
    }

    /**
     * How many of the backend's recorded requests have been taken so far; takeRequest removes each
     * one, so this count keeps the loop aligned across calls.
     */
    private int requestsSeen;

    /** How many times the app asked for the plan's time since the last look. */
    private int planTimeAsked() throws Exception {
        int asked = 0;
        for (; requestsSeen < backend.server().getRequestCount(); requestsSeen++) {
            asked += backend.server().takeRequest().getRequestLine().contains("fnbpackage/time") ? 1 : 0;
        }
        return asked;
    }

    @Test
    public void nearThePlansEndTheDaysLeftShowOnceADay() throws Exception {
        // Four days, 23 hours and 59 minutes are left, and the message is expected to say 5天.
        logInWithPlanEndingIn(5 * DAY - 60000);

        assertTrue(await(() -> reminder() != null));
        String message = ((TextView) reminder().findViewById(R.id.tv_message)).getText().toString();
        assertTrue(message, message.startsWith("您的方案將於 5天 後到期"));
        reminder().findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, planTimeAsked());

        // Back on the main screen the same day: no second reminder.
        tap(mainFragment().getView().findViewById(R.id.view_message));
        awaitPage(MessageFragment.class);
        main.onBackPressed();
        idle();
        // Coming back to the main screen asks for the plan's time no more, and no reminder shows.
        assertEquals(0, planTimeAsked());
        assertTrue(reminder() == null);
    }

    @Test
    public void pastThePlansEndItsModulesAreClosed() throws Exception {
        logInWithPlanEndingIn(-DAY);

        tab(R.id.btnHomeReportList);
        // ci_jiaojieban is the entry the ended plan must refuse: a toast shows and
        // ChangeShiftsFragment does not open.
        tap(mainFragment().getView().findViewById(R.id.ci_jiaojieban));

        assertEquals("目前方案未開通此功能", ShadowToast.getTextOfLatestToast());
        assertFalse(top().getClass().getSimpleName().equals("ChangeShiftsFragment"));
        assertTrue(reminder() == null);
    }
}
