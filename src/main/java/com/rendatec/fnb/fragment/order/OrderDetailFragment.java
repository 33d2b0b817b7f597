/*
 * Shows the detail of one order and runs the actions that can be taken on it. The order is loaded
 * by id, and its items are split into display groups: unconfirmed items, this order's items, and
 * items carried over from other tables or receipts. The screen then shows totals, whole-order
 * discounts, returned and cancelled items, and buttons that depend on the order's status. From the
 * buttons the user can confirm, pay, finish, return, cancel, print, or void a paid order. Voiding
 * first cancels the invoice through a signed request, then refunds a card payment through a pay
 * server or calls order/refundall. Every network reply comes back through showContentView, which
 * picks its branch by URL substring, and most successful changes fetch the order again so
 * renderOrderDetail redraws from server state.
 */
package com.rendatec.fnb.fragment.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.MainActivity;
import com.rendatec.fnb.adapter.OrderDetailFoodsAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.ChooseDiscountDialog;
import com.rendatec.fnb.dialog.FoodPriceModifyDialog;
import com.rendatec.fnb.dialog.ReturnAllResultDialog;
import com.rendatec.fnb.dialog.ReturnReasonDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.foods.PayFinishFragment;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.invoice.InvoiceDetailFragment;
import com.rendatec.fnb.fragment.invoice.InvoiceDetailOnLineFragment;
import com.rendatec.fnb.fragment.invoice.PrintInvoiceSettingFragment;
import com.rendatec.fnb.greendao.InvoiceInfoBeanDao;
import com.rendatec.fnb.invoice.InvoiceCallback;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.bean.InvoiceCancelBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceUpdateBean;
import com.rendatec.fnb.invoice.bean.StringMsgBean;
import com.rendatec.fnb.model.bus.PrintFinishEvent;
import com.rendatec.fnb.model.bus.PrintOrderEvent;
import com.rendatec.fnb.model.entity.CustomPayTypeVo;
import com.rendatec.fnb.model.entity.DiscountVo;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.GoodInfoForPay;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.InvoiceDetailVo;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.model.entity.PayResponVo;
import com.rendatec.fnb.model.entity.PayTokenVo;
import com.rendatec.fnb.model.entity.ReturnAllResultVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.winds.widget.usage.ToastView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment driven by a CommonPresenter. Its getData, postJsonData, putData and delData calls reply
 * asynchronously, into showContentView on success and onError on failure. Fields shared between
 * those callbacks carry the discount and void flows across several round trips. It also overrides
 * checkHasPayByYyCard, getPayToken and sendDataToReceiver, which the inherited payment code calls.
 */
public class OrderDetailFragment extends BaseBackFragment<CommonPresenter> {

    /**
     * Views bound through ButterKnife. renderOrderDetail and its helper methods rewrite all of
     * them on every order reload, so any default a status branch relies on must be reset before
     * that branch runs.
     */
    @BindView(R.id.tv_print) TextView tvPrint;
    @BindView(R.id.view_bottom) View viewBottom;
    @BindView(R.id.view_menu) View viewMenu;
    @BindView(R.id.view_order_detail_food_from_other_order) LinearLayout viewOrderDetailFoodFromOtherOrder;
    @BindView(R.id.tv_need_to_pay) TextView tvNeedToPay;
    @BindView(R.id.tv_discount_all) TextView tvDiscountAll;
    @BindView(R.id.view_buy) View viewBuy;
    @BindView(R.id.rv_food_list_return) RecyclerView rvFoodListReturn;
    @BindView(R.id.tv_desktop_cost_return) TextView tvDesktopCostReturn;
    @BindView(R.id.tv_food_cost_return) TextView tvFoodCostReturn;
    @BindView(R.id.tv_service_cost_return) TextView tvServiceCostReturn;
    @BindView(R.id.tv_cost_count_return) TextView tvCostCountReturn;
    /**
     * Field named tvToReturn but bound to tv_already_return. Its label changes with the order
     * status (cancel, return goods, or void), and onBtnReturnClick chooses its action from the
     * same status.
     */
    @BindView(R.id.tv_already_return) TextView tvToReturn;
    @BindView(R.id.view_return) LinearLayout viewReturn;
    @BindView(R.id.tv_cost_count) TextView tvCostCount;
    @BindView(R.id.tv_service_cost) TextView tvServiceCost;
    @BindView(R.id.tv_desktop_cost) TextView tvDesktopCost;
    @BindView(R.id.tv_food_order_detail_food_count_return) TextView tvFoodOrderDetailFoodCountReturn;
    @BindView(R.id.tv_food_order_detail_food_count_cancel) TextView tvFoodOrderDetailFoodCountCancel;
    @BindView(R.id.btn_submit_order) Button btnSubmit;
    @BindView(R.id.tv_user_count) TextView tvUserCount;
    @BindView(R.id.rv_food_list_cancel) RecyclerView rvFoodListCancel;
    @BindView(R.id.tv_desktop_cost_cancel) TextView tvDesktopCostCancel;
    @BindView(R.id.tv_food_cost_cancel) TextView tvFoodCostCancel;
    @BindView(R.id.tv_service_cost_cancel) TextView tvServiceCostCancel;
    @BindView(R.id.tv_cost_count_cancel) TextView tvCostCountCancel;
    @BindView(R.id.view_cancel) LinearLayout viewCancel;
    @BindView(R.id.view_need_to_pay) View viewNeedToPay;
    @BindView(R.id.view_all_discount_detail) LinearLayout viewAllDiscountDetail;
    @BindView(R.id.view_desktop_coast) View viewDesktopCost;
    @BindView(R.id.view_service_cost) View viewServiceCost;
    @BindView(R.id.tv_user_pay_type) TextView tvUserPayType;
    @BindView(R.id.view_user_count) View viewUserCount;
    @BindView(R.id.view_user_time) View viewUserTime;
    @BindView(R.id.tv_user_time) TextView tvUserTime;
    @BindView(R.id.tv_time) TextView tvTime;
    @BindView(R.id.tv_order_id) TextView tvOrderId;
    @BindView(R.id.tv_user_controller) TextView tvUserController;
    @BindView(R.id.tv_user_pay_status) TextView tvUserPayStatus;
    @BindView(R.id.tv_eat_type) TextView tvEatType;
    @BindView(R.id.tv_user_remark) TextView tvUserRemark;
    /**
     * Header row that shows either the take-away code or the table name, with the consumer name
     * and phone, or the serial number, as its value.
     */
    @BindView(R.id.common_item_desktop_number) CommonItem commonItemDesktopNumber;

    /**
     * Static, so these flags are shared by every instance of this fragment. initView copies them
     * from the arguments only when the keys are present. renderOrderDetail consumes each one once
     * after an order loads and then calls the submit or return handler as if the button had been
     * clicked.
     */
    public static boolean pendingSubmit = false;
    public static boolean pendingReturn = false;
    /**
     * Static counter of refund replies whose status contains neither "succ" nor "refund". It is
     * reset to 0 on a successful refund or when cash refund is chosen. From the fifth failure on,
     * every further failure offers the cash fallback dialog. Because it is static, the count
     * carries over between visits to the screen.
     */
    private static int refundFailCount = 0;
    /**
     * Adapter whose row was last put into inline price editing. onBackPressedSupport uses it to
     * leave edit mode before any other back handling.
     */
    private OrderDetailFoodsAdapter lastEditedAdapter;
    /**
     * Created on first use and then reused. The constructor argument 2 is the mode used for
     * cancelled items; returnFoodsAdapter below is built with mode 1 for returned items.
     */
    private OrderDetailFoodsAdapter cancelFoodsAdapter;
    private OrderDetailFoodsAdapter returnFoodsAdapter;
    /**
     * Custom pay ways from the custompayway reply. This stays null until that reply arrives, and
     * is passed as it is to the pay dialog and to OrderReturnFragment.
     */
    private List<CustomPayTypeVo.DataBean> payTypes = null;
    /**
     * Server list of saved discounts. Its DataBean objects are matched against selectedDiscounts
     * with contains and indexOf, so matching depends on DataBean equality, not identity.
     */
    private DiscountVo discountData;
    private ChooseDiscountDialog discountDialog;
    /**
     * Latest order from an "order/<id>" reply. It stays null until the first reply, so the
     * handlers that can run earlier check it first.
     */
    private DocDetailedVo.OrderDetailed orderDetail;
    /**
     * Last EditText that isOutsideEditText saw holding focus. clearFocusOnTouch clears its focus
     * when a touch lands outside it.
     */
    private EditText focusedEditText = null;
    private String orderId;
    private FoodPriceModifyDialog modifyPriceDialog;
    /**
     * Custom discount built in DiscountDialog. If the user chose to save it, it waits here until
     * the "discount" POST returns its new id, then it is added to the order and the field is reset
     * to null.
     */
    private DiscountVo.DataBean pendingDiscount;
    private com.rendatec.fnb.dialog.DiscountDialog discountInputDialog;
    private double seatAmount = 0;//座位费
    private double serveAmount = 0;//服务费
    private double nopayAmount = 0;//未支付的金额
    /**
     * Set in renderOrderDetail as the list value of the remaining items minus the goods part of
     * orderAmount. It is handed to the pay dialog and to OrderReturnFragment.
     */
    private double returnableAmount = 0; //商品原价合计与订单商品实收金额之差
    /**
     * Every item with a remaining (not refunded) quantity, across all origin groups. These are the
     * same DataBean objects the group adapters show, so edits made in the adapters or dialogs are
     * what submitOrderChanges sends as orderItemList.
     */
    private List<GoodsListVo.DataBean> normalFoods = new ArrayList<>();
    /**
     * Refunded portions only. Each entry is a clone of its item, with productQuantity set to the
     * refunded count.
     */
    private List<GoodsListVo.DataBean> returnFoods = new ArrayList<>();
    /**
     * A LinkedHashMap, so sections are drawn in insertion order. renderOrderDetail inserts the two
     * fixed keys first, which puts unconfirmed items and this order's items above other-origin
     * groups; those follow in the order they are first seen.
     */
    private Map<String, List<GoodsListVo.DataBean>> foodsByOrigin = new LinkedHashMap<>();  //按来源分组的商品：未确认的、本订单的以及来自其他订单的

    /**
     * Whole-order discounts sent as discountList by submitOrderChanges. The replace loops keep at
     * most one percentage entry, in the position of the one it replaced.
     */
    private List<DiscountVo.DataBean> selectedDiscounts = new ArrayList<>();

    /**
     * Amount still open to another discount after all selected discounts are applied, never below
     * 0. renderDiscounts sets it. It blocks new discounts when it is 0 or less and is the base
     * amount given to DiscountDialog.
     */
    private double discountableAmount = 0;  //可参与整单优惠的金额

    /**
     * Argument keys. THIS_ORDER_FOODS_KEY and UNCONFIRM_FOODS_KEY are also the two fixed group
     * keys in foodsByOrigin. Every other group key is built from localized text.
     */
    public static String SHOW_PAY_KEY = "KEY_SHOW_PAY";
    public static String ORDER_ID_KEY = "KEY_GOODS_CAR_LIST";
    public static String THIS_ORDER_FOODS_KEY = "KEY_FOR_MAP_FOOD_THIS_ORDER";
    public static String UNCONFIRM_FOODS_KEY = "KEY_FOR_MAP_FOOD_THIS_ORDER_UNCONFIRM";


    /**
     * Sets only the title and the order id. No show-pay or show-return keys are written, so
     * initView leaves the static pendingSubmit and pendingReturn flags as they already were.
     */
    public static OrderDetailFragment newInstance(String title, String orderId) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        args.putString(ORDER_ID_KEY, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * showPay and showReturn make the screen run the submit action or the return action once,
     * right after the order next loads and is rendered.
     */
    public static OrderDetailFragment newInstance(String title, String orderId, boolean showPay, boolean showReturn) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        args.putBoolean(SHOW_PAY_KEY, showPay);
        args.putBoolean("KEY_SHOW_RETURN", showReturn);
        args.putString(ORDER_ID_KEY, orderId);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * Finds the first "yykpay" payment that no refund has cancelled yet. Payments with category
     * "pay" and returnAmount 0 are the candidates. Rows with category "refund", or with any
     * returnAmount above 0, are refunds. A candidate is dropped when some refund's returnAmount
     * exactly equals its payAmount. Example: payments of 100 and 50 with one refund row of
     * returnAmount 100 leave the 50 payment, which is returned. A null or empty list, or no
     * candidate left, gives null.
     */
    private DocDetailedVo.PayVo findRefundablePay(List<DocDetailedVo.PayVo> orderPayList) {

        List<DocDetailedVo.PayVo> result = new ArrayList<>();
        List<DocDetailedVo.PayVo> payList = new ArrayList<>();
        List<DocDetailedVo.PayVo> returnList = new ArrayList<>();

        if (orderPayList != null && orderPayList.size() > 0) {
            for (DocDetailedVo.PayVo pay : orderPayList) {
                // Because && binds tighter than ||, the refund test below reads as "yykpay and
                // (category refund, or returnAmount above 0)". So a "pay" row that already carries
                // a returnAmount counts as a refund, not as a candidate.
                if (!StringParseUtils.isBlank(pay.payWay) && pay.payWay.equals("yykpay") && !StringParseUtils.isBlank(pay.payCategory) &&
                        "pay".equals(pay.payCategory) && pay.returnAmount == 0) {
                    payList.add(pay);
                } else if (!StringParseUtils.isBlank(pay.payWay) && pay.payWay.equals("yykpay") &&
                        (!StringParseUtils.isBlank(pay.payCategory) && "refund".equals(pay.payCategory)
                                || pay.returnAmount > 0)) {
                    returnList.add(pay);
                }
            }

            // Amounts are compared with exact double equality, and a single refund row can cancel
            // every payment of the same amount.
            for (DocDetailedVo.PayVo pay : payList) {
                boolean find = false;
                for (DocDetailedVo.PayVo returnPay : returnList) {
                    if (pay.payAmount == returnPay.returnAmount) {
                        find = true;
                        break;
                    }
                }

                if (!find) {
                    result.add(pay);
                }
            }
        }

        // With several candidates left, the first in list order wins.
        return result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Void reason entered by the user. It is kept for the whole void flow and read again by the
     * invoice cancel request, the cash fallback, and order/refundall.
     */
    private String refundReason;

    private ReturnReasonDialog obsoleteRemindDialog;

    /**
     * Asks for the void reason in a dialog that is created once and reused.
     */
    private void showObsoleteRemindDialog() {
        if (obsoleteRemindDialog == null) {
            obsoleteRemindDialog = new ReturnReasonDialog(_mActivity);
            obsoleteRemindDialog.setTitleText(getString(R.string.obsolete_remind_title));
            obsoleteRemindDialog.setMessageText(getString(R.string.obsolete_remind_detail));
            obsoleteRemindDialog.setOnReasonListener(new ReturnReasonDialog.OnReasonListener() {
                @Override
                public void onReason(boolean submitClick, String reason) {
                    // A reason is accepted only when it is non-blank and at most 20 characters. A
                    // submit click with a blank reason, or one that is too long, gets a matching
                    // toast and the dialog result is ignored.
                    if (submitClick && !StringParseUtils.isBlank(reason) && reason.length() <= 20) {
                        refundReason = reason;
                        // A refundable card payment needs the pay server address, so the flow
                        // stops here with a toast when that address is blank. Otherwise
                        // prepareRefund starts at the invoice step.
                        if (findRefundablePay(orderDetail.orderPayList) != null && StringParseUtils.isBlank(SolsaTiaApplication.getPayServerIp())) {
                            showToast(R.string.refund_ip_empty_tip);
                        } else {
                            prepareRefund(reason);
                        }
                    } else if (submitClick) {
                        if (!StringParseUtils.isBlank(reason) && reason.length() > 20) {
                            showToast(R.string.cancel_invoice_reason_limit);
                        } else {
                            showToast(R.string.please_enter_cancel_invoice_reason);
                        }
                    }
                }
            });
        }

        // Guards against calling show twice on the same reused dialog.
        if (!obsoleteRemindDialog.isShowing()) {
            obsoleteRemindDialog.show();
        }
    }

    /**
     * 修改商品价格
     */
    private void showPriceEditDialog(int position, GoodsListVo.DataBean food) {
        // Any open price dialog is dismissed and a new one is built for the tapped item.
        if (modifyPriceDialog != null && modifyPriceDialog.isShowing()) {
            modifyPriceDialog.dismiss();
        }
        modifyPriceDialog = new FoodPriceModifyDialog(_mActivity, position, food);
        // The count is locked so that only the price can be changed here.
        modifyPriceDialog.setCountEditable(false);
        // The dialog is given the adapter's own DataBean, which normalFoods also holds.
        // Resubmitting the order after a change therefore sends whatever the dialog wrote into
        // that bean.
        modifyPriceDialog.setOnModifyListener(new FoodPriceModifyDialog.OnPriceModifyListener() {
            @Override
            public void onModified(Dialog dialog, int position, GoodsListVo.DataBean data) {
                //调用接口修改订单
                submitOrderChanges();
            }
        });
        modifyPriceDialog.show();
    }

    /**
     * Registered with MainActivity in onAttach and removed in onDetach, so every touch the
     * activity dispatches while this fragment is attached reaches clearFocusOnTouch.
     */
    private MainActivity.MyOnTouchListener touchListener = new MainActivity.MyOnTouchListener() {
        @Override
        public void onTouch(MotionEvent ev) {
            clearFocusOnTouch(ev);
        }
    };

    /**
     * 点击界面收回价格输入
     */
    private void clearFocusOnTouch(MotionEvent ev) {
        // Acts only on ACTION_DOWN. When the focused view is an EditText and the touch falls
        // outside it, the keyboard is hidden and the field loses focus, which ends inline price
        // entry by tapping elsewhere.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = _mActivity.getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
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
     * 触摸点是否落在当前获得焦点的输入框之外
     */
    public boolean isOutsideEditText(View view, MotionEvent event) {
        // Also records the focused EditText in focusedEditText as a side effect. A null view, or
        // one that is not an EditText, gives false.
        boolean outside = false;
        if (view != null && view instanceof EditText) {
            focusedEditText = (EditText) view;
            // Bounds come from getLocationInWindow plus the view's width and height, and are
            // compared with the event's X and Y.
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = view.getHeight() + top;
            int right = view.getWidth() + left;
            // The comparisons are strict, so the edge pixels count as outside. Example: left 100
            // and width 50 give bounds 100 to 150; x = 100 is outside, x = 120 is inside.
            if (!(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom)) {
                outside = true;
            }
        }
        return outside;
    }

    /**
     * Becomes true once the invoice is cancelled, the card refund succeeds, or order/refundall is
     * requested. After that, going back asks for confirmation, and an invoice detail reply that
     * still finds a valid invoice retries the cancellation.
     */
    private boolean refundStarted = false;
    /**
     * Values set in this class: 1 invoice cancelled, 2 card refund succeeded, 3 cash fallback
     * chosen, 4 refundall replied, 0 not started. checkRefundInterrupted logs only stages other
     * than 0 and 4.
     */
    private int refundStage = 0; //退款流程所处的阶段，中断时用于记录日志

    /**
     * Handles the pay server's refund reply in three ways, chosen by substring of its status text.
     */
    private void handleRefundResponse(PayResponVo response) {
        LogUtils.d("******messageReceived" + JSON.toJSONString(response));
        // "succ" is tested first, so a status containing both "succ" and "refund" takes this
        // branch. Success goes straight on to order/refundall without the cash flag, so the server
        // records the card refund.
        if (response.status.contains("succ")) {
            refundStage = 2;  //已经退款
            refundStarted = true;
            LogUtils.d("******第三方退款成功,现在跟本地后台完成退款汇报");
            refundFailCount = 0;
            cancelOrderRefund(refundReason);
        } else if (response.status.contains("refund")) {
            // The pay server's message is shown in a plain alert, and no state changes.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(response.message).setPositiveButton(getMess(R.string.str_confirm2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface pDialog, int pWatch) {
                }
            }).create().show();
        } else {
            // Any other status counts as a failure. Each failure shows a toast and adds to
            // AppLogger's error count.
            refundFailCount++;
            LogUtils.d("退款出错：：：" + JSON.toJSONString(response));
            this.showToast(response.message);
            // The count only rises until a success or a cash choice resets it. Failures 1 to 4
            // show only a toast; the fifth failure, and every one after it, also shows the cash
            // fallback dialog.
            if (refundFailCount >= 5) {  // 多次失败后允许改用现金退款
                final TwoButtonDialog confirmDialog = new TwoButtonDialog(getContext());
                confirmDialog.setTitleText(getString(R.string.yy_card_refund_fail));
                confirmDialog.setMessage(getString(R.string.yy_card_refund_fail_remind));
                confirmDialog.setMessageColor(getResources().getColor(R.color.red));
                confirmDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                    @Override
                    public void result(boolean result) {
                        // Confirming the dialog asks the server to void the order with a cash
                        // refund. Declining only logs and leaves the order as it was.
                        if (result) {
                            // 使用现金退款
                            refundStage = 3;
                            LogUtils.d("悠游卡退款出错》》使用现金方式退款！");
                            refundFailCount = 0;
                            requestRefundAll(refundReason, true);
                        } else if (refundStarted) {
                            // refundStarted being true means an earlier step of this void, such as
                            // cancelling the invoice, has already gone through.
                            LogUtils.d("悠游卡退款出错》》作废中断》》》发票已经作废！！！！");
                            AppLogger.resetErrorCount();
                        } else {
                            LogUtils.d("悠游卡退款出错》》作废中断！！》》" + refundStage);
                        }
                    }
                });
                confirmDialog.show();
            }
            AppLogger.onErrorCounted();
        }
    }


    /**
     * A reply that has data opens the result dialog. Continue-sale replaces this screen with a
     * sale screen seeded from orderDetail; otherwise the screen closes. Because the order was
     * re-requested just before this call, orderDetail here is still the copy from before the void.
     */
    private void showReturnAllResult(ReturnAllResultVo resultVo) {
        if (resultVo != null && resultVo.data != null) {
            ReturnAllResultDialog resultDialog = new ReturnAllResultDialog(_mActivity, resultVo);
            resultDialog.setOnResultListener(new ReturnAllResultDialog.OnResultConfirmListener() {
                @Override
                public void onResult(boolean continueSale) {
                    if (continueSale) {
                        startWithPop(SaleFoodFragment.newInstanceWithOrder(
                                SolsaTiaApplication.getShopName(), orderDetail
                        ));
                    } else {
                        pop();
                    }
                }
            });
            resultDialog.show();
        } else {
            showToast(getString(R.string.return_success));
        }
    }

    /**
     * The invoice chosen for cancellation, taken from the local database or from the online
     * lookup.
     */
    private InvoiceInfoBean cancelInvoice;  //需要作废的发票对象
    /**
     * First online invoice with status 1, set by the invoice detail reply. prepareRefund and the
     * invoice button both read it.
     */
    private InvoiceInfoBean onlineInvoice;   //在线查询到的有效发票
    /**
     * Random value produced by InvoiceManager, sent alongside the token in the invoice/sign
     * request, and passed again with the returned signature to cancelInvoice.
     */
    private String invoiceSignParam;
    /**
     * Only the value 2 is assigned in this class, and the invoice/sign reply acts only when
     * invoiceStep is 2.
     */
    private int invoiceStep;  //发票作废当前所处的步骤，2 表示正在获取签名
    /**
     * Picks the next step of the void flow. If an invoice exists and invoice user data is present,
     * a signature is requested for cancelling it. If an invoice exists but there is no user data,
     * a dialog with no buttons explains that the order cannot be refunded. Failing both, a
     * refundable card payment leads to the refund token request, and if there is none the order is
     * voided directly. After a successful cancel this method runs again with onlineInvoice already
     * null; whether a local invoice still matches then depends on its stored status.
     */
    private void prepareRefund(String reason) {
        // Reads local invoices for this order with status 1, newest id first.
        List<InvoiceInfoBean> localInvoiceList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder()
                .where(InvoiceInfoBeanDao.Properties.OrderId.eq(orderId), InvoiceInfoBeanDao.Properties.Status.eq(1))
                .orderDesc(InvoiceInfoBeanDao.Properties.Id).list();

        //进行发票作废操作
        if (((localInvoiceList != null && localInvoiceList.size() > 0) || (onlineInvoice != null && !StringParseUtils.isBlank(onlineInvoice.getInvoiceNumber())))
                && InvoiceManager.getInstance().getUserData() != null) {
            // The reason is stored again because this method is also entered from the invoice
            // callbacks and the retry path.
            refundReason = reason;
            // A local invoice is preferred over the online one.
            cancelInvoice = (localInvoiceList != null && localInvoiceList.size() > 0) ? localInvoiceList.get(0) : onlineInvoice;
            invoiceSignParam = InvoiceManager.getInstance().generateRandomNumber();
            invoiceStep = 2;

            // The signed payload is the invoice token and the random value joined by a comma. The
            // reply arrives in showContentView's invoice/sign branch.
            presenter.postJsonData("invoice/sign", new RequestParams().put("data", InvoiceManager.getInstance().getUserData().getInvoiceToken() + "," + invoiceSignParam).get(), StringVo.class);
        } else if (((localInvoiceList != null && localInvoiceList.size() > 0) || (onlineInvoice != null && !StringParseUtils.isBlank(onlineInvoice.getInvoiceNumber()))) && InvoiceManager.getInstance().getUserData() == null) {
            // hideButtons leaves the dialog with no action. The void stops here for orders that
            // have an invoice on a device without invoice login.
            final TwoButtonDialog confirmDialog = new TwoButtonDialog(getContext());
            confirmDialog.hideButtons();
            confirmDialog.setTitleText(getString(R.string.order_has_invoice_device_can_not_refund));
            confirmDialog.show();
        } else if (findRefundablePay(orderDetail.orderPayList) != null) {
            // Reached only when no invoice blocks the refund and an unrefunded "yykpay" payment
            // exists.
            requestRefundToken();  //进行退款操作
        } else {
            cancelOrderRefund(reason);
        }
    }


    /**
     * 通过接口作废订单并退款
     */
    private void requestRefundAll(String reason, boolean useCash) {
        // Set before the request, so a back press while the request is pending goes through
        // checkRefundInterrupted.
        refundStarted = true;
        RequestParams refundParams = new RequestParams()
                .put("cancelCause", reason)
                .put("operatorCode", SolsaTiaApplication.getOperatorCode())
                .put("orderId", orderId);

        // Flags this void as refunding the card payment in cash. Only the handleRefundResponse
        // fallback passes true.
        if (useCash) {
            refundParams.put("isYYKPayUseCashRefund", "Y");
        }

        // The reply is handled by showContentView's order/refundall branch, and a failure by
        // onError, which logs it.
        presenter.putData("order/refundall", refundParams.get(), ReturnAllResultVo.class, true);
    }

    /**
     * Installed on the progress dialog while the pay server refund runs. It consumes the back key
     * and shows a toast, so the user cannot dismiss the wait by pressing back. The reply and
     * onError both remove it.
     */
    private static boolean handleDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键并给出提示
            ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.pos_to_x990_message_9));
            return true;
        }
        return false;
    }

    /**
     * The token request goes to order/paytoken. This class's showContentView has no branch for
     * that URL, so only super.showContentView handles the reply.
     */
    private void requestRefundToken() {
        getPayToken("refund");
    }

    /**
     * Voids without the cash flag. It is used when no card refund is needed or after the card
     * refund has succeeded.
     */
    private void cancelOrderRefund(String refundReason) {
        requestRefundAll(refundReason, false);
    }

    /**
     * Opens the custom discount input, using the current discountableAmount as its base.
     */
    private void showDiscountInputDialog() {
        if (discountInputDialog != null && discountInputDialog.isShowing()) {
            discountInputDialog.dismiss();
        }
        discountInputDialog = new com.rendatec.fnb.dialog.DiscountDialog(_mActivity, discountableAmount);
        discountInputDialog.setListener(new com.rendatec.fnb.dialog.DiscountDialog.OnDiscountConfirmListener() {
            @Override
            public void onConfirm(String discountName, double discountAmount, double discountPercent, int discountType, boolean isSavedByYourSelf) {

                // The new discount is marked selected before it is saved or added.
                pendingDiscount = new DiscountVo.DataBean();
                pendingDiscount.discountAmount = discountAmount;
                pendingDiscount.discountName = discountName;
                pendingDiscount.discountPercentage = discountPercent;
                pendingDiscount.discountType = discountType;
                pendingDiscount.isSelect = true;

                // A discount to be saved is first posted to "discount". The showContentView reply
                // then attaches the returned id and adds it to the order, so nothing is submitted
                // here.
                if (isSavedByYourSelf) {
                    RequestParams reqParams = new RequestParams();
                    reqParams.put("discountName", discountName);
                    reqParams.put("discountAmount", MoneyUtils.formatPlain(discountAmount));
                    reqParams.put("discountPercentage", discountPercent);
                    reqParams.put("discountType", discountType);
                    presenter.postJsonData("discount", reqParams.get(), StringVo.class); //先保存成功后在加入订单
                } else {

                    // A percentage discount (type 1) replaces the first type-1 entry already
                    // selected. Inserting at i moves the old entry to i + 1, and removing i + 1
                    // drops it, so the new one takes its position. With no type-1 entry present it
                    // is appended.
                    if (pendingDiscount.discountType == 1) {
                        boolean replaceDone = false;

                        for (int i = 0; i < selectedDiscounts.size(); i++) {
                            DiscountVo.DataBean dbean = selectedDiscounts.get(i);
                            if (dbean.discountType == 1) {
                                dbean.isSelect = false;
                                selectedDiscounts.add(i, pendingDiscount);// 替换当前的比例类型的优惠。
                                selectedDiscounts.remove(i + 1);

                                replaceDone = true;
                                break;
                            }
                        }

                        if (!replaceDone) {
                            selectedDiscounts.add(pendingDiscount);
                        }
                    } else {
                        selectedDiscounts.add(pendingDiscount);
                    }

                    // Sends the updated discount list. The reply triggers a reload, and
                    // renderDiscounts then recomputes every total.
                    submitOrderChanges();
                }

                // Local estimate until that reload. Example: with 200 open, a 90 percent discount
                // leaves 180; a type-2 amount is added just as renderDiscounts adds it.
                if (discountType == 2) {  //现金折扣   计算可以减去的钱
                    discountableAmount += discountAmount;
                } else {  //减去的是当前的金额乘以折扣
                    discountableAmount = discountableAmount * discountPercent / 100;
                }
            }
        });
        discountInputDialog.show();
    }

    /**
     * Rebuilds the whole screen from orderDetail. It runs after every order fetch, so it must
     * reset every list and view state it touches.
     */
    private void renderOrderDetail() {

        // A take-away order ("togo" substring) with a serial number shows the take-away code.
        // Every other order shows its table name.
        if (orderDetail.diningWay.contains("togo") && !StringParseUtils.isBlank(orderDetail.orderSerialNo)) {
            commonItemDesktopNumber.setName(getString(R.string.take_away_code) + orderDetail.orderSerialNo);
        } else {
            commonItemDesktopNumber.setName(String.format(getString(R.string.desktop_number), MoneyUtils.getTableName(orderDetail.tableCode, SolsaTiaApplication.getInstance())));
        }

        commonItemDesktopNumber.setRightVisable(false);

        // Name and phone are shown only when both are present. Otherwise the serial number is
        // shown, and if neither exists the previous value is left in place.
        if (!StringParseUtils.isBlank(orderDetail.comsumerName) && !StringParseUtils.isBlank(orderDetail.comsumerPhone)) {
            commonItemDesktopNumber.setValue(orderDetail.comsumerName + "/" + orderDetail.comsumerPhone);
        } else if (!StringParseUtils.isBlank(orderDetail.orderSerialNo)) {
            commonItemDesktopNumber.setValue(getString(R.string.print_order_serial_number) + orderDetail.orderSerialNo);
        }

        // The lists are cleared and the two fixed groups inserted first. This fixes the section
        // order to unconfirmed items, then this order's items, ahead of any other-origin group.
        normalFoods.clear();
        returnFoods.clear();
        foodsByOrigin.clear();
        foodsByOrigin.put(UNCONFIRM_FOODS_KEY, new ArrayList<GoodsListVo.DataBean>());
        foodsByOrigin.put(THIS_ORDER_FOODS_KEY, new ArrayList<GoodsListVo.DataBean>());

        // List value of the items that have not been refunded, used for returnableAmount. Each
        // price part is multiplied by productQuantity minus refundQuantity, so a fully refunded
        // item adds 0. Example: base price 50 with one taste of 5, quantity 3, one refunded: 5 × 2
        // + 50 × 2 = 110.
        double returnProductPrice = 0.0;
        for (DocDetailedVo.GoodsVo vo : orderDetail.orderItemList) {
            // isWantPrint is copied separately, along with the taste list rebuilt below.
            GoodsListVo.DataBean data = vo.corvetToGoodsListVoDataBean();
            data.isWantPrint = vo.isWantPrint;
            if (vo.tasteList != null) {
                // Tastes are mapped to the menu's taste type, with tasteId copied into both
                // tasteItemId and tasteId.
                List<FoodFormatListVo.FormatTypeItemBean> tastes = new ArrayList<>();
                for (DocDetailedVo.TastyVo tasty : vo.tasteList) {
                    FoodFormatListVo.FormatTypeItemBean item = new FoodFormatListVo.FormatTypeItemBean();
                    item.tasteName = tasty.tasteName;
                    item.price = tasty.price;
                    item.tasteItemId = tasty.tasteId;
                    item.tasteId = tasty.tasteId;
                    item.tasteCategoryId = tasty.tasteCategoryId;
                    tastes.add(item);
                    returnProductPrice += tasty.price * (vo.productQuantity - vo.refundQuantity);
                }
                data.tasteList = tastes;
            }

            // Package pricing adds each detail's adjustPrice, plus each of that detail's tastes
            // times the detail quantity, all per remaining unit.
            if (vo.productPackages != null && vo.productPackages.size() > 0) {
                for (PackageItemBean pb : vo.productPackages) {
                    if (pb.packageDetails != null && pb.packageDetails.size() > 0) {
                        for (PackageDetailBean pdb : pb.packageDetails) {
                            returnProductPrice += pdb.adjustPrice * (vo.productQuantity - vo.refundQuantity);
                            if (pdb.tasteList != null && pdb.tasteList.size() > 0) {
                                for (FoodFormatListVo.FormatTypeItemBean itb : pdb.tasteList) {
                                    returnProductPrice += (pdb.quantity * itb.price * (vo.productQuantity - vo.refundQuantity));
                                }
                            }
                        }
                    }
                }
            }

            // Keeps every item that has a remaining quantity, and also any item whose
            // refundQuantity is 0. Its productQuantity is overwritten with the remaining count, so
            // the lists and submitOrderChanges see only what is left.
            if (vo.refundQuantity == 0 || vo.refundQuantity < vo.productQuantity) {
                data.productQuantity = vo.productQuantity - vo.refundQuantity;
                returnProductPrice += (vo.productPrice) * data.productQuantity;

                // Items moved from another table or receipt are grouped under a label built from
                // the source table and the source serial. Example: table 5 with serial 12 gives
                // prefix + "5" + table word + "12" + receipt word. Items with the same source
                // share one section.
                if (!StringParseUtils.isBlank(data.sourceTableCode) || !StringParseUtils.isBlank(data.sourceOrderSerialNo)) {  //不为空说明来自其他订单
                    StringBuilder mapKey = new StringBuilder();
                    mapKey.append(SolsaTiaApplication.getInstance().getString(R.string.food_come_from));
                    if (!StringParseUtils.isBlank(data.sourceTableCode)) {
                        mapKey.append(data.sourceTableCode);
                        mapKey.append(SolsaTiaApplication.getInstance().getString(R.string.desktop));
                    }

                    if (!StringParseUtils.isBlank(data.sourceOrderSerialNo)) {
                        mapKey.append(data.sourceOrderSerialNo);
                        mapKey.append(SolsaTiaApplication.getInstance().getString(R.string.sales_receipt));
                    }

                    List<GoodsListVo.DataBean> foods = foodsByOrigin.get(mapKey.toString());
                    if (foods == null) {
                        foods = new ArrayList<>();
                    }
                    foods.add(data);
                    foodsByOrigin.put(mapKey.toString(), foods);
                } else {

                    // Both the "unconfirmed" and "unconfirm" spellings are accepted.
                    if ("unconfirmed".equals(vo.itemStatus) || "unconfirm".equals(vo.itemStatus)) { // 未确认
                        List<GoodsListVo.DataBean> foods = foodsByOrigin.get(UNCONFIRM_FOODS_KEY);
                        if (foods == null) {
                            foods = new ArrayList<>();
                        }
                        foods.add(data);
                        foodsByOrigin.put(UNCONFIRM_FOODS_KEY, foods);
                    } else {
                        List<GoodsListVo.DataBean> foods = foodsByOrigin.get(THIS_ORDER_FOODS_KEY);
                        if (foods == null) {
                            foods = new ArrayList<>();
                        }
                        foods.add(data);
                        foodsByOrigin.put(THIS_ORDER_FOODS_KEY, foods);
                    }
                }

                // The same DataBean object goes both into its group and into normalFoods, which is
                // what links the adapter edits to submitOrderChanges.
                normalFoods.add(data);
            }

            // A partly refunded item appears in both lists. The clone carries the refunded count
            // and the server's refund and service amounts, and shares its taste list with the
            // original.
            if (vo.refundQuantity > 0) {
                GoodsListVo.DataBean returnFood = data.cloneData();
                returnFood.tasteList = data.tasteList;
                returnFood.productQuantity = vo.refundQuantity;
                returnFood.refundServeAmount = vo.refundServeAmount;
                returnFood.refundAmount = vo.refundAmount;
                returnFoods.add(returnFood);
            }
        }

        // Example: remaining list value 110, orderAmount 120, serveAmount 10 and seatAmount 10
        // give 110 − (120 − 10 − 10) = 10.
        returnableAmount = returnProductPrice - (orderDetail.orderAmount - orderDetail.serveAmount - orderDetail.seatAmount);
        //先刷新这个来自未确认和其他订单的商品
        renderOtherOrderFoods();

        //刷新折扣view
        renderDiscounts();

        //作废商品view
        renderCancelFoods();

        // The booking time row is shown only when a start time is set.
        if (orderDetail.bespeakStartTime > 0) {
            viewUserTime.setVisibility(View.VISIBLE);
            tvUserTime.setText(CommonTools.getFNBFormantTime(orderDetail.bespeakStartTime));
        } else {
            viewUserTime.setVisibility(View.GONE);
        }

        //退货商品view
        renderReturnFoods();

        // The purchase section is hidden when every item has been refunded.
        if (normalFoods.size() > 0) {
            viewBuy.setVisibility(View.VISIBLE);
        } else {
            viewBuy.setVisibility(View.GONE);
        }

        // "takeout" must match exactly, while "togo" is matched as a substring. Any other value is
        // shown as dine-in.
        if ("takeout".equals(orderDetail.diningWay)) {
            tvEatType.setText(R.string.eat_type_bring_out);
        } else if (orderDetail.diningWay.contains("togo")) {
            tvEatType.setText(R.string.package_home);
        } else {
            tvEatType.setText(R.string.eat_type_at_room);
        }
        tvUserCount.setText(orderDetail.seatNum);
        tvUserRemark.setText(orderDetail.orderRemark);

        // Menu, visibility and colors go back to defaults before the status branches change them.
        // Without this a reload would keep the previous status's buttons.
        toolbar.getMenu().clear();
        viewMenu.setVisibility(View.GONE);
        tvPrint.setVisibility(View.VISIBLE);
        viewBottom.setVisibility(View.VISIBLE);
        tvDiscountAll.setVisibility(View.VISIBLE);
        btnSubmit.setBackgroundColor(getResources().getColor(R.color.yellow));
        tvPrint.setBackgroundColor(getResources().getColor(R.color.white));
        // The branches are tested in order. A confirmed order with money still due takes the
        // confirmed branch, and only statuses not caught above reach the paid branch at the end.
        if ("invalid".equals(orderDetail.orderStatus)) {  //无效
            viewBottom.setVisibility(View.GONE);
            viewNeedToPay.setVisibility(View.GONE);
        } else if ("blankout".equals(orderDetail.orderStatus)) {  //作废订单
            // A voided order keeps only the submit button, relabelled to open a new order from
            // this one.
            tvUserPayStatus.setText(getString(R.string.has_return_all_money));

            tvDiscountAll.setVisibility(View.GONE);
            tvNeedToPay.setVisibility(View.GONE);

            tvToReturn.setVisibility(View.GONE);
            tvPrint.setVisibility(View.GONE);
            btnSubmit.setText(getString(R.string.open_a_new_order_by_this_order));
        } else if ("unconfirmed".equals(orderDetail.orderStatus) || "unconfirm".equals(orderDetail.orderStatus)) {  //待确认
            // The submit button confirms the order, and for a queue table it confirms and moves
            // the order to a table. The return button becomes cancel.
            tvUserPayStatus.setText(getString(R.string.un_pay));
            btnSubmit.setText(getString(R.string.confirm_order));
            tvNeedToPay.setVisibility(View.GONE);
            tvDiscountAll.setVisibility(View.GONE);

            if (SolsaTiaApplication.isQueueTable(orderDetail.tableCode)) {
                btnSubmit.setText(getString(R.string.confirm_order_and_change_table));
            }

            tvToReturn.setVisibility(View.VISIBLE);
            tvToReturn.setText(getString(R.string.cancel));
        } else if ("confirmed".equals(orderDetail.orderStatus) || "confirm".equals(orderDetail.orderStatus)) {  //已确认
            // Confirmed orders can be paid, printed and returned, and while nothing has been paid
            // the change and add menu is shown too.
            tvUserPayStatus.setText(getString(R.string.un_pay));
            btnSubmit.setText(getString(R.string.to_pay_order));

            // The paid amount is formatted plainly and parsed as an int, and the menu appears only
            // when that gives 0.
            if (StringParseUtils.parseIntSafe(MoneyUtils.formatPlain(orderDetail.payedAmount)) == 0) {
                viewMenu.setVisibility(View.VISIBLE);
            }

            tvToReturn.setVisibility(View.VISIBLE);
            tvToReturn.setText(R.string.return_good);

            tvToReturn.setBackgroundColor(getResources().getColor(R.color.app_main_bg));
            tvPrint.setBackgroundColor(getResources().getColor(R.color.yellow));
            tvDiscountAll.setBackgroundColor(getResources().getColor(R.color.white));
            btnSubmit.setBackgroundColor(getResources().getColor(R.color.sale_pay));

            tvDiscountAll.setTextColor(getResources().getColor(R.color.black));

            // printStatus 1 switches the label to reprint.
            if (orderDetail.printStatus == 1) {
                tvPrint.setText(getString(R.string.print_again));
            } else {
                tvPrint.setText(R.string.print);
            }

            if (orderDetail.nopayAmount > 0) {
                tvNeedToPay.setVisibility(View.VISIBLE);
                tvNeedToPay.setText(getString(R.string.need_to_pay_money) + MoneyUtils.formatMoney(orderDetail.nopayAmount));
            } else {
                tvNeedToPay.setVisibility(View.GONE);
            }

            // Once anything has been paid, the return and whole-order discount buttons are hidden.
            if (StringParseUtils.parseIntSafe(MoneyUtils.formatPlain(orderDetail.payedAmount)) != 0) {
                tvToReturn.setVisibility(View.GONE);
                tvDiscountAll.setVisibility(View.GONE);
            }
        } else if (orderDetail.orderStatus.equals("nopay") || orderDetail.nopayAmount > 0) {  //未支付
            // Unpaid orders: with table-first enabled they can be collected and printed; without
            // it the print button is hidden and submit means pay.
            tvUserPayStatus.setText(getString(R.string.un_pay));
            // Table-first mode shows collect money and the print button, the same as confirmed
            // orders.
            if (SolsaTiaApplication.isTableFirst()) {
                btnSubmit.setText(getString(R.string.receive_money));

                if (StringParseUtils.parseIntSafe(MoneyUtils.formatPlain(orderDetail.payedAmount)) == 0) {
                    viewMenu.setVisibility(View.VISIBLE);
                }

                if (orderDetail.printStatus == 1) {
                    tvPrint.setText(getString(R.string.print_again));
                } else {
                    tvPrint.setText(R.string.print);
                }
            } else {
                tvPrint.setVisibility(View.GONE);
                btnSubmit.setText(getString(R.string.to_pay));
            }

            tvToReturn.setText(R.string.return_good);
            tvToReturn.setVisibility(View.VISIBLE);
            if (StringParseUtils.parseIntSafe(MoneyUtils.formatPlain(orderDetail.payedAmount)) != 0) {
                tvToReturn.setVisibility(View.GONE);
                tvDiscountAll.setVisibility(View.GONE);
            }

            tvToReturn.setBackgroundColor(getResources().getColor(R.color.app_main_bg));
            tvPrint.setBackgroundColor(getResources().getColor(R.color.yellow));
            tvDiscountAll.setBackgroundColor(getResources().getColor(R.color.white));
            btnSubmit.setBackgroundColor(getResources().getColor(R.color.sale_pay));

            tvDiscountAll.setTextColor(getResources().getColor(R.color.black));

            if (orderDetail.nopayAmount > 0) {
                tvNeedToPay.setVisibility(View.VISIBLE);
                tvNeedToPay.setText(getString(R.string.need_to_pay_money) + MoneyUtils.formatMoney(orderDetail.nopayAmount));
            } else {
                tvNeedToPay.setVisibility(View.GONE);
            }

        } else {  //已支付
            // Paid orders hide the submit button but still set its text, and the return button
            // becomes void.
            tvUserPayStatus.setText(R.string.payed);
            btnSubmit.setVisibility(View.GONE);

            if (orderDetail.printStatus != 1) {
                btnSubmit.setText(R.string.print);
            } else {
                btnSubmit.setText(getString(R.string.print_again));
            }

            tvDiscountAll.setVisibility(View.GONE);

            // Tag 1 switches onTvPrintClick from printing a receipt to the invoice screens.
            if (SolsaTiaApplication.getInstance().isInvoiceEnabled()) {
                tvPrint.setTag(1);
                tvPrint.setBackgroundColor(getResources().getColor(R.color.yellow));
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.sale_pay));
                tvPrint.setText(getString(R.string.invoice));
            }

            tvToReturn.setVisibility(View.VISIBLE);
            tvToReturn.setText(getString(R.string.order_to_obsolete));
            tvToReturn.setBackgroundColor(getResources().getColor(R.color.white));
            tvNeedToPay.setVisibility(View.GONE);
        }

        // nopayAmount is cached because submitOrderChanges sends it as orderAmount.
        seatAmount = orderDetail.seatAmount;
        serveAmount = orderDetail.serveAmount;
        nopayAmount = orderDetail.nopayAmount;

        tvDesktopCost.setText(MoneyUtils.formatMoney(seatAmount));
        tvServiceCost.setText(MoneyUtils.formatServiceCost(serveAmount));

        // The seat and service rows are shown only for amounts above 0.
        if (seatAmount > 0) {
            viewDesktopCost.setVisibility(View.VISIBLE);
        } else {
            viewDesktopCost.setVisibility(View.GONE);
        }
        if (serveAmount > 0) {
            viewServiceCost.setVisibility(View.VISIBLE);
        } else {
            viewServiceCost.setVisibility(View.GONE);
        }

        tvOrderId.setText(orderId);
        tvUserController.setText(orderDetail.operatorCode);
        // Operator codes longer than 15 characters are shown as a QR-code label. A null code falls
        // back to the signed-in account's usrNo.
        if (orderDetail.operatorCode != null && orderDetail.operatorCode.length() > 15) {
            tvUserController.setText(getString(R.string.operator_qrcode));
        } else if (orderDetail.operatorCode != null) {
            tvUserController.setText(orderDetail.operatorCode);
        } else {
            tvUserController.setText(SolsaTiaApplication.getAccount().data.usrNo);
        }
        // The invoice time is shown when it is above 0, otherwise the creation time.
        tvTime.setText(orderDetail.invoiceTime > 0 ? CommonTools.getFNBFormantTime(orderDetail.invoiceTime) : CommonTools.getFNBFormantTime(orderDetail.createTime));

        // With more than one payment row, each "pay" row becomes "name：net amount" on its own
        // line, the net being payAmount minus returnAmount. Example: cash 100 plus card 50 with 20
        // returned gives two lines showing 100 and 30. A single row falls through to the
        // order-level pay way name.
        if (orderDetail.orderPayList != null && orderDetail.orderPayList.size() > 1) {
            StringBuilder payTypeName = new StringBuilder();
            for (DocDetailedVo.PayVo pay : orderDetail.orderPayList) {
                if ("pay".equals(pay.payCategory)) {
                    payTypeName.append(StringParseUtils.isBlank(pay.payWayName) ? pay.payWay : pay.payWayName);
                    payTypeName.append("：");
                    payTypeName.append(MoneyUtils.formatPlain((pay.payAmount - pay.returnAmount)));
                    payTypeName.append("\n");
                }
            }

            // Removes the trailing newline of the last line. The check is false when no "pay" row
            // was appended.
            if (payTypeName.length() > 1) {
                payTypeName.deleteCharAt(payTypeName.length() - 1);
            }
            tvUserPayType.setText(payTypeName.toString());
        } else {
            if (!StringParseUtils.isBlank(orderDetail.payWayName)) {
                tvUserPayType.setText(orderDetail.payWayName);
            } else if (!StringParseUtils.isBlank(orderDetail.payWay)) {
                tvUserPayType.setText(orderDetail.payWay);
            } else {
                tvUserPayType.setText("-");
            }
        }

        // An automatic pay request is dropped when nothing is due, checked as the int-parsed plain
        // amount.
        if (StringParseUtils.parseIntSafe(MoneyUtils.formatPlain(orderDetail.nopayAmount)) == 0) {
            //待付金额为0时不再自动发起支付
            pendingSubmit = false;
        }

        //按进入页面时的参数自动发起支付
        if (pendingSubmit) {
            // Each flag is cleared before its handler runs, so later reloads of the same order do
            // not repeat the action.
            pendingSubmit = false;
            if (orderDetail != null && presenter != null) {
                onBtnSubmitOrderClick(null);
            }
        }

        // Opens the return or void flow once, as if the return button had been pressed.
        if (pendingReturn) {
            pendingReturn = false;
            if (orderDetail != null && presenter != null) {
                onBtnReturnClick(null);
            }
        }
    }

    /**
     * Draws one section per non-empty group in foodsByOrigin. Each section gets its own adapter
     * over that group's list, and those lists hold the same beans as normalFoods.
     */
    private void renderOtherOrderFoods() {
        // Old sections are removed first, because this runs on every reload.
        viewOrderDetailFoodFromOtherOrder.removeAllViews();

        if (foodsByOrigin != null && foodsByOrigin.size() > 0) {
            for (String origin : foodsByOrigin.keySet()) {
                List<GoodsListVo.DataBean> foods = foodsByOrigin.get(origin);
                if (foods != null && foods.size() > 0) {
                    View itemView = LayoutInflater.from(_mActivity).inflate(R.layout.view_order_detail_food_from_other_order, null);
                    TextView tvTitle = itemView.findViewById(me.winds.widget.R.id.tv_title);
                    TextView tvTitleHeader = itemView.findViewById(R.id.tv_title_header);
                    RecyclerView rvFoodList = itemView.findViewById(R.id.rv_food_list);
                    rvFoodList.setLayoutManager(new LinearLayoutManager(_mActivity));
                    // The adapter receives the order status, so the rows can match the order's
                    // state.
                    OrderDetailFoodsAdapter adapter = new OrderDetailFoodsAdapter(orderDetail.orderStatus);
                    rvFoodList.setAdapter(adapter);

                    // Price edits are allowed only when the order status is not "payed" and
                    // nothing has been paid. Tapping the price starts inline editing of that row
                    // and records its adapter; tapping modify opens the price dialog.
                    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            if (adapter instanceof OrderDetailFoodsAdapter) {
                                OrderDetailFoodsAdapter foodAdapter = (OrderDetailFoodsAdapter) adapter;
                                if (!"payed".equals(orderDetail.orderStatus)) {//已支付不能操作
                                    if (view.getId() == R.id.tv_good_price) {//编辑价格
                                        if (orderDetail.payedAmount > 0) {
                                            showToast(getString(R.string.zflybfbnzyh));
                                            return;
                                        }
                                        // Recorded so that back can leave inline editing before
                                        // anything else.
                                        lastEditedAdapter = foodAdapter;
                                        foodAdapter.setEditingPosition(position);
                                        foodAdapter.notifyItemChanged(position);
                                    } else if (view.getId() == R.id.tv_modify_price) {//弹出修改对话框
                                        if (orderDetail.payedAmount > 0) {
                                            showToast(getString(R.string.zflybfbnzyh));
                                            return;
                                        }
                                        showPriceEditDialog(position, (GoodsListVo.DataBean) foodAdapter.getItem(position));
                                    }
                                }
                            }
                        }
                    });

                    // An inline price change submits the whole order at once. The reply reloads
                    // it, and the totals are redrawn.
                    adapter.setOnPriceChangeListener(new OrderDetailFoodsAdapter.PriceChangeListener() {
                        @Override
                        public void onPriceChanged(int position) {
                            //调用接口修改订单
                            submitOrderChanges();
                        }
                    });
                    adapter.setNewData(foods);
                    TextView tvFoodCount = itemView.findViewById(R.id.tv_food_order_detail_food_count);
                    TextView tvFoodCost = itemView.findViewById(R.id.tv_food_cost);
                    // The section count is the sum of quantities, and the section cost is the
                    // discountable and non-discountable totals added together.
                    int count = 0;
                    double costTotal = 0.0;
                    double noDiscountTotal = 0; //不能打折的总金额
                    for (GoodsListVo.DataBean food : foods) {
                        count += food.productQuantity;
                        //有改过的价格的，就计算改过的价格
                        if (food.isCanDiscount()) {
                            // An updatePrice other than -888888 prices the line on its own,
                            // replacing the base price and all add-ons. Otherwise tastes are
                            // added, or, only when there are no tastes, package details with their
                            // tastes. Example: quantity 2, price 30, tastes 3 and 2 gives 2 × 30 +
                            // 2 × 3 + 2 × 2 = 70.
                            if (food.updatePrice != -888888D) {
                                costTotal += (food.productQuantity * food.updatePrice);
                            } else {
                                costTotal += (food.productQuantity * food.productPrice);
                                if (food.tasteList != null && food.tasteList.size() > 0) {
                                    for (FoodFormatListVo.FormatTypeItemBean tb : food.tasteList) {
                                        costTotal += (food.productQuantity * tb.price);
                                    }
                                } else if (food.productPackages != null && food.productPackages.size() > 0) {
                                    for (PackageItemBean bean : food.productPackages) {
                                        for (PackageDetailBean pdb : bean.packageDetails) {
                                            costTotal += (pdb.adjustPrice * food.productQuantity);
                                            if (pdb.tasteList != null && pdb.tasteList.size() > 0) {
                                                for (FoodFormatListVo.FormatTypeItemBean tb : pdb.tasteList) {
                                                    costTotal += (pdb.quantity * tb.price * food.productQuantity);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (food.updatePrice != -888888D) {
                                noDiscountTotal += (food.productQuantity * food.updatePrice);
                            } else {
                                noDiscountTotal += (food.productQuantity * food.productPrice);
                                if (food.tasteList != null && food.tasteList.size() > 0) {
                                    for (FoodFormatListVo.FormatTypeItemBean tb : food.tasteList) {
                                        noDiscountTotal += (food.productQuantity * tb.price);
                                    }
                                } else if (food.productPackages != null && food.productPackages.size() > 0) {
                                    for (PackageItemBean bean : food.productPackages) {
                                        for (PackageDetailBean pdb : bean.packageDetails) {
                                            noDiscountTotal += (pdb.adjustPrice * food.productQuantity);
                                            if (pdb.tasteList != null && pdb.tasteList.size() > 0) {
                                                for (FoodFormatListVo.FormatTypeItemBean tb : pdb.tasteList) {
                                                    noDiscountTotal += (pdb.quantity * tb.price * food.productQuantity);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The two fixed groups show their count in the title. Other-origin groups show
                    // their label as the title and the count on a separate line.
                    if (THIS_ORDER_FOODS_KEY.equals(origin)) {//这个订单的商品，不显示头
                        tvTitleHeader.setVisibility(View.GONE);
                        tvTitle.setText(String.format(getString(R.string.food_order_detail_food_count), count));
                        tvFoodCount.setText("");
                    } else if (UNCONFIRM_FOODS_KEY.equals(origin)) {//未确认的商品，不显示头
                        tvTitleHeader.setVisibility(View.GONE);
                        tvTitle.setText(String.format(getString(R.string.food_order_detail_food_wait_confirm_count), count));
                        tvFoodCount.setText("");
                    } else {
                        // The header says the items come from more than one order when this order
                        // has items of its own, and says "changed from" otherwise.
                        List<GoodsListVo.DataBean> currentOrderFoods = foodsByOrigin.get(THIS_ORDER_FOODS_KEY);
                        tvTitleHeader.setVisibility(View.VISIBLE);
                        tvTitleHeader.setText((currentOrderFoods != null && currentOrderFoods.size() > 0) ?
                                R.string.more_then_one_order : R.string.change_from_title);
                        tvTitle.setText(origin);
                        tvFoodCount.setText(String.format(getString(R.string.food_order_detail_food_count), count));
                    }

                    // The cost shown is the sum of both totals.
                    tvFoodCost.setText(MoneyUtils.formatMoney(costTotal + noDiscountTotal));
                    viewOrderDetailFoodFromOtherOrder.addView(itemView);
                }
            }
        }
    }

    /**
     * Splits normalFoods into discountable and non-discountable totals using the same pricing rule
     * as the sections. It then applies the selected discounts in list order and draws one row per
     * discount plus a final total row.
     */
    private void renderDiscounts() {
        double discountAbleTotal = 0;
        double noDiscountTotal = 0;
        for (GoodsListVo.DataBean food : normalFoods) {
            //有改过的价格的，就计算改过的价格
            if (food.isCanDiscount()) {  //能参与优惠的
                if (food.updatePrice != -888888D) {
                    discountAbleTotal += (food.productQuantity * food.updatePrice);
                } else {
                    discountAbleTotal += (food.productQuantity * food.productPrice);
                    if (food.tasteList != null && food.tasteList.size() > 0) {
                        for (FoodFormatListVo.FormatTypeItemBean tb : food.tasteList) {
                            discountAbleTotal += (food.productQuantity * tb.price);
                        }
                    } else if (food.productPackages != null && food.productPackages.size() > 0) {
                        for (PackageItemBean bean : food.productPackages) {
                            for (PackageDetailBean pdb : bean.packageDetails) {
                                discountAbleTotal += (pdb.adjustPrice * food.productQuantity);
                                if (pdb.tasteList != null && pdb.tasteList.size() > 0) {
                                    for (FoodFormatListVo.FormatTypeItemBean tb : pdb.tasteList) {
                                        discountAbleTotal += (pdb.quantity * tb.price * food.productQuantity);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {  //不能参与优惠的
                if (food.updatePrice != -888888D) {
                    noDiscountTotal += (food.productQuantity * food.updatePrice);
                } else {
                    noDiscountTotal += (food.productQuantity * food.productPrice);
                    if (food.tasteList != null && food.tasteList.size() > 0) {
                        for (FoodFormatListVo.FormatTypeItemBean tb : food.tasteList) {
                            noDiscountTotal += (food.productQuantity * tb.price);
                        }
                    } else if (food.productPackages != null && food.productPackages.size() > 0) {
                        for (PackageItemBean bean : food.productPackages) {
                            for (PackageDetailBean pdb : bean.packageDetails) {
                                noDiscountTotal += (pdb.adjustPrice * food.productQuantity);
                                if (pdb.tasteList != null && pdb.tasteList.size() > 0) {
                                    for (FoodFormatListVo.FormatTypeItemBean tb : pdb.tasteList) {
                                        noDiscountTotal += (pdb.quantity * tb.price * food.productQuantity);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Running amount after each discount. It is clamped to 0 so that one discount never takes
        // more than what is left.
        double realPayTotal;
        // The section is shown when the server has discounts on the order or the user has picked
        // any.
        if ((orderDetail.discountList != null && orderDetail.discountList.size() > 0) || selectedDiscounts.size() > 0) {
            viewAllDiscountDetail.setVisibility(View.VISIBLE);
            viewAllDiscountDetail.removeAllViews();

            List<DiscountVo.DataBean> allSelected = new ArrayList<>();

            // Local selections win. When there are none, the server's discountList seeds
            // selectedDiscounts, so later toggles and submits start from what is already on the
            // order.
            if (selectedDiscounts.size() > 0) {
                allSelected.addAll(selectedDiscounts);
            } else {
                allSelected.addAll(orderDetail.discountList);
                selectedDiscounts.addAll(orderDetail.discountList);
            }

            // On each pass discountAbleTotal briefly holds the change this discount made, for its
            // row, and is then set back to the running amount.
            for (int i = 0; i < allSelected.size(); i++) {
                DiscountVo.DataBean coupon = allSelected.get(i);
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_all_discount_detail, null);
                // Only the first row carries the "choose whole-order discount" label.
                if (i == 0) {
                    TextView tvToChooseDiscountAll = itemView.findViewById(R.id.tv_name);
                    tvToChooseDiscountAll.setText(R.string.to_choose_discount_all);
                }
                TextView tvName = itemView.findViewById(me.winds.widget.R.id.tv_title);
                TextView tvPrice = itemView.findViewById(R.id.tv_discount_price);
                //先算出使用该优惠后的金额，discountAbleTotal 暂存本次优惠的金额
                if (discountAbleTotal > 0) {
                    // Type 2 adds discountAmount. Any other type multiplies by discountPercentage
                    // / 100. Example: 200 with a 90 percent discount gives 180 with a row change
                    // of −20; a following type-2 discountAmount of −20 gives 160.
                    if (coupon.discountType == 2) {
                        realPayTotal = discountAbleTotal + coupon.discountAmount;
                        discountAbleTotal = coupon.discountAmount;
                    } else {
                        realPayTotal = (discountAbleTotal * coupon.discountPercentage / 100);
                        discountAbleTotal = realPayTotal - discountAbleTotal;
                    }
                } else {
                    // With nothing discountable, every row shows 0 and the running amount stays at
                    // 0.
                    realPayTotal = 0.0;
                    discountAbleTotal = 0.0;
                }

                // Caps the change when the running amount goes below 0. Example: 10 left with a
                // type-2 discountAmount of −30 gives −20, which becomes 0 with a row change of
                // −10.
                if (realPayTotal < 0) {
                    discountAbleTotal -= realPayTotal;
                    realPayTotal = 0;
                }

                if (StringParseUtils.isBlank(coupon.discountName)) {
                    tvName.setText(coupon.isDiscountByPercent() ? (getString(R.string.discount_by_self) + " (" + MoneyUtils.formatPercent(coupon.discountPercentage) + "%)") : (getString(R.string.discount_by_self) + " (" + MoneyUtils.formatMoney(coupon.discountAmount) + ")"));
                } else {
                    tvName.setText(coupon.isDiscountByPercent() ? (coupon.discountName + " (" + MoneyUtils.formatPercent(coupon.discountPercentage) + "%)") : (coupon.discountName + " (" + MoneyUtils.formatMoney(coupon.discountAmount) + ")"));
                }

                // A change of 0 or less, meaning a reduction, is drawn in red.
                tvPrice.setTextColor(discountAbleTotal > 0 ? getContext().getResources().getColor(R.color.black) : getContext().getResources().getColor(R.color.red));
                tvPrice.setText(MoneyUtils.formatMoney(discountAbleTotal));
                viewAllDiscountDetail.addView(itemView);
                discountAbleTotal = realPayTotal;
            }

            // The final total is the discounted remainder plus everything that cannot be
            // discounted.
            if (discountAbleTotal < 0) {
                discountAbleTotal = 0;
            }

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_all_discount_detail, null);
            TextView tvName = itemView.findViewById(me.winds.widget.R.id.tv_title);
            TextView tvPrice = itemView.findViewById(R.id.tv_discount_price);
            tvName.setText(R.string.print_all_amount);
            tvPrice.setText(MoneyUtils.formatTotal(discountAbleTotal + noDiscountTotal));
            tvPrice.setTextColor(getContext().getResources().getColor(R.color.black));
            viewAllDiscountDetail.addView(itemView);
        } else {
            viewAllDiscountDetail.setVisibility(View.GONE);
            viewAllDiscountDetail.removeAllViews();
        }

        // With no discounts, this is simply the full discountable total.
        discountableAmount = discountAbleTotal < 0 ? 0 : discountAbleTotal;
        // Shows the server's orderAmount, not the sum computed here.
        tvCostCount.setText(getString(R.string.cost_count) + "  " + MoneyUtils.formatTotal(orderDetail.orderAmount));
    }

    /**
     * The returned items section, with its own adapter created on first use.
     */
    private void renderReturnFoods() {
        if (returnFoods.size() > 0) {
            viewReturn.setVisibility(View.VISIBLE);
            if (returnFoodsAdapter == null) {
                returnFoodsAdapter = new OrderDetailFoodsAdapter(1);
            }
            rvFoodListReturn.setLayoutManager(new LinearLayoutManager(getContext()));
            rvFoodListReturn.setAdapter(returnFoodsAdapter);

            returnFoodsAdapter.setNewData(returnFoods);

            int returnWait = 0;

            double returnTotal = 0;
            double serviceCost = 0;   //退款商品的服务费总和
            double returnAmount = 0;  //退款商品的总金额
            // List value of the returned quantities, using the same updatePrice, taste and package
            // rule as the other sections.
            for (GoodsListVo.DataBean food : returnFoods) {
                if (food.updatePrice != -888888D) {
                    returnTotal += (food.productQuantity * food.updatePrice);
                } else {

                    returnTotal += (food.productQuantity * food.productPrice);
                    if (food.tasteList != null && food.tasteList.size() > 0) {
                        for (FoodFormatListVo.FormatTypeItemBean tb : food.tasteList) {
                            returnTotal += (food.productQuantity * tb.price);
                        }
                    } else if (food.productPackages != null && food.productPackages.size() > 0) {
                        for (PackageItemBean bean : food.productPackages) {
                            if (bean.packageDetails != null && bean.packageDetails.size() > 0) {
                                for (PackageDetailBean pdb : bean.packageDetails) {
                                    returnTotal += (food.productQuantity * pdb.adjustPrice);
                                    if (pdb.tasteList != null && pdb.tasteList.size() > 0) {
                                        for (FoodFormatListVo.FormatTypeItemBean tb : pdb.tasteList) {
                                            returnTotal += (pdb.quantity * tb.price * food.productQuantity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The service fee and the refunded money come from the server's per-item refund
                // figures.
                serviceCost += food.refundServeAmount;
                returnAmount += food.refundAmount;
                returnWait += food.productQuantity;
            }

            tvFoodOrderDetailFoodCountReturn.setText(String.format(getString(R.string.return_back_food_count), returnWait));
            // The seat cost is always shown as 0 for returns, and the total shown is the summed
            // refundAmount, not returnTotal.
            tvDesktopCostReturn.setText(MoneyUtils.formatMoney(0.0));
            tvServiceCostReturn.setText("" + MoneyUtils.formatServiceCost(serviceCost));
            tvFoodCostReturn.setText(MoneyUtils.formatMoney(returnTotal));
            // The refunded money total.
            tvCostCountReturn.setText(getString(R.string.return_back_money_count) + MoneyUtils.formatMoney(returnAmount));

        } else {
            viewReturn.setVisibility(View.GONE);
        }
    }

    /**
     * Converts cancelOrderItemList afresh on each render. Quantities are used as the server sends
     * them, with no refund adjustment.
     */
    private void renderCancelFoods() {
        if (orderDetail.cancelOrderItemList != null && orderDetail.cancelOrderItemList.size() > 0) {
            // A fresh list is built on every render, so nothing carries over from the previous
            // order load.
            List<GoodsListVo.DataBean> cancelData = new ArrayList<>(orderDetail.cancelOrderItemList.size());
            for (DocDetailedVo.GoodsVo vo : orderDetail.cancelOrderItemList) {
                GoodsListVo.DataBean data = vo.corvetToGoodsListVoDataBean();
                cancelData.add(data);
            }

            // Created once with mode 2 and reused across reloads.
            if (cancelFoodsAdapter == null) {
                cancelFoodsAdapter = new OrderDetailFoodsAdapter(2);
            }
            rvFoodListCancel.setLayoutManager(new LinearLayoutManager(getContext()));
            rvFoodListCancel.setAdapter(cancelFoodsAdapter);

            cancelFoodsAdapter.setNewData(cancelData);

            int returnWait = 0;
            double total = 0;
            // Same pricing rule as the other sections, summing quantity times price with tastes or
            // package details.
            for (GoodsListVo.DataBean food : cancelData) {

                if (food.updatePrice != -888888D) {
                    total += (food.productQuantity * food.updatePrice);
                } else {

                    total += (food.productQuantity * food.productPrice);

                    if (food.tasteList != null && food.tasteList.size() > 0) {
                        for (FoodFormatListVo.FormatTypeItemBean tb : food.tasteList) {
                            total += (food.productQuantity * tb.price);
                        }

                    } else if (food.productPackages != null && food.productPackages.size() > 0) {

                        for (PackageItemBean bean : food.productPackages) {
                            if (bean.packageDetails != null && bean.packageDetails.size() > 0) {
                                for (PackageDetailBean pdb : bean.packageDetails) {
                                    total += (food.productQuantity * pdb.adjustPrice);
                                    if (pdb.tasteList != null && pdb.tasteList.size() > 0) {
                                        for (FoodFormatListVo.FormatTypeItemBean tb : pdb.tasteList) {
                                            total += (pdb.quantity * tb.price * food.productQuantity);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                returnWait += food.productQuantity;
            }

            // Seat and service are shown as 0, and the food total is also shown as the cancelled
            // money total.
            tvFoodOrderDetailFoodCountCancel.setText(String.format(getString(R.string.food_order_detail_food_cancel_count), returnWait));
            tvDesktopCostCancel.setText(MoneyUtils.formatMoney(0.0));
            tvServiceCostCancel.setText(MoneyUtils.formatServiceCost(0.0));
            tvFoodCostCancel.setText(MoneyUtils.formatMoney(total));
            // The cancelled money total, identical to the food total.
            tvCostCountCancel.setText(getString(R.string.cancel_back_money_count) + MoneyUtils.formatMoney(total));
            viewCancel.setVisibility(View.VISIBLE);
        } else {
            viewCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the whole editable order state to order/operator. Price and discount changes are saved
     * this way, and a successful reply reloads the order.
     */
    private void submitOrderChanges() {
        RequestParams orderParams = new RequestParams();
        orderParams.put("orderRemark", orderDetail.orderRemark);
        orderParams.put("seatNum", orderDetail.seatNum);

        // A "togo" value matching exactly also sends the consumer name and phone, with isFirstEat
        // "0". Any other dining way sends isFirstEat according to table-first mode.
        if ("togo".equals(orderDetail.diningWay)) {
            orderParams.put("comsumerName", orderDetail.comsumerName);
            orderParams.put("comsumerPhone", orderDetail.comsumerPhone);
            orderParams.put("diningWay", "togo");
            orderParams.put("isFirstEat", "0");
        } else {
            orderParams.put("diningWay", orderDetail.diningWay);
            orderParams.put("isFirstEat", SolsaTiaApplication.isTableFirst() ? "1" : "0");
        }

        orderParams.put("orderId", orderId);
        // Marks this request as an update of the existing order.
        orderParams.put("isOrderUpdate", 1);
        orderParams.put("tableCode", orderDetail.tableCode);
        // The amount due cached by the last render is sent as orderAmount.
        orderParams.put("orderAmount", nopayAmount);
        orderParams.put("operatorCode", SolsaTiaApplication.getAccount().data.usrNo);
        orderParams.put("buyerCode", SolsaTiaApplication.getAccount().data.usrNo);
        // Items carry their remaining quantities, and the refunded portions in returnFoods are not
        // sent.
        orderParams.put("orderItemList", normalFoods);
        // discountList is added only when selectedDiscounts is not empty.
        if (selectedDiscounts.size() > 0) {
            orderParams.put("discountList", selectedDiscounts);
        }
        if (!StringParseUtils.isBlank(orderId)) {
            orderParams.put("orderId", orderId);
        }

        // The reply goes to showContentView's order/operator branch, which reloads the order.
        presenter.postJsonData("order/operator", orderParams.get(), StringVo.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_food_order_detail_from_message;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The print button stays hidden until renderOrderDetail decides what it shows.
        super.initView(savedInstanceState);
        Bundle arguments = getArguments();
        // Hidden here, before the first order load.
        tvPrint.setVisibility(View.GONE);

        // A missing key closes the screen with a result code of 0. A key whose value is null
        // closes it without setting a result.
        if (!arguments.containsKey(ORDER_ID_KEY)) {
            showToast(R.string.order_pay_error);
            setFragmentResult(0, null);
            pop();
            return;
        }

        // The order id used in every request from this screen.
        orderId = arguments.getString(ORDER_ID_KEY);

        if(orderId==null){
            showToast(R.string.order_pay_error);
            pop();
            return;
        }

        // First order load. The reply's render step also consumes the pending flags set just
        // below, because it arrives after this method returns.
        presenter.getData("order/" + arguments.getString(ORDER_ID_KEY), null, DocDetailedVo.class);

        // The static flags are overwritten only when the key is present.
        if (arguments.containsKey(SHOW_PAY_KEY)) {
            pendingSubmit = arguments.getBoolean(SHOW_PAY_KEY);
        }
        if (arguments.containsKey("KEY_SHOW_RETURN")) {
            pendingReturn = arguments.getBoolean("KEY_SHOW_RETURN");
        }

        // The people-count row is shown only when that preference is enabled.
        if (!PrefsUtils.getBoolean2("need_enter_people_number", false)) {
            viewUserCount.setVisibility(View.GONE);  //未开启时不显示
        }
        // The toolbar back arrow goes through the same refund-interrupt check as the hardware back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkRefundInterrupted()) {
                    pop();
                }
            }
        });
    }


    /**
     * While a void is under way and the order is not yet "blankout", asks before leaving.
     * Returning true tells the caller the back action was consumed.
     */
    private boolean checkRefundInterrupted() {
        if (orderDetail != null && refundStarted && !StringParseUtils.isBlank(orderDetail.orderStatus)
                && !"blankout".equals(orderDetail.orderStatus)) {
            final TwoButtonDialog confirmDialog = new TwoButtonDialog(getContext());
            confirmDialog.setTitleText(getString(R.string.refund_interrupt));
            confirmDialog.setMessage(getString(R.string.refund_interrupt_detail));
            confirmDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean result) {
                    // A false result leaves anyway: it logs the stage when it is not 0 or 4,
                    // stores the interrupt marker 0 and this order id in preferences, and closes
                    // the screen. A true result keeps the user on the page.
                    if (!result) {
                        // Stages 0 and 4 mean no step, or every step, of the void has finished, so
                        // neither is logged.
                        if (refundStage != 4 && refundStage != 0) {
                            AppLogger.logMain(orderId + ":作废订单中断，中断序列为：：" + refundStage);
                            AppLogger.onErrorCounted();
                        }
                        // The order/refundall success branch clears these markers by writing −1
                        // and an empty id.
                        PrefsUtils.putValue("has_refund_interrupt", 0);
                        PrefsUtils.putValue("has_refund_interrupt_order_id", orderId);
                        pop();
                    }
                }
            });
            confirmDialog.show();
            return true;
        }
        return false;
    }


    /**
     * 打印完成后刷新订单
     */
    @Subscribe
    public void onPrintFinishEvent(PrintFinishEvent event) {
        // Reloads the order only when the finished print belongs to this order, so printStatus and
        // the print label update.
        if (event != null && orderId.equals(event.orderId)) {
            presenter.getData("order/" + orderId, null, DocDetailedVo.class);
        }
    }

    /**
     * 页面重新可见时刷新订单数据
     */
    @Override
    public void onSupportVisible() {
        // Reloads when the screen becomes visible again, for example after the return or add-food
        // screens. It is skipped before the first load, which initView already requested.
        super.onSupportVisible();
        if (orderDetail != null) {
            presenter.getData("order/" + orderId, null, DocDetailedVo.class);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Discount list and pay ways are loaded up front, so both are ready before the discount
        // dialog or the pay dialog opens.
        presenter.getData("discount", DiscountVo.class);
        //获取支付方式
        presenter.getData("custompayway", new RequestParams().get(), CustomPayTypeVo.class);
    }

    /**
     * 选择整单优惠
     */
    @OnClick(R.id.tv_discount_all)
    void onTvDiscountAllClick(View v) {

        // Requires two permissions, one checked with hasPermission and one with hasAppPermission.
        // Each failure shows its own prompt and stops.
        if (!MoneyUtils.hasPermission("FNB_WHOLER_ORDER_COUPON")) {
            showPermissionTip();
            return;
        }

        // The app-level permission check, with its own prompt.
        if (!MoneyUtils.hasAppPermission("ORDER_PREFERENTIAL")) {
            showAppPermissionTip();
            return;
        }
        //请求优惠列表
        if (discountData == null && MoneyUtils.hasPermission("FNB_WHOLER_ORDER_COUPON")) {
            presenter.getData("discount", DiscountVo.class);
        }

        // Position 0 is always a blank custom-discount entry. Server discounts follow at positions
        // 1 to n, so position p maps to discountData.data index p − 1.
        List<DiscountVo.DataBean> discounts = new ArrayList<>();
        DiscountVo.DataBean pbean = new DiscountVo.DataBean();
        pbean.discountName = getString(R.string.discount_by_self);
        discounts.add(pbean);

        // Server entries equal to a selected discount are marked selected before the dialog shows
        // them.
        if (discountData != null && discountData.data != null && discountData.data.size() > 0) {

            // Matched by DataBean equality, the same as everywhere else in this class.
            for (DiscountVo.DataBean bean : selectedDiscounts) {
                if (discountData.data.contains(bean)) {
                    discountData.data.get(discountData.data.indexOf(bean)).isSelect = true;
                }
            }

            discounts.addAll(discountData.data);
        }

        // The dialog is created once. Later opens pass it the rebuilt list.
        if (discountDialog == null) {
            discountDialog = new ChooseDiscountDialog(_mActivity, discounts, new ChooseDiscountDialog.OnDiscountActionListener() {
                @Override
                public void onCancelAllDiscounts() {
                    // Clears every selection flag and sends the order with the discount list
                    // empty.
                    if (discountData != null && discountData.data != null) {
                        for (DiscountVo.DataBean bean : discountData.data) {
                            bean.isSelect = false;
                        }
                    }
                    selectedDiscounts.clear();
                    submitOrderChanges();
                }

                @Override
                public void onDiscountContentClick(int position, DiscountVo.DataBean bean) {

                    // The custom entry is refused when nothing is left to discount.
                    if (position == 0) {
                        if (discountableAmount <= 0) {
                            showToast(R.string.can_discount_money_is_zero);
                            return;
                        }
                        showDiscountInputDialog();
                    } else {
                        // Taps outside the current server list are ignored, for example after the
                        // list has been reloaded.
                        if (discountData == null || discountData.data == null || position <= 0 ||
                                position >= discountData.data.size() + 1) {
                            return;
                        }

                        // Position p maps to server index p − 1, because the custom entry takes
                        // position 0.
                        DiscountVo.DataBean data = discountData.data.get(position - 1);
                        // An unselected discount is added and a selected one is removed. Every
                        // path that is not refused ends by submitting the order.
                        if (!selectedDiscounts.contains(data)) {
                            data.isSelect = true;
                            // A new percentage discount replaces the first selected percentage
                            // entry in place and clears that entry's flag in the server list. A
                            // replacement skips the amount check; only an addition needs something
                            // left to discount.
                            if (data.discountType == 1) {
                                boolean replaceDone = false;
                                //先寻找整单优惠中有没有比例类型优惠，有的话，替换之
                                for (int i = 0; i < selectedDiscounts.size(); i++) {
                                    DiscountVo.DataBean dbean = selectedDiscounts.get(i);
                                    // Only percentage entries take part in the replacement.
                                    if (!dbean.isDiscountByPercent()) {
                                        continue;
                                    }

                                    // Clears the old entry's flag on the server object too, so the
                                    // dialog no longer shows it as selected.
                                    if (discountData.data.contains(dbean)) {
                                        discountData.data.get(discountData.data.indexOf(dbean)).isSelect = false;
                                    }
                                    dbean.isSelect = false;
                                    selectedDiscounts.add(i, data);// 替换当前的比例类型的优惠。
                                    selectedDiscounts.remove(i + 1);
                                    replaceDone = true;
                                    break;
                                }

                                // With nothing to replace, the percentage discount is added only
                                // when an amount is left to discount.
                                if (!replaceDone) {
                                    if (discountableAmount <= 0) {
                                        data.isSelect = false;
                                        showToast(R.string.can_discount_money_is_zero);
                                        return;
                                    }
                                    selectedDiscounts.add(data);
                                }
                            } else {
                                // A non-percentage discount also needs an amount left to discount.
                                // When refused, its flag is reset and a toast is shown.
                                if (discountableAmount <= 0) {
                                    data.isSelect = false;
                                    showToast(R.string.can_discount_money_is_zero);
                                    return;
                                }
                                bean.isSelect = true;
                                selectedDiscounts.add(data);
                            }
                        } else {
                            // Deselecting removes the discount by equality.
                            bean.isSelect = false;
                            selectedDiscounts.remove(data);
                        }

                        // The order reply reloads the order, and renderDiscounts redraws the rows.
                        submitOrderChanges();
                    }
                }

                @Override
                public void onDiscountDelete(DiscountVo.DataBean bean) {
                    // Only discounts with a server id can be deleted. The reply shows a toast and
                    // reloads the discount list.
                    if (bean != null && !StringParseUtils.isBlank(bean.discountId)) {
                        List<String> dis = new ArrayList<>();
                        dis.add(bean.discountId);
                        presenter.delData("discount", new RequestParams().put("discountIds", dis).get(), StringVo.class, true);
                    }
                }
            });

        } else {
            discountDialog.updateDiscounts(discounts);
        }

        // The dialog is shown only if it is not already open.
        if (discountDialog != null && !discountDialog.isShowing()) {
            discountDialog.show();
        }
    }

    /**
     * 作废订单再开新单、确认订单、或发起支付
     */
    @OnClick(R.id.btn_submit_order)
    void onBtnSubmitOrderClick(View v) {

        // Does nothing until the order has loaded.
        if (orderDetail == null) {
            return;
        }

        /**
         * 处理作废订单再开新单
         */
        if ("blankout".equals(orderDetail.orderStatus)) {
            // A voided order opens a new sale seeded with its items, replacing this screen.
            startWithPop(SaleFoodFragment.newInstanceWithOrder(SolsaTiaApplication.getShopName(), orderDetail));
            return;
        }

        // An unconfirmed order on a queue table goes to the change screen; any other unconfirmed
        // order is confirmed with order/confirm.
        if ("unconfirmed".equals(orderDetail.orderStatus) || "unconfirm".equals(orderDetail.orderStatus)) {
            if (SolsaTiaApplication.isQueueTable(orderDetail.tableCode)) {
                onTvToChangeOrderClick(null);
            } else {
                presenter.putData("order/confirm", new RequestParams().put("orderId", orderId).get(), StringVo.class, true);
            }
            return;
        }

        // Orders that can be paid: confirmed, nopay, or any order with money still due.
        if ("confirmed".equals(orderDetail.orderStatus) || "confirm".equals(orderDetail.orderStatus) ||
                "nopay".equals(orderDetail.orderStatus) || (orderDetail.nopayAmount > 0)) {
            //待付金额为0时直接完成订单
            if (orderDetail.nopayAmount == 0) {
                // The exact-zero test can only pass for the confirmed and nopay statuses, because
                // any amount above 0 goes to the pay dialog instead. order/finish then completes
                // the order without a payment.
                presenter.putData("order/finish", new RequestParams().put("orderId", orderId).get(), BaseVo.class, true);
            } else {
                showPayDialog(orderDetail.orderAmount, orderDetail.nopayAmount, returnableAmount, orderId, payTypes);
            }
            return;
        }


        // Any other status gets this toast.
        showToast(R.string.device_can_not_support_print);
    }

    /**
     * Unconfirmed orders and queue-table orders are cancelled outright. Everything else needs the
     * return permission, then paid orders go to the void flow and unpaid ones to the item return
     * screen.
     */
    @OnClick(R.id.tv_already_return)
    void onBtnReturnClick(View v) {  //退货
        // Queue-table orders are cancelled whatever their status.
        if (orderDetail != null && (("unconfirmed".equals(orderDetail.orderStatus) || "unconfirm".equals(orderDetail.orderStatus)
                || SolsaTiaApplication.isQueueTable(orderDetail.tableCode)))) {  //未确认的订单直接取消
            confirmDeleteOrder();
        } else {

            // The return permission is required for both the void path and the item return path.
            if (!MoneyUtils.hasPermission("FNB_RETURN_FOOD")) {
                showPermissionTip();
                return;
            }

            // Only "payed" orders go down the void path.
            if (orderDetail != null && "payed".equals(orderDetail.orderStatus)) { //已支付的订单进行作废
                //本地发票未上传时不能作废
                List<InvoiceInfoBean> localInvoiceList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder().where(InvoiceInfoBeanDao.Properties.OrderId.eq(orderId)).orderDesc(InvoiceInfoBeanDao.Properties.Id).list();
                // Unlike prepareRefund, this checks local invoices of any status. A status of 0 or
                // −1 blocks the void until that invoice is uploaded.
                boolean hasUnUpdateDevice = false;
                if (localInvoiceList != null && localInvoiceList.size() > 0) {
                    // The first blocking invoice found is enough to stop.
                    for (InvoiceInfoBean invoice : localInvoiceList) {
                        if (invoice.getStatus() == 0 || invoice.getStatus() == -1) {
                            hasUnUpdateDevice = true;
                            break;
                        }
                    }
                }

                if (hasUnUpdateDevice) {
                    showToast(R.string.invoice_not_upload_can_not_refund_order);
                } else {
                    showObsoleteRemindDialog();
                }
            } else {//未支付，直接进入选择退货商品界面
                // An app-level permission is also needed for returning items.
                if (!MoneyUtils.hasAppPermission("ORDER_REUND_PRODUCT")) {
                    showAppPermissionTip();
                    return;
                }

                // The return screen gets the pay ways and returnableAmount, and needs at least one
                // item that has not been refunded.
                if (normalFoods.size() > 0) {
                    start(OrderReturnFragment.newInstance(getString(R.string.back_un_over), orderId, payTypes, returnableAmount));
                } else {
                    showToast(R.string.return_back_food_is_empty);
                }
            }
        }
    }

    /**
     * After the user confirms, cancels the whole order using the id inside orderDetail. The reply
     * shows a toast and closes this screen.
     */
    private void confirmDeleteOrder() {
        new TwoButtonDialog(_mActivity).setTitleText(getString(R.string.remind_title)).setMessage(getString(R.string.is_confirm_to_delete_order))
                .setResultListener(new TwoButtonDialog.ResultListener() {
                    @Override
                    public void result(boolean result) {
                        if (result) {
                            // Only a positive result sends the request.
                            presenter.putData("order/cancel/" + orderDetail.orderId, new RequestParams().get(), StringVo.class, true);  //请求取消订单
                        }
                    }
                }).show();
    }

    /**
     * 换桌或修改订单
     */
    @OnClick(R.id.tv_to_change_order)
    void onTvToChangeOrderClick(View v) {
        // Queue tables get a confirm-and-change title, take-away tables are refused, and any other
        // table needs either the merge permission or the update permission. The screen is then
        // replaced by OrderChangeFragment.
        if (orderDetail == null) {
            return;
        }
        String tableOrOrderId;
        // The title passed to the change screen is chosen here.
        if (SolsaTiaApplication.isQueueTable(orderDetail.tableCode)) {
            tableOrOrderId = getString(R.string.confirm_order_and_change_table);
        } else if (SolsaTiaApplication.isTogoTable(orderDetail.tableCode)) {
            showToast(R.string.bring_out_order_unsupport_change);
            return;
        } else {
            // Either of the two permissions is enough.
            if (!MoneyUtils.hasAppPermission("ORDER_MERGE_TABLE") && !MoneyUtils.hasAppPermission("ORDER_UPDATE")) {
                showAppPermissionTip();
                return;
            }
            tableOrOrderId = orderDetail.tableCode + getString(R.string.desktop) + orderDetail.orderSerialNo + getString(R.string.sales_receipt);
        }

        // startWithPop replaces this screen rather than stacking on top of it.
        startWithPop(OrderChangeFragment.newInstance(tableOrOrderId, orderId));
    }

    //点击添加菜品
    @OnClick(R.id.tv_to_add_food_into_order)
    void onTvToAddFoodIntoOrderClick(View v) {
        // Pushed on top of this screen, so coming back fires onSupportVisible, which reloads the
        // order.
        start(SaleFoodFragment.newInstanceWithOrderId(SolsaTiaApplication.getShopName(), orderId));
    }

    /**
     * 查看发票，或打印、补打小票
     */
    @OnClick(R.id.tv_print)
    void onTvPrintClick(View v) {

        // Tag 1, set only in the paid branch with invoices enabled, opens the invoice screens. Any
        // other state prints or reprints the receipt.
        if (tvPrint.getTag() != null && (int) tvPrint.getTag() == 1) {  //查看发票
            // Local invoices of any status, newest first.
            List<InvoiceInfoBean> invoiceList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder().where(InvoiceInfoBeanDao.Properties.OrderId.eq(orderId)).orderDesc(InvoiceInfoBeanDao.Properties.Id).list();
            // With no local invoice and no online invoice, opens the screen for issuing a new
            // invoice.
            if ((invoiceList == null || invoiceList.size() == 0) && onlineInvoice == null) {
                //跳转到选择开发票的界面
                start(PrintInvoiceSettingFragment.newInstance(getString(R.string.invoice_print_setting), orderDetail.orderAmount, orderId));
            } else {
                // Picks the newest local invoice with status 1 or 0.
                InvoiceInfoBean model = null;
                if (invoiceList != null && invoiceList.size() > 0) {
                    for (InvoiceInfoBean invoice : invoiceList) {
                        // Status 1 or 0 qualifies.
                        if (invoice.getStatus() == 1 || invoice.getStatus() == 0) {  //有效或未上传的发票
                            model = invoice;
                            break;
                        }
                    }

                    // When that invoice has no number and an online invoice exists, the online
                    // detail screen opens.
                    if (StringParseUtils.isBlank(model == null ? null : model.getInvoiceNumber()) && onlineInvoice != null) {
                        String invoiceNumber = onlineInvoice.getInvoiceNumber();
                        start(InvoiceDetailOnLineFragment.newInstance(getString(R.string.invoice_detail_title), orderId, invoiceNumber));
                    } else {
                        // Otherwise the chosen invoice's number is used, or the newest local
                        // invoice's number when it has none.
                        String invoiceNumber = StringParseUtils.isBlank(model == null ? null : model.getInvoiceNumber()) ? invoiceList.get(0).getInvoiceNumber() : model.getInvoiceNumber();
                        start(InvoiceDetailFragment.newInstance(getString(R.string.invoice_detail_title), orderId, invoiceNumber));
                    }
                } else if (onlineInvoice != null) {
                    String invoiceNumber = onlineInvoice.getInvoiceNumber();
                    start(InvoiceDetailOnLineFragment.newInstance(getString(R.string.invoice_detail_title), orderId, invoiceNumber));
                } else if (!StringParseUtils.isBlank(orderDetail.invoiceNumber)) {
                    start(InvoiceDetailOnLineFragment.newInstance(getString(R.string.invoice_detail_title), orderId, orderDetail.invoiceNumber));
                }
            }
        } else { //打印小票或补打
            // Printing is requested through an EventBus PrintOrderEvent. The reload after a print
            // depends on onPrintFinishEvent.
            showLoadingDialog();
            // A first print skips the check and is marked as a user click.
            if (orderDetail.printStatus != 1) {
                PrintOrderEvent event = new PrintOrderEvent(orderId);
                event.setNoNeedCheck(true);
                event.setFromUserClick(true);
                event.setFromMessage("订单详情发起打印");
                EventBus.getDefault().post(event);
            } else {
                // A reprint uses the two-argument event.
                EventBus.getDefault().post(new PrintOrderEvent(orderId, true));
            }
        }
    }

    /**
     * 在这个页面调用接口的结果均在此处返回
     */
    @Override
    public void showContentView(String url, BaseVo result) {
        // Picks the branch by URL substring, so the order of the checks matters. The first test
        // also requires a DocDetailedVo, which lets other "order/" URLs fall through to the
        // branches below.
        super.showContentView(url, result);
        // Every order load redraws the whole screen.
        if (url.contains("order/") && result != null && result instanceof DocDetailedVo) {
            orderDetail = ((DocDetailedVo) result).data;
            renderOrderDetail();

            // Paid orders also look up their online invoice, which fills onlineInvoice for the
            // void and invoice flows.
            if (orderDetail != null && "payed".equals(orderDetail.orderStatus)) {
                presenter.getData("invoice/detail/" + orderId, InvoiceDetailVo.class);
            }
        } else if (url.contains("order/pay/cash")) {
            // After a cash payment the receipt print is requested. It counts as a user click only
            // when this device is the configured print device.
            PrintOrderEvent event = new PrintOrderEvent(orderId);
            event.setNoNeedCheck(true);
            event.setFromPush(true);
            event.setFromMessage("订单详情付款成功了发起打印");
            // Compares the configured print device with this one.
            event.setFromUserClick(MainActivity.PRINT_DEVICE != null && MainActivity.PRINT_DEVICE.equals(MainActivity.THIS_DEVICE));
            EventBus.getDefault().post(event);
            showToast(R.string.order_pay_with_cash_success);
            startWithPop(PayFinishFragment.newInstance(
                    getString(R.string.pay),
                    MoneyUtils.formatPaidAmount(orderDetail.nopayAmount),
                    orderId
            ));

        } else if (url.contains("order/waitpay")) {
            //刷新订单数据
            presenter.getData("order/" + orderId, null, DocDetailedVo.class);
        } else if (url.contains("order/confirm")) {
            // A confirmed order is reloaded and its print is requested, the same way as after a
            // cash payment.
            presenter.getData("order/" + orderId, null, DocDetailedVo.class);
            PrintOrderEvent event = new PrintOrderEvent(orderId);
            event.setNoNeedCheck(true);
            event.setFromPush(true);
            event.setFromMessage("订单详情确认订单后发起打印");
            event.setFromUserClick(MainActivity.PRINT_DEVICE != null && MainActivity.PRINT_DEVICE.equals(MainActivity.THIS_DEVICE));
            EventBus.getDefault().post(event);
        } else if (url.contains("order/finish")) {
            // A zero-amount finish reloads the order, prints, and opens the pay-finish screen.
            // start pushes that screen on top instead of replacing this one.
            presenter.getData("order/" + orderId, null, DocDetailedVo.class);
            PrintOrderEvent event = new PrintOrderEvent(orderId);
            event.setNoNeedCheck(true);
            event.setFromPush(true);
            event.setFromMessage("订单详情0元付款成功了发起打印");
            EventBus.getDefault().post(event);
            showToast(R.string.order_pay_with_cash_success);
            // The amount passed to the pay-finish screen is nopayAmount from orderDetail.
            start(PayFinishFragment.newInstance(
                    getString(R.string.pay),
                    MoneyUtils.formatPaidAmount(orderDetail.nopayAmount),
                    orderId
            ));
        } else if (url.contains("discount")) {

            // A fresh discount list rebinds each selected discount to the equal object in the new
            // list and sets its flag. Unmatched ones, such as unsaved custom discounts, are kept
            // as they are.
            if (result instanceof DiscountVo) {
                discountData = (DiscountVo) result;

                // Skipped when there is no selection, or when the new list has no data.
                if (discountData.data != null && selectedDiscounts.size() > 0) {
                    List<DiscountVo.DataBean> saveData = new ArrayList<>(selectedDiscounts);
                    selectedDiscounts.clear();
                    for (DiscountVo.DataBean bean : saveData) {
                        if (discountData.data.contains(bean)) {
                            discountData.data.get(discountData.data.indexOf(bean)).isSelect = true;
                            selectedDiscounts.add(discountData.data.get(discountData.data.indexOf(bean)));
                        } else {
                            selectedDiscounts.add(bean);
                        }
                    }
                }

                // An open dialog is refreshed by running the click handler again.
                if (discountDialog != null && discountDialog.isShowing()) {
                    onTvDiscountAllClick(null);
                }
            } else if (result instanceof StringVo) {
                // The reply to saving a discount is recognised by the discountName request key,
                // and the reply to deleting by discountIds. Any other StringVo returns at once,
                // without reloading the list.
                if (result.requestParams.containsKey("discountName")) {
                    showToast(R.string.save_success);
                    //将保存成功的优惠加入订单
                    if (pendingDiscount != null) {
                        // The new server id is attached before the discount is added to the order.
                        pendingDiscount.discountId = ((StringVo) result).data;
                        pendingDiscount.isSelect = true;

                        boolean replaceDone = false;
                        // Same rule as in the discount dialog: a percentage discount replaces the
                        // first selected percentage entry in place, otherwise it is appended.
                        if (pendingDiscount.discountType == 1) {
                            for (int i = 0; i < selectedDiscounts.size(); i++) {
                                DiscountVo.DataBean dbean = selectedDiscounts.get(i);
                                if (dbean.isDiscountByPercent()) {  //百分比
                                    if (discountData != null && discountData.data != null && discountData.data.contains(dbean)) {
                                        discountData.data.get(discountData.data.indexOf(dbean)).isSelect = false;
                                    }

                                    selectedDiscounts.add(i, pendingDiscount);// 替换当前的比例类型的优惠。
                                    selectedDiscounts.remove(i + 1);

                                    replaceDone = true;
                                    break;
                                }
                            }
                            if (!replaceDone) {
                                selectedDiscounts.add(pendingDiscount);
                            }
                        } else {
                            selectedDiscounts.add(pendingDiscount);
                        }

                        submitOrderChanges();
                    }
                    // Cleared, so a later save reply cannot add the same discount again.
                    pendingDiscount = null;

                } else if (result.requestParams.containsKey("discountIds")) {
                    showToast(R.string.delete_success);
                } else {
                    // Returns without reloading the discount list.
                    return;
                }
                // After a save or a delete the discount list is reloaded.
                presenter.getData("discount", DiscountVo.class);
            }
        } else if (url.contains("order/refundall")) {  // 退款成功
            // The void has finished on the server. The order is reloaded, the result dialog shown,
            // the stage set to 4, and the interrupt markers in preferences cleared.
            ReturnAllResultVo resultVo = (ReturnAllResultVo) result;

            presenter.getData("order/" + orderId, null, DocDetailedVo.class);

            showReturnAllResult(resultVo);

            // Stage 4 makes checkRefundInterrupted skip logging.
            refundStage = 4;
            PrefsUtils.putValue("has_refund_interrupt", -1);
            PrefsUtils.putValue("has_refund_interrupt_order_id", "");
        } else if (url.contains("invoice/sign")) {
            // A blank signature stops the void with a toast.
            StringVo sign = (StringVo) result;
            if (sign == null || StringParseUtils.isBlank(sign.data)) {
                showToast(R.string.get_sign_error);
                return;
            }

            // Only the invoice-cancel step set by prepareRefund uses the signature.
            if (invoiceStep == 2) {
                InvoiceCancelBean invoiceBean = new InvoiceCancelBean();
                invoiceBean.setBuyerId(cancelInvoice.getBuyerIdentifier());
                invoiceBean.setInvoiceDate(cancelInvoice.getInvoiceDate());
                invoiceBean.setInvoiceNumber(cancelInvoice.getInvoiceNumber());
                // The formatted current time is split at its first space into the cancel date and
                // the cancel time. Example: "A B" gives date "A" and time "B". Text with no space
                // is used whole as the date.
                String now = DateUtils.getFNBFormantTime(System.currentTimeMillis() + "");
                if (!StringParseUtils.isBlank(now) && now.contains(" ")) {
                    invoiceBean.setCancelDate(now.substring(0, now.indexOf(" ")));
                    invoiceBean.setCancelTime(now.substring(now.indexOf(" ") + 1, now.length()));
                } else {
                    invoiceBean.setCancelDate(now);
                }
                // A blank reason is replaced with fixed text before being sent.
                if (StringParseUtils.isBlank(refundReason)) {
                    refundReason = "un_know from_null";
                }
                invoiceBean.setReason(refundReason);
                invoiceBean.setRemark("");
                invoiceBean.setReturnTaxDocumentNumber("");

                // The signature and the random value from prepareRefund go together into the
                // cancel request.
                InvoiceManager.getInstance().cancelInvoice(invoiceSignParam, sign.data, invoiceBean, cancelInvoice, new InvoiceCallback<String>() {
                    @Override
                    public void onStringMsg(StringMsgBean irSMsgBean) {
                        //发票已经作废过时，直接继续退款
                        if (irSMsgBean != null && !StringParseUtils.isBlank(irSMsgBean.getRspMsg()) && irSMsgBean.getRspMsg().contains("該發票號碼已經作廢")) {
                            // A reply message containing the matched text means the invoice was
                            // already voided. The flow then continues to the card refund or
                            // straight to order/refundall; other messages only show a toast.
                            if (findRefundablePay(orderDetail.orderPayList) != null) {
                                requestRefundToken();  //进行退款操作
                            } else {
                                cancelOrderRefund(refundReason);
                            }
                        } else if (irSMsgBean != null && !StringParseUtils.isBlank(irSMsgBean.getRspMsg())) {
                            ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.invoice_cancel_fail) + "： " + irSMsgBean.getRspMsg());
                        } else {
                            ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.invoice_cancel_fail));
                        }
                    }

                    @Override
                    public void onResult(String irSMsgBean) {
                        // Success means that the first rspData entry has status "success". A blank
                        // or unparseable reply counts as a failure.
                        RspInvoiceUpdateBean r_data = !StringParseUtils.isBlank(irSMsgBean) ? JSON.parseObject(irSMsgBean, RspInvoiceUpdateBean.class) : null;
                        // Anything else is logged, counted, and shown in a toast.
                        if (r_data != null && r_data.getRspData() != null && r_data.getRspData().size() > 0 && "success".equals(r_data.getRspData().get(0).getStatus())) {
                            refundStarted = true;
                            refundStage = 1;//发票已作废
                            // When the view is still attached, the invoice is looked up again and
                            // prepareRefund moves on to the refund step. If that lookup still
                            // finds a valid invoice, the invoice detail branch retries the
                            // cancellation.
                            if (presenter!= null && presenter.getView()!= null) {
                                //重新获取发票信息，确认发票已经作废
                                onlineInvoice = null;
                                // Re-checks online that the invoice is now void.
                                presenter.getData("invoice/detail/" + orderId, InvoiceDetailVo.class);
                                AppLogger.logMain("作废发票：成功》》再次确认发票已经作废");
                                // With onlineInvoice already null, this call moves on to the
                                // refund step unless a local invoice still matches.
                                prepareRefund(refundReason);
                            } else {
                                // When the page is gone, the interrupt marker is stored so the
                                // void can be found later.
                                PrefsUtils.putValue("has_refund_interrupt", 0);
                                PrefsUtils.putValue("has_refund_interrupt_order_id", orderId);
                                AppLogger.logMain("作废发票：成功》》但是页面丢失！！！！");
                                AppLogger.onErrorCounted();
                            }
                        } else {
                            // Failed cancellations are logged and counted before the toast.
                            AppLogger.logMain("作废发票：失败》》" + irSMsgBean);
                            AppLogger.onErrorCounted();

                            if (r_data != null && r_data.getRspData() != null && r_data.getRspData().size() > 0 && !StringParseUtils.isBlank(r_data.getRspData().get(0).getResultMsg())) {
                                ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.invoice_cancel_fail) + "： " + r_data.getRspData().get(0).getResultMsg());
                            } else {
                                ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.invoice_cancel_fail));
                            }
                        }
                    }
                });
            }
        } else if (url.contains("order/operator") && result instanceof StringVo) {
            //订单数据提交成功后，刷新界面
            presenter.getData("order/" + orderId, null, DocDetailedVo.class);
        } else if (url.contains("order/cancel/")) {  //取消订单成功
            // A cancelled order closes this screen.
            showToast(R.string.cancel_success);
            pop();
        } else if (!StringParseUtils.isBlank(SolsaTiaApplication.getPayServerIp()) && (result instanceof PayResponVo) && url.contains(SolsaTiaApplication.getPayServerIp())) {
            // Replies from the pay server are recognised by its address in the URL. The back-key
            // blocker added in sendDataToReceiver is removed first.
            if (progressDialog != null && progressDialog.getDialog() != null) {
                progressDialog.getDialog().setOnKeyListener(null);
            }

            // Only refund replies are handled here.
            if (url.contains("/service/pay/refund")) {
                handleRefundResponse((PayResponVo) result);
            }
        } else if (url.endsWith("custompayway") && result instanceof CustomPayTypeVo) {
            // When the pay dialog is already open, it gets the new pay ways together with the
            // current amounts.
            payTypes = ((CustomPayTypeVo) result).data;
            if (choosePayTypeDialog != null && choosePayTypeDialog.isShowing()) {
                choosePayTypeDialog.updateData(orderDetail.orderAmount,orderDetail.nopayAmount,returnableAmount,payTypes);
            }
        } else if (url.contains("invoice/detail/") && result instanceof InvoiceDetailVo) {//发票详情
            // Reset first, so a lookup that finds no valid invoice leaves it null.
            onlineInvoice = null;
            InvoiceDetailVo invoiceDetail = (InvoiceDetailVo) result;
            // The loop stops at the first invoice with status 1.
            if (invoiceDetail != null && invoiceDetail.data != null && invoiceDetail.data.size() > 0) {
                //寻找有效的发票
                for (InvoiceDetailVo.InvoiceInfoOnlineBean model : invoiceDetail.data) {
                    // Only status 1 counts as a valid invoice.
                    if (model.getStatus() == 1) {  //有效的发票
                        onlineInvoice = model;
                        // The display time is the invoice date and time joined by a space. It is
                        // parsed back below to get the month period and the year.
                        onlineInvoice.setTime(onlineInvoice.getInvoiceDate() + " " + onlineInvoice.getInvoiceTime());
                        onlineInvoice.setOrderDate(DateUtils.getFNBFormantTimeNoTime("" + orderDetail.createTime));
                        onlineInvoice.setFormat(SolsaTiaApplication.getInstance().getString(R.string.invocie_format_name));
                        // The year and month come from the invoice time.
                        long createT = DateUtils.getFNBFormantTimeToLong(onlineInvoice.getTime());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(createT);
                        // Calendar.MONTH is zero-based, hence the + 1.
                        onlineInvoice.setTrnMonth(InvoiceManager.getInstance().getPeriodByMonth(calendar.get(Calendar.MONTH) + 1));
                        onlineInvoice.setTrnYear(InvoiceManager.getInstance().toRocYear(calendar.get(Calendar.YEAR)));
                        // Shop and office fields are filled in only when InvoiceManager has them.
                        if (InvoiceManager.getInstance().getShopBean() != null) {
                            onlineInvoice.setAddress(InvoiceManager.getInstance().getShopBean().getAddress());
                            onlineInvoice.setDepartName(InvoiceManager.getInstance().getShopBean().getDepartName());
                            onlineInvoice.setName(InvoiceManager.getInstance().getShopBean().getName());
                            onlineInvoice.setQrCode(InvoiceManager.getInstance().getShopBean().getQrCode());
                        }
                        if (InvoiceManager.getInstance().getUserData() != null) {
                            onlineInvoice.setCompCode(InvoiceManager.getInstance().getUserData().getOfficeId());
                        }
                        break;
                    }
                }
            }

            //作废流程中仍查到有效发票时，重新尝试作废
            if (refundStarted && onlineInvoice != null && invoiceRetryCount <= 3) {
                // A valid invoice still present during a void means the cancellation did not take
                // effect. The count check lets counts 0 to 3 through, so there are at most four
                // retries; after that the failure is only logged and the error count reset.
                AppLogger.logMain("发票作废失败？？？ 重试！！");
                AppLogger.onErrorCounted();
                invoiceRetryCount++;
                prepareRefund(refundReason);
            } else if (refundStarted && onlineInvoice != null && invoiceRetryCount > 3) {
                // The retries are used up, so the failure is only logged.
                AppLogger.logMain("发票作废失败？？？ 重试还是不成功！！");
                AppLogger.resetErrorCount();
            }
        }
    }

    /**
     * Counts the cancellation retries started by the invoice detail branch. Nothing in this class
     * resets it.
     */
    private int invoiceRetryCount = 0;

    /**
     * The first back press leaves inline price editing, the next one asks about an interrupted
     * void, and only then does normal back handling run.
     */
    @Override
    public boolean onBackPressedSupport() {
        //判断前一个edittext 是不是处于编辑状态，如果是需要先将这个状态取消掉
        if (lastEditedAdapter != null && lastEditedAdapter.getEditingPosition() != -1) {
            // Setting the position to −1 ends editing on that row, and rebinding the row redraws
            // it.
            int lastPosition = lastEditedAdapter.getEditingPosition();
            lastEditedAdapter.setEditingPosition(-1);
            lastEditedAdapter.notifyItemChanged(lastPosition);
            // Sends a synthetic ACTION_DOWN at (0, 0) to hide the keyboard. Because the bounds
            // test is strict, that point counts as outside any EditText placed at or beyond the
            // window origin.
            clearFocusOnTouch(MotionEvent.obtain(System.currentTimeMillis() - 1, System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 1, 1,0,1,1,0,0));
            return true;
        }
        //物理返回的时候，看订单详情有没有在退款过程中返回的
        else if (checkRefundInterrupted()) {
            // A void in progress needs confirmation before leaving.
            return true;
        }
        // Anything else falls back to the default back handling.
        return super.onBackPressedSupport();
    }

    @Override
    public void onAttach(Context context) {
        // Registration is paired with the removal in onDetach, so the listener never outlives the
        // attachment.
        super.onAttach(context);
        // Only a MainActivity host dispatches touches to this listener.
        if (context instanceof MainActivity) {
            ((MainActivity) context).registerMyOnTouchListener(touchListener);
        }
    }

    @Override
    public void onDetach() {
        // Removed before detaching, so the activity stops calling into this fragment.
        if (_mActivity instanceof MainActivity) {
            ((MainActivity) _mActivity).unregisterMyOnTouchListener(touchListener);
        }
        super.onDetach();
    }

    /**
     * Removes the back-key blocker on every failure, so a failed pay server call cannot leave the
     * dialog stuck.
     */
    @Override
    public void onError(NetworkError error) {
        // Same removal as in the pay server branch of showContentView.
        if (progressDialog != null && progressDialog.getDialog() != null) {
            progressDialog.getDialog().setOnKeyListener(null);
        }
        // The server message for a missing order closes the screen instead of going through the
        // default error handling.
        if ("訂單不存在".equals(error.message)) {//特殊处理不存在订单
            pop();
        } else {
            super.onError(error);
        }

        // A failed order/refundall is also logged and counted, so voids that stop there can be
        // found.
        if (error != null && error.getUrl() != null && error.getUrl().contains("order/refundall")) {
            AppLogger.logMain("订单作废失败！！！！");
            AppLogger.onErrorCounted();
        }
    }


    /**
     * True when an unrefunded "yykpay" payment exists and has a non-blank detailId. It requires
     * orderDetail to be loaded.
     */
    @Override
    public boolean checkHasPayByYyCard() {
        // Uses the same search as the void flow.
        DocDetailedVo.PayVo returnPayVo = findRefundablePay(orderDetail.orderPayList);
        return returnPayVo != null && !StringParseUtils.isBlank(returnPayVo.detailId);
    }

    /**
     * Requests a pay token for the unrefunded "yykpay" payment, passing payType as txnType, for
     * example "refund". It is reached only after a non-null findRefundablePay result has been
     * checked.
     */
    @Override
    public void getPayToken(String payType) {
        //请求支付token
        DocDetailedVo.PayVo returnPayVo = findRefundablePay(orderDetail.orderPayList);
        // The payment's detailId is sent as orderNo, with its full payAmount.
        RequestParams reqParams = new RequestParams().put("orderNo", returnPayVo.detailId)
                .put("payAmount", MoneyUtils.formatPayAmount(returnPayVo.payAmount)).put("txnType", payType).put("payType", com.rendatec.fnb.dialog.PayTypeDialog.TYPE_CUSTOM_START);
        // The token reply reaches only super.showContentView.
        presenter.postJsonData("order/paytoken", reqParams.get(), PayTokenVo.class);
    }

    /**
     * Blocks the back key on the progress dialog, then sends the refund of the unrefunded payment
     * to the receiver at the given address.
     */
    @Override
    public void sendDataToReceiver(String ip, String title) {
        // The handler is removed again on the pay server reply or in onError.
        if (progressDialog != null && progressDialog.getDialog() != null) {
            progressDialog.getDialog().setOnKeyListener((dialog, keyCode, event) -> handleDialogKey(dialog, keyCode, event));
        }

        // Every item is listed at its full ordered quantity and base price, whatever has already
        // been refunded.
        List<GoodInfoForPay> goods = new ArrayList<>();
        for (DocDetailedVo.GoodsVo goodsVo : orderDetail.orderItemList) {
            goods.add(new GoodInfoForPay("", goodsVo.productQuantity, "" + goodsVo.productPrice, goodsVo.productName));
        }

        // The refund uses the payment's detailId and its full payAmount.
        DocDetailedVo.PayVo returnPayVo = findRefundablePay(orderDetail.orderPayList);
        sendOrderToRefund(orderId, returnPayVo.detailId, goods, returnPayVo.payAmount, payType, ip, title);
    }
}
