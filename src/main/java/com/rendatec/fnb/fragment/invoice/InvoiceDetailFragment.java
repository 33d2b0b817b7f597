/*
 * Shows one locally stored invoice for an order, read from the greenDAO session, together with its
 * online invoice records fetched from the server. initView reads the order id and invoice number
 * from the arguments, loads the newest matching InvoiceInfoBean row and its goods lines, and fills
 * the views through updateViews. updateViews ends by requesting the order, and initView and
 * onSupportVisible request the invoice/detail records; both responses come back through
 * showContentView. Whichever of those two responses arrives second decides, for a status-2
 * invoice, whether the retry-print button is visible. onSupportVisible repeats the local reload
 * and the online fetch each time the fragment becomes visible.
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
import com.valrabex.wrapper.utils.DateUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.greendao.InvoiceCancelBeanDao;
import com.rendatec.fnb.greendao.InvoiceInfoBeanDao;
import com.rendatec.fnb.greendao.InvoiceInfoGoodsDetailBeanDao;
import com.rendatec.fnb.invoice.bean.InvoiceCancelBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoGoodsDetailBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceUpdateBean;
import com.rendatec.fnb.invoice.bean.StringMsgBean;
import com.rendatec.fnb.invoice.InvoiceCallback;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.UnPrintedInvoiceStore;
import com.rendatec.fnb.model.entity.DocDetailedVo;
import com.rendatec.fnb.model.entity.InvoiceDetailVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.umeshop.umeserver.R;

import java.util.List;

import me.winds.widget.usage.ToastView;

public class InvoiceDetailFragment extends BaseBackFragment<CommonPresenter> {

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

    /**
     * Order key taken from the arguments; it filters the local invoice query and forms the
     * invoice/detail/ and order/ request paths.
     */
    private String orderId;
    private String invoiceNumber;
    /**
     * Copied from the stored invoice on each load and passed to InvoiceManager.cancelInvoice
     * together with the sign data.
     */
    private String randomNumber;
    private String cancelReason;
    /**
     * Chooses what showContentView does with an invoice/sign response: only the value 2 is
     * handled, and any other value makes that response do nothing.
     */
    private int cancelType;
    private InvoiceInfoBean invoiceInfo;
    private InvoiceCancelBean invoiceCancel;
    /**
     * Set back to false when a cancel call finishes in either callback and when a request fails.
     */
    private boolean submitting = false;
    /**
     * Filled from the order/ response; the invoice/detail branch needs it, together with
     * onlineInvoices, before it can decide the retry button's visibility.
     */
    private DocDetailedVo.OrderDetailed orderDetail;
    /**
     * Holds the online records only when the last invoice/detail response had at least one entry,
     * otherwise null; it is reset at the start of each such response so an earlier list cannot
     * remain.
     */
    private List<InvoiceDetailVo.InvoiceInfoOnlineBean> onlineInvoices;
    @BindView(R.id.view_update_fail_reason)
    View viewUpdateFailReason;
    @BindView(R.id.tv_update_fail_reason)
    TextView tvUpdateFailReason;

    /**
     * The argument keys set here are the ones initView reads; if order_id or invoice_number is
     * missing or blank, the fragment pops itself straight away.
     */
    public static InvoiceDetailFragment newInstance(String title, String orderId, String invoiceNumber) {
        InvoiceDetailFragment fragment = new InvoiceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        bundle.putString("order_id", orderId);
        bundle.putString("invoice_number", invoiceNumber);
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

        // Both keys are checked in turn and each path that fails pops the fragment and returns
        // before any database access happens.
        Bundle bundle = getArguments();
        if (bundle.containsKey("order_id")) {
            orderId = bundle.getString("order_id");
            if (StringParseUtils.isBlank(orderId)) {
                pop();
                return;
            }

            if (bundle.containsKey("invoice_number")) {
                invoiceNumber = bundle.getString("invoice_number");
                if (StringParseUtils.isBlank(invoiceNumber)) {
                    pop();
                    return;
                }

                // Rows are sorted by Id in descending order, so get(0) is the newest match: if
                // rows with Id 5 and Id 9 both match, row 9 is shown.
                List<InvoiceInfoBean> datas = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder()
                        .where(
                                InvoiceInfoBeanDao.Properties.OrderId.eq(orderId),
                                InvoiceInfoBeanDao.Properties.InvoiceNumber.eq(invoiceNumber))
                        .orderDesc(InvoiceInfoBeanDao.Properties.Id)
                        .list();

                if (datas.size() > 0) {
                    invoiceInfo = datas.get(0);
                }

                // When no row matches, no request is sent and the views keep their layout
                // defaults.
                if (null != invoiceInfo) {
                    // This online request and the order request sent at the end of updateViews are
                    // both pending at once and can finish in either order, so each response branch
                    // checks for the other's data.
                    presenter.getData("invoice/detail/" + orderId, InvoiceDetailVo.class);

                    randomNumber = invoiceInfo.getRandomNumber();
                    // Goods lines are matched on the invoice's CurrtNo and attached to the bean
                    // before the views are filled.
                    List<InvoiceInfoGoodsDetailBean> invoiceDetail = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoGoodsDetailBeanDao().queryBuilder()
                            .where(InvoiceInfoGoodsDetailBeanDao.Properties.CurrtNo.eq(invoiceInfo.getCurrtNo()))
                            .list();
                    invoiceInfo.setInvoiceDetail(invoiceDetail);

                    updateViews();
                }

            } else {
                pop();
                return;
            }
        } else {
            pop();
            return;
        }
    }

    /**
     * Left empty because all loading happens in initView and onSupportVisible.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showContentView(String action, BaseVo result) {
        // Responses are routed by substring match on the request path; the order/ branch also
        // requires a DocDetailedVo result.
        if (action.contains("invoice/sign")) {
            StringVo signPoJo = (StringVo) result;

            // With blank sign data the cancel stops here with a toast, and no InvoiceCancelBean is
            // built.
            if (StringParseUtils.isBlank(signPoJo.data)) {
                showToast(R.string.get_sign_error);
                return;
            }

            switch (cancelType) {
                case 2: {
                    // 作废发票
                    invoiceCancel = new InvoiceCancelBean();
                    invoiceCancel.setBuyerId(invoiceInfo.getBuyerIdentifier());
                    invoiceCancel.setInvoiceDate(invoiceInfo.getInvoiceDate());
                    invoiceCancel.setInvoiceNumber(invoiceInfo.getInvoiceNumber());
                    // The formatted time is split at its first space into cancel date and cancel
                    // time; if there is no space, the whole string becomes the cancel date and the
                    // cancel time stays unset.
                    String time = DateUtils.getFNBFormantTime(System.currentTimeMillis() + "");
                    if(!StringParseUtils.isBlank(time) && time.contains(" ")) {
                        invoiceCancel.setCancelDate(time.substring(0, time.indexOf(" ")));
                        invoiceCancel.setCancelTime(time.substring(time.indexOf(" ") + 1, time.length()));
                    } else {
                        invoiceCancel.setCancelDate(time);
                    }
                    invoiceCancel.setReason(cancelReason);
                    invoiceCancel.setRemark(invoiceInfo.getRemark());
                    invoiceCancel.setReturnTaxDocumentNumber("");
                    showLoadingDialog();
                    InvoiceManager.getInstance().cancelInvoice(randomNumber, signPoJo.data, invoiceCancel, invoiceInfo, new InvoiceCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            // Loading UI is touched only while the presenter still has a view,
                            // because the callback can arrive after the fragment's view is gone.
                            submitting = false;
                            if (null != presenter && null != presenter.getView()) {
                                onStopLoading();
                            }
                            // The reply counts as a success only when it parses and the first
                            // rspData entry has status "success"; the in-memory invoice is then
                            // marked status 2. A blank or unparsable reply goes to the failure
                            // path.
                            RspInvoiceUpdateBean tempBean = null;
                            if(!StringParseUtils.isBlank(result)) {
                                tempBean = JSON.parseObject(result, RspInvoiceUpdateBean.class);
                            }

                            if (null != tempBean
                                    && null != tempBean.getRspData()
                                    && tempBean.getRspData().size() > 0
                                    && "success".equals(tempBean.getRspData().get(0).getStatus())) {
                                invoiceInfo.setStatus(2);
                            } else {
                                // On failure the raw reply is logged, the toast adds the first
                                // entry's resultMsg when one is present, and the error counter is
                                // incremented.
                                String errMsg = "作废发票：失败》》" + result;
                                AppLogger.logMain(errMsg);

                                if(null != tempBean
                                        && null != tempBean.getRspData()
                                        && tempBean.getRspData().size() > 0
                                        && !StringParseUtils.isBlank(tempBean.getRspData().get(0).getResultMsg())) {
                                    ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.invoice_cancel_fail) + "： " + tempBean.getRspData().get(0).getResultMsg());
                                } else {
                                    ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.invoice_cancel_fail));
                                }

                                AppLogger.onErrorCounted();
                            }
                            // In both outcomes the screen is redrawn and the online records are
                            // fetched again, but only while a view still exists.
                            if (null != presenter && null != presenter.getView()) {
                                updateViews();
                                presenter.getData("invoice/detail/" + orderId, InvoiceDetailVo.class);
                            }
                        }

                        @Override
                        public void onStringMsg(StringMsgBean bean) {
                            submitting = false;
                            if (null != presenter && null != presenter.getView()) {
                                onStopLoading();
                            }

                            if(null != bean && !StringParseUtils.isBlank(bean.getRspMsg())) {
                                ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getResources().getString(R.string.invoice_cancel_fail) + "： " + bean.getRspMsg());
                                AppLogger.logMain(InvoiceDetailFragment.class.getSimpleName() + "-" + SolsaTiaApplication.getInstance().getString(R.string.invoice_cancel_fail) + "-" + bean.getRspMsg());
                            } else {
                                AppLogger.logMain(InvoiceDetailFragment.class.getSimpleName() + "-" + SolsaTiaApplication.getInstance().getString(R.string.invoice_cancel_fail) + "-unknown");
                                ToastView.showToastInCenter(SolsaTiaApplication.getInstance(), SolsaTiaApplication.getInstance().getString(R.string.invoice_cancel_fail));
                            }
                        }
                    });
                    break;
                }
            }
        } else if (action.contains("order/") && result != null && result instanceof DocDetailedVo) {
            DocDetailedVo vo = (DocDetailedVo) result;
            orderDetail = vo.data;
            // invoiceInfo is not null-checked here because the order request is sent only from
            // updateViews, which already needs it. The button is decided here only if the online
            // list arrived first.
            if(null != onlineInvoices && invoiceInfo.getStatus() == 2) {
                boolean show = false;
                // The button shows only for a paid order with no online record in status 1:
                // statuses [0, 1] give GONE, while [0, 0] give VISIBLE.
                if("payed".equals(orderDetail.orderStatus)) {
                    // 已支付
                    show = hasNoIssuedOnlineInvoice();
                }
                btnRetryPrint.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        } else if (action.contains("invoice/detail/")) {
            // Cleared first so that an empty or null response leaves no list from an earlier call.
            onlineInvoices = null;
            InvoiceDetailVo invoiceDetail = (InvoiceDetailVo) result;
            if(null != invoiceDetail && null != invoiceDetail.data && invoiceDetail.data.size() > 0) {
                onlineInvoices = invoiceDetail.data;
            }
            // Redrawing also sends a fresh order request, so every invoice/detail response leads
            // to another order/ response.
            if (null != invoiceInfo) {
                updateViews();
            }
            // This repeats the order branch's rule for the case where the order detail came back
            // first.
            if(null != onlineInvoices && null != orderDetail && null != invoiceInfo && invoiceInfo.getStatus() == 2) {
                boolean show = false;
                if("payed".equals(orderDetail.orderStatus)) {
                    // 已支付
                    show = hasNoIssuedOnlineInvoice();
                }
                btnRetryPrint.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Needs a non-null invoiceInfo. Because it runs many times (on load, on each online response,
     * after a cancel and on each visibility), it first resets every status-dependent part to a
     * default and then applies the current status.
     */
    private void updateViews() {
        tvOrderId.setText(orderId);
        tvInvoiceNumber.setText(invoiceInfo.getInvoiceNumber());
        tvInvoicePrintTime.setText(invoiceInfo.getInvoiceDate() + " " + invoiceInfo.getInvoiceTime());
        tvInvoiceBuyerCode.setText(invoiceInfo.getBuyerIdentifier());
        tvInvoiceStatus.setText(getString(invoiceInfo.getStatusString()));
        // Each amount is shown after the currency string resource, with nothing in between.
        tvSaleAmount.setText(getString(R.string.f_yuan) + invoiceInfo.getSaleAmount());
        tvTaxAmount.setText(getString(R.string.f_yuan) + invoiceInfo.getTaxAmount());
        tvTotaleAmount.setText(getString(R.string.f_yuan) + invoiceInfo.getTotalAmount());

        // A donate mark of "2" hides the section. "1" shows the NpoBan value. Any other value
        // shows a carrier id: CarrierId1 when the carrier type equals the stored
        // invoice_veh_type_phone preference, otherwise CarrierId2.
        if (!"2".equals(invoiceInfo.getDonateMark())) {
            viewDonateMark.setVisibility(View.VISIBLE);
            if ("1".equals(invoiceInfo.getDonateMark())) {
                tvDonateMarkName.setText(getString(R.string.invoice_love) + ":");
                tvDonateMarkCode.setText(invoiceInfo.getNpoBan());
            } else {
                if(!StringParseUtils.isBlank(invoiceInfo.getCarrierType()) && invoiceInfo.getCarrierType().equals(PrefsUtils.getString3("invoice_veh_type_phone"))) {
                    tvDonateMarkName.setText(getString(R.string.invoice_device_phone_code) + ":");
                    tvDonateMarkCode.setText(invoiceInfo.getCarrierId1());
                } else {
                    tvDonateMarkName.setText(getString(R.string.invoice_device_personal2) + ":");
                    tvDonateMarkCode.setText(invoiceInfo.getCarrierId2());
                }
            }
        } else {
            viewDonateMark.setVisibility(View.GONE);
        }

        // Clearing the menu first means a status with no menu of its own, such as 2, ends with an
        // empty toolbar menu. Every menu listener below only shows a toast and returns false.
        toolbar.getMenu().clear();
        if (invoiceInfo.getStatus() == 1) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.invoice_cancel_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    showToast(R.string.device_can_not_support_print);
                    return false;
                }
            });
        } else if (invoiceInfo.getStatus() == 0) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.invoice_upload_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    showToast(R.string.device_can_not_support_print);
                    return false;
                }
            });
        }
        // Defaults are restored here so that parts shown for an earlier status do not stay visible
        // after the status changes.
        viewInvoiceCancel.setVisibility(View.GONE);
        btnRetryPrint.setText(R.string.invoice_reprint);
        viewUpdateFailReason.setVisibility(View.GONE);

        if (invoiceInfo.getStatus() == 2) {
            // The cancel record is found by joining prefix and CurrtNo into an invoice number;
            // only the first match is shown, and with no match the section stays hidden.
            List<InvoiceCancelBean> list = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceCancelBeanDao().queryBuilder()
                    .where(InvoiceCancelBeanDao.Properties.InvoiceNumber.eq((invoiceInfo.getPrefix() + invoiceInfo.getCurrtNo())))
                    .list();
            if (null != list && list.size() > 0) {
                viewInvoiceCancel.setVisibility(View.VISIBLE);
                tvInvoiceCancelTime.setText(list.get(0).getCancelDate() + " " + list.get(0).getCancelTime());
                tvInvoiceCancelReason.setText(list.get(0).getReason());
            }
            // For status 2 the button starts hidden, and only showContentView's paid-order check
            // can make it visible again.
            btnRetryPrint.setVisibility(View.GONE);
            btnRetryPrint.setText(R.string.invoice_reopen);
        } else if (invoiceInfo.getStatus() == -1) {
            viewUpdateFailReason.setVisibility(View.VISIBLE);
            // A blank fail reason is shown as "-".
            tvUpdateFailReason.setText(StringParseUtils.isBlank(invoiceInfo.getFailReason()) ? "-" : invoiceInfo.getFailReason());
            btnRetryPrint.setText(R.string.modify);
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.invoice_upload_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    showToast(R.string.device_can_not_support_print);
                    return false;
                }
            });
        }

        // Because && binds tighter than ||, the second test reads as ((unprinted entry and label
        // is still reprint) or print flag not 1) and status is 0 or 1. For example, status 0 with
        // print flag 0 gets the print label, while status 1 with a donate mark other than "2"
        // always takes the first branch.
        if (invoiceInfo.getStatus() == 1 && !"2".equals(invoiceInfo.getDonateMark())) {
            btnRetryPrint.setText(R.string.byxqinvoice);
        } else if ((UnPrintedInvoiceStore.hasUnPrinted(invoiceInfo.invoiceNumber)
                && btnRetryPrint.getText().toString().equals(getString(R.string.invoice_reprint))
                || invoiceInfo.getPrint() != 1)
                && (invoiceInfo.getStatus() == 0 || invoiceInfo.getStatus() == 1)) {
            btnRetryPrint.setText(R.string.print);
        }

        // Sent last, after the views are filled; the response returns through the order/ branch of
        // showContentView.
        presenter.getData("order/" + orderId, null, DocDetailedVo.class);
    }

    /**
     * Returns true when the list is null, empty, or has no entry with status 1; it returns false
     * at the first entry with status 1.
     */
    private boolean hasNoIssuedOnlineInvoice() {
        if(null != onlineInvoices) {
            for (InvoiceDetailVo.InvoiceInfoOnlineBean bean : onlineInvoices) {
                if(bean.getStatus() == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whatever label the button shows, a click only shows the unsupported-print toast.
     */
    @OnClick(R.id.btn_retry_print)
    void onBtnRetryPrint() {
        showToast(R.string.device_can_not_support_print);
    }

    @Override
    public void onError(NetworkError errorInfo) {
        super.onError(errorInfo);
        submitting = false;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (null != invoiceInfo) {

            List<InvoiceInfoBean> datas = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().queryBuilder()
                    .where(
                            InvoiceInfoBeanDao.Properties.OrderId.eq(orderId),
                            InvoiceInfoBeanDao.Properties.InvoiceNumber.eq(invoiceNumber))
                    .orderDesc(InvoiceInfoBeanDao.Properties.Id)
                    .list();

            if (datas.size() > 0) {
                invoiceInfo = datas.get(0);
            }

            if (null != invoiceInfo) {
                randomNumber = invoiceInfo.getRandomNumber();
                List<InvoiceInfoGoodsDetailBean> invoiceDetail = SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoGoodsDetailBeanDao().queryBuilder()
                        .where(InvoiceInfoGoodsDetailBeanDao.Properties.CurrtNo.eq(invoiceInfo.getCurrtNo()))
                        .list();
                invoiceInfo.setInvoiceDetail(invoiceDetail);

                updateViews();
            }
        }

        // The online records are fetched again on every visibility whenever the order id is set,
        // even when no local row was found.
        if (!StringParseUtils.isBlank(orderId)) {
            presenter.getData("invoice/detail/" + orderId, InvoiceDetailVo.class);
        }
    }
}
