/*
 * End-to-end tests of the food-management screens: each one opens a screen from the management tab
 * through the inherited helpers, taps its controls by view id, waits for the next page with
 * awaitPage, and then checks both the JSON the backend holds and the text the lists show. The
 * tests start from the same data: eight dishes, the categories 主食, 小菜, 飲料 and 早餐, two format
 * types, two time menus and a three-item hot list. The expected orders and indexes below are
 * worked out from that data, step by step. foodsOf pulls one category's dish names out of the held
 * dishes, in order, so the tests can check ordering.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.foodmanage.timemenu.EditFoodTimeMenuFragment;
import com.rendatec.fnb.fragment.foodmanage.timemenu.ManageFoodTimeMenuFragment;
import com.rendatec.fnb.view.wheelview.WheelView;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Food and menu management from the program's start: the 餐點管理 tab, one of its screens, its
 * controls, and what the backend stand-in then holds or the screens show.
 */
public class FoodManageJobsTest extends FoodManageTest {

    @Test
    public void categoriesAreListedAddedRenamedOrderedAndDeleted() throws Exception {
        ManageFoodTypeFragment types = open(R.id.ci_food_type_manage, ManageFoodTypeFragment.class);
        // The four categories the tests start with, listed in their held order.
        assertTrue(texts(types.getView()), texts(types.getView()).contains("主食\n小菜\n飲料\n早餐"));

        tap(types.getView().findViewById(R.id.btn_to_add_food_type));
        EditFoodTypeFragment editor = awaitPage(EditFoodTypeFragment.class);
        tap(editor.getView().findViewById(R.id.btn_add_food_type));
        assertEquals(main.getString(R.string.please_enter_food_type_name), ShadowToast.getTextOfLatestToast());
        type(editor, R.id.edit_type_name, "甜點");
        tap(editor.getView().findViewById(R.id.btn_add_food_type));
        // Saving a new category brings up a dialog; its cancel button is tapped, and the list page
        // appears next.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle));
        awaitPage(ManageFoodTypeFragment.class);
        // Four categories plus 甜點 makes five held.
        assertEquals(5, backend.held("categories").size());
        assertTrue(texts(types.getView()), texts(types.getView()).contains("早餐\n甜點"));

        // The edit mode of the list gives each row an edit icon, a drag order and a selection.
        tap(withText(types.getView(), main.getString(R.string.edit)));
        RecyclerView list = types.getView().findViewById(R.id.rv_food_type);
        // Row 4 is the new 甜點, which is renamed 甜品 here.
        tap(row(list, 4).findViewById(R.id.iv_edit));
        editor = awaitPage(EditFoodTypeFragment.class);
        type(editor, R.id.edit_type_name, "甜品");
        tap(editor.getView().findViewById(R.id.btn_add_food_type));
        awaitPage(ManageFoodTypeFragment.class);
        // Dragging row 0 (主食) to place 4 moves it to the end, and the others move up by one, as
        // the held order shows.
        drag(list, 0, 4);
        assertEquals(Arrays.asList("小菜", "飲料", "早餐", "甜品", "主食"), values(backend.held("categories"), "categoryName"));

        // After the drag, row 3 is 甜品. In edit mode, tapping a row selects it, and the bottom
        // button deletes the selection once confirmed; the list text ending in 刪除 shows that
        // button's label.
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
        // Category row 2 is 飲料, and row 0 is 主食, whose two foods fill the grid.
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
        // A second from a gallery that answers a content address with the picture's name and no file path.
        tap(editor.getView().findViewById(R.id.iv_food_image_2));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_photo));
        // This uri's cursor has only a display-name column and no file path, and its bytes come
        // from the input stream registered for the uri; the second upload has to go ahead without
        // a file path.
        Uri shared = Uri.parse("content://gallery.example/pictures/7");
        RoboCursor named = new RoboCursor();
        named.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DISPLAY_NAME));
        named.setResults(new Object[][]{{"dumpling.png"}});
        shadowOf(main.getContentResolver()).setCursor(shared, named);
        shadowOf(main.getContentResolver()).registerInputStream(shared, new FileInputStream(picture));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(shared));
        // Two upload POSTs mean that both pictures were sent, the file one and the content one.
        assertTrue(await(() -> requested().stream().filter(call -> call.startsWith("POST http://pos.example/fnb/upload")).count() == 2));
        // A format: 加料, of which 加蛋.
        tap(editor.getView().findViewById(R.id.view_food_formats));
        EditFoodChooseFormatTypeFragment formats = awaitPage(EditFoodChooseFormatTypeFragment.class);
        // Format row 1 is 加料, and then item row 1 in it is 加蛋; the two add buttons confirm the
        // item choice and then the format choice.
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
        // Row 1 of the time menus is 早餐; the food already starts on 全天菜單, so both ids are saved.
        tap(row(editor.getView().findViewById(R.id.rv_food_time_menu), 1).findViewById(R.id.view_content));
        tap(editor.getView().findViewById(R.id.btn_add_food));
        awaitPage(ManageFoodInfoFragment.class);
        // Eight dishes were held before, so the new one is at index 8; it is in C01 because the 主食
        // category was the one open.
        JSONObject added = backend.held("dishes").getJSONObject(8);
        assertEquals(Arrays.asList("餛飩麵", "C01", "95.0", "20", "1", "TM01,TM02"), Arrays.asList(added.getString("productName"),
                added.getString("categoryId"), added.getString("productPrice"), added.getString("stockNum"),
                added.getString("isOpenStockManager"), added.getString("timeslotMenuIds")));
        // productIcon2 holds the address that the upload's answer gave for the second picture.
        assertTrue(added.getString("productIcon2").startsWith("image/"));
        assertEquals("TI04", added.getJSONArray("tasteCategoryList").getJSONObject(0).getJSONArray("tasteItemList").getJSONObject(0).getString("tasteItemId"));
        // The list shows the picture the stand-in now serves at the address it answered.
        assertTrue(await(() -> requested().contains("GET http://pos.example/fnb/" + added.getString("productIcon1") + "/300")));
        assertEquals("牛肉麵\n180\n滷肉飯\n45\n餛飩麵\n95\n", texts(grid));

        // Moving 牛肉麵 from place 0 to place 2 gives 滷肉飯, 餛飩麵, 牛肉麵 in C01.
        drag(grid, 0, 2);
        assertEquals(Arrays.asList("滷肉飯", "餛飩麵", "牛肉麵"), foodsOf(backend.held("dishes"), "C01"));

        tap(withText(foods.getView(), main.getString(R.string.food_manage_menu_search)));
        ManageFoodSearchFragment search = awaitPage(ManageFoodSearchFragment.class);
        EditText keyword = search.getView().findViewById(R.id.et_search_keyword);
        keyword.setText("麵");
        // The search runs on the keyboard's search action, not on a button; idle then lets the
        // results arrive.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        RecyclerView results = search.getView().findViewById(R.id.rv_search_result);
        // Both foods with 麵 are found, in the category's new order.
        assertEquals("餛飩麵\n95\n牛肉麵\n180\n", texts(results));
        tap(row(results, 0));
        editor = awaitPage(EditFoodInfoFragment.class);
        type(editor, R.id.edit_food_price, "100");
        tap(editor.getView().findViewById(R.id.btn_add_food));
        awaitPage(ManageFoodSearchFragment.class);
        // Coming back from the editor, the search results show the price of 100 without another
        // search.
        assertEquals("餛飩麵\n100\n牛肉麵\n180\n", texts(results));
        tap(search.getView().findViewById(R.id.tv_search_confirm));

        awaitPage(ManageFoodInfoFragment.class);
        // Grid row 0 is now 滷肉飯, which is deleted here, leaving 餛飩麵 and 牛肉麵 in C01.
        tap(row(grid, 0));
        editor = awaitPage(EditFoodInfoFragment.class);
        tap(withText(editor.getView(), main.getString(R.string.row_delete)));
        confirm();
        awaitPage(ManageFoodInfoFragment.class);
        assertEquals(Arrays.asList("餛飩麵", "牛肉麵"), foodsOf(backend.held("dishes"), "C01"));

        // Back goes to the main fragment, and the sale tab is then opened so the changes can be
        // seen where foods are sold.
        main.onBackPressed();
        assertTrue(await(() -> top() == mainFragment()));
        tab(R.id.btnHomeSaleFood);
        SaleFoodFragment sale = (SaleFoodFragment) mainFragment().getChildFragmentManager().findFragmentByTag(SaleFoodFragment.class.getName());
        // The hot list (滷肉飯 left it), then 主食 in its new order.
        assertTrue(await(() -> sale.allProducts.size() > 3 && sale.allProducts.get(2).productPrice == 100));
        assertEquals(Arrays.asList("牛肉麵", "珍珠奶茶", "餛飩麵", "牛肉麵"),
                values((JSONArray) JSON.toJSON(sale.allProducts), "productName").subList(0, 4));
    }

    @Test
    public void aSetMealIsAddedWithGroupsEditedShownOnTheSaleScreenAndDeleted() throws Exception {
        ManageFoodInfoFragment foods = open(R.id.ci_food_manage, ManageFoodInfoFragment.class);
        // A set meal has its own editor, separate from the one for a single food.
        tap(foods.getView().findViewById(R.id.btn_to_add_package));
        EditFoodPackageFragment editor = awaitPage(EditFoodPackageFragment.class);
        type(editor, R.id.edit_food_name, "雙人套餐");
        type(editor, R.id.edit_food_price, "250");
        // The two pickForGroup calls below fill group rows 0 and 1, so both rows must exist after
        // this tap.
        tap(editor.getView().findViewById(R.id.view_to_add_package_detail));
        // Group 主餐: choose 2, from category 0, foods 0 and 1 (D01, D02); group 飲料: choose 1, from
        // category 2, food 0 (D05).
        pickForGroup(editor, 0, "主餐", "2", 0, 0, 1);
        pickForGroup(editor, 1, "飲料", "1", 2, 0);
        tap(editor.getView().findViewById(R.id.btn_add_food));
        awaitPage(ManageFoodInfoFragment.class);
        JSONObject set = backend.held("dishes").getJSONObject(8);
        // A set meal is held as a dish with productType P, at index 8 after the eight starting
        // dishes.
        assertEquals(Arrays.asList("雙人套餐", "P", "250.0"), Arrays.asList(set.getString("productName"), set.getString("productType"), set.getString("productPrice")));
        JSONArray groups = set.getJSONArray("productPackages");
        assertEquals(Arrays.asList("主餐", "飲料"), values(groups, "packageContent"));
        assertEquals(Arrays.asList("D01", "D02"), values(groups.getJSONObject(0).getJSONArray("packageDetails"), "productId"));
        assertEquals(Arrays.asList("D05"), values(groups.getJSONObject(1).getJSONArray("packageDetails"), "productId"));

        RecyclerView grid = foods.getView().findViewById(R.id.rv_foods);
        // The set meal shows third in the grid, after the two foods of the category that is shown.
        tap(row(grid, 2));
        editor = awaitPage(EditFoodPackageFragment.class);
        type(editor, R.id.edit_food_price, "260");
        tap(editor.getView().findViewById(R.id.btn_add_food));
        awaitPage(ManageFoodInfoFragment.class);
        assertEquals("260.0", backend.held("dishes").getJSONObject(8).getString("productPrice"));

        // On the sale screen the set meal opens its detail, as the stand-in now holds it.
        main.onBackPressed();
        assertTrue(await(() -> top() == mainFragment()));
        tab(R.id.btnHomeSaleFood);
        SaleFoodFragment sale = (SaleFoodFragment) mainFragment().getChildFragmentManager().findFragmentByTag(SaleFoodFragment.class.getName());
        // The set meal is found under the sale screen's category row 1. The loop climbs from its
        // name up to the enclosing view_content, because that row view is the one that takes the
        // tap.
        tap(row(sale.getView().findViewById(R.id.rv_rcm_category), 1));
        View name = withText(sale.getView(), "雙人套餐");
        while (name.getId() != R.id.view_content)
            name = (View) name.getParent();
        tap(name);
        Fragment detail = awaitPage(com.rendatec.fnb.fragment.foods.PackageFoodDetailFragment.class);
        // The detail page fetches the package by its productId, so what it shows is the backend's
        // current copy, including the price of 260.
        assertTrue(await(() -> requested().contains("GET http://pos.example/fnb/package/" + set.getString("productId"))));
        idle();
        assertTrue(texts(detail.getView()), texts(detail.getView()).contains("雙人套餐\n主餐（選 2 項）\n牛肉麵\n+0\n滷肉飯\n+0\n飲料（選 1 項）\n珍珠奶茶\n+0\n260"));

        main.onBackPressed();
        assertTrue(await(() -> top() == mainFragment()));
        foods = open(R.id.ci_food_manage, ManageFoodInfoFragment.class);
        tap(row(foods.getView().findViewById(R.id.rv_foods), 2));
        editor = awaitPage(EditFoodPackageFragment.class);
        tap(withText(editor.getView(), main.getString(R.string.row_delete)));
        confirm();
        awaitPage(ManageFoodInfoFragment.class);
        // Deleting the set meal leaves the eight starting dishes.
        assertEquals(8, backend.held("dishes").size());
    }

    /** Names a group of the set meal, how many to choose, and picks its foods: those at these places of this category. */
    void pickForGroup(EditFoodPackageFragment editor, int group, String name, String count, int category, int... foods) throws Exception {
        // row picks the group's row out of the editor's viewFoodPackage list by index; tapping a
        // food's tv_good_pic is what selects that food.
        View row = row(editor.viewFoodPackage, group);
        ((EditText) row.findViewById(R.id.edit_package_content)).setText(name);
        ((EditText) row.findViewById(R.id.edit_choose_count_package_detail)).setText(count);
        tap(row.findViewById(R.id.view_choose_package_detail));
        ChoosePackageItemFoodFragment picker = awaitPage(ChoosePackageItemFoodFragment.class);
        tap(row(picker.getView().findViewById(R.id.rv_food_type), category));
        for (int food : foods) {
            tap(row(picker.getView().findViewById(R.id.rv_foods), food).findViewById(R.id.tv_good_pic));
        }
        tap(picker.getView().findViewById(R.id.btn_to_add_food));
        awaitPage(EditFoodPackageFragment.class);
    }

    @Test
    public void formatTypesAndTheirItemsAreAddedEditedSortedAndDeleted() throws Exception {
        ManageFoodFormatTypeFragment types = open(R.id.ci_food_format_manage, ManageFoodFormatTypeFragment.class);
        RecyclerView typeList = types.getView().findViewById(R.id.rv_food_type);
        // Each row's delete button lies under it until the row is swiped open.
        assertEquals("刪除\n辣度\n刪除\n加料\n", texts(typeList));
        // The new format type 甜度 is marked as one the customer must choose.
        tap(types.getView().findViewById(R.id.btn_to_add_food_type));
        EditFoodFormatTypeFragment typeEditor = awaitPage(EditFoodFormatTypeFragment.class);
        type(typeEditor, R.id.edit_type_name, "甜度");
        tap(typeEditor.getView().findViewById(R.id.rb_have_to_check));
        tap(typeEditor.getView().findViewById(R.id.btn_add_food_type));
        awaitPage(ManageFoodFormatTypeFragment.class);
        assertEquals("刪除\n辣度\n刪除\n加料\n刪除\n甜度\n", texts(typeList));

        // In edit mode a row tap opens the type editor; after menu_finish, the same tap opens the
        // type's items instead.
        tap(withText(types.getView(), main.getString(R.string.edit)));
        tap(row(typeList, 2).findViewById(R.id.view_content));
        typeEditor = awaitPage(EditFoodFormatTypeFragment.class);
        type(typeEditor, R.id.edit_type_name, "糖度");
        tap(typeEditor.getView().findViewById(R.id.btn_add_food_type));
        awaitPage(ManageFoodFormatTypeFragment.class);
        JSONObject sweetness = backend.held("tasteCategories").getJSONObject(2);
        // Must-choose is held as isChoose 1, and tasteNumber is held as 1.
        assertEquals(Arrays.asList("糖度", "1", "1"), Arrays.asList(sweetness.getString("categoryName"),
                sweetness.getString("isChoose"), sweetness.getString("tasteNumber")));

        tap(withText(types.getView(), main.getString(R.string.menu_finish)));
        tap(row(typeList, 2).findViewById(R.id.view_content));
        ManageFoodFormatTypeItemFragment items = awaitPage(ManageFoodFormatTypeItemFragment.class);
        // Three items are added in order: 全糖, 半糖 and 無糖 (extra 5).
        for (String[] item : new String[][]{{"全糖", "0"}, {"半糖", "0"}, {"無糖", "5"}}) {
            tap(items.getView().findViewById(R.id.btn_to_add_food_type));
            EditFoodFormatTypeItemFragment itemEditor = awaitPage(EditFoodFormatTypeItemFragment.class);
            type(itemEditor, R.id.edit_type_name, item[0]);
            type(itemEditor, R.id.edit_price, item[1]);
            tap(itemEditor.getView().findViewById(R.id.btn_add_food_format_item_type));
            awaitPage(ManageFoodFormatTypeItemFragment.class);
        }
        RecyclerView itemList = items.getView().findViewById(R.id.rv_food_type);
        tap(withText(items.getView(), main.getString(R.string.edit)));
        // Row 2 is 無糖, whose extra price is changed to 10.
        tap(row(itemList, 2).findViewById(R.id.iv_edit));
        EditFoodFormatTypeItemFragment itemEditor = awaitPage(EditFoodFormatTypeItemFragment.class);
        type(itemEditor, R.id.edit_price, "10");
        tap(itemEditor.getView().findViewById(R.id.btn_add_food_format_item_type));
        awaitPage(ManageFoodFormatTypeItemFragment.class);
        // Moving 全糖 from place 0 to place 2 gives 半糖, 無糖, 全糖. Row 0 (半糖) is then swiped open to
        // reach its delete button and is deleted.
        drag(itemList, 0, 2);
        swipeOpen(row(itemList, 0));
        tap(row(itemList, 0).findViewById(R.id.view_delete));
        confirm();
        assertEquals(main.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        JSONArray held = backend.held("tasteCategories").getJSONObject(2).getJSONArray("tasteItemList");
        assertEquals(Arrays.asList("無糖", "全糖"), values(held, "tasteName"));
        assertEquals(Arrays.asList("10", "0"), values(held, "price"));
        assertEquals("刪除\n無糖\n10\n刪除\n全糖\n0\n", texts(itemList));

        main.onBackPressed();
        awaitPage(ManageFoodFormatTypeFragment.class);
        // Type row 1 is 加料; deleting it leaves 辣度 and the renamed 糖度.
        swipeOpen(row(typeList, 1));
        tap(row(typeList, 1).findViewById(R.id.view_delete));
        confirm();
        assertEquals(Arrays.asList("辣度", "糖度"), values(backend.held("tasteCategories"), "categoryName"));
        assertEquals("刪除\n辣度\n刪除\n糖度\n", texts(typeList));
    }

    @Test
    public void foodsFoundByCategoryJoinTheHotListWhichIsSortedAndThinned() throws Exception {
        ManageFoodHotFragment hot = open(R.id.ci_food_hot_manage, ManageFoodHotFragment.class);
        RecyclerView list = hot.getView().findViewById(R.id.rv_food_type);
        // The hot list starts as 滷肉飯, 牛肉麵, 珍珠奶茶, held as D02, D01, D05.
        assertEquals("刪除\n滷肉飯\n45\n刪除\n牛肉麵\n180\n刪除\n珍珠奶茶\n60\n", texts(list));
        tap(hot.getView().findViewById(R.id.btn_to_add_food_type));
        EditFoodHotFragment picker = awaitPage(EditFoodHotFragment.class);
        RecyclerView categories = picker.getView().findViewById(R.id.rv_food_type), foods = picker.getView().findViewById(R.id.rv_foods);
        // Food 0 of category 1 and food 1 of category 2 are picked, which adds D03 and D06 to the
        // end of the list.
        tap(row(categories, 1));
        tap(row(foods, 0));
        tap(row(categories, 2));
        tap(row(foods, 1));
        tap(picker.getView().findViewById(R.id.btn_to_add_food));
        awaitPage(ManageFoodHotFragment.class);
        assertEquals(Arrays.asList("D02", "D01", "D05", "D03", "D06"), backend.held("hotList").toJavaList(String.class));

        tap(withText(hot.getView(), main.getString(R.string.edit)));
        // Dragging place 0 to place 4 gives D01, D05, D03, D06, D02; rows 0 and 1 (D01 and D05)
        // are then selected and deleted with one confirm.
        drag(list, 0, 4);
        tap(row(list, 0).findViewById(R.id.view_content));
        tap(row(list, 1).findViewById(R.id.view_content));
        tap(hot.getView().findViewById(R.id.btn_to_add_food_type));
        confirm();
        assertEquals(Arrays.asList("D03", "D06", "D02"), backend.held("hotList").toJavaList(String.class));
        assertEquals("刪除\n燙青菜\n40\n刪除\n檸檬紅茶\n35\n刪除\n滷肉飯\n45\n", texts(list));
    }

    @Test
    public void timeMenusAreAddedWithDaysAndHoursRenamedAndDeleted() throws Exception {
        ManageFoodTimeMenuFragment menus = open(R.id.ci_food_time_menu_manage, ManageFoodTimeMenuFragment.class);
        RecyclerView list = menus.getView().findViewById(R.id.rv_food_type);
        assertEquals("刪除\n全天菜單\n刪除\n早餐\n", texts(list));
        tap(menus.getView().findViewById(R.id.btn_to_add_food_type));
        EditFoodTimeMenuFragment editor = awaitPage(EditFoodTimeMenuFragment.class);
        type(editor, R.id.edit_menu_name, "午餐");
        // After the taps on Sunday and Saturday the menu is saved with five days, held as days 2
        // to 6.
        tap(editor.getView().findViewById(R.id.view_menu_sunday));
        tap(editor.getView().findViewById(R.id.view_menu_saturday));
        tap(editor.getView().findViewById(R.id.tv_menu_monday_time));
        Dialog hours = ShadowDialog.getLatestDialog();
        ((WheelView) hours.findViewById(R.id.wv_1)).setCurrentItem(11);
        ((WheelView) hours.findViewById(R.id.wv_3)).setCurrentItem(14);
        ((WheelView) hours.findViewById(R.id.wv_4)).setCurrentItem(30);
        // The wheels give start hour 11 and end 14:30, and the start minute wheel is left at 0, so
        // the Monday row reads 11:00 ~ 14:30.
        tap(hours.findViewById(R.id.tv_confirm));
        assertEquals("11:00 ~ 14:30", ((TextView) editor.getView().findViewById(R.id.tv_menu_monday_time)).getText().toString());
        tap(editor.getView().findViewById(R.id.btn_to_save));
        awaitPage(ManageFoodTimeMenuFragment.class);
        assertEquals("刪除\n全天菜單\n刪除\n早餐\n刪除\n午餐\n", texts(list));
        JSONObject lunch = backend.held("timeMenus").getJSONObject(2);
        JSONArray slots = lunch.getJSONArray("timeslotList");
        // Each slot is held with its own hours; slot 0 holds the times set in the Monday row.
        assertEquals(Arrays.asList("2", "3", "4", "5", "6"), values(slots, "day"));
        assertEquals(Arrays.asList(11, 0, 14, 30), Arrays.asList(slots.getJSONObject(0).getInteger("startHour"),
                slots.getJSONObject(0).getInteger("startMinute"), slots.getJSONObject(0).getInteger("endHour"), slots.getJSONObject(0).getInteger("endMinute")));

        // Row 2 is the new 午餐, which is renamed 午市.
        tap(row(list, 2).findViewById(R.id.view_content));
        editor = awaitPage(EditFoodTimeMenuFragment.class);
        type(editor, R.id.edit_menu_name, "午市");
        tap(editor.getView().findViewById(R.id.btn_to_save));
        // The editor stays open on a change.
        assertTrue(await(() -> main.getString(R.string.modify_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals("午市", backend.held("timeMenus").getJSONObject(2).getString("menuName"));
        main.onBackPressed();
        awaitPage(ManageFoodTimeMenuFragment.class);
        assertEquals("刪除\n全天菜單\n刪除\n早餐\n刪除\n午市\n", texts(list));

        // Row 1 is 早餐, which is swiped open and deleted.
        swipeOpen(row(list, 1));
        tap(row(list, 1).findViewById(R.id.view_delete));
        confirm();
        assertEquals(Arrays.asList("全天菜單", "午市"), values(backend.held("timeMenus"), "menuName"));
        assertEquals("刪除\n全天菜單\n刪除\n午市\n", texts(list));
        // 蛋餅 was on the breakfast menu alone: it is on the menu at all hours now.
        assertEquals("", backend.held("dishes").getJSONObject(6).getString("timeslotMenuIds"));
    }

    /** The names of the foods in a category, in their order. */
    static List<String> foodsOf(JSONArray dishes, String categoryId) {
        // The names keep the order of the held dishes, and a category with no dishes gives an
        // empty list.
        List<String> names = new ArrayList<>();
        for (Object o : dishes) {
            // The call is on categoryId, so a null category id throws, while dishes with no
            // categoryId are just skipped.
            if (categoryId.equals(((JSONObject) o).getString("categoryId")))
                names.add(((JSONObject) o).getString("productName"));
        }
        return names;
    }

}
