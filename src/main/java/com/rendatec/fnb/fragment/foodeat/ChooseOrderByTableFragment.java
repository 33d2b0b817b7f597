/*
 * Shows one table's open orders as a two-column grid, plus an add-dish tile, and opens either an
 * order's detail or the sale screen for that table. The table arrives as a serialized argument;
 * without it the fragment pops itself at once. Orders are refetched from "table/orders" when the
 * fragment becomes visible, on pull-to-refresh and every two minutes through RefreshHandler. Each
 * reply replaces tableData and rebuilds the grid. RefreshHandler also runs a delayed pop,
 * requested through the static popPending flag or by populateOrders when there is no table data.
 */
package com.rendatec.fnb.fragment.foodeat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.ChooseOrderByTableAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.InputDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.util.DensityUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.model.entity.TableBeanVo;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.view.SpaceItemDecoration;
import com.umeshop.umeserver.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseOrderByTableFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout refreshLayout;
    private ChooseOrderByTableAdapter adapter;
    private TableListVo.DataBean tableData;
    private RefreshHandler refreshHandler;

    //为true时，界面可见后延迟pop
    public static boolean popPending = false;
    /**
     * Rebuilt each time a sale needs a head count; a previous dialog still on screen is dismissed
     * first.
     */
    private InputDialog inputDialog;

    /**
     * Argument key under which newInstance stores the table and initView reads it back.
     */
    public static String oldDataKey = "old_data";

    /**
     * A null table is not stored, which makes initView pop the fragment.
     */
    public static ChooseOrderByTableFragment newInstance(final String title,
                                                         final TableListVo.DataBean oldData) {
        ChooseOrderByTableFragment fragment = new ChooseOrderByTableFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        if (null != oldData) {
            args.putSerializable(oldDataKey, oldData);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the grid from tableData: all its orders, then one placeholder order with orderId
     * "-1" that the click handler treats as the add-dish entry. The placeholder is left out for
     * queue tables, as judged by SolsaTiaApplication.isQueueTable. With no tableData the grid is
     * emptied and message 1 is posted, which pops the fragment after 350 ms if it is visible.
     */
    private void populateOrders() {
        List<TableListVo.Order> newData = new ArrayList<>();
        if (null != tableData) {
            newData.addAll(tableData.orderList);
            //orderId为-1的特殊处理, 加一个可点击的加餐入口
            if (!SolsaTiaApplication.isQueueTable(tableData.tableCode)) {
                //是可以加餐的
                TableListVo.Order order = new TableListVo.Order();
                order.orderId = "-1";
                newData.add(order);
            }

        } else {
            refreshHandler.sendEmptyMessageDelayed(1, 350);
        }

        adapter.setNewData(newData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens SaleFoodFragment for the table with a head count of "1" unless the
     * need_enter_people_number preference is on. In that case it first asks for the count in a
     * numeric input dialog and uses "1" when the answer is blank. Only confirm is handled, so
     * cancel does nothing. The direct path titles the sale screen with the shop name, the dialog
     * path with this fragment's title.
     */
    private void startSaleForTable(final TableListVo.DataBean bean) {
        if (!PrefsUtils.getBoolean2("need_enter_people_number", false)) {
            start(SaleFoodFragment.newInstanceWithTable(SolsaTiaApplication.getShopName(), bean.tableCode,
                    "1"));
        } else {
            if (null != inputDialog) {
                // 强制回收
                if (inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
            }
            inputDialog = new InputDialog(_mActivity, false);
            inputDialog.setHintRes(R.string.please_enter_eat_people_count);
            inputDialog.setTitle(getString(R.string.eat_people_count_title));
            inputDialog.setInputGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputDialog.setCancelBackground(R.drawable.selector_simple_dialog_confirm);
            inputDialog.setConfirmBackground(R.drawable.selector_simple_dialog_cancel);
            inputDialog.setCancelTextColor(getResources().getColor(R.color.sale_search_hint_color));
            inputDialog.setConfirmTextColor(getResources().getColor(me.winds.widget.R.color.colorFore));
            inputDialog.setListener(new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean confirm, String content) {
                    if (confirm) {
                        if (StringParseUtils.isBlank(content)) {
                            //设置为默认值
                            content = "1";
                        }
                        inputDialog.resetFocus();

                        ChooseOrderByTableFragment.this.start(SaleFoodFragment.newInstanceWithTable
                                (strTitle, bean.tableCode, content));
                        inputDialog.hideKeyboardAndDismiss();
                    }
                }
            });
            inputDialog.show();
        }
    }

    /**
     * Requests the current orders for tableData's tableCode, so tableData must be non-null. The
     * TableBeanVo reply is handled in showContentView.
     */
    private void loadOrders() {
        presenter.getData("table/orders",
                new RequestParams()
                        .put("tableCode", tableData.tableCode).get(), TableBeanVo.class);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_choose_order_by_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // popPending is static and shared, so resetting it here keeps a new instance from taking
        // over a pending pop.
        popPending = false;
        Bundle bundle = getArguments();
        // Relies on getArguments being non-null; newInstance always sets a Bundle.
        if (bundle.containsKey(oldDataKey)) {
            tableData = (TableListVo.DataBean) bundle.getSerializable(oldDataKey);
        }
        if (null == tableData) {
            pop();
            return;
        }
        adapter = new ChooseOrderByTableAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(20.0F), 1));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TableListVo.Order order = ChooseOrderByTableFragment.this.adapter.getItem(position);
                // The "-1" placeholder added by populateOrders starts a new sale for this table;
                // any real order opens its detail screen.
                if (!"-1".equals(order.orderId)) {
                    start(OrderDetailFragment.newInstance(_mActivity.getString(R.string.order_detailed), order.orderId));
                } else {
                    startSaleForTable(tableData);
                }
            }
        });
        populateOrders();

        refreshHandler = new RefreshHandler(this);

        //设置下拉刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh fetches without the presenter's loading dialog;
                // showContentView turns the dialog back on.
                presenter.setNeedDialog(false);
                loadOrders();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }


    /**
     * Drops pending messages and the handler's link to this fragment, so no timed refresh or pop
     * can run after destruction.
     */
    @Override
    public void onDestroy() {
        if (null != refreshHandler) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.clearFragment();
            refreshHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Errors from a timer-started refresh, marked by the handler's refreshing flag, are not passed
     * on. Any other error restores the loading dialog and goes to the base handler. The spinner
     * and the refreshing flag are cleared in every case.
     */
    @Override
    public void onError(NetworkError error) {
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
        if ((null == refreshHandler) || (!refreshHandler.isRefreshing())) {
            presenter.setNeedDialog(true);
            super.onError(error);
        }
        if (null != refreshHandler) {
            refreshHandler.setRefreshing(false);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        //进入后台的时候，停止倒计时
        if (null != refreshHandler) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // When popPending is set, the only action is to schedule a pop 350 ms later. Otherwise it
        // fetches orders now and restarts the timer: earlier messages are removed first so only
        // one timer runs, and 1000 * 60 * 2 gives 120000 ms, which is two minutes.
        if (popPending) {
            refreshHandler.sendEmptyMessageDelayed(1, 350);
        } else if (null != tableData) {
            //进入前台的时候，触发一次就倒计时刷新
            loadOrders();
            if (null != refreshHandler) {
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler.sendEmptyMessageDelayed(0, 1000 * 60 * 2);
                refreshHandler.setRefreshing(false);
            }
        }
    }

    @Override
    public void showContentView(final String url, final BaseVo basevo) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Only "table/orders" replies are handled. A non-null data table replaces tableData and
        // rebuilds the grid, while a null one leaves the current grid. The dialog flag and the
        // refreshing state are reset after every such reply, whether it came from the timer, a
        // pull or onSupportVisible.
        if (url.contains("table/orders")) {
            TableBeanVo table = (TableBeanVo) basevo;
            if (null != table.data) {
                tableData = table.data;
                populateOrders();
            }
            //下拉刷新重置这个状态
            presenter.setNeedDialog(true);
            refreshLayout.setRefreshing(false);
            if (null != refreshHandler) {
                refreshHandler.setRefreshing(false);
            }
        }
    }

    /**
     * Message 0 refetches orders without the dialog and posts itself again two minutes later, so
     * the refresh repeats until messages are removed. Message 1 pops the fragment if it is visible
     * and is otherwise dropped. The fragment is held weakly, and messages are ignored once the
     * reference is cleared or empty. The refreshing flag marks a timer-started request so onError
     * can skip the error display.
     */
    private static class RefreshHandler extends Handler {
        private boolean refreshing = false;
        private WeakReference<ChooseOrderByTableFragment> fragmentRef;

        RefreshHandler(ChooseOrderByTableFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * 避免RefreshHandler生存期比fragment长，用完此函数后，不应再使用{@link #fragmentRef}
         */
        void clearFragment() {
            // The reference is cleared only while it still points at a live fragment. If the
            // fragment was already collected, the field stays non-null, but handleMessage still
            // sees get() return null.
            if (null != fragmentRef) {
                if (null != fragmentRef.get()) {
                    fragmentRef.clear();
                    fragmentRef = null;
                }
            }
        }

        void setRefreshing(boolean refreshing) {
            this.refreshing = refreshing;
        }

        boolean isRefreshing() {
            return refreshing;
        }

        @Override
        public void handleMessage(Message msg) {
            if ((null != fragmentRef) && (null != fragmentRef.get())) {
                if (msg.what == 0) {
                    //发起请求
                    refreshing = true;
                    fragmentRef.get().presenter.setNeedDialog(false);
                    fragmentRef.get().loadOrders();
                    sendEmptyMessageDelayed(0, 1000 * 60 * 2);
                } else if (msg.what == 1) {
                    //pop
                    //如果当前界面处于可见的状态，则pop掉，否则不管
                    //由于异步加载fragment有可能当前界面还没有切换到这层
                    if (fragmentRef.get().isSupportVisible()) {
                        // Clearing the shared flag before popping stops a later onSupportVisible
                        // from scheduling another pop.
                        popPending = false;
                        fragmentRef.get().pop();
                    }
                }
            }
        }
    }

}
