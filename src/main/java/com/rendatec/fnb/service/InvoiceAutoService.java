/*
 * Runs as an Android service that polls the server for orders still waiting for an invoice, issues
 * each one locally from stored pools of invoice numbers, uploads issued invoices and sends them to
 * a separate print service. Each CheckEvent drives one round: a stuck-queue check, a request for
 * the pending list, a scan for invoices to upload and a scan for invoices to print. Three
 * in-memory queues carry state between rounds. pendingInvoices is worked from its head through a
 * chain of network replies: order details, then local creation, then a status report. uploadQueue
 * and printQueue each move forward by one invoice per async callback. All network replies come
 * back through onSuccess or onError and are routed by URL in handleResponse; invoices, goods
 * lines, number pools and order links are stored through the greenDAO session.
 */
package com.rendatec.fnb.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.base.presenter.Callback;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.core.network.NetworkRequest;
import com.valrabex.wrapper.core.network.HttpManager;
import com.valrabex.wrapper.core.helper.RequestDispatcher;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.greendao.InvoiceInfoBeanDao;
import com.rendatec.fnb.greendao.InvoiceInfoGoodsDetailBeanDao;
import com.rendatec.fnb.greendao.InvoiceNumberBeanDao;
import com.rendatec.fnb.greendao.InvoiceOrderBeanDao;
import com.rendatec.fnb.greendao.InvoiceUserDataBeanDao;
import com.rendatec.fnb.invoice.InvoiceCallback;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.UnPrintedInvoiceStore;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoGoodsDetailBean;
import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.InvoiceOrderBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceUpdateBean;
import com.rendatec.fnb.invoice.bean.StringMsgBean;
import com.rendatec.fnb.model.bus.CheckEvent;
import com.rendatec.fnb.model.bus.InvoiceCheckEvent;
import com.rendatec.fnb.model.bus.InvoiceErrorEvent;
import com.rendatec.fnb.model.bus.InvoiceModifyEvent;
import com.rendatec.fnb.model.bus.InvoiceNotPrintEvent;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.DocDetailedVo.OrderDetailed;
import com.rendatec.fnb.model.entity.InvoiceUnDealVo;
import com.rendatec.fnb.model.entity.InvoiceUnDealVo.DataBean;
import com.rendatec.fnb.model.entity.StringVo;
import com.umeshop.umeserver.R;

import java.util.LinkedList;
import java.util.List;

import me.winds.widget.usage.ToastView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 自动发票服务，自动发票和数据上传
 */

public class InvoiceAutoService extends Service implements Callback {
    /**
     * Set true in onCreate and onStartCommand and false in onDestroy. The three request helpers
     * send nothing while it is false, so every reply-driven chain stops once the service is
     * destroyed.
     */
    private static boolean serviceRunning = false;
    /**
     * The invoice now being uploaded. The upload callbacks change and save this field rather than
     * a captured local, so the chain relies on only one upload being in flight at a time.
     */
    private InvoiceInfoBean currentInvoice;
    /**
     * isUnite, isDefaultType, carrierType, carrierCode and uniteCode are reset for every pending
     * invoice in createInvoice and passed together to InvoiceInfoBean.getInvoiceInfoBeanByOrder.
     */
    public boolean isUnite;
    public boolean isDefaultType;
    public int carrierType;
    public String carrierCode;
    /**
     * createInvoice sets this to true before it reaches the branch that builds and saves the
     * invoice.
     */
    public boolean processing;
    /**
     * Sent with the invoice token in requestType 1 sign requests, passed to loadInvoiceNumbers and
     * stamped on each created invoice. createInvoice replaces it for each invoice.
     */
    private String randomNumber = InvoiceManager.getInstance().generateRandomNumber();

    public String uniteCode;

    /**
     * Head order id of pendingInvoices seen at the previous stuck check; if the next check finds
     * the same head, the queue is cleared.
     */
    private String lastInvoiceOrderId;

    private static boolean invoiceBusy;

    /**
     * Counts CheckEvents so that checkStuckQueues compares the queue heads only on every third
     * call.
     */
    private int tickCount;
    private String lastPrintOrderId;
    private String lastUploadOrderId;
    /**
     * Orders waiting for an invoice, merged from invoice/unlist replies without duplicates. The
     * head is the one whose request chain is running, and checkInvoiceStatus(false, ...) is what
     * removes it.
     */
    private LinkedList<DataBean> pendingInvoices = new LinkedList<>();
    /**
     * Filled only when empty by collectUploadCandidates and drained head-first by uploadNext, one
     * invoice per upload reply.
     */
    private LinkedList<InvoiceInfoBean> uploadQueue = new LinkedList<>(); // 上传队列
    /**
     * Fixed for the life of the service instance. It is used for every requestType 3 sign request
     * and every upload call, unlike randomNumber.
     */
    private String uploadRandom = InvoiceManager.getInstance().generateRandomNumber();
    /**
     * Filled from stored invoices with print state 0 and drained head-first by printNextUnprinted.
     * The print callbacks remove the head, so the invoice being printed must stay first until its
     * callback runs.
     */
    final private LinkedList<InvoiceInfoBean> printQueue = new LinkedList<>();

    private int unPrintCheckCount = 0;
    /**
     * Counts checkUploadQueue rounds that found failed uploads. At nine it triggers a retry pass.
     * It is reset by that pass, by a round with nothing left to upload, and by a failed
     * requestType 3 sign request.
     */
    private int uploadCheckCount = 0;
    public boolean isPrintDetail = true;


    /**
     * Sends one invoice to the print service when that service exists; the callbacks then advance
     * printQueue. Without a print service, it only records qualifying invoices as unprinted and
     * posts an event.
     */
    private void printInvoice(final InvoiceInfoBean invoiceInfo) {
        AppLogger.log(invoiceInfo.orderId,getClass().getSimpleName() + "发票请求打印：" + invoiceInfo.toString());
        if (SolsaTiaApplication.getInstance().getInvoicePrintService() != null) {
            // Refreshes orderNo and table from the order link saved under this invoice number.
            // This happens only when orderNo is already set, so an invoice without an order number
            // prints as it is.
            if (!StringParseUtils.isBlank(invoiceInfo.orderNo)) {
                QueryBuilder<InvoiceOrderBean> queryBuilder = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceOrderBeanDao()
                        .queryBuilder();
                List<InvoiceOrderBean> invoiceOrderList = queryBuilder
                        .where(InvoiceOrderBeanDao.Properties.invoiceNumber
                                .eq(invoiceInfo.getInvoiceNumber()))
                        .list();
                if (invoiceOrderList != null && invoiceOrderList.size() > 0) {
                    invoiceInfo.orderNo = invoiceOrderList.get(0).orderNo;
                    invoiceInfo.table = invoiceOrderList.get(0).table;
                }
            }
            AppLogger.log(invoiceInfo.orderId,getClass().getSimpleName() + "开始打印：" + invoiceInfo.toString());
            SolsaTiaApplication.getInstance().getInvoicePrintService().printInvoice(invoiceInfo,
                    new InvoiceCallback<String>() {

                        @Override
                        public void onStringMsg(StringMsgBean stringMsgBean) {
                            // Any printer error is logged first, whatever the response code.
                            AppLogger.log(invoiceInfo.getOrderId(),"InvoiceAutoService发票打印失败："+(stringMsgBean != null ? stringMsgBean.toString() : "unknown"));
                            // On response code "500" only the head is dropped and printing goes on
                            // with the next invoice. Its print state is left as it was, so a later
                            // loadUnprintedInvoices can pick it up again.
                            if (stringMsgBean != null && "500".equals(stringMsgBean.getRspCod())) {
                                if (printQueue.size() > 0) {
                                    printQueue.removeFirst();
                                }
                                printNextUnprinted();
                            } else {
                                // For any other error, every queued invoice is set to print state
                                // -1 and saved. loadUnprintedInvoices selects only print state 0,
                                // so these are not queued again automatically, although
                                // checkUnprintedQueue still counts them.
                                if (printQueue.size() > 0) {
                                    for (InvoiceInfoBean object : printQueue) {
                                        object.setPrint(-1);
                                    }
                                    SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao()
                                            .saveInTx(printQueue);
                                }
                                EventBus.getDefault().post(new InvoiceNotPrintEvent(2));
                                printQueue.clear();

                            }
                        }

                        @Override
                        public void onResult(String printResult) {
                            AppLogger.log(invoiceInfo.orderId,"InvoiceAutoService发票打印成功");
                            // Marks the invoice as printed and saves it before the queue moves on,
                            // so a restart does not print it twice.
                            invoiceInfo.setPrint(1);
                            SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().update(invoiceInfo);
                            // Removes the head on the assumption that it is the invoice just
                            // printed, which holds because printNextUnprinted always prints
                            // printQueue.getFirst().
                            if (printQueue.size() > 0) {
                                printQueue.removeFirst();

                            }
                            printNextUnprinted();

                        }
                    });
        } else {
            // With no print service, only an invoice whose title matches the ticket-title resource
            // and whose number is not yet in UnPrintedInvoiceStore is considered. It is recorded
            // only if it is a donation (mark "2") or has isPrintBody 0.
            if (invoiceInfo.getElecTitle().equals(
                    SolsaTiaApplication.getInstance().getString(R.string.invoice_ticket_title))
                    && !UnPrintedInvoiceStore
                    .hasUnPrinted(invoiceInfo.invoiceNumber)) {
                if ((invoiceInfo.getDonateMark() != null && "2".equals(invoiceInfo
                        .getDonateMark())) || invoiceInfo.getIsPrintBody() == 0) {
                    printQueue.clear();
                    UnPrintedInvoiceStore.addUnPrinted(invoiceInfo
                            .getInvoiceNumber());
                    EventBus.getDefault().post(new InvoiceNotPrintEvent(2));

                }
            }
        }
    }

    /**
     * Persists a newly issued invoice: its goods lines if there are any, a link from invoice
     * number to orderNo and table, the updated number-pool entry, and the invoice row itself.
     * printInvoice and printNextUnprinted later read the link back by invoice number.
     */
    private void saveInvoiceRecords(InvoiceInfoBean invoiceInfoBean,
                                    InvoiceNumberBean usingNumberBean) {
        if (invoiceInfoBean.getInvoiceDetail() != null
                && invoiceInfoBean.getInvoiceDetail().size() > 0) {
            SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoGoodsDetailBeanDao().saveInTx(invoiceInfoBean
                    .getInvoiceDetail());
        }
        InvoiceOrderBean invoiceOrderBean = new InvoiceOrderBean();
        invoiceOrderBean.invoiceNumber = invoiceInfoBean
                .getInvoiceNumber();
        invoiceOrderBean.orderNo = invoiceInfoBean.orderNo;
        invoiceOrderBean.table = invoiceInfoBean.table;
        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceOrderBeanDao().save(invoiceOrderBean);
        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().update(usingNumberBean);
        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().save(invoiceInfoBean);
    }

    /**
     * 处理一张未处理发票
     */
    private void processPendingInvoice(DataBean invoice) {
        // Status 0 asks for the order details; the reply reaches handleResponse and then
        // createInvoice. Any other status skips the order by dropping the head and starting the
        // next one.
        if (invoice.invoiceStatus == 0) {
            sendRequest("order/" + invoice.orderId, null, DocDetailedVo.class);
        } else {
            checkInvoiceStatus(false, null);
        }
    }

    private void createInvoice(DataBean invoice, OrderDetailed orderDetailed) {
        // A new random value for each invoice, so any sign request made below carries it and the
        // created invoice is stamped with it.
        randomNumber = InvoiceManager.getInstance().generateRandomNumber();
        processing = true;
        // Maps the pending invoice's type to carrier settings. Example: invoiceType 4 with
        // invoiceValue "X" gives isUnite false, carrierCode "X", carrierType 2 and isDefaultType
        // false. invoiceType 1 takes uniteCode from uniteCode, or from invoiceValue when uniteCode
        // is blank.
        isUnite = invoice.invoiceType == 1;
        isPrintDetail = invoice.isPrintDetail == 1;
        carrierType = 0;
        isDefaultType = false;
        carrierCode = "";
        uniteCode = "";
        if (!isUnite) {
            carrierCode = invoice.invoiceValue;
            if (invoice.invoiceType == 2) {
                carrierType = 1;
            } else if (invoice.invoiceType == 4) {
                carrierType = 2;
            } else {
                isDefaultType = true;
            }
        } else {
            if (!StringParseUtils.isBlank(invoice.uniteCode)) {
                uniteCode = invoice.uniteCode;
            } else if (!StringParseUtils.isBlank(invoice.invoiceValue)) {
                uniteCode = invoice.invoiceValue;
            }
        }
        // If invoicing is disabled, or user or shop data is missing, the method returns without
        // touching pendingInvoices. The head then stays in place until checkStuckQueues sees it
        // twice and clears the queue.
        if (SolsaTiaApplication.getInstance().isInvoiceEnabled()) {
            if (InvoiceManager.getInstance().getUserData() == null
                    || InvoiceManager.getInstance().getShopBean() == null) {
                return;
            }
            if (InvoiceManager.getInstance().isDisabled()) {
                // A disabled invoice manager is reported through InvoiceErrorEvent, and the head
                // is again left in place.
                EventBus.getDefault().post(new InvoiceErrorEvent());
                return;
            }
            // 如果之前已开过发票，并且发票不是已作废，则不用处理
            if (SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao()
                    .queryBuilder()
                    .where(InvoiceInfoBeanDao.Properties.OrderId
                                    .eq(invoice.orderId),
                            InvoiceInfoBeanDao.Properties.Status
                                    .notEq(2))
                    .count() > 0) {
                // The status report for an order that already has an invoice carries that
                // invoice's number and time, and its reply moves the queue to the next order.
                checkInvoiceStatus(true, invoice.orderId);
                AppLogger.log(invoice.orderId,getClass().getSimpleName() + "发票请求打印-" + getString(R.string.has_have_invoice));
            } else {
                InvoiceNumberBean invoiceNumberBean = InvoiceManager
                        .getInstance().findNextAvailableNumber();

                // An empty number pool starts a requestType 1 sign request. Its reply calls
                // fetchInvoiceNumber, which runs the head again once new numbers have loaded.
                if (invoiceNumberBean == null) {
                    AppLogger.log(invoice.orderId,getClass().getSimpleName() + "发票请求打印-" + getString(R.string.invoice_code_used_end));
                    String url = "invoice/sign";
                    String dataVoQcode = InvoiceManager.getInstance()
                            .getUserData().getInvoiceToken()
                            + "," + randomNumber;
                    RequestParams params = new RequestParams()
                            .put("requestType", 1)
                            .put("data", dataVoQcode);
                    sendJsonRequest(url, params.get(), StringVo.class, true);
                } else {

                    // flag is true when no stored invoice already uses this prefix and number. The
                    // loop saves the pool entry and asks for the next number until it finds a free
                    // one or the pool runs out.
                    boolean flag = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao()
                            .queryBuilder()
                            .where(InvoiceInfoBeanDao.Properties.InvoiceNumber
                                            .eq(invoiceNumberBean
                                                    .getUsingNo()),
                                    InvoiceInfoBeanDao.Properties.Prefix
                                            .eq(invoiceNumberBean.getPrefix()))
                            .count() == 0;
                    while (!flag) {

                        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao()
                                .update(invoiceNumberBean);

                        invoiceNumberBean = InvoiceManager.getInstance()
                                .findNextAvailableNumber();
                        if (invoiceNumberBean == null) {
                            AppLogger.log(invoice.orderId,getClass().getSimpleName() + "发票请求打印-" + getString(R.string.invoice_code_used_end));
                            String url = "invoice/sign";
                            String dataVoQcode = InvoiceManager.getInstance()
                                    .getUserData().getInvoiceToken()
                                    + "," + randomNumber;
                            RequestParams params = new RequestParams()
                                    .put("requestType", 1)
                                    .put("data", dataVoQcode);
                            sendJsonRequest(url, params.get(),
                                    StringVo.class, true);
                            // Returns after a refill request, leaving the head in pendingInvoices
                            // so the reply from the number load can process it again.
                            return;
                        }
                        flag = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao()
                                .queryBuilder()
                                .where(InvoiceInfoBeanDao.Properties.InvoiceNumber
                                                .eq(invoiceNumberBean
                                                        .getUsingNo()),
                                        InvoiceInfoBeanDao.Properties.Prefix
                                                .eq(invoiceNumberBean
                                                        .getPrefix()))
                                .count() == 0;
                    }

                    String transactionId;
                    if (processing) {

                        // Current and using numbers shorter than eight characters are passed
                        // through padToEight before the invoice is built from them.
                        if (invoiceNumberBean.getCurrtNo().length() < 8) {
                            invoiceNumberBean
                                    .setCurrtNo(InvoiceManager
                                            .getInstance()
                                            .padToEight(
                                                    invoiceNumberBean
                                                            .getCurrtNo()));
                        }
                        if (invoiceNumberBean.getUsingNo().length() < 8) {
                            invoiceNumberBean
                                    .setUsingNo(InvoiceManager
                                            .getInstance()
                                            .padToEight(
                                                    invoiceNumberBean
                                                            .getUsingNo()));
                        }
                        InvoiceInfoBean invoiceInfoBean = InvoiceInfoBean
                                .getInvoiceInfoBeanByOrder(invoiceNumberBean,
                                        orderDetailed, false, uniteCode,
                                        isUnite, isPrintDetail, isDefaultType,
                                        carrierType, carrierCode);
                        invoiceInfoBean.setRandomNumber(randomNumber);

                        // An order with no goods lines is not saved and uses no number; its status
                        // is still reported so the queue moves on.
                        if (invoiceInfoBean.getInvoiceDetail() == null
                                || invoiceInfoBean.getInvoiceDetail().size() == 0) {
                            checkInvoiceStatus(true, invoiceInfoBean.getOrderId());
                            AppLogger.log(invoice.orderId,getClass().getSimpleName() + "发票请求打印-" + getString(R.string.foods_is_empty_can_not_open_invoice));
                            return;
                        }
                        if (isUnite) {
                            AppLogger.log(invoiceInfoBean.getOrderId(),getClass().getSimpleName() + "发票请求打印--请求上传-" + invoiceInfoBean.toString());
                        } else {
                            AppLogger.log(invoiceInfoBean.getOrderId(),getClass().getSimpleName() + "发票载具或捐赠--请求上传-" + invoiceInfoBean.toString());
                        }
                        // Must run before the event below, because that event looks up stored
                        // invoices that have not been uploaded.
                        saveInvoiceRecords(invoiceInfoBean,invoiceNumberBean);

                        // 如果本地开好票了，则在此通知
                        onInvoiceCheckEventEvent(new InvoiceCheckEvent());

                        transactionId = invoiceInfoBean.getOrderId();
                    } else {
                        transactionId = orderDetailed.orderId;
                    }


                    // The reply to this status report comes back as invoice/status, which drops
                    // the head and starts the next pending order.
                    checkInvoiceStatus(true, transactionId);
                }
            }
        }
    }

    private void fetchInvoiceNumber(String signData) {
        // On a successful load with data, the head of pendingInvoices is tried again. On failure
        // the head stays, an error is counted and a toast is shown.
        InvoiceManager.getInstance().loadInvoiceNumbers(randomNumber + "",
                signData, new InvoiceCallback<RspInvoiceNumberBean>() {

                    @Override
                    public void onResult(RspInvoiceNumberBean result) {
                        if (result != null && result.getRspData() != null
                                && pendingInvoices.size() > 0) {
                            processPendingInvoice(pendingInvoices.getFirst());
                        }
                    }

                    @Override
                    public void onStringMsg(StringMsgBean msgBean) {
                        AppLogger.logMain("InvoiceAutoService发票取号失败："+(msgBean != null ? msgBean.toString() : "unknown"));
                        AppLogger.onErrorCounted();
                        ToastView.showToast(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getString(R.string.get_invoice_number_fail));
                    }
                });
    }

    /**
     * Sends a GET with request type 1, the user id, token, language and device id. The reply comes
     * back to this service's Callback methods, and nothing is sent once the service has stopped.
     */
    private void sendRequest(String url, ArrayMap<String, Object> params, Class<? extends BaseVo> classType) {
        if (serviceRunning) {
            NetworkRequest request = new NetworkRequest(url, classType);
            request.setRequestType(1);
            request.setParams(params);
            request.userId = SolsaTiaApplication.getUsrId();
            request.token = SolsaTiaApplication.getToken();
            request.language = SolsaTiaApplication.getLanguage();
            request.setDeviceId(SolsaTiaApplication.getAppDeviceId());
            HttpManager.getInstance().get(request, this);
        }
    }

    /**
     * Sends a POST with request type 2, adding a JSON content type when isJson is set. It also
     * does nothing while serviceRunning is false.
     */
    private void sendJsonRequest(String url, ArrayMap<String, Object> paramsMap,
                                 Class<? extends BaseVo> classType, boolean isJson) {
        if (serviceRunning) {
            LogUtils.d("loaddingg.........");
            NetworkRequest request = new NetworkRequest(url, classType);
            request.setRequestType(2);
            if (isJson) {
                request.setContentType("application/json");
            }
            request.setParams(paramsMap);
            request.userId = SolsaTiaApplication.getUsrId();
            request.token = SolsaTiaApplication.getToken();
            request.language = SolsaTiaApplication.getLanguage();
            request.setDeviceId(SolsaTiaApplication.getAppDeviceId());
            HttpManager.getInstance().post(request, this);
        }

    }

    /**
     * Routes replies by URL substring; the invoice/unlist test comes first and the order/ test
     * also needs a DocDetailedVo.
     */
    private void handleResponse(String url, BaseVo vo) {
        if (url.contains("invoice/unlist") && vo instanceof InvoiceUnDealVo) {
            InvoiceUnDealVo rsp = (InvoiceUnDealVo) vo;
            List<DataBean> dataBean = rsp.data;
            // The contains check relies on DataBean equality, so an order that is already queued
            // is not added a second time.
            if (dataBean != null && dataBean.size() != 0) {
                for (DataBean b : dataBean) {
                    if (!pendingInvoices.contains(b)) {
                        pendingInvoices.add(b);
                    }
                }
            }
            LogUtils.e(getClass().getSimpleName(),"请求未处理发票返回值 ："+pendingInvoices.size());

            // Starts a chain only when the queue size equals the reply size. Example: an empty
            // queue given three items gives 3 == 3 and starts the first one. If the queue already
            // held an order missing from the reply, the sizes differ and no new chain starts here.
            if (pendingInvoices.size() > 0 && dataBean != null && dataBean.size() == pendingInvoices.size()) {
                processPendingInvoice(pendingInvoices.getFirst());
            }
            else{
                // With nothing pending, the round is used to check whether the number pools need a
                // refill.
                if(pendingInvoices.size() == 0){

                    fetchInvoiceNumbersIfLow();
                }
            }
        } else if (url.contains("invoice/sign")) {
            StringVo invoiceResponse = (StringVo) vo;
            // requestType is read back from the original request's params. Value 1 means a number
            // refill and value 3 means an upload batch; any other value is ignored.
            if (vo.requestParams != null && vo.requestParams.containsKey("requestType")) {
                int type = (int) vo.requestParams.get("requestType");
                if (type == 1) {
                    fetchInvoiceNumber(invoiceResponse.data);
                } else if (type == 3) {
                    uploadNext(invoiceResponse.data);
                }
            }
        } else if (url.contains("invoice/status")) {
            // Any status reply, whatever its content, ends work on the current head and moves to
            // the next order.
            checkInvoiceStatus(false, null);
        } else if (url.contains("order/") && vo instanceof DocDetailedVo) {
            DocDetailedVo invoiceInfoResponse = (DocDetailedVo) vo;
            OrderDetailed orderDetailed = invoiceInfoResponse.data;
            // Details are used only when they belong to the current head. Otherwise the head is
            // dropped, since its details never arrived.
            if (pendingInvoices.size() > 0 && orderDetailed.orderId.equals(pendingInvoices.getFirst().orderId)) {
                createInvoice(pendingInvoices.getFirst(), orderDetailed);
            } else {
                checkInvoiceStatus(false, null);
            }
        }


    }

    /**
     * isUpdate为true时上报订单的发票状态，否则弹出第一张待处理发票，继续处理下一张
     */
    private void checkInvoiceStatus(boolean isUpdate, String numberOrder) {

        // When the queue is empty nothing happens, and numberOrder is ignored.
        if (pendingInvoices.size() > 0) {
            if (isUpdate) {

                // Looks up a stored invoice for numberOrder, or for the head's order id when
                // numberOrder is blank. Voided invoices (status 2) are left out.
                List<InvoiceInfoBean> localInvoicePrintList = SolsaTiaApplication.getInstance()
                        .getDaoSession()
                        .getInvoiceInfoBeanDao()
                        .queryBuilder()
                        .where(InvoiceInfoBeanDao.Properties.OrderId
                                        .eq(StringParseUtils.isBlank(numberOrder) ? pendingInvoices
                                                .getFirst().orderId : numberOrder),
                                InvoiceInfoBeanDao.Properties.Status
                                        .notEq(2)).list();
                if (localInvoicePrintList != null && localInvoicePrintList.size() > 0) {
                    // The report carries the invoice number and a time built by DateUtils from the
                    // invoice date and time joined with a space. When no invoice exists, as in the
                    // empty-goods case, only the order id is sent.
                    sendUpdateRequest(
                            "invoice/status",
                            new RequestParams()
                                    .put("invoiceNumber",
                                            localInvoicePrintList.get(0).getInvoiceNumber())
                                    .put("invoiceTime",
                                            DateUtils.getFNBFormantTimeToLong(localInvoicePrintList
                                                    .get(0).getInvoiceDate()
                                                    + " "
                                                    + localInvoicePrintList
                                                    .get(0)
                                                    .getInvoiceTime()))
                                    .put("orderId",
                                            StringParseUtils.isBlank(numberOrder) ? pendingInvoices
                                                    .getFirst().orderId : numberOrder).get(), StringVo.class, true);
                } else {
                    sendUpdateRequest(
                            "invoice/status",
                            new RequestParams()
                                    .put("orderId",
                                            StringParseUtils.isBlank(numberOrder) ? pendingInvoices
                                                    .getFirst().orderId : numberOrder).get(), StringVo.class, true);
                }
            } else {
                // Drops the finished or skipped head and starts the next order, so the queue is
                // worked strictly one order at a time.
                pendingInvoices.removeFirst();

                if (pendingInvoices.size() > 0) {
                    processPendingInvoice(pendingInvoices.getFirst());
                }
            }
        }
    }

    public static boolean isServiceActive() {
        return serviceRunning;
    }

    private void checkStuckQueues() {
        // tickCount goes 0, 1, 2 across three calls, and the third call both compares and resets
        // it. Any queue whose head order id matches the one from the previous comparison is
        // cleared.
        if (tickCount == 2) {
            tickCount = 0;
            // 如果拿到下一张发票还是同一张，则认为是卡住了。
            if (pendingInvoices.size() > 0) {
                if (lastInvoiceOrderId != null && lastInvoiceOrderId.equals(pendingInvoices.getFirst().orderId)) {
                    LogUtils.e("开发票卡住了");
                    pendingInvoices.clear();
                } else {
                    lastInvoiceOrderId = pendingInvoices.getFirst().orderId;
                }
            }
            // Clearing printQueue only drops memory entries. Their stored print state is still 0,
            // so loadUnprintedInvoices can reload them later.
            if (printQueue.size() > 0) {
                if (lastPrintOrderId != null && lastPrintOrderId.equals(printQueue.getFirst().orderId)) {
                    LogUtils.e("打印发票卡住了");
                    printQueue.clear();
                } else {
                    lastPrintOrderId = printQueue.getFirst().orderId;
                }
            }
            if (uploadQueue.size() > 0) {
                if (lastUploadOrderId != null && lastUploadOrderId.equals(uploadQueue.getFirst().orderId)) {
                    LogUtils.e("上传发票卡住了");
                    uploadQueue.clear();
                } else {
                    lastUploadOrderId = uploadQueue.getFirst().orderId;
                }
            }
        } else {
            tickCount++;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe
    public void onCheckEvent(CheckEvent e) {
        checkStuckQueues();

        startCheck();

        checkUploadQueue();

        checkUnprintedQueue();

    }

    @Override
    public void onCreate() {
        // On API 26 and above, the service creates a high-importance channel and calls
        // startForeground with notification id 901. Android requires this of services started
        // through startForegroundService.
        NotificationManager notificationManager = (NotificationManager) SolsaTiaApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("openInvoiceServices", "掃碼訂餐發票服務,請勿停止該服務", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), "openInvoiceServices").build();
            startForeground(901, notification);
        }
        serviceRunning = true;

        LogUtils.d("InvoiceAutoService onCreate");
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onStartCommand, and clearing the flag
        // stops new requests from callbacks still on their way.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        serviceRunning = false;
        super.onDestroy();
    }

    @Override
    public void onError(NetworkError error) {
        LogUtils.e(getClass().getSimpleName(),"发票相关网络请求错误："+ JSON.toJSONString(error));

        // An error whose message equals this fixed text stops the service.
        if(error != null && "商家未開啟電子發票功能".equals(error.getMessage())){
            stopSelf();
        }
        else if (error != null && error.getUrl() != null && error.getUrl().contains("invoice/sign")) {
            // A failed upload signature resets the retry counter and empties uploadQueue so the
            // next round can rebuild the batch. A failed refill signature is only logged.
            if (error.request != null && error.request.requestParams != null && error.request.requestParams.containsKey("requestType")) {
                int type = (int) error.request.requestParams.get("requestType");
                if (type == 3) {
                    uploadCheckCount = 0;
                    uploadQueue.clear();
                }
            }
        } else {
            // Any other failed request, including invoice/unlist and order details, drops the
            // current pending head and moves to the next order.
            checkInvoiceStatus(false, null);
        }
    }

    @Subscribe
    public void onInvoiceCheckEventEvent(InvoiceCheckEvent e) {
        // With an invoice number, only that invoice and any status 0 invoices become upload
        // candidates. Without one, all status 0 invoices are queued and printing is started as
        // well.
        if (!StringParseUtils.isBlank(e.invoiceNumber)) {
            collectUploadCandidates(false, e.invoiceNumber);
        } else {
            collectUploadCandidates(false, null);
            loadUnprintedInvoices();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Registers only once, because onStartCommand runs again on every start request.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        serviceRunning = true;
        LogUtils.d("InvoiceAutoService onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onSuccess(NetworkError error) {
        handleResponse(error.url, error.data);
    }



    /**
     * Adds up the numbers left in this user's unfinished pools for the current period and year.
     * When fewer than ten remain, a requestType 1 sign request starts a refill.
     */
    private void fetchInvoiceNumbersIfLow() {
        if (InvoiceManager.getInstance().getUserData() == null || StringParseUtils.isBlank(InvoiceManager.getInstance().getUserData().getUserName())) {
            return;
        }
        List<InvoiceNumberBean> list = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceNumberBeanDao().queryBuilder()
                .where(InvoiceNumberBeanDao.Properties.UserName.eq(InvoiceManager.getInstance().getUserData().getUserName()),
                        InvoiceNumberBeanDao.Properties.AllNoBeUsed.eq(0),
                        InvoiceNumberBeanDao.Properties.TrnMonth.eq(InvoiceManager
                                .getInstance().getCurrentPeriod()),
                        InvoiceNumberBeanDao.Properties.TrnYear
                                .eq(InvoiceManager.getInstance()
                                        .getCurrentRocYear()))
                .list();
        int count = 0;
        if (list != null && list.size() > 0) {
            for (InvoiceNumberBean object : list) {
                // Example: usingNo "00000120" with endNo "00000149" leaves 29 numbers. When
                // usingNo parses to 0, start is currtNo minus one, so currtNo "00000100" and endNo
                // "00000149" leave 50.
                long start = StringParseUtils.parseLong(object.getUsingNo());
                if (start == 0) {
                    start = StringParseUtils.parseLong(object.getCurrtNo()) - 1;
                }
                long end = StringParseUtils.parseLong(object.getEndNo());
                long subTemp = end - start;
                count = (int) (count + subTemp);
            }
        }
        LogUtils.e(getClass().getSimpleName(),"发票号个数："+count);
        if (count < 10) {
            String url = "invoice/sign";
            String signData = InvoiceManager.getInstance().getUserData().getInvoiceToken() + "," + randomNumber;
            RequestParams params = new RequestParams()
                    .put("requestType", 1)
                    .put("data", signData);
            sendJsonRequest(url, params.get(), StringVo.class, true);
        }
    }

    private void checkUploadQueue() {
        if (InvoiceManager.getInstance().getUserData() == null) {
            return;
        }
        // Invoices for this office that are neither uploaded (status 1) nor voided (status 2); the
        // second query keeps only failed ones (status -1).
        List<InvoiceInfoBean> totalLocalInvoiceList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao()
                .queryBuilder()
                .where(InvoiceInfoBeanDao.Properties.Status
                                .notEq(1),
                        InvoiceInfoBeanDao.Properties.Status
                                .notEq(2),
                        InvoiceInfoBeanDao.Properties.CompCode
                                .eq(InvoiceManager.getInstance()
                                        .getUserData().getOfficeId()))
                .list();
        List<InvoiceInfoBean> uploadErrorInvoiceList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao()
                .queryBuilder()
                .where(InvoiceInfoBeanDao.Properties.Status
                                .eq(-1),
                        InvoiceInfoBeanDao.Properties.CompCode
                                .eq(InvoiceManager.getInstance()
                                        .getUserData().getOfficeId()))
                .list();
        LogUtils.e(getClass().getSimpleName(),"检查未上传/上传失败的发票 ："+totalLocalInvoiceList.size());
        if (totalLocalInvoiceList != null
                && totalLocalInvoiceList.size() > 0) {
            // Example: while a failed invoice exists, rounds one to eight queue only status 0
            // invoices. The ninth queues the re-uploadable failures as well and resets the count.
            if (uploadErrorInvoiceList.size() > 0) {
                uploadCheckCount++;
            }
            if (uploadCheckCount >= 9
                    && uploadErrorInvoiceList.size() > 0) {
                uploadCheckCount = 0;
                collectUploadCandidates(true, null);
            } else {
                collectUploadCandidates(false, null);
            }
        } else {
            uploadCheckCount = 0;
        }

    }

    private void checkUnprintedQueue() {
        /**
         * 轮询检查未打印列表
         */
        List<InvoiceInfoBean> list = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder().where(InvoiceInfoBeanDao.Properties.Status.notEq(2),
                InvoiceInfoBeanDao.Properties.Print.notEq(1)).list();
        LogUtils.e(getClass().getSimpleName(),"检查未列印/列印失败的发票 ："+list.size());
        if (list != null
                && list.size() > 0) {
            unPrintCheckCount++;
            loadUnprintedInvoices();
        } else {
            unPrintCheckCount = 0;
        }

    }

    /**
     * Uploads the head of uploadQueue with the signature from the sign reply. Each callback
     * removes the head and calls this method again, so one signature serves the whole batch and
     * the chain ends when the queue is empty.
     */
    private void uploadNext(String bToken) {
        if (uploadQueue.size() > 0) {
            currentInvoice = uploadQueue.getFirst();
            // Skips an invoice that is no longer pending in storage, for example one uploaded or
            // voided since it was queued.
            if (SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao()
                    .queryBuilder()
                    .where(InvoiceInfoBeanDao.Properties.Status
                                    .notEq(1),
                            InvoiceInfoBeanDao.Properties.Status
                                    .notEq(2),
                            InvoiceInfoBeanDao.Properties.InvoiceNumber
                                    .eq(currentInvoice
                                            .getInvoiceNumber()),
                            InvoiceInfoBeanDao.Properties.CompCode
                                    .eq(InvoiceManager.getInstance()
                                            .getUserData().getOfficeId()))
                    .count() == 0) {
                if (uploadQueue.size() > 0) {
                    uploadQueue.removeFirst();
                }
                uploadNext(bToken);
                return;
            }
            // Goods lines are reloaded by current number because the queued rows come from a plain
            // invoice query.
            List<InvoiceInfoGoodsDetailBean> details = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoGoodsDetailBeanDao()
                    .queryBuilder()
                    .where(InvoiceInfoGoodsDetailBeanDao.Properties.CurrtNo
                            .eq(currentInvoice.getCurrtNo()))
                    .list();
            currentInvoice.setInvoiceDetail(details);
            // When the current number is padded, the invoice number is rebuilt as prefix plus
            // padded number so that both fields agree in the upload.
            if (currentInvoice.getCurrtNo().length() < 8) {
                currentInvoice.setCurrtNo(InvoiceManager.getInstance().padToEight(currentInvoice.getCurrtNo()));
                currentInvoice.setInvoiceNumber(currentInvoice.getPrefix()
                        + currentInvoice.getCurrtNo());
            }

            String invoiceInfoCipher = JSON.toJSONString(currentInvoice);

            InvoiceManager.getInstance().uploadInvoice(uploadRandom, bToken, invoiceInfoCipher,
                    new InvoiceCallback<String>() {

                        @Override
                        public void onStringMsg(StringMsgBean stringMsgBean) {

                            // If the stored row for this order already shows status 1, it is not
                            // downgraded to failed.
                            List<InvoiceInfoBean> tempBeans = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao()
                                    .queryBuilder()
                                    .where(InvoiceInfoBeanDao.Properties.OrderId
                                            .eq(currentInvoice.getOrderId()))
                                    .list();
                            if (!(tempBeans != null && tempBeans.size() != 0 && tempBeans.get(0).getStatus() == 1)) {
                                if (stringMsgBean != null && !StringParseUtils.isBlank(stringMsgBean.getRspMsg())) {
                                    currentInvoice.setFailReason(stringMsgBean.getRspMsg());
                                    AppLogger.log(currentInvoice.getOrderId(),"InvoiceAutoService批量发票上传失败，"+stringMsgBean.getRspMsg());
                                } else {
                                    AppLogger.log(currentInvoice.getOrderId(),"InvoiceAutoService批量发票上传失败，unknown");
                                }
                                currentInvoice.setRetryCount(currentInvoice.getRetryCount() + 1);
                                currentInvoice.setStatus(-1);
                                SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().save(currentInvoice);
                            } else {
                                AppLogger.log(currentInvoice.getOrderId(),"InvoiceAutoService批量发票上传失败，unknown");
                            }
                            AppLogger.onErrorCounted();
                            // A failure with a reason that isReuploadable rejects is reported
                            // through InvoiceModifyEvent, because the retry pass will not pick it
                            // up.
                            if (currentInvoice.getStatus() == -1
                                    && !StringParseUtils.isBlank(currentInvoice
                                    .getFailReason()) && !InvoiceManager.getInstance().isReuploadable(currentInvoice)) {
                                notifyInvoiceModified(currentInvoice);
                            }
                            if (uploadQueue.size() != 0) {
                                uploadQueue.removeFirst();
                            }
                            uploadNext(bToken);
                        }

                        @Override
                        public void onResult(String result) {

                            RspInvoiceUpdateBean rspInvoiceNumberBean = null;
                            if (!StringParseUtils.isBlank(result)) {
                                rspInvoiceNumberBean = JSON.parseObject(result,
                                        RspInvoiceUpdateBean.class);
                            }
                            List<InvoiceInfoBean> tempBeans = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao()
                                    .queryBuilder()
                                    .where(InvoiceInfoBeanDao.Properties.OrderId
                                            .eq(currentInvoice.getOrderId()))
                                    .list();
                            if (!(tempBeans != null && tempBeans.size() != 0 && tempBeans.get(0).getStatus() == 1)) {
                                // Success only when the first result entry reports the status
                                // string "success". Any other reply, including an empty one,
                                // counts as a failure and raises the retry count.
                                if (rspInvoiceNumberBean != null
                                        && rspInvoiceNumberBean.getRspData() != null
                                        && rspInvoiceNumberBean.getRspData().size() > 0
                                        && "success".equals(rspInvoiceNumberBean.getRspData().get(0).getStatus())) {
                                    currentInvoice.setStatus(1);
                                    AppLogger.log(currentInvoice.getOrderId(),"InvoiceAutoService批量发票上传成功");
                                } else {
                                    if (rspInvoiceNumberBean != null
                                            && rspInvoiceNumberBean.getRspData() != null
                                            && rspInvoiceNumberBean.getRspData().size() > 0) {
                                        currentInvoice.setFailReason(rspInvoiceNumberBean.getRspData().get(0)
                                                .getResultMsg());
                                        AppLogger.log(currentInvoice.getOrderId(),"InvoiceAutoService批量发票上传失败，"+rspInvoiceNumberBean.getRspData().get(0)
                                                .getResultMsg());
                                    }else{
                                        AppLogger.log(currentInvoice.getOrderId(),"InvoiceAutoService批量发票上传失败，unknown");
                                    }
                                    currentInvoice
                                            .setRetryCount(currentInvoice
                                                    .getRetryCount() + 1);
                                    currentInvoice
                                            .setStatus(-1);
                                    AppLogger.onErrorCounted();
                                }
                                SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().save(currentInvoice);
                            }
                            if (currentInvoice.getStatus() == -1
                                    && !StringParseUtils.isBlank(currentInvoice
                                    .getFailReason()) && !InvoiceManager.getInstance().isReuploadable(currentInvoice)) {
                                notifyInvoiceModified(currentInvoice);
                            }
                            if (uploadQueue.size() != 0) {
                                uploadQueue.removeFirst();
                            }
                            uploadNext(bToken);
                        }
                    });
        }
    }

    private void notifyInvoiceModified(InvoiceInfoBean invoiceInfoBean) {
        InvoiceModifyEvent event = new InvoiceModifyEvent();
        event.invoiceInfoBean = invoiceInfoBean;
        EventBus.getDefault().post(event);
    }

    /**
     * 发送发票状态请求
     */
    private void sendUpdateRequest(String url, ArrayMap<String, Object> requestMap,
                                   Class<? extends BaseVo> clazz, boolean isJson) {
        if (serviceRunning) {
            NetworkRequest request = new NetworkRequest(url, clazz);
            request.setRequestType(3);
            request.userId = SolsaTiaApplication.getUsrId();
            request.token = SolsaTiaApplication.getToken();
            request.language = SolsaTiaApplication.getLanguage();
            request.setDeviceId(SolsaTiaApplication.getAppDeviceId());
            request.setParams(requestMap);
            if (isJson) {
                request.setContentType("application/json");
            }
            RequestDispatcher.getInstance().request(request, this);
        }
    }

    private void collectUploadCandidates(boolean filterRetryCount, String invoiceNo) {

        List<InvoiceInfoBean> totalLocalInvoiceList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder()
                .where(InvoiceInfoBeanDao.Properties.Status.notEq(1), InvoiceInfoBeanDao.Properties.Status.notEq(2),
                        InvoiceInfoBeanDao.Properties.CompCode.eq(InvoiceManager.getInstance()
                                .getUserData().getOfficeId())).list();

        // A new batch is built only when none is in progress, so a running upload chain never has
        // its queue changed from here.
        if (uploadQueue.size() == 0) {
            if (totalLocalInvoiceList != null && totalLocalInvoiceList.size() > 0) {
                if (!filterRetryCount) {
                    for (InvoiceInfoBean object : totalLocalInvoiceList) {
                        // In a normal pass, only status 0 invoices and the one matching invoiceNo
                        // are kept; a null invoiceNo matches nothing.
                        if (object.getStatus() != 0 && !object.getInvoiceNumber().equals(invoiceNo)) {
                            continue;
                        }
                        uploadQueue.add(object);
                    }
                } else {
                    for (InvoiceInfoBean object : totalLocalInvoiceList) {
                        String test = "";
                        if (object.getFailReason() != null) {
                            test = object.getFailReason();
                        }

                        // The retry pass also adds failed invoices that isReuploadable accepts.
                        if (object.getStatus() == 0 || object.getInvoiceNumber().equals(invoiceNo) || InvoiceManager.getInstance().isReuploadable(object)) {
                            uploadQueue.add(object);
                        }
                    }
                }

                if (uploadQueue.size() > 0) {
                    LogUtils.e(getClass().getSimpleName(),"上传发票");
                    // The batch signature uses uploadRandom with requestType 3; the sign reply is
                    // what calls uploadNext.
                    String signData = InvoiceManager.getInstance().getUserData()
                            .getInvoiceToken() + "," + uploadRandom;
                    String url = "invoice/sign";
                    RequestParams params = new RequestParams()
                            .put("data", signData)
                            .put("requestType", 3);
                    sendJsonRequest(url, params.get(), StringVo.class, true);
                }

            }
        }
    }

    private void startCheck() {
        if (serviceRunning) {
            requestUnlistedInvoices();
        }

    }

    /**
     * Asks for pending invoices only when stored invoice user data exists for the current user id;
     * otherwise the service stops itself. It also calls onPrinterNotMatched on the print service
     * if one exists, or starts that service, in the foreground on API 26 and above.
     */
    private void requestUnlistedInvoices() {
        LogUtils.e(getClass().getSimpleName(),"请求未处理发票 ");
        if (SolsaTiaApplication.getInstance().getDaoSession().getInvoiceUserDataBeanDao()
                .queryBuilder()
                .where(InvoiceUserDataBeanDao.Properties.UserId
                        .eq(SolsaTiaApplication.getUsrId())).count() > 0) {
            RequestParams params = new RequestParams();
            sendRequest("invoice/unlist", params.get(), InvoiceUnDealVo.class);
            if(SolsaTiaApplication.getInstance().getInvoicePrintService()!= null){
                SolsaTiaApplication.getInstance().getInvoicePrintService().onPrinterNotMatched();
            }
            else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    SolsaTiaApplication.getInstance().startForegroundService(new Intent(SolsaTiaApplication.getInstance(), InvoicePrintService.class));
                } else {
                    SolsaTiaApplication.getInstance().startService(new Intent(SolsaTiaApplication.getInstance(), InvoicePrintService.class));
                }
            }
        } else {
            stopSelf();
        }
    }

    /**
     * Runs only when printQueue is empty, so a print already in progress is not disturbed. Without
     * a print service the loaded queue is thrown away straight away.
     */
    private void loadUnprintedInvoices() {
        if (printQueue.size() == 0) {
            List<InvoiceInfoBean> unPrintList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao()
                    .queryBuilder()
                    .where(InvoiceInfoBeanDao.Properties.Status
                                    .notEq(2),
                            InvoiceInfoBeanDao.Properties.Print
                                    .eq(0))
                    .list();
            if (unPrintList.size() > 0) {
                for (InvoiceInfoBean object : unPrintList) {
                    if (!printQueue.contains(object)) {
                        printQueue.add(object);
                    }
                }
            }
            if (printQueue.size() > 0 && SolsaTiaApplication.getInstance().getInvoicePrintService() != null) {
                printNextUnprinted();
            } else {
                printQueue.clear();
            }
        }
    }

    /**
     * Prints donated invoices (mark "2") and those with isPrintBody 0 after loading their goods
     * lines and order link. Any other invoice is marked printed without printing and skipped. This
     * method and loadUnprintedInvoices call each other until no stored invoice is left at print
     * state 0.
     */
    private void printNextUnprinted() {
        LogUtils.d("unPrintList::" + printQueue.size());
        if (printQueue.size() > 0) {
            if ((printQueue.getFirst().getDonateMark() != null && "2"
                    .equals(printQueue.getFirst().getDonateMark()))
                    || printQueue.getFirst().getIsPrintBody() == 0) {
                List<InvoiceInfoGoodsDetailBean> details = SolsaTiaApplication.getInstance()
                        .getDaoSession()
                        .getInvoiceInfoGoodsDetailBeanDao()
                        .queryBuilder()
                        .where(InvoiceInfoGoodsDetailBeanDao.Properties.CurrtNo.eq(printQueue.getFirst().getCurrtNo()))
                        .list();
                printQueue.getFirst().setInvoiceDetail(details);
                List<InvoiceOrderBean> invoiceOrderList = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceOrderBeanDao()
                        .queryBuilder()
                        .where(InvoiceOrderBeanDao.Properties.invoiceNumber.eq(printQueue.getFirst().getInvoiceNumber()))
                        .list();
                if (invoiceOrderList.size() > 0) {
                    InvoiceOrderBean invoiceOrderBean = invoiceOrderList.get(0);
                    printQueue.getFirst().orderNo = invoiceOrderBean.orderNo;
                    printQueue.getFirst().table = invoiceOrderBean.table;
                }
                printInvoice(printQueue.getFirst());
            } else {
                printQueue.getFirst().setPrint(1);
                SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().update(printQueue.getFirst());
                if (printQueue.size() > 0) {
                    printQueue.remove(0);
                }
                printNextUnprinted();
            }

        } else {
            loadUnprintedInvoices();
        }
    }

}
