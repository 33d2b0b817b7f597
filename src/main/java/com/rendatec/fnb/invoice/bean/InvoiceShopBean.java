/*
 * Holds one shop's contact and identity details as twelve mutable fields, each read and assigned
 * directly by its getter and setter. The all-argument constructor stores its twelve values in
 * declaration order without checks, and the empty constructor leaves every field null.
 */
package com.rendatec.fnb.invoice.bean;

public class InvoiceShopBean {
    /**
     * _id is a nullable Long and is separate from the String id below; getId returns id, while the
     * Long is reached only through get_id and set_id.
     */
    private Long _id;
    private String id;
    /**
     * topId is just another string; nothing here links it to id or to any other field.
     */
    private String topId;
    private String name;
    private String departName;
    private String address;
    private String personInCharge;
    /**
     * Telephone, fax and email are stored as given, with no format check, so an empty or malformed
     * value passes through unchanged.
     */
    private String telephoneNumber;
    private String facsimileNumber;
    private String emailAddress;
    private String carrierType;
    /**
     * qrCode is held as a plain string; this class neither generates nor decodes it.
     */
    private String qrCode;

    public InvoiceShopBean() {
    }

    /**
     * All parameters except _id are String, so passing id and topId, or name and departName, in
     * the wrong order compiles silently.
     */
    public InvoiceShopBean(Long _id, String id, String topId, String name, String departName, String address, String personInCharge, String telephoneNumber, String facsimileNumber, String emailAddress, String carrierType, String qrCode) {
        this._id = _id;
        this.id = id;
        this.topId = topId;
        this.name = name;
        this.departName = departName;
        this.address = address;
        this.personInCharge = personInCharge;
        this.telephoneNumber = telephoneNumber;
        this.facsimileNumber = facsimileNumber;
        this.emailAddress = emailAddress;
        this.carrierType = carrierType;
        this.qrCode = qrCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public String getDepartName() {
        return departName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFacsimileNumber() {
        return facsimileNumber;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPersonInCharge() {
        return personInCharge;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public String getTopId() {
        return topId;
    }

    public Long get_id() {
        return _id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFacsimileNumber(String facsimileNumber) {
        this.facsimileNumber = facsimileNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonInCharge(String personInCharge) {
        this.personInCharge = personInCharge;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
