/*
 * Response model for one order's full detail. OrderDetailed holds the amounts, payments,
 * discounts, table and seat data and print state. Its ordered items are kept both as one list and
 * grouped by printer address in orderItemByIpMap. GoodsVo is a single order line, and
 * corvetToGoodsListVoDataBean turns it into the GoodsListVo.DataBean that the ordering screens
 * use.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocDetailedVo extends BaseVo {

    public String message;
    public boolean success;
    public int code;
    public OrderDetailed data;

    public static class OrderDetailed implements Serializable {
        public int isRefund;
        public String payWayName;
        public String payWay;
        public double nopayAmount;
        public String operatorCode;
        public int printStatus;
        public String orderId;
        public boolean rePrint;
        public boolean isPrintBack;
        public String seatNum;
        public String orderSerialNo;
        public String orderStatus;
        public int isAddProduct;
        public double orderDiscountAmount;
        public List<PayVo> orderPayList;
        public long createTime;
        public Map<String, Boolean> isPrintMap;
        public double orderAmount;
        public List<GoodsVo> orderItemList;
        public double payedAmount;
        public String printDeviceStatus;
        public long bespeakStartTime;
        public boolean isPrintAdd;
        public String invoiceNumber;
        public List<GoodsVo> cancelOrderItemList;
        public int orderMode;
        public int togoStatus;
        public String comsumerName;
        public double orderDiscountTotalAmountt;
        public double serveAmount;
        /**
         * Groups the order lines under a string key, keyed by printer address judging by the field
         * name, so each printer can get its own lines.
         */
        public Map<String, List<GoodsVo>> orderItemByIpMap;
        public String orderRemark;
        public String diningWay;
        public String tableCode;
        public String comsumerPhone;
        public long invoiceTime;
        public List<DiscountVo.DataBean> discountList;
        public double seatAmount;
        public double rebateAmount;
        /**
         * Both print flags default to true, so a freshly built detail prints the cash receipt and
         * the full kitchen ticket unless a flag is cleared.
         */
        public boolean isPrintCash = true;
        public boolean isPrintKitchenAll = true;
    }

    public static class GoodsVo implements Serializable {

        public String printDeviceIp;
        public String detailId;
        public String productCategoryId;
        public String productId;
        public String printName;
        public String itemStatus;
        public String productName;
        public int isNewAdd;
        public boolean isHomePackage;
        public boolean isFromPackage;

        public List<PackageItemBean> productPackages;
        public String productIcon;
        public int productQuantity;
        public double refundAmount;
        public long createTime;
        public int isTakeout;
        public double productPrice;
        public double refundServeAmount;
        public List<TastyVo> tasteList;
        public String detailStatus;
        public int refundQuantity;
        public String sourceOrderSerialNo;
        public String sourceTableCode;
        public double productDiscountAmount;
        public double updatePrice;

        /**
         * isDiscount, isWantPrint and isUpdatePrice all default to 1 before any JSON values are
         * applied.
         */
        public int isDiscount = 1; //是否可以打折，1可以打折
        public int isWantPrint = 1;//是否即时打印
        public boolean isChangePrice;
        public int quantity;
        public int parentQuantity; //套餐类添加商品 父商品的数量
        public String refundReason;

        public String parentName;

        public int isUpdatePrice = 1; //是否可以修改价格，1可以修改

        /**
         * Builds a new GoodsListVo.DataBean from this line, copying ids, price, name, status,
         * flags and source-order fields. productIcon goes into productIcon1. The packages list is
         * shared by reference, not copied.
         */
        public GoodsListVo.DataBean corvetToGoodsListVoDataBean() {

            GoodsListVo.DataBean dataBean = new GoodsListVo.DataBean();
            dataBean.productId = productId;
            dataBean.productPrice = productPrice;
            dataBean.productIcon1 = productIcon;
            dataBean.productName = productName;
            dataBean.updatePrice = updatePrice;
            dataBean.isDiscount = isDiscount;
            dataBean.isUpdatePrice = isUpdatePrice;
            dataBean.itemStatus = itemStatus;
            dataBean.productPackages = productPackages;
            // The quantity is net of refunds and is written to both the current and the old
            // quantity. For example, 3 ordered with 1 refunded gives 2 in each.
            dataBean.productQuantityOld = (productQuantity - refundQuantity);
            dataBean.productQuantity = (productQuantity - refundQuantity);
            // Always cleared to 0, whatever this line's isWantPrint is, so the converted item is
            // not printed at once.
            dataBean.isWantPrint = 0;
            dataBean.isNewAdd = isNewAdd;

            // With a null tasteList, no taste list is assigned to the result. Otherwise each
            // TastyVo becomes one FormatTypeItemBean, and the order is kept.
            if (tasteList != null) {
                List<FoodFormatListVo.FormatTypeItemBean> formatTypeItemBeanList = new ArrayList<>();
                FoodFormatListVo.FormatTypeItemBean itemBean;
                for (TastyVo tastyVo : tasteList) {
                    itemBean = new FoodFormatListVo.FormatTypeItemBean();
                    itemBean.tasteName = tastyVo.tasteName;
                    itemBean.price = tastyVo.price;
                    itemBean.tasteItemId = tastyVo.tasteId;
                    // tasteId fills both tasteItemId and tasteId, because TastyVo has no separate
                    // item id.
                    itemBean.tasteId = tastyVo.tasteId;
                    itemBean.tasteCategoryId = tastyVo.tasteCategoryId;
                    formatTypeItemBeanList.add(itemBean);
                }
                dataBean.tasteList = formatTypeItemBeanList;
            }

            dataBean.detailId = detailId;
            dataBean.sourceOrderSerialNo = sourceOrderSerialNo;
            dataBean.sourceTableCode = sourceTableCode;

            return dataBean;
        }

        /**
         * Order lines are equal only when the argument has a non-null detailId matching this one.
         * Two lines with null detailId are never equal.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if(obj != null && obj instanceof GoodsVo) {
                GoodsVo temp = (GoodsVo)obj;
                if(temp.detailId != null && temp.detailId.equals(this.detailId)) {
                    result = true;
                }
            }
            return result;
        }
    }

    public static class PayVo implements Serializable {

        public String payCategory;
        public String payWay;
        public String tasteName;
        public int payAmount;
        public String payTime;
        public String orderId;
        public String payWayName;
        public double orderTotalAmount;
        public String cardNo;
        public String braId;
        public String detailId;
        public String payStatisticsStatus;
        public int returnAmount;
    }

    public static class TastyVo implements Serializable {
        public String tasteName;
        public String tasteCategoryId;
        public int price;
        public String tasteId;
    }

    /**
     * 退菜
     */
    public static class RefundBean implements Serializable {
        /**
         * Names the order item to refund and how many of it to take back.
         */
        public String orderItemId;
        public int refundQuantity;
    }
}
