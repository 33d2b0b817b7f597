package com.rendatec.fnb.fragment.foodmanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.FromStartTest;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Food and menu management from the program's start: the 餐點管理 tab, one of its screens, its
 * controls, and what the backend stand-in then holds or the screens show.
 */
public class FoodManageJobsTest extends FromStartTest {

    /** Opens a screen of the food management tab by its menu item. */
    <T extends Fragment> T open(int item, Class<T> page) throws Exception {
        tab(R.id.btnHomeFoodType);
        tap(mainFragment().getView().findViewById(item));
        return awaitPage(page);
    }

    static List<String> values(JSONArray items, String key) {
        List<String> values = new ArrayList<>();
        for (Object o : items) {
            values.add(((JSONObject) o).getString(key));
        }
        return values;
    }

    /** The row shown at this position of a list. */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirm() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_confirm));
    }

    /**
     * Long-presses a row and drags it down past a later one, as a finger would (down only: a row
     * held at the list's top edge keeps the list scrolling).
     */
    static void drag(RecyclerView list, int from, int to) throws InterruptedException {
        View source = row(list, from), target = row(list, to);
        float x = source.getLeft() + source.getWidth() / 2f, y = source.getTop() + source.getHeight() / 2f;
        float endX = target.getLeft() + target.getWidth() / 2f + 10, endY = target.getTop() + target.getHeight() / 2f + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The last moves stay on the target: a row moves one place a move, once the list is laid out again.
        for (int step = 1; step <= 15; step++) {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + (endX - x) * Math.min(step, 10) / 10,
                    y + (endY - y) * Math.min(step, 10) / 10, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        long up = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, endX, endY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idle();
    }

    @Test
    public void categoriesAreListedAddedRenamedOrderedAndDeleted() throws Exception {
        ManageFoodTypeFragment types = open(R.id.ci_food_type_manage, ManageFoodTypeFragment.class);
        assertTrue(texts(types.getView()), texts(types.getView()).contains("主食\n小菜\n飲料\n早餐"));

        tap(types.getView().findViewById(R.id.btn_to_add_food_type));
        EditFoodTypeFragment editor = awaitPage(EditFoodTypeFragment.class);
        tap(editor.getView().findViewById(R.id.btn_add_food_type));
        assertEquals(main.getString(R.string.please_enter_food_type_name), ShadowToast.getTextOfLatestToast());
        type(editor, R.id.edit_type_name, "甜點");
        tap(editor.getView().findViewById(R.id.btn_add_food_type));
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle));
        awaitPage(ManageFoodTypeFragment.class);
        assertEquals(5, backend.held("categories").size());
        assertTrue(texts(types.getView()), texts(types.getView()).contains("早餐\n甜點"));

        tap(withText(types.getView(), main.getString(R.string.edit)));
        RecyclerView list = types.getView().findViewById(R.id.rv_food_type);
        tap(row(list, 4).findViewById(R.id.iv_edit));
        editor = awaitPage(EditFoodTypeFragment.class);
        type(editor, R.id.edit_type_name, "甜品");
        tap(editor.getView().findViewById(R.id.btn_add_food_type));
        awaitPage(ManageFoodTypeFragment.class);
        drag(list, 0, 4);
        assertEquals(Arrays.asList("小菜", "飲料", "早餐", "甜品", "主食"), values(backend.held("categories"), "categoryName"));

        tap(row(list, 3).findViewById(R.id.view_content));
        tap(types.getView().findViewById(R.id.btn_to_add_food_type));
        confirm();
        assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("小菜", "飲料", "早餐", "主食"), values(backend.held("categories"), "categoryName"));
        assertTrue(texts(types.getView()), texts(types.getView()).contains("小菜\n飲料\n早餐\n主食\n刪除"));
    }

    @Test
    public void aFoodIsAddedWithPhotoFormatStockAndTimeMenuSortedSearchedEditedDeletedAndSold() throws Exception {
        ManageFoodInfoFragment foods = open(R.id.ci_food_manage, ManageFoodInfoFragment.class);
        RecyclerView categories = foods.getView().findViewById(R.id.rv_food_type), grid = foods.getView().findViewById(R.id.rv_foods);
        tap(row(categories, 2));
        assertTrue(texts(grid), texts(grid).contains("珍珠奶茶"));
        tap(row(categories, 0));
        assertEquals("牛肉麵\n180\n滷肉飯\n45\n", texts(grid));

        tap(foods.getView().findViewById(R.id.btn_to_add_food));
        EditFoodInfoFragment editor = awaitPage(EditFoodInfoFragment.class);
        type(editor, R.id.edit_food_name, "餛飩麵");
        type(editor, R.id.edit_food_price, "95");
        // The photo: the gallery the dialog opens hands back a picture.
        tap(editor.getView().findViewById(R.id.iv_food_image_1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_photo));
        File picture = new File(main.getCacheDir(), "wonton.png");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertTrue(await(() -> main.getString(R.string.food_image_upload_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // A format: 加料, of which 加蛋.
        tap(editor.getView().findViewById(R.id.view_food_formats));
        EditFoodChooseFormatTypeFragment formats = awaitPage(EditFoodChooseFormatTypeFragment.class);
        tap(row(formats.getView().findViewById(R.id.rv_food_type), 1));
        EditFoodChooseFormatTypeItemFragment items = awaitPage(EditFoodChooseFormatTypeItemFragment.class);
        tap(row(items.getView().findViewById(R.id.rv_food_type), 1));
        tap(items.getView().findViewById(R.id.btn_to_add_food_type));
        tap(awaitPage(EditFoodChooseFormatTypeFragment.class).getView().findViewById(R.id.btn_to_add_food_type));
        awaitPage(EditFoodInfoFragment.class);
        // 20 in stock, and on the breakfast menu besides the all-day one it starts on.
        tap(editor.getView().findViewById(R.id.cb_is_manager_stock));
        tap(editor.getView().findViewById(R.id.tv_storage_and_change_amount));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_modify_amount)).setText("20");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_modify));
        tap(row(editor.getView().findViewById(R.id.rv_food_time_menu), 1).findViewById(R.id.view_content));
        tap(editor.getView().findViewById(R.id.btn_add_food));
        awaitPage(ManageFoodInfoFragment.class);
        JSONObject added = backend.held("dishes").getJSONObject(7);
        assertEquals(Arrays.asList("餛飩麵", "C01", "95.0", "20", "1", "TM01,TM02"), Arrays.asList(added.getString("productName"),
                added.getString("categoryId"), added.getString("productPrice"), added.getString("stockNum"),
                added.getString("isOpenStockManager"), added.getString("timeslotMenuIds")));
        assertEquals("TI04", added.getJSONArray("tasteCategoryList").getJSONObject(0).getJSONArray("tasteItemList").getJSONObject(0).getString("tasteItemId"));
        // The list shows the picture the stand-in now serves at the address it answered.
        assertTrue(await(() -> requested().contains("GET http://pos.example/fnb/" + added.getString("productIcon1") + "/300")));
        assertEquals("牛肉麵\n180\n滷肉飯\n45\n餛飩麵\n95\n", texts(grid));

        drag(grid, 0, 2);
        assertEquals(Arrays.asList("滷肉飯", "餛飩麵", "牛肉麵"), foodsOf(backend.held("dishes"), "C01"));

        tap(withText(foods.getView(), main.getString(R.string.food_manage_menu_search)));
        ManageFoodSearchFragment search = awaitPage(ManageFoodSearchFragment.class);
        EditText keyword = search.getView().findViewById(R.id.et_search_keyword);
        keyword.setText("麵");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        RecyclerView results = search.getView().findViewById(R.id.rv_search_result);
        assertEquals("餛飩麵\n95\n牛肉麵\n180\n", texts(results));
        tap(row(results, 0));
        editor = awaitPage(EditFoodInfoFragment.class);
        type(editor, R.id.edit_food_price, "100");
        tap(editor.getView().findViewById(R.id.btn_add_food));
        awaitPage(ManageFoodSearchFragment.class);
        assertEquals("餛飩麵\n100\n牛肉麵\n180\n", texts(results));
        tap(search.getView().findViewById(R.id.tv_search_confirm));

        awaitPage(ManageFoodInfoFragment.class);
        tap(row(grid, 0));
        editor = awaitPage(EditFoodInfoFragment.class);
        tap(withText(editor.getView(), main.getString(R.string.row_delete)));
        confirm();
        awaitPage(ManageFoodInfoFragment.class);
        assertEquals(Arrays.asList("餛飩麵", "牛肉麵"), foodsOf(backend.held("dishes"), "C01"));

        main.onBackPressed();
        assertTrue(await(() -> top() == mainFragment()));
        tab(R.id.btnHomeSaleFood);
        SaleFoodFragment sale = (SaleFoodFragment) mainFragment().getChildFragmentManager().findFragmentByTag(SaleFoodFragment.class.getName());
        // The hot list (滷肉飯 left it), then 主食 in its new order.
        assertTrue(await(() -> sale.allProducts.size() > 3 && sale.allProducts.get(2).productPrice == 100));
        assertEquals(Arrays.asList("牛肉麵", "珍珠奶茶", "餛飩麵", "牛肉麵"),
                values((JSONArray) JSON.toJSON(sale.allProducts), "productName").subList(0, 4));
    }

    /** The names of the foods in a category, in their order. */
    static List<String> foodsOf(JSONArray dishes, String categoryId) {
        List<String> names = new ArrayList<>();
        for (Object o : dishes) {
            if (categoryId.equals(((JSONObject) o).getString("categoryId")))
                names.add(((JSONObject) o).getString("productName"));
        }
        return names;
    }

    private final List<String> requested = new ArrayList<>();

    /** The request lines the stand-in received so far. */
    List<String> requested() throws InterruptedException {
        RecordedRequest request;
        while ((request = backend.server().takeRequest(0, TimeUnit.MILLISECONDS)) != null) {
            requested.add(request.getRequestLine().replace(" HTTP/1.1", ""));
        }
        return requested;
    }
}
