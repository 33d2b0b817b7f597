package com.rendatec.fnb.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.order.OrderChangeFragment;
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
import static org.junit.Assert.assertTrue;

/**
 * Order change keeping a target table only with the permission for it, and the stock report
 * asking for the report only with its permission. The backend is
 * reached through the JVM's proxy setting, as in BaseScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TableOrderAndStockRulesTest extends ProxiedScreenTest {
    @Test
    public void orderChangeMovesDishesOnlyToATableThePlanAllows() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = url(request).encodedPath();
                if (path.endsWith("table/list"))
                    return new MockResponse().setBody("{\"code\":200,\"data\":[{\"tableId\":\"t2\",\"tableCode\":\"B2\"}]}");
                if (path.endsWith("order/o1"))
                    return new MockResponse().setBody("{\"code\":200,\"data\":{\"orderId\":\"o1\",\"tableCode\":\"A1\",\"orderSerialNo\":\"0001\","
                            + "\"orderItemList\":[{\"detailId\":\"d1\",\"productId\":\"p1\",\"productName\":\"牛肉麵\",\"productQuantity\":2,\"productPrice\":120}]}}");
                return new MockResponse().setBody("{\"code\":200,\"message\":\"ok\"}");
            }
        });
        activity.loadRootFragment(android.R.id.content, QRCodeCreateFragment.newInstance("root"));
        idle();
        OrderChangeFragment screen = OrderChangeFragment.newInstance("轉台", "o1");
        activity.findFragment(QRCodeCreateFragment.class).start(screen);
        idle();
        RecyclerView foods = (RecyclerView) screen.getView().findViewById(R.id.rv_food_list);
        foods.findViewHolderForAdapterPosition(0).itemView.performClick();

        for (boolean allowed : new boolean[]{false, true}) {
            SolsaTiaApplication.permissions = allowed ? new ArrayList<>(Collections.singletonList("ORDER_MERGE_TABLE")) : null;
            screen.getView().findViewById(R.id.ci_choose_desktop).performClick();
            idle();
            ViewPager pages = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.vp);
            RecyclerView tables = (RecyclerView) pages.getChildAt(0);
            tables.measure(0, 0);
            tables.layout(0, 0, 480, 800);
            tables.findViewHolderForAdapterPosition(0).itemView.performClick();
            idle();
            screen.getView().findViewById(R.id.btn_confirm).performClick();
            idle();
            if (!allowed) {
                assertTrue(screen.isAdded());
                assertEquals(activity.getString(R.string.please_choose) + activity.getString(R.string.desktop),
                        ShadowToast.getTextOfLatestToast());
            }
        }
        List<RecordedRequest> requests = new ArrayList<>();
        RecordedRequest request;
        while ((request = server.takeRequest(1, TimeUnit.SECONDS)) != null)
            requests.add(request);
        assertEquals(3, requests.size());
        RecordedRequest split = requests.get(2);
        assertEquals("PUT http://pos.example/fnb/order/split HTTP/1.1", split.getRequestLine());
        Map<?, ?> body = JSON.parseObject(split.getBody().readUtf8(), Map.class);
        assertEquals("B2", body.get("tableCode"));
        assertEquals("o1", body.get("oldOrderId"));
        assertFalse(body.containsKey("newOrderId"));
        assertEquals(Collections.singletonList("d1"), body.get("detailIdList"));
        assertFalse(screen.isAdded());
    }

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
