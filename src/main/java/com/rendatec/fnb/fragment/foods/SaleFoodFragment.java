/*
 * Drives a food-ordering sales screen. It shows a category list beside a sectioned goods list and
 * keeps an ordered cart (`cartGoods`), whose quantities are mirrored onto the catalogue beans in
 * `allProducts` so that each goods row shows how many are ordered. The catalogue is bound first
 * from a JSON cache file and then refreshed from the server via the presenter. The cart can be
 * prefilled from an existing order or a saved pending order passed in the arguments. It can be
 * saved to the local pending-order table or handed to the order preview fragment for payment. A
 * scroll listener and `scrollToCategory` keep the selected category and the goods list position in
 * step.
 */
package com.rendatec.fnb.fragment.foods;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.FileUtils;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.GoodsCarAdapter;
import com.rendatec.fnb.adapter.RcmCategoryAdapter;
import com.rendatec.fnb.adapter.SalingGoodsAdapter;
import com.rendatec.fnb.base.BaseBottomFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.FoodDetailDialog;
import com.rendatec.fnb.dialog.GoodsDetailDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.fragment.order.OrderPendingListFragment;
import com.rendatec.fnb.model.bus.CheckEvent;
import com.rendatec.fnb.model.bus.FoodOrderChanged;
import com.rendatec.fnb.model.entity.AllGoodsListVo;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.DiscountVo;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.model.entity.PendingOrderBean;
import com.rendatec.fnb.util.BitmapLoader;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.ShoppingCartAnimationView;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SaleFoodFragment extends BaseBottomFragment<CommonPresenter> {


    /**
     * Views bound by ButterKnife; `viewBottom` is the cart summary bar, shown only while the cart
     * has lines, and `viewGoodCar` with `viewPopuBg` form the cart panel and its backdrop.
     */
    @BindView(R.id.view_bottom)
    View viewBottom;
    @BindView(R.id.view_goods_car)
    View viewGoodCar;
    @BindView(R.id.view_popu_bg)
    View viewPopuBg;
    @BindView(R.id.tv_shopcart_goodnum)
    TextView tvShopcartGoodnum;
    @BindView(R.id.tv_buy_goods_money)
    TextView tvBuyGoodsMoney;
    @BindView(R.id.view_pending_count)
    View viewPendingCount;
    @BindView(R.id.tv_pending_order)
    TextView tvPendingOrder;
    @BindView(R.id.tv_pending_count)
    TextView tvPendingCount;
    @BindView(R.id.tv_pending_count_add)
    TextView tvPendingCountAdd;
    @BindView(R.id.tv_sale_pay)
    TextView tvSalePay;
    @BindView(R.id.view_empty)
    View viewEmpty;
    @BindView(R.id.rv_rcm_category)
    RecyclerView rvRcmCategory;
    @BindView(R.id.rv_goods)
    RecyclerView rvGoods;
    @BindView(R.id.re_goods_car_food_list)
    RecyclerView rvGoodsCar;

    /**
     * Used to ask which adapter positions are visible; both the scroll listener and
     * `scrollToCategory` depend on it.
     */
    private LinearLayoutManager goodsLayoutManager;
    /**
     * Dialogs are kept so that a second tap cannot open another while one is still showing.
     */
    private FoodDetailDialog tasteDialog;
    private GoodsDetailDialog formatDialog;
    private GoodsCarAdapter goodsCarAdapter;

    /**
     * Index 0 of `categories` is the synthetic hot-sale category inserted by `bindAllGoods`.
     */
    public List<GoodsListVo.DataBean> hotSaleList;
    public List<CategoryListVo.CategoryBean> categories;

    /**
     * Toggles the cart panel: `showCartPanel` closes it instead when it is already open or the
     * cart is empty.
     */
    @OnClick(R.id.rl_shopcart)
    void onRlShopCartClick(View view)
    {
        showCartPanel();
    }

    @OnClick(R.id.tv_clear_all)
    void onTvClearAllClick(View view)
    {
        clearAccontList();
    }

    @OnClick(R.id.view_popu_bg)
    void onViewGoodsCarBgClick(View view)
    {
        hideBottomDailog();
    }

    /**
     * The chosen food comes back through `onFragmentResult` under request code 100.
     */
    @OnClick(R.id.tv_goods_search)
    void onTvGoodsSearchClick(View view)
    {
        startByResult(SearchFoodFragment.newInstance(strTitle), requestCodeSearch);
    }

    /**
     * Saves the cart as a pending order in the local database, then empties the cart so a new
     * order can start.
     */
    @OnClick(R.id.tv_pending_order)
    void onTvPendingOrderClick(View view)
    {
        if (!MoneyUtils.hasAppPermission("ORDER_HANGUP")){
            showAppPermissionTip();
            return;
        }
        if (cartGoods.size() > 0) {
            GoodsListVo data = new GoodsListVo();
            data.data = cartGoods;
            data.discountList = discountList;

            // Reuses the bean this screen was opened with, if any, so that the stored record keeps
            // its identity; otherwise a fresh bean is built.
            PendingOrderBean pendingOrderBean = pendingOrder;
            if (null == pendingOrderBean)
                pendingOrderBean = new PendingOrderBean();
            pendingOrderBean.setDesktop(tableCode);
            pendingOrderBean.setEatPeople(eatPeople);
            pendingOrderBean.setOrderId(orderId);
            pendingOrderBean.setPendingTime(System.currentTimeMillis());
            // The title joins the product names with "、" and drops the trailing separator, so
            // lines A and B give "A、B".
            StringBuilder stringBuilder = new StringBuilder();

            for (GoodsListVo.DataBean goodBean : cartGoods) {
                stringBuilder.append(goodBean.productName).append("、");
            }
            if (stringBuilder.toString().endsWith("、"))
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            pendingOrderBean.setPendingTitle(stringBuilder.toString());
            pendingOrderBean.setTittlePrice(String.valueOf(totalPrice));
            // The whole cart and its discounts are stored as JSON, which `initView` and
            // `pendingBeanChanged` later read back through `getGoodsListVo()`.
            pendingOrderBean.setGoodsListVoJsonString(JSON.toJSONString(data));
            // Source 0 marks a pending order saved from this screen; `onTvSalePayClick` treats
            // source 1 differently.
            pendingOrderBean.setPendingFrom(0);
            SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().save(pendingOrderBean);

            // Widens the "+1" badge to full width; `clearAccontList` leads to
            // `updatePendingCountView`, which then shrinks it back step by step.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvPendingCountAdd.getLayoutParams();
            layoutParams.width = pendingCountFullWidth;
            tvPendingCountAdd.setLayoutParams(layoutParams);
            tvPendingCountAdd.setVisibility(View.VISIBLE);

            // Clearing also reloads the catalogue, which resets the per-row counts shown in the
            // goods list.
            clearAccontList();

            // When editing an existing pending order, or in table-first mode, the screen closes
            // after saving.
            if (pendingOrder != null || SolsaTiaApplication.isTableFirst())
                pop();


        } else {
            showToast(R.string.goods_car_is_empty);
        }
    }
    /**
     * Pixel sizes for the badge shrink. Above the 30dp threshold each tick removes 4dp, and at or
     * below it 6dp. Starting from 70dp: ten ticks reach 30dp, then five more reach 0, so about 15
     * ticks of 10 ms each.
     */
    private int pendingCountFullWidth = DensityUtils.roundToInt(MoneyUtils.dpToPx(70.0F));
    /**
     * Runs the delayed badge updates; it is bound to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    /**
     * The last width read from the badge's layout params; `shrinkPendingCount` stops once this
     * reaches zero or less.
     */
    private int pendingCountWidth = 0;
    private int widthStepLarge = DensityUtils.roundToInt(MoneyUtils.dpToPx(4.0F));
    private int widthStepSmall = DensityUtils.roundToInt(MoneyUtils.dpToPx(6.0F));
    private int widthThreshold = DensityUtils.roundToInt(MoneyUtils.dpToPx(30.0F)) ;
    /**
     * Prepares a slide that moves the pending-count view left by 30% of its own width over 1600
     * ms. When the slide ends, the animation is cleared and the "+1" badge is hidden. The null
     * checks cover an end callback that arrives after the views are unbound.
     */
    private void prepareTipAnimation() {
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(5*1000);

        pendingAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.3f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        pendingAnimation.setDuration(1600);
        pendingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tvPendingCountAdd == null || viewPendingCount == null)
                    return;
                viewPendingCount.clearAnimation();
                tvPendingCountAdd.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Every factory stores the title under "KEYTITLE". `initView` and `onSupportVisible` use the
     * presence of that title to decide whether to add the show-all menu or to reload on each show.
     */
    public static SaleFoodFragment newInstance(String strTitle) {
        SaleFoodFragment fragment = new SaleFoodFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", strTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the screen with an existing order; `initView` loads its non-refunded items into the
     * cart.
     */
    public static SaleFoodFragment newInstanceWithOrder(String strTitle, DocDetailedVo.OrderDetailed orderDetailed) {
        SaleFoodFragment fragment = new SaleFoodFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", strTitle);
        bundle.putSerializable("order_detail", orderDetailed);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the screen with a saved pending order; its cart, discounts, table and order id are
     * restored in `initView`.
     */
    public static SaleFoodFragment newInstanceWithPending(String strTitle, PendingOrderBean pendingOrderBean) {
        SaleFoodFragment fragment = new SaleFoodFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", strTitle);
        bundle.putSerializable("pending_order", pendingOrderBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With an order id, the pending-order button is hidden and payment goes through the order-id
     * preview.
     */
    public static SaleFoodFragment newInstanceWithOrderId(String strTitle, String orderId) {
        SaleFoodFragment fragment = new SaleFoodFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", strTitle);
        bundle.putString("order_id", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Table code and diner count are passed on to the preview and saved with pending orders.
     */
    public static SaleFoodFragment newInstanceWithTable(String strTitle, String tableCode, String eatPeople) {
        SaleFoodFragment fragment = new SaleFoodFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", strTitle);
        bundle.putString("table_code", tableCode);
        bundle.putString("eat_people", eatPeople);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_sale_food;
    }

    /**
     * Created in the constructor, added to the goods list in `setupGoodsList` and
     * `onSupportVisible`, and removed in `onSupportInvisible`.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public SaleFoodFragment() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Finish a category jump whose target was below the visible area
                if (SaleFoodFragment.this.scrollPending) {
                    SaleFoodFragment.this.scrollPending = false;
                    // The target's child index is its adapter position minus the first visible
                    // one. For example, target 12 with first visible 10 gives child 2, and
                    // scrolling by that child's top puts the header at the top.
                    final int childIndex = SaleFoodFragment.this.targetPosition - SaleFoodFragment.this.goodsLayoutManager.findFirstVisibleItemPosition();
                    if (childIndex >= 0 && childIndex < SaleFoodFragment.this.rvGoods.getChildCount()) {
                        final int top = SaleFoodFragment.this.rvGoods.getChildAt(childIndex).getTop();
                        SaleFoodFragment.this.rvGoods.scrollBy(0, top);
                    }

                    // Once the target is on screen, stop here so the selection is not recomputed
                    // from a position reached midway through the jump.
                    if (SaleFoodFragment.this.targetPosition >= SaleFoodFragment.this.goodsLayoutManager.findFirstVisibleItemPosition() && SaleFoodFragment.this.targetPosition <= SaleFoodFragment.this.goodsLayoutManager.findLastVisibleItemPosition()) {
                        return;
                    }
                }
                // After a click-driven jump, the clicked category stays selected while its header
                // is visible, and the flag is dropped.
                if (SaleFoodFragment.this.scrollByClick&&SaleFoodFragment.this.targetPosition >= SaleFoodFragment.this.goodsLayoutManager.findFirstVisibleItemPosition() && SaleFoodFragment.this.targetPosition <= SaleFoodFragment.this.goodsLayoutManager.findLastVisibleItemPosition()) {
                    SaleFoodFragment.this.scrollByClick=false;
                    return;
                }
                SaleFoodFragment.this.scrollByClick=false;
                // During a user scroll, every row (header or product) carries its `categoryIndex`,
                // so the first visible row decides which category is highlighted and scrolled into
                // view.
                if (SaleFoodFragment.this.rcmCategoryAdapter.getSelectedIndex() != ((SalingGoodsAdapter.SectionItem)SaleFoodFragment.this.salingGoodsAdapter.getItem(SaleFoodFragment.this.goodsLayoutManager.findFirstVisibleItemPosition())).categoryIndex) {
                    SaleFoodFragment.this.rcmCategoryAdapter.setSelectedIndex(((SalingGoodsAdapter.SectionItem)SaleFoodFragment.this.salingGoodsAdapter.getItem(SaleFoodFragment.this.goodsLayoutManager.findFirstVisibleItemPosition())).categoryIndex);
                    if (SaleFoodFragment.this.rvRcmCategory != null) {
                        SaleFoodFragment.this.rvRcmCategory.smoothScrollToPosition(((SalingGoodsAdapter.SectionItem)SaleFoodFragment.this.salingGoodsAdapter.getItem(SaleFoodFragment.this.goodsLayoutManager.findFirstVisibleItemPosition())).categoryIndex);
                    }
                }

            }

        };
    }

    /**
     * Category clicks go to `onRcmCategoryClick`; the text size comes from the preferences,
     * default 15.
     */
    private void setupRcmCategory() {
        rcmCategoryAdapter = new RcmCategoryAdapter();
        rcmCategoryAdapter.setOnItemClickListener((adapter, view, position) -> SaleFoodFragment.this.onRcmCategoryClick(adapter, view, position));
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRcmCategory.setLayoutManager(layoutManager);
        rvRcmCategory.setAdapter(rcmCategoryAdapter);
        rcmCategoryAdapter.setTextSize((float) PrefsUtils.getInt2("USER_DEFINITION_TEXT_SIZE", 15));
    }

    /**
     * Must run before any bind, because `bindAllGoods` and the scroll listener use
     * `salingGoodsAdapter` and `goodsLayoutManager`.
     */
    private void setupGoodsList() {
        salingGoodsAdapter = new SalingGoodsAdapter();
        goodsLayoutManager = new LinearLayoutManager(_mActivity);

        rvGoods.setLayoutManager(goodsLayoutManager);
        rvGoods.addOnScrollListener(scrollListener);

        rvGoods.setAdapter(salingGoodsAdapter);
        salingGoodsAdapter.setTextSize(PrefsUtils.getInt2("USER_DEFINITION_TEXT_SIZE", 15));
        salingGoodsAdapter.setOnItemChildClickListener((adapter, view, position) -> SaleFoodFragment.this.onGoodsChildClick(adapter, view, position));
    }


    /**
     * Handles the plus and minus buttons in the cart panel. It first finds the matching catalogue
     * bean so the goods list count moves with the cart. Hot items are looked up in category 0, and
     * others by scanning categories from index 1 for the same `categoryId`, where the last match
     * wins. `indexOf` then relies on `DataBean.equals`. If nothing matches, only the cart line
     * changes.
     */
    private void onGoodsCarChildClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsListVo.DataBean bean = cartGoods.get(position);
        int productPos = -1;
        int categoryPos;
        if (bean.isHot)
            categoryPos = 0;
        else {
            categoryPos = -1;
            for (int i = 1; i < SaleFoodFragment.this.categories.size(); ++i) {
                if (SaleFoodFragment.this.categories.get(i).categoryId.equals(bean.categoryId)) {
                    categoryPos = i;
                }
            }
        }
        if (categoryPos >= 0)
            productPos = SaleFoodFragment.this.categories.get(categoryPos).productList.indexOf(bean);
        switch (view.getId()) {
            case R.id.imb_add_goods_count:
                // `pendingClickedView` is cleared so that adding from the cart panel does not
                // start the fly-to-cart animation.
                cartGoods.get(position).productQuantity += 1;
                goodsCarAdapter.notifyItemChanged(position);
                updateCartSummary();
                if (categoryPos >= 0 && productPos >= 0) {
                    pendingClickedView = null;
                    changeQuantity(categories.get(categoryPos).productList.get(productPos).productId, true);
                }
                break;
            case R.id.imb_del_goods_count:
                // The cart line is decremented here, and the catalogue count in `changeQuantity`;
                // at zero the line is removed and the adapter is given the list again.
                cartGoods.get(position).productQuantity -= 1;
                if (categoryPos >= 0 && productPos >= 0) {
                    changeQuantity(categories.get(categoryPos).productList.get(productPos).productId, false);
                }
                LogUtils.d("bean.productQuantity:::" + bean.productQuantity);
                if (cartGoods.get(position).productQuantity == 0) {
                    cartGoods.remove(position);
                    goodsCarAdapter.setNewData(cartGoods);
                } else {
                    goodsCarAdapter.notifyItemChanged(position);
                }
                updateCartSummary();

                // An emptied cart closes the panel.
                if (cartGoods.size() == 0) {
                    hideBottomDailog();
                }
                break;
            default:
                break;
        }
    }


    private RcmCategoryAdapter rcmCategoryAdapter;
    private SalingGoodsAdapter salingGoodsAdapter;

    private DocDetailedVo.OrderDetailed orderDetail;

    /**
     * The last total computed by `updateCartSummary`; it is saved as the pending order's price
     * text.
     */
    private double totalPrice;
    /**
     * Set from the arguments or by `pendingBeanChanged`. While it is non-null, saving or paying
     * closes the screen, and the pending-count view is hidden.
     */
    private PendingOrderBean pendingOrder;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Resets the static flag so a leftover request to close does not close this new screen.
        SaleFoodFragment.popOnVisible = false;
        strTitle = SolsaTiaApplication.getShopName();
        toolbar.setNavigationIcon(R.mipmap.close);

        // Every argument is optional; fields left unset keep their defaults, null or empty.
        if (getArguments().containsKey("table_code")) {
            tableCode = getArguments().getString("table_code");
        }
        if (getArguments().containsKey("eat_people")) {
            eatPeople = getArguments().getString("eat_people");
        }
        if (getArguments().containsKey("order_id")) {
            orderId = getArguments().getString("order_id");
        }
        if (getArguments().containsKey("order_detail")) {
            orderDetail = (DocDetailedVo.OrderDetailed) getArguments().getSerializable("order_detail");
        }
        if (getArguments().containsKey("pending_order")) {
            pendingOrder = (PendingOrderBean) getArguments().getSerializable("pending_order");
        }
        // For an existing order, lines whose refund is nonzero and at least the ordered quantity
        // are skipped, and other lines keep only what remains. For example, 3 ordered and 1
        // refunded gives 2. The lines are marked "old".
        if (null != orderDetail) {

            cartGoods.clear();
            eatPeople = orderDetail.seatNum;
            tableCode = orderDetail.tableCode;
            if (null != orderDetail.orderItemList) {
                for (Iterator<DocDetailedVo.GoodsVo> iterator = orderDetail.orderItemList.iterator(); iterator.hasNext(); ) {
                    DocDetailedVo.GoodsVo goodsVo = iterator.next();
                    GoodsListVo.DataBean bean = goodsVo.corvetToGoodsListVoDataBean();
                    if (!(0 != goodsVo.refundQuantity && goodsVo.refundQuantity >= goodsVo.productQuantity)) {
                        bean.productQuantity = goodsVo.productQuantity - goodsVo.refundQuantity;
                        bean.itemStatus = null;
                        bean.detailStatus = "old";
                        cartGoods.add(bean);
                    }
                }
            }

            discountList.addAll(orderDetail.discountList);

        } else {
            // A pending order restores its table, diners, order id, lines and discounts, each only
            // when present.
            if (null != pendingOrder) {
                cartGoods.clear();
                eatPeople = pendingOrder.getEatPeople();
                tableCode = pendingOrder.getDesktop();
                orderId = pendingOrder.getOrderId();
                if (pendingOrder.getGoodsListVo() != null) {
                    if (pendingOrder.getGoodsListVo().data != null)
                        cartGoods.addAll(pendingOrder.getGoodsListVo().data);
                    if (pendingOrder.getGoodsListVo().discountList != null)
                        discountList.addAll(pendingOrder.getGoodsListVo().discountList);
                }
            }
        }

        // The catalogue cache lives in the app cache directory and is rewritten on every
        // successful load.
        foodCachePath = SolsaTiaApplication.getInstance().getCacheDir().getPath()+"/food.txt";
        setupRcmCategory();
        setupGoodsList();

        // The show-all mode expires after a time window. The start time is stored when the mode is
        // toggled, and the limit in minutes comes from the preferences, defaulting to 30 when
        // missing or unparsable. For example, a start of 10:00 with a limit of 30 gives an end of
        // 10:30; after that the mode is turned off. With no stored start, the default of now keeps
        // the end in the future.
        long showAllFoodMenuCheckTime = PrefsUtils.getLong2("show_all_food_contain_invalid_food_menu_start_time", System.currentTimeMillis());
        long now = System.currentTimeMillis();
        String timeLimit = PrefsUtils.getString2("show_all_food_contain_invalid_food_menu_time", "30");
        int minNum = StringParseUtils.parseInt(timeLimit, 30);
        long end = showAllFoodMenuCheckTime + minNum * 60 * 1000L;
        LogUtils.d("show_all_food_contain_invalid_food_menu_time ---- endTime::" + end + "  _______  nowTime::" + now);
        if(end < now  && showInvalidFood)
        {
            showInvalidFood = false;
        }
        // The first load runs without a progress dialog; `showContentView` turns the dialog back
        // on.
        presenter.setNeedDialog(false);
        // Binds the cached catalogue at once so the list is not empty while waiting for the
        // server. A prefilled cart then gets its summary and bottom bar.
        AllGoodsListVo allGoodsListVo = BitmapLoader.readGoodsCache(foodCachePath);
        if(null != allGoodsListVo) {
            bindAllGoods(allGoodsListVo);
            if(cartGoods.size() > 0)
                updateCartSummary();
        }

        // While editing an existing order id, saving it as a pending order is not offered.
        if(!StringParseUtils.isBlank(orderId)) {
            tvPendingOrder.setVisibility(View.GONE);
        }
        else
            tvPendingOrder.setVisibility(View.VISIBLE);


        prepareTipAnimation();
        // The show-all menu is added only when a non-blank title was passed.
        if(getArguments().containsKey("KEYTITLE")&&!StringParseUtils.isBlank(getArguments().getString("KEYTITLE")))
        {
            toolbar.inflateMenu(R.menu.show_all_food_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Both an app permission and a user permission are needed before the
                    // confirmation dialog appears.
                    if (!MoneyUtils.hasAppPermission("MODULE_TIMESOLT_MENU")){
                        showAppPermissionTip();
                        return false;
                    }
                    if (!MoneyUtils.hasPermission("FNB_TEMP_SHOW_CARD")){
                        showPermissionTip();
                        return false;
                    }

                    final TwoButtonDialog dialog = new TwoButtonDialog(getContext());
                    dialog.setResultListener(new TwoButtonDialog.ResultListener() {
                        @Override
                        public void result(boolean isClickYes) {
                            // Confirming restarts the time window, flips the mode and reloads; the
                            // dialog title describes the switch that confirming would make.
                            if(isClickYes)
                            {
                                PrefsUtils.putValue("show_all_food_contain_invalid_food_menu_start_time",System.currentTimeMillis());
                                showInvalidFood = !showInvalidFood;
                                loadAllGoods();
                            }
                            dialog.dismiss();
                        }
                    });
                    String message = !showInvalidFood? getString(R.string.is_show_all_food_remind_title):getString(R.string.is_not_show_invalid_food_remind_title);
                    dialog.setTitleText(message);
                    String content = null;

                    dialog.setMessage(content);
                    dialog.show();
                    return false;
                }
            });
        }

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadAllGoods();
    }

    /**
     * Turns off the expired show-all mode while the screen is visible and the presenter still has
     * a view. It uses the same window arithmetic as `initView`.
     */
    @Subscribe
    public void onCheckEvent(CheckEvent checkEvent) {

        long showAllFoodMenuCheckTime = PrefsUtils.getLong2("show_all_food_contain_invalid_food_menu_start_time", System.currentTimeMillis());
        long now = System.currentTimeMillis();
        String timeLimit = PrefsUtils.getString2("show_all_food_contain_invalid_food_menu_time", "30");
        int minNum = StringParseUtils.parseInt(timeLimit, 30);
        long end = showAllFoodMenuCheckTime + minNum * 60 * 1000L;
        LogUtils.d("product/all ---- endTime::" + end + "  _______  nowTime::" + now);
        if(end < now  && showInvalidFood && isSupportVisible())
        {
            showInvalidFood = false;
            if(presenter!=null && presenter.getView()!=null)
                loadAllGoods();
        }
    }

    /**
     * Handles results from search and payment.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A searched food is matched to its catalogue bean the same way as in
        // `onGoodsCarChildClick`. When found, it is added through `addGoodsFromList`, which may
        // open a dialog or the package screen. Otherwise the result is merged into the cart by
        // `equals`: the last equal line is incremented, or the bean is added with its quantity
        // raised by one.
        if (requestCode == 100 && data != null && data.containsKey("food")) {
            pendingClickedView = null;
            GoodsListVo.DataBean dataBean = (GoodsListVo.DataBean) data.getSerializable("food");
            if (null != dataBean) {
                int productPos = -1;
                int categoryPos;
                if (dataBean.isHot) {
                    categoryPos = 0;
                } else {
                    categoryPos = -1;
                    for (int i = 1; i < SaleFoodFragment.this.categories.size(); ++i) {
                        if (SaleFoodFragment.this.categories.get(i).categoryId.equals(dataBean.categoryId)) {
                            categoryPos = i;
                        }
                    }
                }
                if (categoryPos >= 0)
                    productPos = SaleFoodFragment.this.categories.get(categoryPos).productList.indexOf(dataBean);

                if(categoryPos >= 0 && productPos >= 0) {
                    addGoodsFromList(categories.get(categoryPos).productList.get(productPos));
                }
                else {
                    if (cartGoods.contains(dataBean)) {
                        cartGoods.get(cartGoods.lastIndexOf(dataBean)).productQuantity += 1;

                    } else {
                        dataBean.productQuantity += 1;
                        cartGoods.add(dataBean);

                    }
                    updateCartSummary();
                }
            }
        }
        else if(requestCode == requestCodePay && resultCode == -1 && pendingOrder == null)
        {
            clearAccontList();
        }
        else if (requestCode == requestCodePay && resultCode == -1 &&  pendingOrder != null ){
            pop();
        }
    }


    private final int requestCodeSearch = 100;
    private final int requestCodePay = 101;
    /**
     * The cart in order. One product can appear in several lines, for example per taste choice or
     * per package.
     */
    private List<GoodsListVo.DataBean> cartGoods = new ArrayList<>();
    private List<DiscountVo.DataBean> discountList = new ArrayList<>();
    private String foodCachePath;
    /**
     * A flat list of every catalogue bean across all categories. A product in both the hot list
     * and its own category appears twice, and `changeQuantity` updates both.
     */
    public List<GoodsListVo.DataBean> allProducts = new ArrayList<>();
    /**
     * With show-all on, the request adds `menu=all`; the first toolbar icon reflects the current
     * mode.
     */
    private void loadAllGoods() {

        if (SaleFoodFragment.showInvalidFood) {
            presenter.getData("product/all", new RequestParams().put("menu", "all").get(), AllGoodsListVo.class);
        } else {
            presenter.getData("product/all", AllGoodsListVo.class);
        }
        if (null!=toolbar.getMenu() && toolbar.getMenu().size()>0)
            toolbar.getMenu().getItem(0).setIcon(SaleFoodFragment.showInvalidFood ? R.mipmap.icon_show_invalid_food_showing :R.mipmap.icon_show_invalid_food);
    }

    /**
     * Each result is cached, but it is bound only while the cart is empty. This keeps an
     * in-progress cart's counts from being lost, and the cached copy is used on the next bind.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("product/all")) {
            presenter.setNeedDialog(true);
            AllGoodsListVo allGoodsListVo = (AllGoodsListVo) vo;
            if (null != allGoodsListVo) {
                String cn = JSON.toJSONString(allGoodsListVo);
                FileUtils.write2File(foodCachePath,cn,false);
                if(cartGoods.size() == 0)
                {
                    bindAllGoods(allGoodsListVo);
                }

            }
        }
    }


    /**
     * Static, so the mode is shared by every instance of this screen.
     */
    public static  boolean showInvalidFood = false;//是否显示所有商品列表（含失效商品）
    private String tableCode = null;
    private String eatPeople = "";
    private String orderId = null;
    /**
     * Set when a category jump targets a row below the screen; the scroll listener then finishes
     * aligning it.
     */
    private boolean scrollPending = false;
    /**
     * Set by a category click so the scroll listener keeps the clicked category selected.
     */
    private boolean scrollByClick = false;
    /**
     * Static; when true, the next instance to become visible clears it and closes itself.
     */
    public static boolean popOnVisible = false;
    private TranslateAnimation pendingAnimation;
    /**
     * Reattaches the scroll listener, honours a pending request to close, and reloads on every
     * show when no title was given.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        if(null!=rvGoods)
        {
            rvGoods.addOnScrollListener(scrollListener);
        }
        if (popOnVisible) {
            popOnVisible = false;
            pop();
        }
        if(!getArguments().containsKey("KEYTITLE")||StringParseUtils.isBlank(getArguments().getString("KEYTITLE")))
        {
            presenter.setNeedDialog(false);
            loadAllGoods();
        }
        updatePendingCountView();

    }
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if(null!=rvGoods)
            rvGoods.removeOnScrollListener(scrollListener);

    }


    /**
     * The adapter position of the header the last category jump aimed at.
     */
    private int targetPosition;

    /**
     * Brings a category header to the top of the goods list. Say rows 5 to 12 are visible. Target
     * 3 is at or above the first visible row, so `scrollToPosition` brings it to the top. Target 8
     * is on screen, so the list scrolls by the top of child 3. Target 20 is below, so
     * `scrollToPosition` only brings it into view, and `scrollPending` lets the listener scroll it
     * to the top afterwards.
     */
    private void scrollToCategory(int categoryIndex) {
        this.targetPosition = categoryIndex;
        this.scrollByClick = true;
        final int findFirstVisibleItemPosition = this.goodsLayoutManager.findFirstVisibleItemPosition();
        final int findLastVisibleItemPosition = this.goodsLayoutManager.findLastVisibleItemPosition();
        if (categoryIndex <= findFirstVisibleItemPosition) {
            this.rvGoods.scrollToPosition(categoryIndex);
        }
        else if (categoryIndex <= findLastVisibleItemPosition) {
            final int top = this.rvGoods.getChildAt(categoryIndex - findFirstVisibleItemPosition).getTop();
            this.rvGoods.scrollBy(0, top);
        }
        else {
            this.rvGoods.scrollToPosition(categoryIndex);
            this.scrollPending = true;
        }
    }


    private void onRcmCategoryClick(BaseQuickAdapter adapter, View view, int position) {
        rcmCategoryAdapter.setSelectedIndex(position);
        // A category's `index` is the adapter position of its header, set in `bindAllGoods`.
        scrollToCategory(((CategoryListVo.CategoryBean) rcmCategoryAdapter.getItem(position)).index);
    }

    /**
     * Flattens the categories into a header-plus-items list. For example, hot with 2 items and A
     * with 3 gives the hot header at 0 (index 0), items at 1 and 2, the A header at 3 (index 3),
     * and items at 4 to 6. A null product list yields a header only, with a count of 0.
     */
    private void bindAllGoods(AllGoodsListVo allGoodsListVo) {

        categories = allGoodsListVo.data.categoryList;
        hotSaleList = allGoodsListVo.data.hotSaleList;
        CategoryListVo.CategoryBean hotCategory = new CategoryListVo.CategoryBean("-1", getString(R.string.hot_food), true, hotSaleList);
        categories.add(0, hotCategory);

        allProducts.clear();
        List<SalingGoodsAdapter.SectionItem> list = new ArrayList<SalingGoodsAdapter.SectionItem>();
        int position = 0;
        for (int categoryPos = 0; categoryPos < SaleFoodFragment.this.categories.size(); ++categoryPos) {
            final CategoryListVo.CategoryBean categoryBean = SaleFoodFragment.this.categories.get(categoryPos);
            final int nextPosition = position + 1;
            categoryBean.index = position;
            list.add(new SalingGoodsAdapter.SectionItem(true, categoryBean.categoryName, categoryPos, (categoryBean.productList != null) ? categoryBean.productList.size() : 0));
            position = nextPosition;
            if (categoryBean.productList == null) {
                continue;
            }
            for (final GoodsListVo.DataBean dataBean : categoryBean.productList) {
                list.add(new SalingGoodsAdapter.SectionItem(dataBean, categoryPos));
                ++position;
            }
            allProducts.addAll(categoryBean.productList);
        }
        // Adds each cart line's quantity to every catalogue bean with the same `productId`. A
        // product in two cart lines of 1 and 2 therefore shows 3.
        if (cartGoods.size() > 0) {
            for (final GoodsListVo.DataBean dataBean2 : cartGoods) {
                for (final GoodsListVo.DataBean dataBean3 : allProducts) {
                    if (dataBean3.productId.equals(dataBean2.productId)) {
                        dataBean3.productQuantity += dataBean2.productQuantity;
                    }
                }
            }
        }
        salingGoodsAdapter.setNewData(list);
        if (categories != null) {
            rcmCategoryAdapter.setNewData(categories);
            // Keeps the category selection matched to the first visible row after the rebind.
            if(this.salingGoodsAdapter!=null&&this.goodsLayoutManager!=null && this.rvRcmCategory != null && this.salingGoodsAdapter.getItem(this.goodsLayoutManager.findFirstVisibleItemPosition())!=null)
            {
                if(this.rcmCategoryAdapter.getSelectedIndex() != ((SalingGoodsAdapter.SectionItem)this.salingGoodsAdapter.getItem(this.goodsLayoutManager.findFirstVisibleItemPosition())).categoryIndex)
                {
                    this.rcmCategoryAdapter.setSelectedIndex(((SalingGoodsAdapter.SectionItem)this.salingGoodsAdapter.getItem(this.goodsLayoutManager.findFirstVisibleItemPosition())).categoryIndex);
                }
            }
        }
    }

    /**
     * Swaps in a different pending order. The old cart's counts are subtracted from the catalogue,
     * the cart and discounts are replaced, and the new counts are added. For example, product X
     * with 2 in the old cart and 1 in the new goes from 2 to 0 to 1. A null bean clears
     * `pendingOrder` but keeps the current cart.
     */
    @Subscribe
    public void pendingBeanChanged(PendingOrderBean pendingOrderBean) {
        this.pendingOrder = pendingOrderBean;
        if (null != pendingOrder) {
            eatPeople =pendingOrder.getEatPeople();
            tableCode =pendingOrder.getDesktop();
            orderId = pendingOrder.getOrderId();
            applyCartToList(-1);
            cartGoods.clear();
            discountList.clear();
            if (pendingOrder.getGoodsListVo() != null) {
                if (pendingOrder.getGoodsListVo().data != null)
                    cartGoods.addAll(pendingOrder.getGoodsListVo().data);
                if (pendingOrder.getGoodsListVo().discountList != null)
                    discountList.addAll(pendingOrder.getGoodsListVo().discountList);
            }
            applyCartToList(1);
            if (salingGoodsAdapter != null)
                salingGoodsAdapter.notifyDataSetChanged();
        }
        if(cartGoods.size() > 0)
            updateCartSummary();
    }

    /**
     * Adds `sign` times each cart line's quantity to the matching catalogue beans; -1 undoes and
     * +1 applies.
     */
    private void applyCartToList(int sign) {
        for (GoodsListVo.DataBean cartBean : cartGoods) {
            for (GoodsListVo.DataBean product : allProducts) {
                if (product.productId.equals(cartBean.productId)) {
                    product.productQuantity += sign * cartBean.productQuantity;
                }
            }
        }
    }


    /**
     * Foods with taste choices open the taste dialog, and `addWithTaste` adds them on confirm.
     * Packages always start a new line with quantity 1, using the passed bean itself. Other foods
     * increment the last equal line, or add a clone whose quantity is raised by one. Every direct
     * add ends in `changeQuantity`, which updates the catalogue count, the animation and the
     * summary.
     */
    private void addToCart(GoodsListVo.DataBean goods) {

        if (goods.tasteCategoryList != null && goods.tasteCategoryList.size() > 0) {
            if (null == tasteDialog || !tasteDialog.isShowing()) {
                tasteDialog = new FoodDetailDialog(_mActivity, 0, goods);
                tasteDialog.show();
                tasteDialog.setSureListener((dialog, position, tasteList) -> addWithTaste(goods, dialog, position, tasteList));
            }
        } else {
            if (goods.productPackages != null && goods.productPackages.size() > 0) {
                //  Package type
                goods.productQuantity = 1;
                cartGoods.add(goods);
            } else {
                int idx = cartGoods.lastIndexOf(goods);
                if (idx >= 0) {
                    cartGoods.get(idx).productQuantity++;
                } else {
                    GoodsListVo.DataBean temp = goods.cloneData();
                    temp.productQuantity++;
                    cartGoods.add(temp);
                }
            }
            changeQuantity(goods.productId, true);
        }
    }


    /**
     * Confirming the detail dialog dismisses it and sends the food through `addToCart`.
     */
    private void showFormatDialog(int position, final GoodsListVo.DataBean goods) {
        if (null == formatDialog || !formatDialog.isShowing()) {
            formatDialog = new GoodsDetailDialog(_mActivity, position, goods);
            formatDialog.show();
            formatDialog.setListener((dialog, which) -> dismissAndAdd(goods, dialog, which));
        }
    }

    private void dismissAndAdd(GoodsListVo.DataBean goods, Dialog dialog, int which) {
        addToCart(goods);
        dialog.dismiss();
    }

    /**
     * Each confirmed taste selection becomes its own cart line of quantity 1 on a clone, so
     * different tastes are never merged.
     */
    private void addWithTaste(GoodsListVo.DataBean goods, Dialog dialog, int which, final List<FoodFormatListVo.FormatTypeItemBean> tasteList) {
        GoodsListVo.DataBean temp = goods.cloneData();

        temp.tasteList = tasteList;
        temp.productQuantity = 1;

        cartGoods.add(temp);
        dialog.dismiss();
        changeQuantity(temp.productId, true);
    }

    /**
     * The animation view is added to the window's decor view, so both points are window
     * coordinates.
     */
    private void playCartAnimation(ShoppingCartAnimationView addAnim, int[] startLoc, int[] endLoc) {
        ((ViewGroup) _mActivity.getWindow().getDecorView()).addView(addAnim);
        addAnim.setStartPosition(new Point(startLoc[0], startLoc[1]));
        addAnim.setEndPosition(new Point(endLoc[0], endLoc[1]));
        addAnim.startBeizerAnimation();
    }


    /**
     * A start x of 0 is taken to mean the button is not laid out, and the animation is skipped.
     * When the cart badge is not laid out yet, the lookup is retried after its next layout pass.
     */
    public void flyGoodsToCart(final View view) {
        final ShoppingCartAnimationView addAnim = new ShoppingCartAnimationView(_mActivity);
        // Get the coordinate of the added product button to the screen
        int[] startLoc = new int[2];
        view.getLocationInWindow(startLoc);

        // Get the coordinates of the shopping cart in relation to the screen
        int[] endLoc = new int[2];
        this.tvShopcartGoodnum.getLocationInWindow(endLoc);

        if (startLoc[0] == 0) {
            return;
        }

        if (endLoc[0] == 0) {

            this.tvShopcartGoodnum.post(() -> SaleFoodFragment.this.locateAndFly(endLoc, startLoc, addAnim));
        } else {
            this.playCartAnimation(addAnim, startLoc, endLoc);
        }
    }

    private void locateAndFly(final int[] endLoc, final int[] startLoc, final ShoppingCartAnimationView shoppingCartAnimationView) {
        tvShopcartGoodnum.getLocationInWindow(endLoc);
        if (startLoc[0] == 0 || endLoc[0] == 0) {
            return;
        }
        playCartAnimation(shoppingCartAnimationView, startLoc, endLoc);
    }

    /**
     * Shows the bottom bar while the cart has lines; the 65dp bottom padding keeps the last rows
     * clear of it.
     */
    private void updateCartSummary() {

        int size = cartGoods.size();
        if (size > 0) {
            viewBottom.setVisibility(View.VISIBLE);
            rvGoods.setPadding(0, 0, 0, DensityUtils.roundToInt(MoneyUtils.dpToPx(65.0F)));
            rvRcmCategory.setPadding(0, 0, 0, DensityUtils.roundToInt(MoneyUtils.dpToPx(65.0F)));
        } else {
            viewBottom.setVisibility(View.GONE);
            rvGoods.setPadding(0, 0, 0, 0);
            rvRcmCategory.setPadding(0, 0, 0, 0);

        }


        // Line price is quantity times base price, plus quantity times each taste. For example, 2
        // × 10 with tastes of 1.5 and 0.5 gives 24. Without tastes, each package detail adds
        // quantity times `adjustPrice`, plus detail quantity times line quantity times each of its
        // tastes.
        int totalQuantity = 0;
        double totalPrice = 0;
        for (GoodsListVo.DataBean dataBean : cartGoods) {
            totalQuantity += dataBean.productQuantity;
            totalPrice += dataBean.productQuantity * dataBean.productPrice;
            if (dataBean.tasteList != null && dataBean.tasteList.size() > 0) {
                for (FoodFormatListVo.FormatTypeItemBean formatTypeItemBean : dataBean.tasteList) {
                    totalPrice += dataBean.productQuantity * formatTypeItemBean.price;
                }
            } else if (dataBean.productPackages != null && dataBean.productPackages.size() > 0) {
                for (PackageItemBean packageItemBean : dataBean.productPackages) {
                    for (PackageDetailBean packageDetailBean : packageItemBean.packageDetails) {
                        totalPrice += dataBean.productQuantity * packageDetailBean.adjustPrice;

                        if (packageDetailBean.tasteList != null && packageDetailBean.tasteList.size() > 0) {
                            for (FoodFormatListVo.FormatTypeItemBean formatTypeItemBean : packageDetailBean.tasteList) {
                                totalPrice += packageDetailBean.quantity * dataBean.productQuantity * formatTypeItemBean.price;
                            }
                        }
                    }
                }
            }
        }
        tvShopcartGoodnum.setText(String.valueOf(totalQuantity));
        tvBuyGoodsMoney.setText(MoneyUtils.formatMoney(totalPrice));
        this.totalPrice = totalPrice;
        updatePendingCountView();
    }

    /**
     * The panel's adapter is rebuilt on each opening and shares the cart list itself, so its row
     * positions match `cartGoods`.
     */
    private void showCartPanel() {
        if (cartGoods.size() == 0 || null == viewGoodCar || viewGoodCar.getVisibility() == View.VISIBLE) {
            hideBottomDailog();
            return;
        }

        viewGoodCar.setVisibility(View.VISIBLE);
        viewPopuBg.setVisibility(View.VISIBLE);
        coverTitle();
        rvGoodsCar.setLayoutManager(new LinearLayoutManager(_mActivity));
        goodsCarAdapter = new GoodsCarAdapter();
        rvGoodsCar.setAdapter(goodsCarAdapter);
        goodsCarAdapter.setNewData(cartGoods);

        goodsCarAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SaleFoodFragment.this.onGoodsCarChildClick(adapter,view,position);
        });
    }

    /**
     * Reloading with an empty cart makes `showContentView` rebind, which resets every goods count;
     * the first category is then selected.
     */
    private void clearAccontList() {
        cartGoods.clear();
        discountList.clear();
        presenter.setNeedDialog(false);
        loadAllGoods();
        rcmCategoryAdapter.setSelectedIndex(0);
        updateCartSummary();
        hideBottomDailog();
    }

    private void hideBottomDailog() {
        disCoverTitle();
        viewGoodCar.setVisibility(View.GONE);
        viewPopuBg.setVisibility(View.GONE);
    }


    /**
     * Moves the count on every catalogue bean with this id, including a hot-list duplicate, then
     * refreshes the whole list and the summary.
     */
    private void changeQuantity(String productId, boolean isAdd) {
        if (cartGoods.size() > 0)//add goods show shopping car
            if (viewBottom != null && viewBottom.getVisibility() != View.VISIBLE) {
                viewBottom.setVisibility(View.VISIBLE);
            }

        for (GoodsListVo.DataBean dataBean : allProducts) {
            if (dataBean.productId.equals(productId)) {
                dataBean.productQuantity = isAdd ?dataBean.productQuantity + 1 :dataBean.productQuantity-1;
            }
        }
        // The fly animation runs only for adds that started from a tapped list button.
        if (isAdd && pendingClickedView != null && cartGoods.size() > 0) {
            flyGoodsToCart(pendingClickedView);
        }


        this.salingGoodsAdapter.notifyDataSetChanged();
        updateCartSummary();
    }

    /**
     * Set only by the goods list's plus button; cleared at the start of each list click, search
     * result and cart-panel add.
     */
    private View pendingClickedView;

    /**
     * Sends the cart to the preview screen; the result returns under `requestCodePay`.
     */
    @OnClick(R.id.tv_sale_pay)
    void onTvSalePayClick(View view) {
        if (cartGoods.size() > 0) {

            GoodsListVo data = new GoodsListVo();
            data.data = cartGoods;
            data.discountList = discountList;
            if (pendingOrder != null)
                data.pendingId = pendingOrder.get_id();

            FoodOrderPreviewFragment fragment = null;
            // For a pending order of source 1, the bean's title, price and JSON are refreshed and
            // the bean itself is passed. Otherwise the preview is chosen by order id, then table
            // code, then a plain sale.
            if (pendingOrder != null && pendingOrder.getPendingFrom() == 1) {
                StringBuilder stringBuilder = new StringBuilder();
                for (GoodsListVo.DataBean goodBean : cartGoods) {
                    stringBuilder.append(goodBean.productName).append("、");
                }
                if (stringBuilder.toString().endsWith("、"))
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                pendingOrder.setPendingTitle(stringBuilder.toString());
                pendingOrder.setTittlePrice(String.valueOf(totalPrice));
                pendingOrder.setGoodsListVoJsonString(JSON.toJSONString(data));
                fragment = FoodOrderPreviewFragment.newInstance(SolsaTiaApplication.getShopName(), pendingOrder);
            } else if (!StringParseUtils.isBlank(orderId)) {
                fragment = FoodOrderPreviewFragment.newInstance(strTitle, data, orderId);
            } else if (!StringParseUtils.isBlank(tableCode)) {
                fragment = FoodOrderPreviewFragment.newInstance(strTitle, data, tableCode,eatPeople);
            } else {
                fragment = FoodOrderPreviewFragment.newInstance(strTitle, data);
            }
            startByResult(fragment, requestCodePay);

        } else {
            showToast(R.string.goods_car_is_empty);
        }
    }


    @OnClick(R.id.view_pending_count)
    void onViewPendingCountClick(View view) {
        jumpFragment(OrderPendingListFragment.newInstance(getString(R.string.pending_order)));
    }

    /**
     * Shown only when no pending order is being edited, the cart is empty, at least one order is
     * stored, and table-first mode is off. A visible "+1" badge with a positive width is shrunk;
     * otherwise, for example with a WRAP_CONTENT width of -2, it is hidden after one second.
     */
    private void updatePendingCountView() {
        if(pendingOrder == null)
        {
            Long pendingCount = SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().count();
            tvPendingCount.setText(String.valueOf(pendingCount));
            if (cartGoods.size() == 0 && pendingCount > 0 && !SolsaTiaApplication.isTableFirst()) {
                viewPendingCount.setVisibility(View.VISIBLE);
                rvRcmCategory.setPadding(0, 0, 0, DensityUtils.roundToInt(MoneyUtils.dpToPx(65.0F)));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvPendingCountAdd.getLayoutParams();
                pendingCountWidth = layoutParams.width;
                LogUtils.e("tvPendingCountAdd width:::" + pendingCountWidth);
                if (tvPendingCountAdd != null && tvPendingCountAdd.getVisibility() == View.VISIBLE) {
                    if(pendingCountWidth > 0)
                        shrinkPendingCount();
                    else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (tvPendingCountAdd != null)
                                    tvPendingCountAdd.setVisibility(View.GONE);
                            }
                        },1000);
                    }
                }

            } else {
                viewPendingCount.setVisibility(View.GONE);
                if (viewBottom != null && viewBottom.getVisibility() != View.VISIBLE) {
                    rvRcmCategory.setPadding(0, 0, 0, 0);
                }
            }
        }
        else
            viewPendingCount.setVisibility(View.GONE);
    }

    /**
     * Re-posts itself every 10 ms, narrowing the badge each tick, until the width is zero or less
     * and the badge is hidden.
     */
    private void shrinkPendingCount() {
        if(pendingCountWidth >0)
        {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(tvPendingCountAdd !=null ) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvPendingCountAdd.getLayoutParams();
                        layoutParams.width -= (pendingCountWidth > widthThreshold) ? widthStepLarge : widthStepSmall;
                        pendingCountWidth = layoutParams.width;
                        tvPendingCountAdd.setLayoutParams(layoutParams);
                        shrinkPendingCount();
                    }

                }
            },10);
        }
        else
        {
            if (tvPendingCountAdd != null)
                tvPendingCountAdd.setVisibility(View.GONE);
        }

    }

    /**
     * Goods posted by another screen join the cart through the same path as a direct add,
     * including the taste dialog.
     */
    @Subscribe
    public void foodOrderChanged(GoodsListVo.DataBean goodBean) {
        addToCart(goodBean);
    }
    @Subscribe
    public void foodChangedToClearGoodsCar(final FoodOrderChanged foodOrderChanged){
        LogUtils.e("foodOrderChanged foodOrderChanged foodOrderChanged");
        clearAccontList();
    }

    /**
     * If the food is already in the cart, its last line is incremented. A package type "P" not yet
     * in the cart opens the package detail screen instead. Anything else goes through `addToCart`.
     */
    private void addGoodsFromList(GoodsListVo.DataBean goods) {
        int idx = cartGoods.lastIndexOf(goods);
        if (idx >= 0) {
            cartGoods.get(idx).productQuantity++;
            changeQuantity(goods.productId,true);
        }
        else if (!StringParseUtils.isBlank(goods.productType) && "P".equals(goods.productType)) {
            jumpFragment(PackageFoodDetailFragment.newInstance(strTitle, goods));
        } else {
            addToCart(goods);
        }
    }

    /**
     * A row tap opens the package screen or the detail dialog. The plus and minus buttons are
     * refused with a sold-out toast when the status is 1 or 2.
     */
    private void onGoodsChildClick(BaseQuickAdapter adapter, View view, int position) {
        pendingClickedView = null;
        switch (view.getId()) {
            case R.id.view_content:
                GoodsListVo.DataBean goodBean = (GoodsListVo.DataBean) ((SalingGoodsAdapter.SectionItem)SaleFoodFragment.this.salingGoodsAdapter.getItem(position)).t;
                if(!StringParseUtils.isBlank(goodBean.productType) && "P".equals(goodBean.productType)){
                    jumpFragment(PackageFoodDetailFragment.newInstance(strTitle,goodBean));
                }
                else  {
                    showFormatDialog(position,(GoodsListVo.DataBean) ((SalingGoodsAdapter.SectionItem)SaleFoodFragment.this.salingGoodsAdapter.getItem(position)).t);
                }
                break;
            case R.id.imb_add_goods_count:
                if(((GoodsListVo.DataBean) ((SalingGoodsAdapter.SectionItem)SaleFoodFragment.this.salingGoodsAdapter.getItem(position)).t).productStatus != 2 &&((GoodsListVo.DataBean) ((SalingGoodsAdapter.SectionItem)SaleFoodFragment.this.salingGoodsAdapter.getItem(position)).t).productStatus != 1) {
                    pendingClickedView = view;
                    addGoodsFromList(((SalingGoodsAdapter.SectionItem) SaleFoodFragment.this.salingGoodsAdapter.getItem(position)).t);
                }
                else showToast(R.string.food_sale_over);
                break;
            case R.id.imb_del_goods_count:
                if(((GoodsListVo.DataBean) ((SalingGoodsAdapter.SectionItem)SaleFoodFragment.this.salingGoodsAdapter.getItem(position)).t).productStatus != 2 && ((GoodsListVo.DataBean) ((SalingGoodsAdapter.SectionItem)SaleFoodFragment.this.salingGoodsAdapter.getItem(position)).t).productStatus != 1) {
                    // The catalogue count is lowered only while above zero. The last equal cart
                    // line is decremented, or removed when it holds just one.
                    if (((GoodsListVo.DataBean) ((SalingGoodsAdapter.SectionItem) SaleFoodFragment.this.salingGoodsAdapter.getItem(position)).t).productQuantity > 0)
                        changeQuantity(((GoodsListVo.DataBean) ((SalingGoodsAdapter.SectionItem) SaleFoodFragment.this.salingGoodsAdapter.getItem(position)).t).productId, false);

                    {
                        int idx = cartGoods.lastIndexOf(((SalingGoodsAdapter.SectionItem) SaleFoodFragment.this.salingGoodsAdapter.getItem(position)).t);
                        if(idx >=0 && idx <= cartGoods.size())
                        {
                            if (cartGoods.get(idx).productQuantity > 1)
                                cartGoods.get(idx).productQuantity--;
                            else
                                cartGoods.remove(idx);
                        }

                    }

                    updateCartSummary();
                }
                else
                    showToast(R.string.food_sale_over);
                break;
        }
    }


}
