/*
 * A static entry point that sends invoice requests on to NetUtils, turns string-keyed maps into
 * ticket beans, and prints tickets through PrintUtils, reporting each result to an
 * ElecTicketCallback. The printer link is set up in steps: initXYPrint stores an
 * XYServiceConnection and binds PosprinterService. When the service connects, the binder is saved
 * in the static binder field and startConnect opens the link for the chosen type. close later
 * disconnects and unbinds. binder, service and PRINTER_MODEL are static state shared by every
 * caller. Print results reach the callback as JSON strings built from BaseResponse or
 * PrintResponse.
 */
package com.solsatia.electicket;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Printer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solsatia.electicket.code.ElecTicketCallback;
import com.solsatia.electicket.model.BaseResponse;
import com.solsatia.electicket.model.BaseTicketBean;
import com.solsatia.electicket.model.ElecTicketBean;
import com.solsatia.electicket.model.GoodsBean;
import com.solsatia.electicket.model.PrintResponse;
import com.solsatia.electicket.print.EPrintCallBack;
import com.solsatia.electicket.print.PrintUtils;
import com.solsatia.electicket.utils.NetUtils;

import java.util.Map;

import net.posprinter.callback.PrinterCommands;
import net.posprinter.callback.ResultListener;
import net.posprinter.service.PosprinterService;

public class ElecTicketApi {
    /**
     * Starts empty and is only ever set by initPrinterModel and read by getPrinterModel.
     */
    private static String PRINTER_MODEL = "";
    /**
     * Set only in onServiceConnected and cleared only after a successful disconnect in close;
     * startConnect and close do nothing while it is null.
     */
    public static PrinterCommands binder;
    /**
     * The same object that was bound is the one close unbinds, so a second initXYPrint before
     * close replaces the only reference kept here.
     */
    static XYServiceConnection service;

    public static void cancelInvoice(Map<String, Object> map, ElecTicketCallback callback) {
        NetUtils.cancelInvoice(map, callback);
    }

    /**
     * String.valueOf turns a missing key (null) into "null", so absent values and the literal
     * texts "null" or "NULL" all become ""; anything else keeps its string form, e.g. 9100 becomes
     * "9100".
     */
    private static String changNull2Empty(Object obj) {
        String str = String.valueOf(obj);
        return !TextUtils.isEmpty(str) && ("null".equals(str) || "NULL".equals(str)) ? "" : str;
    }

    /**
     * Unbinding and clearing binder happen only in onsucess; if the disconnect fails, binder stays
     * set and the service stays bound. With no binder, nothing happens.
     */
    public static void close(Activity context) {
        if (binder != null) {
            binder.disconnect(new ResultListener() {
                @Override
                public void onfailed() {
                }

                @Override
                public void onsucess() {
                    context.unbindService(ElecTicketApi.service);
                    ElecTicketApi.binder = null;
                }
            });
        }
    }

    /**
     * The two integer fields are parsed only when non-empty, so a missing key leaves the bean
     * default, "9100" gives 9100, and a non-numeric text such as "abc" throws
     * NumberFormatException.
     */
    public static ElecTicketBean conversionMap2Bean(Map<String, Object> map) {
        ElecTicketBean bean = (ElecTicketBean) getBean4Other(map, new ElecTicketBean());
        if (!TextUtils.isEmpty(changNull2Empty(map.get("xyPrintType")))) {
            bean.xyPrintType = Integer.valueOf(changNull2Empty(map.get("xyPrintType")));
        }
        if (!TextUtils.isEmpty(changNull2Empty(map.get("xyPrintPort")))) {
            bean.xyPrintPort = Integer.valueOf(changNull2Empty(map.get("xyPrintPort")));
        }
        if (!TextUtils.isEmpty(changNull2Empty(map.get("xyPrintTarget")))) {
            bean.xyPrintTarget = changNull2Empty(map.get("xyPrintTarget"));
        }
        return bean;
    }

    /**
     * Fills and returns the same instance it is given. Most keys match the field names, but
     * "npoban" feeds npoBan and "printerType" feeds deviceType.
     */
    public static BaseTicketBean getBean4Other(Map<String, Object> map, BaseTicketBean baseTicketBean) {
        baseTicketBean.buyerIdentifier = changNull2Empty(map.get("buyerIdentifier"));
        baseTicketBean.buyerName = changNull2Empty(map.get("buyerName"));
        baseTicketBean.carrierType = changNull2Empty(map.get("carrierType"));
        baseTicketBean.carrierId1 = changNull2Empty(map.get("carrierId1"));
        baseTicketBean.carrierId2 = changNull2Empty(map.get("carrierId2"));
        baseTicketBean.donateMark = changNull2Empty(map.get("donateMark"));
        baseTicketBean.invoiceDate = changNull2Empty(map.get("invoiceDate"));
        // The value is parsed from its string form as a JSON array of GoodsBean, so it must be
        // JSON text; when empty, invoiceDetail keeps whatever the bean already held.
        if (!TextUtils.isEmpty(changNull2Empty(map.get("invoiceDetail")))) {
            baseTicketBean.invoiceDetail = JSONObject.parseArray(changNull2Empty(map.get("invoiceDetail")), GoodsBean.class);
        }
        baseTicketBean.invoiceNumber = changNull2Empty(map.get("invoiceNumber"));
        baseTicketBean.invoiceTime = changNull2Empty(map.get("invoiceTime"));
        baseTicketBean.invoiceType = changNull2Empty(map.get("invoiceType"));
        baseTicketBean.npoBan = changNull2Empty(map.get("npoban"));
        baseTicketBean.orderDate = changNull2Empty(map.get("orderDate"));
        baseTicketBean.orderId = changNull2Empty(map.get("orderId"));
        baseTicketBean.payWay = changNull2Empty(map.get("payWay"));
        baseTicketBean.randomNumber = changNull2Empty(map.get("randomNumber"));
        baseTicketBean.totalAmount = changNull2Empty(map.get("totalAmount"));
        baseTicketBean.saleAmount = changNull2Empty(map.get("saleAmount"));
        baseTicketBean.taxAmount = changNull2Empty(map.get("taxAmount"));
        baseTicketBean.taxType = changNull2Empty(map.get("taxType"));
        baseTicketBean.buyerEmailAddress = changNull2Empty(map.get("buyerEmailAddress"));
        baseTicketBean.departName = changNull2Empty(map.get("departName"));
        baseTicketBean.address = changNull2Empty(map.get("address"));
        baseTicketBean.name = changNull2Empty(map.get("name"));
        baseTicketBean.qrCode = changNull2Empty(map.get("qrCode"));
        baseTicketBean.prefix = changNull2Empty(map.get("prefix"));
        baseTicketBean.trnYear = changNull2Empty(map.get("trnYear"));
        baseTicketBean.trnMonth = changNull2Empty(map.get("trnMonth"));
        baseTicketBean.compCode = changNull2Empty(map.get("compCode"));
        baseTicketBean.currtNo = changNull2Empty(map.get("currtNo"));
        baseTicketBean.elecTitle = changNull2Empty(map.get("elecTitle"));
        baseTicketBean.time = changNull2Empty(map.get("time"));
        baseTicketBean.format = changNull2Empty(map.get("format"));
        baseTicketBean.deviceType = changNull2Empty(map.get("printerType"));
        baseTicketBean.remark = changNull2Empty(map.get("remark"));
        return baseTicketBean;
    }

    /**
     * Maps the printer connect result onto the caller's callback with fixed messages; a new
     * listener is made for each connect.
     */
    private static ResultListener getConnectMsg(final ElecTicketCallback callback) {
        return new ResultListener() {
            @Override
            public void onfailed() {
                callback.onError("初始化失敗");
            }

            @Override
            public void onsucess() {
                callback.onSuccess("初始化成功!");
            }
        };
    }

    public static void getElecPlatforms(ElecTicketCallback callback) {
        NetUtils.getElecPlatforms(callback);
    }

    public static void getInvoiceNumber(Map<String, Object> map, ElecTicketCallback callback) {
        NetUtils.getInvoiceNumber(map, callback);
    }

    public static void getLoveCodeList(Map<String, Object> map, ElecTicketCallback callback) {
        NetUtils.getLoveCodeList(map, callback);
    }

    public static void getMerInfo(Map<String, Object> map, ElecTicketCallback callback) {
        NetUtils.getMerInfo(map, callback);
    }

    public static String getPrinterModel() {
        return PRINTER_MODEL;
    }

    public static void getVehType(ElecTicketCallback callback) {
        NetUtils.getVehType(callback);
    }

    public static void initPrinterModel(String printerModel) {
        PRINTER_MODEL = printerModel;
    }

    /**
     * Type 4 returns at once, with no binding and no callback call. Any other type stores its
     * parameters first, because onServiceConnected reads them from the stored connection.
     */
    public static void initXYPrint(Activity activity, int type, String ip, int port, ElecTicketCallback callback) {
        if (type != 4) {
            service = new XYServiceConnection(activity, type, ip, port, callback);
            initXYPrinter(activity);
        }
    }

    public static void initXYPrinter(Activity activity) {
        // Only binds; the actual printer connect starts later, from onServiceConnected.
        activity.bindService(new Intent(activity, PosprinterService.class), service, 1);
    }

    public static void invoiceLogin(Map<String, Object> map, ElecTicketCallback callback) {
        NetUtils.invoiceLogin(map, callback);
    }

    public static void logout(Map<String, Object> map, ElecTicketCallback callback) {
        NetUtils.logout(map, callback);
    }

    /**
     * Errors are reported as JSON with just rspCod and rspMsg, so callers parse onError text the
     * same way as onSuccess text.
     */
    private static void makePrintFail(String failCode, String msg, ElecTicketCallback callback) {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.rspCod = failCode;
        baseResponse.rspMsg = msg;
        callback.onError(JSON.toJSONString(baseResponse));
    }

    /**
     * Every successful print reports code "200" and echoes the printed bean as rspData.
     */
    private static void makePrintSuccess(ElecTicketBean bean, ElecTicketCallback callback) {
        PrintResponse printResponse = new PrintResponse();
        printResponse.rspCod = "200";
        printResponse.rspMsg = "print success";
        printResponse.rspData = bean;
        callback.onSuccess(JSON.toJSONString(printResponse));
    }

    public static void onRefund(Map<String, Object> map, ElecTicketCallback callback) {
        NetUtils.onRefund(map, callback);
    }

    /**
     * The whole ticket goes out in one PrintUtils call, so msg is the single message reported for
     * any failure, whatever the caller chose.
     */
    private static void printAllTicket(Activity activity, Printer printer, PrinterCommands iBinder, final ElecTicketCallback callback, final ElecTicketBean bean, final String msg) {
        PrintUtils.printElecTicketAll4XY(activity, printer, bean, iBinder, new EPrintCallBack() {
            @Override
            public void onSuccess() {
                ElecTicketApi.makePrintSuccess(bean, callback);
            }

            @Override
            public void onErrors() {
                ElecTicketApi.makePrintFail("-1", msg, callback);
            }
        });
    }

    /**
     * The body is printed only from inside the header's success callback, so a header failure
     * stops before the body, and each stage reports its own error text.
     */
    public static void printAllowanceTicket(final Activity activity, Map<String, Object> map, final Printer printer, final PrinterCommands iBinder, final ElecTicketCallback callback) {
        ElecTicketBean bean = conversionMap2Bean(map);
        PrintUtils.printRefundElecTicketHeader(activity, printer, bean, iBinder, new EPrintCallBack() {
            @Override
            public void onSuccess() {
                PrintUtils.printRefundElecTicketBody(activity, printer, bean, iBinder, new EPrintCallBack() {
                    @Override
                    public void onErrors() {
                        ElecTicketApi.makePrintFail("-1", "print body error", callback);
                    }

                    @Override
                    public void onSuccess() {
                        ElecTicketApi.makePrintSuccess(bean, callback);
                    }
                });
            }

            @Override
            public void onErrors() {
                ElecTicketApi.makePrintFail("-1", "print header error", callback);
            }
        });
    }

    private static void printBody(Activity activity, Printer printer, ElecTicketBean bean, PrinterCommands iBinder, final ElecTicketCallback callback) {
        PrintUtils.printElecTicketBody(activity, printer, bean, iBinder, new EPrintCallBack() {
            @Override
            public void onSuccess() {
                ElecTicketApi.makePrintSuccess(bean, callback);
            }

            @Override
            public void onErrors() {
                ElecTicketApi.makePrintFail("-1", "print body error", callback);
            }
        });
    }

    private static void printHead(Activity activity, Printer printer, ElecTicketBean bean, PrinterCommands iBinder, final ElecTicketCallback callback) {
        PrintUtils.printElecTicketHeader(activity, printer, bean, iBinder, new EPrintCallBack() {
            @Override
            public void onSuccess() {
                ElecTicketApi.makePrintSuccess(bean, callback);
            }

            @Override
            public void onErrors() {
                ElecTicketApi.makePrintFail("-1", "print header error", callback);
            }
        });
    }

    /**
     * Chooses what to print from buyerIdentifier, carrierType, npoBan and the "isPrintBody" flag;
     * some combinations print nothing and still report success.
     */
    public static void printInvoice(Activity activity, Map<String, Object> map, Printer printer, PrinterCommands iBinder, ElecTicketCallback callback) {
        // The casts mean a non-String value under "isPrintBody", "table" or "orderNo" throws
        // ClassCastException; a missing key is null and becomes "".
        String isPrintBody = changNull2Empty((String) map.get("isPrintBody"));
        ElecTicketBean bean = conversionMap2Bean(map);
        bean.table = changNull2Empty((String) map.get("table"));
        bean.orderNo = changNull2Empty((String) map.get("orderNo"));
        String errorMsg;
        // With a buyer identifier, any isPrintBody other than "1" prints the full ticket and
        // reports "print header error" if it fails.
        if (!TextUtils.isEmpty(bean.buyerIdentifier)) {
            if (!"1".equals(isPrintBody)) {
                errorMsg = "print header error";
                printAllTicket(activity, printer, iBinder, callback, bean, errorMsg);
                return;
            }
            // isPrintBody is "1" here, so only the header prints when npoBan is empty; a non-empty
            // npoBan falls through to the success report.
            if (TextUtils.isEmpty(bean.npoBan)) {
                printHead(activity, printer, bean, iBinder, callback);
                return;
            }
        } else if (TextUtils.isEmpty(bean.carrierType) && TextUtils.isEmpty(bean.npoBan) || !"1".equals(isPrintBody)) {
            // E.g. isPrintBody "1" with carrierType and npoBan both empty prints only the header;
            // every other case in this branch prints the full ticket.
            if ("1".equals(isPrintBody) && TextUtils.isEmpty(bean.carrierType) && TextUtils.isEmpty(bean.npoBan)) {
                printHead(activity, printer, bean, iBinder, callback);
                return;
            }
            errorMsg = "print body error";
            printAllTicket(activity, printer, iBinder, callback, bean, errorMsg);
            return;
        }
        // Reached without printing when isPrintBody is "1" and either a buyer identifier and
        // npoBan are both set, or there is no buyer identifier but a carrier type or npoBan is
        // set.
        makePrintSuccess(bean, callback);
    }

    public static void searchInvoiceStatus(Map<String, Object> map, ElecTicketCallback callback) {
        NetUtils.onSearchInvoiceStatus(map, callback);
    }

    /**
     * Type 1 connects with the target alone, type 2 also passes the context, type 3 adds the port.
     * Other types, or a null binder, return without calling the callback.
     */
    private static void startConnect(Context context, int type, String target, int port, ElecTicketCallback callback) {
        if (binder != null) {
            switch (type) {
                case 1:
                    binder.connect(target, getConnectMsg(callback));
                    return;
                case 2:
                    binder.connect(context, target, getConnectMsg(callback));
                    return;
                case 3:
                    binder.connect(target, port, getConnectMsg(callback));
                    return;
                default:
                    return;
            }
        }
    }

    public static void uploadInvoice(Map<String, Object> map, ElecTicketCallback callback) {
        NetUtils.uploadInvoice(map, callback);
    }

    /**
     * Holds the connect parameters from initXYPrint until the service is bound, then hands them to
     * startConnect.
     */
    static class XYServiceConnection implements ServiceConnection {
        ElecTicketCallback callback;
        Context context;
        String ip;
        int port;
        int type;

        public XYServiceConnection(Context context, int type, String ip, int port, ElecTicketCallback callback) {
            this.callback = callback;
            this.context = context;
            this.ip = ip;
            this.port = port;
            this.type = type;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on the service's binder implementing PrinterCommands; it is stored
            // before connecting because startConnect reads the static field.
            ElecTicketApi.binder = (PrinterCommands) service;
            ElecTicketApi.startConnect(this.context, this.type, this.ip, this.port, this.callback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reports an unexpected service loss as an initialisation failure; binder is not
            // cleared here, so it still holds the old object.
            this.callback.onError("初始化失敗");
        }
    }
}
