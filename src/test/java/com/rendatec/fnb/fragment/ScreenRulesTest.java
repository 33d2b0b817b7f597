package com.rendatec.fnb.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.qrcode.QRCodeCreateFragment;
import com.rendatec.fnb.fragment.report.statistic.SumReportFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the screens hold: a report's time range (begin strictly before end, sent with seconds,
 * only with the report permission), and the scanner handing its text back to the screen that opened it. The backend is reached through the JVM's proxy setting, as in BaseScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest extends ProxiedScreenTest {
    /** Taps a time label and answers the date and the time dialogs it opens. */
    private void pick(TextView label, int year, int month, int day, int hour, int minute) {
        label.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month - 1, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void summaryAsksForARangeOnlyWhenBeginIsBeforeEnd() throws Exception {
        SolsaTiaApplication.permissions = new ArrayList<>(Collections.singletonList("REPORT_SUMMARY"));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"businessMoney\":1234.5,\"saleOrderNum\":7}}"));
        SumReportFragment screen = new SumReportFragment();
        activity.loadRootFragment(android.R.id.content, screen);
        idle();
        assertEquals("http://pos.example/fnb/summary", url(server.takeRequest(5, TimeUnit.SECONDS)).toString());
        TextView begin = (TextView) screen.getView().findViewById(R.id.tv_begintime);
        TextView end = (TextView) screen.getView().findViewById(R.id.tv_endtime);
        assertEquals("1234.5", ((TextView) screen.getView().findViewById(R.id.tv_business)).getText().toString());
        assertEquals("7", ((TextView) screen.getView().findViewById(R.id.tv_turnover)).getText().toString());

        pick(begin, 2024, 5, 2, 10, 0);
        assertEquals("2024-05-02 10:00", begin.getText().toString());
        pick(end, 2024, 5, 2, 9, 30);
        assertEquals(activity.getString(R.string.endtime_smaller_than_begintime), ShadowToast.getTextOfLatestToast());
        pick(end, 2024, 5, 2, 10, 0);
        assertEquals("", end.getText().toString());
        idle();
        assertEquals(1, server.getRequestCount());

        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"businessMoney\":80,\"saleOrderNum\":1}}"));
        pick(end, 2024, 5, 2, 18, 30);
        idle();
        HttpUrl url = url(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals("2024-05-02 10:00:00", url.queryParameter("beginTime"));
        assertEquals("2024-05-02 18:30:00", url.queryParameter("endTime"));
        assertEquals("2024-05-02 18:30", end.getText().toString());
        assertEquals("80", ((TextView) screen.getView().findViewById(R.id.tv_business)).getText().toString());
    }

    @Test
    public void summaryWithoutThePermissionAsksNothing() throws Exception {
        SumReportFragment screen = new SumReportFragment();
        activity.loadRootFragment(android.R.id.content, screen);
        idle();
        TextView begin = (TextView) screen.getView().findViewById(R.id.tv_begintime);
        pick(begin, 2024, 5, 2, 10, 0);
        idle();
        assertEquals(activity.getString(R.string.no_app_permission_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("", begin.getText().toString());
        assertEquals(0, server.getRequestCount());
    }

    /** The screen that opens the scanner, keeping what comes back. */
    public static class Opener extends SupportFragment {
        int resultCode;
        Bundle data;

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Test
    public void scannerHandsAReadCodeBackAndKeepsScanningAfterAnEmptyOne() throws Exception {
        activity.loadRootFragment(android.R.id.content, QRCodeCreateFragment.newInstance("root"));
        idle();
        Opener opener = new Opener();
        activity.findFragment(QRCodeCreateFragment.class).start(opener);
        idle();
        QRCodeScanFragment scanner = QRCodeScanFragment.newInstance("掃描");
        opener.startForResult(scanner, 7);
        idle();

        scanner.onScanQRCodeSuccess("");
        idle();
        assertEquals(activity.getString(R.string.scan_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isAdded());
        assertNull(opener.data);

        scanner.onScanQRCodeSuccess("TABLE-12");
        idle();
        assertFalse(scanner.isAdded());
        assertEquals(SupportFragment.RESULT_OK, opener.resultCode);
        assertEquals("TABLE-12", opener.data.getString("result"));
    }
}
