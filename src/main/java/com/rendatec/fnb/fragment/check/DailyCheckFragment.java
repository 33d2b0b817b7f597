/*
 * Runs the daily check-out screen. It loads or receives a check summary, shows its totals and
 * per-shift lines, submits the check to the server on confirmation, and prints a receipt on a
 * printer in the same network segment. A new check is generated by the server. A check passed in
 * through arguments is preset: it skips the unpaid-order query, the exit step and the
 * save-without-printing fallbacks. The flow runs through presenter replies in showContentView:
 * payment dialog, unpaid-order guard, printer lookup, segment check, submit, then a socket connect
 * whose callbacks send the receipt and, if the box is ticked, unsubscribe push messages and call
 * presenter.login().
 */
package com.rendatec.fnb.fragment.check;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.CheckAdapter;
import com.rendatec.fnb.dialog.CheckListDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.PrintInfoListVo;
import com.rendatec.fnb.model.entity.Check;
import com.rendatec.fnb.model.entity.DocSeachVo;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.printer.ReceiptPrinter;
import com.rendatec.fnb.printer.connection.PrintSocketManager;
import com.rendatec.fnb.printer.connection.SocketClient;
import com.umeshop.umeserver.R;

import java.io.IOException;
import java.util.List;

public class DailyCheckFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.tv_begintime)
    TextView beginTime;
    @BindView(R.id.tv_endtime)
    TextView endTime;
    @BindView(R.id.rv_check)
    RecyclerView rvCheck;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_sale_submit)
    TextView tvSubmit;
    @BindView(R.id.btn_print)
    Button btnPrint;
    @BindView(R.id.view_top)
    View viewTop;
    @BindView(R.id.cb_check_with_exit)
    CheckBox cbCheckWithExit;


    /**
     * The check currently shown. It stays null until day/check/generator answers, unless a preset
     * check was passed in.
     */
    private Check check;
    /**
     * The check last submitted; the receipt is built from it.
     */
    private Check submittedCheck;
    /**
     * Payment summary dialog whose print button starts the submit-and-print chain. It is dismissed
     * after a successful submit or print.
     */
    private CheckListDialog printConfirmDialog;
    /**
     * The chosen receipt printer, taken from the printmanager list. Null means none was found, and
     * then a new check can be saved without a slip.
     */
    private PrintInfoVo.DataBean printDevice;
    private CheckAdapter checkAdapter;
    /**
     * Created lazily by startPrint, and released and nulled whenever the fragment is hidden.
     */
    private PrintSocketManager printerManager;
    /**
     * True when a non-null check was passed in through arguments instead of being generated.
     */
    private boolean hasPresetData = false;
    /**
     * Starts true so printing is not blocked before the sale/list answer arrives; that answer then
     * decides it.
     */
    private boolean hasNoUnfinishedOrder = true;

    /**
     * Callbacks of the printer socket, attached when startPrint creates printerManager. The
     * failure and success callbacks each end the loading dialog.
     */
    private SocketClient.ConnectionCallback printerEvents = new SocketClient.ConnectionCallback() {
        @Override
        public void onClosed() {

        }

        @Override
        public void onOpen() {
            // Sends the receipt only after the socket opens. submittedCheck and printDevice must
            // already be set by then.
            printerManager.send(ReceiptPrinter.buildCheckReceipt(submittedCheck, printDevice), "DailyCheckFragment");
        }

        @Override
        public void onOpenFailure(Throwable e) {
            LogUtils.d("连接失败：：：");
            onStopLoading();
            // A failed print for a new check not yet submitted still lets the user submit without
            // printing. Reprints just fail.
            if (!hasPresetData && submittedCheck == null){
                showPrintConfirm(getString(R.string.dayly_checkout_fail));
            }

        }

        @Override
        public void onSendFailure(Throwable e) {
            LogUtils.d("列印失败：：：");
            showToast(R.string.dayly_checkout_fail);
            if (!hasPresetData && submittedCheck == null){
                showPrintConfirm(getString(R.string.dayly_checkout_fail));
            }
            onStopLoading();
        }

        // Closes the socket after each receipt, so the next print reconnects. The exit step runs
        // only for a generated check with the box ticked.
        @Override
        public void onSuccess() {
            LogUtils.d("列印成功：：：");
            showToast(getString(R.string.print_success));
            printerManager.closeSocket();
            if (printConfirmDialog != null && printConfirmDialog.isShowing()) {
                printConfirmDialog.dismiss();
            }
            if (!hasPresetData && cbCheckWithExit.isChecked()) {
                unsubscribeFirebase();
                presenter.login();
            }
            onStopLoading();
        }
    };

    public static DailyCheckFragment newInstance(String title) {
        DailyCheckFragment fragment = new DailyCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes an existing check's data, which initView treats as preset and shows without
     * generating a new check.
     */
    public static DailyCheckFragment newInstance(String title, Check.CheckData checkData) {
        DailyCheckFragment fragment = new DailyCheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        bundle.putSerializable("key_data", checkData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Detaches this device from push messages. It unsubscribes from the topic stored under braId.
     * On a background thread it deletes the stored Firebase token on the server, empties it
     * locally and deletes the instance id.
     */
    private void unsubscribeFirebase() {

        String braId = PrefsUtils.getString3("braId");
        if (!TextUtils.isEmpty(braId)) {
            //退订
            FirebaseMessaging.getInstance().unsubscribeFromTopic(braId).addOnCompleteListener(task -> {
                        String out;
                        if (!task.isSuccessful()) {
                            out = "退失败:";
                            Toast.makeText(SolsaTiaApplication.getContext(), getString(R.string.subscription_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            out = "退阅成功:";
                        }
                        LogUtils.d(out + braId);
                    }
            );
        }

        // A separate thread is used because deleteInstanceId blocks and can throw IOException.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The token must be non-empty and the presenter present; otherwise only the
                    // instance id is deleted.
                    if (PrefsUtils.getString3("firebase_token") != null && PrefsUtils.getString3("firebase_token").length() > 0 && presenter != null) {
                        presenter.setNeedDialog(false);
                        presenter.delData("firebase/token", new RequestParams().put("token", PrefsUtils.getString3("firebase_token")).get(), StringVo.class, true);
                        PrefsUtils.putValue("firebase_token", (Object) "");
                    }
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    Log.e("firebase", "firebase exit error", e);
                }
            }
        }).start();
    }

    /**
     * Reached from the payment dialog's print button. A pending unpaid order blocks the check;
     * otherwise loading shows until a later branch or printer callback calls onStopLoading.
     */
    private void onPrintConfirmed(View view) {
        if (!hasNoUnfinishedOrder) {
            showToast(R.string.has_un_finish_order_can_not_check);
        } else {
            showLoadingDialog();
            startPrint();
        }
    }

    /**
     * Fills the header, totals and shift list from check.data. viewTop's visibility is set twice,
     * and the end-time test wins. For example, with beginTime set, endTime 0 and checkTime
     * non-zero, the begin time is shown but the row is then hidden. With all four times at 0,
     * viewTop keeps its current state.
     */
    private void bindData() {
        if (check.data.beginTime != 0) {
            viewTop.setVisibility(View.VISIBLE);
            beginTime.setText(CommonTools.getFNBFormantTime(check.data.beginTime));
        } else if (check.data.createTime != 0) {
            viewTop.setVisibility(View.GONE);
        }
        if (check.data.endTime != 0) {
            viewTop.setVisibility(View.VISIBLE);
            endTime.setText(CommonTools.getFNBFormantTime(check.data.endTime));
        } else if (check.data.checkTime != 0) {

            viewTop.setVisibility(View.GONE);
        }
        tvAll.setText(MoneyUtils.formatAmount(check.data.receiveAmount));
        tvSubmit.setText(MoneyUtils.formatAmount(check.data.handAomunt));
        checkAdapter.setNewData(check.data.dayCheckShiftDetailList);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_check;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // A non-null check in the arguments makes this a preset check; a missing or null entry
        // falls back to generating one from the server.
        if (getArguments().containsKey("key_data")) {
            Check.CheckData checkData = (Check.CheckData) getArguments().getSerializable("key_data");
            if (checkData != null) {
                check = new Check();
                check.data = checkData;
                hasPresetData = true;
            }
        }
        checkAdapter = new CheckAdapter();
        rvCheck.setLayoutManager(new LinearLayoutManager(_mActivity));
        rvCheck.setAdapter(checkAdapter);
        btnPrint.setOnClickListener(this::onPrintClick);
        // Only a generated check gets the history menu; a preset one is shown as is.
        if (check != null) {
            bindData();
        } else {
            toolbar.inflateMenu(R.menu.check_list_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    start(DailyCheckHistoryFragment.newInstance(getString(R.string.check_history_record)));
                    return false;
                }
            });
            requestCheckData();
        }
        // Unpaid orders are queried only for new checks. onSupportVisible repeats the query each
        // time the fragment becomes visible.
        if (!hasPresetData) {
            presenter.setNeedDialog(false);
            requestUnpaidOrders();
        }
        // Exit after check is ticked by default for new checks and unticked for preset ones.
        cbCheckWithExit.setChecked(!hasPresetData);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    /**
     * Printing needs a loaded check. Before day/check/generator answers, this toast is shown
     * instead.
     */
    private void onPrintClick(View view) {
        if (check != null && check.data != null) {
            showPaymentDialog();
        } else {
            showToast(R.string.daily_check_fail_has_un_finish_order);
        }
    }

    /**
     * Asks whether to save the check without a receipt. Confirming posts it through submitCheck;
     * cancelling does nothing.
     */
    private void showPrintConfirm(String titleSetting) {
        TwoButtonDialog dialog = new TwoButtonDialog(getContext());
        dialog.setResultListener(new TwoButtonDialog.ResultListener() {
            @Override
            public void result(boolean isConfirm) {
                if (isConfirm) {
                    submitCheck();
                }
            }
        });
        dialog.setTitleText(titleSetting);
        dialog.setMessage(getString(R.string.is_check_without_print));
        dialog.show();
    }

    @OnClick({R.id.ll_check_with_exit})
    void onClick(View view) {
        if (view.getId() == R.id.ll_check_with_exit){
            cbCheckWithExit.setChecked(!cbCheckWithExit.isChecked());
        }
    }

    /**
     * The printer is looked up once per fragment. The first call fetches printmanager and
     * continues in showContentView; later calls go straight to checkPrinterAndPrint.
     */
    private void startPrint() {
        if (printerManager == null) {
            printerManager = new PrintSocketManager(printerEvents);
        }
        if (printDevice == null) {
            presenter.getData("printmanager", PrintInfoListVo.class);
        } else {
            checkPrinterAndPrint();
        }
    }

    private void showPaymentDialog() {
        printConfirmDialog = new CheckListDialog(_mActivity, check.data.cash, check.data.card, check.data.wallet, check.data.yykAmount, check.data.customPayList);
        printConfirmDialog.setPrintListener(view -> onPrintConfirmed(view));
        printConfirmDialog.show();
    }


    private void requestCheckData() {
        RequestParams params = new RequestParams().put("operatorCode", SolsaTiaApplication.getOperatorCode());
        presenter.getData("day/check/generator", params.get(), Check.class);
    }

    /**
     * Checks the printer before submitting. With no printer IP, a new check can still be saved
     * without printing. With a printer outside this network segment, a new check is not printed
     * but can still be saved. A preset check only gets toasts in those two cases.
     */
    private void checkPrinterAndPrint() {
        if (check != null && check.data != null) {
            if (printDevice == null || StringParseUtils.isBlank(printDevice.deviceIp)) {
                onStopLoading();
                showToast(R.string.cash_printer_ip_empty);
                // With no receipt printer a new check may still be saved, without its slip.
                if (!hasPresetData)
                    showPrintConfirm(getString(R.string.cash_printer_ip_empty));
            } else if (!NetworkUtils.isSameSegment(printDevice.deviceIp, NetworkUtils.getLocalIp(_mActivity)) && !hasPresetData) {
                //非本网段不允许打印：
                showPrintConfirm(getString(R.string.can_find_printer_in_this_lan));
                onStopLoading();
            } else {
                // Reached when the printer is in this network segment, or when a preset check's
                // printer is outside it. Only the first case submits, and printing starts after
                // the server confirms.
                if (NetworkUtils.isSameSegment(printDevice.deviceIp, NetworkUtils.getLocalIp(_mActivity))) {
                    submitCheck();
                } else {
                    onStopLoading();
                    showToast(getString(R.string.can_find_printer_in_this_lan));

                }
            }
        } else {
            showToast(R.string.daly_check_out_info_empty);
            onStopLoading();
        }
    }

    /**
     * Posts only the record id to day/check. The reply lands in the day/check branch of
     * showContentView, which starts printing.
     */
    private void submitCheck() {
        RequestParams params2 = new RequestParams();
        params2.put("recordId", check.data.recordId);
        presenter.postJsonData("day/check", params2.get(), BaseVo.class);
    }

    /**
     * Releases the printer socket when hidden; startPrint creates a new manager on the next print.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (printerManager != null) {
            printerManager.release();
            printerManager.closeSocket();
            printerManager = null;
        }

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (!hasPresetData) {
            presenter.setNeedDialog(false);
            requestUnpaidOrders();
        }
    }

    private void requestUnpaidOrders() {
        RequestParams params = new RequestParams();
        params.put("orderStatus", "nopay");
        params.put("pageNo", 1).put("pageSize", 2);
        presenter.getData("sale/list", params.get(), DocSeachVo.class);
    }

    /**
     * Dispatches presenter replies by tag substring. The generator branch must be tested before
     * the day/check branch, because its tag also contains "day/check".
     */
    @Override
    public void showContentView(String tag, BaseVo vo) {
        if (tag.contains("day/check/generator")) {
            check = (Check) vo;
            bindData();
        } else if (tag.contains("printmanager") && vo instanceof PrintInfoListVo) {
            List<PrintInfoVo.DataBean> data = ((PrintInfoListVo) vo).data;

            if (data != null && data.size() > 0) {
                // If several printers have deviceType 1, the loop keeps the last one: with types
                // [1, 2, 1] the third entry is used.
                for (PrintInfoVo.DataBean datum : data) {
                    if (1 == datum.deviceType) {
                        printDevice = datum;
                    }
                }
            }
            // Called even when no printer was found, so the missing-IP branch can offer saving
            // without a slip.
            checkPrinterAndPrint();
        } else if (tag.contains("day/check")) {
            printConfirmDialog.dismiss();
            // The submitted check is kept for the receipt before requestCheckData replaces check
            // with a fresh summary.
            submittedCheck = check;
            showToast(R.string.day_check_out_success);
            requestCheckData();
            // Saved without a receipt printer: no slip, and the exit after the check follows at once.
            if (printDevice == null || StringParseUtils.isBlank(printDevice.deviceIp)) {
                if (cbCheckWithExit.isChecked()) {
                    unsubscribeFirebase();
                    presenter.login();
                }
                return;
            }
            // Printing continues asynchronously in printerEvents once the socket to the printer IP
            // opens.
            showLoadingDialog();
            printerManager.reconnectTo(printDevice.deviceIp);

        } else if (tag.contains("sale/list")) {
            DocSeachVo orders = (DocSeachVo) vo;
            // A missing reply or missing data counts as no unfinished orders; any non-zero
            // orderNumber blocks the check.
            hasNoUnfinishedOrder = orders == null || orders.data == null || orders.data.orderNumber == 0;
        }
    }
}
