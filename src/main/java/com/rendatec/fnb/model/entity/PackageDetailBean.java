/*
 * Models one dish inside a package item, built from a goods list entry or filled by fastjson,
 * which leaves isSelected and selected out of its output. cloneData copies the basic fields.
 * corvetToGoods turns the dish into a DocDetailedVo.GoodsVo line that inherits quantities and
 * status from its parent goods line and records whether that parent's price was changed. Equality
 * follows productId.
 */
package com.rendatec.fnb.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageDetailBean implements Serializable {
    public String packageId;
    public String productId;
    public String productName;
    public double adjustPrice;
    public String categoryId;
    public String categoryName;
    public String printName;
    public int quantity;
    public String productIcon1;
    @JSONField(serialize = false)
    public boolean isSelected;
    //加料详情
    public List<FoodFormatListVo.FormatTypeBean> tasteCategoryList;
    //口味详情
    public List<FoodFormatListVo.FormatTypeItemBean> tasteList;

    @JSONField(serialize = false)
    public List<PackageDetailBean> selected = new ArrayList<>();

    public int productStatus;


    /**
     * Copies identity, category and printName from the list entry and starts quantity at 1;
     * adjustPrice stays 0 and packageId stays null.
     */
    public PackageDetailBean(GoodsListVo.DataBean dataBean) {
        this.productId = dataBean.productId;
        this.productName = dataBean.productName;
        this.categoryId = dataBean.categoryId;
        this.categoryName = dataBean.categoryName;
        this.printName = dataBean.printName;
        this.quantity = 1;
    }

    public PackageDetailBean() {
    }

    /**
     * Copies the scalar fields except printName and productStatus; the taste lists are not carried
     * over and selected starts as a new empty list.
     */
    public PackageDetailBean cloneData(){
        PackageDetailBean model = new PackageDetailBean();
        model.adjustPrice = this.adjustPrice;
        model.packageId = this.packageId;
        model.productId = this.productId;
        model.productName = this.productName;
        model.categoryId = this.categoryId;
        model.categoryName = this.categoryName;
        model.quantity = this.quantity;
        model.productIcon1 = this.productIcon1;
        model.isSelected = this.isSelected;
        return model;
    }

    /**
     * vo is the parent goods line: the result takes this dish's name, price and per-package
     * quantity, but productQuantity, refundQuantity and status from vo.
     */
    public DocDetailedVo.GoodsVo corvetToGoods(DocDetailedVo.GoodsVo vo) {
        DocDetailedVo.GoodsVo goodsVo = new DocDetailedVo.GoodsVo();
        goodsVo.isFromPackage = true;
        goodsVo.productName = this.productName;
        goodsVo.printName = StringParseUtils.isBlank(this.printName) ? this.productName : this.printName;
        goodsVo.productPrice = this.adjustPrice;
        goodsVo.productQuantity = vo.productQuantity;
        goodsVo.refundQuantity = vo.refundQuantity;
        goodsVo.quantity = this.quantity;
        goodsVo.detailStatus = vo.detailStatus;
        goodsVo.productId = this.productId;
        goodsVo.isTakeout = vo.isTakeout;
        // Unlike printName above, which falls back when blank, the parent name falls back to
        // productName only when printName is null.
        goodsVo.parentName = vo.printName != null ? vo.printName : vo.productName;
        // Quantity still held by the parent, e.g. 3 ordered and 1 refunded gives 2.
        goodsVo.parentQuantity = vo.productQuantity - vo.refundQuantity;
        if (this.tasteList != null) {
            List<DocDetailedVo.TastyVo> tastes = new ArrayList<>();
            for (FoodFormatListVo.FormatTypeItemBean type : this.tasteList) {
                DocDetailedVo.TastyVo tastyVo = new DocDetailedVo.TastyVo();
                tastyVo.tasteName = type.tasteName;
                tastyVo.price = type.price;
                tastyVo.tasteId = type.tasteItemId;
                tastyVo.tasteCategoryId = type.tasteCategoryId;
                tastes.add(tastyVo);
            }
            goodsVo.tasteList = tastes;
        }
        goodsVo.updatePrice = -888888;
        goodsVo.isNewAdd = vo.isNewAdd;
        goodsVo.createTime = vo.createTime;
        goodsVo.productCategoryId = this.categoryId;
        goodsVo.isWantPrint = vo.isWantPrint;
        goodsVo.itemStatus = vo.itemStatus;

        // Rebuilds the parent's original total, e.g. quantity 2 at 30 with one package dish of
        // adjustPrice 5 carrying a taste of 2 at quantity 1 gives 60 + 10 + 4 = 74. When the
        // parent has tastes of its own, those are added instead and the package dishes are
        // skipped.
        double price = 0; //菜品总原价
        price += vo.productQuantity * vo.productPrice;
        if(vo.tasteList != null && vo.tasteList.size() > 0) {
            for (DocDetailedVo.TastyVo tastyVo : vo.tasteList) {
                price += (this.quantity * vo.productQuantity) * tastyVo.price;
            }
        } else if (vo.productPackages != null && vo.productPackages.size() > 0) {
            for (PackageItemBean itemBean : vo.productPackages) {
                // Each item's packageDetails is iterated without a null check, so it must be set.
                for (PackageDetailBean detailBean : itemBean.packageDetails) {
                    price += detailBean.adjustPrice *vo.productQuantity;
                    if(detailBean.tasteList != null && detailBean.tasteList.size() > 0) {
                        for (FoodFormatListVo.FormatTypeItemBean type : detailBean.tasteList) {
                            price += (detailBean.quantity * type.price) * vo.productQuantity;
                        }
                    }
                }
            }
        }
        boolean isChangePrice = false;
        // A zero quantity is tested on its own to avoid dividing by it. Otherwise, with 74 over 2,
        // the price counts as changed unless updatePrice exactly equals what MoneyUtils.roundPrice
        // gives for 37.
        if (vo.productQuantity == 0) {
            if (vo.updatePrice != 0) {
                isChangePrice = true;
            }
        } else {
            if (vo.updatePrice != MoneyUtils.roundPrice(price / vo.productQuantity)) {
                isChangePrice = true;
            }
        }
        goodsVo.isChangePrice = isChangePrice;

        return goodsVo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof PackageDetailBean) {
            PackageDetailBean model = (PackageDetailBean) obj;
            if (model.productId != null && model.productId.equals(this.productId))
                return true;
        }
        return false;
    }
}
