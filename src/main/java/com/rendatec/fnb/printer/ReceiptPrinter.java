/*
 * Builds the command byte arrays for four printed slips: a daily check summary, kitchen tickets, a
 * sales bill and a shift handover. Each public builder takes an IPrinterCmd from
 * PrinterCmdManager.getCmd for the printer's device model. It switches to PrinterString58Utils
 * when is58Printer() is true, then appends formatting, text and cut commands in the order they
 * must reach the printer. The kitchen and bill builders read items from orderItemByIpMap under the
 * printer's managerId, return an empty list when nothing qualifies, and set
 * posPrinterInfo.selected otherwise. Private helpers render returned-dish rows, group separators
 * and a Code 39 barcode image, taking commands from PrinterCmdManager.getUsingPrinterCmd() rather
 * than from the builder's printer.
 */
package com.rendatec.fnb.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.DateUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.model.entity.Check;
import com.rendatec.fnb.model.entity.DiscountVo;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.model.entity.Handover;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.util.DeviceUtils;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.solsatia.printer_cmd.IPrinterCmd;
import com.solsatia.printer_cmd.IPrinterCmd.Alignment;
import com.solsatia.printer_cmd.IPrinterCmd.FontSize;
import com.solsatia.printer_cmd.IPrinterCmd.LineSize;
import com.solsatia.printer_cmd.IPrinterCmd.WordSpaceSize;
import com.solsatia.printer_cmd.IPrinterStringUtils;
import com.solsatia.printer_cmd.PrinterCmdManager;
import com.solsatia.printer_cmd.PrinterString58Utils;
import com.solsatia.printer_cmd.PrinterStringUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A static-only class with no fields. Labels come from string resources through the application
 * singleton and stored switches come from PrefsUtils, so output depends on locale and saved
 * preferences rather than on object state.
 */
public class ReceiptPrinter {

    /**
     * Returns a new bitmap holding the input with the text drawn centred beneath it, or null when
     * the text is empty or the bitmap is null. The input bitmap is recycled, so callers must
     * switch to the returned object; createCode39Bitmap does this by reassigning its local.
     */
    private static Bitmap addCaption(Bitmap bitmap, String content) {
        if (TextUtils.isEmpty(content) || bitmap == null) {
            return null;
        }
        //生成画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // Caption glyphs are drawn at 24 px. The output adds 28 px of height and the caption
        // starts 2 px below the image, which leaves room for one line of caption text under the
        // image.
        paint.setTextSize(24);
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.set(paint);
        // The layout width equals the bitmap width, so text wraps at the image edge and is centred
        // within it. The 1.0 multiplier and 2.0 extra give the default line height plus 2 px.
        StaticLayout layout = new StaticLayout(content, textPaint, bitmap.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 2.0F, false);
        // The canvas is the same width as the input and 28 px taller; for the 60 px barcode from
        // buildOrderBarcode the result is 88 px high.
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + 28, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap2);
            // A freshly created ARGB_8888 bitmap is fully transparent, so it is painted white
            // first to give the strip under the barcode a white background.
            canvas.drawColor(Color.WHITE);
            canvas.save();
            canvas.translate(0.0F, 0.0F);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            // Moves the origin to 2 px below the source image so the layout draws under it rather
            // than over it; for a 60 px image the caption starts at y = 62.
            canvas.translate(0.0F, bitmap.getHeight() + 2);
            layout.draw(canvas);
            canvas.restore();
            // The source is released only after it has been copied onto the new canvas. If an
            // exception occurs earlier, the input is not recycled and the new bitmap is still
            // returned.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap2;
    }

    /**
     * Encodes content as a Code 39 barcode with ZXing and converts the module matrix into an
     * opaque black-and-white ARGB bitmap, optionally captioned with the same text. Returns null
     * for empty content or when encode throws WriterException; other runtime exceptions are not
     * caught here.
     */
    private static Bitmap createCode39Bitmap(String content, int qrWidth, int qrHeight, boolean showBarCode) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 编码时直接指定大小，避免生成图片后再缩放导致模糊
        BitMatrix matrix = null;
        int width;
        int height;
        Map<EncodeHintType, Object> hists = new HashMap<EncodeHintType, Object>();
        hists.put(EncodeHintType.CHARACTER_SET, "utf-8");

        // 容错级别
        hists.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // The target width and height go straight to encode so the bars are laid out at print
            // size. The returned matrix width becomes the image width, while the image height is
            // taken from qrHeight rather than from the matrix.
            matrix = writer.encode(content, BarcodeFormat.CODE_39, qrWidth, qrHeight, hists);
            width = matrix.getWidth();
            height = qrHeight;
            // Row-major pixel buffer: point (x, y) goes to index y * width + x, so with a
            // 300-module-wide matrix the point (5, 2) lands at 605. Set modules become opaque
            // black and all others opaque white.
            int[] pixels = new int[width * height];
            // 逐行逐列把矩阵转换为黑白像素
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成条形码图片，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // 显示条形码底部文本
            if (showBarCode) {
                // addCaption recycles the plain barcode and returns a 28 px taller image, and that
                // captioned image is what the caller receives.
                bitmap = addCaption(bitmap, content);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException. buildOrderBarcode treats null as no barcode, and
        // the bill then skips the image.
        return null;
    }

    /**
     * ********************************** 对账单 ******************************************
     */
    public static List<byte[]> buildCheckReceipt(Check check, PrintInfoVo.DataBean posPrinterInfo) {
        // Builds the daily check slip: a centred title, shop and operator lines, the covered time
        // range, one block per shift, summed totals, a payment breakdown, and per-order and
        // per-person averages, ending with a cut. The result is a fresh list that begins with
        // initPrinter(), unlike buildBillReceipt, which appends to a list the caller passes in.
        IPrinterCmd printer = PrinterCmdManager.getCmd(posPrinterInfo.printDeviceModel);
        IPrinterStringUtils printerString = new PrinterStringUtils(printer);

        List<byte[]> byteList = new ArrayList<>();
        byteList.add(printer.initPrinter());
        // The utils swap must happen before any width-dependent call, because every later
        // printTwoData, getMaxLength and getBreakUpOneLine call reads its widths from
        // printerString. printSide(true) goes with the 58 utils and printSide(false) with the
        // default ones.
        if (posPrinterInfo.is58Printer()) {
            printerString = new PrinterString58Utils(printer);
            byteList.add(printer.printSide(true));
        } else {
            byteList.add(printer.printSide(false));
        }
        byteList.add(printer.getFontSizeCmd(FontSize.N));
        byteList.add(printer.getLineSizeCmd(LineSize.M));
        byteList.add(printer.getWordSpaceSizeCmd(WordSpaceSize.N));
        byteList.add(printerString.selectAlignment(Alignment.C));
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.check_detail)));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getWordSpaceSizeCmd(WordSpaceSize.M));
        byteList.add(printer.getFontSizeCmd(FontSize.M));

        byteList.add(printerString.selectAlignment(Alignment.L));

        String shopNameStr = SolsaTiaApplication.getInstance().getString(R.string.bra_name) + SolsaTiaApplication.getShopName();
        // The shop name is first rendered by PrinterBitmapUtils.getTextCmd as one command sized to
        // the page width. Only when that returns null is it printed as text, split by
        // processLongString into chunks of at most getMaxLength() bytes when it is longer than
        // that.
        byte[] shopNameCmd = PrinterBitmapUtils.getTextCmd(printer, shopNameStr, printerString.getPageWidth(), 25, 0);//process shop name
        if (shopNameCmd != null) {
            byteList.add(shopNameCmd);
        } else if (IPrinterStringUtils.getBytesLength(shopNameStr) > printerString.getMaxLength()) {
            List<String> list = IPrinterStringUtils.processLongString(shopNameStr, printerString.getMaxLength());
            for (int i = 0; i < list.size(); i++) {
                byteList.add(printer.getPrintTextCmd(list.get(i)));
                byteList.add(printer.getChangeLineCmd());
            }
        } else {
            byteList.add(printer.getPrintTextCmd(shopNameStr));
            byteList.add(printer.getChangeLineCmd());
        }

        // Operator name and number come from the logged-in account, so getAccount().data must be
        // set before this builder runs.
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.bra_user_name) + SolsaTiaApplication.getAccount().data.braUserName + "   "
                + SolsaTiaApplication.getInstance().getString(R.string.bra_user_code) + SolsaTiaApplication.getAccount().data.usrNo));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.check_daliy_time)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd("    "));
        // A zero begin time prints checkTime instead and a zero end time prints createTime
        // instead, so the range line still shows two timestamps when the check lacks explicit
        // bounds.
        long startTime = check.data.beginTime == 0L ? check.data.checkTime : check.data.beginTime;
        long endTime = check.data.endTime == 0L ? check.data.createTime : check.data.endTime;
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.time_from) + CommonTools.getFNBFormantTime1(startTime)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd("    "));
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.time_to) + CommonTools.getFNBFormantTime1(endTime)));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpOneLine()));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getChangeLineCmd());

        double totalDiscount, totalReceived, totalCash, totalOtherCash, totalConsumer, totalAllDishes;

        // Each shift record prints its operator, its own time range and seven amounts, then a
        // separator. Six of those amounts are summed for the totals block; blankoutAmount is
        // printed per shift but not summed. With no records the loop is skipped.
        if (check.data.dayCheckShiftDetailList != null && check.data.dayCheckShiftDetailList.size() > 0) {
            // Each total is later printed under the same label as the per-shift field it sums.
            // totalReceived sums takeoutSaleAmount for the takeaway line, totalCash sums
            // receiveMoney for the total-sales line, totalOtherCash sums cashIncomeAmount, and
            // totalConsumer sums otherIncomeAmount.
            totalDiscount = totalReceived = totalCash = totalOtherCash = totalConsumer = totalAllDishes = 0;
            for (Check.CheckItem item : check.data.dayCheckShiftDetailList) {
                totalDiscount += item.discountAmount;
                totalReceived += item.takeoutSaleAmount;
                totalCash += item.receiveMoney;
                totalOtherCash += item.cashIncomeAmount;
                totalConsumer += item.otherIncomeAmount;
                totalAllDishes += item.diningroomSaleAmount;

                byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.check_people) + item.operatorCode));
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.time_from) + CommonTools.getFNBFormantTime1(item.businessTime)));
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.time_to) + CommonTools.getFNBFormantTime1(item.changeTime)));
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.discount_all_amount), MoneyUtils.formatMoney(item.discountAmount), 1)));
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.order_return_all_amount), MoneyUtils.formatMoney(item.blankoutAmount), 1)));
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.sum_at_room), MoneyUtils.formatMoney(item.diningroomSaleAmount), 1)));
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.sum_take_away), MoneyUtils.formatMoney(item.takeoutSaleAmount), 1)));
                byteList.add(printer.getChangeLineCmd());

                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.home_report_total_sale), MoneyUtils.formatMoney(item.receiveMoney), 1)));
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.cash_income), MoneyUtils.formatMoney(item.cashIncomeAmount), 1)));
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.other_income), MoneyUtils.formatMoney(item.otherIncomeAmount), 1)));
                byteList.add(printer.getChangeLineCmd());

                byteList.add(printer.getPrintTextCmd(printerString.getBreakUpOneLine()));
                byteList.add(printer.getChangeLineCmd());
            }
        } else {
            // The totals must be assigned on this branch too, because Java requires definite
            // assignment before the totals block reads them; an empty shift list therefore prints
            // a totals block of zeros.
            totalDiscount = totalReceived = totalCash = totalOtherCash = totalConsumer = totalAllDishes = 0;
        }

        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.home_report_total_money)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.discount_all_amount), MoneyUtils.formatMoney(totalDiscount), 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.sum_at_room), MoneyUtils.formatMoney(totalAllDishes), 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.sum_take_away), MoneyUtils.formatMoney(totalReceived), 1)));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.home_report_total_sale), MoneyUtils.formatMoney(totalCash), 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.cash_income), MoneyUtils.formatMoney(totalOtherCash), 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.other_income), MoneyUtils.formatMoney(totalConsumer), 1)));
        byteList.add(printer.getChangeLineCmd());


        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpOneLine()));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getFontSizeCmd(FontSize.N));

        // Second section heading, centred at FontSize.N like the slip title. The body then returns
        // to WordSpaceSize.M, FontSize.M and Alignment.L before the payment lines.
        byteList.add(printerString.selectAlignment(Alignment.C));
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.check_receive_money_detail)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getWordSpaceSizeCmd(WordSpaceSize.M));
        byteList.add(printer.getFontSizeCmd(FontSize.M));

        byteList.add(printerString.selectAlignment(Alignment.L));

        int orderTotalNum = check.data.orderQuantity;
        // When need_enter_people_number is on (default true), the order count shares a line with
        // the diner count through printTwoDataCenter; otherwise only the order count prints. The
        // same preference gates the per-person average at the end.
        if (PrefsUtils.getBoolean2("need_enter_people_number", true)) {
            byteList.add(printer.getPrintTextCmd(printerString.printTwoDataCenter(SolsaTiaApplication.getInstance().getString(R.string.order_amount) + ":" + MoneyUtils.formatAmount(orderTotalNum),
                    SolsaTiaApplication.getInstance().getString(R.string.people_amount) + ":" + (check.data.dinerQuantity))));
        } else {
            byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.order_amount) + ":" + MoneyUtils.formatAmount(orderTotalNum)));
        }
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(
                printerString.printTwoDataCenter(SolsaTiaApplication.getInstance().getString(R.string.cash) + ":" + MoneyUtils.formatAmount(check.data.cash),
                        SolsaTiaApplication.getInstance().getString(R.string.swipe_card) + ":" + MoneyUtils.formatAmount(check.data.card))));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(printerString.printTwoDataCenter(
                SolsaTiaApplication.getInstance().getString(R.string.check_daliy_other_pay_way) + MoneyUtils.formatAmount(check.data.wallet),
                String.format(SolsaTiaApplication.getInstance().getString(R.string.yy_card_history), MoneyUtils.formatAmount(check.data.yykAmount)))));
        byteList.add(printer.getChangeLineCmd());

        // Custom payment types print two per line. count advances by two when a partner exists
        // (once inside the branch and once after it) and by one for a trailing odd entry. With
        // three entries, entries 0 and 1 share a line and entry 2 prints alone.
        if (check.data.customPayList != null && check.data.customPayList.size() > 0) {
            int count = 0;
            List<Check.CheckCustomPayType> payTypes = check.data.customPayList;
            while (count < payTypes.size()) {
                Check.CheckCustomPayType item = payTypes.get(count);
                if (count + 1 < payTypes.size()) {
                    Check.CheckCustomPayType nextItem = payTypes.get(count + 1);
                    byteList.add(printer.getPrintTextCmd(printerString.printTwoDataCenter(item.name + ":" + MoneyUtils.formatAmount(item.amount),
                            nextItem.name + ":" + MoneyUtils.formatAmount(nextItem.amount))));
                    byteList.add(printer.getChangeLineCmd());
                    count++;
                } else {
                    byteList.add(printer.getPrintTextCmd(item.name + ":" + MoneyUtils.formatAmount(item.amount)));
                    byteList.add(printer.getChangeLineCmd());
                }
                count++;
            }
        }

        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpOneLine()));
        byteList.add(printer.getChangeLineCmd());
        // The average per order is receiveAmount divided by orderQuantity, with a literal "0" when
        // there are no orders so nothing is divided by zero. For 250 received over 10 orders it
        // prints formatAmount(25.0).
        double orderPriceNum = check.data.receiveAmount;
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.print_service_class_one_order_cost)
                + (orderTotalNum == 0 ? "0" : MoneyUtils.formatAmount(orderPriceNum / (double) orderTotalNum))));
        byteList.add(printer.getChangeLineCmd());

        // The average per diner divides the same receiveAmount by dinerQuantity and uses
        // formatPrice rather than formatAmount. A zero diner count prints "0", and the division is
        // floating-point because orderPriceNum is a double.
        if (PrefsUtils.getBoolean2("need_enter_people_number", true)) {
            byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.print_service_class_one_people_cost)
                    + (check.data.dinerQuantity == 0 ? "0" : MoneyUtils.formatPrice(orderPriceNum / check.data.dinerQuantity))));
            byteList.add(printer.getChangeLineCmd());
        }

        byteList.add(printer.getCutPageCmd());

        return byteList;
    }

    /**
     * ********************************** 后厨单 ******************************************
     */
    public static List<byte[]> buildKitchenTicket(DocDetailedVo docDetailedVo, PrintInfoVo.DataBean posPrinterInfo) {
        // Builds the kitchen ticket for one printer from the items under its managerId;
        // order-level flags decide whether this is an add-on, transfer, refund or plain ticket and
        // which items print. With printType 0 it returns one combined ticket; otherwise it returns
        // one slip per item that produced slip rows, each made of a header copy, that item's rows
        // and a shared footer. An empty list means nothing to print.
        IPrinterCmd printer = PrinterCmdManager.getCmd(posPrinterInfo.printDeviceModel);
        IPrinterStringUtils printerString = new PrinterStringUtils(printer);

        List<byte[]> byteList = new ArrayList<>();
        // Holds one list per entry of goodsVoList, in the same order, and is filled only when
        // printType is not 0. Index i always refers to item i, which is why skipped items are
        // cleared rather than removed.
        List<List<byte[]>> eachPackageBytes = new ArrayList<>();

        byteList.add(printer.initPrinter());
        
        // 蜂鸣
        if ("1".equals(PrefsUtils.getString3("KEY_KITCHEN_SOUND")) &&
                (posPrinterInfo.printType == 0 || !"1".equals(PrefsUtils.getString3("KEY_KITCHEN_SOUND_TIME")))) {
            // The beep goes into the shared header when KEY_KITCHEN_SOUND is "1" and either
            // printType is 0 or KEY_KITCHEN_SOUND_TIME is not "1". In per-item mode the header is
            // copied into every slip, so each slip beeps; with both keys "1" a single beep is
            // added instead at the front of the per-item output.
            byteList.add(printer.getSoundCmd(3, 2));
        }

        if (posPrinterInfo.is58Printer()) {
            printerString = new PrinterString58Utils(printer);
            byteList.add(printer.printSide(true));
        } else {
            byteList.add(printer.printSide(false));
        }

        byteList.add(printerString.selectAlignment(Alignment.L));
        byteList.add(printer.getWordSpaceSizeCmd(WordSpaceSize.M));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getFontSizeCmd(FontSize.M));
        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpLine()));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getFontSizeCmd(FontSize.N));

        String titleAddStr = "";
        String deskNoStr = "";
        // Desk label rules: a preset table code prints as is, and any other code gets the
        // desk-number prefix. With no code, a diningWay containing "togo" prints the package_home
        // label, and any other way prints the prefix with formatTableCode applied to the blank
        // code. diningWay is dereferenced here, so it must be non-null whenever tableCode is
        // blank.
        if (!StringParseUtils.isBlank(docDetailedVo.data.tableCode)) {
            if (SolsaTiaApplication.isPresetTable(docDetailedVo.data.tableCode)) {
                deskNoStr = docDetailedVo.data.tableCode;
            } else {
                deskNoStr = SolsaTiaApplication.getInstance().getString(R.string.print_desktop_number) + docDetailedVo.data.tableCode;
            }
        } else {
            if (docDetailedVo.data.diningWay.contains("togo")) {
                deskNoStr = SolsaTiaApplication.getInstance().getString(R.string.package_home);
            } else {
                deskNoStr = SolsaTiaApplication.getInstance().getString(R.string.print_desktop_number) + MoneyUtils.formatTableCode(docDetailedVo.data.tableCode, SolsaTiaApplication.getInstance());
            }
        }

        // isAddTaste is set when some item has isNewAdd 1 on an order with isAddProduct 1, and
        // headItem then holds the last such item because the loop keeps overwriting it.
        // isBackTaste means some newly added item carries a source table or source serial.
        // backTasteBlock means the order is refunded and at least one item has isNewAdd 2.
        boolean isAddTaste = false;
        boolean isBackTaste = false;
        boolean backTasteBlock = false;
        DocDetailedVo.GoodsVo headItem = null;
        if (docDetailedVo.data.orderItemList != null) {
            for (DocDetailedVo.GoodsVo item : docDetailedVo.data.orderItemList) {
                if (item.isNewAdd == 1) {
                    if (docDetailedVo.data.isAddProduct == 1) {
                        headItem = item;
                        isAddTaste = true;
                    }

                    if (!StringParseUtils.isBlank(item.sourceTableCode) || !StringParseUtils.isBlank(item.sourceOrderSerialNo)) {
                        isBackTaste = true;
                    }
                }
            }
        }
        if (docDetailedVo.data.isRefund != 0 && docDetailedVo.data.orderItemList != null) {
            for (DocDetailedVo.GoodsVo item : docDetailedVo.data.orderItemList) {
                if (item.isNewAdd == 2) {
                    backTasteBlock = true;
                    break;
                }
            }
        }

        // The back-food suffix is added for a refund block, for a refunded non-add-on order
        // printed in full (isPrintKitchenAll), or when isPrintBack is set. Suffixes then follow in
        // a fixed order: back food, add food, reprint, then changed-order, which needs orderMode 2
        // plus either a transfer item or a reprint.
        if (backTasteBlock || (docDetailedVo.data.isRefund != 0 && !isAddTaste && docDetailedVo.data.isPrintKitchenAll) || docDetailedVo.data.isPrintBack) {
            deskNoStr += (docDetailedVo.data.isRefund == 1 ? "" : "") + SolsaTiaApplication.getInstance().getString(R.string.print_back_food);
        }

        if (isAddTaste) {
            deskNoStr += SolsaTiaApplication.getInstance().getString(R.string.print_add_food);
        }

        if (docDetailedVo.data.rePrint) {
            deskNoStr += SolsaTiaApplication.getInstance().getString(R.string.print_reprint);
        }

        if (docDetailedVo.data.orderMode == 2 && (isBackTaste || docDetailedVo.data.rePrint)) {
            deskNoStr += SolsaTiaApplication.getInstance().getString(R.string.had_bean_change_order);
        }

        byteList.add(printer.getLineSizeCmd(LineSize.N));

        // The desk label wraps at half of getMaxLength() bytes, the halved limit this ticket uses
        // for header and footer lines, with each chunk on its own line. With getMaxLength() 48, a
        // 30-byte label exceeds 24 and is split by processLongString.
        if (!StringParseUtils.isBlank(deskNoStr)) {
            if (IPrinterStringUtils.getBytesLength(deskNoStr) > printerString.getMaxLength() / 2) {
                List<String> list = IPrinterStringUtils.processLongString(deskNoStr, printerString.getMaxLength() / 2);
                for (int i = 0; i < list.size(); i++) {
                    byteList.add(printer.getPrintTextCmd(list.get(i)));
                    byteList.add(printer.getChangeLineCmd());
                }
            } else {
                byteList.add(printer.getPrintTextCmd(deskNoStr));
                byteList.add(printer.getChangeLineCmd());
            }
        }

        // Title line: the bring-out label appears when diningWay is "takeout" and there is no
        // add-on head item, or when the head item itself is takeout; a togo order gets no label.
        // The serial follows when present, so the line may hold the label only, the serial only,
        // both, or nothing, and then no line prints.
        if (("takeout".equals(docDetailedVo.data.diningWay) && headItem == null) || (headItem != null && headItem.isTakeout == 1)) {
            titleAddStr = SolsaTiaApplication.getInstance().getString(R.string.eat_type_bring_out) + "  ";
        } else if (docDetailedVo.data.diningWay.contains("togo")) {
            titleAddStr = "";
        }

        if (!StringParseUtils.isBlank(docDetailedVo.data.orderSerialNo)) {
            titleAddStr += SolsaTiaApplication.getInstance().getString(R.string.searial_no2);
            titleAddStr += docDetailedVo.data.orderSerialNo;
        }

        int titleAddStrCmdIndex = -1;// 记录外带/流水号所在行的位置，分单打印时再替换
        if (!StringParseUtils.isBlank(titleAddStr)) {
            // Records the index of the title's text command, not its line feed, so per-item copies
            // can overwrite just that element. The index stays -1 when no title line was printed.
            titleAddStrCmdIndex = byteList.size();
            byteList.add(printer.getPrintTextCmd(titleAddStr));
            byteList.add(printer.getChangeLineCmd());
        }

        // The reservation time is trimmed: everything up to the first "/" is dropped, then only
        // the first two ":"-separated parts are kept. For example "AA/BB 10:15:20" becomes "BB
        // 10:15:20" and then "BB 10:15". Other formats pass through unchanged, and a null result
        // prints as "null" through string concatenation.
        if (docDetailedVo.data.bespeakStartTime > 0) {
            String time = DateUtils.getFNBFormantTime("" + docDetailedVo.data.bespeakStartTime);
            if (time != null && time.contains("/")) time = time.substring(time.indexOf("/") + 1, time.length());
            if (time != null && time.contains(":")) {
                String[] strings = time.split(":");
                if (strings.length >= 2) {
                    time = strings[0] + ":" + strings[1];
                }
            }
            String str = SolsaTiaApplication.getInstance().getString(R.string.user_reserve_time) + "(" + time + ")";
            if (IPrinterStringUtils.getBytesLength(str) > printerString.getMaxLength() / 2) {
                List<String> list = IPrinterStringUtils.processLongString(str, printerString.getMaxLength() / 2);
                for (int i = 0; i < list.size(); i++) {
                    byteList.add(printer.getPrintTextCmd(list.get(i)));
                    byteList.add(printer.getChangeLineCmd());
                }
            } else {
                byteList.add(printer.getPrintTextCmd(str));
                byteList.add(printer.getChangeLineCmd());
            }
        }

        // Column header for the name and quantity columns, printed at FontSize.M; item rows later
        // fill the quantity column with numStr through printTwoData.
        byteList.add(printer.getFontSizeCmd(FontSize.M));
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.consume_menu), SolsaTiaApplication.getInstance().getString(R.string.consume_num))));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getLineSizeCmd(LineSize.N));
        byteList.add(printer.getFontSizeCmd(FontSize.N));

        // When no items are routed to this printer's managerId, the header built so far is
        // discarded and an empty list is returned. The check runs before the per-item copies
        // below, so no copies are made for an empty ticket.
        if (docDetailedVo.data.orderItemByIpMap == null || docDetailedVo.data.orderItemByIpMap.get(posPrinterInfo.managerId) == null || docDetailedVo.data.orderItemByIpMap.get(posPrinterInfo.managerId).size() <= 0) {
            byteList.clear();
            return byteList;
        }

        List<DocDetailedVo.GoodsVo> goodsVoList = docDetailedVo.data.orderItemByIpMap.get(posPrinterInfo.managerId);

        // Copies are taken after the whole header and column line are in byteList and before any
        // item row is added. Each copy is a new list sharing the same byte arrays, so later
        // appends to byteList do not reach the copies.
        if (posPrinterInfo.printType != 0) { // 分批打印：每个菜品复制一份头部，并替换外带/流水号行
            for (int i = 0; i < goodsVoList.size(); i++) {
                List<byte[]> nextItem = new ArrayList<>(byteList);
                String typeStr = "";
                // The bring-out label is rebuilt from each item's own isTakeout, and only when a
                // title line exists. typeStr can be non-blank only when titleAddStrCmdIndex is
                // set: a serial alone makes titleAddStr non-blank, and the takeout part checks the
                // index, so set never receives -1.
                if (titleAddStrCmdIndex != -1 && goodsVoList.get(i).isTakeout == 1) {
                    typeStr += SolsaTiaApplication.getInstance().getString(R.string.eat_type_bring_out) + "  ";
                }

                if (!StringParseUtils.isBlank(docDetailedVo.data.orderSerialNo)) {
                    typeStr += SolsaTiaApplication.getInstance().getString(R.string.searial_no2);
                    typeStr += docDetailedVo.data.orderSerialNo;
                }

                if (!StringParseUtils.isBlank(typeStr)) {
                    // When typeStr is blank the copy keeps the shared title line. This happens
                    // when the title held only the order-level bring-out label, there is no
                    // serial, and the item is not takeout, so that slip still shows the
                    // order-level label.
                    nextItem.set(titleAddStrCmdIndex, printer.getPrintTextCmd(typeStr));
                }

                eachPackageBytes.add(nextItem);
            }
        }

        List<byte[]> listBufferItem = new ArrayList<>();
        // Holds the createTime of the first wanted item, taken before that item's branch runs.
        // Later new items with a greater createTime on an add-product order get the add-to-order
        // marker.
        long createTime = -1;
        boolean anyPrinted = false;
        // Holds the group name of the last printed row; appendGroupSeparator compares it with the
        // next row's group to decide whether a separator line goes first.
        String previousGroupName = null;
        for (int i = 0; i < goodsVoList.size(); i++) {
            List<byte[]> eachBytesTmp = new ArrayList<>();
            DocDetailedVo.GoodsVo goodsVo = goodsVoList.get(i);
            // Items flagged isWantPrint 0 produce nothing. In per-item mode their prepared slip is
            // cleared, so the final assembly skips it while index alignment is kept.
            if (goodsVo.isWantPrint == 0) {
                if (posPrinterInfo.printType != 0) {
                    eachPackageBytes.get(i).clear();
                }
                continue;
            }

            // An item counts as a returned dish when it belongs to a refund block (isNewAdd 2), or
            // when isPrintBack is set and it has a refunded quantity.
            boolean isRebackTaste = (backTasteBlock && goodsVo.isNewAdd == 2) || (docDetailedVo.data.isPrintBack && goodsVo.refundQuantity > 0);
            if (createTime == -1) {
                createTime = goodsVo.createTime;
            }

            // Add-on or transfer tickets print only new items (isNewAdd 1) in full. When a refund
            // block or isPrintBack also applies, other items print only if they are returned
            // dishes, through appendGoodsItem. Any other item adds nothing, and its slip is
            // cleared later.
            if (isAddTaste || isBackTaste) { // 加菜或者他店单
                if (goodsVo.isNewAdd == 1) {//新的菜品
                    // A package header names its own group: parentName is set from printName,
                    // falling back to productName, and this writes into the caller's GoodsVo
                    // before the separator check reads it.
                    if (goodsVo.productPackages != null && goodsVo.productPackages.size() > 0) {
                        goodsVo.parentName = goodsVo.printName != null ? goodsVo.printName : goodsVo.productName;
                    }
                    appendGroupSeparator(byteList, previousGroupName, goodsVo.parentName, goodsVo, printerString);
                    previousGroupName = goodsVo.parentName;
                    // Rows start with "[ ]" followed by the print or product name; a home package
                    // drops the prefix and shows the bare name.
                    StringBuilder goodsName = new StringBuilder("[ ]");
                    if (goodsVo.isHomePackage) {
                        goodsName = new StringBuilder(goodsVo.printName != null ? goodsVo.printName : goodsVo.productName);
                    } else {
                        goodsName.append(goodsVo.printName != null ? goodsVo.printName : goodsVo.productName);
                    }

                    StringBuilder tasteStr = new StringBuilder();
                    // Tastes become one suffix such as "  --Hot,Sweet": each name is followed by a
                    // comma and the last comma is cut off. A null or empty taste list leaves the
                    // builder empty, which skips the taste lines below.
                    if (goodsVo.tasteList != null && goodsVo.tasteList.size() > 0) {
                        tasteStr.append("  --");
                        for (DocDetailedVo.TastyVo tastes : goodsVo.tasteList) {
                            tasteStr.append(tastes.tasteName).append(",");
                        }
                        tasteStr = new StringBuilder(tasteStr.substring(0, tasteStr.length() - 1));
                    }

                    // Only items created after the baseline on add-product orders get the marker.
                    // The first wanted item never gets it, because its time equals the baseline
                    // rather than exceeding it.
                    if (goodsVo.createTime > createTime && docDetailedVo.data.isAddProduct == 1) {
                        goodsName.append(SolsaTiaApplication.getInstance().getString(R.string.print_add_food_to_order));
                    }

                    // Per-row takeout and dine-in marks are added only when printType is 0 and the
                    // item differs from the title: a takeout item under a non-takeout title, or a
                    // dine-in item under a takeout title. In per-item mode each slip's title
                    // carries the item's own takeout status instead.
                    if (!titleAddStr.contains(SolsaTiaApplication.getInstance().getString(R.string.eat_type_bring_out)) && goodsVo.isTakeout == 1 && posPrinterInfo.printType == 0) {
                        goodsName.append(SolsaTiaApplication.getInstance().getString(R.string.waidaikh));
                    }

                    if (titleAddStr.contains(SolsaTiaApplication.getInstance().getString(R.string.eat_type_bring_out)) && goodsVo.isTakeout == 0 && posPrinterInfo.printType == 0) {
                        goodsName.append(SolsaTiaApplication.getInstance().getString(R.string.neiyongny));
                    }

                    // Package components ordered more than once get " X", their quantity and the
                    // each label, for example " X2" followed by that label.
                    if (goodsVo.isFromPackage && goodsVo.quantity > 1) {
                        goodsName.append(" X").append(goodsVo.quantity).append(SolsaTiaApplication.getInstance().getString(R.string.each));
                    }

                    //加菜/转台/外带纸质卡
                    if (!StringParseUtils.isBlank(goodsVo.sourceTableCode) || !StringParseUtils.isBlank(goodsVo.sourceOrderSerialNo)) {
                        // Transferred items show where they came from: the source table code with
                        // the desk label, then the source serial number, inside parentheses.
                        // Either part is omitted when blank.
                        goodsName.append("(").append(SolsaTiaApplication.getInstance().getString(R.string.food_come_from));
                        if (!StringParseUtils.isBlank(goodsVo.sourceTableCode)) {
                            goodsName.append(goodsVo.sourceTableCode).append(SolsaTiaApplication.getInstance().getString(R.string.desktop));
                        }

                        if (!StringParseUtils.isBlank(goodsVo.sourceOrderSerialNo)) {
                            goodsName.append(goodsVo.sourceOrderSerialNo);
                        }
                        goodsName.append(")");
                    }

                    byteList.add(printer.getLineSizeCmd(LineSize.N));
                    byteList.add(printer.getFontSizeCmd(FontSize.N));

                    // The quantity column shows units still owed to the kitchen: 3 ordered with 1
                    // refunded prints 2.
                    String numStr = String.valueOf(goodsVo.productQuantity - goodsVo.refundQuantity);
                    // Names longer than half of getMaxLengthInTow() bytes are split. The first
                    // chunk shares a line with the quantity, and each remaining chunk follows on
                    // its own line after a line feed.
                    if (IPrinterStringUtils.getBytesLength(goodsName.toString()) > printerString.getMaxLengthInTow() / 2) {
                        List<String> list = IPrinterStringUtils.processLongString(goodsName.toString(), printerString.getMaxLengthInTow() / 2);
                        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(list.get(0), numStr, 2)));
                        for (int j = 1; j < list.size(); j++) {
                            String text = list.get(j);
                            byteList.add(printer.getChangeLineCmd());
                            byteList.add(printer.getPrintTextCmd(text));
                        }
                    } else {
                        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(goodsName.toString(), numStr, 2)));
                    }

                    byteList.add(printer.getChangeLineCmd());

                    // These lines go to the slip only. A package component first gets its parent
                    // package name and parentQuantity there, so its slip also shows which package
                    // it belongs to.
                    if (goodsVo.isFromPackage) {
                        eachBytesTmp.add(printer.getLineSizeCmd(LineSize.N));
                        eachBytesTmp.add(printer.getFontSizeCmd(FontSize.N));
                        eachBytesTmp.add(printer.getPrintTextCmd(printerString.printTwoData(goodsVo.parentName, String.valueOf(goodsVo.parentQuantity), 2)));
                        eachBytesTmp.add(printer.getChangeLineCmd());
                    }

                    // Only items without package contents get their own row on the slip. A package
                    // header with contents adds no slip row of its own, so without tastes its slip
                    // stays empty and is cleared after the branch.
                    if (goodsVo.productPackages == null || goodsVo.productPackages.size() == 0) {
                        eachBytesTmp.add(printer.getLineSizeCmd(LineSize.N));
                        eachBytesTmp.add(printer.getFontSizeCmd(FontSize.N));
                        if (IPrinterStringUtils.getBytesLength(goodsName.toString()) > printerString.getMaxLengthInTow() / 2) {
                            List<String> list = IPrinterStringUtils.processLongString(goodsName.toString(), printerString.getMaxLengthInTow() / 2);
                            eachBytesTmp.add(printer.getPrintTextCmd(printerString.printTwoData(list.get(0), numStr, 2)));
                            for (int j = 1; j < list.size(); j++) {
                                String text = list.get(j);
                                eachBytesTmp.add(printer.getChangeLineCmd());
                                eachBytesTmp.add(printer.getPrintTextCmd(text));
                            }
                        } else {
                            eachBytesTmp.add(printer.getPrintTextCmd(printerString.printTwoData(goodsName.toString(), numStr, 2)));
                        }
                        eachBytesTmp.add(printer.getChangeLineCmd());
                    }

                    // Taste text goes to both the combined ticket and the slip, wrapped at
                    // (getMaxLength() - 4) / 2 bytes; with getMaxLength() 48 that is 22 bytes per
                    // line.
                    if (tasteStr.length() > 0) {
                        byteList.add(printer.getLineSizeCmd(LineSize.N));
                        byteList.add(printer.getFontSizeCmd(FontSize.N));
                        if (IPrinterStringUtils.getBytesLength(tasteStr.toString()) > (printerString.getMaxLength() - 4) / 2) {
                            List<String> list = IPrinterStringUtils.processLongString(tasteStr.toString(), (printerString.getMaxLength() - 4) / 2);
                            for (int j = 0; j < list.size(); j++) {
                                byteList.add(printer.getPrintTextCmd(list.get(j)));
                                byteList.add(printer.getChangeLineCmd());
                            }
                        } else {
                            byteList.add(printer.getPrintTextCmd(tasteStr.toString()));
                            byteList.add(printer.getChangeLineCmd());
                        }

                        eachBytesTmp.add(printer.getLineSizeCmd(LineSize.N));
                        eachBytesTmp.add(printer.getFontSizeCmd(FontSize.N));
                        if (IPrinterStringUtils.getBytesLength(tasteStr.toString()) > (printerString.getMaxLength() - 4) / 2) {
                            List<String> list = IPrinterStringUtils.processLongString(tasteStr.toString(), (printerString.getMaxLength() - 4) / 2);
                            for (int j = 0; j < list.size(); j++) {
                                eachBytesTmp.add(printer.getPrintTextCmd(list.get(j)));
                                eachBytesTmp.add(printer.getChangeLineCmd());
                            }
                        } else {
                            eachBytesTmp.add(printer.getPrintTextCmd(tasteStr.toString()));
                            eachBytesTmp.add(printer.getChangeLineCmd());
                        }
                    }
                    anyPrinted = true;
                } else if (backTasteBlock || docDetailedVo.data.isPrintBack) {//退菜
                    if (isRebackTaste) {
                        if (goodsVo.productPackages != null && goodsVo.productPackages.size() > 0) {
                            goodsVo.parentName = goodsVo.printName != null ? goodsVo.printName : goodsVo.productName;
                        }
                        appendGroupSeparator(byteList, previousGroupName, goodsVo.parentName, goodsVo, printerString);
                        previousGroupName = goodsVo.parentName;
                        appendGoodsItem(titleAddStr, posPrinterInfo, byteList, eachBytesTmp, goodsVo, printerString);
                        anyPrinted = true;
                    }
                }

            } else {//原单 正常打印
                // Plain ticket: with no refund block and no isPrintBack, every wanted item prints,
                // with any refunded count shown in its name. Otherwise only returned dishes print.
                if (!backTasteBlock && !docDetailedVo.data.isPrintBack) {
                    if (goodsVo.productPackages != null && goodsVo.productPackages.size() > 0) {
                        goodsVo.parentName = goodsVo.printName != null ? goodsVo.printName : goodsVo.productName;
                    }

                    appendGroupSeparator(byteList, previousGroupName, goodsVo.parentName, goodsVo, printerString);
                    previousGroupName = goodsVo.parentName;
                    StringBuilder name = new StringBuilder("[ ]");
                    if (goodsVo.isHomePackage) {
                        name = new StringBuilder(goodsVo.printName != null ? goodsVo.printName : goodsVo.productName);
                    } else {
                        name.append(goodsVo.printName != null ? goodsVo.printName : goodsVo.productName);
                    }

                    StringBuilder tasteStr = new StringBuilder();
                    if (goodsVo.tasteList != null && goodsVo.tasteList.size() > 0) {
                        tasteStr.append("  --");
                        for (DocDetailedVo.TastyVo tastes : goodsVo.tasteList) {
                            tasteStr.append(tastes.tasteName).append(",");
                        }
                        tasteStr = new StringBuilder(tasteStr.substring(0, tasteStr.length() - 1));
                    }

                    if (!titleAddStr.contains(SolsaTiaApplication.getInstance().getString(R.string.eat_type_bring_out)) && goodsVo.isTakeout == 1 && posPrinterInfo.printType == 0) {
                        name.append(SolsaTiaApplication.getInstance().getString(R.string.waidaikh));
                    }

                    if (titleAddStr.contains(SolsaTiaApplication.getInstance().getString(R.string.eat_type_bring_out)) && goodsVo.isTakeout == 0 && posPrinterInfo.printType == 0) {
                        name.append(SolsaTiaApplication.getInstance().getString(R.string.neiyongny));
                    }

                    if (goodsVo.isFromPackage && goodsVo.quantity > 1) {
                        name.append(" X").append(goodsVo.quantity).append(SolsaTiaApplication.getInstance().getString(R.string.each));
                    }

                    // 退菜数量
                    if (goodsVo.refundQuantity > 0) {
                        // Shows the refunded count beside the name. For example, 3 ordered with 1
                        // returned prints the return label with X1 in parentheses and a quantity
                        // of 2.
                        name.append("(").append(SolsaTiaApplication.getInstance().getString(R.string.return_good)).append("X").append(goodsVo.refundQuantity).append(")");
                    }

                    //加菜/转台/外带纸质卡
                    if (!StringParseUtils.isBlank(goodsVo.sourceTableCode) || !StringParseUtils.isBlank(goodsVo.sourceOrderSerialNo)) {
                        name.append("(").append(SolsaTiaApplication.getInstance().getString(R.string.food_come_from));
                        if (!StringParseUtils.isBlank(goodsVo.sourceTableCode)) {
                            name.append(goodsVo.sourceTableCode).append(SolsaTiaApplication.getInstance().getString(R.string.desktop));
                        }

                        if (!StringParseUtils.isBlank(goodsVo.sourceOrderSerialNo)) {
                            name.append(goodsVo.sourceOrderSerialNo);
                        }
                        name.append(")");
                    }


                    byteList.add(printer.getLineSizeCmd(LineSize.N));
                    byteList.add(printer.getFontSizeCmd(FontSize.N));
                    String numStr = String.valueOf(goodsVo.productQuantity - goodsVo.refundQuantity);
                    if (IPrinterStringUtils.getBytesLength(name.toString()) > printerString.getMaxLengthInTow() / 2) {
                        List<String> list = IPrinterStringUtils.processLongString(name.toString(), printerString.getMaxLengthInTow() / 2);
                        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(list.get(0), numStr, 2)));
                        for (int j = 1; j < list.size(); j++) {
                            String text = list.get(j);
                            byteList.add(printer.getChangeLineCmd());
                            byteList.add(printer.getPrintTextCmd(text));
                        }
                    } else {
                        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(name.toString(), numStr, 2)));
                    }
                    byteList.add(printer.getChangeLineCmd());

                    if (goodsVo.isFromPackage) {
                        eachBytesTmp.add(printer.getLineSizeCmd(LineSize.N));
                        eachBytesTmp.add(printer.getFontSizeCmd(FontSize.N));
                        eachBytesTmp.add(printer.getPrintTextCmd(printerString.printTwoData(goodsVo.parentName, String.valueOf(goodsVo.parentQuantity), 2)));
                        eachBytesTmp.add(printer.getChangeLineCmd());
                    }

                    if (goodsVo.productPackages == null || goodsVo.productPackages.size() == 0) {
                        eachBytesTmp.add(printer.getLineSizeCmd(LineSize.N));
                        eachBytesTmp.add(printer.getFontSizeCmd(FontSize.N));
                        if (IPrinterStringUtils.getBytesLength(name.toString()) > printerString.getMaxLengthInTow() / 2) {
                            List<String> list = IPrinterStringUtils.processLongString(name.toString(), printerString.getMaxLengthInTow() / 2);
                            eachBytesTmp.add(printer.getPrintTextCmd(printerString.printTwoData(list.get(0), numStr, 2)));
                            for (int j = 1; j < list.size(); j++) {
                                String text = list.get(j);
                                eachBytesTmp.add(printer.getChangeLineCmd());
                                eachBytesTmp.add(printer.getPrintTextCmd(text));
                            }
                        } else {
                            eachBytesTmp.add(printer.getPrintTextCmd(printerString.printTwoData(name.toString(), numStr, 2)));
                        }
                        eachBytesTmp.add(printer.getChangeLineCmd());
                    }

                    if (tasteStr.length() > 0) {
                        byteList.add(printer.getLineSizeCmd(LineSize.N));
                        byteList.add(printer.getFontSizeCmd(FontSize.N));
                        if (IPrinterStringUtils.getBytesLength(tasteStr.toString()) > (printerString.getMaxLength() - 4) / 2) {
                            List<String> list = IPrinterStringUtils.processLongString(tasteStr.toString(), (printerString.getMaxLength() - 4) / 2);
                            for (int j = 0; j < list.size(); j++) {
                                byteList.add(printer.getPrintTextCmd(list.get(j)));
                                byteList.add(printer.getChangeLineCmd());
                            }
                        } else {
                            byteList.add(printer.getPrintTextCmd(tasteStr.toString()));
                            byteList.add(printer.getChangeLineCmd());
                        }

                        eachBytesTmp.add(printer.getLineSizeCmd(LineSize.N));
                        eachBytesTmp.add(printer.getFontSizeCmd(FontSize.N));
                        if (IPrinterStringUtils.getBytesLength(tasteStr.toString()) > (printerString.getMaxLength() - 4) / 2) {
                            List<String> list = IPrinterStringUtils.processLongString(tasteStr.toString(), (printerString.getMaxLength() - 4) / 2);
                            for (int j = 0; j < list.size(); j++) {
                                eachBytesTmp.add(printer.getPrintTextCmd(list.get(j)));
                                eachBytesTmp.add(printer.getChangeLineCmd());
                            }
                        } else {
                            eachBytesTmp.add(printer.getPrintTextCmd(tasteStr.toString()));
                            eachBytesTmp.add(printer.getChangeLineCmd());
                        }
                    }
                    anyPrinted = true;
                } else if (isRebackTaste) {
                    if (goodsVo.productPackages != null && goodsVo.productPackages.size() > 0) {
                        goodsVo.parentName = goodsVo.printName != null ? goodsVo.printName : goodsVo.productName;
                    }
                    appendGroupSeparator(byteList, previousGroupName, goodsVo.parentName, goodsVo, printerString);
                    previousGroupName = goodsVo.parentName;
                    appendGoodsItem(titleAddStr, posPrinterInfo, byteList, eachBytesTmp, goodsVo, printerString);
                    anyPrinted = true;
                }
            }

            // In per-item mode, item i's slip rows are appended after its header copy. The slip is
            // cleared when the item produced none, so only items with rows yield a slip.
            if (posPrinterInfo.printType != 0) {
                if (eachBytesTmp.size() > 0) {
                    eachPackageBytes.get(i).addAll(eachBytesTmp);
                } else {
                    eachPackageBytes.get(i).clear();
                }
            }
        }

        // If no row was printed, the whole ticket is dropped and an empty list is returned instead
        // of a header with no items.
        if (!anyPrinted) {
            byteList.clear();
            return byteList;
        }

        // Marks the printer as used for this order. It is set only after at least one row has
        // printed.
        posPrinterInfo.selected = true;
        // Index of the last body command, the line feed that ends the last printed row. The
        // per-item footer is taken from here, so every slip also receives that line feed before
        // the remark and desk lines.
        int lastPosition = byteList.size() - 1;
        byteList.add(printer.getFontSizeCmd(FontSize.N));
        // The order remark is skipped when a refund block is printed. Short remarks go through
        // printRight; longer ones are split at half of getMaxLength() bytes and printed one chunk
        // per line.
        if (docDetailedVo.data.orderRemark != null && !"".equals(docDetailedVo.data.orderRemark) && !backTasteBlock) {
            if (IPrinterStringUtils.getBytesLength(SolsaTiaApplication.getInstance().getString(R.string.print_remark) + docDetailedVo.data.orderRemark) > printerString.getMaxLength() / 2) {
                List<String> list = IPrinterStringUtils.processLongString(SolsaTiaApplication.getInstance().getString(R.string.print_remark) + docDetailedVo.data.orderRemark, printerString.getMaxLength() / 2);
                for (int j = 0; j < list.size(); j++) {
                    byteList.add(printer.getPrintTextCmd(list.get(j)));
                    byteList.add(printer.getChangeLineCmd());
                }
            } else {
                byteList.add(printer.getPrintTextCmd(printerString.printRight(SolsaTiaApplication.getInstance().getString(R.string.print_remark) + docDetailedVo.data.orderRemark, 2)));
                byteList.add(printer.getChangeLineCmd());
            }
        }

        // The desk label is repeated at the foot with the same halved wrap limit as in the header.
        if (IPrinterStringUtils.getBytesLength(deskNoStr) > printerString.getMaxLength() / 2) {
            List<String> list = IPrinterStringUtils.processLongString(deskNoStr, printerString.getMaxLength() / 2);
            for (int j = 0; j < list.size(); j++) {
                byteList.add(printer.getPrintTextCmd(list.get(j)));
                byteList.add(printer.getChangeLineCmd());
            }
        } else {
            byteList.add(printer.getPrintTextCmd(printerString.printRight(deskNoStr, 2)));
            byteList.add(printer.getChangeLineCmd());
        }
        byteList.add(printer.getFontSizeCmd(FontSize.M));

        byteList.add(printerString.selectAlignment(Alignment.L));

        byteList.add(printer.getLineSizeCmd(LineSize.M));
        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpLine()));
        byteList.add(printer.getChangeLineCmd());

        String waterName;
        String operatorName;
        // In all three branches the left column holds the current time. The right column shows the
        // operator_qrcode label for operator codes longer than 15 characters, the code itself for
        // shorter ones, and the account's user name when the code is null.
        if (docDetailedVo.data.operatorCode != null && docDetailedVo.data.operatorCode.length() > 15) {
            waterName = DeviceUtils.getNowTime();
            operatorName = SolsaTiaApplication.getInstance().getString(R.string.operator_qrcode);
        } else if (docDetailedVo.data.operatorCode != null) {
            waterName = DeviceUtils.getNowTime();
            operatorName = docDetailedVo.data.operatorCode;
        } else {
            waterName = DeviceUtils.getNowTime();
            operatorName = SolsaTiaApplication.getAccount().data.braUserName;
        }
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(waterName, operatorName)));
        byteList.add(printer.getChangeLineCmd());

        // The last text line pairs the order id with the printer's bill name, just before the cut.
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(docDetailedVo.data.orderId, posPrinterInfo.printBillsName)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getCutPageCmd());

        if (posPrinterInfo.printType != 0) {// 分批打印：每份末尾追加公共尾部
            // Per-item assembly: the footer view runs from lastPosition to the end of byteList,
            // including the cut. It is appended to every non-empty slip, so each slip ends with
            // its own cut, and the combined byteList is not returned in this mode.
            List<byte[]> listFinal = new ArrayList<>(), listBufferBottom = byteList.subList(lastPosition, byteList.size());
            // With both sound keys "1" the header carried no beep. One beep is placed at the very
            // start of the joined output instead, so the batch beeps once rather than once per
            // slip.
            if ("1".equals(PrefsUtils.getString3("KEY_KITCHEN_SOUND")) && "1".equals(PrefsUtils.getString3("KEY_KITCHEN_SOUND_TIME"))) {
                listFinal.add(printer.getSoundCmd(3, 2));
            }
            for (List<byte[]> item : eachPackageBytes) {
                if (item.size() > 0) {
                    item.addAll(listBufferBottom);
                    listFinal.addAll(item);
                }
            }

            return listFinal;
        }

        return byteList;
    }

    /**
     * Adds one returned-dish row. The name with prefix, takeout and dine-in marks, refund note and
     * source annotation goes to byteList with the remaining quantity, and the same slip lines as
     * the main loop go to listBufferItem. It mutates both lists; callers set parentName and add
     * the group separator first.
     */
    private static void appendGoodsItem(String titleAddStr, PrintInfoVo.DataBean posPrinterInfo, List<byte[]> byteList, List<byte[]> listBufferItem, DocDetailedVo.GoodsVo goodsVo, IPrinterStringUtils printerString) {
        // The command set comes from getUsingPrinterCmd(), not from the printer that
        // buildKitchenTicket chose by device model, so the row is encoded with whichever command
        // set that call returns.
        IPrinterCmd printer = PrinterCmdManager.getUsingPrinterCmd();

        StringBuilder name = new StringBuilder("[ ]");
        if (goodsVo.isHomePackage) {
            name = new StringBuilder(goodsVo.printName != null ? goodsVo.printName : goodsVo.productName);
        } else {
            name.append(goodsVo.printName != null ? goodsVo.printName : goodsVo.productName);
        }

        if (!titleAddStr.contains(SolsaTiaApplication.getInstance().getString(R.string.eat_type_bring_out)) && goodsVo.isTakeout == 1 && posPrinterInfo.printType == 0) {
            name.append(SolsaTiaApplication.getInstance().getString(R.string.waidaikh));
        }

        if (titleAddStr.contains(SolsaTiaApplication.getInstance().getString(R.string.eat_type_bring_out)) && goodsVo.isTakeout == 0 && posPrinterInfo.printType == 0) {
            name.append(SolsaTiaApplication.getInstance().getString(R.string.neiyongny));
        }

        StringBuilder tasteStr = new StringBuilder();
        if (goodsVo.tasteList != null && goodsVo.tasteList.size() > 0) {
            tasteStr.append("  --");
            for (DocDetailedVo.TastyVo tastes : goodsVo.tasteList) {
                tasteStr.append(tastes.tasteName).append(",");
            }
            tasteStr = new StringBuilder(tasteStr.substring(0, tasteStr.length() - 1));
        }

        // 退菜数量
        name.append("(").append(SolsaTiaApplication.getInstance().getString(R.string.return_good));

        // The refund note is always added. Standalone items show the refunded count inside it, for
        // example X2, while package components show the label alone and may get the " X" quantity
        // suffix next.
        if (!goodsVo.isFromPackage) {
            name.append("X").append(goodsVo.refundQuantity);
        }

        name.append(")");

        if (goodsVo.isFromPackage && goodsVo.quantity > 1) {
            name.append(" X").append(goodsVo.quantity).append(SolsaTiaApplication.getInstance().getString(R.string.each));
        }

        //加菜/转台/外带单
        if (!StringParseUtils.isBlank(goodsVo.sourceTableCode) || !StringParseUtils.isBlank(goodsVo.sourceOrderSerialNo)) {
            name.append("(").append(SolsaTiaApplication.getInstance().getString(R.string.food_come_from));
            if (!StringParseUtils.isBlank(goodsVo.sourceTableCode)) {
                name.append(goodsVo.sourceTableCode).append(SolsaTiaApplication.getInstance().getString(R.string.desktop));
            }

            if (!StringParseUtils.isBlank(goodsVo.sourceOrderSerialNo)) {
                name.append(goodsVo.sourceOrderSerialNo);
            }
            name.append(")");
        }

        byteList.add(printer.getLineSizeCmd(LineSize.N));
        byteList.add(printer.getFontSizeCmd(FontSize.N));

        // As in the main loop, the quantity column is productQuantity minus refundQuantity, so a
        // fully returned dish prints 0.
        String numStr = String.valueOf(goodsVo.productQuantity - goodsVo.refundQuantity);
        if (IPrinterStringUtils.getBytesLength(name.toString()) > printerString.getMaxLengthInTow() / 2) {
            List<String> list = IPrinterStringUtils.processLongString(name.toString(), printerString.getMaxLengthInTow() / 2);
            byteList.add(printer.getPrintTextCmd(printerString.printTwoData(list.get(0), numStr, 2)));
            for (int j = 1; j < list.size(); j++) {
                String text = list.get(j);
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getPrintTextCmd(text));
            }
        } else {
            byteList.add(printer.getPrintTextCmd(printerString.printTwoData(name.toString(), numStr, 2)));
        }
        byteList.add(printer.getChangeLineCmd());

        if (goodsVo.isFromPackage) {
            listBufferItem.add(printer.getLineSizeCmd(LineSize.N));
            listBufferItem.add(printer.getFontSizeCmd(FontSize.N));
            listBufferItem.add(printer.getPrintTextCmd(printerString.printTwoData(goodsVo.parentName, String.valueOf(goodsVo.parentQuantity), 2)));
            listBufferItem.add(printer.getChangeLineCmd());
        }

        if (goodsVo.productPackages == null || goodsVo.productPackages.size() == 0) {
            listBufferItem.add(printer.getLineSizeCmd(LineSize.N));
            listBufferItem.add(printer.getFontSizeCmd(FontSize.N));
            if (IPrinterStringUtils.getBytesLength(name.toString()) > printerString.getMaxLengthInTow() / 2) {
                List<String> list = IPrinterStringUtils.processLongString(name.toString(), printerString.getMaxLengthInTow() / 2);
                listBufferItem.add(printer.getPrintTextCmd(printerString.printTwoData(list.get(0), numStr, 2)));
                for (int j = 1; j < list.size(); j++) {
                    String text = list.get(j);
                    listBufferItem.add(printer.getChangeLineCmd());
                    listBufferItem.add(printer.getPrintTextCmd(text));
                }
            } else {
                listBufferItem.add(printer.getPrintTextCmd(printerString.printTwoData(name.toString(), numStr, 2)));
            }
            listBufferItem.add(printer.getChangeLineCmd());
        }

        if (tasteStr.length() > 0) {
            byteList.add(printer.getLineSizeCmd(LineSize.N));
            byteList.add(printer.getFontSizeCmd(FontSize.N));
            if (IPrinterStringUtils.getBytesLength(tasteStr.toString()) > (printerString.getMaxLength() - 4) / 2) {
                List<String> list = IPrinterStringUtils.processLongString(tasteStr.toString(), (printerString.getMaxLength() - 4) / 2);
                for (int j = 0; j < list.size(); j++) {
                    byteList.add(printer.getPrintTextCmd(list.get(j)));
                    byteList.add(printer.getChangeLineCmd());
                }
            } else {
                byteList.add(printer.getPrintTextCmd(tasteStr.toString()));
                byteList.add(printer.getChangeLineCmd());
            }

            listBufferItem.add(printer.getLineSizeCmd(LineSize.N));
            listBufferItem.add(printer.getFontSizeCmd(FontSize.N));
            if (IPrinterStringUtils.getBytesLength(tasteStr.toString()) > (printerString.getMaxLength() - 4) / 2) {
                List<String> list = IPrinterStringUtils.processLongString(tasteStr.toString(), (printerString.getMaxLength() - 4) / 2);
                for (int j = 0; j < list.size(); j++) {
                    listBufferItem.add(printer.getPrintTextCmd(list.get(j)));
                    listBufferItem.add(printer.getChangeLineCmd());
                }
            } else {
                listBufferItem.add(printer.getPrintTextCmd(tasteStr.toString()));
                listBufferItem.add(printer.getChangeLineCmd());
            }
        }
    }

    /**
     * Adds a separator before a row when a group starts (blank to named), when a named group
     * changes to a different or blank one, or when the row is itself a home package. For example,
     * null then "Set A" prints a line, "Set A" then "Set A" does not, and "Set A" then null does.
     * The block ends by restoring FontSize.N and LineSize.N for the row.
     */
    private static void appendGroupSeparator(List<byte[]> byteList, String previousGroupName, String currentGroupName, DocDetailedVo.GoodsVo goodsVo, IPrinterStringUtils printerString) {
        // 所属套餐变化或是套餐本身时打印分隔线
        if ((StringParseUtils.isBlank(previousGroupName) && !StringParseUtils.isBlank(currentGroupName)) ||
                (!StringParseUtils.isBlank(previousGroupName) && !previousGroupName.equals(currentGroupName)) ||
                goodsVo.isHomePackage) {
            byteList.add(PrinterCmdManager.getUsingPrinterCmd().getLineSizeCmd(LineSize.M));
            byteList.add(PrinterCmdManager.getUsingPrinterCmd().getFontSizeCmd(FontSize.M));
            byteList.add(PrinterCmdManager.getUsingPrinterCmd().getPrintTextCmd(printerString.getBreakUpOneLine()));
            byteList.add(PrinterCmdManager.getUsingPrinterCmd().getChangeLineCmd());
            byteList.add(PrinterCmdManager.getUsingPrinterCmd().getFontSizeCmd(FontSize.N));
            byteList.add(PrinterCmdManager.getUsingPrinterCmd().getLineSizeCmd(LineSize.N));
        }
    }

    /**
     * ********************************** 销售单 ******************************************
     */
    public static List<byte[]> buildBillReceipt(List<byte[]> byteList, DocDetailedVo docDetailedVo, PrintInfoVo.DataBean posPrinterInfo) {
        // Appends a sales bill to the caller's list: shop header, serial, table and people lines,
        // operator, status, item rows, subtotal, discounts, fees, total, payments, print time,
        // order id, an optional barcode and a cut. No initPrinter is added here. When nothing
        // qualifies the list is cleared, removing whatever the caller had put in it, and returned
        // empty.
        IPrinterCmd printer = PrinterCmdManager.getCmd(posPrinterInfo.printDeviceModel);
        IPrinterStringUtils printerString = new PrinterStringUtils(printer);

        if (posPrinterInfo.is58Printer()) {
            printerString = new PrinterString58Utils(printer);
            byteList.add(printer.printSide(true));
        } else {
            byteList.add(printer.printSide(false));
        }

        byteList.add(printer.getLineSizeCmd(LineSize.N));
        byteList.add(printer.getWordSpaceSizeCmd(WordSpaceSize.M));

        // Shop header: a bitmap from getShopNameCmd when available, otherwise the shop name as
        // centred text. A non-blank show_tel value adds a telephone line in both cases, with two
        // extra line feeds before it in the text case.
        String telStr = PrefsUtils.getString3("show_tel");
        byte[] shopNameBytes = PrinterBitmapUtils.getShopNameCmd(printer, printerString.getPageWidth());
        if (shopNameBytes != null) {
            byteList.add(shopNameBytes);
            if (!StringParseUtils.isBlank(telStr)) {
                byteList.add(printer.getFontSizeCmd(FontSize.M));
                byteList.add(printerString.printDataCenter(SolsaTiaApplication.getInstance().getString(R.string.print_shop_tel) + telStr, 1));
            }
        } else {
            byteList.add(printer.getFontSizeCmd(FontSize.N));
            byteList.add(printer.getWordSpaceSizeCmd(WordSpaceSize.N));
            byteList.add(printerString.printDataCenter(SolsaTiaApplication.getShopName(), 2));

            if (!StringParseUtils.isBlank(telStr)) {
                byteList.add(printer.getFontSizeCmd(FontSize.M));
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getChangeLineCmd());

                byteList.add(printerString.printDataCenter(SolsaTiaApplication.getInstance().getString(R.string.print_shop_tel) + telStr, 1));
            }
        }

        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getWordSpaceSizeCmd(WordSpaceSize.M));
        byteList.add(printerString.selectAlignment(Alignment.L));

        byteList.add(printer.getFontSizeCmd(FontSize.N));
        byteList.add(printer.getLineSizeCmd(LineSize.N));
        if (!StringParseUtils.isBlank(docDetailedVo.data.orderSerialNo)) {
            byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.print_order_serial_number) + docDetailedVo.data.orderSerialNo));
            byteList.add(printer.getChangeLineCmd());
        }

        String tableStr;
        // The table line depends on the dining way. Takeout shows the bring-out label and the
        // formatted desk number. Togo shows the table code with the customer's name and phone when
        // both are present, else the code or package_home, plus an optional reservation time.
        // Every other way shows the formatted desk number.
        if ("takeout".equals(docDetailedVo.data.diningWay)) {
            tableStr = SolsaTiaApplication.getInstance().getString(R.string.eat_type_bring_out) + " " + SolsaTiaApplication.getInstance().getString(R.string.print_desktop_number) + MoneyUtils.formatTableCode(docDetailedVo.data.tableCode, SolsaTiaApplication.getInstance());
            // Wrapped chunks are separated by line feeds except after the last one, which the
            // shared line feed after the font change ends.
            if (IPrinterStringUtils.getBytesLength(tableStr) > printerString.getMaxLength() / 2) {
                List<String> list = IPrinterStringUtils.processLongString(tableStr, printerString.getMaxLength() / 2);
                for (int j = 0; j < list.size(); j++) {
                    byteList.add(printer.getPrintTextCmd(list.get(j)));
                    if (j != list.size() - 1) {
                        byteList.add(printer.getChangeLineCmd());
                    }
                }
            } else {
                byteList.add(printer.getPrintTextCmd(tableStr));
            }
        } else if (docDetailedVo.data.diningWay.contains("togo")) {
            if (!StringParseUtils.isBlank(docDetailedVo.data.comsumerName) && !StringParseUtils.isBlank(docDetailedVo.data.comsumerPhone)) {
                tableStr = docDetailedVo.data.tableCode + " (" + docDetailedVo.data.comsumerName + "/" + docDetailedVo.data.comsumerPhone + ")";
                if (IPrinterStringUtils.getBytesLength(tableStr) > printerString.getMaxLength() / 2) {
                    List<String> list = IPrinterStringUtils.processLongString(tableStr, printerString.getMaxLength() / 2);
                    for (int j = 0; j < list.size(); j++) {
                        byteList.add(printer.getPrintTextCmd(list.get(j)));
                        if (j != list.size() - 1) {
                            byteList.add(printer.getChangeLineCmd());
                        }
                    }
                } else {
                    byteList.add(printer.getPrintTextCmd(tableStr));
                }
            } else {
                if (!StringParseUtils.isBlank(docDetailedVo.data.tableCode)) {
                    tableStr = docDetailedVo.data.tableCode;
                } else {
                    tableStr = SolsaTiaApplication.getInstance().getString(R.string.package_home);
                }
                byteList.add(printer.getPrintTextCmd(tableStr));
            }

            // The reservation time uses the same trimming as the kitchen ticket. Here the line
            // feed goes before the text, because the table line above was left open.
            if (docDetailedVo.data.bespeakStartTime > 0) {
                String time = DateUtils.getFNBFormantTime("" + docDetailedVo.data.bespeakStartTime);
                if (time != null && time.contains("/")) time = time.substring(time.indexOf("/") + 1, time.length());
                if (time != null && time.contains(":")) {
                    String[] strings = time.split(":");
                    if (strings.length >= 2) {
                        time = strings[0] + ":" + strings[1];
                    }
                }
                tableStr = SolsaTiaApplication.getInstance().getString(R.string.user_reserve_time) + "(" + time + ")";
                if (IPrinterStringUtils.getBytesLength(tableStr) > printerString.getMaxLength() / 2) {
                    List<String> list = IPrinterStringUtils.processLongString(tableStr, printerString.getMaxLength() / 2);
                    for (int i = 0; i < list.size(); i++) {
                        String text = list.get(i);
                        byteList.add(printer.getChangeLineCmd());
                        byteList.add(printer.getPrintTextCmd(text));
                    }
                } else {
                    byteList.add(printer.getChangeLineCmd());
                    byteList.add(printer.getPrintTextCmd(tableStr));
                }
            }

        } else {
            tableStr = SolsaTiaApplication.getInstance().getString(R.string.print_desktop_number) + MoneyUtils.formatTableCode(docDetailedVo.data.tableCode, SolsaTiaApplication.getInstance());
            byteList.add(printer.getPrintTextCmd(tableStr));
        }
        byteList.add(printer.getFontSizeCmd(FontSize.M));
        byteList.add(printer.getChangeLineCmd());

        // The people line needs the preference on and a seatNum above 0 after
        // StringParseUtils.parseInt, which receives 1 as its fallback argument.
        if (PrefsUtils.getBoolean2("need_enter_people_number", true) &&
                StringParseUtils.parseInt(docDetailedVo.data.seatNum, 1) > 0) {
            byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.print_eat_people_count) + docDetailedVo.data.seatNum));
            byteList.add(printer.getChangeLineCmd());
        }

        // Operator line: codes longer than 15 characters print the print_user_name label with
        // operator_qrcode, and shorter codes print under the bra_user_code label. A null code
        // falls back to the account's user name under that same label.
        if (docDetailedVo.data.operatorCode != null && docDetailedVo.data.operatorCode.length() > 15) {
            tableStr = SolsaTiaApplication.getInstance().getString(R.string.print_user_name) + SolsaTiaApplication.getInstance().getString(R.string.operator_qrcode);
        } else if (docDetailedVo.data.operatorCode != null) {
            tableStr = SolsaTiaApplication.getInstance().getString(R.string.bra_user_code) + docDetailedVo.data.operatorCode;
        } else {
            tableStr = SolsaTiaApplication.getInstance().getString(R.string.bra_user_code) + SolsaTiaApplication.getAccount().data.braUserName;
        }
        byteList.add(printer.getPrintTextCmd(tableStr));

        byteList.add(printer.getLineSizeCmd(LineSize.M));
        byteList.add(printer.getChangeLineCmd());

        // Payed and refuse orders get the finished label and every other status gets the unpaid
        // label. Reprint, changed-order (orderMode 2) and add-food suffixes follow in that order.
        String orderStatus = "payed".equals(docDetailedVo.data.orderStatus) || "refuse".equals(docDetailedVo.data.orderStatus) ?
                SolsaTiaApplication.getInstance().getString(R.string.print_finish_order)
                : SolsaTiaApplication.getInstance().getString(R.string.print_no_pay_order);

        if (docDetailedVo.data.rePrint) {
            orderStatus += SolsaTiaApplication.getInstance().getString(R.string.print_reprint);
        }

        if (docDetailedVo.data.orderMode == 2) {
            orderStatus += SolsaTiaApplication.getInstance().getString(R.string.had_bean_change_order);
        }

        // isAddOrder is true when any item is newly added on an add-product order. It then limits
        // the printed rows to new items, but it does not limit the totals.
        boolean isAddOrder = false;
        if (docDetailedVo.data.orderItemList != null) {
            for (DocDetailedVo.GoodsVo goodsVo : docDetailedVo.data.orderItemList) {
                if (goodsVo.isNewAdd == 1 && docDetailedVo.data.isAddProduct == 1) {
                    isAddOrder = true;
                }
            }
        }

        if (isAddOrder) {
            orderStatus += SolsaTiaApplication.getInstance().getString(R.string.print_add_food);
        }

        byteList.add(printer.getPrintTextCmd(orderStatus));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getFontSizeCmd(FontSize.M));
        byteList.add(printer.getLineSizeCmd(LineSize.M));
        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpLine()));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(printerString.printThreeData(SolsaTiaApplication.getInstance().getString(R.string.consume_menu),
                SolsaTiaApplication.getInstance().getString(R.string.consume_num), SolsaTiaApplication.getInstance().getString(R.string.print_a_part_of_amount))));
        byteList.add(printer.getChangeLineCmd());

        // When no items are routed to this printer's managerId, the caller's list is cleared and
        // returned empty.
        if (docDetailedVo.data.orderItemByIpMap == null || docDetailedVo.data.orderItemByIpMap.get(posPrinterInfo.managerId) == null || docDetailedVo.data.orderItemByIpMap.get(posPrinterInfo.managerId).size() <= 0) {
            byteList.clear();
            return byteList;
        }

        // Running sums over all routed items, printed or not: totalAmount of line prices,
        // totalDiscountAbleAmount of lines that take part in discounts, and totalRefundPrice of
        // refundAmount. createTime is the baseline for the add-to-order marker.
        boolean anyPrinted = false;
        double totalAmount = 0, totalDiscountAbleAmount = 0, totalRefundPrice = 0;
        long createTime = -1;// 创建时间
        List<DocDetailedVo.GoodsVo> goodsVoList = docDetailedVo.data.orderItemByIpMap.get(posPrinterInfo.managerId);
        for (DocDetailedVo.GoodsVo goodsVo : goodsVoList) {
            // saleCount is the number of units still billed; zero means the whole line was
            // returned.
            int saleCount = goodsVo.productQuantity - goodsVo.refundQuantity;
            boolean isAllBackFood = saleCount == 0;// 是否全退
            boolean isWantPrint;
            StringBuilder goodName = new StringBuilder();

            // On add-on bills rows print only for new items. On other bills every line prints
            // except fully returned ones.
            if (isAddOrder) {
                isWantPrint = goodsVo.isNewAdd == 1;
            } else {
                isWantPrint = !isAllBackFood;
            }

            // Home packages print the bare product name. Other rows get "[ ]" when the order is
            // not payed, and the package_print_title label when they are package components.
            // orderStatus must be non-null here.
            if (goodsVo.isHomePackage) {
                goodName = new StringBuilder(goodsVo.productName);
            } else {
                if (!docDetailedVo.data.orderStatus.equals("payed")) {
                    goodName.append("[ ]");
                }
                if (goodsVo.isFromPackage) {
                    goodName.append(" ").append(SolsaTiaApplication.getInstance().getString(R.string.package_print_title));
                }
                goodName.append(goodsVo.productName);

            }

            double originPrice = 0, newPrice = 0;
            boolean isChangePrice;
            // List price for a standalone line is units times productPrice plus units times each
            // taste price. With no tastes but package contents, each content adds adjustPrice per
            // unit plus its quantity times each taste price per unit. For 2 units at 10 with
            // tastes of 2 and 1, originPrice is 20 + 4 + 2 = 26.
            if (!goodsVo.isFromPackage) {
                originPrice += saleCount * goodsVo.productPrice;
                if (goodsVo.tasteList != null && goodsVo.tasteList.size() > 0) {
                    for (DocDetailedVo.TastyVo tasteItem : goodsVo.tasteList) {
                        originPrice += saleCount * tasteItem.price;
                    }
                } else if (goodsVo.productPackages != null && goodsVo.productPackages.size() > 0) {
                    for (PackageItemBean packageItem : goodsVo.productPackages) {
                        List<PackageDetailBean> detailBeans = packageItem.packageDetails;
                        for (PackageDetailBean bean : detailBeans) {
                            originPrice += bean.adjustPrice * saleCount;
                            if (bean.tasteList != null && bean.tasteList.size() > 0) {
                                for (FoodFormatListVo.FormatTypeItemBean tastyVo : bean.tasteList) {
                                    originPrice += bean.quantity * tastyVo.price * saleCount;
                                }
                            }
                        }
                    }
                }
                // A fully returned line has no unit price to compare with, so any updatePrice
                // other than 0.0 counts as a change.
                if (saleCount == 0) {
                    isChangePrice = goodsVo.updatePrice != 0.0;  //全退
                } else {
                    // A price counts as changed when updatePrice differs from the rounded list
                    // unit price. For example, 2 of a 10.00 item with a 2.00 taste gives
                    // originPrice 24 and a unit price of 12. An updatePrice of 12, or -888888
                    // (no price change), means the price is unchanged.
                    isChangePrice = goodsVo.updatePrice != -888888 && goodsVo.updatePrice != MoneyUtils.roundPrice(originPrice / (double) saleCount);
                }
            } else {
                isChangePrice = goodsVo.isChangePrice;
            }

            // Unchanged prices and all package components are priced as units times productPrice
            // plus tastes. Taste prices are multiplied by quantity when it is above 1, and home
            // packages list their tastes without adding them. For 2 units at 10 with one taste of
            // 2, newPrice is 24. A package component flagged as changed ends at 0.
            if (!isChangePrice || goodsVo.isFromPackage) {
                newPrice += saleCount * goodsVo.productPrice;
                if (goodsVo.tasteList != null && goodsVo.tasteList.size() > 0) {
                    goodName.append("(");
                    for (DocDetailedVo.TastyVo tasteItem : goodsVo.tasteList) {
                        goodName.append(tasteItem.tasteName);
                        // Each taste is listed with a signed price: "+" and the formatted price
                        // when positive, "-" and the formatted absolute value when negative, and
                        // nothing when zero. The trailing comma is cut before the closing
                        // parenthesis.
                        if (tasteItem.price > 0) {
                            goodName.append("+").append(MoneyUtils.formatPrice(tasteItem.price));
                        } else if (tasteItem.price < 0) {
                            goodName.append("-").append(MoneyUtils.formatPrice(Math.abs(tasteItem.price)));
                        }
                        goodName.append(",");
                        if (!goodsVo.isHomePackage) {
                            if (goodsVo.quantity > 1) {
                                newPrice += saleCount * tasteItem.price * goodsVo.quantity;
                            } else {
                                newPrice += saleCount * tasteItem.price;
                            }
                        }
                    }
                    goodName = new StringBuilder(goodName.substring(0, goodName.length() - 1));
                    goodName.append(")");
                }
                if (goodsVo.isFromPackage && isChangePrice) newPrice = 0;
            } else {
                // Changed price on a standalone line: units times updatePrice, with tastes listed
                // but not priced separately, and the list unit price shown as the old price while
                // units remain. For 2 units with updatePrice 9 and originPrice 24, newPrice is 18
                // and the old price shown is formatPrice(12.0).
                newPrice += saleCount * goodsVo.updatePrice;
                if (goodsVo.tasteList != null && goodsVo.tasteList.size() > 0) {
                    goodName.append("(");
                    for (DocDetailedVo.TastyVo tasteItem : goodsVo.tasteList) {
                        goodName.append(tasteItem.tasteName);
                        if (tasteItem.price > 0) {
                            goodName.append("+").append(MoneyUtils.formatPrice(tasteItem.price));
                        } else if (tasteItem.price < 0) {
                            goodName.append("-").append(MoneyUtils.formatPrice(Math.abs(tasteItem.price)));
                        }
                        goodName.append(",");
                    }
                    goodName = new StringBuilder(goodName.substring(0, goodName.length() - 1));
                    goodName.append(")");
                }

                if (!goodsVo.isFromPackage) {// 不是套餐，并且有改价
                    if (saleCount > 0) {
                        goodName.append(SolsaTiaApplication.getInstance().getString(R.string.old_price)).append(MoneyUtils.formatPrice(originPrice / (double) saleCount)).append(SolsaTiaApplication.getInstance().getString(R.string.modify_price_title));
                    }
                } else {
                    newPrice = 0;
                }
            }

            // Package components show a positive surcharge and, when quantity is above 1, the
            // X-each suffix after the name.
            if (goodsVo.isFromPackage) {
                if (goodsVo.productPrice > 0) {
                    goodName.append("+").append(MoneyUtils.formatPrice(goodsVo.productPrice));
                }
                if (goodsVo.quantity > 1) {
                    goodName.append(" X").append(goodsVo.quantity).append(SolsaTiaApplication.getInstance().getString(R.string.each));
                }
            }

            // An item without a source sets the createTime baseline when it is the first seen,
            // printed or not. It gets the add-to-order marker when it is later than the baseline
            // on an add-product order. Items with a source get the where-from annotation instead.
            if (StringParseUtils.isBlank(goodsVo.sourceTableCode) && StringParseUtils.isBlank(goodsVo.sourceOrderSerialNo)) {
                if (createTime == -1) {
                    createTime = goodsVo.createTime;
                }
                if (goodsVo.createTime > createTime && docDetailedVo.data.isAddProduct == 1) {
                    goodName.append(SolsaTiaApplication.getInstance().getString(R.string.print_add_food_to_order));
                }
            } else {//加菜/转台
                goodName.append("(").append(SolsaTiaApplication.getInstance().getString(R.string.food_come_from));
                if (!StringParseUtils.isBlank(goodsVo.sourceTableCode)) {
                    goodName.append(goodsVo.sourceTableCode).append(SolsaTiaApplication.getInstance().getString(R.string.desktop));
                }

                if (!StringParseUtils.isBlank(goodsVo.sourceOrderSerialNo)) {
                    goodName.append(goodsVo.sourceOrderSerialNo);
                }
                goodName.append(")");
            }

            // Totals accumulate for every line whether or not it prints. Lines with isDiscount 1
            // feed the discountable sum; others get the discount_unable label in their name.
            totalRefundPrice += goodsVo.refundAmount;
            totalAmount += newPrice;
            //参与折扣的单品计入可折扣金额，否则标注不参与折扣
            if (goodsVo.isDiscount == 1) {
                totalDiscountAbleAmount += newPrice;
            } else {
                goodName.append(SolsaTiaApplication.getInstance().getString(R.string.discount_unable));
            }

            if (isWantPrint) {
                anyPrinted = true;
                // Names wider than getMaxLengthInThree() minus 6 bytes are split. The first chunk
                // carries the quantity and amount columns, and the rest follow on their own lines.
                if (IPrinterStringUtils.getBytesLength(goodName.toString()) > printerString.getMaxLengthInThree() - 6) {
                    List<String> list = IPrinterStringUtils.processLongString(goodName.toString(), printerString.getMaxLengthInThree() - 6);
                    byteList.add(printer.getPrintTextCmd(printerString.printThreeData(list.get(0), String.valueOf(saleCount), MoneyUtils.formatPrice(newPrice))));
                    for (int j = 1; j < list.size(); j++) {
                        String text = list.get(j);
                        byteList.add(printer.getChangeLineCmd());
                        byteList.add(printer.getPrintTextCmd(text));
                    }
                } else {
                    byteList.add(printer.getPrintTextCmd(printerString.printThreeData(goodName.toString(), String.valueOf(saleCount), MoneyUtils.formatPrice(newPrice))));
                }
                byteList.add(printer.getChangeLineCmd());
            }
        }
        // The bill is dropped only when no row printed and orderAmount is below 1. An order of 1
        // or more still prints its totals, with no item rows.
        if (!anyPrinted && docDetailedVo.data.orderAmount < 1) {
            byteList.clear();
            return byteList;
        }
        posPrinterInfo.selected = true;
        // The remark wraps at the full getMaxLength() here, whereas the kitchen ticket uses half
        // of it.
        if (docDetailedVo.data.orderRemark != null && !"".equals(docDetailedVo.data.orderRemark)) {
            if (IPrinterStringUtils.getBytesLength(SolsaTiaApplication.getInstance().getString(R.string.print_remark) + docDetailedVo.data.orderRemark) > printerString.getMaxLength()) {
                List<String> list = IPrinterStringUtils.processLongString(SolsaTiaApplication.getInstance().getString(R.string.print_remark) + docDetailedVo.data.orderRemark, printerString.getMaxLength());
                for (int i = 0; i < list.size(); i++) {
                    String text = list.get(i);
                    byteList.add(printer.getPrintTextCmd(text));
                    byteList.add(printer.getChangeLineCmd());
                }
            } else {
                byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.print_remark) + docDetailedVo.data.orderRemark));
                byteList.add(printer.getChangeLineCmd());
            }

            byteList.add(printerString.selectAlignment(Alignment.L));
        }
        byteList.add(printer.getFontSizeCmd(FontSize.M));
        byteList.add(printer.getLineSizeCmd(LineSize.M));
        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpLine()));
        byteList.add(printer.getChangeLineCmd());

        // With discounts, the subtotal is the sum of the computed line prices, followed by one
        // line per discount. Without discounts, the subtotal is orderAmount minus seat and service
        // fees, taken from the order rather than from the item sum.
        if (docDetailedVo.data.discountList != null && docDetailedVo.data.discountList.size() > 0) {
            byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.zan_ji), MoneyUtils.formatPrice(totalAmount))));
            byteList.add(printer.getChangeLineCmd());

            for (DiscountVo.DataBean discountItem : docDetailedVo.data.discountList) {
                double discountMoney;
                double discountMoneyTotal = 0;

                // Discounts chain: each one applies to what remains discountable after the
                // previous ones. discountType 2 adds discountAmount to the base and prints that
                // amount. Other types take discountPercentage percent of the base and print the
                // difference. A zero base prints 0 for every discount.
                if (totalDiscountAbleAmount > 0) {
                    if (discountItem.discountType == 2) {
                        discountMoney = totalDiscountAbleAmount + discountItem.discountAmount;
                        discountMoneyTotal = discountItem.discountAmount;
                    } else {
                        discountMoney = totalDiscountAbleAmount * discountItem.discountPercentage / 100;
                        discountMoneyTotal = discountMoney - totalDiscountAbleAmount;
                    }
                } else {
                    discountMoney = 0;
                }

                // A discount larger than the remaining base is capped: the printed amount is
                // reduced by the overshoot, and nothing remains for later discounts. For example,
                // a base of 100 at 90 percent prints -10 and leaves 90. A following type-2 amount
                // of -100 gives -10, so it prints -100 - (-10) = -90 and the base becomes 0.
                if (discountMoney < 0) {
                    discountMoneyTotal -= discountMoney;
                    totalDiscountAbleAmount = 0;
                    discountMoney = 0;
                } else {
                    totalDiscountAbleAmount = discountMoney;
                }

                String nameDiscount;
                // Discount label: the discount's name, or the discount_by_self label when the name
                // is blank, then the percentage with % or the amount. The choice between them uses
                // isDiscountByPercent(), not discountType.
                if (!StringParseUtils.isBlank(discountItem.discountName)) {
                    if (discountItem.isDiscountByPercent()) {
                        nameDiscount = discountItem.discountName + " (" + MoneyUtils.formatPercent(discountItem.discountPercentage) + "%)";
                    } else {
                        nameDiscount = discountItem.discountName + " (" + MoneyUtils.formatAmount(discountItem.discountAmount) + ")";
                    }
                } else {
                    if (discountItem.isDiscountByPercent()) {
                        nameDiscount = SolsaTiaApplication.getInstance().getResources().getString(R.string.discount_by_self) + " (" + MoneyUtils.formatPercent(discountItem.discountPercentage) + "%)";
                    } else {
                        nameDiscount = SolsaTiaApplication.getInstance().getResources().getString(R.string.discount_by_self) + " (" + MoneyUtils.formatAmount(discountItem.discountAmount) + ")";
                    }
                }
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(nameDiscount, MoneyUtils.formatAmount(discountMoneyTotal))));
                byteList.add(printer.getChangeLineCmd());
            }
        } else {
            byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.zan_ji), MoneyUtils.formatPrice(docDetailedVo.data.orderAmount - docDetailedVo.data.seatAmount - docDetailedVo.data.serveAmount))));
            byteList.add(printer.getChangeLineCmd());
        }

        // Seat and service fees print only when positive. The order total that follows, at
        // FontSize.N, comes from orderAmount rather than from the computed sums.
        if (docDetailedVo.data.seatAmount > 0) {
            byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.desktop_cost), MoneyUtils.formatAmount(docDetailedVo.data.seatAmount))));
            byteList.add(printer.getChangeLineCmd());
        }

        if (docDetailedVo.data.serveAmount > 0) {
            byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.service_cost), MoneyUtils.formatAmount(docDetailedVo.data.serveAmount))));
            byteList.add(printer.getChangeLineCmd());
        }
        byteList.add(printer.getLineSizeCmd(LineSize.N));
        byteList.add(printer.getFontSizeCmd(FontSize.N));
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.print_all_amount), MoneyUtils.formatAmount(docDetailedVo.data.orderAmount), 2)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getLineSizeCmd(LineSize.M));
        byteList.add(printer.getFontSizeCmd(FontSize.M));

        double payBackPrice = 0;
        // Payment lines are skipped for the confirmed, unconfirm, nopay, confirm and unconfirmed
        // statuses. All other statuses, including payed and refuse, print them.
        if (!(docDetailedVo.data.orderStatus.equals("confirmed") || docDetailedVo.data.orderStatus.equals("unconfirm") || docDetailedVo.data.orderStatus.equals("nopay")
                || docDetailedVo.data.orderStatus.equals("confirm") || docDetailedVo.data.orderStatus.equals("unconfirmed"))) {

            String payWay = docDetailedVo.data.payWay;
            // Fallback pay way: payWayName when set, else payWay, and a single space when both are
            // blank. It is used only when orderPayList is empty.
            if (!StringParseUtils.isBlank(docDetailedVo.data.payWayName)) {
                payWay = docDetailedVo.data.payWayName;
            }

            if (StringParseUtils.isBlank(payWay)) {
                payWay = " ";
            }

            // Only entries with payCategory "pay" are listed: the first carries the pay label and
            // later ones have an empty left column. Change is the sum of their returnAmount
            // values. Without a pay list, one line shows the fallback pay way with orderAmount,
            // and change prints as "0".
            if (docDetailedVo.data.orderPayList != null && docDetailedVo.data.orderPayList.size() > 0) {
                int postion = 0;
                for (DocDetailedVo.PayVo payVo : docDetailedVo.data.orderPayList) {
                    if ("pay".equals(payVo.payCategory)) {
                        payBackPrice += (double) payVo.returnAmount;
                        double payPrice = payVo.payAmount;
                        String payWayName = payVo.payWay;
                        if (!StringParseUtils.isBlank(payVo.payWayName)) {
                            payWayName = payVo.payWayName;
                        }

                        if (postion == 0) {
                            byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.print_pay_amount), payWayName + " " + MoneyUtils.formatAmount(payPrice))));
                        } else {
                            byteList.add(printer.getPrintTextCmd(printerString.printTwoData("", payWayName + " " + MoneyUtils.formatAmount(payPrice))));
                        }
                        byteList.add(printer.getChangeLineCmd());
                        postion++;
                    }
                }
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.print_pay_back), MoneyUtils.formatAmount(payBackPrice))));
                byteList.add(printer.getChangeLineCmd());
            } else {
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.print_pay_amount), payWay + " " + MoneyUtils.formatAmount(docDetailedVo.data.orderAmount))));
                byteList.add(printer.getChangeLineCmd());
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.print_pay_back), "0")));
                byteList.add(printer.getChangeLineCmd());
            }

            // Refunded orders add a line with the sum of refundAmount over all routed items.
            if (docDetailedVo.data.isRefund == 1) {
                byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.print_back_food_money), MoneyUtils.formatAmount(totalRefundPrice))));
                byteList.add(printer.getChangeLineCmd());
            }
        }

        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpLine()));

        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.print_time) + DeviceUtils.getNowTime()));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.print_order_id) + docDetailedVo.data.orderId));
        byteList.add(printer.getChangeLineCmd());

        // 打印条形码
        byteList.add(printer.getFontSizeCmd(FontSize.N));
        // The barcode is added only when is_print_bar_code is on (default false) and the order is
        // payed. A null command from a failed encoding is skipped.
        if (PrefsUtils.getBoolean2("is_print_bar_code", false)) {
            if ("payed".equals(docDetailedVo.data.orderStatus)) {
                byte[] byteBarCode = buildOrderBarcode(printerString, docDetailedVo.data.orderAmount);
                if (byteBarCode != null) {
                    byteList.add(byteBarCode);
                }
            }
        }

        byteList.add(printer.getCutPageCmd());

        // printQuantity 2 duplicates everything in the list, cut included, so two copies print.
        // The copy is taken first so addAll reads a fixed snapshot, and any commands the caller
        // put in the list before this call are duplicated too.
        if (posPrinterInfo.printQuantity == 2) {
            List<byte[]> cloneList = new ArrayList<>(byteList);
            byteList.addAll(cloneList);
        }

        return byteList;
    }

    /**
     * Builds the printer command for the order barcode: a fixed prefix followed by the formatted
     * amount, left-padded with zeros to 7 characters. The text is encoded as captioned Code 39 at
     * page width and 60 px high. Returns null when encoding fails.
     */
    private static byte[] buildOrderBarcode(IPrinterStringUtils printerString, double orderAmount) {
        String orderAmoutStr = MoneyUtils.formatAmount(orderAmount);
        // Padding only adds characters: a 4-character amount string gets three leading zeros, and
        // a string of 7 or more characters is used as is.
        int numCount = 7 - orderAmoutStr.length();
        if (numCount > 0) {
            for (int i = 0; i < numCount; i++) {
                orderAmoutStr = "0" + orderAmoutStr;
            }
        }
        String barCodeStr = "A+5140001" + orderAmoutStr;
        byte[] byteBarCode = null;
        Bitmap barCodeBitmap = createCode39Bitmap(barCodeStr, printerString.getPageWidth(), 60, true);
        if (barCodeBitmap != null) {
            byteBarCode = PrinterCmdManager.getUsingPrinterCmd().getBitmapCmd(barCodeBitmap, printerString.getPageWidth(), Alignment.L);
        }

        // The bitmap is recycled once converted, whether or not conversion produced bytes, so only
        // the returned array survives; the isRecycled check prevents recycling it twice.
        if (barCodeBitmap != null && !barCodeBitmap.isRecycled()) {
            barCodeBitmap.recycle();
        }
        return byteBarCode;
    }

    /**
     * ********************************** 交接班 ******************************************
     */
    public static List<byte[]> buildHandoverReceipt(Handover handover, PrintInfoVo.DataBean posPrinterInfo) {
        // Builds the shift handover slip: title, shop and operator lines, the shift's time range,
        // order count and amount lines, dine-in and takeout sales, a two-column payment breakdown,
        // and per-order and per-person averages, ending with a cut. It starts a fresh list with
        // initPrinter() and has no empty-result case.
        IPrinterCmd printer = PrinterCmdManager.getCmd(posPrinterInfo.printDeviceModel);
        IPrinterStringUtils printerString = new PrinterStringUtils(printer);

        List<byte[]> byteList = new ArrayList<>();

        byteList.add(printer.initPrinter());
        if (posPrinterInfo.is58Printer()) {
            printerString = new PrinterString58Utils(printer);
            byteList.add(printer.printSide(true));
        } else {
            byteList.add(printer.printSide(false));
        }

        byteList.add(printer.getFontSizeCmd(FontSize.N));
        byteList.add(printer.getLineSizeCmd(LineSize.N));
        byteList.add(printer.getWordSpaceSizeCmd(WordSpaceSize.N));
        byteList.add(printerString.selectAlignment(Alignment.C));
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.jiao_jie_ban)));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getLineSizeCmd(LineSize.M));
        byteList.add(printer.getWordSpaceSizeCmd(WordSpaceSize.M));
        byteList.add(printer.getFontSizeCmd(FontSize.M));

        byteList.add(printerString.selectAlignment(Alignment.L));

        String shopNameStr = SolsaTiaApplication.getInstance().getString(R.string.bra_name) + SolsaTiaApplication.getShopName();
        // Shop name handling matches the check slip: a bitmap from getTextCmd when possible,
        // otherwise text wrapped at getMaxLength() bytes.
        byte[] shopNameCmd = PrinterBitmapUtils.getTextCmd(printer, shopNameStr, printerString.getPageWidth(), 25, 0);//process shop name
        if (shopNameCmd != null) {
            byteList.add(shopNameCmd);
        } else if (IPrinterStringUtils.getBytesLength(shopNameStr) > printerString.getMaxLength()) {
            List<String> list = IPrinterStringUtils.processLongString(shopNameStr, printerString.getMaxLength());
            for (int i = 0; i < list.size(); i++) {
                byteList.add(printer.getPrintTextCmd(list.get(i)));
                byteList.add(printer.getChangeLineCmd());
            }
        } else {
            byteList.add(printer.getPrintTextCmd(shopNameStr));
            byteList.add(printer.getChangeLineCmd());
        }

        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.bra_user_name) + SolsaTiaApplication.getAccount().data.braUserName + "   "
                + SolsaTiaApplication.getInstance().getString(R.string.bra_user_code) + SolsaTiaApplication.getAccount().data.usrNo));
        byteList.add(printer.getChangeLineCmd());

        // The time range runs from the shift's businessTime to its changeTime, each on its own
        // indented line.
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.check_time)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd("    "));
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.time_from) + CommonTools.getFNBFormantTime1(handover.data.businessTime)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd("    "));
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.time_to) + CommonTools.getFNBFormantTime1(handover.data.changeTime)));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpOneLine()));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getFontSizeCmd(FontSize.M));
        byteList.add(printerString.selectAlignment(Alignment.L));

        // Summary lines pair a label with a value through printTwoData. The order count prints
        // raw, and the amounts go through formatMoney.
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.home_report_total_ordernum), handover.data.orderQuantity + "", 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.home_report_total_sale), MoneyUtils.formatMoney(handover.data.orderAmountQuantity), 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.discount_single), MoneyUtils.formatMoney(handover.data.productDiscountAmount), 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.to_choose_discount_all), MoneyUtils.formatMoney(handover.data.orderDiscountAmount), 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.discount_all_amount), MoneyUtils.formatMoney(handover.data.discountAmount), 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.order_return_all_amount), MoneyUtils.formatMoney(handover.data.blankoutAmount), 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.back_amount_un_over), MoneyUtils.formatMoney(handover.data.unpayRefundAmount), 1)));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpOneLine()));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.eat_type_at_room), MoneyUtils.formatMoney(handover.data.diningroomSaleAmount), 1)));
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.printTwoData(SolsaTiaApplication.getInstance().getString(R.string.eat_type_bring_out), MoneyUtils.formatMoney(handover.data.takeoutSaleAmount), 1)));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpOneLine()));
        /**************************************************.交接班.**************************************************/
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getFontSizeCmd(FontSize.N));
        byteList.add(printerString.printDataCenter(SolsaTiaApplication.getInstance().getString(R.string.receive_money_detail), 2));
        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getChangeLineCmd());

        byteList.add(printer.getWordSpaceSizeCmd(WordSpaceSize.M));
        byteList.add(printer.getFontSizeCmd(FontSize.M));

        byteList.add(printerString.selectAlignment(Alignment.L));

        // Payment details print in pairs: even indexes fill pay1, and odd indexes fill pay2 and
        // emit the line. A trailing even entry is emitted with an empty pay2, so entries A, B, C
        // give A|B then C|empty. Both slots are reset after every emitted line.
        if (handover.data.changeDetails != null && handover.data.changeDetails.size() > 0) {
            String pay1 = "", pay2 = "";
            List<Handover.ShiftRecord.ChangeDetail> payList = handover.data.changeDetails;
            int count;
            for (count = 0; count < payList.size(); count++) {
                Handover.ShiftRecord.ChangeDetail pay = payList.get(count);
                if (count % 2 == 0) {
                    pay1 = (StringParseUtils.isBlank(pay.payWayName) ? pay.payWay : pay.payWayName) + ":" + MoneyUtils.formatAmount(pay.payAmount);
                } else {
                    pay2 = (StringParseUtils.isBlank(pay.payWayName) ? pay.payWay : pay.payWayName) + ":" + MoneyUtils.formatAmount(pay.payAmount);
                }

                if (count % 2 == 0) {
                    if (count == payList.size() - 1) {
                        byteList.add(printer.getPrintTextCmd(printerString.printTwoDataCenter(pay1, pay2, 1)));
                        byteList.add(printer.getChangeLineCmd());
                        pay1 = "";
                        pay2 = "";
                    }
                } else {
                    byteList.add(printer.getPrintTextCmd(printerString.printTwoDataCenter(pay1, pay2, 1)));
                    byteList.add(printer.getChangeLineCmd());
                    pay1 = "";
                    pay2 = "";
                }
            }
        }

        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getChangeLineCmd());
        byteList.add(printer.getPrintTextCmd(printerString.getBreakUpOneLine()));
        byteList.add(printer.getChangeLineCmd());
        // The average per order divides orderAmountQuantity by orderQuantity; zero orders print
        // "0".
        double orderPriceNum = handover.data.orderAmountQuantity;
        byteList.add(printer.getPrintTextCmd(SolsaTiaApplication.getInstance().getString(R.string.print_service_class_one_order_cost)
                + ((handover.data.orderQuantity == 0)
                ? "0"
                : MoneyUtils.formatPrice(orderPriceNum / handover.data.orderQuantity))));
        byteList.add(printer.getChangeLineCmd());

        // Printed only when need_enter_people_number is on. The per-person average prints "0" when
        // either the order count or the diner count is zero, and otherwise orderAmountQuantity
        // divided by dinerQuantity.
        if (PrefsUtils.getBoolean2("need_enter_people_number", true)) {
            byteList.add(printer.getPrintTextCmd((handover.data.orderQuantity == 0 || handover.data.dinerQuantity == 0)
                    ? (SolsaTiaApplication.getInstance().getString(R.string.print_service_class_one_people_cost) + "0")
                    : SolsaTiaApplication.getInstance().getString(R.string.print_service_class_one_people_cost) + MoneyUtils.formatPrice(orderPriceNum / handover.data.dinerQuantity)));
            byteList.add(printer.getChangeLineCmd());
        }

        byteList.add(printer.getCutPageCmd());

        return byteList;
    }

}
