/*
 * Shows the dishes picked for an order before it is sent: it totals the cart, adds seat and
 * service fees, applies whole-order discounts, and lets staff change prices, table, party size and
 * dining way. initView fills goodsList, discountList, tableCode and orderId from the arguments or
 * from a pending order, then calls calculatePrices. Every later edit calls calculatePrices again,
 * which rewrites totalCost and discountableAmount. submitOrder posts the result to
 * "order/operator", and savePendingOrder stores it in the local greenDAO table instead. Every
 * server reply comes back through showContentView, which picks a branch by URL and response type.
 */
package com.rendatec.fnb.fragment.foods;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.MainActivity;
import com.rendatec.fnb.adapter.OrderDetailFoodsAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.ChooseDiscountDialog;
import com.rendatec.fnb.dialog.DiscountDialog;
import com.rendatec.fnb.dialog.FoodPriceModifyDialog;
import com.rendatec.fnb.dialog.NumberChooseDialog;
import com.rendatec.fnb.fragment.desktop.EditTableFragment;
import com.rendatec.fnb.fragment.foodeat.ChooseOrderByTableFragment;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.greendao.PendingOrderBeanDao;
import com.rendatec.fnb.model.bus.FoodOrderChanged;
import com.rendatec.fnb.model.bus.OrderRemarkChanged;
import com.rendatec.fnb.model.bus.PrintOrderEvent;
import com.rendatec.fnb.model.entity.DiscountVo;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.GoodInfoForPay;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.model.entity.PayTokenVo;
import com.rendatec.fnb.model.entity.PendingOrderBean;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 点餐之后的产品编辑页面
 *
 */
public class FoodOrderPreviewFragment extends BaseBackFragment<CommonPresenter> {

    /**
     * Argument key for the serialized GoodsListVo cart, used by the first three factories and
     * checked first in initView.
     */
    public static String goodsCarListKey = "KEY_GOODS_CAR_LIST";
    @BindView(R.id.common_item_desktop_number)
    CommonItem commonItemDesktopNumber;
    @BindView(R.id.rv_food_list)
    RecyclerView rvFoodList;
    @BindView(R.id.rb_bring_out)
    RadioButton rbBringOut;
    @BindView(R.id.rb_at_room)
    RadioButton rbAtRoom;
    @BindView(R.id.btn_submit_order)
    Button btnSubmitOrder;
    @BindView(R.id.btn_all_discount)
    Button btnAllDiscount;
    @BindView(R.id.view_user_count)
    View viewUserCount;
    @BindView(R.id.tv_user_count)
    TextView tvUserCount;
    @BindView(R.id.edit_user_name)
    EditText editUserName;
    @BindView(R.id.edit_user_remark)
    EditText editUserRemark;
    @BindView(R.id.edit_user_tel)
    EditText editUserTel;
    @BindView(R.id.view_user_name)
    View viewUserName;
    @BindView(R.id.v_line_user_info)
    View viewLineUserInfo;
    @BindView(R.id.view_user_tel)
    View viewUserTel;
    @BindView(R.id.tv_food_order_detail_food_count)
    TextView tvFoodOrderDetailFoodCount;
    @BindView(R.id.tv_food_cost)
    TextView tvFoodCost;
    @BindView(R.id.view_desktop_coast)
    View viewDesktopCost;
    @BindView(R.id.tv_desktop_cost)
    TextView tvDesktopCost;
    @BindView(R.id.view_service_cost)
    View viewServiceCost;
    @BindView(R.id.tv_service_cost)
    TextView tvServiceCost;
    @BindView(R.id.tv_cost_count)
    TextView tvCostCount;
    @BindView(R.id.view_add_order_detail)
    View viewAddOrderDetail;
    @BindView(R.id.view_all_discount_detail)
    LinearLayout viewAllDiscountDetail;
    @BindView(R.id.tv_need_to_pay)
    TextView tvNeedToPay;
    /**
     * 已选择的桌码等
     */
    private String tableCode;
    /**
     * 就餐人数的选择
     */
    private List<String> seatNumbers = null;
    /**
     * Id of an existing order. When set, this screen adds dishes to that order: the seat fee is
     * dropped, the whole-order discount button is hidden, the toolbar menu for saving a pending
     * order is not inflated, and submitOrder sends the id.
     */
    private String orderId;
    /**
     * Table picker, created lazily on the first tap and reused after that; its items are refreshed
     * from tableNames on every open.
     */
    private NumberChooseDialog desktopDialog;
    /**
     * 总价格
     */
    private double totalCost = 0;
    /**
     * 座位费用
     */
    private double seatCost = 0;
    /**
     * 服务费用比率，其实是一个百分比
     */
    private double serviceRate = 0;
    /**
     * Built in initView after the first calculatePrices call; onBackPressedSupport reads it, so it
     * must exist before a back press is handled.
     */
    private OrderDetailFoodsAdapter foodsAdapter;
    /**
     * Cart rows shared by the adapter, calculatePrices, the submit request and the pending-order
     * JSON, so an edit made in the adapter shows up in all of them.
     */
    private List<GoodsListVo.DataBean> goodsList = new ArrayList<>();
    /**
     * Raw table list from the "table" reply, rebuilt on each reply.
     */
    private List<TableListVo.DataBean> tableList = new ArrayList<>();
    /**
     * Entries shown in the table picker: a whitespace entry followed by each table code, or empty
     * when the server returned no tables.
     */
    private List<String> tableNames = new ArrayList<>();
    private NumberChooseDialog seatDialog;
    private FoodPriceModifyDialog modifyPriceDialog;

    /**
     * Last focused EditText seen by isOutsideView; its focus is cleared when the keyboard is
     * hidden.
     */
    private EditText focusedEditText = null;
    /**
     * Whole-order discounts in the order they are applied. calculatePrices applies each one to
     * what the one before it left, so moving an entry changes the totals. It holds at most one
     * percentage discount (type 1), because adding a new one replaces the old one in place.
     */
    private List<DiscountVo.DataBean> discountList = new ArrayList<>();
    /**
     * Id of the pending-order row the cart came from. savePendingOrder uses it to find the row to
     * overwrite, and a successful submit uses it to delete that row.
     */
    private Long pendingId;
    /**
     * Set only when the fragment is opened from a saved pending order. It then supplies the goods,
     * discounts, customer fields, table and order id.
     */
    private PendingOrderBean pendingOrder;
    /**
     * Custom discount from DiscountDialog that waits for its save request to return. The
     * "discountName" reply branch gives it the server id, applies it and clears it.
     */
    private DiscountVo.DataBean pendingDiscount;
    /**
     * Created on the first open and then updated with updateDiscounts. Its position 0 is always
     * the custom-discount entry.
     */
    private ChooseDiscountDialog allDiscountDialog;
    /**
     * Saved discounts last returned by the "discount" request; null until that reply arrives.
     */
    private DiscountVo discountVo;
    /**
     * 可以做折扣的商品，这个用于辅助计算时候的差额
     */
    private double discountableAmount = 0;
    private DiscountDialog discountInputDialog;

    /**
     * Cart-only entry: no table and no existing order, so initView leaves the table picker enabled
     * and shows the party-size row.
     */
    public static FoodOrderPreviewFragment newInstance(String title, GoodsListVo goodsList) {
        FoodOrderPreviewFragment foodOrderDetailFragment = new FoodOrderPreviewFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        args.putSerializable(goodsCarListKey, goodsList);
        foodOrderDetailFragment.setArguments(args);
        return foodOrderDetailFragment;
    }

    /**
     * Add-dishes entry. The order id makes initView request the order's details and hide the
     * whole-order discount button.
     */
    public static FoodOrderPreviewFragment newInstance(String title, GoodsListVo goodsList, String orderId) {
        FoodOrderPreviewFragment foodOrderDetailFragment = new FoodOrderPreviewFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        args.putString("order_id", orderId);
        args.putSerializable(goodsCarListKey, goodsList);
        foodOrderDetailFragment.setArguments(args);
        return foodOrderDetailFragment;
    }

    /**
     * 为桌码而创建的，这个桌码不能通过修改。
     */
    public static FoodOrderPreviewFragment newInstance(String title, GoodsListVo goodsList, String tableCode, String eatPeople) {
        FoodOrderPreviewFragment foodOrderDetailFragment = new FoodOrderPreviewFragment();
        Bundle args = new Bundle();
        args.putString("table_code", tableCode);
        args.putString("KEYTITLE", title);
        args.putString("eat_people", eatPeople);
        args.putSerializable(goodsCarListKey, goodsList);
        foodOrderDetailFragment.setArguments(args);
        return foodOrderDetailFragment;
    }

    /**
     * Resumes a saved pending order. No cart key is set, so initView takes the "pending_order"
     * branch and reads the goods, discounts and customer fields from the bean.
     */
    public static FoodOrderPreviewFragment newInstance(String title, PendingOrderBean pendingOrderBean) {
        FoodOrderPreviewFragment foodOrderDetailFragment = new FoodOrderPreviewFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        args.putSerializable("pending_order", pendingOrderBean);
        foodOrderDetailFragment.setArguments(args);
        return foodOrderDetailFragment;
    }

    /**
     * Recomputes every amount from goodsList, discountList, seatCost, serviceRate and the visible
     * form state, then redraws the totals and the discount breakdown. It must run after any change
     * to those inputs. It stores totalCost, which submitOrder, savePendingOrder, getPayToken and
     * the cash-payment path read, and discountableAmount, which gates the discount dialogs. Item
     * totals are split into a discountable part and a fixed part, and only the discountable part
     * is reduced by the discount chain.
     */
    private void calculatePrices() {
        /*
         * 计算座位费，【仅堂食】
         */
        double tmpSeatCost = seatCost;
        double tmpServiceRate = serviceRate;
        /*
         * 外卖、外带等情况，不需要服务费和座位费。
         */
        if (SolsaTiaApplication.isTogoTable(tableCode) || viewUserName.getVisibility() == View.VISIBLE) {
            tmpSeatCost = 0;
            tmpServiceRate = 0;
        }
        /*
         * 如果是加菜，则不需要计算座位费用
         */
        if (orderId != null) {
            tmpSeatCost = 0;
        }
        //这次的总价格
        totalCost = 0;
        //可以做优惠的商品的总价格
        double discountCommodity = 0;
        double notDiscountCommodity = 0;
        //原始价格
        double originalPrice = 0;
        //菜品总数量
        int totalCount = 0;
        // Each item adds its quantity to totalCount whatever its price source.
        for (GoodsListVo.DataBean data : goodsList) {
            totalCount += data.productQuantity;
            if (data.isCanDiscount()) {
                // At -888888 the line is built from productPrice plus its tastes or package parts.
                // Any other value replaces all of that with updatePrice × quantity, so tastes and
                // packages are then ignored.
                if (data.updatePrice == -888888) {
                    discountCommodity += data.productQuantity * data.productPrice;
                    originalPrice += data.productQuantity * data.productPrice;
                    // Tastes take precedence: package contents are counted only when the item has
                    // no taste list.
                    if (data.tasteList != null && data.tasteList.size() > 0) {
                        for (FoodFormatListVo.FormatTypeItemBean fdasf : data.tasteList) {
                            discountCommodity += data.productQuantity * fdasf.price;
                            originalPrice += data.productQuantity * fdasf.price;
                        }
                    } else if (data.productPackages != null && data.productPackages.size() > 0) {
                        for (PackageItemBean packageItemBean : data.productPackages) {
                            for (PackageDetailBean cont : packageItemBean.packageDetails) {
                                // A package part adds adjustPrice × item quantity, and its tastes
                                // add taste price × part quantity × item quantity. Example: item
                                // quantity 2, adjustPrice 3, part quantity 2, one taste at 1 gives
                                // 6 + 4 = 10.
                                discountCommodity += cont.adjustPrice * data.productQuantity;
                                originalPrice += cont.adjustPrice * data.productQuantity;
                                if (cont.tasteList != null && cont.tasteList.size() > 0) {
                                    for (FoodFormatListVo.FormatTypeItemBean fdasf : cont.tasteList) {
                                        discountCommodity += cont.quantity * fdasf.price * data.productQuantity;
                                        originalPrice += cont.quantity * fdasf.price * data.productQuantity;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    discountCommodity += data.productQuantity * data.updatePrice;
                }
            } else {
                // Same price build-up as the discountable branch, but it goes into
                // notDiscountCommodity, so no discount ever reduces it.
                if (data.updatePrice == -888888) {
                    notDiscountCommodity += data.productQuantity * data.productPrice;
                    originalPrice += data.productQuantity * data.productPrice;
                    if (data.tasteList != null && data.tasteList.size() > 0) {
                        for (FoodFormatListVo.FormatTypeItemBean fdasf : data.tasteList) {
                            notDiscountCommodity += data.productQuantity * fdasf.price;
                            originalPrice += data.productQuantity * fdasf.price;
                        }
                    } else if (data.productPackages != null && data.productPackages.size() > 0) {
                        for (PackageItemBean packageItemBean : data.productPackages) {
                            for (PackageDetailBean cont : packageItemBean.packageDetails) {
                                notDiscountCommodity += cont.adjustPrice * data.productQuantity;
                                originalPrice += cont.adjustPrice * data.productQuantity;
                                if (cont.tasteList != null && cont.tasteList.size() > 0) {
                                    for (FoodFormatListVo.FormatTypeItemBean fdasf : cont.tasteList) {
                                        notDiscountCommodity += cont.quantity * fdasf.price * data.productQuantity;
                                        originalPrice += cont.quantity * fdasf.price * data.productQuantity;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    notDiscountCommodity += data.productQuantity * data.updatePrice;
                }
            }
            // Items with an updated price add it to originalPrice here, so the service fee also
            // covers changed prices.
            if (data.updatePrice != -888888) {
                originalPrice += data.productQuantity * data.updatePrice;
            }
        }
        /*
         * 此处计算菜品总共的费用
         */
        tvFoodCost.setText(MoneyUtils.formatMoney(discountCommodity + notDiscountCommodity));
        // The breakdown is rebuilt from scratch every time, so removeAllViews must run before new
        // rows are added.
        if (discountList.size() > 0) {
            viewAllDiscountDetail.setVisibility(View.VISIBLE);
            viewAllDiscountDetail.removeAllViews();

            for (DiscountVo.DataBean discount : discountList) {
                /*
                 * 计算每一张优惠券的优惠金额，amount为优惠之后剩余的金额
                 */
                double amount = 0;
                double sale = 0;
                // With nothing left to discount, amount and sale stay 0 and the next discount in
                // the chain also starts from 0.
                if (discountCommodity > 0) {
                    // Type 2 adds discountAmount to the remainder, so only a negative
                    // discountAmount lowers it. Example: remainder 100 and discountAmount -30 give
                    // amount 70 and sale -30.
                    if (discount.discountType == 2) {
                        //这里是使用固定金额
                        amount = discount.discountAmount + discountCommodity;
                        sale = discount.discountAmount;
                    } else {
                        //这里是使用百分比，
                        amount = discount.discountPercentage * discountCommodity / 100;
                        sale = amount - discountCommodity;
                    }
                }
                // Clamps an overshoot so the row shows only what was really taken off. Example:
                // 100 + (-130) gives amount -30, then sale becomes -130 + 30 = -100 and amount
                // becomes 0.
                if (amount < 0) {
                    sale -= amount;
                    amount = 0;
                }
                /*
                 * 添加每一次优惠的详情信息
                 */
                View itemDetail = LayoutInflater.from(getContext()).inflate(R.layout.item_all_discount_detail, null);
                TextView title = itemDetail.findViewById(me.winds.widget.R.id.tv_title);
                TextView price = itemDetail.findViewById(R.id.tv_discount_price);
                String titleStr = "";
                if (!StringParseUtils.isBlank(discount.discountName)) {
                    // Percentage discounts show their percent in the title and fixed ones show
                    // their money amount; unnamed ones use the discount_by_self label.
                    if (discount.isDiscountByPercent()){
                        titleStr = discount.discountName + " ("+MoneyUtils.formatPercent(discount.discountPercentage)+"%)";
                    }else {
                        titleStr = discount.discountName + " (" + MoneyUtils.formatMoney(discount.discountAmount) + ")";
                    }
                } else {
                    if (discount.isDiscountByPercent()){
                        titleStr = getString(R.string.discount_by_self) + " ("+MoneyUtils.formatPercent(discount.discountPercentage)+"%)";
                    }else {
                        titleStr = getString(R.string.discount_by_self) + " (" + MoneyUtils.formatMoney(discount.discountAmount) + ")";
                    }
                }
                title.setText(titleStr);
                // A sale of zero or below is drawn in red; with the sign rules above that covers
                // every discount that lowers the total.
                if (sale > 0) {
                    price.setTextColor(getContext().getResources().getColor(R.color.black));
                } else {
                    price.setTextColor(getContext().getResources().getColor(R.color.red));
                }
                price.setText(MoneyUtils.formatMoney(sale));
                viewAllDiscountDetail.addView(itemDetail);
                //下一张优惠券在优惠之后的金额上计算
                discountCommodity = amount;
            }
            // After the chain this is what is left of the discountable amount; the last row below
            // adds the non-discountable part back.
            if (discountCommodity < 0) {
                discountCommodity = 0;
            }
            /*
             * 添加最后的一项优惠之后的总金额费用
             */
            View itemDetail = LayoutInflater.from(getContext()).inflate(R.layout.item_all_discount_detail, null);
            TextView title = itemDetail.findViewById(me.winds.widget.R.id.tv_title);
            TextView price = itemDetail.findViewById(R.id.tv_discount_price);
            title.setText(R.string.print_all_amount);
            price.setText(MoneyUtils.formatMoney(discountCommodity + notDiscountCommodity));
            price.setTextColor(getContext().getResources().getColor(R.color.black));
            viewAllDiscountDetail.addView(itemDetail);
        } else {
            viewAllDiscountDetail.setVisibility(View.GONE);
            viewAllDiscountDetail.removeAllViews();
        }
        // Repeats the clamp for the branch with no discounts, where discountCommodity is still the
        // raw sum.
        if (discountCommodity < 0) {
            discountCommodity = 0;
        }
        totalCost = discountCommodity + notDiscountCommodity;
        // The remainder after all discounts. It is the ceiling DiscountDialog receives, and at
        // zero or below new discounts are refused.
        this.discountableAmount = discountCommodity;
        tvFoodOrderDetailFoodCount.setText(String.format(getString(R.string.food_order_detail_food_count), totalCount));
        // An empty party-size text counts as one person, and parseInt's fallback of 1 covers text
        // that is not a number.
        String seatCount = "1";
        if (tvUserCount.getText() != null && !"".equals(tvUserCount.getText().toString())) {
            seatCount = tvUserCount.getText().toString();
        }
        if (tmpSeatCost < 0) {
            tmpSeatCost = 0;
        }
        /*
         * 如果座位费用为0，则不需要显示出来
         */
        if (tmpSeatCost == 0) {
            viewDesktopCost.setVisibility(View.GONE);
        } else {
            viewDesktopCost.setVisibility(View.VISIBLE);
        }
        // Seat fee is per person: a seatCost of 5 with 3 people shows 15 and adds 15 to totalCost.
        tvDesktopCost.setText(MoneyUtils.formatCost(StringParseUtils.parseInt(seatCount, 1) * tmpSeatCost));
        totalCost += tmpSeatCost * StringParseUtils.parseInt(seatCount, 1);
        LogUtils.d("seatCost:::" + tmpSeatCost);
        /*
         * 如果服务费用为0，则不需要显示出来
         */
        double serviceCost = originalPrice * tmpServiceRate / 100;
        if (serviceCost < 0) {
            serviceCost = 0;
        }
        if (serviceCost == 0) {
            viewServiceCost.setVisibility(View.GONE);
        } else {
            viewServiceCost.setVisibility(View.VISIBLE);
        }
        totalCost += serviceCost;
        LogUtils.d("serviceCost:::" + tmpServiceRate + "  service：：" + serviceCost);
        tvServiceCost.setText(MoneyUtils.formatServiceCost(serviceCost));


        tvCostCount.setText(getString(R.string.cost_count) + "  " + MoneyUtils.formatCost(totalCost));
        tvNeedToPay.setText(getString(R.string.need_to_pay_money) + MoneyUtils.formatMoney(totalCost));
    }

    /**
     * Only one price dialog exists at a time: an open one is dismissed and a new one is built for
     * the tapped row. On confirm only that row is redrawn, and calculatePrices runs again.
     */
    private void showModifyPriceDialog(int position, GoodsListVo.DataBean dataBean) {
        if (modifyPriceDialog != null && modifyPriceDialog.isShowing()) {
            modifyPriceDialog.dismiss();
        }
        modifyPriceDialog = new FoodPriceModifyDialog(_mActivity, position, dataBean);
        modifyPriceDialog.setOnModifyListener(new FoodPriceModifyDialog.OnPriceModifyListener() {
            @Override
            public void onModified(Dialog modifyPriceDialog, int position, GoodsListVo.DataBean dataBean) {
                foodsAdapter.notifyItemChanged(position);
                calculatePrices();
            }
        });
        modifyPriceDialog.show();
    }


    @Override
    public int getViewLayout() {
        return R.layout.fragment_food_order_detail;
    }

    @Override
    protected void initView(Bundle arguments) {
        super.initView(arguments);
        Bundle args = getArguments();
        Serializable serializable = null;
        if (args.containsKey(goodsCarListKey)) {
            serializable = args.getSerializable(goodsCarListKey);
            GoodsListVo goodsLists = (GoodsListVo) serializable;
            if (goodsLists == null || goodsLists.data == null || goodsLists.data.size() <= 0) {
                showToast(R.string.goods_car_is_empty);
                setFragmentResult(RESULT_CANCELED, null);
                pop();
                return;
            }
            // pendingId comes with the cart so that a later save or submit can find the stored
            // pending row.
            pendingId = goodsLists.pendingId;
            goodsList.addAll(goodsLists.data);
            discountList.addAll(goodsLists.discountList);
            // Every row's tasteCategoryList is cleared before the list is shared. As goodsList is
            // later serialized with fastjson for the request and for the pending-order JSON, that
            // null field is left out of both.
            for (GoodsListVo.DataBean order : goodsList) {
                order.tasteCategoryList = null;
            }
            if (args.containsKey("table_code")) {
                tableCode = args.getString("table_code");
            }
            // The order's details are fetched so the DocDetailedVo branch of showContentView can
            // fill in the table, party size and dining way; until that reply arrives, tableCode
            // may still be blank.
            if (args.containsKey("order_id")) {
                orderId = args.getString("order_id");
                if (orderId != null) {
                    //这个是用于加菜的
                    presenter.getData("order/" + orderId, null, DocDetailedVo.class);
                    btnAllDiscount.setVisibility(View.GONE);
                }
            }
            if (getArguments().containsKey("eat_people")) {
                String eat_people = getArguments().getString("eat_people");
                tvUserCount.setText(eat_people);
            }
        } else if (getArguments().containsKey("pending_order")) {
            pendingOrder = (PendingOrderBean) getArguments().getSerializable("pending_order");
        } else {
            showToast(R.string.goods_car_is_empty);
            setFragmentResult(RESULT_CANCELED, null);
            pop();
            return;
        }
        if (pendingOrder != null) {
            // A pending order's stored fields override the form, with "1" as the default party
            // size and blank customer fields when values are missing.
            tvUserCount.setText(pendingOrder.getEatPeople() != null ? pendingOrder.getEatPeople() : "1");
            editUserRemark.setText(pendingOrder.getOrderRemark() != null ? pendingOrder.getOrderRemark() : "");
            editUserName.setText(pendingOrder.getComsumerName() != null ? pendingOrder.getComsumerName() : "");
            editUserTel.setText(pendingOrder.getComsumerPhone() != null ? pendingOrder.getComsumerPhone() : "");
            tableCode = pendingOrder.getDesktop();
            orderId = pendingOrder.getOrderId();
            if (pendingOrder.getGoodsListVo() != null) {
                if (pendingOrder.getGoodsListVo().data != null) {
                    goodsList.addAll(pendingOrder.getGoodsListVo().data);
                }
                if (pendingOrder.getGoodsListVo().discountList != null) {
                    discountList.addAll(pendingOrder.getGoodsListVo().discountList);
                }
            }
            // Only the stored dining way "takeout" checks the take-away radio; any other value
            // leaves it unchecked.
            rbBringOut.setChecked(pendingOrder.getDiningWay() != null && pendingOrder.getDiningWay().equals("takeout"));
        }

        // Runs before the adapter is created, using the state gathered above. setUserInfoVisible
        // may run it again below once the table type is known.
        calculatePrices();
        rvFoodList.setLayoutManager(new LinearLayoutManager(_mActivity));
        foodsAdapter = new OrderDetailFoodsAdapter("nopay");
        rvFoodList.setAdapter(foodsAdapter);
        foodsAdapter.setPrintMode(true);
        foodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            /**
             *
             * {@link R.id#tv_good_price}，菜品调价
             * {@link R.id#tv_modify_price}，价格调整
             * {@link R.id#view_no_print}，是否打印
             *
             */
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the price of the row already being edited leaves edit mode and redraws
                // every row. Tapping another row moves edit mode to it and redraws only that row.
                if (view.getId() == R.id.tv_good_price) {
                    if (foodsAdapter.getEditingPosition() == position) {
                        foodsAdapter.setEditingPosition(-1);
                        foodsAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        foodsAdapter.setEditingPosition(position);

                    }
                    foodsAdapter.notifyItemChanged(position);
                } else if (view.getId() == R.id.tv_modify_price) {
                    GoodsListVo.DataBean dataBean = (GoodsListVo.DataBean) foodsAdapter.getItem(position);
                    showModifyPriceDialog(position, dataBean);
                } else if (view.getId() == R.id.view_no_print) {
                    // Toggles the row's print flag between 0 and 1, and closes any open row before
                    // that row is redrawn.
                    goodsList.get(position).isWantPrint = goodsList.get(position).isWantPrint == 0 ? 1 : 0;
                    foodsAdapter.closeAllItems();
                    foodsAdapter.notifyItemChanged(position);
                }
            }
        });
        // Edits made inside the adapter report back here, so the totals follow each price change.
        foodsAdapter.setOnPriceChangeListener(new OrderDetailFoodsAdapter.PriceChangeListener() {
            @Override
            public void onPriceChanged(int position) {
                calculatePrices();
            }
        });
        // Records each row's starting quantity before the adapter receives the list.
        for (GoodsListVo.DataBean data : goodsList) {
            data.productQuantityOld = data.productQuantity;
        }
        commonItemDesktopNumber.setLineVisible(false);
        foodsAdapter.setNewData(goodsList);
        // Without a table code the picker stays enabled and the party-size row is shown. With a
        // code, a to-go table switches the form to the customer fields, and the picker is locked
        // except for a pending order when the table-first mode is off.
        if (StringParseUtils.isBlank(tableCode)) {
            commonItemDesktopNumber.setName(String.format(getString(R.string.desktop_number), ""));
            viewUserCount.setVisibility(View.VISIBLE);
        } else if (!StringParseUtils.isBlank(tableCode)) {
            if (SolsaTiaApplication.isTogoTable(tableCode)) {
                setUserInfoVisible(true);
            }
            commonItemDesktopNumber.setName(String.format(getString(R.string.desktop_number), tableCode));
            if (pendingOrder == null || SolsaTiaApplication.isTableFirst()) {
                commonItemDesktopNumber.setEnabled(false);
                commonItemDesktopNumber.setRightVisable(false);
            }
            viewUserCount.setVisibility(View.GONE);
        }
        // The submit button text depends only on the table-first mode and whether the table is a
        // to-go table.
        if (SolsaTiaApplication.isTableFirst() && !SolsaTiaApplication.isTogoTable(tableCode)) {
            btnSubmitOrder.setText(getString(R.string.eat_first_submit_order));
        } else {
            btnSubmitOrder.setText(getString(R.string.submit_order));
        }

        rbBringOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果没有选定桌码，则带出。
                if (isChecked && StringParseUtils.isBlank(tableCode)) {
                    viewUserName.setVisibility(View.VISIBLE);
                    viewLineUserInfo.setVisibility(View.VISIBLE);
                    viewUserTel.setVisibility(View.VISIBLE);
                } else if (!isChecked) {
                    viewUserName.setVisibility(View.GONE);
                    viewLineUserInfo.setVisibility(View.GONE);
                    viewUserTel.setVisibility(View.GONE);

                }
                calculatePrices();
            }
        });
        // The party-size row is hidden whenever this preference is off, even when the table logic
        // above showed it.
        if (!PrefsUtils.getBoolean2("need_enter_people_number", false)) {
            viewUserCount.setVisibility(View.GONE);
        }

        // Saving as pending is offered only for a new order; an order that is getting added dishes
        // can't be saved that way.
        if (StringParseUtils.isBlank(orderId)) {
            toolbar.inflateMenu(R.menu.pending_order_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    savePendingOrder();
                    return false;
                }
            });
        }
    }

    /**
     * Switches the form between the customer-info layout and the eat-in layout: the eat-in radio
     * is hidden while customer info shows. When the take-away radio is cleared and eat-in is not
     * checked, eat-in is checked so one choice stays selected. It ends with calculatePrices
     * because the visible name field decides the fees.
     */
    private void setUserInfoVisible(boolean isVisible) {
        viewUserName.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        viewLineUserInfo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        viewUserTel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        rbAtRoom.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        rbBringOut.setChecked(isVisible);
        if (!rbAtRoom.isChecked() && !rbBringOut.isChecked()) {
            rbAtRoom.setChecked(!isVisible);
        }
        calculatePrices();
    }

    /**
     * Given to MainActivity in onAttach and taken back in onDetach, so that a touch anywhere in
     * the activity can hide the keyboard while this fragment is attached.
     */
    private MainActivity.MyOnTouchListener touchListener = new MainActivity.MyOnTouchListener() {
        @Override
        public void onTouch(MotionEvent ev) {
            hideKeyboardOnTouch(ev);
        }
    };

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (MoneyUtils.hasFeature("FNB_WHOLER_ORDER_COUPON")){
            presenter.getData("discount", DiscountVo.class);
        }
        if (MoneyUtils.hasPermission("ORDER_SEAT_AMOUNT"))
            presenter.getData("advanced/option", new RequestParams().put("optionType", "seat_cost").get(), OptionVo.class);
        if (MoneyUtils.hasPermission("ORDER_SERVE_AMOUNT"))
            presenter.getData("advanced/option", new RequestParams().put("optionType", "service_cost").get(), OptionVo.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            ((MainActivity) context).registerMyOnTouchListener(touchListener);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        if (foodsAdapter.getEditingPosition() != -1) {
            int oldEditPosition = foodsAdapter.getEditingPosition();
            foodsAdapter.setEditingPosition(-1);
            foodsAdapter.notifyItemChanged(oldEditPosition);
            hideKeyboardOnTouch(MotionEvent.obtain(
                    System.currentTimeMillis() - 1,
                    System.currentTimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    0,
                    0,
                    1f, 1f,
                    0, 1f,
                    1f,
                    0,
                    0
            ));
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * Hides the soft keyboard on a touch-down outside the focused EditText and drops that field's
     * focus; other actions, or a focus that is not an EditText, change nothing.
     */
    private void hideKeyboardOnTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = _mActivity.getCurrentFocus();
            if (isOutsideView(v, ev)) {
                InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(_mActivity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    assert v != null;
                    hideSoftInput();
                    if (focusedEditText != null) {
                        focusedEditText.clearFocus();
                    }
                }
            }
        }
    }

    /**
     * Compares the touch point with the view's window rectangle using strict bounds, so a touch
     * exactly on an edge counts as outside. It returns false when the view is null or not an
     * EditText, and it also records the view as focusedEditText.
     */
    public boolean isOutsideView(View v, MotionEvent event) {
        boolean outside = false;
        if (v != null && (v instanceof EditText)) {
            focusedEditText = (EditText) v;
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                outside = false;
            } else {
                outside = true;

            }
        }
        return outside;
    }

    @Override
    public void onDetach() {
        if (_mActivity instanceof MainActivity) {
            ((MainActivity) (_mActivity)).unregisterMyOnTouchListener(touchListener);
        }
        super.onDetach();
    }

    @OnClick(R.id.view_user_count)
    void onViewUserCountClick(View view) {
        // The choices 1 to 20 are built once; the dialog is also created once and keeps that list.
        if (seatNumbers == null) {
            seatNumbers = new ArrayList<>();
            for (int i = 1; i <= 20; i++) {
                seatNumbers.add(i + "");
            }
        }
        if (seatDialog == null) {
            seatDialog = new NumberChooseDialog(_mActivity, seatNumbers, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int position, String chosenNumber) {
                    // The chosen count goes straight into tvUserCount, which calculatePrices
                    // parses for the seat fee and submitOrder sends as seatNum.
                    tvUserCount.setText(chosenNumber);
                    calculatePrices();
                }

                @Override
                public void onEmptyClick() {

                }
            });
            seatDialog.setTitle(getString(R.string.eat_people));
        }
        if (!seatDialog.isShowing()) {
            seatDialog.show();
        }
    }

    @OnClick(R.id.common_item_desktop_number)
    void onCommonItemDesktopNumberClick(View view) {
        // Without the table module permission only a tip is shown.
        if (!MoneyUtils.hasPermission("MODULE_TABLE")){
            showAppPermissionTip();
            return;
        }
        // The first open requests the table list. The dialog may show empty at first, and the
        // "table" reply fills it in while it is showing.
        if (tableNames.size() == 0) {
            presenter.getData("table", new RequestParams().get(), TableListVo.class);
        }
        if (desktopDialog == null) {
            desktopDialog = new NumberChooseDialog(_mActivity, tableNames, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int position, String chosenNumber) {
                    // A blank choice stores an empty tableCode rather than the raw text, while the
                    // label shows the choice as it is.
                    if (StringParseUtils.isBlank(chosenNumber)) {
                        tableCode = "";
                    } else {
                        tableCode = chosenNumber;
                    }
                    commonItemDesktopNumber.setName(String.format(getString(R.string.desktop_number), chosenNumber));
                    // Choosing a table re-runs setUserInfoVisible, so moving from a to-go table to
                    // a normal table hides the customer fields again.
                    if (SolsaTiaApplication.isTogoTable(tableCode)) {
                        setUserInfoVisible(true);
                    } else {
                        setUserInfoVisible(false);
                    }
                }

                @Override
                public void onEmptyClick() {
                    desktopDialog.dismiss();
                    start(EditTableFragment.newInstance(getString(R.string.add_desktop), null));
                }
            });
            desktopDialog.setEmptyText(R.string.please_create_a_desktop);
        }
        desktopDialog.setItems(tableNames);
        if (!desktopDialog.isShowing()) {
            desktopDialog.show();
        }
    }

    @Override
    public void getPayToken() {
        // The pay amount is totalCost from the last calculatePrices run, so the totals must be
        // current before this is called.
        presenter.postJsonData("order/paytoken", new RequestParams().put("orderNo", orderId).put("payAmount", MoneyUtils.formatPayAmount(totalCost)).put("payType", payType).get(), PayTokenVo.class);
    }

    @OnClick(R.id.btn_all_discount)
    void onBtnAllDiscountClick(View view) {
        if (!MoneyUtils.hasFeature("FNB_WHOLER_ORDER_COUPON")) {
            showPermissionTip();
            return;
        }
        if (!MoneyUtils.hasPermission("ORDER_PREFERENTIAL")){
            showAppPermissionTip();
            return;
        }
        if (discountVo == null) {
            presenter.getData("discount", DiscountVo.class);
        }
        List<DiscountVo.DataBean> dataBean = new ArrayList<>();
        DiscountVo.DataBean selfDiscount = new DiscountVo.DataBean();
        selfDiscount.discountName = getString(R.string.discount_by_self);
        dataBean.add(selfDiscount);
        if (discountVo != null && discountVo.data != null && discountVo.data.size() > 0) {
            dataBean.addAll(discountVo.data);
        }
        if (allDiscountDialog == null) {
            allDiscountDialog = new ChooseDiscountDialog(_mActivity, dataBean, new ChooseDiscountDialog.OnDiscountActionListener() {
                @Override
                public void onCancelAllDiscounts() {
                    // Clearing all discounts also resets their selection flags, so the dialog
                    // shows nothing selected next time.
                    for (DiscountVo.DataBean dataBean : discountList) {
                        dataBean.isSelect = false;
                    }
                    discountList.clear();
                    calculatePrices();
                }

                @Override
                public void onDiscountContentClick(int clickedPosition, DiscountVo.DataBean discount) {
                    // Position 0 is the custom entry, which needs something left to discount.
                    // Every other position p maps to discountVo.data[p - 1], and positions outside
                    // that range are ignored.
                    if (clickedPosition == 0) {
                        //自定义优惠
                        if (discountableAmount <= 0) {
                            showToast(R.string.can_discount_money_is_zero);
                            return;
                        }
                        showDiscountDialog();
                        return;
                    }
                    if (discountVo == null || discountVo.data == null || clickedPosition <= 0 || clickedPosition >= discountVo.data.size() + 1) {
                        return;
                    }
                    DiscountVo.DataBean currentDiscount = discountVo.data.get(clickedPosition - 1);
                    // Tapping a discount already in the list takes it off again, so each saved
                    // discount can appear at most once.
                    if (discountList.contains(currentDiscount)) {
                        //移除已经选择的优惠券
                        discount.isSelect = false;
                        discountList.remove(currentDiscount);
                    } else {
                        currentDiscount.isSelect = true;
                        //这个地方如果是百分比，则取消之前选择的百分比
                        if (currentDiscount.discountType == 1) {
                            boolean discountAdd = false;
                            //百分比折扣只保留一个，采用替换的方法添加到列表
                            for (int i = 0; i < discountList.size(); i++) {
                                DiscountVo.DataBean dataBean = discountList.get(i);
                                if (dataBean.discountType == 1) {
                                    discountAdd = true;
                                    dataBean.isSelect = false;
                                    discountList.add(i, currentDiscount);
                                    discountList.remove(i + 1);
                                    break;
                                }
                            }
                            if (!discountAdd) {
                                if (discountableAmount <= 0) {
                                    currentDiscount.isSelect = false;
                                    showToast(R.string.can_discount_money_is_zero);
                                    return;
                                }
                                discountList.add(currentDiscount);
                            }
                        } else {
                            // A fixed discount is added only while something is left to discount.
                            // Otherwise its selection is undone and a toast explains why.
                            if (discountableAmount <= 0) {
                                currentDiscount.isSelect = false;
                                showToast(R.string.can_discount_money_is_zero);
                                return;
                            }
                            discountList.add(currentDiscount);
                            discount.isSelect = true;
                        }

                    }
                    calculatePrices();
                }

                @Override
                public void onDiscountDelete(DiscountVo.DataBean discount) {
                    // Only discounts with a server id can be deleted. The "discountIds" reply
                    // reloads the list.
                    if (discount != null && !StringParseUtils.isBlank(discount.discountId)) {
                        List<String> ids = new ArrayList<>();
                        ids.add(discount.discountId);
                        presenter.delData("discount", new RequestParams().put("discountIds", ids).get(), StringVo.class, true);
                    }
                }
            });
        } else {
            allDiscountDialog.updateDiscounts(dataBean);
        }
        if (allDiscountDialog != null && !allDiscountDialog.isShowing()) {
            allDiscountDialog.show();
        }

    }

    /**
     * Opens the custom discount input, limited to the current discountableAmount. A discount that
     * is not saved is applied at once. A saved one is first posted as a new discount and is
     * applied only when the "discountName" reply assigns its id.
     */
    private void showDiscountDialog() {
        if (discountInputDialog != null && discountInputDialog.isShowing()) {
            discountInputDialog.dismiss();
        }
        discountInputDialog = new DiscountDialog(_mActivity, discountableAmount);
        discountInputDialog.setListener(new DiscountDialog.OnDiscountConfirmListener() {
            @Override
            public void onConfirm(String discountName, double discountAmount, double discountPercentage, int discountType, boolean saveDiscount) {
                pendingDiscount = new DiscountVo.DataBean();
                pendingDiscount.discountAmount = discountAmount;
                pendingDiscount.discountName = discountName;
                pendingDiscount.discountPercentage = discountPercentage;
                pendingDiscount.discountType = discountType;
                pendingDiscount.isSelect = true;
                if (saveDiscount) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("discountName", discountName);
                    requestParams.put("discountAmount", MoneyUtils.formatDiscountAmount(discountAmount));
                    requestParams.put("discountPercentage", discountPercentage);
                    requestParams.put("discountType", discountType);
                    presenter.postJsonData("discount", requestParams.get(), StringVo.class);
                } else {
                    // Applies the same one-percentage-discount rule as the chooser: an existing
                    // percentage entry is replaced in place, otherwise the new one is added at the
                    // end.
                    if (pendingDiscount.discountType == 1) {
                        boolean discountAdd = false;
                        //百分比折扣只保留一个，采用替换的方法添加到列表
                        for (int i = 0; i < discountList.size(); i++) {
                            DiscountVo.DataBean dataBean = discountList.get(i);
                            if (dataBean.discountType == 1) {
                                discountAdd = true;
                                dataBean.isSelect = false;
                                discountList.add(i, pendingDiscount);
                                discountList.remove(i + 1);
                                break;
                            }
                        }
                        if (!discountAdd) {
                            discountList.add(pendingDiscount);
                        }
                    } else {
                        discountList.add(pendingDiscount);
                    }
                    calculatePrices();
                }
                // For a coupon being saved, discountableAmount is adjusted right away, with the same
                // sign and percentage rules as calculatePrices. Example: 80 with a kept percentage
                // of 50 becomes 40. The next calculatePrices overwrites it.
                if (saveDiscount && discountType == 2) {
                    discountableAmount += discountAmount;
                } else if (saveDiscount) {
                    discountableAmount = discountableAmount * discountPercentage / 100;
                }
            }
        });
        discountInputDialog.show();
    }

    /*
      单据提交


     */
    @OnClick(R.id.btn_submit_order)
    void onBtnSubmitOrderClick(View view) {
        submitOrder();
    }

    @Subscribe
    public void orderRemarkChanged(OrderRemarkChanged orderRemarkChanged) {
        if (orderRemarkChanged != null && orderRemarkChanged.getRemark() != null) {
            editUserRemark.setText(orderRemarkChanged.getRemark());
        }
    }

    /**
     * 单据打印事件
     */
    private void postPrintOrderEvent() {
        // The flags are set on every print event sent from here. The event carries the current
        // orderId, so it must be posted after the server's order id has been stored.
        PrintOrderEvent event = new PrintOrderEvent(orderId);
        event.setNoNeedCheck(true);
        event.setFromPush(true);
        EventBus.getDefault().post(event);

    }

    /**
     * Saves the cart as a pending order in the local database and closes the fragment. The row to
     * overwrite is this.pendingOrder if set, then the row found by pendingId, and otherwise a new
     * bean.
     */
    private void savePendingOrder() {
        if (!MoneyUtils.hasPermission("ORDER_HANGUP")){
            showAppPermissionTip();
            return;
        }
        PendingOrderBean pendingOrder = this.pendingOrder;
        if (pendingOrder == null && pendingId > 0) {
            PendingOrderBeanDao pendingOrderBeanDao = SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao();
            List<PendingOrderBean> pendingOrderBeans = pendingOrderBeanDao.queryBuilder().where(PendingOrderBeanDao.Properties.Id.eq(pendingId)).list();
            if (pendingOrderBeans.size() > 0) {
                pendingOrder = pendingOrderBeans.get(0);
            }
        }
        if (pendingOrder == null) {
            pendingOrder = new PendingOrderBean();
        }
        GoodsListVo goodsListVo = new GoodsListVo();
        goodsListVo.data = goodsList;
        goodsListVo.discountList = discountList;
        // An empty party size is saved as "1"; the remark is written only when it has non-blank
        // text, so an older remark is kept otherwise.
        pendingOrder.setEatPeople(tvUserCount.getText() != null && tvUserCount.getText().toString().length() >= 1 ? tvUserCount.getText().toString() : "1");
        if (editUserRemark.getText() != null && editUserRemark.getText().toString().trim().length() > 0) {
            pendingOrder.setOrderRemark(editUserRemark.getText().toString());
        }
        String diningWay;
        // The local copy keeps the table code from before the substitution below, and that earlier
        // value is what setDesktop stores. The substituted label in this.tableCode only decides
        // the dining way.
        String tableCode = this.tableCode;
        if (StringParseUtils.isBlank(this.tableCode) && viewUserName.getVisibility() == View.VISIBLE) {
            this.tableCode = getString(R.string.at_room_bring_out);
        }
        // Same dining-way rule as submitOrder: with a table code and either a to-go table or
        // visible customer fields, the order is "togo" and keeps the customer name and phone.
        // Otherwise the take-away radio chooses between "takeout" and "diningroom".
        if (!StringParseUtils.isBlank(this.tableCode) && (SolsaTiaApplication.isTogoTable(this.tableCode) || viewUserName.getVisibility() == View.VISIBLE)) {
            String userName = editUserName.getText().toString();
            String userTel = editUserTel.getText().toString();
            pendingOrder.setComsumerName(userName);
            pendingOrder.setComsumerPhone(userTel);
            diningWay = "togo";
        } else {
            diningWay = rbBringOut.isChecked() ? "takeout" : "diningroom";
        }
        pendingOrder.setDiningWay(diningWay);
        pendingOrder.setDesktop(tableCode);
        pendingOrder.setOrderId(orderId);
        pendingOrder.setPendingTime(System.currentTimeMillis());
        // The list title is every product name joined by "、", with the last separator removed. For
        // example, two dishes A and B give "A、B".
        StringBuilder allTitle = new StringBuilder();
        for (GoodsListVo.DataBean dataBean : goodsList) {
            allTitle.append(dataBean.productName).append("、");
        }
        if (allTitle.toString().endsWith("、")) {
            allTitle.deleteCharAt(allTitle.length() - 1);
        }
        pendingOrder.setPendingTitle(allTitle.toString());
        pendingOrder.setTittlePrice(String.valueOf(totalCost));
        // The whole cart and the discount chain are kept as fastjson text, which the pending-order
        // path of initView reads back through getGoodsListVo.
        pendingOrder.setGoodsListVoJsonString(JSON.toJSONString(goodsListVo));
        pendingOrder.setPendingFrom(1);
        SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().save(pendingOrder);
        // The event lets other screens refresh, and RESULT_OK tells the caller that the cart was
        // moved to the pending list.
        EventBus.getDefault().post(new FoodOrderChanged());
        setFragmentResult(RESULT_OK, null);
        pop();
    }

    /**
     * Builds the order request from the form and posts it to "order/operator". A blank table with
     * visible customer fields is replaced in this.tableCode by the take-away label, which then
     * decides the dining way. The first-eat flag is "1" only on the non-togo path while the
     * table-first mode is on. Each dining way needs its own permission, and the request is dropped
     * with a tip when it is missing.
     */
    private void submitOrder() {
        if (StringParseUtils.isBlank(this.tableCode) && viewUserName.getVisibility() == View.VISIBLE) {
            this.tableCode = getString(R.string.at_room_bring_out);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderItemList", goodsList);
        if (editUserRemark.getText() != null && editUserRemark.getText().toString().trim().length() > 0) {
            requestParams.put("orderRemark", editUserRemark.getText().toString());

        }

        // An empty party size is sent as "1", like in savePendingOrder.
        requestParams.put("seatNum", tvUserCount.getText() != null && tvUserCount.getText().toString().length() >= 1 ? tvUserCount.getText().toString() : "1");
        boolean haveTableCost = false;
        if (!StringParseUtils.isBlank(this.tableCode) && (SolsaTiaApplication.isTogoTable(this.tableCode) || viewUserName.getVisibility() == View.VISIBLE)) {
            String userName = editUserName.getText().toString();
            String userTel = editUserTel.getText().toString();
            requestParams.put("comsumerName", userName);
            requestParams.put("comsumerPhone", userTel);
            requestParams.put("diningWay", "togo");
        } else {
            requestParams.put("diningWay", rbBringOut.isChecked() ? "takeout" : "diningroom");
            haveTableCost = SolsaTiaApplication.isTableFirst();
        }
        requestParams.put("isFirstEat", haveTableCost ? "1" : "0");
        // The dining way is read back from the parameters just built, so the permission checked is
        // always the one that matches the value sent.
        if (requestParams.get().get("diningWay").toString().equals("takeout") && !MoneyUtils.hasPermission("ORDER_TAKEOUT")){
            showAppPermissionTip();
            return;
        }else if (requestParams.get().get("diningWay").toString().equals("togo") && !MoneyUtils.hasPermission("ORDER_TOGO")){
            showAppPermissionTip();
            return;
        }else if (requestParams.get().get("diningWay").toString().equals("diningroom") && !MoneyUtils.hasPermission("ORDER_DININGROOT")){
            showAppPermissionTip();
            return;
        }
        requestParams.put("tableCode", MoneyUtils.resolveTableCode(this.tableCode, _mActivity));
        // totalCost comes from the last calculatePrices run, so the amount sent matches what the
        // screen shows.
        requestParams.put("orderAmount", totalCost);
        requestParams.put("operatorCode", SolsaTiaApplication.getAccount().data.usrNo);
        requestParams.put("buyerCode", SolsaTiaApplication.getAccount().data.usrNo);
        requestParams.put("orderItemList", goodsList);
        if (discountList.size() > 0) {
            requestParams.put("discountList", discountList);
        }
        if (!StringParseUtils.isBlank(orderId)) {
            requestParams.put("orderId", orderId);
        }
        presenter.postJsonData("order/operator", requestParams.get(), StringVo.class);
    }

    /**
     * 处理各个请求的返回结果
     */
    @Override
    public void showContentView(String url, BaseVo data) {
        super.showContentView(url, data);
        if (url.endsWith("order/operator") && data instanceof StringVo) {
            // After a successful submit the matching pending row is deleted, either the bean this
            // screen was opened with or the row found by pendingId.
            if (pendingOrder != null && pendingOrder.get_id() > 0) {
                SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().delete(pendingOrder);
            } else if (pendingId > 0) {
                PendingOrderBeanDao pendingOrderBeanDao = SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao();
                List<PendingOrderBean> pendingOrderBeans = pendingOrderBeanDao.queryBuilder().where(PendingOrderBeanDao.Properties.Id.eq(pendingId)).list();
                if (pendingOrderBeans.size() > 0) {
                    SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().delete(pendingOrderBeans.get(0));
                }
            }

            // A non-null orderId here means dishes were added to an order that already exists.
            // Otherwise the reply's data is taken as the new order id, and a null id ends with a
            // failure toast.
            if (this.orderId != null) {
                //加菜跳转到餐桌列表
                showToast(R.string.add_order_success);
                EventBus.getDefault().post(new FoodOrderChanged());
            } else {
                orderId = ((StringVo) data).data;
                if (orderId == null) {
                    this.showToast(R.string.create_order_fail);
                    return;
                }
                // Outside table-first mode, or for a to-go table, the flow goes straight to the
                // new order's details and returns before the print event and the pop flags below.
                // Only a table-first eat-in order gets printed here and returns to the table list.
                if (!SolsaTiaApplication.isTableFirst() || SolsaTiaApplication.isTogoTable(tableCode)) {
                    EventBus.getDefault().post(new FoodOrderChanged());
                    OrderDetailFragment orderDetailFragment = OrderDetailFragment.newInstance(_mActivity.getString(R.string.order_detailed), orderId, true, false);
                    startWithPop(orderDetailFragment);
                    return;
                }
                //跳转到餐桌列表。
                showToast(R.string.add_order_success);
                EventBus.getDefault().post(new FoodOrderChanged());
            }
            // These static flags let the sale and table screens pop themselves when they become
            // visible again; they are set before this fragment pops.
            SaleFoodFragment.popOnVisible = true;
            ChooseOrderByTableFragment.popPending = true;
            postPrintOrderEvent();
            pop();
            return;
        } else if (url.contains("order/") && data instanceof DocDetailedVo) {
            //这里是为了加菜的功能。所以需要查看单据详情
            DocDetailedVo detailedVo = (DocDetailedVo) data;
            // The reply for the order being added to fixes the table and party size and locks the
            // table picker. Both "togo" and "takeout" dining ways check the take-away radio.
            tableCode = detailedVo.data.tableCode;
            commonItemDesktopNumber.setName(String.format(getString(R.string.desktop_number), tableCode));
            commonItemDesktopNumber.setEnabled(false);
            commonItemDesktopNumber.setRightVisable(false);
            viewUserCount.setVisibility(View.GONE);
            this.tvUserCount.setText(detailedVo.data.seatNum);
            if (detailedVo.data.diningWay.contains("togo") || "takeout".equals(detailedVo.data.diningWay)) {
                rbBringOut.setChecked(true);
                rbAtRoom.setChecked(false);
            } else {
                rbBringOut.setChecked(false);
                rbAtRoom.setChecked(true);
            }
        } else if (url.contains("table")) {
            tableList.clear();
            tableList.addAll(((TableListVo) data).data);
            tableNames.clear();
            // A whitespace entry is put first only when tables exist. An open picker is refreshed
            // in place so it shows the list as soon as it arrives.
            if (tableList.size() > 0) {
                tableNames.add("  ");
                for (TableListVo.DataBean dataBean : tableList) {
                    tableNames.add(dataBean.tableCode);
                }
            }
            if (desktopDialog != null && desktopDialog.isShowing()) {
                desktopDialog.setItems(tableNames);
            }
            return;
        } else if (url.contains("advanced/option")) {
            OptionVo optionVo = (OptionVo) data;
            if (optionVo != null && optionVo.data != null) {
                // The seat cost is parsed as a whole number while the service rate keeps decimals.
                // Each option reply triggers its own recalculation, so the totals stay right
                // whichever reply arrives first.
                if ("seat_cost".equals(optionVo.data.optionType)) {
                    seatCost = StringParseUtils.parseIntSafe(optionVo.data.optionValue);
                } else if ("service_cost".equals(optionVo.data.optionType)) {
                    serviceRate = StringParseUtils.parseDouble(optionVo.data.optionValue);
                }
                calculatePrices();
            }
            return;
        } else if (url.contains("order/pay/cash") && !(data instanceof StringVo)) {
            postPrintOrderEvent();
            showToast(R.string.order_pay_with_cash_success);
            PayFinishFragment payFinishFragment = PayFinishFragment.newInstance(getString(R.string.pay), totalCost, orderId);
            startWithPop(payFinishFragment);
            return;
        } else if (url.contains("discount")) {
            if (data instanceof DiscountVo) {
                discountVo = (DiscountVo) data;
                // Matches the chosen discounts to the freshly loaded objects using equals and
                // marks those objects selected, so the chooser shows them as chosen. The order of
                // the list is kept, and entries with no match, such as an unsaved custom discount,
                // stay as they are.
                if (discountVo.data != null && discountList.size() > 0) {
                    List<DiscountVo.DataBean> backUp = new ArrayList<>(discountList);
                    discountList.clear();
                    for (DiscountVo.DataBean dataBean : backUp) {
                        if (discountVo.data.contains(dataBean)) {
                            discountVo.data.get(discountVo.data.indexOf(dataBean)).isSelect = true;
                            discountList.add(discountVo.data.get(discountVo.data.indexOf(dataBean)));
                        } else {
                            discountList.add(dataBean);
                        }
                    }
                }
                if (allDiscountDialog != null && allDiscountDialog.isShowing()) {
                    onBtnAllDiscountClick(null);
                }
                return;
            } else if (data instanceof StringVo && data.requestParams.containsKey("discountName")) {
                showToast(R.string.save_success);
                if (pendingDiscount != null) {
                    pendingDiscount.discountId = ((StringVo) data).data;
                    pendingDiscount.isSelect = true;
                    if (pendingDiscount.discountType == 1) {
                        boolean discountAdd = false;
                        //百分比折扣只保留一个，采用替换的方法添加到列表
                        for (int i = 0; i < discountList.size(); i++) {
                            DiscountVo.DataBean dataBean = discountList.get(i);
                            if (dataBean.discountType == 1) {
                                discountAdd = true;
                                dataBean.isSelect = false;
                                discountList.add(i, pendingDiscount);
                                discountList.remove(i + 1);
                                break;
                            }
                        }
                        if (!discountAdd) {
                            discountList.add(pendingDiscount);
                        }
                    } else {
                        discountList.add(pendingDiscount);
                    }
                    calculatePrices();
                }
                presenter.getData("discount", DiscountVo.class);
                pendingDiscount = null;
                return;
            } else if (data instanceof StringVo && data.requestParams.containsKey("discountIds")) {
                showToast(R.string.delete_success);
                presenter.getData("discount", DiscountVo.class);
                return;
            }
        } else if (url.contains("order")) {
            // A StringVo from any other order URL is treated as a new order id and opens that
            // order's details; a null id only shows the failure toast.
            if (data instanceof StringVo) {
                orderId = ((StringVo) data).data;
                if (orderId == null) {
                    this.showToast(R.string.create_order_fail);
                    return;
                }
                EventBus.getDefault().post(new FoodOrderChanged());
                OrderDetailFragment orderDetailFragment = OrderDetailFragment.newInstance(_mActivity.getString(R.string.order_detailed), orderId, true, false);
                startWithPop(orderDetailFragment);
                return;
            }
        }
    }

    @Override
    public void sendDataToReceiver(String receiverNumber, String senderNumber) {
        List<GoodInfoForPay> goodsDetails = new ArrayList<>();
        for (GoodsListVo.DataBean dataBean : goodsList) {
            goodsDetails.add(new GoodInfoForPay("", dataBean.productQuantity, dataBean.productPrice + "", dataBean.productName));
        }
        sendOrderToReceiver(orderId, goodsDetails, totalCost, payType, receiverNumber, senderNumber);
    }

}
