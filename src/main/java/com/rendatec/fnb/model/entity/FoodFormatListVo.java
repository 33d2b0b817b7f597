/*
 * Holds one taste category and the items that can be chosen in it, carried in the data field next
 * to code and message. FormatTypeBean groups FormatTypeItemBean entries through tasteItemList.
 * Both classes compare by id fields, so list calls such as contains or indexOf match entries by id
 * and not by identity. FormatTypeItemBean can be copied with clone, which builds a fresh object
 * field by field.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class FoodFormatListVo extends BaseVo {

    public String code;
    public String message;
    public FormatTypeBean data;

    public static class FormatTypeBean implements Serializable {
        public String categoryName;
        public int isChooseMulti;//是否: 1为必须选,0为非必须选
        public int isChoose;//是否: 2为单选,1为多选
        public int tasteNumber;//选择的数量
        public int price;
        public String tasteCategoryId;//规格类别Id
        public List<FormatTypeItemBean> tasteItemList;

        /**
         * Two categories are equal when the argument's tasteCategoryId is non-null and matches
         * this one's, whatever their items or prices; e.g. two beans with id "7" but different
         * tasteItemList contents compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof FormatTypeBean)) {
                return false;
            } else {
                FormatTypeBean other = (FormatTypeBean) obj;
                return other.tasteCategoryId != null && other.tasteCategoryId.equals(this.tasteCategoryId);
            }
        }


    }

    public static class FormatTypeItemBean implements Serializable {
        public String tasteCategoryId;//规格类别Id
        public String tasteItemId;//规格Id
        public String tasteId;//菜品规格属性ID
        public String tasteName;//规格名称
        public int price;
        public boolean selected = false;
        public int tasteItemNumber;//商品数量（与air 对接） //选择的数量
        public int chooseCount;

        /**
         * Builds the copy by assigning fields to a new instance rather than calling super.clone,
         * so it works even though the class does not implement Cloneable.
         */
        @Override
        public FormatTypeItemBean clone() {
            FormatTypeItemBean rs = new FormatTypeItemBean();
            rs.tasteCategoryId = tasteCategoryId;//规格类别Id
            rs.tasteItemId = tasteItemId;//规格Id
            rs.tasteId = tasteId;
            rs.tasteName = tasteName;//规格名称
            rs.price = price;//金额
            rs.selected = selected;
            rs.tasteItemNumber = tasteItemNumber;
            return rs;
        }

        /**
         * Falls back to tasteItemId when tasteId is null; e.g. tasteId null and tasteItemId "12"
         * gives "12".
         */
        public String getTasteId() {
            if (tasteId != null) {
                return tasteId;
            } else {
                return tasteItemId;
            }
        }

        /**
         * Items match on a non-null, equal tasteItemId only; selected state, counts and price play
         * no part.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof FormatTypeItemBean)) {
                return false;
            } else {
                FormatTypeItemBean other = (FormatTypeItemBean) obj;
                return other.tasteItemId != null && other.tasteItemId.equals(this.tasteItemId);
            }
        }


    }
}
