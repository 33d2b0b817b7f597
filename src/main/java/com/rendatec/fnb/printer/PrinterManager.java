/*
 * Owns one printer socket connection and turns print requests for bills, kitchen tickets, labels,
 * daily and shift reports, images and sounds into lists of command byte arrays sent over it. Every
 * connection event is relayed to the PrinterCallback with the current ipAddress and jobName, so
 * jobName must be set before a print for the report to name that job. Most print methods check for
 * a connection first; with none they only call connect, and the request itself is not sent. Cash
 * receipts reuse a cached logo header per paper width, tied to the logo value held in lastShopKey.
 */
package com.rendatec.fnb.printer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.config.AppConfig;
import com.rendatec.fnb.model.entity.Check;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.Handover;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.printer.connection.PrintSocketManager;
import com.rendatec.fnb.printer.connection.SocketClient;
import com.rendatec.fnb.printer.label.LabelBuilder;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.BitmapLoader;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.LocaleUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.solsatia.printer_cmd.IPrinterCmd;
import com.solsatia.printer_cmd.IPrinterStringUtils;
import com.solsatia.printer_cmd.PrinterCmdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印管理
 */

public class PrinterManager {

    private PrintSocketManager printerConnection;
    /**
     * Target used when a print triggers connect before open has been called; open and connect
     * overwrite it.
     */
    private String ipAddress = "192.168.1.201";

    private PrinterCallback callback;
    /**
     * The connection callbacks read this when an event arrives, so they report whichever name was
     * set last; printDailySettlement, printChangeShift, printBitmap and printSound do not set it.
     */
    private String jobName;
    private SocketClient.ConnectionCallback connectionListener = new SocketClient.ConnectionCallback() {
        @Override
        public void onOpen() {
            if (callback != null) {
                callback.connectSuccess(ipAddress, jobName);
            }
        }

        @Override
        public void onOpenFailure(Throwable e) {
            Log.e("PrinterManager", "print onOpenFailure error:" + e.getLocalizedMessage());
            if (callback != null) {
                callback.connectFalse(ipAddress, jobName, e);
            }
        }

        @Override
        public void onSuccess() {
            if (callback != null) {
                callback.printSuccess(ipAddress, jobName);
            }
        }

        @Override
        public void onSendFailure(Throwable e) {
            Log.e("PrinterManager", "print onSendFailure error:" + e.getLocalizedMessage());
            if (callback != null) {
                callback.printFalse(ipAddress, jobName, e);
            }
        }

        // Socket closure is not passed on to the PrinterCallback.
        @Override
        public void onClosed() {

        }
    };

    /**
     * One encoded logo header per paper width, so 58 and non-58 printers each keep their own; both
     * depend on the single lastShopKey.
     */
    private byte[] cashOrderBytes58 = null;
    private byte[] cashOrderBytes80 = null;
    /**
     * The logo value the cached headers were built from; a different logo makes printCashOrder
     * render the header again.
     */
    private String lastShopKey = null;


    public PrinterManager(Activity activity, PrinterCallback callback) {
        this.callback = callback;
        // CHARSET_NAME is a static field, so the encoding chosen by the most recently created
        // PrinterManager applies: big5 when the channel value contains "tw", gbk otherwise.
        IPrinterStringUtils.CHARSET_NAME = LocaleUtils.getChannelValue(SolsaTiaApplication.getInstance()).contains("tw") ? "big5" : "gbk";
    }

    public void setCallback(Activity activity, PrinterCallback callback) {
        this.callback = callback;
    }

    /***
     * Bitmap图片居中打印
     */
    public void printBitmap(Bitmap bitmap, PrintInfoVo.DataBean printerConfig) {
        // Uses a fixed command set and a 576-dot width whatever printerConfig holds, and sends a
        // cut after the image.
        final IPrinterCmd printerCmd = PrinterCmdManager.getCmd("TSP654II");
        PrinterBitmapUtils.printScaledBitmap(printerCmd, 576, bitmap, new PrinterBitmapUtils.BitmapCallback() {
            @Override
            public void onBytes(byte[] printBytes) {
                // The connection is checked when the bytes arrive, not when the call is made; with
                // no connection the image is dropped and connect is not called.
                if (printBytes != null && printerConnection != null) {
                    List<byte[]> outBytes = new ArrayList<>();
                    outBytes.add(printerCmd.initPrinter());
                    outBytes.add(printBytes);
                    outBytes.add(printerCmd.getCutPageCmd());
                    printerConnection.send(outBytes, "printBitmap");
                }
            }
        });
    }


    public void printDailySettlement(Check check, PrintInfoVo.DataBean printerConfig) {
        if (printerConnection != null) {
            List<byte[]> outBytes = ReceiptPrinter.buildCheckReceipt(check, printerConfig);
            printerConnection.send(outBytes, "printDailySettlementPrintTxt");
        } else {
            // Only opens the connection; this report is not kept for later.
            connect(ipAddress);
        }

    }


    public void printCashOrder(final DocDetailedVo bill, final PrintInfoVo.DataBean printerConfig) {
        setJobName("print_cash_order");
        final IPrinterCmd printerCmd = PrinterCmdManager.getCmd(printerConfig.printDeviceModel);
        int printerWidth = 0;
        byte[] headerBytes = null;
        if (printerConfig.is58Printer()) {
            // Dot widths of the two paper types; the matching cached header is picked in the same
            // branch.
            printerWidth = 410;
            headerBytes = cashOrderBytes58;
        } else {
            printerWidth = 576;
            headerBytes = cashOrderBytes80;
        }
        if (printerConnection != null) {
            Bitmap logoBitmap = null;
            // A logo containing "http" is looked up in the bitmap cache under AppConfig.logoUrl;
            // on a miss a download is started and this receipt goes ahead without that bitmap. Any
            // other non-blank logo is loaded from the local path given by getLogo.
            if (SolsaTiaApplication.getAccount().data != null && !StringParseUtils.isBlank(SolsaTiaApplication.getAccount().data.logo) && SolsaTiaApplication.getAccount().data.logo.contains("http")) {
                logoBitmap = BitmapLoader.getCachedBitmap(AppConfig.logoUrl);
                if (logoBitmap == null) {
                    ImageLoader.downloadImage(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getAccount().data.logo);
                }
            } else if (SolsaTiaApplication.getAccount().data != null && !StringParseUtils.isBlank(SolsaTiaApplication.getAccount().data.logo)) {
                logoBitmap = BitmapLoader.loadLocalBitmap(SolsaTiaApplication.getLogo());
            }

            // First case: a logo bitmap is available, but no header is cached for this width or
            // the cached one was built for another logo. The header is then rendered
            // asynchronously and the receipt is sent from the callback.
            if (!StringParseUtils.isBlank(SolsaTiaApplication.getLogo())
                    && logoBitmap != null
                    && (headerBytes == null || lastShopKey == null || headerBytes.length == 0 || !SolsaTiaApplication.getLogo().equals(lastShopKey))) {

                PrinterBitmapUtils.printScaledBitmap(printerCmd, printerWidth, logoBitmap, new PrinterBitmapUtils.BitmapCallback() {
                    @Override
                    public void onBytes(byte[] printBytes) {
                        // Storing the key and the bytes here sends the next receipt with the same
                        // logo and width down the cached branch.
                        lastShopKey = SolsaTiaApplication.getLogo();
                        if (printerConfig.is58Printer()) {
                            cashOrderBytes58 = printBytes;
                        } else {
                            cashOrderBytes80 = printBytes;
                        }

                        List<byte[]> cashBytes = new ArrayList<>();
                        cashBytes.add(printerCmd.initPrinter());
                        cashBytes.add(printBytes);

                        printerConnection.send(ReceiptPrinter.buildBillReceipt(cashBytes, bill, printerConfig), "printCashOrder");
                    }
                });
            } else if (!StringParseUtils.isBlank(SolsaTiaApplication.getLogo())
                    && lastShopKey != null &&
                    lastShopKey.length() > 0
                    && SolsaTiaApplication.getLogo().equals(lastShopKey)
                    && headerBytes != null && headerBytes.length > 0) {
                // Second case: the cached header matches the current logo, so it is reused even
                // when the logo bitmap is not loaded, e.g. while a download is pending.
                List<byte[]> cashBytes = new ArrayList<>();
                cashBytes.add(printerCmd.initPrinter());
                cashBytes.add(headerBytes);
                printerConnection.send(ReceiptPrinter.buildBillReceipt(cashBytes, bill, printerConfig), "printCashOrder2");
            } else {
                // Third case: no logo is set, or there is neither a bitmap nor a usable cache, so
                // the receipt prints without a header.
                List<byte[]> cashBytes = new ArrayList<>();
                cashBytes.add(printerCmd.initPrinter());
                printerConnection.send(ReceiptPrinter.buildBillReceipt(cashBytes, bill, printerConfig), "printCashOrder3");
            }
        } else {
            connect(ipAddress);
        }

    }

    public void printKitchenOrder(DocDetailedVo currentBill, String jobName, PrintInfoVo.DataBean printerConfig) {
        setJobName(jobName);
        if (printerConnection != null) {
            printerConnection.send(ReceiptPrinter.buildKitchenTicket(currentBill, printerConfig), "printKitchenOrder");
        } else {
            connect(ipAddress);
        }

    }

    public void printChangeShift(final Handover handover, PrintInfoVo.DataBean printerConfig) {
        if (printerConnection != null) {
            List<byte[]> outBytes = ReceiptPrinter.buildHandoverReceipt(handover, printerConfig);
            printerConnection.send(outBytes, "printChangeShiftPrintTxt");
        } else {
            connect(ipAddress);
        }
    }


    public void printSound(PrintInfoVo.DataBean printerConfig) {
        // Does nothing when there is no command set for the model or no connection object; unlike
        // the receipt methods, it never calls connect.
        IPrinterCmd printer = PrinterCmdManager.getCmd(printerConfig.printDeviceModel);
        if (printer != null && printerConnection != null) {
            List<byte[]> outBytes = new ArrayList<>();
            outBytes.add(printer.initPrinter());
            outBytes.add(printer.getSoundCmd(3, 2));
            printerConnection.send(outBytes, "printSound");
        }
    }

    /**
     * 设置回调
     */
    public void setCallback(PrinterCallback callback) {
        this.callback = callback;
    }

    /**
     * 打开连接（长连接）
     */
    public void open(String ip) {
        this.ipAddress = ip;
        AppLogger.logMain("PrinterManager open :" + ip);
        // A single PrintSocketManager is kept and re-pointed, so repeated open calls reconnect the
        // same object instead of creating new ones.
        if (printerConnection == null) {
            printerConnection = new PrintSocketManager(ip, connectionListener);
        } else {
            printerConnection.setCallback(connectionListener);
        }
        printerConnection.reconnectTo(ip);
    }

    public boolean isConnected() {
        return printerConnection != null && printerConnection.isOpen();
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void printLabel(DocDetailedVo currentBill, String jobName, PrintInfoVo.DataBean printerConfig) {
        setJobName(jobName);
        if (printerConnection != null) {
            printerConnection.send(LabelBuilder.buildLabels(currentBill, printerConfig), "printLabel");
        } else {
            connect(ipAddress);
        }
    }

    /*-------------------------------------------长连接-----------------------------------------------*/

    public void connect(String ip) {
        // Same as open; the assignment is repeated inside open.
        this.ipAddress = ip;
        open(ip);
    }

    public void close() {
        if (printerConnection != null) {
            printerConnection.closeSocket();
        }
        // Dropping the reference makes the next receipt print call connect again, which creates a
        // fresh PrintSocketManager.
        printerConnection = null;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
