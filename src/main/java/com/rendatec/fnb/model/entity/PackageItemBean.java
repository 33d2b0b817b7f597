/*
 * Describes one group within a package: its candidate dishes in packageDetails, the picks in
 * selectedList, and the rules read by canOptional and canRepeat. position and selectedList stay
 * out of fastjson output.
 */
package com.rendatec.fnb.model.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PackageItemBean implements Serializable {
    public String packageId;
    public String packageContent;
    public String optionalRepeat;
    public int optionalQuantity;
    public String packageType;
    @JSONField(serialize = false)
    public int position;

    @JSONField(serialize = false)
    public  List<PackageDetailBean> selectedList = new ArrayList<>();
    public List<PackageDetailBean> packageDetails;

    /**
     * A missing packageType counts as optional; any value other than "O" does not.
     */
    public boolean canOptional() {
        return packageType == null || "O".equals(packageType);
    }

    public boolean canRepeat() {
        return optionalRepeat != null && "Y".equals(optionalRepeat);
    }

    /**
     * Copies the settings only; packageDetails and selectedList start empty, so the caller adds
     * dishes back.
     */
    public PackageItemBean cloneData() {
        PackageItemBean model = new PackageItemBean();
        model.packageId = this.packageId;
        model.optionalQuantity = this.optionalQuantity;
        model.optionalRepeat = this.optionalRepeat;
        model.packageContent = this.packageContent;
        model.packageType = this.packageType;
        model.position = this.position;
        model.packageDetails = new ArrayList<>();
        return model;
    }
}
