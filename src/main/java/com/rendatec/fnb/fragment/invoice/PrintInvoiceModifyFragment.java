/*
 * Fills the shared invoice form from the refused invoice in initView and lets the user change it.
 * saveModifiedInvoice then checks the entry, rewrites the invoice's buyer, amounts and carrier
 * fields, stores it through the app's DAO session and posts an InvoiceCheckEvent. The form's state
 * lives in the views themselves: the print toggle decides whether the tax id or the carrier choice
 * can be edited, and the radio buttons decide what editValue holds. A scanned barcode comes back
 * through onFragmentResult into editValue.
 */
package com.rendatec.fnb.fragment.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.fragment.QRCodeScanFragment;
import com.rendatec.fnb.greendao.InvoiceLoveCodeBeanDao;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.rendatec.fnb.model.bus.InvoiceCheckEvent;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;
import com.valrabex.wrapper.core.model.BaseVo;

import org.greenrobot.eventbus.EventBus;

/**
 * Corrects an issued invoice whose upload the platform refused (MainFragment opens it with the
 * refused invoice): the buyer's tax id, whether it is printed with its detail, and its carrier or
 * donation, checked as when issuing it (PrintInvoiceSettingFragment, whose form it shares). The
 * corrected invoice keeps its number; it goes back to "not uploaded" and InvoiceAutoService is
 * asked to upload it again.
 */
public class PrintInvoiceModifyFragment extends BaseBackFragment<CommonPresenter> {
    /**
     * Request code that links the scanner's result in onFragmentResult to the scan started in
     * onIvQrScanClick.
     */
    private static final int REQUEST_SCAN = 1111;

    /**
     * Form views of fragment_print_invoice_setting; initView reads and writes them, so they must
     * be set by the time it runs.
     */
    ImageView ivNeedInvoice;
    ImageView ivPrintInvoice;
    ImageView ivPrintInvoiceDetail;
    EditText editBuyerCompanyCode;
    RadioButton rbLove;
    RadioButton rbDevice;
    RadioButton rbDevice2;
    RadioButton rbNone;
    RelativeLayout viewPrintInvoice;
    RelativeLayout viewPrintInvoiceDetail;
    View viewOtherChoose;
    EditText editValue;

    /**
     * The invoice being corrected; this same object is changed and saved, keeping its invoice
     * number.
     */
    private InvoiceInfoBean invoiceInfo;

    public static PrintInvoiceModifyFragment newInstance(String title, InvoiceInfoBean invoiceInfo) {
        PrintInvoiceModifyFragment fragment = new PrintInvoiceModifyFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        // Read back in initView; a missing invoice closes the screen at once.
        args.putSerializable("invoice_info", invoiceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_print_invoice_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        invoiceInfo = (InvoiceInfoBean) getArguments().getSerializable("invoice_info");
        if (invoiceInfo == null) {
            // Popping here ends initView before any view is filled in.
            pop();
            return;
        }
        // The invoice exists, so "issue an invoice" stays on; the rest shows how it was issued.
        ivNeedInvoice.setSelected(true);
        // Mark 2 is what saveModifiedInvoice writes for a printed invoice, and also for one with
        // neither carrier nor donation, so it selects the print toggle.
        ivPrintInvoice.setSelected("2".equals(invoiceInfo.getDonateMark()));
        // Print body 0 selects detail printing; saveModifiedInvoice writes 0 back when the toggle
        // is selected and 1 otherwise.
        ivPrintInvoiceDetail.setSelected(invoiceInfo.getIsPrintBody() == 0);
        editBuyerCompanyCode.setText(invoiceInfo.getBuyerIdentifier());
        // Mark 1 is a donation and mark 0 a carrier, as saveModifiedInvoice stores them; the
        // stored code goes back into editValue.
        if ("1".equals(invoiceInfo.getDonateMark())) {
            rbLove.setChecked(true);
            editValue.setText(invoiceInfo.getNpoBan());
        } else if ("0".equals(invoiceInfo.getDonateMark())) {
            // A carrier type equal to the phone type from preferences (or its default) checks
            // rbDevice; any other type checks rbDevice2, the citizen certificate.
            if (PrefsUtils.getString2("invoice_veh_type_phone", "3J0002").equals(invoiceInfo.getCarrierType())) {
                rbDevice.setChecked(true);
            } else {
                rbDevice2.setChecked(true);
            }
            editValue.setText(invoiceInfo.getCarrierId1());
        }
        // Locks the field when neither a carrier nor a donation is chosen.
        editValue.setEnabled(!rbNone.isChecked());
        // The listeners are attached only after the stored state is checked in, so filling the
        // form fires no hint or enable changes.
        rbDevice.setOnCheckedChangeListener((button, checked) -> onCarrierChecked(checked, R.string.invoice_device_code));
        rbDevice2.setOnCheckedChangeListener((button, checked) -> onCarrierChecked(checked, R.string.invoice_device_code));
        rbLove.setOnCheckedChangeListener((button, checked) -> onCarrierChecked(checked, R.string.invoice_love));
        // Choosing none empties and locks the value, so no old code is kept, and
        // saveModifiedInvoice skips the value checks in that case.
        rbNone.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                editValue.setEnabled(false);
                editValue.setText("");
                editValue.setHint(R.string.none);
            }
        });
        // For an invoice that was not printed, this clears and locks the tax id set above.
        updateInvoiceViews();
    }

    /**
     * Unchecking does nothing; the checked button sets the hint, and the typed value carries over
     * when switching between carrier and donation.
     */
    private void onCarrierChecked(boolean checked, int hintRes) {
        if (checked) {
            editValue.setEnabled(true);
            editValue.setHint(hintRes);
        }
    }

    /**
     * Nothing to load; the form is filled from the arguments in initView.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    void onBtnConfirmClick(View view) {
        switch (view.getId()) {
            case R.id.view_need_invoice:
                // An issued invoice cannot be withdrawn here; it is cancelled from its detail.
                break;
            case R.id.view_print_invoice:
                // The print toggle changes which fields can be edited, so the views are updated
                // with it; the detail toggle is only a flag.
                ivPrintInvoice.setSelected(!ivPrintInvoice.isSelected());
                updateInvoiceViews();
                break;
            case R.id.view_print_invoice_detail:
                ivPrintInvoiceDetail.setSelected(!ivPrintInvoiceDetail.isSelected());
                break;
            case R.id.btn_confirm:
                saveModifiedInvoice();
                break;
        }
    }

    void onIvQrScanClick(View view) {
        if (!rbNone.isChecked()) {
            // Scanning is offered only while a carrier or donation is chosen, since editValue is
            // locked otherwise.
            startForResult(QRCodeScanFragment.newInstance(getString(R.string.scan_bar_code)), REQUEST_SCAN);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A blank or missing result is ignored; the scanned code is upper-cased because the
        // barcode checks accept capitals only.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null
                && !StringParseUtils.isBlank(data.getString("result")) && editValue != null) {
            editValue.setText(data.getString("result").toUpperCase());
        }
    }

    /**
     * A printed invoice may carry the buyer's tax id; one that is not printed goes to a carrier or
     * a donation instead, so its tax id is cleared and locked.
     */
    private void updateInvoiceViews() {
        if (ivPrintInvoice.isSelected()) {
            viewOtherChoose.setVisibility(View.GONE);
            editBuyerCompanyCode.setEnabled(true);
        } else {
            editBuyerCompanyCode.setText("");
            editBuyerCompanyCode.setEnabled(false);
            viewOtherChoose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the form as PrintInvoiceSettingFragment does, writes it into the invoice (buyer, tax
     * split, carrier or donation, detail printing), and queues the invoice for upload again.
     */
    private void saveModifiedInvoice() {
        String buyerCompanyCode = editBuyerCompanyCode.getText().toString();
        boolean printInvoice = ivPrintInvoice.isSelected();
        // The tax id is checked only when one is entered; an empty one is allowed.
        if (!StringParseUtils.isBlank(buyerCompanyCode) && !InvoiceManager.getInstance().isValidInvoiceNumber(buyerCompanyCode)) {
            showToast(R.string.unuseful_company_code);
            return;
        }
        String content = editValue.getText().toString();
        // The value checks apply only when the invoice is not printed and a carrier or donation is
        // chosen; a printed invoice ignores editValue.
        if (!printInvoice && !rbNone.isChecked()) {
            if (StringParseUtils.isBlank(content)) {
                showToast(rbLove.isChecked() ? R.string.please_enter_love_code : R.string.please_enter_device_code);
                return;
            }
            // Phone barcode example: /ABC+123 passes, with a slash first, eight characters in all,
            // and each from the allowed set.
            if (rbDevice.isChecked() && !isPhoneBarcode(content)) {
                showToast(R.string.unuseful_invoice_device_phone_code);
                return;
            }
            // Citizen certificate example: AB12345678901234 passes, with two capitals followed by
            // 14 digits.
            if (rbDevice2.isChecked() && !isCitizenCertificate(content)) {
                showToast(R.string.unuseful_invoice_device_user_code);
                return;
            }
            // A donation code must exist in the local love code table; a count of 0 means the code
            // is unknown.
            if (rbLove.isChecked() && SolsaTiaApplication.getInstance().getDaoSession().getInvoiceLoveCodeBeanDao().queryBuilder()
                    .where(InvoiceLoveCodeBeanDao.Properties.loveCode.eq(content)).count() == 0) {
                showToast(R.string.love_code_not_useful);
                return;
            }
        }

        // An all-zero tax id is treated as none, so it is stored blank and no tax is split out.
        if ("00000000".equals(buyerCompanyCode)) {
            buyerCompanyCode = "";
        }
        invoiceInfo.setBuyerIdentifier(buyerCompanyCode);
        // The split follows the stored buyer id, so it must come after the zero id is blanked.
        splitTax(buyerCompanyCode);
        invoiceInfo.setIsPrintBody(ivPrintInvoiceDetail.isSelected() ? 0 : 1);
        // Every carrier and donation field is reset before the chosen one is written, so switching
        // from a carrier to a donation, or to print, leaves no old values; printed or none keeps
        // mark 2.
        invoiceInfo.setDonateMark("2");
        invoiceInfo.setNpoBan(null);
        invoiceInfo.setCarrierType(null);
        invoiceInfo.setCarrierId1(null);
        invoiceInfo.setCarrierId2(null);
        if (!printInvoice && rbLove.isChecked()) {
            invoiceInfo.setDonateMark("1");
            invoiceInfo.setNpoBan(content);
        } else if (!printInvoice && (rbDevice.isChecked() || rbDevice2.isChecked())) {
            invoiceInfo.setDonateMark("0");
            invoiceInfo.setCarrierId1(content);
            // Both carrier ids take the same entered code.
            invoiceInfo.setCarrierId2(content);
            invoiceInfo.setCarrierType(rbDevice.isChecked()
                    ? PrefsUtils.getString2("invoice_veh_type_phone", "3J0002")
                    : PrefsUtils.getString2("invoice_veh_type_people", "CQ0001"));
        }
        // Clearing the retries and the fail reason gives the upload a fresh start.
        invoiceInfo.setStatus(0);
        invoiceInfo.setRetryCount(0);
        invoiceInfo.setFailReason(null);
        // greenDAO's save updates the row when the entity has a key, so the existing invoice is
        // changed rather than a new one added.
        SolsaTiaApplication.getInstance().getDaoSession().getInvoiceInfoBeanDao().save(invoiceInfo);
        // Logs the changed invoice under its order id.
        AppLogger.log(invoiceInfo.getOrderId(), getClass().getSimpleName() + "发票修改后重新上传-" + invoiceInfo.toString());
        // The event names the invoice by its unchanged number.
        EventBus.getDefault().post(new InvoiceCheckEvent(invoiceInfo.getInvoiceNumber()));
        showToast(R.string.Invoice_has_to_task);
        pop();
    }

    /**
     * The same split as when the invoice is issued: with a buyer's tax id the total is split into
     * sale and 5% tax, rounded so that they add up to the total; without one it is all sale.
     */
    private void splitTax(String buyerIdentifier) {
        // Amounts are whole units; the stored total is parsed as an int.
        int totalAmount = StringParseUtils.parseIntSafe(invoiceInfo.getTotalAmount());
        int saleAmount = totalAmount;
        int taxAmount = 0;
        if (!StringParseUtils.isBlank(buyerIdentifier)) {
            // The sale part is total / 1.05, computed as a float and then widened to double.
            double saleAmountD = totalAmount / 1.05f;
            taxAmount = StringParseUtils.parseIntSafe(MoneyUtils.formatInteger(0.05f * saleAmountD));
            saleAmount = StringParseUtils.parseIntSafe(MoneyUtils.formatInteger(saleAmountD));
            // Rounding each part can leave the sum one off. If the parts come to sale 96 and tax 5
            // for a total of 100, the difference of -1 cuts tax to 4; at sale 95 and tax 4, the
            // difference of 1 raises sale to 96. Tax absorbs a shortfall and sale absorbs an
            // excess.
            int difference = totalAmount - (saleAmount + taxAmount);
            if (difference < 0) {
                taxAmount = difference + taxAmount;
            } else if (difference > 0) {
                saleAmount += difference;
            }
        }
        // Without a buyer id, sale is the whole total and tax is 0.
        invoiceInfo.setSaleAmount(MoneyUtils.formatInteger(saleAmount));
        invoiceInfo.setTaxAmount(MoneyUtils.formatInteger(taxAmount));
    }

    /** A phone barcode: "/" then at least 7 of digits, capitals, "+", "-" and ".". */
    private boolean isPhoneBarcode(String content) {
        // The length of 8 counts the slash, so seven characters follow it.
        if (!content.startsWith("/") || content.length() < 8) {
            return false;
        }
        for (char c : content.toCharArray()) {
            // The slash is in the allowed set, so it may also appear after the first place.
            if ("/0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ+-.".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }

    /** A citizen certificate: two capitals and 14 digits. */
    private boolean isCitizenCertificate(String content) {
        // Two capitals followed by 14 digits make exactly 16 characters.
        if (content.length() != 16) {
            return false;
        }
        for (int i = 0; i < content.length(); i++) {
            String allowed = i < 2 ? "ABCDEFGHIJKLMNOPQRSTUVWXYZ" : "0123456789";
            if (allowed.indexOf(content.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces BaseBackFragment's pay handling with nothing; this screen makes no requests of its
     * own.
     */
    @Override
    public void showContentView(String url, BaseVo data) {
    }
}
