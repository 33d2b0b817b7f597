/*
 * Lets the user set up the kitchen printer record (device type 2): the printer device, paper form,
 * on/off flag, print type, bill name and which product categories print there. Each time the
 * screen becomes visible it asks for categories, printer devices and print managers, and
 * showContentView routes each reply by URL. The category list, printerIpList and printInfo are
 * filled from those replies, and showPrintInfo pushes a loaded record into the views and the
 * ticks. selectedCategories mirrors the selected flag on the adapter's items. Saving runs save,
 * then preparePrintInfo for a new record or straight to submitPrintInfo, which POSTs or PUTs
 * depending on managerId.
 */
package com.rendatec.fnb.fragment.setting.printer.childs;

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
import com.rendatec.fnb.dialog.NumberChooseDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.StringParseUtils;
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

public class KitchenMainPrinterFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.view_open)
    RelativeLayout viewOpen;
    @BindView(R.id.cb_open_printer)
    ImageView cbOpenPrinter;
    @BindView(R.id.edit_cash_ip)
    EditText editCashIp;
    @BindView(R.id.cb_check_all)
    CheckBox cbCheckAll;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ci_ip_choose) CommonItem ciIpChoose;
    @BindView(R.id.tv_print_type_2)
    TextView tvPrintType2;
    @BindView(R.id.tv_print_type_1)
    TextView tvPrintType1;

    @BindView(R.id.view_form_choose)
    View viewFormChoose;
    @BindView(R.id.ci_form_choose)
    CommonItem ciFormChoose;

    private FoodTypeInPrinterAdapter adapter;

    private NumberChooseDialog formChooseDialog;
    private NumberChooseDialog ipChooseDialog;
    /**
     * Holds the same CategoryBean objects the adapter shows whose selected flag is true. Item
     * clicks, the check-all box, showContentView and showPrintInfo keep the two in step, and
     * submitPrintInfo builds the saved id list from it.
     */
    private List<CategoryListVo.CategoryBean> selectedCategories = new ArrayList<>();
    /**
     * Devices kept from the printdevice/list reply. Their order must match the names handed to the
     * IP dialog, because the dialog's chosen position indexes straight back into this list.
     */
    private List<PrinterIpVo.DataBean> printerIpList = new ArrayList<>();
    /**
     * Stays null until a device is picked or a loaded record is shown. Both save paths stop with a
     * toast while it is null.
     */
    private PrinterIpVo.DataBean selectedPrinterIp = null;
    /**
     * Sent as printQuantity with every save.
     */
    private int printQuantity = 1;
    /**
     * 0 or 1, set by the two print-type tabs.
     */
    private int printType = 0;
    /**
     * The loaded or newly built kitchen record. While it is null, the chooser handlers only update
     * the views, and save builds a new record from them.
     */
    private PrintInfoVo printInfo;

    /**
     * Passes the title in the arguments under the key KEYTITLE.
     */
    public static KitchenMainPrinterFragment newInstance(String title) {
        KitchenMainPrinterFragment fragment = new KitchenMainPrinterFragment();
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
        // Any item of the save menu triggers save.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                save();
                return false;
            }
        });
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(_mActivity));
        adapter = new FoodTypeInPrinterAdapter();
        recyclerView.setAdapter(adapter);
        // Toggles the tapped category, adds it to or drops it from selectedCategories, then ticks
        // check-all only when every item is selected.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KitchenMainPrinterFragment.this.adapter.getItem(position).selected =
                        !KitchenMainPrinterFragment.this.adapter.getItem(position).selected;
                KitchenMainPrinterFragment.this.adapter.notifyItemChanged(position);
                if (KitchenMainPrinterFragment.this.adapter.getItem(position).selected) {
                    selectedCategories.add(KitchenMainPrinterFragment.this.adapter.getItem(position));
                } else {
                    selectedCategories.remove(KitchenMainPrinterFragment.this.adapter.getItem(position));
                }
                if (selectedCategories.size() == KitchenMainPrinterFragment.this.adapter.getItemCount()) {
                    // setChecked here also fires the check-all listener below, whose guard keeps
                    // this from wiping the other ticks.
                    cbCheckAll.setChecked(true);
                } else {
                    cbCheckAll.setChecked(false);
                }
            }
        });

        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs the loop only when checking, or when unchecking from a full selection.
                // Example with 5 categories all ticked: the user unticks one, so size is 4 and
                // setChecked(false) arrives with 4 != 5, and nothing is cleared. If the user
                // instead unticks the box at 5/5, every item is cleared.
                if (KitchenMainPrinterFragment.this.selectedCategories.size()
                        == KitchenMainPrinterFragment.this.adapter.getItemCount() || isChecked) {
                    for (CategoryListVo.CategoryBean categoryBean : KitchenMainPrinterFragment.this.adapter.getData()) {
                        categoryBean.selected = isChecked;
                        if (isChecked) {
                            // Some items may already be in the list, so the check prevents
                            // duplicates.
                            if (!selectedCategories.contains(categoryBean)) {
                                selectedCategories.add(categoryBean);
                            }
                        } else {
                            selectedCategories.remove(categoryBean);
                        }
                    }
                    KitchenMainPrinterFragment.this.adapter.notifyDataSetChanged();
                }
            }
        });
        viewFormChoose.setVisibility(View.VISIBLE);
        ciFormChoose.setLineVisible(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * Offers two fixed forms: position 0 is the 80 form and position 1 is the 58 form. The
     * position is stored as the item's tag, which submitPrintInfo reads as printDeviceForm. The
     * dialog is built once and its items are reset on each click.
     */
    @OnClick(R.id.ci_form_choose)
    void onCiFormChooseClick(View v) {
        List<String> formSizeStrList = new ArrayList<>(2);
        formSizeStrList.add(getString(R.string.print_size_form_80));
        formSizeStrList.add(getString(R.string.print_size_form_58));
        if (formChooseDialog == null) {
            formChooseDialog = new NumberChooseDialog(_mActivity, formSizeStrList,
                    new NumberChooseDialog.NumberChooseListener() {
                        @Override
                        public void onEmptyClick() {

                        }

                        @Override
                        public void onItemChosen(int position, String itemName) {
                            ciFormChoose.setTag(Integer.valueOf(position));
                            ciFormChoose.setName(getString(position == 0? R.string.print_size_form_80:R.string.print_size_form_58));
                            // Updates a loaded record straight away; a new record picks the form
                            // up from the tag at submit time.
                            if (printInfo != null && printInfo.data != null) {
                                printInfo.data.printDeviceForm = position;
                            }
                        }
                    });
            formChooseDialog.setTitle(getString(R.string.please_choose_print_size_form));
            formChooseDialog.setEmptyText(R.string.un_find_support_print_size);
        }
        formChooseDialog.setItems(formSizeStrList);
        if (!formChooseDialog.isShowing()) {
            formChooseDialog.show();
        }
    }

    @OnClick(R.id.ci_ip_choose)
    void onCiIpChooseClick(View v) {
        // The names are rebuilt from printerIpList on every click, so devices loaded since the
        // last click appear.
        List<String> printerIpStrList = new ArrayList<>(printerIpList.size());
        for (PrinterIpVo.DataBean dataBean : printerIpList) {
            printerIpStrList.add(dataBean.deviceName);
        }
        if (ipChooseDialog == null) {
            ipChooseDialog = new NumberChooseDialog(_mActivity, printerIpStrList,
                    new NumberChooseDialog.NumberChooseListener() {
                        @Override
                        public void onEmptyClick() {
                            // With no devices listed, the empty action opens the add-printer
                            // screen.
                            start(EditPrinterIpFragment.newInstance(getString(R.string.to_add_printer_ip)));
                            ipChooseDialog.dismiss();
                        }

                        @Override
                        public void onItemChosen(int position, String itemName) {
                            ciIpChoose.setName(itemName);
                            // Keeps a reference into printerIpList, found by the chosen position.
                            selectedPrinterIp = printerIpList.get(position);
                            if (printInfo != null && printInfo.data != null) {
                                printInfo.data.deviceName = selectedPrinterIp.deviceName;
                                printInfo.data.deviceId = selectedPrinterIp.deviceId;
                            }
                        }
                    });
            ipChooseDialog.setTitle(getString(R.string.choose_printer_ip));
            ipChooseDialog.setEmptyText(R.string.no_printer_found);
        }
        ipChooseDialog.setItems(printerIpStrList);
        if (!ipChooseDialog.isShowing()) {
            ipChooseDialog.show();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The three requests may return in any order. showContentView copes: if the record arrives
        // before the categories, the category reply re-runs showPrintInfo.
        presenter.getData("category", CategoryListVo.class);
        presenter.getData("printdevice/list", PrinterIpVo.class);
        presenter.getData("printmanager", PrintInfoListVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        // Branches are chosen by URL substring, so the order of the checks matters for any new URL
        // added here.
        if (url.contains("category")) {
            List<CategoryListVo.CategoryBean> previous = new ArrayList<>(selectedCategories);
            adapter.setNewData(((CategoryListVo)baseVo).data);
            // A loaded record wins: its stored category ids replace whatever the user had ticked.
            if (printInfo != null) {
                showPrintInfo();
            } else {
                // Keep the user's ticks on the refreshed items (CategoryBean equals by categoryId).
                selectedCategories.clear();
                for (CategoryListVo.CategoryBean category : adapter.getData()) {
                    if (previous.contains(category)) {
                        category.selected = true;
                        selectedCategories.add(category);
                    }
                }
                cbCheckAll.setChecked(selectedCategories.size() == adapter.getItemCount());
                adapter.notifyDataSetChanged();
            }
        } else if (url.contains("printmanager")) {
            // Only the GET list is a PrintInfoListVo; any other reply on this URL is the answer to
            // a save.
            if (baseVo instanceof PrintInfoListVo) {
                List<PrintInfoVo.DataBean> printManagers = ((PrintInfoListVo) baseVo).data;
                // Takes the first record with device type 2 and ignores the rest.
                if (printManagers != null && printManagers.size() > 0) {
                    for (PrintInfoVo.DataBean dataBean : printManagers) {
                        // device type 2 is the kitchen printer handled by this screen
                        if (2 == dataBean.deviceType) {
                            printInfo = new PrintInfoVo();
                            printInfo.data = dataBean;
                            showPrintInfo();
                            break;
                        }
                    }
                }
                // No kitchen record yet, so the 80 form is shown. The tag stays null, and
                // submitPrintInfo then sends form 0, which matches.
                if (printInfo == null || printInfo.data == null) {
                    ciFormChoose.setName(getString(R.string.print_size_form_80));
                }
            } else {
                // A save succeeded: other screens are told the printer changed, and this screen
                // closes.
                EventBus.getDefault().post(new PrinterChangeEvent());
                showToast(R.string.modify_success);
                pop();
            }
        } else if (url.endsWith("printdevice/list")) {
            // Rebuilds the list on every reply and keeps only devices whose printType is blank or
            // "1".
            printerIpList.clear();
            for (PrinterIpVo.DataBean dataBean : ((PrinterIpVo)baseVo).data) {
                if (StringParseUtils.isBlank(dataBean.printType) || "1".equals(dataBean.printType)) {
                    printerIpList.add(dataBean);
                }
            }
        }
    }

    /**
     * Copies a loaded record into the views and state. It rebuilds selectedPrinterIp from the
     * record, so saving works without picking the device again. The comma-separated
     * productCategoryIds are matched to the listed categories, so "3,7" ticks the categories with
     * ids 3 and 7. If the categories have not arrived, no ticks are set here; the category reply
     * calls this again.
     */
    private void showPrintInfo() {
        ciIpChoose.setName(printInfo.data.deviceName);
        ciFormChoose.setName(getString(printInfo.data.printDeviceForm == 0 ?
                R.string.print_size_form_80 : R.string.print_size_form_58));
        ciFormChoose.setTag(Integer.valueOf(printInfo.data.printDeviceForm));
        selectedPrinterIp = new PrinterIpVo.DataBean();
        selectedPrinterIp.deviceId = printInfo.data.deviceId;
        selectedPrinterIp.deviceName = printInfo.data.deviceName;
        selectedPrinterIp.deviceIP = printInfo.data.deviceIp;
        editCashIp.setText(printInfo.data.printBillsName);
        cbOpenPrinter.setSelected(printInfo.data.isOpen == 1 ? true : false);
        if (printInfo.data.printType == 1) {
            // The handlers ignore their view argument, so null is passed just to reuse their tab
            // styling and printType setting.
            onTvPrinterType2Click(null);
        } else {
            onTvPrinterType1Click(null);
        }
        selectedCategories.clear();
        String hasChecked = printInfo.data.productCategoryIds;
        if (!StringParseUtils.isBlank(hasChecked)) {
            String[] checkedSplit = hasChecked.split(",");
            if (checkedSplit.length > 0 && adapter.getItemCount() > 0) {
                for (String productCategoryId : checkedSplit) {
                    for (CategoryListVo.CategoryBean category : adapter.getData()) {
                        if (!StringParseUtils.isBlank(productCategoryId) &&
                                productCategoryId.equals(category.categoryId)) {
                            category.selected = true;
                            if (!selectedCategories.contains(category)) {
                                selectedCategories.add(category);
                            }
                        }
                    }
                }
            }
        }
        // Check-all reflects whether every listed category ended up selected.
        if (selectedCategories.size() == adapter.getItemCount()) {
            cbCheckAll.setChecked(true);
        } else {
            cbCheckAll.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles the on/off icon. A loaded record takes the value now; a new record reads the icon in
     * preparePrintInfo.
     */
    @OnClick(R.id.view_open)
    void onViewOpenPrintClick(View v) {
        cbOpenPrinter.setSelected(!cbOpenPrinter.isSelected());
        if (printInfo != null && printInfo.data != null) {
            printInfo.data.isOpen = cbOpenPrinter.isSelected() ? 1 : 0;
        }
    }

    /**
     * Print type 1: highlights this tab and dims the other.
     */
    @OnClick(R.id.tv_print_type_2)
    void onTvPrinterType2Click(View v) {
        printType = 1;
        tvPrintType1.setBackgroundResource(R.drawable.shape_upgrade_background);
        tvPrintType2.setBackgroundResource(R.drawable.shape_login_btn);
        tvPrintType2.setTextColor(Color.WHITE);
        tvPrintType1.setTextColor(Color.BLACK);
    }

    /**
     * Print type 0: the mirror image of the handler above.
     */
    @OnClick(R.id.tv_print_type_1)
    void onTvPrinterType1Click(View v) {
        printType = 0;
        tvPrintType1.setBackgroundResource(R.drawable.shape_login_btn);
        tvPrintType2.setBackgroundResource(R.drawable.shape_upgrade_background);
        tvPrintType1.setTextColor(Color.WHITE);
        tvPrintType2.setTextColor(Color.BLACK);
    }

    /**
     * Without a loaded record, a new one is built first; both paths need a chosen device.
     */
    public void save() {
        if (printInfo == null || printInfo.data == null) {
            preparePrintInfo();
        } else {
            if (selectedPrinterIp == null) {
                showToast(R.string.please_setting_printer_location);
                return;
            }
            submitPrintInfo();
        }
    }

    /**
     * Builds a new kitchen record from the current views and state, then submits it. printInfo is
     * assigned before submitPrintInfo checks the bill name. So a blank name leaves a record
     * without managerId, and the next save takes the existing-record path but still POSTs.
     */
    private void preparePrintInfo() {
        if (selectedPrinterIp == null) {
            showToast(R.string.please_setting_printer_location);
            return;
        }
        printInfo = new PrintInfoVo();
        printInfo.data = new PrintInfoVo.DataBean();
        printInfo.data.isOpen = cbOpenPrinter.isSelected() ? 1 : 0;
        printInfo.data.deviceId = selectedPrinterIp.deviceId;
        printInfo.data.deviceName = selectedPrinterIp.deviceName;
        printInfo.data.printQuantity = printQuantity;
        printInfo.data.printType = printType;
        printInfo.data.deviceType = 2;
        submitPrintInfo();
    }

    /**
     * Validates the bill name, joins the selected category ids and reads the form tag. It then
     * creates the record when there is no managerId and updates it otherwise; the reply comes back
     * through showContentView's printmanager branch.
     */
    private void submitPrintInfo() {
        String printName = editCashIp.getText().toString();
        if (StringParseUtils.isBlank(printName)) {
            showToast(R.string.please_setting_printer_call_name);
            return;
        }
        printInfo.data.printBillsName = printName;
        // Example with selections 1, 11, 1: the string grows "1,", then "1,11,". The second 1 is
        // skipped because ",1,11," contains ",1,". The trailing comma is then trimmed to "1,11".
        // No selection gives an empty string.
        String productCategoryIds = "";
        for (CategoryListVo.CategoryBean category : selectedCategories) {
            // compare whole comma-separated ids so that e.g. "1" is not taken for part of "11"
            if (!("," + productCategoryIds).contains("," + category.categoryId + ",")) {
                productCategoryIds += category.categoryId + ",";
            }
        }
        if (productCategoryIds.endsWith(",")) {
            productCategoryIds = productCategoryIds.substring(0, productCategoryIds.length() - 1);
        }
        // An unset tag means form 0, the 80 form.
        int printDeviceForm = ciFormChoose.getTag() == null ? 0 :
                (int)ciFormChoose.getTag();
        printInfo.data.productCategoryIds = productCategoryIds;
        RequestParams params = new RequestParams()
                .put("deviceId", printInfo.data.deviceId)
                .put("deviceName", selectedPrinterIp.deviceName)
                .put("deviceType", printInfo.data.deviceType)
                .put("isOpen", printInfo.data.isOpen)
                .put("printBillsName", printInfo.data.printBillsName)
                .put("printQuantity", printQuantity)
                .put("printType", printType)
                .put("printDeviceForm", printDeviceForm)
                .put("braId", SolsaTiaApplication.getBraId())
                .put("productCategoryIds", printInfo.data.productCategoryIds);
        // A blank managerId means the server has no record yet, so a POST creates it; otherwise a
        // PUT carries managerId to update it.
        if (printInfo == null || printInfo.data == null ||
                StringParseUtils.isBlank(printInfo.data.managerId)) {
            presenter.postJsonData("printmanager", params.get(), StringVo.class);
        } else {
            presenter.putData("printmanager", params
                    .put("managerId", printInfo.data.managerId).get(),
                    StringVo.class, true);
        }
    }
}
