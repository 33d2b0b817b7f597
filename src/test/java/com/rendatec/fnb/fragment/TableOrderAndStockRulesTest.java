package com.rendatec.fnb.fragment;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.qrcode.QRCodeCreateFragment;
import com.rendatec.fnb.fragment.report.statistic.FoodStockReportFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The stock report asking for the report only with its permission. The backend is
 * reached through the JVM's proxy setting, as in BaseScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TableOrderAndStockRulesTest extends ProxiedScreenTest {
    private List<String> paths() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        RecordedRequest request;
        while ((request = server.takeRequest(1, TimeUnit.SECONDS)) != null) {
            paths.add(url(request).encodedPath().substring("/fnb/".length()));
        }
        Collections.sort(paths);
        return paths;
    }

    @Test
    public void stockReportIsAskedForOnlyWithItsPermission() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean all = url(request).encodedPath().endsWith("product/all");
                return new MockResponse().setBody(all ? "{\"code\":200,\"data\":{\"categoryList\":[]}}" : "{\"code\":200,\"data\":[]}");
            }
        });
        activity.loadRootFragment(android.R.id.content, new FoodStockReportFragment());
        idle();
        assertEquals(Arrays.asList("category", "product/all"), paths());

        SolsaTiaApplication.permissions = new ArrayList<>(Collections.singletonList("REPORT_STOCK"));
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.loadRootFragment(android.R.id.content, new FoodStockReportFragment());
        idle();
        assertEquals(Arrays.asList("category", "product/all", "report/stock"), paths());
    }
}
