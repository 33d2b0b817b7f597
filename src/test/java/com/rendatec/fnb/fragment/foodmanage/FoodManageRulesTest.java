package com.rendatec.fnb.fragment.foodmanage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.foodmanage.timemenu.EditFoodTimeMenuFragment;
import com.rendatec.fnb.fragment.foodmanage.timemenu.ManageFoodTimeMenuFragment;
import com.umeshop.umeserver.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the food management screens refuse before they send anything, what the stand-in refuses
 * from its data, and the time menu rule of the sale screen's menu.
 */
public class FoodManageRulesTest extends FoodManageTest {

    @After
    public void showOnlyTheFoodsOnTheMenuNow() {
        // showInvalidFood is static, so it outlives a test. It is set back to false after every
        // test, so each test starts with only the foods on today's menu.
        SaleFoodFragment.showInvalidFood = false;
    }

    private String toast() {
        // String.valueOf turns a missing toast into the text null rather than a null reference, so
        // the equals calls inside await never throw while no toast exists yet.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryNamesAreCheckedAndACategoryStillHoldingFoodsStays() throws Exception {
        ManageFoodTypeFragment types = open(R.id.ci_food_type_manage, ManageFoodTypeFragment.class);
        tap(types.getView().findViewById(R.id.btn_to_add_food_type));
        EditFoodTypeFragment editor = awaitPage(EditFoodTypeFragment.class);
        // Nine characters is over the name limit, so the screen refuses the name itself.
        type(editor, R.id.edit_type_name, "招牌特製私房料理湯");
        tap(editor.getView().findViewById(R.id.btn_add_food_type));
        assertEquals(main.getString(R.string.food_type_name_length_limit), toast());
        type(editor, R.id.edit_type_name, "主食");
        tap(editor.getView().findViewById(R.id.btn_add_food_type));
        assertTrue(await(() -> "分類名稱已存在".equals(toast())));
        assertEquals(4, backend.held("categories").size());

        main.onBackPressed();
        awaitPage(ManageFoodTypeFragment.class);
        tap(withText(types.getView(), main.getString(R.string.edit)));
        // Row 3 is 早餐, which still holds 蛋餅, so the delete request is refused and all four
        // categories stay.
        tap(row(types.getView().findViewById(R.id.rv_food_type), 3).findViewById(R.id.view_content));
        tap(types.getView().findViewById(R.id.btn_to_add_food_type));
        confirm();
        assertEquals("此分類下仍有餐點，無法刪除", toast());
        assertEquals(Arrays.asList("主食", "小菜", "飲料", "早餐"), values(backend.held("categories"), "categoryName"));
    }

    @Test
    public void foodAndSetMealEditorsRefuseAMissingNameAndAGroupWithoutNameOrFoods() throws Exception {
        ManageFoodInfoFragment foods = open(R.id.ci_food_manage, ManageFoodInfoFragment.class);
        tap(foods.getView().findViewById(R.id.btn_to_add_food));
        EditFoodInfoFragment food = awaitPage(EditFoodInfoFragment.class);
        // A price without a name is refused with the name toast.
        type(food, R.id.edit_food_price, "95");
        tap(food.getView().findViewById(R.id.btn_add_food));
        assertEquals(main.getString(R.string.food_name_limit), toast());

        main.onBackPressed();
        awaitPage(ManageFoodInfoFragment.class);
        tap(foods.getView().findViewById(R.id.btn_to_add_package));
        EditFoodPackageFragment set = awaitPage(EditFoodPackageFragment.class);
        // The set meal editor checks three things in turn: first its name, then the first group's
        // name, then whether that group has at least one food. Each fix uncovers the next refusal.
        tap(set.getView().findViewById(R.id.btn_add_food));
        assertEquals(main.getString(R.string.food_name_limit), toast());
        type(set, R.id.edit_food_name, "雙人套餐");
        tap(set.getView().findViewById(R.id.btn_add_food));
        assertEquals(main.getString(R.string.please_enter_package_type_name), toast());
        type(set, R.id.edit_package_content, "主餐");
        tap(set.getView().findViewById(R.id.btn_add_food));
        assertEquals(main.getString(R.string.please_at_less_choose_one_food_to_package), toast());
        // Neither a product create nor a package create was requested, and the dishes stay at
        // eight.
        assertFalse(requested().contains("POST http://pos.example/fnb/product") || requested().contains("POST http://pos.example/fnb/package"));
        assertEquals(8, backend.held("dishes").size());
    }

    @Test
    public void formatTypeAndItemFormsRefuseABlankOrLongNameAndTooLargeACount() throws Exception {
        ManageFoodFormatTypeFragment types = open(R.id.ci_food_format_manage, ManageFoodFormatTypeFragment.class);
        tap(types.getView().findViewById(R.id.btn_to_add_food_type));
        EditFoodFormatTypeFragment typeEditor = awaitPage(EditFoodFormatTypeFragment.class);
        // A name of only spaces is refused like an empty one.
        type(typeEditor, R.id.edit_type_name, "   ");
        tap(typeEditor.getView().findViewById(R.id.btn_add_food_type));
        assertEquals(main.getString(R.string.please_enter_food_format_type_name), toast());
        // Seventeen characters is over the format name limit.
        type(typeEditor, R.id.edit_type_name, "12345678901234567");
        tap(typeEditor.getView().findViewById(R.id.btn_add_food_type));
        assertEquals(main.getString(R.string.food_format_length_limit), toast());
        type(typeEditor, R.id.edit_type_name, "甜度");
        // A ten-digit count is refused as too large once the name is acceptable.
        type(typeEditor, R.id.edit_type_name2, "1234567890");
        tap(typeEditor.getView().findViewById(R.id.btn_add_food_type));
        assertEquals(main.getString(R.string.count_is_too_large), toast());

        main.onBackPressed();
        awaitPage(ManageFoodFormatTypeFragment.class);
        // Row 0 is 辣度, which holds two items. The last assertion checks that there are still only
        // those two.
        tap(row(types.getView().findViewById(R.id.rv_food_type), 0).findViewById(R.id.view_content));
        ManageFoodFormatTypeItemFragment items = awaitPage(ManageFoodFormatTypeItemFragment.class);
        tap(items.getView().findViewById(R.id.btn_to_add_food_type));
        EditFoodFormatTypeItemFragment itemEditor = awaitPage(EditFoodFormatTypeItemFragment.class);
        // An item with no name is refused first. A ten-digit count is refused next.
        tap(itemEditor.getView().findViewById(R.id.btn_add_food_format_item_type));
        assertEquals(main.getString(R.string.please_enter_right_name), toast());
        type(itemEditor, R.id.edit_type_name, "中辣");
        type(itemEditor, R.id.edit_count, "1234567890");
        tap(itemEditor.getView().findViewById(R.id.btn_add_food_format_item_type));
        assertEquals(main.getString(R.string.count_is_too_large), toast());
        assertFalse(requested().contains("POST http://pos.example/fnb/tasteCategory") || requested().contains("POST http://pos.example/fnb/tasteItem"));
        assertEquals(2, backend.held("tasteCategories").size());
        assertEquals(2, backend.held("tasteCategories").getJSONObject(0).getJSONArray("tasteItemList").size());
    }

    @Test
    public void timeMenuFormRefusesABlankOrLongNameAndNoDayAndTheDefaultMenuStays() throws Exception {
        ManageFoodTimeMenuFragment menus = open(R.id.ci_food_time_menu_manage, ManageFoodTimeMenuFragment.class);
        tap(menus.getView().findViewById(R.id.btn_to_add_food_type));
        EditFoodTimeMenuFragment editor = awaitPage(EditFoodTimeMenuFragment.class);
        // An empty name is refused first, then a 21-character name, then a menu with no day left
        // on. The editor starts with all seven days on, so tapping every row turns them all off.
        tap(editor.getView().findViewById(R.id.btn_to_save));
        assertEquals(main.getString(R.string.please_enter_right_name), toast());
        type(editor, R.id.edit_menu_name, "lunch-menu-lunch-menu");
        tap(editor.getView().findViewById(R.id.btn_to_save));
        assertEquals(main.getString(R.string.food_menu_name_limit), toast());
        type(editor, R.id.edit_menu_name, "午餐");
        for (int day : DAYS) {
            tap(editor.getView().findViewById(day));
        }
        tap(editor.getView().findViewById(R.id.btn_to_save));
        assertEquals(main.getString(R.string.please_choose_time), toast());
        assertFalse(requested().contains("POST http://pos.example/fnb/timemenu"));

        main.onBackPressed();
        awaitPage(ManageFoodTimeMenuFragment.class);
        // Row 0 is the all-day menu, the default, so deleting it is refused at once and both menus
        // stay.
        View allDay = row(menus.getView().findViewById(R.id.rv_food_type), 0);
        swipeOpen(allDay);
        tap(allDay.findViewById(R.id.view_delete));
        assertEquals(main.getString(R.string.food_time_menu_is_default), toast());
        assertEquals(Arrays.asList("全天菜單", "早餐"), values(backend.held("timeMenus"), "menuName"));
    }

    /** The editor's day rows, Sunday first, as Calendar numbers the days. */
    private static final int[] DAYS = {R.id.view_menu_sunday, R.id.view_menu_monday, R.id.view_menu_tuesday,
            R.id.view_menu_wednesday, R.id.view_menu_thursday, R.id.view_menu_friday, R.id.view_menu_saturday};

    @Test
    public void aFoodOnlyOnAnotherDaysMenuIsLeftOffTheSaleScreenUntilAllFoodIsShown() throws Exception {
        ManageFoodTimeMenuFragment menus = open(R.id.ci_food_time_menu_manage, ManageFoodTimeMenuFragment.class);
        tap(menus.getView().findViewById(R.id.btn_to_add_food_type));
        EditFoodTimeMenuFragment menu = awaitPage(EditFoodTimeMenuFragment.class);
        type(menu, R.id.edit_menu_name, "平日");
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes DAYS. The
        // tap turns today off: on a Wednesday (4), DAYS[3] is the Wednesday row, and the new menu
        // keeps the other six days.
        tap(menu.getView().findViewById(DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]));
        tap(menu.getView().findViewById(R.id.btn_to_save));
        awaitPage(ManageFoodTimeMenuFragment.class);
        main.onBackPressed();
        assertTrue(await(() -> top() == mainFragment()));

        // 蛋餅 leaves the breakfast menu for the one that is not in force today.
        ManageFoodInfoFragment foods = open(R.id.ci_food_manage, ManageFoodInfoFragment.class);
        // Category row 3 is 早餐, and its food 0 is 蛋餅. In its time menu list, row 1 (早餐) is
        // unticked and row 2 (the new menu) is ticked.
        tap(row(foods.getView().findViewById(R.id.rv_food_type), 3));
        tap(row(foods.getView().findViewById(R.id.rv_foods), 0));
        EditFoodInfoFragment editor = awaitPage(EditFoodInfoFragment.class);
        RecyclerView timeMenus = editor.getView().findViewById(R.id.rv_food_time_menu);
        tap(row(timeMenus, 1).findViewById(R.id.view_content));
        tap(row(timeMenus, 2).findViewById(R.id.view_content));
        tap(editor.getView().findViewById(R.id.btn_add_food));
        awaitPage(ManageFoodInfoFragment.class);
        main.onBackPressed();
        assertTrue(await(() -> top() == mainFragment()));

        tab(R.id.btnHomeSaleFood);
        SaleFoodFragment sale = (SaleFoodFragment) mainFragment().getChildFragmentManager().findFragmentByTag(SaleFoodFragment.class.getName());
        // The test awaits 檸檬紅茶 first, so the list has loaded before 蛋餅 is checked as absent.
        assertTrue(await(() -> names(sale).contains("檸檬紅茶")));
        assertFalse(names(sale).contains("蛋餅"));
        // The display-all control asks for confirmation. Once confirmed, the list reloads with 蛋餅
        // included.
        tap(mainFragment().getView().findViewById(R.id.view_display_all_food));
        confirm();
        assertTrue(await(() -> names(sale).contains("蛋餅")));
    }

    private static java.util.List<String> names(SaleFoodFragment sale) {
        return values((JSONArray) JSON.toJSON(sale.allProducts), "productName");
    }
}
