/*
 * Shows a paged list of sale orders for one status, fetched from the "sale/list" endpoint 20 at a
 * time, and lets a paid take-away order be marked completed. initView reads the status from the
 * arguments and wires load-more, click, long-click and pull-to-refresh. Those callbacks and
 * onSupportVisible all lead into loadOrders, whose reply comes back through showContentView to
 * handleSearchResult. pageNo and totalPages are shared across these steps: pageNo is set before
 * each request and read again when the reply arrives, to choose between replacing and appending
 * rows. Totals go up to the owning SaleDataFragment when one was supplied.
 */
package com.rendatec.fnb.fragment.order;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.SaleOrdersAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.model.entity.DocSeachVo;
import com.rendatec.fnb.model.entity.Order;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.SimpleLoadMoreView;
import com.umeshop.umeserver.R;

public class OrderListFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.view_empty)
    LinearLayout viewEmpty;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;
    private SaleOrdersAdapter adapter;
    /**
     * 1-based page of the latest request. Refreshes reset it to 1, load-more advances it, and
     * onError rolls it back when a load-more fails.
     */
    private int pageNo = 1;
    /**
     * Page count taken from the first page's reply. It stays 0 until then, so pageNo (1) < 0 fails
     * and load-more cannot advance early.
     */
    private int totalPages;
    /**
     * Parent that receives order totals and hosts detail navigation. It is held only in a field,
     * not in the arguments, so every use is null-checked.
     */
    private SaleDataFragment saleDataFragment;
    /**
     * Status filter sent as orderStatus. It stays "all" when the argument is missing or blank.
     */
    private String orderStatus = "all";
    /**
     * Adapter position of the row awaiting take-away confirmation, or -1 when there is none.
     */
    private int longPressPosition = -1;

    private TwoButtonDialog confirmDialog;

    /**
     * Puts the order status under KEY_TYPE, which initView reads back.
     */
    public static OrderListFragment newInstance(SaleDataFragment fragment, String orderType) {
        OrderListFragment orderListFragment = new OrderListFragment();
        orderListFragment.saleDataFragment = fragment;
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TYPE", orderType);
        orderListFragment.setArguments(bundle);
        return orderListFragment;
    }

    /**
     * One dialog is created lazily and reused. Its listener reads longPressPosition when the user
     * answers, so it acts on the row most recently long-pressed, not the one pressed when the
     * dialog was first built.
     */
    private void showTakeAwayConfirm() {
        if (longPressPosition == -1) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new TwoButtonDialog(getContext());
            confirmDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean confirmed) {
                    if (confirmed) {
                        RequestParams params = new RequestParams()
                                .put("orderId", ((Order) adapter.getItem(longPressPosition)).orderId);
                        // A successful reply is recognised in showContentView by matching this
                        // url.
                        presenter.putData("order/togocompleted", params.get(), BaseVo.class, true);
                        longPressPosition = -1;
                    }
                }
            });
        }
        confirmDialog.setTitleText(getString(R.string.modify_take_away_order_to_confirm));
        // Keeps repeated long presses from showing the reused dialog twice.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The KEY_TYPE argument overrides the "all" default, and a blank value is put back to
        // "all" below.
        if (getArguments().containsKey("KEY_TYPE")) {
            orderStatus = getArguments().getString("KEY_TYPE");
        }
        if (StringParseUtils.isBlank(orderStatus)) {
            orderStatus = "all";
        }
        rvSearchResult.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new SaleOrdersAdapter(false);
        adapter.setOrderStatus(orderStatus);
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fetches another page only when pageNo is below totalPages and the adapter holds
                // at least 20 items. For example, with totalPages 3, pageNo 2 advances to 3 and
                // requests it, while at pageNo 3 load-more is ended.
                if (pageNo < totalPages && adapter.getItemCount() >= 20) {
                    pageNo += 1;
                    loadOrders();
                } else {
                    //数据全部加载完毕
                    adapter.loadMoreEnd();
                }
            }
        }, rvSearchResult);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the order's detail through the parent. Without a parent the tap does
                // nothing.
                if (saleDataFragment != null) {
                    saleDataFragment.jumpFragment(OrderDetailFragment.newInstance(_mActivity.getString(R.string.order_detailed), ((Order) OrderListFragment.this.adapter.getItem(position)).orderId));
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only paid orders in the "togocomplete" list can be marked as take-away completed.
                if ("payed".equals(((Order) OrderListFragment.this.adapter.getItem(position)).orderStatus)
                        && "togocomplete".equals(orderStatus)) {
                    longPressPosition = position;
                    showTakeAwayConfirm();
                    // Returning true consumes the long press. Every other row returns false and is
                    // left unhandled.
                    return true;
                }
                return false;
            }
        });
        rvSearchResult.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh shows its own spinner, so the presenter's dialog flag is cleared
                // here. onError sets it again.
                presenter.setNeedDialog(false);
                pageNo = 1;
                loadOrders();
            }
        });
    }

    /**
     * Loading is driven by onSupportVisible, so nothing is fetched here.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void showContentView(String url, BaseVo resultVo) {
        // A reply may arrive after unbind nulled the views, so the spinner is stopped only while
        // the binding is still in place.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Replies are told apart by a substring of the request url.
        if (url.contains("sale/list")) {
            handleSearchResult((DocSeachVo) resultVo);
        } else if (url.contains("order/togocompleted")) {
            showToast(R.string.modify_success);
            // Reloads from page 1 after a status change.
            pageNo = 1;
            loadOrders();
        }
    }

    private void handleSearchResult(DocSeachVo docSeachVo) {
        // Drops replies that arrive after the views were cleared by unbind.
        if (viewEmpty == null) {
            return;
        }
        DocSeachVo.DocData docData = docSeachVo.data;
        // A non-empty page first updates the parent's count and total money from the reply, then
        // replaces or appends rows.
        if (MoneyUtils.isNotEmpty(docData.orderList)) {
            if (saleDataFragment != null) {
                saleDataFragment.setOrderCount(docData.orderNumber);
                saleDataFragment.setTotalMoney(docData.totalMoneny);
            }
            // Page 1 replaces all rows and recomputes totalPages from the server's order count at
            // 20 per page. It returns before loadMoreComplete because it was not started by
            // load-more.
            if (pageNo == 1) {
                viewEmpty.setVisibility(View.GONE);
                adapter.setNewData(docData.orderList);
                totalPages = CommonTools.getTotalPage(docData.orderNumber, 20);
                return;
            } else {
                adapter.addData(docData.orderList);
            }
        } else {
            // An empty first page zeroes the parent's totals and totalPages and shows the empty
            // view. An empty later page simply falls through to finish the load-more.
            if (pageNo == 1) {
                if (saleDataFragment != null) {
                    saleDataFragment.setOrderCount(0);
                    saleDataFragment.setTotalMoney(0d);
                }
                totalPages = 0;
                adapter.setNewData(null);
                viewEmpty.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached only for pages after the first, to end the load-more in progress.
        adapter.loadMoreComplete();
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Restores the dialog flag that pull-to-refresh cleared.
        if (presenter != null && presenter.getView() != null) {
            presenter.setNeedDialog(true);
        }
        // A failed load-more rolls pageNo back, so the next attempt asks for the same page. For
        // example, a failure on page 3 returns pageNo to 2, and the retry increments it to 3
        // again.
        if (adapter != null && adapter.isLoading() && pageNo > 1) {
            pageNo -= 1;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Hides the base class's toolbar and reloads page 1 every time the fragment becomes
        // visible, so coming back to it refetches the list.
        toolbar.setVisibility(View.GONE);
        pageNo = 1;
        loadOrders();
    }

    /**
     * Requests one page of 20 for the current status and pageNo. The reply reaches showContentView
     * or onError.
     */
    private void loadOrders() {
        RequestParams params = new RequestParams();
        params.put("orderStatus", orderStatus)
                .put("pageNo", pageNo).put("pageSize", 20);
        presenter.getData("sale/list", params.get(), DocSeachVo.class);
    }
}
