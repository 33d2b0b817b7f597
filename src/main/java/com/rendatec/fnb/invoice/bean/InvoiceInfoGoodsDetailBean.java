/*
 * Holds one goods line as mutable fields with direct getters and setters, and can be written with
 * Java serialization. Money values are strings and quantity is an int, so the class does no
 * arithmetic and a caller must parse amount and unitPrice itself.
 */
package com.rendatec.fnb.invoice.bean;

import java.io.Serializable;

public class InvoiceInfoGoodsDetailBean implements Serializable {
    /**
     * Fixed at 1L so the serialized form keeps the same version id when fields change, though
     * changing a field's type can still break reading older data.
     */
    private static final long serialVersionUID = 1L;

    private Long _id;
    private String amount;
    private String dType;
    private String description;
    private String productionCode;
    /**
     * Primitive, so it defaults to 0 rather than null when the empty constructor is used.
     */
    private int quantity;
    private String unitPrice;
    private String currtNo;

    /**
     * Starts as an empty string only for beans made with the empty constructor; the all-argument
     * constructor replaces it with whatever is passed, null included.
     */
    public String tax = "";

    public InvoiceInfoGoodsDetailBean() {
    }

    public InvoiceInfoGoodsDetailBean(Long _id, String amount, String dType, String description, String productionCode, int quantity, String unitPrice, String currtNo, String tax) {
        this._id = _id;
        this.amount = amount;
        this.dType = dType;
        this.description = description;
        this.productionCode = productionCode;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.currtNo = currtNo;
        this.tax = tax;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrtNo() {
        return currtNo;
    }

    public String getDType() {
        return dType;
    }

    public String getDescription() {
        return description;
    }

    public String getProductionCode() {
        return productionCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getTax() {
        return tax;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public Long get_id() {
        return _id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrtNo(String currtNo) {
        this.currtNo = currtNo;
    }

    public void setDType(String dType) {
        this.dType = dType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProductionCode(String productionCode) {
        this.productionCode = productionCode;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
