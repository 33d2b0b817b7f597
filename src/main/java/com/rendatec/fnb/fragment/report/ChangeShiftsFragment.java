/*
 * Shows a shift-handover summary and closes out the shift, optionally printing a receipt on a LAN
 * printer first. Without a passed record it requests a fresh summary for the current operator, and
 * the exit button asks for confirmation before submitting; with a record passed through
 * newInstanceWithRecord it only displays and reprints that record. Presenter responses all arrive
 * in showContentView and are told apart by URL, so the summary request, printer lookup, socket
 * callbacks and final submit form one chain sharing handover, recordId, printInfo and printer.
 * After a successful submit the device drops its push-message topic and token and returns to
 * login.
 */
package com.rendatec.fnb.fragment.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.LoginActivity;
import com.rendatec.fnb.adapter.ChannelAmountAdapter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.PrintInfoListVo;
import com.rendatec.fnb.model.entity.Handover;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.printer.ReceiptPrinter;
import com.rendatec.fnb.printer.connection.PrintSocketManager;
import com.rendatec.fnb.printer.connection.SocketClient;
import com.umeshop.umeserver.R;

import java.io.IOException;
import java.util.List;

public class ChangeShiftsFragment extends BaseBackFragment<com.rendatec.fnb.base.CommonPresenter> {

    @BindView(R.id.tv_operator)
    TextView tvOperator;
    @BindView(R.id.tv_changeshift_end_time)
    TextView tv_changeshift_end_time;
    @BindView(R.id.tv_changeshift_total_orderNum)
    TextView orderNum;
    @BindView(R.id.tv_changeshift_total_saleMoney)
    TextView saleMoney;
    @BindView(R.id.tv_changeshift_total_cashMoney)
    TextView cashMoney;
    @BindView(R.id.tv_shangeshift_total_money)
    TextView totalMoney;
    @BindView(R.id.btn_changeshift_exit)
    Button btn_changeshift_exit;

    @BindView(R.id.rv_channel_data)
    RecyclerView rvChannelData;
    @BindView(R.id.cb_changeshift_print_state)
    CheckBox cbPrint;
    @BindView(R.id.tv_dayCheck_lable)
    TextView dayCheckLable;

    @BindView(R.id.tv_changeshift_discount_all_amount)
    TextView tvChangeshiftDiscountAllAmount;
    @BindView(R.id.tv_changeshift_discount_all_order_amount)
    TextView tvChangeshiftDiscountAllOrderAmount;
    @BindView(R.id.tv_changeshift_order_return_all_amount)
    TextView tvChangeshiftOrderReturnAllAmount;
    @BindView(R.id.tv_changeshift_discount_single_amount)
    TextView tvChangeshiftDiscountSingleAmount;
    @BindView(R.id.tv_changeshift_back_amount_un_over)
    TextView tvChangeshiftBackAmountUnOver;
    @BindView(R.id.tv_changeshift_eat_at_room)
    TextView tvChangeshiftEatAtRoom;
    @BindView(R.id.tv_changeshift_take_away)
    TextView tvChangeshiftTakeAway;
    @BindView(R.id.ll_print_check)
    View viewIsPrint;

    /**
     * Created lazily by printReceipt, then released and set to null whenever the fragment becomes
     * invisible, so every print path has to handle it being null.
     */
    private PrintSocketManager printer;
    /**
     * Printer entry chosen from the printmanager response; once set, later prints reuse it without
     * another lookup.
     */
    private PrintInfoVo.DataBean printInfo;
    private ChannelAmountAdapter channelAdapter;
    private Handover handover;
    /**
     * Filled by showSummary from the loaded record; submitRecord does nothing while it is still
     * null, that is, before the summary request has answered.
     */
    private String recordId;
    private boolean fromHistory = false;//是否传入了已有交接班记录，true为是，false为否

    /**
     * Drives the print step: opening the socket sends the receipt, the failure callbacks only stop
     * loading and show a toast, and success continues to the submit request in live mode.
     */
    private SocketClient.ConnectionCallback printListener = new SocketClient.ConnectionCallback() {
        @Override
        public void onClosed() {
        }

        @Override
        public void onOpen() {
            LogUtils.d("连接成功：：：");
            AppLogger.logMain("交接班 连接成功");
            // The receipt is built from handover and printInfo at send time, so both must already
            // be set; connectAndPrint checks handover before it connects.
            printer.send(ReceiptPrinter.buildHandoverReceipt(handover, printInfo), "ChangeShiftsFragment");
        }

        @Override
        public void onOpenFailure(Throwable e) {
            LogUtils.d("连接失败：：：");
            AppLogger.logMain("交接班 连接失败");
            onStopLoading();
            showToast(R.string.check_print_fail);
        }

        @Override
        public void onSendFailure(Throwable e) {
            LogUtils.d("列印失败：：：");
            AppLogger.logMain("交接班 列印失败");
            showToast(R.string.check_print_fail);
            onStopLoading();
        }

        @Override
        public void onSuccess() {
            LogUtils.d("列印成功：：：");
            AppLogger.logMain("交接班 列印成功");
            showToast(getString(R.string.print_success));
            // Closed once the receipt is sent; a later print opens it again through reconnectTo.
            printer.closeSocket();
            onStopLoading();
            // Reprinting a passed-in record stops after printing; in live mode the print is
            // followed by the same change/record submit that submitRecord sends directly when
            // printing is unchecked.
            if (fromHistory) {
                return;
            }
            presenter.postJsonData("change/record", new RequestParams().put("recordId", recordId).get(), BaseVo.class);
        }
    };

    /**
     * Live-mode factory: with no key_data argument, initView requests a new summary for the
     * current operator.
     */
    public static ChangeShiftsFragment newInstance(String title) {
        ChangeShiftsFragment fragment = new ChangeShiftsFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * History-mode factory: the record is stored under key_data, and initView wraps it in a
     * Handover and switches the screen to print-only.
     */
    public static ChangeShiftsFragment newInstanceWithRecord(String title, Handover.ShiftRecord record) {
        ChangeShiftsFragment fragment = new ChangeShiftsFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        args.putSerializable("key_data", record);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_change_shifts;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Both factories set arguments, so getArguments() is non-null for fragments made through
        // them; a key_data entry that deserializes to null falls back to live mode.
        if (getArguments().containsKey("key_data")) {
            Handover.ShiftRecord shiftRecord = (Handover.ShiftRecord) getArguments().getSerializable("key_data");
            if (shiftRecord != null) {
                handover = new Handover();
                handover.data = shiftRecord;
                fromHistory = true;
            }
        }
        // Channel amounts are laid out three per row.
        rvChannelData.setLayoutManager(new GridLayoutManager(_mActivity, 3));
        channelAdapter = new ChannelAmountAdapter();
        rvChannelData.setAdapter(channelAdapter);
        // History mode shows the record at once and hides the print-checkbox row, because printing
        // is its only action; live mode waits for the generator response before showSummary runs.
        if (handover != null) {
            tvOperator.setText(handover.data.operatorCode);
            btn_changeshift_exit.setText(R.string.print);
            viewIsPrint.setVisibility(View.GONE);
            showSummary();
        } else {
            // The history menu is added only in live mode, so a record opened from history offers
            // no further history link.
            toolbar.inflateMenu(R.menu.report_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    start(ChangeShiftHistoryFragment.newInstance(_mActivity.getString(R.string.home_report_checkout_history), 1));
                    return false;
                }
            });
            viewIsPrint.setVisibility(View.VISIBLE);
            btn_changeshift_exit.setText(R.string.home_report_checkout_exit);
            // The operator label comes from the stored usrNo preference, while the request
            // identifies the operator through the application's operator code.
            String sno = PrefsUtils.getString3("usrNo");
            tvOperator.setText(sno);
            presenter.getData("change/record/generator", new RequestParams().put("operatorCode", SolsaTiaApplication.getOperatorCode()).get(), Handover.class);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.btn_changeshift_exit, R.id.ll_print_check})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_changeshift_exit:
                // In history mode the button prints straight away; in live mode the shift is
                // submitted only after the dialog is confirmed.
                if (fromHistory) {
                    printReceipt();
                } else {
                    showConfirmDialog(getString(R.string.confirm_commit_shift));
                }
                break;
            case R.id.ll_print_check:
                // Tapping anywhere on the row flips the checkbox, and submitRecord reads the
                // checkbox to decide whether to print.
                cbPrint.setChecked(!cbPrint.isChecked());
                break;
        }
    }


    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Leaving the screen drops the printer connection; printReceipt builds a new manager on
        // the next print, and connectAndPrint returns early if a printer lookup answers after this
        // point.
        if (printer != null) {
            printer.release();
            printer.closeSocket();
            printer = null;
        }
    }

    private void showSummary() {
        tv_changeshift_end_time.setText(CommonTools.getFNBFormantTime(handover.data.changeTime));
        orderNum.setText(handover.data.orderQuantity + "");
        saleMoney.setText(MoneyUtils.formatMoney(handover.data.orderAmountQuantity));
        // Cash shown is income minus refunds; for example, cashIncomeAmount 500 and
        // cashRefundAmount 120 display the formatted value of 380.
        cashMoney.setText(MoneyUtils.formatMoney(handover.data.cashIncomeAmount - handover.data.cashRefundAmount));
        // The total line shows the sale amount again behind a label; it does not add up the other
        // fields.
        totalMoney.setText(getString(R.string.home_report_total_money) + MoneyUtils.formatMoney(handover.data.orderAmountQuantity));
        channelAdapter.setNewData(handover.data.changeDetails);
        channelAdapter.notifyDataSetChanged();
        // recordId is taken from the record on screen, so the submit request always refers to the
        // summary the user is looking at.
        recordId = handover.data.recordId;

        tvChangeshiftDiscountSingleAmount.setText(MoneyUtils.formatMoney(handover.data.productDiscountAmount));
        tvChangeshiftDiscountAllOrderAmount.setText(MoneyUtils.formatMoney(handover.data.orderDiscountAmount));
        tvChangeshiftDiscountAllAmount.setText(MoneyUtils.formatMoney(handover.data.discountAmount));
        tvChangeshiftOrderReturnAllAmount.setText(MoneyUtils.formatMoney(handover.data.blankoutAmount));
        tvChangeshiftBackAmountUnOver.setText(MoneyUtils.formatMoney(handover.data.unpayRefundAmount));
        tvChangeshiftEatAtRoom.setText(MoneyUtils.formatMoney(handover.data.diningroomSaleAmount));
        tvChangeshiftTakeAway.setText(MoneyUtils.formatMoney(handover.data.takeoutSaleAmount));
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // The generator check must come before the plain change/record check:
        // "change/record/generator" also contains "change/record" and would otherwise be handled
        // as a finished submit.
        if (url.contains("change/record/generator")) {
            handover = (Handover) vo;
            showSummary();
        } else if (url.contains("change/record")) {
            // A finished submit ends the session: push messaging is torn down, then the presenter
            // logs in again or, when there is no presenter, the login screen replaces this
            // activity.
            subscribeFirebase();
            if (presenter != null) {
                presenter.login();
            } else {
                startActivity(new Intent(_mActivity, LoginActivity.class));
                _mActivity.finish();
            }
        } else if (url.contains("printmanager") && vo instanceof PrintInfoListVo) {
            List<PrintInfoVo.DataBean> data = ((PrintInfoListVo) vo).data;
            if (data != null && data.size() > 0) {
                // Each entry with deviceType 1 overwrites the one before it, so the last match
                // wins; if none matches, printInfo keeps its old value, and connectAndPrint
                // reports an empty printer IP if that value is still null.
                for (PrintInfoVo.DataBean bean : data) {
                    if (1 == bean.deviceType) {
                        printInfo = bean;
                    }
                }
            }
            connectAndPrint();
        }
    }

    /**
     * Reports the result of the topic unsubscribe: a failed task shows a toast, and a successful
     * one is only logged.
     */
    private void logTopicResult(String topic, Task<Void> task) {
        if (!task.isSuccessful()) {
            Toast.makeText(SolsaTiaApplication.getContext(), getString(R.string.subscription_failed), Toast.LENGTH_SHORT).show();
            LogUtils.d("退失败:" + topic);
        } else {
            LogUtils.d("退阅成功:" + topic);
        }
    }

    private void onConfirmResult(boolean isConfirm) {
        if (isConfirm) {
            submitRecord();
        }
    }

    /**
     * Tears push messaging down rather than setting it up: it leaves the topic named by the stored
     * braId, then on a background thread deletes the stored token on the server, blanks it locally
     * and deletes the Firebase instance ID.
     */
    private void subscribeFirebase() {
        String braId = PrefsUtils.getString3("braId");
        if (!TextUtils.isEmpty(braId)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(braId).addOnCompleteListener(task -> logTopicResult(braId, task));
        }
        // deleteInstanceId is a blocking call that throws IOException, so this work runs off the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a non-empty stored token is deleted on the server and blanked locally;
                    // the instance ID is deleted in either case.
                    if (PrefsUtils.getString3("firebase_token") != null
                            && PrefsUtils.getString3("firebase_token").length() > 0 && presenter != null) {
                        presenter.setNeedDialog(false);
                        presenter.delData("firebase/token",
                                new RequestParams().put("token", PrefsUtils.getString3("firebase_token")).get(),
                                StringVo.class, true);
                        PrefsUtils.putValue("firebase_token", (Object) "");
                    }
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    Log.e("firebase", "firebase exit error", e);
                }
            }
        }).start();

    }

    private void showConfirmDialog(String message) {
        TwoButtonDialog dialog = new TwoButtonDialog(getContext());
        dialog.setTitleText(message);
        // The dialog result goes to onConfirmResult, which submits only on confirmation;
        // cancelling leaves the screen as it is.
        dialog.setResultListener(this::onConfirmResult);
        dialog.show();
    }

    private void submitRecord() {
        // Returns quietly until the summary has loaded and set recordId.
        if (recordId == null) {
            return;
        }
        // With printing unchecked in live mode the shift is submitted at once; otherwise the
        // submit waits for the printer's onSuccess, so a failed print leaves the shift
        // unsubmitted.
        if (!cbPrint.isChecked() && !fromHistory) {
            presenter.postJsonData("change/record", new RequestParams().put("recordId", recordId).get(), BaseVo.class);
        } else {
            printReceipt();
        }
    }

    private void printReceipt() {
        // The manager is reused while it exists and recreated after onSupportInvisible has cleared
        // it.
        if (printer == null) {
            printer = new PrintSocketManager(printListener);
        }
        // Without a cached printer entry it asks printmanager first, and showContentView calls
        // connectAndPrint when the list arrives.
        if (printInfo == null) {
            presenter.getData("printmanager", PrintInfoListVo.class);
        } else {
            connectAndPrint();
        }
    }

    private void connectAndPrint() {
        if (printer == null) {
            return;
        }
        if (handover == null) {
            showToast(R.string.check_info_empty);
            return;
        }
        // Connecting needs a printer IP on the same LAN as this device; otherwise only a toast is
        // shown, and neither the print nor the submit happens.
        if (printInfo != null && !StringParseUtils.isBlank(printInfo.deviceIp)) {
            if (!NetworkUtils.isSameLan(printInfo.deviceIp, NetworkUtils.getLocalIp(_mActivity))) {
                showToast(getString(R.string.can_find_printer_in_this_lan));
            } else {
                // The loading dialog stays up until one of printListener's callbacks calls
                // onStopLoading.
                showLoadingDialog();
                printer.reconnectTo(printInfo.deviceIp);
            }
        } else {
            showToast(R.string.cash_printer_ip_empty);
        }
    }
}
