/*
 * Shows the order's remaining items and sends the selected ones to another table or another
 * table's order. initView reads the order id and requests "order/<id>", and loadData requests
 * "table/list". showContentView routes each response by its URL: the order detail fills the list
 * through reloadFoodList, and the table list fills tableList for the chooser dialog. The dialog
 * callback stores tableCode and newOrderId only when the operator has permission. Confirm then
 * sends either a queue-confirm or a split request, and a success response shows a toast and closes
 * the screen. The chooser and select-all do nothing until orderDetail has arrived.
 */
package com.rendatec.fnb.fragment.order;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.OrderDetailFoodsInChangeAdapter;
import com.rendatec.fnb.dialog.ChooseDesktopDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All requests go through the inherited presenter. Their results come back to showContentView or
 * onError, and the request URL is the only thing that tells the responses apart.
 */
public class OrderChangeFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.rv_food_list)
    RecyclerView rvFoodList;
    @BindView(R.id.tv_food_order_detail_food_count)
    TextView tvFoodOrderDetailFoodCount;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.ci_choose_desktop)
    CommonItem ciChooseDesktop;
    private OrderDetailFoodsInChangeAdapter foodAdapter;
    /**
     * Read from the "order_id" argument. If it is missing, initView pops the screen instead of
     * loading.
     */
    private String orderId = null;
    /**
     * Target order picked in the chooser. The value "-1" is special-cased in confirm: it is never
     * sent, and for queue-table orders it selects the queue-confirm request.
     */
    private String newOrderId = null;
    /**
     * Target table picked in the chooser. Each selection clears both this and newOrderId first,
     * and sets them only when the permission check passes.
     */
    private String tableCode = null;
    /**
     * Holds every item that still has unrefunded quantity, not only the ticked ones. It is the
     * same list instance handed to the adapter and is cleared on each reload.
     */
    private List<GoodsListVo.DataBean> selectedFoods = new ArrayList<>();
    /**
     * Stays null until the "order/..." response arrives, so the chooser and select-all handlers
     * check it before using it.
     */
    private DocDetailedVo.OrderDetailed orderDetail;

    /**
     * initView reads the "order_id" key stored here, so a null orderId means the screen closes
     * right away.
     */
    public static OrderChangeFragment newInstance(String title, String orderId) {
        OrderChangeFragment fragment = new OrderChangeFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        args.putString("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the adapter's data from orderDetail. Call it only after the order response has set
     * that field.
     */
    private void reloadFoodList() {
        selectedFoods.clear();
        GoodsListVo.DataBean temp;
        for (DocDetailedVo.GoodsVo foodListVo : orderDetail.orderItemList) {
            temp = foodListVo.corvetToGoodsListVoDataBean();
            // Shows only the quantity still open: for example, 3 ordered with 1 refunded gives 2.
            temp.productQuantity = foodListVo.productQuantity - foodListVo.refundQuantity;
            // An item is skipped only when its whole quantity was refunded, so 3 of 3 refunded is
            // hidden. An item with 0 ordered and 0 refunded is still added, with quantity 0.
            if (foodListVo.refundQuantity == 0 || foodListVo.refundQuantity < foodListVo.productQuantity) {
                selectedFoods.add(temp);
            }
        }
        foodAdapter.setNewData(selectedFoods);
        // For queue-table orders this runs the same selection update as the select-all button.
        // Item taps and select-all are both blocked for these orders, so the operator cannot
        // change that state afterwards.
        if (SolsaTiaApplication.isQueueTable(orderDetail.tableCode)) {
            foodAdapter.updateSelectedGoods();
            refreshSelectAllState();
        }
    }

    /**
     * Updates the select-all icon and the selected-count text from the adapter's current
     * selection.
     */
    public void refreshSelectAllState() {
        if (foodAdapter.isAllSelected()) {
            // The relative-drawable call needs API 17 or later. On older devices the icon stays as
            // it is, but the count below is still updated.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tvSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_change_order_select_all_selected, 0, 0, 0);
            }
        } else {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tvSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_change_order_select_all, 0, 0, 0);
            }
        }
        tvFoodOrderDetailFoodCount.setText(String.format(getString(R.string.select_food_count_title),
                foodAdapter.getSelectedGoods().size()));
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_order_change;
    }

    @Override
    protected void initView(Bundle arguments) {
        super.initView(arguments);
        if (getArguments().containsKey("order_id")) {
            orderId = getArguments().getString("order_id");
        }
        if (orderId != null) {
            // The list is filled later, when the response reaches showContentView and then
            // reloadFoodList.
            presenter.getData("order/" + orderId, null, DocDetailedVo.class);
        } else {
            showToast(R.string.order_pay_error);
            // The rest of initView still runs after pop is requested.
            pop();
        }

        rvFoodList.setLayoutManager(new LinearLayoutManager(_mActivity));
        foodAdapter = new OrderDetailFoodsInChangeAdapter();
        rvFoodList.setAdapter(foodAdapter);
        // The list is empty until the order loads, so orderDetail is already set whenever a row
        // can be tapped.
        foodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!SolsaTiaApplication.isQueueTable(orderDetail.tableCode)) {
                    foodAdapter.toggleSelection(position);
                    refreshSelectAllState();
                }
            }
        });
        // Shows the starting count, before any order data exists.
        tvFoodOrderDetailFoodCount.setText(String.format(getString(R.string.select_food_count_title),
                foodAdapter.getSelectedGoods().size()));
        ciChooseDesktop.setName(getString(R.string.to_change_order) + getString(R.string.desktop));
        ciChooseDesktop.setValue(getString(R.string.please_choose));
    }

    @Override
    protected void loadData(Bundle arguments) {
        RequestParams requestParams = new RequestParams();
        // Sends empty parameters. The result becomes the choices offered in the desktop dialog.
        presenter.getData("table/list", requestParams.get(), TableListVo.class);
    }

    @OnClick(R.id.btn_confirm)
    void onBtnConfirmClick(View view) {
        // Checks run in order: at least one item must be selected, then a target order id and a
        // table code must be set.
        if (foodAdapter.getSelectedGoods().size() == 0) {
            showToast(getString(R.string.please_choose) + getString(R.string.consume_menu));
        } else if (StringParseUtils.isBlank(newOrderId) || StringParseUtils.isBlank(tableCode)) {
            showToast(getString(R.string.please_choose) + getString(R.string.desktop));
        } else {
            // A queue-table order with no target order sends only the order id and table code,
            // without any item ids.
            if (SolsaTiaApplication.isQueueTable(orderDetail.tableCode) && "-1".equals(newOrderId)) {
                presenter.putData("order/queue/confirm", new RequestParams()
                        .put("orderId", orderId)
                        .put("tableCode", tableCode)
                        .get(), StringVo.class, true);
            } else {
                RequestParams params = new RequestParams();
                params.put("tableCode", tableCode);
                // The target order id is included only when it is not "-1".
                if (!"-1".equals(newOrderId)) {
                    params.put("newOrderId", newOrderId);
                }
                params.put("oldOrderId", orderId);
                // Builds a raw list of detail ids, one for each selected item.
                List detailIdList = new ArrayList<>();
                for (GoodsListVo.DataBean b : foodAdapter.getSelectedGoods()) {
                    detailIdList.add(b.detailId);
                }
                params.put("detailIdList", detailIdList);
                params.put("operatorCode", SolsaTiaApplication.getOperatorCode());

                // On success the "order/split" branch of showContentView shows a toast and pops.
                presenter.putData("order/split", params.get(), StringVo.class, true);
            }
        }
    }

    @OnClick(R.id.tv_select_all)
    void onTvSelectAllClick(View view) {
        // Blocked before the order loads and for queue-table orders, the same rule as item taps.
        if (orderDetail != null && !SolsaTiaApplication.isQueueTable(orderDetail.tableCode)) {
            foodAdapter.updateSelectedGoods();
            refreshSelectAllState();
        }
    }

    /**
     * A new dialog is built on every click, so each one gets the current tableList.
     */
    private ChooseDesktopDialog tableDialog;
    /**
     * Filled by the "table/list" response, with preset tables left out. Before that response
     * arrives, the dialog gets an empty list.
     */
    public List<TableListVo.DataBean> tableList = new ArrayList<>();

    @OnClick(R.id.ci_choose_desktop)
    void onCiChooseDesktopClick(View view) {
        if (orderDetail == null) {
            return;
        }
        tableDialog = new ChooseDesktopDialog(_mActivity, tableList);
        tableDialog.setListener(new ChooseDesktopDialog.OnOrderSelectedListener() {

            @Override
            public void onOrderSelected(String tableCode, String newOrderId, String orderSerialNo) {
                // Clears any earlier choice first, so a rejected pick leaves confirm asking for a
                // table.
                OrderChangeFragment.this.newOrderId = null;
                OrderChangeFragment.this.tableCode = null;
                // Choosing the order being edited, matched by serial number, is refused and the
                // label is reset.
                if (!StringParseUtils.isBlank(orderSerialNo) && orderSerialNo.equals(orderDetail.orderSerialNo)) {
                    showToast(R.string.can_not_choose_self);
                    ciChooseDesktop.setValue(getString(R.string.please_choose));
                } else {
                    // A non-blank serial means the target table already has an order, which needs
                    // the "ORDER_UPDATE" permission. A blank serial needs "ORDER_MERGE_TABLE"
                    // instead.
                    if (!StringParseUtils.isBlank(orderSerialNo)) {
                        if (MoneyUtils.hasPermission("ORDER_UPDATE")) {
                            OrderChangeFragment.this.tableCode = tableCode;
                            OrderChangeFragment.this.newOrderId = newOrderId;
                            // The label shows the table code and the target order's serial number.
                            ciChooseDesktop.setValue(getString(R.string.had_choose) + tableCode + getString(R.string.desktop) + orderSerialNo + getString(R.string.sales_receipt));
                        } else {
                            // Without permission no target is kept, so confirm asks for a table.
                            showAppPermissionTip();
                        }
                    } else {
                        // Only the table code is shown, because there is no serial number to show.
                        if (MoneyUtils.hasPermission("ORDER_MERGE_TABLE")) {
                            OrderChangeFragment.this.tableCode = tableCode;
                            OrderChangeFragment.this.newOrderId = newOrderId;
                            ciChooseDesktop.setValue(getString(R.string.had_choose) + tableCode + getString(R.string.desktop));
                        } else {
                            showAppPermissionTip();
                        }
                    }
                }
            }
        });
        tableDialog.show();
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        // The split and queue-confirm URLs also contain "order/". The instanceof check sends only
        // the order-detail response down this branch, so those replies fall through to the last
        // branch.
        if (url.contains("order/") && baseVo instanceof DocDetailedVo) {
            orderDetail = ((DocDetailedVo) baseVo).data;
            reloadFoodList();
        } else if (url.contains("table/list")) {
            // The cast assumes the presenter returned a TableListVo for this URL. A null response
            // or null data leaves tableList empty.
            TableListVo temp = (TableListVo) baseVo;
            tableList.clear();
            if (temp != null && temp.data != null) {
                for (TableListVo.DataBean dataBean : temp.data) {
                    // Preset tables are never offered as targets.
                    if (!SolsaTiaApplication.isPresetTable(dataBean.tableCode)) {
                        tableList.add(dataBean);
                    }
                }
            }

        } else if (url.contains("order/split") || url.contains("order/queue/confirm")) {
            // Either change request closes the screen on success.
            showToast(R.string.modify_success);
            pop();
        }
    }
}
