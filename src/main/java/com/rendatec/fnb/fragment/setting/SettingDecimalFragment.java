/*
 * Edits two price options: is_price_retain_decimal, with the value 1 or 0, and
 * decimal_process_method, with the value giveup or rounding. loadData fetches the first option,
 * and its reply checks a radio button and then fetches the second option. The second reply marks
 * loading as done. From then on each radio change posts the chosen value at once, and each save
 * reply shows a toast and copies the choice into the application's static flags. The total section
 * is shown only while the one-decimal button is checked for single prices.
 */
package com.rendatec.fnb.fragment.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.OptionVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.umeshop.umeserver.R;

public class SettingDecimalFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.rb_single_price_int)
    RadioButton rbSinglePriceInt;
    @BindView(R.id.rb_single_price_one)
    RadioButton rbSinglePriceOne;
    @BindView(R.id.rg_single)
    RadioGroup rgSingle;
    @BindView(R.id.rb_total_price_int)
    RadioButton rbTotalPriceInt;
    @BindView(R.id.rb_total_price_one)
    RadioButton rbTotalPriceOne;
    @BindView(R.id.rg_total)
    RadioGroup rgTotal;
    @BindView(R.id.tv2)
    TextView tv2;

    /**
     * Stays false until the second option has been shown. Checking buttons while loading fires the
     * listeners, and this flag keeps those calls from posting the loaded values back to the
     * server.
     */
    private boolean isDataLoaded;

    public static SettingDecimalFragment newInstance(String title) {
        SettingDecimalFragment fragment = new SettingDecimalFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_set_decimal;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        rgSingle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Runs on every change, including checks made while loading, so the total
                // section's visibility also follows the loaded value.
                setTotalSectionVisible(checkedId == rbSinglePriceOne.getId());
                if (isDataLoaded) {
                    postRetainDecimal(checkedId == rbSinglePriceOne.getId());
                }
            }
        });

        rgTotal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (isDataLoaded) {
                    postDecimalProcessMethod(checkedId == rbTotalPriceOne.getId());
                }
            }
        });
    }

    /**
     * Each change is a JSON POST without an option id.
     */
    private void postRetainDecimal(boolean retain) {
        presenter.postJsonData("advanced/option", new RequestParams()
                .put("optionType", "is_price_retain_decimal")
                .put("optionValue", retain ? "1" : "0")
                .put("braId", SolsaTiaApplication.getBraId())
                .get(), StringVo.class);
    }

    /**
     * rbTotalPriceOne maps to giveup and rbTotalPriceInt maps to rounding.
     */
    private void postDecimalProcessMethod(boolean isGiveUp) {
        presenter.postJsonData("advanced/option", new RequestParams()
                .put("optionType", "decimal_process_method")
                .put("optionValue", isGiveUp ? "giveup" : "rounding")
                .put("braId", SolsaTiaApplication.getBraId())
                .get(), StringVo.class);
    }

    private void setTotalSectionVisible(boolean isVisible) {
        tv2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        rgTotal.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadData(Bundle bundle) {
        presenter.getData("advanced/option", new RequestParams()
                .put("optionType", "is_price_retain_decimal").get(), OptionVo.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("advanced/option")) {
            // The optionType stored on the reply's request tells which of the two options the
            // reply concerns. Replies for any other type are ignored.
            boolean isSinglePrice = "is_price_retain_decimal".equals(vo.requestParams.get("optionType"));
            if (!isSinglePrice && !"decimal_process_method".equals(vo.requestParams.get("optionType"))) {
                return;
            }

            // StringVo replies come from the save posts, and OptionVo replies come from the
            // fetches.
            if (vo instanceof StringVo) {
                showToast(getString(R.string.modify_success));
                if (isSinglePrice) {
                    // The value is read from the radio group rather than from the reply, so it
                    // matches the button checked now.
                    SolsaTiaApplication.isSingleRetainOne = rgSingle.getCheckedRadioButtonId() == rbSinglePriceOne.getId();
                    LogUtils.d(SolsaTiaApplication.isSingleRetainOne + "isSingleRetainOne");
                } else {
                    SolsaTiaApplication.isTotalAbandon = rgTotal.getCheckedRadioButtonId() == rbTotalPriceOne.getId();
                    LogUtils.d(SolsaTiaApplication.isTotalAbandon + "isTotalAbandon");
                }

            } else {
                OptionVo optionVo = (OptionVo)vo;
                if (isSinglePrice) {
                    // Only the value 1 checks the one-decimal button. A missing option or any
                    // other value falls back to the integer button.
                    if (optionVo != null && optionVo.data != null && "1".equals(optionVo.data.optionValue)) {
                        rbSinglePriceOne.setChecked(true);
                    } else {
                        rbSinglePriceInt.setChecked(true);
                    }

                    // Load the second option only after the first one is shown
                    presenter.getData("advanced/option", new RequestParams()
                            .put("optionType", "decimal_process_method").get(), OptionVo.class);
                } else {
                    // Only giveup selects rbTotalPriceOne. Any other value, including no saved
                    // option, selects rbTotalPriceInt.
                    if (optionVo != null && optionVo.data != null && "giveup".equals(optionVo.data.optionValue)) {
                        rbTotalPriceOne.setChecked(true);
                    } else {
                        rbTotalPriceInt.setChecked(true);
                    }

                    // Set only after both options are shown, so the checks made above do not
                    // trigger posts.
                    isDataLoaded = true;
                }
            }
        }
    }
}
