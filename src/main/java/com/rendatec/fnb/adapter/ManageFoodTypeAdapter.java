/*
 * Lists CategoryListVo.CategoryBean categories with an edit mode. In edit mode each row shows a
 * check image chosen by item.isHot plus move and edit icons; otherwise all three are hidden. The
 * edit icon and content area are item-child click targets, and setEditMode rebinds every row so
 * the new mode shows at once.
 */
package com.rendatec.fnb.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.umeshop.umeserver.R;

public class ManageFoodTypeAdapter extends WrapperQuickAdapter<CategoryListVo.CategoryBean> {
    private boolean editMode = false;//默认不是编辑模式

    public ManageFoodTypeAdapter() {
        super(R.layout.item_manage_food_type);
    }

    protected void bindCategory(BaseRecyclerHolder holder, CategoryListVo.CategoryBean item) {
        holder.setText(R.id.tv_food_type, item.categoryName);
        ImageView ivSelected = (ImageView) holder.getView(R.id.iv_selected);
        if (editMode) {
            ivSelected.setVisibility(View.VISIBLE);
            // The checked or unchecked image follows the item's isHot flag.
            ivSelected.setImageResource(item.isHot ? R.mipmap.gouxuan : R.mipmap.weigouxuan);
            holder.setVisible(R.id.iv_move, true);
            holder.setVisible(R.id.iv_edit, true);
        } else {
            // The selector uses GONE so it takes no space, while setVisible on the holder sets the
            // move and edit icons to INVISIBLE, which keeps their space.
            ivSelected.setVisibility(View.GONE);
            holder.setVisible(R.id.iv_move, false);
            holder.setVisible(R.id.iv_edit, false);
        }
        holder.addOnClickListener(R.id.iv_edit);
        holder.addOnClickListener(R.id.view_content);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds all rows, because editMode is read only while binding.
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryListVo.CategoryBean o) {
        bindCategory((BaseRecyclerHolder) holder, (CategoryListVo.CategoryBean) o);
    }
}
