/*
 * Turns one order's goods into printer commands for label stickers, one label per unit served. The
 * template's label list is sorted by labelType into slots, with type -1 giving the label size. The
 * goods for the template's managerId are expanded into one entry per unit to print. Each entry is
 * drawn as text on a LabelBitmap, and that bitmap is added to a LabelCommand together with a print
 * command. The caller gets the command list, which stays without added commands when the template
 * has no label list, no main label, or no goods for that manager.
 */
package com.rendatec.fnb.printer.label;

import android.graphics.Bitmap;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.LabelInfo;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.util.DeviceUtils;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class LabelBuilder {

    /**
     * Passed to addGap on every build; because it is a public static field, changing it affects
     * all later builds.
     */
    public static int copies = 2;

    /**
     * 生成标签
     */
    public static List<byte[]> buildLabels(DocDetailedVo docDetailedVo, PrintInfoVo.DataBean templeteModel) {

        LabelCommand tsc = new LabelCommand();

        if (templeteModel.labelList == null || templeteModel.labelList.size() <= 0)
            return tsc.commands;
        LabelInfo mainLabel = null,
                labelOrderId = null,
                labelDishesSum = null,
                labelDeviceName = null,
                labelProductName = null,
                labelTasteName = null,
                labelUniPrice = null,
                labelTips = null;

        // Each labelType fills one slot. If a type appears twice, the later entry wins, and types
        // outside -1 and 1 to 7 are ignored.
        for (LabelInfo labelInfo : templeteModel.labelList) {
            switch (labelInfo.labelType) {
                case -1:
                    mainLabel = labelInfo;
                    break;
                case 1:
                    labelOrderId = labelInfo;
                    break;
                case 2:
                    labelDishesSum = labelInfo;
                    break;
                case 3:
                    labelDeviceName = labelInfo;
                    break;
                case 4:
                    labelProductName = labelInfo;
                    break;
                case 5:
                    labelTasteName = labelInfo;
                    break;
                case 6:
                    labelUniPrice = labelInfo;
                    break;
                case 7:
                    labelTips = labelInfo;
                    break;
            }
        }

        if (mainLabel==null
                || docDetailedVo.data.orderItemByIpMap == null
                ||docDetailedVo.data.orderItemByIpMap.get(templeteModel.managerId) == null
                || docDetailedVo.data.orderItemByIpMap.get(templeteModel.managerId).size() <= 0)
            return  tsc.commands;
        List<DocDetailedVo.GoodsVo> goodsList = docDetailedVo.data.orderItemByIpMap.get(templeteModel.managerId);

        // positionX times ten is parsed as an int, falling back to 40 if parsing fails. For
        // example, 4.0 gives 40, so maxWidth is (40 - 2) * 8 = 304.
        int labelwidthMM = StringParseUtils.parseInt(MoneyUtils.formatNumber(mainLabel.positionX * 10.0), 40);
        int labelHeightMM = StringParseUtils.parseInt(MoneyUtils.formatNumber(mainLabel.positionY * 10.0), 25);
        int maxWidth = (labelwidthMM - 2) * 8;

        // The height is parsed again in the same way, so it equals labelHeightMM.
        tsc.addSize(labelwidthMM, StringParseUtils.parseInt(MoneyUtils.formatNumber(mainLabel.positionY * 10.0), 25));
        tsc.addGap(copies); //打印份数
        tsc.addReference(0, 0); // 打印缩进
        tsc.addHead(LabelUtils.ENABLE.OFF); //是否开启标签打印机错误侦测功能
        tsc.addSpeed(LabelCommand.SPEED.SPEED2);
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);

        List<DocDetailedVo.GoodsVo> printGoods = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            DocDetailedVo.GoodsVo item = goodsList.get(i);

            // A good is printed only if it is newly added or the whole order is a reprint, and it
            // must also be flagged for printing.
            if ((item.isNewAdd == 1 || docDetailedVo.data.rePrint) && item.isWantPrint == 1) {
                int serviceNum = item.productQuantity - item.refundQuantity;
                // Goods that carry productPackages are skipped, and only their package members are
                // printed. Refunded units are subtracted first, so 3 ordered with 1 refunded gives
                // 2 labels.
                if (serviceNum > 0 && (item.productPackages == null || item.productPackages.size() == 0)) {
                    if (item.isFromPackage)
                        serviceNum *= item.quantity; //套餐内的菜品，数量叠加该套餐的购买数量

                    //如果没有调价，计算新价格
                    if (item.updatePrice == -888888) {
                        double price = item.productPrice;

                        if (item.tasteList != null && item.tasteList.size() > 0) {
                            for (DocDetailedVo.TastyVo tasteVo : item.tasteList) {
                                price += tasteVo.price;
                            }
                        }
                        item.updatePrice = MoneyUtils.roundPrice(price);
                    }

                    // The same item object is added serviceNum times, so each copy shares its
                    // fields.
                    for (int j = 0; j < serviceNum; j++) {
                        printGoods.add(item);
                    }

                }
            }
        }

        for (int j = 0; j < printGoods.size(); j++) {

            // addCls is issued before each label so the next bitmap starts from a cleared buffer.
            tsc.addCls();
            DocDetailedVo.GoodsVo data = printGoods.get(j);

            // The canvas uses eight units per millimetre, the same scale as maxWidth.
            LabelBitmap labelBitmap = new LabelBitmap(labelwidthMM * 8, labelHeightMM * 8);

            //打印 订单号
            if (labelOrderId != null)
                labelBitmap.addText(labelOrderId.getX(), labelOrderId.getY(), labelOrderId.getFont(), 1, maxWidth, labelOrderId.getAlginment(),
                        SolsaTiaApplication.getInstance().getString(R.string.number_title) + docDetailedVo.data.orderSerialNo);

            //打印标签序号/总数
            if (labelDishesSum != null)
                labelBitmap.addText(labelDishesSum.getX(), labelDishesSum.getY(), labelDishesSum.getFont(), 1, maxWidth, labelDishesSum.getAlginment(),
                        (j + 1) + "/" + printGoods.size());

            //打印设备名称
            if (labelDeviceName != null) {
                String deviceName = DeviceUtils.getDeviceName();
                // Only the part after the first slash is kept, and a name without a slash is used
                // as it is.
                if(deviceName.contains("/")){
                    deviceName=deviceName.substring(deviceName.indexOf("/")+1,deviceName.length());
                }
                labelBitmap.addText(labelDeviceName.getX(), labelDeviceName.getY(), labelDeviceName.getFont(), 1, maxWidth, labelDeviceName.getAlginment(),deviceName);
            }

            //打印菜品名称
            if (labelProductName != null) {
                int fontSize = labelProductName.getFont();
                String productName = data.productName;

                // realUnitSize is the width divided by 6, lowered by one when the remainder is
                // under 2. For a width of 40 this gives 6, so the limit is 12 bytes. For a width
                // of 37 it gives 5, so the limit is 10 bytes. Names longer than the limit are
                // drawn at half the font size.
                int realUnitSize = labelwidthMM / 6;
                int divde = realUnitSize * 6;
                if (labelwidthMM - divde < 2) {
                    realUnitSize --;
                }

                if (StringParseUtils.byteLengthSafe(productName) > realUnitSize * 2) {
                    fontSize = fontSize / 2;
                }

                labelBitmap.addText(labelProductName.getX(), labelProductName.getY(), fontSize, 2, maxWidth, labelProductName.getAlginment(),
                        productName);

                // A dashed separator is drawn 40 units below the product name, starting from the
                // left edge.
                labelBitmap.addText(0, labelProductName.getY()+40, 24, 1, maxWidth*3, labelProductName.getAlginment(),
                        "------------------------------------------");
            }

            //打印口味
            if (labelTasteName != null && data.tasteList != null && data.tasteList.size() > 0) {

                StringBuilder tasteName = new StringBuilder();
                if (data.tasteList != null && data.tasteList.size() > 0) {
                    for (DocDetailedVo.TastyVo taste : data.tasteList) {
                        tasteName.append(taste.tasteName);
                        tasteName.append(",");
                    }
                    // Drops the trailing comma.
                    tasteName = new StringBuilder(tasteName.substring(0, tasteName.length() - 1));
                }

                int fontSize = labelTasteName.getFont();
                String taste = tasteName.toString();

                // The same rule is used with a divisor of 3. For a width of 40 this gives 13,
                // reduced to 12 because the remainder is 1, so the limit is 24 bytes. Tastes that
                // fit within it get a font 8 larger, while longer ones keep the template font.
                int realUnitSize = labelwidthMM / 3;
                int divde = realUnitSize * 3;
                if (labelwidthMM - divde < 2) {
                    realUnitSize --;
                }

                if (StringParseUtils.byteLengthSafe(taste) <= realUnitSize * 2) {
                    fontSize = fontSize + 8;
                }

                labelBitmap.addText(labelTasteName.getX(), labelTasteName.getY(), fontSize, 2, maxWidth, labelTasteName.getAlginment(),
                        taste);
            }

            //打印 单价
            if (labelUniPrice != null)
                labelBitmap.addText(labelUniPrice.getX(), labelUniPrice.getY(), labelUniPrice.getFont(), 1, maxWidth, labelUniPrice.getAlginment(),
                        MoneyUtils.formatPrice(data.updatePrice));

            //打印 tips
            if (labelTips != null) {
                // The tips text is drawn only when the template's advisory is not blank.
                String tips = StringParseUtils.isBlank(templeteModel.advisory) ? "" : templeteModel.advisory;
                if (!StringParseUtils.isBlank(tips)) {
                    labelBitmap.addText(labelTips.getX(), labelTips.getY(), labelTips.getFont(), 1, maxWidth, labelTips.getAlginment(),
                            tips);
                }
            }

            Bitmap bitmap = labelBitmap.render();
            tsc.addBitmap(0, 0, bitmap);
            // The bitmap is recycled straight after addBitmap, so addBitmap must have finished
            // reading its pixels by then.
            tsc.addPrint(1, 1); //打印

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        }

        return tsc.commands;
    }
}
