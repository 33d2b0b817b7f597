/*
 * Response model for dish sales over a begin and end time. Each DishItem gives a product id, a
 * name, a sold quantity and a sale status stored as a double.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class Dish extends BaseVo {

    public DishData data;

    public static class DishData implements Serializable{
        public List<DishItem> productList;
        public double beginTime;
        public double endTime;
    }

    public static class DishItem implements Serializable{
        public String productId;
        public String productName;
        public int productQuantity;
        public double saleStatus;
    }
}
