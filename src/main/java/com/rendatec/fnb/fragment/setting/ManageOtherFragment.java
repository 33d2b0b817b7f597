/*
 * One settings screen for five kinds of value, chosen by the manage_type argument: seat cost,
 * service cost, service phone, alarm phone and the bill printer's IP. initView sets the title,
 * hint, unit, input type and server option key for the kind. loadData then fetches the current
 * option, and showContentView fills the field. The printer IP never goes to the server; it is read
 * from and written to the local "IPADDRESS" preference. Other kinds are saved by PUT to the loaded
 * option's id or by POST of a new option, and the loading flag tells the save reply from the fetch
 * reply.
 */
package com.rendatec.fnb.fragment.setting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

/**
 * 服务费，桌费，服务TEL,提醒Tel
 */
public class ManageOtherFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.edit_type_name)
    EditText editTypeName;
    @BindView(me.winds.widget.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_unit)
    TextView tvUnit;


    /**
     * Values passed as manage_type. Any value not matched in initView is handled like
     * TYPE_DESKTOP_COST.
     */
    public static int TYPE_DESKTOP_COST = 1;
    public static int TYPE_SERVICE_COST = 2;
    public static int TYPE_SERVICE_TEL = 3;
    public static int TYPE_ALARM_TEL = 4;

    public static int TYPE_PRINTER_IP = 5;

    /**
     * Used when the arguments carry no manage_type.
     */
    private int manageType = TYPE_DESKTOP_COST;

    /**
     * Server option key. It stays "seat_cost" for the printer IP kind, where it goes unused
     * because the fetch is skipped and save returns before any request.
     */
    private String optionType = "seat_cost";
    private boolean loading = true;
    private OptionVo optionVo = null;

    /**
     * The kind goes in manage_type, which initView reads back.
     */
    public static ManageOtherFragment newInstance(String title, int manageType) {
        ManageOtherFragment manageOtherFragment = new ManageOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        bundle.putInt("manage_type", manageType);
        manageOtherFragment.setArguments(bundle);
        return manageOtherFragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_add_food_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolbar.setNavigationIcon(R.mipmap.back);

        Bundle args = getArguments();
        if (args.containsKey("manage_type")) {
            manageType = args.getInt("manage_type");
        }

        editTypeName.setGravity(Gravity.CENTER);

        if (manageType == TYPE_SERVICE_TEL) {
            tvTitle.setText(getString(R.string.service_tel));
            editTypeName.setHint(getString(R.string.please_enter_service_phone));
            optionType = "service_tel";
        } else if (manageType == TYPE_SERVICE_COST) {
            tvTitle.setText(getString(R.string.service_cost_title));
            editTypeName.setHint(getString(R.string.please_enter_service_cost));
            optionType = "service_cost";
            tvUnit.setText("%");
            tvUnit.setVisibility(View.VISIBLE);
            // Cost kinds accept digits only, and service cost shows a % unit.
            editTypeName.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (manageType == TYPE_ALARM_TEL) {
            tvTitle.setText(getString(R.string.alarm_tel_title));
            editTypeName.setHint(getString(R.string.please_enter_alarm_phone));
            optionType = "alarm_tel";
        } else if (manageType == TYPE_PRINTER_IP) {
            tvTitle.setText(getString(R.string.check_bill_printer));
            editTypeName.setHint(getString(R.string.hint_ip));
            // Prefills from the saved preference; an empty value leaves the field blank.
            String ip = getPreference("IPADDRESS", "");
            if (!TextUtils.isEmpty(ip)) {
                editTypeName.setText(ip);
            }
        } else {
            tvTitle.setText(getString(R.string.desktop_cost_title));
            editTypeName.setHint(getString(R.string.please_enter_seat_cost));
            optionType = "seat_cost";
            editTypeName.setInputType(InputType.TYPE_CLASS_NUMBER);
            tvUnit.setText(R.string.seat_cost_unit);
            tvUnit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loading = true;
        RequestParams requestParams = new RequestParams();
        requestParams.put("optionType", optionType);
        // The printer IP has no server option, so no request is made and showContentView never
        // runs for it.
        if (manageType != TYPE_PRINTER_IP) {
            presenter.getData("advanced/option", requestParams.get(), OptionVo.class);
        }
    }

    @OnClick(R.id.btn_add_food_type)
    void onBtnAddFoodTypeClick(View view) {
        String optionValue = "";
        // With an empty field, the phone and IP kinds refuse to save, while cost kinds save "0".
        if (TextUtils.isEmpty(editTypeName.getText().toString())) {
            if (manageType == TYPE_SERVICE_TEL || manageType == TYPE_ALARM_TEL) {
                showToast(getString(R.string.please_enter_service_phone));
                return;
            } else if (manageType == TYPE_PRINTER_IP) {
                showToast(getString(R.string.pls_input_ip));
                return;
            }
            optionValue = "0";
        } else {
            optionValue = editTypeName.getText().toString();
            // A typed IP is checked with MoneyUtils.isValidIp before it is stored.
            if (manageType == TYPE_PRINTER_IP && !MoneyUtils.isValidIp(optionValue)) {
                showToast(getString(R.string.ip_conform));
                return;
            }
        }

        if (manageType == TYPE_PRINTER_IP) {
            // Stored locally only, then the screen closes; the return skips the server requests
            // below.
            putPreference("IPADDRESS", optionValue);
            showToast(getString(R.string.ip_add_set_success));
            pop();
            return;
        }

        if (manageType == TYPE_SERVICE_COST) {
            // A service cost above 100, such as 120, is rejected. Text that isn't an integer only
            // logs the exception, and the save goes on with that text.
            try {
                int inTest = Integer.parseInt(optionValue);
                if (inTest > 100) {
                    showToast(R.string.service_coast_large_then_100);
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Cleared before sending so showContentView treats the next option reply as the save
        // result.
        loading = false;
        //修改
        if (optionVo != null && optionVo.data != null && optionVo.data.optionId != null) {
            // A loaded id means the option exists and is updated by PUT at its path; otherwise a
            // new one is POSTed.
            RequestParams requestParams = new RequestParams();
            requestParams.put("optionId", optionVo.data.optionId);
            requestParams.put("optionType", optionType);
            requestParams.put("optionValue", optionValue);
            requestParams.put("braId", SolsaTiaApplication.getBraId());

            presenter.putData("advanced/option/" + optionVo.data.optionId, requestParams.get(), BaseVo.class, true);
        } else {
            //添加
            RequestParams requestParams = new RequestParams();
            requestParams.put("optionType", optionType);
            requestParams.put("optionValue", optionValue);
            requestParams.put("braId", SolsaTiaApplication.getBraId());

            presenter.postJsonData("advanced/option", requestParams.get(), BaseVo.class);
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // A save reply shows a toast and closes the screen. Otherwise, a non-null reply is the
        // fetched option.
        if (url.contains("advanced/option") && !loading) {
            showToast(R.string.save_success);
            pop();
        } else if (vo != null) {
            optionVo = (OptionVo) vo;
            if (optionVo.data != null) {
                editTypeName.setText(optionVo.data.optionValue);
            } else {
                // No stored option, so a later save creates one by POST.
                optionVo = null;
            }
        }
    }

}
