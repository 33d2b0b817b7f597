/*
 * Response model for an order search. data holds the matching Order list, an order count and a
 * total amount.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class DocSeachVo extends BaseVo {

    public String message;
    public String code;
    public DocData data;


    public static class DocData implements Serializable{

        public List<Order> orderList;
        public int orderNumber;
        public double totalMoneny;
    }
}
