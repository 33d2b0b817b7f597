/*
 * Screen for the invoice printing switches, whose stored values use 0 for on and 1 for off. Each
 * allowed tap flips a switch and its preference. The need-invoice switch drives the print-invoice
 * switch, which in turn limits the detail switch. When the screen is hidden, the three invoice
 * switches are joined into a three-character option value and saved to the server by POST or PUT.
 * showContentView keeps the returned id and applies a fetched value to the switches and
 * preferences, while the ticket switch lives only in preferences.
 */
package com.rendatec.fnb.fragment.setting.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.umeshop.umeserver.R;

public class SettingInvoicePrintFragment extends BaseBackFragment<CommonPresenter>{
    /**
     * Selected means on; each switch's preference stores the opposite sense, 0 for selected and 1
     * for not.
     */
    @BindView(R.id.iv_ticket)
    ImageView ivTicket;
    @BindView(R.id.iv_need_invoice)
    ImageView ivNeedInvoice;
    @BindView(R.id.iv_print_invoice)
    ImageView ivPrintInvoice;
    @BindView(R.id.iv_print_invoice_detail)
    ImageView ivPrintInvoiceDetail;

    /**
     * Server "invoice_setting" option; a non-blank optionId makes the next save a PUT instead of a
     * POST.
     */
    private OptionVo invoiceOption;

    public static SettingInvoicePrintFragment newInstance(String title) {
        SettingInvoicePrintFragment fragment = new SettingInvoicePrintFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_setting_invoice_print;
    }

    @Override protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Shows the cached preferences before the server value arrives.
        refreshSwitches();
    }

    @Override protected void loadData(Bundle savedInstanceState) {
        presenter.getData("advanced/option", new RequestParams()
            .put("optionType", "invoice_setting").get(), OptionVo.class);
    }

    /**
     * Toggling need-invoice copies its new state to both other invoice switches; for example,
     * turning it off writes 1 to all three preferences. Print-invoice needs need-invoice on, and
     * turning it off also clears detail; detail needs print-invoice on. Blocked taps show a toast
     * and change nothing.
     */
    @OnClick({R.id.view_ticket, R.id.view_need_invoice, R.id.view_print_invoice, R.id.view_print_invoice_detail})
    void onViewClick(View v){
        switch (v.getId()){
            case R.id.view_ticket:
                ivTicket.setSelected(!ivTicket.isSelected());
                // The ticket switch is not part of the server option value.
                PrefsUtils.putValue("print_ticket", (ivTicket.isSelected() ? 0 : 1));
                break;
            case R.id.view_need_invoice:
                ivNeedInvoice.setSelected(!ivNeedInvoice.isSelected());
                PrefsUtils.putValue("need_invoice", (ivNeedInvoice.isSelected() ? 0 : 1));
                ivPrintInvoice.setSelected(ivNeedInvoice.isSelected());
                PrefsUtils.putValue("print_invoice", (ivPrintInvoice.isSelected() ? 0 : 1));
                ivPrintInvoiceDetail.setSelected(ivNeedInvoice.isSelected());
                PrefsUtils.putValue("print_invoice_detail", (ivPrintInvoiceDetail.isSelected() ? 0 : 1));
                break;
            case R.id.view_print_invoice:
                if(!ivNeedInvoice.isSelected()) {
                    showToast(R.string.invoice_not_open_can_not_print);
                    return;
                }
                ivPrintInvoice.setSelected(!ivPrintInvoice.isSelected());
                PrefsUtils.putValue("print_invoice", (ivPrintInvoice.isSelected() ? 0 : 1));
                // Turning print-invoice back on leaves detail as it was; detail has to be turned
                // on separately.
                if(!ivPrintInvoice.isSelected()) {
                    ivPrintInvoiceDetail.setSelected(ivPrintInvoice.isSelected());
                    PrefsUtils.putValue("print_invoice_detail", (ivPrintInvoiceDetail.isSelected() ? 0 : 1));
                }
                break;
            case R.id.view_print_invoice_detail:
                if(!ivPrintInvoice.isSelected()) {
                    showToast(R.string.invoice_not_open_not_print_can_not_print_detail);
                    return;
                }
                ivPrintInvoiceDetail.setSelected(!ivPrintInvoiceDetail.isSelected());
                PrefsUtils.putValue("print_invoice_detail", (ivPrintInvoiceDetail.isSelected() ? 0 : 1));
                break;
        }
    }

    @Override public void onSupportInvisible() {
        // The null check skips the save once the views are gone. The value lists need, print and
        // detail in that order; for example, need on with print and detail off gives "011".
        if(ivNeedInvoice != null){
            String newInvoiceOptionValue = "" + (ivNeedInvoice.isSelected() ? 0 : 1)
                + (ivPrintInvoice.isSelected() ? 0 : 1)
                + (ivPrintInvoiceDetail.isSelected() ? 0 : 1);

            // Without a known optionId, a new option holding the value is built and POSTed.
            // showContentView then stores the returned id on it, so later hides send a PUT.
            if(invoiceOption == null
                || invoiceOption.data == null
                || StringParseUtils.isBlank(invoiceOption.data.optionId)){
                invoiceOption = new OptionVo();
                invoiceOption.data = new OptionVo.DataBean();
                invoiceOption.data.optionValue = newInvoiceOptionValue;
                presenter.postJsonData("advanced/option",
                    new RequestParams().put("optionType", "invoice_setting")
                        .put("optionValue", newInvoiceOptionValue)
                        .put("braId", SolsaTiaApplication.getBraId()).get(), StringVo.class);
            }else{
                presenter.putData("advanced/option/" + invoiceOption.data.optionId,
                    new RequestParams().put("optionId", invoiceOption.data.optionId)
                        .put("optionType", "invoice_setting")
                        .put("optionValue", newInvoiceOptionValue)
                        .put("braId", SolsaTiaApplication.getBraId()).get(), StringVo.class, true);
            }
        }
        super.onSupportInvisible();
    }

    @Override public void showContentView(String tag, BaseVo data) {
        //optionValue 依次为：是否需要发票、打印纸质发票、是否打印商品明细（0 表示开启）
        if(tag.contains("advanced/option")
            && "invoice_setting".equals(data.requestParams.get("optionType"))){

            if(data instanceof StringVo){//保存
                if(invoiceOption == null || invoiceOption.data == null) {
                    invoiceOption = new OptionVo();
                    invoiceOption.data = new OptionVo.DataBean();
                }
                // Takes the reply's data as optionId after both POST and PUT.
                invoiceOption.data.optionId = ((StringVo) data).data;
            }else {//获取

                invoiceOption = (OptionVo) data;
                if(invoiceOption == null
                    || invoiceOption.data == null
                    || StringParseUtils.isBlank(invoiceOption.data.optionValue)) return;

                // Each of the first three characters sets one switch, and a missing character
                // leaves its switch untouched. parseInt falls back to 0, so an unreadable
                // character shows as on; for example, "010" turns need and detail on and print
                // off.
                char[] optionValueChars = invoiceOption.data.optionValue.toCharArray();

                if(optionValueChars != null && optionValueChars.length > 0){
                    ivNeedInvoice.setSelected(StringParseUtils.parseInt(String.valueOf(optionValueChars[0]), 0) == 0);
                    PrefsUtils.putValue("need_invoice", StringParseUtils.parseIntSafe(String.valueOf(optionValueChars[0])));
                }
                if(optionValueChars != null && optionValueChars.length > 1){
                    ivPrintInvoice.setSelected(StringParseUtils.parseInt(String.valueOf(optionValueChars[1]), 0) == 0);
                    PrefsUtils.putValue("print_invoice", StringParseUtils.parseIntSafe(String.valueOf(optionValueChars[1])));
                }
                if(optionValueChars != null && optionValueChars.length > 2){
                    ivPrintInvoiceDetail.setSelected(StringParseUtils.parseInt(String.valueOf(optionValueChars[2]), 0) == 0);
                    PrefsUtils.putValue("print_invoice_detail", StringParseUtils.parseIntSafe(String.valueOf(optionValueChars[2])));
                }
            }
        }
    }

    private void refreshSwitches(){
        // A missing preference reads as 0, so every switch starts on.
        ivTicket.setSelected((PrefsUtils.getInt2("print_ticket", 0) == 0));
        ivNeedInvoice.setSelected((PrefsUtils.getInt2("need_invoice", 0) == 0));
        ivPrintInvoice.setSelected((PrefsUtils.getInt2("print_invoice", 0) == 0));
        ivPrintInvoiceDetail.setSelected((PrefsUtils.getInt2("print_invoice_detail", 0) == 0));
    }
}
