/*
 * Drives the settings screen for the cash-desk printer record, the print-manager entry whose
 * deviceType is 1. Each time the screen becomes visible it requests categories, printer devices
 * and print-manager records, and it fills the form from the first record with deviceType 1. The
 * user picks a printer, a paper form (0 or 1), one or two copies, an open flag, a bills name and
 * product categories; ticked categories are tracked in selectedCategories. On save, the code
 * either updates the loaded record or builds a new one, joins the category ids into a comma list,
 * and sends a PUT when a managerId exists or a POST otherwise. The three responses can arrive in
 * any order, so category ticks are rebuilt both when categories arrive and when a record is
 * filled.
 */
package com.rendatec.fnb.fragment.setting.printer.childs;

import static com.rendatec.fnb.util.StringParseUtils.isBlank;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.FoodTypeInPrinterAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.NumberChooseDialog;
import com.rendatec.fnb.fragment.setting.printer.EditPrinterIpFragment;
import com.rendatec.fnb.model.PrintInfoListVo;
import com.rendatec.fnb.model.bus.PrinterChangeEvent;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.model.entity.PrinterIpVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.view.CommonItem;
import com.rendatec.fnb.view.FullyLinearLayoutManager;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CashTablePrinterFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.view_open)
    RelativeLayout viewOpen;
    @BindView(R.id.cb_open_printer)
    ImageView cbOpenPrinter;
    @BindView(R.id.view_content)
    RelativeLayout viewContent;

    @BindView(R.id.tv_print_count_2)
    TextView tvPrintCount2;
    @BindView(R.id.tv_print_count_1)
    TextView tvPrintCount1;
    @BindView(R.id.view_print_type_content)
    RelativeLayout viewPrintTypeContent;
    @BindView(R.id.edit_cash_ip)
    EditText editCashIp;
    @BindView(R.id.ci_ip_choose)
    CommonItem ciIpChoose;

    @BindView(R.id.ci_form_choose)
    CommonItem ciFormChoose;
    @BindView(R.id.cb_check_all)
    CheckBox cbCheckAll;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.view_form_choose)
    View viewFormChoose;

    /**
     * Devices offered in the IP dialog, refilled from "printdevice/list" with only entries whose
     * printType is blank or "1"; the dialog's chosen position indexes straight into this list.
     */
    private List<PrinterIpVo.DataBean> printerIps = new ArrayList<>();

    private FoodTypeInPrinterAdapter foodTypeAdapter;
    private NumberChooseDialog ipDialog;
    private NumberChooseDialog formDialog;
    /**
     * Record being edited: null until a deviceType 1 record loads or buildPrintInfo creates one.
     * Whether it is set decides the save path and how a category response is handled.
     */
    private PrintInfoVo printInfo;
    /**
     * Printer chosen in the dialog, or rebuilt from the loaded record; saving is refused while it
     * is null, and its deviceName is the name sent.
     */
    private PrinterIpVo.DataBean selectedPrinterIp = null;

    /**
     * Categories currently ticked, kept in step with each bean's selected flag so the check-all
     * box can compare its size with the adapter's item count.
     */
    private List<CategoryListVo.CategoryBean> selectedCategories = new ArrayList<>();
    /**
     * Copies per print, 1 or 2, changed only by the two count handlers.
     */
    private int printQuantity = 1;
    /**
     * Sent as printType and never changed in this class, so it stays 0.
     */
    private int printType = 0;

    /**
     * Stores the title in the arguments under "KEYTITLE".
     */
    public static CashTablePrinterFragment newInstance(String title) {
        CashTablePrinterFragment fragment = new CashTablePrinterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_printer_cash_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ciIpChoose.setLineVisible(false);
        toolbar.inflateMenu(R.menu.save_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onSave();
                return false;
            }
        });
        // Only the main content and, below, the paper-form row are shown; the print-type section
        // stays hidden on this screen.
        viewContent.setVisibility(View.VISIBLE);
        viewPrintTypeContent.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new FullyLinearLayoutManager(_mActivity));
        foodTypeAdapter = new FoodTypeInPrinterAdapter();
        recyclerView.setAdapter(foodTypeAdapter);

        // Toggles the tapped category and keeps the check-all box in step. Unchecking the box here
        // fires its listener with false, but that listener then does nothing, because the count no
        // longer matches.
        foodTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                foodTypeAdapter.getItem(position).selected = !foodTypeAdapter.getItem(position).selected;
                foodTypeAdapter.notifyItemChanged(position);
                if (foodTypeAdapter.getItem(position).selected) {
                    selectedCategories.add(foodTypeAdapter.getItem(position));
                } else {
                    selectedCategories.remove(foodTypeAdapter.getItem(position));
                }
                if (selectedCategories.size() == foodTypeAdapter.getItemCount()) {
                    cbCheckAll.setChecked(true);
                } else {
                    if (cbCheckAll.isChecked()) cbCheckAll.setChecked(false);
                }
            }
        });

        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acting only when checking, or when unchecking from a full selection, stops the
                // uncheck above from clearing the others. Example: five categories ticked, one is
                // unticked, size is 4, the box is set false, 4 != 5 and isChecked is false, so the
                // other four stay ticked.
                if (selectedCategories.size() == foodTypeAdapter.getItemCount() || isChecked) {
                    for (CategoryListVo.CategoryBean bean : foodTypeAdapter.getData()) {
                        bean.selected = isChecked;
                        if (isChecked) {
                            if (!selectedCategories.contains(bean)) {
                                selectedCategories.add(bean);
                            }
                        } else {
                            selectedCategories.remove(bean);
                        }
                    }
                    foodTypeAdapter.notifyDataSetChanged();
                }
            }
        });

        viewFormChoose.setVisibility(View.VISIBLE);
        ciFormChoose.setLineVisible(false);
    }

    /**
     * A loaded record only needs a chosen printer before saving; without one, buildPrintInfo
     * creates the record first and runs its own printer check.
     */
    public void onSave() {
        if (printInfo != null && printInfo.data != null) {
            if (selectedPrinterIp == null) {
                showToast(R.string.please_setting_printer_location);
                return;
            }
            savePrintInfo();
        } else {
            buildPrintInfo();
        }
    }

    /**
     * Copies the loaded record into the widgets and rebuilds selectedPrinterIp from its device
     * fields. Form 0 shows the 80 label and any other value shows the 58 label; the tag keeps the
     * raw value for saving. The count handlers are called with a null view: stored quantity 2
     * selects two copies, anything else selects one. Stored ids are split on commas and matched
     * against the adapter's categories. If categories have not loaded yet, nothing is ticked,
     * which is why the category response calls this again.
     */
    private void fillFormFromPrintInfo() {
        ciIpChoose.setName(printInfo.data.deviceName);
        ciFormChoose.setName(getString(printInfo.data.printDeviceForm == 0 ? R.string.print_size_form_80 : R.string.print_size_form_58));
        ciFormChoose.setTag(printInfo.data.printDeviceForm);
        selectedPrinterIp = new PrinterIpVo.DataBean();
        selectedPrinterIp.deviceId = printInfo.data.deviceId;
        selectedPrinterIp.deviceName = printInfo.data.deviceName;
        selectedPrinterIp.deviceIP = printInfo.data.deviceIp;
        editCashIp.setText(printInfo.data.printBillsName);
        cbOpenPrinter.setSelected(printInfo.data.isOpen == 1);

        if (printInfo.data.printQuantity == 2) {
            onTvPrinterCount2Click(null);
        } else {
            onTvPrinterCount1Click(null);
        }
        selectedCategories.clear();
        String productCategoryIds = printInfo.data.productCategoryIds;
        if (!isBlank(productCategoryIds)) {
            String[] ids = productCategoryIds.split(",");
            if (ids.length > 0) {
                if (foodTypeAdapter.getItemCount() > 0) {
                    for (String id : ids) {
                        for (CategoryListVo.CategoryBean bean : foodTypeAdapter.getData()) {
                            if (!isBlank(id)) {
                                if (id.equals(bean.categoryId)) {
                                    bean.selected = true;
                                    if (!selectedCategories.contains(bean)) {
                                        selectedCategories.add(bean);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no categories and no ids, 0 equals 0, so the box is checked.
        if (selectedCategories.size() == foodTypeAdapter.getItemCount()) {
            cbCheckAll.setChecked(true);
        } else {
            cbCheckAll.setChecked(false);
        }
        foodTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a new deviceType 1 record from the current widgets. managerId stays unset, so
     * savePrintInfo posts rather than puts. The paper form is not stored here; savePrintInfo reads
     * it from the chooser's tag.
     */
    private void buildPrintInfo() {
        if (selectedPrinterIp == null) {
            showToast(R.string.please_setting_printer_location);
            return;
        }
        PrintInfoVo printInfoVo = new PrintInfoVo();
        printInfoVo.data = new PrintInfoVo.DataBean();
        printInfoVo.data.isOpen = cbOpenPrinter.isSelected() ? 1 : 0;
        printInfoVo.data.deviceId = selectedPrinterIp.deviceId;
        printInfoVo.data.deviceName = selectedPrinterIp.deviceName;
        printInfoVo.data.printQuantity = printQuantity;
        printInfoVo.data.printType = printType;
        printInfoVo.data.deviceType = 1;
        printInfo = printInfoVo;
        savePrintInfo();
    }

    /**
     * Requires a non-blank bills name before anything is sent; on a blank name it toasts and
     * returns, with printInfo already built but nothing posted.
     */
    private void savePrintInfo() {
        String printName = editCashIp.getText().toString();
        if (isBlank(printName)) {
            showToast(R.string.please_setting_printer_call_name);
            return;
        }
        printInfo.data.printBillsName = printName;

        String productCategoryIds = "";
        // Example: ids "3", "13", "3" give "3," then "3,13,", the second "3" is skipped, and the
        // trailing comma is cut to leave "3,13". With no ticked categories the value stays empty.
        for (CategoryListVo.CategoryBean bean : selectedCategories) {
            // compare whole comma-separated entries, not substrings
            if (!("," + productCategoryIds).contains("," + bean.categoryId + ",")) {
                productCategoryIds += bean.categoryId + ",";
            }
        }
        if (productCategoryIds.endsWith(",")) {
            productCategoryIds = productCategoryIds.substring(0, productCategoryIds.length() - 1);
        }
        printInfo.data.productCategoryIds = productCategoryIds;

        // The tag holds an Integer, either a dialog position or the loaded printDeviceForm; when
        // it was never set, 0 (the 80 form) is sent.
        int formTag = ciFormChoose.getTag() != null ? (Integer) ciFormChoose.getTag() : 0;
        // Copy count and printType come from the fragment's fields, and the device name from
        // selectedPrinterIp, not from the record.
        RequestParams params = new RequestParams()
                .put("deviceId", printInfo.data.deviceId)
                .put("deviceName", selectedPrinterIp.deviceName)
                .put("deviceType", printInfo.data.deviceType)
                .put("isOpen", printInfo.data.isOpen)
                .put("printBillsName", printInfo.data.printBillsName)
                .put("printQuantity", printQuantity)
                .put("printType", printType)
                .put("printDeviceForm", formTag)
                .put("braId", SolsaTiaApplication.getBraId())
                .put("productCategoryIds", printInfo.data.productCategoryIds);
        // A managerId exists only on records loaded from the server, so those are updated by PUT;
        // new records are created by POST.
        if (printInfo != null && printInfo.data != null && !isBlank(printInfo.data.managerId)) {
            presenter.putData("printmanager", params.put("managerId", printInfo.data.managerId).get(), StringVo.class, true);
        } else {
            presenter.postJsonData("printmanager", params.get(), StringVo.class);
        }
    }

    /**
     * Requests are made in onSupportVisible instead, so they repeat each time the screen becomes
     * visible.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * The open state is held as the image's selected flag. It is mirrored into an existing record;
     * a new record reads it in buildPrintInfo.
     */
    @OnClick(R.id.view_open)
    void onViewOpenPrintClick(View view) {
        cbOpenPrinter.setSelected(!cbOpenPrinter.isSelected());
        if (printInfo != null && printInfo.data != null) {
            printInfo.data.isOpen = cbOpenPrinter.isSelected() ? 1 : 0;
        }
    }

    /**
     * Also called with a null view from fillFormFromPrintInfo; the view argument is not used.
     */
    @OnClick(R.id.tv_print_count_2)
    void onTvPrinterCount2Click(View view) {
        printQuantity = 2;
        tvPrintCount1.setBackgroundResource(R.drawable.shape_upgrade_background);
        tvPrintCount2.setBackgroundResource(R.drawable.shape_login_btn);
        tvPrintCount2.setTextColor(Color.WHITE);
        tvPrintCount1.setTextColor(Color.BLACK);
    }

    @OnClick(R.id.tv_print_count_1)
    void onTvPrinterCount1Click(View view) {
        printQuantity = 1;
        tvPrintCount1.setBackgroundResource(R.drawable.shape_login_btn);
        tvPrintCount2.setBackgroundResource(R.drawable.shape_upgrade_background);
        tvPrintCount1.setTextColor(Color.WHITE);
        tvPrintCount2.setTextColor(Color.BLACK);
    }

    /**
     * Names are built in printerIps order, so a chosen position maps back to the same device. The
     * dialog is created once; later clicks only refresh its items.
     */
    @OnClick(R.id.ci_ip_choose)
    void onCiIpChooseClick(View view) {
        List<String> items = new ArrayList<>(printerIps.size());
        for (PrinterIpVo.DataBean dataBean : printerIps) {
            items.add(dataBean.deviceName);
        }
        if (ipDialog == null) {
            ipDialog = new NumberChooseDialog(_mActivity, items, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int position, String item) {
                    ciIpChoose.setName(item);
                    selectedPrinterIp = printerIps.get(position);
                    if (printInfo != null && printInfo.data != null) {
                        printInfo.data.deviceName = selectedPrinterIp.deviceName;
                        printInfo.data.deviceId = selectedPrinterIp.deviceId;
                    }
                }

                @Override
                public void onEmptyClick() {
                    // With no printers listed, tapping the empty state opens the add-printer-IP
                    // screen and closes the dialog.
                    start(EditPrinterIpFragment.newInstance(getString(R.string.to_add_printer_ip)));
                    ipDialog.dismiss();
                }
            });
            ipDialog.setTitle(getString(R.string.choose_printer_ip));
            ipDialog.setEmptyText(R.string.no_printer_found);
        }
        ipDialog.setItems(items);
        if (!ipDialog.isShowing()) {
            ipDialog.show();
        }
    }

    /**
     * Two fixed options, where position 0 is the 80 form and 1 is the 58 form; the position itself
     * is stored as printDeviceForm.
     */
    @OnClick(R.id.ci_form_choose)
    void onCiFormChooseClick(View view) {
        List<String> items = new ArrayList<>(2);
        items.add(getString(R.string.print_size_form_80));
        items.add(getString(R.string.print_size_form_58));
        if (formDialog == null) {
            formDialog = new NumberChooseDialog(_mActivity, items, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int position, String item) {
                    ciFormChoose.setTag(position);
                    ciFormChoose.setName(position == 0 ? getString(R.string.print_size_form_80) : getString(R.string.print_size_form_58));
                    if (printInfo != null && printInfo.data != null) {
                        printInfo.data.printDeviceForm = position;
                    }
                }

                @Override
                public void onEmptyClick() {

                }
            });
            formDialog.setTitle(getString(R.string.please_choose_print_size_form));
            formDialog.setEmptyText(R.string.un_find_support_print_size);
        }
        formDialog.setItems(items);
        if (!formDialog.isShowing()) {
            formDialog.show();
        }
    }

    /**
     * The three responses come back through showContentView, routed by URL.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        presenter.getData("category", CategoryListVo.class);
        presenter.getData("printdevice/list", PrinterIpVo.class);
        presenter.getData("printmanager", PrintInfoListVo.class);
    }

    @Override
    public void showContentView(String reqUrl, BaseVo result) {
        // Without a record, ticks are restored by matching the earlier selection against the new
        // data with equals. With a record, fillFormFromPrintInfo rebuilds them from the stored
        // ids.
        if (reqUrl.contains("category")) {
            List<CategoryListVo.CategoryBean> previous = new ArrayList<>(selectedCategories);
            foodTypeAdapter.setNewData(((CategoryListVo) result).data);
            if (printInfo != null) {
                fillFormFromPrintInfo();
            } else {
                selectedCategories.clear();
                for (CategoryListVo.CategoryBean bean : foodTypeAdapter.getData()) {
                    if (previous.contains(bean)) {
                        bean.selected = true;
                        selectedCategories.add(bean);
                    }
                }
                cbCheckAll.setChecked(selectedCategories.size() == foodTypeAdapter.getItemCount());
                foodTypeAdapter.notifyDataSetChanged();
            }
        } else if (reqUrl.contains("printmanager")) {
            // A list reply is the load; only the first deviceType 1 record is used.
            if (result instanceof PrintInfoListVo) {
                List<PrintInfoVo.DataBean> dataBeans = ((PrintInfoListVo) result).data;
                if (dataBeans != null && dataBeans.size() > 0) {
                    for (PrintInfoVo.DataBean bean : dataBeans) {
                        if (1 == bean.deviceType) {
                            printInfo = new PrintInfoVo();
                            printInfo.data = bean;
                            fillFormFromPrintInfo();
                            break;
                        }
                    }
                }
                // With no such record, only the 80 label is shown; the tag stays unset, so a save
                // sends 0.
                if (printInfo == null || printInfo.data == null) {
                    ciFormChoose.setName(getString(R.string.print_size_form_80));
                }
            } else {
                EventBus.getDefault().post(new PrinterChangeEvent());
                showToast(R.string.modify_success);
                pop();
            }
        } else if (reqUrl.endsWith("printdevice/list")) {
            // Rebuilt from scratch on each response, so the dialog's positions match the latest
            // list.
            printerIps.clear();
            for (PrinterIpVo.DataBean dataBean : ((PrinterIpVo) result).data) {
                if (isBlank(dataBean.printType) || "1".equals(dataBean.printType)) {
                    printerIps.add(dataBean);
                }
            }
        }
    }
}
