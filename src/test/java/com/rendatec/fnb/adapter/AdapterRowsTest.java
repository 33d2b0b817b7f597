/*
 * Robolectric tests that bind the app's list adapters to a real RecyclerView inside a started
 * activity and read the bound row views back. Every test passes its data to show, which attaches
 * the adapter before setting the data and then runs relayout. After any click that changes adapter
 * state, the test calls relayout again so the row views hold the rebound values. row and text look
 * rows up by adapter position, so they only see rows that the last layout created.
 */
package com.rendatec.fnb.adapter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.FoodTimeMenuVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.model.entity.TableListVo;
import com.umeshop.umeserver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the list rows hold, through the adapters bound in a RecyclerView of an activity: how a
 * row shows money, state and a selection, the sale list's grouping, and child clicks reaching the
 * listeners with the row's position.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {

    /**
     * Both fields are rebuilt before every test. The RecyclerView is the activity's whole content
     * view, so its rows are measured and laid out at the size relayout gives.
     */
    private AppCompatActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the content view set
        // below is attached to a running activity.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    /**
     * The adapter is attached first, so setNewData notifies a list that is already listening. One
     * layout pass then creates a view holder for every row in the data.
     */
    private void show(BaseQuickAdapter adapter, List data) {
        list.setAdapter(adapter);
        adapter.setNewData(data);
        relayout();
    }

    private void relayout() {
        // This runs everything queued on the main looper, such as adapter notifications and posted
        // click work, before the forced measure and layout bind the rows. The fixed 720 by 2400
        // pixel size is tall enough for every row these tests use; a row outside it would get no
        // view holder.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position the last layout did not bind.
     * Calling this before relayout, or past the laid-out rows, therefore throws
     * NullPointerException.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * Builds a cart line whose productId and productName are both the given name, at the given
     * unit price and quantity, with no tastes and no package contents.
     */
    private static GoodsListVo.DataBean goods(String name, double price, int quantity) {
        GoodsListVo.DataBean goods = new GoodsListVo.DataBean();
        goods.productId = name;
        goods.productName = name;
        goods.productPrice = price;
        goods.productQuantity = quantity;
        return goods;
    }

    /**
     * A taste option carrying its name and the surcharge added per unit.
     */
    private static FoodFormatListVo.FormatTypeItemBean taste(String name, int price) {
        FoodFormatListVo.FormatTypeItemBean taste = new FoodFormatListVo.FormatTypeItemBean();
        taste.tasteName = name;
        taste.price = price;
        return taste;
    }

    @Test
    public void cartLineTotalsCountSurchargesForEveryUnit() {
        GoodsListVo.DataBean noodles = goods("牛肉麵", 50, 2);
        noodles.tasteList = Arrays.asList(taste("加蛋", 5), taste("大份", 10));
        GoodsListVo.DataBean set = goods("午餐套餐", 100, 2);
        PackageDetailBean rice = new PackageDetailBean();
        rice.productName = "滷肉飯";
        rice.adjustPrice = 3;
        rice.quantity = 2;
        rice.tasteList = Arrays.asList(taste("加蛋", 1));
        PackageItemBean group = new PackageItemBean();
        group.packageDetails = Arrays.asList(rice);
        set.productPackages = Arrays.asList(group);
        GoodsListVo.DataBean tea = goods("紅茶", 30, 1);

        show(new GoodsCarAdapter(), new ArrayList<>(Arrays.asList(noodles, set, tea)));

        // (5 + 10) x 2 + 50 x 2
        assertEquals("130", text(0, R.id.tv_goods_price));
        // Taste names are joined with a slash, in the order of tasteList.
        assertEquals("加蛋/大份", text(0, R.id.tv_goods_format));
        // 3 x 2 + 2 x 1 x 2 + 100 x 2
        assertEquals("210", text(1, R.id.tv_goods_price));
        // For a set, the format line lists the package detail product names instead of tastes.
        assertEquals("滷肉飯", text(1, R.id.tv_goods_format));
        // With no tastes and no package contents the price is just 30 x 1, and the format line is
        // removed from the layout.
        assertEquals("30", text(2, R.id.tv_goods_price));
        assertEquals(View.GONE, row(2).findViewById(R.id.tv_goods_format).getVisibility());
    }

    @Test
    public void returnRowChoosesHowManyToReturnAndPricesThem() {
        DocDetailedVo.GoodsVo noodles = new DocDetailedVo.GoodsVo();
        noodles.productName = "牛肉麵";
        noodles.productPrice = 100;
        noodles.productQuantity = 3;
        // The row below is priced from productPrice: (100 + 10) x 3 = 330, so this updatePrice
        // value does not enter the total.
        noodles.updatePrice = -888888;
        DocDetailedVo.TastyVo egg = new DocDetailedVo.TastyVo();
        egg.tasteName = "加蛋";
        egg.price = 10;
        noodles.tasteList = Arrays.asList(egg);
        ReturnGoodsAdapter adapter = new ReturnGoodsAdapter();
        // Counts listener calls; it is an array so the anonymous class can change it.
        final int[] changes = {0};
        adapter.setOnCountChangedListener(new ReturnGoodsAdapter.OnCountChangedListener() {
            @Override
            public void onCountChanged() {
                changes[0]++;
            }
        });
        show(adapter, new ArrayList<>(Arrays.asList(noodles)));

        assertEquals("3", text(0, R.id.tv_good_num));
        assertEquals("330", text(0, R.id.tv_good_money));
        // Each taste shows as its name followed by + and its price.
        assertEquals("加蛋+10", text(0, R.id.tv_good_type));
        assertFalse(row(0).findViewById(R.id.ll_father).isSelected());

        // The first minus chooses one less than ordered.
        row(0).findViewById(R.id.iv_del_count).performClick();
        // relayout rebinds the row after the click, so the views are read fresh: 2 x (100 + 10) =
        // 220. A chosen count marks both the row and its mark as selected.
        relayout();
        assertEquals("2", text(0, R.id.tv_good_num));
        assertEquals("220", text(0, R.id.tv_good_money));
        assertTrue(row(0).findViewById(R.id.ll_father).isSelected());
        assertTrue(row(0).findViewById(R.id.iv_select_mark).isSelected());

        // Plus goes up to the ordered quantity and no further.
        row(0).findViewById(R.id.iv_add_count).performClick();
        relayout();
        row(0).findViewById(R.id.iv_add_count).performClick();
        relayout();
        // Two pluses from 2 reach 3 and stop there. getSelectedCounts keys the chosen count by the
        // row position, written as a string.
        assertEquals("3", text(0, R.id.tv_good_num));
        assertEquals(Integer.valueOf(3), adapter.getSelectedCounts().get("0"));
        // The listener ran for all three clicks, including the last plus, which left the count at
        // 3.
        assertEquals(3, changes[0]);
    }

    @Test
    public void tableTileShowsStatusDinersAndMoreOrders() {
        // Both tables share the same two orders, so any difference between their tiles comes from
        // the take-away table code alone.
        TableListVo.Order first = new TableListVo.Order();
        first.seatNum = "3";
        TableListVo.Order second = new TableListVo.Order();
        second.seatNum = "?";
        TableListVo.DataBean ordering = new TableListVo.DataBean();
        ordering.tableCode = "A1";
        ordering.tableStatus = 2;
        ordering.orderList = Arrays.asList(first, second);
        TableListVo.DataBean togo = new TableListVo.DataBean();
        togo.tableCode = activity.getString(R.string.at_room_bring_out);
        togo.tableStatus = 2;
        togo.orderList = Arrays.asList(first, second);

        show(new DesktopInSaleFoodAdapter(), new ArrayList<>(Arrays.asList(ordering, togo)));

        assertEquals("A1", text(0, R.id.tv_good_status));
        // tableStatus 2 shows the table_ordering text. The diner count adds up each order's
        // seatNum: 3 + 1 = 4.
        assertEquals(activity.getString(R.string.table_ordering), text(0, R.id.tv_table_status));
        // A seat count that cannot be read counts as one diner.
        assertEquals("4人", text(0, R.id.tv_eat_people_count));
        // More than one order makes the more-orders mark visible.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_table_more_order).getVisibility());
        // The take-away table shows neither status, diners nor the more-orders mark.
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_table_status).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_eat_people_count).getVisibility());
        // INVISIBLE, rather than GONE, keeps the mark's space in the tile.
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.tv_table_more_order).getVisibility());
    }

    @Test
    public void timeMenuTicksFollowTheChosenMenus() {
        List<FoodTimeMenuVo.FoodTimeMenuBean> menus = new ArrayList<>();
        // m0 gets menuType 10; m1 and m2 get menuType 0.
        for (int i = 0; i < 3; i++) {
            FoodTimeMenuVo.FoodTimeMenuBean menu = new FoodTimeMenuVo.FoodTimeMenuBean();
            menu.menuId = "m" + i;
            menu.menuName = "菜單" + i;
            menu.menuType = i == 0 ? 10 : 0;
            menus.add(menu);
        }
        ChooseFoodTimeMenuAdapter adapter = new ChooseFoodTimeMenuAdapter();
        show(adapter, menus);
        // requestDefaultSelect runs after the data is set, because it chooses from the menus the
        // adapter holds; relayout then rebinds the ticks.
        adapter.requestDefaultSelect();
        relayout();
        // The first menu of type 0 is chosen by default.
        assertEquals(Arrays.asList("m1"), adapter.getSelectedMenuIds());

        // Clicking a row toggles its menu: m2 is added beside m1, and clicking m1 then removes it.
        // Several menus can therefore be chosen at once.
        row(2).findViewById(R.id.view_content).performClick();
        relayout();
        assertEquals(Arrays.asList("m1", "m2"), adapter.getSelectedMenuIds());
        row(1).findViewById(R.id.view_content).performClick();
        relayout();
        assertEquals(Arrays.asList("m2"), adapter.getSelectedMenuIds());

        // Ticks are tinted with a SRC_IN filter in either the checked or the unchecked colour.
        int checked = ContextCompat.getColor(activity, R.color.icon_tint_checked);
        int unchecked = ContextCompat.getColor(activity, R.color.icon_tint_unchecked);
        assertEquals(new PorterDuffColorFilter(unchecked, PorterDuff.Mode.SRC_IN),
                ((ImageView) row(1).findViewById(R.id.iv_selected)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(checked, PorterDuff.Mode.SRC_IN),
                ((ImageView) row(2).findViewById(R.id.iv_selected)).getColorFilter());
    }

    @Test
    public void saleListGroupsGoodsUnderCategoryRows() {
        // tea has quantity 0 in the cart; rice has productStatus 2 and 2 in the cart.
        GoodsListVo.DataBean tea = goods("紅茶", 30, 0);
        GoodsListVo.DataBean rice = goods("滷肉飯", 45, 2);
        rice.productStatus = 2;
        List<SalingGoodsAdapter.SectionItem> items = new ArrayList<>();
        // A header item takes true, the category name, an index shared with its goods items, and
        // the count shown on the header. A goods item takes the goods and that same index.
        items.add(new SalingGoodsAdapter.SectionItem(true, "飲料", 0, 1));
        items.add(new SalingGoodsAdapter.SectionItem(tea, 0));
        items.add(new SalingGoodsAdapter.SectionItem(true, "飯類", 1, 1));
        items.add(new SalingGoodsAdapter.SectionItem(rice, 1));
        final SalingGoodsAdapter adapter = new SalingGoodsAdapter();
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // Records only clicks on the plus button.
                if (view.getId() == R.id.imb_add_goods_count) {
                    clicked.add(position);
                }
            }
        });
        show(adapter, items);

        // Positions count header rows too, so rice, the second goods item, sits at position 3.
        assertEquals("飯類", text(2, R.id.tv_section_name));
        assertEquals("1", text(2, R.id.tv_section_count));
        assertEquals("滷肉飯", text(3, R.id.tv_good_name));
        // Sold out, with two in the cart.
        assertEquals(activity.getString(R.string.sale_over), text(3, R.id.tv_goods_empty));
        assertEquals("2", text(3, R.id.tv_buy_goods_count));
        // Nothing in the cart: no count and no minus button.
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_buy_goods_count).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.imb_del_goods_count).getVisibility());

        // The child click reaches the listener synchronously, with no relayout, carrying adapter
        // position 3. getItem at that position returns the same SectionItem that holds rice.
        row(3).findViewById(R.id.imb_add_goods_count).performClick();
        assertEquals(Arrays.asList(3), clicked);
        assertSame(rice, ((SalingGoodsAdapter.SectionItem) adapter.getItem(clicked.get(0))).t);
    }

    @Test
    public void tableRowsSelectInEditModeAndReportClicksByPosition() {
        List<TableListVo.DataBean> tables = new ArrayList<>();
        // tableId and tableCode are both set to the code; the second table starts out selected.
        for (String code : new String[]{"A1", "A2"}) {
            TableListVo.DataBean table = new TableListVo.DataBean();
            table.tableId = code;
            table.tableCode = code;
            tables.add(table);
        }
        tables.get(1).selected = true;
        TableManageAdapter adapter = new TableManageAdapter();
        final List<String> events = new ArrayList<>();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                events.add((view.getId() == R.id.view_delete ? "delete " : "content ") + position);
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter a, View view, int position) {
                events.add("long " + position);
                return false;
            }
        });
        show(adapter, tables);
        // Outside edit mode, the tick stays hidden even for a selected table.
        assertEquals(View.GONE, row(1).findViewById(R.id.iv_selected).getVisibility());

        // setEditMode needs a relayout before the rows show the change. After it, the selected
        // table's tick and the move handle appear.
        adapter.setEditMode(true);
        relayout();
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_move).getVisibility());

        // Delete and content clicks go to the child click listener and are told apart by view id.
        // A long press goes to the child long click listener. Each event carries the row's
        // position and arrives in the order performed.
        row(1).findViewById(R.id.view_delete).performClick();
        row(0).findViewById(R.id.view_content).performClick();
        row(1).findViewById(R.id.view_content).performLongClick();
        assertEquals(Arrays.asList("delete 1", "content 0", "long 1"), events);
    }
}
