/*
 * Shows and saves the alarm phone number, stored on the server as the "alarm_tel" option. loadData
 * fetches the current option, and showContentView strips its country prefix, picks the matching
 * region label and fills the field. Saving adds the prefix back, then PUTs to the option's id when
 * one was loaded, or POSTs a new option otherwise. The loading flag lets showContentView tell the
 * fetch reply from the save reply.
 */
package com.rendatec.fnb.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.List;

public class ManageAlarmPhoneFragment extends BaseBackFragment<CommonPresenter> {
    /**
     * Same value as ManageOtherFragment.TYPE_ALARM_TEL.
     */
    public static int TYPE_ALARM_TEL = 4;
    @BindView(R.id.edit_type_name)
    EditText editTypeName;
    @BindView(R.id.ci_title)
    CommonItem ciTitle;
    /**
     * Picks the prefix on save: 0 gives +886 and 1 gives +86. It changes only when a loaded number
     * carries one of those prefixes.
     */
    private int regionIndex;//区域 0:台湾，1：中国大陆
    /**
     * Indexed by regionIndex, so the two add calls in initView must stay in this order.
     */
    private List<String> regionNames = new ArrayList<>();// 0:台湾，1：中国大陆

    private String optionType;
    private int manageType;
    /**
     * True from loadData until a save starts. An option reply that arrives while it is false is
     * taken as the save result.
     */
    private boolean loading;

    @Override
    public int getViewLayout() {
        return R.layout.fragment_add_alarm_phone;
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

        editTypeName.setHint(getString(R.string.please_enter_alarm_phone));
        // Fixed option key used for both the fetch and the save.
        optionType = "alarm_tel";

        ciTitle.setName(R.string.phone_title_chinese_tw);
        ciTitle.setRightVisable(false);
        regionNames.add(getString(R.string.phone_title_chinese_tw));
        regionNames.add(getString(R.string.phone_title_china));

        ciTitle.setLineVisible(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Set so the coming reply is read as the current option, not as a save result.
        loading = true;
        RequestParams requestParams = new RequestParams();
        requestParams.put("optionType", optionType);

        presenter.getData("advanced/option", requestParams.get(), OptionVo.class);
    }

    @OnClick(R.id.btn_save)
    void onBtnSaveClick(View view) {
        if (TextUtils.isEmpty(editTypeName.getText().toString())) {
            showToast(getString(R.string.please_enter_service_phone));
            return;
        }
        String optionValue = editTypeName.getText().toString();
        // For example, "0912345678" with region 0 is saved as "+8860912345678".
        optionValue = regionIndex == 0 ? "+886" + optionValue : "+86" + optionValue;
        // Cleared before sending so the reply closes the screen.
        loading = false;

        //修改
        if (optionVo != null && optionVo.data != null && optionVo.data.optionId != null) {
            // An id from the loaded option means the record exists, so it is updated by PUT to a
            // path ending in that id.
            RequestParams requestParams = new RequestParams();
            requestParams.put("optionId", optionVo.data.optionId);
            requestParams.put("optionType", optionType);
            requestParams.put("optionValue", optionValue);
            requestParams.put("braId", SolsaTiaApplication.getBraId());

            presenter.putData("advanced/option/" + optionVo.data.optionId, requestParams.get(), BaseVo.class, true);
        } else {
            //添加
            RequestParams requestParams = new RequestParams();
            // No id was loaded, so a new option is created by POST.
            requestParams.put("optionType", optionType);
            requestParams.put("optionValue", optionValue);
            requestParams.put("braId", SolsaTiaApplication.getBraId());

            presenter.postJsonData("advanced/option", requestParams.get(), BaseVo.class);
        }
    }

    /**
     * Last loaded option. It is null when nothing was loaded or the server returned no data, which
     * makes save create a new option.
     */
    private OptionVo optionVo;

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("advanced/option") && !loading) {
            showToast(R.string.save_success);
            pop();
        } else if (vo != null) {
            optionVo = (OptionVo) vo;

            if (optionVo.data != null) {
                String showTypeName = optionVo.data.optionValue;

                // For example, "+8860912345678" shows as "0912345678" with region 0. A value with
                // neither prefix is shown unchanged, and regionIndex keeps its value.
                if (showTypeName.contains("+886")) {
                    showTypeName = showTypeName.replace("+886", "");
                    regionIndex = 0;
                } else if (showTypeName.contains("+86")) {
                    showTypeName = showTypeName.replace("+86", "");
                    regionIndex = 1;
                }

                ciTitle.setName(regionNames.get(regionIndex));
                editTypeName.setText(showTypeName);
            } else {
                // Cleared so a later save takes the create path.
                optionVo = null;
            }

        }
    }

}
