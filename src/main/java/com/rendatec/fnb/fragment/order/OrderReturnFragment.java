/*
 * Lets staff pick quantities of an order's remaining items, see what those items come to with any
 * service charge, choose a reason and where the food goes, and submit the return. loadData fetches
 * the order, and every server reply then arrives in showContentView, which branches on the request
 * URL and the reply type. The first order reply also starts the reason-list load and, when
 * enabled, the service-rate load. A successful return reloads the order. The current selection
 * lives in the adapter as a map from item position (as a string) to count, which refreshAmounts,
 * onTvSelectAllClicked and onViewClicked all read.
 */
package com.rendatec.fnb.fragment.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.ReturnGoodsAdapter;
import com.rendatec.fnb.dialog.RefundReasonDialog;
import com.rendatec.fnb.dialog.ReturnResultDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.entity.CustomPayTypeVo;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.ReasonVo;
import com.rendatec.fnb.model.entity.ReturnResultVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.umeshop.umeserver.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The presenter inherited from the base performs every request; each result comes back through
 * showContentView.
 */
public class OrderReturnFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.rcv_goods)
    RecyclerView rcvGoods;
    @BindView(R.id.tv_service_coast_amount)
    TextView tvServiceCoastAmount;
    @BindView(R.id.tv_price_amount)
    TextView tvPriceAmount;
    @BindView(R.id.cb_food_refund_to_stock)
    RadioButton cbFoodRefundToStock;
    @BindView(R.id.cb_food_refund_to_off)
    RadioButton cbFoodRefundToOff;
    @BindView(R.id.edit_reason)
    EditText editReason;

    private ReturnGoodsAdapter goodsAdapter;  //菜品的适配器
    private String refundReason;  //退菜原因
    private String orderId;
    /**
     * Taken from the arguments and only passed on to the pay dialog when the order is settled.
     */
    private double offerMoney;//优惠金额
    /**
     * A percentage, not a fraction: refreshAmounts divides by 100. It stays 0 until the service
     * option reply arrives and is forced to 0 for togo dining.
     */
    private double serviceRate;//服务费比例
    private RefundReasonDialog reasonDialog;  //退餐理由选择对话框

    private DocDetailedVo orderDetail;
    /**
     * Order items that still have quantity left to return; backs the adapter and is rebuilt on
     * every order reply.
     */
    private List<DocDetailedVo.GoodsVo> refundGoods = new ArrayList<>();
    /**
     * Server reasons followed by defaultReasons; its index order matches reasonTexts and the
     * positions the dialog reports on delete.
     */
    private List<ReasonVo.DataBean> reasonList = new ArrayList<>();  //退菜理由列表
    /**
     * Local reasons with negative ids, saved as JSON under the defaultReason preference.
     */
    private List<ReasonVo.DataBean> defaultReasons = new ArrayList<>(); //默认的退菜理由
    private List<String> reasonTexts = new ArrayList<>();
    /**
     * Taps left on the title before the saved default reasons are blanked.
     */
    private int resetCounter = 5;
    private List<CustomPayTypeVo.DataBean> payTypes = null;  //自定义支付方式列表

    /**
     * Packs the arguments read back in initView. payTypeVoList is stored through a cast to
     * Serializable, so the list passed in must be serializable or the cast throws.
     */
    public static OrderReturnFragment newInstance(String title, String order, List<CustomPayTypeVo.DataBean> payTypeVoList, double discountAmount) {
        OrderReturnFragment fragment = new OrderReturnFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        bundle.putString("orderId", order);
        bundle.putDouble("hasOfferMoney", discountAmount);
        bundle.putSerializable("customPayTypeList",(Serializable) payTypeVoList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_return_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        orderId = getArguments().getString("orderId");
        payTypes = (List<CustomPayTypeVo.DataBean>) getArguments().getSerializable("customPayTypeList");
        offerMoney = getArguments().getDouble("hasOfferMoney");
        // Every selection change, by tap or by count edit, recomputes the displayed amounts.
        goodsAdapter = new ReturnGoodsAdapter();
        goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                goodsAdapter.toggleSelection(position);
                refreshAmounts();
            }
        });
        goodsAdapter.setOnCountChangedListener(new ReturnGoodsAdapter.OnCountChangedListener() {
            @Override
            public void onCountChanged() {
                refreshAmounts();
            }
        });
        rcvGoods.setLayoutManager(new LinearLayoutManager(_mActivity));
        rcvGoods.setAdapter(goodsAdapter);

        // Amounts start at zero because nothing is selected yet.
        tvPriceAmount.setText(MoneyUtils.format(0.0));  //订单总金额
        tvServiceCoastAmount.setText(String.format(getString(R.string.food_refund_service_coast_info), MoneyUtils.format(0.0))); //服务费金额

        // Hidden reset: the counter starts at 5 and each tap lowers it, so the sixth tap finds 0,
        // restores 5 and blanks the saved default reasons. The next reason-list reply then finds
        // them blank and rebuilds them from the resource array.
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetCounter <= 0) {
                    resetCounter = 5;
                    PrefsUtils.putValue("defaultReason", "");
                } else {
                    resetCounter--;
                }
            }
        });
        // The two radio buttons are kept mutually exclusive by hand: checking one unchecks the
        // other.
        cbFoodRefundToStock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbFoodRefundToOff.setChecked(false);
                }
            }
        });
        cbFoodRefundToOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbFoodRefundToStock.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadOrder();
    }

    @OnClick(R.id.tv_select_all)
    public void onTvSelectAllClicked() {
        int count = goodsAdapter.getItemCount();
        Map<String, Integer> selectedCountMap = goodsAdapter.getSelectedCounts();
        // Toggles between all and none. Example: with 3 items and 2 selected, 2 != 3, so all three
        // are set to their full remaining quantity; a second tap sees 3 == 3 and clears the
        // selection.
        if (selectedCountMap.size() != count) {
            for (int i = 0; i < count; i++) {
                // Keys are positions written as strings, the same form the readers parse back.
                selectedCountMap.put(i + "", ((DocDetailedVo.GoodsVo) goodsAdapter.getItem(i)).productQuantity);
            }
        } else {
            goodsAdapter.clearSelection();
        }
        // The map is changed in place, so the list is redrawn explicitly.
        goodsAdapter.notifyDataSetChanged();
        refreshAmounts();
    }

    @OnClick(R.id.tv_return)
    public void onViewClicked() {
        Map<String, Integer> selectedCountMap = goodsAdapter.getSelectedCounts();
        if (selectedCountMap != null && selectedCountMap.size() > 0) {
            // A non-blank reason is required before anything is sent.
            refundReason = editReason.getText().toString();
            if (StringParseUtils.isBlank(refundReason)) {
                showToast(R.string.str_qsrthyy);
                return;
            }
            //退菜到哪里
            String refundType = null;
            // If both buttons were checked, the later test makes "cancel" win; the check listeners
            // normally prevent that.
            if (cbFoodRefundToStock.isChecked()) {
                refundType = "return";
            }
            if (cbFoodRefundToOff.isChecked()) {
                refundType = "cancel";
            }
            if (StringParseUtils.isBlank(refundType)) {
                showToast(R.string.please_choose_food_refund_to);
                return;
            }
            List<DocDetailedVo.RefundBean> refundBeans = new ArrayList<>();
            // Turns each selected position into a refund line keyed by the item's detailId.
            // Unparsable keys (parsed as -1), positions past the list and zero counts are skipped,
            // so a non-empty map can still give no lines.
            for (String position1 : selectedCountMap.keySet()) {
                int position = StringParseUtils.parseInt(position1, -1);
                int count = 0;
                if (selectedCountMap.get(position1) != null) {
                    count = selectedCountMap.get(position1);
                }
                if (position >= 0 && position < goodsAdapter.getItemCount() && count > 0) {
                    DocDetailedVo.RefundBean refundBean = new DocDetailedVo.RefundBean();
                    refundBean.orderItemId = ((DocDetailedVo.GoodsVo) goodsAdapter.getItem(position)).detailId;
                    refundBean.refundQuantity = count;
                    refundBeans.add(refundBean);
                }
            }
            if (refundBeans.size() > 0) {
                submitRefund(refundReason, refundBeans, refundType);
            } else {
                showToast(R.string.choose_food_to_refund);
            }
        } else {
            showToast(R.string.choose_food_to_refund);
        }
    }

    @OnClick(R.id.view_to_choose_reason)
    public void onViewToChooseReasonClicked() {
        reasonDialog = new RefundReasonDialog(_mActivity, reasonTexts, new RefundReasonDialog.ReasonSelectListener() {
            @Override
            public void onReasonSelect(int position, String reason) {
                // -1 marks a typed custom reason, which is saved on the server; any other position
                // only copies the text into the input.
                if (position == -1) { //自定义理由
                    addReason(reason);
                } else {
                    editReason.setText(reason);
                }
            }
        });
        reasonDialog.setDeleteListener(new RefundReasonDialog.ReasonDeleteListener() {
            @Override
            public void onReasonDelete(int position, String reason) {
                // Delete positions index reasonList, whose order matches the reasonTexts handed to
                // the dialog.
                if (position >= 0 && position < reasonList.size()) {
                    deleteReason(reasonList.get(position).reasonId);
                }
            }
        });
        reasonDialog.show();
    }

    private void loadOrder() {
        presenter.getData("order/" + orderId, null, DocDetailedVo.class);
    }

    private void loadReasons() {
        // The reply is handled in the reason/list branch of showContentView.
        presenter.getData("reason/list", new RequestParams()
                .put("reasonType", 1)
                .put("braId", SolsaTiaApplication.getBraId())
                .get(), ReasonVo.class);
    }

    /**
     * 删除退菜原因
     *
     * @param reasonId Id
     */
    private void deleteReason(String reasonId) {
        // Negative ids are the local defaults (-1, -2, ...). They are removed from the saved JSON
        // and the list is reloaded with no server call. Any other non-blank id goes to the server
        // delete, including a non-numeric one, because parseInt then falls back to 0. A blank id
        // only shows a toast.
        if (!StringParseUtils.isBlank(reasonId) && StringParseUtils.parseInt(reasonId, 0) < 0) { //default
            ReasonVo.DataBean targetBean = null;
            for (ReasonVo.DataBean dataBean : defaultReasons) {
                if (dataBean.reasonId.equals(reasonId)) {
                    targetBean = dataBean;
                    break;
                }
            }
            if (targetBean != null) {
                defaultReasons.remove(targetBean);
                PrefsUtils.putValue("defaultReason", JSON.toJSONString(defaultReasons));
            }
            // The list is reloaded even when no default matched, so the dialog stays in step.
            loadReasons();
        } else if (!StringParseUtils.isBlank(reasonId)) {
            presenter.delData("reason/" + reasonId, new RequestParams().get(), StringVo.class, true);
        } else {
            showToast(R.string.default_reason_can_not_delete);
        }
    }

    /**
     * 添加自定义退菜原因
     *
     * @param reason reason
     */
    private void addReason(String reason) {
        // The reply comes back under a URL ending in "reason" and triggers a success toast and a
        // list reload.
        presenter.postJsonData("reason", new RequestParams().put("reasonType", 1).put("reasonConent", reason).get(), StringVo.class);
    }

    /**
     * Recomputes the total to return and its service charge from the current selection. It falls
     * back to zeros when no selected entry is valid.
     */
    private void refreshAmounts() {
        Map<String, Integer> selectedCountMap = goodsAdapter.getSelectedCounts();
        if (selectedCountMap != null && selectedCountMap.size() > 0) {
            List<DocDetailedVo.GoodsVo> selectedGoods = new ArrayList<>();
            for (String position1 : selectedCountMap.keySet()) {
                int position = StringParseUtils.parseInt(position1, -1);
                int count = 0;
                if (selectedCountMap.get(position1) != null) {
                    count = selectedCountMap.get(position1);
                }
                if (position >= 0 && position < goodsAdapter.getItemCount() && count > 0) {
                    DocDetailedVo.GoodsVo goods = (DocDetailedVo.GoodsVo) goodsAdapter.getItem(position);
                    // The chosen count is written onto the adapter's item as parentQuantity, which
                    // the total below multiplies.
                    goods.parentQuantity = count;
                    selectedGoods.add(goods);
                }
            }
            if (selectedGoods.size() > 0) {
                double total = 0;
                for (DocDetailedVo.GoodsVo goodsVo : selectedGoods) {
                    double tastyTotal = 0;
                    if (goodsVo.tasteList != null && goodsVo.tasteList.size() > 0) {
                        for (DocDetailedVo.TastyVo tastyVo : goodsVo.tasteList) {
                            tastyTotal += tastyVo.price;
                        }
                    }
                    // Unit price is the base price plus every taste surcharge, unless updatePrice
                    // differs from -888888, in which case it replaces both. Example: price 10 with
                    // tastes 1.5 and 0.5 at count 3 adds 3 × 12 = 36.
                    double price = goodsVo.productPrice + tastyTotal;
                    if (goodsVo.updatePrice != -888888) {
                        price = goodsVo.updatePrice;
                    }
                    total += goodsVo.parentQuantity * price;
                }
                //服务费计算
                double serviceCost = 0.0;
                // Service is the rate percent of the goods total: rate 10 on 36 gives 3.6 and a
                // shown total of 39.6. Togo tables get none. This is only reached with a valid
                // selection, which needs the loaded order, so orderDetail is set by then.
                if (!SolsaTiaApplication.isTogoTable(orderDetail.data.tableCode)) {  //外卖不计算服务费
                    serviceCost = serviceRate * total / 100d;
                }
                tvPriceAmount.setText(MoneyUtils.format(total + serviceCost));
                tvServiceCoastAmount.setText(String.format(getString(R.string.food_refund_service_coast_info), MoneyUtils.format(serviceCost)));
            } else {
                tvPriceAmount.setText(MoneyUtils.format(0.0));
                tvServiceCoastAmount.setText(String.format(getString(R.string.food_refund_service_coast_info), MoneyUtils.format(0.0)));
            }
        } else {
            tvPriceAmount.setText(MoneyUtils.format(0.0));
            tvServiceCoastAmount.setText(String.format(getString(R.string.food_refund_service_coast_info), MoneyUtils.format(0.0)));
        }
    }


    //提交退菜
    private void submitRefund(String reason, List<DocDetailedVo.RefundBean> backFoodList, String refundType) {
        // Sends the operator, order, refund lines, reason and type as a PUT; the reply is handled
        // in the order/unpayrefund branch.
        presenter.putData("order/unpayrefund", new RequestParams()
                .put("operatorCode", SolsaTiaApplication.getOperatorCode())  //员工ID
                .put("orderId", orderId)
                .put("refundList", backFoodList)
                .put("refundReason", reason)
                .put("refundType", refundType)
                .get(), ReturnResultVo.class, true);
    }



    /**
     * Branch order matters. The first test also matches the order/unpayrefund and order/finish
     * URLs, so it is guarded by the DocDetailedVo type. reason/list is tested before the broader
     * reason branch.
     */
    @Override
    public void showContentView(String url, BaseVo baseVo) {
        super.showContentView(url, baseVo);
        if (url.contains("order/") && baseVo instanceof DocDetailedVo) {
            onStopLoading();
            orderDetail = (DocDetailedVo) baseVo;
            final DocDetailedVo.OrderDetailed order = orderDetail.data;
            // Rebuilt from the fresh reply: fully returned items are dropped, and productQuantity
            // is overwritten with what remains. For example, 5 ordered and 2 refunded shows 3,
            // which becomes the select-all maximum.
            refundGoods.clear();
            for (DocDetailedVo.GoodsVo goodsVo : order.orderItemList) {
                if (goodsVo.productQuantity - goodsVo.refundQuantity > 0) {
                    goodsVo.productQuantity -= goodsVo.refundQuantity;
                    refundGoods.add(goodsVo);
                }
            }
            if (!StringParseUtils.isBlank(orderDetail.data.diningWay) && orderDetail.data.diningWay.contains("togo")) { //外卖设服务费为0
                serviceRate = 0;
            }
            // Positions from the previous list could point at different items, so the selection is
            // cleared before the new data is set.
            goodsAdapter.clearSelection();
            goodsAdapter.setNewData(refundGoods);
            refreshAmounts();
            // Nothing is left to return, so the user is offered settling the order now. With
            // nothing unpaid it is finished directly; otherwise the pay dialog opens with the
            // amounts and the discount passed in.
            if (refundGoods.size() == 0) {
                TwoButtonDialog twoButtonDialog = new TwoButtonDialog(_mActivity).setTitleText(getString(R.string.remind_title))
                        .setMessage(getString(R.string.order_return_allmenu))
                        .setCancelText(getString(R.string.keepit))
                        .setConfirmText(getString(R.string.checknoww))
                        .setResultListener(new TwoButtonDialog.ResultListener() {
                            @Override
                            public void result(boolean okClicked) {
                                if (okClicked) {
                                    if (order.nopayAmount == 0) {
                                        presenter.putData("order/finish", new RequestParams()
                                                .put("orderId", orderId)
                                                .get(), BaseVo.class, true);
                                    } else {
                                        showPayDialog(order.orderAmount, order.nopayAmount, offerMoney, orderId, payTypes);
                                    }
                                }
                            }
                        });
                twoButtonDialog.show();
            }
            // Reasons and the service rate are requested once, on the first order reply; later
            // reloads keep them. The service option is asked for only when the flag is on and the
            // order's serveAmount exceeds 0.01.
            if (reasonList.size() == 0) {
                presenter.setNeedDialog(false);
                loadReasons();
                //加载服务费的比例
                if (MoneyUtils.isFlagEnabled("ORDER_SERVE_AMOUNT") && order.serveAmount > 0.01f) {  //启用商品服务费
                    presenter.setNeedDialog(false);
                    presenter.getData("advanced/option", new RequestParams()
                            .put("optionType", "service_cost").get(), OptionVo.class);
                }
            }
        } else if (url.contains("order/unpayrefund")) {
            // Reloads the order so the list shows the reduced quantities; that reply also clears
            // the selection.
            loadOrder();
            ReturnResultVo returnResultVo = (ReturnResultVo) baseVo;
            // A result dialog is shown only when the reply's refundWay contains the character
            // tested; otherwise a plain success toast appears.
            if (returnResultVo != null && returnResultVo.data != null && !StringParseUtils.isBlank(returnResultVo.data.refundWay) && returnResultVo.data.refundWay.contains("金")) {
                new ReturnResultDialog(_mActivity, returnResultVo).show();
            } else {
                showToast(getString(R.string.return_success));
            }
            refreshAmounts();
        } else if (url.contains("advanced/option")) {
            OptionVo serviceRateVo = (OptionVo) baseVo;
            if (serviceRateVo != null && !StringParseUtils.isBlank(serviceRateVo.data.optionValue)) {
                // Stores the rate as the percentage refreshAmounts expects.
                serviceRate = StringParseUtils.parseDouble(serviceRateVo.data.optionValue);
            }
            // The togo check is repeated because this reply arrives after the order reply, whose
            // zeroing it would otherwise overwrite.
            if (orderDetail != null && !StringParseUtils.isBlank(orderDetail.data.diningWay) && orderDetail.data.diningWay.contains("togo")) { //外卖设服务费为0
                serviceRate = 0;
            }
        } else if (url.contains("reason/list") && baseVo instanceof ReasonVo) {
            // Rebuilds reasonList as server reasons then local defaults, and reasonTexts in the
            // same order. Defaults come from the saved JSON when present; otherwise they are built
            // from the resource array with ids -1, -2, ... and saved.
            ReasonVo reasonVo = (ReasonVo) baseVo;
            reasonList.clear();
            defaultReasons.clear();
            reasonTexts.clear();
            if (reasonVo != null && reasonVo.data != null && reasonVo.data.size() > 0) {
                reasonList.addAll(reasonVo.data);
            }
            String defaultReasonsJson = PrefsUtils.getString2("defaultReason", "");
            if (!StringParseUtils.isBlank(defaultReasonsJson)) {
                defaultReasons = JSON.parseArray(defaultReasonsJson, ReasonVo.DataBean.class);
                reasonList.addAll(defaultReasons);
            } else {
                String[] defaultTexts = getResources().getStringArray(R.array.refund_reasons);
                for (int i = 1; i <= defaultTexts.length; i++) {
                    String reasonText = defaultTexts[i - 1];
                    ReasonVo.DataBean dataBean = new ReasonVo.DataBean();
                    dataBean.reasonId = (-i) + "";
                    dataBean.reasonConent = reasonText;
                    defaultReasons.add(dataBean);
                }
                reasonList.addAll(defaultReasons);
                PrefsUtils.putValue("defaultReason", JSON.toJSONString(defaultReasons));
            }
            if (reasonList.size() > 0) {
                for (ReasonVo.DataBean dataBean : reasonList) {
                    reasonTexts.add(dataBean.reasonConent);
                }
            }
            // An open dialog gets the new texts so an add or delete shows at once.
            if (reasonDialog != null && reasonDialog.isShowing()) {
                reasonDialog.setReasons(reasonTexts);
            }
        } else if (url.endsWith("reason") || url.contains("reason/")) {
            // Reached for the add POST (URL ends with "reason") and the server delete ("reason/"
            // plus the id); both reload the list.
            showToast(url.endsWith("reason") ? R.string.add_success : R.string.delete_success);
            loadReasons();
        } else if (url.contains("order/finish")) {
            // The order was settled with nothing unpaid, so the screen closes.
            showToast(R.string.order_pay_with_cash_success);
            pop();
        }
    }
}
