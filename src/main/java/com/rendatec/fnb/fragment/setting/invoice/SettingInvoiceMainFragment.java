/*
 * Settings screen that decides whether this device issues invoices for the current branch, and
 * links to the invoice sub-settings. loadData fetches the server's "invoice_device" option and the
 * "invoice/setmeal" value. showContentView routes each response by request tag: the fetched option
 * turns the switch on only when its stored value equals this device's id, and the set-meal value
 * records whether the feature was bought. That flag gates the switch: a confirm dialog flips it
 * locally, and onSupportVisible later saves this device to the server by POST or PUT. The fields
 * invoiceOption and hasSetMeal carry state between these callbacks.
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
import com.rendatec.fnb.dialog.SimpleChooseDialog2;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.setting.AboutFragment;
import com.rendatec.fnb.greendao.InvoiceUserDataBeanDao;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class SettingInvoiceMainFragment extends BaseBackFragment<CommonPresenter>{

    /**
     * ci1 to ci3 each push a sub-screen when tapped; ci4 shows the chosen printer model and opens
     * the chooser instead.
     */
    @BindView(R.id.ci_1) CommonItem ci1;
    @BindView(R.id.ci_2) CommonItem ci2;
    @BindView(R.id.ci_3) CommonItem ci3;
    @BindView(R.id.ci_4) CommonItem ci4;

    /**
     * Its selected state is this device's invoice switch, mirrored in the "is_open_invoice"
     * preference as 1 when selected; the tap handler reads it to decide which dialog to show.
     */
    @BindView(R.id.iv_invoice) ImageView ivInvoice;

    /**
     * Shown only while ivInvoice is selected; tvInvoiceRemain follows the same state, but only
     * after a server response or a confirmed toggle.
     */
    @BindView(R.id.view_invoice_setting_content) View viewInvoiceSettingContent;
    @BindView(R.id.tv_invoice_remain) View tvInvoiceRemain;

    /**
     * Built on first use and reused; later openings only refresh its selected index.
     */
    SimpleChooseDialog2 printerDialog;

    /**
     * Toolbar taps since the last reset; it returns to 0 on every fifth tap, whether or not a
     * request is sent.
     */
    private int clickCount;

    private TwoButtonDialog toggleDialog;
    private TwoButtonDialog notBuyDialog;
    /**
     * Latest "invoice_device" option, either from the GET response or built locally after a save.
     * Null until the first response; optionValue holds the bound device id, and a known optionId
     * makes the save a PUT instead of a POST.
     */
    private OptionVo invoiceOption;
    /**
     * False until the "invoice/setmeal" response arrives, so early taps on the switch show the
     * not-bought dialog.
     */
    private boolean hasSetMeal;

    /**
     * Passes the title under the "KEYTITLE" argument key, the same key used by the sibling
     * fragments opened from here.
     */
    public static SettingInvoiceMainFragment newInstance(String title) {
        SettingInvoiceMainFragment fragment = new SettingInvoiceMainFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_setting_invoice_main;
    }

    /**
     * Shows the cached preference state at once through updateViews, before any server response,
     * then installs the hidden toolbar tap counter.
     */
    @Override protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        updateViews();
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clickCount++;
                if (clickCount >= 5) {
                    // Taps one to four only count. On the fifth, if an optionId is known, a PUT to
                    // "advanced/option/invoicedevice" with the branch id is sent, and its response
                    // makes showContentView pop this screen.
                    if (invoiceOption != null && invoiceOption.data != null
                        && invoiceOption.data.optionId != null) {
                        presenter.putData("advanced/option/invoicedevice",
                            new RequestParams().put("braId", SolsaTiaApplication.getBraId()).get(),
                            StringVo.class, true);
                    }
                    clickCount = 0;
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Two independent GETs; showContentView tells them apart by tag, so neither depends on the
        // other arriving first.
        presenter.getData("advanced/option",
            new RequestParams().put("optionType", "invoice_device").get(), OptionVo.class);
        presenter.getData("invoice/setmeal", new RequestParams().get(), StringVo.class);
    }

    /**
     * Shared handler for all five clickable views. ci_1 to ci_3 set f, which is pushed at the end;
     * ci_4 and view_invoice only open dialogs or toasts and leave f null.
     */
    @OnClick({R.id.ci_1, R.id.ci_2, R.id.ci_3, R.id.ci_4, R.id.view_invoice})
    void onCi1Click(View view){
        BaseBackFragment f = null;
        switch (view.getId()){
            case R.id.ci_1:
                f = InvoiceSettingLoginFragment.newInstance(getString(R.string.invoice_login_setting));
                break;
            case R.id.ci_2:
                f = SettingInvoicePrintFragment.newInstance(getString(R.string.invoice_print_default_setting));
                break;
            case R.id.ci_3:
                f = SampleTicketFragment.newInstance(getString(R.string.invoice_print_simple));
                break;
            case R.id.ci_4:
                showPrinterDialog();
                break;
            case R.id.view_invoice:
                // Without a set meal the not-bought dialog appears. With one, the confirm dialog
                // opens only while the switch is off and the server holds no device id. In every
                // other case, including a switch that is already on, the invoice_has_bean_bind
                // toast shows, so the switch cannot be turned off from here.
                if (hasSetMeal) {
                    if (!ivInvoice.isSelected() && (invoiceOption == null || invoiceOption.data == null
                        || StringParseUtils.isBlank(invoiceOption.data.optionValue))) {
                        showToggleDialog();
                    }else{
                        showToast(R.string.invoice_has_bean_bind);
                    }
                } else {
                    showNotBuyDialog();
                }
                break;
        }

        if(f != null) start(f);
    }

    @Override public void onSupportVisible() {
        super.onSupportVisible();
        //获取已登录用户数
        long userCount = SolsaTiaApplication.getInstance().getDaoSession()
            .getInvoiceUserDataBeanDao().queryBuilder()
            .where(InvoiceUserDataBeanDao.Properties.BraId.eq(SolsaTiaApplication.getBraId()))
            .count();

        //本地已开启发票且有登录用户，但服务器未绑定设备时，保存当前设备
        if(PrefsUtils.getInt2("is_open_invoice", 0) == 1
               && userCount > 0 && (invoiceOption != null &&
            (invoiceOption.data == null || StringParseUtils.isBlank(invoiceOption.data.optionValue)))){
            saveInvoiceDevice();
        }else {
            // Also reached while invoiceOption is still null, for example before the first GET
            // returns, and whenever any device id is stored or the switch is off. In those cases
            // the screen re-reads the server state each time it becomes visible.
            presenter.getData("advanced/option",
                new RequestParams().put("optionType", "invoice_device").get(), OptionVo.class);
        }
    }

    /**
     * Applies cached preferences: "is_open_invoice" defaults to 0 (off), and the printer model
     * defaults to "BP-T3B". tvInvoiceRemain is left as laid out.
     */
    private void updateViews(){
        ci1.setName(R.string.invoice_login_setting);
        ci2.setName(R.string.invoice_print_default_setting);
        ci3.setName(R.string.invoice_print_simple);

        ivInvoice.setSelected(PrefsUtils.getInt2("is_open_invoice", 0) == 1);

        ci4.setName(getString(R.string.title_invocie_printer));
        ci4.setValue(PrefsUtils.getString2("KEY_INVOICE_PRINTER_MODEL","BP-T3B"));

        if(ivInvoice.isSelected()){
            viewInvoiceSettingContent.setVisibility(View.VISIBLE);
        } else{
            viewInvoiceSettingContent.setVisibility(View.GONE);
        }
    }

    /**
     * Save responses arrive as StringVo and fetches as OptionVo. The endsWith check must come
     * first, because "advanced/option/invoicedevice" also contains "advanced/option"; reordering
     * would route the toolbar reply into the save branch.
     */
    @Override public void showContentView(String tag, BaseVo data) {
        if(tag.endsWith("advanced/option/" + "invoicedevice")){
            pop();
        } else if(tag.contains("advanced/option")){
            if(data instanceof StringVo){//保存
                // After a POST no option is held yet, so one is built around the returned id.
                // Setting optionValue to this device id makes the next onSupportVisible see a
                // bound device and refetch rather than save again.
                if(invoiceOption == null || invoiceOption.data == null) {
                    invoiceOption = new OptionVo();
                    invoiceOption.data = new OptionVo.DataBean();
                    invoiceOption.data.optionId = ((StringVo) data).data;
                }

                PrefsUtils.putValue("is_open_invoice", (ivInvoice.isSelected() ? 1 : 0));
                invoiceOption.data.optionValue = NetworkUtils.getDeviceId(_mActivity);
            }else {//获取
                invoiceOption = (OptionVo) data;

                // The server state overrides the local preference. For example, if another
                // device's id is stored, the switch, the preference (0) and both views all go off.
                boolean isSelected = false;
                if(invoiceOption != null && invoiceOption.data != null
                    && !StringParseUtils.isBlank(invoiceOption.data.optionValue)
                    && NetworkUtils.getDeviceId(_mActivity).equals(invoiceOption.data.optionValue)){
                    isSelected = true;
                }
                ivInvoice.setSelected(isSelected);
                PrefsUtils.putValue("is_open_invoice", ivInvoice.isSelected() ? 1 : 0);

                if(ivInvoice.isSelected()){
                    tvInvoiceRemain.setVisibility(View.VISIBLE);
                    viewInvoiceSettingContent.setVisibility(View.VISIBLE);
                } else{
                    tvInvoiceRemain.setVisibility(View.GONE);
                    viewInvoiceSettingContent.setVisibility(View.GONE);
                }
            }
        }else if(tag.contains("invoice/setmeal")){
            StringVo invoiceSetmeal = (StringVo) data;
            // A blank value or "0" means no set meal; any other value, for example "3", enables
            // the switch dialog.
            if(StringParseUtils.isBlank(invoiceSetmeal.data)
                || "0".equals(invoiceSetmeal.data)){
                hasSetMeal = false;
            }else{
                hasSetMeal = true;
            }
        }
    }

    /**
     * 发票功能未开通
     */
    private void showNotBuyDialog(){
        // Created once with its buttons hidden; the title and message are reset on every call, and
        // a confirm opens the About screen.
        if(notBuyDialog == null){
            notBuyDialog = new TwoButtonDialog(_mActivity);
            notBuyDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override public void result(boolean confirm) {
                    if(confirm){
                        SettingInvoiceMainFragment.this.start(AboutFragment.newInstance(getString(R.string.about_app)));
                    }
                }
            });
            notBuyDialog.hideButtons();
        }
        notBuyDialog.setTitleText(getString(R.string.invoice_is_not_buy));
        notBuyDialog.setMessage(getString(R.string.invoice_is_not_buy_remain));
        if (!notBuyDialog.isShowing()) notBuyDialog.show();
    }

    /**
     * 确认后切换当前设备的发票开关
     */
    private void showToggleDialog(){
        // Confirming only flips the switch locally and writes "is_open_invoice"; the server save
        // happens later in onSupportVisible, when its conditions hold.
        if(toggleDialog == null){
            toggleDialog = new TwoButtonDialog(getContext());
            toggleDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override public void result(boolean confirm) {
                    if(confirm){
                        ivInvoice.setSelected(!ivInvoice.isSelected());
                        PrefsUtils.putValue("is_open_invoice", ivInvoice.isSelected() ? 1 : 0);
                        if(ivInvoice.isSelected()){
                            tvInvoiceRemain.setVisibility(View.VISIBLE);
                            viewInvoiceSettingContent.setVisibility(View.VISIBLE);
                        } else{
                            tvInvoiceRemain.setVisibility(View.GONE);
                            viewInvoiceSettingContent.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        toggleDialog.setTitleText(getString(R.string.set_to_invoice_device_confirm_title));
        toggleDialog.setMessageColor(getResources().getColor(R.color.red));
        toggleDialog.setMessage(getString(R.string.invoice_remain_txt));
        if (!toggleDialog.isShowing()) {
            toggleDialog.show();
        }
    }

    private void saveInvoiceDevice(){
        // POST creates the option when no optionId is known; otherwise PUT updates it at
        // "advanced/option/{optionId}". Both send this device id and the branch id, and the
        // StringVo reply goes to the save branch of showContentView.
        if(invoiceOption == null
            || invoiceOption.data == null
            || invoiceOption.data.optionId == null) {
            presenter.postJsonData("advanced/option",
                new RequestParams().put("optionType", "invoice_device")
                    .put("optionValue", NetworkUtils.getDeviceId(_mActivity))
                    .put("braId", SolsaTiaApplication.getBraId()).get(), StringVo.class);
        }else{
            presenter.putData("advanced/option/" + invoiceOption.data.optionId,
                new RequestParams().put("optionId", invoiceOption.data.optionId)
                    .put("optionType", "invoice_device")
                    .put("optionValue", NetworkUtils.getDeviceId(_mActivity))
                    .put("braId", SolsaTiaApplication.getBraId()).get(), StringVo.class, true);
        }
    }

    private void showPrinterDialog(){
        String currentPrinterModel = ci4.getValue();
        List<String> printerModels = new ArrayList<>();
        printerModels.add("BP-T3B");
        printerModels.add("TSP654II");

        // The index falls back to 0 when the row's value matches neither model, so an unknown
        // stored model preselects "BP-T3B".
        int currentPrinterIndex = 0;
        for(int i = 0; i < printerModels.size(); i++){
            if(printerModels.get(i).equals(currentPrinterModel)){
                currentPrinterIndex = i;
                break;
            }
        }

        if(printerDialog == null) {
            printerDialog = new SimpleChooseDialog2(_mActivity,
                currentPrinterIndex);
            printerDialog.setItems(printerModels);
            printerDialog.setTitle(getString(R.string.invoice_printer_choose));
            // Set once: choosing a model updates the row and "KEY_INVOICE_PRINTER_MODEL", then
            // calls InvoiceManager.initPrinter.
            printerDialog.setListener(new SimpleChooseDialog2.OnItemChosenListener() {
                @Override public void onItemChosen(int key, String item) {
                    ci4.setValue(item);
                    PrefsUtils.putValue("KEY_INVOICE_PRINTER_MODEL", item);
                    InvoiceManager.getInstance().initPrinter();
                }
            });
        }

        // The constructor index only covers the first opening; this call applies the current index
        // on every opening.
        printerDialog.setSelectedIndex(currentPrinterIndex);

        if (!printerDialog.isShowing()) {
            printerDialog.show();
        }
    }
}
