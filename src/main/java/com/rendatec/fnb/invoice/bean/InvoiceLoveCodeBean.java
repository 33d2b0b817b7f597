/*
 * Holds a loveCode, vat and name with a nullable Long _id, each read and assigned directly through
 * its getter and setter. No field is checked, so any of them may be null, including all three
 * strings after the empty constructor.
 */
package com.rendatec.fnb.invoice.bean;

public class InvoiceLoveCodeBean {
    private Long _id;
    private String loveCode;
    private String vat;
    private String name;

    public InvoiceLoveCodeBean() {
    }

    public InvoiceLoveCodeBean(Long _id, String loveCode, String vat, String name) {
        this._id = _id;
        this.loveCode = loveCode;
        this.vat = vat;
        this.name = name;
    }

    public String getLoveCode() {
        return loveCode;
    }

    public String getName() {
        return name;
    }

    public String getVat() {
        return vat;
    }

    public Long get_id() {
        return _id;
    }

    public void setLoveCode(String loveCode) {
        this.loveCode = loveCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
