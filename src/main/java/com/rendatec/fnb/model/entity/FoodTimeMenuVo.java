/*
 * Lists time-slot menus: each FoodTimeMenuBean names a menu and holds TimeDetailBean entries
 * giving a day plus start and end hour and minute.
 */
package com.rendatec.fnb.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

/**
 * Des: 快餐时段
 */

public class FoodTimeMenuVo extends BaseVo {

    public List<FoodTimeMenuBean> data;

    public static class FoodTimeMenuBean implements Serializable {

        public String menuId;
        public String menuName;
        /**
         * These defaults of 1 and 10 hold whenever a bean is built without the values being set.
         */
        public int menuStatus = 1;
        public int menuType = 10; //快餐类型
        public List<TimeDetailBean> timeslotList;
    }


    public static class TimeDetailBean implements Serializable {
        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;
        public int day;

        /**
         * The fastjson annotation leaves this flag out when the object is serialized to JSON, so
         * selection state is not sent.
         */
        @JSONField(serialize = false)
        public boolean isSelected = false; //false 未选中 true 选中
    }
}
