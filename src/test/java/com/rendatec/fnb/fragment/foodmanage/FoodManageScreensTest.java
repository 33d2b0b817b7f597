package com.rendatec.fnb.fragment.foodmanage;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.rendatec.fnb.fragment.foodmanage.timemenu.EditFoodTimeMenuFragment;
import com.rendatec.fnb.fragment.qrcode.QRCodeCreateFragment;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.umeshop.umeserver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The food management screens: what the format type and time menu forms refuse and send, the
 * format items chosen on the pickers saved with a new food, the foods picked for a package group
 * returning to that group, and the hot list adding only the foods newly picked. The backend host is reached through the JVM's proxy setting; the server
 * here answers the lists the screens load and records what they send.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodManageScreensTest {
    private MockWebServer server;
    private SupportActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // through the proxy the request line holds the whole address
                String path = request.getRequestLine().split(" ")[1].split("\\?")[0];
                String body = "{\"code\":200,\"message\":\"ok\"}";
                if (path.endsWith("/tasteCategory"))
                    body = "{\"code\":200,\"data\":[{\"tasteCategoryId\":\"t1\",\"categoryName\":\"辣度\"}]}";
                else if (path.endsWith("/tasteCategory/t1"))
                    body = "{\"code\":200,\"data\":{\"tasteCategoryId\":\"t1\",\"categoryName\":\"辣度\",\"tasteItemList\":["
                            + "{\"tasteItemId\":\"i1\",\"tasteName\":\"小辣\"},{\"tasteItemId\":\"i2\",\"tasteName\":\"大辣\"}]}}";
                else if (path.endsWith("/category"))
                    body = "{\"code\":200,\"data\":[{\"categoryId\":\"c1\",\"categoryName\":\"主餐\"}]}";
                else if (path.endsWith("/product/package/detail/c1"))
                    body = "{\"code\":200,\"data\":[{\"productId\":\"D\",\"productName\":\"紅茶\",\"categoryId\":\"c1\"}]}";
                else if (path.endsWith("/product/search"))
                    body = "{\"code\":200,\"data\":[{\"productId\":\"A\",\"productName\":\"牛肉麵\"},"
                            + "{\"productId\":\"B\",\"productName\":\"滷肉飯\"},{\"productId\":\"C\",\"productName\":\"炒青菜\"}]}";
                return new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.loadRootFragment(android.R.id.content, QRCodeCreateFragment.newInstance("root"));
        idle();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private <T extends ISupportFragment> T open(T screen) {
        activity.findFragment(QRCodeCreateFragment.class).start(screen);
        idle();
        return screen;
    }

    /** Waits for this many requests in all, then lets their replies reach the screens. */
    private void awaitReplies(int requests) throws Exception {
        for (int i = 0; i < 500 && server.getRequestCount() < requests; i++) {
            Thread.sleep(20);
            idle();
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The first request sent whose request line starts so, or null after 5 s without one. */
    private RecordedRequest take(String requestLineStart) throws Exception {
        RecordedRequest request;
        while ((request = server.takeRequest(5, TimeUnit.SECONDS)) != null) {
            if (request.getRequestLine().startsWith(requestLineStart))
                return request;
        }
        return null;
    }

    private void click(View view, int id) {
        view.findViewById(id).performClick();
        idle();
    }

    private void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private void clickRow(View screen, int listId, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void formatTypeFormRefusesBadInputThenPostsTheType() throws Exception {
        EditFoodFormatTypeFragment screen = open(EditFoodFormatTypeFragment.newInstance("新增規格類型", null));
        View view = screen.getView();
        EditText name = (EditText) view.findViewById(R.id.edit_type_name);
        EditText count = (EditText) view.findViewById(R.id.edit_type_name2);

        name.setText("   ");
        click(view, R.id.btn_add_food_type);
        assertEquals(activity.getString(R.string.please_enter_food_format_type_name), ShadowToast.getTextOfLatestToast());
        name.setText("12345678901234567");
        click(view, R.id.btn_add_food_type);
        assertEquals(activity.getString(R.string.food_format_length_limit), ShadowToast.getTextOfLatestToast());
        name.setText("辣度");
        count.setText("1234567890");
        click(view, R.id.btn_add_food_type);
        assertEquals(activity.getString(R.string.count_is_too_large), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        count.setText("3");
        click(view, R.id.rb_have_to_check);
        click(view, R.id.btn_add_food_type);
        RecordedRequest request = take("POST http://pos.example/fnb/tasteCategory ");
        assertNotNull(request);
        Map<?, ?> body = JSON.parseObject(request.getBody().readUtf8(), Map.class);
        assertEquals("辣度", body.get("categoryName"));
        assertEquals(1, body.get("isChoose"));
        assertEquals(1, body.get("isChooseMulti"));
        assertEquals(3, body.get("tasteNumber"));
    }

    private static CategoryListVo.CategoryBean mainCourse() {
        CategoryListVo.CategoryBean category = new CategoryListVo.CategoryBean();
        category.categoryId = "c1";
        category.categoryName = "主餐";
        return category;
    }

    @Test
    public void formatItemsChosenOnThePickersAreSavedWithTheNewFood() throws Exception {
        EditFoodInfoFragment editor = open(EditFoodInfoFragment.newInstance("新增餐點", null, mainCourse()));
        awaitReplies(1);
        click(editor.getView(), R.id.btn_add_food);
        assertEquals(activity.getString(R.string.food_name_limit), ShadowToast.getTextOfLatestToast());

        click(editor.getView(), R.id.view_food_formats);
        awaitReplies(2);
        EditFoodChooseFormatTypeFragment types = activity.findFragment(EditFoodChooseFormatTypeFragment.class);
        clickRow(types.getView(), R.id.rv_food_type, 0);
        awaitReplies(4); // the type's items, as the item screen is made and as it is shown
        EditFoodChooseFormatTypeItemFragment items = activity.findFragment(EditFoodChooseFormatTypeItemFragment.class);
        clickRow(items.getView(), R.id.rv_food_type, 1);
        click(items.getView(), R.id.btn_to_add_food_type);
        click(types.getView(), R.id.btn_to_add_food_type);

        ((EditText) editor.getView().findViewById(R.id.edit_food_name)).setText("牛肉麵");
        ((EditText) editor.getView().findViewById(R.id.edit_food_price)).setText("120");
        click(editor.getView(), R.id.btn_add_food);
        RecordedRequest request = take("POST http://pos.example/fnb/product ");
        assertNotNull(request);
        Map<?, ?> body = JSON.parseObject(request.getBody().readUtf8(), Map.class);
        assertEquals("牛肉麵", body.get("productName"));
        assertEquals("牛肉麵", body.get("printName"));
        assertEquals("c1", body.get("categoryId"));
        assertEquals("120", body.get("productPrice"));
        List<?> formats = (List<?>) body.get("tasteCategoryList");
        assertEquals(1, formats.size());
        assertEquals("t1", ((Map<?, ?>) formats.get(0)).get("tasteCategoryId"));
        List<?> chosen = (List<?>) ((Map<?, ?>) formats.get(0)).get("tasteItemList");
        assertEquals(1, chosen.size());
        assertEquals("i2", ((Map<?, ?>) chosen.get(0)).get("tasteItemId"));
    }

    @Test
    public void foodsPickedForAPackageGroupReturnToThatGroup() throws Exception {
        EditFoodPackageFragment editor = open(EditFoodPackageFragment.newInstance("新增套餐", null, mainCourse()));
        awaitReplies(1);
        click(editor.getView(), R.id.view_to_add_package_detail);
        RecyclerView groups = editor.viewFoodPackage;
        layOut(groups);
        ((EditText) groups.getChildAt(0).findViewById(R.id.edit_package_content)).setText("主餐");
        ((EditText) groups.getChildAt(1).findViewById(R.id.edit_package_content)).setText("飲料");
        click(groups.getChildAt(1), R.id.view_choose_package_detail);
        awaitReplies(3); // the categories, then the first one's foods
        ChoosePackageItemFoodFragment picker = activity.findFragment(ChoosePackageItemFoodFragment.class);
        RecyclerView foods = (RecyclerView) picker.getView().findViewById(R.id.rv_foods);
        layOut(foods);
        click(foods.getChildAt(0), R.id.tv_good_pic);
        click(picker.getView(), R.id.btn_to_add_food);

        assertEquals("飲料", editor.viewFoodPackage.getItem(1).packageContent);
        assertEquals(1, editor.viewFoodPackage.getItem(1).packageDetails.size());
        assertEquals("D", editor.viewFoodPackage.getItem(1).packageDetails.get(0).productId);
        assertNull(editor.viewFoodPackage.getItem(0).packageDetails);
        ((EditText) editor.getView().findViewById(R.id.edit_food_name)).setText("雙人套餐");
        click(editor.getView(), R.id.btn_add_food);
        assertEquals(activity.getString(R.string.please_at_less_choose_one_food_to_package), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotListAddsOnlyTheFoodsNewlyPicked() throws Exception {
        GoodsListVo hot = new GoodsListVo();
        hot.data = new ArrayList<>();
        for (String id : Arrays.asList("A", "B")) {
            GoodsListVo.DataBean food = new GoodsListVo.DataBean();
            food.productId = id;
            hot.data.add(food);
        }
        EditFoodHotFragment screen = open(EditFoodHotFragment.newInstance("加入熱賣榜", hot));
        awaitReplies(2); // the categories, then the first one's foods
        clickRow(screen.getView(), R.id.rv_foods, 0);
        clickRow(screen.getView(), R.id.rv_foods, 2);
        click(screen.getView(), R.id.btn_to_add_food);

        RecordedRequest request = take("POST http://pos.example/fnb/hotlist/product ");
        assertNotNull(request);
        Map<?, ?> body = JSON.parseObject(request.getBody().readUtf8(), Map.class);
        assertEquals(Arrays.asList("C"), body.get("-"));
    }

    @Test
    public void timeMenuFormRefusesBadInputThenPostsTheTickedDays() throws Exception {
        EditFoodTimeMenuFragment screen = open(EditFoodTimeMenuFragment.newInstance("新增時段菜單"));
        View view = screen.getView();
        EditText name = (EditText) view.findViewById(R.id.edit_menu_name);

        click(view, R.id.btn_to_save);
        assertEquals(activity.getString(R.string.please_enter_right_name), ShadowToast.getTextOfLatestToast());
        name.setText("lunch-menu-lunch-menu");
        click(view, R.id.btn_to_save);
        assertEquals(activity.getString(R.string.food_menu_name_limit), ShadowToast.getTextOfLatestToast());
        name.setText("午餐");
        for (int day : new int[]{R.id.view_menu_sunday, R.id.view_menu_monday, R.id.view_menu_tuesday,
                R.id.view_menu_wednesday, R.id.view_menu_thursday, R.id.view_menu_friday, R.id.view_menu_saturday}) {
            click(view, day);
        }
        click(view, R.id.btn_to_save);
        assertEquals(activity.getString(R.string.please_choose_time), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        click(view, R.id.view_menu_monday);
        click(view, R.id.btn_to_save);
        RecordedRequest request = take("POST http://pos.example/fnb/timemenu ");
        assertNotNull(request);
        Map<?, ?> body = JSON.parseObject(request.getBody().readUtf8(), Map.class);
        assertEquals("午餐", body.get("menuName"));
        assertEquals(1, body.get("menuStatus"));
        List<?> slots = (List<?>) body.get("timeslotList");
        assertEquals(1, slots.size());
        assertEquals(2, ((Map<?, ?>) slots.get(0)).get("day"));
        assertEquals(23, ((Map<?, ?>) slots.get(0)).get("endHour"));
    }
}
