/*
 * Provides the settings screen for label printers of one device type, which is passed in through
 * the arguments. Each time the screen becomes visible it requests the category list, the printer
 * list and the saved print settings. showContentView routes each reply by its tag, and once a
 * saved record matching deviceType is present, showPrintInfo fills the form from it.
 * selectedCategories mirrors the adapter's selected flags. labelList together with currentLabel
 * forms the label layout that is sent. Saving validates the form, then either updates the stored
 * record (PUT) or creates one (POST); the reply to either closes the screen.
 */
package com.rendatec.fnb.fragment.setting.printer.childs;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.setting.printer.EditPrinterIpFragment;
import com.rendatec.fnb.model.PrintInfoListVo;
import com.rendatec.fnb.model.bus.PrinterChangeEvent;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.model.entity.LabelInfo;
import com.rendatec.fnb.model.entity.PrintInfoVo;
import com.rendatec.fnb.model.entity.PrinterIpVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.view.CommonItem;
import com.rendatec.fnb.view.FullyLinearLayoutManager;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 标签打印机设置
 */

public class LabelPrinterFragment extends BaseBackFragment<CommonPresenter> {

    /**
     * Shows the chosen printer's name. Tapping it opens the printer picker.
     */
    @BindView(R.id.ci_ip_choose)
    CommonItem ciIpChoose;
    @BindView(R.id.edit_cash_name)
    EditText editCashName;
    @BindView(R.id.edit_label_shop_info)
    EditText editLabelShopInfo;
    @BindView(R.id.ci_label_format_choose)
    CommonItem ciLabelFormatChoose;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * An ImageView used as an on/off switch through its selected state, not a real checkbox.
     * showPrintInfo and buildPrintInfo read or write it as isOpen 1 or 0.
     */
    @BindView(R.id.cb_open_printer)
    ImageView cbOpenPrinter;//是否打开打印机
    /**
     * Changed both by the user and by code whenever the selection count changes, so its listener
     * also runs on those programmatic changes.
     */
    @BindView(R.id.cb_check_all)
    CheckBox cbCheckAll;

    /**
     * Null until the printmanager reply contains a record whose deviceType matches, or until
     * buildPrintInfo creates one on first save. save picks its path by whether this exists.
     */
    private PrintInfoVo printInfo;
    private FoodTypeInPrinterAdapter foodTypeAdapter;//适用于当前打印机的分类
    /**
     * Holds the same bean objects the adapter shows. Every change to a bean's selected flag is
     * paired with an add or remove here, so its size can be compared with the adapter's item
     * count.
     */
    private List<CategoryListVo.CategoryBean> selectedCategories = new ArrayList<>();
    private NumberChooseDialog ipChooseDialog;//ip选择
    /**
     * Only printers whose printType is "2" are kept. Picker positions index straight into this
     * list.
     */
    private List<PrinterIpVo.DataBean> printerIps = new ArrayList<>();
    /**
     * Either taken from printerIps by the picker, or rebuilt from the saved record's device fields
     * in showPrintInfo. Both save paths refuse to continue while it is null.
     */
    private PrinterIpVo.DataBean selectedPrinter = null;
    /**
     * Sent as the print quantity. Nothing in this class changes it from 1.
     */
    private int printQuantity = 1;

    private NumberChooseDialog labelFormatDialog;//标签尺寸选择
    /**
     * Stays -1 when no "key_data" argument is given, in which case initView skips all of its
     * setup.
     */
    private int deviceType = -1;
    /**
     * The text items to send, without the size entry; submitPrintInfo puts currentLabel at index 0
     * in front of them.
     */
    private List<LabelInfo> labelList = new ArrayList<>();//当前标签样式列表
    /**
     * Prebuilt layouts, one list per label size, filled by initLabelTemplates. applyLabelLayout
     * copies the references of the chosen list into labelList.
     */
    private List<LabelInfo> labelsSize35x25 = new ArrayList<>();
    private List<LabelInfo> labelsSize40x25 = new ArrayList<>();
    private List<LabelInfo> labelsSize40x30 = new ArrayList<>();
    private List<LabelInfo> labelsSize50x30 = new ArrayList<>();
    /**
     * A LabelInfo whose labelType is -1, used only to record the label size: positionX holds the
     * width and positionY the height, in cm.
     */
    private LabelInfo currentLabel;

    /**
     * Stores the title under "KEYTITLE" and the device type under "key_data". initView reads the
     * latter back.
     */
    public static LabelPrinterFragment newInstance(String keyTitle, int deviceType) {
        LabelPrinterFragment fragment = new LabelPrinterFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", keyTitle);
        args.putInt("key_data", deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_printer_label_table;
    }

    /**
     * Sets up the toolbar save action, the category list, the check-all box, the default shop text
     * and the label templates. It does nothing past reading the arguments when no device type was
     * passed.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (getArguments().containsKey("key_data"))
            deviceType = getArguments().getInt("key_data");
        // Leaves every listener, the adapter and the templates unset when the device type is
        // missing.
        if (deviceType == -1) return;
        ciIpChoose.setLineVisible(false);//取消分割线
        // The toolbar menu item is the only trigger for save in this class.
        toolbar.inflateMenu(R.menu.save_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                save();
                return false;
            }
        });
        // Uses FullyLinearLayoutManager for the category list.
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(_mActivity));
        foodTypeAdapter = new FoodTypeInPrinterAdapter();
        recyclerView.setAdapter(foodTypeAdapter);
        foodTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the tapped category, then adds it to or removes it from selectedCategories
                // to match, so the two stay in step.
                foodTypeAdapter.getItem(position).selected = !foodTypeAdapter.getItem(position).selected;
                foodTypeAdapter.notifyItemChanged(position);
                if (foodTypeAdapter.getItem(position).selected)
                    selectedCategories.add(foodTypeAdapter.getItem(position));
                else
                    selectedCategories.remove(foodTypeAdapter.getItem(position));
                // Checks the box only when every category is ticked. Because setChecked fires the
                // check-all listener, unticking one item sets it false while the count is below
                // the total, so the listener leaves the other ticks alone.
                if (selectedCategories.size() == foodTypeAdapter.getItemCount())
                    cbCheckAll.setChecked(true);
                else
                    cbCheckAll.setChecked(false);
            }
        });
        // Checking ticks every category, adding only beans not already present, so no duplicates
        // appear. Unchecking clears all ticks only when every category was ticked, which happens
        // when the user unchecks a full box. When an item click drops the count, the uncheck
        // changes nothing.
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // With 3 categories and 2 ticked, an uncheck event has size 2 ≠ 3 and checked
                // false, so the loop is skipped and the 2 ticks remain.
                if (selectedCategories.size() == foodTypeAdapter.getItemCount()
                        || checked) {
                    for (CategoryListVo.CategoryBean bean : foodTypeAdapter.getData()) {
                        bean.selected = checked;
                        if (bean.selected) {
                            //刷新为选中
                            if (!selectedCategories.contains(bean))
                                selectedCategories.add(bean);
                        } else {
                            //刷新为未选中
                            selectedCategories.remove(bean);
                        }
                    }
                    foodTypeAdapter.notifyDataSetChanged();
                }
            }
        });
        // Builds the default shop text from the shop name plus the saved phone in brackets. A shop
        // named Shop with phone 123 gives "Shop(123)". With a blank name and phone 123 it gives
        // "(123)", and with both blank it is empty.
        String suffix = "";
        if(!StringParseUtils.isBlank(SolsaTiaApplication.getShopName()))
            suffix = SolsaTiaApplication.getShopName();
        String phone = PrefsUtils.getString3("show_tel");
        if(!StringParseUtils.isBlank(phone)){
            suffix += "("+phone+")";
        }
        // showPrintInfo later replaces this text with the stored advisory when a saved record
        // loads.
        editLabelShopInfo.setText(suffix);
        // The templates must exist before a size can be chosen, because applyLabelLayout copies
        // from them.
        initLabelTemplates();// 初始化标签模板
        ciLabelFormatChoose.setLineVisible(false);
    }

    /**
     * Clears each size list before refilling it, so calling this again does not double the
     * entries. Each list gets the same seven item types, 1 to 7, in the same order.
     */
    private void initLabelTemplates() {
        labelsSize35x25.clear();
        labelsSize40x25.clear();
        labelsSize40x30.clear();
        labelsSize50x30.clear();
        initLabelTemplate35x25();
        initLabelTemplate40x25();
        initLabelTemplate40x30();
        initLabelTemplate50x30();
    }

    /**
     * 40mm*25mm 标签模板
     */
    private void initLabelTemplate40x25() {
        // Type 1 is the only item with preset text, the number_title string, placed at the left
        // top. Types 2, 3 and 6 are right-aligned at x 310. Types 4, 5 and 7 are left-aligned at x
        // 12, down to y 173 for this 25mm-high label.
        LabelInfo labelNumberTitle = new LabelInfo();
        labelNumberTitle.labelType = 1;
        labelNumberTitle.fontSize = 32.0; // 标签字号
        labelNumberTitle.algin = "left"; // 文字放置位置
        labelNumberTitle.labelName = getString(R.string.number_title);
        labelNumberTitle.positionX = 12.0;
        labelNumberTitle.positionY = 8.0;
        labelsSize40x25.add(labelNumberTitle);

        // Types 2 to 7 start with an empty labelName. Only position, font size and alignment are
        // preset here.
        LabelInfo labelNumberWeiOrZhong = new LabelInfo();
        labelNumberWeiOrZhong.labelType = 2;
        labelNumberWeiOrZhong.fontSize = 20.0; // 标签字号
        labelNumberWeiOrZhong.algin = "right"; // 文字放置位置
        labelNumberWeiOrZhong.labelName = "";
        labelNumberWeiOrZhong.positionX = 310.0;
        labelNumberWeiOrZhong.positionY = 8.0;
        labelsSize40x25.add(labelNumberWeiOrZhong);

        LabelInfo labelNumberControl = new LabelInfo();
        labelNumberControl.labelType = 3;
        labelNumberControl.fontSize = 20.0; // 标签字号
        labelNumberControl.algin = "right"; // 文字放置位置
        labelNumberControl.labelName = "";
        labelNumberControl.positionX = 310.0;
        labelNumberControl.positionY = 29.0;
        labelsSize40x25.add(labelNumberControl);

        // Type 4 has the largest font, 48, and sits below the header rows at y 48.
        LabelInfo labelNumber = new LabelInfo();
        labelNumber.labelType = 4;
        labelNumber.fontSize = 48.0; // 标签字号
        labelNumber.algin = "left"; // 文字放置位置
        labelNumber.labelName = "";
        labelNumber.positionX = 12.0;
        labelNumber.positionY = 48.0;
        labelsSize40x25.add(labelNumber);

        LabelInfo labelFoodName = new LabelInfo();
        labelFoodName.labelType = 5;
        labelFoodName.fontSize = 16.0; // 标签字号
        labelFoodName.algin = "left"; // 文字放置位置
        labelFoodName.labelName = "";
        labelFoodName.positionX = 12.0;
        labelFoodName.positionY = 106.0;
        labelsSize40x25.add(labelFoodName);

        // Type 6 is right-aligned at the same x as types 2 and 3, with font 32 on the 25mm-high
        // sizes.
        LabelInfo prefDay = new LabelInfo();
        prefDay.labelType = 6;
        prefDay.fontSize = 32.0; // 标签字号
        prefDay.algin = "right"; // 文字放置位置
        prefDay.labelName = "";
        prefDay.positionX = 310.0;
        prefDay.positionY = 138.0;

        labelsSize40x25.add(prefDay);

        LabelInfo labelTitle = new LabelInfo();
        labelTitle.labelType = 7;
        labelTitle.fontSize = 16.0; // 标签字号
        labelTitle.algin = "left"; // 文字放置位置
        labelTitle.labelName = "";
        labelTitle.positionX = 12.0;
        labelTitle.positionY = 173.0;
        labelsSize40x25.add(labelTitle);
    }

    /**
     * 40mm*30mm 标签模板
     */
    private void initLabelTemplate40x30() {
        // Keeps the same x values as 40mm*25mm but moves rows down for the taller label: 15, 15,
        // 36, 60, 120, 162, 210, against 8, 8, 29, 48, 106, 138, 173.
        LabelInfo labelNumberTitle = new LabelInfo();
        labelNumberTitle.labelType = 1;
        labelNumberTitle.fontSize = 32.0; // 标签字号
        labelNumberTitle.algin = "left"; // 文字放置位置
        labelNumberTitle.labelName = getString(R.string.number_title);
        labelNumberTitle.positionX = 12.0;
        labelNumberTitle.positionY = 15.0;
        labelsSize40x30.add(labelNumberTitle);

        LabelInfo labelNumberWeiOrZhong = new LabelInfo();
        labelNumberWeiOrZhong.labelType = 2;
        labelNumberWeiOrZhong.fontSize = 20.0; // 标签字号
        labelNumberWeiOrZhong.algin = "right"; // 文字放置位置
        labelNumberWeiOrZhong.labelName = "";
        labelNumberWeiOrZhong.positionX = 310.0;
        labelNumberWeiOrZhong.positionY = 15.0;
        labelsSize40x30.add(labelNumberWeiOrZhong);

        LabelInfo labelNumberControl = new LabelInfo();
        labelNumberControl.labelType = 3;
        labelNumberControl.fontSize = 20.0; // 标签字号
        labelNumberControl.algin = "right"; // 文字放置位置
        labelNumberControl.labelName = "";
        labelNumberControl.positionX = 310.0;
        labelNumberControl.positionY = 36.0;
        labelsSize40x30.add(labelNumberControl);

        LabelInfo labelNumber = new LabelInfo();
        labelNumber.labelType = 4;
        labelNumber.fontSize = 48.0; // 标签字号
        labelNumber.algin = "left"; // 文字放置位置
        labelNumber.labelName = "";
        labelNumber.positionX = 12.0;
        labelNumber.positionY = 60.0;
        labelsSize40x30.add(labelNumber);

        LabelInfo labelFoodName = new LabelInfo();
        labelFoodName.labelType = 5;
        labelFoodName.fontSize = 16.0; // 标签字号
        labelFoodName.algin = "left"; // 文字放置位置
        labelFoodName.labelName = "";
        labelFoodName.positionX = 12.0;
        labelFoodName.positionY = 120.0;
        labelsSize40x30.add(labelFoodName);

        LabelInfo prefDay = new LabelInfo();
        prefDay.labelType = 6;
        // On the 30mm-high sizes type 6 uses font 36 instead of 32.
        prefDay.fontSize = 36.0; // 标签字号
        prefDay.algin = "right"; // 文字放置位置
        prefDay.labelName = "";
        prefDay.positionX = 310.0;
        prefDay.positionY = 162.0;

        labelsSize40x30.add(prefDay);

        LabelInfo labelTitle = new LabelInfo();
        labelTitle.labelType = 7;
        labelTitle.fontSize = 16.0; // 标签字号
        labelTitle.algin = "left"; // 文字放置位置
        labelTitle.labelName = "";
        labelTitle.positionX = 12.0;
        labelTitle.positionY = 210.0;
        labelsSize40x30.add(labelTitle);
    }

    /**
     * 50mm*30mm 标签模板
     */
    private void initLabelTemplate50x30() {
        // Uses the same y values and fonts as 40mm*30mm. Only the right-aligned x grows to 380 for
        // the wider label.
        LabelInfo labelNumberTitle = new LabelInfo();
        labelNumberTitle.labelType = 1;
        labelNumberTitle.fontSize = 32.0; // 标签字号
        labelNumberTitle.algin = "left"; // 文字放置位置
        labelNumberTitle.labelName = getString(R.string.number_title);
        labelNumberTitle.positionX = 12.0;
        labelNumberTitle.positionY = 15.0;
        labelsSize50x30.add(labelNumberTitle);

        LabelInfo labelNumberWeiOrZhong = new LabelInfo();
        labelNumberWeiOrZhong.labelType = 2;
        labelNumberWeiOrZhong.fontSize = 20.0; // 标签字号
        labelNumberWeiOrZhong.algin = "right"; // 文字放置位置
        labelNumberWeiOrZhong.labelName = "";
        // Right-aligned items sit at 380 here, compared with 310 at 40mm wide and 266 at 35mm
        // wide.
        labelNumberWeiOrZhong.positionX = 380.0;
        labelNumberWeiOrZhong.positionY = 15.0;
        labelsSize50x30.add(labelNumberWeiOrZhong);

        LabelInfo labelNumberControl = new LabelInfo();
        labelNumberControl.labelType = 3;
        labelNumberControl.fontSize = 20.0; // 标签字号
        labelNumberControl.algin = "right"; // 文字放置位置
        labelNumberControl.labelName = "";
        labelNumberControl.positionX = 380.0;
        labelNumberControl.positionY = 36.0;
        labelsSize50x30.add(labelNumberControl);

        LabelInfo labelNumber = new LabelInfo();
        labelNumber.labelType = 4;
        labelNumber.fontSize = 48.0; // 标签字号
        labelNumber.algin = "left"; // 文字放置位置
        labelNumber.labelName = "";
        labelNumber.positionX = 12.0;
        labelNumber.positionY = 60.0;
        labelsSize50x30.add(labelNumber);

        LabelInfo labelFoodName = new LabelInfo();
        labelFoodName.labelType = 5;
        labelFoodName.fontSize = 16.0; // 标签字号
        labelFoodName.algin = "left"; // 文字放置位置
        labelFoodName.labelName = "";
        labelFoodName.positionX = 12.0;
        labelFoodName.positionY = 120.0;
        labelsSize50x30.add(labelFoodName);

        LabelInfo prefDay = new LabelInfo();
        prefDay.labelType = 6;
        prefDay.fontSize = 36.0; // 标签字号
        prefDay.algin = "right"; // 文字放置位置
        prefDay.labelName = "";
        prefDay.positionX = 380.0;
        prefDay.positionY = 162.0;
        labelsSize50x30.add(prefDay);

        LabelInfo labelTitle = new LabelInfo();
        labelTitle.labelType = 7;
        labelTitle.fontSize = 16.0; // 标签字号
        labelTitle.algin = "left"; // 文字放置位置
        labelTitle.labelName = "";
        labelTitle.positionX = 12.0;
        labelTitle.positionY = 210.0;
        labelsSize50x30.add(labelTitle);
    }
    /**
     * 35mm*25mm 标签模板
     */
    private void initLabelTemplate35x25() {
        // Uses the same y values and fonts as 40mm*25mm, with the right-aligned x reduced to 266
        // for the narrower label.
        LabelInfo labelNumberTitle = new LabelInfo();
        labelNumberTitle.labelType = 1;
        labelNumberTitle.fontSize = 32.0; // 標籤字號
        labelNumberTitle.algin = "left"; // 文字放置位置
        labelNumberTitle.labelName = getString(R.string.number_title);
        labelNumberTitle.positionX = 12.0;
        labelNumberTitle.positionY = 8.0;
        labelsSize35x25.add(labelNumberTitle);

        LabelInfo labelNumberWeiOrZhong = new LabelInfo();
        labelNumberWeiOrZhong.labelType = 2;
        labelNumberWeiOrZhong.fontSize = 20.0; // 標籤字號
        labelNumberWeiOrZhong.algin = "right"; // 文字放置位置
        labelNumberWeiOrZhong.labelName = "";
        labelNumberWeiOrZhong.positionX = 266.0;
        labelNumberWeiOrZhong.positionY = 8.0;
        labelsSize35x25.add(labelNumberWeiOrZhong);

        LabelInfo labelNumberControl = new LabelInfo();
        labelNumberControl.labelType = 3;
        labelNumberControl.fontSize = 20.0; // 標籤字號
        labelNumberControl.algin = "right"; // 文字放置位置
        labelNumberControl.labelName = "";
        labelNumberControl.positionX = 266.0;
        labelNumberControl.positionY = 29.0;
        labelsSize35x25.add(labelNumberControl);

        LabelInfo labelNumber = new LabelInfo();
        labelNumber.labelType = 4;
        labelNumber.fontSize = 48.0; // 標籤字號
        labelNumber.algin = "left"; // 文字放置位置
        labelNumber.labelName = "";
        labelNumber.positionX = 12.0;
        labelNumber.positionY = 48.0;
        labelsSize35x25.add(labelNumber);

        LabelInfo labelFoodName = new LabelInfo();
        labelFoodName.labelType = 5;
        labelFoodName.fontSize = 16.0; // 標籤字號
        labelFoodName.algin = "left"; // 文字放置位置
        labelFoodName.labelName = "";
        labelFoodName.positionX = 12.0;
        labelFoodName.positionY = 106.0;
        labelsSize35x25.add(labelFoodName);

        LabelInfo prefDay = new LabelInfo();
        prefDay.labelType = 6;
        prefDay.fontSize = 32.0; // 標籤字號
        prefDay.algin = "right"; // 文字放置位置
        prefDay.labelName = "";
        prefDay.positionX = 266.0;
        prefDay.positionY = 138.0;

        labelsSize35x25.add(prefDay);

        LabelInfo labelTitle = new LabelInfo();
        labelTitle.labelType = 7;
        labelTitle.fontSize = 16.0; // 標籤字號
        labelTitle.algin = "left"; // 文字放置位置
        labelTitle.labelName = "";
        labelTitle.positionX = 12.0;
        labelTitle.positionY = 173.0;
        labelsSize35x25.add(labelTitle);
    }

    /**
     * Opens a picker of the filtered printers. Its empty-state action leads to the screen for
     * adding a printer IP.
     */
    @OnClick(R.id.ci_ip_choose)
    void onCiIpChooseClick(View view) {
        // Names are rebuilt from printerIps on every open, so list positions match the current
        // printerIps order.
        List<String> names = new ArrayList<>(printerIps.size());
        for (PrinterIpVo.DataBean ip : printerIps) {
            names.add(ip.deviceName);
        }
        // The dialog and its listener are created once and reused. Later opens only refresh its
        // items.
        if (ipChooseDialog == null) {
            ipChooseDialog = new NumberChooseDialog(_mActivity, names, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int position, String name) {
                    ciIpChoose.setName(name);
                    // The chosen position indexes printerIps, relying on the names having been
                    // built from that same list.
                    selectedPrinter = printerIps.get(position);
                    // When a saved record is loaded, the chosen device is written into it at once.
                    // Otherwise buildPrintInfo copies it from selectedPrinter at save time.
                    if (printInfo != null && printInfo.data != null) {
                        printInfo.data.deviceName = selectedPrinter.deviceName;
                        printInfo.data.deviceId = selectedPrinter.deviceId;
                    }
                }

                @Override
                public void onEmptyClick() {
                    // On return, onSupportVisible requests the printer list again, so a newly
                    // added printer shows up.
                    start(EditPrinterIpFragment.newInstance(getString(R.string.to_add_printer_ip)));
                    ipChooseDialog.dismiss();
                }
            });
            ipChooseDialog.setTitle(getString(R.string.choose_printer_ip));
            ipChooseDialog.setEmptyText(R.string.no_printer_found);
        }
        // Refreshes the items of an existing dialog with the current names before showing it.
        ipChooseDialog.setItems(names);
        if (!ipChooseDialog.isShowing())
            ipChooseDialog.show();
    }

    /**
     * Offers four fixed label sizes. The chosen index is passed to applyLabelLayout.
     */
    @OnClick(R.id.ci_label_format_choose)
    void onCiLabelFormatChooseClick(View view) {
        //标签尺寸选择
        List<String> labelFormats = new ArrayList<>();
        // This order must match the cases in applyLabelLayout: 0 is 35mm*25mm, 1 is 40mm*25mm, 2
        // is 40mm*30mm and 3 is 50mm*30mm.
        labelFormats.add("35mm*25mm");
        labelFormats.add("40mm*25mm");
        labelFormats.add("40mm*30mm");
        labelFormats.add("50mm*30mm");
        if (labelFormatDialog == null) {
            labelFormatDialog = new NumberChooseDialog(_mActivity, labelFormats, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int position, String name) {
                    ciLabelFormatChoose.setName(name);
                    // Choosing a size discards any text items loaded from a saved record and
                    // replaces them with that size's template.
                    applyLabelLayout(position);
                }

                @Override
                public void onEmptyClick() {

                }
            });
            labelFormatDialog.setTitle(getString(R.string.label_format));
            labelFormatDialog.setEmptyText(R.string.label_format_is_empty);
        }
        labelFormatDialog.setItems(labelFormats);
        if (!labelFormatDialog.isShowing())
            labelFormatDialog.show();
    }

    /**
     * Reuses currentLabel when it exists, for example one loaded from a saved record, and
     * overwrites its size fields. labelList is then refilled from the matching template.
     */
    private void applyLabelLayout(int position) {
        //选择合适的模板
        if (currentLabel == null)
            currentLabel = new LabelInfo();
        currentLabel.labelType = -1;//-1 表示该项只记录标签尺寸(单位cm)
        // fontSize is set to 3 for the size entry.
        currentLabel.fontSize = 3;
        // An index outside 0 to 3 leaves labelList empty, while the size entry keeps its -1 type
        // and font size.
        labelList.clear();
        switch (position) {
            case 0:
                // Sizes are stored in cm, so 35mm*25mm becomes 3.5 by 2.5. showPrintInfo
                // multiplies by 10 to show millimetres again.
                currentLabel.positionX = 3.5;
                currentLabel.positionY = 2.5;
                labelList.addAll(labelsSize35x25);
                break;
            case 1:
                currentLabel.positionX = 4.0;
                currentLabel.positionY = 2.5;
                labelList.addAll(labelsSize40x25);
                break;
            case 2:
                currentLabel.positionX = 4.0;
                currentLabel.positionY = 3;
                labelList.addAll(labelsSize40x30);
                break;
            case 3:
                currentLabel.positionX = 5;
                currentLabel.positionY = 3;
                labelList.addAll(labelsSize50x30);
                break;
        }
    }

    /**
     * Toggles the on/off switch. The new state is mirrored into the saved record only when one is
     * loaded.
     */
    @OnClick(R.id.view_open)
    void onViewOpenPrintClick(View view) {
        // isSelected stands for "printer on". Selected gives isOpen 1 and unselected gives 0.
        cbOpenPrinter.setSelected(!cbOpenPrinter.isSelected());
        if (printInfo != null && printInfo.data != null)
            printInfo.data.isOpen = cbOpenPrinter.isSelected() ? 1 : 0;
    }

    /**
     * Runs on every return to this screen, so all three lists are reloaded each time, including
     * after adding a printer.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The three replies come back through showContentView, where they are told apart by tag.
        // The order of replies is handled there.
        presenter.getData("category", CategoryListVo.class);
        presenter.getData("printdevice/list", PrinterIpVo.class);
        presenter.getData("printmanager", PrintInfoListVo.class);
    }

    /**
     * Left empty; loading happens in onSupportVisible instead.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * With a loaded record, save only needs a printer before submitting. Without one,
     * buildPrintInfo creates the record first and runs the same submit.
     */
    public void save() {
        if (printInfo != null && printInfo.data != null) {
            // A printer chosen in the picker, or one rebuilt from the record by showPrintInfo,
            // passes this check.
            if (selectedPrinter == null) {
                showToast(R.string.please_setting_printer_location);
                return;
            }
            submitPrintInfo();
        } else {
            // buildPrintInfo repeats the printer check and then calls submitPrintInfo itself.
            buildPrintInfo();
        }
    }

    /**
     * Dispatches by tag. A category reply refreshes the list. A printmanager reply is either the
     * stored settings or the save result. A printdevice/list reply refills printerIps. Only
     * category and settings replies reach showPrintInfo, and only once a record is loaded.
     */
    @Override
    public void showContentView(String tag, BaseVo value) {
        if (tag.contains("category")) {
            // Copied before setNewData so the earlier ticks can still be matched against the new
            // beans. Matching uses the beans' equals.
            List<CategoryListVo.CategoryBean> previous = new ArrayList<>(selectedCategories);
            foodTypeAdapter.setNewData(((CategoryListVo) value).data);
            // Without a saved record the user's ticks are kept on the new categories.
            if (printInfo == null) {
                selectedCategories.clear();
                for (CategoryListVo.CategoryBean bean : foodTypeAdapter.getData()) {
                    if (previous.contains(bean)) {
                        bean.selected = true;
                        selectedCategories.add(bean);
                    }
                }
                if (selectedCategories.size() == foodTypeAdapter.getItemCount())
                    cbCheckAll.setChecked(true);
                else
                    cbCheckAll.setChecked(false);
                foodTypeAdapter.notifyDataSetChanged();
                return;
            }
        } else if (tag.contains("printmanager")) {
            // The list reply is a PrintInfoListVo. Any other value on this tag is taken as the
            // StringVo returned by the save request.
            if (value instanceof PrintInfoListVo) {
                List<PrintInfoVo.DataBean> printInfos = ((PrintInfoListVo) value).data;
                // An empty or missing list leaves printInfo as it was and skips showPrintInfo.
                if (printInfos == null || printInfos.size() <= 0) return;
                PrintInfoVo.DataBean matched = null;
                // Takes the first record whose deviceType equals this screen's. With none, the
                // form keeps its defaults and the next save creates a new record.
                for (PrintInfoVo.DataBean info : printInfos) {
                    if (deviceType == info.deviceType) {
                        matched = info;
                        break;
                    }
                }
                if (matched == null) return;
                printInfo = new PrintInfoVo();
                printInfo.data = matched;
            } else {// 保存成功
                // Posts PrinterChangeEvent before leaving, so subscribers elsewhere can reload
                // printer settings.
                EventBus.getDefault().post(new PrinterChangeEvent());
                showToast(R.string.modify_success);
                pop();
                return;
            }
        } else {
            // Only the printer list tag is handled here. Any other tag returns without touching
            // the form.
            if (tag.endsWith("printdevice/list")) {
                printerIps.clear();
                for (PrinterIpVo.DataBean bean : ((PrinterIpVo) value).data) {
                    // A printer with type "1" or a blank type is left out of the picker. Only "2"
                    // is kept.
                    if (!StringParseUtils.isBlank(bean.printType) && "2".equals(bean.printType)) {// 只保留 printType 为 2 的打印机
                        printerIps.add(bean);
                    }
                }
            }
            // Printer replies never call showPrintInfo, so a printer chosen before this reply is
            // not overwritten.
            return;
        }
        // Also reached when categories arrive after the settings. This reapplies the stored
        // category ids to the new beans, which is what lets the two replies arrive in either
        // order.
        showPrintInfo();
    }

    /**
     * Copies the loaded record into the form, the category ticks and the label layout. It requires
     * printInfo and its data to be set.
     */
    private void showPrintInfo() {
        ciIpChoose.setName(printInfo.data.deviceName);
        // Builds a stand-alone printer bean from the record's device fields, so save works without
        // opening the picker.
        selectedPrinter = new PrinterIpVo.DataBean();
        selectedPrinter.deviceId = printInfo.data.deviceId;
        selectedPrinter.deviceName = printInfo.data.deviceName;
        selectedPrinter.deviceIP = printInfo.data.deviceIp;
        editCashName.setText(printInfo.data.printBillsName);
        cbOpenPrinter.setSelected(printInfo.data.isOpen == 1);
        selectedCategories.clear();
        // Stored ids are a comma-joined string such as "3,7". Each id is matched against
        // categoryId, and blank parts are ignored.
        String categories = printInfo.data.productCategoryIds;
        if (!StringParseUtils.isBlank(categories)) {
            String[] ids = categories.split(",");
            // When categories have not arrived yet, nothing can be matched here. The later
            // category reply calls this method again.
            if (ids.length > 0 &&
                    foodTypeAdapter.getItemCount() > 0) {
                for (String id : ids) {
                    for (CategoryListVo.CategoryBean bean : foodTypeAdapter.getData()) {
                        if (!StringParseUtils.isBlank(id) && id.equals(bean.categoryId)) {
                            bean.selected = true;
                            if (!selectedCategories.contains(bean))
                                selectedCategories.add(bean);
                        }
                    }
                }
            }
        }
        // Brings the check-all box in line with the restored ticks. This also runs its listener,
        // which, when all are ticked, only confirms them.
        if (selectedCategories.size() == foodTypeAdapter.getItemCount())
            cbCheckAll.setChecked(true);
        else
            cbCheckAll.setChecked(false);
        foodTypeAdapter.notifyDataSetChanged();
        // The layout is restored only when more than two entries are stored. Otherwise labelList
        // and currentLabel keep their current values.
        if (printInfo.data.labelList != null && printInfo.data.labelList.size() > 2) {
            labelList.clear();
            for (LabelInfo labelInfo : printInfo.data.labelList) {
                // The entry with labelType -1 is the size record and becomes currentLabel. Every
                // other entry becomes a text item in labelList.
                if (labelInfo.labelType != -1) {
                    labelList.add(labelInfo);
                } else {
                    currentLabel = labelInfo;
                }
            }
            if (currentLabel != null) {
                // Converts cm back to mm for display. A size entry of 4.0 by 3.0 gives 40 and 30,
                // so the item reads "40mm*30mm".
                ciLabelFormatChoose.setName(StringParseUtils.parseInt(MoneyUtils.formatNumber(currentLabel.positionX * 10.0), 40) + "mm*"
                        + StringParseUtils.parseInt(MoneyUtils.formatNumber(currentLabel.positionY * 10.0), 25) + "mm");
            }
        }
        // Replaces the default shop text built in initView with the stored advisory.
        editLabelShopInfo.setText(printInfo.data.advisory);
    }

    /**
     * Creates a new record from the form for the first save of this device type. printType is 0
     * and the quantity is printQuantity.
     */
    private void buildPrintInfo() {
        if (selectedPrinter == null) {
            showToast(R.string.please_setting_printer_location);
            return;
        }
        PrintInfoVo tempPrinterInfo = new PrintInfoVo();
        tempPrinterInfo.data = new PrintInfoVo.DataBean();
        tempPrinterInfo.data.isOpen = cbOpenPrinter.isSelected() ? 1 : 0;
        tempPrinterInfo.data.deviceId = selectedPrinter.deviceId;
        tempPrinterInfo.data.deviceName = selectedPrinter.deviceName;
        tempPrinterInfo.data.printQuantity = printQuantity;
        tempPrinterInfo.data.printType = 0;
        tempPrinterInfo.data.deviceType = deviceType;
        // printInfo is set before submitPrintInfo validates the form. If a check then fails, the
        // next save takes save's first branch with this same record.
        printInfo = tempPrinterInfo;
        submitPrintInfo();
    }

    /**
     * Validates the bill name, the shop text and the label size, then builds the request. It PUTs
     * when the record has a managerId and POSTs JSON otherwise.
     */
    private void submitPrintInfo() {
        String callName = editCashName.getText().toString();//打印名称
        if (StringParseUtils.isBlank(callName)) {
            showToast(R.string.please_setting_printer_call_name);
            return;
        }
        String shopInfo = editLabelShopInfo.getText().toString();
        if(StringParseUtils.isBlank(shopInfo)){
            showToast(R.string.please_enter_label_shop_info);
            return;
        }
        // A label size must have been chosen or restored, since the size entry has to lead the
        // list.
        if (currentLabel == null) {
            showToast(R.string.please_enter_label_format);
            return;
        } else {
            // Puts the size entry first, so the sent list is the size record followed by the text
            // items. This is the same shape showPrintInfo splits on load.
            labelList.add(0, currentLabel);
        }
        printInfo.data.printBillsName = callName;
        // Joins the ids of the selected categories with commas, skipping repeated ids.
        StringBuilder builder = new StringBuilder();
        for (CategoryListVo.CategoryBean ids : selectedCategories) {
            // 按完整 id 去重,避免 "1" 被 "11," 误判为已存在
            if (("," + builder.toString()).contains("," + ids.categoryId + ","))
                continue;
            // For ids 11, 1, 11: after "11," the check for 1 tests ",11," for ",1,", finds nothing
            // and appends "1,". The second 11 is found in ",11,1," and is skipped.
            builder.append(ids.categoryId).append(",");
        }
        String productCategoryIds = builder.toString();//打印分类id
        // Removes the trailing comma, so "11,1," becomes "11,1". With no categories selected, the
        // empty string is sent.
        if (productCategoryIds.endsWith(","))
            productCategoryIds = productCategoryIds.substring(0, productCategoryIds.length() - 1);
        printInfo.data.productCategoryIds = productCategoryIds;
        // deviceName comes from selectedPrinter. The other device fields come from the record,
        // which the picker keeps in step when a record is loaded.
        RequestParams params = new RequestParams()
                .put("deviceId", printInfo.data.deviceId)
                .put("deviceName", selectedPrinter.deviceName)
                .put("deviceType", printInfo.data.deviceType)//类型
                .put("isOpen", printInfo.data.isOpen)
                .put("printBillsName", printInfo.data.printBillsName)//打印名称自定义
                .put("printQuantity", printQuantity)
                .put("printType", 0)
                .put("braId", SolsaTiaApplication.getBraId())
                .put("productCategoryIds", printInfo.data.productCategoryIds)
                .put("labelList", labelList)
                .put("advisory", shopInfo);
        // A non-blank managerId marks an existing server record to update. Either reply comes back
        // under the printmanager tag as a StringVo and closes the screen.
        if (printInfo != null && printInfo.data != null && !StringParseUtils.isBlank(printInfo.data.managerId))
            presenter.putData("printmanager", params.put("managerId", printInfo.data.managerId).get(), StringVo.class, true);
        else
            presenter.postJsonData("printmanager", params.get(), StringVo.class);
    }
}
