/*
 * Each public method builds one job as a list of byte chunks in a fixed order: start() puts the
 * printer-reset chunk first, header, body, goods and amounts append lines, end() appends the final
 * feed-and-cut, and send hands the finished list to the binder. text encodes one line to Big5 and
 * follows it with a line feed; big brackets one such line between DOUBLE_SIZE and NORMAL_SIZE so
 * the lines after it are normal size again. The refund body reuses the goods and amounts blocks of
 * the transaction detail, and the binder's result listener is mapped onto EPrintCallBack.
 */
package com.solsatia.electicket.print;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Printer;

import com.solsatia.electicket.R;
import com.solsatia.electicket.model.ElecTicketBean;
import com.solsatia.electicket.model.GoodsBean;
import com.solsatia.electicket.print.layout.TextLayoutUtils;

import net.posprinter.callback.DataProvider;
import net.posprinter.callback.PrinterCommands;
import net.posprinter.callback.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an e-invoice ticket for a 58 mm ESC/POS printer (32 columns, Big5 text) and sends it
 * through the printer binder: the proof copy (header: seller, title, period, number, time,
 * random number, total, seller and buyer, bar code), the transaction detail (body: order, goods
 * and amounts, carrier or donation code), and an allowance certificate (refund header and body).
 * Each job ends with a cut; the callback hears whether the printer took it. The Printer argument
 * is not used.
 */
public class PrintUtils {
    private static final byte[] INIT = {0x1B, 0x40};
    private static final byte[] LINE_FEED = {0x0A};
    private static final byte[] NORMAL_SIZE = {0x1D, 0x21, 0x00};
    private static final byte[] DOUBLE_SIZE = {0x1D, 0x21, 0x11};
    /** Feed three lines and cut. */
    private static final byte[] FEED_AND_CUT = {0x1D, 0x56, 0x42, 0x03};

    public static void printElecTicketHeader(Activity activity, Printer printer, ElecTicketBean bean, PrinterCommands binder, EPrintCallBack callBack) {
        List<byte[]> job = start();
        header(activity, bean, job);
        send(binder, end(job), callBack);
    }

    public static void printElecTicketBody(Activity activity, Printer printer, ElecTicketBean bean, PrinterCommands binder, EPrintCallBack callBack) {
        List<byte[]> job = start();
        body(activity, bean, job);
        send(binder, end(job), callBack);
    }

    /**
     * The proof copy and the transaction detail as one job, each ending with its own cut.
     */
    public static void printElecTicketAll4XY(Activity activity, Printer printer, ElecTicketBean bean, PrinterCommands binder, EPrintCallBack callBack) {
        List<byte[]> job = start();
        header(activity, bean, job);
        // The cut between the two parts; the second cut comes from end(), and INIT is sent only
        // once, at the start.
        job.add(FEED_AND_CUT);
        body(activity, bean, job);
        send(binder, end(job), callBack);
    }

    public static void printRefundElecTicketHeader(Activity activity, Printer printer, ElecTicketBean bean, PrinterCommands binder, EPrintCallBack callBack) {
        List<byte[]> job = start();
        // padCenter gets 2 as its third argument for lines printed through big and 1 for lines
        // printed through text.
        big(job, TextLayoutUtils.padCenter(activity.getString(R.string.elec_ticket_back_title3), 32, 2));
        text(job, TextLayoutUtils.padCenter(activity.getString(R.string.elec_ticket_back_title1), 32, 1));
        text(job, TextLayoutUtils.padCenter(activity.getString(R.string.elec_ticket_back_title2), 32, 1));
        text(job, TextLayoutUtils.justify(activity.getString(R.string.elec_ticket_back_fpklrq), bean.invoiceDate));
        text(job, TextLayoutUtils.justify(activity.getString(R.string.eticket_back_orderno), bean.invoiceNumber));
        text(job, TextLayoutUtils.justify(activity.getString(R.string.ticket_comp_lable), bean.compCode));
        // The seller name line is left out when empty; the buyer id and name lines below are
        // always printed, with an empty value when null.
        if (!TextUtils.isEmpty(bean.name)) {
            text(job, bean.name);
        }
        text(job, activity.getString(R.string.elec_ticket_back_mftb_m) + nonNull(bean.buyerIdentifier));
        text(job, activity.getString(R.string.elec_ticket_back_mfmc_m) + nonNull(bean.buyerName));
        send(binder, end(job), callBack);
    }

    public static void printRefundElecTicketBody(Activity activity, Printer printer, ElecTicketBean bean, PrinterCommands binder, EPrintCallBack callBack) {
        List<byte[]> job = start();
        goods(activity, bean, job);
        amounts(activity, bean, job);
        // A blank line before the signature line.
        text(job, "");
        text(job, activity.getString(R.string.elec_ticket_back_qsr) + "：________________");
        send(binder, end(job), callBack);
    }

    private static void header(Activity activity, ElecTicketBean bean, List<byte[]> job) {
        if (!TextUtils.isEmpty(bean.name)) {
            text(job, TextLayoutUtils.padCenter(bean.name, 32, 1));
        }
        // Title, period and number are double size; with an empty year or month only the 年 and 月
        // characters remain on the period line.
        big(job, TextLayoutUtils.padCenter(nonNull(bean.elecTitle), 32, 2));
        big(job, TextLayoutUtils.padCenter(nonNull(bean.trnYear) + "年" + nonNull(bean.trnMonth) + "月", 32, 2));
        big(job, TextLayoutUtils.padCenter(dashedNumber(bean.invoiceNumber), 32, 2));
        text(job, TextLayoutUtils.justify(nonNull(bean.time), nonNull(bean.format)));
        text(job, TextLayoutUtils.justify(activity.getString(R.string.ticket_random) + " " + nonNull(bean.randomNumber),
                activity.getString(R.string.ticket_total) + " " + nonNull(bean.totalAmount)));
        // The buyer id half is empty when no buyer id is set, leaving the seller code alone on the
        // line.
        text(job, TextLayoutUtils.justify(activity.getString(R.string.ticket_comp_lable) + " " + nonNull(bean.compCode),
                TextUtils.isEmpty(bean.buyerIdentifier) ? "" : activity.getString(R.string.elec_ticket_back_mftb) + " " + bean.buyerIdentifier));
        String barcode = barcode(bean);
        if (barcode != null) {
            // The bar-code command is added as raw bytes, without Big5 encoding or the line feed
            // that text adds.
            job.add(code39(barcode));
        }
    }

    private static void body(Activity activity, ElecTicketBean bean, List<byte[]> job) {
        text(job, TextLayoutUtils.padCenter(activity.getString(R.string.eticket_detail), 32, 1));
        text(job, TextLayoutUtils.justify(activity.getString(R.string.ticket_transtime_lable), nonNull(bean.time)));
        // Printed when either value is set; trim drops the joining space when one is missing, e.g.
        // orderNo "A12" with no table prints "A12".
        if (!TextUtils.isEmpty(bean.orderNo) || !TextUtils.isEmpty(bean.table)) {
            text(job, TextLayoutUtils.justify(activity.getString(R.string.ticket_transno_lable),
                    (nonNull(bean.orderNo) + " " + nonNull(bean.table)).trim()));
        }
        goods(activity, bean, job);
        amounts(activity, bean, job);
        // The line is shown when a carrier type is set, and prints carrierId1.
        if (!TextUtils.isEmpty(bean.carrierType)) {
            text(job, TextLayoutUtils.justify(activity.getString(R.string.invoice_zaiju), nonNull(bean.carrierId1)));
        }
        if (!TextUtils.isEmpty(bean.npoBan)) {
            text(job, TextLayoutUtils.justify(activity.getString(R.string.ticket_lovecode_lable), bean.npoBan));
        }
        if (!TextUtils.isEmpty(bean.remark)) {
            // Each piece splitLines returns gets its own printed line.
            for (String line : TextLayoutUtils.splitLines(bean.remark)) {
                text(job, line);
            }
        }
    }

    /** The goods lines: the name, then quantity x unit price and the amount. */
    private static void goods(Activity activity, ElecTicketBean bean, List<byte[]> job) {
        text(job, TextLayoutUtils.dashLine());
        text(job, activity.getString(R.string.eticket_goodsinfo_lable));
        // count counts goods lines, not quantities: two lines of quantity 3 print 2. With no
        // detail list the dashes and a count of 0 are still printed.
        int count = 0;
        if (bean.invoiceDetail != null) {
            for (GoodsBean goods : bean.invoiceDetail) {
                for (String line : TextLayoutUtils.splitLines(nonNull(goods.description))) {
                    text(job, line);
                }
                text(job, TextLayoutUtils.justify("  " + goods.quantity + " x " + nonNull(goods.unitPrice), nonNull(goods.amount)));
                count++;
            }
        }
        text(job, TextLayoutUtils.dashLine());
        text(job, TextLayoutUtils.justify(activity.getString(R.string.ticket_goodsnum_lable), String.valueOf(count)));
    }

    /** With a buyer id, the taxed sales amount and the tax; without, the sales amount; then the total. */
    private static void amounts(Activity activity, ElecTicketBean bean, List<byte[]> job) {
        if (!TextUtils.isEmpty(bean.buyerIdentifier)) {
            text(job, TextLayoutUtils.justify(activity.getString(R.string.e_order_sall_money_need_tax), nonNull(bean.saleAmount)));
            text(job, TextLayoutUtils.justify(activity.getString(R.string.e_order_tax_money), nonNull(bean.taxAmount)));
        } else {
            text(job, TextLayoutUtils.justify(activity.getString(R.string.e_order_sall_money), nonNull(bean.saleAmount)));
        }
        text(job, TextLayoutUtils.justify(activity.getString(R.string.e_order_total_money), nonNull(bean.totalAmount)));
    }

    /**
     * The proof copy's bar code: the period's ROC year and end month, the invoice number and the
     * random number, e.g. "10802MR121500071234"; null when a part is missing.
     */
    private static String barcode(ElecTicketBean bean) {
        // The length check keeps substring(3, 5) from throwing; any missing part returns null and
        // header prints no bar code.
        if (TextUtils.isEmpty(bean.trnYear) || bean.trnMonth == null || bean.trnMonth.length() < 5
                || TextUtils.isEmpty(bean.invoiceNumber) || TextUtils.isEmpty(bean.randomNumber)) {
            return null;
        }
        return bean.trnYear + bean.trnMonth.substring(3, 5) + bean.invoiceNumber + bean.randomNumber;
    }

    /** ESC/POS CODE39, centred, 50 dots high, without the text under it. */
    private static byte[] code39(String data) {
        byte[] text = data.getBytes();
        // 15 fixed prefix bytes, the data, one 0 byte ending it and 3 trailing bytes: 19 + data
        // length, e.g. 38 bytes for 19 characters.
        byte[] command = new byte[3 + 3 + 3 + 3 + 3 + text.length + 1 + 3];
        int i = 0;
        for (byte b : new byte[]{0x1B, 0x61, 0x01, 0x1D, 0x68, 0x32, 0x1D, 0x77, 0x01, 0x1D, 0x48, 0x00, 0x1D, 0x6B, 0x04}) {
            command[i++] = b;
        }
        for (byte b : text) {
            command[i++] = b;
        }
        command[i++] = 0x00;
        command[i++] = 0x1B;
        command[i++] = 0x61;
        // The last slot is filled without i++, since it is the end of the array.
        command[i] = 0x00;
        return command;
    }

    private static String dashedNumber(String invoiceNumber) {
        if (invoiceNumber == null || invoiceNumber.length() <= 2) {
            return nonNull(invoiceNumber);
        }
        // E.g. "AB12345678" becomes "AB-12345678"; null or numbers of two characters or fewer get
        // no dash.
        return invoiceNumber.substring(0, 2) + "-" + invoiceNumber.substring(2);
    }

    private static List<byte[]> start() {
        List<byte[]> job = new ArrayList<>();
        job.add(INIT);
        return job;
    }

    private static List<byte[]> end(List<byte[]> job) {
        job.add(FEED_AND_CUT);
        return job;
    }

    private static void text(List<byte[]> job, String line) {
        job.add(TextLayoutUtils.toBig5Bytes(line));
        // Every line, even an empty one, is followed by a line feed, so text(job, "") prints a
        // blank line.
        job.add(LINE_FEED);
    }

    private static void big(List<byte[]> job, String line) {
        job.add(DOUBLE_SIZE);
        text(job, line);
        job.add(NORMAL_SIZE);
    }

    private static String nonNull(String text) {
        // Keeps "null" out of printed lines built by joining strings.
        return text == null ? "" : text;
    }

    private static void send(PrinterCommands binder, final List<byte[]> job, final EPrintCallBack callBack) {
        // Without a binder the job is dropped and onErrors is called at once, before returning.
        if (binder == null) {
            callBack.onErrors();
            return;
        }
        binder.print(new ResultListener() {
            @Override
            public void onsucess() {
                callBack.onSuccess();
            }

            @Override
            public void onfailed() {
                callBack.onErrors();
            }
        }, new DataProvider() {
            @Override
            public List<byte[]> getChunks() {
                // The printer gets the whole job as the list built above, with chunks in the order
                // they were added.
                return job;
            }
        });
    }
}
