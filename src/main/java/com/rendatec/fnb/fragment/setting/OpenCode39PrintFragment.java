/*
 * Turns barcode printing on or off. The setting is stored as the server option is_print_bar_code
 * with the value 1 or 0, and it is also copied into local preferences. loadData fetches the
 * option, and the reply sets the toggle and the preference. Each tap flips the toggle and saves
 * straight away, updating a known option by id or creating a new one. A save reply, which arrives
 * as a StringVo, stores the preference and, after a create, the returned id, so later taps update
 * that option.
 */
package com.rendatec.fnb.fragment.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.PrefsUtils;
import com.umeshop.umeserver.R;

public class OpenCode39PrintFragment extends BaseBackFragment<CommonPresenter> {

    /**
     * An ImageView that acts as a checkbox, where its selected state is the on or off value.
     */
    @BindView(R.id.cb_print_bar_code)
    ImageView cbPrintBarCode;

    /**
     * Stays null until the fetch returns or a first save creates the option. Its id decides
     * between update and create.
     */
    private OptionVo optionVo = null;

    public static OpenCode39PrintFragment newInstance(String title) {
        OpenCode39PrintFragment fragment = new OpenCode39PrintFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getViewLayout() {
        return R.layout.fragment_open_code39_print;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void loadData(Bundle bundle) {
        presenter.getData("advanced/option", new RequestParams()
                .put("optionType", "is_print_bar_code").get(), OptionVo.class);
    }

    @OnClick(R.id.view_print_bar_code)
    void onCi1Click(View v) {
        if (v.getId() == R.id.view_print_bar_code) {
            // The state is flipped before posting, so the new value is what gets sent. For
            // example, switching from off to on sends 1.
            cbPrintBarCode.setSelected(!cbPrintBarCode.isSelected());
            postPrintBarCodeOption(cbPrintBarCode.isSelected());
        }
    }

    private void postPrintBarCodeOption(boolean istPrintBarCode) {
        // With an id, a PUT to advanced/option/<id> replaces the value. Otherwise a JSON POST
        // creates the option.
        if (optionVo != null && optionVo.data != null && optionVo.data.optionId != null) {
            presenter.putData("advanced/option/" + optionVo.data.optionId, new RequestParams()
                    .put("optionId", optionVo.data.optionId)
                    .put("optionType", "is_print_bar_code")
                    .put("optionValue", istPrintBarCode ? "1":"0")
                    .put("braId", SolsaTiaApplication.getBraId())
                    .get(), StringVo.class, true);
        } else {
            presenter.postJsonData("advanced/option", new RequestParams()
                    .put("optionType", "is_print_bar_code")
                    .put("optionValue", istPrintBarCode ? "1":"0")
                    .put("braId", SolsaTiaApplication.getBraId())
                    .get(), StringVo.class);
        }
    }


    @Override
    public void showContentView(String url, BaseVo vo) {
        // The request parameters stored on the reply decide which option the reply belongs to.
        if (url.contains("advanced/option") && "is_print_bar_code".equals(vo.requestParams.get("optionType"))) {
            // Save replies arrive as StringVo and fetch replies arrive as OptionVo.
            if (vo instanceof StringVo) {
                // A newly created option returns its id
                if (optionVo == null || optionVo.data == null) {
                    optionVo = new OptionVo();
                    optionVo.data = new OptionVo.DataBean();
                    optionVo.data.optionId = ((StringVo)vo).data;
                }
                // The preference takes the toggle's current state, and optionValue is then read
                // back from that preference, so the cached option matches what was saved.
                PrefsUtils.putValue("is_print_bar_code", Boolean.valueOf(cbPrintBarCode.isSelected()));
                optionVo.data.optionValue = getPreference("is_print_bar_code", false) ? "1" : "0";
            } else {
                optionVo = (OptionVo)vo;
                // Any value other than exactly 1, including a missing option, counts as off.
                if (optionVo != null && optionVo.data != null && "1".equals(optionVo.data.optionValue)) {
                    cbPrintBarCode.setSelected(true);
                    PrefsUtils.putValue("is_print_bar_code", Boolean.TRUE);
                } else {
                    cbPrintBarCode.setSelected(false);
                    PrefsUtils.putValue("is_print_bar_code", Boolean.FALSE);
                }
            }
        }
    }
}
