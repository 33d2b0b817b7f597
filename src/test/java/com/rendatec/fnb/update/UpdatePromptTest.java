/*
 * Tests the update prompt. Each test publishes a version on the backend, then either starts
 * FlashActivity or logs in through LoginActivity, waits for the prompt dialog and taps one of its
 * buttons. The tests then check four outcomes: the download runs through UpdateService and an
 * install request follows; declining opens login; a forced prompt stays up with its close button
 * gone; without free storage a toast shows and no service starts. The shared helpers supply the
 * file bytes and wait for the prompt.
 */
package com.rendatec.fnb.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.rendatec.fnb.StandInTest;
import com.rendatec.fnb.activity.FlashActivity;
import com.rendatec.fnb.activity.LoginActivity;
import com.rendatec.fnb.activity.MainActivity;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update prompt from the start (FlashActivity) and after login (LoginActivity), when the maker
 * has published a newer version of the app on the backend stand-in.
 */
public class UpdatePromptTest extends StandInTest {

    /** The installation file of the published version. */
    private static byte[] apk() {
        // Builds a new 40000-byte array of 7s on every call, so the downloaded file can be
        // compared byte for byte with a fresh copy.
        byte[] file = new byte[40000];
        Arrays.fill(file, (byte) 7);
        return file;
    }

    /** Waits for the prompt and returns it. */
    private static Dialog prompt() throws Exception {
        // The ok view must be present, so a showing dialog without it is not taken for the prompt.
        assertTrue("the update prompt shows", await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upgrade_ok_tv) != null));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the next activity the given one started, skipping a first intent that has no
     * component and taking the one after it; null when none was started.
     */
    private static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent() == null ? shadowOf(activity).getNextStartedActivity() : next;
    }

    @Test
    public void newerVersionIsOfferedAndTakingItDownloadsTheFileAndAsksToInstallIt() throws Exception {
        // The flag is false here and true in the forced test, where the close button is gone.
        backend.notices().publishVersion("1.1", 2, false, "新增消息中心與更新提示", apk());
        // The device has its storage mounted, with room for the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 50000 available blocks for external storage; the last test registers none and
        // gets the no-room toast.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();

        Dialog prompt = prompt();
        assertEquals("新增消息中心與更新提示", ((TextView) prompt.findViewById(R.id.dialog_upgrade_message_tv)).getText().toString());
        assertTrue(prompt.findViewById(R.id.dialog_upgrade_close_tv).isShown());
        prompt.findViewById(R.id.dialog_upgrade_ok_tv).performClick();
        // The click only starts UpdateService, and this line runs it so the download actually
        // happens.
        runStartedService(UpdateService.class);

        Intent[] install = new Intent[1];
        // The one-element array carries the intent out of the lambda, which cannot assign a local
        // variable.
        assertTrue("asked to install", await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction())));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Kept in the app's own storage, out of the shared folder other apps may write to.
        File downloaded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Solsatia/Update.apk");
        assertArrayEquals(apk(), Files.readAllBytes(downloaded.toPath()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Solsatia/Update.apk").exists());
        // Starting the install also finishes the start screen.
        assertTrue(flash.isFinishing());
    }

    @Test
    public void decliningAnOptionalVersionGoesOnToLogin() throws Exception {
        backend.notices().publishVersion("1.1", 2, false, "小幅修正", apk());
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();

        prompt().findViewById(R.id.dialog_upgrade_close_tv).performClick();

        Intent next = started(flash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forcedVersionAfterLoginCannotBePassedBy() throws Exception {
        backend.notices().publishVersion("2.0", 3, true, "必須更新", apk());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "123456");

        Dialog prompt = prompt();
        assertEquals(View.GONE, prompt.findViewById(R.id.dialog_upgrade_close_tv).getVisibility());
        prompt.findViewById(R.id.dialog_upgrade_ok_tv).performClick();
        // Lets the click's work run before the checks, so a dialog that merely had not closed yet
        // does not pass.
        idle();

        assertTrue(prompt.isShowing());
        assertNull(started(login));
    }

    @Test
    public void withoutRoomOnTheDeviceNothingIsDownloaded() throws Exception {
        backend.notices().publishVersion("1.1", 2, false, "小幅修正", apk());
        // Neither the mounted state nor the storage stats are set up here, unlike the first test.
        Robolectric.buildActivity(FlashActivity.class).setup();

        prompt().findViewById(R.id.dialog_upgrade_ok_tv).performClick();

        assertEquals("儲存空間不足，無法下載更新", ShadowToast.getTextOfLatestToast());
        // Both checks must hold: no UpdateService was started and no file was written to the app's
        // storage.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Solsatia/Update.apk").exists());
    }
}
