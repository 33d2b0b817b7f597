/*
 * Foreground service that prints one invoice at a time on a network printer reached through a
 * PrintSocketManager, using an address and port read from preferences. printInvoice stores the
 * invoice and the caller's callback and opens the socket. The connection callback then passes the
 * printer binder and the invoice to InvoiceManager, and the print result goes back to the caller
 * once before the shared state is cleared. While a callback is pending, any further request is
 * answered at once with a printing-in-progress message. initPrinter registers the service with the
 * application; it runs on creation, on each start and when a printer is reported as not matched.
 */
package com.rendatec.fnb.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.invoice.InvoiceCallback;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.UnPrintedInvoiceStore;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.StringMsgBean;
import com.rendatec.fnb.printer.connection.PrintSocketManager;
import com.rendatec.fnb.printer.connection.SocketClient;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class InvoicePrintService extends Service {
    /**
     * Static defaults that initPrinter and printInvoice replace from preferences. The port falls
     * back to 9100 when the stored text does not parse.
     */
    private static String printerIp = "192.168.1.100";
    private static int printerPort = 9100;
    private PrintSocketManager printer;
    private InvoiceInfoBean currentInvoice;
    /**
     * The caller's callback for the invoice in flight; a non-null value marks the service as busy.
     * It is cleared after being called, so a caller gets at most one answer from these paths.
     */
    private InvoiceCallback<String> pendingCallback;
    /**
     * Counts repeated requests made while busy; printInvoice compares it against 3.
     */
    private int retryCount;
    private long lastRequestTime = 0;
    private SocketClient.ConnectionCallback printerCallback = new SocketClient.ConnectionCallback() {
        @Override
        public void onOpen() {
            // 3. 打小票
            LogUtils.d("连接成功：：：");
            // Prints only when both the invoice and its callback are still present. Otherwise the
            // caller, if any, gets code 500 with the data-missing message.
            if (pendingCallback != null && currentInvoice != null) {
                doPrint();
            } else {
                AppLogger.logMain("InvoicePrintService-发票列印：连接成功，数据丢失！！！！" + "callBack：" + (null != pendingCallback) + " InfoBean: " + (null !=
                        currentInvoice));
                currentInvoice = null;
                if (pendingCallback != null) {
                    pendingCallback.onStringMsg(createMsgBean("500", SolsaTiaApplication.getInstance().getResources()
                            .getString(R.string.data_isnull)));
                    pendingCallback = null;
                }
            }
        }

        @Override
        public void onOpenFailure(Throwable t) {
            // Socket 连接失败：无法连接到打印机
            LogUtils.d("连接失败：：：");
            if (pendingCallback != null) {
                // Code 300 tells the caller that the printer could not be reached.
                pendingCallback.onStringMsg(createMsgBean("300", SolsaTiaApplication.getInstance().getResources()
                        .getString(R.string
                                .connect_to_printer_fail)));
                pendingCallback = null;
                AppLogger.log(currentInvoice.getOrderId(), "InvoicePrintService-发票列印：连接失败：回调成功");
            }
            currentInvoice = null;
        }

        @Override
        public void onSendFailure(Throwable e) {
            AppLogger.logMain("列印失败-" + e.getLocalizedMessage());
            LogUtils.d("列印失败：：：");
            currentInvoice = null;
        }

        @Override
        public void onSuccess() {
            LogUtils.d("列印成功：：：");
        }

        @Override
        public void onClosed() {
        }
    };

    private StringMsgBean createMsgBean(String code, String message) {
        StringMsgBean msgBean = new StringMsgBean();
        msgBean.setRspCod(code);
        msgBean.setRspMsg(message);
        return msgBean;
    }

    private void doPrint() {
        AppLogger.log(currentInvoice.getOrderId(), "InvoicePrintService-发票开始列印");
        // pushListener is cast to Activity, so the application's push listener must be an Activity
        // when this runs.
        InvoiceManager.getInstance().printInvoice((Activity) SolsaTiaApplication.getInstance().pushListener, printer.getBinder(),
                currentInvoice,
                PrefsUtils.getString2("invoice_printer_ip", "192.168.1.100"),
                PrefsUtils.getString2("invoice_printer_port", "9100"), new
                        InvoiceCallback<String>() {

                            @Override
                            public void onStringMsg(StringMsgBean msgBean) {
                                AppLogger.logMain("InvoicePrintService列印失败");
                                if (pendingCallback != null) {
                                    pendingCallback.onStringMsg(msgBean);
                                    AppLogger.logMain("InvoicePrintService列印失败：：：回调成功");
                                    pendingCallback = null;
                                }
                                // Every failure reported by InvoiceManager also raises AppLogger's
                                // error count.
                                AppLogger.onErrorCounted();
                            }

                            @Override
                            public void onResult(String printData) {
                                // On success the invoice number leaves the unprinted store. An
                                // invoice with a database id above 0 is also marked printed (print
                                // = 1) and updated through the DAO; one without an id is not
                                // written.
                                if (currentInvoice != null) {
                                    UnPrintedInvoiceStore.removeUnPrinted(currentInvoice
                                            .getInvoiceNumber());
                                    if (currentInvoice.get_id() != null && currentInvoice.get_id() > 0) {
                                        currentInvoice.setPrint(1);
                                        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().update(currentInvoice);
                                    }
                                }
                                AppLogger.logMain("InvoicePrintService列印成功");
                                if (pendingCallback != null) {
                                    AppLogger.logMain("InvoicePrintService列印成功：：：回调成功");
                                    pendingCallback.onResult(printData);
                                    pendingCallback = null;
                                }
                                currentInvoice = null;
                                // The socket is closed and pending data cleared after each
                                // successful print, so the next request opens a fresh connection.
                                printer.closeSocket();
                                printer.clearPending();
                            }
                        });
    }

    /**
     * Registers this instance with the application first, then reloads the printer settings. It
     * creates the socket manager or rebinds the callback on the existing one.
     */
    public void initPrinter() {
        SolsaTiaApplication.getInstance().setInvoicePrintService(this);
        SolsaTiaApplication.getInstance().onInvoicePrintServiceReady();
        printerIp = PrefsUtils.getString2("invoice_printer_ip", "192.168.1.100");
        printerPort = StringParseUtils.parseInt(PrefsUtils.getString2("invoice_printer_port", "9100"),
                9100);
        if (printer == null) {
            printer = new PrintSocketManager(printerIp, printerPort, printerCallback);
        } else {
            printer.setCallback(printerCallback);
        }
    }

    public void printInvoice(InvoiceInfoBean infoBean, InvoiceCallback<String> callback) {
        // For an invoice whose title matches the ticket title and that is not yet in the unprinted
        // store, a donate mark of "2" records its number there before printing; onResult removes
        // it after success.
        if (infoBean.getElecTitle().equals(SolsaTiaApplication.getInstance().getString(R.string.invoice_ticket_title)) &&
                !UnPrintedInvoiceStore.hasUnPrinted(infoBean.invoiceNumber)) {
            if (infoBean.getDonateMark() != null && "2".equals(infoBean.getDonateMark())) {
                UnPrintedInvoiceStore.addUnPrinted(infoBean.getInvoiceNumber());
            }
        }
        // While busy and retryCount is at most 3, the request is rejected with code 500. Requests
        // more than 2 s apart count as retries; closer ones only refresh the timestamp. For
        // example, with a print pending from t=0, rejections at t=3, 6, 9 and 12 s raise
        // retryCount to 4. A request at t=15 then starts a new print and replaces the stored
        // callback.
        if (pendingCallback != null && retryCount <= 3) {
            if (System.currentTimeMillis() - lastRequestTime > 2000) {
                retryCount++;
                lastRequestTime = System.currentTimeMillis();
            } else {
                lastRequestTime = System.currentTimeMillis();
            }
            StringMsgBean msgBean = new StringMsgBean();
            msgBean.setRspCod("500");
            msgBean.setRspMsg(getResources().getString(R.string.invoice_printing));
            if (callback != null) {
                callback.onStringMsg(msgBean);
            }
        } else {
            // Starting a new print resets the retry state and takes over the invoice and its
            // callback.
            retryCount = 0;
            lastRequestTime = System.currentTimeMillis();
            this.currentInvoice = infoBean;
            this.pendingCallback = callback;
            printerIp = PrefsUtils.getString2("invoice_printer_ip", "192.168.1.100");
            printerPort = StringParseUtils.parseInt(PrefsUtils.getString2("invoice_printer_port", "9100"), 9100);
            if (printer == null) {
                printer = new PrintSocketManager(printerCallback);
            } else {
                printer.setCallback(printerCallback);
            }
            // 2. 连接打印机
            AppLogger.log(infoBean.getOrderId(), "InvoicePrintService-发票请求列印-->" + printerIp + ":" + printerPort);
            // The work continues in printerCallback: onOpen prints, and onOpenFailure reports code
            // 300.
            printer.open(printerIp, printerPort);
        }
    }

    public void onPrinterNotMatched() {
        Log.e("InvoicePrintService", "发票打印待命中 ");
        initPrinter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // On O and later the service becomes a foreground service with id 904 on its own channel
        // before the printer is set up.
        NotificationManager notificationManager = (NotificationManager) SolsaTiaApplication.getInstance().getSystemService
                (Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "invoicePrintservices";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "掃碼訂餐發票列印服務,請勿停止該服務";

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), id).build();
            int notification_id = 904;
            startForeground(notification_id, notification);
        }
        // initPrinter runs here and again in onStartCommand, so printer settings changed in
        // preferences take effect on every start.
        initPrinter();
        LogUtils.d("InvoicePrintService onCreate");
    }

    @Override
    public void onDestroy() {
        if (printer != null) {
            printer.release();
            printer.closeSocket();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initPrinter();
        LogUtils.d("InvoicePrintService onStartCommand");
        // The base implementation returns START_STICKY, so the system recreates the service after
        // killing it.
        return super.onStartCommand(intent, flags, startId);
    }

}
