/*
 * Lets the user set up one print setting for the device type passed in: which printer device, a
 * bill name, an on/off flag, a print type, a paper form and which product categories it prints.
 * Each time the page becomes visible it requests categories, printer devices and existing
 * settings, and showContentView routes each reply by its tag. When a stored setting with a
 * matching deviceType arrives, populateViews copies it into the views and the category selection.
 * Clicks update both the views and, when one is loaded, printInfo. Saving goes through save, which
 * builds printInfo from the views if none was loaded; submitPrintInfo then posts a new record or
 * puts an update keyed by managerId, and the success reply posts a PrinterChangeEvent and leaves
 * the page.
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
import com.rendatec.fnb.model.entity.CategoryListVo.CategoryBean;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.model.entity.PrinterIpVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.view.CommonItem;
import com.rendatec.fnb.view.FullyLinearLayoutManager;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KitchenPrinter1Fragment extends BaseBackFragment<CommonPresenter> {

    /**
     * Category rows; each CategoryBean's selected flag drives its checked state in the list.
     */
    private FoodTypeInPrinterAdapter adapter;
    /**
     * Beans whose selected flag is set, kept in step by item clicks, the check-all box,
     * populateViews and category reloads; it holds the objects the adapter currently shows.
     */
    private List<CategoryBean> selectedCategories = new ArrayList<>();
    /**
     * Devices from the printdevice/list reply whose printType is blank or "1"; their order matches
     * the names shown in ipPopup, so a chosen position indexes this list.
     */
    private List<PrinterIpVo.DataBean> printerIps = new ArrayList<>();
    /**
     * Stays null until a stored setting is loaded or a device is picked; save refuses to submit
     * while it is null.
     */
    private PrinterIpVo.DataBean selectedPrinter = null;
    /**
     * Null until a matching stored setting arrives or save builds one; a non-blank managerId in it
     * turns the submit into an update.
     */
    private PrintInfoVo printInfo;
    /**
     * Nothing here changes it, so every submit sends 1.
     */
    private int printQuantity = 1;
    /**
     * 0 or 1, set only by the two print type buttons.
     */
    private int printType = 0;
    /**
     * -1 means no "key_data" argument was given; initView then skips all setup.
     */
    private int deviceType = -1;

    /**
     * The title goes under "KEYTITLE" and the device type under "key_data", which initView reads
     * back.
     */
    public static KitchenPrinter1Fragment newInstance(String pageTitle, int deviceType) {
        KitchenPrinter1Fragment fragment = new KitchenPrinter1Fragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", pageTitle);
        args.putInt("key_data", deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.view_open) RelativeLayout viewOpen;
    @BindView(R.id.cb_open_printer) ImageView cbOpenPrinter;
    @BindView(R.id.edit_cash_ip) EditText editCashIp;
    @BindView(R.id.cb_check_all) CheckBox cbCheckAll;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.tv_print_type_2) TextView tvPrintType2;
    @BindView(R.id.tv_print_type_1) TextView tvPrintType1;
    @BindView(R.id.ci_ip_choose) CommonItem ciIpChoose;
    @BindView(R.id.view_form_choose) View viewFormChoose;
    @BindView(R.id.ci_form_choose) CommonItem ciFormChoose;

    private NumberChooseDialog ipPopup;
    private NumberChooseDialog formPopup;

    /**
     * Copies printInfo.data into the views and marks categories, so the adapter must already hold
     * categories; this is why the category reply also calls it. Example: productCategoryIds "3,7"
     * with categories 3, 5 and 7 marks 3 and 7, selects 2 of 3, and leaves check-all unchecked.
     */
    private void populateViews() {
        ciIpChoose.setName(printInfo.data.deviceName);
        // A form of 0 shows the 80 label and any other value the 58 label; the tag keeps the
        // number for the submit.
        ciFormChoose.setName(getString(printInfo.data.printDeviceForm == 0 ? R.string.print_size_form_80 : R.string.print_size_form_58));
        ciFormChoose.setTag(printInfo.data.printDeviceForm);
        // The picker bean is rebuilt from the stored fields so save can go ahead without the user
        // reopening the device picker.
        selectedPrinter = new PrinterIpVo.DataBean();
        selectedPrinter.deviceId = printInfo.data.deviceId;
        selectedPrinter.deviceName = printInfo.data.deviceName;
        selectedPrinter.deviceIP = printInfo.data.deviceIp;

        editCashIp.setText(printInfo.data.printBillsName);
        cbOpenPrinter.setSelected(printInfo.data.isOpen == 1);

        // Calls the click handlers with a null view to set printType and the button styles; 1
        // picks the second button and any other value the first.
        if(printInfo.data.printType == 1) onTvPrinterType2Click(null);
        else onTvPrinterType1Click(null);

        // The selection is rebuilt from the id string; the contains check adds a category only
        // once even if its id appears twice.
        selectedCategories.clear();
        String productCategoryIds = printInfo.data.productCategoryIds;
        if(!StringParseUtils.isBlank(productCategoryIds)) {
            String[] arrayId = productCategoryIds.split(",");
            if(arrayId.length > 0 && adapter.getItemCount() > 0) {
                for(String id : arrayId) {
                    for(CategoryBean categoryBean : adapter.getData()) {
                        if(!StringParseUtils.isBlank(id) && id.equals(categoryBean.categoryId)) {
                            categoryBean.selected = true;
                            if(!selectedCategories.contains(categoryBean))
                                selectedCategories.add(categoryBean);
                        }
                    }
                }
            }
        }
        // With no categories, 0 equals 0 and check-all becomes checked; a state change here also
        // fires the check-all listener set in initView.
        if(selectedCategories.size() == adapter.getItemCount())
            cbCheckAll.setChecked(true);
        else cbCheckAll.setChecked(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used only when no setting was loaded. It builds a fresh record from the current views and
     * selectedPrinter and stores it as printInfo; managerId stays unset, so the submit creates a
     * record.
     */
    private void collectPrintInfo() {
        if(selectedPrinter == null) {
            showToast(R.string.please_setting_printer_location);
            return;
        }

        PrintInfoVo printInfoVo = new PrintInfoVo();
        printInfoVo.data = new PrintInfoVo.DataBean();
        printInfoVo.data.isOpen = cbOpenPrinter.isSelected() ? 1 : 0;
        printInfoVo.data.deviceId = selectedPrinter.deviceId;
        printInfoVo.data.deviceName = selectedPrinter.deviceName;
        printInfoVo.data.printQuantity = printQuantity;
        printInfoVo.data.printType = printType;
        printInfoVo.data.deviceType = deviceType;
        printInfo = printInfoVo;
        submitPrintInfo();
    }

    /**
     * Needs a non-blank bill name, joins the selected category ids, then sends either a POST or a
     * PUT to "printmanager".
     */
    private void submitPrintInfo() {
        String editPrinterName = editCashIp.getText().toString();
        if(StringParseUtils.isBlank(editPrinterName)) {
            showToast(R.string.please_setting_printer_call_name);
            return;
        }
        printInfo.data.printBillsName = editPrinterName;

        // Example: selected ids 1, 12, 1 give "1," then "1,12,"; the second 1 is skipped because
        // ",1,12," contains ",1,"; the trailing comma is then cut, giving "1,12".
        String ids = "";
        for(CategoryBean bean : selectedCategories) {
            // compare whole ids so that e.g. "1" is not taken as part of "12"
            if(!("," + ids).contains("," + bean.categoryId + ","))
                ids += bean.categoryId + ",";
        }
        if(ids.endsWith(","))
            ids = ids.substring(0, ids.length() - 1);

        // The tag is unset when no setting was loaded and no form was chosen; it then falls back
        // to 0, the 80 form.
        int deviceForm = ciFormChoose.getTag() != null ? (int) ciFormChoose.getTag() : 0;

        printInfo.data.productCategoryIds = ids;
        RequestParams params = new RequestParams()
                .put("deviceId", printInfo.data.deviceId)
                .put("deviceName", selectedPrinter.deviceName)
                .put("deviceType", printInfo.data.deviceType)
                .put("isOpen", printInfo.data.isOpen)
                .put("printBillsName", printInfo.data.printBillsName)
                .put("printQuantity", printQuantity)
                .put("printType", printType)
                .put("printDeviceForm", deviceForm)
                .put("braId", SolsaTiaApplication.getBraId())
                .put("productCategoryIds", printInfo.data.productCategoryIds);
        // A blank managerId posts a new record; otherwise the PUT carries managerId. Either reply
        // comes back as a StringVo, which showContentView treats as success.
        if(printInfo == null || printInfo.data == null || StringParseUtils.isBlank(printInfo.data.managerId)) {
            presenter.postJsonData("printmanager", params.get(), StringVo.class);
        } else {
            presenter.putData("printmanager", params.put("managerId", printInfo.data.managerId).get(), StringVo.class, true);
        }
    } // 提交打印设置信息

    /**
     * Runs from the toolbar save item; a loaded setting skips collectPrintInfo but still needs a
     * chosen printer.
     */
    public void save() {
        // 如果无打印配置信息
        if(printInfo == null || printInfo.data == null) {
            collectPrintInfo();
        } else { // 如果有打印配置信息
            if(selectedPrinter == null) {
                showToast(R.string.please_setting_printer_location);
                return;
            }
            submitPrintInfo();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_printer_cash_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // deviceType is read before anything else; at -1 the method returns before the adapter is
        // created, so adapter stays null.
        super.initView(savedInstanceState);
        if(getArguments().containsKey("key_data"))
            deviceType = getArguments().getInt("key_data");
        if(deviceType == -1) return;

        ciIpChoose.setLineVisible(false);
        toolbar.inflateMenu(R.menu.save_menu);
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
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Flips the tapped item, keeps selectedCategories in step, then syncs check-all.
                adapter.getItem(position).selected = !adapter.getItem(position).selected;
                adapter.notifyItemChanged(position);
                if(adapter.getItem(position).selected)
                    selectedCategories.add(adapter.getItem(position));
                else selectedCategories.remove(adapter.getItem(position));
                if(selectedCategories.size() == adapter.getItemCount())
                    cbCheckAll.setChecked(true);
                else cbCheckAll.setChecked(false);
            }
        });
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs when the user checks the box, or unchecks it while every item is selected.
                // It is skipped when an item click unchecks it: with 3 of 3 selected, tapping one
                // leaves 2, setChecked(false) arrives with size 2 of 3, and the other two stay
                // selected.
                if(selectedCategories.size() == adapter.getItemCount() || isChecked) {
                    for(CategoryBean categoryBean : adapter.getData()) {
                        categoryBean.selected = isChecked;
                        if(isChecked) {
                            if(!selectedCategories.contains(categoryBean))
                                selectedCategories.add(categoryBean);
                        } else {
                            selectedCategories.remove(categoryBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The paper form chooser is shown on this page.
        viewFormChoose.setVisibility(View.VISIBLE);
        ciFormChoose.setLineVisible(false);
    }

    /**
     * Requests are sent from onSupportVisible instead, so they repeat on each return to the page.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {}

    /**
     * The dialog is built once and its items reset on each open; position 0 is the 80 form and 1
     * the 58 form, matching printDeviceForm.
     */
    @OnClick(R.id.ci_form_choose)
    void onCiFormChooseClick(View view) {
        List<String> forms = new ArrayList<>(2);
        forms.add(getString(R.string.print_size_form_80));
        forms.add(getString(R.string.print_size_form_58));
        if(formPopup == null) {
            formPopup = new NumberChooseDialog(_mActivity, forms, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onEmptyClick() {

                }

                @Override
                public void onItemChosen(int position, String name) {
                    // The tag holds the position that submitPrintInfo sends as printDeviceForm.
                    ciFormChoose.setTag(position);
                    ciFormChoose.setName(position == 0 ? getString(R.string.print_size_form_80) : getString(R.string.print_size_form_58));
                    if(printInfo != null && printInfo.data != null)
                        printInfo.data.printDeviceForm = position;
                }
            });
            formPopup.setTitle(getString(R.string.please_choose_print_size_form));
            formPopup.setEmptyText(R.string.un_find_support_print_size);
        }
        formPopup.setItems(forms);
        if(!formPopup.isShowing())
            formPopup.show();
    }

    @OnClick(R.id.ci_ip_choose)
    void onCiIpChooseClick(View view) {
        // Names are listed in the order of printerIps, so a chosen position maps straight back to
        // its device.
        List<String> ips = new ArrayList<>(printerIps.size());
        for(PrinterIpVo.DataBean ipBean : printerIps)
            ips.add(ipBean.deviceName);
        if(ipPopup == null) {
            ipPopup = new NumberChooseDialog(_mActivity, ips, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onEmptyClick() {
                    // With no devices listed, the empty action opens the screen for adding a
                    // printer; coming back re-runs onSupportVisible, which refreshes the list.
                    start(EditPrinterIpFragment.newInstance(getString(R.string.to_add_printer_ip)));
                    ipPopup.dismiss();
                }

                @Override
                public void onItemChosen(int position, String name) {
                    ciIpChoose.setName(name);
                    selectedPrinter = printerIps.get(position);
                    // A loaded setting is updated too, so the next submit carries the new device.
                    if(printInfo != null && printInfo.data != null) {
                        printInfo.data.deviceName = selectedPrinter.deviceName;
                        printInfo.data.deviceId = selectedPrinter.deviceId;
                    }

                }
            });
            ipPopup.setTitle(getString(R.string.choose_printer_ip));
            ipPopup.setEmptyText(R.string.no_printer_found);
        }
        ipPopup.setItems(ips);
        if(!ipPopup.isShowing())
            ipPopup.show();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Replies may arrive in any order; both the category and the printmanager replies call
        // populateViews once printInfo exists, so whichever lands later applies the stored
        // selection.
        presenter.getData("category", CategoryListVo.class);
        presenter.getData("printdevice/list", PrinterIpVo.class);
        presenter.getData("printmanager", PrintInfoListVo.class);
    }

    @OnClick(R.id.tv_print_type_1)
    void onTvPrinterType1Click(View view) {
        printType = 0;
        tvPrintType1.setBackgroundResource(R.drawable.shape_login_btn);
        tvPrintType2.setBackgroundResource(R.drawable.shape_upgrade_background);
        tvPrintType1.setTextColor(Color.WHITE);
        tvPrintType2.setTextColor(Color.BLACK);
    }

    @OnClick(R.id.tv_print_type_2)
    void onTvPrinterType2Click(View view) {
        printType = 1;
        tvPrintType1.setBackgroundResource(R.drawable.shape_upgrade_background);
        tvPrintType2.setBackgroundResource(R.drawable.shape_login_btn);
        tvPrintType2.setTextColor(Color.WHITE);
        tvPrintType1.setTextColor(Color.BLACK);
    }

    @OnClick(R.id.view_open)
    void onViewOpenPrintClick(View view) {
        // A loaded setting gets isOpen at once; a new one reads the view's selected state in
        // collectPrintInfo.
        cbOpenPrinter.setSelected(!cbOpenPrinter.isSelected());
        if(printInfo != null && printInfo.data != null)
            printInfo.data.isOpen = cbOpenPrinter.isSelected() ? 1 : 0;
    }

    @Override
    public void showContentView(String tag, BaseVo object) {
        if(tag.contains("category")) {
            // The old selection is copied before setNewData replaces the items.
            List<CategoryBean> previous = new ArrayList<>(selectedCategories);
            adapter.setNewData(((CategoryListVo) object).data);
            // A loaded setting takes precedence over the previous choices.
            if(printInfo != null)
                populateViews();
            else {
                // Keep the user's current choices on the refreshed items, matched by category id.
                selectedCategories.clear();
                // Old and new beans are matched by categoryId, so choices survive a reload that
                // brings fresh objects.
                for(CategoryBean categoryBean : adapter.getData()) {
                    for(CategoryBean old : previous) {
                        if(old.categoryId != null && old.categoryId.equals(categoryBean.categoryId)) {
                            categoryBean.selected = true;
                            if(!selectedCategories.contains(categoryBean))
                                selectedCategories.add(categoryBean);
                        }
                    }
                }
                if(selectedCategories.size() == adapter.getItemCount())
                    cbCheckAll.setChecked(true);
                else cbCheckAll.setChecked(false);
                adapter.notifyDataSetChanged();
            }
        } else if(tag.contains("printmanager")) {
            // 如果获取到的信息
            if(object instanceof PrintInfoListVo) {
                List<PrintInfoVo.DataBean> dataBeans = ((PrintInfoListVo) object).data;
                if(dataBeans != null && dataBeans.size() > 0) {
                    for(PrintInfoVo.DataBean bean : dataBeans) {
                        // Only the first setting whose deviceType matches is used.
                        if(deviceType == bean.deviceType) {
                            printInfo = new PrintInfoVo();
                            printInfo.data = bean;
                            populateViews();
                            break;
                        }
                    }
                }
                // 如果无数据
                if(printInfo == null || printInfo.data == null) {
                    // Only the label is set; the tag stays unset, so a submit sends form 0.
                    ciFormChoose.setName(getString(R.string.print_size_form_80));
                }
            }
            // 如果是新建或修改配置，成功后提示成功
            else {
                // Other screens are told the settings changed before this page closes.
                EventBus.getDefault().post(new PrinterChangeEvent());
                showToast(R.string.modify_success);
                pop(); // 退回上一页
            }
        } else if(tag.endsWith("printdevice/list")) {
            // The list is rebuilt on every reply, keeping only devices whose printType is blank or
            // "1".
            printerIps.clear();
            for(PrinterIpVo.DataBean bean : ((PrinterIpVo) object).data) {
                if(StringParseUtils.isBlank(bean.printType) || "1".equals(bean.printType))
                    printerIps.add(bean);
            }
        }
    }
}
