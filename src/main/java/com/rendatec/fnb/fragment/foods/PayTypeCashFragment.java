/*
 * Collects the amount a customer hands over for one order through an on-screen keypad, shows the
 * change due, and drives payment for the chosen pay type. Confirming re-fetches the order with
 * check=1; showContentView sees that response and calls submitPay, which posts a direct payment,
 * requests a pay token, or first opens a QR scan whose result feeds submitScanPay. Every network
 * result comes back through showContentView, keyed by URL and response type, which also handles
 * third-party pay results, the printer list for the cash box, and the check=2 polling that
 * checkOrderPayStatus and retryHandler run after a terminal timeout. orderDetailed,
 * lastNoPayAmount and the two keypad flags are the state these paths share.
 */
package com.rendatec.fnb.fragment.foods;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.MainActivity;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.PayTypeDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.fragment.QRCodeScanFragment;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.model.PrintInfoListVo;
import com.rendatec.fnb.model.bus.PrintOrderEvent;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.GoodInfoForPay;
import com.rendatec.fnb.model.entity.PayResponVo;
import com.rendatec.fnb.model.entity.PayTokenVo;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.printer.PrinterInitCommands;
import com.rendatec.fnb.printer.connection.PrintSocketManager;
import com.rendatec.fnb.printer.connection.SocketClient;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import me.winds.widget.usage.ToastView;

public class PayTypeCashFragment extends BaseBackFragment<CommonPresenter> {
    /**
     * Installed on the progress dialog by sendDataToReceiver, it consumes the back key and shows a
     * toast, so that dialog cannot be dismissed with back while the payment is pending on the
     * terminal. Other keys return false and keep their normal handling. The listener is removed
     * again in onError and when a cash or scan payment succeeds.
     */
    private static boolean onPosTimeoutKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.pos_to_x990_message_1));
            return true;
        }
        return false;
    }

    @BindView(R.id.tv_need_to_pay)
    TextView tvNeedToPay;
    @BindView(R.id.tv_need_to_get_back)
    TextView tvNeedToGetBack;
    @BindView(R.id.tv_pay_count)
    TextView tvPayCount;
    /**
     * Order total passed in by the caller. It is the base for the change calculation, for the card
     * and line-pay upper limit, and for the full-payment test after a successful payment.
     */
    private double needToPayMoney = 0;
    /**
     * Unpaid amount from the last order fetch made without check=2. During timeout polling, a
     * fresh nopayAmount that differs from it by 0.1 or more is taken as proof that the payment
     * landed.
     */
    private double lastNoPayAmount = 0;
    private String orderId = null;
    private DocDetailedVo.OrderDetailed orderDetailed;
    private int payType;
    private String payName;
    /**
     * True while the keypad still shows the prefilled amount. The first digit press then replaces
     * that text instead of appending to it.
     */
    private boolean clearOnInput = true;
    /**
     * Set by the 100/500/1000 quick-amount keys. While it is true, the next digit key starts a new
     * number, and the clear key wipes the whole text instead of removing one character.
     */
    private boolean replaceOnInput = false;
    /**
     * Progress dialog for timeout polling. It is created once in checkOrderPayStatus and then
     * reused, with only its n/5 message updated on later checks.
     */
    private TwoButtonDialog dialog;
    /**
     * Number of check=2 polls in the current timeout round. checkOrderPayStatus allows five
     * requests, and the sixth call gives up and resets it to 0.
     */
    private int timeoutCheckCount = 0;
    private final Handler retryHandler = new Handler();

    /**
     * Stays null unless initView's cash box conditions hold, so only the printmanager branch of
     * showContentView, the callback and onDestroy touch it.
     */
    private PrintSocketManager cashBoxController;

    /**
     * Puts the four arguments under the keys that initView requires. A payment of type TYPE_OTHER
     * must be built through newInstanceWithPayName instead, otherwise initView closes the screen.
     */
    public static PayTypeCashFragment newInstance(String title, double needToPayMoney, String orderId, int payType){
        PayTypeCashFragment payTypeCashFragment = new PayTypeCashFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        bundle.putString("order_id",orderId);
        bundle.putDouble("need_to_pay_money",needToPayMoney);
        bundle.putInt("pay_type",payType);
        payTypeCashFragment.setArguments(bundle);
        return payTypeCashFragment;
    }
    public static PayTypeCashFragment newInstanceWithPayName(String title, double needToPayMoney, String orderId, int payType,String payName){
        PayTypeCashFragment payTypeCashFragment = new PayTypeCashFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        bundle.putString("order_id",orderId);
        bundle.putString("pay_name",payName);
        bundle.putDouble("need_to_pay_money",needToPayMoney);
        bundle.putInt("pay_type",payType);
        payTypeCashFragment.setArguments(bundle);
        return payTypeCashFragment;
    }    @Override
    public int getViewLayout() {
        return R.layout.fragment_pay_type_cash;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolbar.setNavigationIcon(R.mipmap.back);
        Bundle bundle = getArguments();
        // Each missing or invalid argument gets its own toast and pops the fragment right away.
        // The return stops setup, so neither the order fetch nor the cash box setup runs.
        if(!bundle.containsKey("need_to_pay_money") || !bundle.containsKey("order_id")||
                !bundle.containsKey("pay_type")){
            showToast(R.string.pay_count_error);
            pop();
            return;
        }
        needToPayMoney = bundle.getDouble("need_to_pay_money");
        if(needToPayMoney<0){
            showToast(R.string.pay_count_error);
            pop();
            return;
        }
        orderId = bundle.getString("order_id");
        if(orderId==null||"".equals(orderId)){
            showToast(R.string.order_pay_error);
            pop();
            return;
        }
        // containsKey above already guarantees the key is present, so this -1 test only rejects a
        // caller that explicitly passed -1.
        payType = bundle.getInt("pay_type",-1);
        if(payType==-1){
            showToast(R.string.please_choose_pay_type);
            pop();
            return;
        }

        payName = bundle.getString("pay_name");
        if(payType==PayTypeDialog.TYPE_OTHER && StringParseUtils.isBlank(payName)){
            showToast(R.string.please_choose_pay_type);
            pop();
            return;
        }
        tvNeedToPay.setText(MoneyUtils.formatMoney(needToPayMoney));
        tvNeedToGetBack.setText(getString(R.string.f_yuan) + "0");
        // The keypad starts out prefilled with the full amount, so pressing confirm at once pays
        // exactly the total. clearOnInput makes sure the first digit replaces this text.
        tvPayCount.setText(MoneyUtils.formatInputAmount(needToPayMoney));

        // The cash box is opened only when the application flag, pay type TYPE_QRCODE and the
        // OPEN_CASHBOX switch all agree. The printer list fetched here is handled in
        // showContentView, which connects cashBoxController to the cash box's IP.
        if (SolsaTiaApplication.getInstance().openCashBoxBySelf &&
                payType == PayTypeDialog.TYPE_QRCODE && MoneyUtils.isSwitchOn("OPEN_CASHBOX")) {
            cashBoxController = new PrintSocketManager(cashBoxCallback);
            presenter.getData("printmanager", PrintInfoListVo.class);
        }
        // Initial order load with no check parameter. showContentView only stores orderDetailed
        // and lastNoPayAmount, so checkAmountValid has an order to test against.
        presenter.getData("order/" + orderId, null, DocDetailedVo.class);
    }
    @OnClick(R.id.btn_confirm)
    void onBtnConfirmClick(View view){
        // Validates first, then re-fetches the order with check=1 instead of paying straight away.
        // showContentView then calls submitPay against the fresh unpaid amount, and submitPay
        // checks validity again.
        if(checkAmountValid()){
            presenter.getData("order/" + orderId, new RequestParams().put("check", "1").get(), DocDetailedVo.class);
        }
    }@OnClick({R.id.tv_number_0,R.id.tv_number_1,R.id.tv_number_2,R.id.tv_number_3,R.id.tv_number_4,
            R.id.tv_number_5,R.id.tv_number_6,R.id.tv_number_7,R.id.tv_number_8,R.id.tv_number_9,
            R.id.tv_number_00})
    void onClick(View view){
        // Example: the prefill is "35.5" and 1 is pressed, so the text becomes "1" rather than
        // "35.51". After the quick key has produced "600", pressing 2 gives "2".
        if(clearOnInput){
            tvPayCount.setText("");
            clearOnInput = false;
        }
        if(replaceOnInput){
            tvPayCount.setText("");
            replaceOnInput = false;
        }
        switch (view.getId()){
            case R.id.tv_number_0:
                tvPayCount.setText(tvPayCount.getText() + "0");
                break;
            case R.id.tv_number_1:
                tvPayCount.setText(tvPayCount.getText() + "1");
                break;
            case R.id.tv_number_2:
                tvPayCount.setText(tvPayCount.getText() + "2");
                break;
            case R.id.tv_number_3:
                tvPayCount.setText(tvPayCount.getText() + "3");
                break;
            case R.id.tv_number_4:
                tvPayCount.setText(tvPayCount.getText() + "4");
                break;
            case R.id.tv_number_5:
                tvPayCount.setText(tvPayCount.getText() + "5");
                break;
            case R.id.tv_number_6:
                tvPayCount.setText(tvPayCount.getText() + "6");
                break;
            case R.id.tv_number_7:
                tvPayCount.setText(tvPayCount.getText() + "7");
                break;
            case R.id.tv_number_8:
                tvPayCount.setText(tvPayCount.getText() + "8");
                break;
            case R.id.tv_number_9:
                tvPayCount.setText(tvPayCount.getText() + "9");
                break;
            case R.id.tv_number_00:
                tvPayCount.setText(tvPayCount.getText() + "00");
                break;
        }
        // Each key press recomputes the change display, so the change shown always matches the
        // current text.
        updateChangeAmount();
    }
    @OnClick({R.id.imb_number_clear})
    void onImbNumberClearClick(View view){
        // Turning off clearOnInput lets backspace edit the prefilled amount, and any digit pressed
        // afterwards is appended instead of replacing it.
        clearOnInput = false;
        if(!replaceOnInput){
            if(tvPayCount.getText()!=null && tvPayCount.getText().toString().length()>0){
                String str = tvPayCount.getText().toString();
                if(str.length()!=1){
                    tvPayCount.setText(str.substring(0,str.length()-1));
                }else {
                    tvPayCount.setText("");
                }
            }
        }else{
            tvPayCount.setText("");
        }
        updateChangeAmount();
    }
    /**
     * The first quick key clears the text and enters replace mode. Later quick keys add to the
     * integer value, so 100 then 500 gives "600". parseIntSafe is applied to whole-number text
     * only, because the text was cleared on entry to replace mode.
     */
    @OnClick({R.id.tv_number_100,R.id.tv_number_500,R.id.tv_number_1000})
    void onLargeNumberClick(View view){
        if(!replaceOnInput){
            tvPayCount.setText("");
            replaceOnInput = true;
        }
        switch (view.getId()){
            case R.id.tv_number_100:
                tvPayCount.setText(String.valueOf(StringParseUtils.parseIntSafe(tvPayCount.getText().toString())+100));
                break;
            case R.id.tv_number_500:
                tvPayCount.setText(String.valueOf(StringParseUtils.parseIntSafe(tvPayCount.getText().toString())+500));
                break;
            case R.id.tv_number_1000:
                tvPayCount.setText(String.valueOf(StringParseUtils.parseIntSafe(tvPayCount.getText().toString())+1000));
                break;

        }
        updateChangeAmount();
    }
    private boolean checkAmountValid(){
        // An empty amount, an order not yet loaded, status "payed" or a non-positive unpaid amount
        // all fail with the same toast.
        if(tvPayCount.getText()==null || tvPayCount.getText().toString().length()<=0 || orderDetailed==null ||
                "payed".equals(orderDetailed.orderStatus) || orderDetailed.nopayAmount<=0) {
            showToast(R.string.please_enter_user_pay_count);
            return false;
        }
        double payCount = 0;
        try{
            // If the text does not parse, payCount stays 0, and the positive-amount checks below
            // reject it.
            payCount = Double.valueOf(tvPayCount.getText().toString());
        }catch (NumberFormatException nfe) {
            Log.e("NumberFormatException", nfe.getMessage(), nfe);
        }
        //非收现金为其它支付，此时付款金额不能大于需要支付金额
        if(payType == PayTypeDialog.TYPE_CARD || payType == PayTypeDialog.TYPE_QRCODE_LINE || payType == PayTypeDialog.TYPE_CUSTOM_START ) {
            // Example: with toWholeAmount(needToPayMoney) equal to 35, entering 36 fails. For the
            // pay types not listed here, an amount above the total is accepted, and
            // updateChangeAmount shows the surplus as change.
            if (payCount-MoneyUtils.toWholeAmount(needToPayMoney)>0) {
                showToast(R.string.online_pay_can_larger_then_order_amount);
                return false;
            }
            if (payCount<=0) {
                showToast(R.string.enter_cash_less_then_order_pay);
                return false;
            }

        }else if(payCount<=0) {
            showToast(R.string.enter_cash_less_then_order_pay);
            return false;
        }
        return true;
    }

    private void submitPay(){
        if(!checkAmountValid()){
            return;
        }
        // TYPE_QRCODE and TYPE_OTHER post the payment directly. TYPE_QRCODE uses payWay "cashpay"
        // and TYPE_OTHER uses the custom payName. All other types go through a pay token or a QR
        // scan.
        if(payType == PayTypeDialog.TYPE_QRCODE){
            presenter.postJsonData("order/pay/cash/v1",new RequestParams().put("orderId",orderId).put("payAmount",tvPayCount.getText().toString()).put("payWay","cashpay").get(),BaseVo.class);
        }else if(payType==PayTypeDialog.TYPE_OTHER){
            presenter.postJsonData("order/pay/cash/v1",new RequestParams().put("orderId",orderId).put("payAmount",tvPayCount.getText().toString()).put("payWay",payName).get(),BaseVo.class);
        }else{
            if(payType == PayTypeDialog.TYPE_YYK||payType==PayTypeDialog.TYPE_QRCODE_LINE){
                // When the preference "scan_type_is_n5" is true (the default), payType is changed
                // to TYPE_QRCODE_LINE for the rest of this fragment's life, so a later
                // submitScanPay no longer adds payWay linepay. Otherwise a scan screen opens, and
                // onFragmentResult continues the payment.
                if(PrefsUtils.getBoolean2("scan_type_is_n5",true)){
                    payType = PayTypeDialog.TYPE_QRCODE_LINE;
                }else{
                    startForResult(QRCodeScanFragment.newInstance(getString(R.string.scan_pay_qrcode)),1111);
                    return;
                }
            }
            getPayToken();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 1111 matches the scan request started in submitPay, and -1 is the value of RESULT_OK. A
        // blank or absent "result" ends the payment silently.
        if(requestCode == 1111 && resultCode==-1 && data!=null){
            if(data.containsKey("result")&&!StringParseUtils.isBlank(data.getString("result"))){
                submitScanPay(data.getString("result"));
                LogUtils.d(data.getString("result"));
            }
        }
    }

    @Override
    public void getPayToken() {
        // The keypad only builds whole numbers, but formatInputAmount's initial text may hold a
        // decimal separator, so the amount is parsed as a decimal.
        presenter.postJsonData("order/paytoken", new RequestParams().
                put("orderNo", orderId).
                put("payAmount", MoneyUtils.formatPayAmount(parsePayCount())).put("orderNo",orderId).put("payType",payType).get(), PayTokenVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo dataVo) {
        super.showContentView(url, dataVo);
        // The payment URLs also contain "order/", so the DocDetailedVo type test is what sends
        // only order fetches into this branch. Every order fetch replaces orderDetailed.
        if (url.contains("order/") && dataVo!=null&&(dataVo instanceof DocDetailedVo)){
            this.orderDetailed = ((DocDetailedVo) dataVo).data;
            // The check parameter selects the flow: none stores the baseline only, and "1" stores
            // it and then pays. "2" compares against the baseline, either rescheduling the poll
            // after 6 s or treating the changed amount as success and popping.
            if (dataVo.requestParams == null || !dataVo.requestParams.containsKey("check")) {
                lastNoPayAmount = orderDetailed.nopayAmount;
                return;
            }else if(!"2".equals(dataVo.requestParams.get("check"))){
                lastNoPayAmount = orderDetailed.nopayAmount;
                submitPay();
                return;
            }else if(Math.abs(lastNoPayAmount-orderDetailed.nopayAmount)<0.1) {
                retryHandler.postDelayed(() -> retryCheckOrderPayStatus(), 6 * 1000);
                return;
            }else{
                timeoutCheckCount = 0;
                if (dialog != null) {
                    dialog.getDialog().setOnKeyListener(null);
                    dialog.dismiss();
                }
                showToast(R.string.order_pay_with_cash_success);
            }
        }else if(url.contains("order/pay/cash/v1") || url.contains("order/scanpay")){
            if (progressDialog.getDialog() != null) {
                progressDialog.getDialog().setOnKeyListener(null);
            }

            showToast(R.string.order_pay_with_cash_success);
            // A payment covering the whole total posts a print event and replaces this screen with
            // PayFinishFragment. A partial payment instead falls through to the pop below, after a
            // confirmed order is first moved to waitpay.
            if(StringParseUtils.parseDouble(tvPayCount.getText().toString())>= needToPayMoney) {
                PrintOrderEvent event = new PrintOrderEvent(orderId);
                event.setNoNeedCheck(true);
                event.setFromPush(true);
                event.setFromMessage("付款成功了发起打印");
                // The print event is marked as a user click only when this device is the
                // configured print device.
                event.setFromUserClick(MainActivity.PRINT_DEVICE != null && MainActivity.PRINT_DEVICE.equals(MainActivity.THIS_DEVICE));
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                startWithPop(PayFinishFragment.newInstance(getString(R.string.pay),needToPayMoney,orderId));
                return;
            }else if ("confirmed".equals(orderDetailed.orderStatus) || "confirm".equals(orderDetailed.orderStatus)) {
                presenter.putData("order/waitpay", new RequestParams().put("orderId", orderId).get(), BaseVo.class, true);
            }
            // Flagged before popping, after any partial payment, so OrderDetailFragment can pick
            // it up when it is shown again.
            OrderDetailFragment.pendingSubmit = true;
        }else if(!StringParseUtils.isBlank(SolsaTiaApplication.getPayResultUrl()) && dataVo instanceof PayResponVo && url.contains(SolsaTiaApplication.getPayResultUrl())){
            handlePayResponse((PayResponVo) dataVo);
            return;
        }else if (url.contains("printmanager") && dataVo instanceof PrintInfoListVo) {
            List<PrintInfoVo.DataBean> infos = ((PrintInfoListVo) dataVo).data;
            // Only the first entry with deviceType 1 is used. If its IP is blank, no connection is
            // tried, even when a later entry of the same type has an IP.
            if(infos!=null && infos.size()>0) {
                PrintInfoVo.DataBean cashBoxInfo = null;
                for (PrintInfoVo.DataBean info : infos) {
                    if(1 == info.deviceType){
                        cashBoxInfo = info;
                        break;
                    }
                }
                if (cashBoxInfo != null && !StringParseUtils.isBlank(cashBoxInfo.deviceIp)) {
                    cashBoxController.reconnectTo(cashBoxInfo.deviceIp);
                }
            }
            return;
        }else{
            return;
        }
        // Reached only after a check=2 success or a partial cash or scan payment. Every other
        // branch returns before this line.
        pop();
    }
    private void handlePayResponse(PayResponVo messageContent) {
        LogUtils.d("******" + "messageReceived" + JSON.toJSONString(messageContent));
        // Statuses are matched by substring, and the order of the tests matters: a status holding
        // both "succ" and "paying" takes the success path.
        if (messageContent.status.contains("succ")) {
            LogUtils.d("******第三方支付成功,现在跟本地后台完成支付汇报");
            // Without a transaction id, a successful status is not reported to the local server.
            // pay_amount is divided by 100, so 1250 is reported as 12.50.
            if (!StringParseUtils.isBlank(messageContent.tranx_id)) {
                presenter.postJsonData("order/pay/cash/v1", new RequestParams()
                        .put("orderId", messageContent.order_no)
                        .put("payOrderId", messageContent.tranx_id)
                        .put("payAmount", MoneyUtils.formatAmount(messageContent.pay_amount / 100.0))
                        .put("payWay", messageContent.channel_code)
                        .put("cardNo", messageContent.card_no)
                        .put("operatorCode", SolsaTiaApplication.getOperatorCode())
                        .get(), BaseVo.class);
            }
        }else if (messageContent.status.contains("paying")) {
            // The positive button does nothing beyond closing the alert, and no polling starts for
            // this status.
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(getMess(R.string.pos_to_x990_message_1)).setPositiveButton(getMess(R.string.str_confirm2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).create();
            dialog.show();
        }else if (messageContent.status.contains("Timeout") && !StringParseUtils.isBlank(messageContent.message) && messageContent.message.contains("超時")) {
            timeoutCheckCount = 0;
            checkOrderPayStatus();
        }else {
            showToast(messageContent.message);
        }
    }

    private void submitScanPay(String qrCode){

        // Sends the keypad text unchanged as the amount. payWay linepay is added only while
        // payType is still TYPE_YYK, which holds only when the scan path was taken in submitPay.
        RequestParams requestParams = new RequestParams().put("orderId",orderId).put("qrcode",qrCode).put("amount",tvPayCount.getText().toString()).put("operatorCode",SolsaTiaApplication.getOperatorCode());
        if(payType == PayTypeDialog.TYPE_YYK) {
            requestParams.put("payWay","linepay");
        }
        presenter.postJsonData("order/scanpay", requestParams.get(), BaseVo.class);
    }

    private void updateChangeAmount(){

        // The display is reset to 0 first, so an empty, unparsable or short amount leaves change
        // at 0. Example: paying 100 on a 35.5 total shows 64.5, while paying 20 leaves 0.
        tvNeedToGetBack.setText(getString(R.string.f_yuan) + "0");
        if (tvPayCount.getText() == null || tvPayCount.getText().toString().length() <= 0) {
            return;
        }
        String input = tvPayCount.getText().toString();
        double number = 0;
        try {
            number = Double.valueOf(input);
        } catch (NumberFormatException nfe) {
            Log.e("NumberFormatException", nfe.getMessage(), nfe);
        }
        number = number - needToPayMoney;
        if (number >= 0) {
            tvNeedToGetBack.setText(MoneyUtils.formatMoney(number));
        }

    }
    @Override
    public void sendDataToReceiver(String deviceName, String deviceIp){
        List<GoodInfoForPay> orderInfos = new ArrayList<>();
        // orderDetailed must already be loaded here. Each order line becomes a GoodInfoForPay with
        // an empty first field, its quantity, its price as text and its name.
        for(DocDetailedVo.GoodsVo goodsVo:orderDetailed.orderItemList){
            orderInfos.add(new GoodInfoForPay("",goodsVo.productQuantity,goodsVo.productPrice+"",goodsVo.productName));
        }
        if (progressDialog.getDialog() != null) {
            // Back is blocked on the progress dialog while the order is sent to the terminal. It
            // is released again in onError and on a cash or scan payment success.
            progressDialog.getDialog().setOnKeyListener((dialogInterface, i, keyEvent) -> onPosTimeoutKey(dialogInterface, i, keyEvent));
        }
        sendOrderToReceiver(orderId,orderInfos,parsePayCount(),payType, deviceName, deviceIp);
    }

    /**
     * Connection steps for the cash box. Connecting sends the printer init commands, and a
     * successful send closes the socket, so a new connection is needed to open the box again.
     * Failures in either step only toast and count an error.
     */
    private SocketClient.ConnectionCallback cashBoxCallback = new SocketClient.ConnectionCallback() {
        @Override
        public void onOpen() {
            LogUtils.d("连接成功：：：");
            AppLogger.logMain("尝试连接打印机，打开钱箱");
            //连接打印机成功后发送打开钱箱指令
            cashBoxController.send(PrinterInitCommands.getInitCommands(), "PayTypeCashFragment");
        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onOpenFailure(Throwable throwable) {
            showToast(R.string.open_cash_box_false);
            AppLogger.logMain(getString(R.string.open_cash_box_false));
            AppLogger.onErrorCounted();
        }

        @Override
        public void onSendFailure(Throwable throwable) {
            LogUtils.d("连接失败：：：");
            showToast(R.string.open_cash_box_false);
            AppLogger.logMain(getString(R.string.open_cash_box_false));
            AppLogger.onErrorCounted();
        }

        @Override
        public void onSuccess() {
            LogUtils.d("打开钱箱成功：：：");
            AppLogger.logMain("打开钱箱成功");
            cashBoxController.closeSocket();
        }
    };

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        // Clears the back-key block set for the terminal payment, so after a failed request the
        // progress dialog can be dismissed again.
        if (progressDialog != null && progressDialog.getDialog() != null) {
            progressDialog.getDialog().setOnKeyListener(null);
        }
    }

    private void checkOrderPayStatus() {
        timeoutCheckCount++;
        // Calls 1 to 5 each show n/5 and send a check=2 order fetch. The sixth call dismisses the
        // progress dialog and shows a notice with no further polling, and showContentView sees to
        // the 6 s gap between calls.
        if (timeoutCheckCount > 5) {
            timeoutCheckCount = 0;
            if (dialog != null) {
                dialog.dismiss();
                dialog.getDialog().setOnKeyListener(null);
            }
            new TwoButtonDialog(_mActivity)
                    .setTitleText(getString(R.string.zhuyi))
                    .setMessage(getString(R.string.pay_time_out_check_fail_remind))
                    .hideButtons()
                    .setConfirmText(getString(R.string.str_confirm))
                    .show();
            return;
        }
        if (dialog == null) {
            dialog = new TwoButtonDialog(_mActivity);
            dialog.setTitleText(getString(R.string.pay_time_out_check_title))
                    .setMessage(getString(R.string.pay_time_out_checking) + "，" + timeoutCheckCount + "/5")
                    .setConfirmText(getString(R.string.pay_time_out_check_cancel))
                    .hideButtons()
                    .setResultListener(dismiss -> onTimeoutDialogResult(dismiss));
            // Back is consumed with a toast while polling, so the only way out is the dialog's
            // confirm result.
            dialog.getDialog().setOnKeyListener((dialogInterface, keyCode, event) -> onTimeoutDialogKey(dialogInterface, keyCode, event));
        } else {
            dialog.setMessage(getString(R.string.pay_time_out_checking) + "，" + timeoutCheckCount + "/5");
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        presenter.getData("order/" + orderId, new RequestParams().put("check", "2").get(), DocDetailedVo.class);
    }

    private boolean onTimeoutDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showToast(getString(R.string.pay_time_out_checking));
            return true;
        }
        return false;
    }

    /**
     * Confirming stops polling. Pending retries are removed before popping, so no scheduled check
     * runs after the fragment is gone.
     */
    private void onTimeoutDialogResult(boolean result) {
        if (result) {
            dialog.getDialog().setOnKeyListener(null);
            dialog.dismiss();
            retryHandler.removeCallbacksAndMessages(null);
            pop();
        }
    }

    private void retryCheckOrderPayStatus() {
        checkOrderPayStatus();
    }

    /**
     * Parsed through StringParseUtils, unlike checkAmountValid and updateChangeAmount, which catch
     * NumberFormatException themselves.
     */
    private double parsePayCount() {
        return StringParseUtils.parseDouble(tvPayCount.getText().toString());
    }

    @Override
    public void onDestroy() {
        // Drops any pending poll first, so no retry fires against a destroyed fragment. The cash
        // box connection is then released and closed, and the field is nulled.
        retryHandler.removeCallbacksAndMessages(null);
        if (cashBoxController != null) {
            cashBoxController.release();
            cashBoxController.closeSocket();
            cashBoxController = null;
        }
        super.onDestroy();
    }
}
