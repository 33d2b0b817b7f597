/*
 * Lets the user add a new dish category or rename an existing one, depending on whether a category
 * was passed to newInstance. The category travels in the arguments on first creation and in the
 * saved state afterwards, under the same oldDataKey. On a button tap the name is checked and then
 * sent through the presenter, as a PUT for an existing category or a POST for a new one.
 * showContentView reacts to the reply by closing the screen or offering a jump to printer location
 * settings.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.fragment.setting.printer.PrinterLocationSettingFragment;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

/**
 * 添加或修改菜品分类
 */

public class EditFoodTypeFragment extends BaseBackFragment<CommonPresenter> {

    /**
     * Bundle key used both in the arguments and in the saved instance state for the category being
     * edited.
     */
    public static String oldDataKey = "old_data";
    @BindView(R.id.edit_type_name)
    EditText editTypeName;
    /**
     * The category being edited; null means add mode. It is set in initView from the arguments or
     * the saved state.
     */
    private CategoryListVo.CategoryBean category;

    public static EditFoodTypeFragment newInstance(String title, CategoryListVo.CategoryBean categoryBean) {
        EditFoodTypeFragment fragment = new EditFoodTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        // A null categoryBean leaves the key absent, which initView reads as add mode.
        if (categoryBean != null) {
            bundle.putSerializable(oldDataKey, categoryBean);
        }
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
        toolbar.setNavigationIcon(R.mipmap.back);
        Bundle arguments = getArguments();
        // The arguments are cleared after the first read, so on recreation this branch is skipped
        // and the category comes from the saved state instead. The text field is not refilled in
        // that second branch.
        if (arguments.containsKey(oldDataKey)) {
            category = (CategoryListVo.CategoryBean) arguments.getSerializable(oldDataKey);
            if (category != null) editTypeName.setText(category.categoryName);
            // clear also removes the "KEYTITLE" entry; super.initView has already run by this
            // point.
            arguments.clear();
        } else if (savedInstanceState != null && savedInstanceState.containsKey(oldDataKey)) {
            category = (CategoryListVo.CategoryBean) savedInstanceState.getSerializable(oldDataKey);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only written when a category exists, so add mode restores with category still null.
        if (category != null) outState.putSerializable(oldDataKey, category);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.btn_add_food_type)
    void onBtnAddFoodTypeClick(View v) {
        // Empty or whitespace-only input is rejected here. For example, "  " trims to length 0 and
        // shows the enter-name toast.
        if ((editTypeName.getText() == null) || editTypeName.getText().toString().trim().length() <= 0) {
            showToast(R.string.please_enter_food_type_name);
        } else {
            // The untrimmed text is what gets measured and sent, so surrounding spaces count
            // toward the limit of 16 as measured by StringParseUtils.byteLength.
            String name = editTypeName.getText().toString();
            if (name.length() > 0 && StringParseUtils.byteLength(name) <= 16) {
                // An update needs both a category and its categoryId. Otherwise the name is posted
                // as a new category.
                if (category != null && category.categoryId != null) {
                    presenter.putData("category/" + category.categoryId,
                            new RequestParams().put("categoryId", category.categoryId).put("categoryName", editTypeName.getText().toString()).get(),
                            BaseVo.class, true);
                } else {
                    presenter.postJsonData("category",
                            new RequestParams().put("categoryName", editTypeName.getText().toString()).get(),
                            BaseVo.class);
                }
            } else {
                showToast(R.string.food_type_name_length_limit);
            }
        }
    }

    @Override
    public void showContentView(String method, BaseVo data) {
        // Both the PUT path "category/<id>" and the POST path "category" contain "category", so
        // either reply lands here. The message shown depends only on whether category is set.
        if (method.contains("category")) {
            if (category != null) {
                showToast(R.string.modify_food_type_success);
                pop();
            } else {
                showToast(R.string.add_food_type_success);
                TwoButtonDialog dialog = new TwoButtonDialog(_mActivity);
                dialog.setTitleText(getString(R.string.add_type_finish_remind));
                dialog.setMessage(getString(R.string.add_type_finish_remind_detail));
                // Confirming replaces this fragment with printer location settings; declining just
                // closes it.
                dialog.setResultListener((isConfirm) -> {
                    if (isConfirm) {
                        startWithPop(PrinterLocationSettingFragment.newInstance(getString(R.string.manage_printer_setting)));
                    } else {
                        pop();
                    }
                });
                dialog.show();
            }
        }
    }
}
