/*
 * Carries a page of products. data holds the DataBean entries, and total, leftPageNo and
 * totalPigeSize describe paging; discountList and pendingId, which starts at -1, travel alongside.
 * Each DataBean holds a product's prices, quantities, taste selections, package items and several
 * int flags that are compared against 1. DataBean equality combines productId with detailStatus,
 * so one product can appear as separate entries in different states. cloneData copies a product
 * into a new bean whose list fields are fresh lists over the same elements.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsListVo extends BaseVo {
    /**
     * Named values for the 0, 1 and 2 codes listed on DataBean.productStatus.
     */
    public static final int FOOD_STATUS_NORMAL = 0; //正常
    public static final int FOOD_STATUS_STOP = 1;  //沽清
    public static final int FOOD_STATUS_OVER = 2;  //售罄

    public int total;

    public List<DiscountVo.DataBean> discountList; //套餐中包含的优惠类商品

    public List<DataBean> data;

    public int leftPageNo;  //当前页码

    public int totalPigeSize;  //总页数

    public Long pendingId = -1L; //待确认订单Id

    public static class DataBean implements Serializable {


        public String detailId;
        public String productId;
        public double productPrice;

        /**
         * cloneData copies both quantities, so a copy keeps the starting count next to the current
         * one.
         */
        public int productQuantity = 0; //手动数量
        public int productQuantityOld = 0; //初始手动数量


        public String productName;
        public String printName;
        public int monthSaleAmount;
        public String productIcon1;
        public String productIcon2;
        public String productIcon3;

        /**
         * Private, unlike its neighbours, so access goes through getProductIcon and
         * setProductIcon, which keep it in step with productIcon1.
         */
        private String productIcon;

        public boolean isHot;
        public String productFeatures;  //是否特色菜品 1：是，0：否

        public String productType; //商品类型 如：优惠类商品

        /**
         * 规格信息
         */
        public List<FoodFormatListVo.FormatTypeBean> tasteCategoryList; //必选商品规格
        public List<FoodFormatListVo.FormatTypeItemBean> tasteList; //非必选商品规格
        public String productUnit;
        public String productDesc;

        public String categoryId;
        public String categoryName;

        /**
         * Starts equal to DEFAULT_NEW_PRICE; cloneData carries the value over unchanged.
         */
        public double updatePrice = -888888; // 改价
        public String detailStatus = "confirmed"; // 确认状态  "confirmed":"已确认","unconfirm":"未确认","placeCancel":"退台",
        /**
         * Read through isCanDiscount and isCanUpdatePrice, which treat only 1 as true.
         */
        public int isDiscount = 1; // 商品是否享受折扣  "1":"享受","0": "不享受"
        public int isUpdatePrice = 1; // 商品是否允许改价  "0":"不允许" ,"1":"允许"
        public int isWantPrint = 1; // 商品是否出单 "0":"不出单" ,"1":"出单"

        public int stockNum; // 沽清时剩余数量
        public int isShowStock; // 沽清时 是否显示剩余数量0不显示 1显示
        /**
         * 订单状态 0 正常 售罄1沽清 2售罄 4-已下架
         */
        public int productStatus;
        /**
         * 商品状态3- 已删除 1 -待审核/已驳回 2： 已审核
         */
        public String itemStatus;
        /**
         * 商品停售信息0：不停售 1：停售
         */
        public String isShow;
        public String isShowInApp;
        /**
         * 是否易盘点 0：是 1：否
         */
        public int isZeroStockStopSell;

        public double refundAmount; //可退金额小于产品原价 时 记录退款金额
        public double refundServeAmount; // 服务费 默认为手动逐笔退款时的商品服务费
        public int isOpenStockManager; //是否开启库存管理

        /**
         * 退款报告 产品退款时 所退订单信息
         */
        public String sourceOrderSerialNo;//   订单编号
        public String sourceTableCode; // 订单号 快餐-流水号
        public String timeslotMenuIds;//时段menuIds
        public int isNewAdd; //是否为新增的商品 1--新增的

        /**
         * 组合商品
         */
        public List<PackageItemBean> productPackages;


        /**
         * Returns productIcon when set, else productIcon1; e.g. productIcon null and productIcon1
         * "a.png" gives "a.png".
         */
        public String getProductIcon() {
            if (productIcon != null) {
                return productIcon;
            } else {
                return productIcon1;
            }
        }

        /**
         * Any value other than 1, such as 0 or 2, counts as not discountable.
         */
        public boolean isCanDiscount() {
            return isDiscount == 1;
        }

        public boolean isCanUpdatePrice() {
            return isUpdatePrice == 1;
        }

        /**
         * A non-null icon is also written to productIcon1. Passing null clears productIcon but
         * leaves productIcon1, so getProductIcon then returns the older productIcon1 value.
         */
        public void setProductIcon(String icon) {
            if (icon != null) {
                productIcon1 = icon;
            }
            this.productIcon = icon;
        }

        /**
         * Returns a new DataBean with the fields assigned below. tasteCategoryList and
         * productPackages become new ArrayLists holding the same element objects, and stay empty
         * when the source list is null. Adding to or removing from a copy's list leaves the
         * original list alone, but editing a shared element shows in both.
         */
        public DataBean cloneData() {
            DataBean dataBean = new DataBean();

            dataBean.productId = productId;
            dataBean.productPrice = productPrice;
            dataBean.productName = productName;
            dataBean.monthSaleAmount = monthSaleAmount;
            dataBean.productQuantity = productQuantity;

            dataBean.isHot = isHot;
            dataBean.productDesc = productDesc;
            dataBean.productIcon1 = productIcon1;
            dataBean.productIcon2 = productIcon2;
            dataBean.productIcon3 = productIcon3;

            dataBean.productStatus = productStatus;
            dataBean.productUnit = productUnit;
            dataBean.categoryId = categoryId;
            dataBean.categoryName = categoryName;
            dataBean.detailStatus = detailStatus;

            dataBean.tasteCategoryList = new ArrayList<>();
            if (tasteCategoryList != null) {
                dataBean.tasteCategoryList.addAll(tasteCategoryList);
            }

            dataBean.refundAmount = refundAmount;
            dataBean.refundServeAmount = refundServeAmount;

            dataBean.isDiscount = isDiscount;
            dataBean.isUpdatePrice = isUpdatePrice;
            dataBean.isWantPrint = isWantPrint;

            dataBean.itemStatus = itemStatus;
            dataBean.updatePrice = updatePrice;
            dataBean.productQuantityOld = productQuantityOld;

            dataBean.productType = productType;

            dataBean.isShow = isShow;

            dataBean.isNewAdd = isNewAdd;

            dataBean.productPackages = new ArrayList<>();
            if (productPackages != null) {
                dataBean.productPackages.addAll(productPackages);
            }
            return dataBean;
        }

        /**
         * Equal only when productId is non-null and matches, and detailStatus is null on both
         * sides or equal; e.g. the same productId with "confirmed" and "unconfirm" gives two
         * distinct products.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof DataBean)) {
                return false;
            } else {
                DataBean other = (DataBean) obj;
                // 同id 和 确认状态就认为是同一个商品
                return other.productId != null && other.productId.equals(this.productId) && ((other.detailStatus == null && detailStatus == null) || (detailStatus != null && detailStatus.equals(other.detailStatus)));
            }
        }

        /**
         * Same value as the updatePrice default, so code can compare against it by name.
         */
        public static final double DEFAULT_NEW_PRICE = -888888;
    }
}
