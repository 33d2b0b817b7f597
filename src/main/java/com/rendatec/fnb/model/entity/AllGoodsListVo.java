/*
 * Response model for the full goods list. data holds the hot-selling products as
 * GoodsListVo.DataBean entries and the categories as CategoryListVo.CategoryBean entries, next to
 * code, message and success.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

/**
 * String message;
 * boolean success;
 * int code;
 * DataBean data;
 */

public class AllGoodsListVo extends BaseVo {

    public String message;
    public boolean success;
    public int code;
    public DataBean data;

    public static class DataBean implements Serializable{
        public List<GoodsListVo.DataBean> hotSaleList;
        public List<CategoryListVo.CategoryBean> categoryList;
    }
}
