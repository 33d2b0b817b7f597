/*
 * Checks that the QR scanner returns its text to the fragment that opened it for a result. A
 * create screen is loaded as root, an Opener fragment is started from it, and the Opener starts
 * the scanner with request code 7. The test then feeds the scanner an empty result, which must
 * leave it open with nothing returned, and then a real code, which must close it and deliver the
 * text.
 */
package com.rendatec.fnb.fragment;

import android.os.Bundle;

import com.rendatec.fnb.fragment.qrcode.QRCodeCreateFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules the screens hold: the scanner handing its text back to the screen that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest extends ProxiedScreenTest {
    /** The screen that opens the scanner, keeping what comes back. */
    public static class Opener extends SupportFragment {
        /**
         * Keeps only the result code and bundle; the request code is not stored.
         */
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
        // The scanner needs a chain of started fragments, so a root is loaded first and the Opener
        // is started from it.
        activity.loadRootFragment(android.R.id.content, QRCodeCreateFragment.newInstance("root"));
        idle();
        Opener opener = new Opener();
        activity.findFragment(QRCodeCreateFragment.class).start(opener);
        idle();
        QRCodeScanFragment scanner = QRCodeScanFragment.newInstance("掃描");
        opener.startForResult(scanner, 7);
        idle();

        // An empty read shows the scan-fail toast, keeps the scanner added and returns nothing to
        // the opener.
        scanner.onScanQRCodeSuccess("");
        idle();
        assertEquals(activity.getString(R.string.scan_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isAdded());
        assertNull(opener.data);

        scanner.onScanQRCodeSuccess("TABLE-12");
        idle();
        // A non-empty read pops the scanner and returns RESULT_OK with the text under the key
        // "result".
        assertFalse(scanner.isAdded());
        assertEquals(SupportFragment.RESULT_OK, opener.resultCode);
        assertEquals("TABLE-12", opener.data.getString("result"));
    }
}
