/*
 * Lets the user add a network printer or edit an existing one by entering its name and IP and
 * picking a printer type and a device model. When a record is passed in, initView fills the form
 * from it. loadData fetches the type list, and each type carries its own model list. The two
 * chooser dialogs write the picks into printerInfo, which a pick creates if it does not yet exist.
 * Saving checks the inputs, then creates the printer by POST when there is no deviceId or updates
 * it by PUT when there is. showContentView routes both replies by URL.
 */
package com.rendatec.fnb.fragment.setting.printer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.dialog.NumberChooseDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.bus.PrinterChangeEvent;
import com.rendatec.fnb.model.entity.PrinterIpVo;
import com.rendatec.fnb.model.entity.PrinterTypeVo;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件描述：编辑打印机（进来即是点击添加打印机）
 */
public class EditPrinterIpFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.edit_printer_name)
    EditText editPrinterName;
    @BindView(R.id.edit_printer_ip)
    EditText editPrinterIp;
    @BindView(R.id.ci_printer_type_choose)
    CommonItem ciPrinterTypeChoose;
    @BindView(R.id.ci_printer_code_name_choose)
    CommonItem ciPrinterCodeNameChoose;

    /**
     * Null until the printdevice/info reply arrives. Both chooser clicks test it and ask for the
     * list again while it is still null.
     */
    private List<PrinterTypeVo.DataBean> printTypes;//类型集合

    /**
     * Null for a new printer until the first dialog pick creates it. Its printType and
     * printDeviceModel are sent on save, and its deviceId decides between create and update.
     */
    private PrinterIpVo.DataBean printerInfo;

    /**
     * Both dialogs are built on first use and then reused. Their items are reset before each show.
     */
    private NumberChooseDialog printTypeDialog;
    private NumberChooseDialog printCodeDialog;
    // device models matching the names currently shown in printCodeDialog
    private List<String> printCodeTypes;

    /**
     * 新添加打印机
     */
    public static EditPrinterIpFragment newInstance(String param1) {
        EditPrinterIpFragment fragment = new EditPrinterIpFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 编辑打印机
     *
     * @param oldDutyInfo 打印机信息
     */
    public static EditPrinterIpFragment newInstance(String param1, PrinterIpVo.DataBean oldDutyInfo) {
        EditPrinterIpFragment fragment = new EditPrinterIpFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", param1);
        args.putSerializable("key_old_data", oldDutyInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_printer_ip_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Assumes arguments exist. Both factories set them.
        if (getArguments().containsKey("key_old_data")) {
            if (getArguments().get("key_old_data") != null)
                printerInfo = (PrinterIpVo.DataBean) getArguments().getSerializable("key_old_data");
        }

        if (printerInfo != null) {
            editPrinterName.setText(printerInfo.deviceName);
            editPrinterIp.setText(printerInfo.deviceIP);

            //订单打印机
            if (StringParseUtils.isBlank(printerInfo.printType) || "1".equals(printerInfo.printType)) {
                ciPrinterTypeChoose.setName(R.string.order_printer);
            } else {//编号打印机
                ciPrinterTypeChoose.setName(R.string.label_printer);
            }
            // With no model set, the chooser keeps its layout default text.
            if (!StringParseUtils.isBlank(printerInfo.printDeviceModel)) {
                ciPrinterCodeNameChoose.setName(printerInfo.printDeviceModel);
            }
        }

        ciPrinterTypeChoose.setLineVisible(false);
        ciPrinterCodeNameChoose.setLineVisible(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The reply lands in showContentView and fills printTypes.
        presenter.getData("printdevice/info", PrinterTypeVo.class);
    }

    @OnClick(R.id.btn_save)
    void onBtnSaveClick(View view) {
        // Text made only of spaces becomes null, so the blank check rejects it. Other text is kept
        // untrimmed: " Bar " is sent as " Bar ".
        String newPrinterName = editPrinterName.getText() != null && editPrinterName.getText().toString().trim().length() > 0 ? editPrinterName.getText().toString() : null;
        if (StringParseUtils.isBlank(newPrinterName)) {
            showToast(R.string.please_enter_printer_name);
        } else {
            String nentPrinterIp = editPrinterIp.getText() != null && editPrinterIp.getText().toString().trim().length() > 0 ? editPrinterIp.getText().toString() : null;
            if (StringParseUtils.isBlank(nentPrinterIp)) {
                showToast(R.string.please_enter_printer_ip);
            } else {
                savePrinter(newPrinterName, nentPrinterIp);
            }//ip
        }//printName
    }

    /**
     * A type or model must have been picked, which creates printerInfo, and a non-blank model must
     * be set before any request is sent.
     */
    void savePrinter(String deviceName, String deviceIp) {
        if (printerInfo == null) {
            showToast(R.string.please_choose_printer_type);
        } else if (!StringParseUtils.isBlank(printerInfo.printDeviceModel)) {
            // With no deviceId the record is new and goes by POST to printdevice. Otherwise it
            // goes by PUT to printdevice/{deviceId}, which also carries the id in the body.
            if (printerInfo == null || printerInfo.deviceId == null) {
                presenter.postJsonData("printdevice", new RequestParams()
                        .put("deviceName", deviceName)
                        .put("deviceIp", deviceIp)
                        .put("printType", printerInfo.printType)
                        .put("printDeviceModel", printerInfo.printDeviceModel)
                        .put("braId", SolsaTiaApplication.getBraId())
                        .get(), BaseVo.class);
            } else {
                presenter.putData("printdevice/" + printerInfo.deviceId, new RequestParams()
                        .put("deviceId", printerInfo.deviceId)
                        .put("deviceName", deviceName)
                        .put("deviceIp", deviceIp)
                        .put("printType", printerInfo.printType)
                        .put("printDeviceModel", printerInfo.printDeviceModel)
                        .put("braId", SolsaTiaApplication.getBraId())
                        .get(), BaseVo.class, true);
            }
        } else {
            showToast(R.string.please_choose_printer_code_name);
        }
    }

    @Override
    public void showContentView(String url, BaseVo bean) {
        // The info test must come first, because "printdevice/info" also contains "printdevice".
        // Any other printdevice URL, such as the POST or the PUT, is handled as a saved record.
        if (url.contains("printdevice/info") && bean instanceof PrinterTypeVo) {
            this.printTypes = ((PrinterTypeVo) bean).data;
        } else if (url.contains("printdevice")) {
            showToast(R.string.save_success);
            // Posts the event so subscribers can refresh, then leaves this screen.
            EventBus.getDefault().post(new PrinterChangeEvent());
            pop();
        }
    }

    @OnClick(R.id.ci_printer_type_choose)
    void onCiPrinterTypeChooseClick(View view) {
        // The types are not loaded yet. This asks for them again and shows a message instead of
        // opening the dialog.
        if (printTypes == null) {
            presenter.getData("printdevice/info", PrinterTypeVo.class);
            showToast(R.string.printer_type_is_empty);
            return;
        }
        // Names keep the order of printTypes, so a dialog position indexes straight back into
        // printTypes.
        List<String> typeNames = new ArrayList<>(printTypes.size());
        for (PrinterTypeVo.DataBean bean : printTypes) {
            typeNames.add(bean.printTypeName);
        }
        if (printTypeDialog == null) {
            printTypeDialog = new NumberChooseDialog(_mActivity, typeNames, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int pos, String item) {
                    ciPrinterTypeChoose.setName(item);
                    // The first pick on a new printer creates the record and clears the model, so
                    // a model is always chosen after the type.
                    if (printerInfo == null) {//初始化
                        printerInfo = new PrinterIpVo.DataBean();
                        ciPrinterCodeNameChoose.setName("");
                        printerInfo.printDeviceModel = "";
                    } else if (!(StringParseUtils.isBlank(printerInfo.printType) ? "1" : printerInfo.printType).equals("" + printTypes.get(pos).printType)) {//主动修改，需要数据同步
                        ciPrinterCodeNameChoose.setName("");
                        printerInfo.printDeviceModel = "";
                    }
                    // The type is stored as a String through concatenation, matching how printType
                    // is compared elsewhere.
                    printerInfo.printType = ("" + printTypes.get(pos).printType);
                }

                @Override
                public void onEmptyClick() {

                }
            });
            printTypeDialog.setTitle(getString(R.string.printer_type_choose));
            printTypeDialog.setEmptyText(R.string.printer_type_is_empty);
        }
        // Set on every open, because printTypes can be replaced by a later info reply.
        printTypeDialog.setItems(typeNames);
        if (!printTypeDialog.isShowing()) {
            printTypeDialog.show();
        }
    }

    @OnClick(R.id.ci_printer_code_name_choose)
    void onCiPrinterCodeNameChooseClick(View view) {
        if (printTypes == null) {
            presenter.getData("printdevice/info", PrinterTypeVo.class);
            showToast(R.string.printer_type_is_empty);
            return;
        }
        List<String> codeNames = new ArrayList<>();
        List<String> codeTypes = new ArrayList<>();
        // Finds the type whose models are offered. While no type is picked, or the type is blank
        // or "1", the first entry with type 1 matches. Otherwise it is the entry equal to
        // printerInfo.printType: for "2", only the type 2 entry matches.
        PrinterTypeVo.DataBean priceboard = null;
        //定位到编号、订单名称
        for (PrinterTypeVo.DataBean bean : printTypes) {
            //编号首次进入；订单，直接进入
            if ("1".equals("" + bean.printType) && (printerInfo == null || StringParseUtils.isBlank(printerInfo.printType) || "1".equals(printerInfo.printType)) ||
                    (printerInfo != null && ("" + bean.printType).equals(printerInfo.printType))) {
                priceboard = bean;
                break;
            }
        }
        // With no matching type or an empty model list, only a message is shown.
        if (priceboard == null || priceboard.deviceModelList == null || priceboard.deviceModelList.size() <= 0) {
            showToast(R.string.printer_code_name_empty);
        } else {
            for (PrinterTypeVo.TypeBean devider : priceboard.deviceModelList) {
                codeNames.add(devider.printDeviceModelName);
                codeTypes.add(devider.printDeviceModel);
            }
            // Kept in a field because the listener is made only once and must read the codes of
            // the current list. A code shares its index with its display name.
            printCodeTypes = codeTypes;
            if (printCodeDialog == null) {
                printCodeDialog = new NumberChooseDialog(_mActivity, codeNames, new NumberChooseDialog.NumberChooseListener() {
                    @Override
                    public void onItemChosen(int pos, String item) {
                        ciPrinterCodeNameChoose.setName(item);
                        // Picking a model before a type creates the record without a printType.
                        if (printerInfo == null) {
                            printerInfo = new PrinterIpVo.DataBean();
                        }
                        // Stores the model code, not the display name shown in the item.
                        printerInfo.printDeviceModel = printCodeTypes.get(pos);
                    }

                    @Override
                    public void onEmptyClick() {

                    }
                });
                printCodeDialog.setTitle(getString(R.string.printer_code_choose));
                printCodeDialog.setEmptyText(R.string.printer_code_name_empty);
            }
            printCodeDialog.setItems(codeNames);
            if (!printCodeDialog.isShowing()) {
                printCodeDialog.show();
            }
        }
    }
}
