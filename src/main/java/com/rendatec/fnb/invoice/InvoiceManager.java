/*
 * Manages one shop's electronic-invoice session: it logs in to an invoice platform, keeps the
 * returned user data and merchant info in memory and in the greenDAO database, and sends upload,
 * cancel, number-range, love-code and logout requests through ElecTicketApi. login must run first,
 * because every later request reads the invoiceToken from the stored userData and sends an empty
 * token while it is null. Local number ranges fetched by loadInvoiceNumbers are consumed by
 * findNextAvailableNumber, filtered by user name, the current two-month period and the ROC-style
 * year. Nearly every async callback maps a failure text containing "rspMsg" to a parsed
 * StringMsgBean passed to onStringMsg, and any other failure to onResult(null). Printing builds a
 * flat string map from an InvoiceInfoBean, substituting defaults for null fields.
 */
package com.rendatec.fnb.invoice;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.greendao.InvoiceInfoBeanDao;
import com.rendatec.fnb.greendao.InvoiceNumberBeanDao;
import com.rendatec.fnb.greendao.InvoiceShopBeanDao;
import com.rendatec.fnb.greendao.InvoiceUserDataBeanDao;
import com.rendatec.fnb.invoice.bean.InvoiceCancelBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.InvoiceShopBean;
import com.rendatec.fnb.invoice.bean.InvoiceUserDataBean;
import com.rendatec.fnb.invoice.bean.RequestUploadBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceLoveCodeBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceShopBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceUpdateBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceUserBean;
import com.rendatec.fnb.invoice.bean.StringMsgBean;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.solsatia.electicket.ElecTicketApi;
import com.solsatia.electicket.code.ElecTicketCallback;
import com.solsatia.electicket.model.LogoutBean;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazily created singleton whose mutable session fields are shared by every caller of getInstance.
 */
public class InvoiceManager {

    /**
     * volatile so a thread reading it in the unsynchronized first check of getInstance sees a
     * fully constructed instance.
     */
    private static volatile InvoiceManager instance;
    /**
     * Session returned by login; its invoiceToken goes into every platform request, and it is null
     * from the start of login until a successful response arrives.
     */
    private InvoiceUserDataBean userData = null;
    /**
     * Merchant info cached by loadMerchantInfo or setShopBean; getShopBean falls back to the
     * application loader when it is null.
     */
    private InvoiceShopBean shopBean;
    /**
     * Set from the arguments of the most recent cancelInvoice call; the in-flight callback uses
     * its own captured copies instead.
     */
    private InvoiceCancelBean cancelBean;
    private InvoiceInfoBean infoBean;

    /**
     * 获取发票管理单例
     */
    public static synchronized InvoiceManager getInstance() {
        // Double-checked creation; the class-level lock makes sure only one instance is built even
        // if two threads pass the first null check together.
        if (instance == null) {
            synchronized (InvoiceManager.class) {
                if (instance == null) {
                    instance = new InvoiceManager();
                }
            }
        }
        return instance;
    }

    private InvoiceManager() {
        // Configures the printer model from preferences once, when the singleton is first created.
        initPrinter();
    }

    /**
     * 两位数时返回十位与个位之和
     *
     * @return 数字之和
     */
    private int sumDigits(int n) {
        // Only the first two characters are added, so this suits the one- and two-digit products
        // produced by isValidInvoiceNumber: 18 becomes 1+8=9, and 28 becomes 10, which is not
        // reduced again.
        if (n > 9) {
            String nStr = n + "";
            n = StringParseUtils.parseIntSafe(nStr.substring(0, 1))
                    + StringParseUtils.parseIntSafe(nStr.substring(1, 2));
        }
        return n;
    }

    /**
     * 打印用，将订单信息填充至实体类中
     *
     * @param orderDetailed 订单数据
     * @param bean          发票数据
     */
    public InvoiceInfoBean fillOrderInfo(DocDetailedVo.OrderDetailed orderDetailed, InvoiceInfoBean bean) {
        // A null order or bean leaves the bean untouched and returns it as given, possibly null.
        if (orderDetailed != null && bean != null) {
            bean.setOrderNo("NO." + orderDetailed.orderSerialNo);
            // Any diningWay containing "togo" prints the packaged label; every other order prints
            // the table name resolved from tableCode.
            if (orderDetailed.diningWay.contains("togo"))
                bean.setTable(SolsaTiaApplication.getInstance().getString(R.string.package_home));
            else
                bean.setTable(MoneyUtils.getTableName(orderDetailed.tableCode, SolsaTiaApplication.getInstance()));


        }
        return bean;
    }

    /**
     * 获取当前日期的期别
     *
     * @param month 当前的月份
     * @return 期别
     */
    public String getPeriodByMonth(int month) {
        String currentPeriod = "";
        // Groups months into two-month periods; for example month 4 falls through case 3 and
        // yields "03-04", while any value outside 1 to 12 returns the empty string.
        switch (month) {
            case 1:
            case 2:
                currentPeriod = "01-02";
                break;
            case 3:
            case 4:
                currentPeriod = "03-04";
                break;

            case 5:
            case 6:
                currentPeriod = "05-06";
                break;

            case 7:
            case 8:
                currentPeriod = "07-08";
                break;

            case 9:
            case 10:
                currentPeriod = "09-10";
                break;

            case 11:
            case 12:
                currentPeriod = "11-12";
                break;
            default:
                break;
        }

        return currentPeriod;
    }

    public String padToEight(String str) {
        // Left-pads with zeros to eight characters, so "123" becomes "00000123"; strings already
        // eight or longer come back unchanged.
        if (str.length() < 8) {
            int len = 8 - str.length();
            for (int n = 0; n < len; n++) {
                str = "0" + str;
            }
        }
        return str;
    }

    /**
     * 将发票数据填充至实体中
     *
     * @param beanList 发票列表数据
     */
     public List<RequestUploadBean> toUploadBeans(List<InvoiceInfoBean> beanList) {

        List<RequestUploadBean> requestUploadBeanList = new ArrayList<>();
        // A null or empty input list yields an empty list, never null; each bean maps to one
        // upload bean in the same order.
        if (beanList != null && beanList.size() > 0) {
            for (InvoiceInfoBean infoBean : beanList) {
                RequestUploadBean requestUploadBean = new RequestUploadBean();
                requestUploadBean.setBuyerIdentifier(infoBean.getBuyerIdentifier());
                requestUploadBean.setCarrierType(infoBean.getCarrierType());
                requestUploadBean.setBuyerName(infoBean.getBuyerName());
                requestUploadBean.setCarrierId1(infoBean.getCarrierId1());
                requestUploadBean.setCarrierId2(infoBean.getCarrierId2());
                requestUploadBean.setDonateMark(infoBean.getDonateMark());
                requestUploadBean.setInvoiceDate(infoBean.getInvoiceDate());
                requestUploadBean.setInvoiceDetail(infoBean.getInvoiceDetail());
                requestUploadBean.setInvoiceNumber(infoBean.getInvoiceNumber());
                requestUploadBean.setInvoiceTime(infoBean.getInvoiceTime());
                requestUploadBean.setInvoiceType(infoBean.getInvoiceType());
                requestUploadBean.setNpoBan(infoBean.getNpoBan());
                requestUploadBean.setOrderDate(infoBean.getOrderDate());
                requestUploadBean.setOrderId(infoBean.getOrderId());
                requestUploadBean.setPayWay(infoBean.getPayWay());
                requestUploadBean.setRandomNumber(infoBean.getRandomNumber());
                requestUploadBean.setTotalAmount(infoBean.getTotalAmount());
                requestUploadBean.setSaleAmount(infoBean.getSaleAmount());
                requestUploadBean.setTaxAmount(infoBean.getTaxAmount());
                requestUploadBean.setTaxType(infoBean.getTaxType());
                requestUploadBean.setRemark(infoBean.getRemark());
                requestUploadBean.setBuyerEmailAddress(infoBean.getBuyerEmailAddress());
                requestUploadBeanList.add(requestUploadBean);
            }
        }
        return requestUploadBeanList;
    }

    /**
     * 打印发票信息
     *
     * @param activity 页面
     * @param command  打印指令
     * @param bean     发票数据
     * @param callback 回调
     */
    public void printInvoice(Activity activity, net.posprinter.callback.PrinterCommands command,
                             InvoiceInfoBean bean, String pFormat,
                             String pTemplate, final InvoiceCallback<String> callback) {

        // Builds the flat key/value map the print library expects; most fields fall back to ""
        // when null, but donateMark, payWay, randomNumber, amounts and taxType get fixed non-empty
        // defaults.
        Map<String, Object> map = new HashMap<>();
        map.put("elecTitle",bean.getElecTitle());
        // The printer type is fixed here and does not depend on the model chosen in initPrinter.
        map.put("printerType", "XY_58");
        map.put("format", bean.getFormat());
        map.put("time", bean.getTime());
        // Nulls are replaced so the map never carries a null value for these text fields.
        map.put("buyerIdentifier", bean.getBuyerIdentifier() != null ? bean.getBuyerIdentifier() : "");
        map.put("carrierId1", bean.getCarrierId1() != null ? bean.getCarrierId1() : "");
        map.put("carrierId2", bean.getCarrierId2() != null ? bean.getCarrierId2() : "");
        map.put("carrierType", bean.getCarrierType() != null ? bean.getCarrierType() : "");
        map.put("donateMark", bean.getDonateMark() != null ? bean.getDonateMark() : "0");
        map.put("invoiceDate", bean.getInvoiceDate());
        // The detail lines are passed as a JSON string rather than as a nested object.
        map.put("invoiceDetail", JSON.toJSONString(bean.getInvoiceDetail()));
        map.put("invoiceNumber", bean.getInvoiceNumber() != null ? bean.getInvoiceNumber() : "");
        map.put("invoiceTime", bean.getInvoiceTime() != null ? bean.getInvoiceTime() : "");
        map.put("npoban", bean.getNpoBan() != null ? bean.getNpoBan() : "");
        map.put("orderDate", bean.getOrderDate() != null ? bean.getOrderDate() : "");
        map.put("orderId", bean.getOrderId() != null ? bean.getOrderId() : "");
        map.put("payWay", bean.getPayWay() != null ? bean.getPayWay() : "1");
        map.put("randomNumber", bean.getRandomNumber() != null ? bean.getRandomNumber() : "1234");
        map.put("totalAmount", bean.getTotalAmount() != null ? bean.getTotalAmount() : "0");
        map.put("saleAmount", bean.getSaleAmount() != null ? bean.getSaleAmount() : "0");
        map.put("taxAmount", bean.getTaxAmount() != null ? bean.getTaxAmount() : "0");
        map.put("taxType", bean.getTaxType() != null ? bean.getTaxType() : "1");
        map.put("buyerEmailAddress", bean.getBuyerEmailAddress() != null ? bean.getBuyerEmailAddress() : "");
        map.put("departName", bean.getDepartName() != null ? bean.getDepartName() : "");
        map.put("address", bean.getAddress() != null ? bean.getAddress() : "");
        map.put("name", bean.getName() != null ? bean.getName() : "");
        map.put("qrCode", bean.getQrCode() != null ? bean.getQrCode() : "");
        map.put("prefix", bean.getPrefix() != null ? bean.getPrefix() : "");
        map.put("trnYear", bean.getTrnYear() != null ? bean.getTrnYear() : "");
        map.put("trnMonth", bean.getTrnMonth() != null ? bean.getTrnMonth() : "");
        map.put("compCode", bean.getCompCode() != null ? bean.getCompCode() : "");
        map.put("currtNo", bean.getCurrtNo() != null ? bean.getCurrtNo() : "");
        map.put("remark", bean.getRemark() != null ? bean.getRemark() : "");
        // Concatenation turns the value into text; it is not null-checked like the others.
        map.put("isPrintBody", bean.getIsPrintBody() + "");
        map.put("table", bean.getTable() != null ? bean.getTable() : "");
        map.put("orderNo", bean.getOrderNo() != null ? bean.getOrderNo() : "");
        LogUtils.d("打印数据：：" + JSON.toJSONString(map));
        // The print result is only delivered through the callback; this method returns before
        // printing finishes.
        ElecTicketApi.printInvoice(activity, map, null, command, new ElecTicketCallback() {
            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    // A failure message containing "rspMsg" is treated as a JSON error body and
                    // parsed; any other message, including null, is reported as onResult(null).
                    if (errorMsg != null && errorMsg.contains("rspMsg")) {
                        StringMsgBean stringMsgBean = JSON.parseObject(errorMsg, StringMsgBean.class);
                        callback.onStringMsg(stringMsgBean);
                    } else
                        callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.d("开发票成功:::" + s);
                if (callback != null) {
                    callback.onResult(s);
                }
            }
        });
    }

    /**
     * 获取移动载具类型码
     *
     * @param callback 回调
     */
    public void loadVehicleTypes(final InvoiceCallback<String> callback) {
        // Held strongly until the request answers, so the caller always receives the result.
        ElecTicketApi.getVehType(new ElecTicketCallback() {
            // Same error mapping as printInvoice: parsed "rspMsg" bodies go to onStringMsg,
            // everything else to onResult(null).
            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    if (errorMsg != null && errorMsg.contains("rspMsg")) {
                        StringMsgBean stringMsgBean = JSON.parseObject(errorMsg, StringMsgBean.class);
                        callback.onStringMsg(stringMsgBean);
                    } else
                        callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(String s) {
                // The raw response string is handed to the caller unparsed.
                if (callback != null) {
                    callback.onResult(s);
                }
            }
        });
    }

    /**
     * Lets other code install merchant info directly, bypassing the network fetch in
     * loadMerchantInfo.
     */
    public void setShopBean(InvoiceShopBean shopBean) {
        this.shopBean = shopBean;
    }

    /**
     * Lets other code restore a saved session so token-based requests can run without calling
     * login.
     */
    public void setUserData(final InvoiceUserDataBean userData) {
        this.userData = userData;
    }

    /**
     * 获取爱心码
     *
     * @param timeStamp 时间戳
     * @param sign      签名
     */
    public void loadLoveCodes(String timeStamp, String sign) {
        final Map<String, Object> map = new HashMap<>();
        // Without a logged-in session the token is sent as an empty string and the request still
        // goes out.
        map.put("invoiceToken", userData != null ? userData.getInvoiceToken() : "");
        map.put("randomStr", timeStamp);
        map.put("sign", sign);
        // No callback is taken; the only effect of a successful call is the database replacement
        // below.
        ElecTicketApi.getLoveCodeList(map, new ElecTicketCallback() {
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onSuccess(String s) {
                RspInvoiceLoveCodeBean invoiceLoveCodeBean = JSON.parseObject(s, RspInvoiceLoveCodeBean.class);
                // The local table is cleared and refilled only when the response holds at least
                // one code, so an empty or unparsable reply keeps the previous codes.
                if (invoiceLoveCodeBean != null && invoiceLoveCodeBean.getRspData() != null && invoiceLoveCodeBean.getRspData().size() > 0) {
                    SolsaTiaApplication.getInstance().getDaoSession().getInvoiceLoveCodeBeanDao().deleteAll();
                    // saveInTx writes the whole list in a single transaction right after
                    // deleteAll.
                    SolsaTiaApplication.getInstance().getDaoSession().getInvoiceLoveCodeBeanDao().saveInTx(invoiceLoveCodeBean.getRspData());
                }
            }
        });
    }

    /**
     * 获取商户信息
     *
     * @param timeStamp 时间戳
     * @param sign      签名
     * @param callback  回调
     */
    public void loadMerchantInfo(String timeStamp, String sign, final InvoiceCallback<InvoiceShopBean> callback) {
        // Sends the session token with the caller's timestamp and signature; the merchant record
        // comes back asynchronously.
        final Map<String, Object> map = new HashMap<>();
        map.put("invoiceToken", userData != null ? userData.getInvoiceToken() : "");
        map.put("randomStr", timeStamp);
        map.put("sign", sign);
        ElecTicketApi.getMerInfo(map, new ElecTicketCallback() {
            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    if (errorMsg != null && errorMsg.contains("rspMsg")) {
                        StringMsgBean stringMsgBean = JSON.parseObject(errorMsg, StringMsgBean.class);
                        callback.onStringMsg(stringMsgBean);
                    } else
                        callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(String s) {
                // Parses the reply into a wrapper; a null wrapper or missing rspData results in
                // onResult(null).
                RspInvoiceShopBean shopBean = JSON.parseObject(s, RspInvoiceShopBean.class);
                if (shopBean != null && shopBean.getRspData() != null) {
                    // Looks up an existing merchant row for the session's officeId; getUserData is
                    // called again here and may trigger the application loader if the session was
                    // cleared.
                    List<InvoiceShopBean> shopBeanList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceShopBeanDao().queryBuilder()
                            .where(InvoiceShopBeanDao.Properties.OfficeId.eq(InvoiceManager.getInstance().getUserData().getOfficeId())).list();
                    InvoiceShopBean bean = shopBean.getRspData();
                    if (shopBeanList != null && shopBeanList.size() > 0) {
                        // Reusing the stored row's _id makes update overwrite that row instead of
                        // adding a second merchant record for the same office.
                        bean.set_id(shopBeanList.get(0).get_id());
                        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceShopBeanDao().update(bean);
                    } else {
                        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceShopBeanDao().save(bean);
                    }
                    // The fresh merchant info also replaces the in-memory cache before the caller
                    // is notified.
                    InvoiceManager.this.setShopBean(bean);
                    if (callback != null) {
                        callback.onResult(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * 作废发票
     *
     * @param timeStamp  时间戳
     * @param sign       签名
     * @param cancelBean 作废发票数据
     * @param infoBean   发票数据
     * @param callback   回调
     */
    public void cancelInvoice(String timeStamp, String sign,
                              InvoiceCancelBean cancelBean,
                              InvoiceInfoBean infoBean,
                              final InvoiceCallback<String> callback) {
        // Stored on the instance; the async callback reads the copies captured for this call.
        this.infoBean = infoBean;
        this.cancelBean = cancelBean;
        // Final locals capture this call's arguments so the callback works on them even if another
        // cancellation overwrites the fields first.
        final InvoiceInfoBean reqInfoBean = infoBean;
        final InvoiceCancelBean reqCancelBean = cancelBean;
        final Map<String, Object> map = new HashMap<>();
        map.put("invoiceToken", userData != null ? userData.getInvoiceToken() : "");
        map.put("randomStr", timeStamp);
        map.put("sign", sign);
        // The platform takes a JSON array, so the single cancel bean is wrapped in a one-element
        // list.
        List<InvoiceCancelBean> cancelBeanList = new ArrayList<>();
        cancelBeanList.add(cancelBean);
        map.put("invoiceData", JSON.toJSONString(cancelBeanList));
        AppLogger.logMain("作废发票：" + map.get("invoiceData"));
        ElecTicketApi.cancelInvoice(map, new ElecTicketCallback() {
            @Override
            public void onError(String errorMsg) {
                AppLogger.logMain("作废发票：失败》》" + errorMsg);
                // Every failure path of this method both logs the message and increments the
                // shared error counter.
                AppLogger.onErrorCounted();
                if (callback != null) {
                    if (errorMsg != null && errorMsg.contains("rspMsg")) {
                        StringMsgBean stringMsgBean = JSON.parseObject(errorMsg, StringMsgBean.class);
                        callback.onStringMsg(stringMsgBean);
                    } else
                        callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(String s) {
                RspInvoiceUpdateBean invoiceUpdateBean = null;
                // A blank response skips parsing and ends in the final else branch with
                // onResult(null).
                if (!StringParseUtils.isBlank(s)) {
                    invoiceUpdateBean = JSON.parseObject(s, RspInvoiceUpdateBean.class);
                }
                // Success is a first result with status "success", or one whose message says the
                // number was already voided, so repeating a cancellation still clears local state.
                if (invoiceUpdateBean != null && invoiceUpdateBean.getRspData() != null
                        && invoiceUpdateBean.getRspData().size() > 0
                        && ("success".equals(invoiceUpdateBean.getRspData().get(0).getStatus())
                        || invoiceUpdateBean.getRspData().get(0).getResultMsg().contains("該發票號碼已經作廢"))) {
                    AppLogger.logMain("作废发票：成功》》" + s);
                    // A voided invoice no longer needs printing, so its number is dropped from the
                    // unprinted store when present.
                    if (UnPrintedInvoiceStore.hasUnPrinted(invoiceUpdateBean.getRspData().get(0).getInvoiceNumber())) {
                        UnPrintedInvoiceStore.removeUnPrinted(invoiceUpdateBean.getRspData().get(0).getInvoiceNumber());
                    }
                    List<InvoiceInfoBean> beanList;
                    // With a request bean, the local row is found by orderId; status 2 is set on
                    // the request bean as well as on the first stored row not already at status 2.
                    if (reqInfoBean != null) {
                        reqInfoBean.setStatus(2);
                        beanList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder()
                                .where(InvoiceInfoBeanDao.Properties.OrderId.eq(reqInfoBean.getOrderId()),
                                        InvoiceInfoBeanDao.Properties.Status.notEq(2)).list();
                        if (beanList != null && beanList.size() > 0) {
                            InvoiceInfoBean infoBean = beanList.get(0);
                            infoBean.setStatus(2);
                            SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().save(infoBean);
                        }
                    } else {
                        // Without a request bean, the row is found by the invoice number echoed in
                        // the response instead.
                        beanList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder()
                                .where(InvoiceInfoBeanDao.Properties.InvoiceNumber.eq(invoiceUpdateBean.getRspData().get(0).getInvoiceNumber())
                                        , InvoiceInfoBeanDao.Properties.Status.notEq(2)).list();
                        if (beanList != null && beanList.size() > 0) {
                            InvoiceInfoBean infoBean = beanList.get(0);
                            infoBean.setStatus(2);
                            SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().save(infoBean);
                        }
                    }
                    // The cancel record is persisted only after the local invoice is marked, and
                    // only when one was supplied.
                    if (reqCancelBean != null)
                        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceCancelBeanDao().save(reqCancelBean);
                    if (callback != null) {
                        callback.onResult(s);
                    }
                } else if (invoiceUpdateBean != null && invoiceUpdateBean.getRspData() != null
                        && invoiceUpdateBean.getRspData().size() > 0) {
                    // The platform answered with a result that is not a success; its resultMsg is
                    // wrapped in a new StringMsgBean so callers get the same error shape as from
                    // onError.
                    AppLogger.logMain("作废发票：失败》》" + s);
                    AppLogger.onErrorCounted();
                    StringMsgBean stringMsgBean = new StringMsgBean();
                    stringMsgBean.setRspMsg(invoiceUpdateBean.getRspData().get(0).getResultMsg());
                    if (callback != null) {
                        callback.onStringMsg(stringMsgBean);
                    }
                } else {
                    // No usable result list at all, such as a blank or unparsable body, is
                    // reported as onResult(null).
                    AppLogger.logMain("作废发票：失败》》" + s);
                    AppLogger.onErrorCounted();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * 批量开发票并上传
     *
     * @param timeStamp   时间戳
     * @param sign        签名
     * @param invoiceData 发票数据
     * @param callback    回调
     */
    public void uploadInvoice(String timeStamp, String sign, String invoiceData, final InvoiceCallback<String> callback) {
        final Map<String, Object> map = new HashMap<>();

        // The caller passes one invoice as JSON text; it is parsed, wrapped in a one-element list
        // and reduced to upload fields by toUploadBeans before being re-serialized.
        InvoiceInfoBean infoBean = JSON.parseObject(invoiceData, InvoiceInfoBean.class);
        map.put("invoiceToken", userData != null ? userData.getInvoiceToken() : "");
        map.put("randomStr", timeStamp);
        map.put("sign", sign);
        List<InvoiceInfoBean> beanList = new ArrayList<>();
        beanList.add(infoBean);
        // Only the fields copied in toUploadBeans are sent; print-only fields such as table and
        // orderNo are dropped here.
        map.put("invoiceData", JSON.toJSONString(toUploadBeans(beanList)));
        LogUtils.d("上传数据：：" + map.get("invoiceData"));
        ElecTicketApi.uploadInvoice(map, new ElecTicketCallback() {
            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    if (errorMsg != null && errorMsg.contains("rspMsg")) {
                        StringMsgBean stringMsgBean = JSON.parseObject(errorMsg, StringMsgBean.class);
                        callback.onStringMsg(stringMsgBean);
                    } else
                        callback.onResult(null);
                }
                // Logging and error counting happen after the caller is notified, whether or not a
                // callback was given.
                AppLogger.logMain(" 批量发票上传失败：：" + errorMsg);
                AppLogger.onErrorCounted();
            }

            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onResult(s);
                }
            }
        });
    }

    /**
     * 登录到对应的发票渠道
     *
     * @param account    登录账号
     * @param pwd        登录密码
     * @param elecTitle  渠道
     * @param officeName 门店编号
     * @param sign       签名
     * @param callback   回调
     */
    public void login(String account, String pwd,
                      String elecTitle, String officeName,
                      final String sign, final InvoiceCallback<InvoiceUserDataBean> callback) {
        // Login identifies the branch and device alongside the platform account; officeName is
        // sent under the officeId key.
        final Map<String, Object> map = new HashMap<>();
        map.put("braId", SolsaTiaApplication.getBraId());
        map.put("deviceId", NetworkUtils.getDeviceId(SolsaTiaApplication.getInstance()));
        map.put("platform", elecTitle);
        map.put("account", account);
        map.put("pwd", pwd);
        map.put("officeId", officeName);
        map.put("sign", sign);
        // Clearing the session first means that while the request is pending, token-based calls
        // send an empty token and getUserData falls back to the application loader.
        userData = null;
        ElecTicketApi.invoiceLogin(map, new ElecTicketCallback() {
            @Override
            public void onSuccess(String s) {
                RspInvoiceUserBean userBean = JSON.parseObject(s, RspInvoiceUserBean.class);
                if (userBean != null && userBean.getRspData() != null) {
                    userData = userBean.getRspData();
                    // The caller's signature is stored on the session so it is saved with the user
                    // data.
                    userData.setSign(sign);
                    // Upsert keyed by branch id: an existing row's _id is reused so update
                    // overwrites it, otherwise a new row is saved.
                    List<InvoiceUserDataBean> beanList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceUserDataBeanDao().queryBuilder()
                            .where(InvoiceUserDataBeanDao.Properties.BraId.eq(SolsaTiaApplication.getBraId())).list();
                    if (beanList != null && beanList.size() > 0) {
                        userData.set_id(beanList.get(0).get_id());
                        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceUserDataBeanDao().update(userData);
                    } else {
                        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceUserDataBeanDao().save(userData);
                    }
                    if (callback != null) {
                        callback.onResult(userData);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    if (errorMsg != null && errorMsg.contains("rspMsg")) {
                        StringMsgBean stringMsgBean = JSON.parseObject(errorMsg, StringMsgBean.class);
                        callback.onStringMsg(stringMsgBean);
                    } else
                        callback.onResult(null);
                }
            }
        });
    }

    /**
     * 判断发票是否可以补报
     *
     * @param infoBean 发票数据
     * @return 是否可以重新上传
     */
    public boolean isReuploadable(InvoiceInfoBean infoBean) {
        // Unparsable or missing failReason defaults to -10 and returns false; a value of -1 or
        // greater returns true, while -2 or lower returns false.
        return StringParseUtils.parseInt(infoBean.getFailReason(), -10) > -2;
    }

    /**
     * @param year 转换成民国年份
     * @return 民国年度
     */
    public String toRocYear(int year) {
        // Subtracts 1911 from the Gregorian year, so an input of 1912 yields "1".
        return (year - 1911) + "";
    }

    public void initPrinter() {
        // The stored model name is read with an empty-string fallback and applied to the print
        // library.
        ElecTicketApi.initPrinterModel(PrefsUtils.getString2("KEY_INVOICE_PRINTER_MODEL", ""));
    }

    @Deprecated
    public boolean isDisabled() {
        // Kept for compatibility; it returns false unconditionally.
        return false;
    }


    /**
     * 加载电子发票厂商列表
     *
     * @param callback 回调
     */
    public void loadElecPlatforms(final InvoiceCallback<String> callback) {
        // Returns the platform list as the raw response string, with the usual rspMsg error
        // mapping.
        ElecTicketApi.getElecPlatforms(new ElecTicketCallback() {
            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    if (errorMsg != null && errorMsg.contains("rspMsg")) {
                        StringMsgBean stringMsgBean = JSON.parseObject(errorMsg, StringMsgBean.class);
                        callback.onStringMsg(stringMsgBean);
                    } else
                        callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onResult(s);
                }
            }
        });
    }

    /**
     * 加载发票号段
     *
     * @param timeStamp 时间戳
     * @param sign      签名
     * @param callback  回调
     */
    public void loadInvoiceNumbers(String timeStamp, String sign, final InvoiceCallback<RspInvoiceNumberBean> callback) {
        final Map<String, Object> map = new HashMap<>();
        map.put("invoiceToken", userData != null ? userData.getInvoiceToken() : "");
        map.put("randomStr", timeStamp);
        map.put("sign", sign);
        ElecTicketApi.getInvoiceNumber(map, new ElecTicketCallback() {
            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    if (errorMsg != null && errorMsg.contains("rspMsg")) {
                        StringMsgBean stringMsgBean = JSON.parseObject(errorMsg, StringMsgBean.class);
                        callback.onStringMsg(stringMsgBean);
                    } else
                        callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(String s) {
                RspInvoiceNumberBean numberBean = JSON.parseObject(s, RspInvoiceNumberBean.class);

                // Number ranges are written in one transaction without clearing existing rows
                // first, unlike the love-code refresh.
                if (numberBean != null && numberBean.getRspData() != null) {
                    List<InvoiceNumberBean> numberBeanList = numberBean.getRspData();
                    SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().saveInTx(numberBeanList);
                    if (callback != null) {
                        callback.onResult(numberBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }
        });
    }

    /**
     * 校验发票号码是否合法
     *
     * @param invoiceNumber 需要校验的发票号码
     * @return 是否合法
     */
    public boolean isValidInvoiceNumber(String invoiceNumber) {
        // Per-digit weights: each digit is multiplied by its weight, two-digit products are
        // collapsed by sumDigits, and the total must be divisible by 10.
        int[] validNums = {1, 2, 1, 2, 1, 2, 4, 1};
        // Anything other than exactly eight characters is rejected before any digit is read.
        if (invoiceNumber.length() != 8)
            return false;
        char[] chars = invoiceNumber.toCharArray();
        String[] numberStr = new String[chars.length];
        for (int n = 0; n < chars.length; n++) {
            numberStr[n] = String.valueOf(chars[n]);
        }
        int sum = 0;
        // Stops at the first non-digit, so a letter anywhere makes the number invalid.
        for (int n = 0; n <= 7; n++) {
            if (invoiceNumber.charAt(n) >= '0' && invoiceNumber.charAt(n) <= '9') {
                // Example "12345675": products 1,4,3,8,5,12,28,5 collapse to 1,4,3,8,5,3,10,5,
                // giving a sum of 39.
                sum = sum + sumDigits(StringParseUtils.parseInt(numberStr[n], 0) * validNums[n]);
            } else {
                return false;
            }
        }
        // A total such as 40 or 50 passes directly.
        if (sum % 10 == 0)
            return true;
        // When the seventh digit is 7 a total one short of a multiple of ten is also accepted, so
        // the example sum 39 passes because 39+1 is 40.
        if ("7".equals(numberStr[6])) {
            if ((sum + 1) % 10 == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public InvoiceUserDataBean getUserData() {
        // On a null session the application is asked to reload invoice data; the field is returned
        // afterwards as it stands, which may still be null.
        if (userData == null) {
            SolsaTiaApplication.getInstance().loadInvoiceData();
        }
        return userData;
    }

    /**
     * 退出发票渠道
     *
     * @param timeStamp 时间戳
     * @param sign      签名
     * @param callback  回调
     */
    public void logoutInvoice(String timeStamp, String sign, final InvoiceCallback<String> callback) {
        final Map<String, Object> map = new HashMap<>();
        // The token falls back to an empty string, but the query below dereferences getUserData
        // directly.
        map.put("invoiceToken", userData != null ? userData.getInvoiceToken() : "");
        map.put("randomStr", timeStamp);
        map.put("sign", sign);
        // Collects the user's ranges for the current period and ROC year that still have numbers
        // left, the same filter findNextAvailableNumber uses.
        List<InvoiceNumberBean> numberBeanList =
                SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().queryBuilder()
                        .where(InvoiceNumberBeanDao.Properties.UserName.eq(InvoiceManager.getInstance().getUserData().getUserName()),
                                InvoiceNumberBeanDao.Properties.AllNoBeUsed.eq(0),
                                InvoiceNumberBeanDao.Properties.TrnMonth.eq(InvoiceManager.getInstance().getCurrentPeriod()),
                                InvoiceNumberBeanDao.Properties.TrnYear.eq(InvoiceManager.getInstance().getCurrentRocYear()))
                        .list();
        // invoiceNumList is added only when at least one open range exists; otherwise the logout
        // request carries just the token, timestamp and signature.
        if (numberBeanList != null && numberBeanList.size() > 0) {
            List<LogoutBean> invoiceNumList = new ArrayList<>();
            LogoutBean logoutBean;
            for (InvoiceNumberBean bean : numberBeanList) {
                logoutBean = new LogoutBean();
                logoutBean.applyId = bean.getApplyId();
                logoutBean.currtNo = bean.getCurrtNo();
                logoutBean.endNo = bean.getEndNo();
                logoutBean.prefix = bean.getPrefix();
                logoutBean.startNo = bean.getStartNo();
                logoutBean.trnMonth = bean.getTrnMonth();
                logoutBean.trnYear = bean.getTrnYear();
                invoiceNumList.add(logoutBean);
            }
            map.put("invoiceNumList", JSON.toJSONString(invoiceNumList));
        }
        ElecTicketApi.logout(map, new ElecTicketCallback() {
            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    if (errorMsg != null && errorMsg.contains("rspMsg")) {
                        StringMsgBean stringMsgBean = JSON.parseObject(errorMsg, StringMsgBean.class);
                        callback.onStringMsg(stringMsgBean);
                    } else
                        callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onResult(s);
                }
            }
        });
    }

    public InvoiceShopBean getShopBean() {
        // Same lazy fallback as getUserData: a null cache triggers the application loader before
        // the field is returned.
        if (shopBean == null) {
            SolsaTiaApplication.getInstance().loadInvoiceData();
        }

        return shopBean;
    }

    /**
     * 获取发票号码
     */
    public InvoiceNumberBean findNextAvailableNumber() {
        // Only ranges with AllNoBeUsed equal to 0 for the current user, period and year are
        // considered, in the order the query returns them.
        List<InvoiceNumberBean> list =
                SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().queryBuilder()
                        .where(InvoiceNumberBeanDao.Properties.UserName.eq(InvoiceManager.getInstance().getUserData().getUserName()),
                                InvoiceNumberBeanDao.Properties.AllNoBeUsed.eq(0),
                                InvoiceNumberBeanDao.Properties.TrnMonth.eq(InvoiceManager.getInstance().getCurrentPeriod()),
                                InvoiceNumberBeanDao.Properties.TrnYear.eq(InvoiceManager.getInstance().getCurrentRocYear())).list();
        if (list != null && list.size() > 0) {
            for (InvoiceNumberBean bean : list) {
                // startNo is parsed but plays no part in choosing a number.
                long startNo = StringParseUtils.parseLong(bean.getStartNo());
                long endNo = StringParseUtils.parseLong(bean.getEndNo());
                // Missing or unparsable usingNo and currtNo become -1, which the branches below
                // treat as "not set".
                long usingNo = StringParseUtils.parseLong(bean.getUsingNo(), -1);
                long currtNo = StringParseUtils.parseLong(bean.getCurrtNo(), -1);


                // A usingNo at or past currtNo, or a missing currtNo, moves currtNo to usingNo+1;
                // for example usingNo 120 with currtNo 121 keeps 121, while usingNo 121 with
                // currtNo 121 gives 122.
                if (usingNo != -1) {
                    if (usingNo >= currtNo || currtNo == -1) {
                        currtNo = usingNo + 1;
                    }
                }
                // Inside the range, usingNo becomes the zero-padded current number and currtNo the
                // next one: currtNo 121 with endNo 149 yields "00000121" and "00000122". This
                // branch does not call the DAO, so persisting the new numbers is left to the
                // caller.
                if (currtNo <= endNo && currtNo != -1) {
                    String currtStr = String.valueOf(currtNo);
                    // The following number is computed before padding so the stored next value
                    // stays numerically one ahead.
                    String currtStr3 = String.valueOf(currtNo + 1);
                    if (currtStr.length() < 8) {
                        int len = 8 - currtStr.length();
                        for (int n = 0; n < len; n++) {
                            currtStr = "0" + currtStr;
                        }
                    }
                    if (currtStr3.length() < 8) {
                        int len = 8 - currtStr3.length();
                        for (int n = 0; n < len; n++) {
                            currtStr3 = "0" + currtStr3;
                        }
                    }

                    bean.setUsingNo(currtStr);
                    bean.setCurrtNo(currtStr3);
                    return bean;
                } else if (currtNo > endNo) {
                    // An exhausted range is flagged and saved immediately, and the loop moves on
                    // to the next candidate range.
                    bean.setAllNoBeUsed(1);
                    SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().update(bean);
                    continue;
                } else {
                    // Reached when currtNo is still -1 after the adjustment and endNo is not below
                    // -1: the range's end number is handed out, the range is flagged as used, and
                    // currtNo is set to endNo+1.
                    bean.setUsingNo(bean.getEndNo());
                    long value = endNo + 1;
                    String currtStr2 = String.valueOf(value);
                    if (currtStr2.length() < 8) {
                        int len = 8 - currtStr2.length();
                        for (int n = 0; n < len; n++) {
                            currtStr2 = "0" + currtStr2;
                        }
                    }
                    bean.setAllNoBeUsed(1);
                    bean.setCurrtNo(currtStr2);
                    return bean;
                }

            }
        }
        // Null means no range for the current user, period and year has a number left.
        return null;
    }

    public String generateRandomNumber() {
        String currentTimeMillis = System.currentTimeMillis() + "";
        // Keeps the last four digits of the current epoch milliseconds, so a time ending in
        // ...98765 gives "8765".
        String str = "" + currentTimeMillis.substring(currentTimeMillis.length() - 4, currentTimeMillis.length());
        LogUtils.d("发票随机数：：" + str);
        return str;
    }

    public String getCurrentPeriod() {
        // Calendar.MONTH is zero-based, so one is added before mapping; March gives 2+1=3 and so
        // "03-04".
        return InvoiceManager.getInstance().getPeriodByMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public String getCurrentRocYear() {
        // Combines the current calendar year with toRocYear, matching the TrnYear stored on number
        // ranges.
        return InvoiceManager.getInstance().toRocYear(Calendar.getInstance().get(Calendar.YEAR));
    }
}
