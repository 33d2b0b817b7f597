package com.rendatec.fnb.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.rendatec.fnb.fragment.desktop.EditTableFragment;
import com.rendatec.fnb.fragment.qrcode.QRCodeCreateFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The table editor's input rules and what it sends, and its code chooser after a return to the
 * screen. The backend is reached through the JVM's proxy setting, as in BaseScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TableOrderAndStockRulesTest extends ProxiedScreenTest {
    private static final String CODES = "{\"code\":200,\"data\":[{\"codeId\":\"c1\",\"codeNum\":\"001\",\"codeStatus\":\"unbinded\"},"
            + "{\"codeId\":\"c2\",\"codeNum\":\"002\",\"codeStatus\":\"unbinded\"}]}";
    private String save(EditTableFragment screen, String code) throws InterruptedException {
        ((EditText) screen.getView().findViewById(R.id.edit_table_code)).setText(code);
        screen.getView().findViewById(R.id.btn_save).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newTableChecksItsInputAndPostsTheChosenCode() throws Exception {
        server.enqueue(new MockResponse().setBody(CODES));
        activity.loadRootFragment(android.R.id.content, QRCodeCreateFragment.newInstance("root"));
        idle();
        EditTableFragment screen = EditTableFragment.newInstance("新增餐桌", null);
        activity.findFragment(QRCodeCreateFragment.class).start(screen);
        idle();
        assertEquals("unbinded", url(server.takeRequest(5, TimeUnit.SECONDS)).queryParameter("codeStatus"));

        assertEquals(activity.getString(R.string.please_enter_table_number), save(screen, " "));
        // Seven characters, but each Chinese one counts twice: 9, over the limit of 8.
        assertEquals(activity.getString(R.string.table_code_limit), save(screen, "大廳AB123"));
        assertEquals(activity.getString(R.string.please_choose_qrcode), save(screen, "大廳A1"));
        assertEquals(1, server.getRequestCount());

        // Back from another screen the unbound codes load again; the chooser lists each once.
        server.enqueue(new MockResponse().setBody(CODES));
        QRCodeCreateFragment create = QRCodeCreateFragment.newInstance("新增桌碼");
        screen.start(create);
        idle();
        create.pop();
        idle();
        assertEquals(2, server.getRequestCount());
        screen.getView().findViewById(R.id.ci_choose_qrcode).performClick();
        idle();
        RecyclerView codes = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        codes.measure(0, 0);
        codes.layout(0, 0, 480, 800);
        assertEquals(2, codes.getAdapter().getItemCount());
        codes.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\"}"));
        save(screen, "大廳A1");
        server.takeRequest(5, TimeUnit.SECONDS);
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST http://pos.example/fnb/table/v1 HTTP/1.1", post.getRequestLine());
        Map<?, ?> body = JSON.parseObject(post.getBody().readUtf8(), Map.class);
        assertEquals("c2", body.get("codeId"));
        assertEquals("大廳A1", body.get("tableCode"));
        assertEquals(activity.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isAdded());
    }
}
