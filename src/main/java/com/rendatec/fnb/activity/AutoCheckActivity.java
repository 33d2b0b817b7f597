/*
 * Runs a self-diagnosis as one chain of steps, where each step is started by the result of the
 * step before it: server API checks, device volume, a push-service round trip, printer
 * configuration and socket probes, and finally the payment server. Nine rows are created up front
 * and filled in place through checkIndex, and later checks append new rows. Network replies arrive
 * in showContentView or onError, which pick the step by matching substrings of the request URL and
 * then call the next step. Every step adds a line to a text log that is written out at the end,
 * and problems are collected in resultBuilder for the result dialog.
 */
package com.rendatec.fnb.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.gyf.barlibrary.ImmersionBar;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.AutoCheckItemAdapter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseActivity;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.PrintInfoListVo;
import com.rendatec.fnb.model.entity.AllGoodsListVo;
import com.rendatec.fnb.model.entity.DiscountVo;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.DocSeachVo;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.PayResponVo;
import com.rendatec.fnb.model.entity.PermissionListVo;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.model.entity.PrinterIpVo;
import com.rendatec.fnb.model.entity.StringListVo;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.printer.connection.PrintSocketManager;
import com.rendatec.fnb.printer.connection.SocketClient;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Nothing here advances the chain on a timer, except the push timeout. Every request this activity
 * starts must come back through showContentView or onError, or no further step runs.
 */
public class AutoCheckActivity extends BaseActivity<CommonPresenter> {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    @BindView(R.id.tv_right_lable)
    TextView tvRightLabel;
    /**
     * Shows only the latest status line, because setText replaces its content each time. At the
     * end of the run it holds the clickable finish text.
     */
    @BindView(R.id.tv_check_info)
    TextView tvCheckInfo;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * startTime marks when the current timed request began. allTime adds up the elapsed time of
     * every timed network check, failed ones included, and feeds the average in networkCheckEnd.
     */
    private long startTime = 0, allTime = 0;
    /**
     * Counts only network checks that got a successful reply. Skipped steps and failures leave it
     * unchanged, so any value below netCount marks the network as unstable.
     */
    private int successCount = 0;
    /**
     * Index into checkEventList of the row that the current step writes to. Each step helper
     * increments it before its request, so it must stay in step with the row order built in
     * buildCheckList.
     */
    private int checkIndex = 0;
    /**
     * Number of timed network rows, matching the nine rows created in buildCheckList. It is the
     * denominator of the success count, and the divisor for the average when nothing succeeded.
     */
    private static final int netCount = 9;
    private AutoCheckItemAdapter autoCheckItemAdapter;
    /**
     * Full text log with one line per step, passed to AppLogger once the run ends.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Static, so it outlives this instance. Each step helper checks it first, so replies arriving
     * after onDestroy start no new request.
     */
    private static boolean needStop;
    /**
     * Rows shown by the adapter. The first nine are fixed, and the volume, push, printer and
     * payment steps append more.
     */
    private List<AutoCheckEvent> checkEventList = new ArrayList<>();
    /**
     * Main-thread handler used only to schedule and cancel the push timeout.
     */
    private Handler handler = new Handler();
    /**
     * Printer entries from the device list, probed one at a time by socket. Only a successful
     * device list reply fills it.
     */
    private List<PrinterIpVo.DataBean> dataList = new ArrayList<>();
    /**
     * Position in dataList of the printer being probed. The socket callbacks read it to label the
     * row, then advance it.
     */
    private int ipIndex = 0;
    /**
     * Created when the ticket step finishes, reused for every printer, and closed in onDestroy.
     */
    private PrintSocketManager printerManager;
    /**
     * Start time of the current socket probe. It is kept apart from startTime so that probes and
     * HTTP requests are timed independently.
     */
    private long printerStartTime;
    /**
     * Holds problems only, each on its own line starting with a newline. This text is the message
     * of the result dialog.
     */
    private StringBuilder resultBuilder = new StringBuilder();

    @Override
    protected int getViewLayout() {
        return R.layout.activity_auto_check;
    }

    /**
     * Applies the immersive status bar to the toolbar. It also wires both the back arrow and the
     * right label to close the screen, so the check can be left at any point.
     */
    protected void initToolbar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.titleBar(toolbar)
                .navigationBarWithKitkatEnable(false)
                .statusBarDarkFont(true, 0.2f)
                .init();

        tvTitle.setText(R.string.app_auto_check);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(v -> finish());
        tvRightLabel.setText(R.string.jump_to);
        // The label's text becomes the finish string in allBeEnd, but its action stays the same:
        // it closes the screen.
        tvRightLabel.setOnClickListener(v -> finish());
    }

    @Override
    protected void initView(Bundle savedInstanceState, Intent intent) {
        super.initView(savedInstanceState, intent);
        // Cleared on every new screen, because an earlier instance's onDestroy may have left the
        // static flag set.
        needStop = false;
        tvTitle.setTextSize(MoneyUtils.scaleTextSize(17.0F));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        autoCheckItemAdapter = new AutoCheckItemAdapter();
        recyclerView.setAdapter(autoCheckItemAdapter);
        initToolbar();
        // The rows must exist before loadData runs, because the first reply writes to row 0.
        buildCheckList();
    }

    /**
     * Creates the nine fixed rows in the exact order the step chain visits them. Each step
     * addresses its row through checkIndex, so reordering or inserting here would shift every
     * later step onto the wrong row.
     */
    private void buildCheckList() {
        checkEventList.add(new AutoCheckEvent(getString(R.string.auto_check_app_permission)));
        checkEventList.add(new AutoCheckEvent(getString(R.string.auto_check_user_permission)));
        checkEventList.add(new AutoCheckEvent(getString(R.string.auto_check_destop_list)));
        checkEventList.add(new AutoCheckEvent(getString(R.string.auto_check_goods_list)));
        checkEventList.add(new AutoCheckEvent(getString(R.string.auto_check_order_list)));
        checkEventList.add(new AutoCheckEvent(getString(R.string.auto_check_order_detail)));
        checkEventList.add(new AutoCheckEvent(getString(R.string.auto_check_service_coast)));
        checkEventList.add(new AutoCheckEvent(getString(R.string.auto_check_seat_coast)));
        checkEventList.add(new AutoCheckEvent(getString(R.string.auto_check_discound_list)));
        autoCheckItemAdapter.setNewData(checkEventList);
    }

    /**
     * Starts the chain with the app permission request. checkIndex is still 0, so the result lands
     * on the first row.
     */
    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        LogUtils.e("auto check load data");
        if (needStop) return;
        stringBuffer.append(getString(R.string.auto_check_begin_network_chek)).append("\n");
        setText(getString(R.string.auto_check_begin_network_chek));
        presenter.setNeedDialog(false);
        // Timing for the first request starts here. Later steps reset startTime before their own
        // requests.
        startTime = System.currentTimeMillis();
        presenter.getData("apppermission", StringListVo.class);
    }

    @Override
    protected void onDestroy() {
        needStop = true;
        if (null != printerManager) {
            printerManager.closeSocket();
        }
        super.onDestroy();
    }

    /**
     * Dispatches each successful reply by a substring of its request path, records time and
     * outcome on the current row, then starts the next step. Branch order matters: apppermission
     * also contains permission, so it is tested first, and the payment address is tested last.
     */
    @Override
    public void showContentView(String method, BaseVo vo) {
        if (method.contains("apppermission")) {
            StringListVo listVo = (StringListVo) vo;
            // Stores the returned list on the application object before the user permission step
            // runs.
            SolsaTiaApplication.permissions = listVo.data;
            // Elapsed milliseconds for this request. For example, startTime 1000 and a current
            // time of 1350 give 350, which is added to allTime and shown on the row.
            long useTime = System.currentTimeMillis() - startTime;
            allTime += useTime;
            successCount++;
            // Data counts as present only for a non-null, non-empty list, otherwise the row reads
            // empty. The status still becomes OK, because the request itself succeeded.
            stringBuffer.append(getString(R.string.auto_check_app_permission)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                    .append(getString(R.string.auto_check_api_data)).append(listVo.data != null && listVo.data.size() > 0 ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)).append("\n");
            setText(getString(R.string.auto_check_app_permission) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + (listVo.data != null && listVo.data.size() > 0 ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)));
            // The status records only whether the request succeeded. Whether data came back is
            // carried separately in checkDataResult.
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_OK;
            checkEventList.get(checkIndex).checkUseTime = useTime;
            checkEventList.get(checkIndex).checkDataResult = (listVo.data != null && listVo.data.size() > 0 ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty));
            // notifyItemChanged is enough for the fixed rows, because the list size does not
            // change. Appended rows use setNewData instead.
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            // getUserPermission advances checkIndex to row 1 before using it.
            getUserPermission();
        } else if (method.contains("permission")) {
            PermissionListVo permissions = (PermissionListVo) vo;
            // Replaces the permission set held on the current account with the reply.
            SolsaTiaApplication.getAccount().permissions = permissions;
            long useTime = System.currentTimeMillis() - startTime;
            allTime += useTime;
            successCount++;
            // Only null counts as empty here; the contents of the permission object are not
            // inspected.
            stringBuffer.append(getString(R.string.auto_check_user_permission)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                    .append(getString(R.string.auto_check_api_data)).append(SolsaTiaApplication.getAccount().permissions != null ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)).append("\n");
            setText(getString(R.string.auto_check_user_permission) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + (SolsaTiaApplication.getAccount().permissions != null ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)));
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_OK;
            checkEventList.get(checkIndex).checkUseTime = useTime;
            checkEventList.get(checkIndex).checkDataResult = (SolsaTiaApplication.getAccount().permissions != null ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty));
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            // getTableList moves on to row 2.
            getTableList();
        } else if (method.contains("table/list")) {
            // Table list reply for row 2.
            TableListVo typedVo = (TableListVo) vo;
            long useTime = System.currentTimeMillis() - startTime;
            allTime += useTime;
            successCount++;
            stringBuffer.append(getString(R.string.auto_check_destop_list)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                    .append(getString(R.string.auto_check_api_data)).append((typedVo != null && typedVo.data != null && typedVo.data.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)).append("\n");
            setText(getString(R.string.auto_check_destop_list) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + ((typedVo != null && typedVo.data != null && typedVo.data.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)));
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_OK;
            checkEventList.get(checkIndex).checkUseTime = useTime;
            checkEventList.get(checkIndex).checkDataResult = ((typedVo != null && typedVo.data != null && typedVo.data.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty));
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            // The goods list has no helper of its own, so this branch advances to row 3 and sends
            // that request itself. The no-permission path in getTableList does the same.
            checkIndex++;
            startTime = System.currentTimeMillis();
            presenter.getData("product/all", AllGoodsListVo.class);
        } else if (method.contains("product/all")) {
            AllGoodsListVo allGoodsListVo = (AllGoodsListVo) vo;
            long useTime = System.currentTimeMillis() - startTime;
            allTime += useTime;
            successCount++;
            // Goods data counts as present only when the category list has entries.
            stringBuffer.append(getString(R.string.auto_check_goods_list)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                    .append(getString(R.string.auto_check_api_data)).append((allGoodsListVo.data != null && allGoodsListVo.data.categoryList != null && allGoodsListVo.data.categoryList.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)).append("\n");
            setText(getString(R.string.auto_check_goods_list) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + ((allGoodsListVo.data != null && allGoodsListVo.data.categoryList != null && allGoodsListVo.data.categoryList.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)));
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_OK;
            checkEventList.get(checkIndex).checkUseTime = useTime;
            checkEventList.get(checkIndex).checkDataResult = ((allGoodsListVo.data != null && allGoodsListVo.data.categoryList != null && allGoodsListVo.data.categoryList.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty));
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            // Reset here because getOrderList does not restart the timer itself.
            startTime = System.currentTimeMillis();
            getOrderList();
        } else if (method.contains("sale/list")) {
            DocSeachVo docSeachVo = (DocSeachVo) vo;
            // Order list reply for row 4. Its first order, if any, feeds the detail step.
            DocSeachVo.DocData docData = docSeachVo.data;
            long useTime = System.currentTimeMillis() - startTime;
            allTime += useTime;
            successCount++;
            stringBuffer.append(getString(R.string.auto_check_order_list)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                    .append(getString(R.string.auto_check_api_data)).append((docData != null && docData.orderList != null && docData.orderList.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)).append("\n");
            setText(getString(R.string.auto_check_order_list) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + ((docData != null && docData.orderList != null && docData.orderList.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)));
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_OK;
            checkEventList.get(checkIndex).checkUseTime = useTime;
            checkEventList.get(checkIndex).checkDataResult = ((docData != null && docData.orderList != null && docData.orderList.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty));
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            // The detail step fetches the first order of the returned page, so it needs at least
            // one order to exist.
            if (docData != null && docData.orderList != null && docData.orderList.size() > 0) {
                startTime = System.currentTimeMillis();
                getOrderDetail(docData.orderList.get(0).orderId);
            } else {
                // With no order to fetch, the detail row (5) is marked failed with a no-order
                // note. The chain then jumps to the service cost step, which advances to row 6.
                checkIndex++;
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEventList.get(checkIndex).checkUseTime = 0;
                checkEventList.get(checkIndex).checkDataResult = getString(R.string.auto_check_result_no_order);
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                stringBuffer.append(getString(R.string.auto_check_order_detail)).append(getString(R.string.auto_check_api_use_time)).append("0")
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_no_order)).append("\n");
                setText(getString(R.string.auto_check_order_detail) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_no_order));
                getServiceCoast();
            }
        } else if (method.contains("order/")) {
            DocDetailedVo docDetailedVo = (DocDetailedVo) vo;
            long useTime = System.currentTimeMillis() - startTime;
            allTime += useTime;
            successCount++;
            // Detail counts as present when the returned order carries an id.
            stringBuffer.append(getString(R.string.auto_check_order_detail)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                    .append(getString(R.string.auto_check_api_data)).append((docDetailedVo != null && docDetailedVo.data != null && docDetailedVo.data.orderId != null) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)).append("\n");
            setText(getString(R.string.auto_check_order_detail) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + ((docDetailedVo != null && docDetailedVo.data != null && docDetailedVo.data.orderId != null) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty)));
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_OK;
            checkEventList.get(checkIndex).checkUseTime = useTime;
            checkEventList.get(checkIndex).checkDataResult = ((docDetailedVo != null && docDetailedVo.data != null && docDetailedVo.data.orderId != null) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_empty));
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            getServiceCoast();
        } else if (method.contains("advanced/option")) {
            OptionVo optionVo = (OptionVo) vo;
            // A missing body cannot name its type. continueOptionCheck settles the current row and
            // picks the next step from the row's name instead.
            if (optionVo == null || optionVo.data == null) {
                continueOptionCheck();
                return;
            }
            // Seat cost is the later of the two option steps, so it leads to the discount step at
            // row 8.
            if ("seat_cost".equals(optionVo.data.optionType)) {
                long useTime = System.currentTimeMillis() - startTime;
                allTime += useTime;
                successCount++;
                // An option counts as set when its value is non-null.
                stringBuffer.append(getString(R.string.auto_check_seat_coast)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append((optionVo.data.optionValue != null) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_result_no_data)).append("\n");
                setText(getString(R.string.auto_check_seat_coast) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + ((optionVo.data.optionValue != null) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_result_no_data)));
                startTime = System.currentTimeMillis();
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_OK;
                checkEventList.get(checkIndex).checkUseTime = useTime;
                checkEventList.get(checkIndex).checkDataResult = ((optionVo.data.optionValue != null) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_result_no_data));
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                getDiscount();
            } else if ("service_cost".equals(optionVo.data.optionType)) {
                long useTime = System.currentTimeMillis() - startTime;
                allTime += useTime;
                successCount++;
                stringBuffer.append(getString(R.string.auto_check_service_coast)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append((optionVo.data.optionValue != null) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_result_no_data)).append("\n");
                setText(getString(R.string.auto_check_service_coast) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + ((optionVo.data.optionValue != null) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_result_no_data)));
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_OK;
                checkEventList.get(checkIndex).checkUseTime = useTime;
                checkEventList.get(checkIndex).checkDataResult = ((optionVo.data.optionValue != null) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_result_no_data));
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                startTime = System.currentTimeMillis();
                getSeatCoast();
            } else {
                continueOptionCheck();
            }
        } else if (method.contains("discount")) {
            DiscountVo discountVo = (DiscountVo) vo;
            long useTime = System.currentTimeMillis() - startTime;
            allTime += useTime;
            successCount++;
            stringBuffer.append(getString(R.string.auto_check_discound_list)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                    .append(getString(R.string.auto_check_api_data)).append((discountVo != null && discountVo.data != null && discountVo.data.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_result_no_data)).append("\n");
            setText(getString(R.string.auto_check_discound_list) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + ((discountVo != null && discountVo.data != null && discountVo.data.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_result_no_data)));
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_OK;
            checkEventList.get(checkIndex).checkUseTime = useTime;
            checkEventList.get(checkIndex).checkDataResult = ((discountVo != null && discountVo.data != null && discountVo.data.size() > 0) ? getString(R.string.auto_check_result_ok) : getString(R.string.auto_check_result_no_data));
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            checkVolume();
        } else if (method.contains("printdevice/list")) {
            // Printer configuration reply. The first entry is treated as the cash printer and the
            // second as the kitchen printer, and each counts as configured when its IP is not
            // blank.
            PrinterIpVo printerIpVo = (PrinterIpVo) vo;
            List<PrinterIpVo.DataBean> printerIps = printerIpVo.data;
            // Measured but not added to allTime or successCount, because the printer steps sit
            // outside the nine timed rows.
            long useTime = System.currentTimeMillis() - startTime;
            boolean cashOk = false;
            boolean kitchenOk = false;
            if (printerIps != null && printerIps.size() > 0) {
                // A missing first entry leaves cashOk false, and a list with only one entry leaves
                // kitchenOk false.
                cashOk = !StringParseUtils.isBlank(printerIps.get(0).deviceIP);
                if (printerIps.size() > 1) {
                    kitchenOk = !StringParseUtils.isBlank(printerIps.get(1).deviceIP);
                }
                // Every entry is kept, not just the first two, and each one is probed later by
                // socket.
                dataList.addAll(printerIps);
            }
            // The text is built from the two flags. Both missing gives the cash text followed by
            // the kitchen text; only cash missing gives the cash text; only kitchen missing gives
            // the no-data text followed by the kitchen text; both present gives OK.
            String content = getString(R.string.auto_check_result_no_data);
            if (!cashOk) {
                content = getString(R.string.auto_check_result_cash_printer_no_data);
                resultBuilder.append("\n").append(getString(R.string.auto_check_result_cash_printer_no_data));
            }
            if (!kitchenOk) {
                content = content + getString(R.string.auto_check_result_kitchent_printer_no_data);
                resultBuilder.append("\n").append(getString(R.string.auto_check_result_kitchent_printer_no_data));
            }
            if (cashOk && kitchenOk) {
                content = getString(R.string.auto_check_result_ok);
            }
            stringBuffer.append(getString(R.string.auto_check_printer_list)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                    .append(getString(R.string.auto_check_api_data)).append(content).append("\n");
            setText(getString(R.string.auto_check_printer_list) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + content);
            // Appended as a new row and marked OK even when entries are missing. The shortfall
            // shows only in the text and in resultBuilder.
            AutoCheckEvent printerCheck = new AutoCheckEvent(getString(R.string.auto_check_printer_list));
            printerCheck.checkStatus = AutoCheckEvent.CHECK_OK;
            printerCheck.checkDataResult = content;
            checkEventList.add(printerCheck);
            autoCheckItemAdapter.setNewData(checkEventList);
            getPrintTicket();
        } else if (method.contains("printmanager")) {
            PrintInfoListVo printInfoListVo = (PrintInfoListVo) vo;
            // Ticket settings follow the same cash-then-kitchen order as the device list, reading
            // deviceIp from each ticket entry.
            List<PrintInfoVo.DataBean> printerTickets = printInfoListVo.data;
            long useTime = System.currentTimeMillis() - startTime;
            boolean cashOk = false;
            boolean kitchenOk = false;
            if (printerTickets != null && printerTickets.size() > 0) {
                cashOk = !StringParseUtils.isBlank(printerTickets.get(0).deviceIp);
                if (printerTickets.size() > 1) {
                    kitchenOk = !StringParseUtils.isBlank(printerTickets.get(1).deviceIp);
                }
            }
            String content = getString(R.string.auto_check_result_no_data);
            if (!cashOk) {
                content = getString(R.string.auto_check_result_cash_ticket_no_data);
                resultBuilder.append("\n").append(getString(R.string.auto_check_result_cash_ticket_no_data));
            }
            if (!kitchenOk) {
                content = content + getString(R.string.auto_check_result_kitchen_ticket_no_data);
                resultBuilder.append("\n").append(getString(R.string.auto_check_result_kitchen_ticket_no_data));
            }
            if (cashOk && kitchenOk) {
                content = getString(R.string.auto_check_result_ok);
            }
            stringBuffer.append(getString(R.string.auto_check_kitchen_ticket)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                    .append(getString(R.string.auto_check_api_data)).append(content).append("\n");
            setText(getString(R.string.auto_check_kitchen_ticket) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + content);
            AutoCheckEvent printerCheck = new AutoCheckEvent(getString(R.string.auto_check_kitchen_ticket));
            printerCheck.checkStatus = AutoCheckEvent.CHECK_OK;
            printerCheck.checkDataResult = content;
            checkEventList.add(printerCheck);
            autoCheckItemAdapter.setNewData(checkEventList);
            // Probing starts even when the device list step failed. In that case dataList is empty
            // and searchPrinter goes straight on to the payment check.
            if (null != dataList) {
                if (null == printerManager) {
                    // A single manager serves every printer. With zero retries, each address gets
                    // exactly one connection attempt.
                    printerManager = new PrintSocketManager(printerListener);
                    printerManager.setMaxRetry(0);
                }
                // Starts the probe from the first printer entry.
                ipIndex = 0;
                searchPrinter();
            } else {
                stringBuffer.append(getString(R.string.auto_check_finish_printer)).append("\n");
                setText(getString(R.string.auto_check_finish_printer));
                checkPayInfo();
            }
        } else if (method.contains(SolsaTiaApplication.getPayAddress())) {
            long useTime = System.currentTimeMillis() - startTime;
            stringBuffer.append(getString(R.string.pay_server)).append("(").append(SolsaTiaApplication.getPayAddress()).append(")")
                    .append(getString(R.string.auto_check_connect_check)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                    .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_ok)).append("\n");
            // A successful ping ends the whole run: the finish lines go into the log, and allBeEnd
            // shows the result link.
            stringBuffer.append(getString(R.string.auto_check_pay_check_finsh)).append("\n");
            stringBuffer.append(getString(R.string.auto_check_all_check_finish)).append("\n");
            setText(getString(R.string.pay_server) + "(" + SolsaTiaApplication.getPayAddress() + ")" + getString(R.string.auto_check_connect_check) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_ok));
            setText(getString(R.string.auto_check_pay_check_finsh));
            // The row name includes the configured address, so the list shows which server was
            // tried.
            AutoCheckEvent check = new AutoCheckEvent(getString(R.string.pay_server) + "(" + SolsaTiaApplication.getPayAddress() + ")" + getString(R.string.auto_check_connect_check));
            check.checkStatus = AutoCheckEvent.CHECK_OK;
            check.checkUseTime = useTime;
            check.checkDataResult = getString(R.string.auto_check_result_ok);
            checkEventList.add(check);
            autoCheckItemAdapter.setNewData(checkEventList);
            allBeEnd();
        }
    }

    /**
     * Final step of every path that reaches the end. It shows the finish text with a tappable tail
     * that opens the problem dialog, writes the full log through AppLogger, and relabels the right
     * button, which still closes the screen.
     */
    private void allBeEnd() {
        String tip = getString(R.string.auto_check_all_check_finish);
        SpannableString checkFinish = new SpannableString(tip + getString(R.string.auto_check_found_check_result));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showScanResult();
            }
        };
        // The span covers only the appended text, from the end of the tip to the end of the
        // string. For example, a 10-character tip and a 6-character link text give a span from 10
        // to 16.
        checkFinish.setSpan(clickableSpan, tip.length(), checkFinish.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvCheckInfo.setText(checkFinish);
        // Without LinkMovementMethod, the TextView would not pass clicks on to the span.
        tvCheckInfo.setMovementMethod(LinkMovementMethod.getInstance());
        // The whole log is written once, here, at the end of the run.
        AppLogger.logMain(stringBuffer.toString());
        tvRightLabel.setText(R.string.finish);
    }

    /**
     * Shows resultBuilder in a dialog with its buttons hidden and the message in the error colour.
     * If no problem was recorded, the message is empty.
     */
    private void showScanResult() {
        TwoButtonDialog buttonDialog = new TwoButtonDialog(this);
        buttonDialog.hideButtons();
        // Any result callback from the dialog just dismisses it.
        buttonDialog.setResultListener(v -> buttonDialog.dismiss());
        String title = getString(R.string.auto_check_result_title);
        buttonDialog.setTitleText(title);
        buttonDialog.setMessageColor(getResources().getColor(R.color.order_item_error_money));
        buttonDialog.setMessage(resultBuilder.toString());
        buttonDialog.show();
    }

    /**
     * Checks the configured payment address and, if it looks like host:port, pings the payment
     * service. Every other outcome finishes the run right here.
     */
    private void checkPayInfo() {
        if (needStop) return;
        stringBuffer.append(getString(R.string.auto_check_begin_pay_check)).append("\n");
        setText(getString(R.string.auto_check_begin_pay_check));
        // A pay address row is appended on each of the three outcomes below.
        AutoCheckEvent check = new AutoCheckEvent(getString(R.string.auto_check_pay_ip));
        // No address: the row fails with no data, and the run ends without any request.
        if (TextUtils.isEmpty(SolsaTiaApplication.getPayAddress())) {
            stringBuffer.append(getString(R.string.auto_check_pay_ip)).append(getString(R.string.auto_check_api_use_time)).append("0")
                    .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_no_data)).append("\n");
            stringBuffer.append(getString(R.string.auto_check_pay_check_finsh)).append("\n");
            stringBuffer.append(getString(R.string.auto_check_all_check_finish)).append("\n");
            setText(getString(R.string.auto_check_pay_ip) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_no_data));
            setText(getString(R.string.auto_check_pay_check_finsh));
            check.checkStatus = AutoCheckEvent.CHECK_ERROR;
            check.checkDataResult = getString(R.string.auto_check_result_no_data);
            checkEventList.add(check);
            autoCheckItemAdapter.setNewData(checkEventList);
        } else {
            String pay = SolsaTiaApplication.getPayAddress();
            // expects host:port
            if (pay.length() > 10 && pay.contains(":")) {
                check.checkStatus = AutoCheckEvent.CHECK_OK;
                check.checkDataResult = getString(R.string.auto_check_result_ok);
                checkEventList.add(check);
                autoCheckItemAdapter.setNewData(checkEventList);
                stringBuffer.append(getString(R.string.auto_check_pay_ip)).append(getString(R.string.auto_check_api_use_time)).append("0")
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_ok)).append("\n");
                setText(getString(R.string.auto_check_pay_ip) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_ok));
                startTime = System.currentTimeMillis();
                presenter.upStringData("http://" + SolsaTiaApplication.getPayAddress() + "/service/pay", new RequestParams().get(), PayResponVo.class);
                return;
            }
            stringBuffer.append(getString(R.string.auto_check_pay_ip)).append(getString(R.string.auto_check_api_use_time)).append("0")
                    .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_setting_wrong)).append("\n");
            stringBuffer.append(getString(R.string.auto_check_pay_check_finsh)).append("\n");
            stringBuffer.append(getString(R.string.auto_check_all_check_finish)).append("\n");
            setText(getString(R.string.auto_check_pay_ip) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_setting_wrong));
            setText(getString(R.string.auto_check_pay_check_finsh));
            check.checkStatus = AutoCheckEvent.CHECK_ERROR;
            check.checkDataResult = getString(R.string.auto_check_result_setting_wrong);
            checkEventList.add(check);
            autoCheckItemAdapter.setNewData(checkEventList);
            // Of the pay address outcomes handled in this method, only a wrong setting is added to
            // the problem list.
            resultBuilder.append("\n").append(getString(R.string.pay_server)).append("(").append(SolsaTiaApplication.getPayAddress()).append(")").append("\t").append(getString(R.string.auto_check_result_setting_wrong));
        }
        allBeEnd();
    }

    /**
     * Mirrors showContentView for failed requests, using the same URL matching and branch order.
     * Each matched branch marks its row as a failed request and calls the step that would follow
     * on success. successCount is not incremented, but the elapsed time still goes into allTime.
     */
    @Override
    public void onError(NetworkError error) {
        // Errors without a URL cannot be matched to a step, so they are only passed to the base
        // class.
        if (error != null && error.getUrl() != null) {
            // The URL plays the role that the method string plays in showContentView.
            String method = error.getUrl();
            if (method.contains("apppermission")) {
                long useTime = System.currentTimeMillis() - startTime;
                allTime += useTime;
                stringBuffer.append(getString(R.string.auto_check_app_permission)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                setText(getString(R.string.auto_check_app_permission) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEventList.get(checkIndex).checkUseTime = useTime;
                checkEventList.get(checkIndex).checkDataResult = (getString(R.string.auto_check_result_request_fail));
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                getUserPermission();
            } else if (method.contains("permission")) {
                long useTime = System.currentTimeMillis() - startTime;
                allTime += useTime;
                stringBuffer.append(getString(R.string.auto_check_user_permission)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                setText(getString(R.string.auto_check_user_permission) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEventList.get(checkIndex).checkUseTime = useTime;
                checkEventList.get(checkIndex).checkDataResult = (getString(R.string.auto_check_result_request_fail));
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                getTableList();
            } else if (method.contains("table/list")) {
                long useTime = System.currentTimeMillis() - startTime;
                allTime += useTime;
                stringBuffer.append(getString(R.string.auto_check_destop_list)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                setText(getString(R.string.auto_check_destop_list) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEventList.get(checkIndex).checkUseTime = useTime;
                checkEventList.get(checkIndex).checkDataResult = (getString(R.string.auto_check_result_request_fail));
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                checkIndex++;
                startTime = System.currentTimeMillis();
                presenter.getData("product/all", AllGoodsListVo.class);
            } else if (method.contains("product/all")) {
                long useTime = System.currentTimeMillis() - startTime;
                allTime += useTime;
                stringBuffer.append(getString(R.string.auto_check_goods_list)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                setText(getString(R.string.auto_check_goods_list) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEventList.get(checkIndex).checkUseTime = useTime;
                checkEventList.get(checkIndex).checkDataResult = (getString(R.string.auto_check_result_request_fail));
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                startTime = System.currentTimeMillis();
                getOrderList();
            } else if (method.contains("sale/list")) {
                long useTime = System.currentTimeMillis() - startTime;
                allTime += useTime;
                stringBuffer.append(getString(R.string.auto_check_order_list)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                setText(getString(R.string.auto_check_order_list) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEventList.get(checkIndex).checkUseTime = useTime;
                checkEventList.get(checkIndex).checkDataResult = (getString(R.string.auto_check_result_request_fail));
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                // A failed order list leaves no order to fetch. The detail row is settled as
                // no-order and the chain skips to service cost, just as with an empty list.
                checkIndex++;
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEventList.get(checkIndex).checkUseTime = 0;
                checkEventList.get(checkIndex).checkDataResult = getString(R.string.auto_check_result_no_order);
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                stringBuffer.append(getString(R.string.auto_check_order_detail)).append(getString(R.string.auto_check_api_use_time)).append("0")
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_no_order)).append("\n");
                setText(getString(R.string.auto_check_order_detail) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_no_order));
                getServiceCoast();
            } else if (method.contains("order/")) {
                long useTime = System.currentTimeMillis() - startTime;
                allTime += useTime;
                stringBuffer.append(getString(R.string.auto_check_order_detail)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                setText(getString(R.string.auto_check_order_detail) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEventList.get(checkIndex).checkUseTime = useTime;
                checkEventList.get(checkIndex).checkDataResult = (getString(R.string.auto_check_result_request_fail));
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                getServiceCoast();
            } else if (method.contains("advanced/option")) {
                // An error carries no reply body, so the option type is read from the original
                // request parameters instead.
                if ("seat_cost".equals(error.request.requestParams.get("optionType"))) {
                    long useTime = System.currentTimeMillis() - startTime;
                    allTime += useTime;
                    stringBuffer.append(getString(R.string.auto_check_seat_coast)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                            .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                    setText(getString(R.string.auto_check_seat_coast) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                    startTime = System.currentTimeMillis();
                    checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                    checkEventList.get(checkIndex).checkUseTime = useTime;
                    checkEventList.get(checkIndex).checkDataResult = (getString(R.string.auto_check_result_request_fail));
                    autoCheckItemAdapter.notifyItemChanged(checkIndex);
                    getDiscount();
                } else if ("service_cost".equals(error.request.requestParams.get("optionType"))) {
                    long useTime = System.currentTimeMillis() - startTime;
                    allTime += useTime;
                    stringBuffer.append(getString(R.string.auto_check_service_coast)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                            .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                    setText(getString(R.string.auto_check_service_coast) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                    checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                    checkEventList.get(checkIndex).checkUseTime = useTime;
                    checkEventList.get(checkIndex).checkDataResult = (getString(R.string.auto_check_result_request_fail));
                    autoCheckItemAdapter.notifyItemChanged(checkIndex);
                    startTime = System.currentTimeMillis();
                    getSeatCoast();
                }
            } else if (method.contains("discount")) {
                long useTime = System.currentTimeMillis() - startTime;
                allTime += useTime;
                stringBuffer.append(getString(R.string.auto_check_discound_list)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                setText(getString(R.string.auto_check_discound_list) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEventList.get(checkIndex).checkUseTime = useTime;
                checkEventList.get(checkIndex).checkDataResult = (getString(R.string.auto_check_result_request_fail));
                autoCheckItemAdapter.notifyItemChanged(checkIndex);
                checkVolume();
            } else if (method.contains("printdevice/list")) {
                long useTime = System.currentTimeMillis() - startTime;
                stringBuffer.append(getString(R.string.auto_check_printer_list)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                setText(getString(R.string.auto_check_printer_list) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                AutoCheckEvent event = new AutoCheckEvent(getString(R.string.auto_check_printer_list));
                event.checkStatus = AutoCheckEvent.CHECK_ERROR;
                event.checkDataResult = getString(R.string.auto_check_result_request_fail);
                checkEventList.add(event);
                autoCheckItemAdapter.setNewData(checkEventList);
                getPrintTicket();
            } else if (method.contains("printmanager")) {
                long useTime = System.currentTimeMillis() - startTime;
                stringBuffer.append(getString(R.string.auto_check_kitchen_ticket)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                setText(getString(R.string.auto_check_kitchen_ticket) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                AutoCheckEvent printerCheck = new AutoCheckEvent(getString(R.string.auto_check_kitchen_ticket));
                printerCheck.checkStatus = AutoCheckEvent.CHECK_ERROR;
                printerCheck.checkDataResult = getString(R.string.auto_check_result_request_fail);
                checkEventList.add(printerCheck);
                autoCheckItemAdapter.setNewData(checkEventList);
                if (null != dataList) {
                    if (null == printerManager) {
                        printerManager = new PrintSocketManager(printerListener);
                        printerManager.setMaxRetry(0);
                    }
                    ipIndex = 0;
                    searchPrinter();
                } else {
                    stringBuffer.append(getString(R.string.auto_check_finish_printer)).append("\n");
                    setText(getString(R.string.auto_check_finish_printer));
                    checkPayInfo();
                }
            } else if (method.contains(SolsaTiaApplication.getPayAddress())) {
                long useTime = System.currentTimeMillis() - startTime;
                AutoCheckEvent check = new AutoCheckEvent(getString(R.string.pay_server) + "(" + SolsaTiaApplication.getPayAddress() + ")" + getString(R.string.auto_check_connect_check));
                check.checkStatus = AutoCheckEvent.CHECK_ERROR;
                check.checkDataResult = getString(R.string.auto_check_result_request_fail);
                checkEventList.add(check);
                autoCheckItemAdapter.setNewData(checkEventList);
                stringBuffer.append(getString(R.string.pay_server)).append("(").append(SolsaTiaApplication.getPayAddress()).append(")")
                        .append(getString(R.string.auto_check_connect_check)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_request_fail)).append("\n");
                stringBuffer.append(getString(R.string.auto_check_pay_check_finsh)).append("\n");
                stringBuffer.append(getString(R.string.auto_check_all_check_finish)).append("\n");
                setText(getString(R.string.pay_server) + "(" + SolsaTiaApplication.getPayAddress() + ")" + getString(R.string.auto_check_connect_check) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_request_fail));
                setText(getString(R.string.auto_check_pay_check_finsh));
                // Unlike a success, a failed payment ping adds a connect-failure line to the
                // problem list.
                resultBuilder.append("\n").append(getString(R.string.pay_server)).append("(").append(SolsaTiaApplication.getPayAddress()).append(")").append("\t").append(getString(R.string.auto_check_result_connect_fail));
                allBeEnd();
            }
        }
        // Payment server errors are kept away from the base error handling. All other errors,
        // including those with a null error or no URL, still reach it.
        if (error == null || error.getUrl() == null || !error.getUrl().contains(SolsaTiaApplication.getPayAddress()))
            super.onError(error);
    }

    /**
     * Rates the music stream volume against its maximum. The status is an error when the maximum
     * is 0 or less, or when the current volume is at or below a third of it. For example, with max
     * 15: 8 or more reads OK, 6 or 7 reads lower with an OK status, 1 to 5 reads lowest, and 0
     * gives the no-found text.
     */
    private void checkVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);         //获取系统最大音量
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);               //获取当前音量
        LogUtils.d("MUSIC\tmax : " + streamMaxVolume + " current : " + streamVolume);
        AutoCheckEvent event = new AutoCheckEvent(getString(R.string.auto_check_volume));
        event.checkStatus = (streamMaxVolume <= 0 || streamMaxVolume / 3 >= streamVolume) ? AutoCheckEvent.CHECK_ERROR : AutoCheckEvent.CHECK_OK;
        event.checkDataResult = streamMaxVolume / 2 < streamVolume ? getString(R.string.auto_check_result_ok)
                : (streamMaxVolume / 3 < streamVolume ? getString(R.string.auto_check_result_volume_lower)
                : (streamVolume == 0 ? getString(R.string.auto_check_result_volume_no_found)
                : getString(R.string.auto_check_result_volume_lowest)));
        checkEventList.add(event);
        autoCheckItemAdapter.setNewData(checkEventList);
        stringBuffer.append(getString(R.string.auto_check_volume)).append(getString(R.string.auto_check_volume_size)).append(streamVolume)
                .append(getString(R.string.auto_check_api_data)).append(event.checkDataResult).append("\n");
        setText(getString(R.string.auto_check_volume) + getString(R.string.auto_check_volume_size) + streamVolume + getString(R.string.auto_check_api_data) + event.checkDataResult);
        // Only volumes strictly below a third of the maximum go to the problem list; with max 15
        // that means 0 to 4.
        if (streamMaxVolume / 3 > streamVolume) {
            resultBuilder.append("\n").append(getString(R.string.auto_check_volume)).append("\t").append(event.checkDataResult);
        }
        // The volume check needs no network, so the push check follows at once.
        checkPush();
    }

    /**
     * Fires 8 s after the push broadcast. It acts only while the push row is still in progress, so
     * it does nothing once checkPushResult has settled the row.
     */
    private Runnable checkTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // checkIndex points at the push row, as set by checkPush.
            AutoCheckEvent checkEvent = checkEventList.get(checkIndex);
            if (checkEvent.checkStatus == AutoCheckEvent.CHECK_ING) {
                checkEvent.checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEvent.checkDataResult = getString(R.string.auto_check_result_push_no_connect);
                autoCheckItemAdapter.setNewData(checkEventList);
                stringBuffer.append(getString(R.string.auto_check_push)).append(getString(R.string.auto_check_api_use_time)).append("0")
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_push_no_connect)).append("\n");
                setText(getString(R.string.auto_check_push) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_push_no_connect));
                // A timeout counts as a failed push and still lets the run go on to the printer
                // phase.
                networkCheckEnd();
            }
        }
    };

    /**
     * Appends the push row, which starts in progress, and points checkIndex at it. It then
     * broadcasts the check request with the reply flag set; the answer comes back as an
     * AutoCheckEvent through checkPushResult.
     */
    private void checkPush() {
        AutoCheckEvent checkEvent = new AutoCheckEvent(getString(R.string.auto_check_push));
        checkEventList.add(checkEvent);
        // Rows appended later do not move checkIndex, so it stays on the push row until the run
        // ends.
        checkIndex = checkEventList.size() - 1;
        Intent intent = new Intent("com.rendatec.fnb.service.ACTION_CHECK_PUSH");
        intent.putExtra("needResponse", true);
        sendBroadcast(intent);
        // the push check counts as failed if no answer arrives within 8 s
        handler.postDelayed(checkTimeoutTask, 8000);
    }

    /**
     * One result row. It also serves as the message type of the push check reply, where
     * checkItemName carries the reply text.
     */
    public static class AutoCheckEvent {
        /**
         * Zero is the int default, so every new row starts in progress until a step sets its
         * status.
         */
        private static final int CHECK_ING = 0;
        private static final int CHECK_ERROR = -1;
        private static final int CHECK_OK = 1;

        public int checkStatus;
        public String checkItemName;
        /**
         * Elapsed milliseconds; 0 for steps settled without a request.
         */
        public long checkUseTime;
        public String checkDataResult;

        public AutoCheckEvent(String checkItemName) {
            this.checkItemName = checkItemName;
        }

        /**
         * Rows are equal when their names match, so a row with a null name equals only itself.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AutoCheckEvent that = (AutoCheckEvent) o;

            return checkItemName != null && checkItemName.equals(that.checkItemName);

        }

        @NonNull
        @Override
        public String toString() {
            return "AutoCheckEvent{" +
                    "checkStatus=" + checkStatus +
                    ", checkItemName='" + checkItemName + '\'' +
                    ", checkUseTime=" + checkUseTime +
                    ", checkDataResult='" + checkDataResult + '\'' +
                    '}';
        }
    }

    /**
     * Advances to the discount row (8) and sends the request when the coupon permission check
     * passes. Otherwise it marks the row as no-permission and moves straight on to the volume
     * check.
     */
    private void getDiscount() {
        if (needStop) return;
        checkIndex++;
        // This step uses MoneyUtils.checkPermission, while the other gated steps use
        // hasPermission.
        if (MoneyUtils.checkPermission("FNB_WHOLER_ORDER_COUPON")) {
            startTime = System.currentTimeMillis();
            presenter.getData("discount", DiscountVo.class);
        } else {
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
            checkEventList.get(checkIndex).checkUseTime = 0;
            checkEventList.get(checkIndex).checkDataResult = getString(R.string.auto_check_result_no_permission);
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            stringBuffer.append(getString(R.string.auto_check_discound_list)).append(getString(R.string.auto_check_api_use_time)).append("0")
                    .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_no_permission)).append("\n");
            setText(getString(R.string.auto_check_discound_list) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_no_permission));
            checkVolume();
        }
    }

    /**
     * Advances to row 7. Without the seat amount permission, the row is marked no-permission and
     * the chain goes on to discount without a request.
     */
    private void getSeatCoast() {
        if (needStop) return;
        checkIndex++;
        if (MoneyUtils.hasPermission("ORDER_SEAT_AMOUNT")) {
            startTime = System.currentTimeMillis();
            presenter.getData("advanced/option", new RequestParams().put("optionType", "seat_cost").get(), OptionVo.class);
        } else {
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
            checkEventList.get(checkIndex).checkUseTime = 0;
            checkEventList.get(checkIndex).checkDataResult = getString(R.string.auto_check_result_no_permission);
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            stringBuffer.append(getString(R.string.auto_check_seat_coast)).append(getString(R.string.auto_check_api_use_time)).append("0")
                    .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_no_permission)).append("\n");
            setText(getString(R.string.auto_check_seat_coast) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_no_permission));
            getDiscount();
        }
    }

    /**
     * Advances to row 1 and asks for the permissions of the logged-in account's role. An account
     * with no role cannot be queried, so the row is marked as missing user data and the table step
     * follows.
     */
    private void getUserPermission() {
        if (needStop) return;
        checkIndex++;
        if (SolsaTiaApplication.getAccount().data.braRole != null) {
            presenter.getData("permission", new RequestParams().put("roleId", SolsaTiaApplication.getAccount().data.braRole).get(), PermissionListVo.class);
        } else {
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
            checkEventList.get(checkIndex).checkUseTime = 0;
            checkEventList.get(checkIndex).checkDataResult = getString(R.string.auto_check_result_miss_user_data);
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            stringBuffer.append(getString(R.string.auto_check_user_permission)).append(getString(R.string.auto_check_api_use_time)).append("0")
                    .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_miss_user_data)).append("\n");
            setText(getString(R.string.auto_check_user_permission) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_miss_user_data));
            getTableList();
        }
    }

    /**
     * Advances to row 2. The table list needs both the table module and first-eat permissions;
     * when either is missing, the goods list request for row 3 is sent directly.
     */
    private void getTableList() {
        if (needStop) return;
        checkIndex++;
        if (MoneyUtils.hasPermission("MODULE_TABLE") && MoneyUtils.hasPermission("FIRST_EAT")) {
            startTime = System.currentTimeMillis();
            presenter.getData("table/list", new RequestParams().get(), TableListVo.class);
        } else {
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
            checkEventList.get(checkIndex).checkUseTime = 0;
            checkEventList.get(checkIndex).checkDataResult = getString(R.string.auto_check_result_no_permission);
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            stringBuffer.append(getString(R.string.auto_check_destop_list)).append(getString(R.string.auto_check_api_use_time)).append("0")
                    .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_no_permission)).append("\n");
            setText(getString(R.string.auto_check_destop_list) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_no_permission));
            // Skips past the table row the same way the table reply branch does.
            checkIndex++;
            startTime = System.currentTimeMillis();
            presenter.getData("product/all", AllGoodsListVo.class);
        }
    }

    /**
     * Advances to row 4 and requests the orders of any status. Its callers reset startTime
     * beforehand.
     */
    private void getOrderList() {
        if (needStop) return;
        checkIndex++;
        // One page of up to 20 orders is enough, since only the first order is used.
        RequestParams params = new RequestParams();
        params.put("orderStatus", "all")
                .put("pageNo", 1)
                .put("pageSize", 20);
        presenter.getData("sale/list", params.get(), DocSeachVo.class);
    }

    /**
     * Advances to row 5 and requests one order's detail by appending its id to the path, which is
     * what the order/ branch matches.
     */
    private void getOrderDetail(String orderId) {
        if (needStop) return;
        checkIndex++;
        presenter.getData("order/" + orderId, null, DocDetailedVo.class);
    }

    /**
     * Advances to row 6. The service amount permission decides between the option request and a
     * no-permission row followed by the seat cost step.
     */
    private void getServiceCoast() {
        if (needStop) return;
        checkIndex++;
        if (MoneyUtils.hasPermission("ORDER_SERVE_AMOUNT")) {
            startTime = System.currentTimeMillis();
            presenter.getData("advanced/option", new RequestParams().put("optionType", "service_cost").get(), OptionVo.class);
        } else {
            checkEventList.get(checkIndex).checkStatus = AutoCheckEvent.CHECK_ERROR;
            checkEventList.get(checkIndex).checkUseTime = 0;
            checkEventList.get(checkIndex).checkDataResult = getString(R.string.auto_check_result_no_permission);
            autoCheckItemAdapter.notifyItemChanged(checkIndex);
            stringBuffer.append(getString(R.string.auto_check_service_coast)).append(getString(R.string.auto_check_api_use_time)).append("0")
                    .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_no_permission)).append("\n");
            setText(getString(R.string.auto_check_service_coast) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_no_permission));
            getSeatCoast();
        }
    }

    /**
     * EventBus delivers the push reply on the main thread. The reply counts only while the push
     * row is still in progress, so a reply that comes after the timeout changes nothing. A reply
     * named success passes, and any other or blank name fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkPushResult(AutoCheckEvent result) {
        // Cancelled before anything else, so the timeout cannot fire after a reply has arrived.
        handler.removeCallbacks(checkTimeoutTask);
        AutoCheckEvent checkEvent = checkEventList.get(checkIndex);
        if (checkEvent.checkStatus == AutoCheckEvent.CHECK_ING) {
            // The reply text travels in checkItemName, and a blank value means failure.
            if (!StringParseUtils.isBlank(result.checkItemName)) {
                checkEvent.checkStatus = "success".equals(result.checkItemName) ? AutoCheckEvent.CHECK_OK : AutoCheckEvent.CHECK_ERROR;
                checkEvent.checkDataResult = "success".equals(result.checkItemName) ? getString(R.string.auto_check_result_connect_success) : getString(R.string.auto_check_result_push_no_connect);
            } else {
                checkEvent.checkStatus = AutoCheckEvent.CHECK_ERROR;
                checkEvent.checkDataResult = getString(R.string.auto_check_result_push_no_connect);
            }
            autoCheckItemAdapter.setNewData(checkEventList);
            stringBuffer.append(getString(R.string.auto_check_push)).append(getString(R.string.auto_check_api_use_time)).append("0")
                    .append(getString(R.string.auto_check_api_data)).append(checkEvent.checkDataResult).append("\n");
            setText(getString(R.string.auto_check_push) + getString(R.string.auto_check_api_use_time) + "0" + getString(R.string.auto_check_api_data) + checkEvent.checkDataResult);
            networkCheckEnd();
        }
    }

    /**
     * Summarises the timed network checks, then starts the printer phase. The average divides
     * allTime by successCount, or by netCount when nothing succeeded. For example, 27000 ms over 9
     * successes gives 3000, which is not above 3000 and adds no note, while 36000 ms gives 4000
     * and adds the slow-network note.
     */
    private void networkCheckEnd() {
        String tip = getString(R.string.auto_check_network_check_finish);
        setText(tip);
        long avrgTime = successCount > 0 ? allTime / successCount : allTime / netCount;
        // Summary line for the log: total time, successful requests out of netCount, and the
        // average, all in milliseconds.
        String netTip = "总耗时：" + allTime + "\n请求成功：" + successCount + "/" + netCount + "\n平均耗时：" + avrgTime;
        // Any missing success, including a step skipped for lack of permission, marks the network
        // as unstable, and the speed grades are then not applied.
        if (successCount != netCount) {
            resultBuilder.append("\n").append(getString(R.string.auto_check_result_network_unstable));
        } else {
            // Speed grades for the average: above 3 s and below 10 s, 10 s up to 20 s, and 20 s or
            // more.
            if (avrgTime > 3000 && avrgTime < 10000) {
                resultBuilder.append("\n").append(getString(R.string.auto_check_result_network_low));
            } else if (avrgTime >= 10000 && avrgTime < 20000) {
                resultBuilder.append("\n").append(getString(R.string.auto_check_result_network_lower));
            } else if (avrgTime >= 20000) {
                resultBuilder.append("\n").append(getString(R.string.auto_check_result_network_lowest));
            }
        }
        // The summary, the finish line and the printer phase header go into the log together.
        stringBuffer.append(netTip).append("\n");
        stringBuffer.append(tip).append("\n");
        stringBuffer.append(getString(R.string.auto_check_begin_printer_check)).append("\n");
        setText(getString(R.string.auto_check_begin_printer_check));
        getPrinterIpList();
    }

    /**
     * Records the current option row as answered with no data and moves on to the step after it.
     */
    private void continueOptionCheck() {
        AutoCheckEvent event = checkEventList.get(checkIndex);
        long useTime = System.currentTimeMillis() - startTime;
        allTime += useTime;
        // Counted as a success because the request itself got a reply.
        successCount++;
        stringBuffer.append(event.checkItemName).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_no_data)).append("\n");
        setText(event.checkItemName + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_no_data));
        event.checkStatus = AutoCheckEvent.CHECK_OK;
        event.checkUseTime = useTime;
        event.checkDataResult = getString(R.string.auto_check_result_no_data);
        autoCheckItemAdapter.notifyItemChanged(checkIndex);
        startTime = System.currentTimeMillis();
        // The next step is chosen by comparing the row's display name with the service cost label;
        // any other row goes on to discount.
        if (getString(R.string.auto_check_service_coast).equals(event.checkItemName)) {
            getSeatCoast();
        } else {
            getDiscount();
        }
    }

    /**
     * First printer step. It times the device list request, whose reply lands in the
     * printdevice/list branch.
     */
    private void getPrinterIpList() {
        if (needStop) return;
        // startTime is reused for the printer HTTP requests, though their times are not added to
        // allTime.
        startTime = System.currentTimeMillis();
        presenter.getData("printdevice/list", new RequestParams().get(), PrinterIpVo.class);
    }

    /**
     * Second printer step, fetching the print ticket settings. Its reply starts the socket probes.
     */
    private void getPrintTicket() {
        if (needStop) return;
        startTime = System.currentTimeMillis();
        presenter.getData("printmanager", PrintInfoListVo.class);
    }

    /**
     * Replaces rather than appends, so the status line always shows only the latest message.
     */
    private void setText(String text) {
        tvCheckInfo.setText(text);
    }

    /**
     * Socket callbacks for the probe of the entry at ipIndex. Open and open-failure each add a
     * row, advance ipIndex and probe the next printer; the other callbacks do nothing during the
     * check.
     */
    private SocketClient.ConnectionCallback printerListener = new SocketClient.ConnectionCallback() {
        @Override
        public void onOpen() {
            long useTime = System.currentTimeMillis() - printerStartTime;
            // ipIndex still points at the printer just probed, because it is advanced only after
            // the row is added.
            PrinterIpVo.DataBean ipVo = dataList.get(ipIndex);
            if (null != ipVo) {
                AutoCheckEvent autoCheckEvent = new AutoCheckEvent(ipVo.deviceName + "(" + ipVo.deviceIP + ")" + getString(R.string.auto_check_connect_check));
                autoCheckEvent.checkStatus = AutoCheckEvent.CHECK_OK;
                autoCheckEvent.checkUseTime = useTime;
                autoCheckEvent.checkDataResult = getString(R.string.auto_check_result_connect_success);
                checkEventList.add(autoCheckEvent);
                autoCheckItemAdapter.setNewData(checkEventList);
                stringBuffer.append(ipVo.deviceName).append("(").append(ipVo.deviceIP).append(")").append(getString(R.string.auto_check_connect_check)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_connect_success)).append("\n");
                setText(ipVo.deviceName + "(" + ipVo.deviceIP + ")" + getString(R.string.auto_check_connect_check) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_connect_success));
            }
            // Advanced even when the entry is null, so a null entry is passed over without a row.
            ipIndex++;
            searchPrinter();
        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onOpenFailure(Throwable e) {
            long useTime = System.currentTimeMillis() - printerStartTime;
            PrinterIpVo.DataBean ipVo = dataList.get(ipIndex);
            if (null != ipVo) {
                AutoCheckEvent autoCheckEvent = new AutoCheckEvent(ipVo.deviceName + "(" + ipVo.deviceIP + ")" + getString(R.string.auto_check_connect_check));
                autoCheckEvent.checkStatus = AutoCheckEvent.CHECK_ERROR;
                autoCheckEvent.checkUseTime = useTime;
                autoCheckEvent.checkDataResult = getString(R.string.auto_check_result_connect_fail);
                checkEventList.add(autoCheckEvent);
                autoCheckItemAdapter.setNewData(checkEventList);
                // Failed connections also go to the problem list; successful ones do not.
                resultBuilder.append("\n").append(ipVo.deviceName).append("(").append(ipVo.deviceIP).append(")").append("\t").append(getString(R.string.auto_check_result_connect_fail));
                stringBuffer.append(ipVo.deviceName).append("(").append(ipVo.deviceIP).append(")").append(getString(R.string.auto_check_connect_check)).append(getString(R.string.auto_check_api_use_time)).append(useTime)
                        .append(getString(R.string.auto_check_api_data)).append(getString(R.string.auto_check_result_connect_fail)).append("\n");
                setText(ipVo.deviceName + "(" + ipVo.deviceIP + ")" + getString(R.string.auto_check_connect_check) + getString(R.string.auto_check_api_use_time) + useTime + getString(R.string.auto_check_api_data) + getString(R.string.auto_check_result_connect_fail));
            }
            ipIndex++;
            searchPrinter();
        }

        @Override
        public void onSendFailure(Throwable e) {

        }

        @Override
        public void onSuccess() {

        }
    };

    /**
     * Connects to one printer at a time. The callback for each attempt calls back into this
     * method, so the loop over dataList runs through the callbacks rather than a for loop. After
     * the last entry, or at once when dataList is empty, the payment check begins.
     */
    private void searchPrinter() {
        if (null != printerManager) {
            if (needStop) return;
            if (ipIndex < dataList.size()) {
                printerStartTime = System.currentTimeMillis();
                // Only the IP is passed. For example, with three entries, indexes 0, 1 and 2 are
                // tried in order, and index 3 ends the loop.
                printerManager.reconnectTo(dataList.get(ipIndex).deviceIP);
            } else {
                // Printer phase done; the payment check is the last phase of the run.
                stringBuffer.append(getString(R.string.auto_check_finish_printer)).append("\n");
                setText(getString(R.string.auto_check_finish_printer));
                checkPayInfo();
            }
        }
    }
}
