/*
 * Shows the shop's tables in a pull-to-refresh grid and turns a tap into either a new sale or a
 * view of that table's orders. The table list is requested through the presenter whenever the
 * fragment becomes visible, on a pull-down refresh and on a CheckEvent. The reply arrives in
 * showContentView, which moves the take-out and queue entries into header tiles and hands the
 * other tables to the adapter. When neither special entry exists, the header and its spanned
 * layout give way to a plain grid, and they return when one reappears. Starting a sale may first
 * ask for the number of diners in an input dialog.
 */
package com.rendatec.fnb.fragment.foodeat;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.DesktopInSaleFoodAdapter;
import com.rendatec.fnb.base.BaseBottomFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.InputDialog;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.order.OrderPendingListFragment;
import com.rendatec.fnb.model.bus.CheckEvent;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.SpaceItemDecoration;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SaleByDesktopFragment extends BaseBottomFragment<CommonPresenter> {
    @BindView(R.id.rv_data_view)
    RecyclerView rvDataView;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_pending_count)
    TextView tvPendingCount;
    @BindView(R.id.view_pending_count)
    View viewPendingCount;
    private DesktopInSaleFoodAdapter adapter;
    private View headerView;
    private View takeOutView;
    private View orderQueueView;
    private View lineView;
    private GridLayoutManager tableLayoutManager;
    private GridLayoutManager plainLayoutManager;
    private SpaceItemDecoration gridSpaceDecoration;
    private SpaceItemDecoration listSpaceDecoration;
    private InputDialog dialog;
    /**
     * Holds the queue entry from a list reply. It is only assigned in showContentView, so a reply
     * without a queue entry leaves the previous one in place.
     */
    private TableListVo.DataBean selectedTable;
    /**
     * Set by a CheckEvent and cleared after the next list reply or error. While it is true,
     * onError passes the failure on to the base class.
     */
    private boolean checkedIn = false;

    /**
     * Stores the title in the arguments bundle under the key KEYTITLE.
     */
    public static SaleByDesktopFragment newInstance(String title) {
        SaleByDesktopFragment fragment = new SaleByDesktopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_sale_by_desktop;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        adapter = new DesktopInSaleFoodAdapter();
        tableLayoutManager = new GridLayoutManager(_mActivity, 3);
        // Adapter position 0 is the header and takes all three spans, so the header fills its own
        // row. Every table item takes one span, so tables lay out three to a row.
        tableLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 3 : 1;
            }
        });
        rvDataView.setLayoutManager(tableLayoutManager);
        // Has no span lookup, so every item, position 0 included, takes one of the three spans. It
        // is only installed while the header is removed.
        plainLayoutManager = new GridLayoutManager(_mActivity, 3);
        rvDataView.setAdapter(adapter);
        // Only one of the two decorations is attached at a time. The grid one goes with the header
        // layout and the list one with the plain layout, and showContentView swaps them together
        // with the layout manager.
        gridSpaceDecoration = new SpaceItemDecoration(DensityUtils.dp2px(15.0F), 1, 1);
        listSpaceDecoration = new SpaceItemDecoration(DensityUtils.dp2px(15.0F), 1);
        rvDataView.addItemDecoration(gridSpaceDecoration);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TableListVo.DataBean item = (TableListVo.DataBean) SaleByDesktopFragment.this.adapter.getItem(position);
                // The take-out entry starts a sale under its own code and the queue entry always
                // opens its orders. Only ordinary tables are routed by their status.
                if (SolsaTiaApplication.isTogoTable(item.tableCode)) {
                    SaleByDesktopFragment.this.startSale(item.tableCode);
                } else {
                    if (SolsaTiaApplication.isQueueTable(item.tableCode)) {
                        jumpToTable(item);
                        return;
                    } else {
                        // A free table starts a new sale, an occupied one shows its orders
                        switch (item.tableStatus) {
                            case 1:
                                SaleByDesktopFragment.this.startSale(item.tableCode);
                                break;
                            case 2:
                            case 3:
                            case 4:
                                jumpToTable(item);
                                return;
                            // Status 5 only shows the stopped-table message, and any status
                            // outside 1 to 5 does nothing.
                            case 5:
                                SaleByDesktopFragment.this.showToast(R.string.table_has_bean_stop);
                                return;
                            default:
                        }
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the presenter's dialog flag off for a pull-down reload. showContentView
                // sets it back to true when the reply arrives.
                SaleByDesktopFragment.this.presenter.setNeedDialog(false);
                loadTableList();
            }
        });
        // Inflated without a parent and attached as the adapter header below. The three child
        // views are kept so showContentView can show or hide them on each reply.
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.header_sale_by_desktop, null);
        takeOutView = headerView.findViewById(R.id.view_take_out);
        orderQueueView = headerView.findViewById(R.id.view_order_queue);
        lineView = headerView.findViewById(R.id.view_line);
        takeOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sale type passed on is the localized take-out string, not a table code.
                SaleByDesktopFragment.this.startSale(getString(R.string.at_room_bring_out));
            }
        });
        orderQueueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order choice under the raw queue code, without the suffix that
                // jumpToTable adds. A queue entry with no orders gives a message, and before any
                // list has loaded the tap does nothing.
                if (selectedTable != null && selectedTable.orderList != null && selectedTable.orderList.size() > 0) {
                    jumpFragment(ChooseOrderByTableFragment.newInstance(selectedTable.tableCode, selectedTable));
                } else if (selectedTable != null) {
                    showToast(getString(R.string.can_not_find_order_queue));
                }
            }
        });
        adapter.addHeaderView(headerView);
    }

    /**
     * Nothing is loaded here; the list is requested in onSupportVisible.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Subscribe
    public void onCheckEvent(CheckEvent event) {
        // Marks the coming load as checked, so that a failure of this load is reported.
        setChecked(true);
        if (presenter != null) {
            presenter.setNeedDialog(false);
            loadTableList();
        }
    }

    /**
     * Always stops the refresh spinner. The error only reaches the base class when a CheckEvent
     * started the load, with the dialog flag restored first; in all other cases it is dropped
     * silently.
     */
    @Override
    public void onError(NetworkError e) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (isChecked()) {
            presenter.setNeedDialog(true);
            super.onError(e);
        }
        setChecked(false);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        loadTableList();
        // Counts pending orders in the local database. The text is always updated, but the badge
        // shows only when the count is above zero and pending orders are enabled.
        Long count = SolsaTiaApplication.getInstance().getDaoSession().getPendingOrderBeanDao().count();
        tvPendingCount.setText(String.valueOf(count));
        viewPendingCount.setVisibility(count > 0 && SolsaTiaApplication.isPendingOrderEnabled() ? View.VISIBLE : View.GONE);
    }

    private void loadTableList() {
        // The request is only sent when both modules are open, so with either one closed the list
        // is not refreshed.
        if (MoneyUtils.isModuleOpen("MODULE_TABLE") && MoneyUtils.isModuleOpen("FIRST_EAT")) {
            presenter.getData("table/list", new RequestParams().get(), TableListVo.class);
        }
    }

    private void jumpToTable(TableListVo.DataBean dataBean) {
        // The title is the table code followed by the desktop string. The entry itself is passed
        // along with it.
        jumpFragment(ChooseOrderByTableFragment.newInstance(dataBean.tableCode + getString(R.string.desktop), dataBean));
    }

    @Override
    public void showContentView(String url, final BaseVo response) {
        // Matches by substring, so any URL containing table/list is treated as the table reply.
        if (url.contains("table/list")) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (presenter != null) {
                presenter.setNeedDialog(true);
            }
            if (adapter != null) {
                List<TableListVo.DataBean> listVos = new ArrayList<>();
                TableListVo tableListVo = (TableListVo) response;

                boolean takeOutEnabled = false;
                boolean desktopEnabled = false;
                // Splits the reply three ways: queue entries go to selectedTable, take-out entries
                // only set a flag, and all others become grid items. If several queue entries come
                // back, the last one wins.
                for (int i = 0; i < tableListVo.data.size(); i++) {
                    TableListVo.DataBean dataBean = tableListVo.data.get(i);
                    if (SolsaTiaApplication.isQueueTable(dataBean.tableCode)) {
                        selectedTable = dataBean;
                        desktopEnabled = true;
                    } else if (SolsaTiaApplication.isTogoTable(dataBean.tableCode)) {
                        takeOutEnabled = true;
                    } else {
                        listVos.add(dataBean);
                    }
                }

                // Example: the header is attached and a reply holds only ordinary tables, so the
                // fragment switches to the plain layout and list spacing. A later reply with a
                // take-out entry and no header reverses this. Checking the header count first
                // means a decoration is never added twice.
                if (!takeOutEnabled && !desktopEnabled && adapter.getHeaderLayoutCount() > 0) {
                    rvDataView.setLayoutManager(plainLayoutManager);
                    adapter.removeHeaderView(headerView);
                    rvDataView.removeItemDecoration(gridSpaceDecoration);
                    rvDataView.addItemDecoration(listSpaceDecoration);
                } else if (adapter.getHeaderLayoutCount() == 0 && (takeOutEnabled || desktopEnabled)) {
                    adapter.addHeaderView(headerView);
                    rvDataView.setLayoutManager(tableLayoutManager);
                    rvDataView.removeItemDecoration(listSpaceDecoration);
                    rvDataView.addItemDecoration(gridSpaceDecoration);
                }

                if (takeOutEnabled) {
                    takeOutView.setVisibility(View.VISIBLE);
                } else {
                    takeOutView.setVisibility(View.GONE);
                }

                if (desktopEnabled && selectedTable != null) {
                    orderQueueView.setVisibility(View.VISIBLE);

                    // The queue tile's background shows whether the queue has any orders.
                    if (selectedTable.orderList != null && selectedTable.orderList.size() > 0) {
                        orderQueueView.setBackgroundResource(R.drawable.shape_f6be4e);
                    } else {
                        orderQueueView.setBackgroundResource(R.drawable.shape_5e92f7_4dp);
                    }
                } else {
                    orderQueueView.setVisibility(View.GONE);
                }

                // The divider only appears when both tiles are visible.
                if (takeOutEnabled && desktopEnabled) {
                    lineView.setVisibility(View.VISIBLE);
                } else {
                    lineView.setVisibility(View.GONE);
                }

                adapter.setNewData(listVos);
                adapter.notifyDataSetChanged();
            }

            // Clears the flag after every table reply, so an error on a later plain reload stays
            // silent.
            setChecked(false);
        }
    }

    @OnClick(R.id.view_pending_count)
    void onViewPendingCountClick(View view) {
        this.jumpFragment(OrderPendingListFragment.newInstance(this.getString(R.string.pending_order)));
    }

    private void startSale(final String type) {
        // Without the people-count preference, the sale opens at once with a count of 1.
        if (!PrefsUtils.getBoolean2("need_enter_people_number", false)) {
            jumpFragment(SaleFoodFragment.newInstanceWithTable(SolsaTiaApplication.getShopName(), type, "1"));
        } else {
            // Dismisses an earlier dialog that is still showing before a new one replaces it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new InputDialog(_mActivity, false);
            dialog.setHintRes(R.string.please_enter_eat_people_count);
            dialog.setTitle(getString(R.string.eat_people_count_title) + " " + getString(R.string.default_seat_count));
            dialog.setInputGravity(Gravity.CENTER);
            dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog.setCancelBackground(R.drawable.selector_simple_dialog_confirm);
            dialog.setConfirmBackground(R.drawable.selector_simple_dialog_cancel);
            dialog.setCancelTextColor(getResources().getColor(R.color.sale_search_hint_color));
            dialog.setConfirmTextColor(getResources().getColor(me.winds.widget.R.color.colorFore));
            dialog.setListener(new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean confirm, String content) {
                    if (confirm) {
                        // Blank input falls back to a count of 1. For example, empty input gives
                        // "1" and "4" gives "4".
                        String peopleCount = StringParseUtils.isBlank(content) ? "1" : content;
                        dialog.resetFocus();
                        jumpFragment(SaleFoodFragment.newInstanceWithTable(SolsaTiaApplication.getShopName(), type, peopleCount));

                        // The dialog is dismissed only after the sale fragment has been requested.
                        dialog.hideKeyboardAndDismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    private void setChecked(boolean checked) {
        this.checkedIn = checked;
    }

    private boolean isChecked() {
        return checkedIn;
    }
}
