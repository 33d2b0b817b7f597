/*
 * Binds the groups of a set meal in the product detail editor. Each row shows editable content
 * text, an optional/required radio toggle, the chosen detail products with their price
 * adjustments, the number to choose and a repeat-allowed checkbox. The radio listener writes the
 * new packageType back into the list item and rebinds that row, so the items hold the state and
 * rows are redrawn from them. The first row gets no delete icon.
 */
package com.rendatec.fnb.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.PackageDetailBean;
import com.rendatec.fnb.model.entity.PackageItemBean;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

/**
 * 描述:商品套餐信息
 */

public class FoodPackageItemAdapter extends WrapperQuickAdapter<PackageItemBean> {

    public FoodPackageItemAdapter() {
        super(R.layout.item_food_package_item_in_food_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageItemBean item) {
        bindPackageItem((BaseRecyclerHolder) helper, item);
    }

    /**
     * 绘制套餐项目数据
     *
     * @param holder 列表项视图持有者
     * @param data   套餐项目
     */
    protected void bindPackageItem(BaseRecyclerHolder holder, final PackageItemBean data) {
        // The row at position 0 gets neither the delete icon nor its click registration, so the
        // first group cannot be deleted from its row.
        if (holder.getAdapterPosition() == 0) {
            holder.setVisible(R.id.iv_delete, false);
        } else {
            holder.addOnClickListener(R.id.iv_delete);
            holder.setVisible(R.id.iv_delete, true);
        }
        EditText editPackageContent = (EditText) holder.getView(R.id.edit_package_content);
        // Null content shows as blank, clearing any text left by the row's previous use.
        if (data.packageContent != null) {
            editPackageContent.setText(data.packageContent);
        } else {
            editPackageContent.setText("");
        }
        editPackageContent.setTag(holder.getAdapterPosition());
        RadioButton rbOptional = (RadioButton) holder.getView(R.id.rb_optional);
        // A blank or "O" type counts as optional; any other value counts as required.
        // A recycled row's listener (for the row it showed before) is taken off first, so binding
        // fires no listener.
        rbOptional.setOnCheckedChangeListener(null);
        rbOptional.setChecked(StringParseUtils.isBlank(data.packageType) || "O".equals(data.packageType));
        // The listener looks up its item by this tag, which is the position at bind time.
        rbOptional.setTag(holder.getAdapterPosition());
        rbOptional.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int clickIndex = (int) buttonView.getTag();
                PackageItemBean wrapperBean = getItem(clickIndex);
                //当前为可选类型
                if (StringParseUtils.isBlank(wrapperBean.packageType) || "O".equals(wrapperBean.packageType)) {
                    if (!isChecked) {
                        //取消勾选可选时改为必选
                        wrapperBean.packageType = "M";
                    } else {
                        return;
                    }
                } else {
                    if (isChecked) {
                        wrapperBean.packageType = "O";
                    } else {
                        return;
                    }
                }
                // Rebinding redraws the row, so view_optional follows the new type.
                notifyItemChanged(clickIndex);
            }
        });
        // The optional panel shows only while the radio is checked, meaning the group is optional.
        holder.setVisible(R.id.view_optional, rbOptional.isChecked());
        String chooseText = "";
        int chooseCount = 0;
        if (data.packageDetails != null && data.packageDetails.size() > 0) {
            chooseCount = data.packageDetails.size();
            for (PackageDetailBean detail : data.packageDetails) {
                // Each detail appends its name, formatted adjustment and a full-width comma; two
                // details end as "X<adj>，Y<adj>" after the trailing comma is trimmed.
                chooseText += detail.productName + MoneyUtils.formatAdjustPrice(detail.adjustPrice) + "，";
            }
            if (chooseText.endsWith("，")) {
                chooseText = chooseText.substring(0, chooseText.length() - 1);
            }
        }
        holder.setText(R.id.tv_choose_package_detail, chooseText);
        // Blank when there are no details; three details show "3".
        holder.setText(R.id.tv_package_detail_count, chooseCount > 0 ? String.valueOf(chooseCount) : "");
        // An optionalQuantity of 0 shows as blank.
        holder.setText(R.id.edit_choose_count_package_detail, data.optionalQuantity != 0 ? String.valueOf(data.optionalQuantity) : "");
        CheckBox cbCanChooseSameFood = (CheckBox) holder.getView(R.id.cb_can_choose_same_food);
        // A blank or "Y" value checks the box; any other value leaves it unchecked.
        cbCanChooseSameFood.setChecked(StringParseUtils.isBlank(data.optionalRepeat) || "Y".equals(data.optionalRepeat));
        holder.addOnClickListener(R.id.view_choose_package_detail);
    }
}
