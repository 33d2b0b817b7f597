/*
 * Wraps a list of invoices in which each InvoiceInfoOnlineBean extends InvoiceInfoBean, and its
 * setters mirror online values into inherited local fields. Setting the buyer address, donate
 * code, invoice number, status or product list also updates address, npoBan, prefix and currtNo,
 * status, or the invoice detail list. Product lines are converted by corvertOnlineToLocal, which
 * setProductList calls. Values assigned straight to the public fields skip this mirroring, so only
 * the setters keep both sides in step.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoGoodsDetailBean;

import java.util.ArrayList;
import java.util.List;

public class InvoiceDetailVo extends BaseVo {
    public List<InvoiceInfoOnlineBean> data;

    public static class InvoiceInfoOnlineBean extends InvoiceInfoBean {
        /**
         * The default of 0 is not mirrored into the inherited status until setInvoiceStatus is
         * called.
         */
        public int invoiceStatus = 0; // 发票状态 0：正常 ，1：作废
        public long invalidTime; //作废时间
        public String invalidReason; // 此字段只有invoiceStatus为1时才有
        public String braId; //分支编号
        public String invoiceId; //发票id
        public String buyerAddress; //买方地址
        public String donateCode; //捐赠码


        public void setBuyerAddress(String buyerAddress) {
            this.buyerAddress = buyerAddress;
            this.address = buyerAddress;
        }

        public void setDonateCode(String donateCode) {
            this.donateCode = donateCode;
            this.npoBan = donateCode;
        }

        /**
         * The prefix is taken only when the number is longer than 2 characters, and currtNo only
         * when it is at least 10 long. E.g. "AB12345678" sets prefix "AB" and currtNo "12345678";
         * "AB123" sets only the prefix; null or "AB" sets neither.
         */
        @Override
        public void setInvoiceNumber(String invoiceNumber) {
            super.setInvoiceNumber(invoiceNumber);
            if(invoiceNumber != null && invoiceNumber.length()>2){
                super.setPrefix(invoiceNumber.substring(0,2));
            }

            if(invoiceNumber != null && invoiceNumber.length()>=10){
                super.setCurrtNo(invoiceNumber.substring(2,invoiceNumber.length()));
            }
        }

        public List<InvoiceInfoGoodsDetailOnlineBean> productList;

        /**
         * Stores the list and rebuilds the inherited invoice detail from it; a null list passes
         * null to setInvoiceDetail.
         */
        public void setProductList(List<InvoiceInfoGoodsDetailOnlineBean> productList) {
            this.productList = productList;
            setInvoiceDetail(corvertOnlineToLocal());
        }

        /**
         * Maps 0 to an inherited status of 1 and every other value, such as 1, to 2.
         */
        public void setInvoiceStatus(int invoiceStatus) { //0：正常 ，1：作废
            this.invoiceStatus = invoiceStatus;
            this.setStatus(invoiceStatus==0?1:2);
        }

        /**
         * Builds one InvoiceInfoGoodsDetailBean per online line with dType "TX", copying the name,
         * unit price, quantity, amount, code and tax, and returns null when productList is null.
         */
        private List<InvoiceInfoGoodsDetailBean> corvertOnlineToLocal(){
            if(productList!=null){
                List<InvoiceInfoGoodsDetailBean> rs = new ArrayList<>();
                for (InvoiceInfoGoodsDetailOnlineBean onlineBean : productList){
                    InvoiceInfoGoodsDetailBean bean = new InvoiceInfoGoodsDetailBean();
                    bean.setDescription(onlineBean.productionName);
                    bean.setDType("TX");
                    bean.setUnitPrice(onlineBean.unitPrice);
                    bean.setQuantity(onlineBean.quantity);
                    bean.setAmount(onlineBean.amount);
                    bean.setProductionCode(onlineBean.productionCode);
                    bean.setTax(onlineBean.tax);
                    rs.add(bean);
                }
                return rs;
            }

            return null;
        }

    }

    /**
     * Prices and amounts arrive as strings and are passed to the local bean unchanged.
     */
    public static class InvoiceInfoGoodsDetailOnlineBean {

        public String productionCode;//商品编码
        public String productionName;//商品种类名字
        public int quantity;//数目
        public String unitPrice;//单价
        public String amount;//这一类品的总价格(包括税收)
        public String taxType;//商品的税收类型
        public String tax = "";/*当商品为混合税率，为单项商品明细的税率；当商品项为单一征税项目，其征税项目名称； 当商品为免
        税项目项时，其免税项目名称。 “混合”、“免税”为受限值。*/
    }

}
