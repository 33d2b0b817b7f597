/*
 * Mutable print request that says which order to print and under what conditions. The constructors
 * set only the order id and, optionally, the reprint and refused flags. Push origin, user-click
 * origin, the skip-format-check flag, the source message and the target printer are set afterwards
 * through setters. Every boolean flag starts false.
 */
package com.rendatec.fnb.model.bus;

public class PrintOrderEvent {
    private String orderId;//订单id
    /**
     * Starts as an empty string, not null, so getFromMessage returns "" until setFromMessage is
     * called.
     */
    private String fromMessage = "";//来自推送的消息
    private boolean rePrint = false;//是否重新打印
    private boolean refused = false;//是否拒绝单子的情况
    private boolean noNeedCheck = false;//不需要检测格式变更

    /**
     * Stays null unless setShopPrintDevice is called, because no constructor sets it.
     */
    private String shopPrintDevice;//哪一个商户打印机打印

    //控制打印逻辑
    private boolean fromPush = false;//是否来自推送
    private boolean fromUserClick = false;//是否来自当前点击
    public PrintOrderEvent() {}

    public PrintOrderEvent(String orderId) {
        this.orderId = orderId;
    }

    public PrintOrderEvent(String orderId, boolean rePrint) {
        this.orderId = orderId;
        this.rePrint = rePrint;
    }

    /**
     * The arguments run orderId, rePrint, refused. Both flags are plain booleans, so swapping them
     * still compiles but flips their meaning.
     */
    public PrintOrderEvent(String orderId, boolean rePrint, boolean refused) {
        this.orderId = orderId;
        this.refused = refused;
        this.rePrint = rePrint;
    }

    public String getFromMessage() {
        return fromMessage;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getShopPrintDevice() {
        return shopPrintDevice;
    }

    public boolean isFromPush() {
        return fromPush;
    }

    public boolean isFromUserClick() {
        return fromUserClick;
    }

    public boolean isNoNeedCheck() {
        return noNeedCheck;
    }

    public boolean isRePrint() {
        return rePrint;
    }

    public boolean isRefused() {
        return refused;
    }

    public void setFromMessage(String fromMessage) {
        this.fromMessage = fromMessage;
    }

    public void setFromPush(boolean fromPush) {
        this.fromPush = fromPush;
    }

    public void setFromUserClick(boolean fromUserClick) {
        this.fromUserClick = fromUserClick;
    }

    public void setNoNeedCheck(boolean noNeedCheck) {
        this.noNeedCheck = noNeedCheck;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRePrint(boolean rePrint) {
        this.rePrint = rePrint;
    }

    public void setRefused(boolean refused) {
        this.refused = refused;
    }

    public void setShopPrintDevice(String shopPrintDevice) {
        this.shopPrintDevice = shopPrintDevice;
    }
}
