/*
 * Lists unprinted orders from "order/list/unprint" and reloads them whenever the fragment becomes
 * visible or is pulled to refresh; tapping a row opens its detail through the parent fragment.
 * Confirming the tv_noprint button of a row fetches "order/{id}", and showContentView routes each
 * response by URL. The detail response posts a print status and puts "order/updateprint" for all
 * the order's items, and that put's response reloads the list. The presenter's loading dialog is
 * switched off for pull refreshes and the update put, and switched back on by every response or
 * error.
 */
package com.rendatec.fnb.fragment.msg;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.SaleOrdersAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.DocSeachVo;
import com.rendatec.fnb.model.entity.Order;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.f;

/**
 * 功能描述：未打印订单列表
 */
public class OrderServiceFragment extends MessageBaseFragment<CommonPresenter> {
    @BindView(R.id.rv_service)
    RecyclerView saleOrder;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;
    SaleOrdersAdapter adapter;
    /**
     * Set only by newInstance; while null, row taps open nothing and the parent's tab badge is not
     * updated.
     */
    private f parentFragment;

    public static OrderServiceFragment newInstance(f parentFragment) {
        OrderServiceFragment fragment = new OrderServiceFragment();
        fragment.parentFragment = parentFragment;
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_service_order;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initRecyclerView();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner already shows progress, so the dialog is suppressed;
                // showContentView or onError turns it back on.
                presenter.setNeedDialog(false);
                loadData(null);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadUnprintOrders();
    }

    private void initRecyclerView() {
        saleOrder.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The wait-confirm list builds the same adapter with false.
        adapter = new SaleOrdersAdapter(true);
        saleOrder.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (parentFragment != null) {
                    // Reads the order from the fragment's adapter field, not the listener
                    // parameter, and passes its orderId to the detail page.
                    parentFragment.start(OrderDetailFragment.newInstance(_mActivity.getString(R.string.order_detailed),
                            ((Order) OrderServiceFragment.this.adapter.getItem(position)).orderId));
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only the tv_noprint child of a row reacts; other child clicks are ignored.
                if (view.getId() == R.id.tv_noprint) {
                    new TwoButtonDialog(_mActivity).setTitleText(getString(R.string.remind_title))
                            .setMessage(getString(R.string.ensure_noprint)).setResultListener(new TwoButtonDialog.ResultListener() {
                        @Override
                        public void result(boolean ok) {
                            if (ok) {
                                // position is fixed at tap time but read against the adapter's
                                // list as it is when the user confirms; the detail response is
                                // handled in showContentView.
                                presenter.getData("order/" + ((Order) OrderServiceFragment.this.adapter.getData().get(position)).orderId,
                                        null, DocDetailedVo.class);
                            }
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        // Stops the spinner and restores the dialog so a later request behaves normally after a
        // failure.
        refreshLayout.setRefreshing(false);
        presenter.setNeedDialog(true);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Every return to this fragment refetches the unprinted list, so the badge and rows follow
        // server state.
        loadUnprintOrders();
    }

    @Override
    public void showContentView(String url, BaseVo content) {
        refreshLayout.setRefreshing(false);
        presenter.setNeedDialog(true);
        // "order/list/unprint" also contains "order/", but its DocSeachVo content fails the
        // DocDetailedVo test below, so it is handled only here.
        if (url.contains("order/list/unprint")) {
            showOrderList((DocSeachVo) content);
        }
        // "order/updateprint" also contains "order/"; its content is requested as BaseVo, so it
        // fails the DocDetailedVo test and reaches the reload branch. A "print/status/v1" response
        // matches no branch and only resets the spinner and dialog.
        if (url.contains("order/") && content != null && content instanceof DocDetailedVo) {
            DocDetailedVo vo = (DocDetailedVo) content;
            // Two independent requests go out: the per-printer status post, then the item update
            // whose response triggers the list reload.
            submitPrintStatus(vo.data.orderId);
            markAsPrinted(vo.data);
        } else if (url.contains("order/updateprint")) {
            loadUnprintOrders();
        }
    }

    private void loadUnprintOrders() {
        presenter.getData("order/list/unprint", DocSeachVo.class);
    }

    /**
     * 显示未打印的订单列表
     */
    private void showOrderList(DocSeachVo content) {
        DocSeachVo.DocData docData = content.data;
        // Tab 1's badge shows while this response has at least one order.
        if (parentFragment instanceof MessageFragment) {
            ((MessageFragment) parentFragment).setTabBadgeVisible(1, docData != null && docData.orderList.size() > 0);
        }
        // A response without data clears the adapter.
        adapter.setNewData(docData != null ? docData.orderList : null);
        adapter.notifyDataSetChanged();
    }

    /**
     * 标记订单项为“已打印”
     */
    private void markAsPrinted(DocDetailedVo.OrderDetailed data) {
        List detailedIds = new ArrayList<>();
        if (data != null && data.orderItemList != null) {//将订单项编号集合
            for (DocDetailedVo.GoodsVo vo : data.orderItemList) {
                detailedIds.add(vo.detailId);
            }
            // An order with no items sends no update, so no reload follows it either.
            if (detailedIds.size() > 0) {
                presenter.setNeedDialog(false);
                presenter.putData("order/updateprint", new RequestParams()
                        .put("orderId", data.orderId).put("orderItemId", detailedIds)
                        .put("printStatus", 1).get(), BaseVo.class, true);
            }
        }
    }

    /**
     * 提交各打印机的打印状态，每台打印机记为1
     */
    private void submitPrintStatus(String orderId) {
        // One "1" per printer known to the push listener, e.g. three printers give "111".
        StringBuilder printLabAs = new StringBuilder();
        List<PrintInfoVo.DataBean> dataInfo = SolsaTiaApplication.getInstance().pushListener.getPrinterInfoList();
        // With no printers known, no status is posted.
        if (MoneyUtils.isNotEmpty(dataInfo)) {
            for (PrintInfoVo.DataBean info : dataInfo) {
                printLabAs.append("1");
            }
            presenter.postJsonData("print/status/v1", new RequestParams()
                            .put("orderId", orderId).put("braId", SolsaTiaApplication.getBraId())
                            .put("status", printLabAs.toString()).get(),
                    BaseVo.class);
        }
    }
}
