/*
 * Carries one option in a response: a code and message plus a DataBean holding optionId,
 * optionType, optionValue and braId. The REQUEST_TYPE_ constants are the string keys of the option
 * types, and nothing in this class links them to optionType, so callers pick which key to send or
 * compare. DataBean equality rests on optionId alone.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;

public class OptionVo extends BaseVo {

    //请求类型 :处理方法
    public static final String REQUEST_TYPE_DECIMAL_PROCESS = "decimal_process_method";
    //请求类型 :扫描方式
    public static final String REQUEST_TYPE_SCAN_TYPE = "qrcode_scan_type";
    //请求类型 :是否打印条码
    public static final String REQUEST_TYPE_IS_PRINT_BAR_CODE = "is_print_bar_code";
    //请求类型   自助打单
    public static final String REQUEST_TYPE_PRINT_ORDER_BY_SELF = "print_order_by_self";
    //请求类型   自助开收银箱
    public static final String REQUEST_TYPE_OPEN_CASH_BOX_BY_SELF = "open_cash_box_by_self";
    //请求类型   是否厨打退单
    public static final String REQUEST_TYPE_PRINT_KITCHEN_ORDER_REFUND = "is_print_kitchen_order_refund";
    public static final String REQUEST_TYPE_BRING_OUT_CAN_USE_CASH_TO_PAY = "bring_out_can_use_cash_to_pay";
    public static final String REQUEST_TYPE_H5_CAN_USE_CASH_TO_PAY = "h5_can_use_cash_to_pay";
    //请求类型 : 厨打使用的打印设备
    public static final String REQUEST_TYPE_PRINT_DEVICE = "print_device";
    /**
     * Unlike its neighbours, this key carries a cb_ prefix, so it must be matched as the full
     * string.
     */
    public static final String REQUEST_TYPE_PRINT_KITCHEN_ORDER_CHANGE = "cb_print_kitchen_order_change";
    public static final String REQUEST_TYPE_IS_EAT_FIRST = "is_first_eat";
    //请求类型 : 人数控制 - 是否开启桌台人数控制
    public static final String REQUEST_TYPE_PEOPLE_NUMBER_CONTROL = "people_number_control";
    //请求类型 : 预约开关 - 门店是否可以开启预约下单
    public static final String REQUEST_TYPE_RESERVE_MAKE_ORDER = "reserve_make_order";
    public static final String REQUEST_TYPE_TAKE_AWAY_RESERVE = "togo_bespeak";
    //请求类型 : 发票设置
    public static final String REQUEST_TYPE_INVOICE_SETTING = "invoice_setting";
    //请求类型 : 发票打印机
    public static final String REQUEST_TYPE_INVOICE_PRINTER = "invoice_device";
    public static final String REQUEST_TYPE_INVOICE_PRINT_IP = "invoice_print_ip";
    //请求类型 : 无效菜单显示时间设置
    public static final String REQUEST_TYPE_INVALID_FOOD_MENU_DISPLAY_TIME = "invalid_food_menu_display_time";
    public static final String REQUEST_TYPE_SERVICE = "service_cost";
    public static final String REQUEST_TYPE_SEAT = "seat_cost";
    //请求类型 : 收银时是否开启厨打声音提示
    public static final String REQUEST_TYPE_OPEN_KITCHEN_SOUND = "open_kitchen_sound";
    public static final String REQUEST_TYPE_OPEN_KITCHEN_SOUND_TIME = "open_kitchen_sound_time";
    //请求类型 :门店地址
    public static final String REQUEST_TYPE_SHOP_ADDRESS = "shop_address";
    //请求类型 : 门店联系电话
    public static final String REQUEST_TYPE_PHONE = "service_tel";
    public static final String REQUEST_TYPE_ALARM_TEL = "alarm_tel";
    //请求类型 : 是否是外卖
    public static final String REQUEST_TYPE_TAKE_AWAY = "togo";
    //请求类型 : 当前门店的收款地点
    public static final String REQUEST_TYPE_PAY_PLACE = "come_receive_cash";
    public static final String REQUEST_TYPE_PAY_BY_SELF = "pay_by_self";
    //价格是否保留小数
    public static final String REQUEST_TYPE_IS_PRICE_RETAIN_DECIMAL = "is_price_retain_decimal";

    /**
     * All three are public and have no defaults, so each stays null when the response leaves it
     * out.
     */
    public String code;
    public String message;
    public DataBean data;

    /**
     * Serializable, so an option can be stored or passed on as a whole; all four fields are
     * strings, so a caller parses optionValue itself.
     */
    public static class DataBean implements Serializable{
        public String optionId;
        public String optionType;
        public String optionValue;
        public String braId;

        /**
         * Two beans are equal only when the argument is a DataBean, or a subclass, whose optionId
         * is non-null and equal to this one's. Type, value and braId are ignored, and a bean with
         * a null optionId equals nothing, not even itself.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof DataBean) {
                DataBean model = (DataBean) obj;
                if (model.optionId != null && model.optionId.equals(this.optionId))
                    return true;
            }
            return false;
        }
    }
}
