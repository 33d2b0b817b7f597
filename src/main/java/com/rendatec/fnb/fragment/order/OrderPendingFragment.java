/*
 * Lists pending orders stored in the local database through PendingOrderBeanDao, newest id first,
 * 20 per page, and lets the user open one to resume it or delete it. The fragment sits either
 * inside a SaleDataFragment, which also receives the count, or inside an OrderPendingListFragment,
 * and that choice decides how a tapped order is opened. Each load runs in place: loadPendingOrders
 * reads the page and the total count, stops the spinner and passes the rows to showPendingOrders,
 * so showContentView carries no data. pageNo and totalCount are shared across load-more, refresh,
 * delete and visibility changes.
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
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.PendingOrderAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.greendao.PendingOrderBeanDao;
import com.rendatec.fnb.model.entity.PendingOrderBean;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.view.SimpleLoadMoreView;
import com.umeshop.umeserver.R;

import java.util.List;

public class OrderPendingFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.view_empty)
    LinearLayout viewEmpty;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;
    private PendingOrderAdapter adapter;
    private int pageNo = 1;
    /**
     * Row count of the whole pending table, read again on every load. Load-more compares it with
     * pageNo * 20.
     */
    private long totalCount;
    /**
     * Each factory sets only one of these two. saleDataFragment is checked first when an order is
     * opened.
     */
    private SaleDataFragment saleDataFragment;
    private OrderPendingListFragment listFragment;
    /**
     * Adapter position chosen for deletion, or -1 when there is none.
     */
    private int deletePosition = -1;
    private TwoButtonDialog confirmDialog;

    /**
     * No arguments are needed. The host reference lives only in a field.
     */
    public static OrderPendingFragment newInstanceInList(OrderPendingListFragment fragment) {
        OrderPendingFragment orderPendingFragment = new OrderPendingFragment();
        orderPendingFragment.listFragment = fragment;
        Bundle bundle = new Bundle();
        orderPendingFragment.setArguments(bundle);
        return orderPendingFragment;
    }

    public static OrderPendingFragment newInstanceInSale(SaleDataFragment fragment) {
        OrderPendingFragment orderPendingFragment = new OrderPendingFragment();
        orderPendingFragment.saleDataFragment = fragment;
        Bundle bundle = new Bundle();
        orderPendingFragment.setArguments(bundle);
        return orderPendingFragment;
    }

    /**
     * Every full reload goes through here: pull-to-refresh, becoming visible, and a confirmed
     * delete.
     */
    private void resetAndLoad() {
        pageNo = 1;
        loadPendingOrders();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        rvSearchResult.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new PendingOrderAdapter();
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With 45 stored orders, pageNo 2 gives 40 < 45, so page 3 is read at offset 40
                // and holds the last 5. At pageNo 3, 60 < 45 fails and load-more ends. The
                // item-count check also needs at least 20 items in the adapter.
                if (pageNo * 20 < totalCount && adapter.getItemCount() >= 20) {
                    pageNo += 1;
                    loadPendingOrders();
                } else {
                    //数据全部加载完毕
                    adapter.loadMoreEnd();
                }
            }
        }, rvSearchResult);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's delete button asks for confirmation. Any other child click opens the
                // order in SaleFoodFragment with the shop name and the stored bean.
                if (view.getId() == R.id.view_del) {
                    deletePosition = position;
                    showDeleteConfirm();
                } else {
                    PendingOrderBean bean = (PendingOrderBean) OrderPendingFragment.this.adapter.getItem(position);
                    if (saleDataFragment != null) {
                        // Inside the sale screen the parent pushes the food fragment. Otherwise
                        // the list host starts it and pops itself.
                        saleDataFragment.jumpFragment(SaleFoodFragment.newInstanceWithPending(SolsaTiaApplication.getShopName(), bean));
                    } else {
                        listFragment.startWithPop(SaleFoodFragment.newInstanceWithPending(SolsaTiaApplication.getShopName(), bean));
                    }
                }
            }
        });
        rvSearchResult.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.setNeedDialog(false);
                resetAndLoad();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * Data comes from the local database, not from network replies, so replies are ignored here.
     */
    @Override
    public void showContentView(String url, BaseVo resultVo) {
    }

    /**
     * Page 1 replaces the list and returns early. Later pages append, then complete the load-more.
     * An empty first page zeroes the parent's totals and totalCount and shows the empty view.
     */
    private void showPendingOrders(List<PendingOrderBean> beanList) {
        if (MoneyUtils.isNotEmpty(beanList)) {
            if (saleDataFragment != null) {
                // The table's long count is narrowed to int for the parent's counter, and money is
                // reported as 0.
                saleDataFragment.setOrderCount((int) totalCount);
                saleDataFragment.setTotalMoney(0d);
            }
            if (pageNo == 1) {
                viewEmpty.setVisibility(View.GONE);
                adapter.setNewData(beanList);
                return;
            } else {
                adapter.addData(beanList);
            }
        } else {
            if (pageNo == 1) {
                if (saleDataFragment != null) {
                    saleDataFragment.setOrderCount(0);
                    saleDataFragment.setTotalMoney(0d);
                }
                totalCount = 0;
                adapter.setNewData(null);
                viewEmpty.setVisibility(View.VISIBLE);
                return;
            }
        }
        adapter.loadMoreComplete();
    }

    /**
     * One dialog is created lazily and reused. Its listener reads deletePosition when the user
     * answers.
     */
    private void showDeleteConfirm() {
        if (deletePosition == -1) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new TwoButtonDialog(getContext());
            confirmDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean confirmed) {
                    if (confirmed) {
                        // Checks the position against the current adapter size before deleting. An
                        // out-of-range position skips the delete but still reloads.
                        if (deletePosition >= 0 && deletePosition < adapter.getItemCount()) {
                            SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().delete(adapter.getItem(deletePosition));
                        }
                        resetAndLoad();
                    }
                    // Cleared whether the user confirms or cancels.
                    deletePosition = -1;
                }
            });
        }
        confirmDialog.setTitleText(getString(R.string.pending_order_delete_title));
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        // Stops the spinner and restores the dialog flag that pull-to-refresh cleared.
        refreshLayout.setRefreshing(false);
        presenter.setNeedDialog(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        toolbar.setVisibility(View.GONE);
        // Reloads page 1 each time the fragment becomes visible, so rows added or removed
        // elsewhere appear.
        resetAndLoad();
    }

    private void loadPendingOrders() {
        // Page pageNo maps to offset (pageNo - 1) * 20. For example, page 3 skips the 40 newest
        // rows.
        List<PendingOrderBean> beanList = SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().queryBuilder()
                .orderDesc(PendingOrderBeanDao.Properties.Id)
                .limit(20).offset((pageNo - 1) * 20).list();
        // The total is counted over the whole table in a second query, after the page is read.
        totalCount = SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().queryBuilder().count();
        // The spinner is stopped here on every load, since showPendingOrders does not touch it.
        refreshLayout.setRefreshing(false);
        showPendingOrders(beanList);
    }
}
