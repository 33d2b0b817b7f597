/*
 * Shows the detail of one online invoice that belongs to an order, and offers the cancel and
 * reprint actions on it. The order id and invoice id come in through the fragment arguments. The
 * fragment requests the invoice list for the order, and showContentView picks the matching entry.
 * refreshView then draws that entry and requests the order itself. The order reply decides whether
 * cancellation details and the retry button are shown. Network replies all arrive in
 * showContentView, and the request URL decides which branch handles them. Because the order
 * request is sent from inside refreshView, each invoice reload is followed by an order reload.
 */
package com.rendatec.fnb.fragment.invoice;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.DateUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.greendao.InvoiceCancelBeanDao;
import com.rendatec.fnb.invoice.InvoiceCallback;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.UnPrintedInvoiceStore;
import com.rendatec.fnb.invoice.bean.InvoiceCancelBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceUpdateBean;
import com.rendatec.fnb.invoice.bean.StringMsgBean;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.InvoiceDetailVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.Calendar;
import java.util.List;

import me.winds.widget.usage.ToastView;

public class InvoiceDetailOnLineFragment extends BaseBackFragment<CommonPresenter> {
    /**
     * Id from the arguments. An invoice entry matches it by either its invoiceId or its
     * invoiceNumber.
     */
    private String invoiceId;
    /**
     * Copied from the displayed invoice on every refreshView, and passed to cancelInvoice together
     * with the sign data.
     */
    private String randomNumber;
    private String cancelReason;
    /**
     * The cancel flow in the "invoice/sign" branch runs only when this equals 2.
     */
    private int actionType;
    private String orderId;
    /**
     * The entry currently displayed, chosen from invoiceInfoList. It stays null until a detail
     * reply contains a match, and refreshView closes the page while it is null.
     */
    private InvoiceInfoBean invoiceInfo;
    private InvoiceCancelBean cancelBean;
    /**
     * Set only by the "order/" reply. Its orderStatus decides whether the retry button may show.
     */
    private DocDetailedVo.OrderDetailed orderDetail;
    private boolean requesting = false;


    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_invoice_number)
    TextView tvInvoiceNumber;
    @BindView(R.id.tv_invoice_print_time)
    TextView tvInvoicePrintTime;
    @BindView(R.id.tv_invoice_buyer_code)
    TextView tvInvoiceBuyerCode;
    @BindView(R.id.tv_invoice_status)
    TextView tvInvoiceStatus;
    @BindView(R.id.tv_sale_amount)
    TextView tvSaleAmount;
    @BindView(R.id.tv_tax_amount)
    TextView tvTaxAmount;
    @BindView(R.id.tv_totale_amount)
    TextView tvTotaleAmount;
    @BindView(R.id.btn_retry_print)
    Button btnRetryPrint;
    @BindView(R.id.view_invoice_cancel)
    View viewInvoiceCancel;
    @BindView(R.id.tv_invoice_cancel_time)
    TextView tvInvoiceCancelTime;
    @BindView(R.id.tv_invoice_cancel_reason)
    TextView tvInvoiceCancelReason;

    @BindView(R.id.view_donate_mark)
    View viewDonateMark;
    @BindView(R.id.tv_donate_mark_name)
    TextView tvDonateMarkName;
    @BindView(R.id.tv_donate_mark_code)
    TextView tvDonateMarkCode;

    @BindView(R.id.view_update_fail_reason)
    View viewUpdateFailReason;
    @BindView(R.id.tv_update_fail_reason)
    TextView tvUpdateFailReason;

    /**
     * All invoices returned for the order. It is reset to null at the start of each detail reply
     * and is read by hasNoActiveInvoice.
     */
    private List<InvoiceDetailVo.InvoiceInfoOnlineBean> invoiceInfoList;

    /**
     * Puts the title, order id and invoice id into the arguments that initView reads back under
     * the same keys.
     */
    public static InvoiceDetailOnLineFragment newInstance(String title, String orderId, String invoiceId) {
        InvoiceDetailOnLineFragment fragment = new InvoiceDetailOnLineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        bundle.putString("order_id", orderId);
        bundle.putString("invoice_id", invoiceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_invoice_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle bundle = getArguments();
        // Both ids must be present and non-blank, otherwise the page pops at once. Only when both
        // pass is the invoice detail for the order requested.
        if (bundle.containsKey("order_id")) {
            orderId = bundle.getString("order_id");
            if (StringParseUtils.isBlank(orderId)) {
                pop();
                return;
            } else {
                if (bundle.containsKey("invoice_id")) {
                    invoiceId = bundle.getString("invoice_id");
                    if (StringParseUtils.isBlank(invoiceId)) {
                        pop();
                        return;
                    } else {
                        presenter.getData("invoice/detail/" + orderId, InvoiceDetailVo.class);
                    }
                } else {
                    pop();
                    return;
                }
            }
        } else {
            pop();
            return;
        }


    }

    /**
     * Intentionally empty; the first request is sent from initView.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void showContentView(String url, BaseVo result) {
        // The branches are tested in order: sign reply, then order reply, then invoice detail
        // reply. A URL is handled by the first substring it contains.
        if (url.contains("invoice/sign")) {
            StringVo stringVo = (StringVo) result;
            // A blank sign value ends the flow with a toast, and nothing is sent to
            // InvoiceManager.
            if (StringParseUtils.isBlank(stringVo.data)) {
                showToast(R.string.get_sign_error);
            } else {
                if (actionType == 2) {
                    cancelBean = new InvoiceCancelBean();
                    cancelBean.setBuyerId(invoiceInfo.getBuyerIdentifier());
                    cancelBean.setInvoiceDate(invoiceInfo.getInvoiceDate());
                    cancelBean.setInvoiceNumber(invoiceInfo.getInvoiceNumber());
                    // The current time in milliseconds is formatted, and the text before the first
                    // space becomes the cancel date while the rest becomes the cancel time. For "A
                    // B" that gives date "A" and time "B". With no space, the whole text is the
                    // date and the time is left unset.
                    String currentTime = DateUtils.getFNBFormantTime("" + System.currentTimeMillis());
                    if (!StringParseUtils.isBlank(currentTime) && currentTime.contains(" ")) {
                        cancelBean.setCancelDate(currentTime.substring(0, currentTime.indexOf(" ")));
                        cancelBean.setCancelTime(currentTime.substring(currentTime.indexOf(" ") + 1, currentTime.length()));
                    } else {
                        cancelBean.setCancelDate(currentTime);
                    }
                    cancelBean.setReason(cancelReason);
                    cancelBean.setRemark(invoiceInfo.getRemark());
                    cancelBean.setReturnTaxDocumentNumber("");
                    showLoadingDialog();
                    // The callback arrives asynchronously, so each UI call below first checks that
                    // the presenter still has a view.
                    InvoiceManager.getInstance().cancelInvoice(randomNumber, stringVo.data, cancelBean, invoiceInfo, new InvoiceCallback<String>() {
                        @Override
                        public void onStringMsg(StringMsgBean msgBean) {
                            requesting = false;
                            if (presenter != null && presenter.getView() != null) {
                                onStopLoading();
                            }
                            if (msgBean != null && !StringParseUtils.isBlank(msgBean.getRspMsg())) {
                                ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.invoice_cancel_fail) + "： " + msgBean.getRspMsg());
                                AppLogger.logMain("InvoiceDetailFragment-" + SolsaTiaApplication.getInstance().getString(R.string.invoice_cancel_fail) + "-" + msgBean.getRspMsg());
                            } else {
                                AppLogger.logMain("InvoiceDetailFragment-" + SolsaTiaApplication.getInstance().getString(R.string.invoice_cancel_fail) + "-unknown");
                                ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getString(R.string.invoice_cancel_fail));
                            }
                        }

                        @Override
                        public void onResult(String result) {
                            requesting = false;
                            if (presenter != null && presenter.getView() != null) {
                                onStopLoading();
                            }
                            // A blank result skips parsing and is treated as failure. Success
                            // requires the first rspData entry to have status "success".
                            RspInvoiceUpdateBean rspInvoiceUpdateBean = null;
                            if (!StringParseUtils.isBlank(result)) {
                                rspInvoiceUpdateBean = JSON.parseObject(result, RspInvoiceUpdateBean.class);
                            }
                            if (rspInvoiceUpdateBean != null && rspInvoiceUpdateBean.getRspData() != null && rspInvoiceUpdateBean.getRspData().size() > 0 &&
                                    "success".equals(rspInvoiceUpdateBean.getRspData().get(0).getStatus())) {
                                if (presenter != null && presenter.getView() != null) {
                                    // On success the local entry is marked status 2 and redrawn,
                                    // which switches the page to the cancelled layout.
                                    invoiceInfo.setStatus(2);
                                    refreshView();
                                }
                            } else {
                                // Failure path: it logs the raw result and shows the first entry's
                                // resultMsg when there is one. It then counts an error and shows
                                // the generic failure toast.
                                AppLogger.logMain("作废发票：失败》》" + result);
                                if (rspInvoiceUpdateBean != null && rspInvoiceUpdateBean.getRspData() != null && rspInvoiceUpdateBean.getRspData().size() > 0 &&
                                        !StringParseUtils.isBlank(rspInvoiceUpdateBean.getRspData().get(0).getResultMsg())) {
                                    ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.invoice_cancel_fail) + "： " + rspInvoiceUpdateBean.getRspData().get(0).getResultMsg());
                                } else {
                                    ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.invoice_cancel_fail));
                                }
                                AppLogger.onErrorCounted();
                                AppLogger.logMain("InvoiceDetailFragment-" + SolsaTiaApplication.getInstance().getString(R.string.invoice_cancel_fail) + "-unknown");
                                ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getString(R.string.invoice_cancel_fail));
                            }
                        }
                    });
                }
            }
        } else if (url.contains("order/") && result != null && result instanceof DocDetailedVo) {
            // Order reply. Its processing depends on invoiceInfoList from an earlier detail reply,
            // because the order is only requested after refreshView.
            orderDetail = ((DocDetailedVo) result).data;
            if (invoiceInfoList != null && invoiceInfo.getStatus() == 2) {
                // refreshView hid the cancel section unless a local cancel record was found. Here
                // the server fields fill it instead: a non-blank invalidReason, or an invalidTime
                // above 0, each make it visible.
                if (viewInvoiceCancel.getVisibility() != View.VISIBLE) {
                    if (invoiceInfo instanceof InvoiceDetailVo.InvoiceInfoOnlineBean) {
                        InvoiceDetailVo.InvoiceInfoOnlineBean invoiceInfoOnlineBean = (InvoiceDetailVo.InvoiceInfoOnlineBean) invoiceInfo;
                        if (!StringParseUtils.isBlank(invoiceInfoOnlineBean.invalidReason)) {
                            viewInvoiceCancel.setVisibility(View.VISIBLE);
                            tvInvoiceCancelReason.setText(invoiceInfoOnlineBean.invalidReason);
                        }
                        if (invoiceInfoOnlineBean.invalidTime > 0) {
                            viewInvoiceCancel.setVisibility(View.VISIBLE);
                            tvInvoiceCancelTime.setText(CommonTools.getFNBFormantTime1(invoiceInfoOnlineBean.invalidTime));
                        }
                    }
                }
                // Retry shows only for a cancelled invoice on a paid order when no invoice in the
                // list is still active, meaning none has status 1.
                if ("payed".equals(orderDetail.orderStatus) && hasNoActiveInvoice()) {
                    btnRetryPrint.setVisibility(View.VISIBLE);
                } else {
                    btnRetryPrint.setVisibility(View.GONE);
                }
            }
        } else if (url.contains("invoice/detail/")) {
            // The list is cleared before parsing, so an empty or failed reply leaves it null and
            // skips the order-dependent block below.
            invoiceInfoList = null;
            InvoiceDetailVo invoiceDetailVo = (InvoiceDetailVo) result;
            if (invoiceDetailVo != null && invoiceDetailVo.data != null && invoiceDetailVo.data.size() > 0) {
                invoiceInfoList = invoiceDetailVo.data;
                // The first entry whose invoiceId or invoiceNumber equals the argument wins.
                // invoiceInfo is not cleared, so a reply with no match keeps the entry from an
                // earlier reply; on the first load it stays null.
                for (InvoiceDetailVo.InvoiceInfoOnlineBean onlineBean : invoiceDetailVo.data) {
                    if (invoiceId.equals(onlineBean.invoiceId) || invoiceId.equals(onlineBean.invoiceNumber)) {
                        invoiceInfo = onlineBean;
                        // The combined "date time" strings built here are what the page shows. The
                        // parsed time also feeds the period fields below.
                        invoiceInfo.setTime(invoiceInfo.getInvoiceDate() + " " + invoiceInfo.getInvoiceTime());
                        invoiceInfo.setOrderDate(invoiceInfo.getOrderDate() + " " + invoiceInfo.getInvoiceTime());
                        invoiceInfo.setFormat(SolsaTiaApplication.getInstance().getString(R.string.invocie_format_name));
                        long invoiceTime = DateUtils.getFNBFormantTimeToLong(invoiceInfo.getTime());
                        Calendar invoiceDate = Calendar.getInstance();
                        invoiceDate.setTimeInMillis(invoiceTime);
                        // Calendar months run from 0, so 1 is added. A March invoice passes 3 to
                        // getPeriodByMonth.
                        invoiceInfo.setTrnMonth(InvoiceManager.getInstance().getPeriodByMonth(invoiceDate.get(Calendar.MONTH) + 1));
                        invoiceInfo.setTrnYear(InvoiceManager.getInstance().toRocYear(invoiceDate.get(Calendar.YEAR)));
                        // Shop and user fields are copied only when the manager has them;
                        // otherwise the entry keeps whatever it already held.
                        if (InvoiceManager.getInstance().getShopBean() != null) {
                            invoiceInfo.setAddress(InvoiceManager.getInstance().getShopBean().getAddress());
                            invoiceInfo.setDepartName(InvoiceManager.getInstance().getShopBean().getDepartName());
                            invoiceInfo.setName(InvoiceManager.getInstance().getShopBean().getName());
                            invoiceInfo.setQrCode(InvoiceManager.getInstance().getShopBean().getQrCode());
                        }
                        if (InvoiceManager.getInstance().getUserData() != null) {
                            invoiceInfo.setCompCode(InvoiceManager.getInstance().getUserData().getOfficeId());
                        }
                        break;
                    }
                }
            }
            // Draws the chosen entry, or toasts and pops if none was chosen. It also sends the
            // order request.
            refreshView();
            // This block only runs on reloads, when an earlier order reply has already filled
            // orderDetail. It restores the cancel section and retry button that refreshView just
            // reset.
            if (invoiceInfoList != null && orderDetail != null && invoiceInfo != null && invoiceInfo.getStatus() == 2) {
                if (viewInvoiceCancel.getVisibility() != View.VISIBLE) {
                    if (invoiceInfo instanceof InvoiceDetailVo.InvoiceInfoOnlineBean) {
                        InvoiceDetailVo.InvoiceInfoOnlineBean invoiceInfoOnlineBean = (InvoiceDetailVo.InvoiceInfoOnlineBean) invoiceInfo;
                        if (!StringParseUtils.isBlank(invoiceInfoOnlineBean.invalidReason)) {
                            viewInvoiceCancel.setVisibility(View.VISIBLE);
                            tvInvoiceCancelReason.setText(invoiceInfoOnlineBean.invalidReason);
                        }
                        if (invoiceInfoOnlineBean.invalidTime > 0) {
                            viewInvoiceCancel.setVisibility(View.VISIBLE);
                            tvInvoiceCancelTime.setText(CommonTools.getFNBFormantTime1(invoiceInfoOnlineBean.invalidTime));
                        }
                    }
                }
                if ("payed".equals(orderDetail.orderStatus) && hasNoActiveInvoice()) {
                    btnRetryPrint.setVisibility(View.VISIBLE);
                } else {
                    btnRetryPrint.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns true when the list is null or empty, or when no entry has status 1. One status-1
     * entry anywhere makes it false.
     */
    private boolean hasNoActiveInvoice() {
        if (invoiceInfoList != null) {
            for (InvoiceDetailVo.InvoiceInfoOnlineBean onlineBean : invoiceInfoList) {//取当前列表中status=1的发票信息
                if (onlineBean.getStatus() == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onError(NetworkError networkError) {
        super.onError(networkError);
        // Clears the in-flight flag so another action can start after a failed request.
        requesting = false;
    }

    /**
     * 重新刷新页面订单信息
     */
    private void refreshView() {
        // Without a chosen entry the page cannot be drawn, so it shows a toast and closes.
        if (invoiceInfo != null) {
            // Clears the menu first so items inflated by an earlier refresh do not remain when the
            // status has changed.
            toolbar.getMenu().clear();
            randomNumber = invoiceInfo.getRandomNumber();
            tvOrderId.setText(orderId);
            tvInvoiceNumber.setText(invoiceInfo.getInvoiceNumber());
            tvInvoicePrintTime.setText(invoiceInfo.getTime());
            tvInvoiceBuyerCode.setText(invoiceInfo.getBuyerIdentifier());
            tvInvoiceStatus.setText(getString(invoiceInfo.getStatusString()));
            tvSaleAmount.setText(getString(R.string.f_yuan) + invoiceInfo.getSaleAmount());
            tvTaxAmount.setText(getString(R.string.f_yuan) + invoiceInfo.getTaxAmount());
            tvTotaleAmount.setText(getString(R.string.f_yuan) + invoiceInfo.getTotalAmount());
            // Donate mark "2" hides the donate/carrier row. "1" shows the NPO code. Any other
            // value shows carrierId1 when the carrier type matches the stored phone carrier type,
            // and carrierId2 otherwise.
            if (!"2".equals(invoiceInfo.getDonateMark())) {
                viewDonateMark.setVisibility(View.VISIBLE);
                if ("1".equals(invoiceInfo.getDonateMark())) {
                    tvDonateMarkName.setText(getString(R.string.invoice_love) + ":");
                    tvDonateMarkCode.setText(invoiceInfo.getNpoBan());
                } else if (!StringParseUtils.isBlank(invoiceInfo.getCarrierType()) && invoiceInfo.getCarrierType().equals(PrefsUtils.getString3("invoice_veh_type_phone"))) {
                    tvDonateMarkName.setText(getString(R.string.invoice_device_phone_code) + ":");
                    tvDonateMarkCode.setText(invoiceInfo.getCarrierId1());
                } else {
                    tvDonateMarkName.setText(getString(R.string.invoice_device_personal2) + ":");
                    tvDonateMarkCode.setText(invoiceInfo.getCarrierId2());
                }
            } else {
                viewDonateMark.setVisibility(View.GONE);
            }
            // Only status 1 gets the cancel menu, and its click handler just shows the
            // print-unsupported toast. Statuses 0 and -1 clear the menu.
            if (invoiceInfo.getStatus() == 1) {
                toolbar.getMenu().clear();
                toolbar.inflateMenu(R.menu.invoice_cancel_menu);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        showToast(R.string.device_can_not_support_print);
                        return false;
                    }
                });
            } else if (invoiceInfo.getStatus() == 0) {
                toolbar.getMenu().clear();
            }
            // Resets the cancel section, button label and failure row so the status branches below
            // start from the same state on every refresh.
            viewInvoiceCancel.setVisibility(View.GONE);
            btnRetryPrint.setText(R.string.invoice_reprint);
            viewUpdateFailReason.setVisibility(View.GONE);
            // For a cancelled invoice, the first locally stored cancel record with the same
            // invoice number supplies the cancel date, time and reason. Without one, the section
            // stays hidden until the server fields are applied after the order reply.
            if (invoiceInfo.getStatus() == 2) {
                List<InvoiceCancelBean> list = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceCancelBeanDao().queryBuilder().
                        where(InvoiceCancelBeanDao.Properties.InvoiceNumber.eq(invoiceInfo.getInvoiceNumber())).list();
                if (list != null && list.size() > 0) {
                    viewInvoiceCancel.setVisibility(View.VISIBLE);
                    tvInvoiceCancelTime.setText(list.get(0).getCancelDate() + " " + list.get(0).getCancelTime());
                    tvInvoiceCancelReason.setText(list.get(0).getReason());
                }
                btnRetryPrint.setVisibility(View.GONE);
                btnRetryPrint.setText(R.string.invoice_reopen);
            } else if (invoiceInfo.getStatus() == -1) {
                viewUpdateFailReason.setVisibility(View.VISIBLE);
                tvUpdateFailReason.setText(!StringParseUtils.isBlank(invoiceInfo.getFailReason()) ?
                        invoiceInfo.getFailReason() : "-");
                btnRetryPrint.setText(R.string.modify);
                toolbar.getMenu().clear();
            }
            // The label checks run after the status branches. Status 1 with a donate mark other
            // than "2" gets the byxqinvoice label. Status 1 with donate mark "2" becomes "print"
            // only if the invoice is in UnPrintedInvoiceStore and the label is still the reprint
            // text.
            if (invoiceInfo.getStatus() == 1 && !"2".equals(invoiceInfo.getDonateMark())) {
                btnRetryPrint.setText(R.string.byxqinvoice);
            } else if (UnPrintedInvoiceStore.hasUnPrinted(invoiceInfo.invoiceNumber) && btnRetryPrint.getText().toString().equals(
                    getString(R.string.invoice_reprint)) && invoiceInfo.getStatus() == 1) {
                btnRetryPrint.setText(R.string.print);
            }
            // The order reply, handled in showContentView, finishes the view state that depends on
            // orderStatus.
            presenter.getData("order/" + orderId, null, DocDetailedVo.class);
        } else {
            showToast(R.string.invoice_get_fail);
            pop();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads the invoice detail each time the fragment becomes visible, including right after
        // initView's request. A stale list therefore does not stay on screen after returning to
        // the page.
        if (!StringParseUtils.isBlank(orderId)) {
            presenter.getData("invoice/detail/" + orderId, InvoiceDetailVo.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @OnClick({R.id.btn_retry_print})
    void onBtnRetryPrint() {
        showToast(R.string.device_can_not_support_print);
    }
}
