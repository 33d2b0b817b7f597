/*
 * Prints sample electronic invoices and allowance tickets to a network printer. Tapping one of six
 * labels records a ticket type from 1 to 6 and opens a socket to the IP and port stored in
 * preferences. When the connection opens, the callback's onOpen runs printTicket. printTicket
 * builds a fixed sample data map and prints it through ElecTicketApi over the printer's binder,
 * then closes the socket on success or error. The printer manager is created when a label is
 * tapped or the page becomes visible, and it is released and dropped when the page becomes
 * invisible.
 */
package com.rendatec.fnb.fragment.setting.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.printer.connection.PrintSocketManager;
import com.rendatec.fnb.printer.connection.SocketClient;
import com.solsatia.electicket.ElecTicketApi;
import com.solsatia.electicket.code.ElecTicketCallback;
import com.solsatia.electicket.model.GoodsBean;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票打印范例页
 */
public class SampleTicketFragment extends BaseBackFragment<CommonPresenter> {
    /**
     * These are defaults only, replaced from preferences in initView. Because they are static,
     * every instance of this fragment shares the last values read.
     */
    private static String printerIp = "192.168.1.100";
    private static int printerPort = 9100;
    /**
     * This is null while the page is invisible. printTicket returns early when it is null.
     */
    private PrintSocketManager printer;
    @BindView(R.id.ci_1)
    TextView ci1;
    @BindView(R.id.ci_2)
    TextView ci2;
    @BindView(R.id.ci_3)
    TextView ci3;
    @BindView(R.id.ci_4)
    TextView ci4;
    @BindView(R.id.ci_5)
    TextView ci5;
    @BindView(R.id.ci_6)
    TextView ci6;

    public static SampleTicketFragment newInstance(String title) {
        SampleTicketFragment fragment = new SampleTicketFragment();
        Bundle args = new Bundle();
        // The title is stored under KEYTITLE; nothing in this class reads it back.
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_setting_invoice_print_simple;
    }

    @Override
    protected void initView(Bundle state) {
        super.initView(state);
        printerIp = PrefsUtils.getString2("invoice_printer_ip", "192.168.1.100");
        // The port is stored as a string, and 9100 is passed to the parser as the default.
        printerPort = StringParseUtils.parseInt(PrefsUtils.getString2("invoice_printer_port", "9100"), 9100);
        initLabels();

    }

    private void initLabels() {
        ci1.setText(getString(R.string.invoice_simple_no_code));
        ci2.setText(getString(R.string.invoice_simple_has_code));
        ci3.setText(getString(R.string.invoice_simple_no_code_retry));
        ci4.setText(getString(R.string.invoice_simple_has_code_retry));
        ci5.setText(getString(R.string.invoice_simple_no_code_return));
        ci6.setText(getString(R.string.invoice_simple_has_code_return));
    }

    @Override
    protected void loadData(Bundle state) {

    }

    @Override
    public void showContentView(String message, BaseVo model) {}

    /**
     * Set by onClick and read later by printTicket once the socket opens. Types 1–2 use the normal
     * title and 3–4 the reprint title; 5–6 print an allowance ticket. Even types carry a buyer
     * identifier and odd types don't.
     */
    int ticketType = 1;

    @OnClick({R.id.ci_1, R.id.ci_2, R.id.ci_3, R.id.ci_4, R.id.ci_5, R.id.ci_6})
    void onClick(View view) {
        // Creates the manager here too, so a tap works even if onSupportVisible has not created
        // one.
        if (printer == null) {
            printer = new PrintSocketManager(printerCallback);
        }
        switch (view.getId()) {
            case R.id.ci_1:
                ticketType = 1;
                break;
            case R.id.ci_2:
                ticketType = 2;
                break;
            case R.id.ci_3:
                ticketType = 3;
                break;
            case R.id.ci_4:
                ticketType = 4;
                break;
            case R.id.ci_5:
                ticketType = 5;
                break;
            case R.id.ci_6:
                ticketType = 6;
                break;
            default:
                break;
        }
        // Printing does not start here. It starts only when printerCallback.onOpen fires. The
        // dialog is dismissed by the failure and success callbacks or by the print callbacks.
        showLoadingDialog();
        printer.open(printerIp, printerPort);
    }

    //打印机连接状态的回调
    private SocketClient.ConnectionCallback printerCallback = new SocketClient.ConnectionCallback() {

        @Override
        public void onOpen() {
            printTicket();
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onOpenFailure(Throwable throwable) {
            // If the socket never opens, printTicket does not run, so the loading state is cleared
            // here.
            showToast(R.string.connect_to_printer_fail);
            onStopLoading();
        }

        @Override
        public void onSendFailure(Throwable throwable) {
            LogUtils.d("列印失败：：：");
            showToast(R.string.print_fail);
            onStopLoading();
        }

        @Override
        public void onSuccess() {
            showToast(getString(R.string.print_success));
            onStopLoading();
        }
    };


    /**
     * Every value is a fixed sample except the title choice, the buyer identifier and the
     * timestamps, which are taken from the current clock.
     */
    private void printTicket() {
        if (printer == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (ticketType == 1 || ticketType == 2) {
            data.put("elecTitle", getResString(R.string.invoice_ticket_title));
        } else if (ticketType == 3 || ticketType == 4) {
            data.put("elecTitle", getResString(R.string.invoice_ticket_title_reprint));
        }
        data.put("printerType", "XY_58");//打印机类型
        data.put("format", getResString(R.string.invocie_format_name));
        data.put("time", DateUtils.formatDateByLong(System.currentTimeMillis()));
        // For example, type 2 gives "50765635" and type 1 gives an empty string.
        data.put("buyerIdentifier", ticketType % 2 == 0 ? "50765635" : "");
        data.put("carrierType", "");
        data.put("carrierId1", "");
        data.put("carrierId2", "");
        data.put("donateMark", "2");
        // The date fields use the full date-time pattern and invoiceTime uses only the time. Each
        // one reads the clock separately.
        data.put("invoiceDate", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        List<GoodsBean> details = new ArrayList<>();
        GoodsBean goodsBean = new GoodsBean();
        // The numbers agree with each other: quantity 1 × unitPrice 12 = amount 12, which matches
        // totalAmount and saleAmount, with taxAmount 0.
        goodsBean.amount = "12";
        goodsBean.dType = "";
        goodsBean.description = "鼠用茶樹香沐浴砂1kg";
        goodsBean.productionCode = "79670";
        goodsBean.quantity = 1;
        goodsBean.unitPrice = "12";
        details.add(goodsBean);
        // The item list goes into the map as a fastjson string, not as a list object.
        data.put("invoiceDetail", JSON.toJSONString(details));
        data.put("invoiceNumber", "MR12150007");
        data.put("invoiceTime", DateUtils.format(System.currentTimeMillis(), "HH:mm:ss"));
        data.put("invoiceType", "07");
        data.put("npoban", "");
        data.put("orderDate", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        data.put("orderId", "1901121534583876");
        data.put("payWay", "1");
        data.put("randomNumber", "1234");
        data.put("totalAmount", "12");
        data.put("saleAmount", "12");
        data.put("taxAmount", "0");
        data.put("taxType", "1");
        data.put("buyerEmailAddress", "");
        data.put("departName", "範例商店");
        data.put("address", "範例市範例區範例路1號");
        data.put("name", "範例商店企業社");
        data.put("qrCode", "31F071F3CBE2436AE83C312FE87D2DF9");

        data.put("prefix", "MR");//字轨（发票号码前缀）
        data.put("trnYear", "108");//交易年
        data.put("trnMonth", "01-02");//交易月
        data.put("compCode", "50765634");//公司统编
        data.put("currtNo", "12150007");
        data.put("table", "A1");//桌号
        data.put("orderNo", "NO.001");//订单编号
        // The dialog is already showing from onClick; this call repeats it before the print
        // starts.
        showLoadingDialog();
        //根据票据类别分别使用不同的打印方法
        if (ticketType == 5 || ticketType == 6) {
            // Types 5 and 6 go to printAllowanceTicket and all other types go to printInvoice.
            // Both send data through the open socket's binder.
            ElecTicketApi.printAllowanceTicket(_mActivity, data, null,
                    printer.getBinder(), new ElecTicketCallback() {
                        @Override
                        public void onError(String msg) {
                            LogUtils.d("电子发票证明联:" + msg);
                            onStopLoading();
                            // The socket is closed on error as well as success, so the next tap
                            // opens a fresh connection.
                            if (printer != null)
                                printer.closeSocket();
                        }

                        @Override
                        public void onSuccess(String str) {
                            onStopLoading();
                            if (printer != null)
                                printer.closeSocket();
                            LogUtils.d("折讓單:printAllowanceTicket" + str);
                        }
                    });
        } else {
            ElecTicketApi.printInvoice(_mActivity, data, null,
                    printer.getBinder(), new ElecTicketCallback() {
                        @Override
                        public void onError(String msg) {
                            onStopLoading();
                            if (printer != null)
                                printer.closeSocket();
                        }

                        @Override
                        public void onSuccess(String str) {
                            LogUtils.d("电子发票证明联:" + str);
                            onStopLoading();
                            if (printer != null)
                                printer.closeSocket();
                        }
                    });
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (printer != null) {
            printer.release();
            printer.closeSocket();
            printer = null;
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (printer == null) {
            printer = new PrintSocketManager(printerCallback);
        }
    }
}
