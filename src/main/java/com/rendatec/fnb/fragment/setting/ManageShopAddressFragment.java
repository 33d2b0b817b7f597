/*
 * Shows and saves the shop address as a server option of type shop_address. loadData fetches the
 * current option, and showContentView fills the field from it and keeps it. A later save then
 * updates that option by its id, or creates a new option when no id is known. isLoadMode tells
 * showContentView whether a reply belongs to the fetch or to a save, and a save reply shows a
 * success toast and leaves the screen.
 */
package com.rendatec.fnb.fragment.setting;

import android.os.Bundle;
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
import com.umeshop.umeserver.R;

public class ManageShopAddressFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(me.winds.widget.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.edit_type_name)
    EditText editTypeName;

    /**
     * Sent as optionType in both the fetch and the save, so both requests address the same option.
     */
    private String optionType = "shop_address";
    /**
     * True while the fetch is pending and false once a save is sent. Because the fetch and save
     * URLs look alike, this flag is what marks a reply as a save.
     */
    private boolean isLoadMode = true;
    /**
     * Holds the last fetched option. It stays null when the server has none, and then a save
     * creates the option instead of updating it.
     */
    private OptionVo optionVo = null;

    public static ManageShopAddressFragment newInstance(String title) {
        ManageShopAddressFragment fragment = new ManageShopAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_add_food_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        editTypeName.setGravity(Gravity.CENTER);
        tvTitle.setText(getString(R.string.shop_address));
        editTypeName.setHint(getString(R.string.please_enter_shop_address));
    }


    @Override
    protected void loadData(Bundle bundle) {
        isLoadMode = true;
        presenter.getData("advanced/option", new RequestParams()
                .put("optionType", optionType).get(), OptionVo.class);
    }

    @OnClick(R.id.btn_add_food_type)
    void onBtnAddFoodTypeClick(View v) {
        String content = "";
        // An empty field shows a toast and nothing is saved.
        if (TextUtils.isEmpty(editTypeName.getText().toString())) {
            showToast(R.string.please_enter_shop_address);
            return;
        } else {
            content = editTypeName.getText().toString();
        }

        // Set before the request is sent, so that its reply is treated as a save and not as loaded
        // data.
        isLoadMode = false;
        // An update needs a known id. With optionId 7 the PUT goes to advanced/option/7, and
        // without an id a JSON POST creates the option.
        if (optionVo != null && optionVo.data != null && optionVo.data.optionId != null) {
            presenter.putData("advanced/option/" + optionVo.data.optionId, new RequestParams()
                    .put("optionId", optionVo.data.optionId)
                    .put("optionType", optionType)
                    .put("optionValue", content)
                    .put("braId", SolsaTiaApplication.getBraId())
                    .get(), BaseVo.class, true);
        } else {
            presenter.postJsonData("advanced/option", new RequestParams()
                    .put("optionType", optionType)
                    .put("optionValue", content)
                    .put("braId", SolsaTiaApplication.getBraId())
                    .get(), BaseVo.class);
        }
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        // Both fetch and save URLs contain advanced/option, so the flag decides which case
        // applies. After a save the fragment pops back.
        if (url.contains("advanced/option") && !isLoadMode) {
            showToast(R.string.save_success);
            pop();
        } else if (vo != null) {
            optionVo = (OptionVo)vo;
            // A reply without data resets optionVo to null, so the next save creates the option.
            if (optionVo.data != null) {
                editTypeName.setText(optionVo.data.optionValue);
            } else {
                optionVo = null;
            }
        }
    }
}
