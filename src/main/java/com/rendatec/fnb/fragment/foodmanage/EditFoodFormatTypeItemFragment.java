/*
 * A form that creates or edits one taste item of a category: a name, a price and a count.
 * `newInstance` passes a category bean. The first element of its `tasteItemList`, if any, is the
 * item being edited, and an empty or null list means a new item. `initView` reads the bean from
 * the arguments, or else from the saved state. With no bean it shows a toast and pops. On confirm
 * the input is validated and then POSTed to `"tasteItem"` or PUT to `"tasteItem/<id>"`.
 * `showContentView` toasts and pops when that response arrives.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class EditFoodFormatTypeItemFragment extends BaseBackFragment<CommonPresenter> {


    @BindView(R.id.edit_type_name)
    EditText editTypeName;
    @BindView(R.id.edit_price)
    EditText editPrice;
    @BindView(R.id.edit_count)
    EditText editCount;

    /**
     * Key for the bean in both the arguments and the saved state.
     */
    public static String OLD_DATA_KEY = "old_data";
    /**
     * `tasteCategoryId` names the owning category, and `tasteItemList.get(0)`, when present, is
     * the item under edit.
     */
    private FoodFormatListVo.FormatTypeBean formatTypeBean;

    public static EditFoodFormatTypeItemFragment newInstance(String title, FoodFormatListVo.FormatTypeBean formatTypeBean) {
        EditFoodFormatTypeItemFragment fragment = new EditFoodFormatTypeItemFragment();

        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        if (formatTypeBean != null) {
            bundle.putSerializable(OLD_DATA_KEY, formatTypeBean);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_add_food_format_type_item;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        Bundle bundle = getArguments();
        // Prefills from the first item only; a count of 0 or less is shown as 1.
        if (bundle.containsKey(OLD_DATA_KEY)) {
            formatTypeBean = (FoodFormatListVo.FormatTypeBean) bundle.getSerializable(OLD_DATA_KEY);
            if (formatTypeBean != null && formatTypeBean.tasteItemList != null && formatTypeBean.tasteItemList.size() > 0) {
                editTypeName.setText(formatTypeBean.tasteItemList.get(0).tasteName);
                editPrice.setText(String.valueOf(formatTypeBean.tasteItemList.get(0).price));
                editCount.setText(String.valueOf(formatTypeBean.tasteItemList.get(0).tasteItemNumber > 0 ? formatTypeBean.tasteItemList.get(0).tasteItemNumber : 1));
            }
            // Clearing the arguments makes a recreated fragment fall through to the saved-state
            // read below.
            bundle.clear();
        }
        if (formatTypeBean == null && savedInstanceState != null) {
            formatTypeBean = (FoodFormatListVo.FormatTypeBean) savedInstanceState.getSerializable(OLD_DATA_KEY);
        }
        // No request can be built without a category, so the form is closed. The rest of
        // `initView` still runs on the bound views.
        if (formatTypeBean == null) {
            showToast(R.string.can_not_find_food_format_type);
            pop();
        }

        editTypeName.setHint(getString(R.string.please_enter_food_format_type_name));
        editTypeName.setGravity(Gravity.CENTER);

        editPrice.setHint(R.string.please_enter_price);
        editPrice.setGravity(Gravity.CENTER);

        editCount.setGravity(Gravity.CENTER);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (formatTypeBean != null) {
            outState.putSerializable(OLD_DATA_KEY, formatTypeBean);
        }
    }

    @OnClick(R.id.btn_add_food_format_item_type)
    void onBtnAddFoodFormatItemTypeClick(View view) {
        int toast = 0;
        // Whitespace-only names count as empty.
        if (editTypeName.getText() == null || editTypeName.getText().toString().trim().length() <= 0) {
            toast = R.string.please_enter_right_name;
        } else {
            String name = editTypeName.getText().toString();
            // 16 characters at most, counted before trimming.
            if (name.length() <= 0 || name.length() > 16) {
                toast = R.string.food_format_length_limit;
            } else if (!StringParseUtils.isBlank(editCount.getText().toString())
                    && editCount.getText().toString().length() >= 10) {
                toast = R.string.count_is_too_large;
            } else {

                // An empty price field is sent as 0, and an unparsable one falls back to 0.
                String priceStr = "0";
                if (editPrice.getText() != null && editPrice.getText().toString().length() > 0) {
                    priceStr = editPrice.getText().toString();
                }
                int price = StringParseUtils.parseInt(priceStr, 0);
                // Create or edit is chosen by whether the bean holds an item; a bean with an empty
                // list creates a new item in its category.
                if (formatTypeBean == null || formatTypeBean.tasteItemList == null || formatTypeBean.tasteItemList.size() <= 0) {

                    if (formatTypeBean != null) {
                        presenter.postJsonData("tasteItem", new RequestParams()
                                .put("tasteName", editTypeName.getText().toString())
                                .put("tasteCategoryId", formatTypeBean.tasteCategoryId)
                                .put("tasteItemNumber", StringParseUtils.parseInt(editCount.getText().toString(), 1))
                                .put("price", price).get(), BaseVo.class);
                    }
                } else {
                    // The item id goes both in the path and in the body, under the key
                    // `"tasteId"`.
                    presenter.putData("tasteItem/" + formatTypeBean.tasteItemList.get(0).tasteItemId, new RequestParams()
                            .put("tasteId", formatTypeBean.tasteItemList.get(0).tasteItemId)
                            .put("tasteName", editTypeName.getText().toString())
                            .put("tasteCategoryId", formatTypeBean.tasteCategoryId)
                            .put("price", price)
                            .put("tasteItemNumber", StringParseUtils.parseInt(editCount.getText().toString(), 1)).get(), BaseVo.class, true);
                }
            }
        }

        // Shown only when validation stopped the request.
        if (toast != 0) {
            showToast(toast);
        }

    }

    @Override
    public void showContentView(String api, BaseVo vo) {
        // The same list test used for the request picks "modified" or "added", so the message
        // matches the call that was made.
        if (api.contains("tasteItem")) {
            showToast(formatTypeBean != null && formatTypeBean.tasteItemList != null && formatTypeBean.tasteItemList.size() > 0 ? R.string.modify_success : R.string.add_success);
            pop();
        }

    }
}
