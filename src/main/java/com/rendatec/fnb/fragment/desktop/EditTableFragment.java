/*
 * Adds a table or edits an existing one, from a typed table code and a QR code chosen in a dialog.
 * A table passed in the arguments, or restored from saved state, switches on edit mode and
 * prefills the code. Each time the screen becomes visible it requests QR codes. In edit mode, the
 * first response preselects the code bound to this table and then chains a request for unbinded
 * codes, which fill the chooser's list. Saving validates the input and sends a PUT for an edit or
 * a POST for a new table, and either success closes the screen.
 */
package com.rendatec.fnb.fragment.desktop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.dialog.TableQRCodeDialog;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.fragment.qrcode.QRCodeCreateFragment;
import com.rendatec.fnb.model.entity.QRCodeListVo;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class EditTableFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.edit_table_code)
    EditText editTableCode;
    @BindView(R.id.ci_choose_qrcode)
    CommonItem ciChooseQrcode;
    /**
     * Key under which the table travels in both the arguments and the saved instance state.
     */
    public static String parentDataKey = "parent_data";
    private TableQRCodeDialog qrcodeDialog;
    private boolean editMode = false;
    /**
     * Stays null until the user picks a code or a bound one is preselected; saving is blocked
     * while it is null or empty.
     */
    private String selectedCodeId = null;
    /**
     * Status sent with the latest code request; the response handler reads it to tell which list
     * came back, so it is set before the request goes out.
     */
    private String codeStatus = "unbinded";
    /**
     * Set when the user leaves to create a QR code, so the chooser reopens once the refreshed list
     * arrives.
     */
    private boolean openChooserOnLoad;
    /**
     * The same list instance is handed to the dialog, so refilling it in place changes what the
     * dialog shows.
     */
    private List<QRCodeListVo.DataBean> qrcodeList = new ArrayList<>();
    private List<QRCodeListVo.DataBean> boundQrcodes = new ArrayList<>();
    private TableListVo.DataBean tableBean;

    public static EditTableFragment newInstance(String title, TableListVo.DataBean parentData) {
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        if (parentData != null) {
            args.putSerializable(parentDataKey, parentData);
        }
        EditTableFragment fragment = new EditTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_add_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments take priority over saved state. They are cleared after reading, so a later
        // recreation gets the table only from onSaveInstanceState.
        if (bundle.containsKey(parentDataKey)) {
            tableBean = (TableListVo.DataBean) bundle.getSerializable(parentDataKey);
            editMode = tableBean != null;
            bundle.clear();
        } else if (savedInstanceState != null && savedInstanceState.containsKey(parentDataKey)) {
            tableBean = (TableListVo.DataBean) savedInstanceState.getSerializable(parentDataKey);
            editMode = tableBean != null;
        }
        if (tableBean == null) {
            ciChooseQrcode.setName(R.string.please_choose_qrcode);
        } else {
            editTableCode.setText(tableBean.tableCode);
            // For a preset table the code field is locked, and only the QR code can change.
            if (SolsaTiaApplication.isPresetTable(tableBean.tableCode)) {
                editTableCode.setEnabled(false);
            } else {
                editTableCode.setEnabled(true);
            }
        }
        ciChooseQrcode.setLineVisible(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tableBean != null) outState.putSerializable(parentDataKey, tableBean);
    }

    @OnClick({R.id.btn_save})
    void onBtnSaveClick(View view) {
        if (editTableCode.getText() == null || editTableCode.getText().toString().trim().length() <= 0) {
            showToast(R.string.please_enter_table_number);
            return;
        }
        // Checks run in order: empty code, a byteLengthSafe count above 8, then no QR code chosen.
        // Each check stops at its own toast.
        if (StringParseUtils.byteLengthSafe(editTableCode.getText().toString()) > 8) {
            showToast(R.string.table_code_limit);
            return;
        }
        if (selectedCodeId == null || selectedCodeId.length() <= 0) {
            showToast(R.string.please_choose_qrcode);
            return;
        }
        // Edit mode addresses the existing table by its id with a PUT; otherwise a JSON POST
        // creates one. showContentView tells the two responses apart by URL.
        if (editMode) {
            presenter.putData("table/v1/" + tableBean.tableId, new RequestParams().put("codeId", selectedCodeId).put("tableCode", editTableCode.getText().toString()).get(), BaseVo.class, true);
        } else {
            presenter.postJsonData("table/v1", new RequestParams().put("codeId", selectedCodeId).put("tableCode", editTableCode.getText().toString()).get(), BaseVo.class);
        }
    }

    /**
     * Nothing loads here; onSupportVisible requests the codes, so they refresh on every return to
     * this screen.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.ci_choose_qrcode})
    void onCiChooseQrcodeClick(View view) {
        // The dialog is built once and reused; later clicks hand it the list again before showing
        // it.
        if (qrcodeDialog == null) {
            qrcodeDialog = new TableQRCodeDialog(_mActivity, qrcodeList, new TableQRCodeDialog.TableQRCodeCallback() {
                @Override
                public void onEmptyClick() {
                    openChooserOnLoad = true;
                    start(QRCodeCreateFragment.newInstance(getString(R.string.add_qrcode)));
                }

                @Override
                public void onCodeSelected(int index, String codeId) {
                    selectedCodeId = codeId;
                    ciChooseQrcode.setName(getString(R.string.title_number) + qrcodeList.get(index).codeNum);
                }
            });
        } else {
            qrcodeDialog.setCodes(qrcodeList);
        }
        if (!qrcodeDialog.isShowing()) {
            qrcodeDialog.show();
        }

    }

    private void loadQrcodes(String codeStatus) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("codeStatus", codeStatus);
        this.codeStatus = codeStatus;
        presenter.getData("code", requestParams.get(), QRCodeListVo.class);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // In edit mode the first request carries an empty status, so its response takes the
        // bound-code branch below.
        loadQrcodes(editMode ? "" : "unbinded");
    }

    @Override
    public void showContentView(String url, BaseVo baseVo) {
        if (url.endsWith("code")) {
            if (codeStatus.equals("unbinded")) {
                // Each reload replaces the list in place, so the chooser holding it shows every
                // code once.
                qrcodeList.clear();
                qrcodeList.addAll(((QRCodeListVo) baseVo).data);
                if (openChooserOnLoad) {
                    onCiChooseQrcodeClick(null);
                }
                openChooserOnLoad = false;
            } else {
                // The results are appended rather than replaced. The first one whose tableCode
                // equals this table's becomes the selection.
                boundQrcodes.addAll(((QRCodeListVo) baseVo).data);
                if (tableBean != null) {
                    for (QRCodeListVo.DataBean bean : boundQrcodes) {//选择绑定的二维码
                        if (bean.tableCode != null && bean.tableCode.equals(tableBean.tableCode)) {
                            selectedCodeId = bean.codeId;
                            ciChooseQrcode.setName(getString(R.string.title_number) + bean.codeNum);
                            break;
                        }
                    }
                }
                // Chains the second request, so in edit mode each visit makes two code requests in
                // sequence.
                loadQrcodes("unbinded");
            }
        } else if (url.endsWith("table/v1")) {
            showToast(R.string.add_success);
            pop();
        } else if (url.contains("table/v1/")) {
            showToast(R.string.modify_success);
            pop();
        }
    }
}
