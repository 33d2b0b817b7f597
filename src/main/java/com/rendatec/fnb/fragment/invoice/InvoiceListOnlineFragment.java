/*
 * Shows invoices fetched from the server in pages of 20. Requests go out through the presenter,
 * and replies come back in showContentView. loadInvoices posts pageNo and pageSize to
 * invoice/order/list, and the reply is routed to showInvoices. That method replaces the list for
 * page 1 or appends for later pages, and reports totalNum to the parent SaleDataFragment.
 * Load-more, swipe-refresh and onSupportVisible set pageNo before each request, and onError rolls
 * it back when a later page fails.
 */
package com.rendatec.fnb.fragment.invoice;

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
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.InvoiceOnlineAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.fragment.order.SaleDataFragment;
import com.rendatec.fnb.model.entity.InvoiceVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.view.SimpleLoadMoreView;
import com.umeshop.umeserver.R;

public class InvoiceListOnlineFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.view_empty)
    LinearLayout viewEmpty;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;

    InvoiceOnlineAdapter onlineAdapter;

    private SaleDataFragment saleDataFragment;
    /**
     * Worked out from totalNum when page 1 arrives and compared with pageNo to decide whether more
     * pages exist; it is 0 after an empty first page.
     */
    private long totalPages;
    private int pageNo = 1;

    public static InvoiceListOnlineFragment newInstance(SaleDataFragment saleDataFragment, String type) {
        InvoiceListOnlineFragment orderSearchFragment = new InvoiceListOnlineFragment();
        orderSearchFragment.saleDataFragment = saleDataFragment;
        Bundle args = new Bundle();
        args.putString("KEY_TYPE", type);
        orderSearchFragment.setArguments(args);
        return orderSearchFragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        rvSearchResult.setLayoutManager(new LinearLayoutManager(_mActivity));
        onlineAdapter = new InvoiceOnlineAdapter();
        onlineAdapter.setLoadMoreView(new SimpleLoadMoreView());
        onlineAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is raised before the request so the reply is appended; onError lowers it
                // again if the request fails.
                if (pageNo < totalPages && onlineAdapter.getItemCount() >= 20) {
                    pageNo++;
                    loadInvoices();
                } else {
                    onlineAdapter.loadMoreEnd();
                }
            }
        }, rvSearchResult);
        onlineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (saleDataFragment != null) {
                    // Online items are opened by orderId and invoiceId, rather than by the invoice
                    // number the local list uses.
                    saleDataFragment.jumpFragment(InvoiceDetailOnLineFragment.newInstance(getString(R.string.invoice_detail_title), onlineAdapter.getItem(position).orderId, onlineAdapter.getItem(position).invoiceId));
                }
            }
        });
        rvSearchResult.setAdapter(onlineAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the presenter's dialog flag; showInvoices and onError both set it
                // back to true.
                presenter.setNeedDialog(false);
                pageNo = 1;
                loadInvoices();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        toolbar.setVisibility(View.GONE);
        pageNo = 1;
        loadInvoices();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Only replies whose URL contains the list path are cast to InvoiceVo; any other reply is
        // ignored here.
        if(url.contains("invoice/order/list")) {
            showInvoices((InvoiceVo) vo);
        }
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        refreshLayout.setRefreshing(false);
        presenter.setNeedDialog(true);
        // A failed later page restores the previous pageNo and marks load-more as failed so the
        // adapter can retry it; a failed first page leaves the current list in place.
        if (pageNo > 1) {
            pageNo--;
            onlineAdapter.loadMoreFail();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void showInvoices(InvoiceVo vo) {
        refreshLayout.setRefreshing(false);
        presenter.setNeedDialog(true);
        // A null reply, a missing data object and an empty invoiceList all count as an empty page.
        if (vo != null && vo.data != null && MoneyUtils.isNotEmpty(vo.data.invoiceList)) {
            if (saleDataFragment != null) {
                saleDataFragment.setOrderCount(vo.data.totalNum);
                saleDataFragment.setTotalMoney(0.0);
            }
            if (pageNo == 1) {
                // Integer division plus one: totalNum 45 gives 45 / 20 + 1 = 3, so load-more keeps
                // requesting while pageNo is 1 or 2.
                totalPages = vo.data.totalNum / 20 + 1;
                viewEmpty.setVisibility(View.GONE);
                onlineAdapter.setNewData(vo.data.invoiceList);
                return;
            } else {
                onlineAdapter.addData(vo.data.invoiceList);
            }
        } else {
            // On page 1 the list is cleared and the empty view shown; an empty later page only
            // completes the load-more.
            if (pageNo == 1) {
                if (saleDataFragment != null) {
                    saleDataFragment.setOrderCount(0);
                    saleDataFragment.setTotalMoney(0.0);
                }
                totalPages = 0;
                onlineAdapter.setNewData(null);
                viewEmpty.setVisibility(View.VISIBLE);
                return;
            }
        }
        onlineAdapter.loadMoreComplete();
    }

    private void loadInvoices() {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo).put("pageSize", 20);
        presenter.getData("invoice/order/list", params.get(), InvoiceVo.class);
    }
}
