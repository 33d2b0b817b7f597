package com.solsatia.electicket.print.layout;

import android.app.Activity;

import com.solsatia.electicket.code.ElecTicketCallback;
import com.solsatia.electicket.model.ElecTicketBean;

/**
 * 电子票据打印入口，每个方法转发到具体打印实现，本身无业务逻辑。
 */
public class TicketPrintHelper {

    /**
     * @param activity  UI Activity
     * @param ticket    票据数据
     * @param callback  打印结果回调
     */
    public static void printTicket(Activity activity, ElecTicketBean ticket,
                                   net.posprinter.callback.PrinterCommands emv,
                                   ElecTicketCallback callback) {
        // The emv argument is passed through unchanged. This class only forwards to TicketPrinter,
        // and printing and the callback are handled there.
        TicketPrinter.printTicket(activity, ticket, emv, callback);
    }

    /**
     * @param activity  UI Activity
     * @param ticket    票据数据
     * @param callback  打印结果回调
     */
    public static void printTicketAlt(Activity activity, ElecTicketBean ticket,
                                      net.posprinter.callback.PrinterCommands emv,
                                      ElecTicketCallback callback) {
        // This forwards to the Alt variant with the same arguments.
        TicketPrinter.printTicketAlt(activity, ticket, emv, callback);
    }

    /**
     * @param activity  UI Activity
     * @param ticket    票据数据
     * @param callback  打印结果回调
     */
    public static void printTicketCopy(Activity activity, ElecTicketBean ticket,
                                       net.posprinter.callback.PrinterCommands emv,
                                       ElecTicketCallback callback) {
        // This forwards to the copy variant with the same arguments.
        TicketPrinter.printTicketCopy(activity, ticket, emv, callback);
    }

    /**
     * @param activity  UI Activity
     * @param ticket    票据数据
     * @param callback  打印结果回调
     */
    public static void printTicketBatch(Activity activity, ElecTicketBean ticket,
                                        net.posprinter.callback.PrinterCommands emv,
                                        ElecTicketCallback callback) {
        // This forwards to the batch variant with the same arguments.
        TicketPrinter.printTicketBatch(activity, ticket, emv, callback);
    }

    /**
     * @param activity  UI Activity
     * @param ticket    票据数据
     * @param callback  打印结果回调
     */
    public static void printTicketPreview(Activity activity, ElecTicketBean ticket,
                                          net.posprinter.callback.PrinterCommands emv,
                                          ElecTicketCallback callback) {
        // This forwards to the preview variant with the same arguments.
        TicketPrinter.printTicketPreview(activity, ticket, emv, callback);
    }
}
