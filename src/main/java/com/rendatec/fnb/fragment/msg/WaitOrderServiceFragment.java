/*
 * Shows unconfirmed orders from "sale/list" twenty at a time, with pull-to-refresh and load-more
 * at the list bottom. Becoming visible or refreshing resets pageIndex to 1 so the response
 * replaces the list, while load-more raises pageIndex and the response is appended. showSaleList
 * decides between replacing, appending and the empty view, stores totalPages from page-1 responses
 * and sets the parent's tab 2 badge. Row taps open the order detail through the parent fragment.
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
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.SaleOrdersAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.model.entity.DocSeachVo;
import com.rendatec.fnb.model.entity.Order;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

import me.yokeyword.fragmentation.f;

/*
 * 功能描述：消息部分的待确认订单列表
 */
public class WaitOrderServiceFragment extends MessageBaseFragment<CommonPresenter> {

    @BindView(R.id.rv_service)
    RecyclerView saleOrder;
    SaleOrdersAdapter adapter;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;//下拉刷新
    private f parentFragment;
    @BindView(R.id.tv_empty)
    View viewEmpty;
    /**
     * The page asked for by the latest loadSaleList; showSaleList and onError read it to tell a
     * first load from a load-more.
     */
    private int pageIndex = 1;//当前所在页面数
    private String orderStatus = "unconfirm";//订单状态
    /**
     * Set on each page-1 response: from CommonTools.getTotalPage of orderNumber when orders
     * arrive, 0 when none do.
     */
    private int totalPages;//总页数

    public static WaitOrderServiceFragment newInstance(f parentFragment) {
        WaitOrderServiceFragment fragment = new WaitOrderServiceFragment();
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
                presenter.setNeedDialog(false);
                // Reset before reloading so the response replaces the list rather than being
                // appended.
                pageIndex = 1;
                loadData(null);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadSaleList();
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        refreshLayout.setRefreshing(false);
        presenter.setNeedDialog(true);
        // Only a failed load-more rolls back, e.g. a failed request for page 3 returns pageIndex
        // to 2 so the next load-more asks for page 3 again; a page-1 failure leaves it at 1.
        if (adapter.isLoading() && pageIndex > 1) {
            pageIndex--;
            adapter.loadMoreFail();
        }
    }

    private void initRecyclerView() {
        saleOrder.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new SaleOrdersAdapter(false);
        saleOrder.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (parentFragment != null) {
                    parentFragment.start(OrderDetailFragment.newInstance(_mActivity.getString(R.string.order_detailed), ((Order) WaitOrderServiceFragment.this.adapter.getItem(position)).orderId));
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads more only while pages remain and at least one full page of 20 is shown,
                // e.g. pageIndex 1, totalPages 3 and 20 rows request page 2; otherwise loadMoreEnd
                // stops further requests.
                if (pageIndex < totalPages && adapter.getItemCount() >= 20) {
                    pageIndex++;
                    loadSaleList();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, saleOrder);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the tab becomes visible it reloads from page 1, replacing the list.
        pageIndex = 1;
        loadSaleList();
    }

    @Override
    public void showContentView(String url, BaseVo content) {
        refreshLayout.setRefreshing(false);
        presenter.setNeedDialog(true);
        // Only "sale/list" responses change the list; others just reset the spinner and dialog.
        if (url.contains("sale/list")) {//订单列表
            showSaleList((DocSeachVo) content);
        }
    }

    private void showSaleList(DocSeachVo docSeachVo) {
        DocSeachVo.DocData docData = docSeachVo.data;
        // The badge reflects only the page just received, so an empty later page hides it even
        // when earlier rows remain.
        if (parentFragment instanceof MessageFragment) {
            ((MessageFragment) parentFragment).setTabBadgeVisible(2, docData != null && docData.orderList.size() > 0);
        }
        if (docData != null && MoneyUtils.isNotEmpty(docData.orderList)) {
            // Page 1 replaces the list and returns before loadMoreComplete.
            if (pageIndex == 1) {
                viewEmpty.setVisibility(View.GONE);
                adapter.setNewData(docData.orderList);
                totalPages = CommonTools.getTotalPage(docData.orderNumber, 10);
                return;
            } else {
                adapter.addData(docData.orderList);
            }
        } else {
            // An empty first page clears the list, shows the empty view and sets totalPages to 0
            // so load-more ends; an empty later page falls through to loadMoreComplete with
            // nothing added.
            if (pageIndex == 1) {
                totalPages = 0;
                adapter.setNewData(null);
                viewEmpty.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached only for pages after the first, ending the load-more spinner.
        adapter.loadMoreComplete();
    }

    /**
     * 加载数据
     **/
    private void loadSaleList() {
        RequestParams params = new RequestParams();
        // pageSize 20 matches the row threshold checked in the load-more listener.
        params.put("orderStatus", orderStatus).put("pageNo", pageIndex).put("pageSize", 20);
        presenter.getData("sale/list", params.get(), DocSeachVo.class);
    }
}
