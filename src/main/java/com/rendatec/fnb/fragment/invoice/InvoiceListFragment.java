/*
 * Shows invoices stored in the local database as a paged list of 20 rows and reports the count to
 * the parent SaleDataFragment. loadLocalInvoices queries the DAO session for the current pageNo
 * and hands the rows to showInvoices, which replaces the list on page 1 and appends on later
 * pages. The load-more listener, swipe-refresh, deletion and onSupportVisible each set pageNo
 * before calling it. A long press offers two actions. One is deletion, confirmed through a reused
 * TwoButtonDialog. The other sets the invoice's print flag and drops it from
 * UnPrintedInvoiceStore, and both write straight to the database.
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
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.InvoicesAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.SimpleChooseDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.order.SaleDataFragment;
import com.rendatec.fnb.greendao.InvoiceInfoBeanDao;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.UnPrintedInvoiceStore;
import com.rendatec.fnb.view.SimpleLoadMoreView;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.view_empty)
    LinearLayout viewEmpty;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;

    InvoicesAdapter invoicesAdapter;

    /**
     * Parent screen that receives item-click navigation and the count and money updates; it is set
     * only through newInstance, and every use checks it for null.
     */
    private SaleDataFragment saleDataFragment;
    /**
     * Holds the row count returned by the count query, not a page count; the load-more check
     * compares it against the rows covered by the pages loaded so far.
     */
    private long totalCount;
    /**
     * 1-based page index; page n covers the 20-row window at offset (n - 1) * 20, so page 3 starts
     * at offset 40.
     */
    private int pageNo = 1;

    private TwoButtonDialog deleteDialog;
    /**
     * Adapter position chosen for deletion, held between the long-press menu and the confirm
     * dialog; -1 means nothing is pending.
     */
    private int pendingDeletePosition = -1;

    /**
     * The parent is kept in a plain field rather than in the arguments Bundle; only the type
     * string goes into the arguments, under KEY_TYPE.
     */
    public static InvoiceListFragment newInstance(SaleDataFragment saleDataFragment, String type) {
        InvoiceListFragment orderSearchFragment = new InvoiceListFragment();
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
        invoicesAdapter = new InvoicesAdapter();
        invoicesAdapter.setLoadMoreView(new SimpleLoadMoreView());
        invoicesAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads another page only when the pages so far cover fewer rows than totalCount
                // and the list already holds a full page. Example: pageNo 2 and totalCount 45 give
                // 40 < 45, so page 3 at offset 40 is loaded. At pageNo 3, 60 < 45 fails and
                // loadMoreEnd stops further requests.
                if (pageNo * 20 < totalCount && invoicesAdapter.getItemCount() >= 20) {
                    pageNo++;
                    loadLocalInvoices();
                } else {
                    invoicesAdapter.loadMoreEnd();
                }
            }
        }, rvSearchResult);
        invoicesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (saleDataFragment != null) {
                    // getItem(position) supplies the order id and invoice number that pick the
                    // detail screen to open.
                    saleDataFragment.jumpFragment(InvoiceDetailFragment.newInstance(getString(R.string.invoice_detail_title), invoicesAdapter.getItem(position).getOrderId(), invoicesAdapter.getItem(position).getInvoiceNumber()));
                }
            }
        });
        invoicesAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                List<String> chooseList = new ArrayList<>();
                chooseList.add(getString(R.string.delete));
                chooseList.add(getString(R.string.no_print));
                SimpleChooseDialog simpleChooseDialog = new SimpleChooseDialog(_mActivity, chooseList, new SimpleChooseDialog.OnItemChooseListener() {
                    @Override
                    public void onItemChosen(int index, String value) {
                        if (index == 0) {
                            // The position goes into a field because the delete dialog's listener
                            // is created once and reused, so it reads the field's value at the
                            // moment the user answers.
                            pendingDeletePosition = position;
                            showDeleteDialog();
                        } else {
                            // Second option: sets the item's print flag to 1, removes its invoice
                            // number from UnPrintedInvoiceStore, persists the entity and redraws
                            // only that row.
                            invoicesAdapter.getItem(position).setPrint(1);
                            UnPrintedInvoiceStore.removeUnPrinted(invoicesAdapter.getItem(position).getInvoiceNumber());
                            SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().save(invoicesAdapter.getItem(position));
                            invoicesAdapter.notifyItemChanged(position);
                        }
                    }
                });
                simpleChooseDialog.setDialogTitle(getString(R.string.please_choose)).show();
                // Returning true consumes the long press so no click follows.
                return true;
            }
        });
        rvSearchResult.setAdapter(invoicesAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });
    }

    /**
     * Shared by swipe-refresh and confirmed deletion. It clears the presenter's dialog flag and
     * restarts at page 1, so showInvoices replaces the list instead of appending to it.
     */
    private void reloadFirstPage() {
        presenter.setNeedDialog(false);
        pageNo = 1;
        loadLocalInvoices();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        toolbar.setVisibility(View.GONE);
        // Every time the fragment becomes visible the list restarts at page 1, so changes made
        // elsewhere in the database show up.
        pageNo = 1;
        loadLocalInvoices();
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        refreshLayout.setRefreshing(false);
        // Sets back the dialog flag that reloadFirstPage turned off.
        presenter.setNeedDialog(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The outcome depends on pageNo at call time: page 1 replaces the adapter data and returns
     * early, while later pages append and then reach loadMoreComplete.
     */
    private void showInvoices(List<InvoiceInfoBean> invoiceList) {
        if (MoneyUtils.isNotEmpty(invoiceList)) {
            if (saleDataFragment != null) {
                // totalCount is narrowed to int for the parent, and the money total is always
                // reported as 0.0 here.
                saleDataFragment.setOrderCount((int) totalCount);
                saleDataFragment.setTotalMoney(0.0);
            }
            if (pageNo == 1) {
                viewEmpty.setVisibility(View.GONE);
                invoicesAdapter.setNewData(invoiceList);
                return;
            } else {
                invoicesAdapter.addData(invoiceList);
            }
        } else {
            // An empty first page resets the count, clears the adapter and shows the empty view;
            // an empty later page falls through to loadMoreComplete with the list unchanged.
            if (pageNo == 1) {
                if (saleDataFragment != null) {
                    saleDataFragment.setOrderCount(0);
                    saleDataFragment.setTotalMoney(0.0);
                }
                totalCount = 0;
                invoicesAdapter.setNewData(null);
                viewEmpty.setVisibility(View.VISIBLE);
                return;
            }
        }
        invoicesAdapter.loadMoreComplete();
    }

    private void showDeleteDialog() {
        // Nothing to delete unless a position was chosen from the long-press menu.
        if (pendingDeletePosition == -1) {
            return;
        }
        // The dialog and its listener are built once and reused on later long presses; the title,
        // message and colour are set again on every show.
        if (deleteDialog == null) {
            deleteDialog = new TwoButtonDialog(getContext());
            deleteDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean ok) {
                    // The bounds check covers the list having changed size between the long press
                    // and the confirmation.
                    if (ok && pendingDeletePosition >= 0 && pendingDeletePosition < invoicesAdapter.getItemCount()) {
                        AppLogger.logMain("删除本地发票信息：" + invoicesAdapter.getItem(pendingDeletePosition));
                        SolsaTiaApplication.getInstance().getDaoSession().delete(invoicesAdapter.getItem(pendingDeletePosition));
                        reloadFirstPage();
                    }
                    // Reset after both confirm and cancel, so a later dialog result cannot act on
                    // a stale position.
                    pendingDeletePosition = -1;
                }
            });
        }
        deleteDialog.setTitleText(getString(R.string.dialog_is_delete));
        deleteDialog.setMessage(getString(R.string.invoice_delete_remind_detail));
        deleteDialog.setMessageColor(getResources().getColor(R.color.red));
        // Keeps a second long press from calling show on a dialog that is already open.
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    private void loadLocalInvoices() {
        // Querying needs user data with a non-blank office id; otherwise only a toast is shown and
        // the list and refresh indicator are left as they are.
        if (InvoiceManager.getInstance().getUserData() != null && !StringParseUtils.isBlank(InvoiceManager.getInstance().getUserData().getOfficeId())) {
            // Rows are filtered by CompCode equal to the office id and ordered by Status
            // ascending, then by Id descending. The 20-row window is taken at offset (pageNo - 1)
            // * 20.
            List<InvoiceInfoBean> list = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder()
                    .where(InvoiceInfoBeanDao.Properties.CompCode.eq(InvoiceManager.getInstance().getUserData().getOfficeId()))
                    .orderAsc(InvoiceInfoBeanDao.Properties.Status)
                    .orderDesc(InvoiceInfoBeanDao.Properties.Id)
                    .limit(20)
                    .offset((pageNo - 1) * 20)
                    .list();
            // This count query has no conditions, so it counts every row in the invoice table, not
            // just the filtered ones.
            totalCount = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder().count();
            refreshLayout.setRefreshing(false);
            showInvoices(list);
        } else {
            showToast(R.string.invoice_init_fail);
        }
    }
}
