/*
 * Drives the list dialogs and the package views inside a bare AppCompatActivity under Robolectric.
 * Each test builds entity beans by hand and shows the dialog or view, then flushes the main looper
 * so the RecyclerViews lay out their rows. It then clicks rows fetched by adapter position.
 * Callbacks append what they receive to the shared results list, and the test compares that list
 * as one ordered sequence, which checks both the values and how many times each callback fired.
 */
package com.rendatec.fnb.dialog;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rendatec.fnb.adapter.PackageChooseFoodsDetailAdapter;
import com.rendatec.fnb.model.entity.CheckOutVo;
import com.rendatec.fnb.model.entity.CustomPayTypeVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.view.ChoosePackageFoodView;
import com.rendatec.fnb.view.FoodPackageItemView;
import com.umeshop.umeserver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dialogs that show their choices in a list, and the package views, worked through their rows as
 * the user taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ListDialogsAndPackageViewsTest {
    /**
     * Rebuilt before every test by setUp, so no dialog or view carries state from one test into
     * the next.
     */
    private AppCompatActivity activity;
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time; callbacks
     * append and never clear it.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Runs everything queued on the main looper, including layout passes and posted work; rows
     * exist only after this runs, so each click that changes a list is followed by a call here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the row from the layout manager, which returns null for a position that is not laid
     * out; the caller must pass a RecyclerView that has already been idled.
     */
    private static View row(View list, int position) {
        return ((RecyclerView) list).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Hours 3.45 + 4.51 = 7.96, and the dialog is expected to show 7.9, cutting the extra digit
     * rather than rounding to 8.0.
     */
    @Test
    public void checkOutSummaryCutsTheTotalHoursToOneDecimalAndNamesTheLastEmployee() {
        List<CheckOutVo.DataBean> records = new ArrayList<>();
        for (String[] r : new String[][]{{"王小明", "3.45"}, {"李大華", "4.51"}}) {
            CheckOutVo.DataBean record = new CheckOutVo.DataBean();
            record.employeeName = r[0];
            record.workHours = r[1];
            records.add(record);
        }
        // "A01" is the code that prefixes the employee label checked below.
        CheckOutSuccessDialog dialog = new CheckOutSuccessDialog(activity, records, "A01");
        dialog.show();
        idle();

        assertEquals(activity.getString(R.string.all_work_hour, "7.9"), ((TextView) dialog.findViewById(R.id.tv_all_time)).getText().toString());
        // The code and the last record's employee name are joined by a hyphen; the first record's
        // name is not shown here.
        assertEquals("A01-李大華", ((TextView) dialog.findViewById(R.id.tv_user_numbering)).getText().toString());
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void foodIconChoiceAddsAndTakesNamesInTheCommaList() {
        // The dialog starts from a comma-separated list of two names, and the listener receives
        // the edited list only when confirm is tapped.
        ChooseFoodNameDialog dialog = new ChooseFoodNameDialog(activity, "辣,招牌", name -> results.add(name));
        dialog.show();
        idle();
        View list = dialog.findViewById(R.id.recycler_view);

        // Row 0 holds the first name of the starting list, so this click turns it off; row 2 holds
        // a name not in that list, so the next click turns it on.
        row(list, 0).performClick(); // 辣 off
        idle();
        row(list, 2).performClick(); // 新品 on
        idle();
        // Turning a name off leaves the rows in place, so the second starting name is still drawn
        // at position 1.
        assertEquals("招牌", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        // Switching the last added name off and on again must not repeat it in the list or change
        // its place.
        row(list, 2).performClick(); // 新品, the last name, off and on again
        idle();
        row(list, 2).performClick();
        idle();
        dialog.findViewById(R.id.btn_confirm).performClick();

        // Exactly one callback with no leading comma and no duplicate: the removed first name is
        // gone and the added name follows the remaining one.
        assertEquals(Arrays.<Object>asList("招牌,新品"), results);
    }

    @Test
    public void payTypeRowsReportWhichWayTheOrderIsPaid() {
        CustomPayTypeVo.DataBean voucher = new CustomPayTypeVo.DataBean();
        voucher.payName = "禮券";
        // The dialog gets 300 to pay and 20 already offered; the listener receives the pay type,
        // the amount and the pay name.
        PayTypeDialog dialog = new PayTypeDialog(activity, 0, 300, 20, Collections.singletonList(voucher),
                (payType, needToPay, payName) -> results.addAll(Arrays.asList(payType, needToPay, payName)));
        dialog.show();
        idle();
        // Both amounts are expected as whole numbers after their labels, "300" and "20", with no
        // decimals.
        assertEquals(activity.getString(R.string.need_to_pay_money) + "300", ((TextView) dialog.findViewById(R.id.tv_need_to_pay)).getText().toString());
        assertEquals(activity.getString(R.string.has_offer_money) + "20", ((TextView) dialog.findViewById(R.id.tv_has_offer)).getText().toString());
        View list = dialog.findViewById(R.id.recycler_view);

        row(list, 3).performClick(); // cash
        // Row 4 is the first shop-defined pay type, after the built-in rows, and is reported with
        // its own payName.
        row(list, 4).performClick(); // the shop's own pay type

        // Each click appends three values, so two clicks give six; the amount is 300.0 both times,
        // a boxed double and not reduced by the 20 offered.
        assertEquals(Arrays.<Object>asList(PayTypeDialog.TYPE_QRCODE, 300.0, activity.getString(R.string.pay_type_cash),
                PayTypeDialog.TYPE_OTHER, 300.0, "禮券"), results);
    }

    /**
     * isChoose 1 makes the sugar category required, and tasteNumber 1 lets it hold a single taste.
     */
    @Test
    public void tasteDialogWantsAPickInARequiredCategory() {
        FoodFormatListVo.FormatTypeBean sugar = new FoodFormatListVo.FormatTypeBean();
        sugar.tasteCategoryId = "c1";
        sugar.categoryName = "甜度";
        sugar.isChoose = 1;
        sugar.tasteNumber = 1;
        sugar.tasteItemList = new ArrayList<>();
        for (String[] t : new String[][]{{"t1", "半糖"}, {"t2", "無糖"}}) {
            FoodFormatListVo.FormatTypeItemBean item = new FoodFormatListVo.FormatTypeItemBean();
            item.tasteCategoryId = "c1";
            item.tasteItemId = t[0];
            item.tasteName = t[1];
            sugar.tasteItemList.add(item);
        }
        GoodsListVo.DataBean tea = new GoodsListVo.DataBean();
        tea.productName = "紅茶";
        tea.productPrice = 30;
        tea.tasteCategoryList = Collections.singletonList(sugar);
        // The 5 is the list position that the sure listener hands back as its first argument.
        FoodDetailDialog dialog = new FoodDetailDialog(activity, 5, tea);
        dialog.setSureListener((d, position, tastes) -> {
            results.add(position);
            for (FoodFormatListVo.FormatTypeItemBean taste : tastes) {
                results.add(taste.tasteName);
            }
        });
        dialog.show();
        idle();

        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming with a required category still empty shows a toast that names the category,
        // and the listener is not called.
        assertEquals(activity.getString(R.string.please_choose_one) + "甜度", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());

        // The tag layout holds one child per taste, in the order of tasteItemList.
        ViewGroup tags = (ViewGroup) dialog.findViewById(R.id.tfl_good_do_type);
        tags.getChildAt(0).findViewById(R.id.tv_search_tag).performClick();
        // one of one allowed: a second taste takes the first one's place
        tags.getChildAt(1).findViewById(R.id.tv_search_tag).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The position comes first, then the chosen tastes: only the second one, because the limit
        // of one replaced the first pick.
        assertEquals(Arrays.<Object>asList(5, "無糖"), results);
    }

    /**
     * The name is used as productId too, so every dish made here has its own id; quantity 1 is one
     * portion per pick.
     */
    private static PackageDetailBean dish(String name, double adjustPrice) {
        PackageDetailBean dish = new PackageDetailBean();
        dish.productId = name;
        dish.productName = name;
        dish.adjustPrice = adjustPrice;
        dish.quantity = 1;
        return dish;
    }

    /**
     * "O" marks a group the diner picks from: two picks, and "Y" lets the same dish be picked
     * twice. "M" marks a fixed group whose dishes all come with the package.
     */
    @Test
    public void packageGroupTakesPicksUpToItsCount() {
        PackageItemBean drinks = new PackageItemBean();
        drinks.packageContent = "飲料";
        drinks.packageType = "O";
        drinks.optionalQuantity = 2;
        drinks.optionalRepeat = "Y";
        drinks.packageDetails = new ArrayList<>(Arrays.asList(dish("紅茶", 0), dish("奶茶", 10)));
        PackageItemBean main = new PackageItemBean();
        main.packageContent = "主餐";
        main.packageType = "M";
        main.packageDetails = new ArrayList<>(Arrays.asList(dish("牛肉麵", 0)));
        ChoosePackageFoodView view = new ChoosePackageFoodView(activity);
        activity.setContentView(view);
        // Records only whether each change reports a target, so every accepted pick adds one true.
        view.setOnPackageItemDetailChangeListener((adapter, target) -> results.add(target != null));
        view.setNewData(Arrays.asList(drinks, main));
        idle();

        assertEquals(activity.getString(R.string.package_group_choose, "飲料", 2), ((TextView) view.getChildAt(0).findViewById(R.id.tv_package_title)).getText().toString());
        // the fixed group's dish is chosen as it is shown
        assertTrue(main.packageDetails.get(0).isSelected);

        View drinkList = view.getChildAt(0).findViewById(R.id.rv_package_foods);
        // Picking the second dish twice is allowed by the repeat flag, which gives two entries in
        // its selected list and a count of "2" on its row.
        row(drinkList, 1).findViewById(R.id.view_content).performClick();
        idle();
        row(drinkList, 1).findViewById(R.id.view_content).performClick();
        idle();
        assertEquals(2, drinks.packageDetails.get(1).selected.size());
        assertEquals("2", ((TextView) row(drinkList, 1).findViewById(R.id.tv_count)).getText().toString());

        // A third pick would exceed optionalQuantity 2, so the view shows a toast and adds nothing
        // to the first dish.
        row(drinkList, 0).findViewById(R.id.view_content).performClick();
        assertEquals(activity.getString(R.string.beyond_can_choose_count), ShadowToast.getTextOfLatestToast());
        assertEquals(0, drinks.packageDetails.get(0).selected.size());
        // Two entries: the listener fired for the two accepted picks and not for the refused one.
        assertEquals(Arrays.<Object>asList(true, true), results);
    }

    @Test
    public void packageGroupRowsKeepWhatWasTypedInThem() {
        FoodPackageItemView view = new FoodPackageItemView(activity);
        activity.setContentView(view);
        PackageItemBean first = new PackageItemBean();
        PackageItemBean second = new PackageItemBean();
        // The first group has no dishes; the second has one, so adding a second dish later can be
        // seen in its size.
        second.packageDetails = new ArrayList<>(Collections.singletonList(dish("紅茶", 0)));
        view.setNewData(new ArrayList<>(Arrays.asList(first, second)));
        idle();

        ((EditText) view.getChildAt(0).findViewById(R.id.edit_package_content)).setText("主餐");
        ((EditText) view.getChildAt(1).findViewById(R.id.edit_package_content)).setText("飲料");
        ((EditText) view.getChildAt(1).findViewById(R.id.edit_choose_count_package_detail)).setText("2");
        ((CheckBox) view.getChildAt(1).findViewById(R.id.cb_can_choose_same_food)).setChecked(false);
        // the first group made fixed: its row is redrawn and keeps the name typed in it
        ((RadioButton) view.getChildAt(0).findViewById(R.id.rb_optional)).setChecked(false);
        // Unchecking the optional radio turns the first group fixed, and the resulting redraw must
        // not lose the name typed before it.
        idle();
        assertEquals("M", first.packageType);
        assertEquals("主餐", ((EditText) view.getChildAt(0).findViewById(R.id.edit_package_content)).getText().toString());
        // the second row comes back from choosing its dishes and is redrawn
        view.saveItemDetail(1);
        view.getItem(1).packageDetails.add(dish("奶茶", 10));
        view.notifyItemChanged(1);
        idle();
        assertEquals("飲料", ((EditText) view.getChildAt(1).findViewById(R.id.edit_package_content)).getText().toString());

        // Removing group 0 leaves the second group at index 0, and its typed name, count,
        // unchecked repeat box and added dish must survive the shift.
        view.removeItemChanged(0);
        idle();

        List<PackageItemBean> groups = view.getPackageItemList();
        assertEquals(1, groups.size());
        assertEquals("飲料", groups.get(0).packageContent);
        // The count typed as the text "2" comes back as the number 2, and the unchecked box comes
        // back as "N".
        assertEquals(2, groups.get(0).optionalQuantity);
        assertEquals("N", groups.get(0).optionalRepeat);
        assertEquals(2, groups.get(0).packageDetails.size());
    }
}
