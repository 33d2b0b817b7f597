/*
 * A form that creates or edits a taste category: a name, a required checkbox and a count of how
 * many tastes can be picked. A category bean passed to `newInstance` switches the form to edit
 * mode, and `initView` prefills the fields from it. After first use the bean lives in the saved
 * state, not in the arguments. On confirm the input is validated, then either POSTed to
 * `"tasteCategory"` or PUT to `"tasteCategory/<id>"`. `showContentView` reacts to either response
 * with a toast and a pop.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class EditFoodFormatTypeFragment extends BaseBackFragment<CommonPresenter> {


    @BindView(me.winds.widget.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edit_type_name)
    EditText editTypeName;
    @BindView(R.id.edit_type_name2)
    EditText editTypeName2;
    @BindView(R.id.rb_have_to_check)
    CheckBox rbHaveToCheck;

    /**
     * Used for both the arguments and the saved instance state.
     */
    public static String OLD_NAME_KEY = "old_name";
    /**
     * Null means create mode; it also picks the success message.
     */
    private CategoryListVo.CategoryBean categoryBean;

    public static EditFoodFormatTypeFragment newInstance(String title, CategoryListVo.CategoryBean categoryBean) {
        EditFoodFormatTypeFragment fragment = new EditFoodFormatTypeFragment();

        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        if (categoryBean != null) {
            bundle.putSerializable(OLD_NAME_KEY, categoryBean);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_add_food_tast_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        toolbar.setNavigationIcon(R.mipmap.back);

        Bundle bundle = getArguments();
        // A `tasteNumber` of 0 or less is shown as 1, and `isChoose == 1` ticks the checkbox.
        if (bundle.containsKey(OLD_NAME_KEY)) {
            categoryBean = (CategoryListVo.CategoryBean) bundle.getSerializable(OLD_NAME_KEY);
            if (categoryBean != null) {
                editTypeName.setText(categoryBean.categoryName);
                rbHaveToCheck.setChecked((categoryBean.isChoose == 1));
                editTypeName2.setText(String.valueOf(categoryBean.tasteNumber > 0 ? categoryBean.tasteNumber : 1));
            }
            // The arguments are emptied after the first read, so a recreated fragment takes the
            // `else` branch and restores the bean that `onSaveInstanceState` stored.
            bundle.clear();
        } else if (savedInstanceState != null) {
            categoryBean = (CategoryListVo.CategoryBean) savedInstanceState.getSerializable(OLD_NAME_KEY);
        }

        editTypeName.setHint(getString(R.string.please_enter_food_format_type_name));
        editTypeName.setGravity(Gravity.CENTER);

        tvTitle.setText(getString(R.string.food_format_type_name));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Feeds the restore branch in `initView`; in create mode nothing is saved.
        if (categoryBean != null) {
            outState.putSerializable(OLD_NAME_KEY, categoryBean);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.btn_add_food_type)
    void onBtnAddFoodTypeClick(View view) {
        // 0 means "no error"; any validation failure stores a string id to show at the end.
        int toast = 0;
        // Rejects an empty name or one made only of whitespace.
        if (editTypeName.getText() == null || editTypeName.getText().toString().trim().length() <= 0) {
            toast = R.string.please_enter_food_format_type_name;
        } else {
            String name = editTypeName.getText().toString();

            // The length is counted on the untrimmed text, so 17 characters, spaces included,
            // fail.
            if (name.length() <= 0 || name.length() > 16) {
                toast = R.string.food_format_length_limit;
            } else if (!StringParseUtils.isBlank(editTypeName2.getText().toString())
                    && editTypeName2.getText().toString().length() >= 10) {
                // A non-blank count of 10 or more characters is rejected, so `"1234567890"` fails.
                // Any accepted all-digit value has at most 9 digits and fits in an `int`.
                toast = R.string.count_is_too_large;
            } else if (categoryBean == null || categoryBean.tasteCategoryId == null) {

                // With 1 as the parse fallback, a count of `"3"` sends `tasteNumber` 3 and
                // `isChooseMulti` 1. A count of `"1"` sends 1 and 0.
                presenter.postJsonData("tasteCategory", new RequestParams()
                        .put("categoryName", editTypeName.getText().toString())
                        .put("isChoose", rbHaveToCheck.isChecked() ? 1 : 0)
                        .put("isChooseMulti", StringParseUtils.parseInt(editTypeName2.getText().toString(), 1) > 1 ? 1 : 0)
                        .put("tasteNumber", StringParseUtils.parseInt(editTypeName2.getText().toString(), 1)).get(), BaseVo.class);
            } else {
                // A bean that has an id sends a PUT to that id's path, and repeats the id in the
                // body.
                presenter.putData("tasteCategory/" + categoryBean.tasteCategoryId, new RequestParams()
                        .put("tasteCategoryId", categoryBean.tasteCategoryId)
                        .put("categoryName", editTypeName.getText().toString())
                        .put("isChoose", rbHaveToCheck.isChecked() ? 1 : 0)
                        .put("isChooseMulti", StringParseUtils.parseInt(editTypeName2.getText().toString(), 1) > 1 ? 1 : 0)
                        .put("tasteNumber", StringParseUtils.parseInt(editTypeName2.getText().toString(), 1)).get(), BaseVo.class, true);
            }
        }

        // The failure message appears only when no request was sent.
        if (toast != 0) {
            showToast(toast);
        }

    }

    @Override
    public void showContentView(String api, BaseVo vo) {
        // Both the POST path and the PUT path contain `"tasteCategory"`, so either response closes
        // the form.
        if (api.contains("tasteCategory")) {
            showToast(categoryBean != null ? R.string.modify_food_format_type_success : R.string.add_food_format_type_success);
            pop();
        }

    }
}
