/*
 * Checks how the app handles notices arriving from the backend while the main screen is open with
 * its order websocket connected. Service calls pushed over the websocket or handed to the Firebase
 * messaging service must show a note, fill the message list and leave a push log on the backend.
 * The unread mark and each call's status follow the taps in that list. Other tests cover
 * registering and dropping the push token, reopening a dropped socket through the service's minute
 * check, and a gather notice that runs the print checks and uploads a zipped log only on the
 * branch's print device. serviceCall, rowView and optionValue read back backend or screen state
 * for these checks.
 */
package com.rendatec.fnb.push;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.messaging.RemoteMessage;
import com.rendatec.fnb.activity.MainActivity;
import com.rendatec.fnb.fragment.msg.MessageDetailFragment;
import com.rendatec.fnb.fragment.msg.MessageFragment;
import com.rendatec.fnb.fragment.setting.SettingDeviceFragment;
import com.rendatec.fnb.printer.connection.OkHttpSocketClient;
import com.rendatec.fnb.service.InterCheckIntentService;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notices' jobs from the main screen, the order websocket open to its stand-in, which the
 * backend stand-in feeds with the customers' service calls and the maker's requests.
 */
public class NoticeJobsTest extends OrderSocketTest {
    /**
     * Searches the backend's held service calls linearly and returns null when no call has that
     * id.
     */
    private JSONObject serviceCall(String callId) {
        for (Object call : backend.held("serviceCalls")) {
            if (callId.equals(((JSONObject) call).getString("callId")))
                return (JSONObject) call;
        }
        return null;
    }

    /** A view of the service call list's row for this table: its item (R.id.ci_item) or status button (R.id.btn_type). */
    private static View rowView(MessageFragment messages, String tableCode, int id) {
        // The climb starts at the text naming the table and goes up until an ancestor contains a
        // status button, so the view found belongs to that table's row and not to another one.
        ViewParent row = withText(messages.getView(), "桌號：" + tableCode).getParent();
        while (((View) row).findViewById(R.id.btn_type) == null) {
            row = row.getParent();
        }
        return ((View) row).findViewById(id);
    }

    private static TextView statusOf(MessageFragment messages, String tableCode) {
        return (TextView) rowView(messages, tableCode, R.id.btn_type);
    }

    @Test
    public void customersServiceCallShowsItsNoteAndOpensTheMessageList() throws Exception {
        // The returned map carries the notice fields. Its messageId must come back as the push
        // log's pushId.
        Map<String, String> notice = backend.notices().callService("A3", 0, null);

        assertTrue(await(() -> "A3 呼叫服務".equals(shownNote())));
        tap(main.findViewById(R.id.ll_note));
        MessageFragment messages = awaitPage(MessageFragment.class);
        assertTrue(await(() -> texts(messages.getView()).contains("桌號：A3")));
        assertEquals("未處理", statusOf(messages, "A3").getText().toString());
        JSONObject pushLog = backend.held("pushLogs").getJSONObject(0);
        assertEquals(notice.get("messageId"), pushLog.getString("pushId"));
        assertEquals("websocket", pushLog.getString("pushType"));
    }

    @Test
    public void pushHandedToMyFCMServiceTakesTheSamePath() throws Exception {
        // Google's push service carries this notice, not the websocket.
        backend.notices().sendThrough(null);
        Map<String, String> notice = backend.notices().callService("A1", 1, null);

        // The service is built and its onMessageReceived is called with the same fields the
        // websocket would carry.
        Robolectric.buildService(MyFCMService.class).create().get().onMessageReceived(new RemoteMessage("fcm", notice));

        assertTrue(await(() -> "A1 要求結帳".equals(shownNote())));
        // A push log is still written, but its type names Firebase instead of the websocket.
        assertTrue(await(() -> backend.held("pushLogs").size() == 1));
        assertEquals("firebase", backend.held("pushLogs").getJSONObject(0).getString("pushType"));
    }

    @Test
    public void bellOpensTheServiceCallsAndTheUnreadMarkFollowsThem() throws Exception {
        View unread = mainFragment().getView().findViewById(R.id.tv_message_count);
        // The seeded unread call at A2 makes the mark show before anything is opened.
        assertTrue("the seeded call at A2 is unread", await(unread::isShown));
        tap(mainFragment().getView().findViewById(R.id.view_message));
        MessageFragment messages = awaitPage(MessageFragment.class);
        assertTrue(await(() -> texts(messages.getView()).contains("桌號：A2")));
        assertEquals("已處理", statusOf(messages, "A1").getText().toString());

        // Each tap moves the call one status on: 未處理, then 處理中, then 已處理, which the backend stores
        // as 2.
        tap(statusOf(messages, "A2"));
        assertTrue(await(() -> "處理中".equals(statusOf(messages, "A2").getText().toString())));
        tap(statusOf(messages, "A2"));
        assertTrue(await(() -> "已處理".equals(statusOf(messages, "A2").getText().toString())));
        assertEquals(2, serviceCall("SC02").getIntValue("status"));
        main.onBackPressed();
        idle();
        // With every call handled, the unread mark hides once the list is left.
        assertFalse(unread.isShown());

        backend.notices().callService("B1", 2, null);
        assertTrue(await(() -> "B1 呼叫服務".equals(shownNote())));
        tap(main.findViewById(R.id.ll_note));
        awaitPage(MessageFragment.class);
        main.onBackPressed();
        // A new call at B1 brings the mark back, even after its note opened the list.
        assertTrue(await(unread::isShown));
    }

    @Test
    public void openingACallListsEachTimeTheTableCalledAndMarksItRead() throws Exception {
        tap(mainFragment().getView().findViewById(R.id.view_message));
        MessageFragment messages = awaitPage(MessageFragment.class);
        assertTrue(await(() -> texts(messages.getView()).contains("桌號：A2")));

        tap(rowView(messages, "A2", R.id.ci_item));

        MessageDetailFragment detail = awaitPage(MessageDetailFragment.class);
        String shown = texts(detail.getView());
        // The detail lists 催菜 before 呼叫服務員, so each time the table called is shown in that order.
        assertTrue(shown, shown.indexOf("催菜") < shown.indexOf("呼叫服務員"));
        // Opening the call moves it to status 1 on the backend.
        assertTrue(await(() -> serviceCall("SC02").getIntValue("status") == 1));
        // The call came with no order, so there is none to open.
        ((Toolbar) detail.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_to_order_detail, 0);
        assertEquals("找不到訂單", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushTokenIsRegisteredAfterLoginAndDroppedOnLogout() throws Exception {
        // The main screen asks for the token a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one token is registered once the delayed request has run.
        assertTrue(await(() -> backend.pushTokens().size() == 1));

        tab(R.id.btnHomeSetting);
        tap(mainFragment().getView().findViewById(R.id.btn_logout));

        assertTrue(await(() -> backend.pushTokens().isEmpty()));
    }

    @Test
    public void droppedWebsocketIsOpenedAgainAndKeepsItsHeartbeat() throws Exception {
        // One ping on the first connection shows the heartbeat is running before the drop.
        assertTrue(await(() -> socket.pings() == 1));
        socket.dropAll();
        assertTrue(await(() -> !OkHttpSocketClient.getInstance().isConnected()));

        // The push service's minute check finds the socket closed and opens it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        // After the check, the backend has seen two connections in all, one open, and a second
        // ping on the new socket.
        assertTrue(await(() -> socket.connections() == 2 && socket.openCount() == 1 && socket.pings() == 2));
        // A notice on the reopened socket still reaches the screen.
        backend.notices().callService("A1", 3, null);
        assertTrue(await(() -> "A1 催菜".equals(shownNote())));
    }

    @Test
    public void gatherNoticeRunsThePrintDevicesChecksAndUploadsItsLog() throws Exception {
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getView().findViewById(R.id.ci_1));
        SettingDeviceFragment device = awaitPage(SettingDeviceFragment.class);
        // This device becomes the branch's print device.
        tap(device.getView().findViewById(R.id.view_content));
        // The branch's print_device option is set to this device's id, which the gather notice
        // later checks.
        assertTrue(await(() -> MainActivity.THIS_DEVICE.equals(optionValue("print_device"))));

        // An earlier log kept in a folder of the log folder goes up under that folder.
        File earlier = new File(Environment.getExternalStorageDirectory(), "Solsatia/log/earlier/print-log.txt");
        // mkdirs must create the folder, so a leftover folder from an earlier run fails the test.
        assertTrue(earlier.getParentFile().mkdirs());
        Files.write(earlier.toPath(), "前次日誌".getBytes(StandardCharsets.UTF_8));
        backend.notices().gather();
        // The gather notice starts the check service, and the test runs that started service here.
        runStartedService(InterCheckIntentService.class);

        assertTrue(await(() -> backend.held("appLogs").size() == 1));
        JSONObject log = backend.held("appLogs").getJSONObject(0);
        assertTrue(log.getString("fileName").endsWith(".zip"));
        // The zip's entries map paths to text. All of them are joined so the check markers can be
        // found in any file.
        String text = log.getJSONObject("entries").values().toString();
        assertTrue(text, text.contains("检查结果") && text.contains("收銀印表機") && text.contains("检查结束"));
        // The earlier file is stored under its path relative to the app's folder.
        assertEquals("前次日誌", log.getJSONObject("entries").getString("log/earlier/print-log.txt"));
    }

    @Test
    public void gatherNoticeLeavesADeviceThatDoesNotPrintAlone() throws Exception {
        // This device was never made the print device, so the gather notice must start nothing.
        backend.notices().gather();
        backend.notices().callService("A1", 0, null);
        assertTrue(await(() -> "A1 呼叫服務".equals(shownNote())));

        // The service call's push log shows that notices were handled, so the gather notice has
        // been received by then.
        assertTrue(await(() -> !backend.held("pushLogs").isEmpty()));
        idle();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Only the service call's log exists, so the gather notice left no receipt.
        assertEquals("no receipt for the gather notice", 1, backend.held("pushLogs").size());
    }

    /**
     * Searches the backend's held options by type and returns null when none matches.
     */
    private String optionValue(String type) {
        for (Object option : backend.held("options")) {
            if (type.equals(((JSONObject) option).getString("optionType")))
                return ((JSONObject) option).getString("optionValue");
        }
        return null;
    }
}
