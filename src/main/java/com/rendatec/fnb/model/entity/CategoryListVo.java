/*
 * Response model for product categories. Each CategoryBean holds its products, UI flags for hot
 * and selected, an index, and taste-category fields such as tasteNumber and the choose flags.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class CategoryListVo extends BaseVo {

    public String code;
    public List<CategoryBean> data;
    public String message;

    public static class CategoryBean implements Serializable {

        public String categoryId;
        public String categoryName;
        public List<GoodsListVo.DataBean> productList;
        public boolean isHot = false;
        public boolean selected = false;
        public int index;
        public String tasteCategoryId;
        public int tasteNumber;
        public int isChoose;
        public int isChooseMulti;
        public String braId;

        public CategoryBean() {

        }

        /**
         * Sets only the id, name, hot flag and product list. The taste fields, index and selected
         * keep their defaults.
         */
        public CategoryBean(String categoryId, String categoryName, boolean isHot, List<GoodsListVo.DataBean> productList) {
            this.categoryId = categoryId;
            this.categoryName = categoryName;
            this.isHot = isHot;
            this.productList = productList;

        }

        /**
         * Two beans are equal if their categoryId values match or their tasteCategoryId values
         * match. For example, beans with categoryId "a" and "b" but a shared tasteCategoryId "t1"
         * are equal. A null id on the argument never matches.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof CategoryBean) {
                CategoryBean temp = (CategoryBean) obj;
                if (temp.categoryId != null && temp.categoryId.equals(this.categoryId)) {
                    return true;
                }
                if(temp.tasteCategoryId != null && temp.tasteCategoryId.equals(this.tasteCategoryId)){
                    return true;
                }
            }
            return false;
        }
    }
}
